/*
 * Login screen that either forwards straight to MainActivity or collects credentials and logs in
 * over the xmpp channel. In onCreate it may start the upgrade service; when qqloginStatu is false
 * it also starts the xmpp and SIP services if xmpp is not running, and it skips to MainActivity
 * when a user and password are already known. Pressing OK validates the fields, loads local
 * friends and sends a type 3607 request from a background thread. The Handler receives the answer
 * as a type 3500 reply. On success, the Handler saves the credentials to the "userInfo"
 * preferences, writes a welcome row into friendMsg and opens MainActivity.
 */
package xhc.phone.ehome.voice.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.xmpp.xmpp;

import com.garralin.sbh.tool.lists.apkinstall.RemoteUpgradeService;
import com.garralin.sbh.tool.lists.logcats.LogUitl;

import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.activitys.MainActivity;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.receivers.NetStatReceiver;
import xhc.phone.ehome.main.utils.ImageTool;
import xhc.phone.ehome.main.utils.NetWork;
import xhc.phone.ehome.main.utils.XHCHelp;
import xhc.phone.ehome.talk.service.SipService;
import xhc.phone.ehome.talk.utils.ToastUtil;
import xhc.phone.ehome.voice.commons.ResourceControl;
import xhc.phone.ehome.voice.commons.ResourceUserInterface;
import xhc.phone.ehome.voice.dbs.DBExeCommon;
import xhc.phone.ehome.voice.entitys.FriendInfo;

/**
 * 用户登录界面
 * 
 */
