/*
 * Gives any view a pressed look by tinting its background from a touch listener, which replaces
 * any touch listener set earlier.
 */
package xhc.phone.ehome.smarthome.utils;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * 按下时背景变暗: while the view is pressed its background is drawn darker. Clicks still reach the
 * view's OnClickListener.
 */
public class ImageFoucsBg {

	public static void setButtonFocusChanged(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Drawable bg = v.getBackground();
				if (bg == null) {
					return false;
				}
				switch (event.getAction()) {
				// MULTIPLY with gray darkens the drawable; UP and CANCEL both clear the filter, so
				// an aborted touch also restores it.
				case MotionEvent.ACTION_DOWN:
					bg.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
					v.invalidate();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					bg.clearColorFilter();
					v.invalidate();
					break;
				}
				// Returning false leaves the event to the view, so its own click and pressed
				// handling still run.
				return false;
			}
		});
	}
}
