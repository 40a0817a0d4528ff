/*
 * Reacts to connectivity broadcasts. When a network is up it schedules a re-login one second later
 * on the main-thread handler; when none is, it clears XHCApplication.qqloginStatu. Either way it
 * asks MainActivity to refresh. The handler sends a 3607 login request on a background thread,
 * using the stored voice-login name and password. The static logining flag keeps a second request
 * from going out while one is pending.
 */
package xhc.phone.ehome.main.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.xmpp.xmpp;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import org.json.JSONObject;

import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.activitys.MainActivity;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.utils.NetWork;

/**
 * 网络状态变化的广播(android.net.conn.CONNECTIVITY_CHANGE)
 * 网络恢复时用保存的用户名和密码重新登录
 */
public class NetStatReceiver extends BroadcastReceiver {

	/**
	 * 正在登录(已发出3607, 还没收到3500)
	 */
	public static boolean logining = false;

	/**
	 * what 1: 重新登录; 在线、未登录、没在登录中、有用户名和密码时才发送
	 */
	public static Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				final String username = XHCApplication.getVoiceLoginUser();
				final String pwd = XHCApplication.Voice_loginPwd;
				LogUitl.d("NetStatReceiver relogin logining=" + logining);
				// Every condition must hold. A null password blocks the request, but an empty one
				// does not.
				if (NetWork.isNetworkAvailable() && !XHCApplication.qqloginStatu
						&& !logining && username != null && username.length() > 0
						&& pwd != null) {
					// Set on the main thread before the worker starts, so later messages are
					// refused while this request is pending.
					logining = true;
					new Thread() {
						public void run() {
							try {
								JSONObject json1 = new JSONObject();
								json1.put("index", 0);
								json1.put("ipaddr", xmpp.getServerIP());
								json1.put("username", username);
								json1.put("passwd", pwd);
								JSONObject json2 = new JSONObject();
								json2.put("type", 3607);
								json2.put("values", json1);
								// The server IP is read at send time. Any failure while building
								// or sending the JSON is only printed.
								SendToProperty.sendToXmpp(json2.toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
						};
					}.start();
				}
			}
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		if (NetWork.isNetworkAvailable()) {
			// Removing the pending message first collapses a burst of broadcasts into one
			// re-login, one second after the last broadcast.
			mHandler.removeMessages(1);
			mHandler.sendEmptyMessageDelayed(1, 1000);
		} else {
			// Marks the user logged out, so the next re-login check lets a request through.
			XHCApplication.qqloginStatu = false;
		}
		// 刷新主界面的登录状态
		MainActivity.loginHandler.sendEmptyMessage(0);
	}
}
