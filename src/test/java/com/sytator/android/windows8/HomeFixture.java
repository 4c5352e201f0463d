/*
 * Shared helpers for the home-screen tests. start seeds the preferences and launches the activity,
 * and restart relaunches it over the same preferences with a new Home8T. Tile and order lookups
 * read the static Home8T.mDragLayer, so they need a started screen. longPress, menu and choose
 * work on the latest popup window, so each choose must follow the action that opened its menu.
 */
package com.sytator.android.windows8;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the home screen as after the first start, and reaches into it as a user does.
 */
final class HomeFixture {

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** A layout chosen, the welcome dialog seen and the tiles' data fresh. */
	static ActivityController<WIndows8> start() {
		// A present LastUpdatedTime makes SplashScreenDialog finish without loading data.
		// isFirst_1 set to false skips the welcome dialog.
		prefs().edit().putString("layout", "mobile").putBoolean("isFirst_1", false).putLong("LastUpdatedTime", 1).commit();
		return restart();
	}

	static ActivityController<WIndows8> restart() {
		// Each build of the activity gets a new Home8T instance rather than the one from the last
		// start.
		Home8ViewPager.home8t = new Home8T();
		ActivityController<WIndows8> controller = Robolectric.buildActivity(WIndows8.class).setup().visible();
		// Posted work runs here, so callers see a fully set-up screen.
		idle();
		return controller;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static LinearLayout tile(int id) {
		// Gives null for a removed tile, which the removal test checks.
		return (LinearLayout) Home8T.mDragLayer.findViewById(id);
	}

	static String[] order() {
		String[] names = new String[Home8T.mDragLayer.getChildCount()];
		for (int i = 0; i < names.length; i++) {
			// Each child's tag names it. String.valueOf turns a missing tag into "null", so an
			// untagged child still takes a slot in the order.
			names[i] = String.valueOf(Home8T.mDragLayer.getChildAt(i).getTag());
		}
		return names;
	}

	static void longPress(int id) {
		// The long press goes to the tile's first child, not to the tile layout itself.
		View view = tile(id).getChildAt(0);
		// Robolectric's WebView does not hand a long press to its listener, as a device's does.
		if (!view.performLongClick()) {
			shadowOf(view).getOnLongClickListener().onLongClick(view);
		}
	}

	/** The titles of the latest tile menu. */
	static String menu() {
		ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < items.getChildCount(); i++) {
			titles.append(((TextView) items.getChildAt(i)).getText()).append('|');
		}
		return titles.toString();
	}

	static void choose(String title) {
		// Only the most recent popup is searched, so the wanted item must be in the menu opened
		// last.
		ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < items.getChildCount(); i++) {
			View item = items.getChildAt(i);
			if (title.equals(((TextView) item).getText().toString())) {
				// idle lets the item's action finish before the caller checks its effects.
				item.performClick();
				idle();
				return;
			}
		}
		// The failure names the titles that were in the menu.
		throw new AssertionError("no item " + title + " in " + menu());
	}

	/** An installed app with a launcher activity. */
	static ComponentName installApp(String packageName) {
		// The app gets a solid yellow icon, which tests can check, and an activity matching MAIN
		// with LAUNCHER, so a launcher query returns it.
		ComponentName component = new ComponentName(packageName, packageName + ".Main");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.YELLOW));
		IntentFilter filter = new IntentFilter("android.intent.action.MAIN");
		filter.addCategory("android.intent.category.LAUNCHER");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
		return component;
	}
}
