package xhc.phone.ehome.smarthome.activitys;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TimePicker;
import android.xmpp.xmpp;
import java.util.HashMap;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.smarthome.commons.PhoneVibate;
import xhc.phone.ehome.smarthome.emptys.DeviceInfo;
import xhc.phone.ehome.voice.commons.ResourceControl;
import xhc.phone.ehome.voice.commons.ResourceUserInterface;
import xhc.phone.ehome.voice.views.ISBHProgressDialog;
import xhc.phone.ehome.voice.views.LoadingDialogUtil;

/**
 * Control screen for one selected device. Every command is built in the shared map and sent
 * through SendToProperty with the same 2013 argument and username, then followed by
 * showSbhDialog(5000).
 */
public class GVControlActivity extends Activity implements PopupWindow.OnDismissListener,ResourceUserInterface, View.OnClickListener, ISBHProgressDialog {

	public static String username = null;
	private boolean isShowing;
	private PopupWindow popupWindow;
	String ipAddress;
	private String selectRoomName;
	LayoutInflater inflater;
	private DeviceInfo selectDevice;
	Drawable radioNomor;
	Drawable radioFousBG;
	View floatView;
	/**
	 * Reused for every command. Each sender clears it first so that keys from an earlier command,
	 * such as tempR to tempW from the LED bars, are not sent along with an unrelated command.
	 */
	HashMap<String, Object> map = new HashMap<String, Object>();
	EditText tempNumEditt;
	/**
	 * Kept within 16..36 by the add and subtract buttons. Starts at the lower bound.
	 */
	int tempSet = 16;
	EditText definiteEditt;
	int hour;
	int minute;
	SeekBar RseekBar;
	SeekBar GseekBar;
	SeekBar BseekBar;
	SeekBar WseekBar;

	Button bspplayButt;
	Button bspmuteButt;
	SeekBar bspseekBar;
	Button bspsingleButt;
	Button bsporderButt;
	Button bsplistButt;
	Button bsprandomButt;

	Button bspdvdButt;
	Button bspmp3Butt;
	Button bspfmButt;
	Button bspauxButt;

	/**
	 * Sends the device's current soundsouces value back with action 10.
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

	private void bspRefresh(){
		// Does nothing unless a type 195 device is selected and its buttons have been built. A
		// null bspplayButt means those controls do not exist yet.
		if(selectDevice == null || selectDevice.devType != 195||bspplayButt == null){
			return;
		}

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

		bspseekBar.setProgress(selectDevice.volume);

		// Only the button for the current mode turns blue and the other three turn transparent. A
		// value outside 1..4 leaves all four colours as they were.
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

		// There is no case 4, so a source value of 4, or any other unlisted value, leaves the
		// previous highlight in place.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_back:{
			GVControlActivity.this.finish();
			
		}
			break;
			case R.id.iv_smarthome_device_control_cold_mode_zero:{
				map.clear();
				map.put("roomName", selectRoomName);
				map.put("deviceName", selectDevice.name);
				map.put("function", 2595);
				map.put("value", 0);
				// Type 179 uses action 6 for this mode instead of 0. The remaining cold modes send
				// the same action for every type.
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
				// Type 179 uses action 5 here instead of 1.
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
				// At 16 the button does nothing and sends nothing. The display is updated before
				// the command is sent.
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
				// At 36 the button does nothing and sends nothing.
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
				// Sent as minutes since midnight, for example 7:30 gives 450. Before any time is
				// picked, hour and minute are 0, so 0 is sent.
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
				// The picker uses 24-hour mode and opens at the last chosen time.
				new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener(){
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						hour = hourOfDay;
						// The parameter shadows the field, so the field has to be qualified. Later
						// lines in this method read the parameter, which holds the same value.
						GVControlActivity.this.minute = minute;
						definiteEditt.setText(getString(R.string.definite,hour,minute));
						map.clear();
						map.put("roomName", selectRoomName);
						map.put("deviceName", selectDevice.name);
						map.put("function", 2594);
						// Range 0..1439 from the 24-hour picker.
						map.put("value", hour*60+minute);
						// The action is the opposite of the device state: 0 when statu is nonzero,
						// 1 when statu is 0.
						map.put("action", selectDevice.statu != 0 ? 0 : 1);

						SendToProperty.send(ipAddress, 2013, username, map);
						showSbhDialog(5000);
					}}, 
				hour, minute, true).show();
			}
			break;
			case R.id.smarthome_devicecontrol_panelHandle:{
				PhoneVibate.Vibrate();
			}
			break;
		}
	}

	private void initControlPopup(){
		if(floatView != null){
			// Built only once floatView exists. Without floatView, popupWindow stays null, and
			// onKeyDown checks for that.
			popupWindow = new PopupWindow(floatView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, false);
			popupWindow.setAnimationStyle(R.style.popupWindow);
			// A background drawable is needed for outside touches to dismiss the popup.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setOnDismissListener(this);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// While the popup is open, Back only dismisses it and the event is consumed. Otherwise the
		// default handling, such as finishing the activity, applies.
		if (KeyEvent.KEYCODE_BACK == keyCode && popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@Override
	public void onDismiss() {
		isShowing = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LoadingDialogUtil.destroy();
		// These are static, so they outlive this activity. Clearing them means a later instance
		// does not start with this user or handler.
		username = null;
		xmpp.jsonHandler = null;
		inflater = null;

		ResourceControl.getThis(this).clear();

		radioNomor = null;
		radioFousBG = null;

	}

	/**
	 * One listener per colour bar. The function code comes from the bar that owns the listener.
	 */
	class LedSeekBarChange implements SeekBar.OnSeekBarChangeListener{
		int function;
		public LedSeekBarChange(int fun){
			function = fun;
		}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			// Nothing is sent while dragging, so a drag does not produce one command per step.
			return;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			// Sent once when the finger lifts. All four channel levels go together, so each
			// command carries the full R, G, B, W state, not just the bar that moved.
			map.clear();
			map.put("roomName", selectRoomName);
			map.put("deviceName", selectDevice.name);
			map.put("function", function);
			map.put("value", 0);
			map.put("action", 1);

			map.put("tempR", RseekBar.getProgress());
			map.put("tempG", GseekBar.getProgress());
			map.put("tempB", BseekBar.getProgress());
			map.put("tempW", WseekBar.getProgress());

			SendToProperty.send(ipAddress, 2013, username, map);
			showSbhDialog(5000);
		}
	}
}
