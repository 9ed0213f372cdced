/*
 * Shows one entry whose date, heading, eat and fast lines and marked-up text arrive as intent
 * extras. Colours and font size come from the default shared preferences, and the colour choice is
 * an index into the ChurchMain colour arrays. onCreate turns the text's markup into an HTML page
 * for the WebView and keeps a plain copy in AllText. The options menu copies or shares that copy
 * with the markup stripped, or opens other activities and dialogs. The month dialog reuses mainCal
 * to start Holiday and then closes this screen.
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
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ShowHoli extends Activity {
    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog.
     */
    public static final int IDD_EXIT = 101;
    public static final int IDD_MONTH = 102;
    public static final int IDD_ABOUT = 103; 
    /**
     * Menu item ids given to menu.add in onCreateOptionsMenu and matched against getItemId in
     * onOptionsItemSelected.
     */
    public static final int IDM_COPY = 201;
    public static final int IDM_SHARE = 202;
    public static final int IDM_SET = 204;
    public static final int IDM_MONTH = 203;
    public static final int IDM_DONATE = 206;
    public static final int IDM_EASTER = 208;
    public static final int IDM_SAME = 207;
	public static final int IDM_ABOUT = 205;

    /**
     * Font size for the WebView, parsed from preferences, with a default and lower bound of 16.
     */
    private int FontSize;
    private String Adv;
    /**
     * Date, heading and raw text joined with blank lines (two CRLF pairs). The markup tokens stay
     * in until a copy or share strips them.
     */
    private String AllText;
    private String Subj;
    /**
     * Starts at the current date and time; only the month dialog changes it, and always to day 1
     * of the chosen month.
     */
    private Calendar mainCal;
    private Context mContext;
	TextView tDate;
	TextView tHead;
	TextView tEat;
	TextView tFast;
	WebView tText;

	LinearLayout form;
	/**
	 * Index into both ChurchMain.cs_bkg and ChurchMain.cs_txt, so both arrays must have an entry
	 * for every stored scheme value.
	 */
	private int ColorScheme;
	String [] eats;
	String [] monthes;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainCal = new GregorianCalendar();

        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
