package com.zalderen.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import xhc.phone.ehome.main.commons.XHCApplication;

/**
 * Where the cloud's REST service is. The address is a setting: key "bstar_rest_path" in the
 * "settinginfo" preferences (default this machine, http://127.0.0.1:8090/BstarCloud/).
 */
public class Global {
	public static final String DEFAULT_REST_PATH = "http://127.0.0.1:8090/BstarCloud/";

	public static String getRestServerPath() {
		Context context = XHCApplication.getContext();
		if (context == null) {
			return DEFAULT_REST_PATH;
		}
		SharedPreferences pref = context.getSharedPreferences("settinginfo", Context.MODE_PRIVATE);
		return pref.getString("bstar_rest_path", DEFAULT_REST_PATH);
	}

	/** Channel image paths are relative to the service's Images folder. */
	public static String getImagePath() {
		return getRestServerPath() + "Images/";
	}
}
