/*
 * Robolectric tests of the home-screen widget: update() places a widget, broadcasts its update,
 * runs the UpdateService that the provider starts and returns the date, event and fast texts of
 * the placed widget's view joined by bars; tap() clicks the widget and returns the activity it
 * started.
 */
package com.elleria.church;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

/** The home-screen widget on the test day 7 January 2027 (Christmas), and on a day without a feast. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChurchWidgetTest.HomeScreen.class)
public class ChurchWidgetTest {

	/** Robolectric's widget host takes updates by id only; a launcher applies one by provider to each of its widgets. */
	@Implements(AppWidgetManager.class)
	public static class HomeScreen extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
	private View widget;

	/** Places the widget, broadcasts its update and runs the service that the update starts. */
	private String update() {
		int id = widgets.createWidget(ChurchWidget.class, R.layout.widget_layout);
		// Clears earlier starts so that the next started service is the one this broadcast causes.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName())
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
		// Delivers the queued broadcast to ChurchWidget on the main looper, before the started
		// service is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ChurchWidget.UpdateService.class.getName(), started.getComponent().getClassName());
		// The service is built with the intent the provider sent and given a single start command,
		// flags 0 and start id 1, as the system would.
		Robolectric.buildService(ChurchWidget.UpdateService.class, started).create().startCommand(0, 1);
		widget = widgets.getViewFor(id);
		return text(R.id.widget_date) + " | " + text(R.id.widget_text) + " | " + text(R.id.widget_fast);
	}

	private String text(int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	private Intent tap() {
		widget.findViewById(R.id.widget).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Puts the default time zone back to UTC after each test, as one test moves it.
	 */
	@After
	public void utc() {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	@Test
	public void showsTodaysFeastInRed() {
		assertEquals("07.01.2027 | Рождество Христово | Поста нет", update());
		// The feast text is drawn in this red on a feast day, and in white on a day without one.
		assertEquals(0xFFFF4040, ((TextView) widget.findViewById(R.id.widget_text)).getCurrentTextColor());
		LaunchTest.assertChristmas(tap(), "07.01.2027");
	}

	@Test
	public void showsTheDateAndNoEventOnOtherDays() {
		// 22:00 on 6 January 2027 there, Christmas Eve, a day with no feast in the data.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT-12"));
		// The expected date is formatted at run time in the moved zone, so it holds for whatever
		// day the clock reads there.
		assertEquals(DateFormat.getDateInstance().format(new Date()) + " | Нет события | Горячая пища с растительным маслом",
				update());
		assertEquals(0xFFFFFFFF, ((TextView) widget.findViewById(R.id.widget_text)).getCurrentTextColor());
		// Even with no event the tap opens a page, whose head is the no-event text.
		assertEquals("Нет события", tap().getStringExtra("com.elleria.church.Head"));
	}
}
