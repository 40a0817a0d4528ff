package xhc.phone.ehome.community.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.xmpp.ShadowXmpp;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import xhc.phone.ehome.R;
import xhc.phone.ehome.community.CommunityTestBase;
import xhc.phone.ehome.community.entity.CommunityServerInfo;

public class CommunityServerAddActivityTest extends CommunityTestBase {

	@Test
	public void newOrderWithAPictureReachesTheServiceManAndTheList() throws Exception {
		CommunityServerAddActivity add = open(CommunityServerAddActivity.class, new Intent()
				.putExtra("username", "repair01").putExtra("nickname", "Wang").putExtra("tel", "13900000011"));
		fill(add);
		File pic = new File(add.getCacheDir(), "tap.png");
		FileOutputStream out = new FileOutputStream(pic);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		add.findViewById(R.id.iv_community_server_add_icon1).performClick();
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(pic)));
		for (int i = 0; i < 200 && add.imgPath.get(0).fileid == null; i++)
			Thread.sleep(10);
		settle();
		add.findViewById(R.id.tv_top_add).performClick();
		settle();

		JSONObject order = ShadowXmpp.order(lastOrderId());
		assertEquals(add.imgPath.get(0).fileid, new JSONArray(order.getString("image_path")).getString(0));
		assertTrue(ShadowXmpp.inbox("repair01").toString().contains("community_server_notice"));
		Intent list = shadowOf(add).getNextStartedActivity();
		CommunityServerListActivity orders = open(CommunityServerListActivity.class, list);
		assertEquals(ME, sent(3668).getString("from_username"));
		assertEquals(1, ((ListView) orders.findViewById(R.id.lv_community_server_list)).getAdapter().getCount());
	}

	@Test
	public void orderWithNoImageIsSentAndShownWithoutPictures() throws Exception {
		CommunityServerAddActivity add = open(CommunityServerAddActivity.class, new Intent().putExtra("username", "repair02"));
		fill(add);
		add.findViewById(R.id.tv_top_add).performClick();
		settle();
		assertEquals("[]", ShadowXmpp.order(lastOrderId()).getString("image_path"));

		CommunityServerInfo info = new CommunityServerInfo();
		info.community_service_id = lastOrderId();
		info.username = ME;
		info.image_path = "";
		info.state = 2;
		CommunityServerAddActivity view = open(CommunityServerAddActivity.class, new Intent().putExtra("communtityInfo", info));
		for (int i = 0; i < 3; i++)
			assertEquals(null, view.imgPath.get(i).fileid);
		assertEquals(false, view.downBoolean);
	}

	/** The newest service order on the stand-in (its ids count up from 1001). */
	private static String lastOrderId() {
		String id = null;
		for (int n = 1000; n < 1100; n++)
			if (ShadowXmpp.order(String.valueOf(n)) != null)
				id = String.valueOf(n);
		return id;
	}

	private static void fill(Activity a) {
		((EditText) a.findViewById(R.id.edit_communtity_server_add_name)).setText("Leaking tap");
		((EditText) a.findViewById(R.id.edit_communtity_server_add_contacts)).setText("Zhang");
		((EditText) a.findViewById(R.id.edit_communtity_server_add_contact_way)).setText("13900000021");
		((EditText) a.findViewById(R.id.edit_communtity_server_add_address)).setText("Building 3, 502");
		((EditText) a.findViewById(R.id.edit_communtity_server_add_detailed)).setText("Kitchen tap drips");
	}
}
