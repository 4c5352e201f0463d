package com.sytator.android.windows8;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

/**
 * "Configure live tiles": the screen's layout (mobile or landscape), the news country and the
 * stock market. Choosing a layout starts the main screen.
 */
public class Home10 extends Activity implements View.OnClickListener {
	public static boolean isPlus = false;
	SharedPreferences sp = null;
	SharedPreferences.Editor preferencesEditor = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configure);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		preferencesEditor = sp.edit();
		for (int id : new int[] { R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.mbutton1, R.id.mbutton2 }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mbutton1:
			Windows8Util.changeNewsCountry(this, sp, preferencesEditor);
			return;
		case R.id.mbutton2:
			Windows8Util.changeStockMarket(this, sp, preferencesEditor);
			return;
		case R.id.layout_1:
			preferencesEditor.putString("layout", "mobile");
			break;
		case R.id.layout_2:
			preferencesEditor.putString("layout", "tablet");
			break;
		default:
			preferencesEditor.putString("layout", "widescreen");
			break;
		}
		preferencesEditor.commit();
		startActivity(new Intent(this, WIndows8.class));
		finish();
	}
}
