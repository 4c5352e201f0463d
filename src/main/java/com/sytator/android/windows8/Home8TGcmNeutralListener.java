/*
 * Handles the no button of the news-notification prompt; it stores nothing, so GCM_REG_ID stays
 * unset.
 */
package com.sytator.android.windows8;

import android.content.DialogInterface;

class Home8TGcmNeutralListener implements DialogInterface.OnClickListener {
	final Home8TGcmClickListener parent;
	Home8TGcmNeutralListener(Home8TGcmClickListener parent){
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
