package xhc.phone.ehome.smarthome.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.xmpp.xmpp;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.smarthome.adapter.DeviceAdapter;
import xhc.phone.ehome.smarthome.commons.XMPPCommandSend;
import xhc.phone.ehome.smarthome.emptys.DeviceInfo;
import xhc.phone.ehome.smarthome.emptys.TemperatureInfo;
import xhc.phone.ehome.smarthome.services.WifiSocketFindDeviceService;
import xhc.phone.ehome.talk.utils.ToastUtil;
import xhc.phone.ehome.voice.commons.ResourceUserInterface;
import xhc.phone.ehome.voice.entitys.FriendInfo;
import xhc.phone.ehome.voice.views.ISBHProgressDialog;
import xhc.phone.ehome.voice.views.LoadingDialogUtil;

// Room and device control screen: shows the rooms and their devices and updates the
// temperature, mode, wind and panel controls from device data.
public class GVControlActivity extends Activity implements PopupWindow.OnDismissListener,
		ResourceUserInterface,View.OnClickListener,ISBHProgressDialog {
	/********** XML控件 ***********/
	Button panlOnOffButt;
	EditText currTempEditt;
	EditText tempNumEditt;
	EditText definiteEditt;
	ImageView wind_zeroIV;
	ImageView wind_oneIV;
	ImageView wind_twoIV;
	ImageView wind_threeIV;
	ImageView frost_zeroIV;
	ImageView frost_oneIV;
	ImageView cold_mode_zeroIV;
	ImageView cold_mode_oneIV;
	ImageView cold_mode_twoIV;
	ImageView cold_mode_threeIV;
	ImageView cold_mode_fourIV;
	ImageView definite_zeroIV;
	ImageView definite_oneIV;
	/**
	 * These are the selected and unselected backgrounds for the radio-style image groups.
	 */
	Drawable radioFousBG, radioNomor;
	
	private Button btnModeCool;
	private Button btnModeHeat;
	private Button btnModeWet;
	private Button btnModeWind;
	private Button btnHigh;
	private Button btnMid;
	private Button btnLow;
	private Button btnAuto;

	/*********** HashMap ***************/
	public static String username = null;
	private String selectRoomName;
	HashMap<String, Object> map = new HashMap<String, Object>();

	/*********** ArrayList ***************/
	ArrayList<String> rooms = new ArrayList<String>();
	/**
	 * This is the list backing deviceAdapter, so it must be modified in place, never reassigned.
	 */
	ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();;
	/**
	 * Device lists cached per room name. A room with no entry triggers a 2006 request when it is
	 * clicked.
	 */
	HashMap<String, ArrayList<DeviceInfo>> allRoomDevs = new HashMap<String, ArrayList<DeviceInfo>>();

	GridView roomsGv, devicesGv;
	DeviceAdapter deviceAdapter;
	/**
	 * Created lazily by the refresh methods and keyed by device name.
	 */
	HashMap<String,TemperatureInfo> temps;

	LayoutInflater inflater;
	String ipAddress;

	private TextView backTv;

	private TextView tvSetTemp;

	int height;

	/**
	 * These hold the last timer values shown in definiteEditt.
	 */
	int minute;
	int hour;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smarthome_gvcontrolactivity);
		// The shared static handler is pointed at this screen so incoming JSON reaches
		// tempHandler. onResume sets it again and onPause clears it, so messages are routed here
		// only while the screen is in the foreground.
		xmpp.jsonHandler = tempHandler;
		inflater = LayoutInflater.from(this);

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
		LoadingDialogUtil.setResultByLoadingDialog(this);

		if (username != null) {
			if(!XHCApplication.qqloginStatu){
				// Queues a what=44 message after 5000 ms with arg1=1. It is posted even if no
				// friend matches below and nothing is sent.
				dialogshow(1,5000);
				// only the first friend with a matching user name is used
				for(FriendInfo fr:XHCApplication.friendList){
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
				LoadingDialogUtil.show(this, 15000);
				SendToProperty.send(ipAddress, 2005, username, map);
			}

		} else {
			finish();
		}

		roomsGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				selectRoomName = rooms.get(position);
				titleTv.setText(selectRoomName);
				if (allRoomDevs.get(selectRoomName) != null) {
					// The list is refilled in place because deviceAdapter was built on this same
					// list object. Assigning a new list to devices would leave the adapter showing
					// the old one.
					devices.clear();
					for (DeviceInfo d : allRoomDevs.get(selectRoomName)) {
						devices.add(d);
					}
					deviceAdapter.notifyDataSetChanged();
				} else {
					// The map is shared with the 2005 request, so it is cleared first and only
					// roomName goes out with 2006.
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

				addShortCut(rooms.get(position));
				// Returning false leaves the long press unconsumed, so the item click can still
				// run when the finger lifts.
				return false;
			}
		});
		deviceAdapter = new DeviceAdapter(devices);
		devicesGv.setAdapter(deviceAdapter);

		initDeviceGvOnClickItem();

		// The screen height in pixels is kept in height.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		height = dm.heightPixels;
	}

	private void addShortCut(String tName) {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");

		// 快捷方式的名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, tName);
		// "duplicate" set to true lets the launcher add another shortcut with the same name.
		shortcut.putExtra("duplicate", true);
		// 指定当前的Activity为快捷方式启动的对象
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory("android.intent.category.LAUNCHER");

		// The shortcut reopens this activity, carrying roomName and username, which onCreate reads
		// back from the intent.
		intent.setClassName(getPackageName(), this.getClass().getName()); // 启动当前应用的
																			// Activity

		intent.putExtra("roomName", tName);
		intent.putExtra("username", username);
		// 快捷方式的图标
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
				.fromContext(this,R.drawable.bclogo2);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		sendBroadcast(shortcut);

	}



	@Override
	protected void onResume() {
		super.onResume();
		xmpp.jsonHandler = tempHandler;
	}

	@Override
	protected void onPause() {
		super.onPause();
		xmpp.jsonHandler = null;
	}

	private TextView titleTv;

	private void dialogshow(int ipAddressType, int deytime) {
		LoadingDialogUtil.show(this);
		Message msg = tempHandler.obtainMessage();
		// arg1 carries the caller's type so the handler can tell timeouts apart.
		msg.arg1 = ipAddressType;
		// 44 marks a timeout
		msg.what = 44;
		tempHandler.sendMessageDelayed(msg, deytime);
	}

	@Override
	public void resultCallBack(int resultValue) {
		switch (resultValue) {
		// Only 44, the timeout code queued by dialogshow, produces a message.
		case 44:
			ToastUtil.TextToast(this,getString(R.string.timeout));
		}
	}

	private void refresh(JSONObject obj, DeviceInfo device) {
		if (temps==null) {
			temps = new HashMap<String, TemperatureInfo>();
		}
		// Entries are keyed by device name, so two devices with the same name share one
		// TemperatureInfo.
		TemperatureInfo temp = temps.get(device.name);
		if (obj != null) {
			if (temp == null) {
				temp = new TemperatureInfo();
			}
			// getInt throws on a missing or non-numeric key, and the catch ignores it. Fields read
			// before the failing key stay in temp. If temp was already cached, the cache entry
			// holds that partial update. If temp is new, it is never put into temps, but it is
			// still drawn below.
			try {
				temp.currTemp = obj.getInt("temperature_curr");
				temp.setTemp = obj.getInt("temperature_set");
				temp.mode_R = obj.getInt("coldMode");
				temp.frost_B = obj.getInt("frost");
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
			}
		}

		// Views are only redrawn once tempNumEditt exists. With obj null, a cached entry is
		// redrawn as it stands.
		if (temp != null && tempNumEditt != null) {
			if (tempNumEditt != null) {
				tempNumEditt.setText(temp.setTemp + "");
			}
			if (definiteEditt != null) {
				hour = temp.definteHour;
				minute = temp.definteMinute;
				definiteEditt.setText(getString(R.string.definite,
						hour,minute));
			}
			if (currTempEditt != null) {
				currTempEditt.setText(temp.currTemp + "");
			}

			// Modes 1..5 select cold_mode_zero..four. Any other value leaves all five unchanged.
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

			// Wind 0..3 selects wind_zero..three. Other values change nothing.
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

			if (temp.frost_B == 0) {
				frost_zeroIV.setBackgroundDrawable(radioFousBG);
				frost_oneIV.setBackgroundDrawable(radioNomor);
			} else {
				frost_zeroIV.setBackgroundDrawable(radioNomor);
				frost_oneIV.setBackgroundDrawable(radioFousBG);
			}

			// Power 0 highlights definite_one, and any other value highlights definite_zero.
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
	 * This variant reads only current temperature, wind, timer and power. A missing
	 * temperature_set or coldMode key does not stop it.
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

		// The guard uses tempNumEditt, though this method never writes to it.
		if (temp != null && tempNumEditt != null) {
			if (definiteEditt != null) {
				hour = temp.definteHour;
				minute = temp.definteMinute;
				definiteEditt.setText(this.getString(R.string.definite, hour,minute));
			}
			if (currTempEditt != null) {
				currTempEditt.setText(temp.currTemp + "");
			}

			// Only wind 1..3 are handled here, and wind_zeroIV is never touched.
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
				temp.currTemp = obj.getInt("temperature_curr");
				temp.setTemp = obj.getInt("temperature_set");
				temp.mode_R = obj.getInt("coldMode");
				temp.power = obj.getInt("power");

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

		if (temp != null && tempNumEditt != null && tempNumEditt != null) {
			if (tempNumEditt != null) {
				tempNumEditt.setText(temp.setTemp + "");
			}
			if (currTempEditt != null) {
				currTempEditt.setText(temp.currTemp + "");
			}
			// This variant uses mode 5 for cold_mode_one and mode 6 for cold_mode_zero.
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

	private void refreshAir(JSONObject obj, DeviceInfo device) {
		if (obj == null)
			return;
		if (device == null) {
			return;
		}
		// Defaults apply when a key is absent. A missing wind key leaves 0 and highlights btnAuto,
		// and a missing coldMode highlights no mode button.
		int mode = 0;
		int wind = 0;

		if (obj != null) {
			try {
				if(obj.has("temperature_set")){
					tvSetTemp.setText(obj.getInt("temperature_curr") + "");
				}
				if(obj.has("wind"))
				wind = obj.getInt("wind");
				if(obj.has("coldMode"))
				mode = obj.getInt("coldMode");
				if(obj.has("power"))
				device.statu = obj.getInt("power");
				// The icon is recomputed even when power is absent, using the device's current
				// statu.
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
		// have.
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

	private void showSbhDialog(int deytime) {
		LoadingDialogUtil.show(this,deytime);
	}

}
