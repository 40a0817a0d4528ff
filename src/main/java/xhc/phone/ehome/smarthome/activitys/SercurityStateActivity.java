/*
 * Shows the security scene mode (at home, out, sleep, disarmed) and the sensor list for the device
 * picked by the "username" extra, and lets the user switch modes or unlock. Each request goes
 * through SendToProperty to ipAddress with the shared map as payload, and its reply comes back on
 * tempHandler, which is set as xmpp.jsonHandler while the screen is visible. Replies with type
 * 2011 recolour the four mode labels, 2024 rebuilds the sensor list, and 2017 supplies the device
 * address and starts a mode refresh. Disarm and unlock first collect input through SecurityChange
 * and then send the MD5 of that input.
 */
package xhc.phone.ehome.smarthome.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.xmpp.xmpp;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.utils.ImageTool;
import xhc.phone.ehome.main.utils.MD5;
import xhc.phone.ehome.smarthome.adapter.SensorAdapter;
import xhc.phone.ehome.smarthome.emptys.SensorStateInfo;
import xhc.phone.ehome.smarthome.services.WifiSocketFindDeviceService;
import xhc.phone.ehome.smarthome.utils.ILocusResult;
import xhc.phone.ehome.smarthome.utils.ImageFoucsBg;
import xhc.phone.ehome.smarthome.utils.SecurityChange;
import xhc.phone.ehome.talk.utils.ToastUtil;
import xhc.phone.ehome.voice.commons.ResourceControl;
import xhc.phone.ehome.voice.commons.ResourceUserInterface;
import xhc.phone.ehome.voice.entitys.FriendInfo;
import xhc.phone.ehome.voice.views.ISBHProgressDialog;
import xhc.phone.ehome.voice.views.LoadingDialogUtil;

/**
 * 
 * 安防界面
 * 
 */
