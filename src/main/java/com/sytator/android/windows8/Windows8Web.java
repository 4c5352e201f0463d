package com.sytator.android.windows8;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The HTML tile page of Windows8Util.generateData. A tap on tile N launches the app bound to it,
 * or asks for one when none is bound.
 */
public class Windows8Web extends Activity {
	SharedPreferences sp = null;

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_windows8web);
		sp = PreferenceManager.getDefaultSharedPreferences(this);

		WebView web = (WebView) findViewById(R.id.windows8web);
		web.getSettings().setJavaScriptEnabled(true);
		web.addJavascriptInterface(this, "windows8");
		web.loadDataWithBaseURL("file:///android_asset/", Windows8Util.generateData(this, sp), "text/html", "utf-8", null);
	}

	/**
	 * Called by the page with the id of the tapped tile, such as "tile4".
	 */
	@JavascriptInterface
	public void openTile(String tile) {
		long key = Long.parseLong(tile.substring("tile".length()));
		String packageName = sp.getString(Windows8Util.PACKAGE_NAME + key, null);
		if (packageName != null) {
			Windows8StartActivity.startApp(this, packageName, sp.getString(Windows8Util.CLASS_NAME + key, null));
		} else {
			startActivity(new Intent(this, WIndows8AppListActivity.class).putExtra("key", key).putExtra("change", key));
		}
	}
}
