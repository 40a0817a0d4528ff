/*
 * Shows the current voice login user's call records in a list. A long press opens a three-item
 * dialog to call again, delete one record or clear all. getList stores the records from
 * RecentCallBusiness in listCallRecords, which both the adapter and the dialog read by position.
 * Each change to the store is followed by getList and an adapter refresh, so the view matches the
 * stored records.
 */
package xhc.phone.ehome.talk.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.talk.adapter.RecentCallAdapter;
import xhc.phone.ehome.talk.arp.AddressResolution;
import xhc.phone.ehome.talk.bean.RecentCallBean;
import xhc.phone.ehome.talk.business.DeviceBusiness;
import xhc.phone.ehome.talk.business.RecentCallBusiness;

/**
 * 通话记录
 */
public class CallRecordsActivity extends Activity implements OnItemLongClickListener,OnClickListener{
	private ListView lvCallRecords;
	private RecentCallAdapter mRecentCallAdapter;
	private Context mContext;
	private List<RecentCallBean> listCallRecords;
	private RecentCallBusiness recentCallBusiness;
	private DeviceBusiness mDeviceBusiness;
	private TextView backTv;
	
	/**
	 * Starts with an empty list so getList still has a list to log and return when the first query
	 * throws.
	 */
	public CallRecordsActivity(){
		super();
		listCallRecords = new ArrayList<RecentCallBean>();
	}
	
	private String LogCls = "CallRecordsActivity----->";
	
	@Override
	protected void onResume() {
		super.onResume();
		
		mRecentCallAdapter.updateDate(getList());
		mRecentCallAdapter.notifyDataSetChanged();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_activity_call_records);
		mContext = this;
		lvCallRecords = (ListView)findViewById(R.id.talk_lv_callrecords);
		lvCallRecords.setOnItemLongClickListener(this);
		backTv = (TextView)findViewById(R.id.tv_top_back);
		backTv.setOnClickListener(this);
		
		recentCallBusiness = new RecentCallBusiness(mContext);
		mDeviceBusiness = new DeviceBusiness(mContext);
		
		listCallRecords = getList();
		mRecentCallAdapter = new RecentCallAdapter(mContext,listCallRecords);
		lvCallRecords.setAdapter(mRecentCallAdapter);
	}
	
	/**
	 * @desc:获取通话记录List
	 */
	private List<RecentCallBean> getList(){
		try{
			listCallRecords = recentCallBusiness.selectAllRecentCall(XHCApplication.getVoiceLoginUser());
		}catch(Exception e){
			e.printStackTrace();
		}
		Log.e("tag",LogCls + "list size:" + listCallRecords.size());
        return listCallRecords;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// Position indexes listCallRecords as it is now; the dialog callbacks below read it again
		// when an item is picked.
		final String callname = listCallRecords.get(position).getCallname();
		String dialogTitle = listCallRecords.get(position).getNickname();
		new AlertDialog.Builder(mContext).setTitle(
				dialogTitle).setItems(
				new String[] { getText(R.string.talk_call).toString(), getText(R.string.talk_delete).toString(),getText(R.string.talk_clear).toString()},
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							
							Log.e("tag", LogCls + "call!");
							Intent intent;
							// Only names with an underscore after the first character are
							// decomposed: 'a_b' has it at index 1 and is parsed, while '_b' (index
							// 0) or a name without one takes the plain video call.
							if(callname.indexOf("_") > 0){
								// Device numbers 400 to 499 get camera extras, including the
								// password found by address in DeviceBusiness; other numbers open
								// local video like a plain call.
								if(AddressResolution.DecompositeAddress(callname).getDevicennumber()>=400&&AddressResolution.DecompositeAddress(callname).getDevicennumber()<=499){
									intent = new Intent(mContext, VideoActivity.class).putExtra("callname", callname).putExtra("islocal", 0)
											.putExtra("ipcam_name", callname).putExtra("ipcam_passwd", mDeviceBusiness.findByAddress(callname).getPasswd())
											.putExtra("nickname", listCallRecords.get(position).getNickname());
								}else{
									intent = new Intent(mContext, VideoActivity.class).putExtra("callname", callname).putExtra("isopenlocalvideo", 1).putExtra("nickname", listCallRecords.get(position).getNickname());
								}
							}else{
								intent = new Intent(mContext, VideoActivity.class).putExtra("callname", callname).putExtra("isopenlocalvideo", 1).putExtra("nickname", listCallRecords.get(position).getNickname());
							}
							startActivity(intent);
							// Each redial is logged as a new recent-call entry after the video
							// screen is started.
							recentCallBusiness.writeRecentCall(listCallRecords.get(position).getNickname(), callname, "", 1);
							break;
						case 1:
							Log.e("tag", LogCls + "delete!!!");
							// Store errors are only printed; the list is reread either way so the
							// view shows what the store now holds.
							try{
								recentCallBusiness.removeById(listCallRecords.get(position).getId());
							}catch(Exception e){
								e.printStackTrace();
							}
							mRecentCallAdapter.updateDate(getList());
							mRecentCallAdapter.notifyDataSetChanged();
							break;
						case 2:
							Log.e("tag", LogCls + "clear!!!");
							try{
								recentCallBusiness.removeAll();
							}catch(Exception e){
								e.printStackTrace();
							}
							mRecentCallAdapter.updateDate(getList());
							mRecentCallAdapter.notifyDataSetChanged();
							break;
						}
					}
				}).show();
		// Returning false reports the long press as not consumed.
		return false;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_top_back:
			finish();
			break;
		}
	}
}
