/*
 * Feeds a ListView with body-temperature records. Each row inflates health_bodytem_item once and
 * keeps its three TextViews in a ViewHolder tag. Recycled rows then only get new text for
 * temperature, result and time.
 */
package xhc.phone.ehome.health.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import xhc.phone.ehome.R;
import xhc.phone.ehome.health.entitys.BodyTemEntity;

/**
 * 体温记录列表：体温、结果、时间
 */
public class BodyTemAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	/**
	 * Held by reference; after changing it, call notifyDataSetChanged so the list re-reads the
	 * count and rows.
	 */
	List<BodyTemEntity> bodyTems;

	public BodyTemAdapter(Context context, List<BodyTemEntity> bodyTems) {
		mInflater = LayoutInflater.from(context);
		this.bodyTems = bodyTems;
	}

	@Override
	public int getCount() {
		return bodyTems.size();
	}

	@Override
	public Object getItem(int position) {
		return bodyTems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow a record when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A null convertView means there is no row to recycle. Otherwise the holder saved with
		// setTag is reused, and findViewById is skipped.
		if (convertView == null) {
			vh = new ViewHolder();
			// Inflated without a parent, so the root's layout parameters from the XML are not
			// applied.
			convertView = mInflater.inflate(R.layout.health_bodytem_item, null);
			vh.tv1 = (TextView) convertView.findViewById(R.id.tv_health_three_item1);
			vh.tv2 = (TextView) convertView.findViewById(R.id.tv_health_three_item2);
			vh.tv3 = (TextView) convertView.findViewById(R.id.tv_health_three_item3);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tv1.setText(bodyTems.get(position).getTem());
		vh.tv2.setText(bodyTems.get(position).getResult());
		vh.tv3.setText(bodyTems.get(position).getTime());
		return convertView;
	}

	class ViewHolder {
		TextView tv1, tv2, tv3;
	}
}
