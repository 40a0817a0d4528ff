/*
 * A HashMap from key to Bitmap that can recycle all its bitmaps at once. create ignores the
 * context and returns a new, empty cache.
 */
package xhc.phone.ehome.mall.util;

import java.util.HashMap;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 界面的图片缓存，界面销毁时回收
 */
public class ImageCache extends HashMap<String, Bitmap> {

	private static final long serialVersionUID = 1L;

	public static ImageCache create(Context context) {
		return new ImageCache();
	}

	/**
	 * 回收缓存的全部图片
	 */
	public void recycle() {
		// Null and already recycled entries are skipped. The map is then emptied, so no recycled
		// bitmap can be fetched again.
		for (Bitmap bitmap : values()) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		clear();
	}
}
