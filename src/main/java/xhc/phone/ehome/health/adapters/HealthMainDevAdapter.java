/*
 * Feeds the health main screen's device list. Each row inflates health_imageview_textview once and
 * caches its ImageView and TextView in a ViewHolder tag. Recycled rows then only get the TwoInfo's
 * icon and name set.
 */
package xhc.phone.ehome.health.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import xhc.phone.ehome.R;
import xhc.phone.ehome.health.entitys.TwoInfo;

/**
 * 健康主界面设备列表：图标和名称
 */
public class HealthMainDevAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	/**
	 * Held by reference; call notifyDataSetChanged after changing it so the list picks up the new
	 * count.
	 */
	ArrayList<TwoInfo> devices;

	public HealthMainDevAdapter(Context context, ArrayList<TwoInfo> devices) {
		mInflater = LayoutInflater.from(context);
		this.devices = devices;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Only a row with nothing to recycle is inflated and looked up; a recycled row reuses the
		// tagged holder.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.health_imageview_textview, null);
			vh.iv = (ImageView) convertView.findViewById(R.id.iv_health_imageview_textview_item1);
			vh.tv = (TextView) convertView.findViewById(R.id.tv_health_imageview_textview_item2);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// icon is used as a drawable resource id.
		vh.iv.setImageResource(devices.get(position).icon);
		vh.tv.setText(devices.get(position).name);
		return convertView;
	}

	class ViewHolder {
		ImageView iv;
		TextView tv;
	}
}
