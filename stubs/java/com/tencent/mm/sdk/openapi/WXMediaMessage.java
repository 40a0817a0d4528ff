/*
 * Stand-in for the WeChat SDK's WXMediaMessage: a shared message and its content object.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	/** The content kinds a message carries (text, image, web page, app data). */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
