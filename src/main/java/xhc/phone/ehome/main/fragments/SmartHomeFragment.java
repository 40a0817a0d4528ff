/*
 * Shows the smart-home home screen as a grid: the first six tiles open fixed screens, and the
 * tiles after them are friend devices and newly found devices, all held in the static items list.
 * init, onResume and changeBroadCast rebuild that list in place, and the adapter is then notified.
 * Tapping a device tile opens a popup that leads to control screens or starts push-to-talk speech
 * recognition. Recognized partial results become a scene index, which handler sends to the
 * selected device's address. Add, rename and delete actions send JSON commands on background
 * threads, and the add and rename paths then broadcast a refresh action that re-enters
 * changeBroadCast.
 */
package xhc.phone.ehome.main.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.sip.sipapp;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import edu.cmu.pocketsphinx.AssetTool;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.RecognizerTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.activitys.MainActivity;
import xhc.phone.ehome.main.adapters.MianItemAdapter;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.entitys.MainItemInfo;
import xhc.phone.ehome.main.utils.ImageTool;
import com.garralin.sbh.tool.lists.networks.IpUtils;
import xhc.phone.ehome.main.utils.NetWork;
import xhc.phone.ehome.smarthome.activitys.GVControlActivity;
import xhc.phone.ehome.smarthome.activitys.SceneAndSercurityActivity;
import xhc.phone.ehome.smarthome.activitys.SecurityLogActivity;
import xhc.phone.ehome.smarthome.activitys.SercurityStateActivity;
import xhc.phone.ehome.smarthome.services.WifiSocketFindDeviceService;
import xhc.phone.ehome.talk.activitys.CallRecordsActivity;
import xhc.phone.ehome.talk.activitys.CameraMonitorActivity;
import xhc.phone.ehome.talk.activitys.HuHuTongActivity;
import xhc.phone.ehome.talk.activitys.RemoteMonitorActivity;
import xhc.phone.ehome.talk.utils.ToastUtil;
import xhc.phone.ehome.voice.commons.IDialogRefresh;
import xhc.phone.ehome.voice.commons.ResourceControl;
import xhc.phone.ehome.voice.commons.ResourceUserInterface;
import xhc.phone.ehome.voice.commons.VoiceCommon;
import xhc.phone.ehome.voice.commons.Voice_friend_add_Dialog;
import xhc.phone.ehome.voice.dbs.DBExeCommon;
import xhc.phone.ehome.voice.entitys.FriendInfo;
import xhc.phone.ehome.voice.enums.CommandEnum;
import xhc.phone.ehome.voice.views.LoadingDialogUtil;

/**
 * Implements item clicks for the grid, clicks for the popup buttons, ResourceUserInterface so it
 * can be passed to ResourceControl.getThis, and RecognitionListener for recognizer callbacks.
 */
public class SmartHomeFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, ResourceUserInterface, RecognitionListener {

	/**
	 * Number of fixed tiles that init builds first. Positions 0 to 5 match the fixed cases in
	 * onItemClick, and every partial rebuild keeps exactly these tiles and trims everything after
	 * them.
	 */
	public static final int CONSTANT_ITEM_NUM = 6;

	/**
	 * Static, so it outlives this fragment instance and is shared by every instance. The adapter
	 * is built over this same list, so changes reach the grid only after notifyDataSetChanged.
	 */
	static final ArrayList<MainItemInfo> items = new ArrayList<MainItemInfo>();
	/**
	 * Devices awaiting an accept or decline decision. This file appends them after the fixed tiles
	 * and removes an entry, matched by gvxmppName, once the user decides.
	 */
	public final static ArrayList<MainItemInfo> newDevices = new ArrayList<MainItemInfo>();
	GridView gv;
	ImageView topIv;
	PopupWindow reControlPopup;
	View view;
	MianItemAdapter smarthomeAdapter;
	LocalBroadcastManager broadcastManage;
	boolean listening;
	/**
	 * Created lazily on the first press of the record button and reused after that. rec_thread
	 * runs rec and is started only once.
	 */
	RecognizerTask rec;
	Thread rec_thread;
	float speech_dur;
	/**
	 * Grid position of the last tapped tile. onClick reads items at this index, so it is -1 only
	 * before any tap.
	 */
	private int selectIndex = -1;
	/**
	 * Device name and address that handler sends the voice scene command to. Both are set when a
	 * device tile is tapped.
	 */
	String username;
	String ipAddress;
	/**
	 * Payload for the scene command, reused and cleared before each use in handler.
	 */
	HashMap<String, Object> map = new HashMap<String, Object>();

