/*
 * Shows another user's nickname and region, which arrive as intent extras, and lets the viewer
 * either message that user or send a request. initView checks whether the user is already in
 * XHCApplication.friendList and, if so, relabels the button. onClick then branches on the button's
 * current text. If the button is not relabelled, the request goes out through SendToProperty: as a
 * group application when addType is 2, otherwise as a JSON command of type 3610. The activity's
 * handler is installed as xmpp.jsonHandler before sending, so replies of type 3610 or 3007 come
 * back to it, and a zero result closes the page with RESULT_OK.
 */
package xhc.phone.ehome.voice.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.xmpp.xmpp;

import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.talk.utils.ToastUtil;
import xhc.phone.ehome.voice.entitys.FriendInfo;
import xhc.phone.ehome.voice.enums.CommandEnum;

/**
 * 
 * 添加对方为好友--获取对方信息
 * 
 */
public class Voice_Add_FriendOkActivity extends Activity implements View.OnClickListener {
	// 退出页面
	TextView backTv;
	TextView accountTv;//帐号名称
	private TextView districtTv;//地区
	Button applyButt;//申请通过按钮

	private String mucId;
	private int mucType;
	private String mucName;
	private int voiceType;
	private String username;
	private String nickName;
	private String province;
	private String city;

	/**
	 * Copied from the matching FriendInfo in initView and passed on to the message screen; it
	 * stays 0 when no match is found.
	 */
	private int friend_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_add_friendokactivity);
		mucId = getIntent().getStringExtra("mucId");
		mucType = getIntent().getIntExtra("mucType", 0);
		mucName = getIntent().getStringExtra("mucName");
		// The extra is named "addType", and only the value 2 selects the group application path in
		// onClick.
		voiceType = getIntent().getIntExtra("addType", 0);
		username = getIntent().getStringExtra("username");
		nickName = getIntent().getStringExtra("nickname");
		province = getIntent().getStringExtra("province");
		city = getIntent().getStringExtra("city");
		// 加载页面
		initView();
	}

	private void initView() {
		backTv = (TextView) findViewById(R.id.tv_top_back);
		accountTv = (TextView) findViewById(R.id.tv_voice_addfriend_username);
		applyButt = (Button) findViewById(R.id.butt_voice_addfriend);
		districtTv= (TextView) findViewById(R.id.tv_voice_addfriend_district);
		accountTv.setText(nickName);
		districtTv.setText(province+"  "+city);
		backTv.setOnClickListener(this);
		applyButt.setOnClickListener(this);
		// The first username match sets friend_type and relabels the button; onClick later tests
		// for exactly that label to choose messaging over requesting.
		for (FriendInfo f : XHCApplication.friendList) {
			if (f.username.equals(username)) {
				friend_type = f.type;
				applyButt.setText(getString(R.string.send_msg));
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.tv_top_back:
			finish();
			break;
		// 申请、发送信息
		case R.id.butt_voice_addfriend:
			// With an empty username the click does nothing at all.
			if (username.length() == 0) {
				break;
			}
			// 发送信息
			if (applyButt.getText().toString().equals(getString(R.string.send_msg))) {
				Intent intent = new Intent(Voice_Add_FriendOkActivity.this, VoiceRoomSendMsgActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("friend_type", friend_type);
				intent.putExtra("nickName", nickName);
				intent.putExtra("title", getString(R.string.friend));
				intent.putExtra("voiceType", 1);
				startActivity(intent);
				// This page is closed after the message screen starts, so going back from it skips
				// this page.
				finish();
				break;
			}
			// 没有验证，不可以申请
			if (!XHCApplication.qqloginStatu) {
				ToastUtil.TextToast(Voice_Add_FriendOkActivity.this, getString(R.string.wait_test));
				break;
			}
			// 帐号名称为空
			if (accountTv.getText().toString().length() == 0) {
				break;
			}
			// The handler must be set before sending so the reply reaches this page; assigning it
			// replaces whatever handler held the shared static field before.
			xmpp.jsonHandler = handler;
			// 群申请
			if (voiceType == 2) {
				// The shared map is cleared first so keys left from an earlier send are not
				// carried into this group application, which goes out with code 3006 under the muc
				// subject.
				SendToProperty.sendMsgMap.clear();
				SendToProperty.sendMsgMap.put("title", mucName);
				SendToProperty.sendMsgMap.put("localusername", XHCApplication.getVoiceLoginUser());
				SendToProperty.sendMsgMap.put("remoteusername", username);
				SendToProperty.sendMsgMap.put("mucid", mucId);
				SendToProperty.sendMsgMap.put("muctype", mucType);
				SendToProperty.sendMsgMap.put("msg", "");
				SendToProperty.sendMsgMap.put("role", 0);
				SendToProperty.sendToMUC(3006, CommandEnum.muc.toString());
				break;
			}
			try {
				// Builds {"type":3610,"values":{index 0, username, displayname, msg, subject}},
				// where msg is the login user followed by the add_my_friend text.
				JSONObject jsonO1 = new JSONObject();
				jsonO1.put("index", 0);
				jsonO1.put("username", username);
				jsonO1.put("displayname", nickName);
				jsonO1.put("msg", XHCApplication.getVoiceLoginUser() + getString(R.string.add_my_friend));
				jsonO1.put("subject", CommandEnum.sys.toString());
				JSONObject jsono2 = new JSONObject();
				jsono2.put("type", 3610);
				jsono2.put("values", jsonO1);
				SendToProperty.sendToXmpp(jsono2.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Only what 1000 with a non-null obj is handled; any parsing or key error falls
				// into the empty catch and is ignored.
				if (msg.what == 1000) {
					if (msg.obj != null) {
						JSONObject jsonO = new JSONObject(msg.obj.toString());
						int type = jsonO.getInt("type");
						if (type == 3610) {
							int result = jsonO.getJSONObject("values").getInt("result");
							// A result of 0 counts as success; any other value shows the timeout
							// toast and keeps the page open.
							if (result == 0) {
								ToastUtil.TextToast(Voice_Add_FriendOkActivity.this,
										getString(R.string.add_friend_send_success));
								setResult(RESULT_OK);
								finish();
							} else {
								ToastUtil.TextToast(Voice_Add_FriendOkActivity.this, getString(R.string.timeout));
							}
						}else if(type == 3007){//群申请返回
							int result = jsonO.getJSONObject("values").getInt("result");
							if (result == 0) {
								ToastUtil.TextToast(Voice_Add_FriendOkActivity.this,
								getString(R.string.add_friend_success));
								setResult(RESULT_OK);
								finish();
							} else {
								ToastUtil.TextToast(Voice_Add_FriendOkActivity.this, getString(R.string.timeout));
							}
						}
					}
				}
			} catch (Exception e) {
			}
		};
	};

}
