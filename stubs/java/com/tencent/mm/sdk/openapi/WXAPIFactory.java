/*
 * Stand-in for the WeChat SDK's WXAPIFactory. There is no WeChat here: the API it makes accepts
 * registerApp and sendReq (after a registration) and keeps the last registered id and the last
 * request, which getRegisteredAppId() and getLastReq() give to a reader.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	private static volatile String registeredAppId;
	private static volatile BaseReq lastReq;

	public static IWXAPI createWXAPI(Context context, final String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				if (id == null || id.length() == 0) {
					return false;
				}
				registeredAppId = id;
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (req == null || registeredAppId == null) {
					return false;
				}
				lastReq = req;
				return true;
			}
		};
	}

	public static String getRegisteredAppId() {
		return registeredAppId;
	}

	public static BaseReq getLastReq() {
		return lastReq;
	}
}
