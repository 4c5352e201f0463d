package com.sytator.android.windows8.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sytator.android.windows8.Home8T;

/**
 * Holds the tiles and lays them out in their child order, row by row. While a DragController
 * drags, the touch events go to it.
 */
public class DragLayer extends MyAbsoluteLayout {
    private DragController mDragController;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragController(DragController controller) {
        mDragController = controller;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return (mDragController != null && mDragController.onInterceptTouchEvent(ev)) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return (mDragController != null && mDragController.onTouchEvent(ev)) || super.onTouchEvent(ev);
    }

    /**
     * Places each child after the one before it, starting a new row where the width runs out.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (x > 0 && x + lp.width > width) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            lp.x = x;
            lp.y = y;
            x += lp.width;
            rowHeight = Math.max(rowHeight, lp.height);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Called once a tile is removed: the tiles after it close the gap, and the places are saved.
     */
    public void removeEmpty() {
        requestLayout();
        Home8T.saveCoordinates();
    }
}
