/*
 * Tests the smart-home tab, hosted alone in a blank activity. Its grid shows CONSTANT_ITEM_NUM
 * fixed tiles plus one tile per gateway. A gateway's friend request over XMPP, or a 2018 message
 * on the LAN, adds a pending tile; accepting it sends a name (3610, or 2018 on the LAN), while
 * cancel rejects it with 3611. A known gateway can be renamed (3616) or deleted (3611) from its
 * long-press dialog. Hold-to-talk runs a spoken scene once on the chosen gateway. Work off the
 * main thread is waited for by short polling loops before settling.
 */
package xhc.phone.ehome.smarthome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.sip.ShadowSipapp;
import android.xmpp.ShadowXmpp;
import android.xmpp.XmppMsgHelp;

import org.json.JSONObject;
import org.junit.Test;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.entitys.MainItemInfo;
import xhc.phone.ehome.main.fragments.SmartHomeFragment;
import xhc.phone.ehome.talk.service.SipService;
import xhc.phone.ehome.voice.entitys.FriendInfo;

/** The smart-home tab (the grid, a new gateway accepted over XMPP and on the LAN or refused, a gateway renamed and deleted; a scene by voice). */
public class SmartHomeFragmentTest extends SmartHomeTestBase {

	/**
	 * commitNow adds the fragment at once, so getView is ready for the caller; settle lets the
	 * grid fill.
	 */
	private SmartHomeFragment tab() {
		Activity host = Robolectric.setupActivity(Activity.class);
		SmartHomeFragment f = new SmartHomeFragment();
		host.getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		settle();
		return f;
	}

