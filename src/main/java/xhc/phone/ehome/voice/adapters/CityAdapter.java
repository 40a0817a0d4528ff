/*
 * Shows each CityInfo's name in a one-text-view row, reusing the row views it is handed back.
 */
package xhc.phone.ehome.voice.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import xhc.phone.ehome.R;
import xhc.phone.ehome.voice.entitys.CityInfo;

/**
 * Spinner adapter showing each CityInfo's name. getItemId is the position, which callers use to
 * index their lists.
 */
public class CityAdapter extends BaseAdapter {

	ArrayList<CityInfo> citys;
	LayoutInflater inflater;

	public CityAdapter(Context context, ArrayList<CityInfo> citys) {
		this.citys = citys;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null list counts as empty, so getItem and getView are never asked for a position.
		return citys == null ? 0 : citys.size();
	}

	public Object getItem(int position) {
		return citys.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null parent drops the layout's own root layout parameters; the row
			// takes the list's defaults.
			convertView = inflater.inflate(R.layout.one_textview, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_one_tv_item);
		tv.setText(citys.get(position).name);
		return convertView;
	}
}
