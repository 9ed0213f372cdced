/*
 * Shows the church feasts that fall in one month, each with its date, weekday, fast text and eat
 * text, and opens a detail screen when a row is tapped. onCreate reads the month from the
 * launching intent and the feast tables from resources. createHoliList then builds the rows.
 * Movable feasts are placed by day offsets from the Easter date that EasterCalc computes, and
 * fixed feasts by day and month. Fasting.Post supplies indexes into the fast and eat texts.
 * SpecialAdapter colours each row from its red flag, and a horizontal fling restarts the screen on
 * the next or previous month.
 */
package com.elleria.church;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * This class lists all church holiday in some month
 * User can swipe between months with gestures
 * Based on SpecialAdapter also shows color and fasting status for each holiday
 */
public class Holiday extends Activity {

	/**
	 * Month and year being shown. onCreate replaces it with the calendar passed as the "Date"
	 * extra, and a fling moves it by one month before passing it on.
	 */
	private Calendar mainCal = new GregorianCalendar();
	/**
	 * Easter date of the shown year, set by EasterCalc. createHoliList uses it as a cursor: each
	 * step shifts it to a feast and then shifts it back.
	 */
	private Calendar Easter = new GregorianCalendar();
	/**
	 * Index into ChurchMain.cs_bkg and cs_txt, read from preferences in onCreate.
	 */
	private int ColorScheme;
	private Context mContext;
	/**
	 * hDays are day offsets from Easter, matched by position with hText, hLink and hRed. pDay and
	 * pMonth give fixed feasts with a zero-based month, matched with pText, pLink and pRed. A red
	 * value of 1 paints the row red.
	 */
	int[] hDays, hRed, pDay, pRed, pMonth;
	TextView hDate, hHoli, hHeader;
	LinearLayout m;
	ListView hList;
	private GestureDetector mGestureDetector;
	String[] hText, monthes, week, hLink, pLink, pText, fasts, eats;
	private SimpleAdapter HoliList;
	/**
	 * Dialog id served by onCreateDialog, which shows sb as its message.
	 */
	private final int IDD_OK = 101;
	String sb;

