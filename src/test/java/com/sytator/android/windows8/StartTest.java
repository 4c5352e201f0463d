/*
 * Follows the first start of the app: the splash screen opens the loader dialog and after one
 * second the home activity. That first home instance, lacking a stored layout, finishes and opens
 * Home10, where picking the first layout stores "mobile" and opens home again. The second home
 * instance then runs in portrait with 20 tiles, starts Windows8Service and the loader.
 */
package com.sytator.android.windows8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sytator.android.windows8.misc.SplashScreenDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashStartsHomeAndFirstStartConfiguresLayout() {
		final java.io.PrintStream orig = System.out;
		// Wraps standard output and error so any line starting with "Invalid ID" also prints a
		// stack trace showing where it came from; the line itself is still printed.
		System.setOut(new java.io.PrintStream(orig) { public void println(String x) { if (x != null && x.startsWith("Invalid ID")) new Exception(x).printStackTrace(orig); super.println(x);} });
		System.setErr(new java.io.PrintStream(System.err) { public void println(String x) { if (x != null && x.startsWith("Invalid ID")) new Exception(x).printStackTrace(orig); super.println(x);} });
		SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
		assertEquals(SplashScreenDialog.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// The home activity is started only after the splash delay, so the clock is advanced one
		// second first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertEquals(WIndows8.class.getName(), home.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		ActivityController<WIndows8> first = Robolectric.buildActivity(WIndows8.class, home).create();
		// With no layout stored, create alone finishes the activity and starts Home10.
		assertTrue(first.get().isFinishing());
		Intent configure = shadowOf(first.get()).getNextStartedActivity();
		assertEquals(Home10.class.getName(), configure.getComponent().getClassName());

		Home10 home10 = Robolectric.buildActivity(Home10.class, configure).setup().get();
		home10.findViewById(R.id.layout_1).performClick();
		assertEquals("mobile", PreferenceManager.getDefaultSharedPreferences(home10).getString("layout", null));
		assertEquals(WIndows8.class.getName(), shadowOf(home10).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home10.isFinishing());

		WIndows8 windows8 = Robolectric.buildActivity(WIndows8.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, windows8.getRequestedOrientation());
		// The drag layer is static, so it holds the tiles of the last home screen built.
		assertEquals(20, Home8T.mDragLayer.getChildCount());
		Intent service = shadowOf(windows8).getNextStartedService();
		if (service.getComponent() == null) {
			// the billing library's service comes first
			service = shadowOf(windows8).getNextStartedService();
		}
		assertEquals(Windows8Service.class.getName(), service.getComponent().getClassName());
		// Home also starts the loader dialog to refresh the tiles.
		assertEquals(SplashScreenDialog.class.getName(), shadowOf(windows8).getNextStartedActivity().getComponent().getClassName());
	}
}
