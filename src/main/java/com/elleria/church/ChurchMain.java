/*
 * Computes a Julian-calendar Easter date for the year picked on a wheel, then formats it with a
 * day shift that depends on the date range. updateData turns a year into mainCal and the result
 * text, and enables the month buttons by year. FormatDate reads the static DateType, which
 * onResume loads from preferences, together with the color scheme, before redrawing. A month
 * button sets mainCal to the first of that month and passes it to Holiday in a Bundle. The options
 * menu opens settings, donation, a market search and an about dialog, and Back opens ExitHelp
 * before finishing.
 */
package com.elleria.church;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elleria.church.widget.adapters.NumericWheelAdapter;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ChurchMain extends Activity implements View.OnClickListener {
	
	/**
	 * res shows the formatted date; both it and east take the text color of the current scheme in
	 * onResume.
	 */
	TextView res,east;
	/**
	 * Holds the last computed date; updateData overwrites its year, month and day, and onClick
	 * changes only the month and day before sending it.
	 */
	Calendar mainCal;  

    private static final int NOTIFY_ID = 101;

	  // Menu Command Definitions

	  public static final int IDM_SET		    = 101;
	  public static final int IDM_EXIT		    = 102;
	  public static final int IDM_ABOUT         = 103;
	  public static final int IDM_DONATE        = 104;
	  public static final int IDM_SAME          = 105;
	  
	  public static final int IDD_ABOUT         = 201;
	  
	  /**
	   * Parallel color tables indexed by ColorScheme, so the stored scheme must be 0, 1 or 2.
	   */
	  public static final int[] cs_bkg = new int[] {R.color.bkg0,R.color.bkg1,R.color.bkg2};
	  public static final int[] cs_txt = new int[] {R.color.txt0,R.color.txt1,R.color.txt2};
	  
	/**
	 * Year shown at wheel index 0; wheel index plus firstYear gives the year, so index 1991 means
	 * 2024.
	 */
	private final int firstYear = 33;
	/**
	 * Static so the static FormatDate can read it; 0 gives the shifted date only, 1 the unshifted
	 * date only, and any other value both as "shifted (unshifted)".
	 */
	public static int DateType;
	/**
	 * Year last sent to updateData, kept so onResume can redraw it after preferences change.
	 */
	private int CurYear;
	private int ColorScheme;

	private Button B1Button;
	private Button B2Button;
	private Button B3Button;
	private Button B4Button;
	private Button B5Button;
	private Button B6Button;
	private Button B7Button;
	private Button B8Button;
	private Button B9Button;
	private Button B10Button;
	private Button B11Button;
	private Button B12Button;
	/**
	 * Root layout whose background follows the color scheme.
	 */
	LinearLayout formMain;
	
	public ChurchMain() {
		super();
		mainCal = new GregorianCalendar();  
	}
	/**
	 * Returns a day count that grows in steps with the date: 0 before 15 Oct 1582, 10 until 12 Mar
	 * 1700, then one more at each listed March date through 22 Mar 3000, and 21 after that. These
	 * are the day gaps between the Julian and Gregorian calendars, which FormatDate adds to a
	 * date.
	 */
	public static int JulianDisp_(Calendar cal){
		
		// The reference calendar starts at the current moment, so its time of day carries into
		// each comparison; only the date fields are reset between checks.
		Calendar cp=new GregorianCalendar();
		
		cp.set(Calendar.DAY_OF_MONTH,15);
		cp.set(Calendar.MONTH,Calendar.OCTOBER);
		cp.set(Calendar.YEAR,1582);
		// Calendar.compareTo returns -1 when cal is earlier, so the first threshold later than cal
		// decides the result; the thresholds must stay in ascending order.
		if(cal.compareTo(cp)==-1)return(0);
		cp.set(Calendar.DAY_OF_MONTH,12);
		cp.set(Calendar.MONTH,Calendar.MARCH);
		cp.set(Calendar.YEAR,1700);
		if(cal.compareTo(cp)==-1)return(10);
		cp.set(Calendar.DAY_OF_MONTH,13);
		cp.set(Calendar.MONTH,Calendar.MARCH);
		cp.set(Calendar.YEAR,1800);
		if(cal.compareTo(cp)==-1)return(11);
		cp.set(Calendar.DAY_OF_MONTH,14);
		cp.set(Calendar.MONTH,Calendar.MARCH);
		cp.set(Calendar.YEAR,1900);
		if(cal.compareTo(cp)==-1)return(12);
		cp.set(Calendar.DAY_OF_MONTH,15);
		cp.set(Calendar.MONTH,Calendar.MARCH);
		cp.set(Calendar.YEAR,2100);
		if(cal.compareTo(cp)==-1)return(13);
		cp.set(Calendar.DAY_OF_MONTH,16);
		cp.set(Calendar.MONTH,Calendar.MARCH);
		cp.set(Calendar.YEAR,2200);
		if(cal.compareTo(cp)==-1)return(14);
		cp.set(Calendar.DAY_OF_MONTH,17);
		cp.set(Calendar.MONTH,Calendar.MARCH);
		cp.set(Calendar.YEAR,2300);
		if(cal.compareTo(cp)==-1)return(15);
		cp.set(Calendar.DAY_OF_MONTH,18);
		cp.set(Calendar.MONTH,Calendar.MARCH);
		cp.set(Calendar.YEAR,2500);
		if(cal.compareTo(cp)==-1)return(16);
		cp.set(Calendar.DAY_OF_MONTH,19);
		cp.set(Calendar.MONTH,Calendar.MARCH);
		cp.set(Calendar.YEAR,2600);
		if(cal.compareTo(cp)==-1)return(17);
		cp.set(Calendar.DAY_OF_MONTH,20);
		cp.set(Calendar.MONTH,Calendar.MARCH);
		cp.set(Calendar.YEAR,2700);
		if(cal.compareTo(cp)==-1)return(18);
		cp.set(Calendar.DAY_OF_MONTH,21);
		cp.set(Calendar.MONTH,Calendar.MARCH);
		cp.set(Calendar.YEAR,2900);
		if(cal.compareTo(cp)==-1)return(19);
		cp.set(Calendar.DAY_OF_MONTH,22);
		cp.set(Calendar.MONTH,Calendar.MARCH);
		cp.set(Calendar.YEAR,3000);
		if(cal.compareTo(cp)==-1)return(20);
		return(21);
	}
	
	/**
	 * Treats every year divisible by 4 as a leap year, which is the Julian rule.
	 */
	public static boolean Leap(int year){
		return(year%4==0);
	}
	/**
	 * Applies Gauss's formula for Easter in the Julian calendar. For 2024: n=10, b=0, c=1,
	 * m=(190+15)%30=25, t=(150+0+4+6)%7=6, and m+t=31>9 gives April 22. With DateType 0,
	 * FormatDate shifts that by 13 days to 05.05.2024.
	 */
	void updateData(int year) {
	
		int t,m,n,b,c;
		 n=year%19;
		 b=year%4;
		 c=year%7;
		 m=(19*n+15)%30;
		 t=(6*m+2*b+4*c+6)%7;
		 // Above 9 the date falls in April on day m+t-9; otherwise it is March 22 plus m+t, which
		 // is at most March 31.
		 if(m+t>9)
			 mainCal.set(year,Calendar.APRIL,m+t-9);
		 else 
			 mainCal.set(year,Calendar.MARCH,m+t+22);
		 
		 // Needs res and all twelve buttons to be bound, so it must not run before onCreate has
		 // looked them up.
		 res.setText(FormatDate(mainCal));
		 // Three ranges cover every year: after 1700 all months are enabled, in 1700 only April
		 // through December, and before 1700 none.
		 if(year>1700){
			 B1Button.setEnabled(true);
			 B2Button.setEnabled(true);
			 B3Button.setEnabled(true);
			 B4Button.setEnabled(true);
			 B5Button.setEnabled(true);
			 B6Button.setEnabled(true);
			 B7Button.setEnabled(true);
			 B8Button.setEnabled(true);
			 B9Button.setEnabled(true);
			 B10Button.setEnabled(true);
			 B11Button.setEnabled(true);
			 B12Button.setEnabled(true);
		 }
		 if(year==1700){
			 B1Button.setEnabled(false);
			 B2Button.setEnabled(false);
			 B3Button.setEnabled(false);
			 B4Button.setEnabled(true);
			 B5Button.setEnabled(true);
			 B6Button.setEnabled(true);
			 B7Button.setEnabled(true);
			 B8Button.setEnabled(true);
			 B9Button.setEnabled(true);
			 B10Button.setEnabled(true);
			 B11Button.setEnabled(true);
			 B12Button.setEnabled(true);
		 }
		 if(year<1700){
			 B1Button.setEnabled(false);
			 B2Button.setEnabled(false);
			 B3Button.setEnabled(false);
			 B4Button.setEnabled(false);
			 B5Button.setEnabled(false);
			 B6Button.setEnabled(false);
			 B7Button.setEnabled(false);
			 B8Button.setEnabled(false);
			 B9Button.setEnabled(false);
			 B10Button.setEnabled(false);
			 B11Button.setEnabled(false);
			 B12Button.setEnabled(false);
		 }
    }
	/**
	 * Builds a day.month.year string with day and month padded to two digits and the year
	 * unpadded, so 5 May 33 becomes "05.05.33".
	 */
	public static String MakeDate(Calendar cal){
		String s;
		int d=cal.get(Calendar.DAY_OF_MONTH);
		int m=cal.get(Calendar.MONTH)+1;
		int y=cal.get(Calendar.YEAR);
		if(d<10)s="0"+Integer.toString(d)+".";
		else s=Integer.toString(d)+".";
		if(m<10)s=s+"0"+Integer.toString(m)+".";
		else s=s+Integer.toString(m)+".";
		s=s+Integer.toString(y);
		return(s);
	}
	public static int JulianDisp(Calendar cal){
		
		return(JulianDisp_(cal));
		 
	}
	
	/**
	 * Shifts cal by JulianDisp days, formats it and shifts it back, so the caller's calendar ends
	 * with the same date it came in with.
	 */
	public static String FormatDate(Calendar cal){
		
		int jul;
	  
	    String s2; 
	    jul=JulianDisp(cal);
	    switch(DateType){
	    case 0:
	    	  cal.add(Calendar.DAY_OF_MONTH,jul);
	    	  s2=  MakeDate(cal);
	    	  cal.add(Calendar.DAY_OF_MONTH,-jul);
	    	  return(s2);
	    case 1:
	    	  return(  MakeDate(cal));
	    	  
	    }
	    // Reached for DateType values other than 0 and 1; the unshifted date is formatted before
	    // cal is moved.
	    String st=" ("+MakeDate(cal)+")";
	   
	      cal.add(Calendar.DAY_OF_MONTH,jul);
	      st=MakeDate(cal)+st;
	      
	      cal.add(Calendar.DAY_OF_MONTH,-jul);
	      return(st);
	  
		
	}
	/**
	 * Year wheel adapter that enlarges the text and draws the item whose index equals currentValue
	 * in blue.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
        // Index of current item
        int currentItem;
        // Index of item to be highlighted
        int currentValue;
    
        /**
         * Constructor
         */
        public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
            super(context, minValue, maxValue);
            this.currentValue = current;
            setTextSize(24);
        }
        
        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if (currentItem == currentValue) {
                view.setTextColor(0xFF0000F0);
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }
        
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Records the index before the view is built, because configureTextView receives no
            // index of its own and compares this field with currentValue.
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }
	  /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        formMain=(LinearLayout)findViewById(R.id.form_main);
        
        // Used only to read today's year as the wheel's starting position.
        Calendar mainCal1 = Calendar.getInstance();
        
         res = (TextView) findViewById(R.id.Res);
         east = (TextView) findViewById(R.id.East);
        // Set up the year wheel
        // --------------------------------------------------------------------
        WheelView year = (WheelView) findViewById(R.id.year);
        
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            	// Wheel index plus firstYear gives the year; CurYear is stored so that onResume
            	// repeats the same year.
            	updateData(newValue+firstYear);
            	CurYear=newValue+firstYear;
            }
        };
		// The month array must hold at least twelve names, one per button, in January-to-December
		// order.
		String[] monthes=getResources().getStringArray(R.array.month);
		   
        B1Button=(Button)findViewById(R.id.B1);
		B1Button.setOnClickListener(this);
		B1Button.setText(monthes[0]);	
        B2Button=(Button)findViewById(R.id.B2);
		B2Button.setOnClickListener(this);
		B2Button.setText(monthes[1]);	
        B3Button=(Button)findViewById(R.id.B3);
		B3Button.setOnClickListener(this);
		B3Button.setText(monthes[2]);	
        B4Button=(Button)findViewById(R.id.B4);
		B4Button.setOnClickListener(this);
		B4Button.setText(monthes[3]);	
        B5Button=(Button)findViewById(R.id.B5);
		B5Button.setOnClickListener(this);
		B5Button.setText(monthes[4]);	
        B6Button=(Button)findViewById(R.id.B6);
		B6Button.setOnClickListener(this);
		B6Button.setText(monthes[5]);	
        B7Button=(Button)findViewById(R.id.B7);
		B7Button.setOnClickListener(this);
		B7Button.setText(monthes[6]);	
        B8Button=(Button)findViewById(R.id.B8);
		B8Button.setOnClickListener(this);
		B8Button.setText(monthes[7]);	
        B9Button=(Button)findViewById(R.id.B9);
		B9Button.setOnClickListener(this);
		B9Button.setText(monthes[8]);	
        B10Button=(Button)findViewById(R.id.B10);
		B10Button.setOnClickListener(this);
		B10Button.setText(monthes[9]);	
        B11Button=(Button)findViewById(R.id.B11);
		B11Button.setOnClickListener(this);
		B11Button.setText(monthes[10]);	
        B12Button=(Button)findViewById(R.id.B12);
		B12Button.setOnClickListener(this);
		B12Button.setText(monthes[11]);	
		
		
        CurYear=mainCal1.get(Calendar.YEAR);
        
        // The adapter spans firstYear to 3000, and its highlight value 0 marks wheel index 0.
        year.setViewAdapter(new DateNumericAdapter(this, firstYear, 3000, 0));
        year.setCurrentItem(CurYear-firstYear);
        
        // The listener is added only after the wheel is positioned and first drawn, so setting the
        // start item cannot reach it.
        updateData(CurYear);
        // add listeners
        year.addChangingListener(listener);
        
    }
    	/**
    	 * Only the month of mainCal changes here, from its first day, so that a day the month lacks
    	 * does not roll into the next one. Year stays from the last updateData, and onResume
    	 * recomputes mainCal on return.
    	 */
    	public void onClick(View v){
    		Bundle bn = new Bundle();
    		mainCal.set(Calendar.DAY_OF_MONTH, 1);
    		 // switch on the pressed month button
		      switch (v.getId())
		      {
		        // Any other view id leaves the month as it was, and the calendar is still sent.
		        case R.id.B1 : {
		        	mainCal.set(Calendar.MONTH,Calendar.JANUARY);
		        	break;
		        }
		        case R.id.B2 : {
		        	mainCal.set(Calendar.MONTH,Calendar.FEBRUARY);
		        	break;
		        }
		        case R.id.B3 : {
		        	mainCal.set(Calendar.MONTH,Calendar.MARCH);
		        	break;
		        }
		        case R.id.B4 : {
		        	mainCal.set(Calendar.MONTH,Calendar.APRIL);
		        	break;
		        }
		        case R.id.B5 : {
		        	mainCal.set(Calendar.MONTH,Calendar.MAY);
		        	break;
		        }
		        case R.id.B6 : {
		        	mainCal.set(Calendar.MONTH,Calendar.JUNE);
		        	break;
		        }
		        case R.id.B7 : {
		        	mainCal.set(Calendar.MONTH,Calendar.JULY);
		        	break;
		        }
		        case R.id.B8 : {
		        	mainCal.set(Calendar.MONTH,Calendar.AUGUST);
		        	break;
		        }
		        case R.id.B9 : {
		        	mainCal.set(Calendar.MONTH,Calendar.SEPTEMBER);
		        	break;
		        }
		        case R.id.B10 : {
		        	mainCal.set(Calendar.MONTH,Calendar.OCTOBER);
		        	break;
		        }
		        case R.id.B11 : {
		        	mainCal.set(Calendar.MONTH,Calendar.NOVEMBER);
		        	break;
		        }
		        case R.id.B12 : {
		        	mainCal.set(Calendar.MONTH,Calendar.DECEMBER);
		        	break;
		        }
		        
		                }
		        

	      // Calendar is Serializable, so the whole calendar, including its year and time of day,
	      // goes to Holiday under the key "Date".
	      bn.putSerializable("Date", mainCal); 
		Intent intent = new Intent();
	    intent.setClass(ChurchMain.this, Holiday.class);
	    
	    intent.putExtras(bn); 
	    startActivity(intent);
       
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
	  {
    	MenuItem mi;
	      // Each item uses an IDM_ constant as its id, which onOptionsItemSelected switches on;
	      // items appear in the order they are added.
	      mi=menu.add(Menu.NONE, IDM_SET, Menu.NONE, getString(R.string.settings));
	      mi.setIcon(R.drawable.ic_menu_preferences);
	      
	      
	      mi=menu.add(Menu.NONE, IDM_DONATE, Menu.NONE, getString(R.string.donate));
	      mi.setIcon(R.drawable.ic_menu_allfriends);
	      
	      mi=menu.add(Menu.NONE, IDM_SAME, Menu.NONE, getString(R.string.same));
	      mi.setIcon(R.drawable.ic_menu_find);
	      
	      mi=menu.add(Menu.NONE, IDM_ABOUT, Menu.NONE, getString(R.string.about));
	      mi.setIcon(R.drawable.ic_menu_info_details);
	      
	      return (super.onCreateOptionsMenu(menu));
	  }
    
    /**
     * Returns true for the ids it handles and false for any other, leaving those to default
     * handling.
     */
    public boolean onOptionsItemSelected(MenuItem item)
	  {

	      // Handle item selection
	      switch (item.getItemId())
	      {
	        case IDM_SET : {
	        	{
	        		Intent intent = new Intent();
	        	    intent.setClass(ChurchMain.this, PrefencesActivity.class);
	        	    startActivity(intent);
	        	}               
	                return true;
	        }
	       
	        case IDM_EXIT :
	          finish();
	          return (true);
	          
	        case IDM_ABOUT:
		          showDialog(IDD_ABOUT);
		          return (true);
		          
	        case IDM_DONATE:
		          
		    		Intent intent = new Intent();
		    	    intent.setClass(ChurchMain.this, Donate.class);
		    	    startActivity(intent);
		          
		          return (true);
		          
	        case IDM_SAME:
		          // Tries the market: scheme first and falls back to a web search page when no app
		          // can handle that scheme.
		          try {
	            	   Intent intent1 = new Intent("android.intent.action.VIEW", 
	            	     Uri.parse( "market://search?q=pub:Example+Publisher" ));
	            	   startActivity(intent1);         
	            	 } catch (ActivityNotFoundException e) {
	            	   Intent i = new Intent("android.intent.action.VIEW",
	            	     Uri.parse("http://play.gesgle.com/store/search?q=pub:Example+Publisher"));
	            	   startActivity(i);
	            	 }
		        	  
		          
		          return (true);
		          
	      }
	      return (false);
	    
    	}   
   
     @Override
    protected Dialog onCreateDialog(int id)
    {
    	Dialog dialog = null;
    	switch (id)
        {
          // showDialog builds this dialog once and reuses it, so the version text is read only the
          // first time.
          case IDD_ABOUT:
        	  
        	  
        	  String version;
        	  
  		      try {
				version = "v"+getPackageManager().getPackageInfo(getPackageName(), 0 ).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				// Shown when the package manager cannot find this app's own package.
				version="v0.00";
			}
  		      
        	    View layout = getLayoutInflater().inflate(R.layout.about,
        	                                   (ViewGroup) findViewById(R.id.about));
        	    TextView tv=(TextView)layout.findViewById(R.id.ver);
        	    tv.setText(version);
        	    AlertDialog.Builder builder1 = new AlertDialog.Builder(ChurchMain.this);
        	    builder1.setView(layout);
        	      // The OK listener does nothing, so pressing it only dismisses; with
        	      // setCancelable(false), it is the only way to close the dialog.
        	      builder1.setNeutralButton("OK", new DialogInterface.OnClickListener() {
        		   public void onClick(DialogInterface dialog, int whichButton) { }
        		  });        
        	    builder1.setCancelable(false);
        	    dialog = builder1.create();
        	    
			        
			          break;
			
	          
	    }
	      
	      return dialog;
	 	}

    @Override
    public void onResume() {
       super.onResume();
             
         SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this );
         
         // Preferences store the scheme as a string; a value that is not a number falls back to 0.
         String scheme = prefs.getString("ColorScheme", "0");
         try
         {
        	 ColorScheme = Integer.parseInt(scheme);
         }
         catch (NumberFormatException e)
         { ColorScheme = 0; }        
       
         // Colors are applied on every resume, so a change made in the settings screen shows on
         // return.
         formMain.setBackgroundColor(getResources().getColor(cs_bkg[ColorScheme]));
         res.setTextColor(getResources().getColor(cs_txt[ColorScheme]));
         east.setTextColor(getResources().getColor(cs_txt[ColorScheme]));
         
         // DateType is set before updateData so the redraw uses the new format.
         String sType = prefs.getString("DateType", "0");
         try
         {
        	 DateType = Integer.parseInt(sType);
         }
         catch (NumberFormatException e)
         { DateType = 0; }        
         
         // Redraws the last chosen year, which also resets mainCal after onClick moved it to the
         // first of a month.
         updateData(CurYear);
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res=false;
		// Back opens ExitHelp and finishes this activity, returning true so the key is not passed
		// on; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
		    intent.setClass(ChurchMain.this, ExitHelp.class);
		    startActivity(intent);
			finish();
			res=true;
		} else {
			res=super.onKeyDown(keyCode, event);
		}
		return (res);
	}

}
