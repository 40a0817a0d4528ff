package xhc.phone.ehome.voice.views.imagezoom;

import java.util.Observable;

/**
 * Pan and zoom of an ImageZoomView. Pan is the point of the picture shown at the view's centre,
 * as a fraction of its width and height (0.5, 0.5 is the middle); zoom 1 fits the whole picture.
 * Setters mark the state changed; notifyObservers() then redraws the views watching it.
 */
public class ZoomState extends Observable {

	private float mPanX;
	private float mPanY;
	private float mZoom;

	public float getPanX() {
		return mPanX;
	}

	public float getPanY() {
		return mPanY;
	}

	public float getZoom() {
		return mZoom;
	}

	public void setPanX(float panX) {
		if (panX != mPanX) {
			mPanX = panX;
			setChanged();
		}
	}

	public void setPanY(float panY) {
		if (panY != mPanY) {
			mPanY = panY;
			setChanged();
		}
	}

	public void setZoom(float zoom) {
		if (zoom != mZoom) {
			mZoom = zoom;
			setChanged();
		}
	}

	/**
	 * Horizontal zoom for a picture whose aspect ratio divided by the view's is aspectQuotient:
	 * at zoom 1 the picture's longer side (relative to the view) just fits.
	 */
	public float getZoomX(float aspectQuotient) {
		return Math.min(mZoom, mZoom * aspectQuotient);
	}

	public float getZoomY(float aspectQuotient) {
		return Math.min(mZoom, mZoom / aspectQuotient);
	}
}
