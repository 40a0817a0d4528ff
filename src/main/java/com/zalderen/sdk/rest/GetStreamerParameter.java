/*
 * Fetches streamer parameters for a channel from the REST server and flattens the nested JSON
 * reply into one StreamerParamResult. Both get overloads build a small JSON request and post it
 * through the RestServer singleton, then read the body back from that same singleton with
 * getResponse, so the post must come first. The reply is read in three levels: top-level Code,
 * Message and isSupportHD, then the streamerParameter object, then its RealStreamModel and
 * LoginModel children.
 */
package com.zalderen.sdk.rest;

import android.util.Log;

import com.zalderen.sdk.util.Global;

import org.json.JSONException;
import org.json.JSONObject;

public class GetStreamerParameter {
	public static String TAG = "GetStreamerParameter";
	
	/**
	 * Posts {"ChannelId": channelId}. Never returns null. If the post fails, the result holds only
	 * the defaults (Code -1, empty Message). If parsing throws, Code is set to -1, fields read before
	 * the failing key keep their parsed values and the rest keep their defaults.
	 */
	public StreamerParamResult get(int channelId) {
    	JSONObject param = new JSONObject();
    	try {
			param.put("ChannelId", channelId);
			Log.e(TAG, "param = " + param.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	StreamerParamResult result;
		// postMethod only reports success as a boolean and does not hand back the body, so on
		// success the reply is fetched separately from the shared RestServer instance below.
		if (!RestServer.getInstance().postMethod(Global.getRestServerPath()+ "Device.svc/GetStreamerParameter", param.toString())){
			result = new StreamerParamResult();
		} else {
			String response = RestServer.getInstance().getResponse();
			result = new StreamerParamResult();
			try {
				JSONObject retJson = new JSONObject(response);
				// Code and Message are stored first, so a reply whose later keys fail still
				// exposes the server's Message while Code is forced to -1.
				result.setCode(retJson.getInt("Code"));
				result.setMessage(retJson.getString("Message"));
				
				JSONObject j1 = retJson.getJSONObject("streamerParameter");
				// isSupportHD comes from the top-level reply, not from streamerParameter; it is
				// read after j1, so a missing streamerParameter stops parsing before it is set.
				result.setIsSupportHD(retJson.getInt("isSupportHD"));
				result.setDestinationIP(j1.getString("DestinationIP"));
				result.setCustomerToken(j1.getString("CustomerToken"));
				result.setRestServPort(j1.getInt("RestServPort"));
				result.setRestServIp(j1.getString("RestServIp"));
				result.setPlayerType(j1.getInt("PlayerType"));
				
				JSONObject j2 = j1.getJSONObject("RealStreamModel");
				result.setChannelId(j2.getInt("ChannelId"));
				result.setTransProc(j2.getInt("TransProc"));
				result.setSubStream(j2.getInt("SubStream"));
				result.setChannel(j2.getInt("Channel"));
				
				JSONObject j3 = j1.getJSONObject("LoginModel");
				result.setAddress(j3.getString("Address"));
				result.setAddressType(j3.getInt("AddressType"));
				// getString also converts numeric JSON values, so a port sent as the number 3721
				// is stored as the string "3721".
				result.setCmdPort(j3.getString("CmdPort"));
				result.setDataPort(j3.getString("DataPort"));
				result.setDeviceType(j3.getString("DeviceType"));
				result.setUserName(j3.getString("UserName"));
				result.setPassword(j3.getString("Password"));

			} catch (JSONException e) {
				e.printStackTrace();
				result.setCode(-1);
			}
		}
		
		return result;
    }
	
	/**
	 * Same flow and parsing as get(int), but the device is named by SN with ChannelNumber and the
	 * post goes to the BySN route; the rules on defaults and partial results above apply here too,
	 * and any change to the reply layout must be made in both methods.
	 */
	public StreamerParamResult get(String sn, int channelId) {
    	JSONObject param = new JSONObject();
    	try {
			param.put("SN", sn);
			param.put("ChannelNumber", channelId);
			Log.e(TAG, "param = " + param.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	StreamerParamResult result;
		if (!RestServer.getInstance().postMethod(Global.getRestServerPath()+ "Device.svc/GetStreamerParameterBySN", param.toString())){
			result = new StreamerParamResult();
		} else {
			String response = RestServer.getInstance().getResponse();
			result = new StreamerParamResult();
			try {
				JSONObject retJson = new JSONObject(response);
				result.setCode(retJson.getInt("Code"));
				result.setMessage(retJson.getString("Message"));
				
				JSONObject j1 = retJson.getJSONObject("streamerParameter");
				result.setIsSupportHD(retJson.getInt("isSupportHD"));
				result.setDestinationIP(j1.getString("DestinationIP"));
				result.setCustomerToken(j1.getString("CustomerToken"));
				result.setRestServPort(j1.getInt("RestServPort"));
				result.setRestServIp(j1.getString("RestServIp"));
				result.setPlayerType(j1.getInt("PlayerType"));
				
				JSONObject j2 = j1.getJSONObject("RealStreamModel");
				result.setChannelId(j2.getInt("ChannelId"));
				result.setTransProc(j2.getInt("TransProc"));
				result.setSubStream(j2.getInt("SubStream"));
				result.setChannel(j2.getInt("Channel"));
				
				JSONObject j3 = j1.getJSONObject("LoginModel");
				result.setAddress(j3.getString("Address"));
				result.setAddressType(j3.getInt("AddressType"));
				result.setCmdPort(j3.getString("CmdPort"));
				result.setDataPort(j3.getString("DataPort"));
				result.setDeviceType(j3.getString("DeviceType"));
				result.setUserName(j3.getString("UserName"));
				result.setPassword(j3.getString("Password"));

			} catch (JSONException e) {
				e.printStackTrace();
				// Overwrites any Code already stored from the reply, so even a server Code of 0
				// reads as failure once a later key is missing.
				result.setCode(-1);
			}
		}
		
		return result;
    }
	
	/**
	 * Mutable holder filled by the setters in get, with no validation. Strings without a default
	 * read as null and unset ints as 0; a Code other than -1 is the only sign that every field was
	 * parsed.
	 */
	public static class StreamerParamResult {
		private int Code = -1;
		private String Message = "";
		private String DestinationIP;
		private String CustomerToken;
		private int RestServPort;
		private String RestServIp;
		private int PlayerType;
		private int ChannelId;
		private int TransProc;
		private int SubStream;
		private int Channel;
		private String Address;
		private int AddressType;
		/**
		 * These login-related defaults survive whenever the post fails or parsing stops before
		 * LoginModel, so callers still receive a port, device type and credentials.
		 */
		private String CmdPort = "3721";
		private String DataPort = "3720";
		private String DeviceType = "Bsr.LimitDevice";
		private String UserName = "admin";
		private String Password = "123456";
		private int isSupportHD = 0;
		
		
		public int getIsSupportHD() {
			return isSupportHD;
		}
		public void setIsSupportHD(int isSupportHD) {
			this.isSupportHD = isSupportHD;
		}
		public int getCode() {
			return Code;
		}
		public void setCode(int code) {
			Code = code;
		}
		public String getMessage() {
			return Message;
		}
		public void setMessage(String message) {
			Message = message;
		}
		public String getDestinationIP() {
			return DestinationIP;
		}
		public void setDestinationIP(String destinationIP) {
			DestinationIP = destinationIP;
		}
		public String getCustomerToken() {
			return CustomerToken;
		}
		public void setCustomerToken(String customerToken) {
			CustomerToken = customerToken;
		}
		public int getRestServPort() {
			return RestServPort;
		}
		public void setRestServPort(int restServPort) {
			RestServPort = restServPort;
		}
		public String getRestServIp() {
			return RestServIp;
		}
		public void setRestServIp(String restServIp) {
			RestServIp = restServIp;
		}
		public int getPlayerType() {
			return PlayerType;
		}
		public void setPlayerType(int playerType) {
			PlayerType = playerType;
		}
		public int getChannelId() {
			return ChannelId;
		}
		public void setChannelId(int channelId) {
			ChannelId = channelId;
		}
		public int getTransProc() {
			return TransProc;
		}
		public void setTransProc(int transProc) {
			TransProc = transProc;
		}
		public int getSubStream() {
			return SubStream;
		}
		public void setSubStream(int subStream) {
			SubStream = subStream;
		}
		public int getChannel() {
			return Channel;
		}
		public void setChannel(int channel) {
			Channel = channel;
		}
		public String getAddress() {
			return Address;
		}
		public void setAddress(String address) {
			Address = address;
		}
		public int getAddressType() {
			return AddressType;
		}
		public void setAddressType(int addressType) {
			AddressType = addressType;
		}
		public String getCmdPort() {
			return CmdPort;
		}
		public void setCmdPort(String cmdPort) {
			CmdPort = cmdPort;
		}
		public String getDataPort() {
			return DataPort;
		}
		public void setDataPort(String dataPort) {
			DataPort = dataPort;
		}
		public String getDeviceType() {
			return DeviceType;
		}
		public void setDeviceType(String deviceType) {
			DeviceType = deviceType;
		}
		public String getUserName() {
			return UserName;
		}
		public void setUserName(String userName) {
			UserName = userName;
		}
		public String getPassword() {
			return Password;
		}
		public void setPassword(String password) {
			Password = password;
		}
	}
}
