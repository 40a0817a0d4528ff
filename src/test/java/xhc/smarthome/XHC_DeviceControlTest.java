/*
 * Checks the JSON strings that XHC_DeviceControl's per-device builders return. assertCommand
 * parses each string and compares type 2013, the user name, role, room and device names, and the
 * function, value and action codes under values. The role comes from the static
 * XHC_DeviceControl.role, which one call switches to PAD and resetRole restores after each test.
 */
package xhc.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** XHC_DeviceControl's public calls give the gateway commands (2013) their arguments describe. */
@RunWith(RobolectricTestRunner.class)
public class XHC_DeviceControlTest {

	@After
	public void resetRole() {
		// role is static, so without this the PAD set in a test would leak into others that expect
		// "phone".
		XHC_DeviceControl.role = XHC_RoleFinalManager.PHONE;
	}

	private static void assertCommand(String cmd, String role, int function, int value, int action) throws Exception {
		JSONObject json = new JSONObject(cmd);
		assertEquals(2013, json.getInt("type"));
		assertEquals("13800000000", json.getString("userName"));
		assertEquals(role, json.getString("role"));
		JSONObject values = json.getJSONObject("values");
		assertEquals("客厅", values.getString("roomName"));
		assertEquals("灯1", values.getString("deviceName"));
		assertEquals(function, values.getInt("function"));
		assertEquals(value, values.getInt("value"));
		assertEquals(action, values.getInt("action"));
	}

	@Test
	public void commandsCarryTheCodesOfDeviceAndCommand() throws Exception {
		// Each call pairs a command with its expected function, value and action; Light.ON, for
		// example, gives function 0x0006, value 100 and action 1.
		assertCommand(XHC_DeviceControl.getCmdByLight("13800000000", "客厅", "灯1", XHC_DeviceCmdByDeviceType.Light.ON),
				"phone", 0x0006, 100, 1);
		assertCommand(XHC_DeviceControl.getCmdByCurtain("13800000000", "客厅", "灯1", XHC_DeviceCmdByDeviceType.Curtain.STOP),
				"phone", 0x0102, 50, 2);
		assertCommand(XHC_DeviceControl.getCmdByDimmer("13800000000", "客厅", "灯1",
				XHC_DeviceCmdByDeviceType.Dimmer.BRIGHTNESS_MINUS, 0), "phone", 0x0008, 0, 3);
		// The channel number 7 ends up in action, while value stays 0.
		assertCommand(XHC_DeviceControl.getCmdByTV("13800000000", "客厅", "灯1", XHC_DeviceCmdByDeviceType.TV.CHANNAL_SELECT, 7),
				"phone", 0x0713, 0, 7);
		// The set temperature 26 appears as both value and action.
		assertCommand(XHC_DeviceControl.getCmdByAircondition("13800000000", "客厅", "灯1",
				XHC_DeviceCmdByDeviceType.Aircondition.TEMPERATURE, 26), "phone", 0x0A14, 26, 26);
		assertCommand(XHC_DeviceControl.getCmdByTemperature("13800000000", "客厅", "灯1",
				XHC_DeviceCmdByDeviceType.Temperature.TIMER_ON, 450), "phone", 0x0A22, 450, 1);
		// Of the four numbers passed, the second, 3, becomes value; action here is 8.
		assertCommand(XHC_DeviceControl.getCmdByAudio("13800000000", "客厅", "灯1",
				XHC_DeviceCmdByDeviceType.Audio.AUDIO_SOURCE_SELECT, 1, 3, 0, 0), "phone", 0x0B14, 3, 8);

		// Switching the static role to PAD makes the role field "pad".
		XHC_DeviceControl.role = XHC_RoleFinalManager.PAD;
		assertCommand(XHC_DeviceControl.getCmdByDVD("13800000000", "客厅", "灯1", XHC_DeviceCmdByDeviceType.DVD.PLAY_NEXT),
				"pad", 0x0914, 0, 6);
	}

	@Test
	public void aCommandTheDeviceLacksGivesNone() {
		// A TV command given to the light builder, and a null command given to the socket builder,
		// both give null instead of a command string.
		assertNull(XHC_DeviceControl.getCmdByLight("13800000000", "客厅", "灯1", XHC_DeviceCmdByDeviceType.TV.VOLUME_ADD));
		assertNull(XHC_DeviceControl.getCmdBySocket("13800000000", "客厅", "灯1", null));
	}
}