WindowManager.LayoutParams.FLAG_FULLSCREEN);  

        setContentView(R.layout.showholi);
		form = (LinearLayout)findViewById(R.id.form_showholi);
		
		tDate = (TextView)findViewById(R.id.tDate);
		tHead = (TextView)findViewById(R.id.tHead);
		tEat = (TextView)findViewById(R.id.tEat);
		tFast = (TextView)findViewById(R.id.tFast);		
		tText = (WebView)findViewById(R.id.tText);
		
	       if(WebViewDatabase.getInstance(this) == null){
		   	       	Toast toast = Toast.makeText(this, getString(R.string.strReinstall), Toast.LENGTH_LONG);
		        	toast.setGravity(Gravity.CENTER, 0, 0);
		        	toast.show();
		    	    finish();
	       }		
		// The WebView's cache is cleared each time the screen is created.
		tText.clearCache(true);

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		String strColorScheme = sp.getString("ColorScheme","0");
		String strFontSize = sp.getString("FontSize","16");
		boolean IKONS = sp.getBoolean("Ikons", true);		
		// Preferences are stored as strings, so a value that does not parse falls back to the
		// defaults: "abc" gives scheme 0 and font size 16.
		try{
			ColorScheme = Integer.parseInt(strColorScheme);
		}catch(NumberFormatException e){
			ColorScheme = 0;
		}
		
		
		try{
			FontSize = Integer.parseInt(strFontSize);
		}catch(NumberFormatException e){
			FontSize = 16;
		}

		// Only a lower bound applies: "12" becomes 16, while "30" is kept as 30.
		if(FontSize < 16) FontSize = 16;

		// getColor resolves the resource id picked by ColorScheme. An index outside the arrays
		// throws ArrayIndexOutOfBoundsException.
		form.setBackgroundColor(getResources().getColor(ChurchMain.cs_bkg[ColorScheme]));
		
		tHead.setTextColor(getResources().getColor(ChurchMain.cs_txt[ColorScheme]));
		tDate.setTextColor(getResources().getColor(ChurchMain.cs_txt[ColorScheme]));
		tEat.setTextColor(getResources().getColor(ChurchMain.cs_txt[ColorScheme]));
		tFast.setTextColor(getResources().getColor(ChurchMain.cs_txt[ColorScheme]));
		
		
		
		Bundle extras = getIntent().getExtras();
		eats = getResources().getStringArray(R.array.eat);
		tEat.setText(extras.getString("com.elleria.church.Eat"));
		int eat = 0;
		// Eat equal to the first entry of R.array.eat counts as case 0. In that case the fast line
		// is hidden.
		if(tEat.getText().toString().equals(eats[0])){
			eat = 0;
		}else{
			eat = 1;
		}
		
		tFast.setText(extras.getString("com.elleria.church.Fast"));
		if(eat == 0){
			tFast.setVisibility(View.GONE);
		}else{
	        tFast.setVisibility(View.VISIBLE);
		}
		
		tDate.setText(extras.getString("com.elleria.church.Date"));
		// AllText is built from the raw extras, not from the converted HTML, so it still holds
		// markup tokens.
		AllText = extras.getString("com.elleria.church.Date")+"\r\n\r\n";
		Adv = extras.getString("com.elleria.church.Adv");
		tHead.setText(extras.getString("com.elleria.church.Head"));
		AllText = AllText+extras.getString("com.elleria.church.Head")+"\r\n\r\n";
		Subj = extras.getString("com.elleria.church.Head");
		String text = extras.getString("com.elleria.church.Text");
		// Convert the text's markup tags into HTML
		text = replaceString(text,"---","<br>");
		// A tilde becomes the bullet character entity.
		text = replaceString(text,"~","&#8226");
		text = replaceString(text,"-b+","<b>");
		text = replaceString(text,"-b-","</b>");
