package xhc.phone.ehome.smarthome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.xmpp.ShadowXmpp;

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

/** The smart-home tab (job 1: the grid, a new gateway accepted, a gateway renamed and deleted; job 3: a scene by voice). */
public class SmartHomeFragmentTest extends SmartHomeTestBase {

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
		assertEquals(SmartHomeFragment.CONSTANT_ITEM_NUM + 1, gv.getAdapter().getCount());
		assertEquals(GW, ((MainItemInfo) gv.getAdapter().getItem(6)).gvxmppName);

		ShadowXmpp.addAccount("gateway02", "gateway02", "", "New gateway", ShadowXmpp.GATEWAY);
		ShadowXmpp.friendRequest("gateway02", ME, null);
		settle();
		assertEquals(SmartHomeFragment.CONSTANT_ITEM_NUM + 2, gv.getAdapter().getCount());
		int at = SmartHomeFragment.CONSTANT_ITEM_NUM; // new gateways come before the known ones
		MainItemInfo found = (MainItemInfo) gv.getAdapter().getItem(at);
		assertEquals("gateway02", found.gvxmppName);
		assertEquals(-2, found.statu);

		gv.performItemClick(null, at, at);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editt_voice_friend_add_name)).setText("Garage");
		((Button) ShadowDialog.getLatestDialog().findViewById(R.id.butt_voice_friend_add_ok)).performClick();
		for (int i = 0; i < 100 && !SmartHomeFragment.newDevices.isEmpty(); i++)
			Thread.sleep(20);
		assertEquals("Garage", sent(3610).getString("displayname"));
		assertEquals("gateway02", sent(3610).getString("username"));
		assertEquals(0, SmartHomeFragment.newDevices.size());
	}

	@Test
	public void aGatewayIsRenamedThenDeletedAndTheGridRebuilt() throws Exception {
		SmartHomeFragment f = tab();
		GridView gv = (GridView) f.getView().findViewById(R.id.gv_main_smarthome);
		gv.getOnItemLongClickListener().onItemLongClick(gv, null, 6, 6);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		settle();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editt_voice_friend_add_name)).setText("Study");
		((Button) ShadowDialog.getLatestDialog().findViewById(R.id.butt_voice_friend_add_ok)).performClick();
		for (int i = 0; i < 100 && sent(3616) == null; i++)
			Thread.sleep(20);
		settle();
		assertEquals("Study", sent(3616).getString("displayname"));
		assertEquals(GW, sent(3616).getString("username"));
		assertEquals("Study", ((MainItemInfo) gv.getAdapter().getItem(6)).name);

		gv.getOnItemLongClickListener().onItemLongClick(gv, null, 6, 6);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		for (int i = 0; i < 100 && !XHCApplication.friendList.isEmpty(); i++)
			Thread.sleep(20);
		settle();
		assertEquals(GW, sent(3611).getString("username"));
		assertEquals(SmartHomeFragment.CONSTANT_ITEM_NUM, gv.getAdapter().getCount());
	}

	@Test
	public void aSpokenSceneIsRunOnTheChosenGateway() throws Exception {
		SmartHomeFragment f = tab();
		GridView gv = (GridView) f.getView().findViewById(R.id.gv_main_smarthome);
		gv.performItemClick(null, 6, 6); // the gateway's tile: its popup with hold-to-talk
		View talk = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.iv_smarhome_gv_control_select_Record);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Thread.sleep(500); // the recogniser hears the phrase set for the stand-in: "打开 全开"
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		settle();
		assertEquals(1, command(2012).getInt("sceneType"));
		assertEquals(100, ShadowXmpp.device(GW, "Living room", "Ceiling light").getInt("value"));
	}
}
