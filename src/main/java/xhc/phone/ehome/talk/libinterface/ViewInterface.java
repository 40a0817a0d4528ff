/*
 * Defines the action strings of intents that parts of the app broadcast and receive: dialog and
 * ringing control, results of remote camera commands, SIP message, register and online state, call
 * status, camera search, lift control, and system actions for network change and boot.
 * BootBroadcastReceiver implements the interface so it can compare intent actions against these
 * names without qualifying them. An action only matches when the whole string is equal, so a
 * sender and a receiver must use the same constant.
 */
package xhc.phone.ehome.talk.libinterface;

public interface ViewInterface {
	//for device manage control -----------------------------
	public static final String ACTION_CLOSE_REQUESTDIALOG        = "com.garralin.close_requestdialog";
	public static final String ACTION_SHOW_MESSAGEDIALOG         = "com.garralin.show_messagedialog";
	public static final String ACTION_CLOSE_AUDIO_SEND           = "com.garralin.close_audio_send";
	public static final String ACTION_STOP_CALLRING              = "com.garralin.pjsip.stop_callring";
	
	/**
	 * These camera-command actions share their names with the CMD_ codes of BaseSipInterface, but
	 * they are broadcast action strings rather than the int codes.
	 */
	public static final String ACTION_CMD_SETIPCAM_PASSWD_SUCCESS = "com.garralin.pjsip.cmd_setipcam_passwd_success";
	public static final String ACTION_CMD_SETIPCAM_PASSWD_FAIL    = "com.garralin.pjsip.cmd_setipcam_passwd_fail";
	
	
	public static final String ACTION_CMD_SETIPCAM_SEARCH_OK      = "com.garralin.pjsip.cmd_setipcam_search_ok";
	public static final String ACTION_CMD_CHECKIPCAM_UPDATE         = "com.garralin.pjsip.cmd_checkipcam_update";
	public static final String ACTION_CMD_CHECKIPCAM_UPDATE_RUNNING = "com.garralin.pjsip.cmd_checkipcam_update_running";
	public static final String ACTION_CMD_CHECKIPCAM_UPDATE_ERROR   = "com.garralin.pjsip.cmd_checkipcam_update_error";
	public static final String ACTION_CMD_CHECKIPCAM_UPDATE_ALREADY = "com.garralin.pjsip.cmd_checkipcam_update_already";
	public static final String ACTION_CMD_CHECKIPCAM_UPDATE_SUCCESS = "com.garralin.pjsip.cmd_checkipcam_update_success";
	
	public static final String ACTION_CMD_GETIPCAM_WIFI_IP          = "com.garralin.pjsip.cmd_getipcam_wifi_ip";
	public static final String ACTION_CMD_GETIPCAM_ETHERNET_IP      = "com.garralin.pjsip.cmd_getipcam_ethernet_ip";
	public static final String ACTION_CMD_CMD_GETIPCAM_LOCAL_ACCEPT = "com.garralin.pjsip.cmd_getipcam_local_accept";
	public static final String ACTION_CMD_CMD_GETIPCAM_LOCAL_IDLE   = "com.garralin.pjsip.cmd_getipcam_local_idle";
	
	public static final String ACTION_SEND_SIP_MESSAGEA = "com.garralin.send.sipmesga";
	
	/**
	 * Unlike its neighbours, this action lives under the xhc.phone.ehome.talk namespace of these
	 * sources, not the com.garralin prefix.
	 */
	public static final String ACTION_SEND_SIP_MESSAGEB = "xhc.phone.ehome.talk.service.recvmsg";
	
	public static final String ACTION_NEW_MESSAGE = "com.garralin.pjsip.newmessage";
	
	public static final String ACTION_REGISTER_STATE = "com.garralin.pjsip.register_state";
	public static final String ONLINE_STATE = "com.garralin.pjsip.online_state";
	
	//通话状态
	public static final String SIPSTATUS_IDLE       = "com.garralin.sip.status_idle";
	public static final String SIPSTATUS_INCOMECALL = "com.garralin.sip.status_incomecall";
	public static final String SIPSTATUS_ACCEPT     = "com.garralin.sip.status_accept";
	
	/*
	 * ---SearchCamera
	 */
	public static final String ACTION_SEARCH_CAMERA = "com.garralin.pjsip.search.camera";
	
	public static final String ACTION_LIFT_CONTROL = "com.garralin.lift.control";
	

	/**
	 * 广播常量定义
	 */
	public static final String RECEIVE_ACTION_NETWORK_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
	/**
	 * This action and the network action above are standard Android system actions, unlike the
	 * app-defined ones below.
	 */
	public static final String RECEIVE_ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
	/**
	 * BootBroadcastReceiver reads two extras from intents with this action: values, a JSON string,
	 * and machine.
	 */
	public static final String RECEIVE_ACTION_ACCEPT_SETTING_INFO = "xhc.new.property.xmpp.to.talk";
	public static final String SEND_ACTION_REQUEST_SETTING_INFO = "talk.refresh.door.center.sipandip";
}
