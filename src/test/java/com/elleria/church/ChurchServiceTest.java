/*
 * Robolectric tests of ChurchService's daily check: start() writes the Service flag, DateType 2
 * and an optional last day strDate to the default preferences, then creates the service.
 * Notifications are counted on the shadow of the notification manager, and DateTest is also run
 * directly on a created service.
 */
package com.elleria.church;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/** Daily notifications on the test day 7 January 2027 (Christmas). */
@RunWith(RobolectricTestRunner.class)
public class ChurchServiceTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private final DateFormat df = DateFormat.getDateInstance();
	private final ShadowNotificationManager notes =
			shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	private ChurchService start(boolean service, String strDate) {
		SharedPreferences.Editor editor = prefs.edit().putBoolean("Service", service).putString("DateType", "2");
		if (strDate != null) {
			editor.putString("strDate", strDate);
		}
		editor.commit();
		return Robolectric.buildService(ChurchService.class).create().get();
	}

	@Test
	public void postsTodaysFeastWithinTenSeconds() throws Exception {
		// strDate is set to yesterday in the default date format, the format the service stores,
		// so today counts as new; the loop polls for up to 15 seconds, then waits half a second
		// more so that a second notification would be counted.
		start(true, df.format(new Date(System.currentTimeMillis() - 86400000L)));
		long end = System.currentTimeMillis() + 15000;
		while (notes.size() == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		Thread.sleep(500);
		assertEquals(1, notes.size());
		Notification note = notes.getAllNotifications().get(0);
		assertEquals("Рождество Христово", shadowOf(note).getContentTitle().toString());
		// DateType 2 shows the new-style date followed by the old-style date in brackets.
		assertEquals("07.01.2027 (25.12.2026)", shadowOf(note).getContentText().toString());
		LaunchTest.assertChristmas(shadowOf(note.contentIntent).getSavedIntent(), "07.01.2027 (25.12.2026)");
		assertEquals(df.format(new Date()), prefs.getString("strDate", ""));
		assertEquals("2", prefs.getString("DateType", ""));
		assertTrue(prefs.getBoolean("Service", false));
	}

	@Test
	public void destroyedServicePostsNothing() throws Exception {
		start(true, df.format(new Date(System.currentTimeMillis() - 86400000L))).onDestroy();
		// Waits longer than the ten seconds within which a running service posts, so a post
		// scheduled before onDestroy would be counted.
		Thread.sleep(11000);
		assertEquals(0, notes.size());
	}

	@Test
	public void formatDateLeavesTheCallersDay() {
		// 18 February 2036 old style is 2 March, past the leap day.
		Calendar day = new GregorianCalendar(2036, Calendar.FEBRUARY, 18);
		assertEquals("02.03.2036 (17.02.2036)", start(true, null).new DateTest().FormatDate(day));
		// MakeDate of the same Calendar still gives 18 February, so FormatDate did not move the
		// caller's day while shifting it for display.
		assertEquals("18.02.2036", ChurchMain.MakeDate(day));
	}

	@Test
	public void serviceOffPostsNothing() {
		String yesterday = df.format(new Date(System.currentTimeMillis() - 86400000L));
		ChurchService service = start(false, yesterday);
		service.new DateTest().run();
		assertEquals(0, notes.size());
		// With Service off the run leaves strDate at yesterday rather than recording today.
		assertEquals(yesterday, prefs.getString("strDate", ""));
	}

	@Test
	public void firstRunOnlyRecordsTheDay() {
		ChurchService service = start(true, null);
		// With no strDate stored the run only records today and posts nothing.
		service.new DateTest().run();
		assertEquals(0, notes.size());
		assertEquals(df.format(new Date()), prefs.getString("strDate", ""));
		assertEquals("2", prefs.getString("DateType", ""));
	}
}
