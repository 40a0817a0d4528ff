/*
 * Exercises the room and device control screen for one gateway. openFor builds the screen with the
 * gateway's user name, settles, and keeps the rooms and devices grids that each test reads. The
 * tests cover the room list and a light toggle through XMPP, and the same command sent as a LAN
 * datagram when the gateway has a local address and the server login is marked down. They also
 * cover the air conditioner popup's set temperature and the ends of its range, and state pushes
 * updating a device's status. The last cases are a launcher shortcut from a long press on a room
 * and a timeout toast for a gateway that never answers.
 */
package xhc.phone.ehome.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.sip.ShadowSipapp;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.xmpp.ShadowXmpp;
import android.xmpp.XmppMsgHelp;

import java.util.List;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.smarthome.activitys.GVControlActivity;
import xhc.phone.ehome.smarthome.emptys.DeviceInfo;
import xhc.phone.ehome.voice.entitys.FriendInfo;
import xhc.phone.ehome.voice.views.LoadingDialogUtil;

/** Rooms and devices: 2005, 2006, 2010 and 2013 through the stand-in gateway, over XMPP and on the LAN; the air conditioner's set temperature. */
public class GVControlActivityTest extends SmartHomeTestBase {

	/**
	 * Set afresh by openFor in each test.
	 */
	GVControlActivity activity;
	GridView roomsGv, devicesGv;

	private void openFor(String gateway) {
		activity = Robolectric.buildActivity(GVControlActivity.class, new Intent().putExtra("username", gateway)).setup().get();
		settle();
		roomsGv = (GridView) activity.findViewById(R.id.gv_smarthome_gvcontrol_rooms);
		devicesGv = (GridView) activity.findViewById(R.id.gv_smarthome_gvcontrol_devices);
	}

	@Test
	public void roomsDevicesAndALightTap() throws Exception {
		openFor(GW);
		// Three rooms are listed, and the first room's name becomes the title.
		assertEquals(3, roomsGv.getAdapter().getCount());
		assertEquals("Living room", ((TextView) activity.findViewById(R.id.tv_top_title)).getText().toString());
		assertEquals(6, devicesGv.getAdapter().getCount());
		DeviceInfo light = (DeviceInfo) devicesGv.getAdapter().getItem(0);
		assertEquals("Ceiling light", light.name);

		devicesGv.performItemClick(null, 0, 0);
		settle();
		// The tap sets the light's value to 100 both on the gateway and in the DeviceInfo the grid
		// shows.
		assertEquals(100, ShadowXmpp.device(GW, "Living room", "Ceiling light").getInt("value"));
		assertEquals(100, light.statu);

		// another room: its devices are asked for (2006) and shown
		roomsGv.performItemClick(null, 1, 1);
		settle();
		// The latest 2006 request names the room that was tapped, and the grid then holds that
		// room's three devices.
		assertEquals("Bedroom", command(2006).getString("roomName"));
		assertEquals(3, devicesGv.getAdapter().getCount());
	}

	@Test
	public void onTheLanADeviceCommandGoesByDeviceMsgSendAndItsStateComesBack() throws Exception {
		for (FriendInfo fr : XHCApplication.friendList)
			if (fr.username.equals(GW))
				fr.ipaddress = "127.0.0.1"; // as the gateway's 2017 answer to the LAN discovery sets it
		// With the server login flag off, the tap must go to the gateway's LAN address instead.
		XHCApplication.qqloginStatu = false;
		openFor(GW);
		assertEquals(6, devicesGv.getAdapter().getCount());
		DeviceInfo light = (DeviceInfo) devicesGv.getAdapter().getItem(0);
		devicesGv.performItemClick(null, 0, 0);
		settle();
		List<String[]> lan = ShadowSipapp.sent();
		// The last datagram sent: element 0 is the address it went to, element 2 the envelope
		// whose values.msg holds the inner command as a JSON string.
		String[] last = lan.get(lan.size() - 1);
		assertEquals("127.0.0.1", last[0]);
		assertEquals(2013, new JSONObject(new JSONObject(last[2]).getJSONObject("values").getString("msg")).getInt("type"));
		assertEquals(100, ShadowXmpp.device(GW, "Living room", "Ceiling light").getInt("value"));
		assertEquals(100, light.statu);
	}

