/*
 * Stand-in for the WeChat SDK's WXImageObject: an image as shared content. The bitmap is taken in
 * as PNG bytes at once (callers recycle it right after).
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.platformtools.Util;

public class WXImageObject implements WXMediaMessage.IMediaObject {

	public byte[] imageData;

	public WXImageObject(Bitmap bmp) {
		if (bmp != null) {
			imageData = Util.bmpToByteArray(bmp, false);
		}
	}
}
