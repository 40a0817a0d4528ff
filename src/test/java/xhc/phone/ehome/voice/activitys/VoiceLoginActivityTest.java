/*
 * Tests of the voice login screen against the xmpp shadow, which reports who is signed in and
 * which requests went out. login() builds the screen with upgrade set to false, types a name and
 * password, taps OK and settles so the replies arrive. The tests cover a sign-in by hand, a
 * message that waited for the user, a sign-in from saved preferences, and two refusals that must
 * leave the screen open.
 */
package xhc.phone.ehome.voice.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.xmpp.ShadowXmpp;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.MainTestBase;
import xhc.phone.ehome.main.activitys.MainActivity;
import xhc.phone.ehome.main.commons.XHCApplication;

public class VoiceLoginActivityTest extends MainTestBase {

	private VoiceLoginActivity login(String name, String pwd) {
		VoiceLoginActivity a = Robolectric.buildActivity(VoiceLoginActivity.class,
				new Intent().putExtra("upgrade", false)).setup().get();
		((EditText) a.findViewById(R.id.editt_voicellogin_username)).setText(name);
		((EditText) a.findViewById(R.id.editt_voicelogin_userPwd)).setText(pwd);
		a.findViewById(R.id.butt_voice_login_ok).performClick();
		settle();
		return a;
	}

	@Test
	public void signsInByHandAndOpensTheMainScreen() throws Exception {
		VoiceLoginActivity a = login(ME, ME);
		// loggedIn names the account the shadow accepted, and it is null when no login succeeded.
		assertEquals(ME, ShadowXmpp.loggedIn());
		assertTrue(XHCApplication.qqloginStatu);
		// the first sign-in asks for the group lists of each kind: repair, complaints, service
		HashSet<Integer> kinds = new HashSet<Integer>();
		// Every 10005 request is scanned, and its muctype goes into a set, so repeated requests of
		// one kind still pass the check.
		for (String r : ShadowXmpp.sentRequests())
			if (new JSONObject(r).getInt("type") == 10005)
				kinds.add(new JSONObject(r).getJSONObject("values").getInt("muctype"));
		assertEquals(new HashSet<Integer>(Arrays.asList(0, 1, 2)), kinds);
		// The name, password and autoLogin flag are saved under userInfo, and these are exactly
		// what savedPasswordSignsInOnItsOwn relies on.
		SharedPreferences users = a.getSharedPreferences("userInfo", 0);
		assertEquals(ME, users.getString("username", null));
		assertEquals(ME, users.getString("pwd", null));
		assertTrue(users.getBoolean("autoLogin", false));
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void messageThatWaitedShowsAfterSignIn() {
		// The message is queued before anyone signs in, so it can only show if sign-in collects
		// it.
		ShadowXmpp.message("repair01", ME, 0, "hello while away");
		login(ME, ME);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		settle();
		ListView list = (ListView) main.findViewById(R.id.lv_voice_newMsg);
		// The new-message list holds two rows, and the waiting message is at position 1 with an
		// unread count of "1".
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("hello while away", ((TextView) row.findViewById(R.id.tv_voice_newMsg)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_friend_item3)).getText().toString());
	}

	@Test
	public void savedPasswordSignsInOnItsOwn() {
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("username", ME)
				.putString("pwd", ME).putBoolean("autoLogin", true).commit();
		// Without the upgrade extra and with autoLogin stored, the main screen starts at once,
		// before the sign-in itself has happened.
		VoiceLoginActivity a = Robolectric.setupActivity(VoiceLoginActivity.class);
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The sign-in has not happened until the main looper has run three seconds of delayed work
		// and the replies have settled.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		settle();
		assertEquals(ME, ShadowXmpp.loggedIn());
		assertTrue(XHCApplication.qqloginStatu);
	}

	@Test
	public void shortNameIsRefusedUnsent() throws Exception {
		// The three-letter name "abc" is refused: its field is cleared and no 3607 request ever
		// leaves.
		VoiceLoginActivity a = login("abc", ME);
		assertEquals("", ((EditText) a.findViewById(R.id.editt_voicellogin_username)).getText().toString());
		assertNull(sent(3607));
	}

	@Test
	public void wrongPasswordShowsTheErrorAndStays() {
		// With a wrong password nobody is signed in, the user_error toast shows, and the screen
		// stays open.
		VoiceLoginActivity a = login(ME, "wrong1");
		assertNull(ShadowXmpp.loggedIn());
		assertEquals(a.getString(R.string.user_error), ShadowToast.getTextOfLatestToast());
		assertTrue(!a.isFinishing());
	}
}
