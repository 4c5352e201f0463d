/*
 * Unbound service whose creation disables the keyguard and registers a Windows8Receiver for screen
 * off. onDestroy unregisters that same instance, so registration lasts exactly as long as the
 * service.
 */
package com.sytator.android.windows8;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class Windows8Service extends Service {
	Windows8Receiver receiver = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so the service is driven through startService.
		return null;
	}

	@Override
	public void onCreate() {
		KeyguardManager.KeyguardLock kl = ((KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("keyguard");
		kl.disableKeyguard();

		// Screen off reaches only a receiver registered at run time.
		receiver = new Windows8Receiver();
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
    public void onDestroy() {
		unregisterReceiver(receiver);
    }
}
