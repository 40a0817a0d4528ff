/*
 * Turns messages from the chat connection into local state, database rows, broadcasts and
 * status-bar notifications. Gateway commands come in through either exeCommand overload. The inner
 * message is parsed, the sender is checked against XHCApplication.friendList except for types
 * 2018, 2019 and 2020, and the command is then handled by its numeric type. Private chat goes
 * through voiceMsg, which stores the message, bumps the unread row through insertTonewMsg and
 * schedules a delayed notification on voiceHandler. Group messages and room events go through
 * MucMsg. The static db is opened on first use and shared by friendRefresh, insertTonewMsg,
 * voiceMsg and MucMsg. Every notification reuses the one builder in xmpp and is posted under a
 * fixed id, so a newer notification of the same kind replaces the older one.
 */
package android.xmpp;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.community.activitys.CommunityServerListActivity;
import xhc.phone.ehome.main.activitys.MainActivity;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.dbs.DBBCEHOMEUtil;
import xhc.phone.ehome.main.entitys.MainItemInfo;
import xhc.phone.ehome.main.fragments.CommunityFragment;
import xhc.phone.ehome.main.fragments.MsgFragment;
import xhc.phone.ehome.main.fragments.SmartHomeFragment;
import xhc.phone.ehome.main.utils.ImageTool;
import xhc.phone.ehome.smarthome.activitys.SecurityNoticeActivity;
import xhc.phone.ehome.smarthome.emptys.SecurityInfo;
import xhc.phone.ehome.smarthome.services.CallService;
import xhc.phone.ehome.voice.activitys.VoiceRoomSendMsgActivity;
import xhc.phone.ehome.voice.commons.VoiceCommon;
import xhc.phone.ehome.voice.dbs.DBExeCommon;
import xhc.phone.ehome.voice.entitys.FriendInfo;
import xhc.phone.ehome.voice.entitys.MessageInfo;
import xhc.phone.ehome.voice.services.XHCVoiceService;

//处理消息帮助类
public class XmppMsgHelp {
	/**
	 * Opened on first use by whichever method finds it null, and never closed here, so one
	 * writable connection is kept for the life of the process.
	 */
	static SQLiteDatabase db;
	static SimpleDateFormat dateformatAll = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Runs on the main looper and posts a notification for delayed messages: what 11111 for group
	 * messages and 11110 for private ones. Senders remove any pending message of the same what
	 * before queuing a new one 1500 ms later. A burst of messages therefore produces a single
	 * notification that carries the text of the last one.
	 */
	public static final Handler voiceHandler = new Handler(XHCApplication.getContext().getMainLooper()) {
		public void handleMessage(Message msg) {
			// obj is the notice text built by voiceMsg or MucMsg; toString returns it unchanged.
			if (msg.what == 11111) {
				newMsgProperty(msg.obj.toString());
			} else if (msg.what == 11110) {
				newVoice(msg.obj.toString());
			}
		}

	};

	// 插入到本地安防记录
	public static void insertDB(SecurityInfo si) {
		// Records one alarm row for the logged-in user. It opens its database through
		// DBBCEHOMEUtil rather than the shared db field. The int port is turned into text by
		// concatenation, and the sender's nickname goes into the fromPhone column.
		SQLiteDatabase db = DBBCEHOMEUtil.getDB(XHCApplication.getContext()).getWritableDatabase();
		db.execSQL("insert into alarm_logInfo (name,type,port,fromPhone,time,my_username)values(?,?,?,?,?,?)",
				new String[] { si.name, si.type, si.port + "", si.nickName, si.time,
						XHCApplication.getVoiceLoginUser() });
	}

	/**
	 * Upserts a friend row and mirrors it into memory. An update keyed on (current user, username)
	 * runs first. Only when it touches no row is a full row with owner, sender and friend_type
	 * inserted, and then only if a user is logged in. Synchronized on the class, which both
	 * exeCommand overloads also lock. The nested calls from cases 2019 and 2020 re-enter the same
	 * monitor without blocking.
	 */
	public static final synchronized void friendRefresh(String username, String nick, int present, int type,
			int wgaddstatu) {
		boolean re = false;
		ContentValues values = new ContentValues();
		values.put("from_nickname", nick);
		values.put("wgaddstatu", wgaddstatu);
		if (db == null)
			db = DBExeCommon.getDB(XHCApplication.getContext()).getWritableDatabase();
		int rows = db.update("friends", values, "my_username=? and from_username=?",
				new String[] { XHCApplication.getVoiceLoginUser(), username });
		// The from_nickname and wgaddstatu values set for the update are kept and extended here,
		// so the inserted row carries them too.
		if (rows < 1) {
			values.put("my_username", XHCApplication.getVoiceLoginUser() + "");
			values.put("from_username", username);
			values.put("from_nickname", nick);
			values.put("friend_type", type);
			if (XHCApplication.getVoiceLoginUser() != null) {
				db.insert("friends", null, values);
			}
		}
		// Types 0, 1 and 7 live in friendList. Type 4 fills the single commnuityFr entry. Any
		// other type is written to the database only.
		if (type == 0 || type == 1 || type == 7) {// 好友
			for (FriendInfo ment : XHCApplication.friendList) {
				// For a friend already in memory only the presence status changes. The nickname
				// and wgaddstatu in memory stay as they were.
				if (ment.username.equals(username)) {
					ment.statu = present;
					re = true;
					break;
				}
			}
			// A new entry gets the status, type and wgaddstatu passed in. For example, case 2020
			// passes present 5, type 0 and wgaddstatu 1.
			if (!re) {
				FriendInfo temp = new FriendInfo(username, nick, present, type);
				temp.wgaddstatu = wgaddstatu;
				XHCApplication.friendList.add(temp);
			}
		} else if (type == 4) {// 官方
			// The single community entry is overwritten whole, whatever it held before.
			XHCApplication.commnuityFr.nickName = nick;
			XHCApplication.commnuityFr.username = username;
			XHCApplication.commnuityFr.type = type;
			XHCApplication.commnuityFr.statu = present;
		}
		// Always broadcasts, even when only the database changed, so listeners can reload.
		refreshFriendStatu();
	}

