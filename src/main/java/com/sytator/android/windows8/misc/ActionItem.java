/*
 * Holds the id, title and icon that QuickAction shows for one row and reports on a tap.
 */
package com.sytator.android.windows8.misc;

import android.graphics.drawable.Drawable;

/**
 * One item of a QuickAction menu.
 */
public class ActionItem {
	final int actionId;
	final String title;
	final Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}
}
