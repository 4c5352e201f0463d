/*
 * Opens the URL passed as the "url" intent extra and then finishes. When Home10.isPlus is false,
 * it first loads an interstitial ad, shows the ad once it has loaded, and opens the link five
 * seconds later; otherwise it opens the link at once.
 */
package com.sytator.android.windows8.gcm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sytator.android.windows8.Home10;
import com.sytator.android.windows8.R;

import java.net.URLDecoder;

public class GCMActivity extends Activity {

	InterstitialAd mInterstitialAd;
	AdRequest adRequest = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			if(!Home10.isPlus){
				
				mInterstitialAd = new InterstitialAd(this);
		    	adRequest = new AdRequest.Builder().build();
		 	   mInterstitialAd.setAdUnitId(this.getString(R.string.interstitial_full_screen));
		 	   mInterstitialAd.loadAd(adRequest);
		 	   // The listener is attached after loadAd, and showInterstitial checks isLoaded
		 	   // itself before showing.
		 	   mInterstitialAd.setAdListener(new AdListener() {
		 	    	@Override
		 	    	public void onAdLoaded() {
		 	    		showInterstitial();
		 	    	}
		 	    });
		 	  
			
		 	   
		        Handler handler = new Handler();
		        // Open the link after a delay, giving the interstitial time to show
		        handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
					 
							String decodedURL;
							try {
								// The extra is URL-decoded as UTF-8 and trimmed; a missing extra
								// makes decode throw, and after the catch no browser opens but
								// finish still runs.
								decodedURL = URLDecoder.decode(getIntent().getStringExtra("url"), "UTF-8").trim();
								Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse(decodedURL));
								browse.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity( browse );
								
							} catch (Exception e) {
								
							}

							finish();
						
					}
				}, 5000);
			} else{
				
				String decodedURL;
				try {
					decodedURL = URLDecoder.decode(getIntent().getStringExtra("url"), "UTF-8").trim();
					
				
					Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse(decodedURL));
					browse.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
		        	startActivity( browse );
					
				} catch (Exception e) {
				}
				finish();
				
			}
			
	}
	/**
	 * Guards against calling show before the ad has loaded.
	 */
	private void showInterstitial() {
		   
	    	 if (mInterstitialAd.isLoaded())
	    	 {
	    	  mInterstitialAd.show();
	    	 }
	    	}

	

	
}
