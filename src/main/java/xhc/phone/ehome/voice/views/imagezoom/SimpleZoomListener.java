package xhc.phone.ehome.voice.views.imagezoom;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for ImageZoomView: one finger drags the picture, two fingers pinch to zoom
 * (between MIN_ZOOM and MAX_ZOOM). The pan point stays on the picture.
 */
public class SimpleZoomListener implements View.OnTouchListener {

	private static final float MIN_ZOOM = 1f;
	private static final float MAX_ZOOM = 8f;

	private ZoomState mState;
	private float mX;
	private float mY;
	private float mDistance;

	public void setZoomState(ZoomState state) {
		mState = state;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mState == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mX = event.getX();
			mY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mDistance = distance(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// the finger that stays goes on dragging from where it is
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			mX = event.getX(keep);
			mY = event.getY(keep);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2) {
				float d = distance(event);
				if (mDistance > 0 && d > 0) {
					float zoom = mState.getZoom() * d / mDistance;
					mState.setZoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
					mState.notifyObservers();
				}
				mDistance = d;
			} else if (v.getWidth() > 0 && v.getHeight() > 0) {
				float dx = (event.getX() - mX) / v.getWidth();
				float dy = (event.getY() - mY) / v.getHeight();
				mState.setPanX(clamp(mState.getPanX() - dx / mState.getZoom()));
				mState.setPanY(clamp(mState.getPanY() - dy / mState.getZoom()));
				mState.notifyObservers();
				mX = event.getX();
				mY = event.getY();
			}
			break;
		}
		return true;
	}

	/** keeps the pan point on the picture */
	private static float clamp(float pan) {
		return Math.max(0f, Math.min(1f, pan));
	}

	private static float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
