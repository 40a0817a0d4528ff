/*
 * Lists DeviceBean entries as icon-and-name grid cells. The constructor computes one icon size
 * from the screen dimensions, and getView applies it to each bound cell. The icon is picked from
 * where an underscore sits in the device address. updateDate swaps the backing list, and the
 * caller must then ask the grid to redraw.
 */
package xhc.phone.ehome.talk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.utils.ImageTool;
import xhc.phone.ehome.talk.bean.DeviceBean;

public class DeviceAdapter extends BaseAdapter {

	List<DeviceBean> items;
	int width;
	int height;

	public DeviceAdapter(List<DeviceBean> items) {
		this.items = items;

		// 计算图标大小
		width = (int) (XHCApplication.getWidth() / 720.0 * 130);
		// Scales a 130-pixel icon from a 720x1280 reference screen; on 1080x1920 both sides become
		// 1080/720*130 = 195 and 1920/1280*130 = 195, and on 480x800 they are 86 and 81 after
		// truncation.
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

	/**
	 * Swaps the list reference only; rows change once notifyDataSetChanged is called.
	 */
	public void updateDate(List<DeviceBean> list) {
		this.items = list;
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
		// Applied on every bind, whether the cell is new or recycled; the values are the same for
		// all rows.
		iv.getLayoutParams().width = width;
		iv.getLayoutParams().height = height;

		TextView tv = (TextView) view.findViewById(R.id.tv_main_item);
		tv.setText(items.get(position).getName());

		// An underscore after the first character selects the smart-home icon; no underscore
		// (indexOf gives -1) or one at index 0 selects the IPC icon, so every address sets a fresh
		// image on a recycled cell.
		if (items.get(position).getAddress().indexOf("_") > 0) {// 智能主机
			iv.setImageBitmap(ImageTool
					.readBitMap(R.drawable.main_smarthome_box));
		} else if (items.get(position).getAddress().indexOf("_") <= 0) {// IPC
			iv.setImageBitmap(ImageTool
					.readBitMap(R.drawable.main_main_enjoy));
		}

		return view;
	}

}
