/*
 * Shows strings one per row in a blue single-text layout, taking them from a List when one is
 * given and otherwise from a String array. Every method checks list first, so a non-null list
 * always wins and strs is read only when list is null.
 */
package xhc.phone.ehome.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import xhc.phone.ehome.R;

public class StringAdapterColorBlue extends BaseAdapter {

	/**
	 * 字符串数组.
	 */
	String[] strs;
	/**
	 * 字符串List.
	 */
	List<String> list = new ArrayList<String>();

	private Context context = null;

	public StringAdapterColorBlue(Context context, List<String> list,
			String[] strs) {
		this.context = context;
		this.list = list;
		this.strs = strs;
	}

	public int getCount() {
		if (list != null) {
			return list.size();
		} else {
			return strs.length;
		}
	}

	public Object getItem(int position) {
		if (list != null) {
			return list.get(position);
		} else {
			return strs[position];
		}

	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = null;
		View view = null;
		if (view == null) {
			inflater = LayoutInflater.from(this.context);
		}
		// Each call inflates a fresh row with the adapter's own context and fills its single
		// TextView.
		view = inflater.inflate(R.layout.one_textview_blue, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_one_tv_item);
		if (list != null) {
			tv.setText(list.get(position));
		} else {
			tv.setText(strs[position]);
		}
		return view;
	}

}
