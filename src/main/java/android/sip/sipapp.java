/*
 * Declares static native methods backed by the bcpjsip library, plus initSip, which registers
 * accounts taken from XHCApplication's static state. initSip first hands the stored voice login
 * and password to the native side. It then registers either two fixed accounts when qqloginStatu
 * is set or, otherwise, each matching friend. The library is loaded when the class initialises, so
 * it is in place before initSip or any native method runs.
 */
package android.sip;

import android.content.Context;
import android.util.Log;

import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.voice.entitys.FriendInfo;

public class sipapp {
	
	
	/**
	 * Reads XHCApplication's static login fields as they stand at call time; nothing happens when
	 * the voice login user is null.
	 */
	public static void initSip(Context mContext) {  
	
        if(XHCApplication.getVoiceLoginUser() != null){   
        	 Log.e("tag","===ssssssssssssssss=======================>>sssssssssss");
        		 
	                // Credentials are passed only when both the login user and Voice_loginPwd are
	                // non-empty; "".equals(null) returns false, so a null password gets past the
	                // first test and is rejected by the null check.
	                if(!XHCApplication.getVoiceLoginUser().equals("") && XHCApplication.getVoiceLoginUser().length() > 0 
	                		&& !"".equals(XHCApplication.Voice_loginPwd) && XHCApplication.Voice_loginPwd != null){
	                	
	                	sipapp.SetUserInfo(XHCApplication.getVoiceLoginUser(), XHCApplication.Voice_loginPwd); 

    				}
	                // With qqloginStatu set, two fixed usernames are registered against one fixed
	                // address, with 80 and 1 going to the transporttype and callbysip parameters.
	                if(XHCApplication.qqloginStatu){
	                	Log.e("tag","register aaa");
						sipapp.Register("aaa", "203.0.113.5", 80, 1);
						sipapp.Register("server2", "203.0.113.5", 80, 1);
					}else{
						// Otherwise every friend with type 0 and statu 0 is registered three times
						// in a row on port 5064, with its username as both server and sipid and
						// the returned ints ignored; an empty friendList registers nothing.
						for (FriendInfo friendInfo : XHCApplication.friendList) {
							if(friendInfo.type == 0 && friendInfo.statu == 0){
								Log.e("tag","qqqqqqqqqqqqqqq");
								
								sipapp.Register2(friendInfo.username, friendInfo.username, 5064);
								sipapp.Register2(friendInfo.username, friendInfo.username, 5064);
								sipapp.Register2(friendInfo.username, friendInfo.username, 5064);
								Log.e("tag","iiiiiiiiiiiiiiiii");
							}
						}
					}
        	 
        }
       
    }
	static {
		// Runs once on class initialisation, before initSip or any native method executes; if the
		// library cannot be loaded, the class fails to initialise.
		System.loadLibrary("bcpjsip");
	}

	public native static int Init(String applogpath, String sipServerStuns);
	
	public native static void Deinit();
	
	public native static void Register(String username, String ipaddr, int transporttype ,int callbysip);
	
	public native static int Register2(String server,String sipid,int port);	
	
	public native static String GetRegisterIpaddr(String username);
	
	public native static int NormalCall(String from, String to);
	
	public native static int Answer(int indexid);
	
	public native static int HangUp(int indexid);
	
	public native static int MonitorCall(String from, String to,String authname,int channel);
	
	public native static int OutdoorCall(String from, String to);
	
	public native static String GetCallPeerName(int indexid);
	
	public native static int ReadyForMedia(int indexid);
	
	public native static int RtpVideoSend(int indexid,byte[] videodata,int datalen,int timestamp,int mark,int streamtype,int width,int height);
	
	public native static int RtpAudioSend(int indexid,byte[] audiodata,int datalen,int timestamp,int mark);
	
	public native static int RecordStart(int indexid,String filename);
	
	public native static void RecordStop(int indexid);
	
	public native static int NeedRecord(int indexid);
	
	public native static int IsneedRecord(int indexid);
	
	public native static int GetRecordMode(int indexid);
	
	public native static int GetOutIndex(int incallindexid);
	
	public native static void SetUserInfo(String loginid, String devpass);
	
	public native static void SubPhoneInit(String loginid, String devpass,String authname, String ipaddr);
	
	public native static int PhoneNormalCall(String username, String password, String to,String ip);
	
	public native static int PhoneMonitorCall(String username, String password, String to,String authname,String authstring);
	
	public native static int GetInForeIndex();
	
	public native static int GetInBackIndex();
	
	public native static int ReflashRegister();
	
	public native static void HangUpAll();
	
	public native static int DeviceSearch();
	
	/**
	 * Overload of DeviceSearch that takes the username as raw bytes rather than a String.
	 */
	public native static int DeviceSearch(byte[] username);
	
	public native static int DeviceMsgSend(String authname,String msg);
	
	public native static int DeviceMsgSend2(String authname,String msg);
	
	public native static void SearchTerminal(String userinfos,String authname);
	
	public native static void ClearTermalInfo();
	
	public native static int InsertTermalInfo(String username,String password,int isonline);
	
	public native static int DeRegister(String username);
	
	public native static String GetVersion();
	
	public native static int SetDeviceType(int devicetype);
	
	public native static int GetActiveCalls();

	public native static void SearchIpcam();
	
	public native static void SetIpcamAddr(String mac,String password,String ipaddr);
	
	public native static void SetIpcamWifi(String mac,String paswd,int ksid,String encryp,String wifipass);
	
	public native static void GetIpcamWifiIp(String mac,String devipaddr);
	
	public native static void SetIpcamPasswd(String mac,String paswd,String oldpaswd,String newpaswd);
	
	public native static void GetIpcamEthIp(String mac,String devipaddr);
	
	public native static void SetIpcamTime(String mac,String paswd,int time);
	
	public native static void SetIpcamDirect(String mac,String paswd,int ksid);
	
	public native static void SetIpcamProtocal(String mac,String paswd,int ksid);
	
	public native static void CheckIpcamUpdate(String mac,String updateurl);
	
	public native static void GetIpcamRecRange(String mac,String recfilename);
	
	public native static int IpcamRecView(String mac,String filename,String auth,int offset);
	
	public native static int IpcamMonitor(String mac,String nullname,String auth,int isav);
	
	public native static int DeviceMsgSend3(String authname,String orin,String ctx);
	
	public native static int DeviceMsgSend4(String authname,String msg);
	
	public native static int XferCall(int callindexid,String authname);
}
