package com.zalderen.sdk.rest;

import android.os.Build;
import android.util.Log;

import com.zalderen.sdk.bean.User;
import com.zalderen.sdk.util.Global;

import org.json.JSONException;
import org.json.JSONObject;

public class Login {
	private int Code = -1;
	private String Message = "failed";
	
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

	/**
	 * Results land in two places: Code and Message on this object, and customer id, name and token
	 * in the static User. A failed post clears User but leaves Code and Message untouched. A parse
	 * error sets Code to -1 and stops partway, so User may mix new and old values.
	 */
	public void getLoginResult(String name, String pass){
    	JSONObject param = new JSONObject();
    	try {
			param.put("LoginName", name);
			param.put("Password", pass);
			param.put("LoginType", 3);
			param.put("AgentVersion", Build.VERSION.RELEASE);
			// The password is kept out of the log
			Log.e("rest", "json param LoginName = " + name + ", LoginType = 3, AgentVersion = " + Build.VERSION.RELEASE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
				
		if (!RestServer.getInstance().postMethod(Global.getRestServerPath()+ "ServiceCustomer.svc/Login", param.toString())){
			User.setCustomerId(0);
			User.setCustomerName("");
			User.setCustomerToken("");
		} else {
			String response = RestServer.getInstance().getResponse();
			try {
				JSONObject retJson = new JSONObject(response);
				setCode(retJson.getInt("Code"));
				setMessage(retJson.getString("Message"));
				User.setCustomerId(retJson.getInt("CustomerId"));
				User.setCustomerName(retJson.getString("CustomerName"));
				User.setCustomerToken(retJson.getString("CustomerToken"));
			} catch (JSONException e) {
				e.printStackTrace();
				setCode(-1);
			}
		}
    }
}
