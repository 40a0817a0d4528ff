/*
 * Runs as a background Android service that connects a native XMPP client, loaded through JNI, to
 * the app's SQLite tables, shared static state and local broadcasts. Requests go out as JSON text
 * through the native JsonInterface. The native side answers by calling XhcJsonInterface with a
 * JSON byte array, and its "type" field selects a branch that updates tables, in-memory lists and
 * counters, sends follow-up requests or broadcasts results. onStartCommand has to run first,
 * because it opens the shared db, sets mContext and registers the JNI environment. A login result
 * (3500) drives SIP registration or deregistration through the static handler.
 */
package android.xmpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.sip.sipapp;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.videogo.openapi.EZOpenSDK;
import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.community.CommunityServerState;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.activitys.MainActivity;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.dbs.DBBCEHOMEUtil;
import xhc.phone.ehome.main.entitys.MainItemInfo;
import xhc.phone.ehome.main.enums.CommuntityMsgEnum;
import xhc.phone.ehome.main.fragments.AddressListFragment;
import xhc.phone.ehome.main.fragments.CommunityFragment;
import xhc.phone.ehome.main.fragments.SmartHomeFragment;
import xhc.phone.ehome.main.receivers.NetStatReceiver;
import xhc.phone.ehome.main.utils.ImageTool;
import xhc.phone.ehome.voice.activitys.VoiceLoginActivity;
import xhc.phone.ehome.voice.activitys.VoiceUserPwdUpdataActivity;
import xhc.phone.ehome.voice.commons.VoiceCommon;
import xhc.phone.ehome.voice.dbs.DBExeCommon;
import xhc.phone.ehome.voice.entitys.FriendInfo;
import xhc.phone.ehome.voice.enums.CommandEnum;
import xhc.phone.ehome.voice.enums.MucTypeEnum;
import xhc.phone.ehome.voice.services.XHCVoiceService;

/**
 * 操作 xmpp 服务的主要方法类，通过 JNI 对 C++ 写的方法进行调运
 */
public class xmpp extends Service {
	/**
	 * Fallback host name that getHttpByFileid uses when DNS resolution has not produced an
	 * address.
	 */
	private static final String hostip = "www.home-server.example";
	/**
	 * Writable database shared with the static callback. It is opened in onStartCommand and
	 * reopened by the 3502 branch if it is null or closed. The roomMsg, friendMsg, roomlists and
	 * new_friends tables are written through it.
	 */
	static SQLiteDatabase db;

	/**
	 * Created together with the builder in onCreate from the application context.
	 */
	static NotificationManager manager;
	static Notification.Builder builder;
	/**
	 * Application context captured on every onStartCommand. Branches that broadcast or open
	 * database helpers through it depend on the service having started before native messages
	 * arrive.
	 */
	private static Context mContext;
	/**
	 * Set to true when login fails with disconnectType 2, and cleared again on a successful login.
	 */
	public static boolean isAccountUnusual = false;
	/**
	 * Optional receiver installed by other code. When it is non-null, every message that parses
	 * without error (except 3507) is posted to it with what 1000 and the JSON text as obj.
	 */
	public static Handler jsonHandler;
	/**
	 * Guards the one-time setup in onStartCommand. onDestroy clears it so that the restart it
	 * triggers repeats that setup.
	 */
	public static boolean isrunning = false;
	/**
	 * Cached resolved address. Once it is non-null it is returned as is and never resolved again.
	 */
	private static String serverIp = null;

	/**
	 * Resolves the host name on the first call and caches the address. On UnknownHostException it
	 * logs and returns null, and the cache stays null, so the next call tries the lookup again.
	 */
	static public String getServerIP() {
		try {
			if (serverIp == null) {
				serverIp = InetAddress.getByName("www.home-server.example").getHostAddress();
			}
			return serverIp;
		} catch (UnknownHostException e) {
			LogUitl.d(e.getMessage());
		}
		return null;
	}

	static public String getHttpByFileid(String fileid) {
		if (serverIp == null)
			getServerIP();
		return "http://" + (serverIp == null ? hostip : serverIp) + ":90/" + fileid;
	}

	static {
		// JNI
		System.loadLibrary("stlport_shared");
		// Loaded after the shared C++ runtime above, so the runtime is already present when this
		// JNI library loads.
		System.loadLibrary("bcxmppjni");
	}

	/**
	 * Native entry point that accepts a JSON request as text. This class calls it directly for the
	 * 10005 room-list requests and ignores its return value.
	 */
	public static native int JsonInterface(String jo);

	/**
	 * Called once from onStartCommand with this class's JNI-style path, before any native traffic
	 * is expected.
	 */
	public static native void setJNIEnv(String classPath);

