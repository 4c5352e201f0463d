/*
 * Drives the tile rearrange mode through the real activity. Before each test, the home screen is
 * started and drag mode is entered from the call tile's menu. Synthetic touch events are then fed
 * through dispatchTouchEvent. The drag helper holds the finger down for a second of looper time
 * before moving, which makes the press a long press. The qualifier fixes a 320dp-wide, 4000dp-tall
 * screen, so layout and touch coordinates are the same on every run.
 */
package com.sytator.android.windows8;

import static com.sytator.android.windows8.HomeFixture.choose;
import static com.sytator.android.windows8.HomeFixture.idle;
import static com.sytator.android.windows8.HomeFixture.longPress;
import static com.sytator.android.windows8.HomeFixture.order;
import static com.sytator.android.windows8.HomeFixture.tile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sytator.android.windows8.drag.DragController;
import com.sytator.android.windows8.drag.DragSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h4000dp")
public class DragTest {
	WIndows8 home;

	@Before
	public void startDragMode() {
		home = HomeFixture.start().get();
		longPress(R.id.call);
		choose("Rearrange");
		assertTrue(Home8T.drag);
	}

	@Test
	public void tileDroppedOnASeparatorMovesBeforeItAndBackLeavesDragMode() {
		String[] spots = order();
		// In drag mode a DropSpot separator sits before the first tile, and the drop below lands
		// on it.
		assertEquals("DropSpot", spots[0]);
		assertEquals("clock", spots[1]);
		drag(tile(R.id.call).getChildAt(0), Home8T.mDragLayer.getChildAt(0));

		home.onBackPressed();
		assertFalse(Home8T.drag);
		String[] tiles = order();
		assertFalse(Arrays.asList(tiles).contains("DropSpot"));
		assertEquals("call", tiles[0]);
		assertEquals("clock", tiles[1]);
		// The stored coordinate of the call tile is 0 once it is first in the layer.
		assertEquals(0, HomeFixture.prefs().getInt(Home8T.COORDINATES + R.id.call, -1));
		// A restart rebuilds the screen from the preferences, so an equal order shows the move was
		// saved.
		HomeFixture.restart();
		assertArrayEquals(tiles, order());
	}

	@Test
	public void dropOutsideTheSeparatorsChangesNothing() {
		String[] before = order();
		// The drop lands in the middle of the clock tile rather than on a separator, so the order
		// must stay as it was.
		drag(tile(R.id.call).getChildAt(0), tile(R.id.clock));
		assertArrayEquals(before, order());
	}

	@Test
	public void sourceThatDoesNotAllowDraggingStartsNoDrag() {
		// A bare controller with a source whose allowDrag is false. The drop callback fails the
		// test if it is reached, and ACTION_UP must not be consumed.
		DragController controller = new DragController(home);
		controller.startDrag(tile(R.id.call), new DragSource() {
			public void onDropCompleted(View target, boolean success) {
				throw new AssertionError("dropped");
			}

			public void setDragController(DragController dragger) {
			}

			public boolean allowDrag() {
				return false;
			}
		}, tile(R.id.call), DragController.DRAG_ACTION_MOVE);
		assertFalse(controller.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0)));
	}

	/** A long press on from, then the finger moves onto the middle of to and lifts. */
	private void drag(View from, View to) {
		int[] start = new int[2];
		from.getLocationOnScreen(start);
		int[] end = new int[2];
		to.getLocationOnScreen(end);
		touch(MotionEvent.ACTION_DOWN, start[0] + 10, start[1] + 10);
		// One second of looper time passes between down and move, so the pending long press fires
		// and starts the drag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		int x = end[0] + to.getWidth() / 2;
		int y = end[1] + to.getHeight() / 2;
		touch(MotionEvent.ACTION_MOVE, x, y);
		touch(MotionEvent.ACTION_MOVE, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		idle();
	}

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		home.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
}
