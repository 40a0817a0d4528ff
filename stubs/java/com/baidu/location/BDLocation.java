/*
 * Stand-in for the Baidu location SDK's BDLocation: one position fix with its address.
 */
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String province;
	private final String city;
	private final String district;

	/**
	 * Built only inside this package and fixed once made, unlike the SDK's BDLocation, which has a
	 * public constructor and setters.
	 */
	BDLocation(double latitude, double longitude, float radius, String province, String city,
			String district) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.province = province;
		this.city = city;
		this.district = district;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
