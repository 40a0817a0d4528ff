/*
 * Hosts CommunityFragment in a bare activity and follows its tile grid. An incoming bill notice
 * must raise the badge on tile 2. Opening and then pausing the bill screen must clear that badge.
 * A broadcast with what 101 must make the grid's adapter notify once. The service tile must open
 * the resident's order list and send the order request for the signed-in user.
 */
package xhc.phone.ehome.main.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.xmpp.ShadowXmpp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import xhc.phone.ehome.R;
import xhc.phone.ehome.community.CommunityTestBase;
import xhc.phone.ehome.community.activitys.CommunityServerListActivity;
import xhc.phone.ehome.home.activitys.CommunityMsgActivity;

public class CommunityFragmentTest extends CommunityTestBase {

	@Test
	public void billTileCountsUnreadBillsUntilTheyAreRead() throws Exception {
		// The unread counters are static and outlive each test, so they are zeroed first; any
		// leftover count would make the badge read more than "1".
		CommunityFragment.bill_NOREAD = CommunityFragment.bulletin_NOREAD = CommunityFragment.notice_NOREAD = 0;
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CommunityFragment fragment = new CommunityFragment();
		// commitNow attaches the fragment at once, so getView is not null on the next line.
		host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		GridView grid = (GridView) fragment.getView().findViewById(R.id.gv_main_main);
		// A one-element array lets the anonymous observer count onChanged calls, each one a
		// data-set change notified by the adapter.
		final int[] refreshed = { 0 };
		grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				refreshed[0]++;
			}
		});

		ShadowXmpp.communityNotice(OFFICE, 1, "Water bill", "35.00", 0);
		settle();
		assertEquals("1", badge(grid, 2).getText().toString());

		grid.performItemClick(null, 2, 2);
		Intent bills = shadowOf(host).getNextStartedActivity();
		ActivityController<CommunityMsgActivity> screen = Robolectric.buildActivity(CommunityMsgActivity.class, bills).setup();
		assertEquals(1, ((ListView) screen.get().findViewById(R.id.lv_home_communitynewmsg_all)).getAdapter().getCount());
		// Pausing the bill screen is the step the test expects to clear the badge, which becomes
		// GONE rather than showing "0".
		screen.pause();
		assertEquals(View.GONE, badge(grid, 2).getVisibility());

		// a room message (XmppMsgHelp) asks the tab to redraw with what 101
		int before = refreshed[0];
		LocalBroadcastManager.getInstance(host).sendBroadcast(new Intent("xhc.voice.sbh.get.community.msg").putExtra("what", 101));
		// The local broadcast is delivered on the main looper, so it is idled before the counter
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before + 1, refreshed[0]);

		// the service tile opens the resident's own orders (tab 0, "from me")
		grid.performItemClick(null, 3, 3);
		Intent orders = shadowOf(host).getNextStartedActivity();
		assertEquals(CommunityServerListActivity.class.getName(), orders.getComponent().getClassName());
		// Opening the order screen must send a request of type 3668 whose from_username is the
		// signed-in user.
		open(CommunityServerListActivity.class, orders);
		assertEquals(ME, sent(3668).getString("from_username"));
	}

	/**
	 * Builds a new row view from the adapter at that position, so the badge reflects the adapter's
	 * current data rather than a laid-out child.
	 */
	private static TextView badge(GridView grid, int position) {
		return (TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_main_item_new);
	}
}
