/*
 * Callback that reports the removal of an item identified by an int.
 */
package com.sytator.android.windows8.DragNDrop;

public interface RemoveListener {

	void onRemove(int which);
	
}
