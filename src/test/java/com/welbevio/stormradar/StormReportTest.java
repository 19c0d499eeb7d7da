package com.welbevio.stormradar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.android.gms.maps.model.Marker;

@RunWith(RobolectricTestRunner.class)
public class StormReportTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	AppRun run;

	@Before
	public void setUp() throws Exception {
		run = new AppRun(folder.getRoot());
	}

	static String story(String title, String id, String avatar) {
		String media = "https://static.stormfeed.example/media/";
		// Record fields in order: handle, title, time, media URL, avatar URL, tweet id, latitude,
		// longitude, display name. For id "3" the pin lands at 53.5,-3.5 with time 12:03, so ids
		// must be a single digit.
		return String.join("\n", "spotter" + id, title, "12:0" + id, media + id + ".jpg", media + avatar, id, "5" + id + ".5", "-" + id + ".5", "Spotter " + id) + "\n";
	}

	static ToggleButton toggle(int row) {
		return (ToggleButton) ((RelativeLayout) AppRun.drawer().getChildAt(row)).getChildAt(3);
	}

	static List<String> pins() {
		// One string per pin: latitude, longitude and icon resource id, e.g. 51.5,-1.5,<storms
		// id>.
		List<String> pins = new ArrayList<>();
		for (Marker m : MainActivity.thismap.markers)
			pins.add(m.options.position.latitude + "," + m.options.position.longitude + "," + m.options.icon.resourceId);
		return pins;
	}

	@Test
	public void toggleOnPinsEachStoryByItsTagAndOffRemovesThem() throws Exception {
		run.write("radar/tweetm.txt", story("Thunder #ukstorm", "1", "") + story("Wet #ukrain", "2", "")
				+ story("Black ice #ukice", "3", "") + story("Murk #ukfog", "4", "") + story("Flakes", "5", ""));
		run.start();
		toggle(1).performClick();
		// Pins arrive asynchronously after the click, so the test polls until all five are there.
		AppRun.await(() -> pins().size() == 5);
		// #ukstorm, #ukrain, #ukice and #ukfog pick the storms, rain, ice and fog icons; the story
		// with no tag gets snow.
		assertEquals(Arrays.asList("51.5,-1.5," + R.drawable.storms, "52.5,-2.5," + R.drawable.rain, "53.5,-3.5," + R.drawable.ice,
				"54.5,-4.5," + R.drawable.fog, "55.5,-5.5," + R.drawable.snow), pins());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(run.activity);
		assertTrue(prefs.getBoolean("social", false));

		toggle(1).performClick();
		// Switching off clears pins and stories at once, with no wait.
		assertEquals(0, pins().size());
		assertTrue(MainActivity.storms.isEmpty());
		assertFalse(prefs.getBoolean("social", true));
	}

	/** Runs the main looper's tasks one at a time until a new dialog shows, before its avatar can land. */
	static Dialog nextDialog(Dialog previous) {
		// Runs at most 100 tasks, so if no dialog appears it returns the previous one rather than
		// spin forever.
		for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == previous; i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		return ShadowDialog.getLatestDialog();
	}

	static String avatarOnceLoaded(Dialog dialog) throws Exception {
		ImageView avatar = dialog.findViewById(R.id.imagex);
		Drawable initial = avatar.getDrawable();
		// Waits until the placeholder drawable is replaced, then reports the bitmap's size.
		AppRun.await(() -> avatar.getDrawable() != initial);
		Bitmap bitmap = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
		return bitmap.getWidth() + "x" + bitmap.getHeight();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void tapOnStormPinOpensItsReport() throws Exception {
		Files.copy(Paths.get("src/main/res/drawable/lightning_scale.png"), new File(folder.newFolder("media"), "avatar.png").toPath());
		// Mixes a plain URL, a mention and a hashtag with a trailing comma; each must become its
		// own link.
		String title = "Hail at http://pics.example/1 near @metoffice: #ukstorm,";
		run.write("radar/tweetm.txt", story(title, "7", "avatar.png") + story("Gone #ukrain", "8", "missing.png"));
		MainActivity activity = run.start();
		toggle(1).performClick();
		AppRun.await(() -> pins().size() == 2);

		MainActivity.thismap.tap(MainActivity.thismap.markers.get(0));
		Dialog dialog = nextDialog(null);
		assertTrue(dialog.isShowing());
		CharSequence report = ((TextView) dialog.findViewById(R.id.report)).getText();
		assertEquals(title, report.toString().trim());
		List<String> links = new ArrayList<>();
		for (URLSpan span : ((Spanned) report).getSpans(0, report.length(), URLSpan.class))
			links.add(span.getURL());
		// The comma is left out of the hashtag link, and # is encoded as %23.
		assertEquals(Arrays.asList("http://pics.example/1", "https://twitter.com/metoffice", "http://twitter.com/search?q=%23ukstorm"), links);
		assertEquals("Spotter 7 @spotter7 12:07", text(dialog, R.id.username) + " " + text(dialog, R.id.userid) + " " + text(dialog, R.id.time));
		assertEquals("24x120", avatarOnceLoaded(dialog));

		String profile = "https://twitter.com/intent/user?screen_name=spotter7";
		int[] taps = {R.id.retweet, R.id.reply, R.id.favourite, R.id.imagex, R.id.username, R.id.userid};
		String[] urls = {"https://twitter.com/intent/retweet?tweet_id=7", "https://twitter.com/intent/tweet?in_reply_to=7",
				"https://twitter.com/intent/favorite?tweet_id=7", profile, profile, profile};
		for (int i = 0; i < taps.length; i++) {
			dialog.findViewById(taps[i]).performClick();
			// getNextStartedActivity takes the intent off the queue, so each check sees only its
			// own tap.
			assertEquals(urls[i], shadowOf(activity).getNextStartedActivity().getDataString());
		}
		dialog.findViewById(R.id.button).performClick();
		assertFalse(dialog.isShowing());

		MainActivity.thismap.tap(MainActivity.thismap.markers.get(1));
		// The second story's avatar is missing, yet the placeholder is still replaced, here by a
		// 48x48 bitmap.
		assertEquals("48x48", avatarOnceLoaded(nextDialog(dialog)));
	}

	@Test
	public void tapOnPostcodeOrLightningPinOpensNothing() throws Exception {
		// pcz.pl answers the postcode lookup with lat,lng, and atdm.dat holds one lightning line
		// as lat,lng,colour.
		run.write("radar/pcz.pl", "51.5,-0.25").write("radar/atdm.dat", "52.5,-1.25,red\n");
		run.start();
		((EditText) ((RelativeLayout) AppRun.drawer().getChildAt(4)).getChildAt(2)).setText("SW1A 1AA");
		// Child 2 of row 4, filled just above, is its postcode field; this click then turns that
		// row on.
		toggle(4).performClick();
		AppRun.await(() -> MainActivity.postcodeMarker != null && MainActivity.sfericsMarkers.size() == 1);

		// tap is true only when the marker is on the map and the listener returned true.
		assertTrue(MainActivity.thismap.tap(MainActivity.postcodeMarker));
		assertTrue(MainActivity.thismap.tap(MainActivity.sfericsMarkers.get(0)));
		assertNull(ShadowDialog.getLatestDialog());
	}
}
