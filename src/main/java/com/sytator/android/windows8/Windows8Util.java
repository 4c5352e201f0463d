/*
 * Static helpers for a tile-based home screen. They build the start page as HTML plus generated
 * JavaScript, fetch weather, location, market and currency text over HTTP, switch radios, ringer
 * and brightness from tile buttons, and show small settings dialogs that write SharedPreferences.
 * Page building depends on the shared static ROW_NBR counter: generateData resets it to 1, each
 * getRowType method numbers its newly appended tile placeholders through replaceAll (which
 * advances it), and updateTiles then loops up to that count, so the row builders must run first.
 * The location chain passes cell ID and area code to getLocation(int,int), and its "lat,lng"
 * result feeds getWeather or getAddress, with the local IP as the fallback query.
 */
package com.sytator.android.windows8;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Every member is static, so no instance state exists, but ROW_NBR is shared by all callers of the
 * page-building methods.
 */
public class Windows8Util {
	
	/**
	 * Prefix of the preference key for a tile's background colour; the tile number or view id is
	 * appended, e.g. COLOR_6.
	 */
	protected static final String COLOR = "COLOR_";
	protected static final String FAKE_URL = "faceurl";
	/**
	 * Prefix of the preference key for a tile's image URL, read by getTileImage as IMG_ followed
	 * by the tile number.
	 */
	private static final String IMG = "IMG_";
	protected static final String TYPE = "TYPE";
	protected static final String MY_NOTES = "NOTES\n";
	protected static final String LAYOUT = "LAYOUT";
	protected static final String HTML_MARKET_WAIT = "<html><body  leftmargin='0' topmargin='0' rightmargin='0' bottommargin='0' bgcolor='#1BA1E2'>"
					+ " <b> Loading...</body>";
	
	/*
	 * Constants
	 */
	public static final String ONE = "1";
	public static final String TWO = "2";
	public static final String THREE = "3";
	public static final String FOUR = "4";
	public static final String FIVE = "5";
	public static final String GMAIL = "GMAIL";
	public static final String MUSIC = "MUSIC";
	public static final String CALCULATOR = "CALCULATOR";
	public static final String CALENDAR = "CALENDAR";
	public static final String CAMERA = "CAMERA";
	public static final String MAP = "MAPS";
	public static final String TWITTER = "TWITTER";
	public static final String FACEBOOK = "FACEBOOK";
	public static final String YOUTUBE = "YOUTUBE";
	public static final String CHANGE = "change";
	public static final String EMPTY_STR = "";
	public static final String SPACE = " ";
	public static final String SEMICOLON = ";";
	public static final String COMMA = ",";
	public static final String COUNTRY = "country";
	public static final String ADMIN_1 = "administrative_area_level_1";
	public static final String ADMIN_2 = "administrative_area_level_2";
	public static final String LONG_NAME = "long_name";
	public static final String STOCK_TXT = "STOCK_TXT";
	public static final String NEWS_TXT = "NEWS_TXT";
	public static final String NOTES_TXT = "NOTES_TXT";
	public static final String TWITTER_TXT = "TWITTER_TXT";
	public static final String CALENDAR_TXT = "CALENDAR_TXT";
	protected static final String GMAIL_USERNAME = "GMAIL_USERNAME";
	protected static final String GMAIL_PASSWORD = "GMAIL_PASSWORD";
	public static final String GMAIL_TXT = "GMAIL_TXT";
	public static final String TWITTER_USERNAME = "TWITTER_USERNAME";
	public static final String PLANNER = "PLANNER";
	public static final String MUSIC_PLAYER = "MUSIC PLAYER";
	public static final String CLASS_NAME = "CLASS_NAME";
	public static final String PACKAGE_NAME = "PACKAGE_NAME";
	protected static final String CALL = "_call.png";
	protected static final String MESSAGING = "_messaging.png";
	protected static final String PEOPLE = "_people.png";
	protected static final String MARKETPLACE = "_marketplace.png";
	protected static final String IE = "_ie.png";
	public static final String CAMERA_IMG = "CAMERA_IMG";
	public static final String CLOCK = "CLOCK";
	/**
	 * Quoted placeholders that replaceAll searches for. The TILEQ variants lack the closing quote
	 * so a number and a new quote can be appended, e.g. "tile" becomes "tile7".
	 */
	public static final String TILE = "\"tile\"";
	public static final String TILETD = "\"tdile\"";
	public static final String TILEIMG = "\"imgile\"";
	public static final String TILEQ = "\"tile";
	public static final String TILEQTD = "\"tdile";
	public static final String TILEQIMG = "\"imgile";
	/**
	 * Tile body template: the div id, the openTile argument and the img id carry the bare
	 * placeholders that replaceAll turns into numbered ids, and the closing td ends the cell
	 * opened by one of c1 to c4.
	 */
	public static final String d1 = " <div id=\"tile\" align='center' valign='middle' onclick='window.windows8.openTile(\"tile\")' > <img id=\"imgile\" src='file:///mnt/sdcard/windows8p/tile_misc.png' />  </div> </td> \n";
	/**
	 * The cell templates differ only in span: c1 is one cell, c2 spans two columns, c3 spans two
	 * rows by two columns, c4 spans four columns; updateTiles then forces matching pixel sizes for
	 * the tile numbers that use the wider cells.
	 */
	public static final String c1 = " <td id=\"tdile\" align='center' valign='middle' style=\"border: 3px solid black; background:BGCOLOR;\">  \n";
	public static final String c2 = " <td id=\"tdile\" align='center' valign='middle' colspan='2' style=\"border: 3px solid black; background:BGCOLOR;\">  \n";
	public static final String c3 = " <td id=\"tdile\" align='center' valign='middle' rowspan='2' colspan='2' style=\"border: 3px solid black; background:BGCOLOR;\">  \n";
	public static final String c4 = " <td id=\"tdile\" align='center' valign='middle' colspan='4' style=\"border: 3px solid black; background:BGCOLOR;\">  \n";
	public static final String r_s = " <tr cellspacing='0' cellpadding='0' >  \n";
	public static final String r_e = " </tr>  \n";
	/**
	 * Opens the tile table and its first row; SCRIPT_END closes the table before the script
	 * includes.
	 */
	public static final String t_s = " <table cellspacing='0' cellpadding='0' border='0' width='100' > <tr>  \n";
	public static final String HTML = " <html> <head> <meta name=\"viewport\" content=\"target-densitydpi=device-dpi, width=device-width\" /> </head> <style> body{ margin:0; padding:0} </style>\n<body> \n";
	public static final String HTML_END = " </body> </html> ";
	/**
	 * Closes the tile table and loads the bundled script files from the app assets; generateData
	 * appends the generated per-tile script after this, so it sits below the table it works on.
	 */
	public static final String SCRIPT_END = " </table> <script type=\"text/javascript\" src=\"file:///android_asset/jscss/jquery-1.8.2.min.js\"></script> \n<script type=\"text/javascript\" src=\"file:///android_asset/jscss/jquery.mousewheel.min.js\"></script> \n<script type=\"text/javascript\" src=\"file:///android_asset/jscss/dropdown.js\"> \n</script> <script type=\"text/javascript\" src=\"file:///android_asset/jscss/accordion.js\"></script> \n<script type=\"text/javascript\" src=\"file:///android_asset/jscss/buttonset.js\"></script> \n<script type=\"text/javascript\" src=\"file:///android_asset/jscss/carousel.js\"></script> \n<script type=\"text/javascript\" src=\"file:///android_asset/jscss/input-control.js\"></script> \n<script type=\"text/javascript\" src=\"file:///android_asset/jscss/pagecontrol.js\"></script> \n<script type=\"text/javascript\" src=\"file:///android_asset/jscss/rating.js\"></script> \n <script type=\"text/javascript\" src=\"file:///android_asset/jscss/slider.js\"></script> \n<script type=\"text/javascript\" src=\"file:///android_asset/jscss/tile-slider.js\"></script> \n<script type=\"text/javascript\" src=\"file:///android_asset/jscss/tile-drag.js\"></script> \n<script type=\"text/javascript\" src=\"file:///android_asset/jscss/github.info.js\"></script> \n<script type=\"text/javascript\" src=\"file:///android_asset/jscss/google-analytics.js\"></script> \n<script type=\"text/javascript\" src=\"file:///android_asset/jscss/prettify.js\"></script> \n<script src=\"file:///android_asset/jscss/jquery.sharrre-1.3.4.min.js\"></script> \n";
	private static final String TABLE = "<table border='0'> <tr> ";
	private static final String TABLE_END = "</tr> </table> ";
	private static final String TD = "<td> <font color='white'> ";
	/**
	 * Markers used by getXE: TD_XE splits a line into rate cells, ST and AREL are stripped first,
	 * and AEND ends the rate text.
	 */
	static final String TD_XE = "<td class='rateCell'>";
	static final String IDX_STR2 = "<meta itemprop=\"description\" content=\"";
	static final String IDX_STR1 = "<meta itemprop=\"image\" content=\"";
	static final String IDX_STR = "<meta itemprop=\"name\" content=\"";
	/**
	 * getMarket examines only page lines that contain this text.
	 */
	static final String IDX_STR3 = ")</td>";
	static final String IDX_REMOVE = "\" />";
	static final String IDX_REMOVE1 = "Right Now in";
	static final String IDX_REMOVE2 = "- weather.com";
	static final String IDX_REMOVE3 = "It's ";
	private static final String BR = "<br />";
	private static final String COLON = ":";
	private static final String NEW_LINE = "\n";
	private static final String QUOTE = "\"";
	private static final String ZERO = "0";
	private static final String HIGH = "HIGH";
	private static final String LOW = "LOW";
	private static final String CITY = "CITY";
	static final String ST = "\t";
	static final String AREL = "<a rel=\"";
	static final String AEND = "</a>";
	/**
	 * Head and styles for getMarket's output; the pnum, nnum and text classes style the quote
	 * cells, and the result is appended to this without a closing body tag.
	 */
	private static final String HTML_MARKET = "<html> <head> <style type=\"text/css\">  .pnum { font-family: Arial; color: #A5F7A1; text-align:left; } \n"
			+ " .nnum { font-family: Arial; color: #FF7070; text-align:left; } \n"
			+ " .text { font-family: Arial; color: white; text-align:left; } </style> </head>"
			+ " <body  leftmargin='0' topmargin='0' rightmargin='0' bottommargin='0' bgcolor='#3B5998' > ";
	/**
	 * Fixed pages, each a full body on #3B5998 holding either a bundled image or a white message,
	 * returned while real tile content is not available.
	 */
	public static final String HTML_STOCK_MARKET = "<html><body  leftmargin='0' topmargin='0' rightmargin='0' bottommargin='0' bgcolor='#3B5998'>"
			+ " <b> <p align='center'>"
			+ " <img src='file:///android_asset/images/stockmarket.png'>"
			+ " </body>";

