/*
 * Handles the yes button by storing the current Firebase instance token under GCM_REG_ID. Once
 * that entry is stored, Home8TGcmClickListener no longer asks.
 */
package com.sytator.android.windows8;

import android.content.DialogInterface;

import com.google.firebase.iid.FirebaseInstanceId;

class Home8TGcmPositiveListener implements DialogInterface.OnClickListener {
	final Home8TGcmClickListener parent;

	Home8TGcmPositiveListener(Home8TGcmClickListener parent){
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Home8T.preferencesEditor.putString("GCM_REG_ID", FirebaseInstanceId.getInstance().getToken());
		Home8T.preferencesEditor.commit();
	}
}
