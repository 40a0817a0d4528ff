/*
 * Stand-in for the WeChat SDK's platformtools.Log: logging, to Android's log.
 */
package com.tencent.mm.sdk.platformtools;

public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
