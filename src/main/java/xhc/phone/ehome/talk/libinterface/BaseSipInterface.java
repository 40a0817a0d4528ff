/*
 * Holds shared constants only: native library names, SIP registration and call states, phone call
 * states, the PCM audio format for recording and playback, remote-control command codes, and
 * camera and mode values. Classes pick them up by implementing the interface, since every field of
 * an interface is implicitly public static final. Numbers repeat across groups: IDLE_STATE,
 * PHONE_IDLE, REG_OUT and NormalMode are all 0, so a value only means something together with the
 * group it was read from.
 */
package xhc.phone.ehome.talk.libinterface;

import android.media.AudioFormat;

public interface BaseSipInterface {
	static final int EXCEPTION_ERROR_CODE = -1;
	static final int RESULT_CODE_OK = 0;

	/**
	 * The array reference is final but its five elements are not, so code that writes into it
	 * changes the names for every reader.
	 */
	static final String[] libName = new String[] { 
			                                       "sipapp",
			                                       "_h264_dec",
			                                        "eXosip2",
			                                        "osip2",
			                                        "osipparser2",
	};
	
	/*for sip*/
	static final int REG_OUT         = 0;
	static final int REG_INING       = 1;
	static final int REG_IN          = 2;
	/**
	 * NEW_INCALL has the same value 2 as REG_IN, so a switch over this group cannot hold both as
	 * case labels.
	 */
	static final int NEW_INCALL      = 2;
	static final int START_MEDIA_TRANSFER = 4;
	static final int SEARCHING       = 8;
	static final int RINGING         = 9;
	static final int CALL_CANCEL_SUCCESS = 10;
	static final int REQUES_TTIME_ROUT   = 11;
	static final int NO_RESPONDS         = 12;
	
	/* for sip phone */	
	static final int IDLE_STATE = 0;
	static final int ACCEPT_NEW_MESSAGE = 1;
	static final int CALL_REFUSE = 3;
	static final int LOGIN_FAIL = 5;
	static final int LOGIN_SUCCESS = 6;
	static final int CALL_CLOSE = 7;
	
	// for telephone
	static final int PHONE_IDLE = 0;
	static final int PHONE_DIALCALL = 1;
	static final int PHONE_ACCEPT   = 3;
	static final int PHONE_SUB_ACCEPT =4;
	/**
	 * Declared out of order: 2 fills the gap between PHONE_DIALCALL and PHONE_ACCEPT.
	 */
	static final int PHONE_INCOMECALL_NORMAL  = 2;
	static final int PHONE_INCOMECALL_MONITOR = 5;
	static final int PHONE_INCOMECALL_DOORCALL = 6;
	
	//for record and play
	static final int SAMPLERATEINHZ = 8000;
	/**
	 * At 8000 Hz mono 16-bit, audio is 8000 × 2 = 16000 bytes per second, or 320 bytes per 20 ms.
	 */
	static final int CHANNELCONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	static final int AUDIOENCODING = AudioFormat.ENCODING_PCM_16BIT;

	//for remote control cmd
	static final int CMD_SETIPCAM_ADDR_SUCCESS		      = 0x0011;
	/**
	 * The remote-control codes run without gaps from 0x0011 to 0x0020, that is 17 to 32.
	 */
	static final int CMD_SETIPCAM_ADDR_FAIL               = 0x0012;
	static final int CMD_SETIPCAM_PASSWD_SUCCESS          = 0x0013;
	static final int CMD_SETIPCAM_PASSWD_FAIL             = 0x0014;
	
	static final int CMD_SETIPCAM_SEARCH_OK	              = 0x0015;
	static final int CMD_SETPTZ                           = 0x0016;
	static final int CMD_CHECKIPCAM_UPDATE                = 0x0017;
	static final int CMD_CHECKIPCAM_UPDATE_RUNNING        = 0x0018;
	static final int CMD_CHECKIPCAM_UPDATE_ERROR          = 0x0019;
	static final int CMD_CHECKIPCAM_UPDATE_ALREADY        = 0x001A;
	
	static final int CMD_CHECKIPCAM_UPDATE_SUCCESS        = 0x001B;
	static final int CMD_GETIPCAM_WIFI_IP                 = 0x001C;
	static final int CMD_GETIPCAM_ETHERNET_IP             = 0x001D;	
	static final int CMD_GETIPCAM_LOCAL_MONITOR           = 0x001E;
	static final int CMD_GETIPCAM_LOCAL_ACCEPT            = 0x001F;
	static final int CMD_GETIPCAM_LOCAL_HANGUP            = 0x0020;
	
	static final int DEFAULT_CAMERA = 0x00;
	
	static final int MonitorMode  = 1;
	static final int DoorMode     = 2;
	static final int NormalMode   = 0;
	
}
