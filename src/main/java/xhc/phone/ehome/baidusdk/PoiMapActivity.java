/*
 * Shows a map with the device's live position and one destination marker passed in through the
 * Intent. onCreate reads the destination point, name and ID from extras, makes sure the
 * application's shared BMapManager exists, sets up the map view and starts a high-accuracy
 * location client whose listener is MyLocationListenner. Each location fix moves the position
 * overlay and recenters the map, and the first fix also creates the MKSearch and adds a
 * MyPoiOverlay holding the destination. The client is started in onCreate and onResume and stopped
 * in onPause and onDestroy.
 */
package xhc.phone.ehome.baidusdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.talk.utils.ToastUtil;

public class PoiMapActivity extends Activity {
    private MapController mapController;

    private MapView mapView;

    locationOverlay mLocationOverlay = null;

    LocationData locData = null;

    public MyLocationListenner myListener = new MyLocationListenner();

    LocationClient mLocClient;

    private MKSearch mSearch = null;

    String name;

    String uid;

    GeoPoint mygeoPoint;

    GeoPoint togeoPoint;

    ArrayList<MKPoiInfo> mkPois;

    TextView backTv;

    TextView titleTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.gc();
        // 接收传递过来的终点坐标值
        int latitude =
                getIntent().getIntExtra("Latitude", 22560453);
        int longitude =
                getIntent().getIntExtra("Longitude", 113954162);
        togeoPoint = new GeoPoint(latitude, longitude);
        // 位置点的ID和名称
        uid = getIntent().getStringExtra("UID");
        name = getIntent().getStringExtra("name");

        /**
        * 使用地图sdk前需先初始化BMapManager. BMapManager是全局的，可为多个MapView共用，它需要地图模块创建前创建，
        * 并在地图地图模块销毁后销毁，只要还有地图模块在使用，BMapManager就不应该销毁
        */
        XHCApplication app = (XHCApplication) this.getApplication();
        // Created at most once per application and shared by every map screen; neither onDestroy
        // here releases it.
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
        backTv =
                (TextView) findViewById(R.id.tv_top_back);
        titleTv =
                (TextView) findViewById(R.id.tv_baidusdk_poimap_title);
        titleTv.setText(name);
        mapView.setTraffic(true);// 显示实时交通
        mapController = mapView.getController();

        mapView.getController().setZoom(14); // 设置地图zoom级别
        mapView.getController().enableClick(true);
        mapView.setBuiltInZoomControls(true);

        // This one LocationData object is handed to the overlay here and changed in place by the
        // listener on every fix.
        locData = new LocationData();
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        // 设置坐标类型和定位模式
        option.setCoorType("bd09ll");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        mLocClient.setLocOption(option);
        mLocClient.start();

        // Asks for a fix right after the client starts, so the first position does not wait for a
        // regular update.
        mLocClient.requestLocation();
        mLocationOverlay = new locationOverlay(mapView);
        mLocationOverlay.setData(locData);

        mapView.getOverlays().add(mLocationOverlay);
        mLocationOverlay.enableCompass();
        mapView.refresh();
        backTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // Resumes location updates that onPause stopped.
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
        // Releases the map view before dropping the references; the shared BMapManager is left
        // alive for other map screens.
        mapView.destroy();
        mapView = null;
        if (mSearch != null) {
            mSearch.destory();
        }
        mSearch = null;
        mapController = null;
        mLocationOverlay = null;
        locData = null;
        mLocClient.stop();
        mLocClient = null;
    }

    public class locationOverlay extends MyLocationOverlay {

        public locationOverlay(MapView mapView) {
            super(mapView);
        }

        @Override
        protected boolean dispatchTap() {
            // A tap on the own-position marker only shows a toast, and returning true marks the
            // tap as handled.
            ToastUtil.TextToast(PoiMapActivity.this,
                    "我的位置");
            return true;
        }

    }

    /**
    * 定位SDK监听函数
    */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored and leaves the map unchanged.
            if (location == null)
                return;

            // Converts degrees to millionths of a degree, e.g. 30.5 becomes 30500000; the int cast
            // truncates any further digits.
            mygeoPoint = new GeoPoint(
                    (int) (location.getLatitude() * 1E6),
                    (int) (location.getLongitude() * 1E6));
            locData.latitude = location.getLatitude();
            locData.longitude = location.getLongitude();
            // 如果不显示定位精度圈，将accuracy赋值为0即可
            locData.accuracy = location.getRadius();
            // 此处可以设置 locData的方向信息, 如果定位 SDK 未返回方向信息，用户可以自己实现罗盘功能添加方向信息。
            mLocationOverlay.setData(locData);

            // 更新图层数据执行刷新后生效
            mapView.refresh();
            // Recenters on every fix, and FOLLOWING mode keeps the map tracking the position from
            // then on.
            mapController.animateTo(mygeoPoint);// 移动到指定位置
            mLocationOverlay
                    .setLocationMode(MyLocationOverlay.LocationMode.FOLLOWING);
            // The MKSearch and the destination overlay are created only on the first fix.
            if (mSearch != null)
                return;
            // Because mSearch is set here, later fixes return above and only update the position,
            // so the destination marker is added once.
            mSearch = new MKSearch();

            MyPoiOverlay poiOverlay = new MyPoiOverlay(
                    PoiMapActivity.this, mapView, mSearch);
            // The overlay gets a one-item list built from the Intent extras rather than from a
            // search result.
            ArrayList<MKPoiInfo> topoi = new ArrayList<MKPoiInfo>();
            MKPoiInfo mk = new MKPoiInfo();
            mk.pt = togeoPoint;
            mk.name = name;
            mk.uid = uid;
            topoi.add(mk);
            poiOverlay.setData(topoi);
            mapView.getOverlays().add(poiOverlay);
            mapView.refresh();
        }
    }
}
