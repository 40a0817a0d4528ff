/*
 * Shows a user's rooms and the devices in the selected room, and opens a control popup for a
 * tapped device. The popup's buttons send 2013 commands through SendToProperty to ipAddress.
 * Replies reach tempHandler while it is set as xmpp.jsonHandler. A room list (2005) leads to a
 * device-list request (2006), and the device list leads to a 2010 request and, two seconds later,
 * status requests for climate devices. 2013 status replies update DeviceInfo objects and the open
 * popup's views. Device lists are cached per room in allRoomDevs and climate readings per device
 * name in temps.
 */
package xhc.phone.ehome.smarthome.activitys;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.mall.adapters.BlackStringAdapter;
import xhc.phone.ehome.smarthome.adapter.DeviceAdapter;
import xhc.phone.ehome.smarthome.commons.XMPPCommandSend;
import xhc.phone.ehome.smarthome.emptys.DeviceInfo;
import xhc.phone.ehome.smarthome.emptys.TemperatureInfo;
import xhc.phone.ehome.voice.commons.ResourceUserInterface;
import xhc.phone.ehome.voice.views.ISBHProgressDialog;
import xhc.phone.ehome.voice.views.LoadingDialogUtil;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.AdapterView;
import android.xmpp.xmpp;
import xhc.phone.ehome.smarthome.services.WifiSocketFindDeviceService;
import xhc.phone.ehome.talk.utils.ToastUtil;
import xhc.phone.ehome.voice.entitys.FriendInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View.OnClickListener;
import android.widget.PopupWindow.OnDismissListener;
import xhc.phone.ehome.main.utils.ImageTool;
import xhc.phone.ehome.main.utils.XHCHelp;
import xhc.phone.ehome.voice.commons.ResourceControl;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.TimePicker;
import xhc.phone.ehome.smarthome.commons.PhoneVibate;

