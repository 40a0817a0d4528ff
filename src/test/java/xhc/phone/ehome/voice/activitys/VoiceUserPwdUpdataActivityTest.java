/*
 * Tests of the password screen in its three modes, chosen by the type extra: find, update and
 * error. open builds the screen with that extra. newPassword fills the code field and both
 * new-password fields, taps OK and settles. In find mode a check code is sent for a phone number
 * and the result carries the new credentials back. In update mode the current password goes in the
 * code field; on success the saved password is cleared, every screen closes and the login screen
 * opens with an empty password field.
 */
package xhc.phone.ehome.voice.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.xmpp.ShadowXmpp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.MainTestBase;
import xhc.phone.ehome.main.activitys.MainActivity;
import xhc.phone.ehome.main.commons.XHCApplication;

public class VoiceUserPwdUpdataActivityTest extends MainTestBase {

	private static VoiceUserPwdUpdataActivity open(String type) {
		return Robolectric.buildActivity(VoiceUserPwdUpdataActivity.class, new Intent().putExtra("type", type))
				.setup().get();
	}

	private static void newPassword(VoiceUserPwdUpdataActivity a, String code, String pwd) {
		((EditText) a.findViewById(R.id.editt_voice_pwdupdate_checkcode)).setText(code);
		((EditText) a.findViewById(R.id.editt_voice_pwdupdate_new)).setText(pwd);
		((EditText) a.findViewById(R.id.editt_voice_pwdupdate_newok)).setText(pwd);
		a.findViewById(R.id.butt_voice_userpwdupdate_ok).performClick();
		settle();
	}

	@Test
	public void findSetsANewPasswordWithTheCheckCode() {
		String phone = "13900000021";
		VoiceUserPwdUpdataActivity a = open("find");
		// The phone row stays hidden until a code is requested for the typed number.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.linLay_voice_pwdupdate_phone).getVisibility());
		((EditText) a.findViewById(R.id.editt_voice_pwdupdate_phone)).setText(phone);
		a.findViewById(R.id.butt_voice_register_get_checkcode).performClick();
		settle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.linLay_voice_pwdupdate_phone).getVisibility());
		newPassword(a, ShadowXmpp.checkCode(phone), "newpass1");
		assertTrue(a.isFinishing());
		// The result intent returns the phone number as the username, together with the new
		// password, for the login screen to use.
		assertEquals(phone, shadowOf(a).getResultIntent().getStringExtra("username"));
		assertEquals("newpass1", shadowOf(a).getResultIntent().getStringExtra("pwd"));
	}

	@Test
	public void updateChangesThePasswordAndClosesEveryScreen() throws Exception {
		// Update mode changes the password of a signed-in account, so this test signs in first.
		signIn();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		VoiceUserPwdUpdataActivity a = open("update");
		// The current password ME goes in the code field. OK then sends 3603 with the new
		// password, and a 3608 request also goes out.
		newPassword(a, ME, "newpass1");
		assertEquals("newpass1", sent(3603).getString("newpasswd"));
		assertTrue(sent(3608) != null);
		assertNull(XHCApplication.Voice_loginPwd);
		assertNull(a.getSharedPreferences("userInfo", 0).getString("pwd", null));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(VoiceLoginActivity.class.getName(), next.getComponent().getClassName());
		// The main screen closes too, so the login screen that opens next is the only one left.
		assertTrue(a.isFinishing() && main.isFinishing());
		VoiceLoginActivity login = Robolectric.buildActivity(VoiceLoginActivity.class, next).setup().get();
		assertFalse(login.isFinishing());
		assertEquals("", ((EditText) login.findViewById(R.id.editt_voicelogin_userPwd)).getText().toString());
	}

	@Test
	public void errorModeAsksForANewPassword() {
		// Error mode keeps the phone row hidden and shows the account_error toast as soon as it
		// opens.
		VoiceUserPwdUpdataActivity a = open("error");
		assertEquals(View.INVISIBLE, a.findViewById(R.id.linLay_voice_pwdupdate_phone).getVisibility());
		assertEquals(a.getString(R.string.account_error), ShadowToast.getTextOfLatestToast());
	}
}
