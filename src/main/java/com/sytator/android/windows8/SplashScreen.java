/*
 * Shows the SplashScreenDialog activity at once, then one second later, on the main thread, brings
 * WIndows8 forward and finishes; back presses are ignored meanwhile.
 */
package com.sytator.android.windows8;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.sytator.android.windows8.misc.SplashScreenDialog;

public class SplashScreen extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		System.out.println("splash_screen");
		
		Intent i = new Intent(this, SplashScreenDialog.class);
		startActivity(i);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent i = new Intent(SplashScreen.this, WIndows8.class);
				// REORDER_TO_FRONT moves an existing WIndows8 instance to the top instead of
				// stacking a new one.
				i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
				finish();
			}
		}, 1000);
		return;
	}

	@Override
	public void onBackPressed() {
		// Do nothing
	}
}
