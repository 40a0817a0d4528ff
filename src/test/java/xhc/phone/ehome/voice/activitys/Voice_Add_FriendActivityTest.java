/*
 * Tests of finding people by phone number and of answering friend requests. search opens the
 * add-friend screen, types the number, taps search and settles so the reply can arrive. A known
 * number starts Voice_Add_FriendOkActivity, whose add button sends a 3610 request and closes the
 * screen. An unknown number starts nothing. The last test answers two incoming requests in the
 * new-friends list, accepting one and rejecting the other.
 */
package xhc.phone.ehome.voice.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.xmpp.ShadowXmpp;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import xhc.phone.ehome.R;
import xhc.phone.ehome.voice.VoiceTestBase;
import xhc.phone.ehome.voice.entitys.NewFriendInfo;

public class Voice_Add_FriendActivityTest extends VoiceTestBase {

	private Voice_Add_FriendActivity search(String phone) {
		Voice_Add_FriendActivity a = Robolectric.setupActivity(Voice_Add_FriendActivity.class);
		((EditText) a.findViewById(R.id.edit_voice_account)).setText(phone);
		a.findViewById(R.id.butt_voice_add_search).performClick();
		settle();
		return a;
	}

	@Test
	public void findsAPersonByPhoneAndAsksToBeFriends() throws Exception {
		// The started intent carries the username found for the number, and that same intent
		// builds the confirmation screen.
		Intent found = shadowOf(search("13900000011")).getNextStartedActivity();
		assertEquals("repair01", found.getStringExtra("username"));
		Voice_Add_FriendOkActivity ok = Robolectric.buildActivity(Voice_Add_FriendOkActivity.class, found).setup().get();
		ok.findViewById(R.id.butt_voice_addfriend).performClick();
		settle();
		assertEquals("repair01", sent(3610).getString("username"));
		assertTrue(ok.isFinishing());
	}

	@Test
	public void anUnknownPhoneNumberOpensNothing() throws Exception {
		assertNull(shadowOf(search("13000000000")).getNextStartedActivity());
	}

	@Test
	public void agreesToOneRequestAndRejectsAnother() throws Exception {
		ShadowXmpp.friendRequest("repair01", ME, "hello");
		ShadowXmpp.friendRequest("repair02", ME, "hello");
		// Both requests are delivered before the list is built, so the list shows two rows.
		settle();
		Voice_NewFriendActivity a = Robolectric.setupActivity(Voice_NewFriendActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.lv_voice_newfriends);
		// Accepting row 1 sets its result to 1 and leaves row 0 at 0. Rejecting row 0 then sets
		// its result to -1.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.butt_newfrined_item1).performClick();
		settle();
		assertEquals(1, ((NewFriendInfo) lv.getAdapter().getItem(1)).result);
		assertEquals(0, ((NewFriendInfo) lv.getAdapter().getItem(0)).result);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.butt_newfrined_item2).performClick();
		settle();
		assertEquals(-1, ((NewFriendInfo) lv.getAdapter().getItem(0)).result);
		List<JSONObject> told = ShadowXmpp.inbox("repair01");
		// The last thing repair01 received is of type 3504.
		assertEquals(3504, told.get(told.size() - 1).getInt("type"));
	}
}
