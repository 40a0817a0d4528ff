/*
 * Exercises the com.zalderen.sdk cloud client against BstarCloudServer, a local server whose REST
 * path is written to the settinginfo preferences before each test so the client classes reach it.
 * Two tests call the REST classes directly in the order they need: Login first, then device,
 * channel and stream calls for the signed-in user, then Logout. The other two drive VideoActivity
 * and SdkChannelController. They check the server's counts of signed-in sessions and open streams
 * after playing and stopping.
 */
package com.zalderen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.sip.ShadowSipapp;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalderen.sdk.bean.User;
import com.zalderen.sdk.rest.AddDevice;
import com.zalderen.sdk.rest.GetChannelList;
import com.zalderen.sdk.rest.GetStreamerParameter;
import com.zalderen.sdk.rest.Heartbeat;
import com.zalderen.sdk.rest.Login;
import com.zalderen.sdk.rest.Logout;
import com.zalderen.sdk.rest.StreamClose;
import com.zalderen.sdk.rest.StreamRequest;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.BstarCloudServer;
import xhc.phone.ehome.main.utils.MD5;
import xhc.phone.ehome.talk.TalkTests;
import xhc.phone.ehome.talk.activitys.VideoActivity;
import xhc.phone.ehome.talk.bean.CameraBean;
import xhc.phone.ehome.talk.business.CameraBusiness;

@RunWith(RobolectricTestRunner.class)
public class BstarCloudTest {

	private BstarCloudServer cloud;

	@Before
	public void setUp() throws Exception {
		System.setProperty("bstar.accounts", ""); // no customer from the settings: each test adds its own
		cloud = new BstarCloudServer();
		cloud.addDevice("DEVICE_ID", "Front door");
		// Port 0 lets the server take any free port, and restPath() then gives the address the
		// client must use.
		cloud.start(0);
		TalkTests.app().getSharedPreferences("settinginfo", Context.MODE_PRIVATE).edit()
				.putString("bstar_rest_path", cloud.restPath()).commit();
	}

	@After
	public void tearDown() {
		System.clearProperty("bstar.accounts");
		cloud.stop();
	}

	@Test
	public void signInAddListStreamAndSignOut() {
		cloud.addAccount("demo_user", "PASSWORD");
		Login login = new Login();
		// The client sends the password as its MD5 hash. A code of 0 means the login succeeded.
		login.getLoginResult("demo_user", MD5.getMD5("PASSWORD"));
		assertEquals(0, login.getCode());
		assertEquals("demo_user", User.getCustomerName());
		// The heartbeat succeeds while signed in, and after Logout it must fail.
		assertTrue(new Heartbeat().sendHeartBeat());

		AddDevice add = new AddDevice();
		add.getAddEquipResult("Garage", "SN2");
		assertEquals(0, add.getCode());
		// Filters channels by the text "Gar", so only the Garage device added above matches and
		// Front door does not.
		List<GetChannelList.GetChannelListResult> list = new GetChannelList().getChannelList(0, 0, 0, "Gar");
		assertEquals(1, list.size());
		assertEquals("Garage", list.get(0).getChannelName());

		// The streamer parameters for channel 1 of SN2 carry the REST address and port that
		// StreamRequest and StreamClose use.
		GetStreamerParameter.StreamerParamResult p = new GetStreamerParameter().get("SN2", 1);
		assertEquals(0, p.getCode());
		StreamRequest.StreamRequestResult stream = new StreamRequest().get(p);
		assertTrue(stream.isHasStream());
		// openStreams counts streams the server has opened and not yet closed, so StreamClose is
		// proven by the count going back to 0.
		assertEquals(1, cloud.openStreams());
		assertEquals(0, new StreamClose().get(p.getRestServIp(), p.getRestServPort(), stream.getUID()));
		assertEquals(0, cloud.openStreams());

		assertEquals(0, new Logout().getLogoutResult());
		assertFalse(new Heartbeat().sendHeartBeat());
	}

	@Test
	public void oneHeartbeatBeatsAgain() {
		cloud.addAccount("demo_user", "PASSWORD");
		new Login().getLoginResult("demo_user", MD5.getMD5("PASSWORD"));
		Heartbeat heartbeat = new Heartbeat();
		assertTrue(heartbeat.sendHeartBeat());
		// A second beat on the same Heartbeat object must also succeed.
		assertTrue(heartbeat.sendHeartBeat());
	}

	@Test
	public void aLoginTheCloudRefusesFailsTheBstarPlayer() throws Exception {
		// No account was added, so the cloud refuses the login. The player must then toast "play
		// failed", leave no session open and send nothing over SIP.
		TalkTests.signIn();
		TalkTests.startSip();
		CameraBean cam = new CameraBean();
		cam.setCID("127.0.0.1");
		cam.setName("127.0.0.1");
		cam.setManufacturers(4);
		// The camera is stored with the manufacturer number that the intent below passes as
		// cameraType, and under the name that callname and ipcam_name refer to.
		new CameraBusiness(TalkTests.app()).insertByClumName(cam);
		Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("callname", "127.0.0.1")
				.putExtra("monitor", 1).putExtra("cameraType", 4).putExtra("ipcam_name", "127.0.0.1")).setup();
		TalkTests.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "play failed".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(0, cloud.signedIn());
		assertEquals(0, ShadowSipapp.sent().size());
	}

	/** A surface view whose holder hands out a real surface, as a device's does. */
	private static SurfaceView screenView() {
		// A SurfaceTexture backs a real Surface that the player can render into.
		final Surface surface = new Surface(new SurfaceTexture(1));
		// The proxy holder answers getSurface with that surface and returns null for any other
		// call.
		final SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] { SurfaceHolder.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object p, Method m, Object[] args) {
						return m.getName().equals("getSurface") ? surface : null;
					}
				});
		return new SurfaceView(TalkTests.app()) {
			@Override
			public SurfaceHolder getHolder() {
				return holder;
			}
		};
	}

	@Test
	public void channelControllerPlaysAChannelAndClosesItsStream() {
		cloud.addAccount("demo_user", "PASSWORD");
		// A one-element array lets the anonymous listener store the result for the test thread to
		// read.
		final SdkErrorCode.ErrorCode[] result = new SdkErrorCode.ErrorCode[1];
		SdkChannelController player = new SdkChannelController();
		player.setOnPlayChannelResultListener(new SdkChannelController.IPlayChannelResultListener() {
			@Override
			public void onResult(SdkErrorCode.ErrorCode errCode) {
				result[0] = errCode;
			}
		});
		// the second play starts while the first plays: the first stream is closed and its session ended before the new one starts
		for (int play = 0; play < 2; play++) {
			// Cleared each round so await waits for this play's result and not the previous one's.
			result[0] = null;
			player.StartPlayChannel("demo_user", "PASSWORD", "DEVICE_ID", 1, screenView());
			TalkTests.await(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return result[0] != null;
				}
			});
			assertEquals(SdkErrorCode.ErrorCode.Success, result[0]);
			assertEquals(1, cloud.openStreams());
			// After the second play there is still exactly one session and one stream.
			assertEquals(1, cloud.signedIn());
		}
		// Stopping finishes in the background, so the test waits until the server sees the stream
		// closed and the user signed out.
		player.StopPlayChannel();
		TalkTests.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cloud.openStreams() == 0 && cloud.signedIn() == 0;
			}
		});
	}
}
