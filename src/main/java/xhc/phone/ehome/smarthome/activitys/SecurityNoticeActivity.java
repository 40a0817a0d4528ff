/*
 * Runs the alarm alert screen: it starts CallService and lists the active alarms, which are held
 * in the shared static CallService.musics list. A local close stops the service, empties the list
 * and finishes. A remote close lets SecurityChange collect a password; iResult then hashes it and
 * sends a type 2011, key 3 request to each alarming user found in XHCApplication.friendList.
 * Replies reach handler through xmpp.jsonHandler, which is set in onResume. A success reply drops
 * that user's alarms and closes the screen once none remain. onDestroy undoes the receiver, timer
 * and handler registrations.
 */
package xhc.phone.ehome.smarthome.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;
import android.xmpp.xmpp;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.utils.MD5;
import xhc.phone.ehome.smarthome.adapter.AlarmAdapter;
import xhc.phone.ehome.smarthome.emptys.SecurityInfo;
import xhc.phone.ehome.smarthome.services.CallService;
import xhc.phone.ehome.smarthome.utils.ILocusResult;
import xhc.phone.ehome.smarthome.utils.SecurityChange;
import xhc.phone.ehome.voice.entitys.FriendInfo;

// 警报接收

public class SecurityNoticeActivity extends Activity {
	/**
	 * Static flag set in onCreate and onResume and cleared in onDestroy, so code outside this
	 * instance can tell whether the screen is alive.
	 */
	public static boolean isStart = false;

	ListView allAlartLv;

	AlarmAdapter alarmAdapter;

	Button reRemoteButt;

	Button reLocalButt;

	ProgressDialog dialog;

	HashSet<String> allUser = new HashSet<String>();

	SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");

