package com.sytator.android.windows8;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Not a test: starts the app as the launcher does, prints what the home screen shows and saves a
 * picture of it as target/home.png. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
		// the layout chosen on the first start, so that the home screen shows at once
		PreferenceManager.getDefaultSharedPreferences(splash).edit().putString("layout", "mobile").commit();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent home = shadowOf(splash).getNextStartedActivity();
		WIndows8 windows8 = Robolectric.buildActivity(WIndows8.class, home).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Home screen " + home.getComponent().getShortClassName() + ", tiles:");
		for (int i = 0; i < Home8T.mDragLayer.getChildCount(); i++) {
			View tile = Home8T.mDragLayer.getChildAt(i);
			System.out.println("  " + ((TextView) ((android.view.ViewGroup) tile).getChildAt(1)).getText()
					+ " at " + tile.getLeft() + "," + tile.getTop() + " size " + tile.getWidth() + "x" + tile.getHeight());
		}
		View screen = windows8.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/home.png");
	}
}
