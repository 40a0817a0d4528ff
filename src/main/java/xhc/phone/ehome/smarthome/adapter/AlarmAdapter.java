/*
 * Adapts a list of SecurityInfo records, or the shared CallService.musics list when that list is
 * null, into rows with up to four text fields. Rows are inflated once and their TextViews cached
 * in a HolderView tag, so recycled rows skip the findViewById lookups. getCount, getItem and
 * getView all branch on the same null check, so the chosen source stays consistent across calls.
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
import xhc.phone.ehome.smarthome.emptys.SecurityInfo;
import xhc.phone.ehome.smarthome.services.CallService;

public class AlarmAdapter extends BaseAdapter {
	ArrayList<SecurityInfo> logs;
	LayoutInflater mInflater;

	public AlarmAdapter(ArrayList<SecurityInfo> logs) {
		this.logs = logs;
		mInflater = LayoutInflater.from(XHCApplication.getContext());
	}

	public int getCount() {
		// A null logs list switches every method to CallService.musics; with a three-entry logs
		// list this returns 3 whatever musics holds.
		return logs != null ? logs.size() : CallService.musics.size();
	}

	public Object getItem(int position) {
		return logs != null ? logs.get(position) : CallService.musics.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView hv;
		if (convertView == null) {
			hv = new HolderView();
			convertView = mInflater.inflate(R.layout.smarthome_three_textview, null);
			hv.tv1 = (TextView) convertView.findViewById(R.id.tv_smarthome_three_item1);
			hv.tv2 = (TextView) convertView.findViewById(R.id.tv_smarthome_three_item2);
			hv.tv3 = (TextView) convertView.findViewById(R.id.tv_smarthome_three_item3);
			hv.tv4 = (TextView) convertView.findViewById(R.id.tv_smarthome_three_item4);
			convertView.setTag(hv);
		} else {
			hv = (HolderView) convertView.getTag();
		}
		if (logs == null) {
			hv.tv1.setText(CallService.musics.get(position).name);
			hv.tv2.setText(CallService.musics.get(position).nickName);
			// Appending port to a StringBuilder turns it into text, so setText gets a
			// CharSequence.
			hv.tv3.setText(new StringBuilder().append(CallService.musics.get(position).port).toString());
		} else {
			hv.tv1.setText(logs.get(position).name);
			hv.tv2.setText(logs.get(position).nickName);
			hv.tv3.setText(new StringBuilder().append(logs.get(position).port).toString());
			hv.tv4.setText(logs.get(position).time);
			// Only log rows fill and show the fourth field, with the record's time.
			hv.tv4.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class HolderView {
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
	}

}
