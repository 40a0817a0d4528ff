/*
 * Checks the network receiver's sign-in handling. Losing the active network must drop the login
 * flag. Its return must make the first new request a 3607 with the saved user and password, raise
 * the flag again and clear logining. The receiver's handler must send no 3607 while a login is
 * already marked under way, nor when no password is kept.
 */
package xhc.phone.ehome.main.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.xmpp.ShadowXmpp;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import xhc.phone.ehome.main.MainTestBase;
import xhc.phone.ehome.main.commons.XHCApplication;

public class NetStatReceiverTest extends MainTestBase {

	@Test
	public void signsInAgainWhenTheNetworkComesBack() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network present at start is kept so it can be restored later.
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		signIn();
		assertTrue(XHCApplication.qqloginStatu);

		// A null active network plus the connectivity broadcast and 2 s of fake time must clear
		// qqloginStatu.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(XHCApplication.qqloginStatu);
		// The request count is recorded so that the next request, at index before, can be checked
		// as the re-login.
		int before = ShadowXmpp.sentRequests().size();

		shadowOf(cm).setActiveNetworkInfo(online);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		settle();
		assertTrue(ShadowXmpp.sentRequests().get(before).contains("3607"));
		assertEquals(ME, sent(3607).getString("username"));
		assertEquals(ME, sent(3607).getString("passwd"));
		assertTrue(XHCApplication.qqloginStatu);
		assertFalse(NetStatReceiver.logining);
	}

	@Test
	public void sendsNothingWhileALoginIsUnderWayOrNoPasswordIsKept() throws Exception {
		XHCApplication.setVoiceLoginUser(ME);
		// Two handler messages are sent: one while logining is true with a password set, one with
		// logining false and no password; neither may produce a 3607.
		NetStatReceiver.logining = true;
		XHCApplication.Voice_loginPwd = ME;
		NetStatReceiver.mHandler.sendEmptyMessage(1);
		settle();
		NetStatReceiver.logining = false;
		XHCApplication.Voice_loginPwd = null;
		NetStatReceiver.mHandler.sendEmptyMessage(1);
		settle();
		assertNull(sent(3607));
	}
}
