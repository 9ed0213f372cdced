/*
 * Robolectric tests of the month screen Holiday, opened as the user would: open() turns
 * ChurchMain's wheel to the year, clicks the month's button and builds Holiday from the intent
 * that click started. Rows are read through the list adapter, and horizontal flings are dispatched
 * to the activity to switch months.
 */
package com.elleria.church;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** The feasts of a month, as a ChurchMain month button opens it. */
@RunWith(RobolectricTestRunner.class)
public class HolidayTest {

	private Holiday open(int year, int month) {
		ChurchMain main = Robolectric.buildActivity(ChurchMain.class).setup().get();
		((WheelView) main.findViewById(R.id.year)).setCurrentItem(year - 33);
		// B1 + month picks the button by Calendar's zero-based month, so it relies on consecutive
		// button ids starting with January.
		main.findViewById(R.id.B1 + month).performClick();
		return Robolectric.buildActivity(Holiday.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private String row(ListView list, int position) {
		// Builds one row with getView and no view to reuse, joins the visible date, feast, fast
		// and food texts with a separator after each but the food, and adds (red) when the feast
		// text is pure red.
		View row = list.getAdapter().getView(position, null, list);
		StringBuilder s = new StringBuilder();
		for (int id : new int[] {R.id.hDate, R.id.hHoli, R.id.hFast, R.id.hEat}) {
			TextView v = (TextView) row.findViewById(id);
			if (v.getVisibility() == View.VISIBLE) {
				s.append(v.getText()).append(id == R.id.hEat ? "" : " | ");
			}
		}
		return s.append(((TextView) row.findViewById(R.id.hHoli)).getCurrentTextColor() == 0xffff0000 ? " (red)" : "")
				.toString();
	}

	@Test
	public void januaryListsItsFixedFeasts() {
		Holiday holiday = open(2027, Calendar.JANUARY);
		assertEquals("Январь 2027", ((TextView) holiday.findViewById(R.id.hHeader)).getText().toString());
		ListView list = (ListView) holiday.findViewById(R.id.hList);
		// January of 2027 has exactly three rows, in date order.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("07.01.2027 Четверг | Рождество Христово | Поста нет (red)", row(list, 0));
		assertEquals("19.01.2027 Вторник | Крещение Господне | Поста нет (red)", row(list, 1));
		assertEquals("20.01.2027 Среда | Собор Иоанна Предтечи | Среда и пятница | Разрешается рыба", row(list, 2));
	}

	@Test
	public void januaryOutsideThisCenturyShowsTheWeekdayOfTheDateShown() {
		ListView list = (ListView) open(2101, Calendar.JANUARY).findViewById(R.id.hList);
		// In 2101 the shown date falls a day later than in 2027, and the weekday given is that of
		// the shown date.
		assertEquals("08.01.2101 Суббота | Рождество Христово | Поста нет (red)", row(list, 0));
	}

	@Test
	public void aprilListsMovableAndFixedFeasts() {
		ListView list = (ListView) open(2027, Calendar.APRIL).findViewById(R.id.hList);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("07.04.2027 Среда | Благовещение Пресвятой Богородицы | Великий пост | Разрешается рыба (red)",
				row(list, 0));
		assertEquals("25.04.2027 Воскресенье | Вход Господень в Иерусалим | Великий пост | Разрешается рыба (red)",
				row(list, 1));
	}

	@Test
	public void rowTapOpensTheFeast() {
		Holiday holiday = open(2027, Calendar.JANUARY);
		ListView list = (ListView) holiday.findViewById(R.id.hList);
		// Clicks the second row with position 1 and id 1, as the list passes a tap to its
		// listener.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent show = shadowOf(holiday).getNextStartedActivity();
		assertEquals(ShowHoli.class.getName(), show.getComponent().getClassName());
		assertEquals("19.01.2027 Вторник", show.getStringExtra("com.elleria.church.Date"));
		assertEquals("Крещение Господне", show.getStringExtra("com.elleria.church.Head"));
		assertEquals("Поста нет", show.getStringExtra("com.elleria.church.Fast"));
		assertEquals("Поста нет", show.getStringExtra("com.elleria.church.Eat"));
		assertTrue(show.getStringExtra("com.elleria.church.Text").contains("Иордане"));
		// Adv is 0 for this feast, where Christmas carries 1.
		assertEquals("0", show.getStringExtra("com.elleria.church.Adv"));
	}

	private int flingMonth(Holiday holiday, int fromX, int toX) {
		long t = SystemClock.uptimeMillis();
		// Down, move and up 20 ms apart over 260 pixels at one height make a fast horizontal
		// swipe; the screen then finishes and starts a new Holiday whose Date extra gives the
		// month.
		holiday.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		holiday.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		holiday.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
		assertTrue(holiday.isFinishing());
		Intent next = shadowOf(holiday).getNextStartedActivity();
		assertEquals(Holiday.class.getName(), next.getComponent().getClassName());
		return ((Calendar) next.getSerializableExtra("Date")).get(Calendar.MONTH);
	}

	@Test
	public void flingLeftOpensNextMonthAndRightThePrevious() {
		assertEquals(Calendar.FEBRUARY, flingMonth(open(2027, Calendar.JANUARY), 280, 20));
		// A right fling from January gives December; the year of the new screen is not checked.
		assertEquals(Calendar.DECEMBER, flingMonth(open(2027, Calendar.JANUARY), 20, 280));
	}
}
