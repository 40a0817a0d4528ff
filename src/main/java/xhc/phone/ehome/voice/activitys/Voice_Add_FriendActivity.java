/*
 * Looks up an account by the text typed, sent as "mobilephone" in a type 10024 request. When the
 * account is found, it opens Voice_Add_FriendOkActivity with the user's details and the group
 * extras this screen received. For addType 2, the local roomfriends table is checked first, and
 * existing active members are rejected. Replies reach the handler as what 1000 messages while it
 * is installed as xmpp.jsonHandler. The loading dialog comes from LoadingDialogUtil, which reports
 * back through resultCallBack. When the confirm screen returns RESULT_OK, this screen closes as
 * well.
 */
package xhc.phone.ehome.voice.activitys;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.xmpp.xmpp;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.talk.utils.ToastUtil;
import xhc.phone.ehome.voice.dbs.DBExeCommon;
import xhc.phone.ehome.voice.enums.CommandEnum;
import xhc.phone.ehome.voice.views.ISBHProgressDialog;
import xhc.phone.ehome.voice.views.LoadingDialogUtil;

/**
 * 添加好友
 * 
 */
public class Voice_Add_FriendActivity extends Activity implements
		OnClickListener, ISBHProgressDialog {
	// 表头返回
	TextView backTv;
	// 输入框
	EditText accountEdit;
	// 搜索
	Button searchButt;
	// 添加方式
	private int voiceType;
	/**
	 * The group extras are passed on unchanged to the confirm screen, and mucId is also the
	 * room_msg_id used in the member check.
	 */
	private String mucId;
	private int mucType;
	private String mucName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_add_friendactivity);
		mucId = getIntent().getStringExtra("mucId");
		mucType = getIntent().getIntExtra("mucType", 0);
		mucName = getIntent().getStringExtra("mucName");
		voiceType = getIntent().getIntExtra("addType", 0);
		LogUitl.d("mucName================" + mucName);
		LogUitl.d("mucType================" + mucType);
		initView();
		// 加载
		LoadingDialogUtil.setResultByLoadingDialog(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Takes over the XMPP JSON replies while this screen is in the foreground.
		xmpp.jsonHandler = handler;
	}

	private void initView() {
		backTv = (TextView) findViewById(R.id.tv_top_back);
		accountEdit = (EditText) findViewById(R.id.edit_voice_account);
		searchButt = (Button) findViewById(R.id.butt_voice_add_search);
		// 事件
		backTv.setOnClickListener(this);
		searchButt.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears jsonHandler only if it still points here, so another screen's handler is not
		// removed.
		if (xmpp.jsonHandler == handler) {
			xmpp.jsonHandler = null;
		}
		LoadingDialogUtil.destroy();
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only what 1000 replies of type 10024 with a non-null payload are acted on. A
			// non-zero result just leaves the dialog dismissed and shows nothing.
			if (msg.what == 1000) {
				LoadingDialogUtil.dismiss();
				if (msg.obj != null) {
					try {
						JSONObject jsonO = new JSONObject(msg.obj.toString());
						if (jsonO.getInt("type") == 10024) {
							JSONObject json2 = jsonO.getJSONObject("values");
							if (json2.getInt("result") == 0) {
								if (json2.has("username")) {
									String usernameTemp = json2
											.getString("username");
									// Refuses the logged-in user's own account and an empty
									// username.
									if (!usernameTemp.equals(XHCApplication
											.getVoiceLoginUser())
											&& usernameTemp.length() > 0) {
										// 判断是否是群成员
										if (voiceType == 2) {
											SQLiteDatabase db = DBExeCommon
													.getDB(XHCApplication
															.getContext())
													.getWritableDatabase();
											Cursor cursor = db
													.rawQuery(
															"SELECT * FROM roomfriends where room_msg_id=? AND statu=0",
															new String[] { mucId });
											while (cursor.moveToNext()) {
												if (usernameTemp
														.equals(cursor
																.getString(cursor
																		.getColumnIndex("friend_username")))) {
													cursor.close();
													ToastUtil
															.TextToast(
																	Voice_Add_FriendActivity.this,
																	getString(R.string.user_exists));
													return;
												}
											}
											cursor.close();
										}
										// The nickname falls back to the username when it is
										// empty. Request code 10 is the one onActivityResult
										// checks.
										startActivityForResult(
												new Intent(
														Voice_Add_FriendActivity.this,
														Voice_Add_FriendOkActivity.class)
														.putExtra(
																"addType",
																voiceType)
														.putExtra(
																"username",
																json2.getString("username"))
														.putExtra(
																"nickname",
																json2.getString(
																		"nickname")
																		.length() == 0 ? json2
																		.getString("username")
																		: json2.getString("nickname"))
														.putExtra("mucId",
																mucId)
														.putExtra("mucType",
																mucType)
														.putExtra("mucName",
																mucName)
														.putExtra("province",
																json2.getString("province"))
														.putExtra("city",
																json2.getString("city")),
												10);

									} else {
										LoadingDialogUtil.dismiss();
										ToastUtil
												.TextToast(
														Voice_Add_FriendActivity.this,
														getString(R.string.not_add_loginuser));
									}

								} else {
									LoadingDialogUtil.dismiss();
									ToastUtil.TextToast(
											Voice_Add_FriendActivity.this,
											getString(R.string.user_notexists));
								}
							}

						}
					} catch (Exception e) {
						LogUitl.d(e.getMessage());
						e.printStackTrace();
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_back:
			finish();
			break;
		case R.id.butt_voice_add_search:
			if (accountEdit.getText().toString().length() != 0) {
				// The search is sent only when the text is not empty and qqloginStatu is true.
				// Otherwise the wait_test toast is shown.
				if (XHCApplication.qqloginStatu) {
					if (accountEdit.getText().toString().length() != 0) {
						LoadingDialogUtil.show(this);
						// Installs the handler again right before sending, so the 10024 reply
						// reaches this screen.
						xmpp.jsonHandler = handler;
						new Thread() {
							public void run() {
								try {
									JSONObject jsonO1 = new JSONObject();
									jsonO1.put("mobilephone", accountEdit
											.getText().toString());
									jsonO1.put("subject",
											CommandEnum.sys.toString());
									JSONObject jsono2 = new JSONObject();
									jsono2.put("type", 10024);
									jsono2.put("values", jsonO1);
									SendToProperty
											.sendToXmpp(jsono2.toString());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.start();
					}
				} else
					ToastUtil.TextToast(this, getString(R.string.wait_test));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Only result 44 is acted on; other values are ignored.
	 */
	@Override
	public void resultCallBack(int resultValue) {
		// 44: 加载超时
		if (resultValue == 44) {
			ToastUtil.TextToast(this, getString(R.string.timeout));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After an add is confirmed, this screen closes too, so the user does not come back to the
		// search.
		if (resultCode == RESULT_OK) {
			if (requestCode == 10) {
				finish();
			}
		}
	}

}
