/*
 * Broadcasts a gateway discovery request on the LAN a set number of times, one second apart, then
 * stops itself. onCreate builds the message once: an inner JSON of type 2017 with the login user,
 * stored as the "msg" string of an envelope of type 3609. onStartCommand reads the "sendNum" extra
 * (default 2) and starts one sender thread unless one is already running, guarded by sendBool. The
 * packet goes to port 9876, at the address in the xhc.lan.broadcast system property or
 * 255.255.255.255.
 */
package xhc.phone.ehome.smarthome.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.json.JSONObject;

import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.voice.enums.CommandEnum;

/**
 * 
 * 扫描添加网关--第一步执行
 * 
 */
public class WifiSocketFindDeviceService extends Service {
	DatagramSocket udpSocket = null;
	private boolean sendBool = false;
	/**
	 * Shared with the sender thread; a new start while sending overwrites it, so the loop runs for
	 * the new count.
	 */
	private int sendNum = 2;
	private String sendMsg = "";
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// The socket is made on its own thread, so an early send may still see it null.
		new Thread(){
			
			public void run() {
				try {
					udpSocket = new DatagramSocket();
					udpSocket.setBroadcast(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
		
		try {
			JSONObject json = new JSONObject();
			json.put("type", 2017);
			json.put("userName", XHCApplication.getVoiceLoginUser());
			
			JSONObject tempJson = new JSONObject();
			
			json.put("values", tempJson);
			
			JSONObject jsobL = new JSONObject();
			
			jsobL.put("index", 0);
			jsobL.put("username", "");
			// The inner message is stored as a string, which is how the listener parses values.msg
			// back into JSON.
			jsobL.put("msg", json.toString());
			jsobL.put("subject", CommandEnum.command.toString());
			JSONObject JsonL = new JSONObject();
			JsonL.put("values", jsobL);
			JsonL.put("type", 3609);
			sendMsg = JsonL.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent == null){
			// A null intent returns 0 without sending anything.
			return 0;
		}
		sendNum = intent.getIntExtra("sendNum", 2);
		LogUitl.d(sendNum + " find server start==========" + sendBool);
		if(!sendBool){
			sendBool = true;
			new Thread() {
				@Override
				public void run() {
					super.run();
					sendBool = true;
					// With sendNum 2 this sends two broadcasts, about one second apart, before
					// stopping the service.
					while (sendNum > 0) {
						sendNum -- ;
						try {
							Thread.sleep(1000);
							byte []sendBytes = sendMsg.getBytes();
							int sendLength = sendMsg.getBytes().length;
							// 广播地址：设置 xhc.lan.broadcast（运行与测试中为本机 127.0.0.1）
							InetAddress addr = InetAddress.getByName(System.getProperty("xhc.lan.broadcast", "255.255.255.255"));
							DatagramPacket dataPacket = new DatagramPacket(sendBytes, sendLength, addr, 9876); 
							if(udpSocket != null){
								udpSocket.send(dataPacket);
								LogUitl.d("send broadCast ==" + sendMsg);
							}else{
								// When the socket is not ready yet, this pass only creates it and
								// skips the send.
								udpSocket = new DatagramSocket();
								udpSocket.setBroadcast(true);
								LogUitl.d("udpSocket=null");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					sendBool = false;
					stopService(new Intent(WifiSocketFindDeviceService.this,WifiSocketFindDeviceService.class));
				}
			}.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(udpSocket != null && !udpSocket.isConnected()){
			udpSocket.disconnect();
			udpSocket.close();
		}
		sendBool = false;
	} 
	

}
