package xhc.phone.ehome.mall.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import xhc.phone.ehome.R;

/**
 * One black text row on white per string (mall categories, smart-home rooms, search log).
 * type 0: every row alike. type 1: the last row is an action (e.g. 清除搜索记录) and is centred.
 */
public class BlackStringAdapter extends BaseAdapter {

	ArrayList<String> list;
	LayoutInflater inflater;
	int type;

	public BlackStringAdapter(ArrayList<String> list, Context context, int type) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.type = type;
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.one_textview_black_whitebg, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_one_tv_item);
		tv.setText(list.get(position));
		if (type == 1 && position == list.size() - 1) {
			tv.setGravity(Gravity.CENTER);
		} else {
			tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		}
		return convertView;
	}
}
