package com.sytator.android.windows8;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sytator.android.windows8.drag.DragController;
import com.sytator.android.windows8.drag.DragLayer;
import com.sytator.android.windows8.drag.DragSource;
import com.sytator.android.windows8.drag.DropSpot;
import com.sytator.android.windows8.drag.MyAbsoluteLayout;
import com.sytator.android.windows8.misc.ActionItem;
import com.sytator.android.windows8.misc.QuickAction;
import com.sytator.android.windows8.misc.SplashScreenDialog;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Page 0 of the home screen: the tiles in the DragLayer, their menus and dialogs. A tile is a
 * container tagged with its name, holding the tile's view and a label; its id is the container's.
 */
public class Home8T extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener, DragSource {
	public static final String COORDINATES = "COORDINATES";
	static final String SAVE_COORDINATES = "SAVE_COORDINATES";
	static final String IMAGE = "IMAGE_";
	static final String WIDGET = "WIDGET_";
	static final int REQUEST_PICK_APPWIDGET = 1;
	static final int REQUEST_CREATE_APPWIDGET = 2;

	/*
	 * The default tiles in their default order: live tiles (0-5, web pages), app tiles (6-10),
	 * picture tiles (11-13) and toggle tiles (14-19).
	 */
	static final String[] NAMES = { "clock", "weather", "market", "news", "gmail", "calendar",
			"call", "people", "messaging", "ie", "marketplace", "photo", "star", "twitter",
			"wifi", "bluetooth", "airplan", "gps", "brightness", "ring" };
	static final int[] IDS = { R.id.clock, R.id.weatherll, R.id.market, R.id.news, R.id.gmailll, R.id.calendarll,
			R.id.call, R.id.people, R.id.messaging, R.id.ie, R.id.marketplace, R.id.photo, R.id.starll, R.id.twitterll,
			R.id.wifi, R.id.bluetooth, R.id.airplan, R.id.gps, R.id.brightness, R.id.ring };
	static final int[] PICTURES = { 0, 0, 0, 0, 0, 0,
			R.drawable.tile_call, R.drawable.tile_people, R.drawable.tile_messaging, R.drawable.tile_ie,
			R.drawable.tile_marketplace, R.drawable.tile_photo, R.drawable.rate, R.drawable.tile_twitter,
			R.drawable.tile_wifi, R.drawable.tile_bluetooth, R.drawable.tile_airplan, R.drawable.tile_gps,
			R.drawable.tile_brightness, R.drawable.tile_ring };

	public static Activity activity;
	public static SharedPreferences sp;
	public static SharedPreferences.Editor preferencesEditor;
	public static DragLayer mDragLayer;
	public static boolean drag = false;
	public static final Map<String, Integer> idsMap = new HashMap<String, Integer>();
	/** The tile waiting for an app from page 1, or -1. */
	public static long value = -1;
	public static long change = -1;
	/** The side of a square tile, in pixels. */
	static int unit;

	static {
		idsMap.put("clock", R.id.clock);
		idsMap.put("market", R.id.market);
		idsMap.put("photo", R.id.photo);
		idsMap.put("newsll", R.id.news);
	}

	View mV;
	int mId;
	DragController dragController;
	AppWidgetHost appWidgetHost;
	InterstitialAd mInterstitialAd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		sp = PreferenceManager.getDefaultSharedPreferences(activity);
		preferencesEditor = sp.edit();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		unit = Math.min(dm.widthPixels, dm.heightPixels) / 2;
		appWidgetHost = new AppWidgetHost(activity, 1024);

		View view = inflater.inflate(R.layout.activity_windows8, container, false);
		mDragLayer = (DragLayer) view.findViewById(R.id.main_view);
		registerForContextMenu(mDragLayer);
		loadTiles();
		sp.registerOnSharedPreferenceChangeListener(this);

