/*
 * Stand-in for the display behind a SurfaceView. Robolectric's own SurfaceView shadow hands out a
 * holder with no Surface (getSurface() is null) and no canvas, so no player or frame can reach the
 * screen. Here each SurfaceView's holder owns a Surface over a SurfaceTexture, as a window's would
 * be, for getSurface(); lockCanvas gives a canvas over the screen's pixels (a bitmap of the size
 * set with setFixedSize, else of the view's size) and unlockCanvasAndPost shows what was drawn:
 * framesShown() counts the frames shown on that view.
 */
package stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowDisplaySurfaceView extends ShadowSurfaceView {

	@RealObject
	private SurfaceView view;
	private final DisplayHolder holder = new DisplayHolder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return holder;
	}

	/** Frames shown on this view so far. */
	public int framesShown() {
		synchronized (holder) {
			return holder.shown;
		}
	}

	class DisplayHolder extends FakeSurfaceHolder {
		private Surface surface;
		private Bitmap screen;
		private int width, height, shown;

		@Override
		public synchronized Surface getSurface() {
			if (surface == null) {
				surface = new Surface(new SurfaceTexture(0));
			}
			return surface;
		}

		@Override
		public synchronized void setFixedSize(int w, int h) {
			width = w;
			height = h;
		}

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public synchronized Canvas lockCanvas(Rect dirty) {
			int w = width > 0 ? width : Math.max(1, view.getWidth());
			int h = height > 0 ? height : Math.max(1, view.getHeight());
			if (screen == null || screen.getWidth() != w || screen.getHeight() != h) {
				screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			}
			return new Canvas(screen);
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			shown++;
		}
	}
}
