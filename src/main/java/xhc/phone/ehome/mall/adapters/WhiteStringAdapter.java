/*
 * Adapts a list of strings to rows of the one_textview_white layout, one row per string, with the
 * list index as the id. The list is held by reference, so changes to it show up after
 * notifyDataSetChanged.
 */
package xhc.phone.ehome.mall.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import xhc.phone.ehome.R;

/**
 * One white text row per string, for lists on a dark background (the popup menus).
 */
public class WhiteStringAdapter extends BaseAdapter {

	ArrayList<String> list;
	LayoutInflater inflater;

	public WhiteStringAdapter(ArrayList<String> list, Context context) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated without a parent, so the layout root's layout_ attributes are dropped.
		// Recycled rows only get new text.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.one_textview_white, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_one_tv_item);
		tv.setText(list.get(position));
		return convertView;
	}
}