	public static final String HTML_NA = "<html><body  leftmargin='0' topmargin='0' rightmargin='0' bottommargin='0' bgcolor='#3B5998'>"
			+ " <b>"
			+ " <font color='white'>Loading..</body>";

	public static final String HTML_STOCK_URL = "<html><body  leftmargin='0' topmargin='0' rightmargin='0' bottommargin='0' bgcolor='#3B5998'>"
			+ " <b>"
			+ " <font color='white'>Please select the stock market from MENU >> MISC >> Stock Market"
			+ " <br /> </body>";

	public static final String HTML_GMAIL = "<html><body  leftmargin='0' topmargin='0' rightmargin='0' bottommargin='0' bgcolor='#3B5998'>"
			+ " <b>"
			+ " <p align='center'>"
			+ " <img src='file:///android_asset/images/gmail.png'>"
			+ " </body>";

	public static final String HTML_TWITTER = "<html><body  leftmargin='0' topmargin='0' rightmargin='0' bottommargin='0' bgcolor='#3B5998'>"
			+ " <b>" + " <p align='center'>"
			+ " <img src='file:///android_asset/images/twitter.png'>"
			+ " </body>";

	public static final String HTML_WEATHER = "<html><body  leftmargin='0' topmargin='0' rightmargin='0' bottommargin='0' bgcolor='#3B5998'>"
			+ " <b>" + " <p align='center'>"
			+ " <img src='file:///android_asset/images/weather.png'>"
			+ " </body>";

	public static final String HTML_NEWS = "<html><body  leftmargin='0' topmargin='0' rightmargin='0' bottommargin='0' bgcolor='#3B5998'>"
			+ " <b>" + " <p align='center'>"
			+ " <img src='file:///android_asset/images/latestnews.png'>"
			+ " </body>";

	public static final String HTML_NEWS_URL = "<html><body  leftmargin='0' topmargin='0' rightmargin='0' bottommargin='0' bgcolor='#3B5998'>"
			+ " <b>"
			+ " <font color='white'>Please select the country market from MENU >> MISC >> News Counntry"
			+ " <br /> </body>";
	/**
	 * Sticky-note page whose cell holds the literal text NOTES_TXT, the same as the NOTES_TXT key;
	 * tapping it calls editNotes on the windows8Notes bridge object.
	 */
	public static final String HTML_NOTES = "<html> <head> <style type=\"text/css\"> html {height:100%;} body {height:100%; margin:0; padding:0;} .irmage {position:relative;} .image .text { position:absolute; top:0; left:0; width:100%; height:100%; } </style> </head> <body> "
			+ "<div class='image' onclick='window.windows8Notes.editNotes()' > <img src='file:///android_asset/images/sticky-note-md.png' "
			+ "width='100%' height='100%' />  <div class='text' > "
			+ "<table border='0' > <tr> <td> </td> <td>NOTES_TXT</td> <td> </td></tr> </table>  </div> </div>  </body>  </html>  ";

	/*
	 * Constants ends here
	 */
	private static final String IMAGE = "IMAGE";
	/**
	 * Next tile number to assign. generateData resets it to 1, replaceAll increments it once per
	 * call, and updateTiles treats it as one past the last tile.
	 */
	public static int ROW_NBR = 1;

	/*
	 * Method definitions starts here.
	 */
	public static Drawable getAppIcon(PackageManager pk, String packageName) {
		// Returns the icon of the named package, or null when the package manager does not know
		// the name.
		Drawable icon = null;
		try {
			icon = pk.getApplicationIcon(packageName);
		} catch (NameNotFoundException e) {
		}

		return icon;

	}

	/**
	 * Rebuilds the shared WIndows8AppListActivity.appList from every activity answering a launcher
	 * intent, one entry per package: the first activity met for a package wins and later ones are
	 * skipped via packageList. Each entry gets label, process, package and the class of the
	 * package's launch intent; the list is then sorted by Windows8AppList's natural order, and a
	 * sort failure is swallowed, leaving query order.
	 */
	public static void loadAppList(Context context, PackageManager pm) {

		WIndows8AppListActivity.appList = null;
		// A new list is assigned before filling, so a reader still holding the old reference keeps
		// the old contents.
		WIndows8AppListActivity.appList = new ArrayList<Windows8AppList>();
		Windows8AppList appInfo;

		/*
		 * Get all the packages.
		 */
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);

		List<String> packageList = new ArrayList<String>();

