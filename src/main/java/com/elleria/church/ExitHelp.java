/*
 * Shows the exit screen with its two help texts tinted by the "ColorScheme" preference. It uses
 * the same parse-and-fallback-to-0 lookup into ChurchMain.cs_bkg and cs_txt as Donate. The
 * screen's button sends its click to onClick, which opens a web page through an ACTION_VIEW intent
 * and closes this activity.
 */
package com.elleria.church;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;

public class ExitHelp extends Activity implements View.OnClickListener{

	private int	       ColorScheme;
	private DateFormat df = DateFormat.getDateInstance();

	@Override
	public void onClick(View v) {
		// Only the view with id R.id.Button is handled; clicks from other views fall through and
		// do nothing.
		switch (v.getId()){
		case R.id.Button:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://www.developer.example/donate.html")); 
			startActivity(intent);
			// finish() after startActivity means that going back from the opened page does not
			// return to this screen.
			finish();
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.exit);
		LinearLayout	lay   = (LinearLayout) findViewById(R.id.toast_exit);
		TextView	help_text1 = (TextView) findViewById(R.id.help_head);
		TextView	help_text2 = (TextView) findViewById(R.id.help_bot);

		
	     final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		 String ColorSchemeX = prefs.getString("ColorScheme", "0");

		 try {
		 	ColorScheme=Integer.parseInt(ColorSchemeX);
		 }
		 catch (final NumberFormatException nfe) {
			ColorScheme=0;
		 }

		lay.setBackgroundColor(getResources().getColor(ChurchMain.cs_bkg[ColorScheme]));
		help_text1.setTextColor(getResources().getColor(ChurchMain.cs_txt[ColorScheme]));
		help_text2.setTextColor(getResources().getColor(ChurchMain.cs_txt[ColorScheme]));
		
	      Button button = (Button)findViewById(R.id.Button);	     
	      // This activity is the listener, so the click is routed to onClick above.
	      button.setOnClickListener(this);    
	}
}
