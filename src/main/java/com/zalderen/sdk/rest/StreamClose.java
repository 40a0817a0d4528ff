package com.zalderen.sdk.rest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the streamer at ip:port to end the stream that StreamRequest opened under uid.
 * Returns the streamer's ErrorCode, or -1 when it did not answer.
 */
public class StreamClose {
	public int get(String ip, int port, String uid) {
		JSONObject param = new JSONObject();
		try {
			param.put("UID", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (!RestServer.getInstance().postMethod("http://" + ip + ":" + port + "/StreamClose", param.toString())) {
			return -1;
		}
		try {
			return new JSONObject(RestServer.getInstance().getResponse()).getInt("ErrorCode");
		} catch (JSONException e) {
			return -1;
		}
	}
}
