/*
 * Drives the live-data paths against pages served by FakeWeb and the default preferences: the
 * screen-off receiver and lock screen, the push-message notification and link opener, the splash
 * loader that fetches weather, news, stocks and mail into preferences, the calendar tile and the
 * metro page reader. Each test starts from the pages and preferences set in the @Before method.
 * Work done on background threads is awaited with waitFor, which keeps idling the main looper
 * until a condition holds or ten seconds pass. Static flags such as Home10.isPlus are set back
 * after use so later tests see the default.
 */
package com.sytator.android.windows8;

import static com.sytator.android.windows8.HomeFixture.idle;
import static com.sytator.android.windows8.HomeFixture.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.sytator.android.windows8.gcm.GCMActivity;
import com.sytator.android.windows8.gcm.GCMReceiver;
import com.sytator.android.windows8.misc.SplashScreenDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LiveDataTest {
	static final String WEATHER = "https://www.worldweatheronline.com/v2/weather.aspx?q=";
	static final String STOCKS = "http://online.wsj.com/mdc/public/page/2_3022-intlstkidx.html";
	static final String NEWS = "http://news.example/rss?edition=us+output=rss";
	Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before every test, so a test that stops or replaces a page changes only its own run.
	 */
	@Before
	public void servePages() {
		// The loader and lock screen must turn the temperature entity and the report paragraph
		// into "21°C - Sunny", as later asserts expect.
		FakeWeb.serve(WEATHER, "<html><body>\n<h3>Current weather report</h3>\n"
				+ "<div class=\"img_w\"><img src=\"http://img.example/sunny.png\" /><p class=\"report_text light_text\">Sunny</p>"
				+ "<p class=\"temperature\">21 &deg;C</p></div>\n</body></html>");
		// The page is registered under the URL with '+' turned into '&', so news only loads if the
		// fetch makes that replacement on the stored newsURL.
		FakeWeb.serve(NEWS.replace("+", "&"), "<?xml version=\"1.0\"?><rss><channel><title>News</title><image><title>News</title></image>"
				+ "<item><title>Rain expected - Daily</title><link>http://news.example/rain</link>"
				+ "<description>&lt;img src=\"//img.example/rain.jpg\" alt=\"\"&gt; Rain all week</description></item></channel></rss>");
		// The row's text with tags removed reads "Nikkei 225 (Japan)", the stockMarket value
		// stored below, so this is the row the loader must pick.
		FakeWeb.serve(STOCKS, "<table>\n<tr><td><span class=\"idx\">Nikkei 225</span> (Japan)</td>\n<td>-</td>\n<td>-</td>\n"
				+ "<td class=\"last\">28,000.12</td>\n<td class=\"change\">+1.20%</td>\n</tr></table>");
		// The third argument pairs the username and password that the preferences below store;
		// wrongGmailPasswordThrows changes the password to get a 401.
		FakeWeb.serve(GmailReader.FEED, "<?xml version=\"1.0\"?><feed><title>Inbox</title><fullcount>2</fullcount>"
				+ "<entry><title>Lunch</title><author><name>Ann</name></author></entry>"
				+ "<entry><title>Report</title><author><name>Bob</name></author></entry></feed>", "me@example.com:secret");
		prefs().edit().putString("newsURL", NEWS).putString("stockMarket", "Nikkei 225 (Japan)")
				.putString("GMAIL_USERNAME", "me@example.com").putString("GMAIL_PASSWORD", "secret").commit();
	}

	@Test
	public void screenOffShowsTheLockScreenAndRestartsTheService() {
		// The service must be created before the broadcast so that its screen-off receiver is
		// registered.
		ServiceController<Windows8Service> service = Robolectric.buildService(Windows8Service.class).create();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		// The three asserts read the started and stopped queues in order: the lock activity opens,
		// then the service is stopped and started again.
		assertEquals(WIndows8Lock.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Windows8Service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(Windows8Service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		service.destroy();
		// Destroying the service must unregister its receiver.
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
	}

	@Test
	public void lockScreenShowsFetchedWeatherAndATapUnlocks() {
		WIndows8Lock lock = Robolectric.buildActivity(WIndows8Lock.class).setup().get();
		TextView text = (TextView) lock.findViewById(R.id.LockTextView);
		// The weather is fetched off the main thread, so the text is only set once waitFor has let
		// that work reach the main looper.
		waitFor(() -> text.getText().toString().contains("Sunny"));
		assertTrue(text.getText().toString().endsWith("\n21\u00b0C - Sunny"));
		lock.findViewById(R.id.LockRelativeLayout01).performClick();
		assertTrue(lock.isFinishing());
	}

	@Test
	public void messageNotificationOpensTheLink() throws Exception {
		// A real PNG is served so the large icon can be decoded from the image URL.
		FakeWeb.serve("http://img.example/news.png", java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("res/drawable/tile_call.png")));
		GCMReceiver receiver = Robolectric.setupService(GCMReceiver.class);
		receiver.onMessageReceived(new RemoteMessage(message("http://img.example/news.png", "Big news", "http://news.example/story")));
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("Big news", notification.extras.getString(Notification.EXTRA_TITLE));
		assertNotNull(notification.getLargeIcon());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(GCMActivity.class.getName(), tap.getComponent().getClassName());

		GCMActivity opening = Robolectric.buildActivity(GCMActivity.class, tap).setup().get();
		// Advances the main looper clock five seconds so the delayed link opening posted by the
		// activity runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("http://news.example/story", shadowOf(opening).getNextStartedActivity().getDataString());
		assertTrue(opening.isFinishing());

		// With isPlus set the link is started during setup itself, as no idling happens before the
		// assert; the flag is cleared again at once so other tests keep the default.
		Home10.isPlus = true;
		GCMActivity plus = Robolectric.buildActivity(GCMActivity.class, tap).setup().get();
		// An intent with no extras must finish the activity and start nothing.
		GCMActivity noLink = Robolectric.buildActivity(GCMActivity.class, new Intent()).setup().get();
		Home10.isPlus = false;
		assertEquals("http://news.example/story", shadowOf(plus).getNextStartedActivity().getDataString());
		assertTrue(noLink.isFinishing());
		assertNull(shadowOf(noLink).getNextStartedActivity());
	}

	@Test
	public void messageLackingAFieldPostsNothing() throws Exception {
		Map<String, String> data = message("http://img.example/news.png", "Big news", "http://news.example/story");
		// Dropping any one of the three fields must stop the notification from being posted.
		data.remove("link");
		Robolectric.setupService(GCMReceiver.class).onMessageReceived(new RemoteMessage(data));
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).size());
	}

	/**
	 * URL-encodes each field as a sender would, so the receiver must decode them; "Big news"
	 * arrives as "Big+news".
	 */
	private static Map<String, String> message(String image, String text, String link) throws Exception {
		Map<String, String> data = new HashMap<String, String>();
		data.put("image", URLEncoder.encode(image, "UTF-8"));
		data.put("message", URLEncoder.encode(text, "UTF-8"));
		data.put("link", URLEncoder.encode(link, "UTF-8"));
		return data;
	}

	@Test
	public void loaderFillsTheTilesAndSkipsWhenFresh() {
		SplashScreenDialog loader = Robolectric.buildActivity(SplashScreenDialog.class).setup().get();
		waitFor(loader::isFinishing);
		// LastUpdatedTime marks a finished load; the second loader below relies on it.
		assertTrue(prefs().contains("LastUpdatedTime"));
		assertEquals("21\u00b0C - Sunny", prefs().getString("WEATHER_TXT", null));
		assertEquals("http://img.example/sunny.png", prefs().getString("WEATHER_IMG", null));
		String news = prefs().getString("NEWS_TXT", "");
		// The protocol-relative image source must gain "http:" and the " - Daily" suffix must be
		// cut from the title.
		assertTrue(news.contains("<img src=\"http://img.example/rain.jpg\" ") && news.contains("<div class=\"description\"> Rain expected  </div>"));
		String stock = prefs().getString("STOCK_TXT", "");
		assertTrue(stock.contains("<span class=\"text\" class=\"idx\">Nikkei 225 (Japan)</td>") && stock.contains("28,000.12"));
		String mail = prefs().getString("GMAIL_TXT", "");
		// The count comes from fullcount, and the list joins "title - author" for each entry with
		// "<br />".
		assertTrue(mail.contains("2 unread mails") && mail.contains("Lunch - Ann <br />Report - Bob"));

		// With weather stopped, the second loader still finishes during setup and the old weather
		// text stays, so a fresh LastUpdatedTime makes it skip fetching.
		FakeWeb.stop(WEATHER);
		assertTrue(Robolectric.buildActivity(SplashScreenDialog.class).setup().get().isFinishing());
		assertEquals("21\u00b0C - Sunny", prefs().getString("WEATHER_TXT", null));
	}

	@Test
	public void failingSourcesDoNotStopTheOthers() {
		FakeWeb.stop(WEATHER);
		// A truncated feed makes news fail to parse while the other sources must still be stored.
		FakeWeb.serve(NEWS.replace("+", "&"), "<rss><channel>");
		SplashScreenDialog loader = Robolectric.buildActivity(SplashScreenDialog.class).setup().get();
		waitFor(loader::isFinishing);
		assertTrue(prefs().contains("LastUpdatedTime"));
		assertFalse(prefs().contains("WEATHER_TXT"));
		assertFalse(prefs().contains("NEWS_TXT"));
		assertTrue(prefs().getString("STOCK_TXT", "").contains("28,000.12"));
		assertTrue(prefs().getString("GMAIL_TXT", "").contains("2 unread mails"));
	}

	@Test
	public void wrongGmailPasswordThrows() {
		prefs().edit().putString("GMAIL_PASSWORD", "wrong").commit();
		try {
			GmailReader.read(prefs());
			fail("read with a wrong password");
		} catch (Exception expected) {
			// The failure must carry the HTTP status in its message.
			assertTrue(expected.getMessage().contains("401"));
		}
	}

	@Test
	public void calendarTileShowsComingEvents() {
		long now = System.currentTimeMillis();
		long hour = 3600000L;
		// a weekly series begun six weeks ago, next on the weekday five days from today
		java.util.Calendar weekly = java.util.Calendar.getInstance();
		weekly.add(java.util.Calendar.DATE, 5);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes this
		// array; a Wednesday gives 4 and "WE".
		String byDay = new String[] { "SU", "MO", "TU", "WE", "TH", "FR", "SA" }[weekly.get(java.util.Calendar.DAY_OF_WEEK) - 1];
		// Columns are title, start, end, description, location, rule and duration; Standup repeats
		// daily from 40 days back, so its next start is one hour from now, and Past has ended and
		// must not be shown.
		Events.rows = new Object[][] {
				{ "Dentist", now + 2 * hour, now + 3 * hour, "Check-up", "Main Street", null, null },
				{ "Standup", now + hour - 40 * 24 * hour, null, "Daily", "Office", "FREQ=DAILY", "PT15M" },
				{ "Past", now - 3 * hour, now - 2 * hour, null, null, null, null },
				{ "Yoga", weekly.getTimeInMillis() - 42 * 24 * hour, null, null, null, "FREQ=WEEKLY;BYDAY=" + byDay, "PT1H" } };
		// Registering under this authority routes the app's calendar queries to Events.
		ProviderInfo info = new ProviderInfo();
		info.authority = "com.android.calendar";
		Robolectric.buildContentProvider(Events.class).create(info);

		HomeFixture.start();
		// The calendar tile's first child is a WebView, and the last HTML loaded into it is the
		// tile text.
		String tile = shadowOf((WebView) HomeFixture.tile(R.id.calendarll).getChildAt(0)).getLastLoadDataWithBaseURL().data;
		// Matches the date format the tile writes, so each assert checks both the event and its
		// next start.
		SimpleDateFormat format = new SimpleDateFormat("EEE, yyyy MMM d, h:mm a");
		assertTrue(tile.contains("Dentist </font><br/> <font color='white'> " + format.format(new Date(now + 2 * hour))));
		assertTrue(tile.contains("Standup </font><br/> <font color='white'> " + format.format(new Date(now + hour)) + " <br />"));
		assertFalse(tile.contains("Past"));
		assertTrue(tile.contains("Yoga </font><br/> <font color='white'> " + format.format(weekly.getTime()) + " <br />"));
	}

	@Test
	public void metroPageReadsAFileUrl() throws Exception {
		java.io.File page = java.io.File.createTempFile("metro", ".html");
		java.nio.file.Files.write(page.toPath(), "<html>\n<body>Tiles</body>\n</html>".getBytes());
		// The reader must drop the line breaks and join the lines as they are.
		assertEquals("<html><body>Tiles</body></html>", Windows8Util.getMetroUI(page.toURI().toString()));
	}

	/** A calendar provider holding the rows of the test. */
	public static class Events extends ContentProvider {
		/**
		 * Set by a test before the provider is created; each row must have as many values as the
		 * caller's projection has columns, or MatrixCursor.addRow throws.
		 */
		static Object[][] rows;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Selection, arguments and sort order are ignored, so every row is returned in the
			// order given and the projection only names the columns.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Object[] row : rows) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** Waits for what a background thread hands to the main thread. */
	private static void waitFor(BooleanSupplier done) {
		// Deadline of 10,000,000,000 ns, which is ten seconds from now.
		long end = System.nanoTime() + 10000000000L;
		do {
			// Yielding gives the background thread a chance to run before the main looper is idled
			// to deliver what it posted.
			Thread.yield();
			idle();
		} while (!done.getAsBoolean() && System.nanoTime() < end);
		// Fails the test if the deadline passed before the condition held.
		assertTrue(done.getAsBoolean());
	}
}