		if (sp.getBoolean("isFirst_1", true)) {
			preferencesEditor.putBoolean("isFirst_1", false);
			preferencesEditor.commit();
			new AlertDialog.Builder(activity).setIcon(R.drawable.start).setTitle(R.string.app_name).setMessage(R.string.welcome)
					.setPositiveButton(R.string.close, new Home8TGcmClickListener(this)).show();
		}
		if (!Home10.isPlus) {
			mInterstitialAd = new InterstitialAd(activity);
			mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
			mInterstitialAd.setAdListener(new Home8TAdListener(this));
			mInterstitialAd.loadAd(new AdRequest.Builder().build());
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		appWidgetHost.startListening();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!sp.contains("LastUpdatedTime")) {
			startActivity(new Intent(activity, SplashScreenDialog.class));
		}
		removeDropSpots();
		refreshTiles();
	}

	@Override
	public void onStop() {
		super.onStop();
		appWidgetHost.stopListening();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		sp.unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Shows the saved tiles in their saved order, or the default tiles, whose places it saves.
	 */
	private void loadTiles() {
		boolean saved = sp.contains(SAVE_COORDINATES);
		List<Integer> order = new ArrayList<Integer>();
		for (int id : IDS) {
			if (!saved || sp.contains(COORDINATES + id)) {
				order.add(id);
			}
		}
		Collections.sort(order, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return sp.getInt(COORDINATES + a, 0) - sp.getInt(COORDINATES + b, 0);
			}
		});
		for (int id : order) {
			mDragLayer.addView(makeTile(id));
		}
		if (!saved) {
			saveCoordinates();
		}
	}

	private LinearLayout makeTile(int id) {
		int i = indexOf(id);
		LinearLayout tile = new LinearLayout(activity);
		tile.setOrientation(LinearLayout.VERTICAL);
		tile.setPadding(6, 6, 6, 6);
		tile.setId(id);
		tile.setTag(NAMES[i]);

		View view = i < 6 ? new WebView(activity) : i < 14 ? new ImageButton(activity) : new Button(activity);
		view.setBackgroundColor(Color.TRANSPARENT);
		view.setOnClickListener(tileClick);
		view.setOnLongClickListener(tileLongClick);
		tile.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		TextView label = new TextView(activity);
		label.setText(NAMES[i]);
		label.setTextColor(Color.WHITE);
		tile.addView(label);

		if (sp.contains(WIDGET + id)) {
			showWidget(tile, sp.getInt(WIDGET + id, 0));
		}
		showTile(tile);
		return tile;
	}

	private static int indexOf(int id) {
		int i = 0;
		while (IDS[i] != id) {
			i++;
		}
		return i;
	}

	/** How many squares wide the tile is: the clock, news and calendar start wide. */
	private int type(int id) {
		int i = indexOf(id);
		return sp.getInt(Windows8Util.TYPE + id, i == 0 || i == 3 || i == 5 ? 2 : 1);
	}

	private void showTile(LinearLayout tile) {
		int id = tile.getId();
		int i = indexOf(id);
		tile.setLayoutParams(new MyAbsoluteLayout.LayoutParams(unit * type(id), unit, 0, 0));
		String image = sp.getString(IMAGE + id, "");
		String color = sp.getString(Windows8Util.COLOR + id, i < 6 ? "#3B5998" : i < 11 ? "#1BA1E2" : i < 14 ? "#8CBF26" : "#A200FF");
		Drawable background = image.length() > 0
				? getResources().getDrawable(getResources().getIdentifier(image, "drawable", activity.getPackageName()))
				: new ColorDrawable(Color.parseColor(color));
		// the inset leaves a gap between the tiles
		tile.setBackgroundDrawable(new InsetDrawable(background, 3));

		View view = tile.getChildAt(0);
		if (i < 6) {
			((WebView) view).loadDataWithBaseURL("file:///android_asset/", tileData(id), "text/html", "utf-8", null);
		} else if (i < 14) {
			String packageName = sp.getString(Windows8Util.PACKAGE_NAME + id, null);
			Drawable icon = packageName == null ? null : Windows8Util.getAppIcon(activity.getPackageManager(), packageName);
			((ImageButton) view).setImageDrawable(icon != null ? icon : getResources().getDrawable(PICTURES[i]));
		} else {
			showToggle((Button) view, id, false);
		}
	}

	private String tileData(int id) {
		switch (id) {
		case R.id.clock:
			Date now = new Date();
			return Windows8Util.getClockData(new SimpleDateFormat("h:mm").format(now), new SimpleDateFormat("EEE, MMM d").format(now));
		case R.id.weatherll:
			String weather = sp.getString("WEATHER_TXT", "");
			return weather.length() == 0 ? Windows8Util.HTML_WEATHER : NewsAlertReader.NEWS_HEADER + "<img src='"
					+ sp.getString("WEATHER_IMG", "") + "' /> <font color='white'>" + TextUtils.htmlEncode(weather) + "</font>"
					+ NewsAlertReader.NEWS_FOOTER;
		case R.id.market:
			return sp.getString("stockMarket", null) == null ? Windows8Util.HTML_STOCK_URL
					: sp.getString(Windows8Util.STOCK_TXT, Windows8Util.HTML_NA);
		case R.id.news:
			return sp.getString("newsURL", null) == null ? Windows8Util.HTML_NEWS_URL
					: sp.getString(Windows8Util.NEWS_TXT, Windows8Util.HTML_NEWS);
		case R.id.gmailll:
			return sp.getString(Windows8Util.GMAIL_TXT, Windows8Util.HTML_GMAIL);
		default:
			try {
				return Calender.getCalender((WIndows8) activity, sp);
			} catch (Exception e) {
				return Windows8Util.HTML_NA;
			}
		}
	}

	/**
	 * Shows the state of a toggle tile, after changing it when tap is set.
	 */
	private void showToggle(Button button, int id, boolean tap) {
		WIndows8 home = (WIndows8) activity;
		switch (id) {
		case R.id.wifi:
			Windows8Util.setWifi(button, activity, tap);
			break;
		case R.id.bluetooth:
			Windows8Util.setBT(button, activity, tap);
			break;
		case R.id.airplan:
			Windows8Util.setAirPlan(button, activity, tap);
			break;
		case R.id.gps:
			Windows8Util.setGPS(button, activity, tap);
			break;
		case R.id.brightness:
			Windows8Util.setBrightness(button, home, sp, tap);
			break;
		default:
			Windows8Util.setRingType(button, home, sp, tap, type(id));
			return;
		}
		home.changeSize(button, PICTURES[indexOf(id)], type(id));
	}

	private void refreshTiles() {
		for (int i = 0; i < mDragLayer.getChildCount(); i++) {
			View child = mDragLayer.getChildAt(i);
			if (!"DropSpot".equals(child.getTag())) {
				showTile((LinearLayout) child);
			}
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key != null && !key.startsWith(COORDINATES) && !key.equals(SAVE_COORDINATES)) {
			refreshTiles();
		}
	}

	private final View.OnClickListener tileClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			View tile = (View) v.getParent();
			int id = tile.getId();
			int i = indexOf(id);
			if (i >= 14) {
				showToggle((Button) v, id, true);
			} else if (id == R.id.photo) {
				startActivity(new Intent(Intent.ACTION_VIEW).setType("image/*"));
			} else if (id == R.id.starll) {
				startActivity(new Intent(activity, Home10Billing.class));
			} else if ((id == R.id.gmailll || id == R.id.twitterll) && !Home10.isPlus) {
				new AlertDialog.Builder(activity).setIcon(R.drawable.start).setTitle(R.string.app_name).setMessage(R.string.tryc)
						.setPositiveButton(R.string.close, null).setNegativeButton(R.string.buy, new Home8TMarketClickListener(Home8T.this))
						.show();
			} else if (id == R.id.gmailll) {
				Windows8Util.showGmailControl(activity, sp, preferencesEditor);
			} else if (id == R.id.twitterll) {
				Windows8Util.showTwitterControl(activity, sp, preferencesEditor);
			} else if (i >= 6) {
				setIntent(activity, sp, id, true, (ImageButton) v, true, (String) tile.getTag());
			}
		}
	};

	private final View.OnLongClickListener tileLongClick = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			LinearLayout tile = (LinearLayout) v.getParent();
			if (drag) {
				dragController.startDrag(tile, Home8T.this, tile, DragController.DRAG_ACTION_MOVE);
				return true;
			}
			int i = indexOf(tile.getId());
			QuickAction quickAction = new QuickAction(activity);
			if (i >= 6 && i < 11) {
				quickAction.addActionItem(new ActionItem(1, "Change App", null));
			}
			quickAction.addActionItem(new ActionItem(2, "Change Color", null));
			quickAction.addActionItem(new ActionItem(3, "Wide", null));
			quickAction.addActionItem(new ActionItem(6, "Square", null));
			quickAction.addActionItem(new ActionItem(4, "Add Widget", null));
			quickAction.addActionItem(new ActionItem(5, "Rearrange", null));
			quickAction.addActionItem(new ActionItem(7, "Remove", null));
			// The second menu offers Change App to toggle tiles, whose buttons can't take an app.
			if (i < 14) {
				quickAction.addActionItem(new ActionItem(8, "More...", null));
			}
			quickAction.setOnActionItemClickListener(new Home8TItemClickListener(Home8T.this, tile.getChildAt(0), tile.getId()));
			quickAction.show(v);
			return true;
		}
	};

	/**
	 * Launches the app bound to tile id when launch is set and one is bound; otherwise turns to
	 * page 1, where a tap binds an app to the tile.
	 */
	public void setIntent(Activity a, SharedPreferences sp, int id, boolean change, ImageButton btn, boolean launch, String tag) {
		String packageName = sp.getString(Windows8Util.PACKAGE_NAME + id, null);
		if (launch && packageName != null) {
			Windows8StartActivity.startApp(a, packageName, sp.getString(Windows8Util.CLASS_NAME + id, null));
			return;
		}
		value = id;
		Home8T.change = change ? id : -1;
		showCrouton("Please select the app for " + tag);
		Home8ViewPager.mPager.setCurrentItem(1, true);
	}

	public void showColorControl(View view, int id) {
		Windows8Util.showColorControl(activity, sp, preferencesEditor, (View) view.getParent());
	}

	public void changeSize(View view, boolean wide) {
		preferencesEditor.putInt(Windows8Util.TYPE + ((View) view.getParent()).getId(), wide ? 2 : 1);
		preferencesEditor.commit();
	}

	public void showThemeControl(View view, final int id) {
		new AlertDialog.Builder(activity).setTitle(R.string.app_name).setItems(R.array.image_array, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				preferencesEditor.putString(IMAGE + id, getResources().getStringArray(R.array.image_values)[which]);
				preferencesEditor.commit();
			}
		}).show();
	}

	public void doWidgetPick(View view) {
		mV = view;
		mId = ((View) view.getParent()).getId();
		Intent pick = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
		pick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetHost.allocateAppWidgetId());
		startActivityForResult(pick, REQUEST_PICK_APPWIDGET);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		AppWidgetProviderInfo info = AppWidgetManager.getInstance(activity).getAppWidgetInfo(appWidgetId);
		if (requestCode == REQUEST_PICK_APPWIDGET && info.configure != null) {
			Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
			configure.setComponent(info.configure);
			configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			startActivityForResult(configure, REQUEST_CREATE_APPWIDGET);
			return;
		}
		preferencesEditor.putInt(WIDGET + mId, appWidgetId);
		preferencesEditor.commit();
		showWidget((LinearLayout) mV.getParent(), appWidgetId);
	}

	/** Shows the app widget in the tile, in place of the tile's own view. */
	private void showWidget(LinearLayout tile, int appWidgetId) {
		AppWidgetProviderInfo info = AppWidgetManager.getInstance(activity).getAppWidgetInfo(appWidgetId);
		AppWidgetHostView hostView = appWidgetHost.createView(activity, appWidgetId, info);
		hostView.setOnLongClickListener(tileLongClick);
		if (tile.getChildCount() > 2) {
			tile.removeViewAt(1);
		}
		tile.getChildAt(0).setVisibility(View.GONE);
		tile.addView(hostView, 1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
	}

	public void showCrouton(String croutonText) {
		Crouton.cancelAllCroutons();
		Crouton.makeText(activity, croutonText, Style.CONFIRM).show();
	}

	public void toggleKeyboard(Activity a) {
		DropSpot.toggleKeyboard(a);
	}

	public void showInterstitial() {
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	/** Leaves drag mode: the separators go and the order is saved. */
	public void onBackPressed() {
		removeDropSpots();
		saveCoordinates();
	}

	/** Saves each tile's place in the DragLayer under COORDINATES + its id. */
	public static void saveCoordinates() {
		int place = 0;
		for (int i = 0; i < mDragLayer.getChildCount(); i++) {
			View child = mDragLayer.getChildAt(i);
			if (!"DropSpot".equals(child.getTag())) {
				preferencesEditor.putInt(COORDINATES + child.getId(), place++);
			}
		}
		preferencesEditor.putBoolean(SAVE_COORDINATES, true);
		preferencesEditor.commit();
	}

	/** Drag mode: a separator before each tile, on which a dragged tile can be dropped. */
	void showDropSpots() {
		setDragController(new DragController(activity));
		removeDropSpots();
		for (int i = mDragLayer.getChildCount() - 1; i >= 0; i--) {
			ViewGroup spot = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.view_seperator, mDragLayer, false);
			((DropSpot) spot.getChildAt(0)).setup(mDragLayer, dragController, i);
			mDragLayer.addView(spot, i, new MyAbsoluteLayout.LayoutParams(unit / 4, unit, 0, 0));
		}
	}

	private void removeDropSpots() {
		for (int i = mDragLayer.getChildCount() - 1; i >= 0; i--) {
			if ("DropSpot".equals(mDragLayer.getChildAt(i).getTag())) {
				mDragLayer.removeViewAt(i);
			}
		}
	}

	@Override
	public void setDragController(DragController dragger) {
		dragController = dragger;
		mDragLayer.setDragController(dragger);
	}

	@Override
	public boolean allowDrag() {
		return drag;
	}

	@Override
	public void onDropCompleted(View target, boolean success) {
		if (success) {
			saveCoordinates();
			showDropSpots();
		}
	}
}
