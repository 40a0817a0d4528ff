package xhc.phone.ehome.voice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.xmpp.ShadowXmpp;
import android.xmpp.XmppMsgHelp;
import android.xmpp.xmpp;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.voice.commons.VoiceCommon;
import xhc.phone.ehome.voice.dbs.DBExeCommon;
import xhc.phone.ehome.voice.services.XHCVoiceService;
import xhc.phone.ehome.voice.views.LoadingDialogUtil;

/** Signs an account in at the home-server stand-in through the xmpp service, as the login screen does. */
@RunWith(RobolectricTestRunner.class)
public abstract class VoiceTestBase {

	protected static final String ME = "neighbor01";

	private XHCVoiceService queue;

	@Before
	public void signIn() throws Exception {
		for (String d : new String[] { "single", "muc", "communtity" })
			new File("/mnt/sdcard/bechamp/" + d).mkdirs();
		DBExeCommon.dbClose();
		DBExeCommon.dbCloseCity();
		VoiceCommon.write(XHCApplication.getContext()); // the city database, as the guide copies it at first start
		// the app's message store, as a signed-in phone has it open after its first friend refresh
		ReflectionHelpers.setStaticField(XmppMsgHelp.class, "db",
				DBExeCommon.getDB(XHCApplication.getContext()).getWritableDatabase());
		LoadingDialogUtil.destroy();
		xmpp.isrunning = false;
		xmpp.jsonHandler = null;
		XHCApplication.friendList.clear();
		XHCApplication.commnuityFr.username = null;
		XHCApplication.commnuityFr.nickName = null;
		Robolectric.buildService(xmpp.class).create().startCommand(0, 1);
		XHCApplication.setVoiceLoginUser(ME);
		SendToProperty.sendToXmpp(new JSONObject().put("type", 3607).put("values", new JSONObject().put("index", 0)
				.put("ipaddr", xmpp.getServerIP()).put("username", ME).put("passwd", ME)).toString());
		settle();
	}

	@After
	public void signOut() {
		for (String d : new String[] { "single", "muc", "communtity" })
			for (File f : new File("/mnt/sdcard/bechamp/" + d).listFiles())
				f.delete();
		XHCApplication.qqloginStatu = false;
		xmpp.jsonHandler = null;
		if (queue != null)
			queue.onDestroy();
	}

	/** Hands the transfers the app started to its one XHCVoiceService, as Android does, and waits until they are done. */
	protected void transfers() throws Exception {
		if (queue == null) {
			ReflectionHelpers.setStaticField(XHCVoiceService.class, "bool", false);
			ReflectionHelpers.setStaticField(XHCVoiceService.class, "isSending", false);
			queue = Robolectric.buildService(XHCVoiceService.class).create().get();
		}
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			if (XHCVoiceService.class.getName().equals(i.getComponent().getClassName()))
				queue.onStartCommand(i, 0, 1);
		for (int n = 0; n < 100 && !queue.files.isEmpty(); n++) {
			Thread.sleep(50);
			settle();
		}
		settle();
	}

	/** Lets the stand-in's replies reach the app and the main looper run them. */
	protected static void settle() {
		for (int i = 0; i < 4; i++) {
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
