package com.sytator.android.windows8.misc;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.sytator.android.windows8.NewsAlertReader;
import com.sytator.android.windows8.R;
import com.sytator.android.windows8.Windows8Util;
import com.sytator.android.windows8.sm.Weather;

/**
 * Loads the live tiles' data when LastUpdatedTime is missing and there is a connection, then
 * stores LastUpdatedTime and finishes. With fresh data it finishes at once.
 */
public class SplashScreenDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);

		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		if (sp.contains("LastUpdatedTime") || !Windows8Util.hasConnection(this)) {
			finish();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				load(sp);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
			}
		}).start();
	}

	/**
	 * Each source has its own try, so one failure does not stop the others.
	 */
	static void load(SharedPreferences sp) {
		SharedPreferences.Editor editor = sp.edit();
		try {
			Weather.getWeather(editor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String newsURL = sp.getString("newsURL", null);
		if (newsURL != null) {
			try {
				editor.putString(Windows8Util.NEWS_TXT, NewsAlertReader.writeNews(NewsAlertReader.read(newsURL)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String stockMarket = sp.getString("stockMarket", null);
		if (stockMarket != null) {
			try {
				editor.putString(Windows8Util.STOCK_TXT, Windows8Util.getMarket(stockMarket));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (sp.getString("GMAIL_USERNAME", null) != null) {
			try {
				editor.putString(Windows8Util.GMAIL_TXT, Windows8Util.getGmail(sp));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		editor.putLong("LastUpdatedTime", System.currentTimeMillis());
		editor.commit();
	}
}
