package com.sytator.android.windows8.drag;

import android.view.View;

/**
 * Interface defining an object that can originate a drag operation.
 */
public interface DragSource {

    /**
     * Called once a drop ends; success reports whether it completed.
     */
    void onDropCompleted (View target, boolean success);
    public void setDragController (DragController dragger);
    public boolean allowDrag ();
}
