/*
 * Plain data holder for one cart row: its image, name, count, price and the layout id of its row.
 */
package xhc.phone.ehome.mall.entitys;

import android.graphics.Bitmap;

public class MallCarProductInfo {
	// adapter中界面的标识,以便切换view
	public int layoutId;

	public Bitmap productBigmap;
	public String productName;
	public int productCount;
	public int productPrice;
}
