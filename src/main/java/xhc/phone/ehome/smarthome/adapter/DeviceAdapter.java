/*
 * Shows DeviceInfo items as cells with an icon and a label: each item's icon is decoded with
 * ImageTool.readBitMap and its name is shown as the label. Inflated cells keep their ImageView and
 * TextView in a ViewHome tag so recycled cells reuse them.
 */
package xhc.phone.ehome.smarthome.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.utils.ImageTool;
import xhc.phone.ehome.smarthome.emptys.DeviceInfo;

public class DeviceAdapter extends BaseAdapter {

	ArrayList<DeviceInfo> items;

	public DeviceAdapter(ArrayList<DeviceInfo> items) {
		this.items = items;
	}

	public int getCount() {
		// items must not be null, since its size is read with no check.
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHome vh;
		if (convertView == null) {
			vh = new ViewHome();
			convertView = LayoutInflater.from(XHCApplication.getContext()).inflate(R.layout.imageviewtextview, null);
			vh.iv = (ImageView) convertView.findViewById(R.id.iv_main_item);
			vh.tv = (TextView) convertView.findViewById(R.id.tv_main_item);
			convertView.setTag(vh);
		} else {
			vh = (ViewHome) convertView.getTag();
		}
		// The bitmap is decoded again on every bind, recycled cells included, from the icon value
		// stored on the item.
		vh.iv.setImageBitmap(ImageTool.readBitMap(items.get(position).icon));
		vh.tv.setText(items.get(position).name);
		return convertView;
	}

	class ViewHome {
		ImageView iv;
		TextView tv;
	}

}
