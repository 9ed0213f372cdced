/*
 * Runs as a started Android service that, once a day, posts a notification for each feast falling
 * on today. onCreate schedules a DateTest on a single background thread. Each run compares today
 * with the date stored under "strDate" in the default preferences. Only when the day of year
 * differs and the "Service" preference is on does it check movable feasts (day offsets from
 * Easter) and fixed-date feasts against today. Each match is formatted by FormatDate and sent
 * through SendNotification, and the stored date is then rewritten so later runs that day do
 * nothing.
 */
package com.elleria.church;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ChurchService extends Service {
	
	private static final long UPDATE_INTERVAL = 10*60;
	private static final String TAG = "ChurchService";
	
    /**
     * DateTest runs execute one after another on this single thread and never overlap.
     */
    private final ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
    private NotificationManager mNotifyMgr;
	/**
	 * Written by FormatDate on every call from the "DateType" preference; being public and static,
	 * it holds the last value parsed by any instance.
	 */
	public static int DateType;
	/**
	 * Default-locale date format used both to write and to parse "strDate", so the stored text
	 * round-trips as long as the locale stays the same.
	 */
	private DateFormat df = DateFormat.getDateInstance();
	private long		tim = System.currentTimeMillis();
	/**
	 * Seeded with the service creation time; it supplies the request codes and notification ids in
	 * SendNotification.
	 */
	private Random 		random = new Random(tim);

	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service non-bindable, so it only runs when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Get the notification manager
		mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		// First check 10 seconds after creation, then 10 seconds after each run finishes (fixed
		// delay, not fixed rate).
		service.scheduleWithFixedDelay(new DateTest(), 10, 10, TimeUnit.SECONDS);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the DateTest schedule, so no check runs once the service is gone.
		service.shutdown();
	}

	public class DateTest implements Runnable {
		/**
		 * Scratch calendar for Easter: run recomputes it for the current year, and every holiday
		 * offset added to it is subtracted again, so it holds Easter between loop iterations.
		 */
		private Calendar Easter = new GregorianCalendar();
		private int eday,emonth;
		/**
		 * Loaded from resources at the start of each daily check; pMonth entries go straight into
		 * Calendar.MONTH, so they are 0-based months.
		 */
		private int[] pMonth, pDay;
		private String[] pText, pLink; 
		private int[] hDays;
		private String[] hLink, hText, monthes, fasts, eats; 
		

		/**
		 * Orthodox Easter for year y by the Julian-calendar rule, moved to the Gregorian date by
		 * adding 13 days, a gap that holds for 1900–2099. For y=2011: a=16, b=3, c=2, d=19, e=1,
		 * and d+e=20 > 9, so the result is April 11 Julian, stored as April 24.
		 */
		void EasterCalc(int y) {
			
			int a=y % 19;
			int b=y % 4;
			int c=y % 7;
			int d=(19*a+15) % 30;
			int e=(c*4+b*2+d*6+6) % 7;
				
			if((d+e) > 9){
				Easter.set(y, Calendar.APRIL, (d+e-9));
			}
			else {
				Easter.set(y, Calendar.MARCH, (22+d+e));
			}
			Easter.add(Calendar.DATE, 13);
		}
		
		/**
		 * Builds the display string for the chosen date style. It works on a copy, so the
		 * caller's calendar stays as passed.
		 */
		public String FormatDate(Calendar calendar){
			String str,str1;
			int jul;
			
			
			calendar = (Calendar) calendar.clone();
			// jul is the day offset ChurchMain.JulianDisp gives for this date; style 0 and the
			// default style add it to get the shifted date.
			jul=ChurchMain.JulianDisp(calendar);
			
			// Если високосной и 02.29 между до и после изменения - фокус !
			if(ChurchMain.Leap(calendar.get(Calendar.YEAR))){
				// In a leap year, a February date on or after day 29 - jul moves back one day
				// while jul grows by one, so calendar + jul still lands on the same day and only
				// the unshifted date shown changes.
				if((calendar.get(Calendar.MONTH)==Calendar.FEBRUARY)&&
						calendar.get(Calendar.DATE)>=(29-jul)) {
					calendar.add(Calendar.DATE,-1);
					jul++;
				}
			}

			// The style is re-read on every call, so a changed preference applies to the next
			// notification; non-numeric text falls back to 0.
			String DateTypeX = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("DateType", "0");
			try {
				DateType=Integer.parseInt(DateTypeX);
			}
			catch (NumberFormatException nfe) {
				DateType=0;
			}
			
			
			// Style 1 shows the date as passed, 0 shows it shifted by jul, and any other value
			// shows the shifted date followed by the unshifted one in parentheses; each branch
			// undoes its shift on the local copy.
			switch (DateType) {
			case 1:
				str = ChurchMain.MakeDate(calendar);
				break;
			case 0:
				calendar.add(Calendar.DATE, jul);
				str = ChurchMain.MakeDate(calendar);
				calendar.add(Calendar.DATE, -jul);
				break;
			default:
				str1 = "(" + ChurchMain.MakeDate(calendar) + ")";
				calendar.add(Calendar.DATE, jul);
				str = ChurchMain.MakeDate(calendar);
				str += " "+str1;
				calendar.add(Calendar.DATE, -jul);
			}
			return str;
		}
		
		// Отправляем напоминание о событии
		void SendNotification(String date, String head, String text, String fast, String eat ){
			// Each call builds a new notification that opens ShowHoli with the date, title, text,
			// fasting and food strings as extras; FLAG_AUTO_CANCEL removes it once tapped.
			long when = System.currentTimeMillis();
			Notification notification = new Notification(R.drawable.icon, head, when);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			Context context = getApplicationContext();

			Intent notificationIntent = new Intent(context, ShowHoli.class);
			notificationIntent.putExtra("com.elleria.church.Date", date);
			notificationIntent.putExtra("com.elleria.church.Head", head);
			notificationIntent.putExtra("com.elleria.church.Text", text);
			notificationIntent.putExtra("com.elleria.church.Adv",  "1");
			notificationIntent.putExtra("com.elleria.church.Fast", fast);
			notificationIntent.putExtra("com.elleria.church.Eat",  eat);
			PendingIntent contentIntent =
					PendingIntent.getActivity(context, random.nextInt(Integer.MAX_VALUE), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, head, date, contentIntent);
			// A random id keeps this notification from replacing an earlier one, so two feasts on
			// the same day both stay visible.
			mNotifyMgr.notify(random.nextInt(Integer.MAX_VALUE), notification);
		}
		
		 @Override
		 public void run() {

			Date 	date = new Date();
			Calendar calendar1 = Calendar.getInstance();
			
			Date 	date1 = new Date();			
			Calendar calendar2 = Calendar.getInstance();
			Calendar calendar3 = Calendar.getInstance();
			
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// An empty or unparsable "strDate", as on the first run, sends control to the catch
			// block.
			String strDate = prefs.getString("strDate", "");
			boolean Service = prefs.getBoolean("Service", false);
			boolean Ikons   = prefs.getBoolean("Ikons", true);
			String StartX = prefs.getString("Start", "0");
			String ColorSchemeX = prefs.getString("ColorScheme", "0");
			String DateTypeX = prefs.getString("DateType", "0");
			String FontSizeX = prefs.getString("FontSize", "3");
			String AdDate = prefs.getString("AdDate", "");
			
			try {
				date1 = df.parse(strDate);
			}
			catch  (ParseException e) {
				// clear() drops every key, so the settings read above are written back; today is
				// stored and date1 is set to today, so this run sends nothing.
				final SharedPreferences.Editor editor = prefs.edit();			
				editor.clear();
				editor.putString("strDate",df.format(date));
				editor.putBoolean("Service",Service);
				editor.putBoolean("Ikons",Ikons);
				editor.putString("Start",StartX);
				editor.putString("ColorScheme",ColorSchemeX);
				editor.putString("DateType",DateTypeX);
				editor.putString("FontSize",FontSizeX);
				editor.putString("AdDate", AdDate);
				editor.commit();
				date1 = date;
			}

			calendar1.setTime(date);
			int day1 = calendar1.get(Calendar.DAY_OF_YEAR);
			calendar2.setTime(date1);
			int day2 = calendar2.get(Calendar.DAY_OF_YEAR);
			
			// Only the day of year is compared, not the year.
			if (day1 != day2 && Service) { 

				hText=getResources().getStringArray(R.array.hText);
				hDays=getResources().getIntArray(R.array.hDays);
				monthes=getResources().getStringArray(R.array.month);
				hLink=getResources().getStringArray(R.array.hLink);
				eats=getResources().getStringArray(R.array.eat);
				fasts=getResources().getStringArray(R.array.fast);
				
				pLink=getResources().getStringArray(R.array.pLink);
				pText=getResources().getStringArray(R.array.pText);
				pDay=getResources().getIntArray(R.array.pDay);
				pMonth=getResources().getIntArray(R.array.pMonth);

				int jul;
				int i,y;

				y=calendar1.get(Calendar.YEAR);
				// eday and emonth keep Easter's day and 1-based month for Fasting.Post, while
				// Easter itself is shifted per holiday below.
				EasterCalc(y);
				
				eday=Easter.get(Calendar.DAY_OF_MONTH);	
				emonth=Easter.get(Calendar.MONTH)+1;

				// Each hDays entry is a day offset from Easter: it is added, compared with today
				// by month and day, then subtracted at the end of the iteration.
				for (i=0; i<hDays.length; i++){
					Easter.add(Calendar.DATE, hDays[i]);
					if(Easter.get(Calendar.MONTH)==calendar1.get(Calendar.MONTH) && 
							Easter.get(Calendar.DAY_OF_MONTH)==calendar1.get(Calendar.DAY_OF_MONTH)){
						jul=ChurchMain.JulianDisp(calendar1);
						// убираем, потом формаируем julianDisp (для отсюда и до конца функции argument)
						calendar1.add(Calendar.DATE, -jul);
						// calendar1 is moved back by JulianDisp only for formatting and forward
						// again right after, so later comparisons in this run still see today.
						String sDate = FormatDate(calendar1);
						calendar1.add(Calendar.DATE, jul);
						
						// Fasting.Post takes the feast's day, month and year plus Easter's day and
						// month; its result indexes fasts when the last argument is 1 and eats
						// when it is 0.
						SendNotification(sDate, hText[i], hLink[i], fasts[Fasting.Post(Easter.get(Calendar.DAY_OF_MONTH),(Easter.get(Calendar.MONTH)+1),Easter.get(Calendar.YEAR),eday,emonth,1)],eats[Fasting.Post(Easter.get(Calendar.DAY_OF_MONTH),(Easter.get(Calendar.MONTH)+1),Easter.get(Calendar.YEAR),eday,emonth,0)]);
					}
					Easter.add(Calendar.DATE,-hDays[i]);
				}

				// Fixed-date feasts: each pMonth/pDay pair is placed in calendar3, moved 13 days
				// back and jul days forward, then compared with today by month and day.
				for (i=0; i<pDay.length;i++){
					calendar3.set(Calendar.MONTH, pMonth[i]);
					calendar3.set(Calendar.DAY_OF_MONTH, pDay[i]);
					
					jul=ChurchMain.JulianDisp_(calendar3);

					// проверка на февраль не високосного года
					calendar3.set(Calendar.YEAR,2011);
					// The 13-day step back is taken in 2011, a non-leap year, so its month and day
					// do not depend on whether the current year has February 29; the current year
					// is then put back.
					calendar3.add(Calendar.DATE,-13);
					calendar3.set(Calendar.YEAR,calendar1.get(Calendar.YEAR));
					// Если високосной и 02.29 между до и после изменения - фокус !
					if(ChurchMain.Leap(calendar3.get(Calendar.YEAR))){
						// In a leap year, a February result on or after day 29 - jul gets one day
						// less of forward shift.
						if((calendar3.get(Calendar.MONTH)==Calendar.FEBRUARY)&&
								calendar3.get(Calendar.DAY_OF_MONTH)>=(29-jul)) jul--;
					}

					calendar3.add(Calendar.DATE, jul);
					
					// A match uses the same format, notify and restore steps as the movable-feast
					// loop, with calendar3's date passed to Fasting.Post.
					if(calendar3.get(Calendar.MONTH)==calendar1.get(Calendar.MONTH) &&
							calendar3.get(Calendar.DAY_OF_MONTH)==calendar1.get(Calendar.DAY_OF_MONTH)){
						jul=ChurchMain.JulianDisp(calendar1);
						// убираем, потом формаируем julianDisp (для отсюда и до конца функции argument)
						calendar1.add(Calendar.DATE, -jul);
						String sDate = FormatDate(calendar1);
						calendar1.add(Calendar.DATE, jul);
						
						SendNotification(sDate, pText[i], pLink[i], fasts[Fasting.Post(calendar3.get(Calendar.DAY_OF_MONTH),(calendar3.get(Calendar.MONTH)+1),calendar3.get(Calendar.YEAR),eday,emonth,1)],eats[Fasting.Post(calendar3.get(Calendar.DAY_OF_MONTH),(calendar3.get(Calendar.MONTH)+1),calendar3.get(Calendar.YEAR),eday,emonth,0)]);
					}
				}
				// Stores today as "strDate" after both loops so that later runs on the same day
				// skip the checks; clear() again requires every kept setting to be written back.
				final SharedPreferences.Editor editor = prefs.edit();			
				editor.clear();
				editor.putString("strDate",df.format(date));
				editor.putBoolean("Service",Service);
				editor.putBoolean("Ikons",Ikons);
				editor.putString("Start",StartX);
				editor.putString("ColorScheme",ColorSchemeX);
				editor.putString("DateType",DateTypeX);
				editor.putString("FontSize",FontSizeX);
				editor.putString("AdDate", AdDate);
				editor.commit();
			}
		 }
	 }
}
