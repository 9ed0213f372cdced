package com.elleria.church;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** The rules the screens rest on: fasting codes, date formats and the Julian shift. */
public class RulesTest {

	/** Fast and eat codes of a day of 2027, whose Easter is 2 May. */
	private String post(int day, int month) {
		return Fasting.Post(day, month, 2027, 2, 5, 1) + "/" + Fasting.Post(day, month, 2027, 2, 5, 0);
	}

	@Test
	public void fastingCodes() {
		assertEquals("15/1", post(3, 2)); // an ordinary Wednesday
		assertEquals("15/4", post(13, 10)); // a Wednesday between the Dormition and Nativity fasts
		assertEquals("0/0", post(1, 2)); // an ordinary Monday
		assertEquals("6/6", post(15, 3)); // Clean Monday
		assertEquals("6/4", post(17, 3)); // a Wednesday in Great Lent
		assertEquals("6/2", post(20, 3)); // a Saturday in Great Lent
		assertEquals("13/7", post(24, 4)); // Lazarus Saturday
		assertEquals("1/2", post(6, 1)); // Christmas Eve
		assertEquals("7/0", post(4, 5)); // Bright Week
		assertEquals("9/4", post(5, 7)); // a Monday in the Apostles' fast
		assertEquals("9/1", post(7, 7)); // Nativity of John the Baptist in it
	}

	@Test
	public void formatDateByDateType() {
		String[] shown = {"05.05.2024", "22.04.2024", "05.05.2024 (22.04.2024)"};
		for (int type = 0; type < 3; type++) {
			ChurchMain.DateType = type;
			Calendar easter = new GregorianCalendar(2024, Calendar.APRIL, 22);
			assertEquals(shown[type], ChurchMain.FormatDate(easter));
			assertEquals(22, easter.get(Calendar.DAY_OF_MONTH));
		}
	}

	@Test
	public void julianShiftAtItsThresholds() {
		int[][] days = {
			{1582, Calendar.OCTOBER, 4, 0}, {1582, Calendar.OCTOBER, 16, 10},
			{1700, Calendar.MARCH, 11, 10}, {1700, Calendar.MARCH, 13, 11},
			{1900, Calendar.MARCH, 13, 12}, {1900, Calendar.MARCH, 15, 13},
			{2100, Calendar.MARCH, 14, 13}, {2100, Calendar.MARCH, 16, 14},
			{3000, Calendar.MARCH, 21, 20}, {3000, Calendar.MARCH, 23, 21}};
		for (int[] d : days) {
			assertEquals(d[3], ChurchMain.JulianDisp_(new GregorianCalendar(d[0], d[1], d[2])));
		}
	}
}
