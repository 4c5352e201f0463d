package com.sytator.android.windows8.drag;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Drags a view for its DragSource: follows the finger through the touch events that the DragLayer
 * hands it, tells the drop targets it passes, and drops on the target under the finger.
 */
public class DragController {
    public static final int DRAG_ACTION_MOVE = 0;

    public interface DragListener {
        void onDragStart(DragSource source, Object info, int dragAction);

        void onDragEnd();
    }

    private final Context mContext;
    private final ArrayList<DropTarget> mDropTargets = new ArrayList<DropTarget>();
    private DragListener mListener;
    private boolean mDragging;
    private float mMotionDownX;
    private float mMotionDownY;
    private int mTouchOffsetX;
    private int mTouchOffsetY;
    private DragSource mDragSource;
    private Object mDragInfo;
    private DragView mDragView;
    private DropTarget mLastDropTarget;

    public DragController(Context context) {
        mContext = context;
    }

    public void setDragListener(DragListener listener) {
        mListener = listener;
    }

    public void addDropTarget(DropTarget target) {
        mDropTargets.add(target);
    }

    /**
     * Starts dragging v from where the finger went down, if the source allows it.
     */
    public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
        if (!source.allowDrag()) {
            return;
        }
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        mTouchOffsetX = (int) mMotionDownX - loc[0];
        mTouchOffsetY = (int) mMotionDownY - loc[1];
        mDragSource = source;
        mDragInfo = dragInfo;
        mLastDropTarget = null;
        mDragging = true;
        if (mListener != null) {
            mListener.onDragStart(source, dragInfo, dragAction);
        }
        mDragView = new DragView(mContext, v, mTouchOffsetX, mTouchOffsetY);
        mDragView.show(v.getWindowToken(), (int) mMotionDownX, (int) mMotionDownY);
        // Keeps the layer's scrolling parent from taking the finger away; the layer itself, the
        // parent of v, goes on handing the events here.
        v.getParent().getParent().requestDisallowInterceptTouchEvent(true);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mMotionDownX = ev.getRawX();
            mMotionDownY = ev.getRawY();
        }
        return mDragging;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return false;
        }
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            mDragView.move(x, y);
            DropTarget target = findDropTarget(x, y);
            if (target != mLastDropTarget && mLastDropTarget != null) {
                mLastDropTarget.onDragExit(mDragSource, x, y, mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
            }
            if (target != null && target != mLastDropTarget) {
                target.onDragEnter(mDragSource, x, y, mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
            } else if (target != null) {
                target.onDragOver(mDragSource, x, y, mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
            }
            mLastDropTarget = target;
            break;
        case MotionEvent.ACTION_UP:
            drop(x, y);
            endDrag();
            break;
        case MotionEvent.ACTION_CANCEL:
            mDragSource.onDropCompleted(null, false);
            endDrag();
            break;
        }
        return true;
    }

    private void drop(int x, int y) {
        DropTarget target = findDropTarget(x, y);
        boolean success = target != null
                && target.acceptDrop(mDragSource, x, y, mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
        if (success) {
            target.onDrop(mDragSource, x, y, mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
        }
        mDragSource.onDropCompleted(success ? (View) target : null, success);
    }

    private void endDrag() {
        mDragging = false;
        mDragView.remove();
        if (mListener != null) {
            mListener.onDragEnd();
        }
    }

    private DropTarget findDropTarget(int x, int y) {
        int[] loc = new int[2];
        for (DropTarget target : mDropTargets) {
            if (target.isShown()) {
                target.getLocationOnScreen(loc);
                if (x >= loc[0] && x < loc[0] + target.getWidth() && y >= loc[1] && y < loc[1] + target.getHeight()) {
                    return target;
                }
            }
        }
        return null;
    }
}
