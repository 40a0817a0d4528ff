/*
 * Shows a community's repair service orders in two tabs, orders the current user sent (tab 0) and
 * orders sent to the user (tab 1), each with its own list and adapter sharing one ListView.
 * initDataFromMe and initDataToMe send a type 3668 request through SendToProperty and push the tab
 * onto pendingTabs. The reply arrives as a what 1000 message on tempHandler, which is installed as
 * xmpp.jsonHandler, and is parsed into the list of the tab taken from that queue. Pages hold 10
 * rows, and the next page is requested when the list is scrolled to its end and the last page came
 * back full.
 */
package xhc.phone.ehome.community.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.xmpp.xmpp;

import com.tencent.mm.sdk.platformtools.Log;
import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.community.adapters.CommuntityServerAdapter;
import xhc.phone.ehome.community.entity.CommunityServerInfo;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.talk.utils.ToastUtil;
import xhc.phone.ehome.voice.views.ISBHProgressDialog;
import xhc.phone.ehome.voice.views.LoadingDialogUtil;

public class CommunityServerListActivity extends Activity implements ISBHProgressDialog, View.OnClickListener{

	TextView backTv, titleTv, addTv;
	CommuntityServerAdapter communityAdapterFromMe, communityAdapterToMe;
	ListView communitysLv;
	ArrayList<CommunityServerInfo> communtitysFromMe = new ArrayList<CommunityServerInfo>();
	ArrayList<CommunityServerInfo> communtitysToMe = new ArrayList<CommunityServerInfo>();
	SimpleDateFormat sdf=new SimpleDateFormat("MM-dd HH:mm:ss");
	
	TextView from_meTv, to_meTv;
	ImageView from_meIv, to_meIv;
	
