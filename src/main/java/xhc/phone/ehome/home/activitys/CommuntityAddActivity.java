/*
 * Lets the user choose a residential community: it locates the device, runs a Baidu POI search
 * around that point or in a chosen city, and lists the results sorted, with paging. A second tab
 * lists the communities the user has already joined. Join, list and exit requests go out through
 * SendToProperty.sendToMUC. Their JSON replies come back to handlerInit, which xmpp.jsonHandler
 * points at while this activity lives. The lists mkPois, existInsCommuntitys and
 * existsCommuntitys, together with selectIndex and geoPoint, are shared between the click
 * handlers, the search listener and the reply handler. A successful join stores the community name
 * and id in the "userInfo" preferences and finishes with RESULT_OK.
 */
package xhc.phone.ehome.home.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.xmpp.xmpp;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.baidusdk.adapters.PoiAdapter;
import xhc.phone.ehome.baidusdk.entitys.PoiInfo;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.utils.NetWork;
import xhc.phone.ehome.myserver.activitys.City_Select_Activity;
import xhc.phone.ehome.myserver.lbss.KKHttpUtils;
import xhc.phone.ehome.talk.utils.ToastUtil;
import xhc.phone.ehome.voice.views.ISBHProgressDialog;
import xhc.phone.ehome.voice.views.LoadingDialogUtil;
import xhc.phone.ehome.voice.views.XHCAlertDialog;

public class CommuntityAddActivity extends Activity implements View.OnClickListener,ISBHProgressDialog{
	//添加小区
	ListView communtitysLv;
	TextView exists1Tv;
	TextView existsTv;
	TextView near1Tv;
	TextView nearTv;
	TextView currCityTv;
	TextView backTv;
	TextView changeTv;
	EditText searchEdit;
	LinearLayout searchLinLay;
	Button searchBut;
	/**
	 * Holds the POIs of the latest Baidu search page only, rebuilt in onGetPoiResult. List
	 * positions on the nearby tab index into it, and selectIndex refers to it.
	 */
	ArrayList<PoiInfo> mkPois = new ArrayList<PoiInfo>();
	/**
	 * Holds the communities the user has joined, built from type 10028 replies. Each uid is the
	 * server's homeid. An entry is removed when a type 10029 reply reports success for its homeid.
	 */
	ArrayList<PoiInfo> existInsCommuntitys = new ArrayList<PoiInfo>();
	/**
	 * Holds the server's candidate communities from a type 10027 reply with result 2. showDialog
	 * displays them.
	 */
	ArrayList<PoiInfo> existsCommuntitys = new ArrayList<PoiInfo>();
	PoiAdapter poiAdapter;
	XHCApplication app;
	AlertDialog alertdialog;
	/**
	 * Position in mkPois of the last tapped nearby item. It stays -1 until a tap, and the result 2
	 * handling returns early while it is -1 or past the end of mkPois.
	 */
	int selectIndex = -1;
	
	/**
	 * Created only when handlerInit handles message 0. Paging, search and city changes all call
	 * through it.
	 */
	private MKSearch mMKSearch;
	LocationClient mLocClient;
	
	TextView currPageTv;
	/**
	 * Total page count, taken only from a result whose page index is 0. Later pages therefore keep
	 * the first page's total.
	 */
	int countNumPages;
	
	Button mBtnPre = null;
    Button mBtnNext = null;
    /**
     * Zero-based page currently shown. goTo*Page changes it before requesting, then onGetPoiResult
     * overwrites it with the page index the result reports.
     */
    int load_Index;
    
