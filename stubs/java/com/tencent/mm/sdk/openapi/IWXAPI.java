/*
 * Stand-in for the WeChat SDK's IWXAPI: the app's handle on WeChat (made by WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	/** Registers the app id with WeChat; true when accepted. */
	boolean registerApp(String appId);

	/** Hands a request to WeChat; true when accepted. */
	boolean sendReq(BaseReq req);
}
