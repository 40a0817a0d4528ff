/*
 * Backs a list dialog whose rows each show a name from items and an icon from the parallel
 * itemsImg array at the same index. Row views are inflated once and recycled through a holder kept
 * in each view's tag.
 */
package xhc.phone.ehome.qrcode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import xhc.phone.ehome.R;

/**
 * 分享对话框的选项：每项一个图标和一个名称(微信好友、朋友圈、QQ、QQ空间)
 */
public class AlertAdapter extends BaseAdapter {
	private String[] items;
	private Integer[] itemsImg;
	private LayoutInflater inflater;

	public AlertAdapter(Context context, String[] items, Integer[] itemsImg) {
		this.items = items;
		this.itemsImg = itemsImg;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The row count comes from items alone, so itemsImg needs at least as many entries for
		// getView to reach every row.
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view already carries its holder, so the findViewById lookups run only when a
		// row is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.wx_alert_dialog_menu_list_item, parent, false);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.tv_wx_alart_dialog_item);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_wx_alart_dialog_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(items[position]);
		holder.iv.setImageResource(itemsImg[position]);
		return convertView;
	}
}
