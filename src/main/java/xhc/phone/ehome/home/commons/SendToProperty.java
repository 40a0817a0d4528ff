/*
 * Builds JSON messages for property, devices, community and voice contacts and passes them to the
 * xmpp bridge, or to sipapp when a device address is given. It also refreshes CommunityFragment's
 * static unread counts from the info_notice table. Most senders wrap their data in an object of
 * type 3609 whose values hold index 0, the receiving username, msg and subject. Shared static
 * state is sendMsgMap, read by sendToMUC, and localIp, cached by send.
 */
package xhc.phone.ehome.home.commons;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.sip.sipapp;
import android.xmpp.xmpp;

import com.garralin.sbh.tool.lists.logcats.LogUitl;
import com.garralin.sbh.tool.lists.networks.IpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.dbs.DBBCEHOMEUtil;
import xhc.phone.ehome.main.fragments.CommunityFragment;
import xhc.phone.ehome.voice.enums.CommandEnum;

/**
 * 给物业发消息
 * 
 */
public final class SendToProperty {

	/**
	 * 账单
	 */
	public final static int bill = 1;
	/**
	 * 知晓告之
	 */
	public final static int bulletin = 2;
	/**
	 * 公告
	 */
	public final static int notice = 3;
	/**
	 * 报修
	 */
	public final static int baoxiu = 10;

	/**
	 * Callers fill this before calling sendToMUC, which copies every entry into its values object.
	 * Nothing in this class clears it, so entries persist into later calls.
	 */
	public final static HashMap<String, Object> sendMsgMap = new HashMap<String, Object>();
	
	/**
	 * Set by send, trying IpUtils.getLocalwifi and then IpUtils.getLocalnet. It is resolved only
	 * while qqloginStatu is false and the value is still null; once set it is not refreshed.
	 */
	public static String localIp=null;
	
	/**
	 * 检测是否 存在商圈未读信息
	 */
	public static void getCommuntitiyNewMsg() {
		SQLiteDatabase db = DBBCEHOMEUtil.getDB(XHCApplication.getContext()).getReadableDatabase();
		// Counts rows with statu 0 per type for the current user. A type with no such rows returns
		// no row, so its counter stays at 0. Types other than bill, bulletin and
		// notice are ignored.
		Cursor cur= db.rawQuery("SELECT count(_id) as cous,type from info_notice where statu=0 and my_username=? GROUP BY type", new String[] { XHCApplication.getVoiceLoginUser()});
		// Reset first because these fragment fields are static and would otherwise keep counts
		// from the previous call.
		CommunityFragment.bulletin_NOREAD=0;
		CommunityFragment.bill_NOREAD=0;
		CommunityFragment.notice_NOREAD=0;
		while(cur.moveToNext()){
			if(cur.getInt(cur.getColumnIndex("type"))==SendToProperty.bulletin){
				CommunityFragment.bulletin_NOREAD=cur.getInt(cur.getColumnIndex("cous"));
			}else if(cur.getInt(cur.getColumnIndex("type"))==SendToProperty.bill){
				CommunityFragment.bill_NOREAD=cur.getInt(cur.getColumnIndex("cous"));
			}else if(cur.getInt(cur.getColumnIndex("type"))==SendToProperty.notice){
				CommunityFragment.notice_NOREAD=cur.getInt(cur.getColumnIndex("cous"));
			}
		}
		cur.close();
	}
	