	private List<Map<String, ?>> createHoliList() {
		// prepare the list of all records
		List<Map<String, ?>> holi = new ArrayList<Map<String, ?>>();
		// EasterCalc must run first because it resets Easter. Its day and one-based month are then
		// kept as eDate and eMonth for every Fasting.Post call.
		EasterCalc();
		int eDate = Easter.get(Calendar.DAY_OF_MONTH);
		int eMonth = Easter.get(Calendar.MONTH) + 1;
		for (int i = 0; i < hDays.length; i++) {
			// Moves Easter onto the feast. Only the month is compared with the shown one.
			Easter.add(Calendar.DAY_OF_MONTH, hDays[i]);
			if (Easter.get(Calendar.MONTH) == mainCal.get(Calendar.MONTH)) {
				Map<String, Object> item = new HashMap<String, Object>();
				int jul = ChurchMain.JulianDisp(Easter);
				// The jul shift is undone right after formatting, so the weekday and fasting
				// lookups use the feast date itself.
				Easter.add(Calendar.DAY_OF_MONTH, -jul);
				String sDate = ChurchMain.FormatDate(Easter);
				Easter.add(Calendar.DAY_OF_MONTH, jul);
				item.put("date", sDate
						+ " " + week[DayOfWeek(Easter, jul)]);
				item.put("holi", hText[i]);
				item.put("link", hLink[i]);
				// The same date is looked up twice: with 1 Fasting.Post picks a fast text, and
				// with 0 an eat text.
				item.put("fast",
						fasts[Fasting.Post(
						    Easter.get(Calendar.DAY_OF_MONTH),
						    Easter.get(Calendar.MONTH) + 1,
						    Easter.get(Calendar.YEAR), eDate, eMonth, 1)]);
				item.put("eat",
						eats[Fasting.Post(
						    Easter.get(Calendar.DAY_OF_MONTH),
						    Easter.get(Calendar.MONTH) + 1,
						    Easter.get(Calendar.YEAR), eDate, eMonth, 0)]);
				item.put("red", Integer.toString(hRed[i]));
				holi.add(item);
			}
			// Undoes the shift so the next offset again starts from Easter. For example, offset 49
			// with Easter on 5 May lands on 23 June and then returns to 5 May.
			Easter.add(Calendar.DAY_OF_MONTH, 0 - hDays[i]);
		}
		Calendar currCal2 = new GregorianCalendar();
		// The first pass takes its display shift in the year shown, as the later ones do.
		currCal2.set(Calendar.YEAR, mainCal.get(Calendar.YEAR));
		for (int i = 0; i < pDay.length; i++) {
			currCal2.set(Calendar.MONTH, pMonth[i]);
			currCal2.set(Calendar.DAY_OF_MONTH, pDay[i]);
			int jul = ChurchMain.JulianDisp(currCal2);
			// The 13-day step back is taken in 2011, a common year, so crossing the end of
			// February gives the same day whatever year is shown. The shown year is set
			// afterwards, one less where the step went back into 2010.
			currCal2.set(Calendar.YEAR, 2011);
			currCal2.add(Calendar.DAY_OF_MONTH, -13);
			currCal2.set(Calendar.YEAR, mainCal.get(Calendar.YEAR) + currCal2.get(Calendar.YEAR) - 2011);
			currCal2.add(Calendar.DAY_OF_MONTH, jul);
			// A row is added only when the shifted date lies in the shown month.
			if (currCal2.get(Calendar.MONTH) == mainCal.get(Calendar.MONTH)) {
				Map<String, Object> item = new HashMap<String, Object>();
				currCal2.add(Calendar.DAY_OF_MONTH, -jul);
				String sDate = ChurchMain.FormatDate(currCal2);
				currCal2.add(Calendar.DAY_OF_MONTH, jul);
				item.put("date", sDate
						+ " " + week[DayOfWeek(currCal2, jul)]);
				item.put("holi", pText[i]);
				item.put("link", pLink[i]);
				item.put("fast",
						fasts[Fasting.Post(
						    currCal2.get(Calendar.DAY_OF_MONTH),
						    currCal2.get(Calendar.MONTH) + 1,
						    currCal2.get(Calendar.YEAR), eDate, eMonth, 1)]);
				item.put("eat",
						eats[Fasting.Post(
						    currCal2.get(Calendar.DAY_OF_MONTH),
						    currCal2.get(Calendar.MONTH) + 1,
						    currCal2.get(Calendar.YEAR), eDate, eMonth, 0)]);
				item.put("red", Integer.toString(pRed[i]));
				holi.add(item);
			}
		}
		// Rows are ordered by comparing their date strings as text. The order therefore follows
		// the format ChurchMain.FormatDate produces, and the weekday name appended after it can
		// break ties.
		Collections.sort(holi, new Comparator<Map<String, ?>>() {
			public int compare(
					Map<String, ?> o1,
					Map<String, ?> o2) {
				return (((String) o1.get("date"))
						.compareTo((String) o2.get("date")));
			}
		});

		return holi;
	}

	/**
	 * Returns 0 for Sunday through 6 for Saturday, which is the index used into week.
	 */
	public int DayOfWeek(Calendar currCal, int jul) {
		int y, m, d, a;
		m = currCal.get(Calendar.MONTH) + 1;
		d = currCal.get(Calendar.DAY_OF_MONTH);
		y = currCal.get(Calendar.YEAR);
		// a is 1 for January and February, which are counted as months 11 and 12 of the previous
		// year so that the leap day falls at the end of the counted year. March becomes month 1.
		a = (14 - m) / 12;
		y -= a;
		// Adding 7000, a multiple of 7, leaves the remainder unchanged. Example, 1 March 2024:
		// 1+2024+506-20+5+2+7000 = 9518, and 9518 % 7 = 5, which is Friday.
		return (d + y + y / 4 - y / 100 + y / 400
				+ (a * 12 + m - 2) * 31 / 12 + 7000) % 7;
		// 0-Sunday,1-Monday,...,6-Saturday
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which follows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
		        WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.holiday);
		m = (LinearLayout) findViewById(R.id.form_holiday);
		Bundle extras = getIntent().getExtras();
		hHeader = (TextView) findViewById(R.id.hHeader);