public class VoiceLoginActivity extends Activity implements View.OnClickListener,
		ResourceUserInterface {

	private EditText userNameEditt, pwdEditt;
	private Button okButt, rigisterButt;
	ProgressDialog dialog;// 等待窗口
	SharedPreferences users;
	View view;
	private TextView findPwdTv;
	String xmppAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.voice_loginactivity,
				null);
		setContentView(view);

		Intent intent1 = getIntent();
		if (intent1 != null) {
			// The default is true, so the upgrade service starts unless the caller passes
			// upgrade=false.
			boolean isUpgrade = intent1.getBooleanExtra("upgrade", true);
			if (isUpgrade) {
				startService(new Intent(this, RemoteUpgradeService.class));
			}
		}
		users = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			if (!XHCApplication.qqloginStatu) {
				// When xmpp is not running, the services are started, and skipping ahead also
				// requires the stored autoLogin flag, a user name longer than 1 character and a
				// stored password.
				if (!xmpp.isrunning) {
					startService(new Intent(VoiceLoginActivity.this,
							xmpp.class));
					startService(new Intent(VoiceLoginActivity.this, SipService.class));
					if (getSharedPreferences("userInfo",
							Context.MODE_PRIVATE).getBoolean(
							"autoLogin", false)) {
						if (XHCApplication.getVoiceLoginUser() != null
								&& XHCApplication.getVoiceLoginUser().length() > 1) {
							XHCApplication.Voice_loginPwd = users.getString(
									"pwd", null);
							LogUitl.d("XHCApplication.Voice_loginPwd 1==="
									+ (XHCApplication.Voice_loginPwd != null));
							if (XHCApplication.Voice_loginPwd != null) {
								// Removing before sending leaves at most one message 1 pending on
								// NetStatReceiver's handler, due 3000 ms from now.
								NetStatReceiver.mHandler
										.removeMessages(1);
								NetStatReceiver.mHandler
										.sendEmptyMessageDelayed(1,
												3000);
								
								Intent intent = new Intent(
										VoiceLoginActivity.this,
										MainActivity.class);
								startActivity(intent);
								finish();
							}

						}
					}

				} else {
					// When xmpp is already running, the autoLogin flag is not checked. The
					// in-memory password is reused, and the stored one is loaded only when the
					// in-memory one is null.
					if (XHCApplication.getVoiceLoginUser() != null
							&& XHCApplication.getVoiceLoginUser().length() > 1) {
						if (XHCApplication.Voice_loginPwd == null)
							XHCApplication.Voice_loginPwd = users.getString(
									"pwd", null);

						if (XHCApplication.Voice_loginPwd != null) {
							NetStatReceiver.mHandler
									.removeMessages(1);
							NetStatReceiver.mHandler
									.sendEmptyMessageDelayed(1,
											3000);
							Intent intent = new Intent(VoiceLoginActivity.this,
									MainActivity.class);
							startActivity(intent);
							finish();

						}
					}
				}
			} else {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
			}

		// This setup still runs after finish() in the branches above, so the views and dialog are
		// initialised on every path.
		Bitmap backBit = ImageTool.readBitMap(R.drawable.login_bg);
		ResourceControl rc = ResourceControl.getThis(this);
		rc.register(backBit);
		view.setBackgroundDrawable(new BitmapDrawable(getResources(), backBit));
		okButt = (Button) findViewById(R.id.butt_voice_login_ok);
		userNameEditt = (EditText) findViewById(R.id.editt_voicellogin_username);
		pwdEditt = (EditText) findViewById(R.id.editt_voicelogin_userPwd);
		rigisterButt = (Button) findViewById(R.id.butt_voice_login_register);
		 
		okButt.setOnClickListener(this);
		rigisterButt.setOnClickListener(this);

		dialog = new ProgressDialog(VoiceLoginActivity.this);
		dialog.setMessage(getString(R.string.wait));
		dialog.setCanceledOnTouchOutside(false);

		findPwdTv = (TextView) findViewById(R.id.tv_voice_login_findpwd);
		findPwdTv.setOnClickListener(this);

		userNameEditt.setText(XHCApplication.getVoiceLoginUser());
		// The fields are prefilled with the current user and password, which may be null on a
		// first launch.
		pwdEditt.setText(XHCApplication.Voice_loginPwd);

		xmpp.jsonHandler = handler;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.butt_voice_login_ok:
			if (!NetWork.isNetworkAvailable()) {
				ToastUtil.TextToast(VoiceLoginActivity.this,
						getString(R.string.network_error));
				break;
			}

				// The Handler is installed again on each attempt, because another screen such as
				// RegisterAcrtivity may have taken the static slot.
				xmpp.jsonHandler = handler;
				XHCHelp.setClickDelay(okButt, 2000);
				if (userNameEditt.getText().toString().length() == 0) {
					userNameEditt.setError(getString(R.string.cannot_empty));
					userNameEditt.requestFocus();
				} else if (userNameEditt.getText().toString().length() < 6) {
					// A user name shorter than 6 characters is only cleared, with no error message
					// shown.
					userNameEditt.setText(null);
				} else if (pwdEditt.getText().toString().length() == 0) {
					pwdEditt.setError(getString(R.string.cannot_empty));
					pwdEditt.requestFocus();
				} else {

					dialog.show();

					XHCApplication.friendList.clear();

					XHCApplication.commnuityFr.nickName = null;
					XHCApplication.commnuityFr.username = null;

					 // Friends of type 0 saved for the current user are loaded before the request
					 // is sent.
					 addStatu1();
					// Cancels any pending message 1, scheduled by the onCreate paths, so it cannot
					// fire during a manual login.
					NetStatReceiver.mHandler.removeMessages(1);
					XHCApplication.friendList.clear();

					new Thread() {
						public void run() {
							try {
								JSONObject json1 = new JSONObject();
								json1.put("index", 0);
								json1.put("ipaddr", xmpp.getServerIP());
								json1.put("username", userNameEditt.getText()
										.toString());
								json1.put("passwd", pwdEditt.getText()
										.toString());
								JSONObject json2 = new JSONObject();
								// The request goes out as type 3607, and the reply handled below
								// is type 3500.
								json2.put("type", 3607);
								json2.put("values", json1);
								SendToProperty.sendToXmpp(json2.toString());
							 } catch (Exception e) {
							 // A failure here is only printed, and the progress dialog stays up
							 // until the Handler receives some message.
							 e.printStackTrace(); }
						};
					}.start();
				}

			break;
		case R.id.butt_voice_login_register:
			startActivityForResult(new Intent(VoiceLoginActivity.this,
					RegisterAcrtivity.class), 8);
			break;
		case R.id.tv_voice_login_findpwd:
			startActivityForResult(
					new Intent(this, VoiceUserPwdUpdataActivity.class)
							.putExtra("type", "find"), 100);
			break;
		}

	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// Every incoming message dismisses the progress dialog, whatever its type.
			dialog.dismiss();
			if (msg.what == 1000) {
				try {
					final JSONObject jsonO = new JSONObject(msg.obj.toString());
					int type = jsonO.getInt("type");
					JSONObject jsonV = jsonO.getJSONObject("values");
					if (type == 3500) {
						LogUitl.d("type====3500");
						// loginstate 0 means success and -1 means a disconnect whose reason is in
						// disconnectType; other values are ignored.
						int loginState = jsonV.getInt("loginstate");
						if (loginState == 0) {
							xmppAccount = jsonV.getString("username");
							LogUitl.d("xmppAccount=========" + xmppAccount);
							// The account name saved here is the one returned by the server, not
							// the typed text.
							XHCApplication.setVoiceLoginUser(xmppAccount);
							XHCApplication.Voice_loginPwd = pwdEditt.getText()
									.toString();
							dialog.dismiss();
							// The preferences are written only when the returned account is longer
							// than 2 characters. Those preferences are what enable the autoLogin
							// path in onCreate next time.
							if (xmppAccount != null && xmppAccount.length() > 2) {

								users.edit()
										.putString("pwd",
												pwdEditt.getText().toString())
										.commit();
								// 添加本地用户户对象
								users.edit()
										.putBoolean("autoLogin", true)
										.putBoolean(
												"openMachineLogin",
												true)
										.putString("username",
												xmppAccount).commit();

							}

							ContentValues values = new ContentValues();
							values.put("msg_id", 0);
							values.put("from_name", "admin02");
							values.put("from_nickname",
									getString(R.string.app_name));
							values.put("to_name", xmppAccount);
							values.put("type_id", 0);
							values.put("content",
									getString(R.string.app_question));
							values.put("result", 0);

							// The update is tried first, and the insert with statu 0 runs only
							// when no row with msg_id 0 was changed. This keeps one welcome row
							// and leaves the statu of an existing row untouched.
							if (DBExeCommon.getDB(XHCApplication.getContext())
									.getWritableDatabase()
									.update("friendMsg", values, "msg_id=0",
											null) < 1) {
								values.put("statu", 0);

								DBExeCommon
										.getDB(XHCApplication.getContext())
										.getWritableDatabase()
										.insert("friendMsg", null, values);
							}

							Intent intent = new Intent(
									VoiceLoginActivity.this, MainActivity.class);
							startActivity(intent);
							finish();

						} else if (loginState == -1) {
							// disconnectType 0 resets the form, 1 reports a user error and 3
							// reports an unknown user name; any other value is ignored.
							if (jsonV.getInt("disconnectType") == 0) {
								XHCApplication.friendList.clear();
								okButt.setText(getString(R.string.ok));
								userNameEditt.setVisibility(View.VISIBLE);
								pwdEditt.setVisibility(View.VISIBLE);
								XHCApplication.isvoicePlay=false;
							} else if (jsonV.getInt("disconnectType") == 1) {
								Toast.makeText(VoiceLoginActivity.this,
										getString(R.string.user_error), Toast.LENGTH_LONG)
										.show();
							} else if (jsonV.getInt("disconnectType") == 3) {
								Toast.makeText(VoiceLoginActivity.this,
										getString(R.string.username_notexists),
										Toast.LENGTH_LONG).show();
							}

						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
	};

	/** 获取数据库中得好友信息---- */
	private void addStatu1() {
		SQLiteDatabase db = DBExeCommon
				.getDB(XHCApplication.getContext()).getReadableDatabase();
		// friend_type is fixed to 0 in the SQL text, and the current user name is passed as a
		// bound argument.
		Cursor cur = db.rawQuery(
				"SELECT * FROM friends where (friend_type=" + 0
						+ ") AND my_username=?",
				new String[] { XHCApplication.getVoiceLoginUser() });
		while (cur.moveToNext()) {

			FriendInfo temp;
			
				temp = new FriendInfo(
						cur.getString(cur
								.getColumnIndex("from_username")),
						cur.getString(cur
								.getColumnIndex("from_nickname")),
						5,
						cur.getInt(cur.getColumnIndex("friend_type")));
			// wgaddstatu is read from the cursor separately because the constructor does not take
			// it.
			temp.wgaddstatu = cur.getInt(cur.getColumnIndex("wgaddstatu"));
			XHCApplication.friendList.add(temp);

		}
		cur.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The register screen (request 8) and the find-password screen (request 100) are handled
		// alike. Any returned Intent fills both fields from its username and pwd extras, whatever
		// the request or result code.
		if (data != null) {
			userNameEditt.setText(data.getStringExtra("username"));
			pwdEditt.setText(data.getStringExtra("pwd"));
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
		// After the normal back handling, the whole process is killed, which also stops any
		// services running in it.
		android.os.Process.killProcess(android.os.Process.myPid());

	}

	@Override
	protected void onResume() {
		super.onResume();
		xmpp.jsonHandler = handler;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The slot is cleared without checking that it still holds this Handler.
		xmpp.jsonHandler = null;
		ResourceControl rc = ResourceControl.getThis(this);
		rc.clear();
		view = null;
	}

}
