package com.elleria.church;

/**
 * 
 * Internal class for computing the fasting rules of a day
 *
 */
public class Fasting {

	/**
	 * Gregorian day of week, with January and February counted as months 13 and 14 of the previous
	 * year. 7000 is a multiple of 7, so it keeps the sum positive without changing the result.
	 * Example: 1 Jan 2011 gives y=2010 and a month term of 11*31/12=28. The sum is 9526, and 9526
	 * % 7 = 6, a Saturday.
	 */
	private static int DayOfWeek(int y, int m, int d) {
		int a = (14 - m) / 12;
		y -= a;
		return (d + y + y / 4 - y / 100 + y / 400 + (a * 12 + m - 2) * 31 / 12 + 7000) % 7;
		// 0-Sunday,1-Monday,...,6-Saturday
	}

	/**
	 * Ordinal day of the year, 1 for 1 January. N2 is 0 for January and February, so the leap
	 * correction starts in March. Every year divisible by 4 counts as leap. Example: 1 March 2011
	 * gives 91 - 2*1 + 1 - 30 = 60.
	 */
	private static int Day_Year_Number(int year, int month, int day) {
		int N1 = 275 * month / 9;
		int N2 = (month + 9) / 12;
		int N3 = (year % 4 == 0 ? 1 : 2);
		int N = N1 - (N2 * N3) + day - 30;
		return N;
	}

