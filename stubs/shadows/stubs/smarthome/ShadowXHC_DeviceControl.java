/*
 * Stand-in (Robolectric shadow) for the native library xhcsmarthome's command builder behind
 * xhc.smarthome.XHC_DeviceControl. Each native builds the gateway's device control command (type
 * 2013, ../shared/inventory/smarthome-protocol.txt) that its arguments describe, with the function,
 * value and action codes the app's own control screen (GVControlActivity) sends for that device
 * and command:
 *   {"type":2013,"userName":account,"role":role,
 *    "values":{"roomName":..,"deviceName":..,"function":..,"value":..,"action":..}}
 * A command the device does not have (or one the protocol gives no code) yields null.
 * Numeric arguments: temperature, digit or timer minutes (parament_num); play mode, source and
 * song (audio); the key of a panel (dev_key, sent as "key": the protocol has no function code for
 * it). Thermostat modes: cool 0, hot 1, wind 2, wet 3, cool sleep 4, hot sleep 5 (function 0xA23).
 */
package stubs.smarthome;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import xhc.smarthome.XHC_DeviceControl;

@Implements(XHC_DeviceControl.class)
public class ShadowXHC_DeviceControl {

	@Implementation
	protected static String getCmdByLight(String role, String account, String roomName, String devName, String cmd) {
		return onOff(role, account, roomName, devName, cmd, 0x0006);
	}

	@Implementation
	protected static String getCmdByDimmer(String role, String account, String roomName, String devName, String cmd,
			int parament_num) {
		switch (String.valueOf(cmd)) {
		case "brightness+":
			return command(role, account, roomName, devName, 0x0008, 95, 2);
		case "brightness-":
			return command(role, account, roomName, devName, 0x0008, 0, 3);
		case "brightness":
			return command(role, account, roomName, devName, 0x0008, parament_num, 1);
		default:
			return onOff(role, account, roomName, devName, cmd, 0x0006);
		}
	}

	@Implementation
	protected static String getCmdByCurtain(String role, String account, String roomName, String devName, String cmd) {
		if ("stop".equals(cmd)) {
			return command(role, account, roomName, devName, 0x0102, 50, 2);
		}
		return onOff(role, account, roomName, devName, cmd, 0x0102);
	}

	@Implementation
	protected static String getCmdBySocket(String role, String account, String roomName, String devName, String cmd) {
		if ("electrical_query".equals(cmd)) {
			return command(role, account, roomName, devName, 0x0C11, 0, 1);
		}
		return onOff(role, account, roomName, devName, cmd, 0x0C10);
	}

	@Implementation
	protected static String getCmdByTemperature(String role, String account, String roomName, String devName,
			String cmd, int parament_num) {
		int mode = indexOf(cmd, "mode_cool", "mode_hot", "mode_wind", "mode_wet", "mode_coolsleep", "mode_hotsleep");
		if (mode >= 0) {
			return command(role, account, roomName, devName, 0x0A23, 0, mode);
		}
		switch (String.valueOf(cmd)) {
		case "temperature":
			return command(role, account, roomName, devName, 0x0A25, parament_num, 1);
		case "frost_on":
			return command(role, account, roomName, devName, 0x0A21, 0, 1);
		case "frost_off":
			return command(role, account, roomName, devName, 0x0A21, 0, 0);
		default:
			return thermostatCommon(role, account, roomName, devName, cmd, parament_num);
		}
	}

	@Implementation
	protected static String getCmdByFreshAirSystem(String role, String account, String roomName, String devName,
			String cmd, int parament_num) {
		if ("wind_auto".equals(cmd)) {
			return null;
		}
		return thermostatCommon(role, account, roomName, devName, cmd, parament_num);
	}

	@Implementation
	protected static String getCmdByTV(String role, String account, String roomName, String devName, String cmd,
			int parament_num) {
		int menu = indexOf(cmd, "menu", "light_setting", "setting", "av_setting", "timer_setting");
		if (menu >= 0) {
			return command(role, account, roomName, devName, 0x0718, 0, menu);
		}
		switch (String.valueOf(cmd)) {
		case "mute":
			return command(role, account, roomName, devName, 0x0712, 0, 1);
		case "channal_select":
			return command(role, account, roomName, devName, 0x0713, 0, parament_num);
		case "channel+":
			return command(role, account, roomName, devName, 0x0716, 0, 1);
		case "channel-":
			return command(role, account, roomName, devName, 0x0716, 0, 0);
		default:
			return volumeOrPower(role, account, roomName, devName, cmd, 0x0717, 0x0710);
		}
	}

