/*
 * Stand-in for the Baidu map SDK's MKGeneralListener: BMapManager's network and key reports.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
