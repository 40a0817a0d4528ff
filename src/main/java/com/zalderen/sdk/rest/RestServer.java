package com.zalderen.sdk.rest;

import android.util.Log;

import com.zalderen.sdk.bean.User;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts JSON to the cloud's REST service and keeps the body of the last answer. One instance;
 * callers post and read the response one after another.
 */
public class RestServer {
	private static final String TAG = "RestServer";
	private static RestServer instance;
	private String response = "";

	public static synchronized RestServer getInstance() {
		if (instance == null) {
			instance = new RestServer();
		}
		return instance;
	}

	public boolean postMethod(String url) {
		return postMethod(url, "");
	}

	/**
	 * True when the server answers HTTP 200; the body is then kept for getResponse.
	 */
	public synchronized boolean postMethod(String url, String json) {
		response = "";
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("BstarCloud-User-Token", User.getCustomerToken());
			OutputStream os = conn.getOutputStream();
			os.write(json.getBytes("UTF-8"));
			os.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "statusCode error = " + conn.getResponseCode());
				return false;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			is.close();
			response = bos.toString("UTF-8");
			return true;
		} catch (Exception e) {
			Log.e(TAG, "post " + url + " failed: " + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public String getResponse() {
		return response;
	}
}
