/*
 * Stand-in for the Baidu map SDK's MapController: the centre and zoom of a MapView.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private final MapView mapView;
	private GeoPoint center;
	private float zoom = 12;
	private boolean clickEnabled;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(float zoom) {
		this.zoom = Math.max(3, Math.min(19, zoom));
		mapView.refresh();
	}

	public void enableClick(boolean enabled) {
		clickEnabled = enabled;
	}

	public void animateTo(GeoPoint point) {
		center = point;
		mapView.refresh();
	}

	GeoPoint getCenter() {
		return center;
	}

	float getZoom() {
		return zoom;
	}
}
