/*
 * On a dialog click, asks about news notifications, but only while no token is stored under
 * GCM_REG_ID.
 */
package com.sytator.android.windows8;

import android.app.AlertDialog;
import android.content.DialogInterface;

class Home8TGcmClickListener implements DialogInterface.OnClickListener {

	final Home8T home;
	Home8TGcmClickListener(Home8T home) {
		this.home = home;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String regId = Home8T.sp.getString("GCM_REG_ID", null);
		// A null entry means no token has been stored yet, so yes stores one and no leaves it
		// unset for a later ask.
		if (regId == null) {
			AlertDialog.Builder adb = new AlertDialog.Builder(Home8T.activity).setIcon(R.drawable.start).setTitle(R.string.app_name)
			.setMessage("Would you like to receive News Notification as it happens ?").setPositiveButton(R.string.yes, new Home8TGcmPositiveListener(this))
			.setNeutralButton(R.string.no, new Home8TGcmNeutralListener(this));
			adb.show();
		}
	}
}
