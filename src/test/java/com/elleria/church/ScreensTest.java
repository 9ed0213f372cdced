/*
 * Robolectric tests of three plain screens: the exit help button, the preference screen's lists,
 * stored defaults and saved choices, and the donate screen's text and colours under a colour
 * scheme stored beforehand.
 */
package com.elleria.church;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Exit help, settings and the donate screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private final SharedPreferences prefs =
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Test
	public void exitHelpButtonOpensDonatePageAndCloses() {
		ExitHelp help = Robolectric.buildActivity(ExitHelp.class).setup().get();
		// The one click both starts the page and finishes the help screen.
		help.findViewById(R.id.Button).performClick();
		Intent page = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.developer.example/donate.html", page.getDataString());
		assertTrue(help.isFinishing());
	}

	@SuppressWarnings("deprecation")
	@Test
	public void settingsListEveryKeyAndStoreTheChoice() {
		PrefencesActivity settings = Robolectric.buildActivity(PrefencesActivity.class).setup().get();
		String[] lists = {"lang", "ColorScheme", "Start", "DateType", "FontSize"};
		// Number of entries of each list preference, in the order of the keys above.
		int[] sizes = {2, 3, 2, 3, 3};
		for (int i = 0; i < lists.length; i++) {
			assertEquals(sizes[i], ((ListPreference) settings.findPreference(lists[i])).getEntries().length);
		}
		// The defaults stored are those the code reads.
		assertEquals("16", prefs.getString("FontSize", null));
		assertTrue(prefs.getBoolean("Ikons", false));
		assertFalse(prefs.getBoolean("Service", true));
		ListPreference dateType = (ListPreference) settings.findPreference("DateType");
		// Picks the second entry by its stored value; this change and the check below are written
		// to the default preferences at once, as the asserts that follow read them back.
		dateType.setValue(dateType.getEntryValues()[1].toString());
		((CheckBoxPreference) settings.findPreference("Service")).setChecked(true);
		assertEquals("1", prefs.getString("DateType", "0"));
		assertTrue(prefs.getBoolean("Service", false));
	}

	@Test
	public void donateShowsItsTextInTheChosenScheme() {
		// Scheme 2 is stored before the activity is built, so the screen has it when created; its
		// text then uses txt2 and its root background bkg2.
		prefs.edit().putString("ColorScheme", "2").commit();
		Donate donate = Robolectric.buildActivity(Donate.class).setup().get();
		TextView text = (TextView) donate.findViewById(R.id.tv_donate);
		assertTrue(text.getText().toString().contains("пожертвованием"));
		assertEquals(donate.getResources().getColor(R.color.txt2), text.getCurrentTextColor());
		assertEquals(donate.getResources().getColor(R.color.bkg2),
				((ColorDrawable) donate.findViewById(R.id.donate).getBackground()).getColor());
	}
}
