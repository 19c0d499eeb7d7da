package com.welbevio.stormradar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs MainActivity in Robolectric on a phone-size screen against the feed stand-in serving
 * -Dfeed.data, and writes its window to -Dscreen.png, then again with the drawer opened from the action
 * bar's home button (beside it, as drawer.png).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		AppRun run = new AppRun(new File(System.getProperty("feed.data")));
		MainActivity activity = run.start();
		// Gives the feed loads time to finish before the first shot.
		AppRun.idle(2000);
		File screen = new File(System.getProperty("screen.png"));
		shoot(activity, screen);
		// The home button opens the drawer, which drawer.png captures.
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		AppRun.idle(500);
		shoot(activity, new File(screen.getParentFile(), "drawer.png"));
	}

	/**
	 * Draws the whole window into a bitmap of its own size and writes it as PNG. PNG is lossless,
	 * so the quality of 100 is ignored.
	 */
	static void shoot(MainActivity activity, File file) throws Exception {
		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
