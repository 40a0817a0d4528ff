/*
 * Stand-in for the Baidu search SDK's MKTransitRouteResult: a result type of MKSearchListener.
 * The stand-in's MKSearch has no route search, so none is ever made.
 */
package com.baidu.mapapi.search;

public class MKTransitRouteResult {

	private MKAddrInfo addrResult;

	public MKAddrInfo getAddrResult() {
		return addrResult;
	}
}
