/*
 * Preference screen built from the preferences XML resource. It listens on the default shared
 * preferences and, when the "lang" key changes, schedules the same intent to start one second
 * later and then ends the process.
 */
package com.elleria.church;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class PrefencesActivity extends PreferenceActivity {

	/**
	 * Holds the pending relaunch intent handed to AlarmManager.
	 */
	PendingIntent intent;
	
	// Restarts the application shortly after the language is changed
	OnSharedPreferenceChangeListener spChanged = new OnSharedPreferenceChangeListener() {
	    @Override
	    public void onSharedPreferenceChanged(SharedPreferences prefs,
	            String key) {
	      if (key.equals("lang")) {
				intent = PendingIntent.getActivity(getApplicationContext(), 0,
						new Intent(getIntent()), 0);
				AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, intent);
				prefs.edit().commit();
				System.exit(1);
	      }
	    }
	  };

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// SharedPreferences holds its listeners only weakly, so spChanged is kept in a field to
		// stay registered.
		sp.registerOnSharedPreferenceChangeListener(spChanged);
	}
	

	
}
