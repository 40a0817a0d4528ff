/*
 * A Gallery that tells its hosting MallMainActivity which dot to highlight whenever the selected
 * position changes. The listener is installed in the constructor, so it also applies to galleries
 * inflated from XML.
 */
package xhc.phone.ehome.mall.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import xhc.phone.ehome.mall.activitys.MallMainActivity;
import xhc.phone.ehome.mall.adapters.MallMainImageAdapter;

/**
 * 商城首页滚动图片，选中项改变时移动 MallMainActivity 的圆点
 */
public class GuideGallery extends Gallery {

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Outside MallMainActivity the selection is ignored. The raw position is reduced
				// with the adapter's modulo, so position 9 gives dot 1.
				if (getContext() instanceof MallMainActivity) {
					((MallMainActivity) getContext()).changePointView(position
							% MallMainImageAdapter.IMAGE_COUNT);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
}
