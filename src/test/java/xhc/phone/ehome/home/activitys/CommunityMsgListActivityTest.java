/*
 * Creates a repair room from the add screen and checks that the room list shows it and opens it by
 * its id. The test waits for the add screen's requests 3003 and 3006 and checks that 3006 names
 * OFFICE. It then opens the list, waits for request 10005 and for the main looper, and taps the
 * one room.
 */
package xhc.phone.ehome.home.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import xhc.phone.ehome.R;
import xhc.phone.ehome.community.CommunityTestBase;

public class CommunityMsgListActivityTest extends CommunityTestBase {

	@Test
	public void repairRoomIsCreatedWithThePropertyOfficeAndListed() throws Exception {
		Community_baoxiu_add_Activity add = open(Community_baoxiu_add_Activity.class,
				new Intent().putExtra("from", "communityAdd").putExtra("mucType", 0));
		((EditText) add.findViewById(R.id.edit_communitybaoxiu_title)).setText("Lift broken");
		add.findViewById(R.id.butt_communitybaoxiu_add_ok).performClick();
		waitFor(3003);
		waitFor(3006);
		assertEquals(OFFICE, sent(3006).getString("remoteusername"));
		assertTrue(add.isFinishing());

		CommunityMsgListActivity list = open(CommunityMsgListActivity.class, new Intent().putExtra("mucType", 0));
		waitFor(10005);
		// Two seconds of main-looper time let the list load before its count is read.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		ListView rooms = list.findViewById(R.id.lv_home_community_baoxiu_list);
		assertEquals(1, rooms.getAdapter().getCount());
		rooms.performItemClick(null, 0, 0);
		// The tap passes the mucid of the 3006 request on as msgid.
		assertEquals(sent(3006).getString("mucid"), shadowOf(list).getNextStartedActivity().getStringExtra("msgid"));
	}
}
