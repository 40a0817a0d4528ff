/*
 * Lists the service people of the user's community. They are fetched with paged type 3663 requests
 * of 10 rows and parsed from what 1000 replies on tempHandler, which is installed as
 * xmpp.jsonHandler. After every reply, a single background thread downloads each person's icon in
 * turn and posts what 0 so the adapter redraws. Tapping a row opens
 * CommunityServerDetailedActivity with the entry and its bitmap.
 */
package xhc.phone.ehome.community.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.xmpp.xmpp;

import com.garralin.sbh.tool.lists.networks.GetBitmapFROMInternet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.community.adapters.CommuntityServerPeopleAdapter;
import xhc.phone.ehome.community.entity.CommuntityPeopleInfo;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.talk.utils.ToastUtil;
import xhc.phone.ehome.voice.views.ISBHProgressDialog;
import xhc.phone.ehome.voice.views.LoadingDialogUtil;

public class CommunityServerPeopleListActivity extends Activity implements ISBHProgressDialog, View.OnClickListener{

	TextView backTv, titleTv;
	CommuntityServerPeopleAdapter communityAdapter;
	ListView communitysLv;
	ArrayList<CommuntityPeopleInfo> communtitys = new ArrayList<CommuntityPeopleInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.community_server_people_list_activity);
		xmpp.jsonHandler = tempHandler;
		initView();
		LoadingDialogUtil.show(this);
		initData(page);
	}
	
	
	private void initView(){
		backTv = (TextView)this.findViewById(R.id.tv_top_back);
		titleTv = (TextView)this.findViewById(R.id.tv_top_title);
		communityAdapter = new CommuntityServerPeopleAdapter(this, communtitys);
		communitysLv = (ListView)this.findViewById(R.id.lv_community_server);
		communitysLv.setAdapter(communityAdapter);
		titleTv.setText(getString(R.string.server_user_list));
		
		backTv.setOnClickListener(this);
		
		communitysLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,  View view,
					int position, long id) {
				CommuntityPeopleInfo currSelect = communtitys.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("communtityInfo", currSelect);
				// The bitmap goes into the bundle as a Parcelable next to the serialized entry.
				// The entry's own field is then cleared, so the serialized entry carries no
				// bitmap.
				bundle.putParcelable("bitmap", currSelect.bit);
				currSelect.bit = null;
				startActivity(new Intent(CommunityServerPeopleListActivity.this, CommunityServerDetailedActivity.class)
				.putExtra("communtityInfo", bundle));
			}
		});
		
		communitysLv.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// Same paging rule as the order list: another page is requested only when
						// every page so far was full. For example, 20 rows on page 1 leads to a
						// request for page 2 at offset 20.
						if (communtitys.size() == (page + 1) * page_count) {
							page++;
							initData(page);
							LoadingDialogUtil.show(CommunityServerPeopleListActivity.this);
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
	
	public void resultCallBack(int resultValue) {
		// 44: timeout
		if(resultValue == 44)
			ToastUtil.TextToast(CommunityServerPeopleListActivity.this, getString(R.string.timeout));
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		xmpp.jsonHandler = tempHandler;
	}

	@SuppressLint("HandlerLeak")
	Handler tempHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if(communityAdapter != null)
					communityAdapter.notifyDataSetChanged();
			} else if (msg.what == 44) {
				
			} else if (msg.what == 1000) {
				try {
					JSONObject resultO = new JSONObject(msg.obj.toString());
					JSONObject jsonO = resultO.getJSONObject("values");
					// Success is judged by result alone, whatever the type. Rolling the page back
					// on failure also needs type 3663 and a page above 0.
					if (jsonO.getInt("result") == 0) {
						LoadingDialogUtil.dismiss();
						// Page 0 replaces the list and later pages append to it. The list is
						// locked while it changes because the icon thread reads it under the same
						// lock.
						if(page==0)
							synchronized (communtitys) {
								communtitys.clear();
							}
						JSONArray jsonA = jsonO.getJSONArray("dataList");

						for (int i = 0; i < jsonA.length(); i++) {
							JSONObject jsonTemp = jsonA.getJSONObject(i);
							CommuntityPeopleInfo communtity = new CommuntityPeopleInfo();
							communtity.community = jsonTemp.getString("community");
							communtity.user = jsonTemp.getString("user");
							communtity.name = jsonTemp.getString("name");
							communtity.tel = jsonTemp.getString("tel");
							communtity.address = jsonTemp.getString("address");
							communtity.serviceType = jsonTemp.getString("serviceType");
							communtity.introduce = jsonTemp.getString("introduce");
							communtity.icon = jsonTemp.getString("icon");
							communtity.sex = jsonTemp.getInt("sex");
							communtity.age = jsonTemp.getInt("age");
							communtity.star = jsonTemp.getInt("star");
							synchronized (communtitys) {
								communtitys.add(communtity);
							}
						}
					} else if (resultO.getInt("type") == 3663 && page > 0) {
						page--;
					}
				} catch (Exception e) {
					LoadingDialogUtil.dismiss();
				}
				// Runs after success, failure and parse errors alike, so a download pass is
				// attempted after each reply.
				communityAdapter.notifyDataSetChanged();
				downIcon();
			}
		}
	};
	final int page_count = 10;
	int page = 0;

	/**
	 * The parameter hides the field page; callers pass the field's current value.
	 */
	private void initData(int page) {
		try {
			JSONObject json = new JSONObject();
			json.put("type", 3663);
			JSONObject json2 = new JSONObject();
			json.put("values", json2);
			json2.put("total", page_count);
			json2.put("offset", page * page_count);
			json2.put("community", XHCApplication.commnuityFr.username);
			SendToProperty.sendToXmpp(json.toString());
		} catch (Exception ex) {

		}
	}
	/**
	 * True while an icon thread runs; clearing it stops the loop before the next icon.
	 */
	boolean boolDown = false;
	/**
	 * Being synchronized, together with boolDown, keeps a second thread from starting while one
	 * runs, and such a call simply returns. The running loop still reaches rows appended later
	 * because it reads communtitys.size() on each pass.
	 */
	private synchronized void downIcon(){
		if(!boolDown){
			boolDown = true;
			new Thread() {
				public void run() {
					for (int i = 0; i < communtitys.size() && boolDown; i++) {
						CommuntityPeopleInfo info;
						synchronized (communtitys) {
							// Checked again under the lock because the list may have been cleared
							// after the loop condition was read.
							if (i >= communtitys.size())
								break;
							info = communtitys.get(i);
						}
						// The download runs outside the lock so list updates on the UI thread are
						// not held up. Each finished icon sends what 0 to refresh the list.
						info.bit = GetBitmapFROMInternet.getHttpBitmapBySize(100, info.icon);
						tempHandler.sendEmptyMessage(0);
					}
					boolDown = false;
				}
			}.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		LoadingDialogUtil.dismiss();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Makes a running icon thread stop after its current download.
		boolDown = false;
		LoadingDialogUtil.destroy();
	}

	public void onClick(View v) {
		if(v.getId() == R.id.tv_top_back)
			finish();
	}
}