    /**
     * Device position in microdegrees, set by locationListener. It is the origin for every jili
     * distance computed here.
     */
    GeoPoint geoPoint;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.home_communtityaddactivity);
    	
    	// Hands this activity to LoadingDialogUtil, whose outcome codes come back through
    	// resultCallBack.
    	LoadingDialogUtil.setResultByLoadingDialog(this);
    	
    	initView();
    	setListener();
    	
    	// Routes incoming JSON replies to handlerInit. It must be set before any request is sent,
    	// or the replies would not reach this screen.
    	xmpp.jsonHandler = handlerInit;
    	
    	initMap();
    	
    	// Without a network the activity only shows a warning toast; initialization still goes on.
    	if(!NetWork.isNetworkAvailable())
    		ToastUtil.TextToast(this, getString(R.string.no_network));
    }
    
    private void initMap(){
    	// The loading dialog stays up until the location fix or a POI result dismisses it, or
    	// until LoadingDialogUtil reports back through resultCallBack.
    	LoadingDialogUtil.show(this, 10000);
    	
    	app = (XHCApplication)this.getApplication();
        // Only a newly created map manager delays message 0 by 2000 ms before the search and
        // location objects are built. An existing manager gets the message at once.
        if (app.mBMapManager == null) {
            app.mBMapManager = new BMapManager(XHCApplication.getInstance());
            app.mBMapManager.init(new XHCApplication.MyGeneralListener());
            handlerInit.sendEmptyMessageDelayed(0, 2000);
        }else{
        	handlerInit.sendEmptyMessage(0);
        }
        
        app.mBMapManager.start();
    }
    
    private void insertToLbsCommunity(String title,String address,String latiiude,String longitude,String community_account,String community_name){
    	// paramsMap is shared and static, so it is cleared first to keep keys from an earlier
    	// request out of this create call to the Baidu geodata endpoint.
    	KKHttpUtils.paramsMap.clear();
    	KKHttpUtils.paramsMap.put("ak", "YOUR_BAIDU_AK");
    	KKHttpUtils.paramsMap.put("title", "test");
    	KKHttpUtils.paramsMap.put("address", "testaddress");
    	KKHttpUtils.paramsMap.put("latitude", "110.25");
    	KKHttpUtils.paramsMap.put("longitude", "24.25");
    	KKHttpUtils.paramsMap.put("coord_type", "3");
    	KKHttpUtils.paramsMap.put("geotable_id", "78553");
    	KKHttpUtils.paramsMap.put("community_account", "78553");
    	KKHttpUtils.paramsMap.put("community_name", "78553");
    	KKHttpUtils.getData("http://api.map.baidu.com/geodata/v3/poi/create");
    }
    
    /**
     * Shows the server's candidate communities (existsCommuntitys), plus a button that instead
     * adds the selected nearby POI as a new community.
     */
    private void showDialog(final String communityName){
		View view = getLayoutInflater().inflate(R.layout.home_communtity_add_dialog_layout, null);
		
		ListView lv = (ListView)view.findViewById(R.id.lv_home_community_add_dialog);
		lv.setAdapter(new PoiAdapter(existsCommuntitys,1));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				alertdialog.dismiss();
				
				// sendMsgMap is static and shared by every request here, so each request clears it
				// before filling it.
				SendToProperty.sendMsgMap.clear();
				SendToProperty.sendMsgMap.put("username", XHCApplication.Voice_loginUser);
				// Coordinates are stored as E6 integers and divided back into degrees. For
				// example, 113250000 becomes 113.25.
				SendToProperty.sendMsgMap.put("longitude", (double)existsCommuntitys.get(position).geoPoint.getLongitudeE6()/1e6);
				SendToProperty.sendMsgMap.put("latitude", (double)existsCommuntitys.get(position).geoPoint.getLatitudeE6()/1e6);
				SendToProperty.sendMsgMap.put("name", existsCommuntitys.get(position).name);
				SendToProperty.sendMsgMap.put("address", existsCommuntitys.get(position).address);
				// Sending that entry's homeid joins the existing record; the add button below
				// sends an empty homeid instead.
				SendToProperty.sendMsgMap.put("homeid", existsCommuntitys.get(position).uid);
				SendToProperty.sendToMUC(10027,"lbs");
				
				LoadingDialogUtil.show(CommuntityAddActivity.this, 10000);
			}
		});
		
		Button addBut = (Button)view.findViewById(R.id.butt_home_community_add_dialog_add);
		Button cancelBut = (Button)view.findViewById(R.id.butt_home_community_add_dialog_cancel);
		
		addBut.setText(getString(R.string.add_community,communityName));
		addBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SendToProperty.sendMsgMap.clear();
				SendToProperty.sendMsgMap.put("username", XHCApplication.Voice_loginUser);
				// Uses mkPois[selectIndex], the nearby item tapped before the reply that opened
				// this dialog.
				SendToProperty.sendMsgMap.put("longitude", (double)mkPois.get(selectIndex).geoPoint.getLongitudeE6()/1e6);
				SendToProperty.sendMsgMap.put("latitude", (double)mkPois.get(selectIndex).geoPoint.getLatitudeE6()/1e6);
				SendToProperty.sendMsgMap.put("name", mkPois.get(selectIndex).name);
				SendToProperty.sendMsgMap.put("address", mkPois.get(selectIndex).address);
				SendToProperty.sendMsgMap.put("homeid", "");
				SendToProperty.sendToMUC(10027,"lbs");
				
				LoadingDialogUtil.show(CommuntityAddActivity.this, 10000);
			}
		});
		
		cancelBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertdialog.dismiss();
			}
		});
		
		alertdialog = new AlertDialog.Builder(this).create();
		alertdialog.setView(view);
		
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = alertdialog.getWindow().getAttributes();  //获取对话框当前的参数值
		// Sizes the dialog from the screen: on a 720x1280 display the height is 768 and the width
		// 468. The attributes are set before show().
		p.height = (int) (d.getHeight() * 0.6);   //高度设置为屏幕的0.6
		p.width = (int) (d.getWidth() * 0.65);    //宽度设置为屏幕的0.65
		alertdialog.getWindow().setAttributes(p);  
		
		alertdialog.show();
    }
    
   
    private void initView() {
    	currPageTv = (TextView)findViewById(R.id.tv_bottom_curr_page);
    	
    	mBtnPre = (Button)findViewById(R.id.butt_bottom_pre_page);
    	mBtnNext = (Button)findViewById(R.id.butt_bottom_next_page);
    	
    	currCityTv = (TextView)findViewById(R.id.tv_communtitiyadd_currCity);
    	nearTv = (TextView)findViewById(R.id.tv_communtityadd_near);
    	near1Tv = (TextView)findViewById(R.id.tv_communtityadd_near1);
    	existsTv = (TextView)findViewById(R.id.tv_communtityadd_exists);
    	exists1Tv = (TextView)findViewById(R.id.tv_communtityadd_exists1);
    	
    	
        backTv = (TextView)findViewById(R.id.tv_top_back);
        changeTv = (TextView)findViewById(R.id.tv_my_communtitiyadd_changeCity);
        
        searchEdit = (EditText)findViewById(R.id.edit_my_communtityadd_search);
        communtitysLv = (ListView)findViewById(R.id.lv_my_communtityadd_list);
    	searchLinLay = (LinearLayout)findViewById(R.id.linLay_communtityadd_search);
    	
    	searchBut = (Button)findViewById(R.id.butt_communtityadd_search);
	}
    
    private void setListener() {
    	mBtnNext.setOnClickListener(this);
    	mBtnPre.setOnClickListener(this);
    	
        backTv.setOnClickListener(this);
        changeTv.setOnClickListener(this);
        nearTv.setOnClickListener(this);
        existsTv.setOnClickListener(this);
        searchBut.setOnClickListener(this);
        
        communtitysLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				// The visible underline view tells which tab is active: near1Tv for nearby
				// results, exists1Tv for joined communities.
				if(near1Tv.getVisibility() == View.VISIBLE){
					SendToProperty.sendMsgMap.clear();
					SendToProperty.sendMsgMap.put("username", XHCApplication.Voice_loginUser);
					SendToProperty.sendMsgMap.put("longitude", (double)mkPois.get(position).geoPoint.getLongitudeE6()/1e6);
					SendToProperty.sendMsgMap.put("latitude", (double)mkPois.get(position).geoPoint.getLatitudeE6()/1e6);
					SendToProperty.sendMsgMap.put("name", (mkPois.get(position).name));
					SendToProperty.sendMsgMap.put("address", mkPois.get(position).address);
					// This join request carries no homeid key. The reply is matched by type in
					// handlerInit, which reads selectIndex for result 2, so selectIndex is set
					// here.
					SendToProperty.sendToMUC(10027,"lbs");
					
					selectIndex = position;
					LoadingDialogUtil.show(CommuntityAddActivity.this, 10000);
				}else if(exists1Tv.getVisibility() == View.VISIBLE){
					final XHCAlertDialog ad = new XHCAlertDialog(CommuntityAddActivity.this);
					ad.setTitle("");
					ad.setMessage(getString(R.string.community_error3));
					
					ad.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ad.dismiss();
							// Choosing a joined community needs no server call. It only rewrites
							// the per-user preference keys that handlerInit also writes and that
							// the exit reply clears.
							getSharedPreferences("userInfo",MODE_PRIVATE).edit().putString(XHCApplication.getVoiceLoginUser()+"_communtity_NICK", existInsCommuntitys.get(position).name).commit();
	   						getSharedPreferences("userInfo",MODE_PRIVATE).edit().putString(XHCApplication.getVoiceLoginUser()+"_communtity_ACCOUNT", existInsCommuntitys.get(position).uid).commit();
	   						
	   						CommuntityAddActivity.this.setResult(RESULT_OK);
	   						CommuntityAddActivity.this.finish();
						}
					});
					ad.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ad.dismiss();
						}
					});
				}
			}
		});
        
        communtitysLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Long press acts only when the nearby tab is not active. Returning true consumes
				// the event, so the item click does not also fire.
				if(near1Tv.getVisibility() != View.VISIBLE)
					exitCommunity(existInsCommuntitys.get(position).name,existInsCommuntitys.get(position).uid);
				return true;
			}
		});
	}
    
    /**
     * Asks for confirmation, then sends a type 10029 request with the community's homeid. The list
     * changes only when the reply reaches handlerInit.
     */
    private void exitCommunity(String community,final String uid){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(getString(R.string.exit) + community);
    	builder.setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SendToProperty.sendMsgMap.clear();
				SendToProperty.sendMsgMap.put("username", XHCApplication.Voice_loginUser);
				SendToProperty.sendMsgMap.put("homeid", uid);
				SendToProperty.sendToMUC(10029,"lbs");
			}
		}).setNegativeButton(getString(R.string.cancel), null);
    	
    	builder.create().show();
    }
    
    public void goToNextPage()
    {
        // The index is incremented before the request. With 3 pages, moving from index 1 to 2
        // reaches countNumPages-1 and disables next. The returned flag is only logged.
        int flag = mMKSearch.goToPoiPage(++load_Index);
        
        LogUitl.d("goToNextPage=========="+flag);
        if (load_Index >= countNumPages-1) {
            mBtnNext.setEnabled(false);
        } else {
            mBtnNext.setEnabled(true);
            mBtnPre.setEnabled(true);
        }
    }
    
    public void goToPrePage()
    {
        // Mirrors goToNextPage: the index is decremented first, and reaching 0 disables the
        // previous button.
        mMKSearch.goToPoiPage(--load_Index);
        
        if (load_Index <= 0) {
            mBtnPre.setEnabled(false);
        } else {
            mBtnNext.setEnabled(true);
            mBtnPre.setEnabled(true);
        }
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_back:
			finish();
			break;
		case R.id.butt_bottom_pre_page:
			goToPrePage();
			break;
		case R.id.butt_bottom_next_page:
			goToNextPage();
			break;
		case R.id.tv_my_communtitiyadd_changeCity:
			startActivityForResult(new Intent(this,City_Select_Activity.class),0);
			break;
		case R.id.tv_communtityadd_near:
			near1Tv.setVisibility(View.VISIBLE);
			exists1Tv.setVisibility(View.INVISIBLE);
			
			nearTv.setTextColor(Color.GREEN);
			existsTv.setTextColor(Color.BLACK);
			
			searchLinLay.setVisibility(View.VISIBLE);
			// Swaps the list to the nearby results. A search runs only when a city is known and no
			// results are cached; it uses the default keyword when the search box is empty.
			poiAdapter = new PoiAdapter(mkPois,1);
			communtitysLv.setAdapter(poiAdapter);
			
			if(currCityTv.getText().toString().length() > 0){
				if(mkPois.size() == 0){
					if(searchEdit.getText().toString().length() == 0)
						mMKSearch.poiSearchInCity(currCityTv.getText().toString(), "小区");
					else
						mMKSearch.poiSearchInCity(currCityTv.getText().toString(), searchEdit.getText().toString());
				}
				
				if(poiAdapter != null){
					communtitysLv.setAdapter(poiAdapter);
				}
			}
			break;
		case R.id.tv_communtityadd_exists:
			near1Tv.setVisibility(View.INVISIBLE);
			exists1Tv.setVisibility(View.VISIBLE);
			
			nearTv.setTextColor(Color.BLACK);
			existsTv.setTextColor(Color.GREEN);
			
			SendToProperty.sendMsgMap.clear();
			// Asks for the first 10 joined communities (offset 0, total 10). The list shows the
			// cached entries until the type 10028 reply replaces the adapter.
			SendToProperty.sendMsgMap.put("offset", 0);
			SendToProperty.sendMsgMap.put("total", 10);
			SendToProperty.sendMsgMap.put("username", XHCApplication.getVoiceLoginUser());
			SendToProperty.sendToMUC(10028,"lbs");
			
			searchLinLay.setVisibility(View.GONE);
			poiAdapter = new PoiAdapter(existInsCommuntitys,1);
			communtitysLv.setAdapter(poiAdapter);
			break;
		case R.id.butt_communtityadd_search:
			// Hides the keyboard first. An empty query starts no search, and the query runs in the
			// city shown in currCityTv.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			if(searchEdit.getText().toString().length() > 0){
				mMKSearch.poiSearchInCity(currCityTv.getText().toString(), searchEdit.getText().toString());
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned RESULT_OK is handled, whatever the requestCode. The chosen city replaces
		// the current one and starts a new city search.
		if(resultCode == RESULT_OK){
			currCityTv.setText(data.getStringExtra("city"));
			mMKSearch.poiSearchInCity(currCityTv.getText().toString(), "小区/花园");
		}
	}
    
	@Override
	protected void onPause() {
		super.onPause();
		// Dismissed here so the loading dialog does not outlive the visible activity.
		LoadingDialogUtil.dismiss();
	}
	
	@Override
    public void resultCallBack(int val) {
		// Only code 44 produces feedback, a timeout toast; other codes are ignored.
		if(val == 44){
			ToastUtil.TextToast(CommuntityAddActivity.this, getString(R.string.timeout));
		}
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Drops a pending delayed message 0, so search and location setup cannot run after
    	// destruction, and then stops location updates.
    	handlerInit.removeMessages(0);
    	if(mLocClient != null){
    		mLocClient.stop();
    	}
    	LoadingDialogUtil.destroy();
    }

	/**
	 * Receives Baidu search callbacks. Only onGetPoiResult changes state; the others log or do
	 * nothing.
	 */
	public class MySearchListener implements MKSearchListener{

		@Override
		public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
			LogUitl.d("onGetAddrResult===iError=="+arg1);
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
			
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
			LogUitl.d("onGetDrivingRouteResult===iError=="+arg1);
		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			
		}

		@Override
		public void onGetPoiResult(MKPoiResult arg0, int arg1, int iError) {
			LogUitl.d("iError===result=========="+iError);
			
			// A nonzero error posts what 4 to handlerInit. A result object that arrives anyway is
			// still processed below.
			if(iError != 0){
				handlerInit.sendEmptyMessage(4);
			}
			if(arg0 != null){
				int totalPoiNum = arg0.getNumPages();
				if(arg0.getPageIndex() == 0){
					countNumPages = totalPoiNum;
				}
				load_Index = arg0.getPageIndex();
				// The page label is 1-based: index 1 of 3 pages shows "2/3".
				currPageTv.setText(arg0.getPageIndex() + 1 + "/" + countNumPages);
				// With fewer than 2 pages both buttons are disabled. Otherwise each button is
				// enabled only when a page exists in its direction.
				if(totalPoiNum < 2){
					mBtnNext.setEnabled(false);
		            mBtnPre.setEnabled(false);
				}else{
					mBtnNext.setEnabled(load_Index < countNumPages - 1);
		            mBtnPre.setEnabled(load_Index > 0);
				}
				LoadingDialogUtil.dismiss();
				// Cleared so the list shows only the current page's POIs, never an accumulation of
				// pages.
				if(mkPois != null)
					mkPois.clear();
				ArrayList<MKPoiInfo> tempMk = arg0.getAllPoi();
				for(MKPoiInfo mkPoiInfo : tempMk){
					PoiInfo mPoiInfo = new PoiInfo();
					mPoiInfo.geoPoint = mkPoiInfo.pt;
					mPoiInfo.address = mkPoiInfo.address;
					mPoiInfo.hasCaterDetails = mkPoiInfo.hasCaterDetails;
					mPoiInfo.isPano = mkPoiInfo.isPano;
					mPoiInfo.name = mkPoiInfo.name;
					mPoiInfo.phoneNum = mkPoiInfo.phoneNum;
					
					// DistanceUtil gives the distance in meters from the device position,
					// truncated to a whole number.
					mPoiInfo.jili = (long) DistanceUtil.getDistance(geoPoint, mPoiInfo.geoPoint);
					mkPois.add(mPoiInfo);
				}
				
				// Sorted with PoiInfo's own ordering before the adapter is refreshed.
				Collections.sort(mkPois);
				
				// The adapter is created on the first result; later results just notify the
				// existing adapter of the changed list.
				if(poiAdapter == null){
					poiAdapter = new PoiAdapter(mkPois,1);
					communtitysLv.setAdapter(poiAdapter);
				}else{
					poiAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
				int arg2) {
			
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
			
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
			
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
			
		}
		
	}
	
	Handler handlerInit = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 0){
		        // Message 0 builds the search object and the location client; it requires
		        // app.mBMapManager to exist.
		        mMKSearch = new MKSearch();
		        mMKSearch.init(app.mBMapManager, new MySearchListener());
				
				mLocClient = new LocationClient(CommuntityAddActivity.this);
			    mLocClient.registerLocationListener(locationListener);//注册监听函数
			    LocationClientOption option = new LocationClientOption();
			    // Uses GPS with bd09ll coordinates and requests the address, which supplies the
			    // city name read in locationListener. The timeout is 5000.
			    option.setOpenGps(true);
			    option.setCoorType("bd09ll");
			    option.setIsNeedAddress(true);
			    option.setNeedDeviceDirect(false);
			    option.setTimeOut(5000);
			    mLocClient.setLocOption(option);
			    
			    mMKSearch = new MKSearch();
		        mMKSearch.init(app.mBMapManager, new MySearchListener());
		        
				// The client is started before requestLocation; the fix arrives in
				// locationListener, which then starts the nearby search.
				mLocClient.start();
				mLocClient.requestLocation();
			}else if(msg.what != 4 && msg.what == 1000 && msg.obj != null){
	    		try {
	    			JSONObject jsonO = new JSONObject(msg.obj.toString());
					if (jsonO.getInt("type") == 3505) {
						LoadingDialogUtil.dismiss();
						JSONObject jsonOValues = jsonO.getJSONObject("values");
						
						JSONObject jsonOMsg = new JSONObject(jsonOValues.getString("msg"));
						
						if(jsonOMsg.getInt("type") == 10027){
							LogUitl.d("10027======jsonOMsg=="+jsonOMsg.toString());
							
							JSONObject jsonOValues2 = jsonOMsg.getJSONObject("values");

							int result = jsonOValues2.getInt("result");
							// Results 0, 1 and -2 all store the returned name and homeid as the
							// user's community and finish with RESULT_OK.
							if(result == 0){
								LogUitl.d("community_nick===="+jsonOValues2.getString("name"));
								getSharedPreferences("userInfo",MODE_PRIVATE).edit().putString(XHCApplication.getVoiceLoginUser()+"_communtity_NICK", jsonOValues2.getString("name")).commit();
		   						getSharedPreferences("userInfo",MODE_PRIVATE).edit().putString(XHCApplication.getVoiceLoginUser()+"_communtity_ACCOUNT", jsonOValues2.getString("homeid")).commit();
		   						
		   						CommuntityAddActivity.this.setResult(RESULT_OK);
		   						CommuntityAddActivity.this.finish();
							}else if(result == 1){
								LogUitl.d("community_nick===="+jsonOValues2.getString("name"));
								getSharedPreferences("userInfo",MODE_PRIVATE).edit().putString(XHCApplication.getVoiceLoginUser()+"_communtity_NICK", jsonOValues2.getString("name")).commit();
		   						getSharedPreferences("userInfo",MODE_PRIVATE).edit().putString(XHCApplication.getVoiceLoginUser()+"_communtity_ACCOUNT", jsonOValues2.getString("homeid")).commit();
		   						
		   						CommuntityAddActivity.this.setResult(RESULT_OK);
		   						CommuntityAddActivity.this.finish();
							}else if(result == 2){
								// Result 2 rebuilds existsCommuntitys from the server list,
								// stopping at the first entry whose name equals the selected POI's
								// name. That entry is always the last one added, so existsIndex is
								// its position.
								JSONArray jsonList = jsonOValues2.getJSONArray("list");
								int length = jsonList.length();
								existsCommuntitys.clear();
								boolean isexists = false;
								int existsIndex = 0;
								for(int i = 0; i < length; i ++){
									PoiInfo info = new PoiInfo(); 
									JSONObject jsonO4 = jsonList.getJSONObject(i);
									// Returns with no request and no dialog when no valid nearby
									// item is selected.
									if(selectIndex == -1 || selectIndex >= mkPois.size())
										return;
									info.address = jsonO4.getString("address");
									info.name = jsonO4.getString("name");
									info.uid = jsonO4.getString("homeid");
									
									info.geoPoint = new GeoPoint(0, 0);
									// Degrees are truncated to E6 integers: 22.543096 becomes
									// 22543096.
									info.geoPoint.setLatitudeE6((int)(jsonO4.getDouble("latitude")*1e6));
									info.geoPoint.setLongitudeE6((int)(jsonO4.getDouble("longitude")*1e6));
									
									info.jili = (long) DistanceUtil.getDistance(geoPoint, info.geoPoint);
									
									existsCommuntitys.add(info);
									isexists = info.name.equals(mkPois.get(selectIndex).name);
									if(isexists){
										existsIndex = i;
										break;
									}
								}
								
								// On a name match, the join is re-sent with that entry's homeid;
								// otherwise the candidates dialog opens with the selected POI's
								// name on its add button.
								if(isexists){//判断数据库是否存在某条数据
									SendToProperty.sendMsgMap.clear();
									SendToProperty.sendMsgMap.put("username", XHCApplication.Voice_loginUser);
									SendToProperty.sendMsgMap.put("longitude", (double)existsCommuntitys.get(existsIndex).geoPoint.getLongitudeE6()/1e6);
									SendToProperty.sendMsgMap.put("latitude", (double)existsCommuntitys.get(existsIndex).geoPoint.getLatitudeE6()/1e6);
									SendToProperty.sendMsgMap.put("name", existsCommuntitys.get(existsIndex).name);
									SendToProperty.sendMsgMap.put("address", existsCommuntitys.get(existsIndex).address);
									SendToProperty.sendMsgMap.put("homeid", existsCommuntitys.get(existsIndex).uid);
									SendToProperty.sendToMUC(10027,"lbs");
								}else{
									showDialog(mkPois.get(selectIndex).name);
								}
							}else if(result == 3){
								// Result 3 builds a confirmation whose OK resends the selected POI
								// as a new community with an empty homeid.
								final XHCAlertDialog ad = new XHCAlertDialog(CommuntityAddActivity.this);
								ad.setTitle("");
								ad.setMessage(getString(R.string.community_error2));
								
								ad.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										ad.dismiss();
										SendToProperty.sendMsgMap.clear();
			   							SendToProperty.sendMsgMap.put("username", XHCApplication.Voice_loginUser);
			   							SendToProperty.sendMsgMap.put("longitude", (double)mkPois.get(selectIndex).geoPoint.getLongitudeE6()/1e6);
										SendToProperty.sendMsgMap.put("latitude", (double)mkPois.get(selectIndex).geoPoint.getLatitudeE6()/1e6);
										SendToProperty.sendMsgMap.put("name", (mkPois.get(selectIndex).name));
										SendToProperty.sendMsgMap.put("address", mkPois.get(selectIndex).address);
			   							SendToProperty.sendMsgMap.put("homeid", "");
			   							SendToProperty.sendToMUC(10027,"lbs");
			   							LoadingDialogUtil.show(CommuntityAddActivity.this, 10000);
									}
								});
								ad.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										ad.dismiss();
									}
								});
							}else if(result == -2){
								getSharedPreferences("userInfo",MODE_PRIVATE).edit().putString(XHCApplication.getVoiceLoginUser()+"_communtity_NICK", jsonOValues2.getString("name")).commit();
		   						getSharedPreferences("userInfo",MODE_PRIVATE).edit().putString(XHCApplication.getVoiceLoginUser()+"_communtity_ACCOUNT", jsonOValues2.getString("homeid")).commit();
		   						
		   						CommuntityAddActivity.this.setResult(RESULT_OK);
		   						CommuntityAddActivity.this.finish();
							}else if(result == -3){
								// Result -3 shows a specific error; any other result shows the
								// generic failure toast.
								ToastUtil.TextToast(CommuntityAddActivity.this, getString(R.string.community_error));
							}else{//入住不成功
								ToastUtil.TextToast(CommuntityAddActivity.this, getString(R.string.muff));
							}
						}else if(jsonOMsg.getInt("type") == 10028){
							// A type 10028 reply fully replaces the joined list and gives the list
							// view a fresh adapter.
							existInsCommuntitys.clear();
							JSONArray jsonList = jsonOMsg.getJSONObject("values").getJSONArray("list");
							
							int length = jsonList.length();
							for(int i = 0; i < length; i ++){
								PoiInfo info = new PoiInfo(); 
								JSONObject jsonO4 = jsonList.getJSONObject(i);
								
								info.address = jsonO4.getString("address");
								info.name = jsonO4.getString("name");
								
								info.geoPoint = new GeoPoint(0, 0);
								info.geoPoint.setLatitudeE6((int)(jsonO4.getDouble("latitude")*1e6));
								info.geoPoint.setLongitudeE6((int)(jsonO4.getDouble("longitude")*1e6));
								info.jili = (long) DistanceUtil.getDistance(geoPoint, info.geoPoint);
								
								info.uid = jsonO4.getString("homeid");
								
								existInsCommuntitys.add(info);
							}
							poiAdapter = new PoiAdapter(existInsCommuntitys,1);
							communtitysLv.setAdapter(poiAdapter);
							
						}else if(jsonOMsg.getInt("type") == 10029){
							//退出小区
							LogUitl.d("10029  jsonOMsg==="+jsonOMsg.toString());
							JSONObject jsonOValue2 = jsonOMsg.getJSONObject("values");
							// Only result 0 updates anything. The community with the returned
							// homeid is removed, and if it is the one stored in preferences both
							// keys are cleared; putString with null removes a key.
							if(jsonOValue2.getInt("result") == 0){
								for(PoiInfo po : existInsCommuntitys){
									if(po.uid.equals(jsonOValue2.getString("homeid"))){
										if(getSharedPreferences("userInfo", MODE_PRIVATE).getString(XHCApplication.getVoiceLoginUser()+"_communtity_ACCOUNT", "").equals(po.uid)){
											getSharedPreferences("userInfo",MODE_PRIVATE).edit().putString(XHCApplication.getVoiceLoginUser()+"_communtity_NICK", null).commit();
					   						getSharedPreferences("userInfo",MODE_PRIVATE).edit().putString(XHCApplication.getVoiceLoginUser()+"_communtity_ACCOUNT", null).commit();
										}
										
										existInsCommuntitys.remove(po);
										if(poiAdapter != null)
											poiAdapter.notifyDataSetChanged();
										// Breaking right after the remove means the loop never
										// continues over the modified list.
										break;
									}
								}
							}
						}
	        		}
	            } catch (JSONException e) {
	                // Malformed or unexpected JSON is only logged; the screen stays as it was.
	                e.printStackTrace();
	            }
			}
		};
	};
	
	BDLocationListener locationListener = new BDLocationListener(){

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, which leaves the loading dialog to its timeout.
			if(location != null){
				currCityTv.setText(location.getCity());
				
				// Converts degrees to the microdegree GeoPoint used for every distance here:
				// 31.2304 becomes 31230400.
				geoPoint = new GeoPoint((int)(location.getLatitude() * 1e6), (int)(location.getLongitude() * 1e6));
				
				LoadingDialogUtil.dismiss();
				
				 // Starts the first search around the fix with a radius of 1000; its results
				 // arrive in onGetPoiResult.
				 mMKSearch.poiSearchNearBy("小区", geoPoint, 1000);
			}
		}

		public void onReceivePoi(BDLocation arg0) {
			
		}
		
	};
}
