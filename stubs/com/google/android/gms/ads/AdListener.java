// Stand-in for the ad service's AdListener (not the real library): only the member the app calls.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
