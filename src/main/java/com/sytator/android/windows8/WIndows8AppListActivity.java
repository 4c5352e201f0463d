/*
 * Lets the user choose an installed app for a tile. onCreate reads the tile number "key" and a
 * "change" number from the launching intent's extras. It fills the shared static appList through
 * Windows8Util when the list is empty, and shows the app names in list order. A tap passes the row
 * position to saveApp and closes the screen. saveApp is static and reads only appList and the
 * preferences, so it does not depend on this activity's state.
 */
package com.sytator.android.windows8;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class WIndows8AppListActivity extends Activity {

	/**
	 * Shared with Windows8StartActivity. A row position here is used directly as an index into
	 * this list, so the adapter rows must keep the list's order.
	 */
	public static List<Windows8AppList> appList = new ArrayList<Windows8AppList>();
	ActivityManager activityManager = null;
	ListView lv1 = null;

	int itemPosition = -1;
	long value = -1;
	long change = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applist);

		Toast.makeText(getApplicationContext(), "Please select the app which you'd like to associate...", Toast.LENGTH_LONG).show();

		Bundle b = getIntent().getExtras();
		value = b.getLong("key"); 

		// Bundle.getLong returns 0 for a missing key, so change is -1 here only if the caller
		// passed -1.
		change = b.getLong("change"); 

		lv1 = null;
		activityManager = null;

		if(appList.isEmpty()) {
			Windows8Util.loadAppList(this, getPackageManager());
		}
		
		lv1 = (ListView) findViewById(R.id.list);

		Windows8AppListAdapter adapter = new Windows8AppListAdapter(this, Windows8StartActivity.getHomeAppsArray(appList), appList, PreferenceManager.getDefaultSharedPreferences(this));

		lv1.setAdapter(adapter);
		lv1.setTextFilterEnabled(true);	

		lv1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Only records the position. Returning false reports the long press as not
				// handled.
				itemPosition = position;
				return false;
			}
		});

		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {            
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				saveApp(getApplicationContext(), position, value, change);
				
				finish();
			}
		});

	}

	/**
	 * Binds the app at position in appList to the tile numbered value, as a tap in this list does.
	 */
	public static void saveApp(Context context, int position, long value, long change) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor preferencesEditor = settings.edit();	
		// The keys carry the tile number, so each tile has its own pair: value 3 writes
		// PACKAGE_NAME3 and CLASS_NAME3. position must be a valid index into appList.
		preferencesEditor.putString("PACKAGE_NAME" + value, appList.get(position).getPackageName());
		preferencesEditor.putString("CLASS_NAME" + value, appList.get(position).getClassName());
		
		// "change" keeps distinct numbers joined by commas. Wrapping both sides in commas matches
		// whole entries only. With "12,5" stored and change 2, ",12,5," does not contain ",2,", so
		// the result is "12,5,2", although a bare contains would have found the 2 inside 12.
		if(change != -1) {
			String changeStr = settings.getString("change", null);
			if(changeStr == null) {
				preferencesEditor.putString("change", "" + change);
			} else if(!("," + changeStr + ",").contains("," + change + ","))	{
				preferencesEditor.putString("change", changeStr + "," + change);
			}
		}
		
		// The tile pair and the change list go out in one synchronous commit.
		preferencesEditor.commit();
	}

	public void myClickHandler(View v) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_windows8, menu);
		return true;
	}	
}
