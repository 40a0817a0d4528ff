/*
 * Checks the address list tab of the main screen. A tap on a friend opens its chat. The long-press
 * menu renames the friend through one button and deletes it through another. Editing is refused
 * while the login flag is down. The new-friend marker, the service account row and the address
 * book row must open their screens. Requests leave from another thread, so await polls the
 * recorded requests before reading them.
 */
package xhc.phone.ehome.main.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.xmpp.ShadowXmpp;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.activitys.MainActivity;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.myserver.activitys.My_Communication_MainActivity;
import xhc.phone.ehome.voice.VoiceTestBase;
import xhc.phone.ehome.voice.activitys.VoiceRoomSendMsgActivity;
import xhc.phone.ehome.voice.activitys.Voice_NewFriendActivity;

public class AddressListFragmentTest extends VoiceTestBase {

	/** The main screen on its address list tab. */
	private MainActivity tab() {
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		settle();
		a.findViewById(R.id.relLay_main_my).performClick();
		ShadowLooper.idleMainLooper();
		return a;
	}

	/**
	 * Calls the long-press listener directly for row 0 (position 0, id 0), then presses the
	 * AlertDialog button given by which, one of the DialogInterface.BUTTON_ constants. It idles
	 * the looper afterwards so the work the button queues runs before the caller asserts.
	 */
	private static void longClick(ListView lv, int which) {
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Waits for the request the list sends from its own thread, and for the reply. */
	private static JSONObject await(int type) throws Exception {
		// Polls up to 50 times at 20 ms, about one second in all, until a request of the type
		// appears. It then settles so the reply is handled, and returns null if none was sent.
		for (int i = 0; i < 50 && sent(type) == null; i++)
			Thread.sleep(20);
		settle();
		return sent(type);
	}

	@Test
	public void aFriendOpensItsChatIsRenamedAndDeleted() throws Exception {
		ShadowXmpp.befriend(ME, "repair01");
		signIn();
		MainActivity a = tab();
		ListView lv = (ListView) a.findViewById(R.id.lv_voice_friends);
		assertEquals(1, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(VoiceRoomSendMsgActivity.class.getName(), chat.getComponent().getClassName());
		// The chat intent must carry the friend's username and voiceType 1.
		assertEquals("repair01", chat.getStringExtra("username"));
		assertEquals(1, chat.getIntExtra("voiceType", 0));

		// The neutral button leads to the rename dialog; the positive button further down deletes.
		longClick(lv, DialogInterface.BUTTON_NEUTRAL);
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.editt_voice_friend_add_name)).setText("Plumber");
		rename.findViewById(R.id.butt_voice_friend_add_ok).performClick();
		// The request of type 3616 must carry the new display name, and the shared friendList in
		// XHCApplication must hold it too.
		assertEquals("Plumber", await(3616).getString("displayname"));
		assertEquals("Plumber", XHCApplication.friendList.get(0).nickName);

		longClick(lv, DialogInterface.BUTTON_POSITIVE);
		assertEquals("repair01", await(3611).getString("username"));
		assertEquals(0, lv.getAdapter().getCount());
		// The deleted friend must have been told: the last message in its inbox is of type 3504.
		List<JSONObject> told = ShadowXmpp.inbox("repair01");
		assertEquals(3504, told.get(told.size() - 1).getInt("type"));
	}

	@Test
	public void editingNeedsTheLogin() throws Exception {
		ShadowXmpp.befriend(ME, "repair01");
		signIn();
		MainActivity a = tab();
		// The login flag is dropped only after the tab is built, so only the long-press handler
		// runs without a login.
		XHCApplication.qqloginStatu = false;
		ListView lv = (ListView) a.findViewById(R.id.lv_voice_friends);
		// Old dialogs are cleared first, so a null latest dialog proves this long press opened
		// none and showed the toast instead.
		ShadowDialog.reset();
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(a.getString(R.string.wait_test), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newFriendsServiceAndAddressBookRows() throws Exception {
		// A pending friend request is arranged before the screen exists, so the new-friend marker
		// must be visible on the tab.
		ShadowXmpp.friendRequest("repair02", ME, "hello");
		settle();
		MainActivity a = tab();
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_main_addresslist_newfriend).getVisibility());
		a.findViewById(R.id.relLay_voice_new_friend).performClick();
		assertEquals(Voice_NewFriendActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent()
				.getClassName());
		a.findViewById(R.id.linLay_voice_phone_serveraccount).performClick();
		// The service account row must open a chat with the user "admin02".
		assertEquals("admin02", shadowOf(a).getNextStartedActivity().getStringExtra("username"));
		a.findViewById(R.id.linLay_voice_phone_addresslist).performClick();
		assertEquals(My_Communication_MainActivity.class.getName(), shadowOf(a).getNextStartedActivity()
				.getComponent().getClassName());
	}
}
