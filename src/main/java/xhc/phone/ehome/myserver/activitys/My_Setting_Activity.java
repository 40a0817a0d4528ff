/*
 * Settings screen that shows the installed version, the user's nickname, and buttons for profile,
 * password change, upgrade check and a logout/exit popup. On creation it installs its handler as
 * the static xmpp JSON receiver and, if logged in, sends a type 3606 request on a background
 * thread; the reply comes back through that handler and fills the nickname. It also registers
 * itself as the upgrade service's callback and shows those results as toasts only while resumed.
 * The logout button opens a popup whose two buttons either return to the login screen or kill the
 * process, both after sending a type 3608 message and deregistering SIP accounts.
 */
package xhc.phone.ehome.myserver.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.sip.sipapp;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;
import android.xmpp.xmpp;

import com.garralin.sbh.tool.lists.apkinstall.IRemoteUpgradeCall;
import com.garralin.sbh.tool.lists.apkinstall.RemoteUpgradeService;

import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.receivers.NetStatReceiver;
import xhc.phone.ehome.main.utils.ExitApplication;
import xhc.phone.ehome.talk.service.SipService;
import xhc.phone.ehome.talk.utils.ToastUtil;
import xhc.phone.ehome.voice.activitys.VoiceLoginActivity;
import xhc.phone.ehome.voice.activitys.VoiceUserPwdUpdataActivity;
import xhc.phone.ehome.voice.entitys.FriendInfo;
import xhc.phone.ehome.voice.enums.CommandEnum;

