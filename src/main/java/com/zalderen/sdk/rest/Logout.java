/*
 * Posts to the LogOut route with only a URL and returns the reply's Code, or -1 when the post
 * fails or the reply has no parsable Code.
 */
package com.zalderen.sdk.rest;

import com.zalderen.sdk.util.Global;

import org.json.JSONException;
import org.json.JSONObject;

public class Logout {
	public int getLogoutResult(){
		int ret = -1;
		if (RestServer.getInstance().postMethod(Global.getRestServerPath()+ "ServiceCustomer.svc/LogOut")){
			String response = RestServer.getInstance().getResponse();
			try {
				JSONObject retJson = new JSONObject(response);
				ret = retJson.getInt("Code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
}
