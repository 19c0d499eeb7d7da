package com.welbevio.stormradar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsPushTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set by feed(); awaitPosted reads through it, so feed() must come first in any test that
	 * awaits posts.
	 */
	private AppRun run;

	private AppRun feed() throws Exception {
		return run = new AppRun(folder.getRoot()).write("radar/andreg.pl", "OK");
	}

	private void awaitPosted(String... lines) throws Exception {
		List<String> want = Arrays.asList(lines);
		// String.split drops the trailing empty piece, so "x\ny\n" gives [x, y]; an extra or
		// missing post keeps the lists unequal.
		AppRun.await(() -> Arrays.asList(run.read("radar/andreg.pl.posted").split("\n")).equals(want));
	}

	/**
	 * Body of one registration post, as in post(1, "abc") giving "a=device1&c=abc&d=1&t=1&"; the
	 * tests expect d=1 while push is on and d=2 while it is off.
	 */
	private static String post(int d, String token) {
		return "a=device1&c=" + token + "&d=" + d + "&t=1&";
	}

	private static void setPush(boolean on) {
		// commit writes synchronously, so the value is in place before the app or a service reads
		// it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("pref_enablepush", on).commit();
	}

	@Test
	public void settingsRowOpensThePreferencesAndThePickerStoresPaddedTime() throws Exception {
		MainActivity activity = feed().start();
		AppRun.drawer().performItemClick(AppRun.drawer().getChildAt(9), 9, 9);
		assertEquals(SettingsFragment.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		SettingsFragment settings = Robolectric.buildActivity(SettingsFragment.class).setup().get();
		for (String key : new String[] {"pref_enablenotifications", "pref_notifcationsound", "pref_enablepush"})
			assertEquals(CheckBoxPreference.class, settings.findPreference(key).getClass());
		String[][] times = {{"pref_alertstart", "08:00"}, {"pref_alertend", "20:00"}, {"pref_interval", "03:00"}};
		for (String[] time : times)
			assertEquals(time[1], settings.findPreference(time[0]).getSummary().toString());

		nwtimepicker start = (nwtimepicker) settings.findPreference("pref_alertstart");
		start.onCreateDialogView();
		start.picker.setHour(7);
		start.picker.setMinute(5);
		// true is the positive result; hour 7 and minute 5 are stored and shown zero-padded as
		// 07:05.
		start.onDialogClosed(true);
		assertEquals("07:05", PreferenceManager.getDefaultSharedPreferences(settings).getString("pref_alertstart", null));
		assertEquals("07:05", start.getSummary().toString());
	}

	@Test
	public void pushSwitchRegistersAndUnregistersTheDevice() throws Exception {
		feed().start();
		String token = MainActivity.registrationId;
		// Push is off by default, so startup alone posts d=2 for the current token.
		awaitPosted(post(2, token));

		SettingsFragment settings = Robolectric.buildActivity(SettingsFragment.class).setup().get();
		CheckBoxPreference push = (CheckBoxPreference) settings.findPreference("pref_enablepush");
		push.setChecked(true);
		// The whole file is compared, so the startup post must still come first.
		awaitPosted(post(2, token), post(1, token));
		push.setChecked(false);
		awaitPosted(post(2, token), post(1, token), post(2, token));
	}

	@Test
	public void savedPushOnRegistersAtStartAndATokenRefreshRegistersTheNewToken() throws Exception {
		setPush(true);
		feed().start();
		String token = MainActivity.registrationId;
		awaitPosted(post(1, token));

		Intent refresh = new Intent().putExtra("token", "refreshed-" + token);
		// The stub base service treats the token extra as a refresh: it replaces the stub's token
		// and calls onTokenRefresh.
		Robolectric.buildService(nwfirebase.class, refresh).create().startCommand(0, 1);
		assertEquals("refreshed-" + token, MainActivity.registrationId);
		awaitPosted(post(1, token), post(1, "refreshed-" + token));
	}

	@Test
	public void pushMessageShowsANotificationOpeningItsPageOnlyWhilePushIsOn() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_notifcationsound", false).commit();
		setPush(true);
		Intent message = new Intent().putExtra("title", "Storm").putExtra("message", "Thunder near you")
				.putExtra("action", "forecast").putExtra("typex", "area").putExtra("valuex", "york");
		// The stub wraps these extras in a RemoteMessage whose data holds all of them, since none
		// starts with "gcm.".
		Robolectric.buildService(nwfirebasemessaging.class, message).create().startCommand(0, 1);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		assertEquals(1, shown.size());
		Notification notification = shown.get(0);
		assertEquals("Storm", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Thunder near you", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("https://www.forecast-host.example/index.cgi?action=forecast;area=york;sess=&utm_source=android&utm_medium=radar&utm_campaign=app",
				shadowOf(notification.contentIntent).getSavedIntent().getDataString());
		NotificationChannel channel = manager.getNotificationChannel(notification.getChannelId());
		// With sound off, the channel is low importance and has no sound.
		assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
		assertNull(channel.getSound());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_notifcationsound", true).commit();
		Robolectric.buildService(nwfirebasemessaging.class, message).create().startCommand(0, 1);
		channel = manager.getNotificationChannel(shadowOf(manager).getAllNotifications().get(0).getChannelId());
		assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
		// Two messages under different sound settings still leave a single channel.
		assertEquals(1, manager.getNotificationChannels().size());

		// Clears the earlier notification so the check below counts only the next message.
		manager.cancelAll();
		setPush(false);
		Robolectric.buildService(nwfirebasemessaging.class, message).create().startCommand(0, 1);
		assertEquals(0, shadowOf(manager).getAllNotifications().size());
	}
}
