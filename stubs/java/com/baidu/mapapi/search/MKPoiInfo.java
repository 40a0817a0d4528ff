/*
 * Stand-in for the Baidu search SDK's MKPoiInfo: one place of a search result.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {

	public String name;
	public String uid;
	public String address;
	public String phoneNum;
	public GeoPoint pt;
	public boolean hasCaterDetails;
	public boolean isPano;
	/** The stand-in's place kind (电影院, 美食, 小区 ...), searched with the name and address. */
	String kind;
	String city;
}
