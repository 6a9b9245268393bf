/*
 * A settings screen for a round clock. It loads the style, the font and three Y/N flags from the
 * default SharedPreferences and shows them on buttons and counters. Each click commits the new
 * value back before asking the RoundClockView to redraw. A background thread keeps refreshing the
 * view until onDestroy clears the shared volatile flag. Back presses are counted and lead to a
 * rating dialog or, much later, to promotion screens whose return closes this activity; creation
 * also records the screen width and the first installed clock app's launcher activity in the same
 * preferences.
 */
package com.syvonia.roundclockwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.superdroid.roundclockwidget.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener; onClick compares the clicked view against each stored button
 * field in turn.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Found in initView; both the worker thread and every click handler call it, so it must be set
	 * before either starts.
	 */
	private RoundClockView mClockView;
	// cleared in onDestroy, which ends ProgressRunable's loop
	private volatile boolean progressRunning = true;
	
	private AdView adView;
	
	/**
	 * Buttons 1 and 2 step the round style, 3 and 4 step the font, and 5 to 7 toggle the Y/N flags
	 * for second numbers, second dot and alarm icon; the gift button opens the next unclicked
	 * promotion screen.
	 */
	private Button change_button1;
	private Button change_button2;
	private Button change_button3;
	private Button change_button4;
	private Button change_button5;
	private Button change_button6;
	private Button change_button7;
	private Button gift_button;
	
	private ImageView alarm_imageview;
	private TextView round_textview;
	private TextView font_textview;

	/**
	 * These mirror default SharedPreferences entries under the same key names; the flags are kept
	 * as the strings "Y" and "N", not booleans.
	 */
	private int roundNumber=0;
	private int fontNumber = 0;
	private String secondNumber = "Y";
	private String secondDot = "N";
	private String alarmClock = "N";
	
	/**
	 * The display width in pixels, filled by initVariable and also committed as deviceScreenWidth.
	 */
	private int screenWidth;
	
	private SharedPreferences sharedPrefs;
	
	List <PackageInfo> packageInfos;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        packageInfos=new ArrayList<PackageInfo>();
        // get roundNumber/fontNumber/secondNumber/secondDot/alarmClock from sharedPrefs
        roundNumber = sharedPrefs.getInt("roundNumber", 0);
        fontNumber = sharedPrefs.getInt("fontNumber", 0);
        secondNumber = sharedPrefs.getString("secondNumber", "Y");
        secondDot = sharedPrefs.getString("secondDot", "N");
        alarmClock = sharedPrefs.getString("alarmClock", "N");
        // hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // setContentView has to follow requestWindowFeature, because requesting a window feature
        // after content is set throws.
        setContentView(R.layout.activity_main);
        change_button1 = findViewById(R.id.change_button1);
        change_button2 = findViewById(R.id.change_button2);
        change_button3 = findViewById(R.id.change_button3);
        change_button4 = findViewById(R.id.change_button4);
        change_button5 = findViewById(R.id.change_button5);
        change_button6 = findViewById(R.id.change_button6);
        change_button7 = findViewById(R.id.change_button7);
        gift_button = findViewById(R.id.gift_button);
        alarm_imageview = findViewById(R.id.alarm_imageview);
        round_textview = findViewById(R.id.round_textview);
        // Counters are 1-based for display: roundNumber 0 with roundStylesTotal 5 shows "1/5".
        round_textview.setText(String.valueOf(roundNumber+1)+"/"+String.valueOf(Utility.roundStylesTotal));
        font_textview = findViewById(R.id.font_textview);
        font_textview.setText(String.valueOf(fontNumber+1)+"/"+String.valueOf(Utility.fontFiles.length));
        change_button5.setText(secondNumber);
        change_button6.setText(secondDot);
        change_button7.setText(alarmClock);
		
		// initVariable fills screenWidth, which initView passes to the clock view, so this order
		// is needed.
		initVariable();
        initView();
        
        change_button1.setOnClickListener(MainActivity.this);
        change_button2.setOnClickListener(MainActivity.this);
        change_button3.setOnClickListener(MainActivity.this);
        change_button4.setOnClickListener(MainActivity.this);
        change_button5.setOnClickListener(MainActivity.this);
        change_button6.setOnClickListener(MainActivity.this);
        change_button7.setOnClickListener(MainActivity.this);
        gift_button.setOnClickListener(MainActivity.this);
        
        // Started after initView, so mClockView is already set when the loop first calls it.
        new Thread(new ProgressRunable()).start();
        
        // alarmIcons is indexed by the round style, so the icon follows the current style, while
        // its visibility follows the alarmClock flag alone.
        alarm_imageview.setImageResource(Utility.alarmIcons[roundNumber]);
        
        if (alarmClock.equals("Y")){
        	alarm_imageview.setVisibility(View.VISIBLE);
        }else{
        	alarm_imageview.setVisibility(View.INVISIBLE);
        }
       
        // A permanent menu key makes hasVirtualKey false, which is the second condition for
        // loading the banner below.
        boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
        boolean hasVirtualKey = !hasMenuKey;
		
		String manu = Build.MANUFACTURER;
		
		// ads are shown on Samsung devices and on devices without virtual keys
		if (manu.toLowerCase().contains("samsung")){
			// Both branches build the same banner: the first when the lower-cased manufacturer
			// contains the checked name, the second otherwise when the device has a permanent menu
			// key; with neither, adView stays null.
			adView = new AdView(this);
		    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		    adView.setAdSize(AdSize.BANNER);
		    LinearLayout layout = findViewById(R.id.admainLayout);
		    layout.addView(adView);
		    AdRequest adRequest = new AdRequest.Builder().build();
		    adView.loadAd(adRequest);
		}else if (hasVirtualKey==false){
			adView = new AdView(this);
		    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		    adView.setAdSize(AdSize.BANNER);
		    LinearLayout layout = findViewById(R.id.admainLayout);
		    layout.addView(adView);
		    AdRequest adRequest = new AdRequest.Builder().build();
		    adView.loadAd(adRequest);
		}
		
		// Runs last; it stores the clock package and activity it finds in preferences.
		getClockPackageClass();     
    }
   
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press increments and commits launchTimes, whatever happens next.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	int launchTimes = sharedPrefs.getInt("launchTimes", 0);
        	launchTimes++;
        	sharedPrefs.edit().putInt("launchTimes", launchTimes).commit();
        	
        	boolean rateClick = sharedPrefs.getBoolean("rateAPP", false);

        	// Once the rate dialog has been answered, promotions appear only after more than 9999
        	// counted presses. Each is started with request code 100, so onActivityResult finishes
        	// this activity when it returns, and returning true consumes this press.
        	if (rateClick==true){
        		if (launchTimes>9999){
        			//show the promotion dialog
             		boolean promotionClick = sharedPrefs.getBoolean("promotionDialogClick", false);
            		if (!promotionClick){
            			Intent intent = new Intent(this,DialogPromotion.class);
            			startActivityForResult(intent, 100);
            			return true;
            		}
            		
            		//show the promotion newApp icon dialog
             		boolean newAppClick = sharedPrefs.getBoolean("newAppClick", false);
            		if (!newAppClick){
            			Intent intent = new Intent(this,NewApp.class);
            			startActivityForResult(intent, 100);
            			return true;
            		}
            		
        		}
        	}else{
        		//show rate dialog
        		showRateDialog();
        	}
            
        }
        // Reached when no promotion was started, including right after the rate dialog is shown,
        // so the key still goes to the default handling.
        return super.onKeyDown( keyCode,  event);
    }
    
	private void initVariable(){
		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth=displaymetrics.widthPixels;
		sharedPrefs.edit().putInt("deviceScreenWidth", screenWidth).commit();
	}
	
	private void initView(){
		mClockView = findViewById(R.id.tasks_view);
		mClockView.setScreenWidth(screenWidth);
	}
	
	@Override
	public void onClick(View v) {
		
		// Steps the style down, stopping at 0; the value is committed and the view refreshed even
		// when it is already 0. Example: roundNumber 2 becomes 1, the label shows "2/total" and
		// the icon becomes alarmIcons[1].
		if (v.equals(change_button1)){
			
			if (roundNumber>0){
				roundNumber--;
			}
            sharedPrefs.edit().putInt("roundNumber", roundNumber).commit();
            
			mClockView.changeRoundClock();
			mClockView.updateView();
			round_textview.setText(String.valueOf(roundNumber+1)+"/"+String.valueOf(Utility.roundStylesTotal));
			alarm_imageview.setImageResource(Utility.alarmIcons[roundNumber]);
		}
		
		if (v.equals(change_button2)){
			
			// The upper bound of roundStylesTotal-1 keeps alarmIcons[roundNumber] and the 1-based
			// label in range.
			if (roundNumber<Utility.roundStylesTotal-1){
				roundNumber++;
			}
            sharedPrefs.edit().putInt("roundNumber", roundNumber).commit();
            
			mClockView.changeRoundClock();
			mClockView.updateView();
			round_textview.setText(String.valueOf(roundNumber+1)+"/"+String.valueOf(Utility.roundStylesTotal));
			alarm_imageview.setImageResource(Utility.alarmIcons[roundNumber]);
		}
		
		// The font index steps within 0 to fontFiles.length-1 in the same way as the style, with
		// no icon change.
		if (v.equals(change_button3)){
			if (fontNumber>0){
				fontNumber--;
			}
            sharedPrefs.edit().putInt("fontNumber", fontNumber).commit();
			mClockView.changeRoundClock();
			mClockView.updateView();
			font_textview.setText(String.valueOf(fontNumber+1)+"/"+String.valueOf(Utility.fontFiles.length));
		}
		
		if (v.equals(change_button4)){
			if (fontNumber<Utility.fontFiles.length-1){
				fontNumber++;
			}
            sharedPrefs.edit().putInt("fontNumber", fontNumber).commit();
			mClockView.changeRoundClock();
			mClockView.updateView();
			font_textview.setText(String.valueOf(fontNumber+1)+"/"+String.valueOf(Utility.fontFiles.length));
		}
		
		// Any value other than "Y" becomes "Y", so an unexpected stored string is replaced on the
		// first click; the secondDot toggle below turns anything but "N" into "N".
		if (v.equals(change_button5)){
			if (secondNumber.equals("Y")){
				secondNumber = "N";
			}else{
				secondNumber = "Y";
			}
            sharedPrefs.edit().putString("secondNumber", secondNumber).commit();
			change_button5.setText(secondNumber);
			mClockView.changeRoundClock();
			mClockView.updateView();
		}
		
		if (v.equals(change_button6)){
			if (secondDot.equals("N")){
				secondDot = "Y";
			}else{
				secondDot = "N";
			}
            sharedPrefs.edit().putString("secondDot", secondDot).commit();
			change_button6.setText(secondDot);
			mClockView.changeRoundClock();
			mClockView.updateView();
		}
		
		// The alarm flag only changes the icon's visibility; unlike the other toggles it does not
		// touch the clock view.
		if (v.equals(change_button7)){
			if (alarmClock.equals("N")){
				alarmClock = "Y";
			}else{
				alarmClock = "N";
			}
            sharedPrefs.edit().putString("alarmClock", alarmClock).commit();
			change_button7.setText(alarmClock);
			if (alarmClock.equals("Y")){
	        	alarm_imageview.setVisibility(View.VISIBLE);
	        }else{
	        	alarm_imageview.setVisibility(View.INVISIBLE);
	        }
		}
		
		
		// Uses startActivity rather than a request code, so unlike the back-key path this activity
		// stays open; when both flags are already set the button does nothing.
		if (v.equals(gift_button)){
			//show the promotion dialog
     		boolean promotionClick = sharedPrefs.getBoolean("promotionDialogClick", false);
    		if (!promotionClick){
    			Intent intent = new Intent(this,DialogPromotion.class);
    			startActivity(intent);
    			return;
    		}
			
     		//show the promotion newApp icon dialog
     		boolean newAppClick = sharedPrefs.getBoolean("newAppClick", false);
    		if (!newAppClick){
    			Intent intent = new Intent(this,NewApp.class);
    			startActivity(intent);
    			return;
    		}
		}
	}
	
	/**
	 * Walks clockPackages in order and stops at the first installed one. It then scans all
	 * launcher activities and commits the package and activity name of each match, so with several
	 * matches the last one wins; with none, nothing is stored but the search still ends.
	 */
	private void getClockPackageClass(){
		for (int i=0;i<Utility.clockPackages.length;i++){
			if (isPackageExisted(Utility.clockPackages[i])){
				PackageManager pm = getPackageManager();
				Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				List<ResolveInfo> pkgAppsList = pm.queryIntentActivities( mainIntent, 0);          

				final int count = pkgAppsList.size();
				for (int j = 0; j < count; j++) {
					ResolveInfo resolveInfo = pkgAppsList.get(j);
					if (resolveInfo.activityInfo.packageName.equals(Utility.clockPackages[i])){
						sharedPrefs.edit().putString("clockPackage",resolveInfo.activityInfo.packageName).commit();
						sharedPrefs.edit().putString("clockClass",resolveInfo.activityInfo.name).commit();
						System.out.println(resolveInfo.activityInfo.packageName);
						System.out.println(resolveInfo.activityInfo.name);
					}
				}
				//we get the values,finish it.
				break;
			}
		}
	}
	
	/**
	 * Returns true when getPackageInfo finds the package; NameNotFoundException is the only
	 * not-installed signal used.
	 */
	public boolean isPackageExisted(String targetPackage){
	  PackageManager pm=getPackageManager();
	  try {
	    pm.getPackageInfo(targetPackage,PackageManager.GET_META_DATA);
	  } catch (PackageManager.NameNotFoundException e) {
	    return false;
	  }
	  return true;
	}
	
	
	@Override
	protected void onDestroy() {
		// Clearing the flag before super lets the worker leave its loop once its current sleep
		// ends, up to about a second later.
		progressRunning = false;
		super.onDestroy();
	}

	/**
	 * Loops until the activity is destroyed, calling updateView once per second. An interrupt is
	 * only printed, and the loop continues.
	 */
	class ProgressRunable implements Runnable{
		@Override
		public void run() {
			while (progressRunning) {
				mClockView.updateView();
				try {
					 // refresh once per second
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Both buttons commit rateAPP as true and finish this activity; cancelling with back or an
	 * outside tap leaves rateAPP false, so the next back press shows the dialog again.
	 */
	private void showRateDialog(){
		new AlertDialog.Builder(this)
	    .setTitle("Dear user")
	    .setIcon(R.drawable.star)
	    .setMessage("Would you please give Round Clock Widget a good rating to boost our confidence? Thank you.")
	    .setPositiveButton("Yes,I'd like to", new DialogInterface.OnClickListener(){
	        public void onClick(DialogInterface dialog, int which) {
	        	dialog.dismiss();
	        	
	        	// When no app handles the market: scheme, ActivityNotFoundException is only
	        	// logged; the preference is still set and the activity still finishes.
	        	String appLink = "market://details?id=" + getApplicationContext().getPackageName() ;
	    		Uri appUri = Uri.parse(appLink);
	    		Intent it = new Intent(Intent.ACTION_VIEW, appUri);
	    		try {
	    			startActivity(it);
	    		} catch (ActivityNotFoundException e) {
	    			e.printStackTrace();
	    		}
	    		sharedPrefs.edit().putBoolean("rateAPP", true).commit();
	    		
	    		MainActivity.this.finish();
	        }
	        
	    })
	    .setNegativeButton("No,thanks", new DialogInterface.OnClickListener(){
	        public void onClick(DialogInterface dialog, int which) {
	        	sharedPrefs.edit().putBoolean("rateAPP", true).commit();
	            dialog.dismiss();
	            MainActivity.this.finish();
	        }
	    })
	    .setCancelable(true)
	    .show();
	}
	
	
    /**
     * Returns false for a package that is not installed; otherwise it returns true when the
     * ACTION_MAIN query restricted to that package yields a first entry.
     */
    private boolean isRunApp(String packageName) {
        boolean isAppRunning = false;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(packageName, 0);
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.setPackage(pi.packageName);
            List<ResolveInfo> apps = getPackageManager().queryIntentActivities(resolveIntent, 0);
            ResolveInfo ri = apps.iterator().next();
            if (ri != null) {
                isAppRunning = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isAppRunning;
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the promotion screens use request code 100; whatever result they return, this
		// activity closes.
		if (requestCode==100){
			finish();
		}
	}
	
}
