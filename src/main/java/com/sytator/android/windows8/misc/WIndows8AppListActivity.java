/*
 * Renders the shared static app list as a ListView page. The list is filled only while it is
 * empty, so every later creation of this page reuses the same entries. The tap handler reads
 * Home8T.value and Home8T.change, which the tiles side sets, and after a binding hands the pager
 * back to page 0.
 */
package com.sytator.android.windows8.misc;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sytator.android.windows8.Home8T;
import com.sytator.android.windows8.Home8ViewPager;
import com.sytator.android.windows8.R;
import com.sytator.android.windows8.Windows8AppList;
import com.sytator.android.windows8.Windows8AppListAdapter;
import com.sytator.android.windows8.Windows8StartActivity;
import com.sytator.android.windows8.Windows8Util;

import java.util.List;

/**
 * Page 1 of the home screen: the installed apps. With a tile waiting for an app (Home8T.value), a
 * tap binds the app to it and turns back to the tiles; otherwise a tap launches the app.
 */
public class WIndows8AppListActivity extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Activity activity = getActivity();
		// Loading happens only for an empty list, as on a fresh start or after a test swaps in a
		// new list.
		if (com.sytator.android.windows8.WIndows8AppListActivity.appList.isEmpty()) {
			Windows8Util.loadAppList(activity, activity.getPackageManager());
		}
		final List<Windows8AppList> appList = com.sytator.android.windows8.WIndows8AppListActivity.appList;

		ListView lv = (ListView) inflater.inflate(R.layout.activity_applist, container, false);
		lv.setAdapter(new Windows8AppListAdapter(activity, Windows8StartActivity.getHomeAppsArray(appList), appList,
				PreferenceManager.getDefaultSharedPreferences(activity)));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// A value of -1 means no tile is waiting for an app. Any other value is the id of
				// the tile that saveApp binds the tapped app to.
				if (Home8T.value != -1) {
					com.sytator.android.windows8.WIndows8AppListActivity.saveApp(activity, position, Home8T.value, Home8T.change);
					// The pager scrolls back to the tiles page with animation, so the user sees
					// the tile take the new app.
					Home8ViewPager.mPager.setCurrentItem(0, true);
				} else {
					Windows8StartActivity.startApp(activity, appList.get(position).getPackageName(), appList.get(position).getClassName());
				}
			}
		});
		return lv;
	}
}