	/**
	 * Each broadcast cancels any pending 1200 message and posts a new one 2 s later, so a burst of
	 * broadcasts gives a single refresh 2 s after the last one.
	 */
	BroadcastReceiver alarmBroadcast = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			SecurityNoticeActivity.this.handler.removeMessages(1200);
			SecurityNoticeActivity.this.handler.sendEmptyMessageDelayed(
					1200, 2000L);
		}
	};
	/**
	 * Set by the first back press and reset by a timer task 2 s later; a second press inside that
	 * window closes the alarm.
	 */
	private static Boolean isQuit = Boolean.valueOf(false);
	Timer timer = new Timer();

	ILocusResult iResult = new ILocusResult() {
		public void refresh(String result) {
			// A null result sends nothing; allUser removes repeated senders so each user gets one
			// request.
			if (result != null) {
				SecurityNoticeActivity.this.allUser.clear();
				for (SecurityInfo dev : CallService.musics) {
					SecurityNoticeActivity.this.allUser.add(dev.fromUser);
				}
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("key", Integer.valueOf(3));
				// Commas are stripped before hashing, so a result of "1,2,3" is hashed as "123".
				map.put("pwd", MD5.getMD5(result.replace(",", "")));
				for (String t : SecurityNoticeActivity.this.allUser) {
					LogUitl.d("user============" + t);
					for (FriendInfo friendInfo : XHCApplication.friendList) {
						// Only the first friend with a matching username is sent the request; a
						// sender missing from friendList gets none.
						if (friendInfo.username.equals(t)) {
							SendToProperty.send(friendInfo.ipaddress, 2011,
									t, map);
							break;
						}
					}
				}
			}

		}
	};

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			JSONObject jsonO;
			// Three codes are handled: 1200 is a refresh; 1000 carries the reply as a string
			// nested under values.msg; 100 carries the reply already parsed as a JSONObject.
			if (msg != null && msg.what == 1200) {
				if (SecurityNoticeActivity.this.alarmAdapter != null) {
					SecurityNoticeActivity.this.alarmAdapter
							.notifyDataSetChanged();
				}

			} else if (msg != null && msg.what == 1000) {
				LogUitl.d("call notice ====" + msg.obj.toString());
				try {
					JSONObject jsonTemp = new JSONObject(msg.obj.toString())
							.getJSONObject("values");

					JSONObject jsonTemp2 = new JSONObject(jsonTemp
							.getString("msg"));

					if (jsonTemp2.getInt("type") == 2011) {
						if (jsonTemp2.getInt("statu") == 1) {

							JSONObject jsonTemp3 = jsonTemp2
									.getJSONObject("values");

							if (jsonTemp3.getInt("key") == 3) {
								// In the 1000 form the sender is read from the outer values object
								// under "fromuser" in lower case.
								String fromUser = jsonTemp.getString("fromuser");
								boolean bool = true;

								// Each pass removes one matching entry and then rescans from index
								// 0, so the loop ends only after a full pass finds no entry from
								// fromUser.
								while (bool) {
									bool = false;
									for (int i = 0; i < CallService.musics
											.size(); i++) {
										if (CallService.musics
												.get(i).fromUser
												.equals(fromUser)) {
											CallService.musics.remove(i);

											bool = true;
											break;
										}
									}
								}

								// With no alarms left the service is stopped and the screen
								// closes; otherwise only the list is redrawn.
								if (CallService.musics.size() == 0) {
									SecurityNoticeActivity.this
											.stopService(new Intent(
													SecurityNoticeActivity.this,
													CallService.class));
									SecurityNoticeActivity.this.finish();
								} else if (SecurityNoticeActivity.this.alarmAdapter != null) {
									SecurityNoticeActivity.this.alarmAdapter
											.notifyDataSetChanged();
								}
							}

						} else {
							// Any statu other than 1 on a key 3 reply is treated as a wrong
							// password.
							JSONObject jsonTemp3 = jsonTemp2
									.getJSONObject("values");

							if (jsonTemp3.getInt("key") == 3) {
								Toast.makeText(SecurityNoticeActivity.this,
										SecurityNoticeActivity.this
												.getString(R.string.password_error),
										Toast.LENGTH_LONG).show();
							}
						}

					}

				} catch (Exception e) {
					// Malformed replies are printed and otherwise ignored.
					e.printStackTrace();
				}

			} else if (msg != null && msg.what == 100)
				try {
					jsonO = (JSONObject) msg.obj;
					if (jsonO.getInt("type") == 2011)
						if (jsonO.getInt("statu") == 1) {

							JSONObject jsonO2 = jsonO
									.getJSONObject("values");

							if (jsonO2.getInt("key") == 3) {
								// In the 100 form the sender key is "fromUser" in camel case,
								// unlike the 1000 form.
								String fromUser = jsonO.getString("fromUser");
								boolean bool = true;

								while (bool) {
									bool = false;
									for (int i = 0; i < CallService.musics.size(); i++) {
										if (CallService.musics
												.get(i).fromUser
												.equals(fromUser)) {
											CallService.musics.remove(i);

											bool = true;
											break;
										}
									}
								}

								if (CallService.musics.size() == 0) {
									SecurityNoticeActivity.this
											.stopService(new Intent(
													SecurityNoticeActivity.this,
													CallService.class));
									SecurityNoticeActivity.this.finish();
								} else if (SecurityNoticeActivity.this.alarmAdapter != null) {
									SecurityNoticeActivity.this.alarmAdapter
											.notifyDataSetChanged();
								}
							}

						} else {
							JSONObject jsonO2 = jsonO
									.getJSONObject("values");

							if (jsonO2.getInt("key") == 3) {
								Toast.makeText(SecurityNoticeActivity.this,
										SecurityNoticeActivity.this
												.getString(R.string.password_error),
										Toast.LENGTH_LONG).show();
							}
						}
				} catch (Exception e) {
				}

		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.smarthome_securitynotice_activity);

		// 3 is AudioManager.STREAM_MUSIC, so the volume keys adjust that stream while this screen
		// is shown.
		setVolumeControlStream(3);

		startService(new Intent(this, CallService.class).putExtra("play",
				"play"));

		allAlartLv = (ListView) findViewById(R.id.lv_smarthome_alarmnotice_activity);

		reRemoteButt = (Button) findViewById(R.id.butt_smarthome_security_remove_rmsecurtity_remote);

		dialog = new ProgressDialog(this);
		reRemoteButt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				SecurityChange.initReSecurity(SecurityNoticeActivity.this.reRemoteButt,SecurityNoticeActivity.this.iResult);

			}
		});
		findViewById(R.id.butt_smarthome_security_remove_rmsecurtity_local)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						SecurityNoticeActivity.this.localCloseCallSound();
					}
				});

		// Built with null rather than a list; every change to CallService.musics in this class is
		// followed by notifyDataSetChanged.
		alarmAdapter = new AlarmAdapter(null);
		allAlartLv.setAdapter(alarmAdapter);

		isStart = true;

		// Registered through LocalBroadcastManager, so only in-process broadcasts with this action
		// reach it; it is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter("xhc.smarthome.sbh.to.activivty");

		LocalBroadcastManager.getInstance(this).registerReceiver(
				this.alarmBroadcast, filter);
	}

	/*
	 * 点击关闭警报按钮
	 */
	private void localCloseCallSound() {
		// Stopping the service and clearing the shared list together leave no alarm running or
		// listed.
		stopService(new Intent(SecurityNoticeActivity.this, CallService.class));
		CallService.musics.clear();
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted only while alarms remain; with an empty list it behaves normally.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (CallService.musics.size() > 0)) {
			if (!isQuit.booleanValue()) {
				isQuit = Boolean.valueOf(true);
				// The duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(
						getBaseContext(),
						String.valueOf(String
								.valueOf(getString(R.string.press_once_again)))
								+ ","
								+ getString(R.string.close_security_local),
						0).show();

				TimerTask task = new TimerTask() {
					public void run() {
						SecurityNoticeActivity.isQuit = Boolean.valueOf(false);
					}
				};

				this.timer.schedule(task, 2000L);
				return true;
			}
			// On the second press within 2 s the alarm is closed, and the default back handling
			// below still runs.
			localCloseCallSound();
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onResume() {
		super.onResume();
		isStart = true;

		// Set on every resume so the xmpp replies come to this screen's handler.
		xmpp.jsonHandler = this.handler;
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A relaunch with a new intent redraws the list, since more alarms may have been added to
		// the shared list.
		this.alarmAdapter.notifyDataSetChanged();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();

		this.dialog = null;
		isStart = false;
		// Cancelling the timer drops any pending reset task, so isQuit is reset directly on the
		// next line.
		this.timer.cancel();
		isQuit = Boolean.valueOf(false);
		// The static hook is cleared only if it still points here, so a handler installed by
		// another screen is left alone.
		if (xmpp.jsonHandler == this.handler) {
			xmpp.jsonHandler = null;
		}
		// Drops any pending 1200 refresh so nothing touches the adapter after destroy.
		this.handler.removeCallbacksAndMessages(null);

		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				this.alarmBroadcast);
	}
}
