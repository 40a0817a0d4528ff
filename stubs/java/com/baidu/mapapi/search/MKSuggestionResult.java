/*
 * Stand-in for the Baidu search SDK's MKSuggestionResult: a result type of MKSearchListener. The
 * stand-in's MKSearch has no suggestion search, so none is ever made.
 */
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKSuggestionResult {

	private ArrayList<String> suggestions;

	public ArrayList<String> getAllSuggestions() {
		return suggestions;
	}
}
