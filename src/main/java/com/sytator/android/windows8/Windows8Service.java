package com.sytator.android.windows8;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class Windows8Service extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// Disables the system keyguard each time the service is created.
		KeyguardManager.KeyguardLock kl = ((KeyguardManager)getSystemService("keyguard")).newKeyguardLock("keyguard");
		kl.disableKeyguard();
	}

	@Override
    public void onDestroy() {
		
		
    }
}