public class My_Setting_Activity extends Activity
	implements OnClickListener,OnDismissListener,IRemoteUpgradeCall {
	
	Button updateButt,pwdButt,loginOutBut;
	TextView backTv,nickTv;
	LinearLayout mydatumLinLay;
	
	
	LayoutInflater inflater;
	Button openButt,closeButt; 
	View floatView;
	private PopupWindow popupWindow;
	/**
	 * Screen height in pixels, used as the popup's y offset so it sits at the bottom edge.
	 */
	int height; 
	/**
	 * Tracks whether this screen opened the popup; onDismiss sets it back to false, so a dismiss
	 * by outside touch also resets it.
	 */
	private boolean isShowing;
	/**
	 * Kept true only between onResume and onPause, so upgrade results that arrive while the screen
	 * is hidden are dropped.
	 */
	boolean isResume=false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_setting_activity);
		inflater=LayoutInflater.from(this);
		ExitApplication.getInstance().addActivity(this);
		DisplayMetrics dm=getResources().getDisplayMetrics();
		height=dm.heightPixels;
		initparam();
		setListener();
		
		// Set before the request thread starts, so the 3606 reply can be delivered here. onDestroy
		// clears it only if it still points at this handler.
		xmpp.jsonHandler=handler;
		
		if (XHCApplication.qqloginStatu) {
			// The send runs off the main thread. Any failure while building or sending is only
			// printed, and the nickname then stays unset.
			new Thread(){
				@Override
				public void run() {
					try {
						JSONObject json1=new JSONObject();
						json1.put("index", 0);
						json1.put("username", XHCApplication.Voice_loginUser);
						json1.put("subject", CommandEnum.sys.toString());
						JSONObject json2=new JSONObject();
						json2.put("type", 3606);
						json2.put("values", json1);
						
						SendToProperty.sendToXmpp(json2.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}	
				}
			}.start();
		}
		
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		isResume=true;
	}



	private void initparam() {
		nickTv=(TextView) findViewById(R.id.tv_my_setting_nick);
		backTv=(TextView) findViewById(R.id.tv_top_back);
		updateButt=(Button) findViewById(R.id.butt_my_remoteupgrade_update);
		updateButt.setText(getString(R.string.curr_version)+ getLocalVersionCode()+getString(R.string.check_newversion));
		pwdButt=(Button) findViewById(R.id.butt_my_remoteupgrade_pwdupate);
		loginOutBut=(Button) findViewById(R.id.butt_my_remoteupgrade_loginout);
		mydatumLinLay=(LinearLayout) findViewById(R.id.linLay_my_remoteupgrade_mydatum);
	}


	/**
	 * Returns the package's versionName, not its version code. If the package lookup fails, it
	 * returns an empty string, so the button text shows no number.
	 */
	public String getLocalVersionCode() { 	
		 PackageManager packageManager = this.getPackageManager();
		  PackageInfo packageInfo = null;
		  try {
			packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		} 
		return packageInfo!=null?packageInfo.versionName:""; 
	}
	
	private void setListener() {
		backTv.setOnClickListener(this);
		updateButt.setOnClickListener(this);
		pwdButt.setOnClickListener(this);
		loginOutBut.setOnClickListener(this);
		mydatumLinLay.setOnClickListener(this);
		// Registers this activity as the service's static callback target, so
		// remoreUpgradeCallResult runs on this instance.
		RemoteUpgradeService.setRemoteUpgradeCall(this);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		isResume=false;
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_back:
			this.finish();
			break;
			
		case R.id.linLay_my_remoteupgrade_mydatum:
			startActivity(new Intent(this,My_MyDatum_Activity.class));
			break;
			
		case R.id.butt_my_remoteupgrade_pwdupate:
			if (XHCApplication.qqloginStatu) {
				startActivity(new Intent(this,VoiceUserPwdUpdataActivity.class).putExtra("type", "update"));
			}else {
				ToastUtil.TextToast(this,getString(R.string.curr_loginstatu)+getString(R.string.offline));
			}
			break;
			
		case R.id.butt_my_remoteupgrade_update:
			// A check is started only while the service holds no update file; if one is already
			// set, tapping does nothing.
			if (RemoteUpgradeService.updateFile==null) {
				startService(new Intent(My_Setting_Activity.this, RemoteUpgradeService.class).putExtra("down", "check"));
			}
			break;
		case R.id.butt_my_remoteupgrade_loginout:
			// A new PopupWindow is built on every tap, but the inflated floatView and its
			// listeners are reused.
			initControlPopup();
			if (null!=popupWindow) {
				if (!isShowing) {
					// On API level 24 the popup is raised by the button's height plus 175 px from
					// the screen bottom; every other level uses y equal to the full height.
					if (Build.VERSION.SDK_INT!=24) {
						popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, height);
					}else {
						int[] location=new int[2];
						v.getLocationOnScreen(location);
						popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0,height-v.getHeight()-175);
					}
					isShowing=true;
				}else {
					popupWindow.dismiss();
				}
			}
			break;

		}
	}
	
	
	
	Handler handler=new Handler(){

		
		@Override
		public void handleMessage(android.os.Message msg) {
			int what=msg.what;
			try{
			// Only what 1000 messages with JSON type 3606 are handled. A missing key or bad JSON
			// throws and is silently ignored. If the nickname is empty, the login user is shown
			// instead.
			if(what==1000){
				JSONObject jsonObject=new JSONObject(msg.obj.toString());
				JSONObject jsonTemp=jsonObject.getJSONObject("values");
				if(jsonObject.getInt("type")==3606){
					if (null!=nickTv) {
						if (jsonTemp.getString("nickname").length()>0) {
							nickTv.setText(jsonTemp.getString("nickname"));
						}else {
							nickTv.setText(XHCApplication.getVoiceLoginUser());
						}
					}	
				}
			}
			}catch(Exception e){}

		};

	};

		
	private void logout() {//退出登录,设置XHCApplication.java中全局变量为空
		// Clears the in-memory credentials, then also clears the stored auto-login flags and
		// password below, so the next start does not log in automatically.
		XHCApplication.setVoiceLoginUser(null);
		XHCApplication.Voice_loginPwd=null;
		try {
			JSONObject jsonO1 = new JSONObject();
			jsonO1.put("index", 0);
			JSONObject jsono2 = new JSONObject();
			jsono2.put("type", 3608);
			jsono2.put("values", jsonO1);
			SendToProperty.sendToXmpp(jsono2.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		
		SharedPreferences sharedPreferences=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		Editor editor=sharedPreferences.edit();
		editor.putBoolean("autoLogin", false);//自动登陆改为false
		editor.putBoolean("openMachineLogin", false);
		editor.putString("pwd",null);
		editor.commit();
		
		// Stops the SIP service loop and deregisters the fixed accounts plus each friend of type
		// 0, before the screen changes.
		SipService.isrunning=false;
		sipapp.DeRegister("aaa");
		sipapp.DeRegister("server2");
		
		for(FriendInfo t:XHCApplication.friendList){
			if(t.type==0){
				Log.e("tag", "DeRegister-qqqqqqqqqqqqqqq");
				sipapp.DeRegister(t.username);
				Log.e("tag", "DeRegister-iiiiiiiiiiiiiiiii");
			}
		}
		
		Intent intent = new Intent(this,VoiceLoginActivity.class);
		intent.putExtra("upgrade", false);
		startActivity(intent);
		// Starts the login screen first, then finishes every activity tracked by ExitApplication,
		// so only the login screen remains.
		ExitApplication.getInstance().clearActivity();
	}
	
	
	/**
	 * Unlike logout, the stored preferences and login user are left as they are; only the password
	 * in memory is cleared before the process is killed.
	 */
	private void exitApp() {// 退出应用程序
		
		XHCApplication.Voice_loginPwd=null;
		
		try {
			JSONObject jsonO1 = new JSONObject();
			jsonO1.put("index", 0);
			JSONObject jsono2 = new JSONObject();
			jsono2.put("type", 3608);
			jsono2.put("values", jsonO1);
			SendToProperty.sendToXmpp(jsono2.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		SipService.isrunning=false;
		sipapp.DeRegister("aaa");
		sipapp.DeRegister("server2");
		
		for(FriendInfo t:XHCApplication.friendList){
			if(t.type==0){
				Log.e("tag", "DeRegister-qqqqqqqqqqqqqqq");
				sipapp.DeRegister(t.username);
				Log.e("tag", "DeRegister-iiiiiiiiiiiiiiiii");
			}
		}
			// Drops any pending what 1 message on the network-state handler so it is not run while
			// the process is being torn down.
			NetStatReceiver.mHandler.removeMessages(1);
			
		ExitApplication.getInstance().clearActivity();
		// Kills this process after the tracked activities are finished; nothing after this line
		// runs.
		android.os.Process.killProcess(android.os.Process.myPid());
		
		
	}

	private void initControlPopup() {
		if (null==floatView) {
			floatView=inflater.inflate(R.layout.smarthome_device_float_light, null);		
			openButt=(Button) floatView.findViewById(R.id.butt_smarthome_device_control_open);
			openButt.setText(getString(R.string.exit_app));
			closeButt=(Button) floatView.findViewById(R.id.butt_smarthome_device_control_close);			
			closeButt.setText(getString(R.string.exit_login));
			closeButt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					logout();	
				}
			});
			openButt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					exitApp();
				}
			});
			
			// The shared layout's add and subtract buttons are hidden, leaving only the exit-app
			// and exit-login buttons.
			floatView.findViewById(R.id.butt_smarthome_device_control_subtract).setVisibility(View.GONE);
			floatView.findViewById(R.id.butt_smarthome_device_control_add).setVisibility(View.GONE);
		}
		
		popupWindow=new PopupWindow(floatView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, false);
		popupWindow.setAnimationStyle(R.style.popupWindow);
		// A background drawable is set along with outside-touchable, so touches outside the popup
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(this);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (xmpp.jsonHandler==handler) {
			xmpp.jsonHandler=null;
		}
		floatView=null;
		inflater=null;
		if (null!=popupWindow) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			popupWindow=null;
		}
		ExitApplication.getInstance().removeActivity(this);
	}



	@Override
	public void onDismiss() {
		isShowing=false;
	}

	
	/**
	 * Codes -3, -2, -1 and 0 each map to a fixed toast; any other result shows nothing.
	 */
	@Override
	public void remoreUpgradeCallResult(int result) {
			if (isResume) {// only report results while this screen is in the foreground
			switch (result) {
			case -3:
				Toast.makeText(this, getString(R.string.muff) , Toast.LENGTH_LONG).show();
				break;
			case -2:
				Toast.makeText(this, getString(R.string.down_muff) , Toast.LENGTH_LONG).show();
				break;
			case -1:
				Toast.makeText(this, getString(R.string.isconection) , Toast.LENGTH_LONG).show();
				break;
			case 0:
				Toast.makeText(this, getString(R.string.is_new_version) , Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

	}
}
