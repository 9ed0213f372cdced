/*
 * Drives a home-screen widget that shows today's feast and its food rule, and opens details when
 * tapped. onUpdate only starts UpdateService. Its onStart calls buildUpdate, pushes the resulting
 * RemoteViews to every instance of this provider and stops itself. buildUpdate tries movable
 * feasts (day offsets from Easter) first, then fixed-date feasts, and returns on the first match;
 * with no match it shows today's date and a no-event text. Each outcome sets the same three text
 * fields, the text color and an intent that opens ShowHoli with date, title, text, fasting and
 * food extras.
 */
package com.elleria.church;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;

public class ChurchWidget extends AppWidgetProvider {
	
	public static class UpdateService extends Service {
		
		/**
		 * A matching offset is returned without being undone, so the EasterCalc call at the start
		 * of each build is what resets this calendar.
		 */
		private Calendar Easter = new GregorianCalendar();
		
		/**
		 * Same Easter rule as in ChurchService: the Julian date shifted 13 days to Gregorian. For
		 * 2011 this sets April 24.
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
		
		
		// Построение вьюшки виджета
		public RemoteViews buildUpdate(Context context) {
			long when = System.currentTimeMillis();
			// Seeded with the build time; it only supplies the PendingIntent request codes.
			Random random = new Random(when);

			DateFormat df = DateFormat.getDateInstance();
			Date 	date = new Date();
			Calendar calendar1 = Calendar.getInstance();
			Calendar calendar3 = Calendar.getInstance();
			RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
			
			String[] hText    = getResources().getStringArray(R.array.hText);
			int[]    hDays    = getResources().getIntArray(R.array.hDays);
			String[] hLink    = getResources().getStringArray(R.array.hLink);

			int[]    hRed     = getResources().getIntArray(R.array.hRed);
			
			String[] pLink   = getResources().getStringArray(R.array.pLink);
			String[] pText   = getResources().getStringArray(R.array.pText);
			int[]    pDay    = getResources().getIntArray(R.array.pDay);
			int[]    pMonth  = getResources().getIntArray(R.array.pMonth);

			int[]    pRed    = getResources().getIntArray(R.array.pRed);
			String[] eats    = getResources().getStringArray(R.array.eat);
			String[] fasts    = getResources().getStringArray(R.array.fast);
			
			int jul,i,d,m,y;
			
			// Обновляем
			calendar1.setTime(date);
			EasterCalc(calendar1.get(Calendar.YEAR));
			int esD=Easter.get(Calendar.DAY_OF_MONTH);
			int esM=Easter.get(Calendar.MONTH)+1;
			
			// Parses "DateType" into the shared ChurchMain.DateType, falling back to 0 on
			// non-numeric text; it is set here, before the ChurchMain.FormatDate calls below.
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			String DateTypeX = prefs.getString("DateType", "0");
			try {
				ChurchMain.DateType=Integer.parseInt(DateTypeX);
			}
			catch (NumberFormatException nfe) {
				ChurchMain.DateType=0;
			}
			
			// One intent serves all branches; only the branch that returns fills its extras.
			Intent intent = new Intent(context, ShowHoli.class);
				
			// Same Easter-offset scan as the notification service: add the offset, compare month
			// and day with today, and undo the offset when there is no match.
			for (i=0; i<hDays.length; i++){
 				Easter.add(Calendar.DATE, hDays[i]);
				if(Easter.get(Calendar.MONTH)==calendar1.get(Calendar.MONTH) && 
						Easter.get(Calendar.DAY_OF_MONTH)==calendar1.get(Calendar.DAY_OF_MONTH)){
					jul=ChurchMain.JulianDisp(calendar1);
					// убираем, потом формаируем julianDisp (для отсюда и до конца функции argument)
					calendar1.add(Calendar.DATE, -jul);
					// calendar1 is shifted back by JulianDisp only for formatting and restored
					// right after.
					String sDate = ChurchMain.FormatDate(calendar1);
					calendar1.add(Calendar.DATE, jul);
					view.setTextViewText(R.id.widget_date, sDate);
					view.setTextViewText(R.id.widget_text, hText[i]);
					d=Easter.get(Calendar.DAY_OF_MONTH);
					m=Easter.get(Calendar.MONTH)+1;
					y=Easter.get(Calendar.YEAR);
					// The widget's fast line shows the eats entry (last argument 0), while the
					// intent below carries both the fasts (1) and eats (0) entries.
					view.setTextViewText(R.id.widget_fast, eats[Fasting.Post(d,(m),y,esD,esM,0)]);
					
					// hRed 1 paints date and title opaque red; 0 and any other value give white.
					switch (hRed[i]){
					case 1:
						view.setTextColor(R.id.widget_date, 0xFFFF4040);
						view.setTextColor(R.id.widget_text, 0xFFFF4040);
						break;
					case 0:
					default:
						view.setTextColor(R.id.widget_date, Color.WHITE);
						view.setTextColor(R.id.widget_text, Color.WHITE);
					}
					// Запхиваем в EXTRA
					intent.putExtra("com.elleria.church.Date", sDate);
					intent.putExtra("com.elleria.church.Head", hText[i]);
					intent.putExtra("com.elleria.church.Text", hLink[i]); 
					intent.putExtra("com.elleria.church.Fast", fasts[Fasting.Post(d,(m),y,esD,esM,1)]);
					intent.putExtra("com.elleria.church.Eat",  eats[Fasting.Post(d,(m),y,esD,esM,0)]);
					intent.putExtra("com.elleria.church.Adv",  "1");
					
					// A random request code keeps this PendingIntent distinct from earlier ones,
					// so FLAG_UPDATE_CURRENT does not rewrite another intent's extras.
					view.setOnClickPendingIntent(R.id.widget, PendingIntent.getActivity(context, random.nextInt(Integer.MAX_VALUE), intent, PendingIntent.FLAG_UPDATE_CURRENT));
					
					
					return view;
				}
				Easter.add(Calendar.DATE,-hDays[i]);
			}
			// Fixed-date feasts are matched on the stored month and day directly, with no day
			// shift; pMonth holds 0-based Calendar months.
			for (i=0; i<pDay.length;i++){
				calendar3.set(Calendar.MONTH, pMonth[i]);
				calendar3.set(Calendar.DAY_OF_MONTH, pDay[i]);
				calendar3.set(Calendar.YEAR,calendar1.get(Calendar.YEAR));
				if(calendar3.get(Calendar.MONTH)==calendar1.get(Calendar.MONTH) &&
						calendar3.get(Calendar.DAY_OF_MONTH)==calendar1.get(Calendar.DAY_OF_MONTH)){

					jul=ChurchMain.JulianDisp(calendar1);
					// убираем, потом формаируем julianDisp (для отсюда и до конца функции argument)
					calendar1.add(Calendar.DATE, -jul);
					String sDate = ChurchMain.FormatDate(calendar1);
					calendar1.add(Calendar.DATE, jul);
					view.setTextViewText(R.id.widget_date, sDate);
					view.setTextViewText(R.id.widget_text, pText[i]);

					d=calendar3.get(Calendar.DAY_OF_MONTH);
					m=calendar3.get(Calendar.MONTH)+1;
					y=calendar3.get(Calendar.YEAR);
					view.setTextViewText(R.id.widget_fast, eats[Fasting.Post(d,(m),y,esD,esM,0)]);
					
					switch (pRed[i]){
					case 1:
						view.setTextColor(R.id.widget_date, 0xFFFF4040);
						view.setTextColor(R.id.widget_text, 0xFFFF4040);
						break;
					case 0:
					default:
						view.setTextColor(R.id.widget_date, Color.WHITE);
						view.setTextColor(R.id.widget_text, Color.WHITE);
					}
					
					// Запхиваем в EXTRA
					intent.putExtra("com.elleria.church.Date", sDate);
					intent.putExtra("com.elleria.church.Head", pText[i]);
					intent.putExtra("com.elleria.church.Text", pLink[i]); 
					intent.putExtra("com.elleria.church.Fast", fasts[Fasting.Post(d,(m),y,esD,esM,1)]);
					intent.putExtra("com.elleria.church.Eat",  eats[Fasting.Post(d,(m),y,esD,esM,0)]);
					intent.putExtra("com.elleria.church.Adv",  "1");
						
					view.setOnClickPendingIntent(R.id.widget, PendingIntent.getActivity(context, random.nextInt(Integer.MAX_VALUE), intent, PendingIntent.FLAG_UPDATE_CURRENT));
					
					return view;
				}
			}
			// No feast matched: the widget shows today's date in the default-locale format, the
			// no-event text and today's food rule, all in white.
			view.setTextViewText(R.id.widget_date, df.format(date));
			view.setTextViewText(R.id.widget_text, "Нет события");
			view.setTextViewText(R.id.widget_fast, eats[Fasting.Post(calendar1.get(Calendar.DAY_OF_MONTH),(calendar1.get(Calendar.MONTH)+1),calendar1.get(Calendar.YEAR),esD,esM,0)]);
			
			view.setTextColor(R.id.widget_date, Color.WHITE);
			view.setTextColor(R.id.widget_text, Color.WHITE);
			// Запхиваем в EXTRA
			intent.putExtra("com.elleria.church.Date", df.format(date));
			intent.putExtra("com.elleria.church.Head", "Нет события");
			intent.putExtra("com.elleria.church.Text", "Нет события"); 
			intent.putExtra("com.elleria.church.Fast", fasts[Fasting.Post(calendar1.get(Calendar.DAY_OF_MONTH),(calendar1.get(Calendar.MONTH)+1),calendar1.get(Calendar.YEAR),esD,esM,1)]);
			intent.putExtra("com.elleria.church.Eat",  eats[Fasting.Post(calendar1.get(Calendar.DAY_OF_MONTH),(calendar1.get(Calendar.MONTH)+1),calendar1.get(Calendar.YEAR),esD,esM,0)]);
			intent.putExtra("com.elleria.church.Adv",  "1");

			view.setOnClickPendingIntent(R.id.widget, PendingIntent.getActivity(context, random.nextInt(Integer.MAX_VALUE), intent, PendingIntent.FLAG_UPDATE_CURRENT));
			
			
			return view;
		}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
		
		@Override
		public void onStart(Intent intent, int startId) {
			RemoteViews updateViews = buildUpdate(UpdateService.this);
			// Push update for this widget to the home screen
			ComponentName thisWidget = new ComponentName(UpdateService.this, ChurchWidget.class);
			AppWidgetManager manager = AppWidgetManager.getInstance(UpdateService.this);
			// Updating by ComponentName gives every placed instance of ChurchWidget the same
			// views.
			manager.updateAppWidget(thisWidget, updateViews);
			
			// The view is pushed, so the service has nothing left to do.
			stopSelf(startId);
		}
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
			// appWidgetIds is not used, because the service updates all instances itself.
			context.startService(new Intent(context, UpdateService.class));
	}
}
