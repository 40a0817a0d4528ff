/*
 * Stand-in for the Baidu search SDK's MKDrivingRouteResult: a result type of MKSearchListener. The stand-in's
 * MKSearch has no search that yields it.
 */
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
}
