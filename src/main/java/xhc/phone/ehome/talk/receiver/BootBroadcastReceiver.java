/*
 * Reacts to four broadcast actions in one onReceive: on boot it starts SipService, on screen-on
 * and network change it only logs, and on a setting-info broadcast it parses the JSON in the
 * values extra. From a message of type 1005 it collects the IP and sip strings of every center and
 * door entry into centerMap and doorMap.
 */
package xhc.phone.ehome.talk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import xhc.phone.ehome.talk.libinterface.ViewInterface;
import xhc.phone.ehome.talk.service.SipService;

public class BootBroadcastReceiver extends BroadcastReceiver implements ViewInterface {
	private static String LogCls = "BootBroadcastReceiver--->";
	HashMap<String, String> centerMap = null;
	HashMap<String, String> doorMap = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(RECEIVE_ACTION_BOOT_COMPLETED)) {
			Log.e("tag", "=====>>receive reboot broadcast!");
			Intent cmdIntent = new Intent(context, SipService.class);
			context.startService(cmdIntent);
		}
		
		// The checks are separate ifs, not else-if, but the action strings all differ, so at most
		// one branch runs.
		if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
			Log.e("tag", "=====>>android.intent.action.SCREEN_ON!");
		}
		
		if(intent.getAction().equals(RECEIVE_ACTION_ACCEPT_SETTING_INFO))
		{
			String msg = intent.getStringExtra("values");			
			Log.e("tag", "---->>msg:"+msg);
			// 获取室内机信息
			String machine = intent.getStringExtra("machine");			
			Log.e("tag", "---->>machine:"+machine);
			if(msg != null && msg.length() >0 )
			{
				try {
					// Both maps are replaced before parsing, so a failure mid-loop leaves them
					// holding the entries added so far, and any other type leaves them empty.
					centerMap = new HashMap<String, String>();
					doorMap = new HashMap<String, String>();
					JSONObject jsonObj = new JSONObject(msg);
					if(jsonObj.getInt("type")== 1005)
					{
						JSONObject json1 = null, centerTemp = null;
						json1 = jsonObj.getJSONObject("values");
						JSONArray centers = json1.getJSONArray("center");
						JSONArray doors = json1.getJSONArray("door");
						int i = 0;
						for(i=0;i<centers.length();i++)
						{
							centerTemp = centers.getJSONObject(i);
							// IP and sip go into the same map as keys with null values, so the map
							// works as a set: two centers with the same IP give one key.
							centerMap.put(centerTemp.getString("IP"), null);
							centerMap.put(centerTemp.getString("sip"), null);
						}
						for(i=0;i<doors.length();i++)
						{
							centerTemp = doors.getJSONObject(i);
							doorMap.put(centerTemp.getString("IP"), null);
							doorMap.put(centerTemp.getString("sip"), null);
						}
						
					}
					
				}catch (Exception e) {
					Log.e("tag", LogCls+"failed to parse setting info: "+msg, e);
					
				}
			}else if(machine != null)
			{
				if(machine.length()>0)
				{
				}
			}
		}
		if (intent.getAction().equals(RECEIVE_ACTION_NETWORK_CHANGE)) {
			Log.e("tag", LogCls+"net changed!");
		}
		
		
	}

	

}
