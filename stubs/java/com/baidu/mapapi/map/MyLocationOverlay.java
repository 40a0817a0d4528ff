/*
 * Stand-in for the Baidu map SDK's MyLocationOverlay: the layer marking the user's own position.
 * A plain holder; following moves the map to each new position.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {

	public enum LocationMode {
		FOLLOWING
	}

	private final MapView mapView;
	private LocationData data;
	private LocationMode locationMode;
	private boolean compass;

	public MyLocationOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	public void setData(LocationData data) {
		this.data = data;
		follow();
	}

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
		follow();
	}

	public void enableCompass() {
		compass = true;
	}

	/** Called when the user taps the marker; true when the tap is handled. */
	protected boolean dispatchTap() {
		return false;
	}

	private void follow() {
		if (locationMode == LocationMode.FOLLOWING && data != null && mapView != null) {
			mapView.getController().animateTo(new GeoPoint((int) (data.latitude * 1e6),
					(int) (data.longitude * 1e6)));
		}
	}
}
