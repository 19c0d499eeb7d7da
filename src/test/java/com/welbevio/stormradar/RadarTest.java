/*
 * Robolectric tests of the radar frames. The app reads a timestamp from radar/rst500.txt, shows
 * its hour and minute in radarTimeView, and puts one tile overlay for that frame on the map. The
 * tests drive the poll by advancing the main looper's clock, step frames through the options menu
 * and the animate toggle at drawer position 0, and check menu items built from radar/applinks.dat.
 */
package com.welbevio.stormradar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.UrlTileProvider;

@RunWith(RobolectricTestRunner.class)
public class RadarTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static String label() {
		return MainActivity.radarTimeView.getText().toString();
	}

	/**
	 * Advances the clock a minute so the poll fires, then runs in real time for a second so its
	 * download can land.
	 */
	static void minute() throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		AppRun.idle(1000);
	}

	@Test
	public void newTimestampPutsOneOverlayForItsFrameAndThePollRepeats() throws Exception {
		AppRun run = new AppRun(folder.getRoot()).write("radar/rst500.txt", "202612121200");
		run.start();
		AppRun.await(() -> "12:00".equals(label()));
		GoogleMap map = MainActivity.thismap;
		assertEquals(1, map.overlays.size());
		TileOverlay first = map.overlays.get(0);
		// getTileUrl(3, 5, 7) yields a path of zoom 7, then x 3, then y 5, below the frame's
		// timestamp.
		assertEquals("https://static.stormfeed.example/radar/tiles/202612121200/7/3/5.png",
				((UrlTileProvider) first.options.getTileProvider()).getTileUrl(3, 5, 7).toString());
		minute();
		// An unchanged timestamp keeps the same overlay object.
		assertSame(first, map.overlays.get(0));
		run.write("radar/rst500.txt", "202612121205");
		minute();
		AppRun.await(() -> "12:05".equals(label()));
		assertEquals(1, map.overlays.size());
		// A new timestamp swaps in a new overlay rather than adding one.
		assertNotSame(first, map.overlays.get(0));
	}

	@Test
	public void menuAndAnimationStepFramesFiveMinutesWithinTwoHours() throws Exception {
		MainActivity activity = new AppRun(folder.getRoot()).write("radar/rst500.txt", "202612121200").start();
		AppRun.await(() -> "12:00".equals(label()));
		ShadowActivity shadow = shadowOf(activity);
		shadow.clickMenuItem(R.id.action_prev);
		assertEquals("11:55", label());
		// Next from 11:55 reaches 12:00, and a second next does not go past the latest frame.
		shadow.clickMenuItem(R.id.action_next);
		shadow.clickMenuItem(R.id.action_next);
		assertEquals("12:00", label());
		// Thirty steps back would reach 09:30, but frames stop two hours back at 10:00, after 24
		// steps.
		for (int n = 0; n < 30; n++)
			shadow.clickMenuItem(R.id.action_prev);
		assertEquals("10:00", label());
		assertEquals("https://static.stormfeed.example/radar/tiles/202612121000/1/0/0.png",
				((UrlTileProvider) MainActivity.thismap.overlays.get(0).options.getTileProvider()).getTileUrl(0, 0, 1).toString());
		shadow.clickMenuItem(R.id.action_latest);
		assertEquals("12:00", label());

		ToggleButton animate = (ToggleButton) ((RelativeLayout) AppRun.drawer().getChildAt(0)).getChildAt(3);
		// Animation starts at the oldest frame and advances five minutes each second. Stopping it
		// returns to the latest frame, and the clock no longer moves it.
		animate.performClick();
		assertEquals("10:00", label());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("10:05", label());
		animate.performClick();
		assertEquals("12:00", label());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("12:00", label());
		assertEquals(1, MainActivity.thismap.overlays.size());
	}

	@Test
	public void optionsMenuOpensTheWebPagesAndTheFeedsLinks() throws Exception {
		AppRun run = new AppRun(folder.getRoot())
				.write("radar/applinks.dat", "Warnings,https://www.stormfeed.example/warnings\nBlog,https://blog.example/x\n");
		MainActivity activity = run.start();
		ShadowActivity shadow = shadowOf(activity);
		// The links file arrives after start, so the menu is polled until its second item exists.
		// Items take ids from 970 in file order.
		AppRun.await(() -> shadow.getOptionsMenu() != null && shadow.getOptionsMenu().findItem(971) != null);
		Menu menu = shadow.getOptionsMenu();
		assertEquals("Blog", menu.findItem(971).getTitle().toString());
		String[][] expected = {
				{"" + R.id.action_homepage, "https://www.stormfeed.example"},
				{"" + R.id.action_radarpage, "https://www.stormfeed.example/index.cgi?action=radar"},
				{"970", "https://www.stormfeed.example/warnings"},
				{"971", "https://blog.example/x"}};
		// Each item must start a view of its address.
		for (String[] item : expected) {
			shadow.clickMenuItem(Integer.parseInt(item[0]));
			assertEquals(item[1], shadow.getNextStartedActivity().getDataString());
		}
	}
}
