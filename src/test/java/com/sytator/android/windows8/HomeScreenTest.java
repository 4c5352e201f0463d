/*
 * Exercises the home screen end to end under Robolectric. startHome resets the shared app list,
 * installs one fake launcher app and starts the screen. Each test then taps tiles, picks menu
 * items or answers dialogs, and checks preferences, started intents and view state. Static state
 * such as Home10.isPlus outlives a test, so the tests that change it set it back right after use.
 */
package com.sytator.android.windows8;

import static com.sytator.android.windows8.HomeFixture.choose;
import static com.sytator.android.windows8.HomeFixture.idle;
import static com.sytator.android.windows8.HomeFixture.longPress;
import static com.sytator.android.windows8.HomeFixture.menu;
import static com.sytator.android.windows8.HomeFixture.prefs;
import static com.sytator.android.windows8.HomeFixture.tile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.webkit.WebView;

import com.sytator.android.windows8.misc.Home10Receiver;
import com.sytator.android.windows8.misc.SplashScreenDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	WIndows8 home;

	@Before
	public void startHome() {
		// A new, empty list makes the app list page load again, so the fake app installed next
		// appears in it.
		WIndows8AppListActivity.appList = new ArrayList<Windows8AppList>();
		HomeFixture.installApp("org.example.dialer");
		home = HomeFixture.start().get();
	}

	@Test
	public void tapOnBoundAppTileLaunchesItsApp() {
		// A binding is stored as package and class names keyed by the tile id. idle runs any
		// posted work before the tap.
		prefs().edit().putString("PACKAGE_NAME" + R.id.call, "org.example.dialer")
				.putString("CLASS_NAME" + R.id.call, "org.example.dialer.Main").commit();
		idle();
		tile(R.id.call).getChildAt(0).performClick();
		assertEquals(new ComponentName("org.example.dialer", "org.example.dialer.Main"),
				shadowOf(home).getNextStartedActivity().getComponent());
	}

	@Test
	public void unboundTileIsBoundThroughTheAppList() {
		ImageButton call = (ImageButton) tile(R.id.call).getChildAt(0);
		// A tap on an unbound tile turns to page 1 and records the tile id in Home8T.value, so the
		// next app tap binds to it.
		call.performClick();
		assertEquals(1, Home8ViewPager.mPager.getCurrentItem());
		assertEquals(R.id.call, Home8T.value);

		ListView apps = (ListView) home.findViewById(R.id.list);
		int dialer = 0;
		// The dialer's position is searched for rather than assumed.
		while (!"org.example.dialer".equals(WIndows8AppListActivity.appList.get(dialer).getPackageName())) {
			dialer++;
		}
		// A null view still reaches the page's item listener with this position.
		apps.performItemClick(null, dialer, dialer);
		idle();
		assertEquals("org.example.dialer", prefs().getString("PACKAGE_NAME" + R.id.call, null));
		assertEquals(0, Home8ViewPager.mPager.getCurrentItem());
		assertEquals(-1, Home8T.value);
		// The tile now shows the installed app's icon, the yellow drawable that installApp set.
		assertEquals(Color.YELLOW, ((ColorDrawable) call.getDrawable()).getColor());
	}

	@Test
	public void toggleTilesChangeTheirSettings() {
		android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) home.getSystemService(Activity.WIFI_SERVICE);
		boolean wifiOn = wifi.isWifiEnabled();
		tile(R.id.wifi).getChildAt(0).performClick();
		assertEquals(!wifiOn, wifi.isWifiEnabled());

		android.media.AudioManager audio = (android.media.AudioManager) home.getSystemService(Activity.AUDIO_SERVICE);
		audio.setRingerMode(android.media.AudioManager.RINGER_MODE_NORMAL);
		tile(R.id.ring).getChildAt(0).performClick();
		assertEquals(android.media.AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

		tile(R.id.brightness).getChildAt(0).performClick();
		// The brightness tile changes the window's own screenBrightness attribute.
		assertEquals(0.45f, home.getWindow().getAttributes().screenBrightness, 0.001f);

		tile(R.id.gps).getChildAt(0).performClick();
		assertEquals("android.location.GPS_ENABLED_CHANGE", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

		android.bluetooth.BluetoothAdapter bluetooth = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
		boolean bluetoothOn = bluetooth.isEnabled();
		tile(R.id.bluetooth).getChildAt(0).performClick();
		assertEquals(!bluetoothOn, bluetooth.isEnabled());
		// With Bluetooth reported as unsupported, the second tap is checked through the tile's
		// background colour.
		org.robolectric.shadows.ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		tile(R.id.bluetooth).getChildAt(0).performClick();
		assertEquals(Color.parseColor("#E51400"), ((ColorDrawable) tile(R.id.bluetooth).getChildAt(0).getBackground()).getColor());

		tile(R.id.airplan).getChildAt(0).performClick();
		assertEquals(1, android.provider.Settings.System.getInt(home.getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0));
	}

	@Test
	public void pictureTilesOpenTheirScreens() {
		tile(R.id.photo).getChildAt(0).performClick();
		assertEquals("image/*", shadowOf(home).getNextStartedActivity().getType());
		tile(R.id.starll).getChildAt(0).performClick();
		assertEquals(Home10Billing.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		tile(R.id.twitterll).getChildAt(0).performClick();
		// The twitterll tile offers the plus version. Its negative button opens the plus version's
		// market page.
		AlertDialog tryPlus = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.tryc), shadowOf(tryPlus).getMessage().toString());
		tryPlus.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("market://details?id=com.sytator.android.plus.windows8p", shadowOf(home).getNextStartedActivity().getDataString());

		// isPlus is set only around the tap, so later tests see the free version.
		Home10.isPlus = true;
		tile(R.id.gmailll).getChildAt(0).performClick();
		Home10.isPlus = false;
		Dialog gmail = ShadowDialog.getLatestDialog();
		((EditText) gmail.findViewById(R.id.gusername)).setText("me@example.com");
		gmail.findViewById(R.id.saveicon).performClick();
		assertEquals("me@example.com", prefs().getString("GMAIL_USERNAME", null));
	}

	@Test
	public void liveTileShowsNewData() {
		// The weather tile is a WebView, so the text is looked for in the HTML last loaded into
		// it.
		prefs().edit().putString("WEATHER_TXT", "21\u00b0C - Sunny").commit();
		idle();
		WebView weather = (WebView) tile(R.id.weatherll).getChildAt(0);
		assertTrue(shadowOf(weather).getLastLoadDataWithBaseURL().data.contains("21\u00b0C - Sunny"));
	}
	@Test
	public void colourMenuPaintsTheTile() {
		longPress(R.id.call);
		choose("Change Color");
		// The colour is saved under COLOR_ plus the tile id and painted inside the tile's
		// InsetDrawable background.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn4).performClick();
		idle();
		assertEquals("#E51400", prefs().getString("COLOR_" + R.id.call, null));
		assertEquals(Color.parseColor("#E51400"),
				((ColorDrawable) ((InsetDrawable) tile(R.id.call).getBackground()).getDrawable()).getColor());
	}

	@Test
	public void sizeMenuMakesTheTileWideThenSquare() {
		LinearLayout people = tile(R.id.people);
		longPress(R.id.people);
		choose("Wide");
		// Wide sets the width to two units of Home8T.unit; Square sets it back to one.
		assertEquals(2 * Home8T.unit, people.getLayoutParams().width);
		longPress(R.id.people);
		choose("Square");
		assertEquals(Home8T.unit, people.getLayoutParams().width);
	}

	@Test
	public void widgetMenuShowsThePickedWidgetAcrossStarts() {
		longPress(R.id.ie);
		choose("Add Widget");
		// The widget id comes from the pick intent. The shadow AppWidgetManager gets provider info
		// for that id, so the host can build a view for it.
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.getAction());
		int widgetId = pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName("org.example.clock", "org.example.clock.Widget");
		shadowOf(AppWidgetManager.getInstance(home)).putWidgetInfo(widgetId, info);

		// Feeding the result back adds the widget as the tile's second child. The restart then
		// shows that it is rebuilt from saved state.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
		assertTrue(tile(R.id.ie).getChildAt(1) instanceof AppWidgetHostView);
		HomeFixture.restart();
		assertTrue(tile(R.id.ie).getChildAt(1) instanceof AppWidgetHostView);
	}

	@Test
	public void secondMenuSetsTheBackgroundPicture() {
		longPress(R.id.photo);
		choose("More...");
		// The trailing space is part of the menu title.
		choose("Background ");
		AlertDialog pictures = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 1 of the picture list stores the name green under Home8T.IMAGE plus the tile id.
		shadowOf(pictures).clickOnItem(1);
		idle();
		assertEquals("green", prefs().getString(Home8T.IMAGE + R.id.photo, null));
		assertEquals(R.drawable.green, shadowOf(((InsetDrawable) tile(R.id.photo).getBackground()).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void removedTileStaysAwayAndPlacesAreRestored() {
		longPress(R.id.weatherll);
		choose("Remove");
		assertNull(tile(R.id.weatherll));
		String[] order = HomeFixture.order();
		assertEquals(19, order.length);
		HomeFixture.restart();
		assertArrayEquals(order, HomeFixture.order());
	}

	@Test
	public void menusLeaveOutWhatATileCannotDo() {
		longPress(R.id.clock);
		// Menus differ per tile: More... opens a second, shorter menu, and the wifi tile has none.
		assertEquals("Change Color|Wide|Square|Add Widget|Rearrange|Remove|More...|", menu());
		choose("More...");
		assertEquals("Change Color|Change Size|Background |", menu());
		longPress(R.id.market);
		choose("More...");
		assertEquals("Change Size|Background |", menu());
		longPress(R.id.call);
		choose("More...");
		assertEquals("Change App|Change Color|Change Size|Background |", menu());
		longPress(R.id.wifi);
		assertFalse(menu().contains("More..."));
	}

	@Test
	public void contextMenuOnTheFreeSpace() {
		// A long press on the free space opens a list dialog. Item 0 clears LastUpdatedTime and
		// opens SplashScreenDialog. Item 1 schedules a WINDOWS8_RESTART alarm. Item 2 opens
		// Home10.
		contextMenuItem(0);
		assertEquals(SplashScreenDialog.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertFalse(prefs().contains("LastUpdatedTime"));

		contextMenuItem(1);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(home.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		Intent restart = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("WINDOWS8_RESTART", restart.getAction());
		// The alarm's saved intent is handed straight to the receiver to check that it starts the
		// main screen.
		new Home10Receiver().onReceive(home, restart);
		assertEquals(WIndows8.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		contextMenuItem(2);
		assertEquals(Home10.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	private void contextMenuItem(int position) {
		// The long press goes to the DragLayer itself, not to a tile.
		assertTrue(Home8T.mDragLayer.performLongClick());
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(position);
		idle();
	}

	@Test
	public void optionsMenuItems() {
		// Starting on page 1 shows that item 1 returns the pager to the tiles.
		Home8ViewPager.mPager.setCurrentItem(1);
		RoboMenu menu = new RoboMenu(home);
		home.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals(3, menu.size());
		home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(1));
		assertEquals(0, Home8ViewPager.mPager.getCurrentItem());

		longPress(R.id.call);
		choose("Rearrange");
		// Item 1 also leaves rearrange mode, which takes out the DropSpot separators.
		home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(1));
		assertFalse(Arrays.asList(HomeFixture.order()).contains("DropSpot"));

		home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(2));
		assertEquals(Windows8Prefs.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Item 0 is a reset: answered with the negative button, it clears tile settings such as
		// colours, keeps newsURL and finishes the activity.
		prefs().edit().putString("COLOR_" + R.id.call, "#E51400").putString("newsURL", "http://news.example").commit();
		home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(prefs().getString("COLOR_" + R.id.call, null));
		assertEquals("http://news.example", prefs().getString("newsURL", null));
		assertTrue(home.isFinishing());
	}

	@Test
	public void welcomeDialogLeadsToTheNotificationQuestion() {
		AlertDialog question = closeWelcome();
		assertEquals("Would you like to receive News Notification as it happens ?", shadowOf(question).getMessage().toString());
		// The neutral answer stores no GCM registration id. The positive answer on the next first
		// start stores one.
		question.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertNull(prefs().getString("GCM_REG_ID", null));

		closeWelcome().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(prefs().getString("GCM_REG_ID", "").isEmpty());
		// Once an id is registered, no question follows the welcome, so the latest dialog is still
		// the welcome one.
		assertEquals(home.getString(R.string.welcome), shadowOf(closeWelcome()).getMessage().toString());
	}

	/** Starts as the first time, closes the welcome dialog and gives the dialog shown then. */
	private AlertDialog closeWelcome() {
		// Removing isFirst_1 makes the next start count as the first.
		prefs().edit().remove("isFirst_1").commit();
		WIndows8 first = HomeFixture.restart().get();
		AlertDialog welcome = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(first.getString(R.string.welcome), shadowOf(welcome).getMessage().toString());
		welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void interstitialIsLoadedUnlessPlus() {
		// Without plus the interstitial ad is loaded at start; with plus it is not created.
		assertTrue(Home8ViewPager.home8t.mInterstitialAd.isLoaded());
		Home10.isPlus = true;
		HomeFixture.restart();
		Home10.isPlus = false;
		assertNull(Home8ViewPager.home8t.mInterstitialAd);
	}
}
