/*
 * Robolectric tests for the ShowHoli screen. Each test builds ShowHoli from the intent that
 * MainActivity starts once the "Start" preference is "1". It then checks the header text views,
 * the HTML loaded into the WebView, and what each menu item or the Back key starts, copies or
 * shows. Preferences committed before open() reach the page, because open() builds both activities
 * after that write. Menu items are clicked through the activity shadow, and started intents and
 * dialogs are read back from the shadow's queue or from ShadowDialog.
 */
package com.elleria.church;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** A feast's page, its menu and Back, opened for today's feast (7 January 2027). */
@RunWith(RobolectricTestRunner.class)
public class ShowHoliTest {

	/**
	 * Expected start of the plain text that Copy and Share produce: the date, the feast name
	 * twice, then the icon path running straight into the first sentence, with CRLF line ends.
	 * Tests compare it as a prefix only.
	 */
	private static final String PLAIN = "07.01.2027\r\n\r\nРождество Христово\r\n\r\nРождество Христово"
			+ "file:///android_asset/ikona.pngЦерковь вспоминает рождение Спасителя в Вифлееме.\r\n";

	/**
	 * Commits "Start" = "1" before MainActivity is built so that its setup sees the value, then
	 * reuses the intent MainActivity started to build ShowHoli. When eat is null, no extras are
	 * added and the page uses its defaults; otherwise both the Eat and Adv extras are put on that
	 * intent.
	 */
	private ShowHoli open(String eat, String adv) {
		Context app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("Start", "1").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent intent = shadowOf(main).getNextStartedActivity();
		if (eat != null) {
			intent.putExtra("com.elleria.church.Eat", eat).putExtra("com.elleria.church.Adv", adv);
		}
		return Robolectric.buildActivity(ShowHoli.class, intent).setup().get();
	}

	private String text(ShowHoli show, int id) {
		return ((TextView) show.findViewById(id)).getText().toString();
	}

	/**
	 * Reads only the most recent loadDataWithBaseURL call, so any earlier load of the WebView is
	 * not seen.
	 */
	private String html(ShowHoli show) {
		return shadowOf((WebView) show.findViewById(R.id.tText)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void showsTheFeastWithItsTextAsHtml() {
		// With no extras, the fast line is hidden and the eat line reads "Поста нет". The text
		// colour is "#0" and the default font size is 16.
		ShowHoli show = open(null, null);
		assertEquals("07.01.2027", text(show, R.id.tDate));
		assertEquals("Рождество Христово", text(show, R.id.tHead));
		assertEquals("Поста нет", text(show, R.id.tEat));
		assertEquals(View.GONE, show.findViewById(R.id.tFast).getVisibility());
		String html = html(show);
		assertTrue(html.contains("</p><p align=\"center\"><b>Рождество Христово</b></p><p align=\"justify\">"));
		assertTrue(html.contains("<img src=\"file:///android_asset/ikona.png\">"));
		assertTrue(html.contains("смирну.<br>&#8226 С этого дня"));
		assertTrue(html.contains("<font face=\"arial\" color=\"#0\">"));
		assertEquals(16, ((WebView) show.findViewById(R.id.tText)).getSettings().getDefaultFontSize());
	}

	@Test
	public void settingsAndEatChangeThePage() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Ikons off turns the icon into a link labelled Икона instead of an img tag. ColorScheme 1
		// switches the text colour to #f0f0f0 and the form background to bkg1. FontSize "12" still
		// leaves a default font size of 16 in this test.
		sp.edit().putBoolean("Ikons", false).putString("FontSize", "12").putString("ColorScheme", "1").commit();
		// Adv "1" with a fish allowance shows the fast line, which reads Святки here.
		ShowHoli show = open("Разрешается рыба", "1");
		assertEquals(View.VISIBLE, show.findViewById(R.id.tFast).getVisibility());
		assertEquals("Святки", text(show, R.id.tFast));
		String html = html(show);
		assertTrue(html.contains("<a href=\"file:///android_asset/ikona.png\">Икона</a>"));
		assertTrue(html.contains("color=\"#f0f0f0\""));
		assertEquals(16, ((WebView) show.findViewById(R.id.tText)).getSettings().getDefaultFontSize());
		assertEquals(show.getResources().getColor(R.color.bkg1),
				((ColorDrawable) show.findViewById(R.id.form_showholi).getBackground()).getColor());
	}

	@Test
	public void copyPutsPlainTextOnTheClipboard() {
		ShowHoli show = open(null, null);
		shadowOf(show).clickMenuItem(ShowHoli.IDM_COPY);
		ClipboardManager clipboard = (ClipboardManager) show.getSystemService(Context.CLIPBOARD_SERVICE);
		String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
		// The message argument prints the whole copied text if the prefix check fails. The copied
		// text must then hold none of the -b, -p, -c or --- markers.
		assertTrue(copied, copied.startsWith(PLAIN));
		assertFalse(copied.contains("-b") || copied.contains("-p") || copied.contains("-c") || copied.contains("---"));
		assertEquals("Текст скопирован", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsSubjectAndText() {
		ShowHoli show = open(null, null);
		shadowOf(show).clickMenuItem(ShowHoli.IDM_SHARE);
		// Share goes through a chooser, and the SEND intent itself sits in the chooser's
		// EXTRA_INTENT.
		Intent chooser = shadowOf(show).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Рождество Христово", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(PLAIN));
	}

	/**
	 * Clicks one menu item and returns the class name of the activity it started. Each call takes
	 * one intent off the queue, so calls can follow one another in the same test.
	 */
	private String started(ShowHoli show, int item) {
		shadowOf(show).clickMenuItem(item);
		return shadowOf(show).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void menuOpensOtherScreensAndAbout() {
		ShowHoli show = open(null, null);
		assertEquals(PrefencesActivity.class.getName(), started(show, ShowHoli.IDM_SET));
		assertEquals(Donate.class.getName(), started(show, ShowHoli.IDM_DONATE));
		assertEquals(ChurchMain.class.getName(), started(show, ShowHoli.IDM_EASTER));
		// IDM_SAME starts an intent with a market: URI rather than a component, so only the scheme
		// is checked.
		shadowOf(show).clickMenuItem(ShowHoli.IDM_SAME);
		assertEquals("market", shadowOf(show).getNextStartedActivity().getData().getScheme());
		shadowOf(show).clickMenuItem(ShowHoli.IDM_ABOUT);
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("v1.0", ((TextView) about.findViewById(R.id.ver)).getText().toString());
		// Another date: a month from the list opens Holiday for it and closes this page.
		shadowOf(show).clickMenuItem(ShowHoli.IDM_MONTH);
		AlertDialog months = (AlertDialog) ShadowDialog.getLatestDialog();
		// List items count from zero, so item 3 is the fourth month, matching Calendar.APRIL,
		// which is 3.
		shadowOf(months).clickOnItem(3);
		Intent holiday = shadowOf(show).getNextStartedActivity();
		assertEquals(Holiday.class.getName(), holiday.getComponent().getClassName());
		assertEquals(Calendar.APRIL, ((Calendar) holiday.getSerializableExtra("Date")).get(Calendar.MONTH));
		assertTrue(show.isFinishing());
	}

	@Test
	public void backOpensExitHelpOnlyInAdvancedMode() {
		ShowHoli show = open(null, null);
		show.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ExitHelp.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
		assertTrue(show.isFinishing());
		// Adv "0": Back finishes the page without starting any activity, so the queue stays empty.
		show = open("Поста нет", "0");
		show.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(shadowOf(show).getNextStartedActivity());
		assertTrue(show.isFinishing());
	}
}
