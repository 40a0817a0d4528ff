/*
 * Keeps one item's TextView and ImageView together in one object.
 */
package xhc.phone.ehome.qrcode;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	/**
	 ** 
	 * 自定义控件集合
	 */
	TextView text;
	ImageView iv;
}