	/**
	 * Last reported transfer progress, stored as percent/2. It starts at -2, so the first report
	 * passes the check even at 0 percent. For example, percent 37 gives 18, which is broadcast
	 * only if 18 is greater than the stored value.
	 */
	public static int tempProgress = -2;

	/**
	 * 用来接收服务器发送回来的消息
	 * 
	 * @param jsonv
	 *            服务器返回的消息
	 * @return 1
	 */
	static public synchronized int XhcJsonInterface(byte[] jsonv) {
		JSONObject jo;
		if (jsonv != null) {
			// Decodes the bytes with the platform default charset before parsing.
			String json1 = new String(jsonv);
			LogUitl.d("jo==========" + json1);
			Log.e("ezviz", "recv:" + json1);
			try {
				jo = new JSONObject(json1);
				// Every message needs a "values" object and an integer "type". If either is
				// missing, the outer catch logs the JSONException and no branch runs, and
				// jsonHandler is not notified.
				JSONObject jj = jo.getJSONObject("values");
				int type = jo.getInt("type");
				switch (type) {
				// Saves the phone number in application state and in the userInfo preferences. It
				// then requests a token with type 3671, carrying the app key, secret and phone.
				// The reply is handled by the 3671 branch below.
				case 3606:
					String mobilephone = jj.getString("mobilephone");
					XHCApplication.setVoiceLoginPhone(mobilephone);
					XHCApplication.getContext()
							.getSharedPreferences("userInfo", 0)
							.edit().putString("mobilephone", mobilephone).commit();
					JSONObject json = null;
					try {
						json = new JSONObject();
						json.put("key", XHCApplication.APP_KEY);
						json.put("secret", XHCApplication.SECRET_KEY);
						json.put("mobilephone", XHCApplication.getVoiceLoginPhone());

						JSONObject JJson = new JSONObject();
						JJson.put("type", 3671);
						JJson.put("index", 0);
						JJson.put("username", XHCApplication.getVoiceLoginUser());
						JJson.put("subject", CommandEnum.sys.toString());
						JJson.put("values", json);

						Log.e("ezviz", "request token");
						SendToProperty.sendToXmpp(JJson.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Handles a finished file upload for a chat message: voiceType 2 updates roomMsg
				// and voiceType 1 updates friendMsg. For msgType 2 the local file named by
				// "filename" is moved into the muc or single folder under the last segment of
				// fileid. For example, fileid "x/y/abc.amr" with voiceType 1 becomes the single
				// folder plus "abc.amr".
				case 3655:
					if (jj.getInt("result") == 0) {
						if (jj.getInt("msgType") == 2) {
							String fileId = jj.getString("fileid");
							String lastPath = null;
							if (jj.getInt("voiceType") == 2) {

								lastPath = "/mnt/sdcard/bechamp/muc/"
										+ fileId.substring(fileId.lastIndexOf("/") + 1, fileId.length());

							} else if (jj.getInt("voiceType") == 1) {
								lastPath = "/mnt/sdcard/bechamp/single/"
										+ fileId.substring(fileId.lastIndexOf("/") + 1, fileId.length());
							}
							// Moves and rewrites only when the server returned a non-empty fileid.
							// The row is found by content equal to the old local filename, which
							// is then replaced by the new path.
							if (fileId.length() > 0) {
								File file = new File(jj.getString("filename"));
								if (file.exists()) {
									File file1 = new File(lastPath);
									file.renameTo(file1);
								}
								if (jj.getInt("voiceType") == 2) {
									db.execSQL("update roomMsg set content=?,fileid=?,url=? ,result=1 where content=?",
											new String[] { lastPath, fileId, jj.getString("url"),
													jj.getString("filename") });
								} else if (jj.getInt("voiceType") == 1) {
									db.execSQL(
											"update friendMsg set content=?,fileid=?,url=? ,result=1 where content=?",
											new String[] { lastPath, fileId, jj.getString("url"),
													jj.getString("filename") });
								}
							}
						} else {

							// For other message kinds the file stays where it is. The row with
							// content equal to filename gets its fileid and url and is marked
							// result=1. Any voiceType other than 2 goes to friendMsg.
							if (jj.getInt("voiceType") == 2) {
								db.execSQL("update roomMsg set fileid=?,url=?,result=1 where content=?",
										new String[] { jj.getString("fileid"), jj.getString("url"),
												jj.getString("filename") });

							} else {
								db.execSQL("update friendMsg set fileid=?,url=? ,result=1 where content=?",
										new String[] { jj.getString("fileid"), jj.getString("url"),
												jj.getString("filename") });

							}
						}
					}
					// Broadcasts the raw JSON whether or not result was 0, so listeners also learn
					// of failures.
					LocalBroadcastManager.getInstance(mContext)
							.sendBroadcast(new Intent("xhc.voice.sbh.muc.file.finish").putExtra("data", json1));
					break;
				// Clears the shared map first so that keys from an earlier send do not carry over.
				// The map has to be filled before sendToMUC, which reports masterid to the room as
				// msgType 5, and that report is sent only when a mucid is present.
				case 3656:
					SendToProperty.sendMsgMap.clear();
					if (jj.has("mucid")) {
						SendToProperty.sendMsgMap.put("mucid", jj.getString("mucid"));
					}
					SendToProperty.sendMsgMap.put("username", XHCApplication.getVoiceLoginUser() + "");
					SendToProperty.sendMsgMap.put("msgType", 5);
					SendToProperty.sendMsgMap.put("msg", jj.getString("masterid"));
					SendToProperty.sendMsgMap.put("result", jj.getInt("result"));

					if (jj.has("mucid")) {
						SendToProperty.sendToMUC(3011, CommandEnum.muc.toString());
					}
					// Same move rule as 3655, with an extra communtity folder for voiceType 3, but
					// no table is updated here.
					if (jj.getInt("result") == 0) {
						if (jj.getInt("msgType") == 2) {
							String fileId = jj.getString("fileid");
							String lastPath = null;
							if (jj.getInt("voiceType") == 2) {
								lastPath = "/mnt/sdcard/bechamp/muc/"
										+ fileId.substring(fileId.lastIndexOf("/") + 1, fileId.length());

							} else if (jj.getInt("voiceType") == 1) {
								lastPath = "/mnt/sdcard/bechamp/single/"
										+ fileId.substring(fileId.lastIndexOf("/") + 1, fileId.length());
							} else if (jj.getInt("voiceType") == 3) {
								lastPath = "/mnt/sdcard/bechamp/communtity/"
										+ fileId.substring(fileId.lastIndexOf("/") + 1, fileId.length());
							}
							if (fileId.length() > 0) {
								File file = new File(jj.getString("filename"));
								if (file.exists()) {
									File file1 = new File(lastPath);
									file.renameTo(file1);
								}

							}
						}
					}
					LocalBroadcastManager.getInstance(mContext)
							.sendBroadcast(new Intent("xhc.voice.sbh.muc.file.finish").putExtra("data", json1));
					break;
				case 3657:
					// Handles a finished download. The local path is "dir" plus the text after the
					// last "/" of fileid, provided that "/" sits after position 0. For example,
					// dir "/d/" with fileid "a/b.jpg" gives "/d/b.jpg", while fileid "b.jpg"
					// leaves just "/d/".
					String fileid = jj.getString("fileid");
					if (jj.getInt("result") == 0) {
						String tempPath = jj.getString("dir");
						if (fileid.lastIndexOf("/") > 0) {
							tempPath += fileid.substring(fileid.lastIndexOf("/") + 1, fileid.length());
						}
						// Rows are matched by fileid. voiceType 3 updates info_notice in the
						// separate community database instead of the chat tables.
						if (jj.getInt("voiceType") == 2) {
							db.execSQL("update roomMsg set content=?,result=1 where fileid=?",
									new String[] { tempPath, fileid });
						} else if (jj.getInt("voiceType") == 1) {
							db.execSQL("update friendMsg set content=?,result=1 where fileid=?",
									new String[] { tempPath, fileid });
						} else if (jj.getInt("voiceType") == 3) {
							DBBCEHOMEUtil.getDB(mContext).getWritableDatabase()
									.execSQL("update info_notice set content=? where fileid=?",
											new String[] { tempPath, fileid });
						}
					}
					LocalBroadcastManager.getInstance(mContext)
							.sendBroadcast(new Intent("xhc.voice.sbh.muc.file.finish").putExtra("data", json1));
					break;
				// Answer to the 3671 request built in the 3606 branch. The token is handed to the
				// EZOpenSDK singleton.
				case 3671:
					String token = jj.getString("token");
					Log.e("ezviz", "token received");
					EZOpenSDK.getInstance().setAccessToken(token);
					break;
				// Upload and download progress share this rule. A broadcast goes out only when the
				// halved percent rises, which caps the broadcasts at about 51 steps per counter
				// run.
				case 3509:
				case 3510:
					if (jj.getInt("percent") / 2 > tempProgress) {
						tempProgress = jj.getInt("percent") / 2;
						LocalBroadcastManager.getInstance(XHCApplication.getContext())
								.sendBroadcast(new Intent("xhc.sbh.cloud.down.or.upload.server").putExtra("data",
										jj.toString()));
					}
					break;
				// Only atype 4 produces an entry, taken from the success string resource.
				case 3506:
					String msg = jj.getString("username");
					String notify = jj.getString("msg");
					int atype = jj.getInt("atype");
					if (atype == 4) {
						XmppMsgHelp
								.addPropety(XHCApplication.getContext().getString(R.string.communityAdmin_success));
					}

					break;
				// Removes the friend and the pending new_friends row from this sender. atype 4
				// also adds the rejection text from resources.
				case 3504:
					String from_username = jj.getString("username");
					int atype1 = jj.getInt("atype");
					VoiceCommon.deleteFriend(from_username);
					DBExeCommon.getDB(mContext).getWritableDatabase().execSQL(
							"delete from new_friends where from_username=? AND to_username=?",
							new String[] { jj.getString("username"), XHCApplication.getVoiceLoginUser() });
					if (atype1 == 4) {
						XmppMsgHelp
								.addPropety(XHCApplication.getContext().getString(R.string.communityAdmin_reject));
					}

					break;
				// Room-list sync for one muctype. Every room of that type for the current user is
				// first marked switch=1, and each returned room is then written with switch=0.
				// Rooms the server no longer lists therefore keep switch=1.
				case 10005:
					JSONArray jsonA = jj.getJSONArray("users");
					int mucType = jj.getInt("muctype");
					LogUitl.d(mucType + "jsonA.length()============" + jsonA.length());
					String year = "0", mouth = "0";
					db.execSQL("update roomlists set switch=1 where room_type=? and my_username=?",
							new String[] { mucType + "", XHCApplication.getVoiceLoginUser() });
					for (int i = 0; i < jsonA.length(); i++) {
						JSONObject jsonTemp = (JSONObject) jsonA.get(i);
						String time = jsonTemp.getString("createtime");
						String mucMsgId = jsonTemp.getString("mucid");
						String myNickName = jsonTemp.getString("nickname");
						String mucName = jsonTemp.getString("title");
						int role = jsonTemp.getInt("role");
						int week = jsonTemp.getInt("week");
						// For a createtime shaped like YYYY-MM-DD, year is the text before the
						// first dash and month is the text from index 5 up to the next dash. When
						// time is null the values from the previous entry carry over.
						if (time != null) {
							year = time.substring(0, time.indexOf("-"));
							mouth = time.substring(5, time.indexOf("-", 5));
						}

						ContentValues values = new ContentValues();
						values.put("switch", 0);
						values.put("room_name", mucName);
						values.put("my_nickname", myNickName);
						values.put("get_time", time);
						values.put("year", year);
						values.put("month", mouth);
						values.put("week", week);
						values.put("role", role);
						values.put("room_type", mucType);
						LogUitl.d("update db===============");
						// Updates by room id and user, and inserts only when no row changed. The
						// two key columns are added to the values just for the insert.
						if (db.update("roomlists", values, "room_msg_id=? and my_username=?", new String[] {
								mucMsgId, XHCApplication.getVoiceLoginUser() + "" }) < 1) {
							values.put("room_msg_id", mucMsgId);
							values.put("my_username", XHCApplication.getVoiceLoginUser());
							db.insert("roomlists", null, values);
							LogUitl.d("insert db===============");
						}
					}

					break;
				// Results 0 and 2 both remove the locally pending (wgaddstatu 1) friend row for
				// fromuser.
				case 3610:
					if (jj.getInt("result") == 2 || jj.getInt("result") == 0) {
						DBExeCommon.getDB(XHCApplication.getContext()).getWritableDatabase().execSQL(
								"delete from friends where  wgaddstatu=1 and my_username=? and from_username=?",
								new String[] { XHCApplication.getVoiceLoginUser(), jj.getString("fromuser") });

					}
					break;
				case 3611:
					// Only result 2 removes the friend, but the pending new_friends row from that
					// user is deleted in every case.
					if (jj.getInt("result") == 2) {
						VoiceCommon.deleteFriend(jj.getString("username"));
					}
					DBExeCommon.getDB(mContext).getWritableDatabase().execSQL(
							"delete from new_friends where from_username=? AND to_username=?",
							new String[] { jj.getString("username"), XHCApplication.getVoiceLoginUser() });
					break;
				// All of these room message types are passed whole to XmppMsgHelp.MucMsg.
				case 3001:
				case 3002:
				case 3013:
				case 3017:
				case 3011:
				case 3020:
				case 3006:
					XmppMsgHelp.MucMsg(jo);

					break;
				// Login result. loginstate 0 means success, and any other value is treated as a
				// failure whose disconnectType picks the follow-up. The logining flag is cleared
				// either way, so NetStatReceiver may try again.
				case 3500:
					int a = jj.getInt("index");
					int b = jj.getInt("loginstate");
					LogUitl.d("login statu s-->" + b);
					LogUitl.d("login statu-->" + a);
					NetStatReceiver.logining = false;
					if (b == 0) {
						XHCApplication.setVoiceLoginUser(jj.getString("username"));
						isAccountUnusual = false;
						XHCApplication.qqloginStatu = true;
						// Runs the follow-up requests off the caller's thread. Each friend still
						// marked wgaddstatu 1 gets a 3610 request resent and is then marked 0.
						new Thread() {
							public void run() {
								try {
									for (FriendInfo b : XHCApplication.friendList) {
										LogUitl.d("b.wgaddstatu==========" + b.wgaddstatu);
										if (b.wgaddstatu == 1) {
											try {
												JSONObject jsonO1 = new JSONObject();
												jsonO1.put("index", 0);
												jsonO1.put("subject", CommandEnum.sys.toString());
												jsonO1.put("username", b.username);
												jsonO1.put("displayname", b.nickName);
												jsonO1.put("msg", "");
												JSONObject jsono2 = new JSONObject();
												jsono2.put("type", 3610);
												jsono2.put("values", jsonO1);
												SendToProperty.sendToXmpp(jsono2.toString());
												b.wgaddstatu = 0;
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
									// Requests 3615 and then 3614 with the same values object.
									// Their replies arrive in the 3615 and 3614 branches of this
									// method.
									JSONObject json1 = new JSONObject();
									json1.put("index", 0);
									json1.put("subject", CommandEnum.sys.toString());
									JSONObject json2 = new JSONObject();
									json2.put("values", json1);
									json2.put("type", 3615);
									SendToProperty.sendToXmpp(json2.toString());
									json1.remove("filepath");
									json2.put("type", 3614);
									SendToProperty.sendToXmpp(json2.toString());

									// The three room-list requests go out only once per saved
									// preference flag. Their replies fill roomlists through the
									// 10005 branch.
									boolean getMucList = XHCApplication.getContext()
											.getSharedPreferences("userInfo", 0).getBoolean("getMUCList", false);
									if (!getMucList) {
										// jsonO holds json by reference. Changing muctype between
										// the calls therefore changes what each toString sends,
										// and the three requests differ only in muctype.
										JSONObject json = new JSONObject();
										JSONObject jsonO = new JSONObject();
										json.put("username", XHCApplication.getVoiceLoginUser());
										jsonO.put("type", 10005);
										jsonO.put("values", json);
										json.put("muctype", MucTypeEnum.repair.getValue());
										JsonInterface(jsonO.toString());
										json.put("muctype", MucTypeEnum.complaints.getValue());
										JsonInterface(jsonO.toString());
										json.put("muctype", MucTypeEnum.serveMe.getValue());
										JsonInterface(jsonO.toString());
										XHCApplication.getContext().getSharedPreferences("userInfo", 0).edit()
												.putBoolean("getMUCList", true).commit();
									}
									// SIP starts 10 seconds after login, through message 33 of the
									// static handler.
									handler.sendEmptyMessageDelayed(33, 10 * 1000);
								} catch (Exception e) {
									e.printStackTrace();
								}
							};
						}.start();
					} else {
						XHCApplication.qqloginStatu = false;
						// Type 2 opens the password-update screen with type "error". Type 0
						// reschedules NetStatReceiver message 1 after 5 seconds. Type 1 clears the
						// saved password, opens the login screen and cancels that pending message.
						if (jj.getInt("disconnectType") == 2) {
							isAccountUnusual = true;
							XHCApplication.getContext()
									.startActivity(new Intent(XHCApplication.getContext(),
											VoiceUserPwdUpdataActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
													.putExtra("type", "error"));

						} else if (jj.getInt("disconnectType") == 0) {
							NetStatReceiver.mHandler.removeMessages(1);
							NetStatReceiver.mHandler.sendEmptyMessageDelayed(1, 5000);
						} else if (jj.getInt("disconnectType") == 1) {
							XHCApplication.Voice_loginPwd = null;
							LogUitl.d("test user shi zhu");
							XHCApplication.getContext().getSharedPreferences("userInfo", 0).edit().putString("pwd", null)
									.commit();
							XHCApplication.getContext().startActivity(new Intent(XHCApplication.getContext(),
									VoiceLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
							NetStatReceiver.mHandler.removeMessages(1);
						}
						// Every failed login deregisters SIP through message 44.
						handler.sendEmptyMessage(44);
					}
					// Sent after both success and failure so the main screen can react to the
					// login outcome.
					MainActivity.loginHandler.sendEmptyMessage(0);
					break;
				// Presence or details for a single contact, passed to friendRefresh with a
				// trailing 0.
				case 3501:
					String username1_3501 = jj.getString("username");
					String nick_3501 = jj.getString("displayname");
					int is_present_3501 = jj.getInt("onlinestate");
					int atype_3501 = jj.getInt("atype");
					XmppMsgHelp.friendRefresh(username1_3501, nick_3501, is_present_3501, atype_3501, 0);

					break;
				case 3502:// 添加好友的请求
					// Reopens the shared database if it was never opened or has been closed.
					if (db == null || !db.isOpen()) {
						db = DBExeCommon.getDB(XHCApplication.getContext()).getWritableDatabase();
					}
					String from_username_3502 = jj.getString("username");
					String nickName = null;
					// msg is either plain text or JSON holding usernick and content. For example,
					// {"usernick":"N","content":"hi"} gives nickname N and content "hi". Plain
					// "hello" fails to parse, stays as the content, and the nickname falls back to
					// the username.
					String content = jj.has("msg") ? jj.getString("msg") : "";
					try {
						JSONObject jsonO = new JSONObject(content);
						if (jsonO.has("usernick")) {
							nickName = jsonO.getString("usernick");
							content = jsonO.getString("content");
						}
					} catch (Exception e) {
					}
					int atype_3502 = jj.getInt("atype");
					ContentValues values = new ContentValues();
					values.put("to_username", XHCApplication.getVoiceLoginUser());
					values.put("from_username", from_username_3502);
					values.put("from_nickname", nickName == null ? from_username_3502 : nickName);
					values.put("content", content);
					values.put("friend_type", atype_3502);
					values.put("statu", 0);
					values.put("result", 0);
					// Upserts the request row and resets statu and result to 0, so a repeated
					// request shows as new again.
					int exeCount = db.update("new_friends", values, "to_username=? and from_username=?  ",
							new String[] { XHCApplication.getVoiceLoginUser() + "", from_username_3502 });
					if (exeCount < 1) {
						db.insert("new_friends", null, values);
					}
					// atype 0 adds a new-device tile once per sender, and an existing tile has its
					// ipAddress cleared. atype 1 or 7 instead increments the new-friend counter.
					if (atype_3502 == 0) {
						boolean exists = false;
						for (MainItemInfo mInfo : SmartHomeFragment.newDevices) {
							if (mInfo.gvxmppName.equals(from_username_3502)) {
								exists = true;
								mInfo.ipAddress = null;
								break;
							}
						}
						if (!exists) {
							MainItemInfo itemInfo = new MainItemInfo();
							itemInfo.icongen = new BitmapDrawable(XHCApplication.getContext().getResources(),
									ImageTool.readBitMap(R.drawable.main_smarthome_box));
							itemInfo.name = XHCApplication.getContext().getString(R.string.find_new_gv);
							itemInfo.gvxmppName = from_username_3502;
							itemInfo.type = 1;
							itemInfo.statu = -2;
							SmartHomeFragment.newDevices.add(itemInfo);

							LogUitl.d("exists        ====size==" + SmartHomeFragment.newDevices.size());
						}
					} else if (atype_3502 == 1 || atype_3502 == 7) {
						AddressListFragment.newAddFriends++;
					}
					LocalBroadcastManager.getInstance(XHCApplication.getContext())
							.sendBroadcast(new Intent("xhc.voice.sbh.get.addyoufriend"));
					break;
				case 3507:
					// Returns right away, so this type is never forwarded to jsonHandler.
					return 1;
				case 3505:

					String msg2_3505 = jj.getString("msg");
					String subject_3505 = jj.getString("subject");
					String fromuser_3505 = jj.getString("username");
					LogUitl.d("3505===subject========" + subject_3505);
					// A message that has a result field and a msgType other than 5 is only logged.
					// Everything else is dispatched on its subject.
					if (jj.has("result") && jj.optInt("msgType") != 5) {
						LogUitl.d("rev=======result=" + jj.getInt("result"));
					} else {
						if (CommandEnum.voice.toString().equals(subject_3505)) {
							XmppMsgHelp.voiceMsg(jo);
						} else if (CommandEnum.command.toString().equals(subject_3505)) {
							XmppMsgHelp.exeCommand(jo);
						} else if (CommandEnum.lbs.toString().equals(subject_3505)) {
						} else if (CommandEnum.WifiSocketCommand.toString().equals(subject_3505)) {

						} else if (CommandEnum.community.toString().equals(subject_3505)) {
							try {
								JSONObject jsonComm1 = jo.getJSONObject("values");
								// The community payload is JSON nested as text inside "msg". Only
								// inner type 1007 with msgtype below 4 is stored.
								JSONObject jsonObj = new JSONObject(jsonComm1.getString("msg"));
								String fromuser = jsonComm1.getString("fromuser");
								int type_bodymsg = jsonObj.getInt("type");
								if (type_bodymsg == 1007) {
									JSONObject json2 = jsonObj.getJSONObject("values");
									int msgtype = json2.getInt("msgtype");
									int contentType = 0;
									if (json2.has("contentType"))
										contentType = json2.getInt("contentType");
									if (msgtype < 4) {
										String noticeFileid = "";
										// A positive contentType means "content" holds a file id,
										// which is also stored in the fileid column.
										if (contentType > 0)
											noticeFileid = json2.getString("content");
										DBBCEHOMEUtil.getDB(XHCApplication.getContext()).getWritableDatabase().execSQL(
												"insert into info_notice (title,content,fromUser,time,type,contenttype,statu,my_username,fileid)values(?,?,?,?,?,?,0,?,?)",
												new String[] { json2.getString("title"), json2.getString("content"),
														fromuser, json2.getString("time"), msgtype + "",
														contentType + "", XHCApplication.getVoiceLoginUser() + "",
														noticeFileid });
										// Reads back the row id on the same helper's database
										// right after the insert. It is put into jj, which belongs
										// to jo, so jsonHandler also receives muMsgIndex.
										Cursor cur = DBBCEHOMEUtil.getDB(XHCApplication.getContext())
												.getWritableDatabase().rawQuery("select LAST_INSERT_ROWID() ", null);
										cur.moveToFirst();
										int muMsgIndex = cur.getInt(0);
										cur.close();
										jj.put("muMsgIndex", muMsgIndex);
										if (msgtype == CommuntityMsgEnum.bill.getValue()) {
											CommunityFragment.bill_NOREAD++;
										}
										if (msgtype == CommuntityMsgEnum.bulletin.getValue()) {
											CommunityFragment.bulletin_NOREAD++;
										}
										if (msgtype == CommuntityMsgEnum.notice.getValue()) {
											CommunityFragment.notice_NOREAD++;
										}
										CommunityFragment.countTotal++;
										// Cancels any pending 11111 message and posts a new one
										// after 1.5 seconds. A burst of notices therefore yields
										// one notification, carrying the latest title.
										XmppMsgHelp.voiceHandler.removeMessages(11111);// 通知
										Message mMessage = XmppMsgHelp.voiceHandler.obtainMessage();
										mMessage.what = 11111;
										mMessage.obj = json2.getString("title");
										XmppMsgHelp.voiceHandler.sendMessageDelayed(mMessage, 1500);
										// Content types 1 and 2 start a download with voiceType 3.
										// A 3657 message with voiceType 3 is what fills
										// info_notice content by fileid.
										if (contentType == 1 || contentType == 2) {
											XHCApplication.getContext()
													.startService(new Intent(XHCApplication.getContext(),
															XHCVoiceService.class)
																	.putExtra("uploadOrDown", 1)
																	.putExtra("filename", json2.getString("content"))
																	.putExtra("voiceType", 3)
																	.putExtra("fileType", contentType));
										}
										LocalBroadcastManager.getInstance(XHCApplication.getContext()).sendBroadcast(
												new Intent("xhc.voice.sbh.get.community.msg").putExtra("what", 100));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if (CommandEnum.community_server_notice.toString().equals(subject_3505)) {
							// Builds "(state name) title" from the notice's state and title, and
							// passes it on with the service id.
							JSONObject jsonOMsg = new JSONObject(msg2_3505);
							StringBuffer sb = new StringBuffer();
							sb.append("(");
							sb.append(CommunityServerState.getStateNameByState(jsonOMsg.getInt("state")));
							sb.append(") ");
							sb.append(jsonOMsg.getString("title"));
							XmppMsgHelp.communityServerNotice(sb.toString(), jsonOMsg.getString("community_service_id"));
						}
					}
					break;
				case 3614:
					// With result 0 the stored friends are deleted (only when the in-memory list
					// is non-empty) and the list is cleared before being rebuilt. Any other result
					// merges the entries into the existing list.
					JSONArray jsonA2 = jj.getJSONArray("user");
					if (jj.getInt("result") == 0) {
						if (XHCApplication.friendList.size() > 0) {
							VoiceCommon.deleteAllFriendByLoginAccount();
						}
						XHCApplication.friendList.clear();
					}
					for (int i = 0; i < jsonA2.length(); i++) {
						String username1_3614 = jsonA2.getJSONObject(i).getString("username");
						String nick_3614 = jsonA2.getJSONObject(i).getString("displayname");
						int is_present_3614 = jsonA2.getJSONObject(i).getInt("onlinestate");
						int atype_3614 = jsonA2.getJSONObject(i).getInt("atype");
						XmppMsgHelp.friendRefresh(username1_3614, nick_3614, is_present_3614, atype_3614, 0);
					}
					break;
				case 3615:
					// One ContentValues is reused for every entry. Once result and statu have been
					// added for an insert, they stay in it and are written by the later updates
					// too.
					ContentValues value = new ContentValues();
					if (jj.getInt("result") == 0) {
						JSONArray _array = jj.getJSONArray("user");
						for (int i = 0; i < _array.length(); i++) {
							JSONObject jsonT = _array.getJSONObject(i);
							String _userTemp = jsonT.getString("username");
							String _msgTemp = jsonT.has("msg") ? jsonT.getString("msg") : "";
							int _atypeTemp = jsonT.getInt("atype");
							String _nick = null;
							try {
								JSONObject jsonO = new JSONObject(_msgTemp);
								if (jsonO.has("usernick")) {
									_nick = jsonO.getString("usernick");
									_msgTemp = jsonO.getString("content");
								}
							} catch (Exception e) {
							}
							value.put("from_nickname", _nick == null ? _userTemp : _nick);
							value.put("to_username", XHCApplication.getVoiceLoginUser());
							value.put("from_username", _userTemp);
							value.put("content", _msgTemp);
							value.put("friend_type", _atypeTemp);
							int exeCountTemp = db.update("new_friends", value, "to_username=? and from_username=? ",
									new String[] { XHCApplication.getVoiceLoginUser() + "", _userTemp });
							if (exeCountTemp < 1) {
								value.put("result", 0);
								value.put("statu", 0);
								db.insert("new_friends", null, value);
							}
							// Unlike 3502, an existing device tile is left untouched here.
							if (_atypeTemp == 0) {
								boolean exists = false;
								for (MainItemInfo mInfo : SmartHomeFragment.newDevices) {
									if (mInfo.gvxmppName.equals(_userTemp)) {
										exists = true;
										break;
									}
								}
								if (!exists) {
									MainItemInfo itemInfo = new MainItemInfo();
									itemInfo.icongen = new BitmapDrawable(XHCApplication.getContext().getResources(),
											ImageTool.readBitMap(R.drawable.main_smarthome_box));
									itemInfo.name = XHCApplication.getContext().getString(R.string.find_new_gv);
									itemInfo.gvxmppName = _userTemp;
									itemInfo.type = 1;
									itemInfo.statu = -2;
									SmartHomeFragment.newDevices.add(itemInfo);
								}
							} else if (_atypeTemp == 1 || _atypeTemp == 7) {
								AddressListFragment.newAddFriends++;
							}
						}
						LocalBroadcastManager.getInstance(XHCApplication.getContext())
								.sendBroadcast(new Intent("xhc.voice.sbh.get.addyoufriend"));
					}
					break;
				}
				// Forwards the original message after its branch has run, so any fields a branch
				// added to jj are included.
				if (jsonHandler != null) {
					LogUitl.d("send to activity=======");
					Message msg = jsonHandler.obtainMessage();
					msg.obj = jo.toString();
					msg.what = 1000;
					jsonHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				// Any exception ends handling of this message at the point it was thrown. Changes
				// already made are kept.
				LogUitl.d(e.getMessage());
				e.printStackTrace();
			}
		}

		return 1;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mContext = getApplicationContext();
		LogUitl.d("xmpp    onstartCommand");
		if (!isrunning) {
			isrunning = true;
			LogUitl.d("====xmppserver==========00==start");
			db = DBExeCommon.getDB(XHCApplication.getContext()).getWritableDatabase();
			LogUitl.d("====xmppserver==========11==start");
			setJNIEnv("android/xmpp/xmpp");
			NetStatReceiver.mHandler.removeMessages(1);
			NetStatReceiver.mHandler.sendEmptyMessageDelayed(1, 1000);
		}

		// The parent folder is created before its subfolders, because mkdir creates a single level
		// only.
		File mkFile1 = new File("/mnt/sdcard/bechamp/");
		if (!mkFile1.exists()) {
			mkFile1.mkdir();
		}
		File mkFile11 = new File("/mnt/sdcard/bechamp/muc/");
		if (!mkFile11.exists()) {
			mkFile11.mkdir();
		}
		File mkFile12 = new File("/mnt/sdcard/bechamp/single/");
		if (!mkFile12.exists()) {
			mkFile12.mkdir();
		}
		File mkFile13 = new File("/mnt/sdcard/bechamp/communtity/");
		if (!mkFile13.exists()) {
			mkFile13.mkdir();
		}
		File mkFile14 = new File("/mnt/sdcard/bechamp/pics/");
		if (!mkFile14.exists()) {
			mkFile14.mkdir();
		}
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		// Clears isrunning and then starts itself again, so the new start repeats the one-time
		// setup.
		super.onDestroy();
		isrunning = false;
		LogUitl.d("xmpp    onDestroy");
		Intent server = new Intent(this, xmpp.class);
		startService(server);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Both objects use the application context rather than the service.
		builder = new Notification.Builder(XHCApplication.getContext());
		manager = (NotificationManager) XHCApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

	}

	/**
	 * Built during static initialisation with no Looper argument, so it runs on the looper of the
	 * thread that first loads this class. Message 33 starts SIP on a new thread, and message 44
	 * deregisters on the handler's own thread.
	 */
	static Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 33:

				new Thread() {
					public void run() {
						sipapp.initSip(XHCApplication.getContext());
					};
				}.start();
				break;
			case 44:
				sipapp.DeRegister("aaa");
				break;
			}
		}
	};

}