// Room device control screen; the handler receives room lists, device lists and
// device status updates and routes them to the matching refresh helpers.
public class GVControlActivity extends Activity implements
		PopupWindow.OnDismissListener, ResourceUserInterface, View.OnClickListener, ISBHProgressDialog {
	
	/**
	 * Room whose devices are listed and whose name goes into requests. It comes from the launching
	 * intent (a shortcut from addShortCut sets it), from a room tap, or from the first entry of a
	 * room list while it is still null. A 2005 reply does not replace a name already set, even one
	 * that is not in the new list.
	 */
	private String selectRoomName;
	/**
	 * Buttons of the air popup for types 96 and 2065, bound again each time that popup is
	 * inflated. refreshAir returns before touching them while btnAuto is still null.
	 */
	private Button btnAuto, btnLow, btnHigh, btnMid, btnModeCool, btnModeHeat, btnModeWind,
			btnModeWet;

	/**
	 * Device of the last tap in devicesGv. Popup listeners read this field when clicked, not when
	 * built, so they act on whichever device was tapped last; bspRefresh and
	 * getbspstateBySoundSource also read it.
	 */
	private DeviceInfo selectDevice;
	/**
	 * Static, so it outlives this instance until onDestroy clears it. Read from the launching
	 * intent; when null the activity finishes. It goes with each request and is compared with the
	 * userName of 2017 replies.
	 */
	public static String username = null;

	private TextView backTv;
	private TextView titleTv;

	/**
	 * roomsGv shows the room names; devicesGv shows the current room's devices and is the anchor
	 * view for the control popup.
	 */
	GridView roomsGv, devicesGv;
	/**
	 * Wraps the devices list instance, so code that updates devices changes that list in place and
	 * then calls notifyDataSetChanged.
	 */
	DeviceAdapter deviceAdapter;
	/**
	 * Reassigned by each popup that binds them; the listeners read these fields at click time.
	 */
	Button closeButt, panlOnOffButt, bspauxButt, bspfmButt, bspmp3Butt, bspdvdButt, bspplayButt,
			bspmuteButt;
	Button bsplistButt, bspsingleButt, bspnextButt, bsprandomButt, bsprewindButt,
			bsporderButt;
	/**
	 * View inflated for the latest device tap; initControlPopup wraps it in a new PopupWindow. A
	 * panel-less light returns before anything is inflated for it.
	 */
	View floatView;
	/**
	 * Bound by the 177, 178 and 179 popups (179 binds no definiteEditt, 178 no tempNumEditt). They
	 * keep pointing at the latest such layout, and the refresh methods test them for null before
	 * drawing.
	 */
	EditText currTempEditt, tempNumEditt, definiteEditt;
	/**
	 * eleButt is bound only by the socket popup (type 128); 3089 replies write the energy reading
	 * into it when it is not null.
	 */
	Button openButt, eleButt;

	// 按钮 温度加减
	Button temp_subButt, temp_addButt;
	// 模式图标
	ImageView cold_mode_zeroIV, cold_mode_oneIV, cold_mode_twoIV, cold_mode_threeIV, cold_mode_fourIV;
	// 风向图标
	ImageView wind_zeroIV, wind_oneIV, wind_twoIV, wind_threeIV;
	/**
	 * R, G, B and W bars of the LED popup (0xC2); each bar release sends all four values.
	 * bspseekBar is the bsp popup's volume bar, which bspRefresh also sets.
	 */
	SeekBar RseekBar, GseekBar, BseekBar, WseekBar,bspseekBar;
	/**
	 * Focused and unfocused radio backgrounds, loaded on first need by the 177, 178 and 179 popups
	 * and registered with ResourceControl, which onDestroy clears.
	 */
	Drawable radioNomor, radioFousBG;
	/**
	 * Frost and timer radio icons; refresh tests frost_zeroIV and refresh178 tests definite_zeroIV
	 * to tell that a matching layout has been inflated.
	 */
	ImageView frost_zeroIV, frost_oneIV, definite_zeroIV, definite_oneIV;
	/**
	 * Room names from the last 2005 reply; the room grid's adapter is built on this list, so a tap
	 * position indexes into it.
	 */
	ArrayList<String> rooms = new ArrayList<String>();
	/**
	 * Devices shown in devicesGv. It is the instance handed to DeviceAdapter, so it is cleared and
	 * refilled rather than replaced.
	 */
	ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
	/**
	 * Device list per room name. A room tap shows the cached list when one exists and sends 2006
	 * otherwise; the 200 status poll also reads it.
	 */
	HashMap<String, ArrayList<DeviceInfo>> allRoomDevs = new HashMap<String, ArrayList<DeviceInfo>>();

	/**
	 * Payload shared by all requests. Senders usually clear it and put roomName, deviceName,
	 * function, value and action before SendToProperty.send; the 44 retry and the 2017 branch send
	 * it as it stands.
	 */
	HashMap<String, Object> map = new HashMap<String, Object>();

	/**
	 * Popup for the latest device tap; initControlPopup replaces it on each tap that reaches it,
	 * and onKeyDown dismisses it on the back key.
	 */
	private PopupWindow popupWindow;
	/**
	 * Set when a popup is shown and cleared by onDismiss; while it is set, a device tap goes to
	 * the dismiss branch instead of showAtLocation.
	 */
	private boolean isShowing;
	/**
	 * height is the screen height in pixels, used as the popup's y position; hour and minute hold
	 * the climate timer, filled from replies or the time picker and sent as hour*60+minute.
	 */
	int height, hour, minute;
	/**
	 * Climate readings keyed by device name, created lazily by the refresh methods. A 177, 178 or
	 * 179 popup redraws from it on opening when an entry exists.
	 */
	HashMap<String, TemperatureInfo> temps;
	LayoutInflater inflater;
	/**
	 * Address the requests go to, taken from this user's entry in XHCApplication.friendList or
	 * from a 2017 reply that carries this user name.
	 */
	String ipAddress;
	/**
	 * Set temperature stepped by the 177/179 add and subtract buttons; it starts at 16 and stays
	 * within 16..36.
	 */
	int tempSet = 16;

	/**
	 * Receives four kinds of message: 44 (delayed room-list retry), 1000 (a reply wrapped in a
	 * values object), 100 (a bare reply) and 200 (status poll for the selected room's climate
	 * devices). The 1000 and 100 branches apply nearly the same handling per reply type.
	 */
	Handler tempHandler = new Handler() {

		public void handleMessage(Message msg) {
			LogUitl.d("GvControlActivity");
			// Retry queued by dialogshow. The room list is asked for again, with a 10-second
			// loading dialog, only when arg1 is 1 and qqloginStatu has become true; otherwise the
			// message ends with nothing sent.
			if (msg.what == 44) {
				if (msg.arg1 == 1 && XHCApplication.qqloginStatu) {
					LoadingDialogUtil.show(GVControlActivity.this, 10 * 1000);
					SendToProperty.send(ipAddress, 2005, username, map);
				}
			} else if (msg.what == 1000) {
				// A malformed payload, or a key read with a getX method that is absent, throws
				// JSONException, which ends handling of this message at that point.
				try {
					LogUitl.d("msg.obj========" + msg.obj.toString());
					JSONObject jsonO = new JSONObject(msg.obj.toString());
					JSONObject jsonTemp = jsonO.getJSONObject("values");
					// Replies that carry a result key are ignored; otherwise values.msg is itself
					// a JSON string holding type and payload, so it is parsed a second time.
					if (!jsonTemp.has("result")) {
						JSONObject jsonTemp2 = new JSONObject(jsonTemp.getString("msg"));
						// A 2017 reply only updates the address, so it leaves a showing loading
						// dialog up; the request it may send shows its own dialog.
						if (jsonTemp2.getInt("type") != 2017) {
							LoadingDialogUtil.dismiss();
						}
						LogUitl.d("get      device============");
						switch (jsonTemp2.getInt("type")) {
						case 2005:
							tempHandler.removeMessages(44);// the rooms came: no retry
							JSONArray jsonArray = jsonTemp2.getJSONArray("values");
							// The room list is replaced as a whole; the device lists cached in
							// allRoomDevs are kept.
							rooms.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								rooms.add(jsonArray.getString(i));
							}
							if (rooms.size() > 0) {
								map.clear();
								// Keeps a room chosen earlier, such as one passed by a shortcut.
								// For example, rooms [a, b] with selectRoomName null select a.
								if (selectRoomName == null) {
									selectRoomName = rooms.get(0);
								}
								map.put("roomName", selectRoomName);
								titleTv.setText(selectRoomName);
								// Chains the device-list request for the selected room; its reply
								// arrives as type 2006.
								SendToProperty.send(ipAddress, 2006, username, map);
							} else {
								LoadingDialogUtil.dismiss();
							}
							// A new adapter is set even for an empty list, so the grid empties
							// when no rooms come back.
							roomsGv.setAdapter(new BlackStringAdapter(rooms,
									GVControlActivity.this, 0));
							break;
						case 2006:
							LogUitl.d("get      device=======1=====");
							LoadingDialogUtil.dismiss();
							// The shown list is emptied first. The reply is then filed under
							// selectRoomName, since it carries no room name of its own.
							devices.clear();
							JSONArray jsonDevArray = jsonTemp2.getJSONArray("values");
							// Reuses this room's cached list object, cleared, so holders of that
							// object see the new contents.
							ArrayList<DeviceInfo> devs = allRoomDevs.get(selectRoomName);
							if (devs == null) {
								devs = new ArrayList<DeviceInfo>();
							}
							devs.clear();
							for (int j = 0; j < jsonDevArray.length(); j++) {
								DeviceInfo main = new DeviceInfo();
								JSONObject jsonObj = new JSONObject(jsonDevArray.getString(j));
								// A missing name or type falls back to an empty string or 0,
								// whereas the 100 branch reads both strictly.
								main.name = jsonObj.has("name") == true ? jsonObj.getString("name")
										: "";
								main.devType = jsonObj.has("type") == true ? jsonObj
										.getInt("type") : 0;
								// Icon from the type and the fresh object's statu; a later 2013
								// status reply or refresh call replaces it.
								main.icon = XMPPCommandSend
										.getImgByDevType(main.devType, main.statu);
								// riu keeps DeviceInfo's default when the key is absent. A light
								// with riu 0 is toggled by a tap instead of opening a popup.
								if (jsonObj.has("riu")) {
									main.riu = jsonObj.getInt("riu");
								}
								LogUitl.d("riu==========" + main.riu);
								// panel types 12 and 13 are not listed
								if (main.devType != 12
										&& main.devType != 13) {
									devs.add(main);
								}
							}
							allRoomDevs.put(selectRoomName, devs);
							// devices receives the same DeviceInfo references, not the cached list
							// itself, so room taps can swap the shown list without touching the
							// cache.
							for (DeviceInfo deviceInfo : devs) {
								devices.add(deviceInfo);
							}
							deviceAdapter.notifyDataSetChanged();
							map.clear();
							map.put("roomName", selectRoomName);
							// Sends a 2010 request for the room. Two seconds later, message 200
							// asks its climate devices for their state.
							SendToProperty.send(ipAddress, 2010, username, map);
							tempHandler.sendEmptyMessageDelayed(200, 2000);
							break;
						case 2017:
							// Only a reply for this screen's user counts; another user's address
							// is ignored.
							if (jsonTemp2.getString("userName").equals(username)) {
								ipAddress = jsonTemp2.getString("ipAddress");
								// Rooms are requested only if none have arrived yet, so a later
								// 2017 does not reload a list already shown.
								if (rooms.size() == 0) {
									LoadingDialogUtil.show(GVControlActivity.this, 10 * 1000);
									SendToProperty.send(ipAddress, 2005, username, map);
								}
							}
							break;
						case 2013:
							LoadingDialogUtil.dismiss();
							// A statu other than 1 ends handling once the dialog is dismissed.
							if (jsonTemp2.getInt("statu") == 1) {
								jsonTemp2.getString("userName");
								JSONObject obj = jsonTemp2.getJSONObject("values");
								// function, deviceName and roomName are read strictly; if one is
								// missing, JSONException skips the update.
								int fun = obj.getInt("function");
								String devN = obj.getString("deviceName");
								String roomN = obj.getString("roomName");
								LogUitl.d(roomN + ":======roomname=======:" + selectRoomName);
								// With no room selected or a null name, nothing is matched.
								if (roomN != null && devN != null && selectRoomName != null) {
									for (DeviceInfo d : devices) {
										// Matches by device name within the selected room; a reply
										// for another room changes nothing.
										if (roomN.equals(selectRoomName) && devN.equals(d.name)) {
											// Climate types go to their refresh helpers, which
											// cache the reading and redraw an open popup; the
											// break after the chain then stops the device loop.
											if (d.devType == 177) {
												refresh(obj, d);
											} else if (d.devType == 96
													|| d.devType == 2065) {
												Log.d("data", "=====>receive air data:"
														+ obj.toString());
												refreshAir(obj, d);

											} else if (d.devType == 178) {
												refresh178(obj, d);
											} else if (d.devType == 179) {
												refresh179(obj, d);
											} else if (d.devType == 195) {
												// Action 19 answers the 0xb00b/0x13 request sent
												// when the bsp popup opens. It stores the volume,
												// with a negative value becoming 0, and the sound
												// source, with 0 or less becoming 1. It then asks
												// for that source's state, whose reply comes back as
												// action 10.
												if (obj.getInt("action") == 19) {
													LogUitl.d("bsp=======1=============");
													d.volume = obj.getInt("volume") > 0 ? obj
															.getInt("volume") : 0;

													d.soundsouces = obj.getInt("value") > 0 ? obj
															.getInt("value") : 1;
													getbspstateBySoundSource();
													LogUitl.d("bsp volume========" + d.volume);
												} else if (obj.getInt("action") == 10) {

													d.soundsouces = obj.getInt("value") > 0 ? obj
															.getInt("value") : 1;
													// Action 10 carries a source's state: source, play
													// mode and play control.
													d.playMode = obj.getInt("play_mode");
													d.statu = obj.getInt("play_control");
												} else if (obj.getInt("action") == 12) {
													d.mute = obj.getInt("value");
												} else if (obj.getInt("action") == 7) {
													d.playMode = obj.getInt("play_mode");

												} else if (obj.getInt("action") == 1) {
													d.soundsouces = obj.getInt("value");

												} else if (obj.getInt("action") == 2) {
													d.volume = obj.getInt("value");

												} else if (obj.getInt("action") == 8) {
													// play_control 0..2 is stored as is and larger
													// values are stored as 1. For example, 4 or 5
													// becomes 1, which bspRefresh shows with the pause
													// label.
													if (obj.getInt("play_control") <= 2) {
														d.statu = obj.getInt("play_control");
													} else {
														d.statu = 1;
													}
												}
												// Redraws the bsp popup from selectDevice. continue
												// then scans the rest of the list, so later devices
												// with the same name are also updated.
												bspRefresh();
												continue;

											} else {
												// Other types are keyed by function. 6, 8, 258 and
												// 3088 carry a value that becomes statu and picks
												// the icon.
												switch (fun) {
												case 6:
												case 8:
												case 258:
												case 3088: {
													d.statu = obj.getInt("value");
													d.icon = XMPPCommandSend.getImgByDevType(
															d.devType, d.statu);
													deviceAdapter.notifyDataSetChanged();
													// This break leaves the switch; the break after the
													// chain then stops the device loop.
													break;
												}
												case 3089: {
													d.temp = obj.getDouble("value");
													int electricalUnit = obj
															.getInt("electricalUnit");
													// Energy reading divided by the unit. For example,
													// value 1234 with electricalUnit 100 gives 12.34. A
													// unit of 0 gives Infinity, or NaN for a 0 reading,
													// under float division.
													float fl = ((float) d.temp) / electricalUnit;
													if (eleButt != null) {
														eleButt.setText(getString(
																R.string.socket_electrical,
																String.format("%.2f", fl)));
													}
													System.out.println("计量插座电量单位==============="
															+ electricalUnit);
													// continue keeps scanning, so each device with this
													// name gets the reading.
													continue;
												}
												default:
													// Any other function counts as a plain
													// acknowledgement: a success toast per matching
													// device and no change of state.
													Toast.makeText(GVControlActivity.this,
															getString(R.string.success), Toast.LENGTH_LONG)
															.show();
													continue;
												}
											}
											break;
										}
									}
								}
							}
							break;
						}
					}
				} catch (JSONException e) {
					// The stack trace is printed and the message dropped; fields changed before
					// the failing read keep their new values.
					e.printStackTrace();
				}
			} else if (msg.what == 100) {
				try {
					// Same handling as message 1000, except that msg.obj is the reply itself
					// rather than a wrapper holding values.msg.
					JSONObject json = new JSONObject(msg.obj.toString());
					if (json.getInt("type") != 2017) {
						LoadingDialogUtil.dismiss();
					}
					LogUitl.d("get      device============");
					switch (json.getInt("type")) {
					// Room list handled as in the 1000 branch: rooms replaced, a room selected and
					// its devices requested.
					case 2005:
						tempHandler.removeMessages(44);// the rooms came: no retry
						JSONArray jsonArray = json.getJSONArray("values");
						rooms.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							rooms.add(jsonArray.getString(i));
						}
						if (rooms.size() > 0) {
							map.clear();
							if (selectRoomName == null) {
								selectRoomName = rooms.get(0);
							}
							map.put("roomName", selectRoomName);
							titleTv.setText(selectRoomName);
							SendToProperty.send(ipAddress, 2006, username, map);
						} else {
							LoadingDialogUtil.dismiss();
						}
						roomsGv.setAdapter(new BlackStringAdapter(rooms, GVControlActivity.this, 0));
						break;
					case 2006:
						LogUitl.d("get      device=======1=====");
						LoadingDialogUtil.dismiss();
						devices.clear();
						JSONArray jsonDevArray = json.getJSONArray("values");
						ArrayList<DeviceInfo> devs = allRoomDevs.get(selectRoomName);
						if (devs == null) {
							devs = new ArrayList<DeviceInfo>();
						}
						devs.clear();
						for (int j = 0; j < jsonDevArray.length(); j++) {
							DeviceInfo main = new DeviceInfo();
							JSONObject jsonObj = new JSONObject(jsonDevArray.getString(j));
							// Strict reads: a device without a name or type throws, and the shown
							// list stays empty for this reply.
							main.name = jsonObj.getString("name");
							main.devType = jsonObj.getInt("type");
							main.icon = XMPPCommandSend.getImgByDevType(main.devType, main.statu);
							if (jsonObj.has("riu")) {
								main.riu = jsonObj.getInt("riu");
							}
							LogUitl.d("riu==========" + main.riu);
							// No type filter here, so panel types 12 and 13 are listed when the
							// reply comes by this path.
							devs.add(main);
						}
						allRoomDevs.put(selectRoomName, devs);
						for (DeviceInfo deviceInfo : devs) {
							devices.add(deviceInfo);
						}
						deviceAdapter.notifyDataSetChanged();
						map.clear();
						map.put("roomName", selectRoomName);
						SendToProperty.send(ipAddress, 2010, username, map);
						tempHandler.sendEmptyMessageDelayed(200, 2000);
						break;
					case 2017:
						if (json.getString("userName").equals(username)) {
							ipAddress = json.getString("ipAddress");
							if (rooms.size() == 0) {
								LoadingDialogUtil.show(GVControlActivity.this, 10 * 1000);
								SendToProperty.send(ipAddress, 2005, username, map);
							}
						}
						break;
					case 2013:
						LoadingDialogUtil.dismiss();
						if (json.getInt("statu") == 1) {
							json.getString("userName");
							JSONObject obj = json.getJSONObject("values");
							int fun = obj.getInt("function");
							String devN = obj.getString("deviceName");
							String roomN = obj.getString("roomName");
							LogUitl.d(roomN + ":======roomname=======:" + selectRoomName);
							if (roomN != null && devN != null && selectRoomName != null) {
								// Same matching as in the 1000 branch; the debug log names every
								// scanned device.
								for (DeviceInfo d : devices) {
									LogUitl.d(d.name + "=devType==========" + d.devType);
									if (roomN.equals(selectRoomName) && devN.equals(d.name)) {
										if (d.devType == 177) {
											refresh(obj, d);
										} else if (d.devType == 96
												|| d.devType == 2065) {
											refreshAir(obj, d);
										} else if (d.devType == 178) {
											refresh178(obj, d);
										} else if (d.devType == 179) {
											refresh179(obj, d);
										} else if (d.devType == 195) {
											// bsp replies: each action stores the same fields as
											// in the 1000 branch, then the popup is redrawn.
											if (obj.getInt("action") == 19) {
												LogUitl.d("bsp=======1=============");
												d.volume = obj.getInt("volume") > 0 ? obj
														.getInt("volume") : 0;

												d.soundsouces = obj.getInt("value") > 0 ? obj
														.getInt("value") : 1;
												getbspstateBySoundSource();
												LogUitl.d("bsp volume========" + d.volume);
											} else if (obj.getInt("action") == 10) {

												d.soundsouces = obj.getInt("value") > 0 ? obj
														.getInt("value") : 1;
												d.playMode = obj.getInt("play_mode");
												d.statu = obj.getInt("play_control");
											} else if (obj.getInt("action") == 12) {
												d.mute = obj.getInt("value");
											} else if (obj.getInt("action") == 7) {
												d.playMode = obj.getInt("play_mode");

											} else if (obj.getInt("action") == 1) {
												d.soundsouces = obj.getInt("value");

											} else if (obj.getInt("action") == 2) {
												d.volume = obj.getInt("value");

											} else if (obj.getInt("action") == 8) {
												if (obj.getInt("play_control") <= 2) {
													d.statu = obj.getInt("play_control");
												} else {
													d.statu = 1;
												}
											}
											bspRefresh();
											continue;

										} else {
											// Function-keyed update for other types, as in the
											// 1000 branch.
											switch (fun) {
											case 6:
											case 8:
											case 258:
											case 3088: {
												d.statu = obj.getInt("value");
												d.icon = XMPPCommandSend.getImgByDevType(d.devType,
														d.statu);
												deviceAdapter.notifyDataSetChanged();
												break;
											}
											case 3089: {
												d.temp = obj.getDouble("value");
												int electricalUnit = obj.getInt("electricalUnit");
												float fl = ((float) d.temp) / electricalUnit;
												if (eleButt != null) {
													eleButt.setText(getString(
															R.string.socket_electrical,
															String.format("%.2f", fl)));
												}
												System.out.println("计量插座电量单位==============="
														+ electricalUnit);
												continue;
											}
											default:
												Toast.makeText(GVControlActivity.this,
														getString(R.string.success), Toast.LENGTH_LONG).show();
												continue;
											}
										}
										break;
									}
								}
							}
						}
						break;
					}

				} catch (JSONException e) {
					// Stack trace only; the message is dropped.
					e.printStackTrace();
				}
			} else if (msg.what == 200) {
				// ask the air devices of the selected room for their state
				if (allRoomDevs.get(selectRoomName) != null) {
					// Polls the 177, 96 and 2065 devices with one request each; replies return as
					// 2013 status and reach refresh or refreshAir.
					for (DeviceInfo deviceInfo : allRoomDevs.get(selectRoomName)) {
						if (deviceInfo.devType == 177
								|| deviceInfo.devType == 96
								|| deviceInfo.devType == 2065) {
							// map is cleared for each device so the previous device's keys are
							// replaced before sending.
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", deviceInfo.name);
							map.put("function", 2598);
							map.put("value", 100);
							map.put("action", 0);
							SendToProperty.send(ipAddress, 2013, username, map);
						}
					}

				}
			}
		}
	};

	/**
	 * Set-temperature view of the air popup; refreshAir writes temperature_set into it when it is
	 * not null.
	 */
	private TextView tvSetTemp;// 获取设置的温度
	private TextView tvCurTemp;// 显示当前的温度


	/**
	 * Registers the handler, reads username and roomName, starts the room-list request and wires
	 * both grids. Handler messages are processed after onCreate returns, so deviceAdapter exists
	 * by the time a 2006 reply calls notifyDataSetChanged.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smarthome_gvcontrolactivity);
		// Hands replies to tempHandler; onPause clears this and onResume sets it again.
		xmpp.jsonHandler = tempHandler;
		inflater = LayoutInflater.from(this);

		// A shortcut from addShortCut supplies both extras. A missing roomName leaves the first
		// room of the 2005 reply to be selected.
		username = getIntent().getStringExtra("username");
		selectRoomName = getIntent().getStringExtra("roomName");

		/********** Top *****************/
		backTv = (TextView) findViewById(R.id.tv_top_back);
		titleTv = (TextView) findViewById(R.id.tv_top_title);
		backTv.setOnClickListener(this);

		devicesGv = (GridView) findViewById(R.id.gv_smarthome_gvcontrol_devices);
		roomsGv = (GridView) findViewById(R.id.gv_smarthome_gvcontrol_rooms);

		panlOnOffButt = (Button) findViewById(R.id.smarthome_devicecontrol_panelHandle);
		panlOnOffButt.setOnClickListener(this);
		// Registers this screen for LoadingDialogUtil results; resultCallBack turns result 44 into
		// the timeout toast.
		LoadingDialogUtil.setResultByLoadingDialog(this);

		if (username != null) {
			if(!XHCApplication.qqloginStatu){
				// Queues a what=44 message after 5000 ms with arg1=1. It is posted even if no
				// friend matches below and nothing is sent; a room list (2005) that comes removes it.
				dialogshow(1,5000);
				// only the first friend with a matching user name is used
				for(FriendInfo fr:XHCApplication.friendList){
					// Looks up this user's address in the friend list. Without an address,
					// WifiSocketFindDeviceService is started and the room-list request is left to
					// a 2017 reply or the queued what=44 message.
					if (fr.username.equals(username)) {
						if(fr.ipaddress==null){
							startService(new Intent(this,WifiSocketFindDeviceService.class));
						}else{
							ipAddress = fr.ipaddress;
							SendToProperty.send(ipAddress, 2005, username, map);
						}
						break;
					}
				}

			}else{			
				// With qqloginStatu set, the room list is requested at once under a 15-second
				// dialog, and no retry is queued.
				LoadingDialogUtil.show(this, 15000);
				SendToProperty.send(ipAddress, 2005, username, map);
			}

		} else {
			// Without a user name there is nothing to request, so the screen closes.
			finish();
		}

		roomsGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped room becomes the selection for later requests and device taps.
				selectRoomName = rooms.get(position);
				titleTv.setText(selectRoomName);
				// Cached rooms are shown at once from allRoomDevs. Uncached ones send 2006 and
				// show a 10-second dialog until the reply fills the grid.
				if (allRoomDevs.get(selectRoomName) != null) {
					devices.clear();
					for (DeviceInfo d : allRoomDevs.get(selectRoomName)) {
						devices.add(d);
					}
					deviceAdapter.notifyDataSetChanged();
				} else {
					map.clear();
					map.put("roomName", selectRoomName);
					SendToProperty.send(ipAddress, 2006,
							username, map);
					LoadingDialogUtil.show(GVControlActivity.this, 10000);
				}
			}
		});

		roomsGv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A long press adds a launcher shortcut for that room. Returning false leaves the
				// long press unconsumed, so the item click may fire as well.
				addShortCut(rooms.get(position));
				return false;
			}
		});
		// Bound to the same devices list that the handler fills.
		deviceAdapter = new DeviceAdapter(devices);
		devicesGv.setAdapter(deviceAdapter);

		initDeviceGvOnClickItem();

		// Screen height in pixels, the y position used when showing popups on SDK levels other
		// than 24.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		height = dm.heightPixels;
	}

	/**
	 * Broadcasts an INSTALL_SHORTCUT intent whose target relaunches this activity with roomName
	 * and username extras, so onCreate opens straight on that room.
	 */
	private void addShortCut(String tName) {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");

		// 快捷方式的名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, tName);
		// duplicate true lets the launcher add a second shortcut with the same room name.
		shortcut.putExtra("duplicate", true);
		// 指定当前的Activity为快捷方式启动的对象
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory("android.intent.category.LAUNCHER");

		// Targets this class in this package by name, so the shortcut starts this screen directly.
		intent.setClassName(getPackageName(), this.getClass().getName()); // 启动当前应用的
																			// Activity

		intent.putExtra("roomName", tName);
		intent.putExtra("username", username);
		// 快捷方式的图标
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
				.fromContext(this,R.drawable.bclogo2);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		// Whether a shortcut appears is left to the launcher that receives the broadcast.
		sendBroadcast(shortcut);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers the handler again after onPause cleared it.
		xmpp.jsonHandler = tempHandler;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregisters this screen's handler while it is paused.
		xmpp.jsonHandler = null;
	}

	/**
	 * Shows the loading dialog and queues what=44 with arg1=ipAddressType after deytime ms; a 2005
	 * reply or onDestroy removes it. For example, dialogshow(1, 5000) retries the room list at 5 s
	 * if qqloginStatu has become true.
	 */
	private void dialogshow(int ipAddressType, int deytime) {
		LoadingDialogUtil.show(this);
		Message msg = tempHandler.obtainMessage();
		msg.arg1 = ipAddressType;
		// 44 marks a timeout
		msg.what = 44;
		tempHandler.sendMessageDelayed(msg, deytime);
	}

	/**
	 * 44 shows the timeout toast; other result values are ignored.
	 */
	@Override
	public void resultCallBack(int resultValue) {
		switch (resultValue) {
		case 44:
			ToastUtil.TextToast(this,getString(R.string.timeout));
		}
	}

	/**
	 * Caches and draws type-177 climate state. With obj set, the device's TemperatureInfo is
	 * updated, statu and icon follow power, and the grid is refreshed. With obj null, when a popup
	 * opens, the cached entry is drawn as it is.
	 */
	private void refresh(JSONObject obj, DeviceInfo device) {
		if (temps==null) {
			temps = new HashMap<String, TemperatureInfo>();
		}
		// Entries are keyed by device name alone, so same-named devices in different rooms share
		// one entry.
		TemperatureInfo temp = temps.get(device.name);
		if (obj != null) {
			if (temp == null) {
				temp = new TemperatureInfo();
			}
			// A missing or non-numeric key keeps that field's previous value, so the entry is
			// always cached whole and the device status is updated.
			try {
				temp.currTemp = obj.optInt("temperature_curr", temp.currTemp);
				temp.setTemp = obj.optInt("temperature_set", temp.setTemp);
				temp.mode_R = obj.optInt("coldMode", temp.mode_R);
				temp.frost_B = obj.optInt("frost", temp.frost_B);
				temp.wind_G = obj.optInt("wind", temp.wind_G);
				temp.definteHour = obj.optInt("hour", temp.definteHour);
				temp.definteMinute = obj.optInt("minute", temp.definteMinute);
				temp.power = obj.optInt("power", temp.power);

				temps.put(device.name, temp);
				// power doubles as the grid status, so the icon follows on and off.
				device.statu = temp.power;
				device.icon = XMPPCommandSend.getImgByDevType(device.devType,
						device.statu);
				if (deviceAdapter != null) {
					deviceAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
		}

		// Views are only redrawn once tempNumEditt and the 177 layout's frost views exist. With
		// obj null, a cached entry is redrawn as it stands.
		if (temp != null && tempNumEditt != null && frost_zeroIV != null) {
			if (tempNumEditt != null) {
				tempNumEditt.setText(temp.setTemp + "");
			}
			// The hour and minute fields take the device's timer, which the timer icons later send
			// as hour*60+minute.
			if (definiteEditt != null) {
				hour = temp.definteHour;
				minute = temp.definteMinute;
				definiteEditt.setText(getString(R.string.definite,
						hour,minute));
			}
			if (currTempEditt != null) {
				currTempEditt.setText(temp.currTemp + "");
			}

			// coldMode 1..5 focuses icons zero..four; for example, 3 focuses cold_mode_twoIV.
			// Other values leave the icons as they were.
			switch (temp.mode_R) {
			case 1:
				cold_mode_zeroIV.setBackgroundDrawable(radioFousBG);
				cold_mode_oneIV.setBackgroundDrawable(radioNomor);
				cold_mode_twoIV.setBackgroundDrawable(radioNomor);
				cold_mode_threeIV.setBackgroundDrawable(radioNomor);
				cold_mode_fourIV.setBackgroundDrawable(radioNomor);
				break;
			case 2:
				cold_mode_zeroIV.setBackgroundDrawable(radioNomor);
				cold_mode_oneIV.setBackgroundDrawable(radioFousBG);
				cold_mode_twoIV.setBackgroundDrawable(radioNomor);
				cold_mode_threeIV.setBackgroundDrawable(radioNomor);
				cold_mode_fourIV.setBackgroundDrawable(radioNomor);
				break;
			case 3:
				cold_mode_zeroIV.setBackgroundDrawable(radioNomor);
				cold_mode_oneIV.setBackgroundDrawable(radioNomor);
				cold_mode_twoIV.setBackgroundDrawable(radioFousBG);
				cold_mode_threeIV.setBackgroundDrawable(radioNomor);
				cold_mode_fourIV.setBackgroundDrawable(radioNomor);
				break;
			case 4:
				cold_mode_zeroIV.setBackgroundDrawable(radioNomor);
				cold_mode_oneIV.setBackgroundDrawable(radioNomor);
				cold_mode_twoIV.setBackgroundDrawable(radioNomor);
				cold_mode_threeIV.setBackgroundDrawable(radioFousBG);
				cold_mode_fourIV.setBackgroundDrawable(radioNomor);
				break;
			case 5:
				cold_mode_zeroIV.setBackgroundDrawable(radioNomor);
				cold_mode_oneIV.setBackgroundDrawable(radioNomor);
				cold_mode_twoIV.setBackgroundDrawable(radioNomor);
				cold_mode_threeIV.setBackgroundDrawable(radioNomor);
				cold_mode_fourIV.setBackgroundDrawable(radioFousBG);

				break;
			}

			// wind 0..3 focuses the icon of the same number; other values leave the icons as they
			// were.
			switch (temp.wind_G) {
			case 0:
				wind_zeroIV.setBackgroundDrawable(radioFousBG);
				wind_oneIV.setBackgroundDrawable(radioNomor);
				wind_twoIV.setBackgroundDrawable(radioNomor);
				wind_threeIV.setBackgroundDrawable(radioNomor);
				break;
			case 1:
				wind_zeroIV.setBackgroundDrawable(radioNomor);
				wind_oneIV.setBackgroundDrawable(radioFousBG);
				wind_twoIV.setBackgroundDrawable(radioNomor);
				wind_threeIV.setBackgroundDrawable(radioNomor);
				break;
			case 2:
				wind_zeroIV.setBackgroundDrawable(radioNomor);
				wind_oneIV.setBackgroundDrawable(radioNomor);
				wind_twoIV.setBackgroundDrawable(radioFousBG);
				wind_threeIV.setBackgroundDrawable(radioNomor);
				break;
			case 3:
				wind_zeroIV.setBackgroundDrawable(radioNomor);
				wind_oneIV.setBackgroundDrawable(radioNomor);
				wind_twoIV.setBackgroundDrawable(radioNomor);
				wind_threeIV.setBackgroundDrawable(radioFousBG);
				break;
			}

			// frost 0 focuses the close icon; any other value focuses the open icon.
			if (temp.frost_B == 0) {
				frost_zeroIV.setBackgroundDrawable(radioFousBG);
				frost_oneIV.setBackgroundDrawable(radioNomor);
			} else {
				frost_zeroIV.setBackgroundDrawable(radioNomor);
				frost_oneIV.setBackgroundDrawable(radioFousBG);
			}

			// power 0 focuses definite_oneIV; a nonzero power focuses definite_zeroIV.
			if (temp.power == 0) {
				definite_zeroIV.setBackgroundDrawable(radioNomor);
				definite_oneIV.setBackgroundDrawable(radioFousBG);
			} else {
				definite_zeroIV.setBackgroundDrawable(radioFousBG);
				definite_oneIV.setBackgroundDrawable(radioNomor);
			}
		}
	}

	/**
	 * Caches and draws type-178 state, which has no set temperature, mode or frost: current
	 * temperature, wind, timer and power.
	 */
	private void refresh178(JSONObject obj, DeviceInfo device) {
		if (temps==null) {
			temps = new HashMap<String, TemperatureInfo>();
		}
		TemperatureInfo temp = temps.get(device.name);
		if (obj != null) {
			if (temp == null) {
				temp = new TemperatureInfo();
			}
			try {
				// Strict reads: a missing key throws, the message is logged and temps.put is
				// skipped. Fields read before the throw stay on temp and are still drawn below,
				// and a cached entry is changed in place.
				temp.currTemp = obj.getInt("temperature_curr");
				temp.wind_G = obj.getInt("wind");
				temp.definteHour = obj.getInt("hour");
				temp.definteMinute = obj.getInt("minute");
				temp.power = obj.getInt("power");

				temps.put(device.name, temp);
				device.statu = temp.power;
				device.icon = XMPPCommandSend.getImgByDevType(device.devType,
						device.statu);
				if (deviceAdapter != null) {
					deviceAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				LogUitl.d(e.getMessage());
			}
		}

		// The guard uses definite_zeroIV, which the 177 and 178 layouts both bind.
		if (temp != null && definite_zeroIV != null) {
			if (definiteEditt != null) {
				hour = temp.definteHour;
				minute = temp.definteMinute;
				definiteEditt.setText(this.getString(R.string.definite, hour,minute));
			}
			if (currTempEditt != null) {
				currTempEditt.setText(temp.currTemp + "");
			}

			// The 178 layout binds wind icons one..three only, so wind 0 or other values change
			// nothing.
			switch (temp.wind_G) {
			case 1:
				wind_oneIV.setBackgroundDrawable(radioFousBG);
				wind_twoIV.setBackgroundDrawable(radioNomor);
				wind_threeIV.setBackgroundDrawable(radioNomor);
				break;
			case 2:
				wind_oneIV.setBackgroundDrawable(radioNomor);
				wind_twoIV.setBackgroundDrawable(radioFousBG);
				wind_threeIV.setBackgroundDrawable(radioNomor);
				break;
			case 3:
				wind_oneIV.setBackgroundDrawable(radioNomor);
				wind_twoIV.setBackgroundDrawable(radioNomor);
				wind_threeIV.setBackgroundDrawable(radioFousBG);
				break;
			}

			if (temp.power == 0) {
				definite_zeroIV.setBackgroundDrawable(radioNomor);
				definite_oneIV.setBackgroundDrawable(radioFousBG);
			} else {
				definite_zeroIV.setBackgroundDrawable(radioFousBG);
				definite_oneIV.setBackgroundDrawable(radioNomor);
			}
		}
	}

	/**
	 * Caches and draws type-179 state: current and set temperature, mode and power, read with
	 * optInt so that missing keys keep earlier values, as in refresh.
	 */
	private void refresh179(JSONObject obj, DeviceInfo device) {
		if (temps==null) {
			temps = new HashMap<String, TemperatureInfo>();
		}
		TemperatureInfo temp = temps.get(device.name);
		if (obj != null) {
			if (temp == null) {
				temp = new TemperatureInfo();
			}
			try {
				temp.currTemp = obj.optInt("temperature_curr", temp.currTemp);
				temp.setTemp = obj.optInt("temperature_set", temp.setTemp);
				temp.mode_R = obj.optInt("coldMode", temp.mode_R);
				temp.power = obj.optInt("power", temp.power);

				temps.put(device.name, temp);
				device.statu = temp.power;
				device.icon = XMPPCommandSend.getImgByDevType(device.devType,
						device.statu);
				if (deviceAdapter != null) {
					deviceAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
		}

		// Draws once a 177 or 179 layout has bound tempNumEditt.
		if (temp != null && tempNumEditt != null && tempNumEditt != null) {
			if (tempNumEditt != null) {
				tempNumEditt.setText(temp.setTemp + "");
			}
			if (currTempEditt != null) {
				currTempEditt.setText(temp.currTemp + "");
			}
			// Mode 5 focuses the one icon and mode 6 the zero icon, matching onClick, which sends
			// action 6 for the zero icon and 5 for the one icon on type 179.
			switch (temp.mode_R) {
			case 5:
				cold_mode_zeroIV.setBackgroundDrawable(radioNomor);
				cold_mode_oneIV.setBackgroundDrawable(radioFousBG);
				break;
			case 6:
				cold_mode_zeroIV.setBackgroundDrawable(radioFousBG);
				cold_mode_oneIV.setBackgroundDrawable(radioNomor);
				break;
			}
		}
	}

	/**
	 * Applies a 96/2065 status reply: the set temperature goes to tvSetTemp, power to statu and
	 * the icon, and the reported mode and wind to a blue highlight on the air popup's buttons.
	 * Nothing is cached, unlike in refresh.
	 */
	private void refreshAir(JSONObject obj, DeviceInfo device) {
		if (obj == null)
			return;
		if (device == null) {
			return;
		}
		// Absent keys leave mode and wind at 0. Mode 0 highlights nothing, but wind 0 highlights
		// btnAuto, so a reply carrying only power still marks auto.
		int mode = 0;
		int wind = 0;

		if (obj != null) {
			try {
				// tvSetTemp stays bound to the last air popup inflated, so the number is written
				// even after that popup has closed.
				if(obj.has("temperature_set") && tvSetTemp != null){
					tvSetTemp.setText(obj.getInt("temperature_set") + "");
				}
				if(obj.has("wind"))
				wind = obj.getInt("wind");
				if(obj.has("coldMode"))
				mode = obj.getInt("coldMode");
				// Without power, the icon is recomputed from the current statu.
				if(obj.has("power"))
				device.statu = obj.getInt("power");
				device.icon = XMPPCommandSend.getImgByDevType(device.devType,
						device.statu);
				if (deviceAdapter != null) {
					deviceAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Only the matching button is set to blue here; the others keep whatever background they
		// have. Before the air popup was first opened there are no buttons yet.
		if (btnAuto == null)
			return;
		// coldMode 1..4 highlight the cool, heat, wind and wet buttons.
		switch (mode) {
		case 1:
			btnModeCool.setBackgroundResource(R.color.blue);
			break;
		case 2:
			btnModeHeat.setBackgroundResource(R.color.blue);
			break;
		case 3:
			btnModeWind.setBackgroundResource(R.color.blue);
			break;
		case 4:
			btnModeWet.setBackgroundResource(R.color.blue);
			break;

		}
		// wind 0..3 highlight auto, high, mid and low.
		switch (wind) {
		case 0:
			btnAuto.setBackgroundResource(R.color.blue);
			break;
		case 1:
			btnHigh.setBackgroundResource(R.color.blue);
			break;
		case 2:
			btnMid.setBackgroundResource(R.color.blue);
			break;
		case 3:
			btnLow.setBackgroundResource(R.color.blue);
			break;

		}

	}

	/**
	 * Shows the loading dialog for deytime ms. Device commands pass 5000, and a reply of any type
	 * other than 2017 dismisses the dialog sooner.
	 */
	private void showSbhDialog(int deytime) {
		LoadingDialogUtil.show(this,deytime);
	}


	/**
	 * A device tap inflates the popup layout for the device's type and binds buttons whose
	 * listeners send 2013 commands for selectDevice. The popup is then shown through
	 * initControlPopup; a panel-less light is toggled instead and returns early.
	 */
	private void initDeviceGvOnClickItem() {
		devicesGv.setOnItemClickListener(new GridView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position indexes devices, the list the adapter draws.
				selectDevice = devices.get(position);

				// Cases are written in hex with the decimal value beside them; the handler and
				// refresh code compare the decimal forms.
				switch (selectDevice.devType) {
				// TV popup. Power uses function 0x710, with value 100 and action 1 for on and
				// value 0 and action 0 for off, a pattern the other popups below repeat with their
				// own function codes.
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

					// Digit keys zero..nine send function 0x713 with value 0 and the digit as the
					// action.
					floatView.findViewById(R.id.butt_smarthome_device_control_tv_zero).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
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
					// Channel and volume steps use 0x716 and 0x717, with action 1 for up and 0 for
					// down.
					floatView.findViewById(R.id.butt_smarthome_device_control_tv_chanel_add).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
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
							// Mute alternates on a local flag kept in volume: 0 sends action 1 and
							// stores 1, and anything else sends action 0 and stores 0.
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
					// The menu, light, set, AV and realtime keys share function 0x718 with actions
					// 0..4.
					floatView.findViewById(R.id.butt_smarthome_device_control_tv_menu).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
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
				// Popup for type 64: power on 0x0812, input keys on 0x0814, left and right on
				// 0x0813, volume on 0x0815 with action 1 for up and 0 for down.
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
				// Popup for type 80: power on 0x0912; transport keys on 0x0914 with actions 0
				// stop, 1 play, 2 pause, 5 retreat and 6 forward; volume on 0x0913.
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
							// The in/out key alternates on statu: 0 sends action 0 and stores 1,
							// and anything else sends action 1 and stores 0.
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
				// Air popup for types 96 and 2065. Here statu serves as the set temperature shown
				// in temNum and stepped by the add and subtract keys.
				case 0x0060:// 96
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
					// tvSetTemp looks up the same id as temNum, so refreshAir writes replies into
					// the number these keys step from.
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

					final TextView temNum = (TextView) floatView.findViewById(R.id.tv_smarthome_device_control_aircom_num);
					// set temperature is kept within 19..29
					if (selectDevice.statu > 29 || selectDevice.statu < 19) {
						// For example, a statu of 0 or 30 shows 19.
						selectDevice.statu = 19;
					}
					temNum.setText(String.valueOf(selectDevice.statu));
					floatView.findViewById(R.id.butt_smarthome_device_control_aircom_add).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The current number is parsed back from the view. For example, 28
							// becomes 29, which is sent as both value and action; at 29 nothing is
							// sent.
							selectDevice.statu = Integer.parseInt(temNum.getText().toString());
							if (selectDevice.statu < 29) {
								selectDevice.statu = selectDevice.statu + 1;
								temNum.setText(String.valueOf(selectDevice.statu));
								// Keeps the list entry at the tapped position in step with
								// selectDevice.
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
							selectDevice.statu = Integer.parseInt(temNum.getText().toString());
							// Values above 29 are first cut to 29, so 30 steps down to 28; 19 or
							// below sends nothing.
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
					// Mode keys share function 0x0a13: cool 0, heat 1, humidity 2, wind 3.
					floatView.findViewById(R.id.butt_smarthome_device_control_aircom_cool).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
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
					// Fan keys share function 0x0a15: auto 0, high 1, center 2, low 3.
					floatView.findViewById(R.id.butt_smarthome_device_control_dircom_auto).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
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
				// Popup for type 112: power on 0x0b12; playback keys on 0x0b14 with actions 1
				// play, 2 pause, 3 next, 4 rewind, 7 play mode and 8 sound source; volume on
				// 0x0b13.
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

				// Socket popup: power on 0x0c10. The electrical key asks for the reading with
				// 0x0c11, whose reply (function 3089) the handler writes into eleButt.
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

					// Stored in a field so that a 3089 reply arriving later can find it.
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
				// Popup for type 177, which binds the mode, wind, timer and frost icons and the
				// temperature buttons to this activity's onClick.
				case 0x00B1: // 177
					floatView = GVControlActivity.this.inflater.inflate(R.layout.smarthome_device_float_temperature, null);

					// Loaded once and reused by later popups; registering the bitmap with
					// ResourceControl lets onDestroy clear it.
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
					// A tap on the timer field opens a TimePickerDialog in onClick; the
					// temperature field's id has no case there.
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

					// The bound icons start unfocused; refresh below, or a later status reply,
					// focuses the right ones.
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

					// Add and subtract go to onClick, which steps tempSet and sends it.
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
					// Draws the cached state at once when this device has been heard from;
					// otherwise the icons wait for a reply.
					if (temps != null && temps.get(selectDevice.name) != null) {
						refresh(null, selectDevice);

					}

					break;
				// Popup for type 178: timer, current temperature, wind one..three and power, drawn
				// by refresh178.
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

					definiteEditt = (EditText) floatView.findViewById(R.id.editt_smarthome_device_control_definite);

					definiteEditt.setOnClickListener(GVControlActivity.this);

					currTempEditt = (EditText) floatView.findViewById(R.id.editt_smarthome_device_control_currTemper);

					// This layout has no wind_zeroIV to bind, and refresh178 does not touch it.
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
					// Draws this device's cached state right away when there is any.
					if (temps != null && temps.get(selectDevice.name) != null) {
						refresh178(null, selectDevice);

					}

					break;
				// Popup for type 179: set and current temperature, two mode icons and power, drawn
				// by refresh179.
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

					// Draws this device's cached state right away when there is any.
					if (temps != null && temps.get(selectDevice.name) != null) {
						refresh179(null, selectDevice);

					}

					break;
				// Popup for type 193: on and off use the separate functions 0xeec5 and 0xeec6,
				// play uses 0xeec1 and the volume bar uses 0xeec7.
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
							// Bar progress is inverted before sending: progress 0 sends 79 and
							// progress 79 sends 0; for example, 30 sends 49.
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
				// LED popup (0xC2, 194): on (0xefd0) and off (0xefd1) both carry the current R, G,
				// B and W bar values, and releasing a bar resends them with 0xefd0.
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
					RseekBar.setOnSeekBarChangeListener(new LedSeekBarChange(0xefd0));
					GseekBar.setOnSeekBarChangeListener(new LedSeekBarChange(0xefd0));
					BseekBar.setOnSeekBarChangeListener(new LedSeekBarChange(0xefd0));
					WseekBar.setOnSeekBarChangeListener(new LedSeekBarChange(0xefd0));
					break;
				// bsp popup (0xC3, 195). A state request (0xb00b, action 0x13) goes out before the
				// layout is built; its reply, action 19 in the handler, starts the source-state
				// exchange that bspRefresh then draws.
				case 0x00C3: // bsp
					map.clear();
					map.put("roomName", selectRoomName);
					map.put("deviceName", selectDevice.name);
					map.put("function", 0xb00b);
					map.put("value", 0);
					map.put("action", 0x13);
					SendToProperty.send(ipAddress, 2013, username, map);
					showSbhDialog(5000);
					// 0 counts as unset: source and play mode start at 1, so bspRefresh has a
					// button to highlight.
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
							// The raw bar progress is sent as the volume with function 0xb002 and
							// action 2 when the bar is released.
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
							// Rewind and next are play_control 4 and 5 on 0xb008 with action 8,
							// and the current source as the value.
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
							// Play alternates on statu: 0 or 1 become 2, and 2 or more become 1,
							// with the label changed before any reply. For example, statu 1 sends
							// play_control 2. A later reply with action 8 overwrites statu with
							// the reported play_control.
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
							// Mute flips the local flag before sending, 1 to 0 and anything else
							// to 1, and sends it as the value with action 12.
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

					// Play modes 1 single, 2 order, 3 list and 4 random go on 0xb007 with action
					// 7, matching the highlight cases in bspRefresh.
					bspsingleButt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							XHCHelp.setClickDelay(closeButt, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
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
					// Source keys send 0xb007 with action 1 and source 1 DVD, 2 MP3, 5 AUX or 3
					// FM, storing the source at once so the next redraw highlights it.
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
					// Draws the stored or default state right away; the action 19 and 10 replies
					// redraw it.
					bspRefresh();
					break;
				// Lights of types 256 and 2066.
				case 0x0100: // 256
				case 0x0812: // 2066
					// riu 0 turns the tap into an on/off toggle on statu: statu above 0 sends off
					// (value 0, action 0), and 0 or less sends on (value 100, action 1).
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
						// Returns before initControlPopup, so no popup opens and isShowing stays
						// as it was.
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
						// With a panel, only on and off are offered; the add and subtract keys are
						// hidden.
						floatView.findViewById(R.id.butt_smarthome_device_control_add).setVisibility(View.GONE);
						floatView.findViewById(R.id.butt_smarthome_device_control_subtract).setVisibility(View.GONE);
					}
					break;
				// Light 257 keeps the add and subtract keys: add sends function 8 with value 95
				// and action 2, and subtract sends value 0 with action 3.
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
				// Curtain popup (514) on 0x0102: open is value 100 with action 1, close is 0 with
				// 0, and stop is 50 with action 2.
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

					// Local and final so the listener can pass it to setClickDelay.
					final Button stop = (Button) floatView.findViewById(R.id.butt_smarthome_device_control_stop);
					stop.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							XHCHelp.setClickDelay(stop, 1500L);
							map.clear();
							map.put("roomName", selectRoomName);
							map.put("deviceName", selectDevice.name);
							map.put("function", 0x0102);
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
			// popupWindow stays null until a first layout has been inflated.
			if (popupWindow != null) {
				if (!isShowing) {
					// On SDK 24 the y position is the grid height minus 670 pixels; on other
					// levels it is the full screen height read in onCreate.
					if (Build.VERSION.SDK_INT == 24) {
						int[] location = new int[2];
						devicesGv.getLocationOnScreen(location);
						popupWindow.showAtLocation(devicesGv, 0, 0, devicesGv.getHeight() - 670);
					} else {
						popupWindow.showAtLocation(devicesGv, 0, 0, height);
					}
					// onDismiss clears this again when the popup closes.
					isShowing = true;
				} else {
					popupWindow.dismiss();
				}
			}

		}

	});

		}

	/**
	 * Asks the selected bsp device for the state of its current source (function 45066, action
	 * 10); the handler takes the reply as action 10.
	 */
	private void getbspstateBySoundSource(){
		map.clear();
		map.put("roomName", selectRoomName);
		map.put("deviceName", selectDevice.name);
		map.put("function", 45066);
		map.put("value", selectDevice.soundsouces);
		map.put("action", 10);

		SendToProperty.send(ipAddress, 2013, username, map);
		showSbhDialog(5000);
	}

	/**
	 * Redraws the bsp popup from selectDevice: play label, mute label, volume bar, and a blue
	 * highlight for the play mode and source. It returns unless the selected device is type 195
	 * and a bsp layout has been bound.
	 */
	private void bspRefresh(){
		if(selectDevice == null || selectDevice.devType != 195||bspplayButt == null){
			return;
		}

		// statu 1 shows the pause label; any other value shows the play label.
		if(selectDevice.statu == 1){
			bspplayButt.setText(getString(R.string.pause));
		}else{
			bspplayButt.setText(getString(R.string.play));
		}

		if(selectDevice.mute ==1){
			bspmuteButt.setText(getString(R.string.mute_off));
		}else{
			bspmuteButt.setText(getString(R.string.mute_on));
		}

		// SeekBar clamps the stored volume to the bar's own range.
		bspseekBar.setProgress(selectDevice.volume);

		// Modes 1..4 highlight one button and reset the other three to transparent1; other values
		// leave the colours as they were.
		switch(selectDevice.playMode){
		case 1:{
			bspsingleButt.setBackgroundColor(Color.BLUE);
			bsporderButt.setBackgroundColor(Color.parseColor(getString(R.color.transparent1)));
			bsplistButt.setBackgroundColor(Color.parseColor(getString(R.color.transparent1)));
			bsprandomButt.setBackgroundColor(Color.parseColor(getString(R.color.transparent1)));

		}break;
		case 2:{
			bspsingleButt.setBackgroundColor(Color.parseColor(getString(R.color.transparent1)));
			bsporderButt.setBackgroundColor(Color.BLUE);
			bsplistButt.setBackgroundColor(Color.parseColor(getString(R.color.transparent1)));
			bsprandomButt.setBackgroundColor(Color.parseColor(getString(R.color.transparent1)));
		}break;
		case 3:{
			bspsingleButt.setBackgroundColor(Color.parseColor(getString(R.color.transparent1)));
			bsporderButt.setBackgroundColor(Color.parseColor(getString(R.color.transparent1)));
			bsplistButt.setBackgroundColor(Color.BLUE);
			bsprandomButt.setBackgroundColor(Color.parseColor(getString(R.color.transparent1)));
		}break;
		case 4:{
			bspsingleButt.setBackgroundColor(Color.parseColor(getString(R.color.transparent1)));
			bsporderButt.setBackgroundColor(Color.parseColor(getString(R.color.transparent1)));
			bsplistButt.setBackgroundColor(Color.parseColor(getString(R.color.transparent1)));
			bsprandomButt.setBackgroundColor(Color.BLUE);
		}break;
		default:break;
		}

		// Sources 1, 2, 3 and 5 highlight DVD, MP3, FM and AUX; other values change nothing.
		switch(selectDevice.soundsouces){
		case 1:{
			bspdvdButt.setBackgroundColor(Color.BLUE);
			bspmp3Butt.setBackgroundColor(Color.parseColor(getString(R.color.transparent1)));
			bspfmButt.setBackgroundColor(Color.parseColor(getString(R.color.transparent1)));
			bspauxButt.setBackgroundColor(Color.parseColor(getString(R.color.transparent1)));
		}break;
		case 2:{
			bspdvdButt.setBackgroundColor(Color.parseColor(getString(R.color.transparent1)));
			bspmp3Butt.setBackgroundColor(Color.BLUE);
			bspfmButt.setBackgroundColor(Color.parseColor(getString(R.color.transparent1)));
			bspauxButt.setBackgroundColor(Color.parseColor(getString(R.color.transparent1)));
		}break;
		case 3:{
			bspdvdButt.setBackgroundColor(Color.parseColor(getString(R.color.transparent1)));
			bspmp3Butt.setBackgroundColor(Color.parseColor(getString(R.color.transparent1)));
			bspfmButt.setBackgroundColor(Color.BLUE);
			bspauxButt.setBackgroundColor(Color.parseColor(getString(R.color.transparent1)));
		}break;
		case 5:{
			bspdvdButt.setBackgroundColor(Color.parseColor(getString(R.color.transparent1)));
			bspmp3Butt.setBackgroundColor(Color.parseColor(getString(R.color.transparent1)));
			bspfmButt.setBackgroundColor(Color.parseColor(getString(R.color.transparent1)));
			bspauxButt.setBackgroundColor(Color.BLUE);
		}break;
		default:break;
		}

	}

	/**
	 * Handles the back label, the panel key and the controls of the 177, 178 and 179 popups. The
	 * icons and buttons send 2013 commands for selectDevice under a 5-second dialog; ids with no
	 * case here, such as the temperature field, do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_back:{
			GVControlActivity.this.finish();
			
		}
			break;
			// Mode icons share function 2595. On type 179 the zero and one icons send actions 6
			// and 5, the codes refresh179 reads back; other types send 0..4 by icon.
			case R.id.iv_smarthome_device_control_cold_mode_zero:{
				map.clear();
				map.put("roomName", selectRoomName);
				map.put("deviceName", selectDevice.name);
				map.put("function", 2595);
				map.put("value", 0);
				if(selectDevice.devType == 179){
					map.put("action", 6);
				}else{
					map.put("action", 0);
				}

				SendToProperty.send(ipAddress, 2013, username, map);
				showSbhDialog(5000);
			}
			break;
			case R.id.iv_smarthome_device_control_cold_mode_one:{
				map.clear();
				map.put("roomName", selectRoomName);
				map.put("deviceName", selectDevice.name);
				map.put("function", 2595);
				map.put("value", 0);
				if(selectDevice.devType == 179){
					map.put("action",5);
				}else{
					map.put("action", 1);
				}

				SendToProperty.send(ipAddress, 2013, username, map);
				showSbhDialog(5000);
			}
			break;
			case R.id.iv_smarthome_device_control_cold_mode_two:{
				map.clear();
				map.put("roomName", selectRoomName);
				map.put("deviceName", selectDevice.name);
				map.put("function", 2595);
				map.put("value", 0);
				map.put("action", 2);

				SendToProperty.send(ipAddress, 2013, username, map);
				showSbhDialog(5000);
			}
			break;
			case R.id.iv_smarthome_device_control_cold_mode_three:{
				map.clear();
				map.put("roomName", selectRoomName);
				map.put("deviceName", selectDevice.name);
				map.put("function", 2595);
				map.put("value", 0);
				map.put("action", 3);

				SendToProperty.send(ipAddress, 2013, username, map);
				showSbhDialog(5000);
			}
			break;
			case R.id.iv_smarthome_device_control_cold_mode_four:{
				map.clear();
				map.put("roomName", selectRoomName);
				map.put("deviceName", selectDevice.name);
				map.put("function", 2595);
				map.put("value", 0);
				map.put("action", 4);
				
				SendToProperty.send(ipAddress, 2013, username, map);
				showSbhDialog(5000);
			}
			break;
			// Wind icons share function 2596, with the icon's number, 0..3, as the action.
			case R.id.iv_smarthome_device_control_wind_one:{
				map.clear();
				map.put("roomName", selectRoomName);
				map.put("deviceName", selectDevice.name);
				map.put("function", 2596);
				map.put("value", 0);
				map.put("action", 1);

				SendToProperty.send(ipAddress, 2013, username, map);
				showSbhDialog(5000);
			}
			break;
			case R.id.iv_smarthome_device_control_wind_two:{
				map.clear();
				map.put("roomName", selectRoomName);
				map.put("deviceName", selectDevice.name);
				map.put("function", 2596);
				map.put("value", 0);
				map.put("action", 2);

				SendToProperty.send(ipAddress, 2013, username, map);
				showSbhDialog(5000);
			}
			break;
			case R.id.iv_smarthome_device_control_wind_three:{
				map.clear();
				map.put("roomName", selectRoomName);
				map.put("deviceName", selectDevice.name);
				map.put("function", 2596);
				map.put("value", 0);
				map.put("action", 3);

				SendToProperty.send(ipAddress, 2013, username, map);
				showSbhDialog(5000);
			}
			break;
			case R.id.iv_smarthome_device_control_wind_zero:{
				map.clear();
				map.put("roomName", selectRoomName);
				map.put("deviceName", selectDevice.name);
				map.put("function", 2596);
				map.put("value", 0);
				map.put("action", 0);

				SendToProperty.send(ipAddress, 2013, username, map);
				showSbhDialog(5000);
			}
			break;
			// Frost uses function 2593: close sends action 0 and open sends action 1.
			case R.id.iv_smarthome_device_control_frost_close:{
				map.clear();
				map.put("roomName", selectRoomName);
				map.put("deviceName", selectDevice.name);
				map.put("function", 2593);
				map.put("value", 0);
				map.put("action", 0);

				SendToProperty.send(ipAddress, 2013, username, map);
				showSbhDialog(5000);
			}
			break;
			case R.id.iv_smarthome_device_control_frost_open:{
				map.clear();
				map.put("roomName", selectRoomName);
				map.put("deviceName", selectDevice.name);
				map.put("function", 2593);
				map.put("value", 0);
				map.put("action", 1);

				SendToProperty.send(ipAddress, 2013, username, map);
				showSbhDialog(5000);
			}
			break;
			case R.id.butt_smarthome_device_control_temperature_subtract:{
				// Steps tempSet down to no lower than 16. For example, 17 sends value 16 with
				// action 0, and at 16 nothing is sent. Only these two buttons change tempSet;
				// status replies do not.
				if(tempSet > 16){
					tempSet--;
					tempNumEditt.setText(tempSet + "");
					map.clear();
					map.put("roomName", selectRoomName);
					map.put("deviceName", selectDevice.name);
					map.put("function", 2597);
					map.put("value", tempSet);
					map.put("action", 0);

					SendToProperty.send(ipAddress, 2013, username, map);
					showSbhDialog(5000);
				}
			}
			break;
			case R.id.butt_smarthome_device_control_temperature_add:{
				// Steps up to no higher than 36. For example, 35 sends value 36 with action 1, and
				// at 36 nothing is sent.
				if(tempSet < 36){
					tempSet++;
					tempNumEditt.setText(tempSet + "");
					map.clear();
					map.put("roomName", selectRoomName);
					map.put("deviceName", selectDevice.name);
					map.put("function", 2597);
					map.put("value", tempSet);
					map.put("action", 1);//温度增加
					
					SendToProperty.send(ipAddress, 2013, username, map);
					showSbhDialog(5000);
				}
			}
			break;
			case R.id.iv_smarthome_device_control_definite_close:{
				map.clear();
				map.put("roomName", selectRoomName);
				map.put("deviceName", selectDevice.name);
				map.put("function", 2594);
				// Timer in minutes from the hour and minute fields; for example, 1:30 gives 90.
				// Close sends action 0 and open sends action 1.
				map.put("value", hour*60+minute);
				map.put("action", 0);

				SendToProperty.send(ipAddress, 2013, username, map);
				showSbhDialog(5000);
			}
			break;
			case R.id.iv_smarthome_device_control_definite_open:{
				map.clear();
				map.put("roomName", selectRoomName);
				map.put("deviceName", selectDevice.name);
				map.put("function", 2594);
				map.put("value", hour*60+minute);
				map.put("action", 1);

				SendToProperty.send(ipAddress, 2013, username, map);
				showSbhDialog(5000);
			}
			break;
			case R.id.editt_smarthome_device_control_definite:{
				// Opens a 24-hour TimePickerDialog at the current hour and minute.
				new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener(){
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						hour = hourOfDay;
						// The parameter shadows the field, hence the explicit outer reference.
						GVControlActivity.this.minute = minute;
						definiteEditt.setText(getString(R.string.definite,hour,minute));
						map.clear();
						map.put("roomName", selectRoomName);
						map.put("deviceName", selectDevice.name);
						map.put("function", 2594);
						map.put("value", hour*60+minute);
						// The action follows statu: a nonzero statu sends 0 and zero sends 1. The
						// refresh methods set statu from power for climate devices.
						map.put("action", selectDevice.statu != 0 ? 0 : 1);

						SendToProperty.send(ipAddress, 2013, username, map);
						showSbhDialog(5000);
					}}, 
				hour, minute, true).show();
			}
			break;
			case R.id.smarthome_devicecontrol_panelHandle:{
				// The panel key calls PhoneVibate.Vibrate and sends nothing.
				PhoneVibate.Vibrate();
			}
			break;
		}
	}

	/**
	 * Builds a new popup around floatView, full width and wrapped height. With outside touch
	 * enabled and a background drawable set, a touch outside the popup closes it, and onDismiss
	 * resets isShowing.
	 */
	private void initControlPopup(){
		if(floatView != null){
			// With focusable false, key events stay with the activity, so onKeyDown handles the
			// back key itself.
			popupWindow = new PopupWindow(floatView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, false);
			popupWindow.setAnimationStyle(R.style.popupWindow);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setOnDismissListener(this);
		}
	}
	
	/**
	 * Back closes a showing popup and is consumed; otherwise the default key handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (KeyEvent.KEYCODE_BACK == keyCode && popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	/**
	 * Runs whenever the popup closes, by an outside touch or the back key, so the next device tap
	 * shows a popup again.
	 */
	@Override
	public void onDismiss() {
		isShowing = false;
	}

	/**
	 * Removes a pending room-list retry, tears down the loading dialog, clears the static user
	 * name and the handler registration, and releases the bitmaps registered with ResourceControl.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		tempHandler.removeMessages(44);
		LoadingDialogUtil.destroy();
		// username is static, so it is cleared here rather than left for the next instance.
		username = null;
		xmpp.jsonHandler = null;
		inflater = null;

		// Clears the bitmaps the 177, 178 and 179 popups registered; the drawables wrapping them
		// are dropped just below.
		ResourceControl.getThis(this).clear();

		radioNomor = null;
		radioFousBG = null;

	}

	/**
	 * Sends the LED colour when a bar is released; the function is fixed per listener, and the LED
	 * popup passes 0xefd0 for all four bars.
	 */
	class LedSeekBarChange implements SeekBar.OnSeekBarChangeListener{
		/**
		 * Function code sent with every release of this listener's bar.
		 */
		int function;
		public LedSeekBarChange(int fun){
			function = fun;
		}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			// Nothing is sent while dragging; only the release sends.
			return;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			map.clear();
			map.put("roomName", selectRoomName);
			map.put("deviceName", selectDevice.name);
			map.put("function", function);
			map.put("value", 0);
			map.put("action", 1);

			// All four bar values go with every release, so one drag sends the full colour.
			map.put("tempR", RseekBar.getProgress());
			map.put("tempG", GseekBar.getProgress());
			map.put("tempB", BseekBar.getProgress());
			map.put("tempW", WseekBar.getProgress());

			SendToProperty.send(ipAddress, 2013, username, map);
			showSbhDialog(5000);
		}
	}
}