	/**
	 * Selected tab: 0 for orders sent by the user, 1 for orders sent to the user. It picks the
	 * adapter, the request to send and the list an item click reads from.
	 */
	int index = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.community_server_list_activity);
		// Replies are delivered to whatever handler is stored here, so this activity installs its
		// own before sending. onResume and onNewIntent install it again because another screen may
		// have replaced it meanwhile.
		xmpp.jsonHandler = tempHandler;
		LoadingDialogUtil.setResultByLoadingDialog(this);
		// initView runs while index is still 0, so the from-me adapter is set first; the reply
		// handler sets the adapter matching index once data arrives.
		initView();
		index = getIntent().getIntExtra("index", 0);
		if(index==0)
			initDataFromMe(from_me_page);
		else
			initDataToMe(to_me_page);
		LoadingDialogUtil.show(this);
	}
	
	private void initView() {
		backTv = (TextView) this.findViewById(R.id.tv_top_back);
		titleTv = (TextView) this.findViewById(R.id.tv_top_title);
		addTv = (TextView) this.findViewById(R.id.tv_top_add);
		addTv.setVisibility(View.VISIBLE);
		from_meTv = (TextView)this.findViewById(R.id.tv_community_server_from_me);
		to_meTv = (TextView)this.findViewById(R.id.tv_community_server_to_me);
		from_meIv = (ImageView)this.findViewById(R.id.iv_community_server_from_me);
		to_meIv = (ImageView)this.findViewById(R.id.iv_community_server_to_me);
		communityAdapterFromMe = new CommuntityServerAdapter(this, communtitysFromMe);
		communityAdapterToMe = new CommuntityServerAdapter(this, communtitysToMe);
		communitysLv = (ListView) this.findViewById(R.id.lv_community_server_list);
		if(index==0)
			communitysLv.setAdapter(communityAdapterFromMe);
		else
			communitysLv.setAdapter(communityAdapterToMe);
		titleTv.setText(getString(R.string.server_list));

		backTv.setOnClickListener(this);
		addTv.setOnClickListener(this);
		
		from_meTv.setOnClickListener(this);
		to_meTv.setOnClickListener(this);
		
		communitysLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,  View view,
					int position, long id) {
				Intent intent = new Intent(CommunityServerListActivity.this,
						CommunityServerAddActivity.class);
				if(index == 0)
					intent.putExtra("communtityInfo", communtitysFromMe.get(position));
				else
					intent.putExtra("communtityInfo", communtitysToMe.get(position));
				startActivity(intent);
			}
		});

		communitysLv.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						LogUitl.d("from_me_page============="+from_me_page);
						LogUitl.d("to_me_page============="+to_me_page);
						if(index == 0){
							// The next page is only requested when the last one came back full.
							// For example, on page 0 with 10 rows, 10 == (0+1)*10, so page 1 is
							// requested at offset 10; if that page returns 7 rows the size is 17,
							// not 20, and further scrolling requests nothing.
							if (communtitysFromMe.size() == (from_me_page + 1)
									* page_count) {
								from_me_page++;
								initDataFromMe(from_me_page);
								LoadingDialogUtil.show(CommunityServerListActivity.this);
							}
						}else if(index == 1){
							if (communtitysToMe.size() == (to_me_page + 1)
									* page_count) {
								to_me_page++;
								initDataToMe(to_me_page);
								LoadingDialogUtil.show(CommunityServerListActivity.this);
							}
						}
					} else {
						int index = view.getFirstVisiblePosition(); // 在当前屏幕显示的第一个listItem在整个listView的位置
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Result callback of ISBHProgressDialog; only code 44 shows a toast, and other codes are
	 * ignored.
	 */
	public void resultCallBack(int resultValue) {
		// 44: timeout
		if (resultValue == 44) {
			ToastUtil.TextToast(CommunityServerListActivity.this,
					getString(R.string.timeout));
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		index = intent.getIntExtra("index", 0);
		
		xmpp.jsonHandler = tempHandler;
		
		// A new intent restarts paging for both tabs. The list of the unselected tab is emptied
		// here, while the selected list is cleared when its page 0 reply arrives, so its old rows
		// stay visible until then.
		this.from_me_page = 0;
		this.to_me_page = 0;
		if(index==0){
			communtitysToMe.clear();
			communityAdapterToMe.notifyDataSetChanged();
		}else{
			communtitysFromMe.clear();
			communityAdapterFromMe.notifyDataSetChanged();
		}
		
		if(index==0)
			initDataFromMe(from_me_page);
		else
			initDataToMe(to_me_page);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		LoadingDialogUtil.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		xmpp.jsonHandler = tempHandler;
	}

	@SuppressLint("HandlerLeak")
	Handler tempHandler = new Handler() {
		public void handleMessage(Message msg) {
			// what 0 only refreshes the from-me adapter; what 1000 carries a JSON reply whose type
			// and values.result decide what happens.
			if (msg.what == 0) {
				if (communityAdapterFromMe != null) {
					communityAdapterFromMe.notifyDataSetChanged();
				}
			} else if (msg.what == 44) {

			} else if (msg.what == 1000) {
				try {
					Log.e("sbh", msg.obj.toString());
					JSONObject resultO = new JSONObject(msg.obj.toString());
					JSONObject jsonO = resultO.getJSONObject("values");
					int type = resultO.getInt("type");
					int tab = index;
					// Each 3668 request queued its tab in pendingTabs, so replies are matched to
					// requests in the order they were sent. With nothing queued, the currently
					// selected tab is used.
					if (type == 3668 && !pendingTabs.isEmpty())
						tab = pendingTabs.poll();
					if (type == 3668 && jsonO.getInt("result") == 0) {
						LoadingDialogUtil.dismiss();
						// Page 0 replaces the list and later pages append to it. Which list is
						// filled depends on the tab the request was sent for.
						if(tab == 0 && from_me_page==0)
							communtitysFromMe.clear();
						else if(tab==1 && to_me_page==0)
							communtitysToMe.clear();
						JSONArray jsonA = jsonO
								.getJSONArray("community_servers");

						for (int i = 0; i < jsonA.length(); i++) {
							JSONObject jsonTemp = jsonA.getJSONObject(i);
							CommunityServerInfo communtity = new CommunityServerInfo();
							communtity.community_service_id = jsonTemp
									.getString("community_service_id");
							// create_time is read as seconds and multiplied by 1000 for Date, then
							// shown as MM-dd HH:mm:ss. A non-numeric value throws into the catch
							// below, which keeps the rows added so far and skips the adapter
							// refresh.
							communtity.create_time = sdf.format(new Date(Long.parseLong(jsonTemp
									.getString("create_time"))*1000));
							communtity.username = jsonTemp
									.getString("from_username");
							communtity.tel = jsonTemp.getString("tel");
							communtity.contacts = jsonTemp
									.getString("contacts");
							communtity.address = jsonTemp
									.getString("address");
							communtity.service_type = jsonTemp.getString("serviceType");
							communtity.title = jsonTemp.getString("title");
							communtity.nickname = jsonTemp.getString("name");
							communtity.state = jsonTemp.getInt("state");
							communtity.detailed = jsonTemp.getString("detailed");
							communtity.image_path = jsonTemp.getString("image_path");
							communtity.leave = jsonTemp.getString("remarks");
							communtity.communityname = jsonTemp.getString("communityname");
							
							if(tab == 0)
								communtitysFromMe.add(communtity);
							else
								communtitysToMe.add(communtity);
						}
					} else if (type == 3668) {
						// On a failed 3668 reply the page counter of that tab is stepped back, so
						// the next scroll to the end requests the same offset again.
						if (tab == 0 && from_me_page > 0)
							from_me_page--;
						else if (tab == 1 && to_me_page > 0)
							to_me_page--;
					}
					LogUitl.d("index==="+index);
					// After every what 1000 reply that parses, the ListView gets the adapter of
					// the selected tab and is refreshed. This also replaces the adapter set in
					// initView when the activity opened on tab 1.
					if(index == 0 && communityAdapterFromMe != null){
						communitysLv.setAdapter(communityAdapterFromMe);
						communityAdapterFromMe.notifyDataSetChanged();
					}else if(communityAdapterToMe != null){
						communitysLv.setAdapter(communityAdapterToMe);
						communityAdapterToMe.notifyDataSetChanged();
					}
				} catch (Exception e) {
					LogUitl.d(e.getMessage());
				}
			}
		}
	};
	/**
	 * Rows per page, sent as total. It is used with the page counters to compute the offset and to
	 * tell whether a page came back full.
	 */
	final int page_count = 10;
	int from_me_page = 0, to_me_page = 0;
	/**
	 * Tabs of sent 3668 requests that still await a reply, oldest first.
	 */
	LinkedList<Integer> pendingTabs = new LinkedList<Integer>();

	private void initDataFromMe(int page) {
		try {
			JSONObject json = new JSONObject();
			json.put("type", 3668); //获取用户所有的维修服务单
			JSONObject json2 = new JSONObject();
			json.put("values", json2);
			json2.put("community", XHCApplication.commnuityFr.username);
			json2.put("total", page_count);
			// Page n starts at row n*10; for example, page 2 requests rows from offset 20.
			json2.put("offset", page * page_count);
			json2.put("from_username", XHCApplication.getVoiceLoginUser());
			json2.put("to_username", "");
			SendToProperty.sendToXmpp(json.toString());
			// The tab is queued only after the send returns. If building or sending throws, the
			// exception is swallowed and nothing is queued.
			pendingTabs.add(0);
		} catch (Exception ex) {

		}
	}
	private void initDataToMe(int page) {
		try {
			JSONObject json = new JSONObject();
			json.put("type", 3668); //获取用户所有的维修服务单
			JSONObject json2 = new JSONObject();
			json.put("values", json2);
			json2.put("community", XHCApplication.commnuityFr.username);
			json2.put("total", page_count);
			json2.put("offset", page * page_count);
			json2.put("from_username", "");
			json2.put("to_username", XHCApplication.getVoiceLoginUser());
			SendToProperty.sendToXmpp(json.toString());
			pendingTabs.add(1);
		} catch (Exception ex) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		communtitysFromMe = null;
		LoadingDialogUtil.destroy();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.tv_top_back) {
			this.finish();
		} else if (v.getId() == R.id.tv_top_add) {
			startActivity(new Intent(CommunityServerListActivity.this,
					CommunityServerPeopleListActivity.class));
		}else if(v.getId() == R.id.tv_community_server_from_me){
			index = 0;
			// Switching tabs fetches data only when that tab's list is empty, so a filled list is
			// shown as it is without reloading.
			if(communtitysFromMe.size() == 0){
				from_me_page = 0;
				initDataFromMe(from_me_page);
			}
			communitysLv.setAdapter(communityAdapterFromMe);
			// The two image views act as tab markers: the selected one gets the highlight color
			// and the other is set to white.
			from_meIv.setBackgroundColor(Color.parseColor("#27CBF4"));
			to_meIv.setBackgroundColor(Color.parseColor("#ffffff"));
		}else if(v.getId() == R.id.tv_community_server_to_me){
			index = 1;
			if(communtitysToMe.size() == 0){
				to_me_page = 0;
				initDataToMe(to_me_page);
			}
			communitysLv.setAdapter(communityAdapterToMe);
			to_meIv.setBackgroundColor(Color.parseColor("#27CBF4"));
			from_meIv.setBackgroundColor(Color.parseColor("#ffffff"));
		}
	}

	
}
