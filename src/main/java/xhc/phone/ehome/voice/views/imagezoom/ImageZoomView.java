/*
 * Draws a bitmap scaled and panned by a shared ZoomState. The view observes that state, so each
 * notifyObservers() on it leads to a redraw through update(). onDraw turns the pan (a fraction of
 * the bitmap's size) and the zoom into a source rectangle of the bitmap and a destination
 * rectangle of the view. Where the zoomed picture does not cover the view, it clips both
 * rectangles.
 */
package xhc.phone.ehome.voice.views.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * Shows a bitmap panned and zoomed as its ZoomState says, redrawing whenever the state notifies.
 */
public class ImageZoomView extends View implements Observer {

	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect mRectSrc = new Rect();
	private final Rect mRectDst = new Rect();
	private Bitmap mBitmap;
	private ZoomState mState;

	public ImageZoomView(Context context) {
		super(context);
	}

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A null bitmap clears the view.
	 */
	public void setImage(Bitmap bitmap) {
		mBitmap = bitmap;
		invalidate();
	}

	public void setZoomState(ZoomState state) {
		// Deregistering from the previous state stops that state's later changes from redrawing
		// this view.
		if (mState != null) {
			mState.deleteObserver(this);
		}
		mState = state;
		if (mState != null) {
			mState.addObserver(this);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A recycled bitmap can no longer be drawn, so it is treated like a missing one.
		if (mBitmap == null || mBitmap.isRecycled() || mState == null) {
			return;
		}
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		int bitmapWidth = mBitmap.getWidth();
		int bitmapHeight = mBitmap.getHeight();
		if (viewWidth == 0 || viewHeight == 0 || bitmapWidth == 0 || bitmapHeight == 0) {
			return;
		}
		// Ratio of the bitmap's aspect to the view's. For example, a 200x100 bitmap in a 100x100
		// view gives 2. Then getZoomX returns the zoom and getZoomY returns half of it, so at zoom
		// 1 both scales come out as 0.5 and the wide side fits.
		float aspectQuotient = ((float) bitmapWidth / bitmapHeight)
				/ ((float) viewWidth / viewHeight);
		// screen pixels per bitmap pixel
		float zoomX = mState.getZoomX(aspectQuotient) * viewWidth / bitmapWidth;
		float zoomY = mState.getZoomY(aspectQuotient) * viewHeight / bitmapHeight;

		// the part of the bitmap that covers the whole view, centred on the pan point
		float srcHalfW = viewWidth / (2 * zoomX);
		// In the 200x100 example at zoom 1, both halves are 100 bitmap pixels. With pan 0.5 that
		// spans the full 200-pixel width, but 50 pixels above and below the bitmap's 100-pixel
		// height.
		float srcHalfH = viewHeight / (2 * zoomY);
		float centreX = mState.getPanX() * bitmapWidth;
		float centreY = mState.getPanY() * bitmapHeight;
		float left = centreX - srcHalfW;
		float top = centreY - srcHalfH;
		float right = centreX + srcHalfW;
		float bottom = centreY + srcHalfH;

		// clip to the bitmap, moving the matching view edges in
		float dstLeft = 0, dstTop = 0, dstRight = viewWidth, dstBottom = viewHeight;
		if (left < 0) {
			dstLeft -= left * zoomX;
			left = 0;
		}
		if (right > bitmapWidth) {
			dstRight -= (right - bitmapWidth) * zoomX;
			right = bitmapWidth;
		}
		if (top < 0) {
			dstTop -= top * zoomY;
			top = 0;
		}
		if (bottom > bitmapHeight) {
			dstBottom -= (bottom - bitmapHeight) * zoomY;
			bottom = bitmapHeight;
		}
		// The computed window misses the bitmap entirely, so there is nothing to draw.
		if (right <= left || bottom <= top) {
			return;
		}
		mRectSrc.set((int) left, (int) top, (int) right, (int) bottom);
		mRectDst.set((int) dstLeft, (int) dstTop, (int) dstRight, (int) dstBottom);
		canvas.drawBitmap(mBitmap, mRectSrc, mRectDst, mPaint);
	}

	/**
	 * ZoomState.notifyObservers() reaches this only after a setter has marked a real change, so
	 * setting equal values causes no redraw.
	 */
	@Override
	public void update(Observable observable, Object data) {
		invalidate();
	}
}
