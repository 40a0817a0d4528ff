package xhc.phone.ehome.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.xmpp.ShadowXmpp;
import android.xmpp.XmppMsgHelp;
import android.xmpp.xmpp;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.receivers.NetStatReceiver;
import xhc.phone.ehome.voice.dbs.DBExeCommon;

/** Start, sign-in and main-screen tests: a signed-out app with the home-server stand-in running. */
@RunWith(RobolectricTestRunner.class)
public abstract class MainTestBase {

	protected static final String ME = "neighbor01";

	@Before
	public void signedOut() {
		ShadowXmpp.reset();
		DBExeCommon.dbClose();
		ReflectionHelpers.setStaticField(XmppMsgHelp.class, "db", null);
		xmpp.isrunning = false;
		xmpp.jsonHandler = null;
		xmpp.isAccountUnusual = false;
		XHCApplication.friendList.clear();
		XHCApplication.commnuityFr.username = null;
		XHCApplication.commnuityFr.nickName = null;
		XHCApplication.setVoiceLoginUser(null);
		XHCApplication.Voice_loginPwd = null;
		XHCApplication.qqloginStatu = false;
		NetStatReceiver.logining = false;
		Robolectric.buildService(xmpp.class).create().startCommand(0, 1);
	}

	@After
	public void done() {
		XHCApplication.qqloginStatu = false;
		xmpp.jsonHandler = null;
	}

	/** Signs ME in at the stand-in, as the login screen does. */
	protected static void signIn() throws Exception {
		XHCApplication.setVoiceLoginUser(ME);
		XHCApplication.Voice_loginPwd = ME;
		SendToProperty.sendToXmpp(new JSONObject().put("type", 3607).put("values", new JSONObject().put("index", 0)
				.put("ipaddr", xmpp.getServerIP()).put("username", ME).put("passwd", ME)).toString());
		settle();
	}

	/** Lets the app's sending threads and the stand-in's replies finish and the main looper run them. */
	protected static void settle() {
		for (int i = 0; i < 4; i++) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
			}
			ShadowXmpp.awaitIdle(5000);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The last request of that type the app sent, or null. */
	protected static JSONObject sent(int type) throws Exception {
		List<String> all = ShadowXmpp.sentRequests();
		for (int i = all.size() - 1; i >= 0; i--) {
			JSONObject j = new JSONObject(all.get(i));
			if (j.getInt("type") == type)
				return j.getJSONObject("values");
		}
		return null;
	}
}
