/*
 * Shows up to eight home scene buttons for one user's device and exchanges JSON requests with it
 * through SendToProperty, using request types 2016 (scene list), 2012 (run a scene) and 2011
 * (security query or password). Replies come back as Handler messages because onCreate and
 * onResume put tempHandler in xmpp.jsonHandler. A what 1000 message carries the reply wrapped
 * inside values.msg, a what 100 message carries it directly, and both are handled the same way. A
 * 2017 reply supplies ipAddress, which later requests use, and triggers the scene list request
 * while no list is loaded. All requests share the one map field, which only onClick and
 * refreshCurrSecurity clear before filling.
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
import android.widget.ImageView;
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

public class SceneAndSercurityActivity extends Activity implements
		View.OnClickListener, ResourceUserInterface, ISBHProgressDialog {

	private TextView backTv;
	
	private TextView titleTv;

	/**
	 * Slot n ties sceneButtn, sceneTvn and scenes.get(n) together: the label shows that scene's
	 * name and a click sends its key.
	 */
	private ImageView sceneButt0;

	private ImageView sceneButt1;

	private ImageView sceneButt2;

	private ImageView sceneButt3;

	private ImageView sceneButt4;

	private ImageView sceneButt5;

	private ImageView sceneButt6;

	private ImageView sceneButt7;

	private TextView sceneTv0;
	private TextView sceneTv1;
	private TextView sceneTv2;
	private TextView sceneTv3;
	private TextView sceneTv4;
	private TextView sceneTv5;
	private TextView sceneTv6;
	private TextView sceneTv7;

	/**
	 * Request parameters for SendToProperty.send; one map is reused by every request, so a request
	 * carries whatever keys are left in it unless it is cleared first.
	 */
	HashMap<String, Object> map = new HashMap<String, Object>();

	/**
	 * Filled from the latest 2016 reply in reply order; replaced whole each time, never merged.
	 */
	private ArrayList<ScenesInfo> scenes = new ArrayList<ScenesInfo>();

	/**
	 * Device address, null until set from the matching friend entry in onCreate or from a 2017
	 * reply for this user.
	 */
	String ipAddress;
	/**
	 * From the intent extra username; sent with each request and compared with userName in 2017
	 * replies.
	 */
	String username ;
	
	// 获取远程数据
	Handler tempHandler = new Handler() {
		// Message 44 is the delayed scene list retry, 1000 a wrapped reply, and 100 a plain reply;
		// any other what is ignored.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 44) {
				// delayed retry of the scene request
				if (msg.arg1 == 1 && XHCApplication.qqloginStatu) {
					// One retry only: this branch does not post another 44.
					showSbhDialog(10000);
					SendToProperty.send(ipAddress, 2016, username, map);
				}
			} else if(msg.what == 1000){
				// Any missing key or parse error ends handling of this message with no change to
				// the screen.
				try {
					// A values object that has a result key is skipped; otherwise the real reply
					// is the JSON string under values.msg.
					JSONObject jsonTemp = new JSONObject(msg.obj.toString()).getJSONObject("values");
					if(!jsonTemp.has("result")){
						JSONObject jsonTemp2=new JSONObject(jsonTemp.getString("msg"));
						// Every reply but 2017 closes the loading dialog, on success or failure;
						// the 2017 case may open its own dialog below.
						if(jsonTemp2.getInt("type") != 2017){
							LoadingDialogUtil.dismiss();
						}
						// statu 1 means success; anything else falls to the toast branch below.
						if(jsonTemp2.getInt("statu") == 1){
							switch (jsonTemp2.getInt("type")) {
							case 2016:
								tempHandler.removeMessages(44);// the list came: no retry
								JSONArray jsonA = jsonTemp2.getJSONArray("values");
								scenes.clear();// 场景
								for (int i = 0; i < jsonA.length(); i++) {
									JSONObject jsonO1 = jsonA.getJSONObject(i);
									ScenesInfo si = new ScenesInfo();
									si.key = jsonO1.getInt("key");
									si.keyName = jsonO1.getString("name");
									scenes.add(si);
								}
								LogUitl.d("scenes.size===1000=======" + scenes.size());
								// Fewer than six scenes leaves every label as it was. Exactly six
								// hides slots 6 and 7, exactly seven slot 7. More reads indexes 6 and 7.
								if (scenes.size() >= 6) {
									sceneTv0.setText(scenes.get(0).keyName);
									sceneTv1.setText(scenes.get(1).keyName);
									sceneTv2.setText(scenes.get(2).keyName);
									sceneTv3.setText(scenes.get(3).keyName);
									sceneTv4.setText(scenes.get(4).keyName);
									sceneTv5.setText(scenes.get(5).keyName);
									if (scenes.size() == 6) {
										sceneButt6.setVisibility(View.GONE);
										sceneButt7.setVisibility(View.GONE);
										sceneTv6.setVisibility(View.GONE);
										sceneTv7.setVisibility(View.GONE);
									} else {
										sceneTv6.setText(scenes.get(6).keyName);
										if (scenes.size() == 7) {
											sceneButt7.setVisibility(View.GONE);
											sceneTv7.setVisibility(View.GONE);
										} else {
											sceneTv7.setText(scenes.get(7).keyName);
										}
									}

								}
								break;
							case 2012:
								Toast resultToast = Toast.makeText(SceneAndSercurityActivity.this, getString(R.string.success), Toast.LENGTH_LONG);
								resultToast.setGravity(Gravity.CENTER, 0, 0);
								resultToast.show();
								break;	
							case 2017: 
								
								// 2017 replies for other users are ignored. The address is updated
								// even when scenes are already loaded, but the list is requested
								// only while it is empty.
								if(jsonTemp2.getString("userName").equals(username)){
									ipAddress = jsonTemp2.getString("ipAddress");
									if(scenes.size() == 0){ 
										// Schedules one 2016 retry after 10000 ms, dropped if the
										// list arrives first.
										dialogshow(1, 10000);
										SendToProperty.send(ipAddress, 2016, username, map);// 请求家庭情景
										refreshCurrSecurity();
									}
								}
								break;
							default:
								break;
							}
						}else{
							// A failed 2011 with key 3 is the password request from iResult. Any
							// other failure, including the key -1 query from refreshCurrSecurity,
							// shows the generic message.
							if(jsonTemp2.getInt("type") == 2011
									&& jsonTemp2.getJSONObject("values").getInt("key") == 3){
								Toast resultToast = Toast.makeText(SceneAndSercurityActivity.this, getString(R.string.password_error), Toast.LENGTH_LONG);
								resultToast.setGravity(Gravity.CENTER, 0, 0);
								resultToast.show();
							}else{
								Toast resultToast = Toast.makeText(SceneAndSercurityActivity.this, getString(R.string.muff), Toast.LENGTH_LONG);
								resultToast.setGravity(Gravity.CENTER, 0, 0);
								resultToast.show();
							}
						}

					}
				} catch (Exception e) {
				} 
			} else if (msg.what == 100) {
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					if(json.getInt("type") != 2017){
						LoadingDialogUtil.dismiss();
					}
						if (json.getInt("statu") == 1) {
							
							switch (json.getInt("type")) {
							case 2016:
								tempHandler.removeMessages(44);// the list came: no retry
								JSONArray jsonA = json.getJSONArray("values");
								scenes.clear();// 场景
								for (int i = 0; i < jsonA.length(); i++) {
									JSONObject jsonO = jsonA.getJSONObject(i);
									ScenesInfo si = new ScenesInfo();
									si.key = jsonO.getInt("key");
									si.keyName = jsonO.getString("name");
									scenes.add(si);
								}
								LogUitl.d("scenes.size===100=======" + scenes.size());
								// Same slot rule as above. With 7 scenes, labels 0 to 6 get names
								// and slot 7 is hidden. Nothing in this class makes a hidden slot
								// visible again, so a later, longer list keeps it hidden.
								if (scenes.size() >= 6) {
									sceneTv0.setText(scenes.get(0).keyName);
									sceneTv1.setText(scenes.get(1).keyName);
									sceneTv2.setText(scenes.get(2).keyName);
									sceneTv3.setText(scenes.get(3).keyName);
									sceneTv4.setText(scenes.get(4).keyName);
									sceneTv5.setText(scenes.get(5).keyName);
									if (scenes.size() == 6) {
										sceneButt6.setVisibility(View.GONE);
										sceneButt7.setVisibility(View.GONE);
										sceneTv6.setVisibility(View.GONE);
										sceneTv7.setVisibility(View.GONE);
									} else {
										sceneTv6.setText(scenes.get(6).keyName);
										if (scenes.size() == 7) {
											sceneButt7.setVisibility(View.GONE);
											sceneTv7.setVisibility(View.GONE);
										} else {
											sceneTv7.setText(scenes.get(7).keyName);
										}
									}
									
								}
								break;
							case 2012:
								Toast resultToast = Toast.makeText(SceneAndSercurityActivity.this, getString(R.string.success), Toast.LENGTH_LONG);
								resultToast.setGravity(Gravity.CENTER, 0, 0);
								resultToast.show();
								break;	
							case 2017: 
								if(json.getString("userName").equals(username)){
									ipAddress = json.getString("ipAddress");
									if(scenes.size() == 0){ 
										dialogshow(1, 10000);
										SendToProperty.send(ipAddress, 2016, username, map);// 请求家庭情景
										refreshCurrSecurity();
									}
								}
								break;
							default:
								break;
							}
						}else{
							if(json.getInt("type") == 2011
									&& json.getJSONObject("values").getInt("key") == 3){
								Toast resultToast = Toast.makeText(SceneAndSercurityActivity.this, getString(R.string.password_error), Toast.LENGTH_LONG);
								resultToast.setGravity(Gravity.CENTER, 0, 0);
								resultToast.show();
							}else{
								Toast resultToast = Toast.makeText(SceneAndSercurityActivity.this, getString(R.string.muff), Toast.LENGTH_LONG);
								resultToast.setGravity(Gravity.CENTER, 0, 0);
								resultToast.show();
							}
						}
						
				} catch (Exception e) {
					// Unlike the 1000 branch, parse errors here are logged.
					LogUitl.d(e.getMessage());
				}
			}
		}

	};

	/**
	 * Takes the entered pattern as a string and sends it as a 2011 request with key 3; a null
	 * result sends nothing.
	 */
	ILocusResult iResult = new ILocusResult() {
		@Override
		public void refresh(String result) {
			if (result != null) {
				map.put("key", 3);
				// Commas are removed before hashing, so the result 1,2,3 is hashed as 123. map is
				// not cleared first, so keys from the previous request stay in it.
				map.put("pwd", MD5.getMD5(result.replace(",", "")));
				SendToProperty.send(ipAddress, 2011, username, map);
				showSbhDialog(10000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		username = getIntent().getStringExtra("username");
		setContentView(R.layout.smarhome_sceneandsecurity_activity);
		init();
		// Routes replies into tempHandler, set before any request below is sent.
		xmpp.jsonHandler = tempHandler;
		if (!XHCApplication.qqloginStatu) {
			// This also schedules the message 44 retry after 5000 ms. The retry sends nothing
			// unless qqloginStatu has become true by then, and is dropped when the scene list comes.
			dialogshow(1, 5000);
			// If no friend matches, nothing is sent now and only the scheduled retry remains.
			for (FriendInfo fr : XHCApplication.friendList) {
				if (fr.username.equals(username)) {

					if (fr.ipaddress == null) {
						// With no stored address the service is started and ipAddress stays null
						// here; a 2017 reply can set it later.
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
			// Logged-in path: no retry is scheduled, and ipAddress has not been assigned yet, so
			// null is passed as the address.
			showSbhDialog(10000);
			SendToProperty.send(ipAddress, 2016, username, map);
		}
	}
	
	/**
	 * Asks the device for its current security state with key -1 and the literal pwd string; a
	 * failed reply shows the generic toast.
	 */
	private void refreshCurrSecurity(){
		// Cleared first so keys left by an earlier request, such as sceneType, are not sent with
		// the query.
		map.clear();
		map.put("key", -1);
		map.put("pwd", "pwd");
		SendToProperty.send(ipAddress, 2011, username, map);
	}

	@Override
	protected void onResume() {
		super.onResume();
		xmpp.jsonHandler = tempHandler;
		// Runs on every return to the activity, including right after onCreate, using whatever
		// ipAddress is known by then.
		refreshCurrSecurity();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SecurityChange.close();
		// Detached while paused; onResume attaches it again.
		xmpp.jsonHandler = null;
	}

	/**
	 * Shows the loading dialog and posts message 44 with the given state after the same delay.
	 * With state 1, the 2016 request is retried when the dialog times out before the
	 * scene list comes.
	 */
	private void dialogshow(int state, int delayMillis) {
		LoadingDialogUtil.show(this, delayMillis);
		Message msg = tempHandler.obtainMessage();
		msg.arg1 = state;
		msg.what = 44;
		tempHandler.sendMessageDelayed(msg, delayMillis);
	}

	@Override
	public void resultCallBack(int resultValue) {
		ToastUtil.TextToast(this, getString(R.string.timeout));
	}

	private void init() {
		backTv = (TextView) findViewById(R.id.tv_top_back);
		titleTv = (TextView) findViewById(R.id.tv_top_title);
		titleTv.setText(getString(R.string.main_scene));
		backTv.setOnClickListener(this);
		
		sceneButt0 = (ImageView) findViewById(R.id.iv_smarthome_scenesecurity_scene0);
		sceneButt0.setOnClickListener(this);
		sceneButt1 = (ImageView) findViewById(R.id.iv_smarthome_scenesecurity_scene1);
		sceneButt1.setOnClickListener(this);
		sceneButt2 = (ImageView) findViewById(R.id.iv_smarthome_scenesecurity_scene2);
		sceneButt2.setOnClickListener(this);
		sceneButt3 = (ImageView) findViewById(R.id.iv_smarthome_scenesecurity_scene3);
		sceneButt3.setOnClickListener(this);
		sceneButt4 = (ImageView) findViewById(R.id.iv_smarthome_scenesecurity_scene4);
		sceneButt4.setOnClickListener(this);
		sceneButt5 = (ImageView) findViewById(R.id.iv_smarthome_scenesecurity_scene5);
		sceneButt5.setOnClickListener(this);
		sceneButt6 = (ImageView) findViewById(R.id.iv_smarthome_scenesecurity_scene6);
		sceneButt6.setOnClickListener(this);
		sceneButt7 = (ImageView) findViewById(R.id.iv_smarthome_scenesecurity_scene7);
		sceneButt7.setOnClickListener(this);
		
		sceneTv0 = (TextView) findViewById(R.id.tv_smarthome_scenesecurity_scene0);
		sceneTv1 = (TextView) findViewById(R.id.tv_smarthome_scenesecurity_scene1);
		sceneTv2 = (TextView) findViewById(R.id.tv_smarthome_scenesecurity_scene2);
		sceneTv3 = (TextView) findViewById(R.id.tv_smarthome_scenesecurity_scene3);
		sceneTv4 = (TextView) findViewById(R.id.tv_smarthome_scenesecurity_scene4);
		sceneTv5 = (TextView) findViewById(R.id.tv_smarthome_scenesecurity_scene5);
		sceneTv6 = (TextView) findViewById(R.id.tv_smarthome_scenesecurity_scene6);
		sceneTv7 = (TextView) findViewById(R.id.tv_smarthome_scenesecurity_scene7);

		
		// One bitmap backs all eight buttons, each through its own BitmapDrawable; registering it
		// lets onDestroy release it via ResourceControl.clear.
		Bitmap bit = ImageTool.readBitMap(R.drawable.scene_common);
		ResourceControl.getThis(this).register(bit);
		sceneButt0.setBackgroundDrawable(new BitmapDrawable(getResources(),
				bit));
		ImageFoucsBg.setButtonFocusChanged(sceneButt0);
		sceneButt1.setBackgroundDrawable(new BitmapDrawable(getResources(),
				bit));
		ImageFoucsBg.setButtonFocusChanged(sceneButt1);
		sceneButt2.setBackgroundDrawable(new BitmapDrawable(getResources(),
				bit));
		ImageFoucsBg.setButtonFocusChanged(sceneButt2);
		sceneButt3.setBackgroundDrawable(new BitmapDrawable(getResources(),
				bit));
		ImageFoucsBg.setButtonFocusChanged(sceneButt3);
		sceneButt4.setBackgroundDrawable(new BitmapDrawable(getResources(),
				bit));
		ImageFoucsBg.setButtonFocusChanged(sceneButt4);
		sceneButt5.setBackgroundDrawable(new BitmapDrawable(getResources(),
				bit));
		ImageFoucsBg.setButtonFocusChanged(sceneButt5);
		sceneButt6.setBackgroundDrawable(new BitmapDrawable(getResources(),
				bit));
		ImageFoucsBg.setButtonFocusChanged(sceneButt6);
		sceneButt7.setBackgroundDrawable(new BitmapDrawable(getResources(),
				bit));
		ImageFoucsBg.setButtonFocusChanged(sceneButt7);

	}

	/**
	 * 显示提示条
	 */
	private void showSbhDialog(int deytime) {
		// Unlike dialogshow, posts no retry message.
		LoadingDialogUtil.show(this, deytime);
	}

	@Override
	public void onClick(View v) {
		
		// Cleared first so each click sends only its own keys.
		map.clear();
		switch (v.getId()) {
		case R.id.tv_top_back:// 返回键
			finish();
			break;
		case R.id.iv_smarthome_scenesecurity_scene0:
			// If the list has no entry for this slot, sceneType is left out and only the empty pwd
			// is sent. For example, with 3 scenes loaded, slot 5 sends just pwd.
			if(scenes.size()>0){
				map.put("sceneType", scenes.get(0).key );
			}
			map.put("pwd", "");

			// A successful 2012 reply shows the success toast in tempHandler.
			SendToProperty.send(ipAddress, 2012, username, map);
			showSbhDialog(5000);
			
			break;
		case R.id.iv_smarthome_scenesecurity_scene1:
			if(scenes.size()>1){
				map.put("sceneType", scenes.get(1).key );
			}
			map.put("pwd", "");

			SendToProperty.send(ipAddress, 2012, username, map);
			showSbhDialog(5000);
			break;
		case R.id.iv_smarthome_scenesecurity_scene2:
			if(scenes.size()>2){
				map.put("sceneType", scenes.get(2).key );
			}
			map.put("pwd", "");

			SendToProperty.send(ipAddress, 2012, username, map);
			showSbhDialog(5000);
			break;
		case R.id.iv_smarthome_scenesecurity_scene3:
			if(scenes.size()>3){
				map.put("sceneType", scenes.get(3).key );	
			}
			map.put("pwd", "");

			SendToProperty.send(ipAddress, 2012, username, map);
			showSbhDialog(5000);
			break;
		case R.id.iv_smarthome_scenesecurity_scene4:
			if(scenes.size()>4){
				map.put("sceneType", scenes.get(4).key );
			}
			map.put("pwd", "");

			SendToProperty.send(ipAddress, 2012, username, map);
			showSbhDialog(5000);
			break;
		case R.id.iv_smarthome_scenesecurity_scene5:
			if(scenes.size()>5){
				map.put("sceneType", scenes.get(5).key );
			}
			map.put("pwd", "");

			SendToProperty.send(ipAddress, 2012, username, map);
			showSbhDialog(5000);
			break;
		case R.id.iv_smarthome_scenesecurity_scene6:
			if(scenes.size()>6){
				map.put("sceneType", scenes.get(6).key );
			}
			map.put("pwd", "");

			SendToProperty.send(ipAddress, 2012, username, map);
			showSbhDialog(5000);
			break;
		case R.id.iv_smarthome_scenesecurity_scene7:
			if(scenes.size()>7){
				map.put("sceneType", scenes.get(7).key );
			}
			map.put("pwd", "");

			SendToProperty.send(ipAddress, 2012, username, map);
			showSbhDialog(5000);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending retry so it cannot send after the activity is gone.
		tempHandler.removeMessages(44);
		xmpp.jsonHandler = null;
		LoadingDialogUtil.destroy();
		ResourceControl.getThis(this).clear();
	}
	

	/**
	 * key is sent as sceneType in 2012 requests and keyName is the label text; both come from the
	 * key and name fields of a 2016 entry.
	 */
	class ScenesInfo {
		public int key;
		public String keyName;
	}


}
