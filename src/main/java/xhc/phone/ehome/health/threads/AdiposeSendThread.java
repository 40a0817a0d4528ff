/*
 * Keeps a Bluetooth output stream active by writing the keepAlie frame every three seconds on its
 * own thread, while sendCmd lets other threads write command frames to the same stream. ShutDown
 * stops the loop after its current sleep. A write failure sends a what 3 message with
 * bluetoothstatus false to the handler given to setmHandler and ends the thread.
 */
package xhc.phone.ehome.health.threads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.OutputStream;

public class AdiposeSendThread extends Thread
{
	private volatile boolean exitflag = true;
	private OutputStream OS;
	private Handler mHandler;
	private byte[] keepAlie = { (byte) 0xAA, (byte) 0x0A, (byte) 0x29, (byte) 0x06, (byte) 0x00, (byte) 0x8F };
	public byte[] clear = { (byte) 0xAA, (byte) 0x0A, (byte) 0x31, (byte) 0x06, (byte) 0x00, (byte) 0x97 };
	
	public AdiposeSendThread(OutputStream outstream)
	{
		OS = outstream;
	}

	public void ShutDown()
	{
		this.exitflag = false;
	}
	/**
	 * Runs on the caller's thread, not this one, and write errors are only printed, so the caller
	 * gets no sign that a command was lost.
	 */
	public void sendCmd(byte[] cmd){
		if(OS != null){
			try {
				OS.write(cmd);
				System.out.println("发送命令");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void run()
	{
		super.run();
		while (true)
		{
			try
			{
				while (exitflag)
				{
					if(OS != null) OS.write(keepAlie);
					sleep(3000);
				}
				// The outer while repeats only after an exception. By then ShutDown has cleared
				// exitflag, so the second pass skips the inner loop and returns at once.
				return;
			}
			catch (Exception localException)
			{
				localException.printStackTrace();
				Message localMessage = new Message();
				Bundle localBundle = new Bundle();
				localBundle.putBoolean("bluetoothstatus", false);
				localMessage.setData(localBundle);
				localMessage.what = 3;
				// setmHandler must have been called before any write fails, because mHandler is
				// used here without a null check.
				mHandler.sendMessage(localMessage);
				this.ShutDown();
			}
		}
	}
	
	public void setmHandler(Handler paramHandler)
	{
		this.mHandler = paramHandler;
	}

}
