/*
 * Captures a view into a bitmap and shows that bitmap in a separate window that moves with the
 * finger. The touch point keeps the same offset inside the picture throughout. Call show before
 * move or remove: move changes the layout params that show creates, and remove takes out the
 * window that show added.
 */
package com.sytator.android.windows8.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * A picture of the dragged view, in a window of its own that follows the finger.
 */
public class DragView extends View {
    private final Bitmap mBitmap;
    private final int mOffsetX;
    private final int mOffsetY;
    private final WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;

    public DragView(Context context, View view, int offsetX, int offsetY) {
        super(context);
        // Math.max(1, ...) keeps each side at least one pixel, since createBitmap rejects a zero
        // width or height, as for a view not yet laid out.
        mBitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(mBitmap));
        mOffsetX = offsetX;
        mOffsetY = offsetY;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setAlpha(0.7f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mBitmap.getWidth(), mBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, 0, 0, null);
    }

    void show(IBinder windowToken, int x, int y) {
        // The window's top-left corner is the touch point minus the offset. A touch at (300, 500)
        // with offsets (40, 60) puts it at (260, 440). FLAG_NOT_TOUCHABLE lets touches fall
        // through to the window below, so the drag keeps receiving events.
        mLayoutParams = new WindowManager.LayoutParams(mBitmap.getWidth(), mBitmap.getHeight(), x - mOffsetX, y - mOffsetY,
                WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mLayoutParams.token = windowToken;
        mWindowManager.addView(this, mLayoutParams);
    }

    void move(int x, int y) {
        mLayoutParams.x = x - mOffsetX;
        mLayoutParams.y = y - mOffsetY;
        mWindowManager.updateViewLayout(this, mLayoutParams);
    }

    void remove() {
        mWindowManager.removeView(this);
    }
}
