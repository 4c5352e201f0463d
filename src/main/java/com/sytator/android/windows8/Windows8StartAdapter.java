package com.sytator.android.windows8;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * The app grid's adapter: each app's icon and name.
 */
public class Windows8StartAdapter extends Windows8AppListAdapter {

	public Windows8StartAdapter(Context context, List<Windows8AppList> appList, PackageManager pm) {
		super(context, Windows8StartActivity.getHomeAppsArray(appList), appList, null);
	}
}
