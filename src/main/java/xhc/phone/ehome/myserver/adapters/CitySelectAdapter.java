package xhc.phone.ehome.myserver.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import xhc.phone.ehome.R;

/**
 * Index list: stringArr gives the order and the keys, and names gives the shown names. A letter
 * header appears when an item's first character differs from the one before it. With keys "Aa",
 * "Ab", "Ba", headers appear at positions 0 (A) and 2 (B). Keys must be grouped by first
 * character, or a letter repeats.
 */
public class CitySelectAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private String[] stringArr;
	private String[] names;

	/**
	 * @param context
	 * @param stringArr	Key
	 * @param names	Value at each position
	 */
	public CitySelectAdapter(Context context, String[] stringArr,
			String[] names) {
		layoutInflater = LayoutInflater.from(context);
		this.stringArr = stringArr;
		this.names=names;
	}

	@Override
	public int getCount() {
		// A null array gives an empty list.
		return null == stringArr ? 0 : stringArr.length;
	}

	@Override
	public Object getItem(int position) {
		Log.d("position", position+"--->"+stringArr[position]);
		return null != stringArr ? names[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null == convertView) {
			convertView = layoutInflater.inflate(R.layout.city_select_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.firstCharHintTextView = (TextView) convertView
					.findViewById(R.id.tv_my_cityselect_hint);
			viewHolder.nameTextView = (TextView) convertView
					.findViewById(R.id.tv_my_city_select_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.nameTextView.setText(names[position]);
		int cursor = position - 1;
		// Position 0 compares against a space, so the first item always gets a header unless its
		// key starts with a space.
		char lastFirstChar = ' '; // 上一项的第一个字符
		// Every key must be non-empty, or charAt(0) throws.
		char firstChar = stringArr[position].charAt(0); // 当前项的第一个字符
		if (cursor >= 0) {
			String lastName = stringArr[cursor];
			lastFirstChar = lastName.charAt(0);
		}

		if (firstChar != lastFirstChar) {
			viewHolder.firstCharHintTextView.setVisibility(View.VISIBLE);
			viewHolder.firstCharHintTextView.setText(String.valueOf(firstChar));
		} else {
			viewHolder.firstCharHintTextView.setVisibility(View.GONE);
		}

		return convertView;
	}

	public final class ViewHolder {
		public TextView firstCharHintTextView;
		public TextView nameTextView;
	}
}
