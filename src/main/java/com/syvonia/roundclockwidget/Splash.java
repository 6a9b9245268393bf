/*
 * Shows a splash layout and requests an interstitial ad. 2000 ms later it shows the ad if it has
 * loaded, or else opens MainActivity; closing the ad also opens MainActivity.
 */
package com.syvonia.roundclockwidget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.superdroid.roundclockwidget.R;

public class Splash extends Activity {	 
	private InterstitialAd interstitialAd;
	/**
	 * Created on the main thread along with the activity, so the delayed runnable runs there.
	 */
	private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");       
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        interstitialAd.setAdListener(new AdListener() {	
			@Override
			public void onAdLoaded() {
			}
			@Override
			public void onAdClosed() {
				// After an ad is shown, closing it is the only way on to the main screen.
				loadMainScreen();
			}
		});
        interstitialAd.loadAd(adRequestBuilder.build());
        handler.postDelayed(new Runnable() {
 
            /*
             * After the delay, show the ad if it is loaded,
             * otherwise open the main screen
             */
 
            @Override
            public void run() {
                // An ad that loads after the delay is never shown.
                if (interstitialAd.isLoaded()) { 
                	interstitialAd.show();
                 } else {
                	 loadMainScreen();
                 } 	            
            }
        }, 2000);
       
    }   
    @Override
    protected void onDestroy() {
    	// Leaving within the 2000 ms shows no ad and opens no main screen.
    	handler.removeCallbacksAndMessages(null);
    	super.onDestroy();
    }
    // open the main screen
    private void loadMainScreen(){
    	 // Finishing first keeps the splash out of the back stack.
    	 finish();
         // Start main screen
         Intent intent = new Intent(this, MainActivity.class);
         startActivity(intent);
    }
}