	/**
	 * main function
	 * 
	 * @param day
	 *            day of month
	 * @param month
	 *            month
	 * @param year
	 *            year
	 * @param eDate
	 *            day of pascha
	 * @param eMonth
	 *            month of pascha
	 * @param fasting
	 *            1 for fasts, 0 for eats
	 * @return return code according post types array
	 */
	public static int
	Post(int day, int month, int year, int eDate, int eMonth, int fasting) {
		// All day numbers come from Day_Year_Number for the same year, so they compare directly
		// with C. eDate/eMonth must be the Easter date already in the Gregorian calendar, as
		// Holiday passes it. Branches are tested in order and the first match wins. With fasting 1
		// the result indexes the fast texts (up to 15), otherwise the eat texts (up to 7).
		// week holds an eat code per weekday and is read as week[D_O_W - 1].
		int[] week = new int[7]; // 0 - Sunday, 1 - Monday
		int TI = Day_Year_Number(year, 1, 7),
		Ep = Day_Year_Number(year, 1, 17),
		BM = Day_Year_Number(year, 1, 18), sDate = Day_Year_Number(year,
		eMonth, eDate), Z_70 = sDate - 70, Z_64 = sDate - 64, Z_55 = sDate - 55,
		Z_49 = sDate - 49, Z_48 = sDate - 48, Z_1 = sDate - 1, Z7 = sDate + 7, Z50 = sDate + 50, Z55 = sDate
		+ 55, Z57 = sDate + 57, Z1 = sDate + 1,
		CH = Day_Year_Number(year, 7, 11), V = Day_Year_Number(year, 8, 14),
		R8 = Day_Year_Number(year, 8, 27), BR = Day_Year_Number(year, 9, 11),
		Ch30 = Day_Year_Number(year, 9, 27), RG2M =
		Day_Year_Number(year, 11, 28), RGF2M =
		Day_Year_Number(year, 12, 19), RGF2P =
		Day_Year_Number(year, 12, 20), RGF1P =
		Day_Year_Number(year, 12, 31), V_S_8 =
		Day_Year_Number(year, 8, 19),
		C = Day_Year_Number(year, month, day), // number of the day in the year
		D_O_W = DayOfWeek(year, month, day) + 1; // 1 - Sunday, 2 - Monday
		// C from 2 to 5 is always 2-5 January, because the leap correction only applies from
		// March.
		if ((C == 2) || (C == 3) || (C == 4) || (C == 5)) { // 2, 3, 4, 5 Jan
			week[0] = 2;
			week[1] = 4;
			week[2] = 3;
			week[3] = 4;
			week[4] = 3;
			week[5] = 4;
			week[6] = 2;
			if (fasting == 1) {
				return 1;
			} else {
				return week[D_O_W - 1];
			}
		} else if (C == 6) {
			if (fasting == 1) {
				return 1;
			} else {
				return 2;
			}
		} else if ((C >= TI) && (C <= Ep)) {
			if (fasting == 1) {
				return 2;
			} else {
				return 0;
			}
		} else if (C == BM) {
			if (fasting == 1) {
				return 3;
			} else {
				return 2;
			}
		} else if (C == BM + 1) {
			// The day after BM gives 0 for both kinds of lookup.
			return 0;
		} else if ((C >= Z_70) && (C <= Z_64)) {
			if (fasting == 1) {
				return 4;
			} else {
				return 0;
			}
		}// meatfast
		else if ((C >= Z_55) && (C <= Z_49)) {
			return 5;
		}// lentmilk
		else if ((C == Z_48) || (C == Z_48 + 1)) {
			return 6;
		}// lent1,2
		else if ((C >= Z_48 + 2) && (C <= Z_1)) { // lent1.5
			week[0] = 2;
			week[1] = 4;
			week[2] = 4;
			week[3] = 4;
			week[4] = 4;
			week[5] = 4;
			week[6] = 2;
			// Date of fish 3
			int day2 = Day_Year_Number(year, 3, 8);
			// Date of fish 2
			int day3 = Day_Year_Number(year, 3, 22);
			// 8 and 22 March are checked first. On them the fast code stays 6 even when they
			// coincide with sDate - 8, which otherwise gives 13.
			if ((C == day2) || (C == day3)) {
				if (C == sDate - 8) {
					if (fasting == 1) {
						return 6;
					} else {
						return 7;
					}
				} else if (C == sDate - 7) {
					if (fasting == 1) {
						return 6;
					} else {
						return 1;
					}
				} else {
					if (fasting == 1) {
						return 6;
					} else {
						return 2;
					}
				}
			} else if (C == sDate - 8) {
				if (fasting == 1) {
					return 13;
				} else {
					return 7;
				}
			}
			else if (C == sDate - 7) {
				if (fasting == 1) {
					return 6;
				} else {
					return 1;
				}
			}
			else if (C == Day_Year_Number(year, 4, 7)) {
				if (fasting == 1) {
					return 6;
				} else {
					return 1;
				}
			}// annunciation
			else if (C == sDate - 2) {
				return 6;
			}
			else if (C == Z_1) {
				if (fasting == 1) {
					return 6;
				} else {
					return 4;
				}
			} else {
				if (fasting == 1) {
					return 6;
				} else {
					return week[D_O_W - 1];
				}
			}
		} else if ((C >= Z1) && (C <= Z7)) {
			if (fasting == 1) {
				return 7;
			} else {
				return 0;
			}
		}// easter
		else if ((C >= Z50) && (C <= Z55)) {
			if (fasting == 1) {
				return 8;
			} else {
				return 0;
			}
		}// 50-days
		else if ((C >= Z57) && (C <= CH)) {
			week[0] = 1;
			week[1] = 4;
			week[2] = 2;
			week[3] = 4;
			week[4] = 2;
			week[5] = 4;
			week[6] = 1;
			// The listed June and July days replace the whole weekday table, not only their own
			// entry.
			if ((C == Day_Year_Number(year, 6, 1))
			|| (C == Day_Year_Number(year, 6, 2)) || (C == Day_Year_Number(
			year, 6, 3)) || (C == Day_Year_Number(year, 6, 5))
			|| (C == Day_Year_Number(year, 6, 6)) || (C == Day_Year_Number(
			year, 6, 7)) || (C == Day_Year_Number(year, 6, 9))
			|| (C == Day_Year_Number(year, 6, 17)) || (C == Day_Year_Number(
			year, 6, 22)) || (C == Day_Year_Number(year, 6, 24))
			|| (C == Day_Year_Number(year, 6, 28)) || (C == Day_Year_Number(
			year, 6, 29)) || (C == Day_Year_Number(year, 7, 2))
			|| (C == Day_Year_Number(year, 7, 6)) || (C == Day_Year_Number(
			year, 7, 8)) || (C == Day_Year_Number(year, 7, 9))
			|| (C == Day_Year_Number(year, 7, 11))) {
				week[0] = 1;
				week[1] = 1;
				week[2] = 1;
				week[3] = 2;
				week[4] = 1;
				week[5] = 2;
				week[6] = 1;
			}
			// 7 July gives eat code 1 whatever the weekday.
			if (C == Day_Year_Number(year, 7, 7)) {
				if (fasting == 1) {
					return 9;
				} else {
					return 1;
				}
			} else {
				if (fasting == 1) {
					return 9;
				} else {
					return week[D_O_W - 1];
				}
			}
		} else if ((C >= V) && (C <= R8)) { // 14-27 Aug
			week[0] = 2;
			week[1] = 4;
			week[2] = 3;
			week[3] = 4;
			week[4] = 3;
			week[5] = 4;
			week[6] = 2;
			if (C == Day_Year_Number(year, 8, 19)) {
				if (fasting == 1) {
					return 10;
				} else {
					return 1;
				}
			} else {
				if (fasting == 1) {
					return 10;
				} else {
					return week[D_O_W - 1];
				}
			}
		} else if (C == BR) {
			if (fasting == 1) {
				return 11;
			} else {
				return 2;
			}
		}// great eve
		else if (C == Ch30) {
			if (fasting == 1) {
				return 12;
			} else {
				return 2;
			}
		}// church
		else if ((C >= RG2M) && (C <= RGF2M)) { // 28 Nov-19 Dec
			week[0] = 1;
			week[1] = 3;
			week[2] = 1;
			week[3] = 4;
			week[4] = 1;
			week[5] = 4;
			week[6] = 1;
			if (fasting == 1) {
				return 1;
			} else {
				return week[D_O_W - 1];
			}
		} else if (((C >= RGF2P) && (C <= RGF1P)) || (C == 1)) {
			week[0] = 1;
			week[1] = 3;
			week[2] = 2;
			week[3] = 4;
			week[4] = 2;
			week[5] = 4;
			week[6] = 1;
			if (fasting == 1) {
				return 1;
			} else {
				return week[D_O_W - 1];
			}
		} else { // regular fasting and eats
			// D_O_W is 1 for Sunday, so 4 and 6 are Wednesday and Friday. Every other day reaching
			// this point returns 0.
			if (D_O_W == 4 || D_O_W == 6) { // wed, friday
				// Listed dates get the same codes as the final branch. Being listed only keeps
				// them out of the CH-V and R8-RG2M ranges, where the eat code is 4.
				int[] FishDays = {Day_Year_Number(year, 2, 15), V_S_8,
				Day_Year_Number(year, 9, 21), Day_Year_Number(year, 12, 4), 
				Day_Year_Number(year, 8, 28), Day_Year_Number(year, 7, 7), 
				Day_Year_Number(year, 7, 12),
				Day_Year_Number(year, 5, 21)};
				int IsFishDay = 0;
				for (int i = 0; i < FishDays.length; i++) {

					if (C == FishDays[i]) {
						IsFishDay = 1;
					}
				}
				if (IsFishDay == 1) {
					if (fasting == 1) {
						return 15;
					} else {
						return 1;
					}
				} else if ((C > CH) && (C < V) || (C > R8) && (C < RG2M)) {
					if (fasting == 1) {
						return 15;
					} else {
						return 4;
					}
				}
				else if (fasting == 1) {
					return 15;
				} else {
					return 1;
				}
			} else { // no fast
				return 0;
			}
		}
	}
}
