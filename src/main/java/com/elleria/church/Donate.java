/*
 * Shows the donation screen tinted by the "ColorScheme" preference. The parsed number indexes
 * ChurchMain.cs_bkg and cs_txt for the background and text color resources, and non-numeric text
 * falls back to scheme 0. A number outside those arrays' bounds throws when used as an index.
 */
package com.elleria.church;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Donate extends Activity
{

	private int	       ColorScheme;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.donate);
		LinearLayout	lay   = (LinearLayout) findViewById(R.id.donate);
		TextView	donate = (TextView) findViewById(R.id.tv_donate);
		
	     final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		 String ColorSchemeX = prefs.getString("ColorScheme", "0");

		 try {
		 	ColorScheme=Integer.parseInt(ColorSchemeX);
		 }
		 catch (final NumberFormatException nfe) {
			ColorScheme=0;
		 }

		lay.setBackgroundColor(getResources().getColor(ChurchMain.cs_bkg[ColorScheme]));
		donate.setTextColor(getResources().getColor(ChurchMain.cs_txt[ColorScheme]));
	}
}
