/*
 * Lets the user either change the password with the old one (type "update") or reset it with a
 * verification code sent to a phone number or email (type "find" or "error"). Each request is
 * built as JSON and sent through SendToProperty.sendToXmpp on a background thread. Replies come
 * back to the handler as messages with what 1000, and the reply "type" picks the branch. The
 * handler is installed as xmpp.jsonHandler in onResume and cleared in onDestroy. The same handler
 * also runs the resend-code countdown through what 101 messages. A successful password change
 * clears the saved login, sends a logout request and opens the login screen.
 */
package xhc.phone.ehome.voice.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.xmpp.xmpp;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.utils.ExitApplication;
import xhc.phone.ehome.main.utils.ImageTool;
import xhc.phone.ehome.main.utils.NetWork;
import xhc.phone.ehome.main.utils.StringUtils;
import xhc.phone.ehome.talk.utils.ToastUtil;
import xhc.phone.ehome.voice.commons.ResourceControl;
import xhc.phone.ehome.voice.commons.ResourceUserInterface;
import xhc.phone.ehome.voice.enums.CommandEnum;

/**
 * 密码更新
 * 
 */
public class VoiceUserPwdUpdataActivity extends Activity implements
		ResourceUserInterface, OnClickListener {
	// 信息框
	private EditText phoneEditt;
	// 验证码获取
	private Button getCodeButt;
	// 表头返回
	private TextView backTv;
	// 验证码编辑框
	private EditText codeEditt;
	// 密码编辑框
	private EditText pwdEditt;
	// 密码确认编辑框
	private EditText okPwdEditt;
	// 确定
	private Button okButt;
	// 数据加载框
	private ProgressDialog dialog;
	/**
	 * Seconds left before a code can be requested again. It is reset to 59 when a code is sent,
	 * and each 101 tick decrements it before showing it, so the button shows 58 down to 1 and then
	 * returns to its normal text.
	 */
	int realTime = 59;
	// 电话号码布局
	private LinearLayout linLay;
	// 验证码布局
	private LinearLayout codeLinLay;

	/**
	 * Read from the "type" extra; any value other than "update", "find" or "error", or null,
	 * leaves the layout as inflated.
	 */
	private String fromType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.voice_userpasswordupdateactivity);
		// 设置背景
		Bitmap backBit = ImageTool.readBitMap(R.drawable.register_bg);
		ResourceControl.getThis(this).register(backBit);
		this.getWindow().setBackgroundDrawable(
				new BitmapDrawable(getResources(), backBit));
		// 类型
		fromType = getIntent().getStringExtra("type");
		// Must run before the mode branch below, because that branch uses codeEditt, codeLinLay
		// and linLay, which are only assigned here.
		initParam();
		if (fromType != null) {
			// In update mode the code field is reused for the old password: it is masked, and the
			// code-request row is hidden.
			if ("update".equals(fromType)) {
				codeEditt.setHint(getString(R.string.old_pwd));
				codeEditt
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				// INVISIBLE rather than GONE, so the row still keeps its space in the layout.
				codeLinLay.setVisibility(View.INVISIBLE);
				codeEditt.setInputType(InputType.TYPE_CLASS_TEXT);
			} else if ("find".equals(fromType)) {
				// In find and error modes the phone row stays hidden until a code request succeeds
				// (case 10025 shows it again).
				linLay.setVisibility(View.INVISIBLE);
			} else if ("error".equals(fromType)) {
				linLay.setVisibility(View.INVISIBLE);
				// A duration of 1 is the value of Toast.LENGTH_LONG.
				Toast.makeText(this, getString(R.string.account_error), 1)
						.show();
			}
		}

	}

	/**
	 * Looks up the views, attaches this activity as the click listener, and builds the wait dialog
	 * that onClick shows and that onPause and the handler dismiss.
	 */
	private void initParam() {
		codeLinLay = (LinearLayout) findViewById(R.id.linLay_voice_pwdupdate_code);
		linLay = (LinearLayout) findViewById(R.id.linLay_voice_pwdupdate_phone);
		getCodeButt = (Button) findViewById(R.id.butt_voice_register_get_checkcode);
		phoneEditt = (EditText) findViewById(R.id.editt_voice_pwdupdate_phone);
		backTv = (TextView) findViewById(R.id.tv_top_back);
		codeEditt = (EditText) findViewById(R.id.editt_voice_pwdupdate_checkcode);
		pwdEditt = (EditText) findViewById(R.id.editt_voice_pwdupdate_new);
		okPwdEditt = (EditText) findViewById(R.id.editt_voice_pwdupdate_newok);
		okButt = (Button) findViewById(R.id.butt_voice_userpwdupdate_ok);
		// 事件
		getCodeButt.setOnClickListener(this);
		backTv.setOnClickListener(this);
		okButt.setOnClickListener(this);
		// 加载
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.wait));
		dialog.setCanceledOnTouchOutside(false);

	}

	

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the wait dialog when the screen leaves the foreground, so it does not stay
		// over a paused window.
		dialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending countdown tick so the handler stops changing the button after destroy.
		// jsonHandler is cleared only if it still points here, so a handler installed by another
		// screen's onResume is kept.
		handler.removeMessages(101);
		if (xmpp.jsonHandler == handler) {
			xmpp.jsonHandler = null;
		}
		ExitApplication.getInstance().removeActivity(this);
	}

	/**
	 * 获取验证码
	 */
	private void getCheckCode(final boolean isPhoneNum) {
		try {
			new Thread() {
				public void run() {
					try {
						JSONObject json1 = new JSONObject();
						if (isPhoneNum) {
							json1.put("mobilephone", phoneEditt.getText()
									.toString());
							json1.put("email", "");
						} else {
							json1.put("email",
									phoneEditt.getText().toString());
							json1.put("mobilephone", "");
						}
						json1.put("subject", CommandEnum.sys.toString());
						JSONObject json2 = new JSONObject();
						json2.put("type", 10025);
						json2.put("values", json1);
						SendToProperty.sendToXmpp(json2.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 判断获得验证码是否符合条件
	 */
	private boolean isGetCode() {
		// Accepts the account only if it has 6 or more characters. For example, "" gets
		// cannot_empty and "12345" gets format_error, and in both cases the field gets the focus.
		boolean b = false;
		if (phoneEditt.getText().toString().length() == 0) {
			phoneEditt.setError(getString(R.string.cannot_empty));
			phoneEditt.requestFocus();
		} else if (phoneEditt.getText().toString().length() < 6) {
			phoneEditt.setError(getString(R.string.format_error));
			phoneEditt.requestFocus();
		} else {
			b = true;
		}
		return b;
	}

	/**
	 * Created as a field, so it runs on the thread that builds the activity. Every message,
	 * countdown ticks included, first dismisses the wait dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dialog.dismiss();
			// 5.得到结果
			if (msg.what == 1000) {
				try {
					// Replies carry "type" and a "values" object with "result". A reply without
					// "values" throws here and is only logged by the catch below.
					JSONObject jsonO = new JSONObject(msg.obj.toString());
					JSONObject jsonO2 = jsonO.getJSONObject("values");
					LogUitl.d("type===========" + jsonO.toString());
					int type = jsonO.getInt("type");
					LogUitl.d("type===========" + type);
					switch (type) {
					// On result 0, clears the auto-login flag and the stored password, clears the
					// in-memory login user and password, and sends a type 3608 request with index
					// 0. It then opens VoiceLoginActivity before calling clearActivity.
					case 3603:// 修改密码
						if (jsonO2.getInt("result") == 0) {
							LogUitl.d("update success");
							// 清除自动登录标记
							getSharedPreferences("userInfo", MODE_PRIVATE)
									.edit().putBoolean("autoLogin", false)
									.putString("pwd", null).commit();
							XHCApplication.setVoiceLoginUser(null);
							XHCApplication.Voice_loginPwd = null;
							// 登出
							try {
								JSONObject jsonO1 = new JSONObject();
								jsonO1.put("index", 0);
								jsonO1.put("subject", CommandEnum.sys.toString());
								JSONObject jsono2 = new JSONObject();
								jsono2.put("type", 3608);
								jsono2.put("values", jsonO1);
								SendToProperty.sendToXmpp(jsono2.toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
							startActivity(new Intent(VoiceUserPwdUpdataActivity.this,VoiceLoginActivity.class));
							ExitApplication.getInstance().clearActivity();
							LogUitl.d("update success   dd");
						} else {
							ToastUtil.TextToast(
									VoiceUserPwdUpdataActivity.this,
									getString(R.string.password_update)
											+ getString(R.string.muff));
					
						}
						break;
					case 10025:// 获取验证码
						// The code was sent, so the phone row is shown, the countdown restarts at
						// 59, and the button stays disabled until the countdown ends.
						if (jsonO2.getInt("result") == 0) {
							linLay.setVisibility(View.VISIBLE);
							realTime = 59;
							getCodeButt.setEnabled(false);
							// The first tick runs at once and the later ticks come every 1000 ms.
							handler.sendEmptyMessage(101);
							ToastUtil.TextToast(
									VoiceUserPwdUpdataActivity.this,
									getString(R.string.request_send_wait));
						} else {
							ToastUtil.TextToast(
									VoiceUserPwdUpdataActivity.this,
									getString(R.string.service_connection_error));
							// Lets the user try again right away when the request failed.
							getCodeButt.setEnabled(true);
						}
						break;
					case 10026:// 找回密码
						// On result 0, the account and new password go back to the caller with
						// result code 0, but only when the account is all digits. Result -7 means
						// a wrong code, and any other result is shown as an unknown user.
						if (jsonO2.getInt("result") == 0) {
							ToastUtil
									.TextToast(null, getString(R.string.success));
							if (StringUtils.isNumeric(phoneEditt.getText()
									.toString())) {
								setResult(
										0,
										new Intent()
												.putExtra(
														"username",
														phoneEditt.getText()
																.toString())
												.putExtra(
														"pwd",
														pwdEditt.getText()
																.toString()));
							}

							finish();
						} else if (jsonO2.getInt("result") == -7) {
							ToastUtil.TextToast(null,
									getString(R.string.checkcode_error));
						} else {
							ToastUtil.TextToast(null,
									getString(R.string.username_notexists));
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (msg.what == 101) {
				realTime--;
				getCodeButt.setText(getString(R.string.agin_get_check)
						+ realTime);
				// The next tick is queued only while time remains. At 0 the label and the enabled
				// state are restored instead.
				if (realTime > 0)
					handler.sendEmptyMessageDelayed(101, 1000);
				else {
					getCodeButt.setText(getString(R.string.get_check_code));
					getCodeButt.setEnabled(true);
				}

			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// While in the foreground, this screen receives the XMPP JSON replies.
		xmpp.jsonHandler = handler;
	}

	@Override
	public void onClick(View v) {

		// Shows the dialog before sorting the account: all digits is sent as a phone number, an
		// email-shaped value as an email. Anything else dismisses the dialog, empties the field
		// and marks a format error.
		if (v.getId() == R.id.butt_voice_register_get_checkcode) {// 获取验证码
			// 1.判断网络
			if (!NetWork.isNetworkAvailable()) {
				ToastUtil.TextToast(VoiceUserPwdUpdataActivity.this,
						getString(R.string.network_error));
			}
			// 2.判断账号
			else if (isGetCode()) {
				dialog.show();
				// 3.服务器请求
				if (StringUtils.isNumeric(phoneEditt.getText().toString())) {// 电话
					getCheckCode(true);
				} else if (StringUtils.isEmail(phoneEditt.getText().toString()))// 邮箱
					getCheckCode(false);
				else {
					dialog.dismiss();
					phoneEditt.setText(null);
					phoneEditt.setError(getString(R.string.format_error));
				}
			}
		} else if (v.getId() == R.id.butt_voice_userpwdupdate_ok) {// 确定
			// 1.判断密码设置
			if (codeEditt.getText().toString().length() == 0) {
				codeEditt.setError(getString(R.string.cannot_empty));
				codeEditt.requestFocus();
			} else if (pwdEditt.getText().toString().length() == 0) {
				pwdEditt.setError(getString(R.string.cannot_empty));
				pwdEditt.requestFocus();
			} else if (pwdEditt.getText().toString().length() < 6) {
				pwdEditt.setError(getString(R.string.password_format));
				pwdEditt.requestFocus();
			} else if (!pwdEditt.getText().toString()
					.equals(okPwdEditt.getText().toString())) {
				okPwdEditt.setError(getString(R.string.input_two_pw_error));
				// Empties only the confirmation field, so the user retypes just that one.
				okPwdEditt.setText(null);
				okPwdEditt.requestFocus();
			} else if ("update".equals(fromType)
					&& !codeEditt.getText().toString()
							.equals(XHCApplication.Voice_loginPwd)) {
				codeEditt.setError(getString(R.string.password_error));
				codeEditt.requestFocus();
			} else {
				dialog.show();
				new Thread() {
					public void run() {
						try {
							// Update mode sends type 3603 with the old and new passwords
							// lowercased. The reply is handled in case 3603.
							if ("update".equals(fromType)) {
								JSONObject jsonO1 = new JSONObject();
								jsonO1.put("index", 0);
								jsonO1.put("oldpasswd", codeEditt.getText()
										.toString().toLowerCase());
								jsonO1.put(
										"newpasswd",
										okPwdEditt.getText().toString()
												.toLowerCase());
								jsonO1.put("subject", CommandEnum.sys.toString());
								JSONObject jsono2 = new JSONObject();
								jsono2.put("type", 3603);
								jsono2.put("values", jsonO1);
								SendToProperty.sendToXmpp(jsono2.toString());
							} else {
								// Reset mode sends type 10026. An account that is not all digits
								// goes in "email", and the code and new password are sent as
								// typed.
								JSONObject json1 = new JSONObject();
								if (StringUtils.isNumeric(phoneEditt.getText()
										.toString())) {
									json1.put("mobilephone", phoneEditt
											.getText().toString());
									json1.put("email", "");
								} else {
									json1.put("email", phoneEditt.getText()
											.toString());
									json1.put("mobilephone", "");
								}
								json1.put("resetpasswd", codeEditt.getText()
										.toString());
								json1.put("passwd", pwdEditt.getText()
										.toString());
								JSONObject json2 = new JSONObject();
								json2.put("type", 10026);
								json2.put("values", json1);
								SendToProperty.sendToXmpp(json2.toString());

							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		} else if (v.getId() == R.id.tv_top_back) {
			// The back label just closes the screen without sending anything.
			finish();
		}
	}
}
