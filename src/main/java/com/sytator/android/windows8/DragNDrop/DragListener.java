/*
 * Callbacks for dragging within a ListView: start, stop, and position updates.
 */
package com.sytator.android.windows8.DragNDrop;

import android.view.View;
import android.widget.ListView;

public interface DragListener {

	void onDrag(int x, int y, ListView listView);

	void onStartDrag(View itemView);

	void onStopDrag(View itemView);

}
