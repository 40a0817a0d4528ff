/*
 * Tests of the registration screen and its check code, built on MainTestBase so that settle()
 * delivers the server's replies. askCode types a phone number, asks for a code and checks that the
 * lower half of the form appears while the button stays disabled. fill types the code, a name and
 * the password twice, then submits. The passing case starts from the login screen so the result
 * can be handed back to it; the failing case submits a code that does not match.
 */
package xhc.phone.ehome.voice.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.xmpp.ShadowXmpp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.MainTestBase;

public class RegisterAcrtivityTest extends MainTestBase {

	private static final String PHONE = "13900000099";

	private RegisterAcrtivity askCode() {
		RegisterAcrtivity a = Robolectric.setupActivity(RegisterAcrtivity.class);
		((EditText) a.findViewById(R.id.editt_voice_register_phone)).setText(PHONE);
		a.findViewById(R.id.butt_voice_register_get_checkcode).performClick();
		settle();
		// The rest of the form shows only once a code was requested, and the button stays off to
		// stop a second request.
		assertEquals(View.VISIBLE, a.findViewById(R.id.linLay_voice_register_bottom).getVisibility());
		assertFalse(a.findViewById(R.id.butt_voice_register_get_checkcode).isEnabled());
		return a;
	}

	private void fill(RegisterAcrtivity a, String code) {
		((EditText) a.findViewById(R.id.edit_voice_register_checkcode)).setText(code);
		((EditText) a.findViewById(R.id.editt_voice_register_name)).setText("newuser01");
		((EditText) a.findViewById(R.id.editt_voice_register_pwd)).setText("secret1");
		((EditText) a.findViewById(R.id.editt_voice_register_pwdOk)).setText("secret1");
		a.findViewById(R.id.butt_voice_register_ok).performClick();
		settle();
	}

	@Test
	public void registersWithTheCheckCodeAndGoesBackToLoginWithTheNewName() {
		VoiceLoginActivity login = Robolectric.buildActivity(VoiceLoginActivity.class,
				new Intent().putExtra("upgrade", false)).setup().get();
		login.findViewById(R.id.butt_voice_login_register).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(RegisterAcrtivity.class.getName(), asked.intent.getComponent().getClassName());

		RegisterAcrtivity a = askCode();
		// checkCode reads the code issued for this number, so askCode must run first or there is
		// no code to read.
		fill(a, ShadowXmpp.checkCode(PHONE));
		assertTrue(a.isFinishing());
		// A successful registration closes the screen with result code 8, which the login screen
		// then acts on.
		assertEquals(8, shadowOf(a).getResultCode());
		// Passing the original request intent pairs this result with the login screen's own
		// request, so its fields fill from the result intent.
		shadowOf(login).receiveResult(asked.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		assertEquals("newuser01", ((EditText) login.findViewById(R.id.editt_voicellogin_username)).getText().toString());
		assertEquals("secret1", ((EditText) login.findViewById(R.id.editt_voicelogin_userPwd)).getText().toString());
	}

	@Test
	public void wrongCheckCodeIsRefused() {
		RegisterAcrtivity a = askCode();
		fill(a, "zzzz");
		assertFalse(a.isFinishing());
		// A refused code is cleared from its field and a codeerror toast is shown, while the
		// screen stays open.
		assertEquals("", ((EditText) a.findViewById(R.id.edit_voice_register_checkcode)).getText().toString());
		assertEquals(a.getString(R.string.codeerror), ShadowToast.getTextOfLatestToast());
	}
}
