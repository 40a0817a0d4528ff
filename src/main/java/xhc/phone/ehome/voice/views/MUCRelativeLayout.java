package xhc.phone.ehome.voice.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import xhc.phone.ehome.voice.interfaces.LayoutSizeChange;

/**
 * Root of the chat screen. When the window is resized for the soft keyboard, layoutSizeChange is
 * told sizeChange(true, newHeight) as the layout shrinks (keyboard shown) and
 * sizeChange(false, newHeight) as it grows back (keyboard hidden).
 */
public class MUCRelativeLayout extends RelativeLayout {

	public LayoutSizeChange layoutSizeChange;

	public MUCRelativeLayout(Context context) {
		super(context);
	}

	public MUCRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MUCRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh is 0 on the first layout, which is no keyboard change.
		if (layoutSizeChange == null || oldh == 0 || h == oldh) {
			return;
		}
		layoutSizeChange.sizeChange(h < oldh, h);
	}
}
