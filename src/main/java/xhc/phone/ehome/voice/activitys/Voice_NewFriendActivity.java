/*
 * Lists incoming friend requests for the logged-in voice user, read from the new_friends table,
 * and lets the user answer them from the list. The adapter is given the activity's handler and
 * posts what 100 or 101 with the row index in arg1. The handler then stores that index in
 * friendIndex, installs itself as xmpp.jsonHandler, sends a 3611 or 3610 JSON command through
 * SendToProperty and shows a loading dialog. Replies of type 3501 or 3611 return to the same
 * handler with what 1000; they update both the database row and the in-memory item, then refresh
 * the list. A local broadcast reloads the list from the database, and onDestroy marks friend_type
 * 1 rows as seen.
 */
package xhc.phone.ehome.voice.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.xmpp.xmpp;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.ArrayList;

import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.fragments.AddressListFragment;
import xhc.phone.ehome.talk.utils.ToastUtil;
import xhc.phone.ehome.voice.adapters.NewFriendAdapter;
import xhc.phone.ehome.voice.dbs.DBExeCommon;
import xhc.phone.ehome.voice.entitys.FriendInfo;
import xhc.phone.ehome.voice.entitys.NewFriendInfo;
import xhc.phone.ehome.voice.enums.CommandEnum;
import xhc.phone.ehome.voice.views.ISBHProgressDialog;
import xhc.phone.ehome.voice.views.LoadingDialogUtil;

