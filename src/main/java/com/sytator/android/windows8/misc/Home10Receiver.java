/*
 * Restarts the home screen when a broadcast with the WINDOWS8_RESTART action arrives, and ignores
 * every other action.
 */
package com.sytator.android.windows8.misc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytator.android.windows8.WIndows8;

/**
 * Answers the WINDOWS8_RESTART alarm by starting the main screen again.
 */
public class Home10Receiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("WINDOWS8_RESTART".equals(intent.getAction())) {
			Intent i = new Intent(context, WIndows8.class);
			// A receiver's context is not an activity, so starting one needs
			// FLAG_ACTIVITY_NEW_TASK.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}
