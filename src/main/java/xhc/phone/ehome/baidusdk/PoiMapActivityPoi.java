/*
 * Searches for places matching a keyword within a radius around the device and marks the results
 * on a map. onCreate takes the keyword and radius from the Intent, makes sure the application's
 * shared BMapManager exists, and prepares the map, a position overlay and a location client, but
 * updates begin only when onResume starts the client. On each location fix the listener recenters
 * the map, creates and initializes one MKSearch on the first fix, and then issues a nearby search.
 * onGetPoiResult adds a MyPoiOverlay for each non-empty result, and the other search callbacks do
 * nothing with their results.
 */
package xhc.phone.ehome.baidusdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.commons.XHCApplication;

public class PoiMapActivityPoi extends Activity {
    private MapController mapController;

    private MapView mapView;

    MyLocationOverlay mLocationOverlay = null;

    public MyLocationListenner myListener = new MyLocationListenner();

    LocationClient mLocClient;

    private MKSearch mSearch = null;

    GeoPoint mygeoPoint;

    ArrayList<MKPoiInfo> mkPois;

    String key_name;

    int jili;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.gc();
        // The keyword may be null if absent; the radius defaults to 500 when "long" is missing and
        // is passed unchanged to poiSearchNearBy.
        key_name = getIntent().getStringExtra("key");
        jili = getIntent().getIntExtra("long", 500);
        /**
        * 使用地图sdk前需先初始化BMapManager. BMapManager是全局的，可为多个MapView共用，它需要地图模块创建前创建，
        * 并在地图地图模块销毁后销毁，只要还有地图模块在使用，BMapManager就不应该销毁
        */
        XHCApplication app = (XHCApplication) this.getApplication();
        // Created at most once per application and shared with the other map screens; this
        // activity never destroys it.
        if (app.mBMapManager == null) {
            app.mBMapManager = new BMapManager(getApplicationContext());
            /**
            * 如果BMapManager没有初始化则初始化BMapManager
            */
            app.mBMapManager.init(new XHCApplication.MyGeneralListener());
        }
        setContentView(R.layout.baidusdk_poimapactivity);
        mapView =
                (MapView) this
                        .findViewById(R.id.mapview_baidusdk_poimap);
        mapView.setTraffic(true);// 显示实时交通
        mapController = mapView.getController();
        mapView.getController().setZoom(14); // 设置地图zoom级别
        mapView.getController().enableClick(true);
        mapView.setBuiltInZoomControls(true);

        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        // Only the coordinate type is set, so, unlike PoiMapActivity, no location mode is chosen
        // here.
        option.setCoorType("bd09ll");
        mLocClient.setLocOption(option);
        // Added without any LocationData; the listener below never calls setData on it, only
        // setLocationMode.
        mLocationOverlay = new MyLocationOverlay(mapView);
        mapView.getOverlays().add(mLocationOverlay);
    }

    @Override
    protected void onResume() {
        // The client is started only here, not in onCreate, so fixes arrive only while the
        // activity is resumed.
        mLocClient.start();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLocClient.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client was already stopped in onPause, which runs before onDestroy.
        mapView.destroy();
        mapView = null;
        if (mSearch != null) {
            mSearch.destory();
            mSearch = null;
        }
    }

    /**
    * 定位SDK监听函数
    */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;
            mapView.refresh();
            // Converts degrees to millionths of a degree, e.g. 30.5 becomes 30500000, with the int
            // cast truncating further digits.
            mygeoPoint = new GeoPoint(
                    (int) (location.getLatitude() * 1E6),
                    (int) (location.getLongitude() * 1E6));
            mapController.animateTo(mygeoPoint);
            mLocationOverlay
                    .setLocationMode(MyLocationOverlay.LocationMode.FOLLOWING);
            // The MKSearch is created and bound to the shared BMapManager on the first fix only;
            // later fixes reuse it and its listener.
            if (mSearch == null) {
            mSearch = new MKSearch();
            mSearch.init(((XHCApplication) getApplication()).mBMapManager,
                    new MKSearchListener() {
                        public void onGetPoiResult(MKPoiResult res, int type,
                                int error) {
                            // 错误号可参考MKEvent中的定义
                            if (error != 0 || res == null) {
                                Toast.makeText(PoiMapActivityPoi.this,
                                        "抱歉，未找到结果", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // A result with zero places is dropped silently, with no toast.
                            if (res.getCurrentNumPois() > 0) {
                                // 将poi结果显示到地图上
                                MyPoiOverlay poiOverlay = new MyPoiOverlay(
                                        PoiMapActivityPoi.this, mapView, mSearch);
                                poiOverlay.setData(res.getAllPoi());
                                mapView.getOverlays()
                                        .add(poiOverlay);
                                mapView.refresh();

                            }
                        }

                        public void onGetDrivingRouteResult(
                                MKDrivingRouteResult res, int error) {
                        }

                        public void onGetTransitRouteResult(
                                MKTransitRouteResult res, int error) {
                        }

                        public void onGetWalkingRouteResult(
                                MKWalkingRouteResult res, int error) {
                        }

                        public void onGetAddrResult(MKAddrInfo res, int error) {
                        }

                        public void onGetBusDetailResult(MKBusLineResult result,
                                int iError) {
                        }

                        @Override
                        public void onGetSuggestionResult(MKSuggestionResult res,
                                int arg1) {

                            // The suggestions are checked for null but never used.
                            if (res == null || res.getAllSuggestions() == null) {
                                return;
                            }
                        }

                        public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
                        }

                        public void onGetPoiDetailSearchResult(int type, int error) {
                        }
                    });
            }
            // Runs on every fix, not only the first, so each location update starts a new nearby
            // search around the latest position with the same keyword and radius.
            mSearch.poiSearchNearBy(key_name, mygeoPoint, jili);
        }

        /**
         * Left empty; POI data from the location client is not used.
         */
        public void onReceivePoi(BDLocation poiLocation) {

        }

    }
}
