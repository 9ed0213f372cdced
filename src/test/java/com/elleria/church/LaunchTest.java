/*
 * Robolectric tests of the launcher entry MainActivity: launch() stores the Start preference when
 * given, starts the activity with a MAIN/LAUNCHER intent and checks that it finishes and starts
 * ChurchService; each test then reads which activity, if any, it opened.
 */
package com.elleria.church;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

/** The launch, on the test day 7 January 2027 (Christmas). */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private Activity launch(String start) {
		// With null the Start preference is left as stored, unset in a fresh test.
		if (start != null) {
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putString("Start", start).commit();
		}
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertTrue(main.isFinishing());
		assertEquals(ChurchService.class.getName(),
				shadowOf(main).getNextStartedService().getComponent().getClassName());
		return main;
	}

	/**
	 * Resets the default time zone to UTC after each test, as one test moves it.
	 */
	@After
	public void utc() {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	@Test
	public void startUnsetOrNotNumberOpensChurchMain() {
		assertEquals(ChurchMain.class.getName(),
				shadowOf(launch(null)).getNextStartedActivity().getComponent().getClassName());
		assertEquals(ChurchMain.class.getName(),
				shadowOf(launch("x")).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void startOneOpensTodaysFeast() {
		assertChristmas(shadowOf(launch("1")).getNextStartedActivity(), "07.01.2027");
	}

	/** Checks the extras that open today's feast, Christmas, on its page. */
	static void assertChristmas(Intent show, String date) {
		// Shared with the service and widget tests; the date is passed in because the notification
		// shows both styles of the day while the launch and the widget show the new style only.
		assertEquals(ShowHoli.class.getName(), show.getComponent().getClassName());
		assertEquals(date, show.getStringExtra("com.elleria.church.Date"));
		assertEquals("Рождество Христово", show.getStringExtra("com.elleria.church.Head"));
		assertTrue(show.getStringExtra("com.elleria.church.Text").startsWith("-c+-b+Рождество Христово"));
		assertEquals("Святки", show.getStringExtra("com.elleria.church.Fast"));
		assertEquals("Поста нет", show.getStringExtra("com.elleria.church.Eat"));
		assertEquals("1", show.getStringExtra("com.elleria.church.Adv"));
	}

	@Test
	public void startOneOnDayWithoutFeastOpensNothing() {
		// 22:00 on 6 January 2027 there, a day with no feast.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT-12"));
		// Start 1 with no feast today opens no activity, though launch() has already checked that
		// the entry finished and started the service.
		assertNull(shadowOf(launch("1")).getNextStartedActivity());
	}
}