		for (ResolveInfo rInfo : list) {
			appInfo = new Windows8AppList();
			appInfo.setAppName(rInfo.activityInfo.applicationInfo.loadLabel(pm)
					.toString());
			appInfo.setProcessName(rInfo.activityInfo.applicationInfo.processName);
			appInfo.setPackageName(rInfo.activityInfo.applicationInfo.packageName);
			if (pm.getLaunchIntentForPackage(
					rInfo.activityInfo.applicationInfo.packageName).getComponent()
					.getClassName() != null)
				appInfo.setClassName(pm
						.getLaunchIntentForPackage(
								rInfo.activityInfo.applicationInfo.packageName)
						.getComponent().getClassName());
			// Duplicate detection is a linear scan of packageList, keyed on package name only.
			if (!packageList
					.contains(rInfo.activityInfo.applicationInfo.packageName)) {
				WIndows8AppListActivity.appList.add(appInfo);
				packageList.add(rInfo.activityInfo.applicationInfo.packageName);
			}

		}
		try {
			Collections.sort(WIndows8AppListActivity.appList);
		} catch (Exception e) {
		}

	}

	/**
	 * For every handler of the home intent whose package name contains no '8', kills running
	 * processes whose first listed package matches (ignoring case), then calls restartPackage and,
	 * through reflection, killBackgroundProcesses with the same name. A reflection error is
	 * printed and the loop moves on to the next package.
	 */
	public static void killHomeApp(Context context, PackageManager pm) {
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packName;
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		List<RunningAppProcessInfo> procInfos = mActivityManager
				.getRunningAppProcesses();
		for (ResolveInfo rInfo : list) {
			packName = rInfo.activityInfo.applicationInfo.packageName;
			if (packName.contains("8")) {
				continue;
			}
			for (RunningAppProcessInfo runningAppProcessInfo : procInfos) {
				// Only pkgList[0] is compared, so a process hosting several packages is matched on
				// its first one alone.
				if (packName.equalsIgnoreCase(runningAppProcessInfo.pkgList[0])) {
					Process.killProcess(runningAppProcessInfo.pid);
				}
			}
			mActivityManager.restartPackage(packName);
			try {
				Class<?> activityManagerClass = mActivityManager.getClass();
				Method killBackgroundProcesses = activityManagerClass.getDeclaredMethod(
						"killBackgroundProcesses",
						new Class[] { String.class });
				Object[] arguments = new Object[] { packName };
				killBackgroundProcesses.invoke(mActivityManager, arguments);
			} catch (Exception e) {
				e.printStackTrace();

			}

		}

	}

	/**
	 * Builds the weather tile HTML for the current location. With a GSM cell it looks up the
	 * cell's lat,lng and asks for weather there; if that lookup throws, for example because a
	 * non-GSM cell location fails the cast, it retries with an empty city, which getWeather
	 * replaces with the local IPv4 address. Only an exception from the second attempt reaches the
	 * caller.
	 */
	public static String getWeather(Context context, SharedPreferences sp,
			Editor editor) throws Exception {
		String weather = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			GsmCellLocation gsm = (GsmCellLocation) tm.getCellLocation();
			weather = getWeather(getLocation(gsm.getCid(), gsm.getLac()), sp,
					editor);

		} catch (Exception ee) {
			try {
				weather = getWeather("", sp, editor);
			} catch (Exception ee1) {
				throw ee1;
			}
		}
		return weather;

	}

	/**
	 * Turns the current GSM cell into a place query via getLocation(int,int) and getAddress; any
	 * failure, including a non-GSM cell location, yields the empty string rather than an
	 * exception.
	 */
	public static String getLocation(Context context) {
		String address = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			GsmCellLocation gsm = (GsmCellLocation) tm.getCellLocation();
			address = getAddress(getLocation(gsm.getCid(), gsm.getLac()));

		} catch (Exception ee) {
			address = EMPTY_STR;
		}
		return address;

	}

	/**
	 * Posts the cell ID and area code encoded by writeData and decodes the binary reply: a short
	 * and a byte are skipped, then an int status where 0 means a fix follows. Latitude and
	 * longitude arrive as integers in millionths of a degree, so 51500000 becomes 51.5, and the
	 * result is "lat,lng". A non-zero status or any I/O or parsing error returns null.
	 */
	public static String getLocation(int cellID, int lac) {
		String latlng = null;
		try {
			String urlString = "http://www.google.com/glm/mmap";
			URL url = new URL(urlString);
			URLConnection conn = url.openConnection();
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setRequestMethod("POST");
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			httpConn.connect();
			OutputStream outputStream = httpConn.getOutputStream();
			writeData(outputStream, cellID, lac);
			InputStream inputStream = httpConn.getInputStream();
			DataInputStream dataInputStream = new DataInputStream(inputStream);
			dataInputStream.readShort();
			dataInputStream.readByte();
			int code = dataInputStream.readInt();
			if (code == 0) {
				double lat = dataInputStream.readInt() / 1000000D;
				double lng = dataInputStream.readInt() / 1000000D;
				// The two ints and the string after the coordinates are read only to consume the
				// rest of the record.
				dataInputStream.readInt();
				dataInputStream.readInt();
				dataInputStream.readUTF();
				latlng = new StringBuilder(String.valueOf(lat)).append(",")
						.append(lng).toString();

			} else {
				latlng = null;
			}
		} catch (Exception e) {

		}
		return latlng;

	}

	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order as dotted text,
	 * or null when there is none or the interfaces cannot be listed; IPv6 addresses are passed
	 * over.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return null;

	}

	/**
	 * Scrapes a latitude/longitude pair for an IP address from an HTML page. The latitude line
	 * must come before the longitude line, since the loop stops at the longitude. Each value runs
	 * from two characters past its marker (14 + 2 and 15 + 2) to five characters before the line
	 * end. If either is missing an exception is thrown; otherwise the result is "lat,lng".
	 */
	private static String getFromIP(String ip) throws Exception {
		try {
			String url = "http://www.ipinfodb.com/ip_locator.php?ip="
					+ ip;
			URL pageUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) pageUrl
					.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), Charset.forName("ISO-8859-1")));

			StringBuffer sb = new StringBuffer();
			String inputLine = null;
			String latitude=null;
			String longitude=null;
			while ((inputLine = in.readLine()) != null) {
				int idx = inputLine.indexOf("<li>Latitude :");
				int idx1 = inputLine.indexOf("<li>Longitude :");
				if (idx != -1) {
					latitude = inputLine.substring(idx + 16,
							inputLine.length() - 5);
					continue;
				}
				if (idx1 != -1) {
					longitude = inputLine.substring(idx1 + 17,
							inputLine.length() - 5);
					break;
				}

			}
			if(latitude == null || longitude == null){
				throw new Exception();
			}
			String latlng = new StringBuilder(latitude).append(",").append(
					longitude).toString();
			return latlng;
		} catch (Exception eee) {
			throw eee;
		}

	}
	/**
	 * Fetches the CSV forecast for the query and renders the first data row as a three-cell table:
	 * temperature left, condition image centre, description right. A null or empty query is
	 * replaced by the local IP address; if that is also missing, or on any error, the empty string
	 * is returned.
	 */
	private static String getWeather(String city, SharedPreferences sp,
			Editor editor) throws Exception {
		String address = EMPTY_STR;
		String inputLine = null;
		if ((city == null || EMPTY_STR.equals(city))) {
			city = getLocalIpAddress();
		}
		
		if ((city == null || EMPTY_STR.equals(city))) {
			return address;
		}
		try {
			String url = "http://free.worldweatheronline.com/feed/weather.ashx?format=csv&num_of_days=2&key=YOUR_API_KEY&q="
					+ city;
			URL pageUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) pageUrl
					.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), Charset.forName("ISO-8859-1")));

			StringBuffer sb = new StringBuffer();
			/*
			 * Skip the header lines of the CSV feed.
			 */
			in.readLine();
			in.readLine();
			in.readLine();
			in.readLine();
			in.readLine();
			in.readLine();
			in.readLine();
			in.readLine();
			String desc;
			String location;
			String image;
			while ((inputLine = in.readLine()) != null) {
				// Column 1 is the Celsius temperature, 3 the image URL and 4 the description, each
				// HTML-encoded; a row with fewer than five fields throws, which the catch below
				// turns into the empty string.
				String[] data = inputLine.split(",");
				desc = TextUtils.htmlEncode(data[4]);
				String temperature = TextUtils.htmlEncode(data[1]);
				// The "weather" preference picks the unit: "0", also the default, shows both, "1"
				// only Celsius, anything else only Fahrenheit. Fahrenheit uses integer arithmetic:
				// 21 gives 21*9/5 = 37, plus 32 is 69, and -5 gives -9 + 32 = 23; a non-integer
				// temperature throws NumberFormatException.
				String ttype = sp.getString("weather", ZERO);
				if (ttype.equals(ZERO)) {
					location = new StringBuilder(temperature)
							.append(" &deg;C ").append((Integer.parseInt(data[1])*9/5)+32).append(" &deg;F").toString();					
				}else if (ttype.equals(ONE)){
					location = new StringBuilder(temperature)
					.append(" &deg;C").toString();					
				}else{
					location = new StringBuilder(String.valueOf((Integer.parseInt(data[1])*9/5)+32))
						.append(" &deg;F").toString();					
				}
				image = TextUtils.htmlEncode(data[3]);
				String html = "<html><body  leftmargin='0' topmargin='0' rightmargin='0' bottommargin='0' bgcolor='#3B5998'>"
						+ " <table width='100%' border='0' > <tr> <td width='30%' align='left' valign='bottom'> <font  size='-1' color='white'> "
						+ location
						+ "</td>"
						+ "<td width='30%' align='center' valign='top'> <img align='middle' src='"
						+ image
						+ "' />  <br/ ><br/ > "
						+ "</td> <td width='30%' valign='bottom' align='right'> <font size='-1' color='white'> "
						+ desc + " </font> </td> </tr> </table> </body></html>";
				// Returns on the first data row, so only that row is ever shown although two days
				// are requested.
				return html;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return address;

	}

	private static String getWeatherNext5Days(String city)
			throws Exception {
		String address = EMPTY_STR;
		if ((city == null || EMPTY_STR.equals(city))) {
			return address;
		}

		return address;

	}

	/**
	 * Reverse-geocodes "lat,lng" into a search phrase ending in "weather". It scans the reply line
	 * by line, remembering the text after the latest long_name key, and appends it whenever a line
	 * mentions the second or first administrative level or the country, stopping at the country.
	 * Quotes are then removed and commas become '+': remembered values "Leeds", "England" and
	 * "United Kingdom", each with its trailing comma, give Leeds+England+United Kingdom+weather.
	 * Null, empty input or any error gives the empty string.
	 */
	public static String getAddress(String latlng) {
		String address = EMPTY_STR;
		String longName = null;
		if ((latlng == null || EMPTY_STR.equals(latlng))) {
			return address;
		}
		try {
			
			String url = "http://maps.googleapis.com/maps/api/geocode/json?latlng="
					+ latlng + "&sensor=true";
			URL pageUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) pageUrl
					.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), Charset.forName("ISO-8859-1")));

			StringBuffer sb = new StringBuffer();
			String inputLine = null;

			/*
			 * Iterate, till we get the information.
			 */
			while ((inputLine = in.readLine()) != null) {
				if (inputLine.contains(LONG_NAME)) {
					// indexOf(":") + 2 skips the first colon and the one character after it, so
					// the value keeps its quotes and trailing comma until the clean-up below.
					longName = inputLine.substring(inputLine.indexOf(":") + 2);
				}
				if (inputLine.contains(ADMIN_2)) {
					address = new StringBuilder(address).append(longName)
							.toString();

				} else if (inputLine.contains(ADMIN_1)) {
					address = new StringBuilder(address).append(longName)
							.toString();

				} else if (inputLine.contains(COUNTRY)) {
					address = new StringBuilder(address).append(longName)
							.toString();

					break;
				}
			}
			address = address.replace(QUOTE, EMPTY_STR);
			address = address.replace(COMMA, "+");
			address = new StringBuilder(address).append("weather").toString();
			in.close();
		} catch (Exception eee) {
			eee.printStackTrace();
			address = EMPTY_STR;
		}
		return address;
	}

	/**
	 * Writes the binary body that getLocation(int,int) posts: a fixed header of numbers and
	 * strings, then the cell ID and area code as ints, then four zero ints. The flush pushes the
	 * bytes out before getLocation reads the reply.
	 */
	private static void writeData(OutputStream out, int cellID, int lac)
			throws IOException {
		DataOutputStream dataOutputStream = new DataOutputStream(out);
		dataOutputStream.writeShort(21);
		dataOutputStream.writeLong(0L);

		dataOutputStream.writeUTF("en");
		dataOutputStream.writeUTF("Android");
		dataOutputStream.writeUTF("1.0");
		dataOutputStream.writeUTF("Web");
		dataOutputStream.writeByte(27);
		dataOutputStream.writeInt(0);
		dataOutputStream.writeInt(0);
		dataOutputStream.writeInt(3);
		dataOutputStream.writeUTF("");

		dataOutputStream.writeInt(cellID);
		dataOutputStream.writeInt(lac);
		dataOutputStream.writeInt(0);
		dataOutputStream.writeInt(0);
		dataOutputStream.writeInt(0);
		dataOutputStream.writeInt(0);
		dataOutputStream.flush();

	}

	/**
	 * Finds one index on a quotes page and returns its row as HTML on top of HTML_MARKET. The name
	 * is the part of quote before the space preceding '(', so "ABC 50 (XY)" gives "ABC 50"; a
	 * quote with no '(' makes substring throw before any request. Null or empty input returns the
	 * HTML_NA loading page.
	 */
	public static String getMarket(String quote) throws Exception {
		if (quote == null || EMPTY_STR.equals(quote)) {
			return HTML_NA;
		}
		quote = quote.substring(0, quote.indexOf("(") - 1).trim();
		try {

			String url = "http://online.wsj.com/mdc/public/page/2_3022-intlstkidx.html";
			URL pageUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) pageUrl
					.openConnection();
			connection.setRequestProperty("User-Agent",
					"Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
			BufferedReader in = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), Charset.forName("ISO-8859-1")));

			StringBuffer sb = new StringBuffer(HTML_MARKET);
			String inputLine = null;
			/*
			 * Iterate, till we get the information.
			 */
			String q;
			while ((inputLine = in.readLine()) != null) {
				if (inputLine.indexOf(IDX_STR3) == -1) {
					continue;
				}
				try {
					// The candidate name is the text between the first "\">" and "</span>"; when
					// these are missing or out of order the name is empty and the line is skipped.
					q = inputLine.substring(inputLine.indexOf("\">") + 2,
							inputLine.indexOf("</span>"));
				} catch (Exception e) {
					q = "";
				}

				if (!q.equalsIgnoreCase(quote)) {
					continue;
				}
				// On a match the row's spans get the text class and lose their closing tags, the
				// next two lines are discarded, and the two after them are wrapped in a one-row
				// table. If nothing matches, only the HTML_MARKET header comes back.
				sb.append(inputLine.replace("<span ", "<span class=\"text\" ")
						.replace("</span>", ""));
				inputLine = in.readLine();
				inputLine = in.readLine();
				sb.append(TABLE);
				sb.append(in.readLine());
				sb.append(in.readLine());
				sb.append(TABLE_END);
				return sb.toString();
			}
			return sb.toString();

		} catch (Exception eee) {
			eee.printStackTrace();
			throw eee;
		}

	}

	/**
	 * Returns the bundled news page read through getMetroUI; errors are rethrown unchanged.
	 */
	public static String getNews() throws Exception {
		try {
			String url = "file:///android_asset/news.html";
			return getMetroUI(url);

		} catch (Exception eee) {
			throw eee;
		}
	}

	/**
	 * Delegates to GmailReader.read with the same preferences, rethrowing whatever it throws.
	 */
	public static String getGmail(SharedPreferences sp) throws Exception {
		try {
			return GmailReader.read(sp);

		} catch (Exception eee) {
			throw eee;
		}
	}

	/**
	 * Returns the bundled market page read through getMetroUI; errors are rethrown unchanged.
	 */
	public static String getMarket() throws Exception {
		try {
			String url = "file:///android_asset/market.html";
			return getMetroUI(url);

		} catch (Exception eee) {
			throw eee;
		}
	}

	/**
	 * Reads the whole resource at url as ISO-8859-1 and joins the lines with no separator, so line
	 * breaks are lost; errors are printed and rethrown.
	 */
	public static String getMetroUI(String url) throws Exception {
		try {
			URL pageUrl = new URL(url);
			URLConnection connection = pageUrl.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), Charset.forName("ISO-8859-1")));

			StringBuffer sb = new StringBuffer();
			String inputLine = null;
			/*
			 * Iterate, till we get the information.
			 */
			while ((inputLine = in.readLine()) != null) {
				sb.append(inputLine);

			}
			return sb.toString();

		} catch (Exception eee) {
			eee.printStackTrace();
			throw eee;
		}
	}

	/**
	 * Wi-Fi tile handler: with btnType true it flips the radio and paints the button for the
	 * requested new state; with false it only paints the current state. Green #8CBF26 means on and
	 * red #E51400 means off, the convention all the toggle helpers here follow.
	 */
	public static void setWifi(Button btn, Context context, boolean btnType) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		if (btnType) {
			if (wifiManager.isWifiEnabled()) {
				wifiManager.setWifiEnabled(false);
				btn.setBackgroundColor(Color.parseColor("#E51400"));
			} else {
				wifiManager.setWifiEnabled(true);
				btn.setBackgroundColor(Color.parseColor("#8CBF26"));
			}

		} else {
			if (wifiManager.isWifiEnabled()) {
				btn.setBackgroundColor(Color.parseColor("#8CBF26"));
			} else {
				btn.setBackgroundColor(Color.parseColor("#E51400"));
			}

		}

	}

	/**
	 * Same pattern for the hotspot. Its state comes from isWifiApEnabled looked up by reflection,
	 * and a reflection failure counts as off, so a press on such a device always requests
	 * enabling.
	 */
	public static void setWifiHotspot(Button btn, Context context, boolean btnType) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		boolean apEnabled;
		try {
			apEnabled = (Boolean) wifiManager.getClass().getMethod("isWifiApEnabled").invoke(wifiManager);
		} catch (Exception ex) {
			apEnabled = false;
		}

		if (btnType) {
			if (apEnabled) {
				setWifiTetheringEnabled(context, false);
				btn.setBackgroundColor(Color.parseColor("#E51400"));
			} else {
				setWifiTetheringEnabled(context, true);
				btn.setBackgroundColor(Color.parseColor("#8CBF26"));
			}

		} else {
			if (apEnabled) {
				btn.setBackgroundColor(Color.parseColor("#8CBF26"));
			} else {
				btn.setBackgroundColor(Color.parseColor("#E51400"));
			}

		}

	}

	/**
	 * Invokes the first declared WifiManager method named setWifiApEnabled with a null
	 * configuration and the flag; an invocation error is swallowed and no other match is tried.
	 */
	private static void setWifiTetheringEnabled(Context context, boolean enabled) {

		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		Method[] wmMethods = wifiManager.getClass().getDeclaredMethods();
		for (Method method : wmMethods) {
			if (method.getName().equals("setWifiApEnabled")) {
				try {
					method.invoke(wifiManager, null, enabled);

				} catch (Exception ex) {
				}
				break;
			}
		}

	}

	/**
	 * With no Bluetooth adapter the default adapter is null, so a press falls through to the
	 * display branch and paints the off colour. enable and disable only request the change, and
	 * the colour follows the request.
	 */
	public static void setBT(Button btn,Context context, boolean btnType) {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if (btnType && mBluetoothAdapter != null) {
			if (mBluetoothAdapter.isEnabled()) {
				mBluetoothAdapter.disable();
				btn.setBackgroundColor(Color.parseColor("#E51400"));
			} else {
				mBluetoothAdapter.enable();
				btn.setBackgroundColor(Color.parseColor("#8CBF26"));
			}

		} else {
			if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
				btn.setBackgroundColor(Color.parseColor("#8CBF26"));
			} else {
				btn.setBackgroundColor(Color.parseColor("#E51400"));
			}

		}

	}

	/**
	 * Sets this activity window's brightness to full whatever btnType is; the window attribute
	 * affects only this window, not the system setting.
	 */
	public static void setBrtns(WIndows8 context, boolean btnType) {
		LayoutParams layout = context.getWindow().getAttributes();
		layout.screenBrightness = 1F;
		context.getWindow().setAttributes(layout);

	}

	/**
	 * Airplane-mode tile with the same press and display pattern; after a press the colour shows
	 * the state requested.
	 */
	public static void setAirPlan(Button btn, Context context, boolean btnType) {
		if (btnType) {

			if (isAirplanEnabled(context)) {
				setAirplanStatus(context, 0);
				btn.setBackgroundColor(Color.parseColor("#E51400"));
			} else {
				setAirplanStatus(context, 1);
				btn.setBackgroundColor(Color.parseColor("#8CBF26"));
			}
		} else {
			if (isAirplanEnabled(context)) {
				btn.setBackgroundColor(Color.parseColor("#8CBF26"));
			} else {
				btn.setBackgroundColor(Color.parseColor("#E51400"));
			}

		}
	}

	public static void setGPS(Button btnGPS, Context c, boolean btnType) {
		if (btnType) {
			if (isGPSEnabled(c)) {
				setGPSStatus(c, 0);
				btnGPS.setBackgroundColor(Color.parseColor("#E51400"));
			} else {
				setGPSStatus(c, 1);
				btnGPS.setBackgroundColor(Color.parseColor("#8CBF26"));
			}
		} else {
			if (isGPSEnabled(c)) {
				btnGPS.setBackgroundColor(Color.parseColor("#8CBF26"));
			} else {
				btnGPS.setBackgroundColor(Color.parseColor("#E51400"));
			}
		}
	}

	/**
	 * Flips AIRPLANE_MODE_ON from its stored value and broadcasts ACTION_AIRPLANE_MODE_CHANGED
	 * with the new state under "state"; the direction comes from the stored value, so two calls
	 * return to the starting state.
	 */
	private static void setAirplanStatus(Context c, int i) {
		boolean isEnabled = Settings.System.getInt(c.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) == 1;
		Settings.System.putInt(c.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, isEnabled ? 0 : 1);
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		intent.putExtra("state", !isEnabled);
		c.sendBroadcast(intent);
	}

	/**
	 * Any non-zero stored value counts as enabled.
	 */
	private static boolean isAirplanEnabled(Context c) {
		return Settings.System.getInt(c.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 * i == 0 broadcasts enabled=false and any other value enabled=true, both on the
	 * GPS_ENABLED_CHANGE action.
	 */
	private static void setGPSStatus(Context c, int i) {
		if (i == 0) {
			Intent intent = new Intent("android.location.GPS_ENABLED_CHANGE");
			intent.putExtra("enabled", false);
			c.sendBroadcast(intent);
		} else {
			Intent intent = new Intent("android.location.GPS_ENABLED_CHANGE");
			intent.putExtra("enabled", true);
			c.sendBroadcast(intent);
		}

	}

	/**
	 * Reads whether the GPS provider is enabled, which is the state setGPS paints.
	 */
	private static boolean isGPSEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	private static final String CURRENT_BRITENSS = "CURRENT_BRITENSS";

	/**
	 * Three-level brightness tile. The level is kept as a string in CURRENT_BRITENSS, with "-1"
	 * meaning unset. A press treats unset as 0.33, raises 0.33 or 0.66 by 0.33, sends any other
	 * value back to 0.33 and saves it; a display-only call reads the saved value and treats unset
	 * as 0.66. The level then maps to window brightness 0.055, 0.45 or, for anything else, 1.0,
	 * always painted green.
	 */
	public static void setBrightness(Button sb, WIndows8 context,
			SharedPreferences sp, boolean btnType) {
		Editor editor = sp.edit();
		float brightpref = Float.parseFloat(sp.getString(CURRENT_BRITENSS, "-1"));
		if (brightpref == -1) {
			brightpref = 0.33F;
		}
		if (btnType) {
			// Exact float equality is used, so a saved string must parse back to exactly 0.33F or
			// 0.66F to be recognised; any other value takes the full-brightness branch.
			if (brightpref == 0.33F || brightpref == 0.66F) {
				brightpref = brightpref + 0.33F;
			}else{
				brightpref = 0.33F;
			}			
			editor.putString(CURRENT_BRITENSS, "" + brightpref);
			editor.commit();

		} else {
			brightpref = Float.parseFloat(sp.getString(CURRENT_BRITENSS, "-1"));
			if (brightpref  == -1) {
				brightpref = 0.66F;
			}
		}

		Window window = context.getWindow();
		LayoutParams lp = window.getAttributes();
		if (brightpref == 0.33F) {
			lp.screenBrightness = 0.055f;
			sb.setBackgroundColor(Color.parseColor("#8CBF26"));
		} else if (brightpref == 0.66F) {
			lp.screenBrightness = 0.45F;
			sb.setBackgroundColor(Color.parseColor("#8CBF26"));
		} else {
			lp.screenBrightness = 1.0f;
			sb.setBackgroundColor(Color.parseColor("#8CBF26"));
		}
		window.setAttributes(lp);
		
	}
	/**
	 * A press cycles the ringer normal, silent, vibrate, normal. Entering vibrate first pulses the
	 * vibrator once for 100 ms (pattern 0,100,0, repeat -1); if that call throws, the mode stays
	 * silent because setRingerMode follows it in the same try. The mode is then read back and its
	 * drawable passed to context.changeSize with ringType, so the icon shows the actual mode even
	 * when a request was refused.
	 */
	public static void setRingType(Button sb, WIndows8 context,
			SharedPreferences sp, boolean btnType, int ringType) {
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		int ringMode = am.getRingerMode();
		if (btnType) {
			if (ringMode == AudioManager.RINGER_MODE_NORMAL) {
				am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			} else if (ringMode == AudioManager.RINGER_MODE_SILENT) {
								try {
									long pattern[] = { 0, 100, 0 };
									Vibrator vib = (Vibrator) context
											.getSystemService(Context.VIBRATOR_SERVICE);
									vib.vibrate(pattern, -1);
									am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
								} catch (Exception e) {
		
								}

			} else if (ringMode == AudioManager.RINGER_MODE_VIBRATE) {
				am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			}
		} 
		ringMode = am.getRingerMode();
		if (ringMode == AudioManager.RINGER_MODE_NORMAL) {
			context.changeSize(sb,R.drawable.tile_ring, ringType);
		} else if (ringMode == AudioManager.RINGER_MODE_SILENT) {
			context.changeSize(sb,R.drawable.tile_silent, ringType);
		} else if (ringMode == AudioManager.RINGER_MODE_VIBRATE) {
			context.changeSize(sb,R.drawable.tile_vibrate, ringType);
		}
	}

	/**
	 * Wraps time and date, inserted as raw HTML, in a centred block whose tap calls openClock on
	 * the windows8 bridge.
	 */
	public static String getClockData(String time, String date) {
		String customHtml = "<div onclick='window.windows8.openClock()' > <table width='100%' border='0'> <tr width='100%'> <td width='100%' align='center' valign='bottom'> <font size='+100' color='white'>  <b>"
				+ time
				+ " </b> </font> <br /> <font color='white'>"
				+ date
				+ "</td> </tr> </table> </div> ";
		return customHtml;
	}

	/**
	 * True when the Wi-Fi network, the mobile network or, failing those, the active network
	 * reports connected; a null NetworkInfo for a missing network type counts as not connected.
	 */
	public static boolean hasConnection(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetwork = cm
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetwork != null && wifiNetwork.isConnected()) {
			return true;
		}

		NetworkInfo mobileNetwork = cm
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileNetwork != null && mobileNetwork.isConnected()) {
			return true;
		}

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			return true;
		}

		return false;

	}

	/**
	 * Scrapes dollar rates from a currency-conversion page, stopping after two lines that contain
	 * the rate-cell marker. Each such line loses tabs and the anchor prefix and is split into
	 * cells; a cell's code is the text before its first comma, and its rate runs from five
	 * characters past the last occurrence of that code up to </a>. The first line yields "USD 1 =
	 * rate CODE" plus a flag table per currency, the second "<second field> 1 = rate USD". Cells
	 * that fail to parse are skipped, and all flag tables go after the text entries.
	 */
	private static List<String> getXE() throws Exception{
		List<String> writeData =  new ArrayList<String>();
		List<String> images =  new ArrayList<String>();
		try {
			String url = "http://www.xe.com/ucc/convert/?Amount=1&From=USD&To=GBP&r=1#rates";
			URL pageUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) pageUrl
					.openConnection();
			connection.setRequestProperty("User-Agent",
					"Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
			BufferedReader in = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), Charset.forName("ISO-8859-1")));

			StringBuffer sb = new StringBuffer();
			String inputLine = null;
			/*
			 * Iterate, till we get the information.
			 */
			int cnt = 0;
			while (((inputLine = in.readLine()) != null) && cnt <=1) {
				if (inputLine.contains(TD_XE)) {
					inputLine = inputLine.replace(ST, EMPTY_STR).replace(AREL,
							EMPTY_STR);
					String[] rates = inputLine.split(TD_XE);
					for (String d : rates) {
						try {
						String currenty = d.substring(0, d.indexOf(COMMA));
						String crate = d.substring(d.lastIndexOf(currenty) + 5,
								d.indexOf(AEND));
						if (cnt == 0) {
							images.add("<table border='0' BORDERCOLOR='#1BA1E2'> <tr> <td align='left'> " +
									"<img height='36' width='36' src='http://s.xe.com/20100208/themes/xe/images/flags/usd.png' /> " +
									"</td> <td align='right'> " +
									"<img height='36' width='36' src='http://s.xe.com/20100208/themes/xe/images/flags/" +
									currenty.toLowerCase()+".png' /> </td> </tr> </table>");
							writeData.add(new StringBuilder("USD ")
									.append("1" + " = ").append(crate).append(
											" ").append(currenty).toString());
						} else {
							String[] cc = d.split(",");
							writeData.add(new StringBuilder(cc[1]).append(
									" 1 = ").append(crate).append(" USD").toString());
						}
						}catch(Exception e){
							
						}

					}
					cnt++;
				}
			}
		}catch(Exception eee){
			eee.printStackTrace();
			throw eee;
		}
		writeData.addAll(images);
		return writeData;
	
	}

	/**
	 * Two rows: two single cells and a 2x2 cell, then two single cells beside the spanning one.
	 * Five consecutive numbers are used from ROW_NBR; on generateData's first call they are 1 to
	 * 5, tile 3 being the 2x2 cell.
	 */
	public static StringBuilder getRowType1() {
		StringBuilder data = new StringBuilder(r_s);
		data.append(c1).append(d1);
		// Numbering must follow each single append: replaceAll renames every still-bare
		// placeholder, so two tiles appended before one call would share a number.
		replaceAll(data, TILE, TILEQ + ROW_NBR + "\"");
		data.append(c1).append(d1);
		replaceAll(data, TILE, TILEQ + ROW_NBR + "\"");
		data.append(c3).append(d1).append(r_e);
		replaceAll(data, TILE, TILEQ + ROW_NBR + "\"");
		data.append(r_s).append(c1).append(d1);
		replaceAll(data, TILE, TILEQ + ROW_NBR + "\"");
		data.append(c1).append(d1).append(r_e);
		replaceAll(data, TILE, TILEQ + ROW_NBR + "\"");
		return data;

	}

	/**
	 * One row of four single cells, using four numbers.
	 */
	public static StringBuilder getRowType2() {
		StringBuilder data = new StringBuilder(r_s);
		data.append(c1).append(d1);
		replaceAll(data, TILE, TILEQ + ROW_NBR + "\"");
		data.append(c1).append(d1);
		replaceAll(data, TILE, TILEQ + ROW_NBR + "\"");
		data.append(c1).append(d1);
		replaceAll(data, TILE, TILEQ + ROW_NBR + "\"");
		data.append(c1).append(d1).append(r_e);
		replaceAll(data, TILE, TILEQ + ROW_NBR + "\"");
		return data;

	}

	/**
	 * One row of two single cells and a two-column cell, using three numbers; in generateData's
	 * order the wide cell is tile 16.
	 */
	public static StringBuilder getRowType3() {
		StringBuilder data = new StringBuilder(r_s);
		data.append(c1).append(d1);
		replaceAll(data, TILE, TILEQ + ROW_NBR + "\"");
		data.append(c1).append(d1);
		replaceAll(data, TILE, TILEQ + ROW_NBR + "\"");
		data.append(c2).append(d1).append(r_e);
		replaceAll(data, TILE, TILEQ + ROW_NBR + "\"");
		return data;

	}

	/**
	 * A 2x2 cell and two single cells, then a second row of two single cells; five numbers, the
	 * first being the spanning cell, tile 17 in generateData's order.
	 */
	public static StringBuilder getRowType4() {
		StringBuilder data = new StringBuilder(r_s);
		data.append(c3).append(d1);
		replaceAll(data, TILE, TILEQ + ROW_NBR + "\"");
		data.append(c1).append(d1);
		replaceAll(data, TILE, TILEQ + ROW_NBR + "\"");
		data.append(c1).append(d1).append(r_e);
		replaceAll(data, TILE, TILEQ + ROW_NBR + "\"");

		data.append(r_s).append(c1).append(d1);
		replaceAll(data, TILE, TILEQ + ROW_NBR + "\"");
		data.append(c1).append(d1).append(r_e);
		replaceAll(data, TILE, TILEQ + ROW_NBR + "\"");
		return data;

	}

	/**
	 * A two-column cell followed by two single cells on one row, using three numbers.
	 */
	public static StringBuilder getRowType5() {
		StringBuilder data = new StringBuilder(r_s);
		data.append(c2).append(d1);
		replaceAll(data, TILE, TILEQ + ROW_NBR + "\"");
		data.append(c1).append(d1);
		replaceAll(data, TILE, TILEQ + ROW_NBR + "\"");
		data.append(c1).append(d1).append(r_e);
		replaceAll(data, TILE, TILEQ + ROW_NBR + "\"");
		return data;

	}

	/**
	 * One four-column cell alone on a row, using one number, tile 22 in generateData's order.
	 */
	public static StringBuilder getRowType6() {
		StringBuilder data = new StringBuilder(r_s);
		data.append(c4).append(d1).append(r_e);
		replaceAll(data, TILE, TILEQ + ROW_NBR + "\"");
		return data;

	}

	/**
	 * Assembles the full start page. Resetting ROW_NBR makes tiles number from 1; the row sequence
	 * 1, 2, 2, 3, 4, 6, 1 uses 5+4+4+3+5+1+5 = 27 tiles and leaves ROW_NBR at 28. The updateTiles
	 * script must come after the rows, because it loops up to ROW_NBR.
	 */
	public static String generateData(Windows8Web context, SharedPreferences sp) {
		StringBuilder data = new StringBuilder(HTML);
		data.append(t_s);

		ROW_NBR = 1;
		data.append(getRowType1());
		data.append(getRowType2());
		data.append(getRowType2());
		data.append(getRowType3());
		data.append(getRowType4());
		data.append(getRowType6());
		data.append(getRowType1());

		data.append(SCRIPT_END);
		data.append(updateTiles(context, sp));

		data.append(HTML_END);
		return data.toString();
	}

	/**
	 * Emits a script that, for each tile 1 to ROW_NBR-1, sets the image from preferences, sizes
	 * image and div from wwidth, a quarter of the screen width, and colours both the cell and the
	 * div. It also defines updateNews, retrieveGmail and updateClock, which write into tiles 17,
	 * 16 and 3 through the dv variables declared in the loop, so those tiles must exist.
	 */
	private static StringBuilder updateTiles(Windows8Web context,
			SharedPreferences sp) {
		StringBuilder data = new StringBuilder();
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// widthPixels / 4 is integer division before widening, so 1081 pixels gives 270.0, and
		// images become wwidth - 20 = 250 pixels square.
		double width = dm.widthPixels / 4;
		data.append("<script>").append(NEW_LINE);
		data.append("var wwidth = " + width + " ; ").append(NEW_LINE);
		String bgcolor;

		for (int i = 1; i < ROW_NBR; i++) {
			data.append("var img").append(i).append(" = document.getElementById('imgile")
					.append(i).append("'); ").append(NEW_LINE);
			data.append("img").append(i).append(".src='" + getTileImage(sp, i) + "' ;")
					.append(NEW_LINE);
			data.append("img").append(i).append(".height= wwidth - 20;").append(NEW_LINE);
			data.append("img").append(i).append(".width= wwidth - 20;").append(NEW_LINE);
			data.append("img").append(i).append(".style.align = 'center';")
					.append(NEW_LINE);
			data.append("img").append(i).append(".style.valign = 'middle';")
					.append(NEW_LINE);

			data.append("var dv").append(i)
					.append(" = document.getElementById('tile")
					.append(i).append("');").append(NEW_LINE);
			// Tiles 3, 16, 17, 22 and 25 drop their image element, leaving the div for other
			// content; the functions below fill 3, 16 and 17.
			if (i == 3 || i == 16 || i == 17 || i == 22
					|| i == 25) {
				data.append("dv").append(i)
						.append(".removeChild(img").append(i).append(");")
						.append(NEW_LINE);
			} else {
				data.append("dv").append(i)
						.append(".appendChild(img").append(i).append(");")
						.append(NEW_LINE);
			}
			bgcolor = getTileColor(sp, i);
			data.append(
					"document.getElementById('tdile").append(i).append("').style.backgroundColor = '" + bgcolor + "' ;")
					.append(NEW_LINE);
			data.append("dv").append(i).append(".style.backgroundColor = '" + bgcolor + "' ;")
					.append(NEW_LINE);
			data.append("dv").append(i).append(".style.width = wwidth - 6 ;")
					.append(NEW_LINE);
			// Sizes follow the spanning cells: tile 22 is three units tall and keeps the one-unit
			// width, tiles 3 and 17 are two units square, tile 16 is two units wide with no height
			// set, and every other tile is one unit square.
			if (i == 22) {
				data.append("dv").append(i).append(".style.height = wwidth * 3 ;")
						.append(NEW_LINE);
			} else if (i == 3 || i == 17) {
				data.append("dv").append(i).append(".style.height = wwidth * 2 ;")
						.append(NEW_LINE);
				data.append("dv").append(i).append(".style.width = wwidth * 2 -2 ;")
						.append(NEW_LINE);
			} else if (i == 16) {
				data.append("dv").append(i).append(".style.width = wwidth * 2 -2 ;")
						.append(NEW_LINE);
			} else {
				data.append("dv").append(i).append(".style.height = wwidth ;")
						.append(NEW_LINE);
			}
		}
		// updateNews empties tile 17 and shows the given HTML in a two-by-two-unit iframe through
		// an escaped data: URL; retrieveGmail does the same in tile 16 at two units by one;
		// updateClock replaces tile 3's markup directly.
		data.append("function updateNews(obj){").append(NEW_LINE);
		data.append("while (dv17.hasChildNodes()) {").append(NEW_LINE);
		data.append("    dv17.removeChild(dv17.lastChild);").append(NEW_LINE);
		data.append("}").append(NEW_LINE);
		data.append("var iframe = document.createElement('iframe');").append(NEW_LINE);
		data.append("iframe.frameBorder = 1;").append(NEW_LINE);
		data.append("iframe.width = 0;").append(NEW_LINE);
		data.append("iframe.height = 0;").append(NEW_LINE);
		data.append("iframe.width = wwidth * 2 -2;").append(NEW_LINE);
		data.append("iframe.height = wwidth * 2 ;").append(NEW_LINE);
		data.append("iframe.id = 'iframe';").append(NEW_LINE);
		data.append("iframe.src = \"data:text/html;charset=utf-8,\" + escape(obj); ");
		data.append("dv17.appendChild(iframe); ").append(NEW_LINE);
		data.append("}").append(NEW_LINE);

		data.append("function retrieveGmail(obj){").append(NEW_LINE);
		data.append("while (dv16.hasChildNodes()) {").append(NEW_LINE);
		data.append("    dv16.removeChild(dv16.lastChild);").append(NEW_LINE);
		data.append("}").append(NEW_LINE);
		data.append("var iframe = document.createElement('iframe');").append(NEW_LINE);
		data.append("iframe.frameBorder = 1;").append(NEW_LINE);
		data.append("iframe.width = 0;").append(NEW_LINE);
		data.append("iframe.height = 0;").append(NEW_LINE);
		data.append("iframe.width = wwidth * 2 -2;").append(NEW_LINE);
		data.append("iframe.height = wwidth ;").append(NEW_LINE);
		data.append("iframe.id = 'iframe';").append(NEW_LINE);
		data.append("iframe.src = \"data:text/html;charset=utf-8,\" + escape(obj); ");
		data.append("dv16.appendChild(iframe); ").append(NEW_LINE);
		data.append("}").append(NEW_LINE);

		data.append("function updateClock(obj){").append(NEW_LINE);
		data.append("dv3.innerHTML = obj ; ").append(NEW_LINE);
		data.append("}").append(NEW_LINE);
		data.append("</script>").append(NEW_LINE);
		return data;

	}

	/**
	 * Image URL for a tile: the IMG_ preference when set, else a per-tile default file on external
	 * storage. Tiles 3, 16, 17, 22, 25 and any number outside 1 to 27 have no case and get the
	 * misc image without consulting preferences.
	 */
	public static String getTileImage(SharedPreferences sp, int key) {
		String img;
		switch (key) {
		case 1:
			img = sp.getString(IMG + key, "file:///mnt/sdcard/windows8p/tile_call.png");
			break;
		case 2:
			img = sp.getString(IMG + key, "file:///mnt/sdcard/windows8p/tile_people.png");
			break;
		case 4:
			img = sp.getString(IMG + key, "file:///mnt/sdcard/windows8p/tile_messaging.png");
			break;
		case 5:
			img = sp.getString(IMG + key, "file:///mnt/sdcard/windows8p/tile_ie.png");
			break;
		case 6:
			img = sp.getString(IMG + key, "file:///mnt/sdcard/windows8p/tile_wifi.png");
			break;
		case 7:
			img = sp.getString(IMG + key, "file:///mnt/sdcard/windows8p/tile_bluetooth.png");
			break;
		case 8:
			img = sp.getString(IMG + key, "file:///mnt/sdcard/windows8p/tile_airplan.png");
			break;
		case 9:
			img = sp.getString(IMG + key, "file:///mnt/sdcard/windows8p/tile_misc.png");
			break;
		case 10:
			img = sp.getString(IMG + key, "file:///mnt/sdcard/windows8p/tile_marketplace.png");
			break;
		case 11:
			img = sp.getString(IMG + key, "file:///mnt/sdcard/windows8p/tile_calculator.png");
			break;
		case 12:
			img = sp.getString(IMG + key, "file:///mnt/sdcard/windows8p/tile_calendar.png");
			break;
		case 13:
			img = sp.getString(IMG + key, "file:///mnt/sdcard/windows8p/tile_camera.png");
			break;
		case 14:
			img = sp.getString(IMG + key, "file:///mnt/sdcard/windows8p/tile_maps.png");
			break;
		case 15:
			img = sp.getString(IMG + key, "file:///mnt/sdcard/windows8p/tile_skydrive.png");
			break;
		case 18:
			img = sp.getString(IMG + key, "file:///mnt/sdcard/windows8p/tile_twitter.png");
			break;
		case 19:
			img = sp.getString(IMG + key, "file:///mnt/sdcard/windows8p/tile_facebook.png");
			break;
		case 20:
			img = sp.getString(IMG + key, "file:///mnt/sdcard/windows8p/tile_music.png");
			break;
		case 21:
			img = sp.getString(IMG + key, "file:///mnt/sdcard/windows8p/tile_youtube.png");
			break;
		case 23:
			img = sp.getString(IMG + key, "file:///mnt/sdcard/windows8p/tile_misc.png");
			break;
		case 24:
			img = sp.getString(IMG + key, "file:///mnt/sdcard/windows8p/tile_misc.png");
			break;
		case 26:
			img = sp.getString(IMG + key, "file:///mnt/sdcard/windows8p/tile_misc.png");
			break;
		case 27:
			img = sp.getString(IMG + key, "file:///mnt/sdcard/windows8p/tile_misc.png");
			break;
		default:
			img = "file:///mnt/sdcard/windows8p/tile_misc.png";
			break;
		}

		return img;
	}
	/**
	 * Same scheme for colours under COLOR_ keys; toggle tiles 6 to 9 default to the helper colours
	 * below, and numbers without a case always get #3B5998.
	 */
	private static String getTileColor(SharedPreferences sp, int key) {
		String color;
		switch (key) {
		case 1:
			color = sp.getString(COLOR + key, "#1BA1E2");
			break;
		case 2:
			color = sp.getString(COLOR + key, "#1BA1E2");
			break;
		case 4:
			color = sp.getString(COLOR + key, "#1BA1E2");
			break;
		case 5:
			color = sp.getString(COLOR + key, "#1BA1E2");
			break;
		case 6:
			color = sp.getString(COLOR + key, getWifibgcolor());
			break;
		case 7:
			color = sp.getString(COLOR + key, getBluetoothbgcolor());
			break;
		case 8:
			color = sp.getString(COLOR + key, getAirplanbgcolor());
			break;
		case 9:
			color = sp.getString(COLOR + key, getRingbgcolor());
			break;
		case 10:
			color = sp.getString(COLOR + key, "#A200FF");
			break;
		case 11:
			color = sp.getString(COLOR + key, "#A200FF");
			break;
		case 12:
			color = sp.getString(COLOR + key, "#8CBF26");
			break;
		case 13:
			color = sp.getString(COLOR + key, "#8CBF26");
			break;
		case 14:
			color = sp.getString(COLOR + key, "#1BA1E2");
			break;
		case 15:
			color = sp.getString(COLOR + key, "#1BA1E2");
			break;
		case 18:
			color = sp.getString(COLOR + key, "#1BA1E2");
			break;
		case 19:
			color = sp.getString(COLOR + key, "#3B5998");
			break;
		case 20:
			color = sp.getString(COLOR + key, "#3B5998");
			break;
		case 21:
			color = sp.getString(COLOR + key, "#1BA1E2");
			break;
		case 23:
			color = sp.getString(COLOR + key, "#8CBF26");
			break;
		case 24:
			color = sp.getString(COLOR + key, "#8CBF26");
			break;
		case 26:
			color = sp.getString(COLOR + key, "#8CBF26");
			break;
		case 27:
			color = sp.getString(COLOR + key, "#8CBF26");
			break;
		default:
			color = "#3B5998";
			break;
		}

		return color;
	}
	/**
	 * All four toggle-tile defaults return the off colour #E51400 whatever the device state.
	 */
	private static String getWifibgcolor() {
		String bgcolor = "#E51400";
		return bgcolor;
	}
	private static String getBluetoothbgcolor() {
		String bgcolor = "#E51400";
		return bgcolor;
	}
	private static String getAirplanbgcolor() {
		String bgcolor = "#E51400";
		return bgcolor;
	}
	private static String getRingbgcolor() {
		String bgcolor = "#E51400";
		return bgcolor;
	}
	/**
	 * Renames every occurrence of find to replace, then, with fixed strings, every bare "tdile"
	 * and "imgile" id to carry ROW_NBR, and increments ROW_NBR. With ROW_NBR 4, "tile" in the id
	 * and openTile argument becomes "tile4", "tdile" becomes "tdile4", "imgile" becomes "imgile4",
	 * and ROW_NBR becomes 5. Numbered ids no longer match, since the quote now follows the digits,
	 * so earlier tiles stay unchanged.
	 */
	public static void replaceAll(StringBuilder data, String find,
			String replace) {
		int index;
		for (index = data.indexOf(find); index != -1; index = data.indexOf(
				find, index)) {
			data.replace(index, index + find.length(), replace);
			// Searching resumes after the inserted text, so a replacement that contains find is
			// not rescanned.
			index += replace.length();
		}
		find = TILETD;
		replace = TILEQTD + ROW_NBR + "\"";
		for (index = data.indexOf(find); index != -1; index = data.indexOf(
				find, index)) {
			data.replace(index, index + find.length(), replace);
			index += replace.length();
		}
		find = TILEIMG;
		replace = TILEQIMG + ROW_NBR + "\"";
		for (index = data.indexOf(find); index != -1; index = data.indexOf(
				find, index)) {
			data.replace(index, index + find.length(), replace);
			index += replace.length();
		}
		ROW_NBR++;
	}
	/**
	 * Non-cancellable dialog prefilled from GMAIL_USERNAME and GMAIL_PASSWORD. Save closes it and
	 * commits both fields as typed, empty strings included; Cancel only closes it. The back key
	 * cannot dismiss it, so one of the two buttons must be pressed.
	 */
	public static void showGmailControl(Context context, final SharedPreferences sp, final Editor preferencesEditor) {
		final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.gmail);
        dialog.setTitle("Windows8 - Gmail configuration");
        dialog.setCancelable(false);
        final EditText editTextU = (EditText) dialog.findViewById(R.id.gusername);
        editTextU.setText(sp.getString(GMAIL_USERNAME, EMPTY_STR));
        final EditText editTextP = (EditText) dialog.findViewById(R.id.gpassword);
        editTextP.setText(sp.getString(Windows8Util.GMAIL_PASSWORD, EMPTY_STR));
        Button img;
		img = (Button) dialog
				.findViewById(R.id.saveicon);
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				preferencesEditor.putString(GMAIL_USERNAME, editTextU.getText().toString());
				preferencesEditor.putString(GMAIL_PASSWORD, editTextP.getText().toString());
				preferencesEditor.commit();
			}
		});
		img = (Button) dialog
				.findViewById(R.id.cancleicon);
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}
	/**
	 * Same flow for the single TWITTER_USERNAME field.
	 */
	public static void showTwitterControl(Context context, final SharedPreferences sp, final Editor preferencesEditor) {
		final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.twitter);
        dialog.setTitle("Windows8 - Twitter configuration");
        dialog.setCancelable(false);
        final EditText editTextU = (EditText) dialog.findViewById(R.id.tusername);
        editTextU.setText(sp.getString(TWITTER_USERNAME, EMPTY_STR));
        Button img;
		img = (Button) dialog
				.findViewById(R.id.saveicon);
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				preferencesEditor.putString(TWITTER_USERNAME, editTextU.getText().toString());
				preferencesEditor.commit();
			}
		});
		img = (Button) dialog
				.findViewById(R.id.cancleicon);
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}
	/**
	 * Shows a spinner of country_array labels. Save takes the first country_values entry, in array
	 * order, that starts with the selected label and stores it in "newsURL" with "label@" removed,
	 * so Label@value is stored as value; if none matches, nothing is written. Close only
	 * dismisses.
	 */
	public static void changeNewsCountry(Context context, SharedPreferences sp, final Editor preferencesEditor) {
		final Spinner spinner = new Spinner(context);
		String[] countryArray = context.getResources().getStringArray(R.array.country_array);
		final String[] countryValue = context.getResources().getStringArray(R.array.country_values);
		 ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				 context, android.R.layout.simple_spinner_item, countryArray);
		    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.app_name)
				.setCancelable(false)
				.setMessage(R.string.select_news)
				.setView(spinner)
				.setPositiveButton(R.string.save,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								for (String d : countryValue) {
									if (d.startsWith(spinner
											.getSelectedItem().toString())) {
										preferencesEditor.putString(
												"newsURL", d
														.replace(
																new StringBuilder(
																		spinner.getSelectedItem().toString())
																		.append("@")
																		.toString(),
																EMPTY_STR));
										preferencesEditor.commit();
										break;
									}
								}
							}
						})
				.setNegativeButton(R.string.close,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();

	}

	/**
	 * Same selection over market_array and market_values, but the first matching entry is stored
	 * whole under "stockMarket".
	 */
	public static void changeStockMarket(Context context, SharedPreferences sp, final Editor preferencesEditor) {
		final Spinner spinner = new Spinner(context);
		String[] countryArray = context.getResources().getStringArray(R.array.market_array);
		final String[] countryValue = context.getResources().getStringArray(R.array.market_values);
		 ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				 context, android.R.layout.simple_spinner_item, countryArray);
		    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.app_name)
				.setMessage(R.string.select_stock)
				.setCancelable(false)
				.setView(spinner)
				.setPositiveButton(R.string.save,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								for (String d : countryValue) {
									if (d.startsWith(spinner
											.getSelectedItem().toString())) {
										preferencesEditor.putString("stockMarket", d);
										preferencesEditor.commit();
										break;
									}
								}
							}
						})
				.setNegativeButton(R.string.close,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();

	}
	
	/**
	 * Twelve swatch buttons, btn1 to btn12, each write a fixed colour to COLOR_ plus the id of the
	 * given view, commit, and close. getTileColor reads COLOR_ plus a tile number, so a choice
	 * only reaches the tile whose number equals that id. Back dismisses the dialog without saving.
	 */
	public static void showColorControl(Context context, final SharedPreferences sp, final Editor preferencesEditor, final View btn) {
		final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.color);
        dialog.setTitle("Windows8 - Select Color");
        dialog.setCancelable(true);
        Button btn1;
        btn1 = (Button) dialog
				.findViewById(R.id.btn1);
        btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	            preferencesEditor.putString(COLOR+btn.getId(), "#1BA1E2");
				preferencesEditor.commit();
				dialog.cancel();
			}
		});
        btn1 = (Button) dialog
				.findViewById(R.id.btn2);
        btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	            preferencesEditor.putString(COLOR+btn.getId(), "#8CBF26");
				preferencesEditor.commit();
				dialog.cancel();
			}
		});
        btn1 = (Button) dialog
				.findViewById(R.id.btn3);
        btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	            preferencesEditor.putString(COLOR+btn.getId(), "#00ABA9");
				preferencesEditor.commit();
				dialog.cancel();
			}
		});
        btn1 = (Button) dialog
				.findViewById(R.id.btn4);
        btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	            preferencesEditor.putString(COLOR+btn.getId(), "#E51400");
				preferencesEditor.commit();
				dialog.cancel();
			}
		});
        btn1 = (Button) dialog
				.findViewById(R.id.btn5);
        btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	            preferencesEditor.putString(COLOR+btn.getId(), "#F09609");
				preferencesEditor.commit();
				dialog.cancel();
			}
		});
        btn1 = (Button) dialog
				.findViewById(R.id.btn6);
        btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	            preferencesEditor.putString(COLOR+btn.getId(), "#A05000");
				preferencesEditor.commit();
				dialog.cancel();
			}
		});
        
        btn1 = (Button) dialog
				.findViewById(R.id.btn7);
        btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	            preferencesEditor.putString(COLOR+btn.getId(), "#A200FF");
				preferencesEditor.commit();
				dialog.cancel();
			}
		});
        btn1 = (Button) dialog
				.findViewById(R.id.btn8);
        btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	            preferencesEditor.putString(COLOR+btn.getId(), "#3B5998");
				preferencesEditor.commit();
				dialog.cancel();
			}
		});
        btn1 = (Button) dialog
				.findViewById(R.id.btn9);
        btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	            preferencesEditor.putString(COLOR+btn.getId(), "#D39D09");
				preferencesEditor.commit();
				dialog.cancel();
			}
		});
        btn1 = (Button) dialog
				.findViewById(R.id.btn10);
        btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	            preferencesEditor.putString(COLOR+btn.getId(), "#56C5FF");
				preferencesEditor.commit();
				dialog.cancel();
			}
		});
        btn1 = (Button) dialog
				.findViewById(R.id.btn11);
        btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	            preferencesEditor.putString(COLOR+btn.getId(), "#C1004F");
				preferencesEditor.commit();
				dialog.cancel();
			}
		});
        btn1 = (Button) dialog
				.findViewById(R.id.btn12);
        btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	            preferencesEditor.putString(COLOR+btn.getId(), "#FE7C22");
				preferencesEditor.commit();
				dialog.cancel();
			}
		});
		dialog.show();
	}

}
