/*
 * Hosts the launcher's two swipeable pages, the shared Home8T tile screen and an app list, and
 * handles the app-wide menus. On create it syncs the "purchased" preference and Home10.isPlus with
 * billing, sends launches with no saved layout to Home10, and fixes the orientation from that
 * layout. Home10Billing sets the static restart flag so that the next onResume restarts the app. A
 * restart books a WINDOWS8_RESTART broadcast to Home10Receiver through AlarmManager, then kills
 * the process.
 */
package com.sytator.android.windows8;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.sytator.android.windows8.license.LicenseCheckActivity;
import com.sytator.android.windows8.misc.Home10Receiver;
import com.sytator.android.windows8.misc.MyViewPager;
import com.sytator.android.windows8.misc.SplashScreenDialog;
import com.sytator.android.windows8.misc.WIndows8AppListActivity;

import java.util.ArrayList;
import java.util.List;

public class Home8ViewPager extends LicenseCheckActivity implements BillingProcessor.IBillingHandler {
	private MyAdapter mAdapter;
	public static MyViewPager mPager;
	static WIndows8AppListActivity appListFragment = null;
	public static boolean restart = false;
	/**
	 * The same instance the adapter returns for page 0, so onBackPressed reaches that page's
	 * fragment.
	 */
	static Home8T home8t = new Home8T();
	GestureDetector gestureDetector;
	SharedPreferences sp = null;
	SharedPreferences.Editor preferencesEditor = null;
	long lastUpdated = 0l;
	BillingProcessor bp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_in);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		bp = new BillingProcessor(this, KEY, this);

		preferencesEditor = sp.edit();
		// Exceptions from the billing check are swallowed so the screen still opens; a throw
		// before commit leaves the preference unchanged.
		try{
		boolean isAvailable = BillingProcessor.isIabServiceAvailable(this);
		if (isAvailable) {

			if (bp.isPurchased("home10")) {
				preferencesEditor.putString("purchased", "YES");
				preferencesEditor.commit();
				Home10.isPlus = true;
			} else {
				preferencesEditor.remove("purchased");
				preferencesEditor.commit();
				Home10.isPlus = false;
			}
		}
		} catch (Exception e) {
			;
		}
		
		// finish() only schedules the close, so the rest of onCreate still runs on this pass after
		// Home10 is started.
		if (sp.getString("layout", null) == null) {
			startActivity(new Intent(this, Home10.class));
			finish();
		}
		// A missing key reads as "mobile", so only a stored value other than "mobile" gives
		// landscape.
		if (sp.getString("layout", "mobile").equals("mobile")) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		setContentView(R.layout.viewpager);
		mAdapter = new MyAdapter(getSupportFragmentManager());
		appListFragment = new WIndows8AppListActivity();

		mPager = (MyViewPager)findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					Home8T.value  = -1;
					Home8T.change = -1;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back never leaves the activity: it scrolls to the tile page, ends drag mode and hands
		// the press to Home8T.
		mPager.setCurrentItem(0, true);
		Home8T.drag = false;
		home8t.onBackPressed();
	}

	public static class MyAdapter extends FragmentPagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Page 0 is the shared home8t; page 1 gets a fresh app list each time getItem runs,
			// which FragmentPagerAdapter does only when the FragmentManager has no fragment for
			// that position.
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;

			switch (position) {
			case 0:
				fragment = home8t;
				break;
			case 1: 
				fragment = new WIndows8AppListActivity();
				break;
			default:
				fragment = home8t;
				break;
			}

			return fragment;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
	@Override
	public void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_in);
		mPager.setCurrentItem(0, true);		
		Home8T.drag = false;
		if (restart) {
			restart = false;
			restart();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.add("Refresh Tiles");
		menu.add("Restart App");
		menu.add("Configure live tiles");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Reset to Default");
		menu.add("Go Back");
		menu.add(R.string.menu_settings);
		return true;
	}


	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (item.getTitle().equals("Refresh Tiles")) {
			preferencesEditor.remove("LastUpdatedTime");
			preferencesEditor.commit();
			startActivity(new Intent(this, SplashScreenDialog.class));
		} else if (item.getTitle().equals("Restart App")) {
			restart();
		} else if (item.getTitle().equals("Configure live tiles")) {
			finish();
			startActivity(new Intent(this, Home10.class));
		} else if (item.getTitle().equals("Reset to Default")) {
			// The yes-labelled negative button performs the reset; the close-labelled positive
			// button does nothing.
			AlertDialog.Builder adg = new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher).setTitle(R.string.app_name)
			.setMessage("This will clear all your app data and reset to default. Are you sure ?").setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					preferencesEditor.remove("SAVE_COORDINATES");
					preferencesEditor.commit();
					// The keys are copied into a fixed list first; the removals take effect only
					// at the commit below.
					List<String> keys = new ArrayList<String>();
					keys.addAll(sp.getAll().keySet());
					for (String key : keys) {
						// Keep settings and cached tile texts, clear everything else
						if (key.equals("layout") || key.equals("clock") || key.equals("weather") ||  
								key.equals("newsURL") ||  key.equals("stockMarket") ||  key.equals("purchased")  ||  key.equals("Code")
								||  key.equals("TWITTER_USERNAME") || key.startsWith("STOCK_TXT") || key.equals("ACCESS_TOKEN")
								|| key.startsWith("NEWS_") || key.startsWith("GMAIL_TXT") || key.startsWith("WEATHER_TXT")
								|| key.startsWith("CALENDAR_TXT") || key.startsWith("FACEBOOK_TXT") || key.startsWith("TWITTER_TXT")
								|| key.startsWith("isFirst")
								
								) {
							// For example, "NEWS_3" is kept by its prefix and "layout" by its
							// name; every other key is removed.
							continue;
						}

						preferencesEditor.remove(key);
					}
					// Written after the loop, so isFirst_1 is false after a reset even if it was
					// absent before.
					preferencesEditor.putBoolean("isFirst_1", false);
					preferencesEditor.commit();
					restart();
				}
			});

			adg.show();
		} else if (item.getTitle().equals("Go Back")) {
			onBackPressed();
		} else {
			startActivity(new Intent(this, Windows8Prefs.class));
		}

		return true;
	}
	/**
	 * Books the alarm 2 s ahead before finishing the task's activities and killing the process,
	 * since nothing here runs after killProcess; an alarm failure is ignored and the kill still
	 * happens.
	 */
	private void restart()  {
		showCrouton("Application restarting...");
		preferencesEditor.remove("LastUpdatedTime");
		preferencesEditor.commit();
		try {
			setAlarm(this, System.currentTimeMillis() + 2000, "WINDOWS8_RESTART");
		} catch (Exception e) {
			;
		}
		finish();
		finishAffinity();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	/**
	 * Books the same alarm 1 s ahead, closes no activities, and kills the process 100 ms later
	 * from a Handler on this thread.
	 */
	private void restartWithDelay()  {
		preferencesEditor.remove("LastUpdatedTime");
		preferencesEditor.commit();
		try {
			setAlarm(this, System.currentTimeMillis() + 1000, "WINDOWS8_RESTART");
		} catch (Exception e) {
			;
		}
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run () {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}, 100);
	}
	/**
	 * Cancels any shown Crouton and shows a new confirmation Crouton.
	 * 
	 * @param croutonText the text to display in the Crouton
	 */
	private void showCrouton(String croutonText) {

		Crouton.cancelAllCroutons();

		Crouton crouton = Crouton.makeText(this, croutonText, Style.CONFIRM);
		crouton.show();
	}

	/**
	 * time is absolute wall-clock milliseconds, and RTC_WAKEUP wakes the device. Request code 1
	 * with the same action and target gives an equal PendingIntent, so a new call replaces a
	 * pending alarm for that action instead of adding another.
	 */
	public static void setAlarm(Context context, long time, String action) {
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = new Intent(context, Home10Receiver.class);
		alarmIntent.setAction(action);
		PendingIntent pi = PendingIntent.getBroadcast(context, 1, alarmIntent, 0);
		am.set(AlarmManager.RTC_WAKEUP, time, pi);
	}

	@Override
	public void onBillingError(int errorCode, Throwable error) {
		System.out.println("onBillingError");
	}

	@Override
	public void onBillingInitialized() {
		System.out.println("onBillingInitialized");
	}

	@Override
	public void onProductPurchased(String productId, TransactionDetails details) {
		preferencesEditor.putString("purchased", "YES");
		preferencesEditor.commit();
		Home10.isPlus = true;
	}

	@Override
	public void onPurchaseHistoryRestored() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Results that are not from the purchase flow fall through to LicenseCheckActivity's
		// handling.
		if (!bp.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Starts the "home10" purchase; on success the BillingProcessor calls onProductPurchased.
	 */
	public void buy() {
		bp.purchase(this, "home10");
	}
	String KEY = "YOUR_LICENSE_KEY";
}
