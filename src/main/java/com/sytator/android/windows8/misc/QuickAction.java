package com.sytator.android.windows8.misc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup menu of ActionItems shown next to a view. A tap on an item closes it and reports the
 * item's position and action id.
 */
public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final Context context;
	private final LinearLayout items;
	private final PopupWindow popup;
	private OnActionItemClickListener listener;

	public QuickAction(Context context) {
		this.context = context;
		items = new LinearLayout(context);
		items.setOrientation(LinearLayout.VERTICAL);
		popup = new PopupWindow(items, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup close it.
		popup.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
	}

	public void addActionItem(final ActionItem item) {
		final int pos = items.getChildCount();
		TextView tv = new TextView(context);
		tv.setText(item.title);
		tv.setTextColor(Color.WHITE);
		tv.setPadding(24, 16, 24, 16);
		tv.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				if (listener != null) {
					listener.onItemClick(QuickAction.this, pos, item.actionId);
				}
			}
		});
		items.addView(tv);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		popup.showAsDropDown(anchor);
	}
}
