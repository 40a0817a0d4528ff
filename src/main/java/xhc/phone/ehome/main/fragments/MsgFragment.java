/*
 * Shows outdoor weather, an indoor air-box reading and the list of new messages from the new_msg
 * table, and keeps them current through local broadcasts and friendHandler messages. The readings
 * live in static strings that start as "--", so they outlast the fragment instance and initParam
 * can repaint them at once when the view is rebuilt. onActivityCreated binds the views, registers
 * the receiver and hands friendHandler to WeatherService. onResume reloads the list and schedules
 * handler work that polls friends for air-box data, and onDestroy undoes these registrations.
 * Threads started here only fetch or send; views change in handleMessage, the receiver or click
 * callbacks.
 */
package xhc.phone.ehome.main.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.xmpp.xmpp;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.utils.NetWork;
import xhc.phone.ehome.main.weathers.PMUtil;
import xhc.phone.ehome.main.weathers.WeatherService;
import xhc.phone.ehome.smarthome.services.WifiSocketFindDeviceService;
import xhc.phone.ehome.talk.utils.ToastUtil;
import xhc.phone.ehome.voice.activitys.VoiceRoomSendMsgActivity;
import xhc.phone.ehome.voice.adapters.NewMsgAdapter;
import xhc.phone.ehome.voice.commons.IDialogRefresh;
import xhc.phone.ehome.voice.commons.Voice_friend_add_Dialog;
import xhc.phone.ehome.voice.dbs.DBExeCommon;
import xhc.phone.ehome.voice.entitys.FriendInfo;
import xhc.phone.ehome.voice.enums.CommandEnum;
import xhc.phone.ehome.voice.views.LoadingDialogUtil;

/**
 * 消息Fragment
 * 室外天气、空气盒子数据及新消息列表
 */
public class MsgFragment extends Fragment {

	private TextView outPmTv, outhumidityTv, outTemperTv,
			airBoxairresultTv, airBoxhumidityTv, airBoxTemperTv, airBoxPmTv;
	/**
	 * Static and shared by every instance; "--" marks a value not yet received and is what the
	 * visibility and refetch checks below test for.
	 */
	private static String outPm = "--", outTemper = "--", outhumidity = "--",
			airBoxPm = "--", airBoxTemper = "--", airBoxhumidity = "--", airBoxairresult = "--";

