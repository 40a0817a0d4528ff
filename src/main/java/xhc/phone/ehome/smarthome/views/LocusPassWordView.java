/*
 * Draws a 3x3 pattern lock and turns a finger drag into an ordered list of point indices.
 * onSizeChanged places the nine centres, onTouchEvent adds points through selectAt while drawing,
 * onDraw paints lines then rings, and lifting the finger freezes and reports the pattern until
 * clearPassword resets the state.
 */
package xhc.phone.ehome.smarthome.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图案密码: 3x3 points numbered 0-8 row by row (0 top left, 8 bottom right). Dragging a
 * finger over the points joins them; lifting it reports the pattern, as the numbers joined by
 * commas in the order touched (e.g. "0,4,8"), to the OnCompleteListener. A pattern stays drawn
 * until clearPassword().
 */
public class LocusPassWordView extends View {

	public interface OnCompleteListener {
		public void onComplete(String password);
	}

	/**
	 * Centres by index, set in onSizeChanged; index i sits in column i % 3 and row i / 3.
	 */
	private final float[] pointX = new float[9];
	private final float[] pointY = new float[9];
	private float radius;
	/**
	 * Touched points in order, never repeated; this order is the reported password.
	 */
	private final List<Integer> selected = new ArrayList<Integer>();
	private boolean drawing;
	/**
	 * Set once a pattern is reported; while true every touch is swallowed, so clearPassword is the
	 * only way to draw again.
	 */
	private boolean finished;
	private float moveX;
	private float moveY;
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnCompleteListener mCompleteListener;

	public LocusPassWordView(Context context) {
		super(context);
		init();
	}

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LocusPassWordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(4);
		linePaint.setColor(Color.rgb(0x33, 0x99, 0xff));
		linePaint.setStrokeWidth(8);
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		this.mCompleteListener = listener;
	}

	/**
	 * 清除图案, ready for a new one.
	 */
	public void clearPassword() {
		selected.clear();
		drawing = false;
		finished = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// square, as wide as allowed
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		// Keeps the smaller side, or the nonzero one if a side measured 0: 600x800 gives 600x600,
		// and 600x0 also gives 600x600.
		int size = (w == 0 || h == 0) ? Math.max(w, h) : Math.min(w, h);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float cellW = w / 3f;
		float cellH = h / 3f;
		for (int i = 0; i < 9; i++) {
			pointX[i] = cellW * (i % 3) + cellW / 2;
			pointY[i] = cellH * (i / 3) + cellH / 2;
		}
		// For a 600x600 view each cell is 200, point 4 lands at (300, 300) and the ring radius is
		// 50.
		radius = Math.min(cellW, cellH) / 4;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < selected.size(); i++) {
			int p = selected.get(i);
			if (i + 1 < selected.size()) {
				int q = selected.get(i + 1);
				canvas.drawLine(pointX[p], pointY[p], pointX[q], pointY[q], linePaint);
			} else if (drawing) {
				canvas.drawLine(pointX[p], pointY[p], moveX, moveY, linePaint);
			}
		}
		for (int i = 0; i < 9; i++) {
			circlePaint.setColor(selected.contains(i) ? Color.rgb(0x33, 0x99, 0xff) : Color.GRAY);
			canvas.drawCircle(pointX[i], pointY[i], radius, circlePaint);
			if (selected.contains(i)) {
				canvas.drawCircle(pointX[i], pointY[i], radius / 3, linePaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (finished) {
			return true;
		}
		moveX = event.getX();
		moveY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			selected.clear();
			drawing = true;
			selectAt(moveX, moveY);
			break;
		case MotionEvent.ACTION_MOVE:
			if (drawing) {
				selectAt(moveX, moveY);
			}
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			if (selected.size() > 0) {
				finished = true;
				// This return skips the invalidate at the end, so the frozen pattern is redrawn
				// here.
				invalidate();
				if (mCompleteListener != null) {
					mCompleteListener.onComplete(getPassword());
				}
				return true;
			}
			// Lifting with nothing selected reports nothing and leaves the view ready for another
			// try.
			break;
		case MotionEvent.ACTION_CANCEL:
			drawing = false;
			selected.clear();
			break;
		}
		invalidate();
		return true;
	}

	private void selectAt(float x, float y) {
		for (int i = 0; i < 9; i++) {
			float dx = x - pointX[i];
			float dy = y - pointY[i];
			// A touch counts within radius times the square root of 2 of a centre: with radius 50,
			// within about 70.7 px. At most one new point is added per event.
			if (dx * dx + dy * dy <= radius * radius * 2 && !selected.contains(i)) {
				selected.add(i);
				return;
			}
		}
	}

	private String getPassword() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < selected.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(selected.get(i));
		}
		return sb.toString();
	}
}