	/**
	 * Bound to the looper of the thread that constructed the fragment, so recognizer callbacks
	 * reach UI and network code through it. what 1000 carries a scene index in arg1, and what 1001
	 * dismisses the loading dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1000) {
				// Drops any other scene message still queued, so that several matching partial
				// results for one utterance lead to a single send.
				handler.removeMessages(1000);
				listening = false;
				// Recognition is stopped and the popup closed before sending, because the
				// utterance has already been acted on.
				rec.stop();
				close();
				map.clear();
				map.put("sceneType", msg.arg1);
				map.put("pwd", "");
				LogUitl.d("username=============" + username);
				// With no tapped device there is no target, so nothing is sent and no dialog is
				// shown.
				if(username!=null){
					LogUitl.d("ipAddress=============" + ipAddress);
					SendToProperty.send(ipAddress, 2012, username, map);
					// The loading dialog is given 4000 ms, and message 1001 is posted after the
					// same 4000 ms to dismiss it.
					LoadingDialogUtil.show(getActivity(), 4000);
					handler.sendEmptyMessageDelayed(1001, 4000);
				}

			} else if (msg.what == 1001) {
				LoadingDialogUtil.dismiss();
			}
		};
	};

	/**
	 * Called with each interim hypothesis. The text after the first space is matched against the
	 * known phrases, and a match is posted as message 1000 one second later. Example: for "a b"
	 * the space is at index 1, so result becomes " b", which is trimmed to "b". A hypothesis with
	 * no space, or whose first character is a space, is matched whole.
	 */
	@Override
	public void onPartialResults(Bundle b) {

		String hyp = b.getString("hyp");

		if (hyp != null) {
			int index = hyp.indexOf(" ");
			String result = hyp;
			if (index > 0) {
				result = hyp.substring(index, hyp.length());
			}

			LogUitl.d("result=================" + result);
			int resultIndex = getResultByStr(result.trim());
			LogUitl.d("resultIndex===============" + resultIndex);
			if (resultIndex != -1) {
				Message msg = handler.obtainMessage();
				msg.arg1 = resultIndex;
				msg.what = 1000;
				// Because of the one-second delay, matches from later partial results in that
				// window are still queued when the first one fires, and handler removes them.
				handler.sendMessageDelayed(msg, 1000);
			}
		}

	}

	/**
	 * Maps an exact phrase to a scene index. The first two phrases give 0 and 1, and each later
	 * pair of phrases gives 2, 3, 4, 5, 7 or 8, so 6 is never returned. Anything else, including
	 * null, gives -1, which onPartialResults ignores.
	 */
	private int getResultByStr(String str) {
		int i = -1;
		if (str != null) {
			if (str.equals("全关")) {
				i = 0;
			} else if (str.equals("全开")) {
				i = 1;
			} else if (str.equals("场景一") || str.equals("起夜")) {
				i = 2;
			} else if (str.equals("场景二") || str.equals("就寝")) {
				i = 3;
			} else if (str.equals("场景三") || str.equals("会客")) {
				i = 4;
			} else if (str.equals("场景四") || str.equals("影院")) {
				i = 5;
			} else if (str.equals("场景五") || str.equals("在家")) {
				i = 7;
			} else if (str.equals("场景六") || str.equals("外出")) {
				i = 8;
			}

		}
		return i;
	}

	/**
	 * Only logs the final hypothesis; scene dispatch happens from partial results.
	 */
	@Override
	public void onResults(Bundle b) {
		
		String hyp = b.getString("hyp");
		LogUitl.d("onResults=============" + hyp);
	}

