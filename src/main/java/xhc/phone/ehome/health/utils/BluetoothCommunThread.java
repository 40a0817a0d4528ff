/*
 * Reads raw bytes from a Bluetooth input stream on its own thread and passes each chunk, without
 * pauses, to serviceHandler as a what 4 message with the bytes as obj. A read exception sends a
 * what 3 message with bluetoothstatus false, while a clean end of stream stops with no message. In
 * every case the stream is closed when run ends.
 */
package xhc.phone.ehome.health.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;

public class BluetoothCommunThread extends Thread {

	public volatile boolean isRun = true;
	private boolean exitflag = true;
	private InputStream inStream;
	private Handler serviceHandler;
	byte[] crc_table;
	byte[] bBatteryCMD;
	byte[] bStartMeasure;
	byte[] bStopMeasure;

	public BluetoothCommunThread(Handler localHandler, InputStream inputString) {
		serviceHandler = localHandler;
		inStream = inputString;
	}

	@Override
	public void run() {

		while (isRun) {
			try {
				byte[] by = new byte[2048];
				// isRun is checked only before each read, so a shutdown is seen once the current
				// read returns.
				while (isRun) {
					byte[] data_ = by;

					int count_ = inStream.read(data_);
					if (count_ != -1) {
						
						// Each message gets its own array of exactly count_ bytes, because the
						// 2048-byte buffer is reused by the next read. For example, a 10-byte read
						// sends a 10-element copy.
						byte[] b = new byte[count_];
						for(int i = 0 ; i < count_; i ++){
							b[i] = data_[i];
						}
						
						Message localMessage1 = serviceHandler.obtainMessage();
						localMessage1.what = 4;
						localMessage1.obj = b;
						localMessage1.sendToTarget();
					}else{
						// 流结束，停止读取
						isRun = false;
						// End of stream leaves both loops without sending any what 3 message,
						// unlike the exception path below.
						break;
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
		closeStream();
	}

	public void shutdown() {
		isRun = false;
		// Closing the stream matters here, because the inner loop checks isRun only between reads
		// and a read can block. If that read then throws, the catch still sends the what 3
		// message.
		closeStream();
	}

	private void closeStream() {
		if (inStream != null) {
			try {
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