	@Implementation
	protected static String getCmdByAircondition(String role, String account, String roomName, String devName,
			String cmd, int parament_num) {
		int mode = indexOf(cmd, "mode_cool", "mode_hot", "mode_wet", "mode_wind");
		if (mode >= 0) {
			return command(role, account, roomName, devName, 0x0A13, 0, mode);
		}
		int wind = indexOf(cmd, "wind_auto", "wind_height", "wind_middle", "wind_low");
		if (wind >= 0) {
			return command(role, account, roomName, devName, 0x0A15, 0, wind);
		}
		if ("temperature".equals(cmd)) {
			return command(role, account, roomName, devName, 0x0A14, parament_num, parament_num);
		}
		return onOff(role, account, roomName, devName, cmd, 0x0A12);
	}

	@Implementation
	protected static String getCmdByDVD(String role, String account, String roomName, String devName, String cmd) {
		int play = indexOf(cmd, "stop", "play", "pause", "", "", "play_previous", "play_next");
		if (play >= 0) {
			return command(role, account, roomName, devName, 0x0914, 0, play);
		}
		if ("warehouse_in_out".equals(cmd)) {
			return command(role, account, roomName, devName, 0x0915, 0, 1);
		}
		return volumeOrPower(role, account, roomName, devName, cmd, 0x0913, 0x0912);
	}

	@Implementation
	protected static String getCmdByAudio(String role, String account, String roomName, String devName, String cmd,
			int play_mode, int audio_src_id, int song_id, int parament_num) {
		switch (String.valueOf(cmd)) {
		case "play":
			return command(role, account, roomName, devName, 0x0B14, song_id, 1);
		case "pause":
			return command(role, account, roomName, devName, 0x0B14, 0, 2);
		case "play_next":
			return command(role, account, roomName, devName, 0x0B14, 0, 3);
		case "play_previous":
			return command(role, account, roomName, devName, 0x0B14, 0, 4);
		case "play_mode":
			return command(role, account, roomName, devName, 0x0B14, play_mode, 7);
		case "audio_source_select":
			return command(role, account, roomName, devName, 0x0B14, audio_src_id, 8);
		default:
			return volumeOrPower(role, account, roomName, devName, cmd, 0x0B13, 0x0B12);
		}
	}

	@Implementation
	protected static String getCmdByPanel(String role, String account, String roomName, String devName, int dev_key) {
		try {
			JSONObject values = new JSONObject();
			values.put("roomName", roomName);
			values.put("deviceName", devName);
			values.put("key", dev_key);
			return envelope(role, account, values);
		} catch (JSONException e) {
			return null;
		}
	}

	/** Power, wind (1 high, 2 middle, 3 low; 0 auto) and timer of the thermostat family. */
	private static String thermostatCommon(String role, String account, String roomName, String devName, String cmd,
			int parament_num) {
		int wind = indexOf(cmd, "wind_auto", "wind_height", "wind_middle", "wind_low");
		if (wind >= 0) {
			return command(role, account, roomName, devName, 0x0A24, 0, wind);
		}
		if ("timer_on".equals(cmd)) {
			return command(role, account, roomName, devName, 0x0A22, parament_num, 1);
		}
		if ("timer_off".equals(cmd)) {
			return command(role, account, roomName, devName, 0x0A22, parament_num, 0);
		}
		return onOff(role, account, roomName, devName, cmd, 0x0A20);
	}

	private static String volumeOrPower(String role, String account, String roomName, String devName, String cmd,
			int volumeFunction, int powerFunction) {
		if ("volume+".equals(cmd)) {
			return command(role, account, roomName, devName, volumeFunction, 0, 1);
		}
		if ("volume-".equals(cmd)) {
			return command(role, account, roomName, devName, volumeFunction, 0, 0);
		}
		return onOff(role, account, roomName, devName, cmd, powerFunction);
	}

	/** "on" is value 100 action 1, "off" value 0 action 0; anything else has no code. */
	private static String onOff(String role, String account, String roomName, String devName, String cmd, int function) {
		if ("on".equals(cmd)) {
			return command(role, account, roomName, devName, function, 100, 1);
		}
		if ("off".equals(cmd)) {
			return command(role, account, roomName, devName, function, 0, 0);
		}
		return null;
	}

	private static int indexOf(String cmd, String... cmds) {
		for (int i = 0; i < cmds.length; i++) {
			if (cmds[i].length() > 0 && cmds[i].equals(cmd)) {
				return i;
			}
		}
		return -1;
	}

	private static String command(String role, String account, String roomName, String devName, int function,
			int value, int action) {
		try {
			JSONObject values = new JSONObject();
			values.put("roomName", roomName);
			values.put("deviceName", devName);
			values.put("function", function);
			values.put("value", value);
			values.put("action", action);
			return envelope(role, account, values);
		} catch (JSONException e) {
			return null;
		}
	}

	private static String envelope(String role, String account, JSONObject values) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("type", 2013);
		json.put("userName", account);
		json.put("role", role);
		json.put("values", values);
		return json.toString();
	}
}
