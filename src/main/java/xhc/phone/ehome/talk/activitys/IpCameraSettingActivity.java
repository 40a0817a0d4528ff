/*
 * Settings screen for one IP camera, identified by the "name" intent extra. It loads that camera's
 * stored record and lets the user save a display nickname and a stored password locally. It can
 * also ask the camera itself to change its password through sipapp.SetIpcamPasswd. The outcome of
 * that request and of camera update checks arrives as broadcasts; the receiver for them is
 * registered in onCreate and unregistered in onDestroy. On a successful remote change the receiver
 * writes the new password to the store and reloads it into the in-memory bean. The intent name
 * stays the lookup key throughout, even after the nickname changes.
 */
package xhc.phone.ehome.talk.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.sip.sipapp;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import xhc.phone.ehome.R;
import xhc.phone.ehome.talk.bean.CameraBean;
import xhc.phone.ehome.talk.business.CameraBusiness;
import xhc.phone.ehome.talk.libinterface.ViewInterface;
import xhc.phone.ehome.talk.utils.LogUtils;

public class IpCameraSettingActivity extends Activity implements ViewInterface,
	View.OnClickListener {
    /**
     * Prefix added to this screen's log lines.
     */
    private static String LogCls = "SettingActivity--------->";

    private TextView backTv;
    private Button btnSaveNickName, btnSavePasswd1, btnSavePasswd2;
    private EditText etNickName, etPasswd1, etPasswd2, etPasswd3, etOldPasswd;
    private Context mContext;

    private CameraBusiness mCameraBusiness;
    /**
     * Loaded in onCreate and changed in place by the save buttons. Each save writes the whole bean
     * back under the original name.
     */
    private CameraBean mCameraBean;
    /**
     * Camera identifier taken from the intent. It is the key for every store lookup and update,
     * and it is also sent to SetIpcamPasswd.
     */
    private String name;
    private TextView tvNameShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.talk_activity_setting);

	this.mContext = this;

	this.mCameraBusiness = new CameraBusiness(mContext);
	tvNameShow = (TextView) findViewById(R.id.talk_tv_nameshow);

	// 获取数据
	name = getIntent().getStringExtra("name");
	backTv = (TextView) findViewById(R.id.tv_top_back);
	backTv.setOnClickListener(this);

	mCameraBean = mCameraBusiness.findByCameraName(name);

	btnSaveNickName = (Button) findViewById(R.id.talk_btn_savenickname);
	btnSaveNickName.setOnClickListener(this);
	etNickName = (EditText) findViewById(R.id.talk_et_nickname);

	etPasswd1 = (EditText) findViewById(R.id.talk_et_password1);
	etOldPasswd = (EditText) findViewById(R.id.talk_et_oldpasswd);
	etPasswd2 = (EditText) findViewById(R.id.talk_et_password2);
	etPasswd3 = (EditText) findViewById(R.id.talk_et_password3);

	btnSavePasswd1 = (Button) findViewById(R.id.talk_btn_savepasswd1);
	btnSavePasswd1.setOnClickListener(this);
	btnSavePasswd2 = (Button) findViewById(R.id.talk_btn_savepasswd2);
	btnSavePasswd2.setOnClickListener(this);

	// An empty stored nickname falls back to the raw camera name for both the edit field and the
	// title. For example, name "cam01" shows "cam01" followed by the settings suffix.
	if (mCameraBean.getName().equals("")) {
	    etNickName.setText(name);
	    tvNameShow.setText(name + getString(R.string.talk_setting));
	} else {
	    etNickName.setText(mCameraBean.getName());
	    tvNameShow.setText(mCameraBean.getName()
		    + getString(R.string.talk_setting));
	}
	Log.e("tag", LogCls + "passwd loaded");
	// Prefills the local password field with the stored password.
	etPasswd1.setText(mCameraBean.getPassword());
	// Uses Context.registerReceiver rather than LocalBroadcastManager, so these actions are
	// received from system-wide broadcasts.
	registerBroadReciver(
		cameraReceiver,
		new String[] { "com.garralin.pjsip.cmd_checkipcam_update",
			"com.garralin.pjsip.cmd_checkipcam_update_running",
			"com.garralin.pjsip.cmd_checkipcam_update_error",
			"com.garralin.pjsip.cmd_checkipcam_update_already",
			"com.garralin.pjsip.cmd_checkipcam_update_success",
			"com.garralin.pjsip.cmd_getipcam_ethernet_ip",
			"com.garralin.pjsip.cmd_getipcam_wifi_ip",
			"com.garralin.pjsip.cmd_setipcam_passwd_fail",
			"com.garralin.pjsip.cmd_setipcam_passwd_success" });
    }

    /**
     * Builds one filter holding every action in the array. An empty array gives a filter that
     * matches no action.
     */
    private void registerBroadReciver(BroadcastReceiver reciver,
	    String[] actionList) {

	IntentFilter intentFilter = new IntentFilter();

	for (int i = 0; i < actionList.length; i++) {
	    intentFilter.addAction(actionList[i]);
	}

	registerReceiver(reciver, intentFilter);
    }

    /**
     * Both callbacks are empty, so selection changes have no effect here.
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
		long arg3) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.tv_top_back:
	    finish();

	    break;

	case R.id.talk_btn_savenickname:
	    // Empty input is ignored silently: nothing is saved and no toast appears.
	    if (!etNickName.getText().toString().equals("")) {
		mCameraBean.setName(etNickName.getText().toString());
		// Keyed by the original name, not the new nickname, so later lookups by name still find
		// this record.
		mCameraBusiness.updateAlldata(name, mCameraBean);
		// 修改数据库文件之后刷新标题
		tvNameShow.setText(mCameraBean.getName()
			+ getString(R.string.talk_setting));
		Toast.makeText(mContext,
			getString(R.string.talk_nickname_save_success),
			Toast.LENGTH_LONG).show();
	    }
	    break;
	case R.id.talk_btn_savepasswd1:
	    // Saves only the locally stored password; the camera is not contacted here. Empty input is
	    // ignored.
	    if (!etPasswd1.getText().toString().equals("")) {
		mCameraBean.setPassword(etPasswd1.getText().toString());
		mCameraBusiness.updateAlldata(name, mCameraBean);
		Toast.makeText(mContext, getString(R.string.talk_toast6),
			Toast.LENGTH_LONG).show();
	    }
	    break;
	case R.id.talk_btn_savepasswd2:
	    // The remote change needs both the new password and its confirmation. The old-password
	    // field is not checked and is sent as typed.
	    if (etPasswd2.getText().toString().equals("")
		    || etPasswd3.getText().toString().equals("")) {
		Toast.makeText(mContext, getString(R.string.talk_toast13),
			Toast.LENGTH_LONG).show();
	    } else {
		if (etPasswd2.getText().toString()
			.equals(etPasswd3.getText().toString())) {
		    LogUtils.LogTalk("SetIpcamPasswd(server,name):"
			    + "aaa" + "-" + name);
		    // Returns without a result. Success or failure arrives later as a broadcast handled by
		    // cameraReceiver.
		    sipapp.SetIpcamPasswd("aaa", name, etOldPasswd.getText()
			    .toString(), etPasswd2.getText().toString());
		} else {
		    Toast.makeText(mContext, getString(R.string.talk_toast12),
			    Toast.LENGTH_LONG).show();
		}
	    }

	    break;

	default:
	    break;
	}
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Pairs with the registration at the end of onCreate.
	unregisterReceiver(cameraReceiver);
    }

    private Handler mHandle = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    // Only what == 1 shows a toast; other message codes are ignored.
	    switch (msg.what) {
	    case 1:
		Toast.makeText(mContext, getString(R.string.talk_toast5),
			Toast.LENGTH_LONG).show();
		break;
	    }
	}

    };

    /**
     * The actions are all different, so at most one branch runs per broadcast. The Ethernet and
     * Wi-Fi IP actions have empty branches.
     */
    private BroadcastReceiver cameraReceiver = new BroadcastReceiver() {

	@Override
	public void onReceive(Context context, Intent arg1) {
	    String reciverAction = arg1.getAction();

	    arg1.getStringExtra("ipname");
	    arg1.getStringExtra("param");

	    if (reciverAction.equals("com.garralin.pjsip.cmd_setipcam_passwd_success")) {
		Toast.makeText(mContext, getString(R.string.talk_toast6),
			Toast.LENGTH_LONG).show();
		// The value stored is whatever etPasswd2 holds when the success broadcast arrives.
		mCameraBusiness.updatePassword(name, etPasswd2.getText()
			.toString());
		// Re-reads the record so the in-memory bean carries the new password. Without this, a
		// later nickname or local password save would write the whole bean back with the old
		// password.
		mCameraBean.setPassword(mCameraBusiness.findByCameraName(name).getPassword());
		Log.e("tag", LogCls + "new passwd saved");

	    }
	    if (reciverAction.equals("com.garralin.pjsip.cmd_setipcam_passwd_fail")) {
		Toast.makeText(mContext, getString(R.string.talk_toast7),
			Toast.LENGTH_LONG).show();
	    }

	    if (reciverAction.equals("com.garralin.pjsip.cmd_getipcam_ethernet_ip")) {

	    }

	    if (reciverAction.equals("com.garralin.pjsip.cmd_getipcam_wifi_ip")) {

	    }

	    // A starting update check is only logged. The running, error, already and success states
	    // each show a toast.
	    if (reciverAction.equals("com.garralin.pjsip.cmd_checkipcam_update")) {
		Log.e("tag", "----->>ipcam update:" + "start");
	    }
	    if (reciverAction.equals("com.garralin.pjsip.cmd_checkipcam_update_running")) {
		Toast.makeText(mContext, getString(R.string.talk_toast8),
			Toast.LENGTH_LONG).show();
		Log.e("tag", "----->>ipcam update:" + "running");
	    }
	    if (reciverAction.equals("com.garralin.pjsip.cmd_checkipcam_update_error")) {
		Log.e("tag", "----->>ipcam update:" + "error");
		Toast.makeText(mContext, getString(R.string.talk_toast9),
			Toast.LENGTH_LONG).show();
	    }
	    if (reciverAction.equals("com.garralin.pjsip.cmd_checkipcam_update_already")) {
		Log.e("tag", "----->>ipcam update:" + "already");
		Toast.makeText(mContext, getString(R.string.talk_toast10),
			Toast.LENGTH_LONG).show();
	    }
	    if (reciverAction.equals("com.garralin.pjsip.cmd_checkipcam_update_success")) {
		Log.e("tag", "----->>ipcam update:" + "success");
		Toast.makeText(mContext, getString(R.string.talk_toast11),
			Toast.LENGTH_LONG).show();
	    }

	}
    };
}
