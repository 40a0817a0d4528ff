package xhc.phone.ehome.talk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.talk.activitys.VideoActivity;
import xhc.phone.ehome.talk.service.SipService;
import xhc.phone.ehome.voice.entitys.FriendInfo;

/** What the talk tests share: a signed-in user with friends, a running SipService. */
public class TalkTests {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Signs "me" in with two talk friends, f1 and f2 (type 0), and one gateway-type friend g1. */
	public static void signIn() {
		android.sip.ShadowSipapp.reset();
		android.apm.ShadowApm.reset();
		com.h264.ShadowH264Decoder.reset();
		// the ring tones are plain files here: let the host's media player take any source
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
				ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(600000, 0));
		XHCApplication.Voice_loginUser = "me";
		XHCApplication.Voice_loginPwd = "pw";
		XHCApplication.qqloginStatu = false;
		XHCApplication.friendList.clear();
		XHCApplication.friendList.add(friend("f1", "Alice", 0));
		XHCApplication.friendList.add(friend("f2", "Bob", 0));
		XHCApplication.friendList.add(friend("g1", "Gateway", 1));
		SipService.isrunning = false;
		VideoActivity.isignore = false;
		topActivity("xhc.phone.ehome.main.activitys.MainActivity");
	}

	static FriendInfo friend(String username, String nickName, int type) {
		FriendInfo f = new FriendInfo();
		f.username = username;
		f.nickName = nickName;
		f.type = type;
		f.statu = 0;
		return f;
	}

	/** Starts SipService the way the system does and waits until its friends are registered. */
	public static void startSip() {
		Robolectric.buildService(SipService.class).create().startCommand(0, 1);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return android.sip.ShadowSipapp.isRegistered("f2");
			}
		});
	}

	/** What getRunningTasks reports as the screen on top. */
	public static void topActivity(String cls) {
		ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("xhc.phone.ehome", cls);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public static void await(Callable<Boolean> cond) {
		long end = System.currentTimeMillis() + 5000;
		try {
			while (!cond.call()) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
