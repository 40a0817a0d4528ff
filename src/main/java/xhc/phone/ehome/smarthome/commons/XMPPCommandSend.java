/*
 * Holds integer command codes grouped by appliance type and maps device type codes to drawable
 * resources for device icons. Two getImgByDevType overloads share this mapping: the one-argument
 * form picks a fixed icon per type, while the two-argument form also takes a state and picks the
 * _close variant when that state is 0. Any type not listed in a switch falls back to ic_launcher.
 */
package xhc.phone.ehome.smarthome.commons;

import xhc.phone.ehome.R;

public final class XMPPCommandSend {
	/**
	 * The first constants are decimal, while the appliance codes below are hexadecimal and each
	 * appliance group shares its high byte, e.g. 0x07xx for the TV commands.
	 */
	public static final int lightonOff = 6;
	public static final int lightnum = 8;
	public static final int delNewDev = 179;
	public static final int test = 178;

	public static final int dev_statu = 45082;

	public static final int curtain = 0x0102;
	// 电视
	public static final int tvOnOff = 0x0710;
	public static final int tv_muteOnOff = 0x0712;
	public static final int tv_channel_selet = 0x0713;
	public static final int tv_itemBack = 0x0714;
	public static final int tv_set = 0x0715;
	public static final int tv_channel_chanage = 0x0716;
	public static final int tv_sound_chanage = 0x0717;
	public static final int tv_sys = 0x0718;
	// 空调
	public static final int aircom_onOff = 0x0A12;
	public static final int aircom_mode = 0x0A13;
	public static final int aircom_temperature = 0x0A14;
	public static final int aircom_windSpeed = 0x0A15;
	// dvd
	public static final int dvd_onOff = 0x0912;
	public static final int dvd_sound = 0x0913;
	public static final int dvd_play = 0x0914;
	public static final int dvd_out = 0x0915;
	// 后景音乐
	public static final int back_onOff = 0x0B12;
	public static final int back_sound = 0x0B13;
	public static final int back_play = 0x0B14;
	// 强电
	public static final int socket_onOff = 0x0C10;
	public static final int socket_num = 0x0C11;
	// 温度湿度
	public static final int temper_onOff = 0x0A20;
	public static final int temper_forst = 0x0A21;
	public static final int temper_realTime = 0x0A22;
	public static final int temper_mode = 0x0A23;
	public static final int temper_wind = 0x0A24;
	public static final int temper_num = 0x0A25;
	public static final int temper_query = 0x0A26;

	// 干放
	public static final int gf_onOff = 0x0812;
	public static final int gf_gf = 0x0813;
	public static final int gf_implements = 0x0814;
	public static final int gf_sound = 0x0815;

	/**
	 * Maps a type code to one icon regardless of state; for example 0x30 gives device_tv and 0x99
	 * keeps the ic_launcher default.
	 */
	public static final int getImgByDevType(int type) {
		int img = R.drawable.ic_launcher;
		switch (type) {
		case 0x30:
			img = R.drawable.device_tv;
			break;
		case 0x40:
			img = R.drawable.deivce_gong_dvd;
			break;
		case 0x50:
			img = R.drawable.device_dvd;
			break;
		case 0x60:
			img = R.drawable.device_aircom;
			break;
		case 0x70:
			img = R.drawable.device_back_music;
			break;
		case 0x80:
			img = R.drawable.device_socket;
			break;
		case 0xB1:
			img = R.drawable.device_temper;
			break;
		case 0xC1:
			img = R.drawable.z_audio;
			break;
		case 0xC2:
			img = R.drawable.z_led;
			break;
		case 0x101:
			img = R.drawable.device_chg_light;
			break;
		case 0x100:
			img = R.drawable.device_light;
			break;
		case 0x202:
			img = R.drawable.device_window_all;
			break;
		}
		return img;
	}

	/**
	 * Covers the same types as the one-argument form plus 0x0811, 0xC3, 0x0812, 178 and 179. For
	 * switchable types, state 0 chooses a closed icon and any other state the normal one.
	 */
	public static final int getImgByDevType(int type, int state) {
		int img = R.drawable.ic_launcher;
		switch (type) {
		case 0x30:
			img = R.drawable.device_tv;
			break;
		case 0x40:
			img = R.drawable.deivce_gong_dvd;
			break;
		case 0x50:
			img = R.drawable.device_dvd;
			break;
		case 0x60:
		case 0x0811:
			img = R.drawable.device_aircom;
			break;
		case 0x70:
			img = R.drawable.device_back_music;
			break;
		case 0xC1:
		case 0xC3:
			img = R.drawable.z_audio;
			break;
		case 0xC2:
			img = R.drawable.z_led;
			break;
		case 0x80:
			if (state == 0) {
				img = R.drawable.device_socket_close;
			} else {
				img = R.drawable.device_socket;
			}
			break;
		case 0xB1:
			if (state == 0) {
				img = R.drawable.device_temper_close;
			} else {
				img = R.drawable.device_temper;
			}
			break;
		// 178 and 179 equal the test and delNewDev constants above, and both map to the
		// temperature icons.
		case 178:
			if (state == 0) {
				img = R.drawable.device_temper_close;
			} else {
				img = R.drawable.device_temper;
			}
			break;
		case 179:
			if (state == 0) {
				img = R.drawable.device_temper_close;
			} else {
				img = R.drawable.device_temper;
			}
			break;
		case 0x0812:
		case 0x100:
			if (state == 0) {
				img = R.drawable.device_light_close;
			} else {
				img = R.drawable.device_light;
			}
			break;
		case 0x101:
			if (state == 0) {
				img = R.drawable.device_chg_light_close;
			} else {
				img = R.drawable.device_chg_light;
			}
			break;
		// Curtains use three icons: state 0 gives device_window_close, exactly 50 gives
		// device_window, and any other value, e.g. 100, gives device_window_all.
		case 0x202:
			if (state == 0) {
				img = R.drawable.device_window_close;
			} else if (state == 50) {
				img = R.drawable.device_window;
			} else {
				img = R.drawable.device_window_all;
			}
			break;
		}
		return img;
	}

}
