/*
 * Stand-in for the Baidu map SDK's MapView. A map is a renderer: this view draws no tiles; it
 * holds the controller and the overlays, and shows its centre and layer count as text.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final Paint paint = new Paint();
	private boolean traffic;
	private boolean builtInZoomControls;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void setTraffic(boolean traffic) {
		this.traffic = traffic;
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public void refresh() {
		invalidate();
	}

	public void destroy() {
		overlays.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		GeoPoint c = controller.getCenter();
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(24);
		canvas.drawText((c == null ? "-" : c.getLatitudeE6() / 1e6 + ", " + c.getLongitudeE6() / 1e6)
				+ "  zoom " + controller.getZoom() + "  layers " + overlays.size(), 8, 32, paint);
	}
}
