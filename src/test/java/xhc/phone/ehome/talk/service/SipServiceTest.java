/*
 * Robolectric tests of the SIP call service, driven through the TalkTests helpers and the
 * ShadowSipapp shadow of sipapp. setUp signs in before every test. Each test then feeds one event
 * through the shadow: a boot broadcast, an incoming call, or a camera search. It checks what the
 * app did in response: the service or screen it started, what it sent back to the caller, and what
 * it wrote to shared preferences or its databases.
 */
package xhc.phone.ehome.talk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.sip.ShadowSipapp;
import android.sip.sipapp;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xhc.phone.ehome.talk.TalkTests;
import xhc.phone.ehome.talk.bean.CameraBean;
import xhc.phone.ehome.talk.bean.RecentCallBean;
import xhc.phone.ehome.talk.business.CameraBusiness;
import xhc.phone.ehome.talk.business.RecentCallBusiness;

@RunWith(RobolectricTestRunner.class)
public class SipServiceTest {

	@Before
	public void setUp() {
		TalkTests.signIn();
	}

	@Test
	public void bootStartsServiceWhichRegistersAndOpensCallScreenForIncomingCall() throws Exception {
		TalkTests.app().sendBroadcast(new Intent("android.intent.action.BOOT_COMPLETED"));
		// The boot broadcast reaches its receiver only when the looper runs, so this idle step
		// must come before reading the started service.
		TalkTests.idle(0);
		Intent service = shadowOf(TalkTests.app()).getNextStartedService();
		assertEquals(SipService.class.getName(), service.getComponent().getClassName());

		// Robolectric only records the started-service intent and does not run the service, so SIP
		// is started here by hand. The assertion then reads back the regstate value of 200 that
		// registration stored.
		TalkTests.startSip();
		assertEquals(200, TalkTests.app().getSharedPreferences("settinginfo", Context.MODE_PRIVATE)
				.getInt("regstate", 0));

		// incomingCall returns the index of the new call, and the call screen's callindex extra
		// must carry that same index.
		int index = ShadowSipapp.incomingCall("f1", 2);
		Intent call = shadowOf(TalkTests.app()).getNextStartedActivity();
		assertEquals("xhc.phone.ehome.talk.activitys.VideoActivity", call.getComponent().getClassName());
		assertEquals("f1", call.getStringExtra("callname"));
		assertEquals(index, call.getIntExtra("callindex", -1));
	}

	@Test
	public void secondCallWhileOnCallScreenIsHungUpAsBusyAndRecorded() throws Exception {
		TalkTests.startSip();
		// With the call screen marked as on top, the second call must be hung up at once, leaving
		// no active calls.
		TalkTests.topActivity("xhc.phone.ehome.talk.activitys.VideoActivity");
		ShadowSipapp.incomingCall("f2", 2);

		assertEquals(0, sipapp.GetActiveCalls());
		// As the assertions read each entry, index 1 holds the peer and index 2 a JSON body, here
		// of type 50.
		List<String[]> sent = ShadowSipapp.sent();
		assertEquals("f2", sent.get(0)[1]);
		assertEquals(50, new org.json.JSONObject(sent.get(0)[2]).getInt("type"));
		RecentCallBean row = new RecentCallBusiness(TalkTests.app()).selectAllRecentCall("me").get(0);
		assertEquals("f2", row.getCallname());
		assertEquals("Bob", row.getNickname());
	}

	@Test
	public void lanSearchAddsTheCamerasFound() {
		// The finally block clears this property so later tests search and find no camera.
		System.setProperty("sip.ipcams", "JM0001@127.0.0.1@123456");
		try {
			TalkTests.startSip();
			sipapp.SearchIpcam();
			CameraBean cam = new CameraBusiness(TalkTests.app()).findByCameraName("JM0001");
			assertNotNull(cam);
			assertEquals("127.0.0.1", cam.getIP());
			assertEquals(2, cam.getManufacturers());
		} finally {
			System.clearProperty("sip.ipcams");
		}
	}
}
