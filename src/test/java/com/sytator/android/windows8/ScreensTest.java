/*
 * Checks the settings, app binding, app grid, HTML tile, remove-ads and configure screens, each
 * built with Robolectric and driven by clicks or direct callbacks. Each test starts with an empty
 * static app list and a fake dialer app installed by HomeFixture, whose component the binding and
 * launch asserts compare against. Results are read from the default preferences and from the
 * activities each screen starts.
 */
package com.sytator.android.windows8;

import static com.sytator.android.windows8.HomeFixture.idle;
import static com.sytator.android.windows8.HomeFixture.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.Preference;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	ComponentName dialer;

	@Before
	public void installApp() {
		// The app list is static, so it is emptied before each test to keep entries from earlier
		// tests out.
		WIndows8AppListActivity.appList = new ArrayList<Windows8AppList>();
		dialer = HomeFixture.installApp("org.example.dialer");
	}

	@Test
	public void settingsScreen() {
		ActivityController<Windows8Prefs> controller = Robolectric.buildActivity(Windows8Prefs.class).setup();
		Windows8Prefs settings = controller.get();
		click(settings, "gmail");
		AlertDialog tryPlus = (AlertDialog) ShadowDialog.getLatestDialog();
		// The gmail option shows the try-plus dialog; its negative button opens the store page.
		assertEquals(settings.getString(R.string.tryc), shadowOf(tryPlus).getMessage().toString());
		tryPlus.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("market://details?id=com.sytator.android.plus.windows8p", shadowOf(settings).getNextStartedActivity().getDataString());

		click(settings, "about");
		assertEquals(settings.getString(R.string.welcome), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		click(settings, "email");
		// Compares only the part after the scheme, which is the feedback address.
		assertEquals("feedback@mail.example", shadowOf(settings).getNextStartedActivity().getData().getSchemeSpecificPart());
		controller.pause();
		assertTrue(settings.isFinishing());
		// A pause after the option clicks finishes the screen with no toast, while a fresh screen
		// paused right after setup shows the reload hint.
		assertNull(ShadowToast.getLatestToast());

		Robolectric.buildActivity(Windows8Prefs.class).setup().pause();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("If live tiles are not automatically reloaded"));
	}

	private static void click(Windows8Prefs settings, String key) {
		// findPreference on a PreferenceActivity is deprecated, hence the suppression.
		@SuppressWarnings("deprecation")
		Preference preference = settings.findPreference(key);
		// Calls the click listener directly rather than through the list, then idles so any posted
		// work runs.
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
		idle();
	}

	@Test
	public void appBindingScreenWritesTheChangeListOnce() {
		bind(15, 15);
		// Binding stores the chosen app under the key number, as PACKAGE_NAME15 and CLASS_NAME15.
		assertEquals(dialer.getPackageName(), prefs().getString("PACKAGE_NAME15", null));
		assertEquals(dialer.getClassName(), prefs().getString("CLASS_NAME15", null));
		bind(15, 15);
		// Binding the same change value twice must leave one entry in the list.
		assertEquals("15", prefs().getString("change", null));
		WIndows8AppListActivity screen = bind(5, 5);
		// A new value is appended after a comma, giving "15,5".
		assertEquals("15,5", prefs().getString("change", null));

		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.menu_settings));
	}

	private WIndows8AppListActivity bind(long key, long change) {
		// Both extras are put as long, matching the getLongExtra reads.
		Intent intent = new Intent().putExtra("key", key).putExtra("change", change);
		WIndows8AppListActivity screen = Robolectric.buildActivity(WIndows8AppListActivity.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list);
		int position = dialerPosition();
		list.performItemClick(null, position, position);
		assertTrue(screen.isFinishing());
		return screen;
	}

	/**
	 * Linear search of the static list; throws IndexOutOfBoundsException if the dialer is not in
	 * it.
	 */
	private int dialerPosition() {
		int position = 0;
		while (!dialer.getPackageName().equals(WIndows8AppListActivity.appList.get(position).getPackageName())) {
			position++;
		}
		return position;
	}

	@Test
	public void appGridLaunchesTheTappedApp() {
		// Fills the static app list that the grid's adapter shows.
		Windows8Util.loadAppList(org.robolectric.RuntimeEnvironment.getApplication(), org.robolectric.RuntimeEnvironment.getApplication().getPackageManager());
		Windows8StartActivity grid = Robolectric.buildActivity(Windows8StartActivity.class).setup().get();
		GridView apps = (GridView) grid.findViewById(R.id.gvMain);
		assertEquals(WIndows8AppListActivity.appList.size(), apps.getAdapter().getCount());
		apps.performItemClick(null, dialerPosition(), 0);
		assertEquals(dialer, shadowOf(grid).getNextStartedActivity().getComponent());
	}

	@Test
	public void htmlTilePageOpensTheBoundAppOrTheBindingScreen() {
		Windows8Web page = Robolectric.buildActivity(Windows8Web.class).setup().get();
		String html = shadowOf((WebView) page.findViewById(R.id.windows8web)).getLastLoadDataWithBaseURL().data;
		// The page must hold both the tile element and the script that looks it up.
		assertTrue(html.contains("id=\"tile27\""));
		assertTrue(html.contains("document.getElementById('tile27')"));

		// tile3 has no bound app, so the binding screen opens with key 3.
		page.openTile("tile3");
		Intent binding = shadowOf(page).getNextStartedActivity();
		assertEquals(WIndows8AppListActivity.class.getName(), binding.getComponent().getClassName());
		assertEquals(3, binding.getLongExtra("key", -1));
		prefs().edit().putString("PACKAGE_NAME4", dialer.getPackageName()).putString("CLASS_NAME4", dialer.getClassName()).commit();
		page.openTile("tile4");
		assertEquals(dialer, shadowOf(page).getNextStartedActivity().getComponent());

		Windows8Web again = Robolectric.buildActivity(Windows8Web.class).setup().get();
		String second = shadowOf((WebView) again.findViewById(R.id.windows8web)).getLastLoadDataWithBaseURL().data;
		assertTrue(second.contains("id=\"tile1\""));
		// The second page shows tile1 and no tile28.
		assertFalse(second.contains("tile28"));
	}

	@Test
	public void removeAdsScreen() {
		prefs().edit().putString("purchased", "YES").commit();
		Home10Billing billing = Robolectric.buildActivity(Home10Billing.class).setup().get();
		// Setup removes a stored purchase before asking the question.
		assertNull(prefs().getString("purchased", null));
		AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Remove Ads ?", shadowOf(question).getMessage().toString());
		question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(billing.isFinishing());

		Home10Billing buying = Robolectric.buildActivity(Home10Billing.class).setup().get();
		buying.onProductPurchased("home10", null);
		assertEquals("YES", prefs().getString("purchased", null));
		// Purchase sets the static restart flag, which is cleared afterwards so other tests see
		// false.
		assertTrue(Home8ViewPager.restart);
		assertTrue(buying.isFinishing());
		Home8ViewPager.restart = false;

		Home10Billing failing = Robolectric.buildActivity(Home10Billing.class).setup().get();
		failing.onBillingError(1, null);
		assertTrue(failing.isFinishing());
	}

	@Test
	public void configureScreenChoosesNewsCountryAndStockMarket() {
		Home10 configure = Robolectric.buildActivity(Home10.class).setup().get();
		configure.findViewById(R.id.mbutton1).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming the first dialog without picking stores the US news feed.
		assertEquals("https://news.google.com/rss?hl=en-US+gl=US+ceid=US:en", prefs().getString("newsURL", null));

		configure.findViewById(R.id.mbutton2).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Nikkei 225 (Japan)", prefs().getString("stockMarket", null));
		// The configure screen stays open after both choices.
		assertFalse(configure.isFinishing());
	}
}
