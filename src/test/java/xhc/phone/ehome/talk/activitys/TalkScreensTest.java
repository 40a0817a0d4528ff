/*
 * Exercises the friend-list, monitor-list and call-history screens for user "me", using the
 * friends from TalkTests.signIn without starting SipService. Item clicks are checked through the
 * next intent Robolectric records as started. Call history is checked through RecentCallBusiness
 * rows for "me".
 */
package xhc.phone.ehome.talk.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.talk.TalkTests;
import xhc.phone.ehome.talk.bean.RecentCallBean;
import xhc.phone.ehome.talk.business.RecentCallBusiness;
import xhc.phone.ehome.voice.entitys.FriendInfo;

@RunWith(RobolectricTestRunner.class)
public class TalkScreensTest {

	@Before
	public void setUp() {
		TalkTests.signIn();
	}

	/**
	 * Clicks position 0 with a null view and id 0, then returns the intent that the click started.
	 */
	private static Intent clickFirst(AdapterView<?> grid) {
		grid.performItemClick(null, 0, 0);
		return shadowOf(TalkTests.app()).getNextStartedActivity();
	}

	@Test
	public void callAFriendStartsTheCallAndRecordsItAndFollowsFriendChanges() throws Exception {
		HuHuTongActivity a = Robolectric.setupActivity(HuHuTongActivity.class);
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.talk_gv_all);
		// All three friends are listed, including the gateway-type g1.
		assertEquals(3, grid.getAdapter().getCount());

		Intent call = clickFirst(grid);
		assertEquals(VideoActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("f1", call.getStringExtra("callname"));
		// Calling a friend also writes a call-record row for "me", with call type 1.
		RecentCallBean row = new RecentCallBusiness(a).selectAllRecentCall("me").get(0);
		assertEquals("f1", row.getCallname());
		assertEquals(1, row.getCalltype());

		FriendInfo f = new FriendInfo();
		f.username = "f3";
		f.nickName = "Carol";
		f.type = 0;
		XHCApplication.friendList.add(f);
		// This broadcast makes the screen reload friendList, so the added friend raises the count
		// from 3 to 4.
		LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("xhc.voice.sbh.friend.statu.or.add"));
		TalkTests.idle(0);
		assertEquals(4, grid.getAdapter().getCount());
	}

	@Test
	public void remoteMonitorListsTalkFriendsAndMonitorsOne() {
		RemoteMonitorActivity a = Robolectric.setupActivity(RemoteMonitorActivity.class);
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.talk_gv_all);
		// Only the two type-0 friends appear; g1, of type 1, is left out.
		assertEquals(2, grid.getAdapter().getCount());
		Intent monitor = clickFirst(grid);
		assertEquals(1, monitor.getIntExtra("monitor", 0));
		assertEquals("f1", monitor.getStringExtra("ipcam_name"));
	}

	/**
	 * Inserts a call-type-2 row whose nickname equals its callname, with an empty IP.
	 */
	private static void record(String user, String callname, String time) throws Exception {
		RecentCallBean b = new RecentCallBean();
		b.setLoginuser(user);
		b.setNickname(callname);
		b.setCallname(callname);
		b.setCallip("");
		b.setCalltime(time);
		b.setCalltype(2);
		RecentCallBusiness.insertByClumName(b);
	}

	/**
	 * Callnames in adapter order, so the order shown on screen can be compared.
	 */
	private static List<?> rows(ListView lv) {
		List<Object> l = new java.util.ArrayList<Object>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			l.add(((RecentCallBean) lv.getAdapter().getItem(i)).getCallname());
		}
		return l;
	}

	/**
	 * Calls the long-click listener directly for row 0 and picks an item in the dialog it opens.
	 * It then idles so the list refresh runs.
	 */
	private static void menu(ListView lv, int item) {
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(item);
		TalkTests.idle(0);
	}

	@Test
	public void callRecordsShowTheUsersCallsNewestFirstAndCallBackDeleteClear() throws Exception {
		new RecentCallBusiness(TalkTests.app());
		record("me", "f1", "2026-01-01 10:00");
		record("me", "f2", "2026-01-02 10:00");
		record("other", "f9", "2026-01-03 10:00");
		CallRecordsActivity a = Robolectric.setupActivity(CallRecordsActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.talk_lv_callrecords);
		// Only rows for "me" appear, with the later call time first. The f9 row belongs to
		// "other".
		assertEquals(java.util.Arrays.asList("f2", "f1"), rows(lv));

		// Item 1 deletes the top row (f2). Item 0 then calls back f1, now on top. Item 2 clears
		// the list.
		menu(lv, 1);
		assertEquals(java.util.Arrays.asList("f1"), rows(lv));
		menu(lv, 0);
		assertEquals("f1", shadowOf(a).getNextStartedActivity().getStringExtra("callname"));
		menu(lv, 2);
		assertEquals(0, lv.getAdapter().getCount());
	}
}
