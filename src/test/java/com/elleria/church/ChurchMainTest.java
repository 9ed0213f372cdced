/*
 * Robolectric tests of the main screen, each on a fresh ChurchMain: the year wheel is turned by
 * touch or by setCurrentItem, and the Easter text, month buttons, menu and Back key are read back
 * through views and through the activities or dialog they start. A year sits on the wheel at index
 * year less 33, so 2027 is index 1994.
 */
package com.elleria.church;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Easter by year, the menu and Back in ChurchMain, on the test day 7 January 2027. */
@RunWith(RobolectricTestRunner.class)
public class ChurchMainTest {

	private ChurchMain main;
	private WheelView wheel;

	@Before
	public void open() {
		main = Robolectric.buildActivity(ChurchMain.class).setup().get();
		wheel = (WheelView) main.findViewById(R.id.year);
	}

	private String res() {
		return ((TextView) main.findViewById(R.id.Res)).getText().toString();
	}

	/** Draws the wheel as a phone's frame does. */
	private void draw() {
		wheel.draw(new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	private String started() {
		// getNextStartedActivity takes the oldest started activity not yet taken, so each call
		// consumes one.
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void opensOnThisYearsEasterAndDragTurnsTheWheel() {
		assertEquals(2027 - 33, wheel.getCurrentItem());
		assertEquals("02.05.2027", res());
		draw();
		// Drag up by two items and a little, pause, release.
		int item = wheel.getHeight() / 5;
		// The touch starts one row below the middle, as the wheel is five rows tall, and moves up
		// 2*item+3 pixels in ten steps 50 ms apart. WheelView.doScroll turns that into two rows,
		// because -(2*item+3)/item is -2, leaving an offset of -3 pixels.
		long t = SystemClock.uptimeMillis();
		int x = wheel.getWidth() / 2, y = wheel.getHeight() / 2 + item;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y - i * (2 * item + 3) / 10, 0));
		}
		// The release comes a second after the last move, too slow to fling, and the 3 leftover
		// pixels are under half a row, so the wheel rests two years on, at 2029.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, y - 2 * item - 3, 0));
		draw();
		assertEquals(2029 - 33, wheel.getCurrentItem());
		assertEquals("08.04.2029", res());
	}

	@Test
	public void knownEastersAndMonthButtonsFollowTheYear() {
		wheel.setCurrentItem(2024 - 33);
		assertEquals("05.05.2024", res());
		wheel.setCurrentItem(2025 - 33);
		assertEquals("20.04.2025", res());
		// Each string has one digit per month button, January first: in 1699 none are enabled, in
		// 1700 April onwards, in 1701 all twelve.
		int[] years = {1699, 1700, 1701};
		String[] enabled = {"000000000000", "000111111111", "111111111111"};
		for (int y = 0; y < years.length; y++) {
			wheel.setCurrentItem(years[y] - 33);
			StringBuilder b = new StringBuilder();
			// Walks the ids from B1 to B12 by number, which requires the generated ids to be
			// consecutive and in month order.
			for (int id = R.id.B1; id <= R.id.B12; id++) {
				b.append(main.findViewById(id).isEnabled() ? "1" : "0");
			}
			assertEquals(enabled[y], b.toString());
		}
	}

	@Test
	public void monthButtonOpensHolidayForThatMonth() {
		// Easter 2026 is 30 March old style, a day that February lacks.
		wheel.setCurrentItem(2026 - 33);
		assertEquals("Февраль", ((TextView) main.findViewById(R.id.B2)).getText().toString());
		main.findViewById(R.id.B2).performClick();
		Intent holiday = shadowOf(main).getNextStartedActivity();
		assertEquals(Holiday.class.getName(), holiday.getComponent().getClassName());
		Calendar date = (Calendar) holiday.getSerializableExtra("Date");
		assertEquals(Calendar.FEBRUARY, date.get(Calendar.MONTH));
		assertEquals(2026, date.get(Calendar.YEAR));
	}

	@Test
	public void menuOpensSettingsDonateAndAbout() {
		shadowOf(main).clickMenuItem(ChurchMain.IDM_SET);
		assertEquals(PrefencesActivity.class.getName(), started());
		shadowOf(main).clickMenuItem(ChurchMain.IDM_DONATE);
		assertEquals(Donate.class.getName(), started());
		shadowOf(main).clickMenuItem(ChurchMain.IDM_ABOUT);
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("v1.0", ((TextView) about.findViewById(R.id.ver)).getText().toString());
	}

	@Test
	public void otherAppsOpensTheMarketOrElseTheWeb() {
		shadowOf(main).clickMenuItem(ChurchMain.IDM_SAME);
		assertEquals("market", shadowOf(main).getNextStartedActivity().getData().getScheme());
		// With no market app the web address is opened.
		shadowOf(main.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, web);
		shadowOf(main).clickMenuItem(ChurchMain.IDM_SAME);
		assertEquals("http", shadowOf(main).getNextStartedActivity().getData().getScheme());
	}

	@Test
	public void backOpensExitHelp() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ExitHelp.class.getName(), started());
		assertTrue(main.isFinishing());
	}
}
