package xhc.phone.ehome.smarthome;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.dbs.DBBCEHOMEUtil;
import xhc.phone.ehome.main.fragments.SmartHomeFragment;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.smarthome.activitys.SecurityNoticeActivity;
import xhc.phone.ehome.smarthome.services.CallService;
import xhc.phone.ehome.voice.dbs.DBExeCommon;
import xhc.phone.ehome.voice.views.LoadingDialogUtil;

/** Signs neighbor01 in at the home-server stand-in, friends with its gateway gateway01. */
@RunWith(RobolectricTestRunner.class)
public abstract class SmartHomeTestBase {

	protected static final String ME = "neighbor01", GW = "gateway01";
	/** The stand-in home's pattern, a Z: points 0,1,2,4,6,7,8. */
	protected static final int[] PATTERN = { 0, 1, 2, 4, 6, 7, 8 };

	@Before
	public void signIn() throws Exception {
		DBExeCommon.dbClose();
		DBBCEHOMEUtil.dbClose();
		ReflectionHelpers.setStaticField(XmppMsgHelp.class, "db", null);
		xmpp.isrunning = false;
		xmpp.jsonHandler = null;
		XHCApplication.friendList.clear();
		CallService.musics.clear();
		SmartHomeFragment.newDevices.clear();
		SecurityNoticeActivity.isStart = false;
		LoadingDialogUtil.destroy();
		ShadowXmpp.reset();
		ShadowXmpp.befriend(ME, GW);
		Robolectric.setupService(xmpp.class);
		XHCApplication.setVoiceLoginUser(ME);
		SendToProperty.sendToXmpp(new JSONObject().put("type", 3607).put("values", new JSONObject().put("index", 0)
				.put("ipaddr", xmpp.getServerIP()).put("username", ME).put("passwd", ME)).toString());
		settle();
	}

	@After
	public void signOut() {
		XHCApplication.qqloginStatu = false;
		xmpp.jsonHandler = null;
	}

	/** Lets the stand-in's replies reach the app and the main looper run them. */
	protected static void settle() {
		for (int i = 0; i < 4; i++) {
			ShadowXmpp.awaitIdle(5000);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The inner command of the last 3609 of that type the app sent to a gateway, or null. */
	protected static JSONObject command(int type) throws Exception {
		List<String> all = ShadowXmpp.sentRequests();
		for (int i = all.size() - 1; i >= 0; i--) {
			JSONObject j = new JSONObject(all.get(i));
			if (j.getInt("type") == 3609 && "command".equals(j.getJSONObject("values").optString("subject"))) {
				JSONObject inner = new JSONObject(j.getJSONObject("values").getString("msg"));
				if (inner.getInt("type") == type)
					return inner.getJSONObject("values");
			}
		}
		return null;
	}

	/** Draws a pattern (points 0..8, row by row) on the pattern lock of the latest popup. */
	protected static void drawPattern(int... points) {
		View lock = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.LocusPassWordView_smarthome);
		lock.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		lock.layout(0, 0, 300, 300);
		for (int i = 0; i < points.length; i++) {
			float x = 100 * (points[i] % 3) + 50, y = 100 * (points[i] / 3) + 50;
			lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** The last request of that type the app sent to the server, or null. */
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
