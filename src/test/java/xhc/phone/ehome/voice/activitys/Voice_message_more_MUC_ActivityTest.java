/*
 * Tests of group chats: entering a group from the repair list, talking, renaming and leaving it, a
 * dissolved group, and a member's big-image result. room() walks the repair list the way a user
 * would and builds the chat from the intent it starts. rooms() counts the stored roomlists rows
 * for a group id, so tests can check that a group adds one row and leaving removes it. Each test
 * first creates its group with ShadowXmpp.createGroup and settles so the row is stored.
 */
package xhc.phone.ehome.voice.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.xmpp.ShadowXmpp;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.activitys.CommunityMsgListActivity;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.voice.VoiceTestBase;
import xhc.phone.ehome.voice.dbs.DBExeCommon;

public class Voice_message_more_MUC_ActivityTest extends VoiceTestBase {

	/** Enters the group from the repair list, as the app does. */
	static VoiceRoomSendMsgActivity room(String mucid) {
		// mucType 0 opens the repair list, which is the list the groups are created in.
		CommunityMsgListActivity list = Robolectric.buildActivity(CommunityMsgListActivity.class,
				new Intent().putExtra("mucType", 0)).setup().get();
		settle(); // its 10005 room list, reloaded a second later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent entry = null;
		// Rows are clicked from 0 upward, each time taking the intent it started, until one
		// carries this group id as msgid.
		for (int i = 0; entry == null || !mucid.equals(entry.getStringExtra("msgid")); i++) {
			((ListView) list.findViewById(R.id.lv_home_community_baoxiu_list)).performItemClick(null, i, i);
			entry = shadowOf(list).getNextStartedActivityForResult().intent;
		}
		// voiceType 2 marks a group chat, and entering it sends a 3000 request with the group id.
		assertEquals(2, entry.getIntExtra("voiceType", 0));
		VoiceRoomSendMsgActivity chat = Robolectric.buildActivity(VoiceRoomSendMsgActivity.class, entry).setup().get();
		settle();
		return chat;
	}

	static int rooms(String mucid) {
		Cursor c = DBExeCommon.getDB(XHCApplication.getContext()).getReadableDatabase()
				.rawQuery("SELECT _id FROM roomlists WHERE room_msg_id=?", new String[] { mucid });
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void talksInAGroupRenamesItAndLeaves() throws Exception {
		String mucid = ShadowXmpp.createGroup("repair01", "Repairs", 0, ME);
		settle();
		assertEquals(1, rooms(mucid));
		VoiceRoomSendMsgActivity chat = room(mucid);
		assertEquals(mucid, sent(3000).getString("mucid"));
		((EditText) chat.findViewById(R.id.editt_sendmessage_content)).setText("lift is stuck");
		chat.findViewById(R.id.butt_sendmessage_send).performClick();
		ShadowXmpp.groupMessage("repair01", mucid, 0, "on my way");
		settle();
		List<JSONObject> got = ShadowXmpp.inbox("repair01");
		assertEquals("lift is stuck", got.get(got.size() - 1).getJSONObject("values").getString("msg"));
		assertEquals("on my way", chat.messages.get(chat.messages.size() - 1).content);

		Voice_message_more_MUC_Activity more = Robolectric.buildActivity(Voice_message_more_MUC_Activity.class,
				new Intent().putExtra("mucXmppId", mucid).putExtra("mucName", "Repairs").putExtra("voiceType", 2))
				.setup().get();
		more.findViewById(R.id.tv_voice_message_more_muc_title).performClick();
		Intent rename = shadowOf(more).peekNextStartedActivityForResult().intent;
		// Result code 1 with a mucName extra renames the group: the title and the stored room_name
		// both change.
		shadowOf(more).receiveResult(rename, 1, new Intent().putExtra("mucName", "Lift repairs"));
		settle();
		assertEquals("Lift repairs", ((TextView) more.findViewById(R.id.tv_voice_message_more_muc_title)).getText().toString());
		Cursor c = DBExeCommon.getDB(XHCApplication.getContext()).getReadableDatabase()
				.rawQuery("SELECT room_name FROM roomlists WHERE room_msg_id=?", new String[] { mucid });
		assertTrue(c.moveToFirst());
		assertEquals("Lift repairs", c.getString(0));
		c.close();
		// Confirming the exit closes the screen and removes the group's stored row.
		more.findViewById(R.id.butt_voice_message_more_exit_muc).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(more.isFinishing());
		assertEquals(0, rooms(mucid));
	}

	@Test
	public void aDissolvedGroupClosesItsChat() throws Exception {
		String mucid = ShadowXmpp.createGroup(ME, "Mine", 0, "repair01");
		settle();
		VoiceRoomSendMsgActivity chat = room(mucid);
		// The map is cleared first so no keys from earlier calls go out with the 3016 message for
		// this group.
		SendToProperty.sendMsgMap.clear();
		SendToProperty.sendMsgMap.put("mucid", mucid);
		SendToProperty.sendToMUC(3016, "muc");
		settle();
		assertTrue(chat.isFinishing());
	}

	@Test
	public void aMembersBigImageResultMarksItsPicture() throws Exception {
		String mucid = ShadowXmpp.createGroup("repair01", "Repairs", 0, ME);
		settle();
		VoiceRoomSendMsgActivity chat = room(mucid);
		// A type 2 message carries the picture path, and the big-image event for it marks that
		// same message rather than adding a row.
		ShadowXmpp.groupMessage("repair01", mucid, 2, "group1/M00/door");
		ShadowXmpp.bigImage("repair01", mucid, "group1/M00/door", 0);
		settle();
		assertEquals(1, chat.messages.size());
		assertEquals(1, chat.messages.get(0).big_result);
		// Reopening the group shows the same big_result, so the mark was stored, not only held in
		// memory.
		assertEquals(1, room(mucid).messages.get(0).big_result);
	}
}
