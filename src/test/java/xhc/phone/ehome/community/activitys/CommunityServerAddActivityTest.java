/*
 * Exercises the residents' service-order flow through the xmpp and file-server shadows, which
 * record orders, inboxes and stored files. It covers creating an order with or without a picture,
 * choosing a provider from the people list, rating and then commenting on a finished order, and
 * showing a stored picture with two-finger zoom. Each screen is opened with open() from the intent
 * the previous screen started, so the tests follow the app's own path. Uploads and icon downloads
 * finish off the main thread, so tests poll a field in 10 ms steps, up to 200 times, before
 * settling.
 */
package xhc.phone.ehome.community.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.fdfs.ShadowFdfs;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.xmpp.ShadowXmpp;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import xhc.phone.ehome.R;
import xhc.phone.ehome.community.CommunityTestBase;
import xhc.phone.ehome.community.entity.CommunityServerInfo;
import xhc.phone.ehome.community.entity.CommunityStarInfo;
import xhc.phone.ehome.community.entity.CommuntityPeopleInfo;
import xhc.phone.ehome.voice.views.imagezoom.ZoomState;

public class CommunityServerAddActivityTest extends CommunityTestBase {

	@Test
	public void newOrderWithAPictureReachesTheServiceManAndTheList() throws Exception {
		// The username extra names the provider whose inbox must receive the order notice.
		CommunityServerAddActivity add = open(CommunityServerAddActivity.class, new Intent()
				.putExtra("username", "repair01").putExtra("nickname", "Wang").putExtra("tel", "13900000011"));
		fill(add);
		File pic = png(new File(add.getCacheDir(), "tap.png"));
		add.findViewById(R.id.iv_community_server_add_icon1).performClick();
		// Feeding the picker's own started intent back with RESULT_OK and a file Uri plays the
		// part of the gallery.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(pic)));
		// Waits up to about 2 s for the upload to fill in slot 0's fileid, because the assert
		// below needs that id inside the order.
		for (int i = 0; i < 200 && add.imgPath.get(0).fileid == null; i++)
			Thread.sleep(10);
		settle();
		add.findViewById(R.id.tv_top_add).performClick();
		settle();

		JSONObject order = ShadowXmpp.order(lastOrderId());
		// image_path is stored as a JSON array string of file ids; the picture from the first icon
		// slot lands at index 0.
		assertEquals(add.imgPath.get(0).fileid, new JSONArray(order.getString("image_path")).getString(0));
		assertTrue(ShadowXmpp.inbox("repair01").toString().contains("community_server_notice"));
		// Saving starts the order list screen, which sends request 3668 for this resident's
		// orders.
		Intent list = shadowOf(add).getNextStartedActivity();
		CommunityServerListActivity orders = open(CommunityServerListActivity.class, list);
		assertEquals(ME, sent(3668).getString("from_username"));
		// Exactly one row, because the base class resets the server shadow before each test.
		assertEquals(1, ((ListView) orders.findViewById(R.id.lv_community_server_list)).getAdapter().getCount());
	}

