/*
 * Dialog click handler that opens a market details page by starting a view intent through the
 * Home8T it was given, whichever button was pressed.
 */
package com.sytator.android.windows8;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class Home8TMarketClickListener implements DialogInterface.OnClickListener {

	final Home8T home;
	Home8TMarketClickListener(Home8T home) {
		this.home = home;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The market: URI goes to whichever installed app handles that scheme; if none does,
		// startActivity throws ActivityNotFoundException, which is not caught here.
		Intent myIntent = new Intent(Intent.ACTION_VIEW, 
				Uri.parse("market://details?id=com.sytator.android.plus.windows8p"));
		home.startActivity(myIntent);
	}
}
