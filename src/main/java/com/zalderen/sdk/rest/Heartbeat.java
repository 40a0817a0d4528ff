/*
 * Posts a bodyless request to the Timing route, carrying the customer token from the static User
 * in a header. One HttpClient, built in the constructor with 10-second connect and read timeouts,
 * is reused across calls, and sendHeartBeat returns true only for HTTP 200.
 */
package com.zalderen.sdk.rest;

import android.util.Log;

import com.zalderen.sdk.bean.User;
import com.zalderen.sdk.util.Global;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Heartbeat {
	private final static String TAG = "Heartbeat";
	private HttpClient httpClient = null;
	
	public Heartbeat() {
		initHttpClient();
	}
	
	private void initHttpClient(){
		int timeoutConnection = 10000;
	    int timeoutSocket = 10000;
	    
	    HttpParams httpParameters = new BasicHttpParams();
	    HttpConnectionParams.setConnectionTimeout(httpParameters,
	      timeoutConnection);
	    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	    // Makes the client test a kept-alive connection before reusing it.
	    httpParameters.setBooleanParameter("http.connection.stalecheck", true);
	    httpClient = new DefaultHttpClient(httpParameters);
	}
	
	public boolean sendHeartBeat() {
		
	    boolean result = false;
	    if (httpClient == null)
	    	initHttpClient();

	    HttpPost httpPost = new HttpPost(Global.getRestServerPath()+ "ServiceCustomer.svc/Timing");
	    httpPost.addHeader("Content-Type", "application/json");
	    // The token is read on each call, so the header carries whatever Login last stored in
	    // User.
	    httpPost.addHeader("BstarCloud-User-Token", User.getCustomerToken());
	    
	    try {
	      HttpResponse httpResponse = httpClient.execute(httpPost);
	      int statusCode = httpResponse.getStatusLine().getStatusCode();
	      HttpEntity entity = httpResponse.getEntity();
	      // Consuming the body releases the connection so the single reused client can make the
	      // next request.
	      if (entity != null)
	    	  entity.consumeContent();
	      if (statusCode == HttpStatus.SC_OK) {
	    	  result = true;
	      } else {
	    	  Log.e(TAG, "statusCode error = " + statusCode);
	      }
	    } catch (Exception e) {
	    	Log.e(TAG, "statusCode error exception = " + e.toString());
	        result = false;
	    } 
	    return result;
	}
}
