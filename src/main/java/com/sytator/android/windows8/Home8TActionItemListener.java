/*
 * Handles picks from the second-level tile menu that Home8TItemClickListener builds. It acts on
 * that listener's Home8T, tile view and id: 1 calls setIntent as the first-level menu does, and 2
 * and 4 open the color and theme controls.
 */
package com.sytator.android.windows8;

import android.view.View;
import android.widget.ImageButton;

import com.sytator.android.windows8.misc.QuickAction;

class Home8TActionItemListener implements QuickAction.OnActionItemClickListener {

		final Home8TItemClickListener listener;
		Home8TActionItemListener(Home8TItemClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onItemClick(QuickAction quickAction, int pos, int actionId) {
			if (actionId == 1) {
				listener.home.mV = listener.view;
				listener.home.mId = listener.id;
				listener.home.setIntent(Home8T.activity, Home8T.sp, listener.id, true, (ImageButton)listener.view, false, (String)((View)listener.view.getParent()).getTag());
			} else if (actionId == 2) {
				listener.home.showColorControl(listener.view, listener.id);
				listener.home.toggleKeyboard(Home8T.activity);
			} else if (actionId == 3) {
				// Passes false to changeSize, as action 6 of the first-level menu does, not true
				// as its action 3 does.
				listener.home.changeSize(listener.view, false);
				listener.home.toggleKeyboard(Home8T.activity);
			} else if (actionId == 4) {
				listener.home.showThemeControl(listener.view, listener.id);
				listener.home.toggleKeyboard(Home8T.activity);
			}

		}
	}
