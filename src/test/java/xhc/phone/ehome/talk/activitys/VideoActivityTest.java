/*
 * Runs VideoActivity through outgoing calls, incoming calls, gateway monitoring and camera
 * monitoring against the SIP, audio and decoder shadows, in native graphics mode. Every test signs
 * in and starts SipService first. tearDown stops audio sending and takes any opened screen through
 * pause, stop and destroy, so no live call reaches the next test. Timed behaviour is driven by
 * idling the main looper, for example ShadowSipapp.ANSWER_DELAY_MS for the far end to answer and
 * 60 s for the unanswered-call timeout.
 */
package xhc.phone.ehome.talk.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.apm.ShadowApm;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.sip.ShadowSipapp;
import android.sip.sipapp;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.h264.ShadowH264Decoder;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import stubs.ShadowDisplaySurfaceView;
import xhc.phone.ehome.R;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.talk.TalkTests;
import xhc.phone.ehome.talk.bean.CameraBean;
import xhc.phone.ehome.talk.business.CameraBusiness;
import xhc.phone.ehome.talk.business.RecentCallBusiness;
import xhc.phone.ehome.voice.entitys.FriendInfo;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoActivityTest {

	@Before
	public void setUp() {
		TalkTests.signIn();
		TalkTests.startSip();
	}

	/**
	 * Controller of the screen opened last, kept so tearDown can destroy it.
	 */
	private ActivityController<VideoActivity> screen;

	@After
	public void tearDown() {
		VideoActivity.audio_send_stop();
		if (screen != null) {
			screen.pause().stop().destroy();
		}
	}

	/**
	 * setup() takes the activity through create, start and resume before it is returned.
	 */
	private VideoActivity open(Intent intent) {
		screen = Robolectric.buildActivity(VideoActivity.class, intent).setup();
		return screen.get();
	}

	/**
	 * Intent for a call to that friend, with callstate 1.
	 */
	private static Intent callTo(String name) {
		return new Intent(TalkTests.app(), VideoActivity.class).putExtra("callname", name).putExtra("callstate", 1);
	}

	private static String text(VideoActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void callOutIsAnsweredWithVideoAudioAndClockThenHungUp() {
		VideoActivity a = open(callTo("f1"));
		assertEquals("Alice", text(a, R.id.talk_tv_callnameshow));
		// An outgoing call slot exists as soon as the screen opens, before any answer.
		assertTrue(sipapp.GetOutIndex(0) >= 0);

		TalkTests.idle(ShadowSipapp.ANSWER_DELAY_MS);
		assertTrue(ShadowH264Decoder.decoded() > 0);
		// Audio capture and sending run off the main thread, so the test polls until both have
		// data.
		TalkTests.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowApm.captured() > 0 && ShadowSipapp.audioBytesSent(sipapp.GetOutIndex(0)) > 0;
			}
		});
		// About two more seconds must leave the clock showing, for example, 00:00:02.
		TalkTests.idle(2100);
		assertTrue(text(a, R.id.talk_tv_timeshow).matches("00:00:0[1-9]"));

		a.findViewById(R.id.talk_btn_hangup).performClick();
		TalkTests.idle(0);
		assertEquals(0, sipapp.GetActiveCalls());
		assertTrue(a.isFinishing());
	}

	@Test
	public void incomingCallIsAnsweredAndUnlocksTheDoor() {
		ShadowSipapp.incomingCall("f2", 2);
		// The incoming call starts VideoActivity itself. The test opens the intent that was
		// recorded.
		VideoActivity a = open(shadowOf(TalkTests.app()).getNextStartedActivity());
		a.findViewById(R.id.talk_btn_answer).performClick();
		TalkTests.idle(0);
		assertEquals(1, sipapp.GetActiveCalls());
		assertTrue(ShadowH264Decoder.decoded() > 0);

		a.findViewById(R.id.talk_btn_unlock).performClick();
		// The first sent message holds the caller at index 1 and the command at index 2.
		String[] sent = ShadowSipapp.sent().get(0);
		assertEquals("f2", sent[1]);
		assertEquals("opendoor", sent[2]);
	}

	@Test
	public void unansweredIncomingCallHangsUpAfter60sAndIsRecorded() throws Exception {
		ShadowSipapp.incomingCall("f1", 2);
		VideoActivity a = open(shadowOf(TalkTests.app()).getNextStartedActivity());
		// At 59 s the call is still up; after 60.1 s it has been hung up, the screen is closing
		// and the call is recorded.
		TalkTests.idle(59000);
		assertEquals(1, sipapp.GetActiveCalls());
		TalkTests.idle(1100);
		assertEquals(0, sipapp.GetActiveCalls());
		assertTrue(a.isFinishing());
		assertEquals("f1", new RecentCallBusiness(a).selectAllRecentCall("me").get(0).getCallname());
	}

	@Test
	public void aDoorCallIgnoredAndGivenUpLeavesALaterCallUp() {
		// The door call is dismissed on screen, its screen destroyed and then ended remotely. None
		// of this may end the later call to f2: after 60 s it is still the one active call.
		int door = ShadowSipapp.incomingCall("p1a2b3u4s101_c1001", 6);
		TalkTests.idle(0);
		open(shadowOf(TalkTests.app()).getNextStartedActivity()).findViewById(R.id.talk_btn_hangup).performClick();
		screen.pause().stop().destroy();
		ShadowSipapp.remoteHangUp(door);
		TalkTests.idle(0);
		open(callTo("f2"));
		TalkTests.idle(60000);
		assertEquals(1, sipapp.GetActiveCalls());
	}

	@Test
	public void busyCalleeIsReportedAndTheScreenCloses() {
		ShadowSipapp.setBusy("f2", true);
		VideoActivity a = open(callTo("f2"));
		TalkTests.idle(ShadowSipapp.ANSWER_DELAY_MS);
		// The toast is the callee's nickname followed by talk_userbusing.
		assertEquals("Bob" + a.getText(R.string.talk_userbusing), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void remoteMonitorOfTheHomeGatewayShowsItsCameraUntilHungUpAndIsRecorded() throws Exception {
		FriendInfo gateway = new FriendInfo();
		gateway.username = "gateway01";
		gateway.nickName = "Home gateway";
		// Type 0 puts the gateway in the monitor list, third after f1 and f2, hence position 2.
		gateway.type = 0;
		XHCApplication.friendList.add(gateway);
		RemoteMonitorActivity list = Robolectric.setupActivity(RemoteMonitorActivity.class);
		((AdapterView<?>) list.findViewById(R.id.talk_gv_all)).performItemClick(null, 2, 0);
		VideoActivity a = open(shadowOf(TalkTests.app()).getNextStartedActivity());
		TalkTests.idle(ShadowSipapp.ANSWER_DELAY_MS);
		// The view's shadow counts frames drawn, which shows that video reached the screen.
		ShadowDisplaySurfaceView screen = Shadow.extract(a.findViewById(R.id.talk_sv_remotevideo));
		assertTrue(screen.framesShown() > 0);
		TalkTests.idle(2100);
		assertTrue(text(a, R.id.talk_tv_timeshow).matches("00:00:0[1-9]"));

		a.findViewById(R.id.talk_btn_hangup).performClick();
		TalkTests.idle(0);
		assertTrue(a.isFinishing());
		assertEquals("gateway01", new RecentCallBusiness(a).selectAllRecentCall("me").get(0).getCallname());
	}

	/**
	 * Stores camera JM0001 with the given password and builds a monitoring intent that carries the
	 * same password.
	 */
	private static Intent monitorCamera(String password) {
		CameraBean cam = new CameraBean();
		cam.setCID("JM0001");
		cam.setName("JM0001");
		cam.setManufacturers(2);
		cam.setPassword(password);
		try {
			new CameraBusiness(TalkTests.app()).insertByClumName(cam);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return new Intent(TalkTests.app(), VideoActivity.class).putExtra("callname", "JM0001")
				.putExtra("monitor", 1).putExtra("ipcam_name", "JM0001").putExtra("ipcam_passwd", password);
	}

	@Test
	public void monitorShowsCameraVideoPansByFlingAndGoesFullScreen() {
		System.setProperty("sip.ipcams", "JM0001@127.0.0.1@123456");
		try {
			VideoActivity a = open(monitorCamera("123456"));
			assertEquals(a.getString(R.string.isMonitor), text(a, R.id.talk_tv_timeshow));
			TalkTests.idle(ShadowSipapp.ANSWER_DELAY_MS);
			assertEquals(1, sipapp.GetActiveCalls());
			assertTrue(ShadowH264Decoder.decoded() > 0);

			// A fling from x 400 to x 100 moves 300 px left with only 10 px of vertical drift. The
			// camera must then report direction 2.
			MotionEvent from = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 300, 0);
			MotionEvent to = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 310, 0);
			a.onGestureListener.onFling(from, to, 0, 0);
			TalkTests.await(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return ShadowSipapp.direction("JM0001") == 2;
				}
			});
			// A single tap switches to full screen by requesting landscape orientation.
			a.onGestureListener.onSingleTapUp(to);
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		} finally {
			System.clearProperty("sip.ipcams");
		}
	}

	@Test
	public void wrongCameraPasswordIsReportedAndTheScreenCloses() {
		System.setProperty("sip.ipcams", "JM0001@127.0.0.1@123456");
		try {
			// The intent carries 654321 while the property lists 123456, so the camera refuses,
			// the screen closes and no call stays active.
			VideoActivity a = open(monitorCamera("654321"));
			TalkTests.idle(ShadowSipapp.ANSWER_DELAY_MS);
			assertEquals(a.getString(R.string.ipcampasswderror), ShadowToast.getTextOfLatestToast());
			assertTrue(a.isFinishing());
			assertEquals(0, sipapp.GetActiveCalls());
		} finally {
			System.clearProperty("sip.ipcams");
		}
	}
}
