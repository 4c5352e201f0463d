/*
 * Grid over the shared appList in which a tap launches the chosen app and closes the grid.
 * startApp builds a launcher intent for a package, pinned to one class when a class name is given.
 * getHomeAppsArray turns the list into app names in the same order, and the app list screen uses
 * those names as its rows.
 */
package com.sytator.android.windows8;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.List;

public class Windows8StartActivity extends Activity {
	private GridView mGridMain;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		PackageManager pm = getPackageManager();
		
		mGridMain = (GridView) findViewById(R.id.gvMain);
		mGridMain.setAdapter(new Windows8StartAdapter(this, WIndows8AppListActivity.appList, pm));
		mGridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 			
				// The grid position indexes appList directly, so the adapter must present the list
				// in its own order.
				Windows8AppList app = WIndows8AppListActivity.appList.get(position);
				startApp(Windows8StartActivity.this, app.getPackageName(), app.getClassName());
				finish();
			}
		});
	}
	
	/**
	 * Launches an installed app as the home screen does.
	 */
	public static void startApp(Context context, String packageName, String className) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);	
		// NEW_TASK allows starting from any Context, not only an activity. RESET_TASK_IF_NEEDED
		// resets an existing task the way a launcher tap does.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
		
		intent.setPackage(packageName);
		
		// With a null className only setPackage narrows the intent, and the system resolves that
		// package's launcher activity.
		if(className != null)
			intent.setClassName(packageName, className);
		context.startActivity(intent);
	}

	public static String[] getHomeAppsArray(List<Windows8AppList> appList) {
		// One slot per entry, filled in iteration order; an empty list yields an empty array.
		String[] apps = new String[appList.size()];

		int cnt = 0;

		for (Windows8AppList sh : appList) {
			apps[cnt] = sh.getAppName();
			cnt++;
		}

		return apps;
	}
}
