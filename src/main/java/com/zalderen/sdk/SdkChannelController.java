package com.zalderen.sdk;

import android.os.AsyncTask;
import android.util.Log;
import android.view.SurfaceView;

import com.zalderen.jni.JniSocket;
import com.zalderen.sdk.player.PlayLive;
import com.zalderen.sdk.rest.GetStreamerParameter;
import com.zalderen.sdk.rest.Login;
import com.zalderen.sdk.rest.Logout;
import com.zalderen.sdk.rest.StreamClose;
import com.zalderen.sdk.rest.StreamRequest;
import xhc.phone.ehome.main.utils.MD5;

public class SdkChannelController {

	private final static String TAG = "BscSdkLog";
	private String username = "";
	private String pwd = "";
	private String sn = "";
	private int channelId = 0;
	private PlayLive player;
	private SurfaceView surfaceView;

	private PlayChannelTask task;
	private IPlayChannelResultListener listener;

	private StreamRequest.StreamRequestResult streamRequestResult;
	private GetStreamerParameter.StreamerParamResult streamParamResult;

	public void setOnPlayChannelResultListener(IPlayChannelResultListener l) {
		listener = l;
	}

	/**
	 * Stores the request and starts a new background task, whose onPreExecute initialises JniSocket.
	 * Any task still running is cancelled first, so only the latest request goes on to play.
	 */
	public void StartPlayChannel (String useraccount, String password, String snCode, int channelIndex, SurfaceView sv) {
		username = useraccount;
		pwd = password;
		sn = snCode;
		channelId = channelIndex;
		surfaceView = sv;

		if (null != task) {
			// cancel(true) may interrupt the running doInBackground, and in that case
			// onPostExecute is not called for it.
			task.cancel(true);
		}

		task = new PlayChannelTask();
		task.execute(new Integer[] {});
	}

	public void StopPlayChannel () {
		if (null != player) {
			// The player is cleared before the close thread starts. A second call then finds it
			// null and does not close the stream or log out again.
			player.stopLive();
			player = null;
			// The stream close and logout run on the serial executor the play tasks use, so the
			// caller does not wait for them and a task started next logs in after them.
			Thread closeThread = new Thread() {
				@Override
				public void run() {
					// A player exists only after a successful task, so both results are set from
					// that run when this line is reached.
					new StreamClose().get(
							streamParamResult.getRestServIp(),
							streamParamResult.getRestServPort(),
							streamRequestResult.getUID());
					Logout ();
					super.run();
				}
			};
			AsyncTask.SERIAL_EXECUTOR.execute(closeThread);
		}
		// Runs even when no player exists, so JniSocket is uninitialised on every stop.
		JniSocket.getInstance().unInit();
	}

	/**
	 * Maps the login code: 0 is Success, -1 is TimeOut and any other value is Failed. The password
	 * is sent as its MD5 hash.
	 */
	private SdkErrorCode.ErrorCode Login() {
		SdkErrorCode.ErrorCode err = SdkErrorCode.ErrorCode.Success;
		String MD5pass = MD5.getMD5(pwd);

		Login logininfo = new Login();
		logininfo.getLoginResult(username, MD5pass);

		if (logininfo.getCode() == 0) {
			Log.e(TAG, "Login Success");
			err = SdkErrorCode.ErrorCode.Success;
		} else if(logininfo.getCode() == -1){
			Log.e(TAG, "Login TimeOut");
			err = SdkErrorCode.ErrorCode.TimeOut;
		} else {
			Log.e(TAG, "Login Failed");
			err = SdkErrorCode.ErrorCode.Failed;
		}
		return err;
	}

	private void Logout () {
		new Logout().getLogoutResult();
	}

	/**
	 * 异步请求
	 *
	 */
	private class PlayChannelTask extends AsyncTask<Integer, Integer, SdkErrorCode.ErrorCode> {
		/**
		 * 执行耗时逻辑 运行在后台(不可执行UI操作)
		 */
		@Override
		protected SdkErrorCode.ErrorCode doInBackground(Integer... params) {

			SdkErrorCode.ErrorCode err = SdkErrorCode.ErrorCode.Success;

			err = Login();
			// Streaming is requested only after a successful login. Otherwise the login error is
			// returned unchanged.
			if (SdkErrorCode.ErrorCode.Success == err) {
				streamParamResult = new GetStreamerParameter().get(sn, channelId);
				// Selects sub stream 1 before the stream request is built from these parameters.
				streamParamResult.setSubStream(1);
				streamRequestResult = new StreamRequest().get(streamParamResult);
				// Both a zero error code and a present stream are required. Either one failing
				// gives Failed.
				if (streamRequestResult.getErrorCode() == 0 && streamRequestResult.isHasStream()) {
					String url = "tcp://" + streamRequestResult.getIp() + "/" + streamRequestResult.getPort() + "/";
					int ret = JniSocket.getInstance().open(0, url, streamRequestResult.getStreamUID());
					if (ret == 0) {
						Log.e(TAG, "Play Success");
						err = SdkErrorCode.ErrorCode.Success;
					} else {
						Log.e(TAG, "Play Failed");
						err = SdkErrorCode.ErrorCode.Failed;
					}
				} else {
					Log.e(TAG, "StreamRequest Failed");
					err = SdkErrorCode.ErrorCode.Failed;
				}
			}
			return err;
		}

		/**
		 * 执行之前请求 运行在主线程(可以执行UI操作)
		 */
		@Override
		protected void onPreExecute() {

			// Runs on the thread that called execute, before doInBackground, so any player from an
			// earlier stream is stopped first; JniSocket is initialised after that stop's unInit.
			StopPlayChannel ();
			JniSocket.getInstance().init();

			super.onPreExecute();
		}

		/**
		 * 执行耗时逻辑之后调用 运行在主线程(可以执行UI操作)
		 */
		@Override
		protected void onPostExecute(SdkErrorCode.ErrorCode result) {
			// 请求之后处理结果
			if(null != listener) {
				// The listener hears every result, including failures, before the player is
				// created.
				listener.onResult(result);
			}
			if (SdkErrorCode.ErrorCode.Success == result) {
				// Uses the surface size at this moment. The first argument is the same 0 that was
				// passed to JniSocket.open.
				player = new PlayLive(
						0,
						surfaceView.getHolder().getSurface(),
						surfaceView.getWidth(),
						surfaceView.getHeight());
				player.start();
			}
			super.onPostExecute(result);
		}

		/**
		 * 调用publishProgress触发 运行在主线程(可以执行UI操作)
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		/**
		 * 运行在主线程(可以执行UI操作)
		 */
		@Override
		protected void onCancelled(SdkErrorCode.ErrorCode result) {
			super.onCancelled(result);
		}
	}

	public interface IPlayChannelResultListener {
		public void onResult(SdkErrorCode.ErrorCode errCode);
	}
}
