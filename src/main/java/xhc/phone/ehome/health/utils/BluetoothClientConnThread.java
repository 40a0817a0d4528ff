/*
 * Opens an RFCOMM client socket to one Bluetooth device on a background thread and reports the
 * result through the static serviceHandler. On success it sends what 2 with the connected socket
 * as obj; on any failure it closes the socket and sends what 3 with bluetoothstatus false. How the
 * socket is created depends on XHCApplication.blueDevName, read when run starts. serviceHandler is
 * shared by every instance and must be set before start, otherwise the outcome is not reported.
 */
package xhc.phone.ehome.health.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.UUID;

import xhc.phone.ehome.main.commons.XHCApplication;

public class BluetoothClientConnThread extends Thread {
	private BluetoothSocket socket;
	private BluetoothDevice serverDevice;
	/**
	 * Both UUIDs parse to the same value, the standard Serial Port Profile UUID, because
	 * UUID.fromString ignores the case of hex letters.
	 */
	public static final UUID BloodUUid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public static final UUID adiposeUUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
	public static Handler serviceHandler;

	public BluetoothClientConnThread(BluetoothDevice serverDevice) {
		this.serverDevice = serverDevice;
	}

	@Override
	public void run() {
		BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
		try {
			// A blueDevName other than these two leaves socket null, so connect below throws a
			// NullPointerException, which the catch reports as a failed connection.
			if ("PC_300SNT".equals(XHCApplication.blueDevName)) {
				socket = serverDevice.createInsecureRfcommSocketToServiceRecord(BloodUUid);
			} else if ("Belter".equals(XHCApplication.blueDevName)) {
				// Above API level 16, the hidden createRfcommSocket method is called by reflection
				// with channel 1, connecting straight to that channel instead of looking up the
				// UUID in the device's service records. Reflection errors fall into the same catch
				// as a failed connect.
				if (Build.VERSION.SDK_INT > 16){
					Method m = serverDevice.getClass().getMethod(
							"createRfcommSocket", new Class[] { int.class });
					socket = (BluetoothSocket) m.invoke(serverDevice,
							Integer.valueOf(1));
				}else
					socket = serverDevice.createInsecureRfcommSocketToServiceRecord(adiposeUUID);
			}
			System.out.println("开始连接===============>>>>>>>>>>>>");
			// connect blocks until the link is up or fails, which is why it runs on this thread
			// rather than the caller's.
			socket.connect();
			System.out.println("BluetoothClientConnThread连接成功");
			System.out.println("设备名" + XHCApplication.blueDevName);
		} catch (Exception e) {
			try {
				if (socket != null)
					socket.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if (serviceHandler != null) {
				Message localMessage = serviceHandler.obtainMessage();
				Bundle localBundle = new Bundle();
				localBundle.putBoolean("bluetoothstatus", false);
				localMessage.setData(localBundle);
				localMessage.what = 3;
				serviceHandler.sendMessage(localMessage);
			}
			return;
		}
		// 连接成功
		if (serviceHandler != null) {
			Message msg = serviceHandler.obtainMessage();
			msg.what = 2;
			// The connected socket passes to the handler's receiver, which from then on owns it
			// and its streams. This thread makes no further use of it.
			msg.obj = socket;
			msg.sendToTarget();
		}
	}
}