	@Test
	public void theGridShowsTheTilesAndANewGatewayIsAccepted() throws Exception {
		SmartHomeFragment f = tab();
		GridView gv = (GridView) f.getView().findViewById(R.id.gv_main_smarthome);
		// Besides the fixed tiles there is one tile for the known gateway GW, at position 6.
		assertEquals(SmartHomeFragment.CONSTANT_ITEM_NUM + 1, gv.getAdapter().getCount());
		assertEquals(GW, ((MainItemInfo) gv.getAdapter().getItem(6)).gvxmppName);

		ShadowXmpp.addAccount("gateway02", "gateway02", "", "New gateway", ShadowXmpp.GATEWAY);
		ShadowXmpp.friendRequest("gateway02", ME, null);
		settle();
		assertEquals(SmartHomeFragment.CONSTANT_ITEM_NUM + 2, gv.getAdapter().getCount());
		int at = SmartHomeFragment.CONSTANT_ITEM_NUM; // new gateways come before the known ones
		MainItemInfo found = (MainItemInfo) gv.getAdapter().getItem(at);
		assertEquals("gateway02", found.gvxmppName);
		// The new gateway's tile goes in at CONSTANT_ITEM_NUM with statu -2, marking it as not yet
		// accepted.
		assertEquals(-2, found.statu);

		gv.performItemClick(null, at, at);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editt_voice_friend_add_name)).setText("Garage");
		((Button) ShadowDialog.getLatestDialog().findViewById(R.id.butt_voice_friend_add_ok)).performClick();
		// Waits up to 100 times 20 ms for the accept to leave newDevices, since it runs off the
		// main thread.
		for (int i = 0; i < 100 && !SmartHomeFragment.newDevices.isEmpty(); i++)
			Thread.sleep(20);
		// The accept message carries the name typed in the dialog and the gateway's user name.
		assertEquals("Garage", sent(3610).getString("displayname"));
		assertEquals("gateway02", sent(3610).getString("username"));
		assertEquals(0, SmartHomeFragment.newDevices.size());
	}

	@Test
	public void cancelOnANewGatewayRejectsItWith3611() throws Exception {
		SmartHomeFragment f = tab();
		GridView gv = (GridView) f.getView().findViewById(R.id.gv_main_smarthome);
		ShadowXmpp.addAccount("gateway02", "gateway02", "", "New gateway", ShadowXmpp.GATEWAY);
		ShadowXmpp.friendRequest("gateway02", ME, null);
		settle();
		int at = SmartHomeFragment.CONSTANT_ITEM_NUM;
		gv.performItemClick(null, at, at);
		((Button) ShadowDialog.getLatestDialog().findViewById(R.id.butt_voice_friend_add_cancel)).performClick();
		// Same bounded wait as above, this time for the rejection.
		for (int i = 0; i < 100 && !SmartHomeFragment.newDevices.isEmpty(); i++)
			Thread.sleep(20);
		settle();
		assertEquals("gateway02", sent(3611).getString("username"));
		// After the rejection only the fixed tiles and GW's tile are left.
		assertEquals(SmartHomeFragment.CONSTANT_ITEM_NUM + 1, gv.getAdapter().getCount());
	}

	@Test
	public void onTheLanANewGatewayIsAcceptedBy2018AndAnswers2019() throws Exception {
		Robolectric.buildService(SipService.class).create().startCommand(0, 1); // the SIP stack, as MainActivity starts it
		ShadowXmpp.addAccount("gateway02", "gateway02", "", "New gateway", ShadowXmpp.GATEWAY);
		SmartHomeFragment f = tab();
		GridView gv = (GridView) f.getView().findViewById(R.id.gv_main_smarthome);
		// the new gateway's 2018 on the LAN, as WaitWGDeviceAddSevice hands it on with the sender's address
		XmppMsgHelp.exeCommand(new JSONObject().put("type", 3609).put("ipAddress", "127.0.0.1").put("values", new JSONObject()
				.put("username", ME).put("msg", new JSONObject().put("type", 2018).put("userName", "gateway02").toString())).toString());
		settle();
		int at = SmartHomeFragment.CONSTANT_ITEM_NUM;
		// The pending tile keeps the sender address carried by the LAN message.
		assertEquals("127.0.0.1", ((MainItemInfo) gv.getAdapter().getItem(at)).ipAddress);

		gv.performItemClick(null, at, at);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editt_voice_friend_add_name)).setText("Garage");
		((Button) ShadowDialog.getLatestDialog().findViewById(R.id.butt_voice_friend_add_ok)).performClick();
		ShadowLooper.idleMainLooper(ShadowSipapp.ANSWER_DELAY_MS, TimeUnit.MILLISECONDS); // the gateway's 2019
		settle();
		// The first LAN datagram, the 2018 acceptance, went to the gateway's address.
		String[] lan = ShadowSipapp.sent().get(0);
		assertEquals("127.0.0.1", lan[0]);
		assertEquals("Garage", command(2018).getString("displayname"));
		// The accepted gateway is added at the end of the friend list with the typed name and its
		// LAN address.
		FriendInfo gw = XHCApplication.friendList.get(XHCApplication.friendList.size() - 1);
		assertEquals("gateway02", gw.username);
		assertEquals("Garage", gw.nickName);
		assertEquals("127.0.0.1", gw.ipaddress);
		assertEquals(SmartHomeFragment.CONSTANT_ITEM_NUM + 2, gv.getAdapter().getCount());
		// Once accepted, it is listed after GW with statu 0 instead of the pending -2.
		assertEquals(0, ((MainItemInfo) gv.getAdapter().getItem(at + 1)).statu);
	}

	@Test
	public void aGatewayIsRenamedThenDeletedAndTheGridRebuilt() throws Exception {
		SmartHomeFragment f = tab();
		GridView gv = (GridView) f.getView().findViewById(R.id.gv_main_smarthome);
		// The long-click listener is called directly on GW's tile; the neutral button of its
		// dialog is rename.
		gv.getOnItemLongClickListener().onItemLongClick(gv, null, 6, 6);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		settle();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editt_voice_friend_add_name)).setText("Study");
		((Button) ShadowDialog.getLatestDialog().findViewById(R.id.butt_voice_friend_add_ok)).performClick();
		// Polls up to 2 seconds until the rename request has been sent.
		for (int i = 0; i < 100 && sent(3616) == null; i++)
			Thread.sleep(20);
		settle();
		assertEquals("Study", sent(3616).getString("displayname"));
		assertEquals(GW, sent(3616).getString("username"));
		// The tile shows the new name after settling.
		assertEquals("Study", ((MainItemInfo) gv.getAdapter().getItem(6)).name);

		gv.getOnItemLongClickListener().onItemLongClick(gv, null, 6, 6);
		// The positive button deletes the gateway; the wait below lasts until the friend list is
		// empty.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		for (int i = 0; i < 100 && !XHCApplication.friendList.isEmpty(); i++)
			Thread.sleep(20);
		settle();
		assertEquals(GW, sent(3611).getString("username"));
		// After the delete, only the fixed tiles remain.
		assertEquals(SmartHomeFragment.CONSTANT_ITEM_NUM, gv.getAdapter().getCount());
	}

	@Test
	public void aSpokenSceneIsRunOnTheChosenGateway() throws Exception {
		SmartHomeFragment f = tab();
		GridView gv = (GridView) f.getView().findViewById(R.id.gv_main_smarthome);
		gv.performItemClick(null, 6, 6); // the gateway's tile: its popup with hold-to-talk
		View talk = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.iv_smarhome_gv_control_select_Record);
		// A touch-down on the record view starts speech recognition.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Thread.sleep(500); // the recogniser hears the phrase set for the stand-in: "打开 全开"
		// Runs the main looper for one second so the recognised phrase is handled.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		settle();
		// The phrase runs scene 1 on GW, which turns the ceiling light on.
		assertEquals(1, command(2012).getInt("sceneType"));
		assertEquals(100, ShadowXmpp.device(GW, "Living room", "Ceiling light").getInt("value"));
	}

	@Test
	public void aPhraseHeardTwiceRunsTheSceneOnce() throws Exception {
		SmartHomeFragment f = tab();
		GridView gv = (GridView) f.getView().findViewById(R.id.gv_main_smarthome);
		gv.performItemClick(null, 6, 6);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.iv_smarhome_gv_control_select_Record)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Thread.sleep(500); // the stand-in's partial result: "打开 全开"
		Bundle again = new Bundle();
		again.putString("hyp", "打开 全开");
		// The same hypothesis is delivered a second time, straight to the fragment's
		// partial-results callback.
		f.onPartialResults(again);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		settle();
		int runs = 0;
		// Counts sent command messages of type 2012; exactly one shows that the repeated phrase
		// did not run the scene again.
		for (String r : ShadowXmpp.sentRequests()) {
			JSONObject v = new JSONObject(r).getJSONObject("values");
			if ("command".equals(v.optString("subject")) && new JSONObject(v.getString("msg")).getInt("type") == 2012)
				runs++;
		}
		assertEquals(1, runs);
	}
}
