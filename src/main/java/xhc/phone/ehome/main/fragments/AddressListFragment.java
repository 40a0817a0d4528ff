package xhc.phone.ehome.main.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.myserver.activitys.My_Communication_MainActivity;
import xhc.phone.ehome.talk.utils.ToastUtil;
import xhc.phone.ehome.voice.activitys.VoiceRoomSendMsgActivity;
import xhc.phone.ehome.voice.activitys.Voice_NewFriendActivity;
import xhc.phone.ehome.voice.adapters.FriendAdapter;
import xhc.phone.ehome.voice.commons.IDialogRefresh;
import xhc.phone.ehome.voice.commons.Voice_friend_add_Dialog;
import xhc.phone.ehome.voice.dbs.DBExeCommon;
import xhc.phone.ehome.voice.enums.CommandEnum;

/**
 * Friend list tab built on the shared XHCApplication.friendList. It redraws on local broadcasts
 * and resets unread counts when a chat is opened.
 */
public class AddressListFragment extends Fragment implements View.OnClickListener {

	RelativeLayout newfriendLinLay;
	LinearLayout serverAccountLinlay;
	LinearLayout addressListLinLay;
	private ListView friendsLv;
	FriendAdapter friAdapter;
	private ImageView newFriendIv;
	/**
	 * Static, so the count outlives this fragment. Any nonzero value shows the new-friend marker.
	 */
	public static int newAddFriends = 0;
	LocalBroadcastManager broadcastManage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.voice_friend_list, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initParam calls getView(), so it can only run after onCreateView has returned the
		// layout.
		initParam();
		IntentFilter filter = new IntentFilter();
		filter.addAction("xhc.voice.sbh.delete.friend");
		filter.addAction("xhc.voice.sbh.friend.statu.or.add");
		filter.addAction("xhc.voice.sbh.get.addyoufriend");
		broadcastManage = LocalBroadcastManager.getInstance(getActivity());
		// Registered here and unregistered in onDestroy; keep the two calls paired.
		broadcastManage.registerReceiver(changeBroadCast, filter);
		LogUitl.d("friend oncreate============");
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// The shared list may have changed while paused, so it is redrawn on every resume.
		friAdapter.notifyDataSetChanged();
		LogUitl.d("friend onResume============");
		refreshStatu();
	}

	private void refreshStatu() {
		if (newAddFriends == 0) {
			newFriendIv.setVisibility(View.GONE);
		} else {
			newFriendIv.setVisibility(View.VISIBLE);
		}
	}

	private void initParam() {
		newfriendLinLay = (RelativeLayout) getView().findViewById(
				R.id.relLay_voice_new_friend);
		serverAccountLinlay = (LinearLayout) this.getView().findViewById(
				R.id.linLay_voice_phone_serveraccount);
		addressListLinLay = (LinearLayout) getView().findViewById(
				R.id.linLay_voice_phone_addresslist);
		newFriendIv = (ImageView) this.getView().findViewById(
				R.id.iv_main_addresslist_newfriend);
		newfriendLinLay.setOnClickListener(this);
		serverAccountLinlay.setOnClickListener(this);
		addressListLinLay.setOnClickListener(this);

		friendsLv = (ListView) this.getView().findViewById(R.id.lv_voice_friends);
		// The adapter wraps the shared list itself. Changes to XHCApplication.friendList show up
		// after notifyDataSetChanged.
		friAdapter = new FriendAdapter(XHCApplication.friendList,getActivity());
		friendsLv.setAdapter(friAdapter);
		friendsLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Edits require the login; otherwise a toast is shown and the long click is still
				// consumed.
				if (!XHCApplication.qqloginStatu) {
					ToastUtil.TextToast(getActivity(),
							getString(R.string.wait_test));
					return true;
				}
				new AlertDialog.Builder(getActivity())
						.setTitle(getString(R.string.prompt))
						.setMessage(getString(R.string.delete))
						.setPositiveButton(getString(R.string.ok),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// 发送删除好友请求
										new Thread() {

											@Override
											public void run() {
												super.run();
												try {
													// The send runs off the UI thread, and any exception
													// is dropped silently. The list entry is not removed
													// here.
													LogUitl.d("delete friend username=========="+XHCApplication.friendList.get(position).username);
													// Envelope:
													// {"values":{"index":0,"username":..,"subject":CommandEnum.sys},
													// "type":3611}.
													JSONObject json = new JSONObject();
													json.put("index", 0);
													json.put(
															"username",
															XHCApplication.friendList
																	.get(position).username);
													json.put("subject",
															CommandEnum.sys
																	.toString());
													JSONObject json2 = new JSONObject();
													json2.put("values", json);
													json2.put(
															"type",
															3611);
													SendToProperty
															.sendToXmpp(json2
																	.toString());
												} catch (Exception e) {
												}
											}

										}.start();

									}
								})
						.setNegativeButton(getString(R.string.cancel), null)
						.setNeutralButton(getString(R.string.update), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//更新好友昵称
								
								IDialogRefresh dialogRefresh=new IDialogRefresh() {
									
									@Override
									public boolean refresh(boolean flag,final String str) {
										// Acts only on a confirmed, non-null name. It returns
										// false in every case.
										if(flag){
											if(str!=null){
												new Thread() {
													
													@Override
													public void run() {
														try {
															JSONObject json = new JSONObject();
															json.put("index", 0);
															json.put("username",XHCApplication.friendList.get(position).username);
															json.put("displayname", str);
															json.put("subject",CommandEnum.sys.toString());
															JSONObject json2 = new JSONObject();
															json2.put("values", json);
															// Same envelope as the delete request, with
															// displayname added and type 3616.
															json2.put("type", 3616);
															SendToProperty.sendToXmpp(json2.toString());
														} catch (Exception e) {
														}
													}
												}.start();
												
												// The local nickname changes at once, without
												// waiting for the server. The broadcast lets other
												// screens pick up the new name.
												XHCApplication.friendList.get(position).nickName=str;
												friAdapter.notifyDataSetChanged();
												
												LocalBroadcastManager	localBroadcastManager=LocalBroadcastManager.getInstance(getActivity());
											    localBroadcastManager.sendBroadcast(new Intent("xhc.voice.sbh.nickname.update").putExtra("username",XHCApplication.friendList.get(position).username).putExtra("nickname", str));
											}
											
										}
										
										return false;
									}
								};
								
								
								
								// The dialog opens pre-filled with the current nickname.
								Voice_friend_add_Dialog dialogUpdate=new Voice_friend_add_Dialog(getActivity(), R.style.Voice_friend_add_Dialog,dialogRefresh, 4, XHCApplication.friendList.get(position).nickName,getActivity().getString(R.string.friend_nickname_update));
								dialogUpdate.show();
							}
						}).show();
				return true;
			}
		});
		friendsLv.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent intent = new Intent(getActivity(),
						VoiceRoomSendMsgActivity.class);
				intent.putExtra("friend_type",
						XHCApplication.friendList.get(position).type);
				intent.putExtra("username",
						XHCApplication.friendList.get(position).username);
				intent.putExtra("nickName",
						XHCApplication.friendList.get(position).nickName);
				intent.putExtra("title", getString(R.string.friend));
				intent.putExtra("voiceType", 1);
				startActivity(intent);
				
				
				// Opening a chat zeroes the unread count in new_msg for this login user and
				// friend, in rows with msg_type 0.
				SQLiteDatabase db=DBExeCommon.getDB(XHCApplication.getContext()).getReadableDatabase();
				db.execSQL("UPDATE new_msg set count=0 where msg_type=0 AND my_username=? AND from_username=?", new String[]{XHCApplication.getVoiceLoginUser(),XHCApplication.friendList.get(position).username});
			}

		});
	}

	// 好友变化时刷新列表
	BroadcastReceiver changeBroadCast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// This receiver never changes the list; it only redraws it.
			if ("xhc.voice.sbh.delete.friend".equals(intent.getAction())) {
				if (friAdapter != null) {
					friAdapter.notifyDataSetChanged();
				}
			} else if ("xhc.voice.sbh.friend.statu.or.add".equals(intent.getAction())) {
			
					if (friAdapter != null) {
						friAdapter.notifyDataSetChanged();
					}
				
			} else if ("xhc.voice.sbh.get.addyoufriend".equals(intent.getAction())) {
				// A new request from someone else only toggles the marker.
				refreshStatu();
			}

		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.relLay_voice_new_friend:
			startActivity(new Intent(getActivity(),Voice_NewFriendActivity.class));
			break;
		case R.id.linLay_voice_phone_serveraccount: {
			 // Fixed server account "admin02", opened with friend_type 3.
			 Intent	intento = new Intent(getActivity(),VoiceRoomSendMsgActivity.class);
			intento
					.putExtra("friend_type",
							3);
			intento.putExtra("username", "admin02");
			intento.putExtra("nickName",
					getString(R.string.app_name));
			intento.putExtra("title",getString(R.string.friend));
			intento.putExtra("voiceType", 1);
			startActivity(intento);
			
			SQLiteDatabase 	db=DBExeCommon.getDB(XHCApplication.getContext()).getReadableDatabase();
			// Unlike the friend chat reset, this one does not filter on my_username, so it zeroes
			// the count for every login.
			db.execSQL("UPDATE new_msg set count=0 where msg_type=0 AND  from_username=?", new String[]{"admin02"});
			
			break;
		}
		case R.id.linLay_voice_phone_addresslist:
			startActivity(new Intent(getActivity(),My_Communication_MainActivity.class));
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onActivityCreated.
		broadcastManage.unregisterReceiver(changeBroadCast);
	}


}
