/*
 * Gates verbose logging behind a static switch and tag, and nothing prints until setShowLogcat
 * turns the switch on.
 */
package com.garralin.sbh.tool.lists.logcats;

import android.util.Log;

/**
 * 此类为简单log日志输出,非专用于导出写入log
 */
public class LogUitl {
    public static boolean isDebugging = false;

    public static String TAG = "jar";

    public static String getVersion(){
        return "2015-6-11";
    }

    /**
     * @param name    tag名字
     * @param debug   是否输出log
     */
    public static void setShowLogcat(String name,
            boolean debug) {
        if(name!=null){
            TAG=name;
        }
        LogUitl.isDebugging = debug;
    }

    /**
     * Sends at verbose level rather than debug, with an arrow prefix on every message.
     */
    public static void d(String msg) {
        if (isDebugging)
            Log.v(TAG, "==================>" + msg);
    }
}