public class SercurityStateActivity extends Activity implements
		OnClickListener, ResourceUserInterface, ISBHProgressDialog {

	/**
	 * username comes from the intent extra. ipAddress stays null until the friend list or a
	 * matching 2017 reply fills it, and every request is sent to whatever value it holds at that
	 * moment.
	 */
	String username, ipAddress;
	/**
	 * One payload map is shared by all requests. Each sender clears it or overwrites its keys
	 * first, so a request never sends leftover keys from an earlier one.
	 */
	HashMap<String, Object> map = new HashMap<String, Object>();// 数据传输

	ListView sensorLv;
	SensorAdapter mSensorAdapter;
	/**
	 * The adapter is built over this exact list, so the 2024 handling refills it in place instead
	 * of replacing it and then notifies the adapter.
	 */
	ArrayList<SensorStateInfo> sensorS = new ArrayList<SensorStateInfo>();

	TextView backTv, titleTv, addTv;

	/******************** 情景安防 **********************/
	private ImageView securityIv0, securityIv1, securityIv2, securityIv3;
	/**
	 * Label i matches mode key i in 2011 replies. It shows curr_security_mode(...) in red when
	 * that mode is active and the plain mode name in black otherwise.
	 */
	private TextView securityTv0, securityTv1, securityTv2, securityTv3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		username = getIntent().getStringExtra("username");
		setContentView(R.layout.smarhome_security_activity);
		init();
		// The handler is installed before the first request is sent, so an early reply still
		// reaches this activity.
		xmpp.jsonHandler = tempHandler;

		if (!XHCApplication.qqloginStatu) {
			// This shows the loading dialog and also schedules a type-44 retry after 5000 ms. That
			// retry only resends when qqloginStatu has become true by then.
			dialogshow(1, 5000);
			// Only the first friend whose username matches is used. If none matches, nothing is
			// sent here and the screen waits on the dialog and the retry.
			for (FriendInfo fr : XHCApplication.friendList) {
				if (fr.username.equals(username)) {
					if (fr.ipaddress == null) {
						// With no stored address, the discovery service is started. A later 2017
						// reply carrying this username then sets ipAddress.
						startService(new Intent(this,
								WifiSocketFindDeviceService.class));
					} else {
						ipAddress = fr.ipaddress;
						SendToProperty.send(ipAddress, 2016, username, map);
					}
					break;
				}
			}
		} else {
			// The dialog is shown for 10 s, with no retry scheduled on this path.
			showSbhDialog(10000);
			SendToProperty.send(ipAddress, 2016, username, map);
		}

	}

	/**
	 * 刷新当前情景模式
	 */
	private void refreshCurrSecurity() {
		// Key -1 lies outside the 0–3 keys sent by onClick. The handler takes the current mode
		// from the reply's values.key, not from this request.
		map.clear();
		map.put("key", -1);
		map.put("pwd", "pwd");
		SendToProperty.send(ipAddress, 2011, username, map);

	}

	private void loadSensors() {
		// The request goes out with an empty payload, and the 2024 reply fills sensorS.
		map.clear();
		SendToProperty.send(ipAddress, 2024, username, map);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause nulls the handler, so it is reinstalled here. Mode and sensors are then reloaded
		// every time the screen returns.
		xmpp.jsonHandler = tempHandler;
		refreshCurrSecurity();
		loadSensors();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This closes any open SecurityChange input and detaches the handler, so replies that
		// arrive while paused are not delivered to this activity.
		SecurityChange.close();
		xmpp.jsonHandler = null;
	}

	/**
	 * The handler deals with three message kinds: 44 is the delayed retry posted by dialogshow,
	 * 1000 is a reply wrapped in an envelope, and 100 is a bare reply.
	 */
	Handler tempHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 44) {
				// Only arg1 1 is acted on, and dialogshow is always called with 1 in this class.
				if (msg.arg1 == 1) {
					if (XHCApplication.qqloginStatu) {
						showSbhDialog(10000);
						SendToProperty.send(ipAddress, 2016, username, map);
					}
				}
			} else if (msg.what == 1000) {
				try {
					// The envelope keeps the reply under "values". An envelope that has a "result"
					// key is ignored, and otherwise "msg" holds the reply as a JSON string that is
					// parsed a second time.
					JSONObject jsonTemp = new JSONObject(msg.obj.toString())
							.getJSONObject("values");
					if (!jsonTemp.has("result")) {
						JSONObject jsonTemp2 = new JSONObject(jsonTemp
								.getString("msg"));
						// A 2017 reply leaves the loading dialog open because its handling starts
						// a new wait straight away; every other type closes it.
						if (jsonTemp2.getInt("type") != 2017) {
							LoadingDialogUtil.dismiss();
						}
						if (jsonTemp2.getInt("statu") == 1) {
							switch (jsonTemp2.getInt("type")) {
							case 2011:
								// For key 2, securityTv2 reads curr_security_mode(hit_the_sack) in
								// red and the other three labels revert to black. A key outside
								// 0–3 leaves the labels as they were, but input is still closed
								// and sensors are still reloaded.
								int result = jsonTemp2.getJSONObject("values")
										.getInt("key");
								SecurityChange.close();
								loadSensors();// 切换后刷新传感器列表
								switch (result) {
								case 0:// 在家
									securityTv0.setText(getString(R.string.curr_security_mode)
											+ "("
											+ getString(R.string.atHome)
											+ ")");
									securityTv0.setTextColor(getResources()
											.getColor(R.color.color_main_red));
									securityTv1.setText(getString(R.string.outHome));
									securityTv1.setTextColor(getResources()
											.getColor(R.color.color_main_black));
									securityTv2.setText(getString(R.string.hit_the_sack));
									securityTv2.setTextColor(getResources()
											.getColor(R.color.color_main_black));
									securityTv3.setText(getString(R.string.remove_security));
									securityTv3.setTextColor(getResources()
											.getColor(R.color.color_main_black));
									break;
								case 1:// 离家
									securityTv0.setText(getString(R.string.atHome));
									securityTv0.setTextColor(getResources()
											.getColor(R.color.color_main_black));
									securityTv1.setText(getString(R.string.curr_security_mode)
											+ "("
											+ getString(R.string.outHome)
											+ ")");
									securityTv1.setTextColor(getResources()
											.getColor(R.color.color_main_red));
									securityTv2.setText(getString(R.string.hit_the_sack));
									securityTv2.setTextColor(getResources()
											.getColor(R.color.color_main_black));
									securityTv3.setText(getString(R.string.remove_security));
									securityTv3.setTextColor(getResources()
											.getColor(R.color.color_main_black));
									break;
								case 2:// 睡觉
									securityTv0.setText(getString(R.string.atHome));
									securityTv0.setTextColor(getResources()
											.getColor(R.color.color_main_black));
									securityTv1.setText(getString(R.string.outHome));
									securityTv1.setTextColor(getResources()
											.getColor(R.color.color_main_black));
									securityTv2.setText(getString(R.string.curr_security_mode)
											+ "("
											+ getString(R.string.hit_the_sack)
											+ ")");
									securityTv2.setTextColor(getResources()
											.getColor(R.color.color_main_red));
									securityTv3.setText(getString(R.string.remove_security));
									securityTv3.setTextColor(getResources()
											.getColor(R.color.color_main_black));
									break;
								case 3:// 解除安防
									securityTv0.setText(getString(R.string.atHome));
									securityTv0.setTextColor(getResources()
											.getColor(R.color.color_main_black));
									securityTv1.setText(getString(R.string.outHome));
									securityTv1.setTextColor(getResources()
											.getColor(R.color.color_main_black));
									securityTv2.setText(getString(R.string.hit_the_sack));
									securityTv2.setTextColor(getResources()
											.getColor(R.color.color_main_black));
									securityTv3.setText(getString(R.string.curr_security_mode)
											+ "("
											+ getString(R.string.remove_security)
											+ ")");
									securityTv3.setTextColor(getResources()
											.getColor(R.color.color_main_red));
									break;
								}
								break;
							case 2017:
								// Replies for other usernames are skipped. A match adopts the
								// address, opens a 10 s dialog with a retry, and queries the
								// current mode.
								if (jsonTemp2.getString("userName").equals(
										username)) {
									ipAddress = jsonTemp2
											.getString("ipAddress");
									dialogshow(1, 10000);
									refreshCurrSecurity();
								}
								break;
							case 2024:// 获得传感器参数
								JSONArray sensors = jsonTemp2
										.getJSONArray("values");
								// The list is cleared and rebuilt from the array. If an entry
								// lacks sensor_name, state or port, a JSONException jumps to the
								// catch, and the adapter is not notified for that reply.
								sensorS.clear();
								for (int i = 0; i < sensors.length(); i++) {
									JSONObject json2024 = sensors
											.getJSONObject(i);
									SensorStateInfo stateInfo = new SensorStateInfo();
									stateInfo.sensor_name = json2024
											.getString("sensor_name");
									stateInfo.state = json2024.getInt("state");
									stateInfo.port = json2024
											.getString("port");
									sensorS.add(stateInfo);
								}
								// sensorLv and mSensorAdapter are both set in init, which runs
								// before the handler is installed.
								if (sensorLv != null) {
									mSensorAdapter.notifyDataSetChanged();
								}
								break;
							case 2025:// 解锁
								ToastUtil
										.TextToast(
												SercurityStateActivity.this,
												getString(R.string.unlock)
														+ getString(R.string.success));
								break;
							}
						} else {
							// statu other than 1 means failure. A failed 2011 with key 3 is the
							// password-protected disarm, so it gets password_error; every other
							// failure gets the generic muff toast.
							if (jsonTemp2.getInt("type") == 2011) {
								if (jsonTemp2.getJSONObject("values").getInt(
										"key") == 3) {
									Toast to = Toast.makeText(
											SercurityStateActivity.this,
											getString(R.string.password_error),
											Toast.LENGTH_LONG);
									to.setGravity(Gravity.CENTER, 0, 0);
									to.show();
								} else {
									Toast to = Toast.makeText(
											SercurityStateActivity.this,
											getString(R.string.muff), Toast.LENGTH_LONG);
									to.setGravity(Gravity.CENTER, 0, 0);
									to.show();
								}
							} else {
								Toast to = Toast.makeText(
										SercurityStateActivity.this,
										getString(R.string.muff), Toast.LENGTH_LONG);
								to.setGravity(Gravity.CENTER, 0, 0);
								to.show();
							}
						}
					}
				} catch (Exception e) {
					// Any parse or key error is only logged, so the user sees no feedback and any
					// dialog that was not dismissed stays until it times out.
					LogUitl.d(e.getMessage());
				}
			} else if (msg.what == 100) {
				// Bare replies go through the same steps as the 1000 branch, except that a
				// successful 2011 here does not reload the sensor list.
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					if (json.getInt("type") != 2017) {
						LoadingDialogUtil.dismiss();
					}

					if (json.getInt("statu") == 1) {
						switch (json.getInt("type")) {
						case 2011:
							int result = json.getJSONObject("values").getInt(
									"key");
							SecurityChange.close();
							switch (result) {
							case 0:// 在家
								securityTv0.setText(getString(R.string.curr_security_mode)
										+ "("
										+ getString(R.string.atHome)
										+ ")");
								securityTv0.setTextColor(getResources()
										.getColor(R.color.color_main_red));
								securityTv1.setText(getString(R.string.outHome));
								securityTv1.setTextColor(getResources()
										.getColor(R.color.color_main_black));
								securityTv2.setText(getString(R.string.hit_the_sack));
								securityTv2.setTextColor(getResources()
										.getColor(R.color.color_main_black));
								securityTv3.setText(getString(R.string.remove_security));
								securityTv3.setTextColor(getResources()
										.getColor(R.color.color_main_black));
								break;
							case 1:// 离家
								securityTv0.setText(getString(R.string.atHome));
								securityTv0.setTextColor(getResources()
										.getColor(R.color.color_main_black));
								securityTv1.setText(getString(R.string.curr_security_mode)
										+ "("
										+ getString(R.string.outHome) + ")");
								securityTv1.setTextColor(getResources()
										.getColor(R.color.color_main_red));
								securityTv2.setText(getString(R.string.hit_the_sack));
								securityTv2.setTextColor(getResources()
										.getColor(R.color.color_main_black));
								securityTv3.setText(getString(R.string.remove_security));
								securityTv3.setTextColor(getResources()
										.getColor(R.color.color_main_black));
								break;
							case 2:// 睡觉
								securityTv0.setText(getString(R.string.atHome));
								securityTv0.setTextColor(getResources()
										.getColor(R.color.color_main_black));
								securityTv1.setText(getString(R.string.outHome));
								securityTv1.setTextColor(getResources()
										.getColor(R.color.color_main_black));
								securityTv2.setText(getString(R.string.curr_security_mode)
										+ "("
										+ getString(R.string.hit_the_sack)
										+ ")");
								securityTv2.setTextColor(getResources()
										.getColor(R.color.color_main_red));
								securityTv3.setText(getString(R.string.remove_security));
								securityTv3.setTextColor(getResources()
										.getColor(R.color.color_main_black));
								break;
							case 3:// 解除安防
								securityTv0.setText(getString(R.string.atHome));
								securityTv0.setTextColor(getResources()
										.getColor(R.color.color_main_black));
								securityTv1.setText(getString(R.string.outHome));
								securityTv1.setTextColor(getResources()
										.getColor(R.color.color_main_black));
								securityTv2.setText(getString(R.string.hit_the_sack));
								securityTv2.setTextColor(getResources()
										.getColor(R.color.color_main_black));
								securityTv3.setText(getString(R.string.curr_security_mode)
										+ "("
										+ getString(R.string.remove_security)
										+ ")");
								securityTv3.setTextColor(getResources()
										.getColor(R.color.color_main_red));
								break;
							}
							break;
						case 2017:
							if (json.getString("userName").equals(username)) {
								ipAddress = json.getString("ipAddress");
								dialogshow(1, 10000);
								refreshCurrSecurity();
							}
							break;
						case 2024:// 获得传感器参数
							JSONArray sensors = json.getJSONArray("values");
							sensorS.clear();
							for (int i = 0; i < sensors.length(); i++) {
								JSONObject json2024 = sensors.getJSONObject(i);
								SensorStateInfo stateInfo = new SensorStateInfo();
								stateInfo.sensor_name = json2024
										.getString("sensor_name");
								stateInfo.state = json2024.getInt("state");
								stateInfo.port = json2024.getString("port");
								sensorS.add(stateInfo);
							}
							if (sensorLv != null) {
								mSensorAdapter.notifyDataSetChanged();
							}
							break;
						case 2025:// 解锁
							ToastUtil.TextToast(SercurityStateActivity.this,
									getString(R.string.unlock)
											+ getString(R.string.success));
							break;
						}
					} else {
						if (json.getInt("type") == 2011) {
							if (json.getJSONObject("values").getInt("key") == 3) {
								Toast to = Toast.makeText(
										SercurityStateActivity.this,
										getString(R.string.password_error),
										Toast.LENGTH_LONG);
								to.setGravity(Gravity.CENTER, 0, 0);
								to.show();
							} else {
								Toast to = Toast.makeText(
										SercurityStateActivity.this,
										getString(R.string.muff), Toast.LENGTH_LONG);
								to.setGravity(Gravity.CENTER, 0, 0);
								to.show();
							}
						} else {
							Toast to = Toast.makeText(
									SercurityStateActivity.this,
									getString(R.string.muff), Toast.LENGTH_LONG);
							to.setGravity(Gravity.CENTER, 0, 0);
							to.show();
						}
					}
				} catch (Exception e) {
					LogUitl.d(e.getMessage());
				}
			}

		}
	};

	/**
	 * deytime is both the dialog duration and the retry delay. For example, dialogshow(1, 5000)
	 * shows the dialog for 5 s and posts what=44, arg1=1 at 5 s; onDestroy removes any pending 44.
	 */
	private void dialogshow(int ipAddressType, int deytime) {
		LoadingDialogUtil.show(this, deytime);
		Message msg = tempHandler.obtainMessage();
		msg.arg1 = ipAddressType;
		msg.what = 44;
		tempHandler.sendMessageDelayed(msg, deytime);

	}

	/**
	 * This is called through ISBHProgressDialog and shows the timeout toast whatever resultValue
	 * is.
	 */
	@Override
	public void resultCallBack(int resultValue) {
		ToastUtil.TextToast(SercurityStateActivity.this,
				getString(R.string.timeout));

	}

	/**
	 * 初始化各个控件
	 */
	private void init() {
		backTv = (TextView) findViewById(R.id.tv_top_back);
		titleTv = (TextView) findViewById(R.id.tv_top_title);
		titleTv.setText(getString(R.string.main_security));

		addTv = (TextView) findViewById(R.id.tv_top_add);
		// The top-right add button is reused as the unlock button: its compound drawables are
		// cleared and it shows the unlock text.
		addTv.setCompoundDrawables(null, null, null, null);
		addTv.setText(getString(R.string.unlock));
		addTv.setVisibility(View.VISIBLE);
		addTv.setTextSize(25);

		sensorLv = (ListView) findViewById(R.id.lv_smarthome_security);
		mSensorAdapter = new SensorAdapter(sensorS);
		sensorLv.setAdapter(mSensorAdapter);

		securityIv0 = (ImageView) findViewById(R.id.iv_smarthome_security_athome);
		securityTv0 = (TextView) findViewById(R.id.tv_smarthome_scenesecurity_security0);
		securityIv0.setOnClickListener(this);
		// Each bitmap is registered with ResourceControl so that the clear() call in onDestroy
		// releases all four.
		Bitmap bit = ImageTool.readBitMap(R.drawable.security_athome);
		ResourceControl.getThis(SercurityStateActivity.this).register(bit);
		securityIv0.setBackgroundDrawable(new BitmapDrawable(getResources(),
				bit));

		securityIv1 = (ImageView) findViewById(R.id.iv_smarthome_security_outhome);
		securityTv1 = (TextView) findViewById(R.id.tv_smarthome_scenesecurity_security1);
		securityIv1.setOnClickListener(this);
		bit = ImageTool.readBitMap(R.drawable.security_out);
		ResourceControl.getThis(SercurityStateActivity.this).register(bit);
		securityIv1.setBackgroundDrawable(new BitmapDrawable(getResources(),
				bit));

		securityIv2 = (ImageView) findViewById(R.id.iv_smarthome_security_hit_the_sack);
		securityTv2 = (TextView) findViewById(R.id.tv_smarthome_scenesecurity_security2);
		securityIv2.setOnClickListener(this);
		bit = ImageTool.readBitMap(R.drawable.security_sleep);
		ResourceControl.getThis(SercurityStateActivity.this).register(bit);
		securityIv2.setBackgroundDrawable(new BitmapDrawable(getResources(),
				bit));

		securityIv3 = (ImageView) findViewById(R.id.iv_smarthome_security_remove_security);
		securityTv3 = (TextView) findViewById(R.id.tv_smarthome_scenesecurity_security3);
		securityIv3.setOnClickListener(this);
		bit = ImageTool.readBitMap(R.drawable.security_no);
		ResourceControl.getThis(SercurityStateActivity.this).register(bit);
		securityIv3.setBackgroundDrawable(new BitmapDrawable(getResources(),
				bit));

		// The focus-change handling is attached only after every image has its background, and it
		// applies to all four mode buttons.
		ImageFoucsBg.setButtonFocusChanged(securityIv0);
		ImageFoucsBg.setButtonFocusChanged(securityIv1);
		ImageFoucsBg.setButtonFocusChanged(securityIv2);
		ImageFoucsBg.setButtonFocusChanged(securityIv3);

		backTv.setOnClickListener(this);
		addTv.setOnClickListener(this);
	}

	/**
	 * 显示等待
	 */
	private void showSbhDialog(int times) {
		LoadingDialogUtil.show(this, times);
	}

	/**
	 * 情景安防切换
	 */
	@Override
	public void onClick(View v) {
		// Clearing first means modes 0–2 send only key and pwd. It also leaves the map empty for
		// the iResult and unLoack callbacks to fill.
		map.clear();
		switch (v.getId()) {
		case R.id.tv_top_back:
			finish();
			break;
		case R.id.iv_smarthome_security_athome:
			map.put("key", 0);
			map.put("pwd", "");
			// Mode keys 0, 1 and 2 are sent right away with a 10 s dialog and need no input.
			// Disarm (3) and unlock go through SecurityChange first.
			SendToProperty.send(ipAddress, 2011, username, map);
			showSbhDialog(10000);
			break;
		case R.id.iv_smarthome_security_outhome:
			map.put("key", 1);
			map.put("pwd", "");
			SendToProperty.send(ipAddress, 2011, username, map);
			showSbhDialog(10000);
			break;
		case R.id.iv_smarthome_security_hit_the_sack:
			map.put("key", 2);
			map.put("pwd", "");
			SendToProperty.send(ipAddress, 2011, username, map);
			showSbhDialog(10000);
			break;
		case R.id.iv_smarthome_security_remove_security:
			// Nothing is sent here. SecurityChange collects input anchored to securityIv3 and
			// passes the result to iResult.
			SecurityChange.initReSecurity(securityIv3, iResult);
			break;
		case R.id.tv_top_add:// 解锁
			SecurityChange.initReSecurity(securityIv3, unLoack);
			break;
		}
	}

	/**
	 * A null result counts as cancelled and sends nothing. Commas are removed before hashing, so
	 * the input "1,4,7" is sent as the MD5 of "147" with key 3 on a 2011 request.
	 */
	ILocusResult iResult = new ILocusResult() {
		@Override
		public void refresh(String result) {
			if (result != null) {
				map.put("key", 3);
				map.put("pwd", MD5.getMD5(result.replace(",", "")));
				SendToProperty.send(ipAddress, 2011, username, map);
				showSbhDialog(10000);
			}
		}
	};

	/**
	 * This uses the same hashing as iResult but sends a 2025 request that also carries the
	 * logged-in voice user. A successful reply shows the unlock-success toast.
	 */
	ILocusResult unLoack = new ILocusResult() {
		@Override
		public void refresh(String result) {
			if (result != null) {
				map.put("username", XHCApplication.getVoiceLoginUser());
				map.put("pwd", MD5.getMD5(result.replace(",", "")));
				SendToProperty.send(ipAddress, 2025, username, map);
				showSbhDialog(10000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pending retry is removed before the handler is detached, so a delayed 44 cannot
		// resend after the activity is gone.
		tempHandler.removeMessages(44);
		xmpp.jsonHandler = null;
		LoadingDialogUtil.destroy();
		// This releases the four bitmaps that init registered.
		ResourceControl.getThis(SercurityStateActivity.this).clear();
	}

	/**
	 * Pairs a scene's key name with its numeric key.
	 */
	class ScenesInfo {
		public String keyName;
		public int key;
	}
}
