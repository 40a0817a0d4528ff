/*
 * Stand-in for the WeChat SDK's BaseReq: a request the app hands to WeChat.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	/** The app's own id for the request, echoed in WeChat's answer. */
	public String transaction;
}
