/*
 * Checks the community picker: the nearby list from the location stub, joining a community the
 * server does not know, what the server offers next to it, the joined list, and leaving. Joining
 * writes the community's name and account under keys prefixed with ME in the userInfo preferences,
 * and the leave step removes the account again. start builds the screen and lets its asynchronous
 * setup finish before the list is read.
 */
package xhc.phone.ehome.home.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import xhc.phone.ehome.R;
import xhc.phone.ehome.baidusdk.entitys.PoiInfo;
import xhc.phone.ehome.community.CommunityTestBase;

public class CommuntityAddActivityTest extends CommunityTestBase {

	@Test
	public void nearbyCommunityIsJoinedListedAndLeft() throws Exception {
		Intent entry = new Intent().setClassName(RuntimeEnvironment.getApplication(),
				"xhc.phone.ehome.home.activitys.CommuntityAddActivity");
		// The activity is declared for the app, so its class name resolves to a component.
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(entry, 0));
		CommuntityAddActivity add = start(entry);
		ListView list = add.findViewById(R.id.lv_my_communtityadd_list);
		// located in Shenzhen (stubs.properties), the nearest "小区" within 1 km comes first
		PoiInfo near = (PoiInfo) list.getAdapter().getItem(0);
		assertEquals("科技园小区", near.name);

		list.performItemClick(null, 0, 0);
		settle();
		// the server knows no community there (result 3): the user confirms creating it
		ShadowDialog.getLatestDialog().findViewById(R.id.butt_xhcalertdialog_ok).performClick();
		settle();
		// The create request carries an empty homeid; the account read from the preferences
		// afterwards is kept to compare with the joined entry.
		assertEquals("", sent(10027).getString("homeid"));
		SharedPreferences prefs = add.getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		assertEquals("科技园小区", prefs.getString(ME + "_communtity_NICK", null));
		String homeid = prefs.getString(ME + "_communtity_ACCOUNT", null);
		assertTrue(add.isFinishing());
		// After joining, the screen finishes with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		CommuntityAddActivity mine = start(entry);
		// 桃源小区 lies next to the joined community: the server offers that one, shown at its place and distance
		((ListView) mine.findViewById(R.id.lv_my_communtityadd_list)).performItemClick(null, 1, 1);
		settle();
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		PoiInfo offered = (PoiInfo) ((ListView) offer.findViewById(R.id.lv_home_community_add_dialog)).getAdapter().getItem(0);
		// Latitude is compared in millionths of a degree with a tolerance of 1, and jili is
		// compared within 1 as well.
		assertEquals(near.geoPoint.getLatitudeE6(), offered.geoPoint.getLatitudeE6(), 1);
		assertEquals(near.jili, offered.jili, 1);
		offer.dismiss();
		// The exists label switches this screen's list to the joined communities, so list is
		// fetched again from this screen.
		mine.findViewById(R.id.tv_communtityadd_exists).performClick();
		settle();
		list = mine.findViewById(R.id.lv_my_communtityadd_list);
		PoiInfo joined = (PoiInfo) list.getAdapter().getItem(0);
		// The joined entry's uid is the account saved on joining.
		assertEquals(homeid, joined.uid);
		assertEquals(near.geoPoint.getLongitudeE6(), joined.geoPoint.getLongitudeE6(), 1);
		assertEquals(near.jili, joined.jili, 1);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(0, list.getAdapter().getCount());
		assertNull(prefs.getString(ME + "_communtity_ACCOUNT", null));
	}

	@Test
	public void longPressOnANearbyCommunityLeavesNone() throws Exception {
		CommuntityAddActivity add = start(new Intent());
		ListView list = add.findViewById(R.id.lv_my_communtityadd_list);
		// A long press on a nearby entry is consumed and returns true, but it sends no request of
		// type 10029.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		assertNull(sent(10029));
	}

	/** Opens the screen and lets the map engine start, the location fix arrive and the nearby search answer. */
	private static CommuntityAddActivity start(Intent entry) {
		CommuntityAddActivity a = Robolectric.buildActivity(CommuntityAddActivity.class, entry).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		settle();
		return a;
	}
}