	@Test
	public void airConditionerPopupShowsTheSetTemperature() throws Exception {
		openFor(GW);
		devicesGv.performItemClick(null, 3, 3); // Air conditioner, type 96
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		TextView setTemp = (TextView) popup.findViewById(R.id.tv_smarthome_device_control_aircom_num);
		popup.findViewById(R.id.butt_smarthome_device_control_open).performClick();
		settle();
		assertEquals(1, ShadowXmpp.device(GW, "Living room", "Air conditioner").getInt("power"));
		// the pushed state carries temperature_set 26 and temperature_curr 28
		assertEquals("26", setTemp.getText().toString());

		popup.findViewById(R.id.butt_smarthome_device_control_aircom_add).performClick();
		settle();
		// Add raises the shown 26 by one and sends 27 as the value of a 2013 command.
		assertEquals(27, command(2013).getInt("value"));
		assertEquals(27, ShadowXmpp.device(GW, "Living room", "Air conditioner").getInt("temperature_set"));
		// The gateway's set temperature is changed directly and read back by pressing open, so the
		// next add starts from 29.
		ShadowXmpp.device(GW, "Living room", "Air conditioner").put("temperature_set", 29);
		popup.findViewById(R.id.butt_smarthome_device_control_open).performClick(); // its answer shows 29
		settle();
		int sent = ShadowXmpp.sentRequests().size();
		popup.findViewById(R.id.butt_smarthome_device_control_aircom_add).performClick();
		settle();
		// At 29, add sends no request at all: the count of sent requests is unchanged.
		assertEquals(sent, ShadowXmpp.sentRequests().size());
		ShadowXmpp.device(GW, "Living room", "Air conditioner").put("temperature_set", 19);
		popup.findViewById(R.id.butt_smarthome_device_control_open).performClick(); // its answer shows 19
		settle();
		// The open answer at 19 moves the shown value down to 19.
		assertEquals("19", setTemp.getText().toString());
		popup.findViewById(R.id.butt_smarthome_device_control_aircom_sub).performClick();
		settle();
		// The one extra request is the open press at 19, so sub at 19 also sent nothing.
		assertEquals(sent + 1, ShadowXmpp.sentRequests().size()); // only the "on" before it
	}

	@Test
	public void anAirConditionersStateKeepsItsPowerWithNoPopupOpen() throws Exception {
		ShadowXmpp.device(GW, "Living room", "Air conditioner").put("power", 1);
		openFor(GW);
		// Position 3 is the air conditioner; the power set on the gateway before opening shows as
		// statu 1 without any popup.
		assertEquals(1, ((DeviceInfo) devicesGv.getAdapter().getItem(3)).statu);
	}

	@Test
	public void longPressOnARoomAddsALauncherShortcut() {
		openFor(GW);
		// The long-click listener is called directly with position 2, the Kitchen room.
		roomsGv.getOnItemLongClickListener().onItemLongClick(roomsGv, null, 2, 2);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent shortcut = sent.get(sent.size() - 1);
		// The shortcut is a launcher install broadcast whose inner intent reopens this screen for
		// the same room and gateway.
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals("Kitchen", target.getStringExtra("roomName"));
		assertEquals(GW, target.getStringExtra("username"));
		assertEquals(GVControlActivity.class.getName(), target.getComponent().getClassName());
	}

	@Test
	public void aGatewayThatDoesNotAnswerEndsInATimeout() throws Exception {
		ShadowXmpp.addAccount("gateway02", "gateway02", "", "Silent gateway", ShadowXmpp.GATEWAY);
		LoadingDialogUtil.show(RuntimeEnvironment.getApplication());
		LoadingDialogUtil.dismiss();
		openFor("gateway02");
		// Advances the main looper by 16 seconds so the screen's wait for an answer runs out.
		ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.SECONDS);
		// The rooms grid may have no adapter at all if no answer ever came, which counts as zero
		// rooms.
		assertEquals(0, roomsGv.getAdapter() == null ? 0 : roomsGv.getAdapter().getCount());
		assertEquals(activity.getString(R.string.timeout), ShadowToast.getTextOfLatestToast());
		// With no rooms received, no request for a room's devices was ever sent.
		assertNull(command(2006));
	}

	@Test
	public void anAirConditionersStateFromTheLanUpdatesItsPower() throws Exception {
		openFor(GW);
		JSONObject state = new JSONObject().put("function", 2598).put("deviceName", "Air conditioner")
				.put("roomName", "Living room").put("power", 1);
		JSONObject inner = new JSONObject().put("type", 2013).put("statu", 1).put("userName", GW).put("values", state);
		// The 2013 state is wrapped as the msg of a 3505 message from GW, the form exeCommand
		// takes for pushed states.
		XmppMsgHelp.exeCommand(new JSONObject().put("type", 3505)
				.put("values", new JSONObject().put("fromuser", GW).put("msg", inner.toString())).toString());
		settle();
		// Position 3, the air conditioner, takes its statu from the pushed power.
		assertEquals(1, ((DeviceInfo) devicesGv.getAdapter().getItem(3)).statu);
	}

	@Test
	public void aThermostatsStateAfterTheFloorHeatingPopupKeepsTheScreenUp() throws Exception {
		ShadowXmpp.device(GW, "Bedroom", "Thermostat").put("power", 1);
		openFor(GW);
		roomsGv.performItemClick(null, 2, 2); // Kitchen
		settle();
		devicesGv.performItemClick(null, 1, 1); // Floor heating, type 179
		settle();
		roomsGv.performItemClick(null, 1, 1); // Bedroom, whose Thermostat (177) reports its state
		settle();
		// The Bedroom thermostat sits at position 1, and its reported power shows as statu 1 even
		// after the Kitchen popup was used.
		DeviceInfo thermostat = (DeviceInfo) devicesGv.getAdapter().getItem(1);
		assertEquals("Thermostat", thermostat.name);
		assertEquals(1, thermostat.statu);
	}
}
