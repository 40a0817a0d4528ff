/*
 * Listens on UDP port 6789 in a background thread for broadcast JSON messages from the local
 * network and hands gateway replies on to XmppMsgHelp.exeCommand. onStartCommand starts the thread
 * only when the shared mBool flag is false. The loop keeps running until onDestroy clears that
 * flag, then the thread stops the service itself. Each receive waits at most 60 seconds; a timeout
 * or a malformed packet is logged and the loop simply waits again.
 */
package xhc.phone.ehome.smarthome.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.xmpp.XmppMsgHelp;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

import org.json.JSONObject;

public class WaitWGDeviceAddSevice extends Service {
	DatagramSocket udpSocket = null;
	/**
	 * Shared between the service and the listener thread; true while the receive loop should keep
	 * running.
	 */
	private boolean mBool = false;
	Thread waitWGThread;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(!mBool){
			if(waitWGThread != null){
				waitWGThread.interrupt();
			}
			mBool = true;
			waitWGThread = new Thread(){
				@Override
				public void run() {
					try {
					    // Fixed port 6789 is the one the gateway replies to; it must match the
					    // sender side.
					    udpSocket = new DatagramSocket(6789);
					    udpSocket.setBroadcast(true);
					} catch (Exception e1) {
						LogUitl.d("udpSocket create==========" + e1.getMessage());
						e1.printStackTrace();
					}
					 while (mBool) {
						 try {
							 byte[] data1 = new byte[2048];  
							 DatagramPacket dataPacket11 = new DatagramPacket(data1, data1.length); 
							 LogUitl.d("udpSocket==============null==" + udpSocket);
							 if(udpSocket == null){
								 mBool = false;
							 }
							 // After 60 s without a packet, receive throws a timeout, which the
							 // catch below logs before looping.
							 udpSocket.setSoTimeout(60000);
							 LogUitl.d("wait=======broadCast====");
							 udpSocket.receive(dataPacket11);
							 byte [] re = dataPacket11.getData(); 
							 int length = dataPacket11.getLength();
							 String result = new String(re, 0, length);
							 LogUitl.d("Receive msg=======" + result);
							 JSONObject json = new JSONObject(result);
				            	// The sender's IP is added to the JSON so the command handler
				            	// knows where the gateway is.
				            	json.put("ipAddress", dataPacket11.getAddress().getHostAddress());
				            	//扫描到的标签
								// only a gateway's discovery answer (2017) or its announcement (2018) is taken from the LAN
								int type = new JSONObject(json.getJSONObject("values").getString("msg")).getInt("type");
								if (type == 2017 || type == 2018)
									XmppMsgHelp.exeCommand(json.toString());
						} catch (Exception e) {
							LogUitl.d("exception==================" + e.getMessage());
							e.printStackTrace();
						} 
					}
				    mBool = false;
					stopService(new Intent(WaitWGDeviceAddSevice.this,WaitWGDeviceAddSevice.class));
				}
			};
			waitWGThread.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(udpSocket != null){
			// Closing the socket makes a pending receive fail at once.
			udpSocket.disconnect();
			udpSocket.close();
		}
		LogUitl.d("onDestroy==============");
		mBool = false;
	}

}
