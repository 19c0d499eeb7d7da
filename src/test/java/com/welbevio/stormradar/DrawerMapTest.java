/*
 * Robolectric tests of the drawer's map toggles, driven through AppRun. Each test writes the files
 * the app will request into a temporary folder served as the feed, starts MainActivity, clicks
 * toggles by row, and checks the map's camera, markers and map type together with the saved
 * preferences. setUp grants coarse location and places the device at 51.25, -0.5, so a zoom to the
 * device lands there at zoom 9. Switching a zoom off returns the camera to 54.5, -2 at zoom 6.
 * Positions used: 2 my location, 4 postcode, 5 lightning, 6 terrain, 8 forecast.
 */
package com.welbevio.stormradar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.Marker;

@RunWith(RobolectricTestRunner.class)
public class DrawerMapTest {
	/**
	 * A forecast reply is written under this path plus QUERY and a location key, L with
	 * coordinates for the device or F with a postcode. The bare path holds the other reply.
	 */
	static final String FORECAST = "fs/forecastserver.pbx";
	static final String QUERY = "?start=9;end=15;range=ffap;location=";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	AppRun run;
	SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(51.25);
		here.setLongitude(-0.5);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// An empty lightning file, so no lightning pins appear unless a test writes lines.
		run = new AppRun(folder.getRoot()).write("radar/atdm.dat", "");
	}

	/**
	 * Child views are counted from the first visible row, so after scrolling the same index names
	 * a different position.
	 */
	static RelativeLayout row(int position) {
		return (RelativeLayout) AppRun.drawer().getChildAt(position);
	}

	static ToggleButton toggle(int position) {
		// Child 3 of a row is its toggle; elsewhere child 2 holds the postcode field and child 1
		// the forecast text.
		return (ToggleButton) row(position).getChildAt(3);
	}

	static String forecastText() {
		return ((TextView) row(8).getChildAt(1)).getText().toString();
	}

	/**
	 * Coordinates must match within 1e-9, and the zoom must match exactly.
	 */
	static void assertCamera(double latitude, double longitude, float zoom) {
		assertEquals(latitude, MainActivity.thismap.cameraTarget.latitude, 1e-9);
		assertEquals(longitude, MainActivity.thismap.cameraTarget.longitude, 1e-9);
		assertEquals(zoom, MainActivity.thismap.cameraZoom, 0);
	}

	/**
	 * Collects markers whose icon resource is one of the given ids. A marker is added once per
	 * matching id, so ids should not repeat.
	 */
	static List<Marker> pins(int... icons) {
		List<Marker> found = new ArrayList<Marker>();
		for (Marker marker : MainActivity.thismap.markers)
			for (int icon : icons)
				if (marker.options.icon.resourceId == icon)
					found.add(marker);
		return found;
	}

	@Test
	public void myLocationZoomsToTheDeviceAndTurnsPostcodeZoomOff() throws Exception {
		run.write(FORECAST + QUERY + "L51.25,-0.5,0.0", "AAAAAAAAAAAAAAJsIAAAAAAAAAAAAAAAAAAAAAImAAAAAAAAAAAAAAAAAAAAAAA");
		run.write(FORECAST, "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");
		run.start();
		// Set after start so the click must switch postcode zoom off, which also unchecks the
		// postcode toggle.
		prefs.edit().putBoolean("pczoom", true).commit();
		toggle(2).performClick();
		assertTrue(MainActivity.thismap.myLocation);
		assertCamera(51.25, -0.5, 9);
		assertTrue(prefs.getBoolean("geozoom", false));
		assertFalse(prefs.getBoolean("pczoom", true));
		assertFalse(toggle(4).isChecked());
		// The forecast arrives later, from the device-location reply written above.
		AppRun.await(() -> forecastText().equals(" AM: 12c PM: 5c"));

		// Turning my location off clears the preference and returns the camera to the default
		// view.
		toggle(2).performClick();
		assertFalse(MainActivity.thismap.myLocation);
		assertCamera(54.5, -2, 6);
		assertFalse(prefs.getBoolean("geozoom", true));
	}

	@Test
	public void myLocationMovesNothingWhenLocationIsRefused() throws Exception {
		// the user refuses before the map is ready, then the screen pauses and resumes
		ActivityController<MainActivity> built = Robolectric.buildActivity(MainActivity.class);
		// Posted to the main looper so the refusal is delivered during setup, before the map is
		// ready.
		new Handler(Looper.getMainLooper()).post(() -> built.get().onRequestPermissionsResult(777,
				new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED}));
		run.start(built);
		run.controller.pause().resume();
		toggle(2).performClick();
		assertFalse(MainActivity.thismap.myLocation);
		assertCamera(54.5, -2, 6);
		// The preference is never written when location is refused.
		assertFalse(prefs.contains("geozoom"));
	}

	@Test
	public void postcodeZoomPutsThePinThereAndFetchesItsForecast() throws Exception {
		// The field text AB1 2CD is requested without its space, as both written paths show. The
		// reply gives the pin's latitude and longitude.
		run.write("radar/pcz.pl?pc=AB12CD;c=3d", "51.5,-0.12");
		run.write(FORECAST + QUERY + "FAB12CD", "AAAAAAAAAAAAAAJsIAAAAAAAAAAAAAAAAAAAAAImAAAAAAAAAAAAAAAAAAAAAAA");
		run.start();
		prefs.edit().putBoolean("geozoom", true).commit();
		((EditText) row(4).getChildAt(2)).setText("AB1 2CD");
		// Setting geozoom first checks that turning on postcode zoom switches device zoom off and
		// unchecks its toggle.
		toggle(4).performClick();
		AppRun.await(() -> pins(R.drawable.postcode).size() == 1);
		Marker pin = pins(R.drawable.postcode).get(0);
		assertEquals(51.5, pin.options.position.latitude, 1e-9);
		assertEquals(-0.12, pin.options.position.longitude, 1e-9);
		assertCamera(51.5, -0.12, 9);
		assertEquals("AB1 2CD", prefs.getString("postcode", ""));
		assertTrue(prefs.getBoolean("pczoom", false));
		assertFalse(prefs.getBoolean("geozoom", true));
		assertFalse(toggle(2).isChecked());
		AppRun.await(() -> forecastText().equals(" AM: 12c PM: 5c"));

		// Switching off removes the pin and restores the default view.
		toggle(4).performClick();
		assertTrue(pins(R.drawable.postcode).isEmpty());
		assertCamera(54.5, -2, 6);
		assertFalse(prefs.getBoolean("pczoom", true));
	}

	@Test
	public void postcodeZoomRejectsAShortPostcodeAndAReplyWithoutComma() throws Exception {
		// The reply has no comma, so any postcode lookup fails.
		run.write("radar/pcz.pl", "unknown");
		run.start();
		EditText field = (EditText) row(4).getChildAt(2);
		// A one-character postcode is rejected at once, so the flag stays false and the camera
		// does not move.
		field.setText("A");
		toggle(4).performClick();
		assertFalse(MainActivity.postcodeZoom);
		assertCamera(54.5, -2, 6);

		field.setText("ZZ9 9ZZ");
		prefs.edit().putBoolean("pczoom", true).commit();
		toggle(4).performClick();
		// The rejected reply clears pczoom, which was set just before the click, some time after
		// the click.
		AppRun.await(() -> !prefs.getBoolean("pczoom", true));
		assertFalse(toggle(4).isChecked());
		assertCamera(54.5, -2, 6);
		assertTrue(pins(R.drawable.postcode).isEmpty());
	}

	@Test
	public void aShortDrawerScrolledDownStillBindsReadsAndClearsTheRightRows() throws Exception {
		run.write("radar/pcz.pl?pc=AB12CD;c=3d", "51.5,-0.12");
		run.start();
		ListView list = AppRun.drawer();
		ListAdapter rows = list.getAdapter();
		// Checks rebinding of recycled views: row 0 bound onto row 3's view must show its counter
		// again, and row 8 bound onto row 0's view must show its arrow.
		assertEquals(View.VISIBLE, rows.getView(0, rows.getView(3, null, list), list).findViewById(R.id.counter).getVisibility());
		assertEquals(View.VISIBLE, rows.getView(8, rows.getView(0, null, list), list).findViewById(R.id.arrow).getVisibility());

		// Shrinks the list to five row heights so the ten rows no longer all fit and their views
		// get reused.
		list.getLayoutParams().height = row(0).getHeight() * 5;
		list.requestLayout();
		AppRun.await(() -> list.getChildCount() < 10);
		// With first visible position 3, child 1 below is position 4, the postcode row.
		list.setSelectionFromTop(3, 0);
		AppRun.await(() -> list.getFirstVisiblePosition() == 3);
		((EditText) row(1).getChildAt(2)).setText("AB1 2CD");
		toggle(1).performClick();
		AppRun.await(() -> pins(R.drawable.postcode).size() == 1);
		assertEquals("AB1 2CD", prefs.getString("postcode", ""));

		// Now child 1 is position 2, my location. Turning it on zooms to the device and clears the
		// postcode toggle (child 3, position 4), while lightning (child 4, position 5) stays on.
		list.setSelectionFromTop(1, 0);
		AppRun.await(() -> list.getFirstVisiblePosition() == 1);
		toggle(1).performClick();
		assertCamera(51.25, -0.5, 9);
		assertFalse(toggle(3).isChecked());
		assertTrue(toggle(4).isChecked());
	}

	@Test
	public void lightningPinsEachGoodLineRepeatsEachMinuteAndTurnsOff() throws Exception {
		// Two lines are good. The line with a non-number latitude and the line with a single field
		// are skipped, and the teal line is expected as a blue pin.
		run.write("radar/atdm.dat", "52.1,-1.2,red\nx,1.0,red\n53.4,-2.9,teal\n51.6\n");
		run.start();
		AppRun.await(() -> pins(R.drawable.red, R.drawable.blue).size() == 2);
		assertEquals(1, pins(R.drawable.blue).size());
		assertEquals(View.VISIBLE, MainActivity.sfericsScale.getVisibility());

		run.write("radar/atdm.dat", "50.1,-3.2,pink\n");
		// Advancing the clock a minute fires the next poll, which replaces the pins with those of
		// the new file.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		AppRun.await(() -> pins(R.drawable.pink).size() == 1);
		assertTrue(pins(R.drawable.red, R.drawable.blue).isEmpty());

		// Turning lightning off removes its pins, hides the scale and saves false.
		toggle(5).performClick();
		assertTrue(pins(R.drawable.pink).isEmpty());
		assertEquals(View.INVISIBLE, MainActivity.sfericsScale.getVisibility());
		assertFalse(prefs.getBoolean("sferics", true));
	}

	@Test
	public void terrainSwitchesTheMapTypeAndIsSaved() throws Exception {
		run.start();
		toggle(6).performClick();
		// Map type is 4 with terrain on and 1 with it off, each saved under terrain.
		assertEquals(4, MainActivity.thismap.mapType);
		assertTrue(prefs.getBoolean("terrain", false));
		toggle(6).performClick();
		assertEquals(1, MainActivity.thismap.mapType);
		assertFalse(prefs.getBoolean("terrain", true));
	}

	@Test
	public void forecastRowShowsTheIconAndTemperaturesOfTheReply() throws Exception {
		// A different reply shows another pair of periods and uses fcrain_nt as its icon.
		run.write(FORECAST, "AAAAAAAAAAAAAAJsmGAAAAAAAAAAAAAAAAAAAAImAAAAAAAAAAAAAAAAAAAAAAA");
		run.start();
		AppRun.await(() -> forecastText().equals(" PM: 12c EVE: 5c"));
		ImageView icon = (ImageView) row(8).getChildAt(0);
		assertEquals(R.drawable.fcrain_nt, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tenDayPageCarriesThePostcode() throws Exception {
		MainActivity activity = run.start();
		((EditText) row(4).getChildAt(2)).setText("AB12CD");
		// Clicking the forecast row opens the ten-day page, whose address carries the postcode
		// field's text as ct.
		AppRun.drawer().performItemClick(row(8), 8, 8);
		assertEquals("https://www.stormfeed.example/index.cgi?action=10day;ct=AB12CD;sess=&utm_source=android&utm_medium=storm&utm_campaign=app",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void savedSettingsAreRestoredAtStart() throws Exception {
		run.write("radar/pcz.pl?pc=AB12CD;c=3d", "51.5,-0.12");
		// Lightning lines are written but lightning is saved off, so no red pin may appear. The
		// nine-line social file gives one pin with the snow icon.
		run.write("radar/atdm.dat", "52.1,-1.2,red\n");
		run.write("radar/tweetm.txt", "n\nt\n12:00\nm\nth\n1\n52.0\n-1.0\nu\n");
		prefs.edit().putString("postcode", "AB12CD").putBoolean("pczoom", true).putBoolean("terrain", true)
				.putBoolean("social", true).putBoolean("sferics", false).commit();
		run.start();
		AppRun.await(() -> pins(R.drawable.postcode).size() == 1 && pins(R.drawable.snow).size() == 1);
		assertEquals("AB12CD", ((EditText) row(4).getChildAt(2)).getText().toString());
		assertTrue(toggle(1).isChecked() && toggle(4).isChecked() && toggle(6).isChecked());
		assertFalse(toggle(5).isChecked());
		assertEquals(4, MainActivity.thismap.mapType);
		assertTrue(pins(R.drawable.red).isEmpty());

		// Second start with only geozoom saved: the device zoom is restored, and lightning, which
		// is not saved, shows as on.
		prefs.edit().clear().putBoolean("geozoom", true).commit();
		run.start();
		AppRun.await(() -> toggle(2).isChecked() && MainActivity.thismap.myLocation);
		assertCamera(51.25, -0.5, 9);
		assertTrue(toggle(5).isChecked());
	}
}
