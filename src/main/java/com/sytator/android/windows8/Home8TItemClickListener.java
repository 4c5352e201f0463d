/*
 * Handles the first-level tile menu by mapping each action id to a Home8T operation on the tile
 * view and id. Any other id builds a second menu, and its picks go to Home8TActionItemListener,
 * which reads this object's fields.
 */
package com.sytator.android.windows8;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.sytator.android.windows8.misc.ActionItem;
import com.sytator.android.windows8.misc.QuickAction;

class Home8TItemClickListener implements QuickAction.OnActionItemClickListener {
		final Home8T home;
		final View view;
		final int id;
		Home8TItemClickListener(Home8T home, View view, int i) {
			this.home = home; 
			this.view = view;
			this.id = i;
		}

		@Override
		public void onItemClick(QuickAction quickAction, int pos, int actionId) {
			if (actionId == 1) {
				home.mV = view;
				home.mId = id;
				// The casts require the view to be an ImageButton whose parent carries a String
				// tag; mV and mId are set on Home8T before setIntent runs.
				home.setIntent(Home8T.activity, Home8T.sp, id, true, (ImageButton)view, false, (String)((View)view.getParent()).getTag());
			} else if (actionId == 2) {
				home.showColorControl(view, id);
				home.toggleKeyboard(Home8T.activity);
			} else if (actionId == 3) {
				home.changeSize(view, true);
				home.toggleKeyboard(Home8T.activity);
			} else if (actionId == 4) {
				home.doWidgetPick(view);
			} else if (actionId == 5) {
				// Drag mode stays on until Home8ViewPager's back or resume handling sets drag to
				// false.
				Home8T.drag = true;
				home.showDropSpots();
				home.showCrouton("Please press back to exit drag mode..");
			} else if (actionId == 6) {
				home.changeSize(view, false);
				home.toggleKeyboard(Home8T.activity);
			} else if (actionId == 7) {
				// Removing the parent LinearLayout takes the whole tile off the drag layer; its
				// key COORDINATES + id, e.g. COORDINATES + "5" for id 5, is committed away before
				// removeEmpty runs.
				LinearLayout ll = (LinearLayout)view.getParent();
				Home8T.mDragLayer.removeView(ll);

				Home8T.preferencesEditor.remove(Home8T.COORDINATES + id);
				Home8T.preferencesEditor.commit();
				Home8T.mDragLayer.removeEmpty();
			} else {
				QuickAction mQuickAction1    	= 	new QuickAction(Home8T.activity);
				ActionItem cngappItem 	= 	new ActionItem(1, "Change App", home.getResources().getDrawable(R.drawable.transparent));
				ActionItem cngcolItem 	= 	new ActionItem(2, "Change Color", home.getResources().getDrawable(R.drawable.transparent));
				ActionItem sizeitem 	= 	new ActionItem(3, "Change Size", home.getResources().getDrawable(R.drawable.transparent));
				ActionItem cngcthemItem 	= 	new ActionItem(4, "Background ", home.getResources().getDrawable(R.drawable.ic_up));

				// For example, the clock tile is in this list but not the next one, so it offers
				// Change Color, Change Size and Background but not Change App.
				if (id == Home8T.idsMap.get("clock") || id == R.id.weatherll || id == Home8T.idsMap.get("market") ||  id == R.id.starll ||
						id == Home8T.idsMap.get("photo") || id == Home8T.idsMap.get("newsll") || id == R.id.gmailll || id == R.id.calendarll ||
						id == R.id.twitterll || id == R.id.facebookll) {
					
				} else {
					mQuickAction1.addActionItem(cngappItem);
				}
				if (id == Home8T.idsMap.get("market") ||  id == Home8T.idsMap.get("newsll") || id == R.id.gmailll || id == R.id.calendarll ||
						id == R.id.twitterll || id == R.id.facebookll) {
				} else {
					mQuickAction1.addActionItem(cngcolItem);
				}
				mQuickAction1.addActionItem(sizeitem);
				mQuickAction1.addActionItem(cngcthemItem);

				// The nested listener reads home, view and id from this object, so the second menu
				// acts on the same tile.
				mQuickAction1.setOnActionItemClickListener(new Home8TActionItemListener(this));
				mQuickAction1.show(view);
			}

		}
	}
