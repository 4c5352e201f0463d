/*
 * Callback that reports a drop as a from and a to position.
 */
package com.sytator.android.windows8.DragNDrop;

public interface DropListener {

	void onDrop(int from, int to);

}
