/*
 * Network and address checks: whether the active connection is mobile data, and whether a string
 * is a dotted IPv4 address.
 */
package xhc.phone.ehome.talk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

	/**
	 * 当前是否使用移动网络(2G/3G)
	 */
	public static boolean isConnec3G(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service or no active network counts as not on mobile data.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * 是否是合法的IPv4地址, four dot-separated numbers 0-255 (e.g. 192.168.1.10).
	 */
	public static boolean isValidIPAddress(String ip) {
		if (ip == null) {
			return false;
		}
		// Limit -1 keeps empty parts, so "1.2.3." splits into four parts with an empty last one
		// and is rejected.
		String[] parts = ip.split("\\.", -1);
		if (parts.length != 4) {
			return false;
		}
		for (String part : parts) {
			// At most three digits keeps parseInt in range; leading zeros pass, e.g. "010" is 10.
			if (part.length() == 0 || part.length() > 3) {
				return false;
			}
			for (int i = 0; i < part.length(); i++) {
				if (!Character.isDigit(part.charAt(i))) {
					return false;
				}
			}
			if (Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}
}