// Each alignment marker closes the current paragraph and opens an aligned one. Every closing
// marker reopens a justified paragraph, matching the one the page wrapper opens first.
text = replaceString(text,"-c+","</p><p align=\"center\">");
text = replaceString(text,"-c-","</p><p align=\"justify\">");
text = replaceString(text,"-l+","</p><p align=\"left\">");
text = replaceString(text,"-l-","</p><p align=\"justify\">");
text = replaceString(text,"-r+","</p><p align=\"right\">");
text = replaceString(text,"-r-","</p><p align=\"justify\">");
		// With the Ikons preference on, the path between -p+ and -p- becomes an inline image;
		// otherwise it becomes a link with fixed text.
		if(IKONS == true){
			text = replaceString(text,"-p+","<img src=\"");			
			text = replaceString(text,"-p-","\">");
		}else{
			text = replaceString(text,"-p+","<a href=\"");			
			text = replaceString(text,"-p-","\">Икона</a>");
		}
  	    
		// getColor returns an ARGB int, and the mask drops the alpha byte before hex conversion.
		// For example, 0xFF336699 becomes "336699", the font colour.
		text = "<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /></head><body><p align=\"justify\">" +
				"<font face=\"arial\" color=\"#"+Integer.toHexString(getResources().getColor(ChurchMain.cs_txt[ColorScheme]) & 0x00FFFFFF)+"\">"+
        		text+"</p> </body></html>";


		
		AllText = AllText+extras.getString("com.elleria.church.Text");
		
		// The preference size becomes the WebView's default font size, so text without its own
		// size uses it.
		tText.getSettings().setDefaultFontSize(FontSize);
		tText.setBackgroundColor(getResources().getColor(ChurchMain.cs_bkg[ColorScheme]));
		// With a null base URL, the page is loaded from the string as UTF-8 HTML.
		tText.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);


		// Month names shown in the IDD_MONTH list, where the position a user taps is the 0-based
		// month index.
		monthes = getResources().getStringArray(R.array.month);
   		mContext = this;
    }


	@Override
    protected Dialog onCreateDialog(int pId) {
        // Called by showDialog the first time an id is shown; the Activity keeps and reuses the
        // returned dialog. Unknown ids return null.
        Dialog dialog=null;
        switch(pId)
        {
        case IDD_MONTH:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.monthselect);
            builder.setItems(monthes, new DialogInterface.OnClickListener(){			
					@Override
					public void onClick(DialogInterface dialog, int which) {
               		Bundle extras = new Bundle();
               		// Months are 0-based, matching the order of R.array.month. The month is set
               		// from its first day, so that a day the chosen month lacks, such as 31
               		// January with index 1, does not roll into the next month.
               		mainCal.set(Calendar.DAY_OF_MONTH, 1);
               		mainCal.set(Calendar.MONTH, which);
            		// GregorianCalendar is Serializable, so the whole calendar travels to Holiday
            		// under the key "Date". This activity then finishes, so Back from Holiday does
            		// not return here.
            		extras.putSerializable("Date", mainCal);
              		Intent intent = new Intent();
              		intent.setClass(mContext, Holiday.class);
              		intent.putExtras(extras);
              		startActivity(intent);
              		finish();
	            }
            });
            dialog = builder.create();
        break;
             
        
         case IDD_ABOUT:
            // Kept as the shown version when the package manager cannot find this package.
            String ver = "v0.00";
            try {
	            PackageManager manager = this.getPackageManager();
	            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
	            ver = "v"+info.versionName;
	        } catch (PackageManager.NameNotFoundException e) {
	         }
				LayoutInflater inflaterabout = getLayoutInflater();
				View viewabout = inflaterabout.inflate(R.layout.about, (ViewGroup) findViewById(R.id.about));
				TextView TVver = (TextView) viewabout.findViewById(R.id.ver);
				TVver.setText(ver);
				AlertDialog.Builder builderabout = new AlertDialog.Builder(this);
				builderabout.setView(viewabout);
				builderabout.setNeutralButton("OK", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){   
					}		
				});  
				// Back cannot dismiss the dialog, so it closes only through the OK button, whose
				// empty listener relies on the button's default dismiss.
				builderabout.setCancelable(false);
				dialog = builderabout.create();
             
        } return dialog;

    } 

  
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Each item added here has a case in onOptionsItemSelected; the icon is set on the
		// MenuItem returned by add.
		menu.add(Menu.NONE, IDM_COPY, Menu.NONE, getString(R.string.copy)).setIcon(R.drawable.ic_menu_edit);
		menu.add(Menu.NONE, IDM_SHARE, Menu.NONE, getString(R.string.share)).setIcon(R.drawable.ic_menu_share);
		menu.add(Menu.NONE, IDM_SET, Menu.NONE, getString(R.string.settings)).setIcon(R.drawable.ic_menu_preferences);	
		menu.add(Menu.NONE, IDM_MONTH, Menu.NONE, getString(R.string.another_date)).setIcon(R.drawable.ic_menu_month);	
		menu.add(Menu.NONE, IDM_DONATE, Menu.NONE, getString(R.string.donate)).setIcon(R.drawable.ic_menu_allfriends);
		menu.add(Menu.NONE, IDM_EASTER, Menu.NONE, getString(R.string.measter)).setIcon(R.drawable.ic_menu_month);
		menu.add(Menu.NONE, IDM_SAME, Menu.NONE, getString(R.string.same)).setIcon(R.drawable.ic_menu_find);
		menu.add(Menu.NONE, IDM_ABOUT, Menu.NONE, getString(R.string.about)).setIcon(R.drawable.ic_menu_info_details);
		return super.onCreateOptionsMenu(menu);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch(keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
            // Adv holds the "com.elleria.church.Adv" extra. When it equals "1", ExitHelp is
            // started before this screen finishes. Back is consumed here either way, and other
            // keys go to the superclass.
            if (Adv.equals("1") == true){
                Intent intent = new Intent();
                intent.setClass(this, ExitHelp.class);
                startActivity(intent);        	
            }
            finish();
            ret = true;
            break;
        
        
        default:
            ret = super.onKeyDown(keyCode, event);
            break;
        }
        return ret;
    } 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case IDM_COPY: {
			// AllText is overwritten with the stripped text, so later copies or shares work on
			// text that is already stripped. "---" becomes a line break and the other tokens are
			// removed, so "a-b+x-b-" becomes "ax".
			AllText = replaceString(AllText,"---","\r\n");
			AllText = replaceString(AllText,"-b+","");
			AllText = replaceString(AllText,"-b-","");
AllText = replaceString(AllText,"-c+","");
AllText = replaceString(AllText,"-c-","");
AllText = replaceString(AllText,"-l+","");
AllText = replaceString(AllText,"-l-","");
AllText = replaceString(AllText,"-r+","");
AllText = replaceString(AllText,"-r-","");
AllText = replaceString(AllText,"-p+","");
AllText = replaceString(AllText,"-p-","");
			ClipboardManager clipboard = (ClipboardManager)
			getSystemService(CLIPBOARD_SERVICE);
			clipboard.setText(AllText);
			Toast.makeText(this, getString(R.string.copied), Toast.LENGTH_SHORT).show();
		} break;
		case IDM_SHARE: {
			// Same stripping as for copy; the heading goes in as the share subject and the plain
			// text as the body.
			AllText = replaceString(AllText,"---","\r\n");
			AllText = replaceString(AllText,"-b+","");
			AllText = replaceString(AllText,"-b-","");
AllText = replaceString(AllText,"-c+","");
AllText = replaceString(AllText,"-c-","");
AllText = replaceString(AllText,"-l+","");
AllText = replaceString(AllText,"-l-","");
AllText = replaceString(AllText,"-r+","");
AllText = replaceString(AllText,"-r-","");
AllText = replaceString(AllText,"-p+","");
AllText = replaceString(AllText,"-p-","");
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, Subj);
			sendIntent.putExtra(Intent.EXTRA_TEXT, AllText);
			startActivity(Intent.createChooser(sendIntent,getString(R.string.share)));
		} break;	
		
		case IDM_SET: { 
			Intent intent = new Intent();
			intent.setClass(this, PrefencesActivity.class);
			startActivity(intent);
		} break;
		case IDM_MONTH: {
			showDialog(IDD_MONTH);
		} break;
		case IDM_DONATE: { 
			Intent intent = new Intent();
			intent.setClass(this, Donate.class);
			startActivity(intent);
		} break;
		case IDM_EASTER: { 
			Intent intent = new Intent();
			intent.setClass(this, ChurchMain.class);
			startActivity(intent);
		} break;
		case IDM_SAME: { 
	        // Tries the market scheme first. If no activity handles it, ActivityNotFoundException
	        // is caught and a web search address is opened instead.
	        try {
	            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample+Dev")));
	        } catch (ActivityNotFoundException anfe) {
	            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.gesgle.com/store/search?q=pub:Sample+Dev")));
	        }
		} break;
		case IDM_ABOUT: { 
			showDialog(IDD_ABOUT);
		} break;
		// Ids not handled here return false so other handlers can process them; handled ids fall
		// through to return true.
		default: {
			return result;
		}
		}
		return true;
	}

/**
 * Replaces every occurrence by repeatedly appending the text before a match plus the replacement,
 * then cutting the consumed part off. Because of this, replacement text is never searched again.
 * For example, ("a---b---c", "---", "<br>") gives "a<br>b<br>c". Null or empty text is returned
 * unchanged, and every caller passes a non-empty search string.
 */
protected String replaceString(String text, String searchString, String replacementString) {
	   StringBuffer sBuffer = new StringBuffer();
	   int pos = 0;
	   if ((text != null) && (text.length() > 0)) {
	     while ((pos = text.indexOf(searchString, pos)) > -1) {
	         sBuffer.append(text.substring(0, pos)).append(replacementString);
	         text = text.substring(pos + searchString.length());
	         pos = 0;
	     }
	     sBuffer.append(text);
	     return sBuffer.toString();
	   }
	   return text;
	}	
	
}
