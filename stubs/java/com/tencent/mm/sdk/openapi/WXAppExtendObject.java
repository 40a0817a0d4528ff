/*
 * Stand-in for the WeChat SDK's WXAppExtendObject: app data as shared content.
 */
package com.tencent.mm.sdk.openapi;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

	public String extInfo;
}
