package xhc.phone.ehome.smarthome.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that is as tall as all its rows, for use inside a ScrollView (it does not scroll
 * itself).
 */
public class BCGridView extends GridView {

	public BCGridView(Context context) {
		super(context);
	}

	public BCGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BCGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