	@Override
	public void onError(int err) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching, since the framework adds the returned view to container
		// itself.
		return inflater.inflate(R.layout.smarthomefragment, container, false);
	}

	/**
	 * Rebuilds the device part of items whenever one of the four actions registered in
	 * onActivityCreated arrives. When the fixed tiles are present, it keeps the first six, then
	 * appends newDevices, then one tile per friend of type 0. Otherwise init rebuilds everything.
	 * Example: with 9 entries, index 6 is removed three times, which leaves 6 before the appends.
	 */
	BroadcastReceiver changeBroadCast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (items != null) {
				if (items.size() >= CONSTANT_ITEM_NUM) {
					while (items.size() > CONSTANT_ITEM_NUM) {
						items.remove(CONSTANT_ITEM_NUM);
					}
					for (MainItemInfo minfo : newDevices) {
						items.add(minfo);
					}
					for (FriendInfo t : XHCApplication.friendList) {
						if (t.type == 0) {
							MainItemInfo itemInfo = new MainItemInfo();
							Bitmap bitmap = ImageTool.readBitMap(R.drawable.main_smarthome_box);
							// Each rebuild decodes and registers a new bitmap per friend. All
							// registered bitmaps are tracked for the clear call in onDestroy.
							ResourceControl.getThis(SmartHomeFragment.this).register(bitmap);
							itemInfo.icongen = new BitmapDrawable(null, bitmap);
							itemInfo.name = t.nickName;
							itemInfo.gvxmppName = t.username;
							// type 1 marks a friend tile; the long-click handler allows rename and
							// delete only for that type.
							itemInfo.type = 1;
							// statu is copied from the friend. Long-click acts only when it is 0
							// or more, and onItemClick treats -2 as an unaccepted device.
							itemInfo.statu = t.statu;
							items.add(itemInfo);
						}
					}
				} else
					init();
			}

			if (smarthomeAdapter != null)
				smarthomeAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Runs after onCreateView, so getView is non-null here. It wires up the views, builds items
	 * and the adapter, installs the long-click menu and registers the refresh receiver.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		gv = (GridView) getView().findViewById(R.id.gv_main_smarthome);
		gv.setOnItemClickListener(this);

		topIv = (ImageView) getView().findViewById(R.id.iv_main_smarthome_top_image);
		topIv.setBackgroundDrawable(new BitmapDrawable(getResources(), ImageTool.readBitMap(R.drawable.main_smarthome_top)));
		// The top image height is half the screen width, e.g. 540 px on a 1080 px wide screen.
		topIv.getLayoutParams().height = XHCApplication.getWidth() / 2;

		// SIP setup runs on its own thread so that it does not block the UI thread.
		new Thread() {
			public void run() {
				sipapp.initSip(XHCApplication.getContext());
			}
		}.start();
		
		// Called before init, which reads XHCApplication.friendList to build the friend tiles.
		MainActivity.addFriend();
		init();

		// The adapter wraps the static items list itself, so later in-place rebuilds only need
		// notifyDataSetChanged.
		smarthomeAdapter = new MianItemAdapter(items);
		gv.setAdapter(smarthomeAdapter);

		gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
				// Only friend tiles with a status of 0 or more get the menu. Every long press is
				// consumed by returning true, so a long press never also fires onItemClick.
				if (items.get(position).type == 1 && items.get(position).statu >= 0) {
					// Edits require qqloginStatu; otherwise a toast is shown and no dialog opens.
					if (XHCApplication.qqloginStatu) {
						new AlertDialog.Builder(getActivity())
								.setTitle(getString(R.string.prompt))
								.setMessage(getString(R.string.delete))
								.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Sending and local deletion run off the UI thread.
										new Thread() {
											public void run() {
												super.run();

												//删除
												String xmppName = items.get(position).gvxmppName;
												try {
													// Builds {type:3611, values:{username, index:0,
													// subject}} and sends it over the XMPP path.
													JSONObject jsonO1 = new JSONObject();
													jsonO1.put("username", xmppName);
													jsonO1.put("index", 0);
													jsonO1.put("subject", CommandEnum.sys.toString());
													
													JSONObject jsono2 = new JSONObject();
													jsono2.put("type", 3611);
													jsono2.put("values", jsonO1);
													SendToProperty.sendToXmpp(jsono2.toString());

												} catch (Exception e) {
													e.printStackTrace();
												}

												// The local deletion is skipped if the list has
												// shrunk below the long-pressed position.
												if (position < items.size()) {
													VoiceCommon.deleteFriend(xmppName);
												}
											};
										}.start();
									}
								}).setNegativeButton(getString(R.string.cancel), null).setNeutralButton(getString(R.string.update), new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										                                //修改名称
										                                IDialogRefresh dialogRefresh=new IDialogRefresh() {
										                                    // On confirm with a non-null name, this sends
										                                    // command 3616 with the new displayname, updates the
										                                    // nickname in friendList, and broadcasts the refresh
										                                    // action so changeBroadCast rebuilds the tiles with
										                                    // the new name. Its username parameter hides the
										                                    // field of the same name.
										                                    @Override
										                                    public boolean refresh(boolean bool, final String username) {
										                                        if(bool&&username!=null){
										                                            new Thread(){
										                                                public void run() {
										                                                    try {
										                                                        JSONObject jsonO1 = new JSONObject();
										                                                        jsonO1.put("index", 0);
										                                                        jsonO1.put("username", items.get(position).gvxmppName);
										                                                        jsonO1.put("displayname", username);
										                                                        jsonO1.put("subject", CommandEnum.sys.toString());
										                                                        
										                                                        JSONObject jsono2 = new JSONObject();
										                                                        jsono2.put("type", 3616);
										                                                        jsono2.put("values", jsonO1);

										                                                        SendToProperty.sendToXmpp(jsono2.toString());
										                                                    } catch (Exception e) {
										                                                        e.printStackTrace();
										                                                    }
										                                                };
										                                            }.start();
										                                            
										                                            // Only the first friend whose username matches is
										                                            // renamed.
										                                            for(FriendInfo f:XHCApplication.friendList){
										                                            	if(f.username.equals(items.get(position).gvxmppName)){
										                                            		f.nickName=username;
										                                            		break;
										                                            	}
										                                            }
										                                            broadcastManage.sendBroadcast(new Intent("xhc.voice.sbh.gv.add.or.del"));
										                                        }
										                                        
										                                        // Returns true whether or not the rename was
										                                        // confirmed.
										                                        return true;
										                                    }
										                                };
										                                Voice_friend_add_Dialog dialogUpdate=null;
										                                // Opens the dialog with the tile's current name and
										                                // the update label. The dialog reports the outcome
										                                // through dialogRefresh above.
										                                dialogUpdate=new Voice_friend_add_Dialog(getActivity(), R.style.Voice_friend_add_Dialog, dialogRefresh,4,items.get(position).name,getString(R.string.update));
										                                dialogUpdate.show();
									}
								}).show();

					} else {
						ToastUtil.TextToast(getActivity(), getString(R.string.wait_test));
					}
				}
				return true;
			}
		});

		// Any of these four local actions triggers changeBroadCast. The rename, accept and decline
		// paths in this file send the last one.
		IntentFilter filter = new IntentFilter();
		filter.addAction("xhc.voice.sbh.delete.friend");
		filter.addAction("xhc.voice.sbh.get.addyoufriend");
		filter.addAction("xhc.voice.sbh.friend.statu.or.add");
		filter.addAction("xhc.voice.sbh.gv.add.or.del");
		broadcastManage = LocalBroadcastManager.getInstance(getActivity());
		// This is unregistered in onDestroy, not onDestroyView, so the receiver lives as long as
		// the fragment.
		broadcastManage.registerReceiver(changeBroadCast, filter);

	}

	/**
	 * Undoes the registration made in onActivityCreated and clears what was registered with
	 * ResourceControl for this fragment. The static items list keeps its entries.
	 */
	public void onDestroy() {
		super.onDestroy();
		broadcastManage.unregisterReceiver(changeBroadCast);
		ResourceControl.getThis(this).clear();
		LogUitl.d("smarthomeFragment==========onDestroy");
		LoadingDialogUtil.destroy();
	}

	/**
	 * Repeats the receiver's rebuild so the tiles reflect friendList and newDevices each time the
	 * fragment returns, then refreshes the grid. Unlike the receiver, it does not null-check
	 * smarthomeAdapter, which is set because onActivityCreated runs before onResume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		LogUitl.d("smarthom onResume");
		
		if (items.size() >= CONSTANT_ITEM_NUM) {
			while (items.size() > CONSTANT_ITEM_NUM) {
				items.remove(CONSTANT_ITEM_NUM);
			}
			for (MainItemInfo minfo : newDevices) {
				items.add(minfo);
			}
			
			for (FriendInfo t : XHCApplication.friendList) {
				LogUitl.d("t.statu   smarthome====="+t.statu);
				if (t.type == 0) {
					MainItemInfo itemInfo = new MainItemInfo();
					Bitmap bitmap = ImageTool.readBitMap(R.drawable.main_smarthome_box);
					ResourceControl.getThis(this).register(bitmap);
					itemInfo.icongen = new BitmapDrawable(getResources(), bitmap);
					itemInfo.name = t.nickName;
					itemInfo.gvxmppName = t.username;
					itemInfo.type = 1;
					itemInfo.statu = t.statu;
					items.add(itemInfo);
				}
			}
		} else
			init();
		smarthomeAdapter.notifyDataSetChanged();
		
		// Without qqloginStatu and with Wi-Fi active, this starts WifiSocketFindDeviceService with
		// the extra sendNum set to 2.
		if(!XHCApplication.qqloginStatu && NetWork.isWiFiActive())
			getActivity().startService(new Intent(getActivity(), WifiSocketFindDeviceService.class).putExtra("sendNum", 2));
	}

	/**
	 * Clears items and rebuilds it from scratch: six fixed tiles in the order onItemClick expects
	 * (camera, monitor, call friend, call records, security log, watch), then one tile per friend
	 * of type 0, then every newDevices entry. Each bitmap is registered with ResourceControl so
	 * that onDestroy can clear it.
	 */
	private void init() {
		items.clear();
		MainItemInfo itemInfo = new MainItemInfo();
		Bitmap bitmap = ImageTool.readBitMap(R.drawable.main_smarthome_camera);
		ResourceControl.getThis(this).register(bitmap);
		itemInfo.icongen = new BitmapDrawable(getResources(), bitmap);
		itemInfo.name = XHCApplication.getContext().getString(R.string.main_smarthome_camera);
		items.add(0, itemInfo);

		MainItemInfo itemInfo1 = new MainItemInfo();
		bitmap = ImageTool.readBitMap(R.drawable.main_talk_monitor);
		ResourceControl.getThis(this).register(bitmap);
		itemInfo1.icongen = new BitmapDrawable(getResources(), bitmap);
		itemInfo1.name = getString(R.string.main_talk_monitor);
		items.add(itemInfo1);

		MainItemInfo itemInfo2 = new MainItemInfo();
		bitmap = ImageTool.readBitMap(R.drawable.main_talk_callfriend);
		ResourceControl.getThis(this).register(bitmap);
		itemInfo2.icongen = new BitmapDrawable(getResources(), bitmap);
		itemInfo2.name = getString(R.string.main_talk_callfriend);
		items.add(itemInfo2);

		MainItemInfo itemInfo3 = new MainItemInfo();
		bitmap = ImageTool.readBitMap(R.drawable.main_talk_callrecord);
		ResourceControl.getThis(this).register(bitmap);
		itemInfo3.icongen = new BitmapDrawable(getResources(), bitmap);
		itemInfo3.name = getString(R.string.main_talk_callrecord);
		items.add(itemInfo3);

		MainItemInfo itemInfo4 = new MainItemInfo();
		bitmap = ImageTool.readBitMap(R.drawable.main_talk_securityrecord);
		ResourceControl.getThis(this).register(bitmap);
		itemInfo4.icongen = new BitmapDrawable(getResources(), bitmap);
		itemInfo4.name = getString(R.string.main_talk_securityrecord);
		items.add(itemInfo4);
		
		MainItemInfo itemInfo5 = new MainItemInfo();
		bitmap = ImageTool.readBitMap(R.drawable.aishuixing_logo);
		ResourceControl.getThis(this).register(bitmap);
		itemInfo5.icongen = new BitmapDrawable(getResources(), bitmap);
		itemInfo5.name = getString(R.string.watch);
		items.add(itemInfo5);

		// Here friend tiles come before newDevices, whereas the rebuild in onResume and
		// changeBroadCast appends newDevices first.
		for (FriendInfo t : XHCApplication.friendList) {
			if (t.type == 0) {
				MainItemInfo itemInfo6 = new MainItemInfo();
				bitmap = ImageTool.readBitMap(R.drawable.main_smarthome_box);
				ResourceControl.getThis(this).register(bitmap);
				itemInfo6.icongen = new BitmapDrawable(getResources(), bitmap);
				itemInfo6.name = t.nickName;
				itemInfo6.gvxmppName = t.username;
				itemInfo6.type = 1;
				itemInfo6.statu = t.statu;
				items.add(itemInfo6);
			}
		}

		for (MainItemInfo minfo : newDevices) {
			items.add(minfo);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
		selectIndex = position;
		switch (position) {
		case 0:
			startActivity(new Intent(getActivity(), CameraMonitorActivity.class));
			break;
		case 1:
			startActivity(new Intent(getActivity(), RemoteMonitorActivity.class));
			break;
		case 2:
			startActivity(new Intent(getActivity(), HuHuTongActivity.class));
			break;
		case 3:
			startActivity(new Intent(getActivity(), CallRecordsActivity.class));
			break;
		case 4:
			startActivity(new Intent(getActivity(), SecurityLogActivity.class));
			break;
		case 5:
			// Launches the external package if XHCApplication.checkBrowser reports it present;
			// otherwise shows a toast instead.
			if (XHCApplication.checkBrowser("com.cwtcn.kt")) {
				Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.cwtcn.kt");
				startActivity(intent);
			} else {
				ToastUtil.TextToast(getActivity(), getString(R.string.install_app));
			}
			break;
		default:
			// statu -2 marks a device that has not been accepted yet. The dialog callback accepts
			// or declines it.
			if (items.get(position).statu == -2) {
				// 添加好友
				IDialogRefresh dialogRefresh = new IDialogRefresh() {

					@Override
					public boolean refresh(boolean isAllowed, final String username) {

						// Accept path. With qqloginStatu and no ipAddress on the tile, command
						// 3610 goes over XMPP. With an ipAddress, command 2018 goes directly to
						// that address. If neither holds, nothing is sent.
						if (isAllowed && username != null) {
							if (username != null) {
								try {
								// This if has no braces, so it governs only the thread start, and
								// the else-if below pairs with it.
								if (XHCApplication.qqloginStatu && items.get(position).ipAddress == null)
								new Thread (){

									@Override
									public void run() {
										try {
											JSONObject jsonO1 = new JSONObject();
											jsonO1.put("index", 0);
											jsonO1.put("username", items.get(position).gvxmppName);
											jsonO1.put("displayname", username);
											jsonO1.put("msg", XHCApplication.getVoiceLoginUser() + getString(R.string.add_my_friend));
											jsonO1.put("subject", CommandEnum.sys.toString());
											
											JSONObject jsono2 = new JSONObject();
											jsono2.put("type", 3610);
											jsono2.put("values", jsonO1);

											SendToProperty.sendToXmpp(jsono2.toString());
											
											
											// Deletes the stored new-friend rows and message rows
											// from this device for the logged-in user.
											SQLiteDatabase db = DBExeCommon.getDB(XHCApplication.getContext()).getReadableDatabase();
											db.execSQL("DELETE from new_friends where to_username=? AND from_username=? ", new String[] { XHCApplication.getVoiceLoginUser() + "", items.get(position).gvxmppName });
											db.execSQL("DELETE from new_msg where my_username=? AND from_username=? ", new String[] { XHCApplication.getVoiceLoginUser() + "", items.get(position).gvxmppName });

											// Removes only the first newDevices entry with the
											// same gvxmppName.
											for (int i = 0; i < newDevices.size(); i++) {
												if (newDevices.get(i).gvxmppName.equals(items.get(position).gvxmppName)) {
													LogUitl.d("t.gvxmppName===2=====");
													newDevices.remove(i);
													break;
												}
											}
											
											Intent refreshIntent=new Intent("xhc.voice.sbh.gv.add.or.del");
                                            // The refresh intent is sent both globally and through
                                            // the local manager. Only the local send reaches
                                            // changeBroadCast, which is registered with
                                            // broadcastManage.
                                            getActivity().sendBroadcast(
                                                    refreshIntent);
                                            broadcastManage.sendBroadcast(refreshIntent);
										} catch (Exception e) {
										}
									}
											
								}.start();
							else if (items.get(position).ipAddress != null) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("displayname", username);
									// The payload carries the chosen name and this phone's local
									// Wi-Fi address from IpUtils.
									map.put("ipAddress", IpUtils.getLocalwifi(XHCApplication.getContext()));
									SendToProperty.send(items.get(position).ipAddress, 2018, items.get(position).gvxmppName, map);

									for (int i = 0; i < newDevices.size(); i++) {
										if (newDevices.get(i).gvxmppName.equals(items.get(position).gvxmppName)) {
											newDevices.remove(i);
											break;
										}
									}
									
									Intent refreshIntent=new Intent("xhc.voice.sbh.gv.add.or.del");
                                    getActivity().sendBroadcast(
                                            refreshIntent);
                                    broadcastManage.sendBroadcast(refreshIntent);
									return true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							}

						} else {
							// Decline path, also taken when the name is null. With qqloginStatu it
							// sends command 3611, the same command long-click delete uses, and
							// deletes the stored rows. With only an ipAddress it just drops the
							// device from newDevices. Both branches broadcast the refresh action.
							new Thread() {
								public void run() {
									if (XHCApplication.qqloginStatu) {
										try {
											// 删除好友
											LogUitl.d("delete===========" + items.get(position).gvxmppName);
										
											JSONObject jsonO1 = new JSONObject();
											jsonO1.put("index", 0);
											jsonO1.put("username", items.get(position).gvxmppName);
											jsonO1.put("subject", CommandEnum.sys.toString());
											
											JSONObject jsono2 = new JSONObject();
											jsono2.put("type", 3611);
											jsono2.put("values", jsonO1);
											SendToProperty.sendToXmpp(jsono2.toString());

											SQLiteDatabase db = DBExeCommon.getDB(XHCApplication.getContext()).getReadableDatabase();
											db.execSQL("DELETE from new_friends where to_username=? AND from_username=? ", new String[] { XHCApplication.getVoiceLoginUser() + "", items.get(position).gvxmppName });
											db.execSQL("DELETE from new_msg where my_username=? AND from_username=? ", new String[] { XHCApplication.getVoiceLoginUser() + "", items.get(position).gvxmppName });
											for (int i = 0; i < newDevices.size(); i++) {
												if (newDevices.get(i).gvxmppName.equals(items.get(position).gvxmppName)) {
													LogUitl.d("t.gvxmppName===2=====");
													newDevices.remove(i);
													break;
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}

										// The broadcast is outside the try, so tiles still refresh
										// if sending or deleting throws.
										Intent refreshIntent=new Intent("xhc.voice.sbh.gv.add.or.del");
	                                    getActivity().sendBroadcast(
	                                            refreshIntent);
	                                    broadcastManage.sendBroadcast(refreshIntent);
									} else if (items.get(position).ipAddress != null) {
										for (int i = 0; i < newDevices.size(); i++) {
											if (newDevices.get(i).gvxmppName.equals(items.get(position).gvxmppName)) {
												LogUitl.d("t.gvxmppName===2=====");
												newDevices.remove(i);
												break;
											}
										}
										
										Intent refreshIntent=new Intent("xhc.voice.sbh.gv.add.or.del");
	                                    getActivity().sendBroadcast(
	                                            refreshIntent);
	                                    broadcastManage.sendBroadcast(refreshIntent);
									}
								};
							}.start();
						}
						

						return true;
					}
				};
				// Opens the accept dialog with no preset name. The return skips the control popup
				// for this tile.
				Voice_friend_add_Dialog dialog = new Voice_friend_add_Dialog(getActivity(), R.style.Voice_friend_add_Dialog, dialogRefresh, 1, null,null);
				dialog.show();
				return;
			}

			// Remembers the target for voice scene commands. ipAddress comes from the first friend
			// with this username.
			username = items.get(position).gvxmppName;
			
			for (FriendInfo fr : XHCApplication.friendList) {
				if (fr.username.equals(username)) {
					ipAddress = fr.ipaddress;
					break;
				}
			}
			selectType();
			break;
		}

	}

	/**
	 * Builds a fresh popup on each call and shows it centered over the grid. Three buttons route
	 * to onClick. The record button is push-to-talk: pressing starts recognition, releasing stops
	 * it and closes the popup, and matches found while it is held reach handler through
	 * onPartialResults.
	 */
	private void selectType() {
		// 创建弹出窗口对象
		view = LayoutInflater.from(getActivity()).inflate(R.layout.smarthome_gv_control_select, null);
		// -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height, and true makes the
		// popup focusable.
		reControlPopup = new PopupWindow(view, -2, -2, true);
		reControlPopup.setBackgroundDrawable(new BitmapDrawable());
		reControlPopup.setAnimationStyle(R.style.popupWindowscale);
		view.findViewById(R.id.iv_smarhome_gv_control_select_security).setOnClickListener(this);
		view.findViewById(R.id.iv_smarhome_gv_control_select_smart).setOnClickListener(this);
		view.findViewById(R.id.iv_smarhome_gv_control_select_security1).setOnClickListener(this);

		// The popup was just created and is not yet showing, so this branch always shows it.
		if (reControlPopup != null) {
			if (reControlPopup.isShowing()) {
				reControlPopup.dismiss();
			} else {
				reControlPopup.showAtLocation(gv, Gravity.CENTER, 0, 0);
			}
		}
		view.findViewById(R.id.iv_smarhome_gv_control_select_Record).setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				LogUitl.d("hasFocus==============" + hasFocus);
			}
		});

		view.findViewById(R.id.iv_smarhome_gv_control_select_Record).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					LogUitl.d("start===============================================");

					// Recognizer model files are copied from the app assets to this path whenever
					// the path is missing.
					File syspath = new File("mnt/sdcard/xhcRecod/");
					if (!syspath.exists()) {
						AssetTool.CopyAssets("models", "mnt/sdcard/xhcRecod/");
					}

					// The task and its thread are created once. Later presses only call start on
					// the existing task.
					if (rec == null) {
						rec = new RecognizerTask();
					}

					if (rec_thread == null) {
						rec_thread = new Thread(rec);
						listening = false;
						rec.setRecognitionListener(SmartHomeFragment.this);
						rec_thread.start();
					}

					listening = true;
					rec.start();
					break;
				case MotionEvent.ACTION_UP:
					LogUitl.d("stop===============================================");
					// Releasing stops recognition and closes the popup. A scene message queued
					// during the press still fires afterwards, and its close call is then
					// harmless.
					listening = false;
					rec.stop();
					close();
					break;
				}
				// Returning true for ACTION_DOWN is what makes the matching ACTION_UP arrive at
				// this listener.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_smarhome_gv_control_select_security) {
			close();
			startActivity(new Intent(getActivity(), SceneAndSercurityActivity.class).putExtra("username", items.get(selectIndex).gvxmppName));
		} else if (v.getId() == R.id.iv_smarhome_gv_control_select_smart) {
			close();
			startActivity(new Intent(getActivity(), GVControlActivity.class).putExtra("username", items.get(selectIndex).gvxmppName));
		} else if (v.getId() == R.id.iv_smarhome_gv_control_select_security1) {
			close();
			startActivity(new Intent(getActivity(), SercurityStateActivity.class).putExtra("username", items.get(selectIndex).gvxmppName));
		}
	}

	/**
	 * Dismisses the popup and forgets it and its view. Later calls find null and skip the dismiss,
	 * and selectType builds a new popup next time.
	 */
	public void close() {
		if (reControlPopup != null) {
			reControlPopup.dismiss();
		}
		reControlPopup = null;
		view = null;
	}

}