		hList = (ListView) findViewById(R.id.hList);
		// The caller must pass a Calendar under "Date". Only its month and year are used.
		mainCal = (Calendar) extras.getSerializable("Date");
		hText = getResources().getStringArray(R.array.hText);
		hDays = getResources().getIntArray(R.array.hDays);
		hRed = getResources().getIntArray(R.array.hRed);
		monthes = getResources().getStringArray(R.array.month);
		week = getResources().getStringArray(R.array.week);
		hLink = getResources().getStringArray(R.array.hLink);
		eats = getResources().getStringArray(R.array.eat);
		fasts = getResources().getStringArray(R.array.fast);
		pLink = getResources().getStringArray(R.array.pLink);
		pText = getResources().getStringArray(R.array.pText);
		pDay = getResources().getIntArray(R.array.pDay);
		pRed = getResources().getIntArray(R.array.pRed);
		pMonth = getResources().getIntArray(R.array.pMonth);
		hHeader.setText(monthes[mainCal.get(Calendar.MONTH)] + " "
				+ mainCal.get(Calendar.YEAR));
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The scheme is stored as a string. A value that does not parse falls back to scheme 0.
		String colorSchm = settings.getString("ColorScheme", "0");
		try {
			ColorScheme = Integer.parseInt(colorSchm);
		} catch (NumberFormatException nfe) {
			ColorScheme = 0;
		}
		m.setBackgroundColor(getResources().getColor(ChurchMain.cs_bkg[ColorScheme]));
		hList.setBackgroundColor(getResources().getColor(ChurchMain.cs_bkg[ColorScheme]));
		// The cache colour hint matches the background, so rows keep the same backdrop while
		// scrolling.
		hList.setCacheColorHint(getResources().getColor(ChurchMain.cs_bkg[ColorScheme]));
		hHeader.setTextColor(getResources().getColor(
				ChurchMain.cs_txt[ColorScheme]));
		// add the divider
		ColorDrawable divider = new ColorDrawable(0xFF808080);
		hList.setDivider(divider);
		hList.setDividerHeight(1);

		// create the adapter
		// and add the date to it with a scheme
		HoliList = new SpecialAdapter(this,
				createHoliList(),
				R.layout.h,
				new String[] {
					"date", "holi", "fast", "eat", "red"
				},
				new int[] {
					R.id.hDate, R.id.hHoli, R.id.hFast, R.id.hEat,
					R.id.hRed
				});

		mContext = this;
		hList.setAdapter(HoliList);