	/**
	 * Builds the same nested payload as send, but with subject talk and no localIp. It sends over
	 * xmpp only, so nothing goes out while qqloginStatu is false.
	 */
	public final static synchronized void sendTalk(int childCommand, String username, Map<String, Object> map) {
		// A null map sends nothing, while an empty map still sends with an empty values object.
		if (map == null)
			return;
		try {
			JSONObject json = new JSONObject(); // 传递数据给设备
			json.put("type", childCommand);  // 功能号
			json.put("userName", XHCApplication.getVoiceLoginUser()); // 用户账号
			JSONObject tempJson = new JSONObject(); // 传递数据给设备
			Set<String> keys = map.keySet();
			for (String t : keys) {
				tempJson.put(t, map.get(t));
			}
			json.put("values", tempJson);
			
			JSONObject jsobL = new JSONObject();
			jsobL.put("index", 0);
			jsobL.put("username", username);
			// The inner command is stored as a string, so the receiver must parse msg a second
			// time.
			jsobL.put("msg", json.toString());
			jsobL.put("subject", CommandEnum.talk.toString());
			JSONObject JsonL = new JSONObject(); // 传递数据给设备
			JsonL.put("values", jsobL);
			JsonL.put("type", 3609);
			
			if(XHCApplication.qqloginStatu){
				LogUitl.d("phone send command===========" + JsonL.toString());
				xmpp.JsonInterface(JsonL.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 发送 给对应的人或者设备
	 * @param ip 设备地址，为空时通过 xmpp 发送
	 * @param childCommand 子命令  
	 * @param username 接收方的username
	 * @param map 执行命令需要的数据
	 */
	public final static synchronized void send(String ip,int childCommand, String username, Map<String, Object> map) {

		if (map == null)
			return;
		try {

			JSONObject json = new JSONObject(); // 传递数据给设备
			json.put("type", childCommand); // 功能号
			json.put("userName", XHCApplication.getVoiceLoginUser()); // 用户账号
			JSONObject tempJson = new JSONObject(); // 传递数据给设备
			Set<String> keys = map.keySet();
			for (String t : keys) {
				tempJson.put(t, map.get(t));
			}
			
			// An address is resolved only when not logged in to xmpp, the case where a command can
			// go out by sip.
			if(!XHCApplication.qqloginStatu&&localIp==null)
			{
				localIp = IpUtils.getLocalwifi(XHCApplication.getContext());
				if(localIp==null)
					localIp=IpUtils.getLocalnet();
			}

			json.put("values", tempJson);
			// If localIp is still null, Android's JSONObject.put removes the key, so the field is
			// simply absent.
			json.put("localIp", localIp);
			
			JSONObject jsobL = new JSONObject();
			jsobL.put("index", 0);
			jsobL.put("username", username);
			jsobL.put("msg", json.toString());
			jsobL.put("subject", CommandEnum.command.toString());
			JSONObject JsonL = new JSONObject(); // 传递数据给设备
			JsonL.put("values", jsobL);
			JsonL.put("type", 3609);
			
			// With qqloginStatu true and ip null, the message goes by xmpp. Any non-null ip goes
			// by sip through both DeviceMsgSend and DeviceMsgSend4 with the same text. With no
			// login and no ip, nothing is sent.
			if(XHCApplication.qqloginStatu&&ip==null){
				LogUitl.d("phone send command===========" + JsonL.toString());
				xmpp.JsonInterface(JsonL.toString());
			}else{
				if(ip!=null){
					LogUitl.d("phone send command by sip===========" + JsonL.toString());
					sipapp.DeviceMsgSend(ip, JsonL.toString());
					sipapp.DeviceMsgSend4(ip, JsonL.toString());
				}
				
			}
		} catch (Exception e) {
			// Failures are printed and swallowed, so callers get no error signal.
			e.printStackTrace();
		}

	}
	
	/**
	 * 发送消息给通知（公告，知晓告之等等）
	 * @param toUsername
	 * @param content
	 */
	public static void sendToNotic(String toUsername, String content) {
		try {
			if (XHCApplication.qqloginStatu) {
				JSONObject jsobL = new JSONObject();

				jsobL.put("index", 0);
				jsobL.put("username", toUsername);
				jsobL.put("msg", content);
				jsobL.put("msgType", 0);
				jsobL.put("subject", CommandEnum.community_server_notice.toString());
				JSONObject JsonL = new JSONObject(); // 传递数据给设备
				JsonL.put("values", jsobL);
				JsonL.put("type", 3609);
				LogUitl.d("send voice===========" + JsonL.toString());
				xmpp.JsonInterface(JsonL.toString());
			}
		} catch (Exception e) {
		}

	}
	
	/**
	 * 发送消息内容给社区。
	 * @param content 内容
	 */
	public static void sendToCommunity(String content) {
		try {
			if (XHCApplication.qqloginStatu) {
				JSONObject jsobL = new JSONObject();

				jsobL.put("index", 0);
				jsobL.put("username", XHCApplication.commnuityFr.username);
				jsobL.put("msg", content);
				jsobL.put("msgType", 0);
				jsobL.put("subject", CommandEnum.community.toString());
				JSONObject JsonL = new JSONObject(); // 传递数据给设备
				JsonL.put("values", jsobL);
				JsonL.put("type", 3609);
				LogUitl.d("send voice===========" + JsonL.toString());
				xmpp.JsonInterface(JsonL.toString());
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 发送语音消息内容给指定账号。
	 * @param toUsername
	 * @param content 内容
	 * @param MessageType 消息类型
	 */
	public static void sendToVoice(String toUsername, String content,int MessageType) {
		try {
			if (XHCApplication.qqloginStatu) {
				JSONObject jsobL = new JSONObject();

				jsobL.put("index", 0);
				jsobL.put("username", toUsername);
				jsobL.put("msg", content);
				jsobL.put("msgType", MessageType);
				jsobL.put("subject", CommandEnum.voice.toString());
				JSONObject JsonL = new JSONObject(); // 传递数据给设备
				JsonL.put("values", jsobL);
				JsonL.put("type", 3609);
				LogUitl.d("send voice===========" + JsonL.toString());
				xmpp.JsonInterface(JsonL.toString());
			}
		} catch (Exception e) {
		}

	}
	
	/**   发送 json 命令到   xmpp 服务器
	 * @param jsonCommond
	 * @return  -1 命令为空，没有发出去；否则为 xmpp 接口的返回值
	 */
	public static int sendToXmpp(String jsonCommond){
		LogUitl.d("send to xmpp =="+jsonCommond);
		if(jsonCommond==null){
			return -1;
		}
		return xmpp.JsonInterface(jsonCommond);
	}

	/**
	 * 发送命令给物业
	 * @param command 功能号
	 * 
	 * @param subject 命令标识
	 */
	public final static synchronized void sendToMUC(int command, String subject) {
		try {
			JSONObject json = new JSONObject(); // 传递数据给设备
			JSONObject jsobL = new JSONObject();
			json.put("type", command);// 功能号
			json.put("version", "");
			Set<String> keys = sendMsgMap.keySet();
			for (String t : keys) {
				jsobL.put(t, sendMsgMap.get(t));
			}
			jsobL.put("index", 0);
			jsobL.put("subject", subject);//命令标识
			json.put("values", jsobL);
			LogUitl.d("sendToMUC  msg===========" + json.toString());
			xmpp.JsonInterface(json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
