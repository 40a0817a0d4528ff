/*
 * Writes talk and media messages at error level under separate tags, each gated by its own public
 * static switch.
 */
package xhc.phone.ehome.talk.utils;

import android.util.Log;

public class LogUtils {

	public static Boolean isShow =true;//talk log show
	
	public static Boolean isShowMediaLog=true;//av log show
	
	public static void LogTalk(String msg){
		if(isShow){
			Log.e("talk", msg);
		}
	}
	
	public static void LogMedia(String msg){
		if(isShowMediaLog){
			Log.e("media",msg);
		}
	}
}
