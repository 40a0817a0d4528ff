/*
 * Stand-in for the Baidu search SDK's MKPoiResult: one page of a place search.
 */
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKPoiResult {

	private final ArrayList<MKPoiInfo> pois;
	private final int pageIndex;
	private final int numPages;

	MKPoiResult(ArrayList<MKPoiInfo> pois, int pageIndex, int numPages) {
		this.pois = pois;
		this.pageIndex = pageIndex;
		this.numPages = numPages;
	}

	/** The places of this page. */
	public ArrayList<MKPoiInfo> getAllPoi() {
		return pois;
	}

	public int getCurrentNumPois() {
		return pois.size();
	}

	/** Zero-based. */
	public int getPageIndex() {
		return pageIndex;
	}

	public int getNumPages() {
		return numPages;
	}
}
