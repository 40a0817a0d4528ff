/*
 * Draws a vertical strip of letters, one equal-height slot per entry of the array given to setB,
 * and turns touches on the strip into letter choices. onTouchEvent maps the touch's y to a slot
 * and stores it in choose. It calls the listener only when the slot changes to a non-null entry.
 * onDraw then paints that slot blue and bold and the rest gray. Lifting or cancelling the touch
 * clears choose, so touching the same letter again reports it again.
 */
package xhc.phone.ehome.voice.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧字母索引条: the letters of setB from top to bottom. Touching or sliding over a letter tells
 * the listener that letter (once per change); null slots are skipped.
 */
public class RightCharacterListView extends View {

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	/**
	 * Never null, because setB swaps null for an empty array, so the length checks below are
	 * enough.
	 */
	private String[] b = {};
	/**
	 * Index of the highlighted slot, or -1 for none. setB resets it because an old index may point
	 * past a shorter array.
	 */
	private int choose = -1;
	private Paint paint = new Paint();
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	public RightCharacterListView(Context context) {
		super(context);
	}

	public RightCharacterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RightCharacterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setB(String[] b) {
		this.b = b == null ? new String[0] : b;
		choose = -1;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (b.length == 0) {
			return;
		}
		int width = getWidth();
		// Float division gives each entry an equal slice. For example, a height of 260 with 26
		// letters gives 10-pixel slots.
		float singleHeight = (float) getHeight() / b.length;
		paint.setAntiAlias(true);
		paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.8f));
		for (int i = 0; i < b.length; i++) {
			if (b[i] == null) {
				continue;
			}
			paint.setColor(i == choose ? Color.BLUE : Color.GRAY);
			paint.setFakeBoldText(i == choose);
			float x = width / 2f - paint.measureText(b[i]) / 2f;
			// The baseline sits 80% of the way down the slot, so with 10-pixel slots entry 3 is
			// drawn at y = 38.
			float y = singleHeight * i + singleHeight * 0.8f;
			canvas.drawText(b[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			invalidate();
			return true;
		}
		// A zero height would make the division below give NaN or infinity.
		if (b.length == 0 || getHeight() == 0) {
			return true;
		}
		// Scales y to a slot index. For example, y = 95 on a 260-pixel strip of 26 gives slot 9. A
		// drag above or below the view gives an out-of-range index, which the next check drops.
		int c = (int) (event.getY() / getHeight() * b.length);
		// Comparing with choose stops a slide within one slot from repeating the callback.
		if (c != choose && c >= 0 && c < b.length && b[c] != null) {
			choose = c;
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
			}
			invalidate();
		}
		return true;
	}
}