	public static void refreshFriendStatu() {
		// LocalBroadcastManager delivers only to receivers registered in this process with the
		// same action string.
		LocalBroadcastManager.getInstance(XHCApplication.getContext()).sendBroadcast(
				new Intent("xhc.voice.sbh.friend.statu.or.add"));
	}

	// 语音消息通知栏
	private static final void newVoice(String content) {
		// Tapping the notification opens MainActivity with CLEAR_TOP, so activities above an
		// existing MainActivity are closed. FLAG_ONE_SHOT lets this PendingIntent fire only once.
		PendingIntent contentIntent = PendingIntent.getActivity(XHCApplication.getContext(), 0,
				new Intent(XHCApplication.getContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
				PendingIntent.FLAG_ONE_SHOT);
		// The builder is shared by all four notification methods. Each of them sets the same nine
		// fields, so nothing set in an earlier call leaks into this one.
		xmpp.builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.bclogo2)
				.setWhen(System.currentTimeMillis()).setContentTitle(XHCApplication.getContext().getString(R.string.notice_voice))
				.setContentText(content).setDefaults(Notification.DEFAULT_ALL).setTicker(content)
				.setDeleteIntent(contentIntent)// 设置删除intent
				.setAutoCancel(true);// 打开程序后图标消失
		// Id 11110 matches the handler's what, so private-chat notifications replace each other
		// rather than stacking.
		xmpp.manager.notify(11110, xmpp.builder.getNotification());
	}

