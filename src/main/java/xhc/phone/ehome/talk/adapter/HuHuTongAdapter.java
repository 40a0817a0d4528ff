/*
 * Shows FriendInfo entries in the same icon-and-name grid cell as the device list. The nickname is
 * the label, and the username decides the icon. The icon size is computed once in the constructor
 * from the screen size and applied on every bind. The list is fixed at construction, as there is
 * no method to replace it.
 */
package xhc.phone.ehome.talk.adapter;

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
import xhc.phone.ehome.voice.entitys.FriendInfo;

public class HuHuTongAdapter extends BaseAdapter {
	ArrayList<FriendInfo> items;
	int width;
	int height;

	public HuHuTongAdapter(ArrayList<FriendInfo> items) {
		this.items = items;

		// 计算图标大小
		width = (int) (XHCApplication.getWidth() / 720.0 * 130);
		// Same reference scaling as the other grids: 130 pixels on a 720x1280 screen; a 720x1280
		// screen gives exactly 130 by 130.
		height = (int) (XHCApplication.getHeight() / 1280.0 * 130);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(XHCApplication
				.getContext());
		View view;
		if (convertView != null) {
			view = convertView;
		} else {
			view = mInflater.inflate(R.layout.imageviewtextview, parent, false);
		}

		ImageView iv = (ImageView) view.findViewById(R.id.iv_main_item);
		// Set on each bind so a recycled cell also gets the computed size.
		iv.getLayoutParams().width = width;
		iv.getLayoutParams().height = height;

		TextView tv = (TextView) view.findViewById(R.id.tv_main_item);
		tv.setText(items.get(position).nickName);

		// An underscore after the first character of the username picks the smart-home icon; a
		// username without one, or starting with one, picks the IPC icon, so each row always gets
		// an image.
		if (items.get(position).username.indexOf("_") > 0) {// 智能主机
			iv.setImageBitmap(ImageTool
					.readBitMap(R.drawable.main_smarthome_box));
		} else if (items.get(position).username.indexOf("_") <= 0) {// IPC
			iv.setImageBitmap(ImageTool
					.readBitMap(R.drawable.main_main_enjoy));
		}

		return view;
	}

}
