/*
 * Finds nearby points of interest for a keyword around the device's current position using the
 * Baidu location and map search SDKs. The keyword comes from the launching intent's "poi" extra;
 * when that is null or "more", the user types it instead. handlerInit builds the location client
 * and search object once the shared map manager exists, and each location fix starts a nearby
 * search. MySearchListener fills the shared mkPois list, which backs the list adapter, and the
 * handler closes the progress dialog and shows toasts. Tapping a row opens a bottom popup that
 * dials, plans a route, shows a panorama or requests details for that entry.
 */
package xhc.phone.ehome.baidusdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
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
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.ArrayList;
import java.util.Collections;

import xhc.phone.ehome.R;
import xhc.phone.ehome.baidusdk.adapters.PoiAdapter;
import xhc.phone.ehome.baidusdk.entitys.PoiInfo;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.talk.utils.ToastUtil;

/**
 * POI检索模块实现，用户根据选择提供的POI分类来进行对应位置点周边的POI兴趣点检索
 */
public class PoiSearchActivity extends Activity implements View.OnClickListener,
        PopupWindow.OnDismissListener {

    TextView backTv;
    TextView currPageTv;
    /**
     * Screen height in pixels, used as the y offset when the action popup is shown.
     */
    int height;
    Button searchBut,// 搜索按钮
            // 详情 拨号 地图 全景 取消 popup 控制
            mapshowBut, panorBut, detailBut, callBut, cancelBut;
    EditText contentSearchEdit;// 搜索输入框
    RadioButton radioBut500, radioBut1000, radioBut2000;
    ListView poiLv;
    /**
     * Current page of results, rebuilt in place by onGetPoiResult; the adapter holds this same
     * list, so it must be cleared and refilled rather than replaced. onDestroy sets it to null.
     */
    ArrayList<PoiInfo> mkPois = new ArrayList<PoiInfo>();
    /**
     * Device position in microdegrees from the latest location fix; it stays null until the first
     * fix, and every search path checks it first.
     */
    GeoPoint geoPoint;
    PoiAdapter poiAdapter;// 数据模型
    /**
     * Radius passed to poiSearchNearBy; it starts at 1000 and the radio buttons set it to 500,
     * 1000 or 2000.
     */
    int jili = 1000;
    /**
     * Filled from each location fix; sent with the keyword report, and city is also forwarded to
     * the route screen.
     */
    private String area, city, province;
    Button mBtnPre = null;
    Button mBtnNext = null;
    /**
     * Taken from the result only when page index 0 arrives, so later pages keep the first page's
     * count.
     */
    int countNumPages;// 以百度服务器返回的数据为依准
    /**
     * Zero-based index of the page being shown; the paging buttons move it before the page
     * arrives, and onGetPoiResult then overwrites it with the delivered index.
     */
    int load_Index;
    private MKSearch mMKSearch;
    /**
     * Search keyword; null or "more" means free-search mode, where the search box stays visible
     * and the user supplies the keyword.
     */
    String name;
    LocationListener mLocationListener = null;
    ProgressDialog dialog;
    LayoutInflater inflater;
    View floatView;
    private PopupWindow ControlPopup;
    LocationClient mLocClient;
    boolean isFirstLoc = true;
    int i = 0;
    XHCApplication app;

    /** 初始化定位客户端和检索服务，并开始定位 */
    Handler handlerInit = new Handler() {
        // The message code is never read, so the 0 and 2000 messages posted elsewhere both run
        // this setup. It must run after app.mBMapManager exists, because MKSearch.init uses it.
        // The listener and options are set before start, and requestLocation then asks for a fix
        // that arrives in myListener.
        public void handleMessage(android.os.Message msg) {
            // Once this is non-null, onResume no longer posts a new setup message.
            mLocClient = new LocationClient(PoiSearchActivity.this);
            mLocClient.registerLocationListener(myListener);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);// 打开gps
            // bd09ll is Baidu's latitude/longitude system, the same one the GeoPoint built from
            // each fix is handed to MKSearch in.
            option.setCoorType("bd09ll"); // 设置坐标类型
            option.setIsNeedAddress(true);
            option.setNeedDeviceDirect(false);
            // Location request timeout in milliseconds.
            option.setTimeOut(5000);
            mLocClient.setLocOption(option);
            mMKSearch = new MKSearch();
            mMKSearch.init(app.mBMapManager, new MySearchListener());
            mLocClient.start();
            mLocClient.requestLocation();
        }
    };

    /**
     * Receives every fix from mLocClient; it is registered in handlerInit.
     */
    public MyLocationListenner myListener = new MyLocationListenner();

    /**
     * Setup order matters: views and the dialog come first, then app is assigned before any
     * handlerInit message can run, and the map manager is started last in both branches.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baidusdk_poisearchactivity);
        name = getIntent().getStringExtra("poi");
        DisplayMetrics dm = getResources().getDisplayMetrics();
        height = dm.heightPixels;
        inflater = LayoutInflater.from(this);
        dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        // Only a fixed keyword searches automatically after the first fix, so only then does the
        // progress dialog open at once, closing itself after 10 s through message 4.
        if (!(name == null || name.equals("more"))) {
            dialogshow(10000);
        }
        initView();
        app = (XHCApplication) this.getApplication();
        LogUitl.d("mBMapManager==null==" + app.mBMapManager);
        // A freshly created manager gets 2000 ms before the location and search setup runs; an
        // existing one gets the setup message (code 2000) posted with no delay.
        if (app.mBMapManager == null) {
            app.mBMapManager = new BMapManager(XHCApplication.getInstance());
            app.mBMapManager.init(new XHCApplication.MyGeneralListener());
            handlerInit.sendEmptyMessageDelayed(0, 2000);
        } else {
            handlerInit.sendEmptyMessage(2000);
        }
        app.mBMapManager.start();
    }

    /** 初始化控件 */
    private void initView() {
        // Binds views and listeners; in fixed-keyword mode the search box and button are hidden
        // because the keyword comes from the intent.
        currPageTv = (TextView) findViewById(R.id.tv_bottom_curr_page);
        mBtnPre = (Button) findViewById(R.id.butt_bottom_pre_page);
        mBtnNext = (Button) findViewById(R.id.butt_bottom_next_page);
        mBtnNext.setOnClickListener(this);
        mBtnPre.setOnClickListener(this);
        backTv = (TextView) findViewById(R.id.tv_top_back);
        contentSearchEdit = (EditText) findViewById(R.id.edit_baidusdk_search);
        searchBut = (Button) findViewById(R.id.butt_baidusdk_search);
        backTv.setOnClickListener(this);
        searchBut.setOnClickListener(this);
        if (!(name == null || name.equals("more"))) {
            contentSearchEdit.setVisibility(View.GONE);
            searchBut.setVisibility(View.GONE);
        }
        poiLv = (ListView) findViewById(R.id.lv_convenient_poisearch);
        radioBut500 = (RadioButton) findViewById(R.id.radioBut_baidusdk_poisearch_500);
        radioBut1000 = (RadioButton) findViewById(R.id.radioBut_baidusdk_poisearch_1000);
        radioBut2000 = (RadioButton) findViewById(R.id.radioBut_baidusdk_poisearch_2000);
        radioBut500.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Selecting 500 records the radius; only in fixed-keyword mode with a known position
            // does it also start a new search on a worker thread, whose result comes back through
            // MySearchListener. In free-search mode, the radius applies to the next tap of the
            // search button.
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {
                    jili = 500;
                    if (geoPoint != null && !(name == null || name.equals("more"))) {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                mMKSearch.poiSearchNearBy(name, geoPoint, jili);
                            }
                        }.start();
                        dialogshow(10000);
                    }
                }
            }
        });

        // Same as the 500 button, with a 1000 radius.
        radioBut1000.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {
                    jili = 1000;
                    if (geoPoint != null && !(name == null || name.equals("more"))) {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                mMKSearch.poiSearchNearBy(name, geoPoint, jili);
                            }
                        }.start();
                        dialogshow(10000);
                    }
                }
            }
        });

        // Same as the 500 button, with a 2000 radius.
        radioBut2000.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {
                    jili = 2000;
                    if (geoPoint != null && !(name == null || name.equals("more"))) {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                mMKSearch.poiSearchNearBy(name, geoPoint, jili);
                            }
                        }.start();
                        dialogshow(10000);
                    }
                }
            }
        });

        // Records the tapped row for the popup buttons and rebuilds the popup, then toggles it: it
        // shows if closed and dismisses if open. onDismiss clears the flag.
        poiLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                currSelectIndex = position;
                initControlPopup();
                if (ControlPopup != null) {
                    if (!isConrolPopupShow) {
                        isConrolPopupShow = true;
                        ControlPopup.showAtLocation(poiLv, Gravity.NO_GRAVITY,
                                0, height);
                    } else {
                        ControlPopup.dismiss();
                    }
                }
            }
        });
    }


    /**
     * Opens the progress dialog and posts message 4 after deytime ms; if the list is still empty
     * when it fires, the handler shows the no-result toast. For example, dialogshow(10000)
     * followed by no results within 10 s ends in that toast.
     */
    private void dialogshow(int deytime) {
        dialog.show();
        handler.sendEmptyMessageDelayed(4, deytime);
    }

    Handler handler = new Handler() {
        // Message codes: 4 means timeout or a search error code, 44 means no location or a
        // rejected search call, and 8 means a result page was loaded. Every code closes the dialog
        // and re-enables the search button, and the toasts appear only when mkPois is empty.
        @Override
        public void handleMessage(Message msg) {
            // After onDestroy nulls the dialog, late messages are ignored here.
            if (dialog == null) {
                return;
            }
            dialog.dismiss();
            searchBut.setEnabled(true);
            if (msg.what == 4
                    && (mkPois == null || mkPois.size() == 0)) {
                ToastUtil.TextToast(
						PoiSearchActivity.this,
                        PoiSearchActivity.this.getString(R.string.poi_search_noresult));
            } else if (msg.what == 44
                    && (mkPois == null || mkPois.size() == 0)) {
                ToastUtil.TextToast(
						PoiSearchActivity.this,
                        PoiSearchActivity.this.getString(R.string.poi_location_error));
            } else if (msg.what == 8
                    && mkPois.size() == 0) {
                ToastUtil.TextToast(
						PoiSearchActivity.this,
                        PoiSearchActivity.this.getString(R.string.poi_search_noresult));
            } else if (msg.what == 8 && mkPois.size() > 0) {
                // Once results exist, location updates stop, so further fixes no longer start new
                // searches.
                mLocClient.stop();
            }
        };
    };

    /**
     * Tracks whether the action popup is open, so a row tap can toggle it.
     */
    private boolean isConrolPopupShow = false;// 控制popup是否显示

    /** 底部弹窗 */
    private void initControlPopup() {
        // The popup view and its button listeners are built once; they read currSelectIndex at
        // click time, so they serve whichever row was tapped last. The PopupWindow itself is
        // rebuilt on every call.
        if (floatView == null) {
            floatView = inflater.inflate(R.layout.baidusdk_bottom_show_layout,
                    null);
            floatView.findViewById(R.id.butt_baidusdk_poi_call)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL opens the dialer prefilled with the number without
                            // placing the call; entries with an empty number do nothing.
                            ControlPopup.dismiss();// 拨打
                            String phoneNum = mkPois
                                    .get(currSelectIndex).phoneNum;
                            if (phoneNum.length() > 0) {
                                Uri telUri = Uri.parse("tel:" + phoneNum);
                                Intent intent = new Intent(
                                        Intent.ACTION_DIAL, telUri);
                                startActivity(intent);
                            }
                        }
                    });
            floatView.findViewById(R.id.butt_baidusdk_poi_map)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only entries with coordinates open the route screen. It gets the
                            // entry's E6 coordinates, name, uid and city plus the device's own E6
                            // position.
                            ControlPopup.dismiss();// 地图
                            if (mkPois.get(
                                    currSelectIndex).geoPoint != null) {
                                startActivity(new Intent(
                                        PoiSearchActivity.this,
                                        RoutePlanActivity.class)
                                        .putExtra(
                                                "Latitude",
                                                mkPois.get(
                                                                currSelectIndex).geoPoint
                                                        .getLatitudeE6())
                                        .putExtra(
                                                "Longitude",
                                                mkPois.get(
                                                                currSelectIndex).geoPoint
                                                        .getLongitudeE6())
                                        .putExtra(
                                                "name",
                                                mkPois.get(
                                                        currSelectIndex).name)
                                        .putExtra(
                                                "UID",
                                                mkPois.get(
                                                        currSelectIndex).uid)
                                        .putExtra("city",
                                                PoiSearchActivity.this.city)
                                        .putExtra("myLat",
                                                geoPoint.getLatitudeE6())
                                        .putExtra("myLong",
                                                geoPoint.getLongitudeE6()));
                            }
                        }
                    });
            floatView.findViewById(R.id.butt_baidusdk_poi_panor)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only entries flagged isPano open the panorama screen with their E6
                            // coordinates; the others get the no-data toast.
                            ControlPopup.dismiss();// 全景
                            if (mkPois.get(currSelectIndex).isPano) {
                                Intent intent = new Intent();
                                intent.setClass(
                                        PoiSearchActivity.this,
                                        PanoramaDemoActivityMain.class);
                                intent.putExtra(
                                        "lon",
                                        mkPois.get(
                                                        currSelectIndex).geoPoint
                                                .getLongitudeE6());
                                intent.putExtra("lat",
                                        mkPois
                                                .get(currSelectIndex).geoPoint
                                                .getLatitudeE6());
                                startActivity(intent);
                            } else {
                                ToastUtil.TextToast(
										PoiSearchActivity.this,
                                        PoiSearchActivity.this.getString(R.string.nodata));
                            }
                        }
                    });
            floatView.findViewById(R.id.butt_baidusdk_poi_detail)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A detail search by uid runs only for entries with hasCaterDetails,
                            // and its reply arrives in onGetPoiDetailSearchResult.
                            ControlPopup.dismiss();// 详情
                            if (mkPois
                                    .get(currSelectIndex) != null) {
                                if (mkPois.get(currSelectIndex).hasCaterDetails) {
                                    try {
                                        mMKSearch
                                                .poiDetailSearch(mkPois.get(
                                                                currSelectIndex).uid);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    ToastUtil.TextToast(
													PoiSearchActivity.this,
                                                    PoiSearchActivity.this.getString(R.string.nodata));
                                }
                            }
                        }
                    });
            floatView.findViewById(R.id.butt_baidusdk_poi_cancel)
                    .setOnClickListener(new View.OnClickListener() {// 取消
                        @Override
                        public void onClick(View v) {
                            ControlPopup.dismiss();
                        }
                    });

        }
        // The popup is not focusable, so key presses still reach onKeyDown. The background
        // drawable plus outside-touchable lets a touch outside the popup dismiss it, and dismissal
        // calls onDismiss to reset the toggle flag.
        ControlPopup = new PopupWindow(floatView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, false);
        ControlPopup.setAnimationStyle(R.style.popupWindow);
        ControlPopup.setBackgroundDrawable(new BitmapDrawable());
        ControlPopup.setOutsideTouchable(true);
        ControlPopup.setOnDismissListener(this);
    }

    /**
     * Position of the last tapped row, used as an index into mkPois by every popup button.
     */
    private int currSelectIndex;

    /**
     * Back first closes an open popup and consumes the key; otherwise default handling applies.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean condition = false;
        if (KeyEvent.KEYCODE_BACK == keyCode && ControlPopup != null
                && ControlPopup.isShowing()) {
            ControlPopup.dismiss();
            condition = true;
        } else {
            condition = super.onKeyDown(keyCode, event);
        }
        return condition;
    }

    /**
     * Search button path: an empty box sets an error and stops there. The typed text becomes name,
     * so the radio buttons then re-run searches with it. Without a location fix nothing happens.
     * Otherwise it opens the dialog with a 5 s timeout, reports the keyword, searches, hides the
     * keyboard, and disables the button until a handler message re-enables it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_top_back:
                this.finish();
                break;
            case R.id.butt_baidusdk_search:
                if (contentSearchEdit.getText().toString().length() == 0) {
                    contentSearchEdit
                            .setError(getString(R.string.cannot_empty));
                    contentSearchEdit.requestFocus();
                    break;
                }
                name = contentSearchEdit.getText().toString();
                if (geoPoint != null) {
                    dialogshow(5000);
                    sendKeyWorkToService(name, province, city, area);
                    mMKSearch.poiSearchNearBy(name, geoPoint, jili);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            contentSearchEdit.getApplicationWindowToken(), 0);
                    searchBut.setEnabled(false);
                }
                break;
            case R.id.butt_bottom_pre_page://前页
                goToPrePage();
                break;
            case R.id.butt_bottom_next_page:
                goToNextPage();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the shared static SendToProperty.sendMsgMap with E6 coordinates, keyword and region,
     * clearing it first so no keys from an earlier send remain, then sends it with code 10031.
     * geoPoint must be non-null.
     */
    private void sendKeyWorkToService(String key, String province,
            String city, String area) {
        SendToProperty.sendMsgMap.clear();
        SendToProperty.sendMsgMap.put("longitude", geoPoint.getLongitudeE6());
        SendToProperty.sendMsgMap.put("latitude", geoPoint.getLatitudeE6());
        SendToProperty.sendMsgMap.put("keyword", key);
        SendToProperty.sendMsgMap.put("province", province);
        SendToProperty.sendMsgMap.put("city", city);
        SendToProperty.sendMsgMap.put("area", area);
        SendToProperty.sendToMUC(10031, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location updates stop while paused. onResume restarts the map manager, and sets up the
        // location client only if its pending setup was dropped here.
        handlerInit.removeMessages(0);
        // Both setup codes are removed, so no client is created while paused; onResume re-posts
        // the setup if it was dropped.
        handlerInit.removeMessages(2000);
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if (ControlPopup != null) {
            // Closing the popup here keeps it from outliving the paused window.
            ControlPopup.dismiss();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The setup is re-posted only when no client exists and none is pending, which keeps two
        // clients from being created.
        app.mBMapManager.start();
        if (mLocClient == null && !handlerInit.hasMessages(0)
                && !handlerInit.hasMessages(2000)) {
            handlerInit.sendEmptyMessageDelayed(0, 2000);
        }
    }

    /**
     * Pending 4 and 44 messages are removed; any later message still finds dialog null and returns
     * early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMKSearch != null) {
            mMKSearch.destory();
        }
        app.mBMapManager.stop();
        handler.removeMessages(4);
        handler.removeMessages(44);
        mkPois = null;
        dialog = null;
        if (ControlPopup != null) {
            ControlPopup = null;
        }
        floatView = null;
        inflater = null;
    }

    public class MyLocationListenner implements BDLocationListener {
        /**
         * A null fix sends message 44. Otherwise it stores the region and converts degrees to
         * microdegrees, so latitude 39.5 becomes 39500000. In fixed-keyword mode each fix starts a
         * worker thread that waits 1 s, reports the keyword and searches; a nonzero return from
         * poiSearchNearBy sends 44. Fixes keep starting searches until message 8 with results
         * stops the client.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                handler.sendEmptyMessage(44);
            } else {
                city = location.getCity();
                province = location.getProvince();
                area = location.getDistrict();
                geoPoint = new GeoPoint(
                        (int) (location.getLatitude() * 1e6),
                        (int) (location.getLongitude() * 1e6));
                if (!(name == null || name.equals("more"))) {
                    new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(1000);// 暂停1s 延时发送
                                sendKeyWorkToService(name, province,
                                        city, area);
                                int result = mMKSearch.poiSearchNearBy(name, geoPoint, jili);
                                LogUitl.d("poiSearchNearBy       result==" + result);
                                if (result != 0) {
                                    handler.sendEmptyMessage(44);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        };
                    }.start();
                }
                isFirstLoc = false;
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Asks for the next page; the result arrives in onGetPoiResult, which resets load_Index and
     * both buttons. For example, with 5 pages, moving to index 3 gives 3 >= 3, so Next is disabled
     * here until page 3 arrives and onGetPoiResult sets Next from 3 < 4.
     */
    public void goToNextPage() {
        int flag=mMKSearch.goToPoiPage(++load_Index);
        LogUitl.d("goToNextPage==========" + flag);
        if (load_Index >= countNumPages - 2) {
            mBtnNext.setEnabled(false);
        } else {
            mBtnNext.setEnabled(true);
            mBtnPre.setEnabled(true);
        }
    }

    /**
     * Asks for the previous page; reaching index 0 disables Prev until the result arrives and
     * resets the buttons.
     */
    public void goToPrePage() {
        mMKSearch.goToPoiPage(--load_Index);
        if (load_Index <= 0) {
            mBtnPre.setEnabled(false);
        } else {
            mBtnNext.setEnabled(true);
            mBtnPre.setEnabled(true);
        }
    }

    /**
     * Receives asynchronous replies from mMKSearch; only the nearby-search reply changes state,
     * and the others just log.
     */
    public class MySearchListener implements MKSearchListener {
        @Override
        public void onGetAddrResult(MKAddrInfo result, int iError) {
            LogUitl.d("onGetAddrResult===iError==" + iError);
        }

        @Override
        public void onGetDrivingRouteResult(MKDrivingRouteResult result,
                                            int iError) {
            LogUitl.d("onGetDrivingRouteResult===iError==" + iError);
        }

        /**
         * The page count comes from the first page. For example, index 0 with 3 pages shows "1/3".
         */
        @Override
        public void onGetPoiResult(MKPoiResult result, int type, int iError) {
            LogUitl.d("iError===result==========" + iError);
            // An error code sends message 4 at once. A search with no match clears the list below,
            // so the user gets the no-result toast without waiting for the timeout.
            if(iError!=0)handler.sendEmptyMessage(4);
            if (result != null) {
                int numPages = result.getNumPages();
                if (result.getPageIndex() == 0) {
                    countNumPages = numPages;
                }
                load_Index = result.getPageIndex();
                currPageTv.setText(result.getPageIndex() + 1 + "/"
                        + countNumPages);
                // With two or more pages Next is enabled up to the last page and Prev from the
                // second one, for the page that arrived.
                if (numPages < 2) {
                    mBtnNext.setEnabled(false);
                    mBtnPre.setEnabled(false);
                } else {
                    mBtnNext.setEnabled(load_Index < countNumPages - 1);
                    mBtnPre.setEnabled(load_Index > 0);
                }
                // The list is cleared in place because poiAdapter shares this reference.
                mkPois.clear();
                ArrayList<MKPoiInfo> tempMk = result.getAllPoi();
                for (MKPoiInfo mkPoiInfo : tempMk) {
                    PoiInfo mPoiInfo = new PoiInfo();
                    mPoiInfo.geoPoint = mkPoiInfo.pt;
                    mPoiInfo.address = mkPoiInfo.address;
                    mPoiInfo.hasCaterDetails = mkPoiInfo.hasCaterDetails;
                    mPoiInfo.isPano = mkPoiInfo.isPano;
                    mPoiInfo.name = mkPoiInfo.name;
                    mPoiInfo.uid = mkPoiInfo.uid;
                    mPoiInfo.phoneNum = mkPoiInfo.phoneNum;
                    // Straight-line distance from the device to the entry, truncated to a whole
                    // number; Collections.sort then orders entries by PoiInfo's own compareTo.
                    mPoiInfo.jili = (long) DistanceUtil.getDistance(geoPoint,
                            mPoiInfo.geoPoint);
                    mkPois.add(mPoiInfo);
                }
                Collections.sort(mkPois);
                // The adapter is created on the first result around the shared list; later pages
                // only notify it.
                if (poiAdapter == null) {
                    poiAdapter = new PoiAdapter(mkPois, 0);
                    poiLv.setAdapter(poiAdapter);
                } else {
                    poiAdapter.notifyDataSetChanged();
                }
                // Message 8 closes the dialog, then toasts if the page is empty or stops location
                // updates if it is not.
                handler.sendEmptyMessage(8);
            } else if (poiAdapter != null) {
                mkPois.clear();
                poiAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onGetTransitRouteResult(MKTransitRouteResult result,
                                            int iError) {
            LogUitl.d("onGetTransitRouteResult===iError==" + iError);
            if (result != null) {
                LogUitl.d("onGetTransitRouteResult===" + result.getAddrResult());
            }
        }

        @Override
        public void onGetWalkingRouteResult(MKWalkingRouteResult result,
                                            int iError) {
            LogUitl.d("onGetWalkingRouteResult===iError==");
        }

        @Override
        public void onGetBusDetailResult(MKBusLineResult busLineResult,
                                         int iError) {
            LogUitl.d("onGetBusDetailResult===iError==");
        }

        @Override
        public void onGetPoiDetailSearchResult(int type, int iError) {
            LogUitl.d("onGetPoiDetailSearchResult===iError==");
        }

        @Override
        public void onGetShareUrlResult(MKShareUrlResult shareUrlResult,
                                        int type, int iError) {
            LogUitl.d("onGetShareUrlResult===iError==");
        }

        @Override
        public void onGetSuggestionResult(MKSuggestionResult suggestionResult,
                                          int iError) {
            LogUitl.d("onGetSuggestionResult===iError==");
        }

    }

    /**
     * Resets the toggle flag however the popup closed, whether by a button, back key or outside
     * touch, so the next row tap shows it again.
     */
    @Override
    public void onDismiss() {
        isConrolPopupShow = false;
    }

}
