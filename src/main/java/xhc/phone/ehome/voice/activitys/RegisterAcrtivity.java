/*
 * Registration screen that sends JSON requests over the xmpp channel and handles the replies in
 * its Handler. The check-code button validates the phone/email field and sends a type 3653 request
 * on a background thread. A 3653 reply with result 0 shows the bottom section and starts a
 * countdown that the Handler drives by posting message 101 to itself. The OK button validates
 * every field and sends a type 3601 request; a successful 3601 reply hands the username and
 * password back to the caller and closes the screen. Replies only reach this screen while its
 * Handler sits in the static xmpp.jsonHandler slot, which is set in onCreate and cleared in
 * onDestroy.
 */
package xhc.phone.ehome.voice.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.xmpp.xmpp;

import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.utils.ImageTool;
import xhc.phone.ehome.main.utils.NetWork;
import xhc.phone.ehome.main.utils.StringUtils;
import xhc.phone.ehome.talk.utils.ToastUtil;
import xhc.phone.ehome.voice.commons.ResourceControl;
import xhc.phone.ehome.voice.commons.ResourceUserInterface;

public class RegisterAcrtivity extends Activity implements View.OnClickListener,
		ResourceUserInterface {
	private EditText userNameEditt, pwdEditt, okPwdEditt;
	EditText phoneEdit, checkEdit;
	Button getCheckBut;
	private Button okButt;
	private ProgressDialog dialog;
	private LinearLayout bottomLinLay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_registeractivity);
		// The bitmap is registered with ResourceControl so that rc.clear() in onDestroy can
		// release it together with the screen.
		Bitmap backBit = ImageTool.readBitMap(R.drawable.register_bg);
		ResourceControl rc = ResourceControl.getThis(this);
		rc.register(backBit);
		getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), backBit));
		initParam();

		dialog = new ProgressDialog(RegisterAcrtivity.this);
		dialog.setMessage(getString(R.string.wait));
		dialog.setCanceledOnTouchOutside(false);
		// From here on, the Handler parses messages with what == 1000 as JSON replies, and every
		// xmpp reply handled here depends on this assignment.
		xmpp.jsonHandler = handler;
	}

	private void initParam() {
		bottomLinLay = (LinearLayout) findViewById(R.id.linLay_voice_register_bottom);
		userNameEditt = (EditText) findViewById(R.id.editt_voice_register_name);
		pwdEditt = (EditText) findViewById(R.id.editt_voice_register_pwd);
		okPwdEditt = (EditText) findViewById(R.id.editt_voice_register_pwdOk);
		getCheckBut = (Button) findViewById(R.id.butt_voice_register_get_checkcode);
		checkEdit = (EditText) findViewById(R.id.edit_voice_register_checkcode);
		phoneEdit = (EditText) findViewById(R.id.editt_voice_register_phone);
		okButt = (Button) findViewById(R.id.butt_voice_register_ok);

		okButt.setOnClickListener(this);
		getCheckBut.setOnClickListener(this);

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(userNameEditt.getWindowToken(), 0);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.butt_voice_register_get_checkcode:
			if (!NetWork.isNetworkAvailable()) {
				ToastUtil.TextToast(RegisterAcrtivity.this,
						getString(R.string.network_error));
				break;
			}
			if (isGetCode()) {
				if (StringUtils.isNumeric(phoneEdit.getText().toString())) {
					getCheckCode(true);
				} else if (StringUtils.isEmail(phoneEdit.getText().toString())) {
					getCheckCode(false);
				} else {
					phoneEdit.setText(null);
					phoneEdit.setError(getString(R.string.format_error));
				}

				
			}
			break;
		case R.id.butt_voice_register_ok:
			if (!NetWork.isNetworkAvailable()) {
				ToastUtil.TextToast(RegisterAcrtivity.this,
						getString(R.string.network_error));
				break;
			}
			// isAdd has already checked that both password fields match, so sending the confirm
			// field as passwd sends the same value as the password field.
			if (isAdd()) {
				dialog.show();
				// The JSON is built and sent off the UI thread; the reply comes back later through
				// the Handler.
				new Thread() {
					public void run() {
						try {
							JSONObject json1 = new JSONObject();
							json1.put("username", userNameEditt.getText()
									.toString());
							json1.put("passwd", okPwdEditt.getText().toString());
							json1.put("phone", phoneEdit.getText().toString());
							// The check code is lowercased, so a code typed in capitals is sent in
							// lower case.
							json1.put("checkcode", checkEdit.getText()
									.toString().toLowerCase());
							JSONObject json2 = new JSONObject();
							json2.put("type", 3601);
							json2.put("values", json1);
							SendToProperty.sendToXmpp(json2.toString());
						} catch (Exception e) {
							// Only a failure while building or sending the request posts 103,
							// which shows the service connection error toast.
							handler.sendEmptyMessage(103);
						}
					};
				}.start();
			}
			break;
		}
	}

	/**
	 * Seconds left before the check-code button is enabled again; each 3653 success resets it to
	 * 59.
	 */
	int realTime = 59;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message dismisses the progress dialog, including countdown ticks that arrive
			// when it is not showing.
			dialog.dismiss();
			if (msg.what == 100) {
				checkEdit.setText(msg.obj.toString());
			} else if (msg.what == 101) {
				// Each tick decrements first and then shows the value. After a reset to 59 the
				// first tick shows 58, and once 0 is reached the label is restored and the button
				// re-enabled instead of posting another tick.
				realTime--;
				getCheckBut.setText(getString(R.string.agin_get_check) + realTime);
				if (realTime > 0) {
					handler.sendEmptyMessageDelayed(101, 1000);
				} else {
					getCheckBut.setText(getString(R.string.get_check_code));
					getCheckBut.setEnabled(true);
				}
			} else if (msg.what == 102) {
				// The error message is chosen with the same numeric test that getCheckCode used,
				// so it names whichever kind of contact was sent.
				if (StringUtils.isNumeric(phoneEdit.getText().toString())) {
					phoneEdit.setError(getString(R.string.phone_exists));
					phoneEdit.requestFocus();
				} else {
					phoneEdit.setError(getString(R.string.email_exists));
					phoneEdit.requestFocus();
				}
				
			} else if (msg.what == 103) {
				ToastUtil.TextToast(RegisterAcrtivity.this,
						getString(R.string.service_connection_error));
			} else if (msg.what == 1000) {
				try {

					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					int result = jsonObject.getJSONObject("values").getInt(
							"result");
					int type = jsonObject.getInt("type");
					// For a 3653 reply, result 0 means the code was sent and -2 leads to the
					// "exists" error. Both -2 and any other failure post their message after 1000
					// ms instead of acting at once.
					if (type == 3653) {
						if (result == 0) {
							if (bottomLinLay.getVisibility() == View.INVISIBLE) {
								bottomLinLay.setVisibility(View.VISIBLE);
							} 
							getCheckBut.setEnabled(false);
							realTime = 59;
							getCheckBut.setText(getString(R.string.agin_get_check)
									+ realTime);
							handler.sendEmptyMessageDelayed(101, 1000);
						} else if (result == -2) {
							handler.sendEmptyMessageDelayed(102, 1000);
						} else {
							handler.sendEmptyMessageDelayed(103, 1000);
						}
					} else if (type == 3601) {
						// Result 0 returns code 8 with username and pwd extras, which
						// VoiceLoginActivity's onActivityResult copies into its login fields.
						// -1005 clears the wrong check code, 1 reports an existing user, and any
						// other value shows a generic message.
						if (result == 0) {
							setResult(
									8,
									new Intent()
											.putExtra(
													"username",
													userNameEditt.getText()
															.toString())
											.putExtra(
													"pwd",
													pwdEditt.getText()
															.toString()));
							finish();
						} else if (result == -1005) {
							checkEdit.setText(null);
							ToastUtil.TextToast(RegisterAcrtivity.this,
									getString(R.string.codeerror));
						} else if (result == 1) {
							Toast.makeText(RegisterAcrtivity.this,
									getString(R.string.userexists), Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(RegisterAcrtivity.this,
									getString(R.string.muff), Toast.LENGTH_LONG).show();
						}
					} else if (type == 3653) {
						if (result == -1) {
							Toast.makeText(RegisterAcrtivity.this,
									getString(R.string.phoneexists), Toast.LENGTH_LONG)
									.show();
						}
					}
				} catch (Exception e) {
					// A malformed reply or a missing type, values or result key is only printed,
					// and the screen stays as it is.
					e.printStackTrace();
				}

			}
		};
	};

	/**
	 * Both the phone and email keys are always sent: the field's text goes under the chosen key
	 * and the other key gets an empty string.
	 */
	private void getCheckCode(final boolean isPhoneNum) {
		checkEdit.setFocusable(true);
		dialog.show();
		new Thread() {
			public void run() {

				try {
					JSONObject json1 = new JSONObject();
					if (isPhoneNum) {
						json1.put("phone", phoneEdit.getText().toString());
						json1.put("email", "");
					} else {
						json1.put("email", phoneEdit.getText().toString());
						json1.put("phone", "");
					}
					JSONObject json2 = new JSONObject();
					json2.put("type", 3653);
					json2.put("values", json1);
					SendToProperty.sendToXmpp(json2.toString());
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(103);
				}
			};
		}.start();
	}

	/**
	 * Returns true only for a non-empty value of at least 6 characters; otherwise it flags the
	 * field and moves focus to it.
	 */
	private boolean isGetCode() {
		boolean isGood = false;
		if (phoneEdit.getText().toString().length() == 0) {
			phoneEdit.setError(getString(R.string.cannot_empty));
			phoneEdit.requestFocus();
		} else if (phoneEdit.getText().toString().length() < 6) {
			phoneEdit.setError(getString(R.string.format_error));
			phoneEdit.requestFocus();
		} else
			isGood = true;
		return isGood;
	}

	/**
	 * The checks run in order (check code, username, password length, password match). Only the
	 * first failure is flagged and focused, and a mismatch also clears the confirm field.
	 */
	private boolean isAdd() {
		boolean isGood = false;
		if (checkEdit.getText().toString().length() == 0) {
			checkEdit.setError(getString(R.string.cannot_empty));
			checkEdit.requestFocus();
		} else if (userNameEditt.getText().toString().length() == 0) {
			userNameEditt.setError(getString(R.string.cannot_empty));
			userNameEditt.requestFocus();
		} else if (userNameEditt.getText().toString().length() < 6) {
			userNameEditt.setError(getString(R.string.username_format));
			userNameEditt.requestFocus();
		} else if (pwdEditt.getText().toString().length() == 0) {
			pwdEditt.setError(getString(R.string.cannot_empty));
			pwdEditt.requestFocus();
		} else if (pwdEditt.getText().toString().length() < 6) {
			pwdEditt.setError(getString(R.string.password_format));
			pwdEditt.requestFocus();
		} else if (!pwdEditt.getText().toString()
				.equals(okPwdEditt.getText().toString())) {
			okPwdEditt.setError(getString(R.string.input_two_pw_error));
			okPwdEditt.setText(null);
			okPwdEditt.requestFocus();
		} else
			isGood = true;
		return isGood;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ResourceControl rc = ResourceControl.getThis(this);
		rc.clear();
		// Removing pending messages stops countdown ticks and delayed 102/103 posts after destroy.
		// The static slot is cleared only if it still holds this Handler, so a screen that has
		// already installed its own Handler keeps receiving replies.
		handler.removeCallbacksAndMessages(null);
		if (xmpp.jsonHandler == handler) {
			xmpp.jsonHandler = null;
		}
	}

}
