package xhc.phone.ehome.main.fragments;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.ArrayList;

import xhc.phone.ehome.R;
import xhc.phone.ehome.community.activitys.CommunityServerListActivity;
import xhc.phone.ehome.home.activitys.CommunityMsgActivity;
import xhc.phone.ehome.home.activitys.CommunityMsgListActivity;
import xhc.phone.ehome.main.adapters.MianItemAdapter;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.dbs.DBBCEHOMEUtil;
import xhc.phone.ehome.main.entitys.MainItemInfo;
import xhc.phone.ehome.main.enums.CommuntityMsgEnum;
import xhc.phone.ehome.main.utils.ImageTool;
import xhc.phone.ehome.qrcode.CreateQRCodeActivity;
import xhc.phone.ehome.smarthome.views.BCGridView;
import xhc.phone.ehome.talk.utils.ToastUtil;
import xhc.phone.ehome.voice.commons.ResourceControl;
import xhc.phone.ehome.voice.commons.ResourceUserInterface;
import xhc.phone.ehome.voice.enums.MucTypeEnum;

public class CommunityFragment extends Fragment implements AdapterView.OnItemClickListener,ResourceUserInterface{
	ImageView topIv;
	BCGridView itemGv;
	MianItemAdapter mainAdapter;
	ArrayList<MainItemInfo> items;
	public static int bulletin_NOREAD = 0;// 未读的数量
	public static int notice_NOREAD = 0;// 未读的数量
	public static int bill_NOREAD = 0;// 未读的数量
	public static int countTotal = 0;// 未读的数量
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter myFilter = new IntentFilter();
		myFilter.addAction("xhc.voice.sbh.get.addyoufriend");
		myFilter.addAction("xhc.voice.sbh.gv.add.or.del");
		myFilter.addAction("xhc.voice.sbh.get.community.msg");
		LocalBroadcastManager.getInstance(XHCApplication.getContext()).registerReceiver(changeBroadCast, myFilter);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(XHCApplication.getContext()).unregisterReceiver(changeBroadCast);
		LogUitl.d("MainFragment==========onDestroy");
		ResourceControl.getThis(this).clear();
	}
	@Override
	public void onResume() {
		super.onResume();
		mainAdapter.notifyDataSetChanged();
		countTotal = bulletin_NOREAD+notice_NOREAD+bill_NOREAD;
		LocalBroadcastManager.getInstance(XHCApplication.getContext()).sendBroadcast(new Intent("xhc.voice.sbh.main.refresh"));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mainfragment, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		itemGv = (BCGridView) getView().findViewById(R.id.gv_main_main);
		itemGv.setOnItemClickListener(this);
		topIv = (ImageView)getView().findViewById(R.id.iv_main_main_top_image);
		topIv.setBackgroundDrawable(new BitmapDrawable(getResources(),ImageTool.readBitMap(R.drawable.main_main_top)));
		topIv.getLayoutParams().height = XHCApplication.getWidth()/2;
		init();
	}

	private void init(){
		if(items==null || items.size()==0){
			tempHandler.sendEmptyMessageDelayed(101, 1000);
			
			//求当前用户未读社区消息的数量
			try {
				String sql = "select count(_id),type from info_notice where statu=0 group by type";
				Cursor cursor = DBBCEHOMEUtil.getDB(XHCApplication.getContext()).getReadableDatabase().rawQuery(sql, null);
				bill_NOREAD = 0;
				bulletin_NOREAD = 0;
				notice_NOREAD = 0;
				while (cursor.moveToNext()) {
					if(cursor.getInt(1)==CommuntityMsgEnum.bill.getValue()){
						bill_NOREAD = cursor.getInt(0);
					}else if(cursor.getInt(1)==CommuntityMsgEnum.bulletin.getValue()){
						bulletin_NOREAD = cursor.getInt(0);
					}else if(cursor.getInt(1)==CommuntityMsgEnum.notice.getValue()){
						notice_NOREAD = cursor.getInt(0);
					}
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}	
			items = new ArrayList<MainItemInfo>();
			MainItemInfo item1 = new MainItemInfo();
			Bitmap bm = ImageTool.readBitMap(R.drawable.main_main_bulletin);
			ResourceControl.getThis(this).register(bm);
			item1.icongen = new BitmapDrawable(getResources(),bm);
			item1.name = getString(R.string.main_main_bulletin);
			item1.type = 11;
			items.add(item1);
			MainItemInfo item2 = new MainItemInfo();
			bm = ImageTool.readBitMap(R.drawable.main_main_notice);
			ResourceControl.getThis(this).register(bm);
			item2.icongen = new BitmapDrawable(getResources(),bm);
			item2.name = getString(R.string.main_main_notice);
			item2.type = 11;
			items.add(item2);
			MainItemInfo item3 = new MainItemInfo();
			bm = ImageTool.readBitMap(R.drawable.main_main_bill);
			ResourceControl.getThis(this).register(bm);
			item3.icongen = new BitmapDrawable(getResources(),bm);
			item3.name = getString(R.string.main_main_bill);
			item3.type = 11;
			items.add(item3);
			
			MainItemInfo item4 = new MainItemInfo();
			bm = ImageTool.readBitMap(R.drawable.main_main_server);
			ResourceControl.getThis(this).register(bm);
			item4.icongen = new BitmapDrawable(getResources(),bm);
			item4.name = getString(R.string.main_main_server);
			item4.type = 11;
			items.add(item4);
			
			MainItemInfo item5 = new MainItemInfo();
			bm = ImageTool.readBitMap(R.drawable.main_main_msg);
			ResourceControl.getThis(this).register(bm);
			item5.icongen = new BitmapDrawable(getResources(),bm);
			item5.name = getString(R.string.main_main_complaints);
			item5.type = 11;
			items.add(item5);
			
			MainItemInfo item6 = new MainItemInfo();
			bm = ImageTool.readBitMap(R.drawable.main_smarthome_pwdlock);
			ResourceControl.getThis(this).register(bm);
			item6.icongen = new BitmapDrawable(getResources(),bm);
			item6.name = getString(R.string.community_open);
			items.add(item6);
		}
		
		mainAdapter = new MianItemAdapter(items);
		itemGv.setAdapter(mainAdapter);
	}
	BroadcastReceiver changeBroadCast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int change = intent.getIntExtra("what", 1000);
			tempHandler.sendEmptyMessage(change);
		}
	};
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		switch (position) {
		case 0:
			startActivity(new Intent(getActivity(),CommunityMsgActivity.class).putExtra("msgType", 2));
			break;
		case 1:
			startActivity(new Intent(getActivity(),CommunityMsgActivity.class).putExtra("msgType", 3));
			break;
		case 2:
			startActivity(new Intent(getActivity(),CommunityMsgActivity.class).putExtra("msgType", 1));
			break;
		case 3:
			startActivityForResult(new Intent(getActivity(),CommunityServerListActivity.class).putExtra("mucType", MucTypeEnum.serveMe.getValue()), 2);
			break;
		case 4:
			startActivityForResult(new Intent(getActivity(),CommunityMsgListActivity.class).putExtra("mucType", MucTypeEnum.complaints.getValue()), 2);
			break;
		case 5:
			startActivity(new Intent(getActivity(),CreateQRCodeActivity.class));
			break;
		case 6:
			if(XHCApplication.checkBrowser("as.zhwcp.app")){ 
				ComponentName localComponentName = new ComponentName("as.zhwcp.app", "as.zhwcp.app.main.Splash"); 
				Intent localIntent = new Intent(); 
				localIntent.setComponent(localComponentName); 
				startActivity(localIntent);
			}else{
				ToastUtil.TextToast(getActivity(), getString(R.string.install_app));
			}
			break;
		default:
			break;
		}
	}

	public  Handler tempHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==100||msg.what==101){
				if(items!=null){
					if(mainAdapter!=null){
						mainAdapter.notifyDataSetChanged();
					}
				}
			}else{
				
			}
		};
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUitl.d("onActivityResult=========="+requestCode);
		if(requestCode==2){
			tempHandler.sendEmptyMessageDelayed(101,500);
		}
	}
}
