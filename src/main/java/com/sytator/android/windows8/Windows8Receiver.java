/*
 * Broadcast receiver that reacts to every broadcast it gets. On screen off it disables the
 * keyguard and starts WIndows8Lock as a home-category activity in a new task. For every action it
 * then stops and restarts Windows8Service and calls Windows8Util.killHomeApp.
 */
package com.sytator.android.windows8;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Windows8Receiver extends BroadcastReceiver {
	SharedPreferences settings = null;

	@Override
	public void onReceive(Context context, Intent intent) {

		settings = PreferenceManager.getDefaultSharedPreferences(context);	
		settings.edit();
		
		String action = intent.getAction();

		if(Intent.ACTION_SCREEN_OFF.equals(action)) {
			 KeyguardManager.KeyguardLock kl = ((KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("keyguard");
			 kl.disableKeyguard();
		
			Intent startupIntent = new Intent(context, WIndows8Lock.class);
			startupIntent.addCategory(Intent.CATEGORY_HOME);
			// A receiver's context has no activity task, so NEW_TASK is required. MULTIPLE_TASK
			// lets a new task open even when one exists.
			startupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			context.startActivity(startupIntent);
		} 
		
		Intent service = new Intent(context, Windows8Service.class);
		
		// Stop and start are guarded separately, so a failure while stopping still lets the start
		// run. Stopping first sends a running service through onDestroy and a fresh onCreate.
		try {
			context.stopService(service);
		} catch(Exception ee) {
			ee.printStackTrace();
		}
		
		try	{
			context.startService(service);
		} catch(Exception ee) {
			ee.printStackTrace();
		}
		
		Windows8Util.killHomeApp(context, context.getPackageManager());
	}
}
