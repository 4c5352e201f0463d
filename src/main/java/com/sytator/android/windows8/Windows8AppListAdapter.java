package com.sytator.android.windows8;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Shows each app of the list with its icon and its name, in layout applist_item.
 */
public class Windows8AppListAdapter extends ArrayAdapter<String> {
	private final List<Windows8AppList> appList;

	public Windows8AppListAdapter(Context context, String[] names, List<Windows8AppList> appList, SharedPreferences sp) {
		super(context, R.layout.applist_item, R.id.tvName, names);
		this.appList = appList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		((ImageView) view.findViewById(R.id.ivIcon)).setImageDrawable(
				Windows8Util.getAppIcon(getContext().getPackageManager(), appList.get(position).getPackageName()));
		return view;
	}
}
