/*
 * Stand-in for the EZVIZ (videogo) SDK's MenuAdapter: rows of TitleMenuItems (icon and text).
 */
package com.videogo.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

	private final Context context;
	private final List<TitleMenuItem> items;

	public MenuAdapter(Context context, List<TitleMenuItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		TitleMenuItem item = items.get(position);
		row.setText(item.getText());
		row.setTextColor(Color.WHITE);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(24, 24, 24, 24);
		row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
		return row;
	}
}
