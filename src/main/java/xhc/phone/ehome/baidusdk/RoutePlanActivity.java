/*
 * Route screen. It reads the destination, the user's position and the place name and UID from the
 * intent, and makes sure the app-wide map manager exists before inflating the MapView. It then
 * puts a my-location overlay and a single-POI destination overlay on the map, centers on the user
 * and shows the straight-line distance. The map view is destroyed with the activity.
 */
package xhc.phone.ehome.baidusdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.commons.XHCApplication;

/**
 * 路线：从当前位置（myLat/myLong）到所选地点（Latitude/Longitude，name，UID），坐标为度乘 1e6 的整数。
 */
public class RoutePlanActivity extends Activity {
    MapView mapView;
    TextView backTv, titleTv, distanceTv;
    GeoPoint myPoint, toPoint;
    String name, uid, city;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GeoPoint takes latitude first, both as degree×1e6 integers; a missing extra becomes 0.
        toPoint = new GeoPoint(getIntent().getIntExtra("Latitude", 0),
                getIntent().getIntExtra("Longitude", 0));
        myPoint = new GeoPoint(getIntent().getIntExtra("myLat", 0),
                getIntent().getIntExtra("myLong", 0));
        name = getIntent().getStringExtra("name");
        uid = getIntent().getStringExtra("UID");
        city = getIntent().getStringExtra("city");
        // The manager is stored on the application, so it is created once and reused by later map
        // screens.
        XHCApplication app = (XHCApplication) this.getApplication();
        if (app.mBMapManager == null) {
            app.mBMapManager = new BMapManager(getApplicationContext());
            app.mBMapManager.init(new XHCApplication.MyGeneralListener());
        }
        // the map manager is made before the layout's MapView
        setContentView(R.layout.badusdk_routeplan);
        backTv = (TextView) findViewById(R.id.tv_top_back);
        titleTv = (TextView) findViewById(R.id.tv_top_title);
        distanceTv = (TextView) findViewById(R.id.tv_baidusdk_routeplan_distance);
        mapView = (MapView) findViewById(R.id.mapview_baidusdk_routeplan);
        titleTv.setText(name);
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 起点：我的位置
        LocationData locData = new LocationData();
        // LocationData wants plain degrees, e.g. 39915000 becomes 39.915.
        locData.latitude = myPoint.getLatitudeE6() / 1e6;
        locData.longitude = myPoint.getLongitudeE6() / 1e6;
        MyLocationOverlay myOverlay = new MyLocationOverlay(mapView);
        myOverlay.setData(locData);
        mapView.getOverlays().add(myOverlay);
        // 终点：所选地点
        MKPoiInfo to = new MKPoiInfo();
        to.pt = toPoint;
        to.name = name;
        to.uid = uid;
        ArrayList<MKPoiInfo> topoi = new ArrayList<MKPoiInfo>();
        topoi.add(to);
        // No search object is needed; the overlay only draws the one destination.
        MyPoiOverlay poiOverlay = new MyPoiOverlay(this, mapView, null);
        poiOverlay.setData(topoi);
        mapView.getOverlays().add(poiOverlay);
        // Zooms first, then animates the center to the user's own position, not the destination.
        mapView.getController().setZoom(14);
        mapView.getController().animateTo(myPoint);
        // Meters, cut to a whole number. E.g. 850 shows as "850" plus the m string; 2345 shows as
        // "2.345" plus the km string.
        long distance = (long) DistanceUtil.getDistance(myPoint, toPoint);
        distanceTv.setText(distance < 1000 ? distance + getString(R.string.m)
                : distance / 1000.0 + getString(R.string.km));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view's resources when the activity ends.
        mapView.destroy();
    }
}
