/*
 * Shows Home8T's interstitial as soon as an ad finishes loading.
 */
package com.sytator.android.windows8;

import com.google.android.gms.ads.AdListener;

class Home8TAdListener extends AdListener {
		final Home8T home;

		Home8TAdListener(Home8T home) {
			this.home = home;
		}

		@Override
		public void onAdLoaded() {
			home.showInterstitial();
		}
	}