	private static final void newMsgProperty(String msg) {
		// Group-message notification. It opens MainActivity without extra flags and shows a
		// generic ticker in place of the message text.
		PendingIntent contentIntent = PendingIntent.getActivity(XHCApplication.getContext(), 0,
				new Intent(XHCApplication.getContext(), MainActivity.class), PendingIntent.FLAG_ONE_SHOT);
		xmpp.builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.bclogo2)
				.setWhen(System.currentTimeMillis()).setContentTitle(XHCApplication.getContext().getString(R.string.notice_communtity))
				.setContentText(msg).setTicker(XHCApplication.getContext().getString(R.string.notify)).setDefaults(Notification.DEFAULT_ALL)// 设置声音
				.setDeleteIntent(contentIntent)// 设置删除intent
				.setAutoCancel(true);// 打开程序后图标消失
		xmpp.manager.notify(11111, xmpp.builder.getNotification());
	}

	public static final void addPropety(String msg) {
		// The target activity is resolved from the implicit action string, not from a named class.
		// The notification uses id 11112.
		PendingIntent contentIntent = PendingIntent.getActivity(XHCApplication.getContext(), 0, new Intent().setAction("com.garralin.voice.notifyactivity"),
				PendingIntent.FLAG_ONE_SHOT);
		xmpp.builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.bclogo2)
				.setWhen(System.currentTimeMillis()).setContentTitle(XHCApplication.getContext().getString(R.string.app_name))
				.setContentText(msg).setTicker(msg).setDeleteIntent(contentIntent).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL);// 设置声音
		xmpp.manager.notify(11112, xmpp.builder.getNotification());
	}

	public static final void communityServerNotice(String msg, String community_service_id) {
		// FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent that already
		// exists. Tapping always carries the community_service_id from the most recent call, with
		// index 1.
		PendingIntent contentIntent = PendingIntent.getActivity(XHCApplication.getContext(), 0,
				new Intent(XHCApplication.getContext(), CommunityServerListActivity.class).putExtra("index", 1).putExtra("community_service_id", community_service_id),
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		xmpp.builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.bclogo2)
				.setWhen(System.currentTimeMillis()).setContentTitle(XHCApplication.getContext().getString(R.string.server_notice))
				.setContentText(msg).setTicker(msg).setDeleteIntent(contentIntent).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL);// 设置声音
		xmpp.manager.notify(11113, xmpp.builder.getNotification());
	}

	/**
	 * The envelope is double-encoded: values.msg is a JSON string that is parsed a second time to
	 * get the command. The sender comes from values.fromuser when present, otherwise from the
	 * inner userName. Any missing key, bad JSON or runtime error reaches the final catch, which
	 * logs it and drops the whole command.
	 */
	public static final synchronized void exeCommand(String msg) {
		JSONObject json;
		JSONObject jsonTemp;
		JSONObject jsonTemp2;
		String fromUser;
		int type;
		SecurityInfo si;

		try {
			json = new JSONObject(msg);
			jsonTemp = json.getJSONObject("values");
			// Example: {"values":{"fromuser":"u","msg":"{\"type\":2015,\"values\":[...]}"}} yields
			// type 2015 from the parsed inner string.
			jsonTemp2 = new JSONObject(jsonTemp.getString("msg"));
			LogUitl.d("get wg result===" + jsonTemp2);
			if (jsonTemp.has("fromuser")) {
				fromUser = jsonTemp.getString("fromuser");
			} else {
				fromUser = jsonTemp2.getString("userName");
			}

			type = jsonTemp2.getInt("type");
			// These three types deal with senders that may not be in friendList yet: device
			// discovery and friend add. They skip the check. Every other type from an unknown
			// sender is ignored.
			if (type != 2018 && type != 2019 && type != 2020) {
				boolean exists = false;
				for (FriendInfo e : XHCApplication.friendList) {
					if (e.username.equals(fromUser)) {
						exists = true;
						break;
					}
				}
				if (!exists)
					return;
			}
			LogUitl.d(fromUser + " type===" + type);
			// Types not listed here fall through with no effect.
			switch (type) {
			case 2005:
			case 2006:
			case 2010:
			case 2012:
			case 2013:
			case 2016:
			case 2024:
			case 4001:
				// Forwarded as a string with what 100, while the JSONObject overload uses 1000, so
				// the receiver can tell the two paths apart. Nothing is sent when no handler is
				// registered.
				if (xmpp.jsonHandler != null) {
					Message result = xmpp.jsonHandler.obtainMessage();
					result.obj = jsonTemp2.toString();
					result.what = 100;
					xmpp.jsonHandler.sendMessage(result);
					LogUitl.d("send to 100 activity============");
				}
				break;

			case 2011:
				// Only a reply with statu 1 and values.key 3 clears alarms. The message is
				// forwarded below in every case.
				if (jsonTemp2.getInt("statu") == 1) {// 返回
					if (jsonTemp2.getJSONObject("values").getInt("key") == 3) {// 删除
						boolean bool = true;

						// The scan restarts after each removal because removing shifts later
						// indexes. For [A,B,A] with sender A: the first pass removes index 0
						// leaving [B,A], the second removes index 1 leaving [B], and the third
						// finds nothing and ends. One broadcast is sent per removed alarm.
						while (bool) {
							bool = false;
							for (int i = 0; i < CallService.musics.size(); i++) {
								if (CallService.musics.get(i).fromUser.equals(fromUser)) {
									CallService.musics.remove(i);
									bool = true;
									LocalBroadcastManager.getInstance(XHCApplication.getContext()).sendBroadcast(
											new Intent("xhc.smarthome.sbh.to.activivty"));
									break;
								}
							}
						}
						// The alarm service is stopped once the list is empty. This also happens
						// when the list was already empty and nothing was removed.
						if (CallService.musics.size() == 0)
							XHCApplication.getContext().stopService(
									new Intent(XHCApplication.getContext(), CallService.class));
					}
				}
				if (xmpp.jsonHandler != null) {
					Message result = xmpp.jsonHandler.obtainMessage();
					// Unlike the other forwarded cases, this one sends the JSONObject itself, with
					// fromUser added, so the receiver must handle an object here rather than a
					// string.
					jsonTemp2.put("fromUser", fromUser);
					result.obj = jsonTemp2;
					result.what = 100;
					xmpp.jsonHandler.sendMessage(result);
				}
				break;

			case 2015:
				LogUitl.d("call =======" + json.toString());
				// Each array entry is one alarm port. A port already present in CallService.musics
				// for the same sender is skipped, so a repeated report does not duplicate the
				// alarm or its database row.
				JSONArray jsonarray = jsonTemp2.getJSONArray("values");
				for (int i = 0; i < jsonarray.length(); i++) {
					boolean j = false;
					int port = jsonarray.getJSONObject(i).getInt("port");
					for (SecurityInfo t : CallService.musics) {
						if (port == t.port && fromUser.equals(t.fromUser)) {
							j = true;
							break;
						}
					}
					if (!j) {
						si = new SecurityInfo();
						si.name = jsonarray.getJSONObject(i).getString("name");
						si.port = port;
						si.type = jsonarray.getJSONObject(i).getString("type");
						si.fromUser = fromUser;
						// createtime is optional and is stored as an empty string when it is
						// absent.
						si.time = jsonarray.getJSONObject(i).has("createtime") ? jsonarray.getJSONObject(i).getString(
								"createtime") : "";

						// The nickname is copied from the matching friend. It stays unset if no
						// friend matches.
						for (FriendInfo t : XHCApplication.friendList) {
							if (t.username.equals(fromUser)) {
								si.nickName = t.nickName;
								break;
							}
						}
						CallService.musics.add(si);
						insertDB(si);
					}
				}
				// Runs whenever the list is non-empty, even when every entry was a duplicate. An
				// open alarm screen is told to refresh. Otherwise the screen is started, and
				// NEW_TASK is required because the application context is not an activity.
				if (CallService.musics.size() > 0) {
					if (SecurityNoticeActivity.isStart) {
						Intent intent = new Intent();
						intent.setAction("xhc.smarthome.sbh.to.activivty");
						LocalBroadcastManager.getInstance(XHCApplication.getContext()).sendBroadcast(intent);
					} else {
						Intent intent = new Intent(XHCApplication.getContext(), SecurityNoticeActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						XHCApplication.getContext().startActivity(intent);
						LogUitl.d("打开报警通知界面===================");
					}
				}
				break;

			case 2017:// gv ip修改
				// The device is looked up by the inner userName, which can differ from fromUser
				// when values.fromuser was present.
				String tempUsername = jsonTemp2.getString("userName");
				LogUitl.d(jsonTemp2.getString("ipAddress") + " tempUsername=======" + tempUsername);
				for (FriendInfo e : XHCApplication.friendList) {
					if (e.username.equals(tempUsername)) {
						e.ipaddress = jsonTemp2.getString("ipAddress");
						// Setting statu to 0 and broadcasting makes friend lists redraw with the
						// new address.
						e.statu = 0;
						refreshFriendStatu();
						break;
					}
				}
				if (xmpp.jsonHandler != null) {
					Message result = xmpp.jsonHandler.obtainMessage();
					result.obj = jsonTemp2.toString();
					result.what = 100;
					xmpp.jsonHandler.sendMessage(result);
				}
				break;
			case 2018:
				// Three fields are read here: username from the values object, the sender from
				// fromUser, and ipAddress from the outermost object rather than the inner command.
				LogUitl.d("2018========jsonTemp.getString(username)==" + jsonTemp.getString("username"));
				LogUitl.d("2018========jsonTemp.getString(userName)==" + fromUser);
				LogUitl.d("2018========ipAddress==" + json.getString("ipAddress"));
				// The device is recorded only when the notice is addressed to the logged-in user.
				// The broadcast after this block is sent either way.
				if (jsonTemp.getString("username").equals(XHCApplication.Voice_loginUser)) {
					boolean exists = false;
					for (MainItemInfo mInfo : SmartHomeFragment.newDevices) {
						if (mInfo.gvxmppName.equals(fromUser)) {
							mInfo.ipAddress = json.getString("ipAddress");
							exists = true;
							break;
						}
					}
					// A sender already in newDevices only has its address refreshed. A sender that
					// is already a friend is left alone.
					if (!exists) {
						for (FriendInfo t : XHCApplication.friendList) {
							if (t.username.equals(fromUser)) {
								exists = true;
								break;
							}
						}
					}
					if (!exists) {
						// Placeholder entry for an undiscovered gateway, with type 1, statu -2 and
						// the generic new-device name and icon.
						MainItemInfo itemInfo = new MainItemInfo();
						itemInfo.icongen = new BitmapDrawable(XHCApplication.getContext().getResources(),
								ImageTool.readBitMap(R.drawable.main_smarthome_box));
						itemInfo.name = XHCApplication.getContext().getString(R.string.find_new_gv);
						itemInfo.gvxmppName = fromUser;
						itemInfo.type = 1;
						itemInfo.statu = -2;
						itemInfo.ipAddress = json.getString("ipAddress");
						SmartHomeFragment.newDevices.add(itemInfo);

					}
				}
				LocalBroadcastManager.getInstance(XHCApplication.getContext()).sendBroadcast(
						new Intent("xhc.voice.sbh.get.addyoufriend"));
				break;
			case 2019:
				String username2019 = jsonTemp.getString("username");
				if (username2019.equals(XHCApplication.Voice_loginUser)) {
					JSONObject json2019 = jsonTemp2.getJSONObject("values");
					LogUitl.d(fromUser + "  displayname=========" + json2019.getString("displayname"));
					// Adds or updates the sender as a friend of type 0 with wgaddstatu 1. The
					// address is set afterwards because only then is the entry sure to be in
					// friendList.
					friendRefresh(fromUser, json2019.getString("displayname"), 0, 0, 1);
					for (FriendInfo f : XHCApplication.friendList) {
						if (f.username.equals(fromUser)) {
							f.ipaddress = json2019.getString("ipAddress");
							break;
						}
					}
				}
				break;
			case 2020://保存昵称和添加好友信息
				JSONArray jsonA = jsonTemp2.getJSONArray("values");
				// Only the first array entry addressed to the logged-in user is used, because of
				// the break below.
				for (int i = 0; i < jsonA.length(); i++) {
					JSONObject jsonT = jsonA.getJSONObject(i);
					LogUitl.d("2020 username=======" + jsonT.getString("username"));
					if (jsonT.getString("username").equals(XHCApplication.Voice_loginUser)) {
						// Despite its name, exists stays true only when the sender is not yet in
						// friendList. Only then is friendRefresh called, with present 5.
						boolean exists = true;
						LogUitl.d("2020 userName========" + jsonTemp2.getString("userName"));
						for (FriendInfo t : XHCApplication.friendList) {
							if (t.username.equals(jsonTemp2.getString("userName"))) {
								exists = false;
								break;
							}
						}
						LogUitl.d("-----------------00==" + exists);
						if (exists) {
							friendRefresh(jsonTemp2.getString("userName"), jsonT.getString("nickname"), 5,
									0, 1);
						}
						break;
					}
				}
				break;
			case 2200:
				LogUitl.d("2200============" + jsonTemp2);
				// Only the inner values object reaches receivers. They get it as a JSON string
				// under the airChange extra and must parse it themselves.
				JSONObject json2200 = jsonTemp2.getJSONObject("values");
				jsonTemp2.put("fromUser", fromUser);
				Intent intent = new Intent();
				intent.putExtra("airChange", json2200.toString());
				intent.setAction("xhc.air.change");
				LocalBroadcastManager.getInstance(XHCApplication.getContext()).sendBroadcast(intent);
				break;
			}
		} catch (Exception e) {
			// The log prefix 100 separates failures on this path from the 1000 path.
			LogUitl.d("100   " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Same envelope as the string overload, but the outer object is already parsed, and a null
	 * argument returns silently. Unlike the string overload: forwarded commands use what 1000;
	 * 2024 is not forwarded; 2011 only clears alarms; and there are no cases for 2017 to 2020. For
	 * those four types nothing happens after the sender check.
	 */
	public static final synchronized void exeCommand(JSONObject json) {
		JSONObject jsonTemp, jsonTemp2;
		String fromUser;
		int type;
		SecurityInfo si;
		try {
			if (json == null)
				return;
			jsonTemp = json.getJSONObject("values");
			jsonTemp2 = new JSONObject(jsonTemp.getString("msg"));
			LogUitl.d("get wg 1000 result===" + jsonTemp2);

			if (jsonTemp.has("fromuser")) {
				fromUser = jsonTemp.getString("fromuser");
			} else {
				fromUser = jsonTemp2.getString("userName");
			}
			type = jsonTemp2.getInt("type");
			if (type != 2018 && type != 2019 && type != 2020) {
				boolean exists = false;
				for (FriendInfo e : XHCApplication.friendList) {
					if (e.username.equals(fromUser)) {
						exists = true;
						break;
					}
				}
				if (!exists)
					return;
			}
			LogUitl.d(fromUser + " type=1000==" + type);
			switch (type) {
			case 2005:
			case 2006:
			case 2010:
			case 2012:
			case 2013:
			case 2016:
			// The forwarded text is the inner command serialized again, so the receiver sees the
			// same shape as on the 100 path.
			case 4001:
				LogUitl.d("xmpp.jsonHandler  ==" + xmpp.jsonHandler);
				if (xmpp.jsonHandler != null) {
					Message result = xmpp.jsonHandler.obtainMessage();
					result.obj = jsonTemp2.toString();
					result.what = 1000;
					xmpp.jsonHandler.sendMessage(result);
					LogUitl.d("send 1000 to activity============");
				}
				break;

			// Same alarm-clearing loop as the string overload, but nothing is forwarded to
			// jsonHandler afterwards.
			case 2011:
				if (jsonTemp2.getInt("statu") == 1) {// 返回
					if (jsonTemp2.getJSONObject("values").getInt("key") == 3) {// 删除
						boolean bool = true;
						while (bool) {
							bool = false;
							for (int i = 0; i < CallService.musics.size(); i++) {
								if (CallService.musics.get(i).fromUser.equals(fromUser)) {
									CallService.musics.remove(i);
									bool = true;
									LocalBroadcastManager.getInstance(XHCApplication.getContext()).sendBroadcast(
											new Intent("xhc.smarthome.sbh.to.activivty"));
									break;
								}
							}
						}
						if (CallService.musics.size() == 0)
							XHCApplication.getContext().stopService(
									new Intent(XHCApplication.getContext(), CallService.class));
					}
				}
				break;

			// Identical to case 2015 of the string overload: duplicates by port and sender are
			// skipped, new alarms are logged, and the alarm screen is refreshed or started.
			case 2015:
				LogUitl.d("call =======" + json.toString());
				JSONArray jsonarray = jsonTemp2.getJSONArray("values");
				for (int i = 0; i < jsonarray.length(); i++) {
					boolean j = false;
					int port = jsonarray.getJSONObject(i).getInt("port");
					for (SecurityInfo t : CallService.musics) {
						if (port == t.port && fromUser.equals(t.fromUser)) {
							j = true;
							break;
						}
					}
					if (!j) {
						si = new SecurityInfo();
						si.name = jsonarray.getJSONObject(i).getString("name");
						si.port = port;
						si.type = jsonarray.getJSONObject(i).getString("type");
						si.fromUser = fromUser;
						si.time = jsonarray.getJSONObject(i).has("createtime") ? jsonarray.getJSONObject(i).getString(
								"createtime") : "";

						for (FriendInfo t : XHCApplication.friendList) {
							if (t.username.equals(fromUser)) {
								si.nickName = t.nickName;
								break;
							}
						}
						CallService.musics.add(si);
						insertDB(si);
					}
				}
				if (CallService.musics.size() > 0) {
					if (SecurityNoticeActivity.isStart) {
						Intent intent = new Intent();
						intent.setAction("xhc.smarthome.sbh.to.activivty");
						LocalBroadcastManager.getInstance(XHCApplication.getContext()).sendBroadcast(intent);
					} else {
						Intent intent = new Intent(XHCApplication.getContext(), SecurityNoticeActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						XHCApplication.getContext().startActivity(intent);
						LogUitl.d("打开报警通知界面===================");
					}
				}
				break;
			case 2200:
				LogUitl.d("2200============" + jsonTemp2);
				JSONObject json2200 = jsonTemp2.getJSONObject("values");
				jsonTemp2.put("fromUser", fromUser);
				Intent intent = new Intent();
				intent.putExtra("airChange", json2200.toString());
				intent.setAction("xhc.air.change");
				LocalBroadcastManager.getInstance(XHCApplication.getContext()).sendBroadcast(intent);
				jsonTemp2.put("fromUser", fromUser);
				break;
			}
		} catch (Exception e) {
			LogUitl.d("1000   " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Keeps one new_msg row per (current user, sender) as that conversation's unread summary. It
	 * reads the stored count and writes count + 1, or 1 when there is no row. The content is
	 * replaced by the latest notice and statu is reset to 0. Example: a stored count of 3 becomes
	 * 4. The update runs first and the insert runs only when no row matched.
	 */
	public static final void insertTonewMsg(String content, String fromUsername, int msgType, int friend_type) {
		if (db == null)
			db = DBExeCommon.getDB(XHCApplication.getContext()).getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT count from new_msg where my_username=? AND from_username=?", new String[] {
				XHCApplication.getVoiceLoginUser() + "", fromUsername });
		// On an empty cursor moveToFirst fails, so the count is read only when at least one row
		// came back.
		cursor.moveToFirst();
		int count = 1;
		if (cursor.getCount() > 0) {
			count = cursor.getInt(0) + 1;
		}
		cursor.close();
		ContentValues values = new ContentValues();
		values.put("content", content);
		values.put("statu", 0);
		values.put("msg_type", 0);
		values.put("count", count);
		int rows = db.update("new_msg", values, "my_username=? and from_username=?", new String[] {
				XHCApplication.getVoiceLoginUser(), fromUsername });
		if (rows < 1) {
			values.put("my_username", XHCApplication.getVoiceLoginUser());
			values.put("from_username", fromUsername);
			values.put("friend_type", friend_type);
			db.insert("new_msg", null, values);
		}
	}

	/**
	 * Handles one private chat message from values. Entries that carry a result key are processed
	 * only when msgType is 5; optInt returns 0 when msgType is missing. Type 5 records the
	 * transfer result of an earlier file message. Every other type is stored, its file is
	 * downloaded for types 1 and 2, and the unread counters and notification are updated. The
	 * unread broadcast is sent on both branches.
	 */
	public static final void voiceMsg(JSONObject json) {
		JSONObject jsonTemp;
		if (json == null)
			return;
		try {
			jsonTemp = json.getJSONObject("values");
			if (!jsonTemp.has("result") || jsonTemp.optInt("msgType") == 5) {
				MessageInfo info = new MessageInfo();
				info.content = jsonTemp.getString("msg");
				info.msg_type = jsonTemp.getInt("msgType");
				info.fromname = jsonTemp.getString("fromuser");
				info.toname = XHCApplication.getVoiceLoginUser();
				info.time = jsonTemp.getString("createtime");
				if (db == null)
					db = DBExeCommon.getDB(XHCApplication.getContext()).getWritableDatabase();
				// For non-text messages the body is a file name, stored as fileid. Type 5 results
				// find their row through this value.
				if (info.msg_type > 0) {
					info.fileid = info.content;
				} else {
					info.fileid = "";
				}
				// A result of 0 sets big_result to 1, and any other result sets it to -1.
				if (info.msg_type == 5) {
					int result = jsonTemp.getInt("result");
					db.execSQL("update friendMsg set big_result=? where fileid=?", new String[] {
							result == 0 ? "1" : "-1", info.content });
				} else {
					db.execSQL(
							"INSERT INTO friendMsg (servermsgid,from_name,to_name,type_id,statu,content,get_time,fileid)values(?,?,?,?,?,?,?,?)",
							new String[] { jsonTemp.getString("msgid"), info.fromname, XHCApplication.getVoiceLoginUser(), info.msg_type + "",
									info.fromname.equals(VoiceRoomSendMsgActivity.msgUsername) ? "1" : "0", info.content, info.time, info.fileid });
					// LAST_INSERT_ROWID is tracked per connection. It is read right after the
					// insert on the same db, so it returns the id of the row just written.
					Cursor cur = db.rawQuery("select LAST_INSERT_ROWID() ", null);
					cur.moveToFirst();
					int mucMsgIndex = cur.getInt(0);
					cur.close();
					jsonTemp.put("mucMsgIndex", mucMsgIndex);
					if (info.msg_type == 1 || info.msg_type == 2) {
						LogUitl.d("send to down==============");
						// voiceType 1 marks a private-chat download for XHCVoiceService. Case 3011
						// uses 2 for group messages.
						XHCApplication.getContext().startService(
								new Intent(XHCApplication.getContext(), XHCVoiceService.class).putExtra("uploadOrDown", 1)
										.putExtra("filename", info.content).putExtra("voiceType", 1)
										.putExtra("fileType", info.msg_type));
					}
					String noice = "";
					// Types 1, 2 and 3 show a localized label. Type 0 shows the text itself, and
					// any other type shows an empty notice.
					switch (info.msg_type) {
					case 1:
						noice = XHCApplication.getContext().getString(R.string.voice);
						break;
					case 2:
						noice = XHCApplication.getContext().getString(R.string.type_pic);
						break;
					case 3:
						noice = XHCApplication.getContext().getString(R.string.type_video);
						break;
					case 0:
						noice = info.content;
						break;
					}
					// Messages from the sender named admin02 are stored with friend_type 3, and
					// all others with 0.
					insertTonewMsg(noice, info.fromname, info.msg_type, info.fromname.equals("admin02") ? 3 : 0);

					// No notification or unread bump is made while the user is viewing this
					// sender. Otherwise three messages within a second give one notification with
					// the third text, 1.5 s after the last one arrives.
					if (!info.fromname.equals(VoiceRoomSendMsgActivity.msgUsername)) {
						voiceHandler.removeMessages(11110);
						final Message mMessage = voiceHandler.obtainMessage();
						mMessage.what = 11110;
						mMessage.obj = noice;
						voiceHandler.sendMessageDelayed(mMessage, 1500);
						MsgFragment.voiceUnreadCount++;
					}
				}
				LocalBroadcastManager.getInstance(XHCApplication.getContext()).sendBroadcast(
						new Intent("xhc.voice.sbh.getnewmsg.noread"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles group-chat events, chosen by the outer type field, with details in values. JSON
	 * errors are caught by the inner handler and any other error by the outer one, so one bad
	 * event never stops later ones. The sender name defaults to an empty string.
	 */
	public static final void MucMsg(JSONObject jsonMuc) {
		JSONObject jsonMucTemp;
		if (jsonMuc == null)
			return;
		try {
			if (db == null)
				db = DBExeCommon.getDB(XHCApplication.getContext()).getWritableDatabase();
			int typeMuc = jsonMuc.getInt("type");
			try {
				String year = "0";
				String mouth = "0";
				LogUitl.d("typeMuc=============" + typeMuc);
				jsonMucTemp = jsonMuc.getJSONObject("values");
				String fromusername;
				if (jsonMucTemp.has("fromuser")) {
					fromusername = jsonMucTemp.getString("fromuser");
				} else {
					fromusername = "";
				}
				String time;
				switch (typeMuc) {
				case 3001:
					// Renames the room whose room_msg_id matches mucid.
					db.execSQL("UPDATE roomlists SET room_name=? where room_msg_id=?",
							new String[] { jsonMucTemp.getString("title"), jsonMucTemp.getString("mucid") });
					break;
				case 3002:
					// 有无激活
					LogUitl.d("typeMuc======3002=======" + jsonMucTemp.getInt("state"));
					// When the logged-in user is the one affected, the room, its members and its
					// messages are removed locally. For anyone else, only that member is marked as
					// gone with statu 1.
					if (jsonMucTemp.getInt("state") == 0) {// 房间解散
						if (jsonMucTemp.getString("username").equals(XHCApplication.getVoiceLoginUser())) {
							db.execSQL("delete from roomlists where room_msg_id=?", new String[] { jsonMucTemp.getString("mucid") });
							db.execSQL("delete from roomfriends where room_msg_id=?", new String[] { jsonMucTemp.getString("mucid") });
							VoiceCommon.deleteMucMsg(jsonMucTemp.getString("mucid"));
						} else {
							db.execSQL("update roomfriends set statu=1 where room_msg_id=? AND friend_username=?",
									new String[] { jsonMucTemp.getString("mucid"), jsonMucTemp.getString("username") });
						}
					} else if (jsonMucTemp.getInt("state") == 1) {// 加入房间
						ContentValues values = new ContentValues();
						values.put("statu", 0);
						// A returning member is set back to statu 0. A member unknown so far is
						// inserted with the nickname from the event.
						int rows = db.update("roomfriends", values, "room_msg_id=? AND friend_username=?", new String[] {
								jsonMucTemp.getString("mucid"), jsonMucTemp.getString("username") });
						if (rows < 1) {
							db.execSQL(
									"INSERT INTO   roomfriends (friend_nick,friend_username,room_msg_id,statu)values(?,?,?,?)",
									new String[] { jsonMucTemp.getString("nickname"), jsonMucTemp.getString("username"),
											jsonMucTemp.getString("mucid"), "0" });
						}
					} else if (jsonMucTemp.getInt("state") == 2) {// 修改昵称
						db.execSQL(
								"update roomfriends set friend_nick=?  where friend_username=? AND room_msg_id=?",
								new String[] { jsonMucTemp.getString("nickname"), jsonMucTemp.getString("username"),
										jsonMucTemp.getString("mucid") });
					}
					break;
				case 3006:// 新建聊天室，加入
					// Year is the text before the first '-', and month is taken from index 5 up to
					// the next '-'. For "YYYY-MM-DD hh:mm:ss" this gives YYYY and MM, so a
					// four-character year is assumed.
					time = jsonMucTemp.getString("createtime");
					if (time != null) {
						year = time.substring(0, time.indexOf("-"));
						mouth = time.substring(5, time.indexOf("-", 5));
					} else {
						time = "";
					}
					Cursor cursor = db.rawQuery("SELECT _id from roomlists where room_msg_id=?",
							new String[] { jsonMucTemp.getString("mucid") });
					LogUitl.d("cursor.getCount===========" + cursor.getCount());
					// The room is inserted only when no row has this mucid yet, which makes a
					// repeated creation event harmless. room_id stores the sender name.
					if (cursor.getCount() == 0) {
						db.execSQL(
								"INSERT INTO roomlists (room_msg_id,room_name,room_id,room_type,my_username,from_username,get_time,year,month,week)values(?,?,?,?,?,?,?,?,?,?)",
								new String[] { jsonMucTemp.getString("mucid"), jsonMucTemp.getString("title"),
										fromusername,
										jsonMucTemp.getInt("muctype") + "",
										XHCApplication.getVoiceLoginUser() + "", jsonMucTemp.getString("localusername"), time,
										year, mouth + "", jsonMucTemp.getInt("week") + "" });
					}
					cursor.close();
					break;
				case 3011:
					// Same gate as voiceMsg: result entries count only for type 5, and entries
					// without msgid are skipped entirely.
					if (!jsonMucTemp.has("result") || jsonMucTemp.optInt("msgType") == 5) {
						if (jsonMucTemp.has("msgid")) {
							time = jsonMucTemp.getString("createtime");
							if (time != null) {
								year = time.substring(0, time.indexOf("-"));
								mouth = time.substring(5, time.indexOf("-", 5));
							} else {
								time = "";
							}
							String mucId = jsonMucTemp.getString("mucid");
							int msgtype = jsonMucTemp.getInt("msgType");
							String content = jsonMucTemp.getString("msg");
							LogUitl.d("msgtype============" + msgtype);
							if (msgtype == 5) {
								int result = jsonMucTemp.getInt("result");
								db.execSQL("update roomMsg set big_result=? where fileid=?",
										new String[] { result == 0 ? "1" : "-1", content });
							} else {
								// statu is 1 when this room is the one open on screen. fileid
								// holds the body for non-text types so type 5 results can match
								// it.
								db.execSQL(
										"INSERT INTO roomMsg (servermsgid,from_name,from_nickname,to_name,type_id,statu,content,get_time,room_msg_id,year,month,week,fileid)values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
										new String[] { jsonMucTemp.getString("msgid"), jsonMucTemp.getString("username"),
												jsonMucTemp.getString("nickname"), XHCApplication.getVoiceLoginUser() + "",
												msgtype + "", mucId.equals(VoiceRoomSendMsgActivity.roomMsgId) ? "1" : "0",
												content, time, mucId, year, mouth, jsonMucTemp.getInt("week") + "",
												msgtype > 0 ? content : "" });
								// Read immediately after the insert so the id belongs to this row.
								// It is attached to the values object as mucMsgIndex.
								Cursor cur = db.rawQuery("select LAST_INSERT_ROWID() ", null);
								cur.moveToFirst();
								int mucMsgIndex = cur.getInt(0);
								cur.close();
								jsonMucTemp.put("mucMsgIndex", mucMsgIndex);
								if (msgtype == 1 || msgtype == 2) {
									LogUitl.d("send to down==============");
									XHCApplication.getContext().startService(
											new Intent(XHCApplication.getContext(), XHCVoiceService.class)
													.putExtra("uploadOrDown", 1).putExtra("filename", content)
													.putExtra("voiceType", 2).putExtra("fileType", msgtype));
								}
								// For a room that is not on screen, the preview, type and unread
								// count are updated in the room list, listeners are told with what
								// 101, and the community badge total goes up.
								if (!mucId.equals(VoiceRoomSendMsgActivity.roomMsgId)) {
									db.execSQL(
											"UPDATE roomlists set last_msg=?,msg_type=?,newmsg_count=((select newmsg_count from roomlists where room_msg_id=?)+1) where room_msg_id=?",
											new String[] { jsonMucTemp.getString("msg"), msgtype + "", mucId, mucId });
									LocalBroadcastManager.getInstance(XHCApplication.getContext()).sendBroadcast(
											new Intent("xhc.voice.sbh.get.community.msg").putExtra("what", 101));
									CommunityFragment.countTotal++;
									String noice = "";
									switch (msgtype) {
									case 1:
										noice = XHCApplication.getContext().getString(R.string.voice);
										break;
									case 2:
										noice = XHCApplication.getContext().getString(R.string.type_pic);
										break;
									case 3:
										noice = XHCApplication.getContext().getString(R.string.type_video);
										break;
									case 0:
										noice = content;
										break;
									}
									// Debounced the same way as private messages, under what
									// 11111.
									voiceHandler.removeMessages(11111);
									final Message mMessage = voiceHandler.obtainMessage();
									mMessage.what = 11111;
									mMessage.obj = noice;
									voiceHandler.sendMessageDelayed(mMessage, 1500);
								}
							}
						}
					}
					break;
				case 3013:
					// 解散群
					if (jsonMucTemp.getInt("result") == 0 || jsonMucTemp.getInt("result") == 2) {
						if (jsonMucTemp.getString("username").equals(XHCApplication.getVoiceLoginUser())) {
							VoiceCommon.deleteMucMsg(jsonMucTemp.getString("mucid"));// 删除群聊天记录
							db.execSQL("delete from roomlists where room_msg_id=?", new String[] { jsonMucTemp.getString("mucid") });
							db.execSQL("delete from roomfriends where room_msg_id=?", new String[] { jsonMucTemp.getString("mucid") });
						}
					}
					break;
				case 3017:
					// 解散群
					if (jsonMucTemp.getInt("result") == 0 || jsonMucTemp.getInt("result") == 2) {
						VoiceCommon.deleteMucMsg(jsonMucTemp.getString("mucid"));// 删除群聊天记录
						db.execSQL("delete from roomlists where room_msg_id=?", new String[] { jsonMucTemp.getString("mucid") });
						db.execSQL("delete from roomfriends where room_msg_id=?", new String[] { jsonMucTemp.getString("mucid") });
					}
					break;
				case 3020:
					String RoomMsgId3020 = jsonMucTemp.getString("mucid");
					// Replaces the active member list. Rows with statu 0 are deleted and each
					// listed user is inserted with statu 0, while members already marked gone
					// (statu 1) are kept.
					db.execSQL("DELETE FROM roomfriends WHERE room_msg_id=? AND statu=0", new String[] { RoomMsgId3020 });
					JSONArray jsonAr = jsonMucTemp.getJSONArray("users");
					for (int i = 0; i < jsonAr.length(); i++) {
						JSONObject jsonU = jsonAr.getJSONObject(i);
						db.execSQL(
								"INSERT INTO roomfriends (friend_nick,friend_username,room_msg_id,role,createtime,statu)VALUES(?,?,?,?,?,0)",
								new String[] { jsonU.getString("nickname"), jsonU.getString("username"), RoomMsgId3020,
										jsonU.getInt("role") + "", jsonU.getString("createtime") });
					}
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
