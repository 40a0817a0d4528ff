/*
 * Stand-in for the QQ SDK's Tencent entry point. There is no QQ here: shareToQQ accepts the share,
 * keeps its parameters for a reader (getLastShare()) and reports it complete ({"ret":0}); a share
 * without a target activity or parameters reports an error.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private static volatile Bundle lastShare;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		if (activity == null || params == null) {
			if (listener != null) {
				listener.onError(new UiError(-1, "no activity or parameters"));
			}
			return;
		}
		lastShare = new Bundle(params);
		if (listener != null) {
			JSONObject response = new JSONObject();
			try {
				response.put("ret", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			listener.onComplete(response);
		}
	}

	public static Bundle getLastShare() {
		return lastShare;
	}
}
