/*
 * Lists SensorStateInfo entries as rows of sensor name, port and a normal or abnormal label. The
 * inflater is fetched once in the constructor, and each row's three TextViews are cached in a
 * HolderView tag so recycled rows rebind without lookups. The logs list must be non-null, since
 * every method indexes it directly.
 */
package xhc.phone.ehome.smarthome.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.smarthome.emptys.SensorStateInfo;

public class SensorAdapter extends BaseAdapter {
	ArrayList<SensorStateInfo> logs;
	LayoutInflater mInflater;

	public SensorAdapter(ArrayList<SensorStateInfo> logs) {
		this.logs = logs;
		mInflater = LayoutInflater.from(XHCApplication.getContext());
	}

	public int getCount() {
		return logs.size();
	}

	public Object getItem(int position) {
		return logs.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView hv;
		if (convertView == null) {
			hv = new HolderView();
			convertView = mInflater.inflate(R.layout.smarthome_sensor_state_item, null);
			hv.tv1 = (TextView) convertView.findViewById(R.id.tv_smarthome_sensor_state_item1);
			hv.tv2 = (TextView) convertView.findViewById(R.id.tv_smarthome_sensor_state_item2);
			hv.tv3 = (TextView) convertView.findViewById(R.id.tv_smarthome_sensor_state_item3);
			convertView.setTag(hv);
		} else {
			hv = (HolderView) convertView.getTag();
		}
		hv.tv1.setText(logs.get(position).sensor_name);
		// A state of 0 reads as normal and any other value, such as 1 or -1, as abnormal; both
		// strings come from application resources.
		hv.tv3.setText(logs.get(position).state == 0 ? XHCApplication.getContext().getString(R.string.normal) : XHCApplication.getContext()
				.getString(R.string.abnormal));
		hv.tv2.setText(logs.get(position).port);
		return convertView;
	}

	class HolderView {
		TextView tv1;
		TextView tv2;
		TextView tv3;
	}
 
}
