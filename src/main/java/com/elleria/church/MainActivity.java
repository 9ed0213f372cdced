/*
 * Launcher screen that reads the "Start" preference and either opens ChurchMain or, when the value
 * is 1, looks for a feast on today's month and day and opens ShowHoli with its title, text,
 * formatted date and fast and food strings. Movable feasts are day offsets from the date
 * EasterCalc leaves in the Easter field. Fixed feasts come from month and day resource arrays
 * shifted by the JulianDisp_ amount. FormatDate builds the date string and stores the parsed
 * DateType setting in the static field. Every path ends in finish, so this activity does not stay
 * open.
 */
package com.elleria.church;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MainActivity extends Activity {
/** Checking for holidays.
 *  Depending on user settings this activity opens the main application form
 *  or shows the holiday form for today.
 */
	
	private Calendar Easter = new GregorianCalendar();
	/**
	 * Today's date, read once when the activity is created; feasts are matched against its month
	 * and day only, never its year.
	 */
	private Calendar curCal = Calendar.getInstance();
	/**
	 * Scratch calendar for fixed feasts; its year starts as the current one, and each loop pass
	 * resets month and day before use.
	 */
	private Calendar tcal = Calendar.getInstance(); 
	/**
	 * Day and 1-based month of this year's shifted Easter, passed to Fasting.Post as the reference
	 * date for every feast.
	 */
	private int eday, emonth;

	/**
	 * hText and hLink run parallel to hDays: entry i holds the title and text of the feast lying
	 * hDays[i] days from Easter.
	 */
	private String[] hText;
	private String[] hLink;
	private int[] hDays;
	private String[] eats;
	private String[] fasts; 
	/**
	 * pText, pLink, pDay and pMonth are parallel arrays of fixed feasts; pMonth is written
	 * straight into Calendar.MONTH, so its values are taken as zero-based.
	 */
	private String[] pLink;
	private String[] pText;
	private int[] pDay;
	private int[] pMonth;
	private Date curDate = new Date();
    /**
     * Public and static, rewritten by each FormatDate call.
     */
    public static int DateType;
    private DateFormat df = DateFormat.getDateInstance();

	/**
	 * Computes Easter in the Julian calendar by the Meeus formula, then stores it 13 days later in
	 * the Easter field. For 2011: a=16, b=3, c=2, k=19, d=1, and k+d=20 is over 9, so April 11,
	 * which becomes April 24.
	 */
	void EasterCalc(int y) {
	    int a = y % 19;
		int b = y % 4;
		int c = y % 7;
		int k = (a * 19 + 15) % 30;
		int d = (b * 2 + c * 4 + k * 6 + 6) % 7;

		int month, day;
		if (k + d > 9) {
			day = k + d - 9;
			month = 4;
		} else {
			day = k + d + 22;
			month = 3;
		}
		// Calendar months are zero-based, hence month - 1.
		Easter.set(y, month - 1, day);
		Easter.add(Calendar.DATE, 13);
	}
	
	
    /**
     * Formats a date by the DateType setting: 0 shows it shifted by JulianDisp, 1 shows it as
     * given, and any other value shows both, with the unshifted date in brackets. A setting that
     * is not a number counts as 0. It works on a copy, so the caller's Calendar stays as given.
     */
    public String FormatDate(Calendar date) {
    	date = (Calendar) date.clone();
    	int add = ChurchMain.JulianDisp(date);
    	
    	// 29 Feb base_13
    	if (ChurchMain.Leap(date.get(Calendar.YEAR)) && (date.get(Calendar.MONTH) == Calendar.FEBRUARY) 
    			&& (date.get(Calendar.DATE) >= 29 - add)) {
    		// This step is not undone; it moves only the copy.
    		date.add(Calendar.DATE, -1);
    		// Stepping the copy back one day and raising add by one cancel out for case 0, which
    		// shows the same shifted date; only the unshifted date shown by case 1 and the default
    		// case ends one day earlier.
    		add++;
    	}
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);  
     	String s = sp.getString("DateType", "0");
    	int h;
    	try {
    		h = Integer.parseInt(s);
    	} catch (NumberFormatException d) {
    		h = 0;
    	}
    	DateType = h;
    	switch (DateType) {
	    	case 0:
	    		date.add(Calendar.DATE, add);
	    		s = ChurchMain.MakeDate(date);
	    		date.add(Calendar.DATE, -add);
	    		break;
	    	case 1:
	    		s = ChurchMain.MakeDate(date);
	    		break;
			default:
				String s2 = " (" + ChurchMain.MakeDate(date) + ")";
				date.add(Calendar.DATE, add);
				s = ChurchMain.MakeDate(date) + s2;
				date.add(Calendar.DATE, -add);
				break;
    	}
		return s;
    	
    }
	
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Hide title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.m);

		// Start the service
		startService(new Intent(this, ChurchService.class));

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());  
    	String s = sp.getString("Start", "0");
    	// A missing or non-numeric Start value counts as 0 and opens the main form.
    	int h = 0;
    	try {
    		h = Integer.parseInt(s);
    	} catch (NumberFormatException d) {
    		h = 0;
    	}
    	
    	// Open the main application form.
    	if (h == 0) {
        	Intent myIntent = new Intent();
        	myIntent.setClass(this, ChurchMain.class);
        	startActivity(myIntent);
    	}
    	
    	// Start values other than 0 and 1 open nothing and go straight to the finish at the end.
    	if (h == 1) {
    		// Call activity ShowHoli to show all information about today's holiday if any
    		Resources resources = getResources();
    		hText = resources.getStringArray(R.array.hText);
    		hDays = resources.getIntArray(R.array.hDays);
    		hLink = resources.getStringArray(R.array.hLink);
    		eats = resources.getStringArray(R.array.eat);
    		fasts = resources.getStringArray(R.array.fast);
    		pLink = resources.getStringArray(R.array.pLink);
    		pText = resources.getStringArray(R.array.pText);
    		pDay = resources.getIntArray(R.array.pDay);
    		pMonth = resources.getIntArray(R.array.pMonth);
    			
    		// EasterCalc must run first: eday, emonth and the loop below all read the Easter field
    		// it sets.
    		EasterCalc(curCal.get(Calendar.YEAR));   		
    		eday = Easter.get(Calendar.DAY_OF_MONTH);
        	emonth = Easter.get(Calendar.MONTH) + 1;
    		for(int i=0; i < hDays.length; i++) {
    			// Easter is moved by the offset and moved back at the end of the pass, so each
    			// hDays entry counts from Easter itself, not from the previous feast.
    			Easter.add(Calendar.DATE, hDays[i]);
    			    			
    			if  ((Easter.get(Calendar.MONTH)	== curCal.get(Calendar.MONTH))
    					&& (Easter.get(Calendar.DAY_OF_MONTH) == curCal.get(Calendar.DAY_OF_MONTH))) {
    			   	Intent myIntent = new Intent();
		        	myIntent.setClass(this, ShowHoli.class);
		        	
					// curCal is shifted back by JulianDisp for formatting and forward again, so it
					// still holds today while the extras are built.
					int add = ChurchMain.JulianDisp(curCal);
					curCal.add(Calendar.DATE, -add);
					String c = FormatDate(curCal);
					curCal.add(Calendar.DATE, add);

		        	myIntent.putExtra("com.elleria.church.Date", c);
		        	myIntent.putExtra("com.elleria.church.Head", hText[i]);
		        	myIntent.putExtra("com.elleria.church.Text", hLink[i]);
		        	// Fasting.Post returns an index into fasts or eats; its last argument is 1 for
		        	// the fast array and 0 for the food array.
		        	myIntent.putExtra("com.elleria.church.Fast", fasts[Fasting.Post(Easter.get(Calendar.DAY_OF_MONTH), Easter.get(Calendar.MONTH)+1, Easter.get(Calendar.YEAR), eday, emonth, 1)]);
		        	myIntent.putExtra("com.elleria.church.Eat", eats[Fasting.Post(Easter.get(Calendar.DAY_OF_MONTH), Easter.get(Calendar.MONTH)+1, Easter.get(Calendar.YEAR), eday, emonth, 0)]);
		        	myIntent.putExtra("com.elleria.church.Adv", "1");
		        	startActivity(myIntent);
		        	// finish closes this launcher, and the return then skips the remaining feasts
		        	// and the final finish.
		        	finish();
		        	// Only the first feast of the day is shown.
		        	return;
    			}
		        Easter.add(Calendar.DATE, -hDays[i]);
    		}
    			
    		for(int i=0; i < pDay.length; i++) {
    			tcal.set(Calendar.MONTH, pMonth[i]);
    			tcal.set(Calendar.DAY_OF_MONTH, pDay[i]);
    			int add = ChurchMain.JulianDisp_(tcal);
    			// The 13-day step back is done in 2011, a common year, so it never crosses a 29
    			// February; the current year is put back afterwards.
    			tcal.set(Calendar.YEAR, 2011);
    			tcal.add(Calendar.DATE, -13);
    			tcal.set(Calendar.YEAR, curCal.get(Calendar.YEAR));
    			// In a leap-year February on or after day 29 - add, add is lowered by one before
    			// the date is shifted forward.
    			if (ChurchMain.Leap(tcal.get(Calendar.YEAR)) && (tcal.get(Calendar.MONTH) == Calendar.FEBRUARY) 
    	    			&& (tcal.get(Calendar.DATE) >= 29 - add)) {
    	    			add--;
    	    		}
    			tcal.add(Calendar.DATE, add);
    			if  ((tcal.get(Calendar.MONTH)	== curCal.get(Calendar.MONTH))
    					&& (tcal.get(Calendar.DAY_OF_MONTH) == curCal.get(Calendar.DAY_OF_MONTH))) {
    			   	Intent myIntent = new Intent();
		        	myIntent.setClass(this, ShowHoli.class);
		        	
					add = ChurchMain.JulianDisp(curCal);
					curCal.add(Calendar.DATE, -add);
					String c = FormatDate(curCal);
					curCal.add(Calendar.DATE, add);

					myIntent.putExtra("com.elleria.church.Date", c);
		        	myIntent.putExtra("com.elleria.church.Head", pText[i]);
		        	myIntent.putExtra("com.elleria.church.Text", pLink[i]);
		        	myIntent.putExtra("com.elleria.church.Fast", fasts[Fasting.Post(tcal.get(Calendar.DAY_OF_MONTH), tcal.get(Calendar.MONTH)+1, tcal.get(Calendar.YEAR), eday, emonth, 1)]);
		        	myIntent.putExtra("com.elleria.church.Eat", eats[Fasting.Post(tcal.get(Calendar.DAY_OF_MONTH), tcal.get(Calendar.MONTH)+1, tcal.get(Calendar.YEAR), eday, emonth, 0)]);
		        	myIntent.putExtra("com.elleria.church.Adv", "1");
		        	startActivity(myIntent);
		        	finish();
		        	// Only the first feast of the day is shown.
		        	return;
    			}
    		}
    	}
    	
    	// Close the application.
    	finish();
    	
    }
}
