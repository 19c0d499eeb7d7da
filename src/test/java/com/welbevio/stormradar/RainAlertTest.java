/*
 * Robolectric tests of the rain alert service NWService. MainActivity starts it when the screen is
 * paused and stops it on resume. On create, the service posts the last known location to
 * radar/rainalerts.pbx and raises notification 1797 from the reply. checkAlerts runs only inside
 * the saved start and end times, once pref_interval has passed since pref_lastrun, and not while
 * MainActivity is in the foreground; each run stores a new pref_lastrun.
 */
package com.welbevio.stormradar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class RainAlertTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Test
	public void leavingTheMapStartsTheServiceWhichNotifiesOfRainNearby() throws Exception {
		AppRun run = new AppRun(folder.getRoot()).write("radar/rainalerts.pbx", "F");
		prefs.edit().putBoolean("pref_enablenotifications", true).putString("pref_alertstart", "00:00").putString("pref_alertend", "23:59").commit();
		run.start();
		ShadowApplication shadow = shadowOf(app);
		while (shadow.getNextStartedService() != null || shadow.getNextStoppedService() != null);
		// The loop above drains the service starts and stops from startup, so each next call sees
		// only the event of this step.
		run.controller.pause();
		assertIsService(shadow.getNextStartedService());
		run.controller.resume();
		assertIsService(shadow.getNextStoppedService());
		run.controller.pause();
		// Discards the start from this pause, so the start after stop is checked on its own.
		shadow.getNextStartedService();
		run.controller.stop();
		assertIsService(shadow.getNextStartedService());

		startService(33.864, -151.2093);
		AppRun.await(() -> shadowOf(notifications).getNotification(1797) != null);
		service.destroy();
		// The posted file records coordinates to two decimals: 33.864 becomes 33.86 and -151.2093
		// becomes -151.21.
		assertEquals("ll=33.86,-151.21\n", run.read("radar/rainalerts.pbx.posted"));
		Notification alert = shadowOf(notifications).getNotification(1797);
		assertEquals("Radar Alert", shadowOf(alert).getContentTitle());
		assertEquals("Moderate Rain detected in your vicinity", shadowOf(alert).getContentText());
		assertEquals(MainActivity.class.getName(), shadowOf(alert.contentIntent).getSavedIntent().getComponent().getClassName());

		run.write("radar/rainalerts.pbx", "k");
		// Clearing pref_lastrun lets the next service check at once instead of waiting out the
		// interval.
		prefs.edit().putLong("pref_lastrun", 0).commit();
		startService(-33.864, -151.2093);
		AppRun.await(() -> shadowOf(shadowOf(notifications).getNotification(1797)).getContentText().toString().contains("Snow"));
		service.destroy();
		// Each post is appended on its own line.
		assertEquals("ll=33.86,-151.21\nll=-33.86,-151.21\n", run.read("radar/rainalerts.pbx.posted"));
		assertEquals("Torrential Snow detected in your vicinity", shadowOf(shadowOf(notifications).getNotification(1797)).getContentText());
	}

	@Test
	public void checksOnlyInsideTheWindowOnceTheIntervalHasPassedAndAlertsFromStatusTwo() throws Exception {
		AppRun run = new AppRun(folder.getRoot()).write("radar/rainalerts.pbx", "B");
		MainActivity.inForeground = false;
		Calendar now = new GregorianCalendar();
		// At 23:59 the clock could pass midnight during the test and leave the window, so the test
		// first waits into the next minute.
		if (now.get(Calendar.HOUR_OF_DAY) == 23 && now.get(Calendar.MINUTE) == 59)
			AppRun.idle(61000 - now.get(Calendar.SECOND) * 1000);
		now = new GregorianCalendar();
		int m = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		// A window from an hour before to an hour after now, clamped to 00:00 and 23:59, with a
		// one-hour interval.
		prefs.edit().putString("pref_alertstart", hhmm(Math.max(0, m - 60))).putString("pref_alertend", hhmm(Math.min(1439, m + 60)))
				.putString("pref_interval", "01:00").commit();
		NWService alerts = startService(54.4912, -2.0088).get();
		AppRun.await(() -> prefs.getLong("pref_lastrun", 0) != 0);

		// A window ending an hour before now must not run; before 02:00, a window starting an hour
		// after now is used instead.
		assertFalse(m >= 120 ? runs(alerts, "00:00", hhmm(m - 60), 0) : runs(alerts, hhmm(m + 60), "23:59", 0));
		// Windows that wrap past midnight count too. Before noon, now falls before 16:40 in 20:00
		// to 16:40; from noon on, now falls after 06:40 in 06:40 to 03:20.
		assertTrue(m < 720 ? runs(alerts, "20:00", "16:40", 0) : runs(alerts, "06:40", "03:20", 0));
		long time = System.currentTimeMillis();
		// A last run 59 minutes ago is inside the one-hour interval, and one 61 minutes ago is
		// not.
		assertFalse(runs(alerts, "00:00", "23:59", time - 59 * 60000));
		assertTrue(runs(alerts, "00:00", "23:59", time - 61 * 60000));
		MainActivity.inForeground = true;
		assertFalse(runs(alerts, "00:00", "23:59", 0));
		MainActivity.inForeground = false;

		// Three posts: the one at create plus the two runs above that passed. This reply raises no
		// notification.
		AppRun.await(() -> run.read("radar/rainalerts.pbx.posted").split("\n").length == 3);
		AppRun.idle(500);
		service.destroy();
		assertEquals(0, shadowOf(notifications).size());
	}

	/**
	 * Kept so a test can destroy the service it started.
	 */
	private ServiceController<NWService> service;

	private ServiceController<NWService> startService(double latitude, double longitude) {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		return service = Robolectric.buildService(NWService.class).create();
	}

	/**
	 * Reports whether checkAlerts ran by whether it replaced the pref_lastrun just written.
	 */
	private boolean runs(NWService alerts, String start, String end, long lastRun) {
		prefs.edit().putString("pref_alertstart", start).putString("pref_alertend", end).putLong("pref_lastrun", lastRun).commit();
		alerts.checkAlerts();
		return prefs.getLong("pref_lastrun", 0) != lastRun;
	}

	private static String hhmm(int minutes) {
		// For example, 125 minutes gives 02:05.
		return String.format("%02d:%02d", minutes / 60, minutes % 60);
	}

	private static void assertIsService(Intent intent) {
		assertEquals(NWService.class.getName(), intent.getComponent().getClassName());
	}
}
