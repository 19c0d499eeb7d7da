package com.welbevio.stormradar;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import feed.FeedServer;

/** Starts MainActivity through Robolectric against the feed stand-in serving a folder. */
public class AppRun {
	public final File feed;
	public ActivityController<MainActivity> controller;
	public MainActivity activity;

	/**
	 * Waits for the shared AsyncTask pool to drain, then serves the folder and pins the default
	 * zone.
	 */
	public AppRun(File feed) throws Exception {
		this.feed = feed;
		// downloads that an earlier test left under way end first
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		await(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
		FeedServer.serve(feed);
		// Radar labels are compared as fixed strings such as "12:00", so times must not shift with
		// the host's zone.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	public AppRun write(String path, String content) throws Exception {
		File file = new File(feed, path);
		// Paths carry folders, as in radar/atdm.dat, and those must exist before writing.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return this;
	}

	public String read(String path) throws Exception {
		File file = new File(feed, path);
		// A file never written reads as the empty string.
		return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}

	public MainActivity start() throws Exception {
		return start(Robolectric.buildActivity(MainActivity.class));
	}

	public MainActivity start(ActivityController<MainActivity> built) throws Exception {
		// a new process: the flags an earlier test left are cleared
		MainActivity.locationListener = null;
		MainActivity.postcodeZoom = false;
		MainActivity.animating = false;
		MainActivity.sfericsEnabled = false;
		MainActivity.newsText = null;
		MainActivity.storms.clear();
		MainActivity.sfericsMarkers.clear();
		// A fixed device id, so every run sees the same device.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
		controller = built.setup().visible();
		activity = controller.get();
		// Waits until the map is ready and all ten drawer rows are laid out, because tests reach
		// rows by child position 0 to 9.
		await(() -> MainActivity.thismap != null && MainActivity.drawerList.getChildCount() == 10);
		// Extra time for the downloads started at launch to arrive before the test acts.
		idle(500);
		return activity;
	}

	/** Runs the main looper, its clock keeping pace, until the condition holds, failing after ten seconds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// The wall clock bounds the wait. The sleep lets background threads progress between
		// steps, while the looper's clock moves 20 ms so delayed posts run too.
		for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Runs the main looper for a while, so that downloads under way can arrive. */
	public static void idle(long millis) throws Exception {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	public static ListView drawer() {
		return MainActivity.drawerList;
	}
}
