package xhc.phone.ehome.smarthome.activitys;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.utils.ImageTool;
import xhc.phone.ehome.main.utils.XHCHelp;
import xhc.phone.ehome.smarthome.emptys.DeviceInfo;
import xhc.phone.ehome.smarthome.emptys.TemperatureInfo;
import xhc.phone.ehome.voice.commons.ResourceControl;
import xhc.phone.ehome.voice.commons.ResourceUserInterface;
import xhc.phone.ehome.voice.views.ISBHProgressDialog;

/**
 * Shows the devices of a room in a grid. Tapping one opens a popup whose controls depend on
 * devType, and each control sends one command map through SendToProperty.
 */
public class GVControlActivity extends Activity implements OnDismissListener, ResourceUserInterface, OnClickListener, ISBHProgressDialog {

	/**
	 * Static, so every instance shares it. It is null until assigned and is sent with every
	 * command.
	 */
	static public String username = null;
	SeekBar BseekBar;
	SeekBar GseekBar;
	SeekBar RseekBar;
	SeekBar WseekBar;
	Button bspauxButt;
	Button bspdvdButt;
	Button bspfmButt;
	Button bsplistButt;
	Button bspmp3Butt;
	Button bspmuteButt;
	Button bspnextButt;
	Button bsporderButt;
	Button bspplayButt;
	Button bsprandomButt;
	Button bsprewindButt;
	SeekBar bspseekBar;
	Button bspsingleButt;
	private Button btnAuto;
	private Button btnHigh;
	private Button btnLow;
	private Button btnMid;
	private Button btnModeCool;
	private Button btnModeHeat;
	private Button btnModeWet;
	private Button btnModeWind;
	Button closeButt;
	ImageView cold_mode_fourIV;
	ImageView cold_mode_oneIV;
	ImageView cold_mode_threeIV;
	ImageView cold_mode_twoIV;
	ImageView cold_mode_zeroIV;
	EditText currTempEditt;
	EditText definiteEditt;
	ImageView definite_oneIV;
	ImageView definite_zeroIV;
	GridView devicesGv;
	Button eleButt;
	View floatView;
	ImageView frost_oneIV;
	ImageView frost_zeroIV;
	/**
	 * Used as the popup's y offset on every API level except 24.
	 */
	int height;
	LayoutInflater inflater;
	String ipAddress;
	/**
	 * Decides whether the next grid tap shows a popup or dismisses the current one.
	 */
	private boolean isShowing;
	Button openButt;
	private PopupWindow popupWindow;
	/**
	 * Created once on first use and then reused; see the 0x00B1 case.
	 */
	Drawable radioFousBG;
	Drawable radioNomor;
	private DeviceInfo selectDevice;
	private String selectRoomName;
	EditText tempNumEditt;
	Button temp_addButt;
	Button temp_subButt;
	/**
	 * Keyed by device name. A temperature popup refreshes only when its device has an entry.
	 */
	HashMap<String, TemperatureInfo> temps;
	private TextView tvSetTemp;
	ImageView wind_oneIV;
	ImageView wind_threeIV;
	ImageView wind_twoIV;
	ImageView wind_zeroIV;
	/**
	 * One map serves every command from every popup. Each handler clears it before filling it, so
	 * keys that only some commands add, such as tempR, play_mode or play_control, are not carried
	 * into the next command. Any new handler has to clear it first as well.
	 */
	HashMap<String, Object> map = new HashMap<String, Object>();
	/**
	 * Indexed by grid position, so it has to match the order of the grid's adapter.
	 */
	ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();

	/**
	 * Binds the grid's item click, which builds the control popup for the tapped device type and
	 * then shows or dismisses it.
	 */
	private void initDeviceGvOnClickItem() {
		devicesGv.setOnItemClickListener(new GridView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The listeners below read selectDevice and selectRoomName when a button is
				// pressed, not when they are bound. A later grid tap replaces selectDevice, so
				// every command goes to whatever item was tapped last.
				selectDevice = devices.get(position);

				// Each case inflates its own layout into floatView and binds that layout's
				// buttons. The case labels are hex, and the trailing comments give the decimal
				// value.
				switch (selectDevice.devType) {
				case 0x0030:// 48
					floatView = GVControlActivity.this.inflater.inflate(R.layout.smarthome_device_float_tv, null);

					openButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_open);
					openButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							XHCHelp.setClickDelay(openButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x710);
							map.put("value", 100);
							map.put("action", 1);
							// Every command carries roomName, deviceName, function, value and
							// action. It goes to ipAddress with the 2013 argument and the static
							// username, and each send is followed by showSbhDialog(5000).
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});

					closeButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_close);
					closeButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x710);
							map.put("value", 0);
							map.put("action", 0);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});

					floatView.findViewById(R.id.butt_smarthome_device_control_tv_zero).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							// Each digit button sends function 0x713 with value 0. Its action is
							// the digit in the button's id, 0 through 9.
							map.put("function", 0x713);
							map.put("value", 0);
							map.put("action", 0);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_tv_one).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x713);
							map.put("value", 0);
							map.put("action", 1);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_tv_two).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x713);
							map.put("value", 0);
							map.put("action", 2);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_tv_three).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x713);
							map.put("value", 0);
							map.put("action", 3);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_tv_four).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x713);
							map.put("value", 0);
							map.put("action", 4);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_tv_five).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x713);
							map.put("value", 0);
							map.put("action", 5);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_tv_six).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x713);
							map.put("value", 0);
							map.put("action", 6);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_tv_seven).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x713);
							map.put("value", 0);
							map.put("action", 7);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_tv_eight).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x713);
							map.put("value", 0);
							map.put("action", 8);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_tv_nine).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x713);
							map.put("value", 0);
							map.put("action", 9);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_tv_chanel_add).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							// Channel and sound buttons differ only in action: 1 for add and 0 for
							// sub.
							map.put("function", 0x716);
							map.put("value", 0);
							map.put("action", 1);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_tv_chanel_sub).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x716);
							map.put("value", 0);
							map.put("action", 0);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_tv_sound_add).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x717);
							map.put("value", 0);
							map.put("action", 1);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_tv_sound_sub).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x717);
							map.put("value", 0);
							map.put("action", 0);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_tv_sound_mute).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x712);
							map.put("value", 0);
							// volume is used here as a mute flag. When it is 0, action 1 is sent
							// and the flag becomes 1; otherwise action 0 is sent and the flag
							// becomes 0. The flag flips locally on every press, whatever the
							// device replies.
							if (selectDevice.volume == 0) {
								map.put("action", 1);
								selectDevice.volume = 1;
							} else {
								map.put("action", 0);
								selectDevice.volume = 0;
							}
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_tv_menu).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							// Menu, light, set, av and realtime share function 0x718 and send
							// actions 0 to 4 in that order.
							map.put("function", 0x718);
							map.put("value", 0);
							map.put("action", 0);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_tv_light).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x718);
							map.put("value", 0);
							map.put("action", 1);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_tv_set).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x718);
							map.put("value", 0);
							map.put("action", 2);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_tv_av).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x718);
							map.put("value", 0);
							map.put("action", 3);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_tv_realtime).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x718);
							map.put("value", 0);
							map.put("action", 4);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					break;
				case 0x0040:// 64
					floatView = GVControlActivity.this.inflater.inflate(R.layout.smarthome_device_float_gongfang, null);
					openButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_open);
					openButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							XHCHelp.setClickDelay(openButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0812);
							map.put("value", 100);
							map.put("action", 1);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});

					closeButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_close);
					closeButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0812);
							map.put("value", 0);
							map.put("action", 0);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_gf_tv).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0814);
							map.put("value", 0);
							map.put("action", 0);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_gf_dvd).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0814);
							map.put("value", 0);
							map.put("action", 1);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_gf_left).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0813);
							map.put("value", 0);
							map.put("action", 0);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_gf_right).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0813);
							map.put("value", 0);
							map.put("action", 1);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_gf_volume_add).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0815);
							map.put("value", 0);
							map.put("action", 1);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_gf_volume_sub).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0815);
							map.put("value", 0);
							map.put("action", 0);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});

					break;
				case 0x0050:// 80
					floatView = GVControlActivity.this.inflater.inflate(R.layout.smarthome_device_float_dvd, null);

					openButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_open);
					openButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							XHCHelp.setClickDelay(openButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0912);
							map.put("value", 100);
							map.put("action", 1);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});

					closeButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_close);
					closeButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0912);
							map.put("value", 0);
							map.put("action", 0);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_dvd_pause).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							// Pause, play and stop share function 0x0914 with actions 2, 1 and 0.
							// Forward and retreat below use 6 and 5.
							map.put("function", 0x0914);
							map.put("value", 0);
							map.put("action", 2);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_dvd_play).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0914);
							map.put("value", 0);
							map.put("action", 1);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_dvd_stop).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0914);
							map.put("value", 0);
							map.put("action", 0);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_dvd_inout).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0915);
							map.put("value", 0);
							// statu works as a two-way flag here. 0 sends action 0 and sets 1; any
							// other value sends action 1 and sets 0. The flag changes before the
							// device answers.
							if (selectDevice.statu == 0) {
								map.put("action", 0);
								selectDevice.statu = 1;
							} else {
								map.put("action", 1);
								selectDevice.statu = 0;
							}
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_dvd_forward).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0914);
							map.put("value", 0);
							map.put("action", 6);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_dvd_retreat).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0914);
							map.put("value", 0);
							map.put("action", 5);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_dvd_volume_add).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0913);
							map.put("value", 0);
							map.put("action", 1);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_dvd_volume_sub).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0913);
							map.put("value", 0);
							map.put("action", 0);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});

					break;
				case 0x0060:// 96
				// Both types use the air-conditioner layout. The braces scope the final temNum
				// local to this case.
				case 0x0811:// 2065
				{
					floatView = GVControlActivity.this.inflater.inflate(R.layout.smarthome_device_float_aircomset, null);
					btnModeCool = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_aircom_cool);
					btnModeHeat = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_aircom_heat);
					btnModeWet = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_aircom_humidity);
					btnModeWind = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_aircom_wind);
					btnHigh = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_dircom_hight);
					btnMid = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_dircom_center);
					btnLow = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_dircom_low);
					btnAuto = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_dircom_auto);
					tvSetTemp = (TextView) floatView.findViewById(R.id.tv_smarthome_device_control_aircom_num);

					openButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_open);
					openButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							XHCHelp.setClickDelay(openButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0a12);
							map.put("value", 100);
							map.put("action", 1);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});

					closeButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_close);
					closeButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0a12);
							map.put("value", 0);
							map.put("action", 0);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});

					// final is needed because the add and subtract listeners below read temNum.
					final TextView temNum = (TextView) floatView.findViewById(R.id.tv_smarthome_device_control_aircom_num);
					// set temperature is kept within 19..29
					if (selectDevice.statu > 29 || selectDevice.statu < 19) {
						selectDevice.statu = 19;
					}
					temNum.setText(String.valueOf(selectDevice.statu));
					floatView.findViewById(R.id.butt_smarthome_device_control_aircom_add).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Each press raises the set temperature by one and stops at 29. For
							// example, 28 becomes 29 and sends value 29 and action 29. At 29 the
							// press sends nothing and shows no dialog.
							if (selectDevice.statu < 29) {
								selectDevice.statu = selectDevice.statu + 1;
								temNum.setText(String.valueOf(selectDevice.statu));
								// position is the grid index captured from the tap that built this
								// popup, so the new value is written back to that same list entry.
								devices.get(position).statu = selectDevice.statu;
								map.clear();
								map.put("roomName", selectRoomName);
								map.put("deviceName", selectDevice.name);
								map.put("function", 0x0a14);
								map.put("value", selectDevice.statu);
								map.put("action", selectDevice.statu);
								SendToProperty.send(ipAddress, 2013, username, map);
								showSbhDialog(5000);
							}
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_aircom_sub).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Values above 29 are pulled down to 29 first, so the step below
							// always starts inside the range. For example, 29 becomes 28, and at
							// 19 the press sends nothing.
							if (selectDevice.statu > 29) {
								selectDevice.statu = 29;
							}
							if (selectDevice.statu > 19) {
								selectDevice.statu = selectDevice.statu - 1;
								temNum.setText(String.valueOf(selectDevice.statu));
								devices.get(position).statu = selectDevice.statu;
								map.clear();
								map.put("roomName", selectRoomName);
								map.put("deviceName", selectDevice.name);
								map.put("function", 0x0a14);
								map.put("value", selectDevice.statu);
								map.put("action", selectDevice.statu);
								SendToProperty.send(ipAddress, 2013, username, map);
								showSbhDialog(5000);
							}
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_aircom_cool).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							// Cool, heat, humidity and wind share function 0x0a13 with actions 0,
							// 1, 2 and 3.
							map.put("function", 0x0a13);
							map.put("value", 0);
							map.put("action", 0);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_aircom_heat).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0a13);
							map.put("value", 0);
							map.put("action", 1);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_dircom_auto).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							// Auto, high, center and low share function 0x0a15 with actions 0, 1,
							// 2 and 3.
							map.put("function", 0x0a15);
							map.put("value", 0);
							map.put("action", 0);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_dircom_hight).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0a15);
							map.put("value", 0);
							map.put("action", 1);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_dircom_center).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0a15);
							map.put("value", 0);
							map.put("action", 2);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_dircom_low).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0a15);
							map.put("value", 0);
							map.put("action", 3);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_aircom_humidity).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0a13);
							map.put("value", 0);
							map.put("action", 2);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_aircom_wind).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0a13);
							map.put("value", 0);
							map.put("action", 3);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					break;
				}
				case 0x0070:// 112
					floatView = GVControlActivity.this.inflater.inflate(R.layout.smarthome_device_float_backmusic, null);
					openButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_open);
					openButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							XHCHelp.setClickDelay(openButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0b12);
							map.put("value", 100);
							map.put("action", 1);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});

					closeButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_close);
					closeButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0b12);
							map.put("value", 0);
							map.put("action", 0);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_backmusic_pause).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							// The music transport buttons share function 0x0b14: pause 2, play 1,
							// playmode 7, sound source 8, rewind 4 and next 3.
							map.put("function", 0x0b14);
							map.put("value", 0);
							map.put("action", 2);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_backmusic_play).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0b14);
							map.put("value", 0);
							map.put("action", 1);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_backmusic_playmode).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0b14);
							map.put("value", 0);
							map.put("action", 7);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_backmusic_sound_source).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0b14);
							map.put("value", 0);
							map.put("action", 8);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_backmusic_rewind).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0b14);
							map.put("value", 0);
							map.put("action", 4);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_backmusic_next).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0b14);
							map.put("value", 0);
							map.put("action", 3);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_backmusic_volume_add).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0b13);
							map.put("value", 0);
							map.put("action", 1);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_backmusic_volume_sub).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0b13);
							map.put("value", 0);
							map.put("action", 0);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});

					break;

				case 0x0080:// 128
					floatView = GVControlActivity.this.inflater.inflate(R.layout.smarthome_device_float_socket, null);
					openButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_open);
					openButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							XHCHelp.setClickDelay(openButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							// Open and close use 0x0c10. The electrical button uses 0x0c11 with
							// action 1.
							map.put("function", 0x0c10);
							map.put("value", 100);
							map.put("action", 1);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});

					closeButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_close);
					closeButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0c10);
							map.put("value", 0);
							map.put("action", 0);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});

					eleButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_electrical);
					eleButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							XHCHelp.setClickDelay(eleButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0c11);
							map.put("value", 0);
							map.put("action", 1);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});

					break;
				case 0x00B1: // 177
					floatView = GVControlActivity.this.inflater.inflate(R.layout.smarthome_device_float_temperature, null);

					// The radio drawables are decoded once and cached in fields, so the 0x00B1,
					// 0x00b2 and 0x00B3 popups all share them. Each bitmap is handed to
					// ResourceControl.register when it is created.
					if (radioFousBG == null) {
						final Bitmap b = ImageTool.readBitMap(R.drawable.radio_focus1);
						ResourceControl.getThis(GVControlActivity.this).register(b);
						radioFousBG = new BitmapDrawable(getResources(), b);
					}

					if (radioNomor == null) {
						final Bitmap b = ImageTool.readBitMap(R.drawable.radio_nofocus2);
						ResourceControl.getThis(GVControlActivity.this).register(b);
						radioNomor = new BitmapDrawable(getResources(), b);
					}

					tempNumEditt = (EditText) floatView.findViewById(R.id.editt_smarthome_device_control_temperature_num);
					definiteEditt = (EditText) floatView.findViewById(R.id.editt_smarthome_device_control_definite);
					// These views route their clicks to the activity's own onClick, not to an
					// inline listener, so that method must handle every id registered here.
					tempNumEditt.setOnClickListener(GVControlActivity.this);
					definiteEditt.setOnClickListener(GVControlActivity.this);

					currTempEditt = (EditText) floatView.findViewById(R.id.editt_smarthome_device_control_currTemper);

					cold_mode_zeroIV = (ImageView) floatView.findViewById(R.id.iv_smarthome_device_control_cold_mode_zero);
					cold_mode_zeroIV.setOnClickListener(GVControlActivity.this);
					cold_mode_oneIV = (ImageView) floatView.findViewById(R.id.iv_smarthome_device_control_cold_mode_one);
					cold_mode_oneIV.setOnClickListener(GVControlActivity.this);
					cold_mode_twoIV = (ImageView) floatView.findViewById(R.id.iv_smarthome_device_control_cold_mode_two);
					cold_mode_twoIV.setOnClickListener(GVControlActivity.this);
					cold_mode_threeIV = (ImageView) floatView.findViewById(R.id.iv_smarthome_device_control_cold_mode_three);
					cold_mode_threeIV.setOnClickListener(GVControlActivity.this);
					cold_mode_fourIV = (ImageView) floatView.findViewById(R.id.iv_smarthome_device_control_cold_mode_four);
					cold_mode_fourIV.setOnClickListener(GVControlActivity.this);

					wind_zeroIV = (ImageView) floatView.findViewById(R.id.iv_smarthome_device_control_wind_zero);
					wind_zeroIV.setOnClickListener(GVControlActivity.this);
					wind_oneIV = (ImageView) floatView.findViewById(R.id.iv_smarthome_device_control_wind_one);
					wind_oneIV.setOnClickListener(GVControlActivity.this);
					wind_twoIV = (ImageView) floatView.findViewById(R.id.iv_smarthome_device_control_wind_two);
					wind_twoIV.setOnClickListener(GVControlActivity.this);
					wind_threeIV = (ImageView) floatView.findViewById(R.id.iv_smarthome_device_control_wind_three);
					wind_threeIV.setOnClickListener(GVControlActivity.this);

					definite_zeroIV = (ImageView) floatView.findViewById(R.id.iv_smarthome_device_control_definite_close);
					definite_zeroIV.setOnClickListener(GVControlActivity.this);
					definite_oneIV = (ImageView) floatView.findViewById(R.id.iv_smarthome_device_control_definite_open);
					definite_oneIV.setOnClickListener(GVControlActivity.this);

					frost_zeroIV = (ImageView) floatView.findViewById(R.id.iv_smarthome_device_control_frost_close);
					frost_zeroIV.setOnClickListener(GVControlActivity.this);
					frost_oneIV = (ImageView) floatView.findViewById(R.id.iv_smarthome_device_control_frost_open);
					frost_oneIV.setOnClickListener(GVControlActivity.this);

					// Every radio image starts unselected. Only the refresh call at the end of
					// this case can change that, and it runs only when temps has an entry for this
					// device name.
					cold_mode_zeroIV.setBackgroundDrawable(radioNomor);
					cold_mode_oneIV.setBackgroundDrawable(radioNomor);
					cold_mode_twoIV.setBackgroundDrawable(radioNomor);
					cold_mode_threeIV.setBackgroundDrawable(radioNomor);
					cold_mode_fourIV.setBackgroundDrawable(radioNomor);

					wind_zeroIV.setBackgroundDrawable(radioNomor);
					wind_oneIV.setBackgroundDrawable(radioNomor);
					wind_twoIV.setBackgroundDrawable(radioNomor);
					wind_threeIV.setBackgroundDrawable(radioNomor);

					definite_zeroIV.setBackgroundDrawable(radioNomor);
					definite_oneIV.setBackgroundDrawable(radioNomor);

					frost_zeroIV.setBackgroundDrawable(radioNomor);
					frost_oneIV.setBackgroundDrawable(radioNomor);

					temp_addButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_temperature_add);
					temp_addButt.setOnClickListener(GVControlActivity.this);
					temp_subButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_temperature_subtract);
					temp_subButt.setOnClickListener(GVControlActivity.this);

					openButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_open);
					openButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							XHCHelp.setClickDelay(openButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							// The three temperature types all use function 0x0a20 for open and
							// close.
							map.put("function", 0x0a20);
							map.put("value", 100);
							map.put("action", 1);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});

					closeButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_close);
					closeButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0a20);
							map.put("value", 0);
							map.put("action", 0);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					// Both a null temps and a missing entry skip the refresh, which leaves the
					// popup with its layout defaults and unselected radios.
					if (temps != null && temps.get(selectDevice.name) != null) {
						refresh(null, selectDevice);

					}

					break;
				case 0x00b2: // 178
					floatView = GVControlActivity.this.inflater.inflate(R.layout.smarthome_device_float_temperature_newair, null);
					if (radioFousBG == null) {
						final Bitmap b = ImageTool.readBitMap(R.drawable.radio_focus1);
						ResourceControl.getThis(GVControlActivity.this).register(b);
						radioFousBG = new BitmapDrawable(getResources(), b);
					}

					if (radioNomor == null) {
						final Bitmap b = ImageTool.readBitMap(R.drawable.radio_nofocus2);
						ResourceControl.getThis(GVControlActivity.this).register(b);
						radioNomor = new BitmapDrawable(getResources(), b);
					}

					// This layout binds no tempNumEditt, cold_mode_* views or wind_zeroIV. Those
					// fields are not reassigned here and still refer to views from any earlier
					// popup.
					definiteEditt = (EditText) floatView.findViewById(R.id.editt_smarthome_device_control_definite);

					definiteEditt.setOnClickListener(GVControlActivity.this);

					currTempEditt = (EditText) floatView.findViewById(R.id.editt_smarthome_device_control_currTemper);

					wind_oneIV = (ImageView) floatView.findViewById(R.id.iv_smarthome_device_control_wind_one);
					wind_oneIV.setOnClickListener(GVControlActivity.this);
					wind_twoIV = (ImageView) floatView.findViewById(R.id.iv_smarthome_device_control_wind_two);
					wind_twoIV.setOnClickListener(GVControlActivity.this);
					wind_threeIV = (ImageView) floatView.findViewById(R.id.iv_smarthome_device_control_wind_three);
					wind_threeIV.setOnClickListener(GVControlActivity.this);

					definite_zeroIV = (ImageView) floatView.findViewById(R.id.iv_smarthome_device_control_definite_close);
					definite_zeroIV.setOnClickListener(GVControlActivity.this);
					definite_oneIV = (ImageView) floatView.findViewById(R.id.iv_smarthome_device_control_definite_open);
					definite_oneIV.setOnClickListener(GVControlActivity.this);

					wind_oneIV.setBackgroundDrawable(radioNomor);
					wind_twoIV.setBackgroundDrawable(radioNomor);
					wind_threeIV.setBackgroundDrawable(radioNomor);

					definite_zeroIV.setBackgroundDrawable(radioNomor);
					definite_oneIV.setBackgroundDrawable(radioNomor);

					openButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_open);
					openButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							XHCHelp.setClickDelay(openButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0a20);
							map.put("value", 100);
							map.put("action", 1);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});

					closeButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_close);
					closeButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0a20);
							map.put("value", 0);
							map.put("action", 0);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					if (temps != null && temps.get(selectDevice.name) != null) {
						// Same guard as the 0x00B1 case, but it calls the 0x00b2 refresh.
						refresh178(null, selectDevice);

					}

					break;
				case 0x00B3: // 179
					floatView = GVControlActivity.this.inflater.inflate(R.layout.smarthome_device_float_temperature_diruan, null);

					if (radioFousBG == null) {
						final Bitmap b = ImageTool.readBitMap(R.drawable.radio_focus1);
						ResourceControl.getThis(GVControlActivity.this).register(b);
						radioFousBG = new BitmapDrawable(getResources(), b);
					}

					if (radioNomor == null) {
						final Bitmap b = ImageTool.readBitMap(R.drawable.radio_nofocus2);
						ResourceControl.getThis(GVControlActivity.this).register(b);
						radioNomor = new BitmapDrawable(getResources(), b);
					}

					// Here only tempNumEditt is bound, with no click listener. Two cold-mode
					// images and no wind or definite views are bound.
					tempNumEditt = (EditText) floatView.findViewById(R.id.editt_smarthome_device_control_temperature_num);

					currTempEditt = (EditText) floatView.findViewById(R.id.editt_smarthome_device_control_currTemper);

					cold_mode_zeroIV = (ImageView) floatView.findViewById(R.id.iv_smarthome_device_control_cold_mode_zero);
					cold_mode_zeroIV.setOnClickListener(GVControlActivity.this);
					cold_mode_oneIV = (ImageView) floatView.findViewById(R.id.iv_smarthome_device_control_cold_mode_one);
					cold_mode_oneIV.setOnClickListener(GVControlActivity.this);

					cold_mode_zeroIV.setBackgroundDrawable(radioNomor);
					cold_mode_oneIV.setBackgroundDrawable(radioNomor);

					temp_addButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_temperature_add);
					temp_addButt.setOnClickListener(GVControlActivity.this);
					temp_subButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_temperature_subtract);
					temp_subButt.setOnClickListener(GVControlActivity.this);

					openButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_open);
					openButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							XHCHelp.setClickDelay(openButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0a20);
							map.put("value", 100);
							map.put("action", 1);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});

					closeButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_close);
					closeButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0a20);
							map.put("value", 0);
							map.put("action", 0);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});

					if (temps != null && temps.get(selectDevice.name) != null) {
						// Same guard as the 0x00B1 case, but it calls the 0x00B3 refresh.
						refresh179(null, selectDevice);

					}

					break;
				case 0x00c1:// 193
					floatView = GVControlActivity.this.inflater.inflate(R.layout.smarthome_device_float_bushomemusic, null);

					openButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_open);
					openButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							XHCHelp.setClickDelay(openButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							// Open and close use separate function codes, 0xeec5 and 0xeec6, and
							// both send action 1. They are not told apart by the action value.
							map.put("function", 0xeec5);
							map.put("value", 100);
							map.put("action", 1);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});

					closeButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_close);
					closeButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0xeec6);
							map.put("value", 0);
							map.put("action", 1);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					floatView.findViewById(R.id.butt_smarthome_device_control_play).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0xeec1);
							map.put("value", 0);
							map.put("action", 1);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					SeekBar soundSk = (SeekBar) floatView.findViewById(R.id.seekBar_smarthome_device_control_sound);
					soundSk.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0xeec7);
							// The volume is sent inverted. Progress 0 sends 79, progress 20 sends
							// 59, and progress 79 sends 0. Only the release of the thumb sends
							// anything; dragging alone sends nothing.
							map.put("value", 79 - seekBar.getProgress());
							map.put("action", 0);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						}
					});
					break;
				case 0x00C2:
					floatView = GVControlActivity.this.inflater.inflate(R.layout.smarthome_device_float_led, null);
					openButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_open);
					closeButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_close);
					RseekBar = (SeekBar) floatView.findViewById(R.id.seekBar_smarthome_device_control_led_r);
					GseekBar = (SeekBar) floatView.findViewById(R.id.seekBar_smarthome_device_control_led_g);
					BseekBar = (SeekBar) floatView.findViewById(R.id.seekBar_smarthome_device_control_led_b);
					WseekBar = (SeekBar) floatView.findViewById(R.id.seekBar_smarthome_device_control_led_w);

					openButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							XHCHelp.setClickDelay(openButt, 1500L);

							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0xefd0);
							map.put("value", 0);
							map.put("action", 1);
							// Open sends all four channel levels with the command, so the device
							// receives the current bar positions and not just an on flag.
							map.put("tempR", RseekBar.getProgress());
							map.put("tempG", GseekBar.getProgress());
							map.put("tempB", BseekBar.getProgress());
							map.put("tempW", WseekBar.getProgress());
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);

						}
					});

					closeButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							XHCHelp.setClickDelay(closeButt, 1500L);

							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							// Close also carries the four channel levels, under function 0xefd1
							// and not 0xefd0.
							map.put("function", 0xefd1);
							map.put("value", 0);
							map.put("action", 1);
							map.put("tempR", RseekBar.getProgress());
							map.put("tempG", GseekBar.getProgress());
							map.put("tempB", BseekBar.getProgress());
							map.put("tempW", WseekBar.getProgress());
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					// Each bar reports with 0xefd0, the same function code the open button uses.
					RseekBar.setOnSeekBarChangeListener(new LedSeekBarChange(0xefd0));
					GseekBar.setOnSeekBarChangeListener(new LedSeekBarChange(0xefd0));
					BseekBar.setOnSeekBarChangeListener(new LedSeekBarChange(0xefd0));
					WseekBar.setOnSeekBarChangeListener(new LedSeekBarChange(0xefd0));
					break;
				case 0x00C3: // bsp
					// This type sends a command as soon as the item is tapped, before its popup is
					// built, and again on every later tap.
					map.clear();
					map.put("roomName", selectRoomName);
					map.put("deviceName", selectDevice.name);
					map.put("function", 0xb00b);
					map.put("value", 0);
					map.put("action", 0x13);
					SendToProperty.send(ipAddress, 2013, username, map);
					showSbhDialog(5000);
					// The source and the play mode are raised from 0 to 1 before any button can
					// use them. Rewind, next, play and the play-mode buttons send soundsouces as
					// their value, so 0 is never sent from this popup.
					if (selectDevice.soundsouces == 0) {
						selectDevice.soundsouces = 1;
					}
					if (selectDevice.playMode == 0) {
						selectDevice.playMode = 1;
					}
					floatView = GVControlActivity.this.inflater.inflate(R.layout.smarthome_device_float_bspmusic, null);
					bspmuteButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_bspmusic_mute);
					bspseekBar = (SeekBar) floatView.findViewById(R.id.seekbar_smarthome_device_control_bspmusic_volume);
					bsprewindButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_bspmusic_rewind);
					bspplayButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_bspmusic_play);
					bspnextButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_bspmusic_next);
					bspsingleButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_bspmusic_playmode_single);
					bsporderButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_bspmusic_playmode_order);
					bsprandomButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_bspmusic_playmode_random);
					bsplistButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_bspmusic_playmode_list);
					bspdvdButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_bspmusic_dvd);
					bspmp3Butt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_bspmusic_mp3);
					bspauxButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_bspmusic_aux);
					bspfmButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_bspmusic_fm);
					bspseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0xb002);
							// Unlike the 0x00c1 bar, this bar sends its raw progress as the value,
							// and only when the drag ends.
							map.put("value", seekBar.getProgress());
							map.put("action", 2);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						}
					});

					bsprewindButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(openButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0xb008);
							map.put("value", selectDevice.soundsouces);
							map.put("action", 8);
							// Rewind and next send the fixed play_control values 4 and 5, and the
							// current source as value.
							map.put("play_control", 4);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});

					bspnextButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(openButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0xb008);
							map.put("value", selectDevice.soundsouces);
							map.put("action", 8);
							map.put("play_control", 5);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					bspplayButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							// statu 0 or 1 becomes 2 and the label reads play. statu 2 or more
							// becomes 1 and the label reads pause. A negative statu matches
							// neither branch and is sent unchanged. The new statu goes out as
							// play_control. The local value flips before the device has answered.
							if (selectDevice.statu == 1 || selectDevice.statu == 0) {
								selectDevice.statu = 2;
								bspplayButt.setText(getString(R.string.play));
							} else if (selectDevice.statu >= 2) {
								selectDevice.statu = 1;
								bspplayButt.setText(getString(R.string.pause));
							}
							XHCHelp.setClickDelay(openButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0xb008);
							map.put("value", selectDevice.soundsouces);
							map.put("action", 8);
							map.put("play_control", selectDevice.statu);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});

					bspmuteButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0xb005);
							// Only 1 turns into 0; any other value, including an unset one,
							// becomes 1. The toggled value is sent, so the local flag and the
							// command always match.
							if (selectDevice.mute == 1) {
								selectDevice.mute = 0;
							} else {
								selectDevice.mute = 1;
							}
							map.put("value", selectDevice.mute);
							map.put("action", 12);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});

					bspsingleButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							// The four play-mode buttons send play_mode 1 to 4, with the current
							// source as value and action 7.
							map.put("function", 0xb007);
							map.put("value", selectDevice.soundsouces);
							map.put("action", 7);
							map.put("play_mode", 1);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					bsporderButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0xb007);
							map.put("value", selectDevice.soundsouces);
							map.put("action", 7);
							map.put("play_mode", 2);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					bsplistButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0xb007);
							map.put("value", selectDevice.soundsouces);
							map.put("action", 7);
							map.put("play_mode", 3);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					bsprandomButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0xb007);
							map.put("value", selectDevice.soundsouces);
							map.put("action", 7);
							map.put("play_mode", 4);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					bspdvdButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0xb007);
							map.put("value", 1);
							map.put("action", 1);
							// The local source is updated along with the command, so later play,
							// rewind, next and play-mode commands carry the new source. The
							// buttons set 1, 2, 5 and 3 respectively, matching the value each one
							// sends.
							selectDevice.soundsouces = 1;
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					bspmp3Butt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0xb007);
							map.put("value", 2);
							map.put("action", 1);
							selectDevice.soundsouces = 2;
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					bspauxButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0xb007);
							map.put("value", 5);
							map.put("action", 1);
							selectDevice.soundsouces = 5;
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					bspfmButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0xb007);
							map.put("value", 3);
							map.put("action", 1);
							selectDevice.soundsouces = 3;
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					// Runs after every bsp view has been found, because it can only touch views
					// that are already assigned.
					bspRefresh();
					break;
				case 0x0100: // 256
				// Both types share the light layout. riu 0 means the tap toggles the light with no
				// popup; any other value opens on/off controls.
				case 0x0812: // 2066
					if (selectDevice.riu == 0) {
						// without a panel the click toggles the light directly
						if (selectDevice.statu > 0) {
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0006);
							map.put("value", 0);
							map.put("action", 0);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						} else {
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0006);
							map.put("value", 100);
							map.put("action", 1);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
						// Returning here skips initControlPopup and the show/dismiss logic below.
						// A panel-less light never opens a popup, and a popup that is already
						// showing stays open. statu is not changed here, so repeated taps send the
						// same command for as long as statu stays the same.
						return;
					}
					else {
						floatView = GVControlActivity.this.inflater.inflate(R.layout.smarthome_device_float_light, null);
						openButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_open);
						openButt.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								XHCHelp.setClickDelay(openButt, 1500L);
								map.clear();
								map.put("roomName", selectRoomName);
								map.put("deviceName", selectDevice.name);
								map.put("function", 0x0006);
								map.put("value", 100);
								map.put("action", 1);
								SendToProperty.send(ipAddress, 2013, username, map);
								showSbhDialog(5000);
							}
						});

						closeButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_close);
						closeButt.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								XHCHelp.setClickDelay(closeButt, 1500L);
								map.clear();
								map.put("roomName", selectRoomName);
								map.put("deviceName", selectDevice.name);
								map.put("function", 0x0006);
								map.put("value", 0);
								map.put("action", 0);
								SendToProperty.send(ipAddress, 2013, username, map);
								showSbhDialog(5000);
							}
						});
						// This layout is shared with the dimmable 0x0101 type. Hiding add and
						// subtract leaves on and off as the only controls here.
						floatView.findViewById(R.id.butt_smarthome_device_control_add).setVisibility(View.GONE);
						floatView.findViewById(R.id.butt_smarthome_device_control_subtract).setVisibility(View.GONE);
					}
					break;
				case 0x0101:// 257
					floatView = GVControlActivity.this.inflater.inflate(R.layout.smarthome_device_float_light, null);

					openButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_open);
					openButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							XHCHelp.setClickDelay(openButt, 1500L);

							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0006);
							map.put("value", 100);
							map.put("action", 1);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});

					closeButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_close);
					closeButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0006);
							map.put("value", 0);
							map.put("action", 0);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});

					// Add sends value 95 with action 2. Subtract below sends value 0 with action
					// 3. Both use function 0x0008, while on and off use 0x0006.
					Button addBut = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_add);
					addBut.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0008);
							map.put("value", 95);
							map.put("action", 2);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					Button subBut = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_subtract);

					subBut.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0008);
							map.put("value", 0);
							map.put("action", 3);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					break;
				case 0x0202: // 514
					floatView = GVControlActivity.this.inflater.inflate(R.layout.smarthome_device_float_curtain, null);
					openButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_open);
					openButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							XHCHelp.setClickDelay(openButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0102);
							map.put("value", 100);
							map.put("action", 1);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});

					closeButt = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_close);
					closeButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0102);
							map.put("value", 0);
							map.put("action", 0);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});

					final Button stop = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_stop);
					stop.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							XHCHelp.setClickDelay(stop, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0102);
							// Stop sends value 50 with action 2 under the same function as open
							// and close.
							map.put("value", 50);
							map.put("action", 2);
							SendToProperty.send(ipAddress, 2013, username, map);
							showSbhDialog(5000);
						}
					});
					break;

			}
			// 初始化一个PopuWidow对象
			initControlPopup();
			if (popupWindow != null) {
				// A tap while a popup is showing only dismisses it. The popup for the newly tapped
				// item is not shown on that tap, even though its listeners have already been
				// rebound above.
				if (!isShowing) {
					// On API level 24 the popup's y offset is the grid height minus 670 px; for
					// example, a 1000 px grid gives y = 330. Every other level uses the height
					// field. Gravity and x are both 0 in either branch.
					if (Build.VERSION.SDK_INT == 24) {
						int[] location = new int[2];
						devicesGv.getLocationOnScreen(location);
						popupWindow.showAtLocation(devicesGv, 0, 0, (int) (devicesGv.getHeight() - 670));
					} else {
						popupWindow.showAtLocation(devicesGv, 0, 0, height);
					}
					isShowing = true;
				} else {
					popupWindow.dismiss();
				}
			}

		}

	});

		}
}
