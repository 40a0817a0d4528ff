/*
 * Keeps the output stream to the blood-pressure monitor busy by writing a fixed query frame every
 * three seconds from run. Meanwhile other threads call SendStartMeasure and SendStopMeasure to
 * write measurement frames on the same stream. Stopping is cooperative: ShutDown clears exitflag,
 * and the loop ends after its current sleep. Any exception in the loop is sent to the handler from
 * setmHandler as what 3 with bluetoothstatus false, and then the thread ends.
 */
package xhc.phone.ehome.health.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 血压仪命令发送线程：定时发送查询命令保持连接，开始/停止血压测量。帧格式见 SourcesUtil
 */
public class SendCMDThread extends Thread
{
	/**
	 * Volatile so that a ShutDown call from another thread is seen by the loop in run.
	 */
	private volatile boolean exitflag = true;
	private OutputStream OS;
	private Handler mHandler;
	private byte[] bBatteryCMD = { (byte) 0xAA, (byte) 0x55, (byte) 0x51, (byte) 0x00, (byte) 0xAE };
	private byte[] bStartMeasure = { (byte) 0xAA, (byte) 0x55, (byte) 0x40, (byte) 0x01, (byte) 0x01, (byte) 0xBF };
	private byte[] bStopMeasure = { (byte) 0xAA, (byte) 0x55, (byte) 0x40, (byte) 0x01, (byte) 0x00, (byte) 0xBE };

	public SendCMDThread(OutputStream outstream)
	{
		OS = outstream;
	}

	public void ShutDown()
	{
		this.exitflag = false;
	}

	public void SendStartMeasure()
	{
		sendCmd(bStartMeasure);
	}

	public void SendStopMeasure()
	{
		sendCmd(bStopMeasure);
	}

	private void sendCmd(byte[] cmd)
	{
		// Write errors here are only printed; unlike the loop in run, they do not report a lost
		// connection.
		if (OS != null) {
			try {
				OS.write(cmd);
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
					if (OS != null) OS.write(bBatteryCMD);
					sleep(3000);
				}
				// Reached only after ShutDown, either from a normal stop or from the catch block
				// below, so the outer loop runs at most twice.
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
