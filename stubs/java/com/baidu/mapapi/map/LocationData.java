/*
 * Stand-in for the Baidu map SDK's LocationData: the position MyLocationOverlay marks.
 */
package com.baidu.mapapi.map;

public class LocationData {

	public double latitude;
	public double longitude;
	/** Accuracy circle radius in metres; 0 draws none. */
	public float accuracy;
}
