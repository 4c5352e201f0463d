/*
 * Positions each non-GONE child at its LayoutParams x and y, shifted by the padding. Measuring
 * sizes the layout to reach the farthest child edge, and onLayout reuses the measured child sizes.
 * Children must carry this class's LayoutParams, which the generate methods supply with x and y of
 * 0 unless set.
 */
package com.sytator.android.windows8.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A layout that places each child at the x and y of its LayoutParams.
 */
public class MyAbsoluteLayout extends ViewGroup {

    public MyAbsoluteLayout(Context context) {
        super(context);
    }

    public MyAbsoluteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAbsoluteLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        // Children are measured first so the getMeasuredWidth and getMeasuredHeight calls below
        // hold this pass's values.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                // The needed width is the offset plus the size: a child at x 100 measuring 200
                // wide makes the content at least 300 wide, whatever narrower children lie
                // elsewhere.
                maxWidth = Math.max(maxWidth, lp.x + child.getMeasuredWidth());
                maxHeight = Math.max(maxHeight, lp.y + child.getMeasuredHeight());
            }
        }
        // resolveSize lets an EXACTLY spec win and caps the wanted size at an AT_MOST limit.
        setMeasuredDimension(resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int left = getPaddingLeft() + lp.x;
                int top = getPaddingTop() + lp.y;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Default params put a wrap-content child at the top-left corner.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Converted params keep only width and height, so the position starts at 0, 0.
        return new LayoutParams(p.width, p.height, 0, 0);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int x;
        public int y;

        public LayoutParams(int width, int height, int x, int y) {
            super(width, height);
            this.x = x;
            this.y = y;
        }

        /**
         * Params inflated from XML leave x and y at their default of 0.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }
    }
}