	public LinearLayout airBoxLinlay;
	/**
	 * 未读消息总数
	 */
	public static int voiceUnreadCount = 0;
	/**
	 * 新的消息*
	 */
	private ListView newMsgLv;
	/**
	 * 新消息适配器*
	 */
	private NewMsgAdapter newMsgAdapter;
	/**
	 * 新消息列表数据
	 */
	private ArrayList<FriendInfo> newMsgs = new ArrayList<FriendInfo>();
	/**
	 * Static, so the loading dialog in onActivityCreated is shown at most once per process,
	 * however many times the fragment is recreated.
	 */
	public static boolean isRequest = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.voice_msg_list, container, false);
		return view;
	}

	LocalBroadcastManager broadcastManage;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run after onCreateView, since initParam looks views up through getView().
		initParam();

		IntentFilter filter = new IntentFilter();
		filter.addAction("xhc.voice.sbh.getnewmsg.noread");
		filter.addAction("xhc.voice.sbh.get.addyoufriend");
		filter.addAction("xhc.voice.sbh.get.new.file");
		filter.addAction("xhc.voice.sbh.nickname.update");
		filter.addAction("xhc.voice.sbh.delete.friend");
		filter.addAction("xhc.air.change");

		// The same manager instance is kept so onDestroy can unregister the receiver registered
		// here.
		broadcastManage = LocalBroadcastManager.getInstance(getActivity());
		broadcastManage.registerReceiver(
				changeBroadCast, filter);

		// WeatherService gets this handler through a static field; onDestroy clears it only if it
		// still points here.
		WeatherService.handler = friendHandler;
		Calendar calendar = Calendar.getInstance();
		int newhour = calendar.get(Calendar.HOUR_OF_DAY);
		SharedPreferences sharepreference = getActivity().getSharedPreferences("airandweather", 0);
		int hour = sharepreference.getInt("hour", 0);
		// Outdoor humidity still "--" means no weather has arrived yet, so the service is started;
		// once a value is cached, recreating the fragment starts no new request.
		if (outhumidity.equals("--")) {
			if (isRequest) {
				// Shown for at most 8 seconds; case 8888 of friendHandler dismisses it earlier
				// when weather arrives.
				LoadingDialogUtil.show(getActivity(), 8 * 1000);
				isRequest = false;
			}
			getActivity().startService(new Intent(getActivity(), WeatherService.class));
		}
	}

	private void getOutPM() {

		LogUitl.d("get out pm2.5===================" + outPm);
		if (outPm.equals("--")) {
			SharedPreferences setting = getActivity().getSharedPreferences("airandweather", 0);
			final String city = setting.getString("city", null);
			if (city != null) {
				LoadingDialogUtil.show(getActivity(), 8 * 1000);
				new Thread() {
					@Override
					public void run() {
						// Runs off the main thread; the static outPm is written here and
						// friendHandler is told with what 8889.
						outPm = PMUtil.GetServerInfo(city);
						Message msg = friendHandler.obtainMessage();
						msg.what = 8889;
						friendHandler.sendMessage(msg);
					}
				}.start();
			}

		}
	}

	private void initParam() {
		outPmTv = (TextView) getView().findViewById(R.id.tv_voice_msg_houseout_pm);
		outhumidityTv = (TextView) getView().findViewById(R.id.tv_voice_msg_houseout_humidity);
		outTemperTv = (TextView) getView().findViewById(R.id.tv_voice_msg_houseout_temperature);

		airBoxairresultTv = (TextView) getView().findViewById(R.id.tv_voice_msg_airbox_airresult);
		airBoxhumidityTv = (TextView) getView().findViewById(R.id.tv_voice_msg_airbox_humidity);
		airBoxTemperTv = (TextView) getView().findViewById(R.id.tv_voice_msg_airbox_temper);
		airBoxPmTv = (TextView) getView().findViewById(R.id.tv_voice_msg_airbox_pm);
		airBoxLinlay = (LinearLayout) getView().findViewById(R.id.linLay_voice_msg_air);


		// Paints the cached static values right away, so a recreated fragment shows the last
		// readings before any new data arrives.
		outPmTv.setText(outPm);
		outhumidityTv.setText(outhumidity);
		outTemperTv.setText(outTemper);

		airBoxPmTv.setText(airBoxPm);
		airBoxhumidityTv.setText(airBoxhumidity);
		airBoxTemperTv.setText(airBoxTemper);
		airBoxairresultTv.setText(airBoxairresult);

		// The air-box panel is hidden until an air-box temperature has been received; cases 100
		// and 8892 of friendHandler make it visible.
		if (airBoxTemper.equals("--")) {
			airBoxLinlay.setVisibility(View.GONE);
		} else {
			airBoxLinlay.setVisibility(View.VISIBLE);
		}

		newMsgLv = (ListView) getView().findViewById(R.id.lv_voice_newMsg);
		newMsgAdapter = new NewMsgAdapter(getActivity(), newMsgs);
		newMsgLv.setAdapter(newMsgAdapter);
		newMsgLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {
				// An entry with msg_type 1 and statu 0 opens the add-friend dialog; every other
				// entry opens the chat screen in the else branch.
				if (newMsgs.get(position).msg_type == 1 && newMsgs.get(position).statu == 0) {
					if (XHCApplication.qqloginStatu) {
						IDialogRefresh dialogRefresh = new IDialogRefresh() {
							@Override
							public boolean refresh(boolean bool, final String username) {

								// A false result from the dialog changes nothing. A true result
								// with a name sends type 3610 and marks the row statu 1; with a
								// null name it sends type 3611 and marks it statu -1.
								if (bool) {
									if (username != null) {
										// The send runs on its own thread, while the database and
										// list are updated at once on the main thread without
										// waiting for the send's outcome.
										new Thread() {
											@Override
											public void run() {
												try {
													JSONObject params = new JSONObject();
													params.put("index", 0);
													params.put("username", newMsgs.get(position).username);
													params.put("displayname", username);
													params.put("msg", XHCApplication.getVoiceLoginUser() + getString(R.string.add_my_friend));
													params.put("subject", CommandEnum.sys.toString());
													JSONObject all = new JSONObject();
													all.put("type", 3610);
													all.put("values", params);
													// The message carries the chosen display name and
													// the text built from the login user and the
													// add_my_friend string.
													SendToProperty.sendToXmpp(all.toString());
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}.start();
										SQLiteDatabase db = DBExeCommon.getDB(XHCApplication.getContext()).getReadableDatabase();
										db.execSQL("UPDATE new_msg set statu=1,count=0 where _id=" + newMsgs.get(position).id);
										newMsgs.get(position).statu = 1;
										newMsgs.get(position).count = 0;
										newMsgAdapter.notifyDataSetChanged();
									} else {
										new Thread() {
											@Override
											public void run() {
												try {
													JSONObject params = new JSONObject();
													params.put("username", newMsgs.get(position).username);
													params.put("index", 0);
													params.put("subject", CommandEnum.sys.toString());
													JSONObject all = new JSONObject();
													all.put("type", 3611);
													all.put("values", params);
													SendToProperty.sendToXmpp(all.toString());
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}.start();
										SQLiteDatabase db = DBExeCommon.getDB(XHCApplication.getContext()).getReadableDatabase();
										db.execSQL("UPDATE new_msg set statu=-1,count=0 where _id=" + newMsgs.get(position).id);
										newMsgs.get(position).statu = -1;
										newMsgs.get(position).count = 0;
										newMsgAdapter.notifyDataSetChanged();
									}
									// Sent on both branches so listeners can refresh unread counts
									// after the entry is handled.
									LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("xhc.voice.sbh.newmsg.read.notice"));
								}
								return true;
							}
						};
						Voice_friend_add_Dialog dialog = new Voice_friend_add_Dialog(getActivity(), R.style.Voice_friend_add_Dialog, dialogRefresh, 1, null, getString(R.string.friend_add));
						dialog.show();
					} else {
						// Without qqloginStatu no request is sent and the entry stays pending.
						ToastUtil.TextToast(getActivity(), getString(R.string.wait_test));
					}
				} else {
					Intent intent = new Intent(getActivity(),
							VoiceRoomSendMsgActivity.class);
					intent.putExtra("username", newMsgs.get(position).username);
					intent.putExtra("nickName", newMsgs.get(position).nickName);
					intent.putExtra("id", newMsgs.get(position).id);
					intent.putExtra("title", getString(R.string.msg));
					intent.putExtra("voiceType", 1);
					intent.putExtra("friend_type", newMsgs.get(position).type);
					// 清除消息条数
					newMsgs.get(position).count = 0;
					newMsgAdapter.notifyDataSetChanged();
					startActivity(intent);
					// 更新数据库，未读数为0
					SQLiteDatabase db = DBExeCommon.getDB(XHCApplication.getContext()).getReadableDatabase();
					// The row is matched by the _id that initData copied into FriendInfo.id.
					db.execSQL("UPDATE new_msg set count=0 where _id=" + newMsgs.get(position).id);
				}
			}
		});
		newMsgLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   final int position, long id) {
				new AlertDialog.Builder(getActivity())
						.setTitle(getString(R.string.prompt))
						.setMessage(getString(R.string.delete))
						.setPositiveButton(getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										SQLiteDatabase db = DBExeCommon
												.getDB(XHCApplication.getContext())
												.getReadableDatabase();
										// The row goes from the database first, then from the list
										// at the same position, keeping the two in step.
										db.execSQL("delete from new_msg where _id="
												+ newMsgs.get(position).id);
										newMsgs.remove(position);
										newMsgAdapter.notifyDataSetChanged();
										getActivity().sendBroadcast(
												new Intent(
														"xhc.voice.sbh.newmsg.read.notice"));
									}
								}).setNegativeButton(getString(R.string.cancel), null)
						.create().show();
				return true;
			}
		});
	}

	/**
	 * 从数据库加载新消息列表，并统计未读数
	 */
	private void initData() {
		SQLiteDatabase db = DBExeCommon.getDB(XHCApplication.getContext())
				.getReadableDatabase();
		// Loads the logged-in user's rows except friend_type 3, plus every friend_type 3 row
		// whatever its owner; the list is cleared only after the query returns.
		Cursor cursor = db.rawQuery(
				"SELECT _id,from_username,from_nickname,statu,count," +
						"content,msg_type,friend_type,create_time " +
						"FROM new_msg " +
						"WHERE (my_username=? AND friend_type !=3) OR " +
						"friend_type=3",
				new String[]{XHCApplication.getVoiceLoginUser()});
		newMsgs.clear();
		while (cursor.moveToNext()) {
			FriendInfo friendInfo = new FriendInfo();
			friendInfo.id = cursor.getInt(cursor.getColumnIndex("_id"));
			friendInfo.newContent = cursor
					.getString(cursor.getColumnIndex("content"));
			friendInfo.msg_type = cursor.getInt(cursor.getColumnIndex("msg_type"));
			friendInfo.type = cursor.getInt(cursor.getColumnIndex("friend_type"));
			friendInfo.nickName = cursor
					.getString(cursor.getColumnIndex("from_nickname"));
			friendInfo.statu = cursor.getInt(cursor.getColumnIndex("statu"));
			friendInfo.username = cursor.getString(cursor
					.getColumnIndex("from_username"));
			friendInfo.count = cursor.getInt(cursor.getColumnIndex("count"));
			friendInfo.create_time = cursor.getString(cursor
					.getColumnIndex("create_time"));
			// Rows without a sender nickname get the default service label; the loop below may
			// still replace it with a known friend's name.
			if (friendInfo.nickName == null)
				friendInfo.nickName = "服务信息";

			newMsgs.add(friendInfo);
		}
		cursor.close();
		voiceUnreadCount = 0;
		for (FriendInfo fr : newMsgs) {
			voiceUnreadCount += fr.count;
			// The community account's nickname is checked first; otherwise the first friendList
			// entry with the same username supplies the name.
			if (fr.username.equals(XHCApplication.commnuityFr.username)) {
				fr.nickName = XHCApplication.commnuityFr.nickName;
				continue;
			}
			for (FriendInfo f : XHCApplication.friendList) {
				if (fr.username.equals(f.username)) {
					fr.nickName = f.nickName;
					break;
				}
			}
		}
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("xhc.voice.sbh.main.refresh"));
		newMsgAdapter.notifyDataSetChanged();
	}

	BroadcastReceiver changeBroadCast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The air JSON must hold humidity, temperature, pm and airquality; the statics are set
			// here and case 8892 repaints them. Any parse error is swallowed, and fields already
			// set before it keep their new values.
			if (intent.getAction().equals("xhc.air.change")) {
				if (intent.getStringExtra("airChange") != null) {
					try {
						JSONObject jsonObject = new JSONObject(intent.getStringExtra("airChange"));
						airBoxhumidity = jsonObject.getString("humidity") + "%";
						airBoxTemper = jsonObject.getString("temperature") + "℃";
						airBoxPm = jsonObject.getInt("pm") + "";
						airBoxairresult = getResult(jsonObject.getInt("airquality"));
						friendHandler.sendEmptyMessage(8892);
					} catch (Exception e) {

					}
				}
			} else if (intent.getAction().equals("xhc.voice.sbh.nickname.update")) {
				String user = intent.getStringExtra("username");
				// Only the first entry with a matching username is renamed and redrawn.
				for (FriendInfo f : newMsgs) {
					if (f.username.equals(user)) {
						f.nickName = intent.getStringExtra("nickname");
						newMsgAdapter.notifyDataSetChanged();
						break;
					}
				}
			} else {
				// Every other registered action reloads the whole list from the database.
				initData();
			}
		}
	};

	Handler friendHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 1:
						newMsgAdapter.notifyDataSetChanged();
						break;
					case 8888:
						LoadingDialogUtil.dismiss();
						// Weather JSON is read from now.tmp, now.hum and aqi.city.pm25; the null
						// check on the views skips the update if initParam has not run yet.
						if (msg.obj!= null&&outhumidityTv!=null){
							JSONObject jsonObject = new JSONObject(msg.obj.toString());
							outTemper = jsonObject.getJSONObject("now").getString("tmp") + "℃";
							outhumidity = jsonObject.getJSONObject("now").getString("hum") + "%";
							outPm = jsonObject.getJSONObject("aqi").getJSONObject("city").getString("pm25");
							outhumidityTv.setText(outhumidity);
							outTemperTv.setText(outTemper);
							outPmTv.setText(outPm);
						}
						break;
					case 100:
						if (msg.obj != null&&airBoxairresultTv!=null) {
							LogUitl.d("msg.obj=======" + msg.obj.toString());
							JSONObject js = new JSONObject(msg.obj.toString());
							// Only type 2200 replies are shown, and a values.pm of 86 leaves the
							// display unchanged.
							if (js.getInt("type") == 2200) {
								JSONObject json2 = js.getJSONObject("values");
								LogUitl.d("json2=============" + json2.toString());
								int tempPm = json2.getInt("pm");
								if (tempPm != 86) {
									airBoxTemper = json2.getString("temperature") + "℃";
									airBoxhumidity = json2.getString("humidity") + "%";
									// Here pm is stored as a plain number, as on the air
									// broadcast path, and the grade is turned into a label by getResult.
									airBoxPm = tempPm + "";
									airBoxairresult = getResult(json2.getInt("airquality"));
									airBoxhumidityTv.setText(airBoxhumidity);
									airBoxTemperTv.setText(airBoxTemper);
									airBoxPmTv.setText(airBoxPm);
									airBoxairresultTv.setText(airBoxairresult);
									airBoxLinlay.setVisibility(View.VISIBLE);
								}
							}
						}
						break;
					case 8892:
						airBoxhumidityTv.setText(airBoxhumidity);
						airBoxTemperTv.setText(airBoxTemper);
						airBoxPmTv.setText(airBoxPm);
						airBoxairresultTv.setText(airBoxairresult);
						airBoxLinlay.setVisibility(View.VISIBLE);
						break;
					case 8890:
						// Registers this handler with the xmpp class before polling, so replies
						// can come back as case 100.
						xmpp.jsonHandler = friendHandler;
						newMsgAdapter.notifyDataSetChanged();
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("pm", 0);
						params.put("humidity", 0);
						params.put("temperature", 0);
						params.put("airquality", 0);
						// Sends a 2200 request with all fields zeroed to each friend whose type is
						// 0, using its stored IP address.
						for (FriendInfo fr : XHCApplication.friendList) {
							if (fr.type == 0)
								SendToProperty.send(fr.ipaddress, 2200, fr.username, params);
						}
						break;
					case 8891:
						// Discovery runs only when not logged in and WiFi is active, and is
						// started once if any type-0 friend has no known IP address.
						if (!XHCApplication.qqloginStatu && NetWork.isWiFiActive()) {
							for (FriendInfo f : XHCApplication.friendList) {
								if (f.type == 0 && f.ipaddress == null) {
									getActivity().startService(new Intent(
											getActivity(), WifiSocketFindDeviceService.class)
											.putExtra("sendNum", 1));
									break;
								}
							}
						}
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * 将空气质量等级转换为显示文字
	 */
	private String getResult(int input) {
		// Grades 1 to 4 map to the four quality labels; any other grade returns null.
		String result = null;
		switch (input) {
			case 1:
				result = getString(R.string.you);
				break;
			case 2:
				result = getString(R.string.liang);
				break;
			case 3:
				result = getString(R.string.zhong);
				break;
			case 4:
				result = getString(R.string.cha);
				break;
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
		// Discovery (8891) is scheduled 1 second ahead of the air-box poll (8890) at 3 seconds;
		// onPause cancels only the poll.
		friendHandler.sendEmptyMessageDelayed(8890, 3000);
		friendHandler.sendEmptyMessageDelayed(8891, 1000);
	}

	@Override
	public void onPause() {
		super.onPause();
		friendHandler.removeMessages(8890);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LoadingDialogUtil.destroy();
		broadcastManage.unregisterReceiver(changeBroadCast);
		// The static handler references are cleared only if they still point at this fragment, so
		// a newer instance's handler is left in place.
		if (WeatherService.handler == friendHandler) {
			WeatherService.handler = null;
		}
		if (xmpp.jsonHandler == friendHandler) {
			xmpp.jsonHandler = null;
		}
	}
}
