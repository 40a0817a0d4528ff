/*
 * Stand-in for the Baidu location SDK's LocationClientOption: how LocationClient is to locate.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	boolean openGps;
	String coorType;
	boolean needAddress;
	boolean needDeviceDirect;
	int timeOut;
	LocationMode locationMode;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Coordinate system of the fixes; the stand-in's setting is taken as given in it. */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Without it a fix carries no province, city or district. */
	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		this.needDeviceDirect = needDeviceDirect;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}
}