		// Tapping a row passes its date, title, link, fast and eat strings to ShowHoli.
		hList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(
					AdapterView<?> av, View v, int position, long id) {

				Map<String, Object> obj = (Map<String, Object>) av
				                                                  .getItemAtPosition(position);
				String sText = (String) obj.get("link");
				String sDate = (String) obj.get("date");
				String sHoli = (String) obj.get("holi");
				String sFast = (String) obj.get("fast");
				String sEat = (String) obj.get("eat");
				Intent myIntent = new Intent();
				myIntent.setClass(av.getContext(), ShowHoli.class);
				myIntent.putExtra("com.elleria.church.Date", sDate);
				myIntent.putExtra("com.elleria.church.Head", sHoli);
				myIntent.putExtra("com.elleria.church.Text", sText);
				myIntent.putExtra("com.elleria.church.Fast", sFast);
				myIntent.putExtra("com.elleria.church.Eat", sEat);
				// no advanced mode here
				myIntent.putExtra("com.elleria.church.Adv", "0");
				startActivity(myIntent);
			}
		});

		mGestureDetector = new GestureDetector(this,
				new LearnGestureListener());
		// Touches on the list go to the same gesture detector, so swipes also work over the rows.
		// The detector's return value decides whether the list still handles the touch.
		hList.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});

	}

	/**
	 * Adds colouring to the plain SimpleAdapter row. Each row's red flag and eat text are read
	 * back from its own views after super.getView has filled them.
	 */
	public class SpecialAdapter extends SimpleAdapter {
		Activity gContext;
		private int[] colors = {
		    0x30FF0000, 0x300000FF
		};

		public SpecialAdapter(Context context,
				List<Map<String, ?>> items,
				int resource, String[] from, int[] to) {
			super(context, items, resource, from, to);
			gContext = (Activity) context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = super.getView(position, convertView, parent);

			if (row == null) {
				LayoutInflater inflater = gContext.getLayoutInflater();
				row = inflater.inflate(R.layout.h, null);
			}
			// w stays 0 when the red text is not a number, which gives the default colours.
			int w = 0, w2;
			TextView v = (TextView) row.findViewById(R.id.hRed);
			try {
				w = Integer.parseInt((v.getText().toString()));
			} catch (NumberFormatException nfe) {
				; // do nothing here
			}
			v = (TextView) row.findViewById(R.id.hEat);
			// w2 is 0 when the eat text equals eats[0], the text for eat code 0. In that case the
			// fast line is hidden in either colour branch.
			if (v.getText().toString().equals(eats[0])) {
				w2 = 0;
			} else {
				w2 = 1;
			}

			switch (w) {

			case 1: // red

				((TextView) row.findViewById(R.id.hDate)).setTextColor(Color.RED);
				((TextView) row.findViewById(R.id.hHoli)).setTextColor(Color.RED);
				v = (TextView) row.findViewById(R.id.hFast);
				v.setTextColor(Color.RED);
				if (w2 == 0) {
					v.setVisibility(View.GONE);
				} else {
					v.setVisibility(View.VISIBLE);
				}
				((TextView) row.findViewById(R.id.hEat))
						.setTextColor(Color.RED);
				break;

			case 0: // black (default)

			default:

				((TextView) row.findViewById(R.id.hDate))
						.setTextColor(getResources().getColor(ChurchMain.cs_txt[ColorScheme]));
				((TextView) row.findViewById(R.id.hHoli))
						.setTextColor(getResources().getColor(ChurchMain.cs_txt[ColorScheme]));
				v = (TextView) row.findViewById(R.id.hFast);
				v.setTextColor(getResources().getColor(ChurchMain.cs_txt[ColorScheme]));
				if (w2 == 0) {
					v.setVisibility(View.GONE);
				} else {
					v.setVisibility(View.VISIBLE);
				}

				((TextView) row.findViewById(R.id.hEat))
						.setTextColor(getResources().getColor(ChurchMain.cs_txt[ColorScheme]));
				break;

			}

			return row;
		}
	}

	/**
	 * Builds only the IDD_OK dialog; any other id returns null. The dialog cannot be cancelled, so
	 * its OK button, which dismisses it, is the way to close it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog ad = null;
		switch (id) {
		case IDD_OK:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(sb);
			builder.setNeutralButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int id) {
						}
					});
			builder.setCancelable(false);
			ad = builder.create();
			break;
		}
		return ad;
	}

	@Override
	public void onDestroy() {
		// Drops the resource arrays and the adapter once the screen is destroyed.
		super.onDestroy();
		hText = null;
		monthes = null;
		week = null;
		hLink = null;
		pText = null;
		pLink = null;
		pDay = null;
		pMonth = null;
		hDays = null;
		pRed = null;
		hRed = null;
		HoliList = null;
	}

	/**
	 * Touches outside the list also reach the gesture detector.
	 */
	public boolean onTouchEvent(final MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Turns horizontal flings into month changes. Distance is measured in pixels and speed in
	 * pixels per second.
	 */
	class LearnGestureListener extends SimpleOnGestureListener {
		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		@Override
		public boolean onFling(
				MotionEvent e1,
				MotionEvent e2, float velocityX, float velocityY) {
			// A right-to-left fling longer than 120 px and faster than 200 px/s shows the next
			// month. Calendar.add clamps the day, so 31 January becomes the end of February; only
			// month and year matter here.
			if ((e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE)
					&& (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)) {
				// move to next month
				Bundle b = new Bundle();
				mainCal.add(Calendar.MONTH, 1);
				b.putSerializable("Date", mainCal);
				Intent ii = new Intent();
				ii.setClass(mContext, Holiday.class);
				ii.putExtras(b);
				startActivity(ii);
				// Finishing this screen makes the new month replace it rather than stack on top of
				// it.
				Holiday.this.finish();

			} else {
				if ((e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE)
						&& (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)) {
					// move to previous month
					Bundle b = new Bundle();
					mainCal.add(Calendar.MONTH, -1);
					b.putSerializable("Date", mainCal);
					Intent ii = new Intent();
					ii.setClass(mContext, Holiday.class);
					ii.putExtras(b);
					startActivity(ii);
					Holiday.this.finish();
				}
			}
			return false;
		}
	}

	/**
	 * Computes Easter in the Julian calendar from the year's remainders by 19, 4 and 7. Example,
	 * 2024: a=10, b=0, c=1, d=205%30=25, e=160%7=6.
	 */
	void EasterCalc() {
		int year = mainCal.get(Calendar.YEAR);
		int a = year % 19;
		int b = year % 4;
		int c = year % 7;
		int d = (19 * a + 15) % 30;
		int e = (2 * b + 4 * c + 6 * d + 6) % 7;
		// d+e counts days after 22 March. Above 9 the date falls in April on day d+e-9; for 2024
		// that is 31-9, giving 22 April.
		if (d + e > 9) {
			Easter.set(year, GregorianCalendar.APRIL, d + e - 9);
		} else {
			Easter.set(year, GregorianCalendar.MARCH, d + e + 22);
		}
		// Adding 13 days gives the Gregorian date that Fasting.Post expects, so 22 April 2024
		// becomes 5 May.
		Easter.add(Calendar.DAY_OF_MONTH, 13);
	}

};
