/*
 * Reports whether a network is connected, and whether it is Wi-Fi, from the ConnectivityManager's
 * active network. Both checks return false when there is no manager or no active network.
 */
package xhc.phone.ehome.main.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import xhc.phone.ehome.main.commons.XHCApplication;

/**
 * 网络状态, read through XHCApplication's context.
 */
public class NetWork {

	/**
	 * 是否有可用网络(任何类型)
	 */
	public static boolean isNetworkAvailable() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	/**
	 * 当前连接的是否是WiFi
	 */
	public static boolean isWiFiActive() {
		NetworkInfo info = activeNetwork();
		// Mobile data or any other connected type gives false here even though isNetworkAvailable
		// gives true.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) XHCApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
