/*
 * Drives the settings screen under Robolectric after a sign-in. It checks the nickname and version
 * shown, and that the password button opens the password screen in update mode. It also covers
 * both choices of the sign-out popup. One choice signs off XMPP, turns off auto-login, clears the
 * stored voice password, finishes both the settings and main activities, and opens the login
 * screen, which can then sign in again. The other choice signs off and kills the process but keeps
 * the stored login user. Every test builds the screen through open() and calls settle() after each
 * action before asserting.
 */
package xhc.phone.ehome.myserver.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.xmpp.ShadowXmpp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.MainTestBase;
import xhc.phone.ehome.main.activitys.MainActivity;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.voice.activitys.VoiceLoginActivity;
import xhc.phone.ehome.voice.activitys.VoiceUserPwdUpdataActivity;

public class My_Setting_ActivityTest extends MainTestBase {

	/**
	 * Signs in before the activity is built, so the screen is created with a logged-in user;
	 * settle() then lets work started during setup finish before the caller reads any view.
	 */
	private My_Setting_Activity open() throws Exception {
		signIn();
		My_Setting_Activity a = Robolectric.setupActivity(My_Setting_Activity.class);
		settle();
		return a;
	}

	/**
	 * Reads a button from the popup most recently shown on the application; asserting isShowing
	 * first makes a test fail here, not on a null lookup, when a click opened no popup.
	 */
	private static Button popupButton(int id) {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		return (Button) p.getContentView().findViewById(id);
	}

	@Test
	public void showsNicknameVersionPasswordEntryAndLogsOut() throws Exception {
		// MainActivity is set up first so the test can later check that signing out finishes it as
		// well.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		My_Setting_Activity a = open();
		assertEquals("Neighbor Zhang", ((TextView) a.findViewById(R.id.tv_my_setting_nick)).getText().toString());
		// Only a substring is checked, so the wording around the version number on the button can
		// change.
		assertTrue(((Button) a.findViewById(R.id.butt_my_remoteupgrade_update)).getText().toString().contains("1.0"));
		a.findViewById(R.id.butt_my_remoteupgrade_pwdupate).performClick();
		Intent pwd = shadowOf(a).getNextStartedActivity();
		assertEquals(VoiceUserPwdUpdataActivity.class.getName(), pwd.getComponent().getClassName());
		assertEquals("update", pwd.getStringExtra("type"));

		a.findViewById(R.id.butt_my_remoteupgrade_loginout).performClick();
		// In this popup the close button is the sign-out-and-return-to-login choice; the open
		// button, used in the second test, exits instead.
		popupButton(R.id.butt_smarthome_device_control_close).performClick();
		settle();
		assertNull(ShadowXmpp.loggedIn());
		// The preference defaults to true when absent, so reading false proves sign-out wrote it.
		assertFalse(a.getSharedPreferences("userInfo", 0).getBoolean("autoLogin", true));
		assertNull(XHCApplication.Voice_loginPwd);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(VoiceLoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing() && main.isFinishing());
		// The login screen is built from the intent the settings screen started, so it gets
		// exactly the extras that screen put in.
		VoiceLoginActivity login = Robolectric.buildActivity(VoiceLoginActivity.class, next).setup().get();
		assertFalse(login.isFinishing());
		((EditText) login.findViewById(R.id.editt_voicellogin_username)).setText("repair01");
		((EditText) login.findViewById(R.id.editt_voicelogin_userPwd)).setText("repair01");
		login.findViewById(R.id.butt_voice_login_ok).performClick();
		settle();
		assertEquals("repair01", ShadowXmpp.loggedIn());
	}

	@Test
	public void exitSignsOffAndEndsTheProcess() throws Exception {
		My_Setting_Activity a = open();
		a.findViewById(R.id.butt_my_remoteupgrade_loginout).performClick();
		popupButton(R.id.butt_smarthome_device_control_open).performClick();
		settle();
		assertNull(ShadowXmpp.loggedIn());
		// Unlike the sign-out path, the exit path leaves the stored login user as ME.
		assertEquals(ME, XHCApplication.getVoiceLoginUser());
		assertTrue(a.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
