/*
 * Stand-in for the Baidu search SDK's MKSearch. It searches a small place list that ships with the
 * stand-ins: the JSON file named by the setting places.file (stubs/stubs.properties; by default
 * stubs/places.json), an array of {name, kind, city, address, phone, lat, lng[, details][, pano]}.
 * A keyword matches a place whose name, kind or address holds it ("a/b" matches either word).
 * Results come in pages of 10 through MKSearchListener on the main thread, as the SDK answers.
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import stubs.StubSettings;

public class MKSearch {

	private static final int PAGE_SIZE = 10;
	/** Result type passed to the listener for a place list and a place detail. */
	private static final int TYPE_POI_LIST = 11;
	private static final int TYPE_POI_DETAIL = 52;
	/** Error passed to the listener when nothing matches. */
	private static final int RESULT_NOT_FOUND = 100;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;
	private ArrayList<MKPoiInfo> lastResult;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return manager != null;
	}

	public void destory() {
		listener = null;
		lastResult = null;
	}

	/** Places matching key within radius metres of center, nearest first. 0 when the search is sent. */
	public int poiSearchNearBy(String key, final GeoPoint center, int radius) {
		if (listener == null || isEmpty(key) || center == null) {
			return -1;
		}
		ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		for (MKPoiInfo poi : loadPlaces()) {
			if (matches(poi, key) && DistanceUtil.getDistance(center, poi.pt) <= radius) {
				found.add(poi);
			}
		}
		Collections.sort(found, new Comparator<MKPoiInfo>() {
			@Override
			public int compare(MKPoiInfo a, MKPoiInfo b) {
				return Double.compare(DistanceUtil.getDistance(center, a.pt),
						DistanceUtil.getDistance(center, b.pt));
			}
		});
		answer(found);
		return 0;
	}

	/** Places matching key in the city (with or without its trailing 市). 0 when the search is sent. */
	public int poiSearchInCity(String city, String key) {
		if (listener == null || isEmpty(key) || isEmpty(city)) {
			return -1;
		}
		ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		for (MKPoiInfo poi : loadPlaces()) {
			if (matches(poi, key) && cityName(city).equals(cityName(poi.city))) {
				found.add(poi);
			}
		}
		answer(found);
		return 0;
	}

	/** Page pageIndex (zero-based) of the last search. 0 when the page is sent. */
	public synchronized int goToPoiPage(int pageIndex) {
		if (listener == null || lastResult == null || pageIndex < 0
				|| pageIndex * PAGE_SIZE >= Math.max(lastResult.size(), 1)) {
			return -1;
		}
		postPage(lastResult, pageIndex);
		return 0;
	}

	/** Detail of a place of the list, by uid. 0 when the request is sent. */
	public int poiDetailSearch(String uid) {
		if (listener == null || uid == null) {
			return -1;
		}
		int error = RESULT_NOT_FOUND;
		for (MKPoiInfo poi : loadPlaces()) {
			if (uid.equals(poi.uid) && poi.hasCaterDetails) {
				error = 0;
			}
		}
		final int iError = error;
		handler.post(new Runnable() {
			@Override
			public void run() {
				MKSearchListener l = listener;
				if (l != null) {
					l.onGetPoiDetailSearchResult(TYPE_POI_DETAIL, iError);
				}
			}
		});
		return 0;
	}

	private synchronized void answer(ArrayList<MKPoiInfo> found) {
		lastResult = found;
		postPage(found, 0);
	}

	private void postPage(ArrayList<MKPoiInfo> all, int pageIndex) {
		final MKPoiResult result;
		final int iError;
		if (all.isEmpty()) {
			result = null;
			iError = RESULT_NOT_FOUND;
		} else {
			int from = pageIndex * PAGE_SIZE;
			int numPages = (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
			result = new MKPoiResult(
					new ArrayList<MKPoiInfo>(all.subList(from, Math.min(from + PAGE_SIZE, all.size()))),
					pageIndex, numPages);
			iError = 0;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				MKSearchListener l = listener;
				if (l != null) {
					l.onGetPoiResult(result, TYPE_POI_LIST, iError);
				}
			}
		});
	}

	private static boolean matches(MKPoiInfo poi, String key) {
		for (String word : key.split("/")) {
			word = word.trim();
			if (word.length() > 0 && (contains(poi.name, word) || contains(poi.address, word)
					|| contains(poi.kind, word))) {
				return true;
			}
		}
		return false;
	}

	private static boolean contains(String text, String word) {
		return text != null && text.contains(word);
	}

	private static String cityName(String city) {
		city = city == null ? "" : city.trim();
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** The place list, read from the file each search (it is small). */
	private static ArrayList<MKPoiInfo> loadPlaces() {
		ArrayList<MKPoiInfo> places = new ArrayList<MKPoiInfo>();
		String path = StubSettings.get("places.file");
		if (path == null) {
			return places;
		}
		try {
			JSONArray array = new JSONArray(new String(Files.readAllBytes(new File(path).toPath()),
					StandardCharsets.UTF_8));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				MKPoiInfo poi = new MKPoiInfo();
				poi.uid = "poi" + (i + 1);
				poi.name = o.optString("name");
				poi.kind = o.optString("kind");
				poi.city = o.optString("city");
				poi.address = o.optString("address");
				poi.phoneNum = o.optString("phone");
				poi.pt = new GeoPoint((int) (o.getDouble("lat") * 1e6), (int) (o.getDouble("lng") * 1e6));
				poi.hasCaterDetails = o.optBoolean("details");
				poi.isPano = o.optBoolean("pano");
				places.add(poi);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return places;
	}
}
