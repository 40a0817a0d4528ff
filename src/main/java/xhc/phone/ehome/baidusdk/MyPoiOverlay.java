/*
 * Map overlay that holds a list of POIs for one MapView. setData swaps in the list and asks the
 * map to redraw.
 */
package xhc.phone.ehome.baidusdk;

import android.app.Activity;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKSearch;

import java.util.ArrayList;

/**
 * 地图上的地点图层：一个或多个 POI（目的地或周边检索结果）。
 */
public class MyPoiOverlay extends Overlay {
    Activity activity;
    MapView mapView;
    /**
     * May be null; RoutePlanActivity passes null because it only shows a destination.
     */
    MKSearch mSearch;
    ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();

    public MyPoiOverlay(Activity activity, MapView mapView, MKSearch search) {
        this.activity = activity;
        this.mapView = mapView;
        this.mSearch = search;
    }

    /** 设置图层上的地点，地图随后重画 */
    public void setData(ArrayList<MKPoiInfo> pois) {
        // Keeps the caller's list itself, so later changes to that list show on the next redraw.
        this.pois = pois;
        mapView.refresh();
    }
}
