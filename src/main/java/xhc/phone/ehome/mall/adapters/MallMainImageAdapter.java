/*
 * Feeds the mall home Gallery an endless run of views. getCount reports Integer.MAX_VALUE, and
 * every position maps onto IMAGE_COUNT slots through position % IMAGE_COUNT, so scrolling wraps
 * around. Each slot is a full-size ImageView filled with one solid color from COLORS.
 */
package xhc.phone.ehome.mall.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * 商城首页滚动图片：与指示圆点一样多的图片，循环显示
 */
public class MallMainImageAdapter extends BaseAdapter {

	/** 图片个数，与 MallMainActivity 的圆点个数相同 */
	public static final int IMAGE_COUNT = 4;
	/**
	 * Exactly IMAGE_COUNT colors are needed, because getView indexes this array with position %
	 * IMAGE_COUNT.
	 */
	private static final int[] COLORS = { Color.rgb(229, 115, 115),
			Color.rgb(100, 181, 246), Color.rgb(129, 199, 132),
			Color.rgb(255, 213, 79) };
	private Context context;

	public MallMainImageAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Example: position 6 returns slot 2, the same slot GuideGallery passes on for the dots.
		return position % IMAGE_COUNT;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused with only its color changed; a new one gets Gallery layout
		// params.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		imageView.setBackgroundColor(COLORS[position % IMAGE_COUNT]);
		return imageView;
	}
}
