/*
 * Builds a JSON body from the streamer parameters and posts it through the shared RestServer. It
 * then parses the kept answer into a StreamRequestResult. The result is always returned, never
 * null. If the post fails it keeps its defaults. If the answer lacks a field or has the wrong
 * type, ErrorCode is set to -1. Fields read before the bad one keep their parsed values.
 */
package com.zalderen.sdk.rest;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the streamer named in the streamer parameters (RestServIp:RestServPort) for a live
 * stream of the channel. The answer says where to fetch it (Ip, Port, StreamUID) and the UID
 * that StreamClose later ends it with.
 */
public class StreamRequest {
	private static final String TAG = "StreamRequest";

	public StreamRequestResult get(GetStreamerParameter.StreamerParamResult p) {
		StreamRequestResult result = new StreamRequestResult();
		JSONObject param = new JSONObject();
		try {
			// A put can only throw for a non-finite number here; it is logged, and the request
			// goes out without the remaining keys.
			param.put("CustomerToken", p.getCustomerToken());
			param.put("DestinationIP", p.getDestinationIP());
			param.put("ChannelId", p.getChannelId());
			param.put("Channel", p.getChannel());
			param.put("SubStream", p.getSubStream());
			param.put("TransProc", p.getTransProc());
			param.put("Address", p.getAddress());
			param.put("AddressType", p.getAddressType());
			param.put("CmdPort", p.getCmdPort());
			param.put("DataPort", p.getDataPort());
			param.put("DeviceType", p.getDeviceType());
			param.put("UserName", p.getUserName());
			param.put("Password", p.getPassword());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Each request goes to the streamer's own address from the parameters, not to Global's
		// REST path.
		String url = "http://" + p.getRestServIp() + ":" + p.getRestServPort() + "/StreamRequest";
		if (RestServer.getInstance().postMethod(url, param.toString())) {
			try {
				// Reads the body that this postMethod kept in the singleton; it is valid only
				// until the next post.
				JSONObject ret = new JSONObject(RestServer.getInstance().getResponse());
				// All six keys are required; the first missing one throws and sets ErrorCode to
				// -1, even after ErrorCode was already parsed.
				result.setErrorCode(ret.getInt("ErrorCode"));
				result.setHasStream(ret.getBoolean("HasStream"));
				result.setIp(ret.getString("Ip"));
				result.setPort(ret.getInt("Port"));
				result.setStreamUID(ret.getString("StreamUID"));
				result.setUID(ret.getString("UID"));
			} catch (JSONException e) {
				Log.e(TAG, "bad answer: " + e);
				result.setErrorCode(-1);
			}
		}
		return result;
	}

	/**
	 * ErrorCode starts at -1 and HasStream at false, so an unanswered request reads as failed.
	 */
	public static class StreamRequestResult {
		private int ErrorCode = -1;
		private boolean HasStream = false;
		private String Ip = "";
		/**
		 * Stays 0 when no answer was parsed.
		 */
		private int Port;
		private String StreamUID = "";
		private String UID = "";

		public int getErrorCode() {
			return ErrorCode;
		}

		public void setErrorCode(int errorCode) {
			ErrorCode = errorCode;
		}

		public boolean isHasStream() {
			return HasStream;
		}

		public void setHasStream(boolean hasStream) {
			HasStream = hasStream;
		}

		public String getIp() {
			return Ip;
		}

		public void setIp(String ip) {
			Ip = ip;
		}

		public int getPort() {
			return Port;
		}

		public void setPort(int port) {
			Port = port;
		}

		public String getStreamUID() {
			return StreamUID;
		}

		public void setStreamUID(String streamUID) {
			StreamUID = streamUID;
		}

		public String getUID() {
			return UID;
		}

		public void setUID(String uID) {
			UID = uID;
		}
	}
}
