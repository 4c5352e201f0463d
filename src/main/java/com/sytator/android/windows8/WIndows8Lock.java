package com.sytator.android.windows8;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sytator.android.windows8.sm.Weather;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lock screen shown over the keyguard: the time, the date and the weather. A tap unlocks.
 */
public class WIndows8Lock extends Activity {
	SharedPreferences sp = null;
	TextView text = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.lock);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		text = (TextView) findViewById(R.id.LockTextView);
		showText();

		findViewById(R.id.LockRelativeLayout01).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Weather.getWeather(sp.edit());
				} catch (Exception e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showText();
					}
				});
			}
		}).start();
	}

	private void showText() {
		Date now = new Date();
		text.setText(new SimpleDateFormat("h:mm").format(now) + "\n" + new SimpleDateFormat("EEEE, MMMM d").format(now)
				+ "\n" + sp.getString("WEATHER_TXT", ""));
	}
}
