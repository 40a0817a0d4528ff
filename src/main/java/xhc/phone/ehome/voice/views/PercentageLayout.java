package xhc.phone.ehome.voice.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Horizontal bar whose children share its width by their layout_weight (their percentage).
 */
public class PercentageLayout extends LinearLayout {

	public PercentageLayout(Context context) {
		super(context);
	}

	public PercentageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