	@Test
	public void backAfterSavingKeepsTheOrdersPicture() throws Exception {
		CommunityServerAddActivity add = open(CommunityServerAddActivity.class, new Intent().putExtra("username", "repair01"));
		fill(add);
		add.findViewById(R.id.iv_community_server_add_icon1).performClick();
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png(new File(add.getCacheDir(), "tap.png")))));
		for (int i = 0; i < 200 && add.imgPath.get(0).fileid == null; i++)
			Thread.sleep(10);
		settle();
		add.findViewById(R.id.tv_top_add).performClick();
		settle();
		add.onBackPressed();
		// Back is pressed after saving; a fetch result of 0 for the uploaded id is what this test
		// takes as the picture being kept.
		assertEquals(0, ShadowFdfs.fetch(add.imgPath.get(0).fileid, new File(add.getCacheDir(), "kept.png")));
	}

	@Test
	public void orderWithNoImageIsSentAndShownWithoutPictures() throws Exception {
		CommunityServerAddActivity add = open(CommunityServerAddActivity.class, new Intent().putExtra("username", "repair02"));
		fill(add);
		add.findViewById(R.id.tv_top_add).performClick();
		settle();
		// With no picture, the field is an empty array rather than missing.
		assertEquals("[]", ShadowXmpp.order(lastOrderId()).getString("image_path"));

		CommunityServerInfo info = new CommunityServerInfo();
		info.community_service_id = lastOrderId();
		info.username = ME;
		info.image_path = "";
		info.state = 2;
		// Opening with a CommunityServerInfo extra shows an existing order. Its empty image_path
		// leaves all three slots without a file id and downBoolean false.
		CommunityServerAddActivity view = open(CommunityServerAddActivity.class, new Intent().putExtra("communtityInfo", info));
		for (int i = 0; i < 3; i++)
			assertEquals(null, view.imgPath.get(i).fileid);
		assertEquals(false, view.downBoolean);
	}

	@Test
	public void providerIsPickedFromThePeopleListAndGetsAnOrder() throws Exception {
		// Gives repair01 a 40x40 icon so the people list has a picture to fetch.
		ShadowXmpp.servicePersonIcon("repair01", png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png")));
		CommunityServerListActivity orders = open(CommunityServerListActivity.class, new Intent());
		orders.findViewById(R.id.tv_top_add).performClick();
		CommunityServerPeopleListActivity people = open(CommunityServerPeopleListActivity.class,
				shadowOf(orders).getNextStartedActivity());
		// Request 3663 asks for the providers of the OFFICE community the base class befriended.
		assertEquals(OFFICE, sent(3663).getString("community"));
		ListView list = people.findViewById(R.id.lv_community_server);
		CommuntityPeopleInfo first = (CommuntityPeopleInfo) list.getAdapter().getItem(0);
		for (int i = 0; i < 200 && first.bit == null; i++) // the icon comes over HTTP from the file server
			Thread.sleep(10);
		// A width of 40 matches the png() size, so the downloaded icon decoded intact.
		assertEquals(40, first.bit.getWidth());

		list.performItemClick(null, 0, 0);
		CommunityServerDetailedActivity detail = open(CommunityServerDetailedActivity.class,
				shadowOf(people).getNextStartedActivity());
		// Request 3670 asks for the chosen provider's details.
		assertEquals("repair01", sent(3670).getString("from_username"));
		assertNotNull(((ImageView) detail.findViewById(R.id.iv_communtity_server_detailed_icon)).getDrawable());
		detail.findViewById(R.id.tv_top_add).performClick();
		Intent add = shadowOf(detail).getNextStartedActivity();
		assertEquals(CommunityServerAddActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("repair01", add.getStringExtra("username"));
		// The tel extra is filled from the provider's record, so the new order screen needs no
		// typing of the number.
		assertEquals("13900000011", add.getStringExtra("tel"));
	}

	@Test
	public void finishedOrderIsRatedThenCommented() throws Exception {
		CommunityServerAddActivity add = open(CommunityServerAddActivity.class, new Intent().putExtra("username", "repair01"));
		fill(add);
		add.findViewById(R.id.tv_top_add).performClick();
		settle();
		String id = lastOrderId();
		// The notice goes out before the list opens, so the list already shows the order in its
		// finished state.
		ShadowXmpp.serviceOrderNotice("repair01", id, 4); // the work is done
		CommunityServerListActivity orders = open(CommunityServerListActivity.class, shadowOf(add).getNextStartedActivity());
		((ListView) orders.findViewById(R.id.lv_community_server_list)).performItemClick(null, 0, 0);
		CommunityServerAddActivity done = open(CommunityServerAddActivity.class, shadowOf(orders).getNextStartedActivity());
		done.findViewById(R.id.tv_top_add).performClick();
		// This rating intent is reused three times below: to rate, to comment, and to reread the
		// remarks.
		Intent rating = shadowOf(done).getNextStartedActivity();

		CommunityServerStarActivity rate = open(CommunityServerStarActivity.class, rating);
		((RatingBar) rate.findViewById(R.id.ratingbar_communtity_server_star_rating)).setRating(4);
		((EditText) rate.findViewById(R.id.edit_community_server_star_content)).setText("Quick and tidy");
		rate.findViewById(R.id.tv_top_add).performClick();
		settle();
		// Rating moves the order from state 4 to 6 and stores the chosen star count.
		assertEquals(6, ShadowXmpp.order(id).getInt("state"));
		assertEquals(4, ShadowXmpp.order(id).getInt("star"));
		assertTrue(rate.isFinishing()); // the rating's text went too and its 3669 reply closed the screen

		CommunityServerStarActivity comment = open(CommunityServerStarActivity.class, rating);
		// Once rated, the bar is indicator-only: it shows the stored rating and takes no new one.
		assertTrue(((RatingBar) comment.findViewById(R.id.ratingbar_communtity_server_star_rating)).isIndicator());
		assertEquals("Quick and tidy", ((CommunityStarInfo) ((ListView) comment.findViewById(R.id.lv_community_server_star))
				.getAdapter().getItem(0)).content);
		((EditText) comment.findViewById(R.id.edit_community_server_star_content)).setText("Thanks again");
		comment.findViewById(R.id.tv_top_add).performClick();
		settle();
		assertTrue(comment.isFinishing());
		ListView remarks = open(CommunityServerStarActivity.class, rating).findViewById(R.id.lv_community_server_star);
		// The newest remark comes first at index 0.
		assertEquals("Thanks again", ((CommunityStarInfo) remarks.getAdapter().getItem(0)).content);
	}

	@Test
	public void pictureIsShownFromTheFileServerAndZoomsWithTwoFingers() throws Exception {
		String fileid = ShadowFdfs.store(png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "leak.png")));
		ImageShowActivity show = open(ImageShowActivity.class, new Intent().putExtra("fileid", fileid));
		for (int i = 0; i < 200 && show.mBitmap == null; i++)
			Thread.sleep(10);
		assertEquals(40, show.mBitmap.getWidth());
		View zoom = show.findViewById(R.id.zoomView_voice_image_show);
		// ACTION_POINTER_DOWN with index 1 shifted into the pointer bits means the second finger
		// lands; the fingers start 40 px apart.
		zoom.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20));
		zoom.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 40));
		// The span grows from 40 px to 80 px, so the zoom becomes 80 / 40 = 2.
		assertEquals(2f, ReflectionHelpers.<ZoomState>getField(show, "mZoomState").getZoom(), 0.01f);
	}

	/** Two fingers spread apart by twice {@code half} pixels. */
	private static MotionEvent fingers(int action, float half) {
		MotionEvent.PointerProperties[] p = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] c = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		for (int i = 0; i < 2; i++) {
			p[i].id = i;
			// Finger 0 sits at 100 - half and finger 1 at 100 + half on the same row, so half = 20
			// gives a 40 px span centred at x = 100.
			c[i].x = 100 + (i == 0 ? -half : half);
			c[i].y = 100;
		}
		// Remaining arguments are meta state 0, buttons 0, x and y precision 1, and device, edge
		// flags, source and flags all 0.
		return MotionEvent.obtain(0, 0, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** The newest service order on the stand-in (its ids count up from 1001). */
	private static String lastOrderId() {
		// Scans 1000..1099 upward, and the last match wins, so it returns the highest existing id.
		// It returns null when there is none, and ids from 1100 on are not seen.
		String id = null;
		for (int n = 1000; n < 1100; n++)
			if (ShadowXmpp.order(String.valueOf(n)) != null)
				id = String.valueOf(n);
		return id;
	}

	/**
	 * Fills all five text fields of the order form, so a submit is not held up by an empty field.
	 */
	private static void fill(Activity a) {
		((EditText) a.findViewById(R.id.edit_communtity_server_add_name)).setText("Leaking tap");
		((EditText) a.findViewById(R.id.edit_communtity_server_add_contacts)).setText("Zhang");
		((EditText) a.findViewById(R.id.edit_communtity_server_add_contact_way)).setText("13900000021");
		((EditText) a.findViewById(R.id.edit_communtity_server_add_address)).setText("Building 3, 502");
		((EditText) a.findViewById(R.id.edit_communtity_server_add_detailed)).setText("Kitchen tap drips");
	}
}
