package com.garralin.sbh.tool.lists.networks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络获取图片. Call it off the main thread.
 */
public class GetBitmapFROMInternet {

	/**
	 * Downloads the picture at httpUrl and decodes it so that its longer side is not much over
	 * size pixels (a power-of-two reduction). Returns null when the url is null, the request fails
	 * or the data is not a picture.
	 */
	public static Bitmap getHttpBitmapBySize(int size, String httpUrl) {
		if (httpUrl == null) {
			return null;
		}
		byte[] data = download(httpUrl);
		if (data == null) {
			return null;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opt);
		int sample = 1;
		int max = Math.max(opt.outWidth, opt.outHeight);
		while (size > 0 && max / (sample * 2) >= size) {
			sample *= 2;
		}
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opt);
	}

	private static byte[] download(String httpUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(httpUrl).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setDoInput(true);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