@SuppressLint("HandlerLeak")
public class Voice_NewFriendActivity extends Activity implements View.OnClickListener,ISBHProgressDialog {
	//退出页面按钮
	TextView backTv,
	         titleTv;//标题
	ListView friendsLv;//内容ListView
	/**
	 * The adapter holds this same list, so getData refills it in place instead of replacing it.
	 */
	ArrayList<NewFriendInfo> newFriends=new ArrayList<NewFriendInfo>();
	NewFriendAdapter friendAdapter;
	ImageView addIv;//添加新朋友

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_newfriend_activity);
		// The adapter must exist before getData runs, because getData calls notifyDataSetChanged
		// on it.
		friendAdapter = new NewFriendAdapter(handler, newFriends);
		//设置响应结果 回调接口
		LoadingDialogUtil.setResultByLoadingDialog(this);
		//获取数据
		getData();
		initView();
		friendsLv.setAdapter(friendAdapter);
		// 注册广播
		IntentFilter filter = new IntentFilter("xhc.voice.sbh.get.addyoufriend");
		LocalBroadcastManager.getInstance(Voice_NewFriendActivity.this).registerReceiver(refreshFriend, filter);
	}
	
	private void getData(){
		newFriends.clear();
		SQLiteDatabase db = DBExeCommon.getDB(XHCApplication.getContext()).getReadableDatabase();
		// 朋友申请发来的消息
		Cursor cursor = db.rawQuery("SELECT * FROM new_friends where friend_type in(1,7) AND to_username=?",
				new String[] {XHCApplication.getVoiceLoginUser() });
		while (cursor.moveToNext()) {
			NewFriendInfo newFrined = new NewFriendInfo();
			newFrined._id = cursor.getInt(cursor.getColumnIndex("_id"));
			newFrined.from_nickname = cursor.getString(cursor.getColumnIndex("from_nickname"));
			newFrined.from_username = cursor.getString(cursor.getColumnIndex("from_username"));
			newFrined.result = cursor.getInt(cursor.getColumnIndex("result"));
			// A pending row (result 0) whose sender is already in friendList is shown with result
			// 1; this change is made only in memory, not in the database.
			if (newFrined.result == 0) {
				// 判断是否已经是好友。若是好友，result置1
				for (FriendInfo f : XHCApplication.friendList) {
					if (f.username.equals(newFrined.from_username)) {
						newFrined.result = 1;
						break;
					}
				}
			}
			newFrined.statu = cursor.getInt(cursor.getColumnIndex("statu"));
			newFriends.add(newFrined);
		}
		// Closed once every row has been copied into newFriends.
		cursor.close();
		friendAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The shared handler is cleared when the page is hidden, so later replies no longer reach
		// it; the new-friend counter shown elsewhere is reset to 0.
		xmpp.jsonHandler = null;
		AddressListFragment.newAddFriends = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SQLiteDatabase db = DBExeCommon.getDB(XHCApplication.getContext()).getWritableDatabase();
		// Only friend_type 1 rows get statu 1; rows of type 7 keep their status.
		db.execSQL("update new_friends set statu=1 where friend_type=1 AND to_username=?",
				new String[] {XHCApplication.getVoiceLoginUser() });
		LocalBroadcastManager.getInstance(Voice_NewFriendActivity.this).unregisterReceiver(refreshFriend);
		LoadingDialogUtil.destroy();
	}

	//初始化页面
	private void initView(){
		friendsLv=(ListView) findViewById(R.id.lv_voice_newfriends);

		backTv = (TextView) findViewById(R.id.tv_top_back);
		titleTv = (TextView) findViewById(R.id.tv_top_title);
		backTv.setOnClickListener(this);

		titleTv.setText(getString(R.string.new_friend));
		addIv=(ImageView) findViewById(R.id.iv_voice_newfriend_add);
		addIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 返回前一页面
		if (v.getId() == R.id.tv_top_back) {
			this.finish();
		}
		// 添加朋友
		else if (v.getId() == R.id.iv_voice_newfriend_add) {
			Intent intent = new Intent(Voice_NewFriendActivity.this, Voice_Add_FriendActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Holds -1 until the handler sends a command, then the adapter row that command refers to;
	 * replies are applied to that row.
	 */
	int friendIndex = -1;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1000) {
				if (msg.obj != null) {
					try {
						JSONObject jsonO = new JSONObject(msg.obj.toString());
						JSONObject json2 = jsonO.getJSONObject("values");
						int type = jsonO.getInt("type");
						if (type == 3501) {
							LoadingDialogUtil.dismiss();
							// A 3501 reply is applied only if its username matches the sender at
							// friendIndex. It then sets result 1 in both the database (friend_type
							// 1 rows only) and the list item.
							if (friendIndex > -1 && json2.getString("username").equals(newFriends.get(friendIndex).from_username)) {

								SQLiteDatabase db = DBExeCommon.getDB(XHCApplication.getContext()).getWritableDatabase();
								db.execSQL("update  new_friends set result=1  where friend_type=1 AND from_username=? AND to_username=?",
										new String[] { newFriends.get(friendIndex).from_username, XHCApplication.getVoiceLoginUser() });
								newFriends.get(friendIndex).result = 1;
								LogUitl.d("notifyDataSetChanged==============");
								friendAdapter.notifyDataSetChanged();
							}
						} else if (type == 3611) {
							LoadingDialogUtil.dismiss();
							int result = json2.getInt("result");
							// A zero 3611 result sets result -1 for that sender's rows of
							// friend_type 1 or 7, and for the in-memory item.
							if (result == 0) {
								SQLiteDatabase db = DBExeCommon.getDB(XHCApplication.getContext()).getWritableDatabase();
								db.execSQL("update   new_friends set result=-1  where friend_type in(1,7) AND from_username=? AND to_username=?",
										new String[] { newFriends.get(friendIndex).from_username, XHCApplication.getVoiceLoginUser() });
								newFriends.get(friendIndex).result = -1;
								friendAdapter.notifyDataSetChanged();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (msg.what == 100) {
				// While not logged in, only the wait_test toast is shown and nothing is sent.
				if (!XHCApplication.qqloginStatu) {
					ToastUtil.TextToast(XHCApplication.getContext(), XHCApplication.getContext().getString(R.string.wait_test));
					return;
				}
				try {
					// The handler is installed before the command goes out, so the reply is routed
					// back to it.
					xmpp.jsonHandler = handler;
					friendIndex = msg.arg1;
					JSONObject jsonO = new JSONObject();
					jsonO.put("index", 0);
					jsonO.put("username", newFriends.get(msg.arg1).from_username);
					jsonO.put("subject", CommandEnum.sys.toString());
					JSONObject json2 = new JSONObject();
					json2.put("type", 3611);
					json2.put("values", jsonO);
					SendToProperty.sendToXmpp(json2.toString());
					LoadingDialogUtil.show(Voice_NewFriendActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(msg.what == 101){
				if(!XHCApplication.qqloginStatu){
					ToastUtil.TextToast(XHCApplication.getContext(), XHCApplication.getContext().getString(R.string.wait_test));
					return;
				}
				xmpp.jsonHandler = handler;
				try {
					friendIndex = msg.arg1;
					JSONObject jsonO = new JSONObject();
					jsonO.put("index", 0);
					jsonO.put("username", newFriends.get(msg.arg1).from_username);
					jsonO.put("displayname", newFriends.get(msg.arg1).from_nickname);
					// This 3610 request carries an empty msg and uses the sender's nickname as
					// displayname.
					jsonO.put("msg", "");
					jsonO.put("subject", CommandEnum.sys.toString());
					JSONObject json2 = new JSONObject();
					json2.put("type", 3610);
					json2.put("values", jsonO);
					SendToProperty.sendToXmpp(json2.toString());
					LoadingDialogUtil.show(Voice_NewFriendActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	};
	
	BroadcastReceiver refreshFriend = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "addyoufriend" broadcast triggers a full reload from the database.
			getData();
		}
	};

	@Override
	public void resultCallBack(int resultValue) {
		// Only code 44 produces feedback, shown as the timeout toast; all other codes are ignored.
		if(resultValue==44){
			ToastUtil.TextToast(this, getString(R.string.timeout));
		}
	}
}
