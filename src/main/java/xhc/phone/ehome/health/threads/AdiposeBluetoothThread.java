/*
 * Reads data from a Bluetooth input stream on its own thread and forwards each received chunk to a
 * Handler as a what 4 message with the bytes as obj. When a read fails or the stream ends, it
 * sends a what 3 message carrying bluetoothstatus false, closes the stream and stops.
 */
package xhc.phone.ehome.health.threads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import xhc.phone.ehome.health.utils.StringUtil;

public class AdiposeBluetoothThread extends Thread {

	public volatile boolean isRun = true;
	private boolean exitflag = true;
	private InputStream inStream;
	private Handler serviceHandler;
	byte[] crc_table;
	byte[] bBatteryCMD;
	byte[] bStartMeasure;
	byte[] bStopMeasure;

	public AdiposeBluetoothThread(Handler localHandler, InputStream inputString) {
		serviceHandler = localHandler;
		inStream = inputString;
	}

	@Override
	public void run() {
		while (isRun) {
			try {
				byte[] by = new byte[1024];
				// The thread waits three seconds before the first read and again after each chunk,
				// so one message may carry several packets that arrived during the pause.
				Thread.sleep(3000);
				while (true) {
					int count_ = inStream.read(by);
					if (count_ != -1) {
						// The buffer is reused by the next read, so each message gets its own copy
						// cut to count_ bytes. For example, a 6-byte read sends a 6-element array,
						// not the 1024-byte buffer.
						byte[] data_ = Arrays.copyOf(by, count_);
						System.out.println("收到数据:" + StringUtil.hex2HexString(data_));
						Message localMessage1 = serviceHandler
								.obtainMessage();
						localMessage1.what = 4;
						localMessage1.obj = data_;
						localMessage1.sendToTarget();
						Thread.sleep(3000);
					}else{
						// 流结束，按连接断开处理
						throw new IOException("stream ended");
					}
				}
			} catch (Exception localException) {
				localException.printStackTrace();
				Message localMessage = serviceHandler.obtainMessage();
				Bundle localBundle = new Bundle();
				localBundle.putBoolean("bluetoothstatus", false);
				localMessage.setData(localBundle);
				localMessage.what = 3;
				serviceHandler.sendMessage(localMessage);
				// Clearing isRun makes the outer loop exit after this single failure report,
				// instead of reading again from the closed stream.
				isRun = false;
				if(inStream != null)
				{
					try
					{
						inStream.close();
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Only the outer loop checks isRun. The inner read loop keeps going until a read throws or the
	 * stream ends, so this takes effect only at that point.
	 */
	public void shutdown() {
		isRun = false;
	}
}
