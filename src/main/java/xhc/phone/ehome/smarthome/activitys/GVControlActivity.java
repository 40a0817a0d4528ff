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
import xhc.phone.ehome.smarthome.adapter.BlackStringAdapter;
import xhc.phone.ehome.smarthome.adapter.DeviceAdapter;
import xhc.phone.ehome.smarthome.commons.XMPPCommandSend;
import xhc.phone.ehome.smarthome.emptys.DeviceInfo;
import xhc.phone.ehome.smarthome.emptys.TemperatureInfo;
import xhc.phone.ehome.voice.commons.ResourceUserInterface;
import xhc.phone.ehome.voice.views.ISBHProgressDialog;
import xhc.phone.ehome.voice.views.LoadingDialogUtil;

// Room device control screen; the handler receives room lists, device lists and
// device status updates and routes them to the matching refresh helpers.
public class GVControlActivity extends Activity implements
		PopupWindow.OnDismissListener, ResourceUserInterface, View.OnClickListener, ISBHProgressDialog {
	
	private String selectRoomName;
	private Button btnAuto, btnLow, btnHigh, btnMid, btnModeCool, btnModeHeat, btnModeWind,
			btnModeWet;

	private DeviceInfo selectDevice;
	/**
	 * Static, so it is shared by every instance. It is used for requests and to filter 2017
	 * notices.
	 */
	public static String username = null;

	private TextView backTv;
	private TextView titleTv;

	GridView roomsGv, devicesGv;
	DeviceAdapter deviceAdapter;
	Button closeButt, panlOnOffButt, bspauxButt, bspfmButt, bspmp3Butt, bspdvdButt, bspplayButt,
			bspmuteButt;
	Button bsplistButt, bspsingleButt, bspnextButt, bsprandomButt, bsprewindButt,
			bsporderButt;
	View floatView;
	EditText currTempEditt, tempNumEditt, definiteEditt;
	Button openButt, eleButt;

	// 按钮 温度加减
	Button temp_subButt, temp_addButt;
	// 模式图标
	ImageView cold_mode_zeroIV, cold_mode_oneIV, cold_mode_twoIV, cold_mode_threeIV, cold_mode_fourIV;
	// 风向图标
	ImageView wind_zeroIV, wind_oneIV, wind_twoIV, wind_threeIV;
	SeekBar RseekBar, GseekBar, BseekBar, WseekBar,bspseekBar;
	Drawable radioNomor, radioFousBG;
	ImageView frost_zeroIV, frost_oneIV, definite_zeroIV, definite_oneIV;
	ArrayList<String> rooms = new ArrayList<String>();
	ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
	/**
	 * Device lists cached per room name. devices mirrors the selected room's entry.
	 */
	HashMap<String, ArrayList<DeviceInfo>> allRoomDevs = new HashMap<String, ArrayList<DeviceInfo>>();

	/**
	 * Shared request parameters. Each send clears and refills it first, so the keys left over from
	 * one request must not leak into the next.
	 */
	HashMap<String, Object> map = new HashMap<String, Object>();

	private PopupWindow popupWindow;
	private boolean isShowing;
	int height, hour, minute;
	HashMap<String, TemperatureInfo> temps;
	LayoutInflater inflater;
	String ipAddress;
	int tempSet = 16;

	/**
	 * Dispatches on msg.what: 44 starts the room query, 1000 carries a payload wrapped in
	 * values.msg, 100 carries the bare payload, and 200 is the delayed air-device poll. Both
	 * payload paths run on this handler's thread and share rooms, devices and map.
	 */
	Handler tempHandler = new Handler() {

		public void handleMessage(Message msg) {
			LogUitl.d("GvControlActivity");
			if (msg.what == 44) {
				// The room query is sent only when arg1 is 1 and the login flag is set. The
				// loading dialog is capped at 10 s.
				if (msg.arg1 == 1 && XHCApplication.qqloginStatu) {
					LoadingDialogUtil.show(GVControlActivity.this, 10 * 1000);
					SendToProperty.send(ipAddress, 2005, username, map);
				}
			} else if (msg.what == 1000) {
				try {
					LogUitl.d("msg.obj========" + msg.obj.toString());
					JSONObject jsonO = new JSONObject(msg.obj.toString());
					JSONObject jsonTemp = jsonO.getJSONObject("values");
					// A reply whose values carries a "result" key is ignored. Only replies with a
					// nested msg string are parsed.
					if (!jsonTemp.has("result")) {
						JSONObject jsonTemp2 = new JSONObject(jsonTemp.getString("msg"));
						// The 2017 address notice leaves the loading dialog open, because it may
						// start a new room query that still needs it. Every other type closes it.
						if (jsonTemp2.getInt("type") != 2017) {
							LoadingDialogUtil.dismiss();
						}
						LogUitl.d("get      device============");
						switch (jsonTemp2.getInt("type")) {
						case 2005:
							JSONArray jsonArray = jsonTemp2.getJSONArray("values");
							rooms.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								rooms.add(jsonArray.getString(i));
							}
							if (rooms.size() > 0) {
								map.clear();
								// A room that is already selected stays selected across room-list
								// refreshes. The first room is used only when none has been picked
								// yet.
								if (selectRoomName == null) {
									selectRoomName = rooms.get(0);
								}
								map.put("roomName", selectRoomName);
								titleTv.setText(selectRoomName);
								SendToProperty.send(ipAddress, 2006, username, map);
							} else {
								LoadingDialogUtil.dismiss();
							}
							roomsGv.setAdapter(new BlackStringAdapter(rooms,
									GVControlActivity.this, 0));
							break;
						case 2006:
							LogUitl.d("get      device=======1=====");
							LoadingDialogUtil.dismiss();
							devices.clear();
							JSONArray jsonDevArray = jsonTemp2.getJSONArray("values");
							// The cached list for the room is reused and cleared in place, so any
							// holder of the old list sees the new contents.
							ArrayList<DeviceInfo> devs = allRoomDevs.get(selectRoomName);
							if (devs == null) {
								devs = new ArrayList<DeviceInfo>();
							}
							devs.clear();
							for (int j = 0; j < jsonDevArray.length(); j++) {
								DeviceInfo main = new DeviceInfo();
								JSONObject jsonObj = new JSONObject(jsonDevArray.getString(j));
								// Missing name or type default to "" and 0 here. The what==100
								// path uses getString and getInt instead, so a missing key there
								// throws and drops the whole reply.
								main.name = jsonObj.has("name") == true ? jsonObj.getString("name")
										: "";
								main.devType = jsonObj.has("type") == true ? jsonObj
										.getInt("type") : 0;
								// The icon is picked with statu still at its DeviceInfo default,
								// since no state is read from the device list.
								main.icon = XMPPCommandSend
										.getImgByDevType(main.devType, main.statu);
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
							for (DeviceInfo deviceInfo : devs) {
								devices.add(deviceInfo);
							}
							deviceAdapter.notifyDataSetChanged();
							map.clear();
							map.put("roomName", selectRoomName);
							// After the list is shown, status query 2010 is sent, and 2 s later
							// message 200 polls the air devices.
							SendToProperty.send(ipAddress, 2010, username, map);
							tempHandler.sendEmptyMessageDelayed(200, 2000);
							break;
						case 2017:
							// Only a notice for the current user is taken. Rooms are requested
							// only when none are loaded yet, so later notices just update
							// ipAddress.
							if (jsonTemp2.getString("userName").equals(username)) {
								ipAddress = jsonTemp2.getString("ipAddress");
								if (rooms.size() == 0) {
									LoadingDialogUtil.show(GVControlActivity.this, 10 * 1000);
									SendToProperty.send(ipAddress, 2005, username, map);
								}
							}
							break;
						case 2013:
							LoadingDialogUtil.dismiss();
							if (jsonTemp2.getInt("statu") == 1) {
								// The value is unused, but getString throws when userName is
								// missing, which aborts the update.
								jsonTemp2.getString("userName");
								JSONObject obj = jsonTemp2.getJSONObject("values");
								int fun = obj.getInt("function");
								String devN = obj.getString("deviceName");
								String roomN = obj.getString("roomName");
								LogUitl.d(roomN + ":======roomname=======:" + selectRoomName);
								if (roomN != null && devN != null && selectRoomName != null) {
									for (DeviceInfo d : devices) {
										// The room check does not depend on d, so an update for
										// another room matches nothing. The break at the end of
										// this block stops at the first matching device. The
										// continue paths (type 195, function 3089 and default)
										// keep scanning, so devices sharing a name are each
										// updated.
										if (roomN.equals(selectRoomName) && devN.equals(d.name)) {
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
												if (obj.getInt("action") == 19) {
													LogUitl.d("bsp=======1=============");
													// A negative volume is stored as 0, and a source
													// value of 0 or less becomes source 1.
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
													// A play_control above 2 is stored as 1.
													if (obj.getInt("play_control") <= 2) {
														d.statu = obj.getInt("play_control");
													} else {
														d.statu = 1;
													}
												}
												bspRefresh();
												continue;

											} else {
												switch (fun) {
												case 6:
												case 8:
												case 258:
												case 3088: {
													d.statu = obj.getInt("value");
													d.icon = XMPPCommandSend.getImgByDevType(
															d.devType, d.statu);
													deviceAdapter.notifyDataSetChanged();
													break;
												}
												case 3089: {
													d.temp = obj.getDouble("value");
													int electricalUnit = obj
															.getInt("electricalUnit");
													// The raw reading is divided by the reported unit,
													// e.g. 1234 / 100 shows "12.34". The division is in
													// float, so a unit of 0 gives Infinity or NaN
													// instead of throwing.
													float fl = (float) (((float) d.temp) / electricalUnit);
													// eleButt is null until its view has been set, and
													// then only d.temp is updated.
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
															getString(R.string.success), 5000)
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
					e.printStackTrace();
				}
			} else if (msg.what == 100) {
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					if (json.getInt("type") != 2017) {
						LoadingDialogUtil.dismiss();
					}
					LogUitl.d("get      device============");
					switch (json.getInt("type")) {
					case 2005:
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
							main.name = jsonObj.getString("name");
							main.devType = jsonObj.getInt("type");
							main.icon = XMPPCommandSend.getImgByDevType(main.devType, main.statu);
							if (jsonObj.has("riu")) {
								main.riu = jsonObj.getInt("riu");
							}
							LogUitl.d("riu==========" + main.riu);
							// Unlike the what==1000 path, panel types 12 and 13 are kept here.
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
								for (DeviceInfo d : devices) {
									LogUitl.d(d.name + "=devType==========" + d.devType);
									if (roomN.equals(selectRoomName) && devN.equals(d.name)) {
										if (d.devType == 177) {
											refresh(obj, d);
										} else if (d.devType == 178) {
											refresh178(obj, d);
										} else if (d.devType == 179) {
											refresh179(obj, d);
										} else if (d.devType == 195) {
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
												float fl = (float) (((float) d.temp) / electricalUnit);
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
														getString(R.string.success), 5000).show();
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
					e.printStackTrace();
				}
			} else if (msg.what == 200) {
				// ask the air devices of the selected room for their state
				if (allRoomDevs.get(selectRoomName) != null) {
					for (DeviceInfo deviceInfo : allRoomDevs.get(selectRoomName)) {
						if (deviceInfo.devType == 177
								|| deviceInfo.devType == 96
								|| deviceInfo.devType == 2065) {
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

	private TextView tvSetTemp;// 获取设置的温度
	private TextView tvCurTemp;// 显示当前的温度

}
