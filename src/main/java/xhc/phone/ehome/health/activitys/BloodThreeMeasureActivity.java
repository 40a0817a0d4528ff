/*
 * Runs one screen that connects over Bluetooth to a single paired measuring device and shows blood
 * oxygen, pulse, temperature and blood pressure. A tap on the measure button first connects. The
 * handler then receives the socket, starts a reader thread and a command thread on its streams,
 * and gets the incoming byte frames. executBlood parses each frame by type into text views and
 * colours. It stores temperature and final blood pressure rows for the logged-in user, at most
 * once per five seconds each.
 */
package xhc.phone.ehome.health.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import xhc.phone.ehome.R;
import xhc.phone.ehome.health.utils.BluetoothClientConnThread;
import xhc.phone.ehome.health.utils.BluetoothCommunThread;
import xhc.phone.ehome.health.utils.SendCMDThread;
import xhc.phone.ehome.health.utils.SourcesUtil;
import xhc.phone.ehome.health.utils.StringUtil;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.voice.dbs.DBExeCommon;

/**
 * 血压、脉搏、体温检测类
 */
public class BloodThreeMeasureActivity extends Activity implements
		View.OnClickListener {

	/**
	 * True after a start command has been sent and until a stop tap or a final blood pressure
	 * frame clears it; it picks which command the next tap sends.
	 */
	private boolean isstart = false;
	/** 血压相关 */
	private BluetoothSocket blueSocketBlood;
	/**
	 * Set when a paired device with the expected name was found and a connection attempt started.
	 * A failure message then falls back to discovery instead of reporting failure.
	 */
	private boolean isExtisBlood = false;
	/**
	 * Time of the last stored blood pressure row; starting at 0 lets the first result be stored at
	 * once.
	 */
	private long blood_time;
	private SendCMDThread sendCmdBlood;
	private InputStream inputStreamBlood;
	private OutputStream outPutStreamBlood;
	private BluetoothCommunThread communThreadBlood;
	BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	/** 控件 */
	private TextView statuTv, zoomYaTv, shuYaTv, bloodTv, maiTv, bodyTemTv,
			bloodCiCTV;
	ColorStateList okcolor, errorcolor;
	Button measureButt, sendButt;
	private ProgressDialog dialog;
	SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	/**
	 * Time of the last stored temperature row, used like blood_time for a five second gap.
	 */
	private long temp_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_bloodthreemeasureactivity);
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.string_progress_msg_connect));
		dialog.setCanceledOnTouchOutside(false);
		initParamBlood();

		okcolor = getResources().getColorStateList(R.color.color_pulse);
		errorcolor = getResources().getColorStateList(R.color.color_main_red);
		// 初始化连接状态
		statuTv = (TextView) findViewById(R.id.tv_health_main_linestatu);

	}
	private void initParamBlood() {
		zoomYaTv = (TextView) findViewById(R.id.tv_health_main_data_syst);
		shuYaTv = (TextView) findViewById(R.id.tv_health_main_data_dias);
		bloodTv = (TextView) findViewById(R.id.tv_health_main_data_spo2);
		maiTv = (TextView) findViewById(R.id.tv_health_main_data_pulse);
		bodyTemTv = (TextView) findViewById(R.id.tv_health_main_data_temp);
		bloodCiCTV = (TextView) findViewById(R.id.tv_health_main_data_glu);
		// 控件
		measureButt = (Button) findViewById(R.id.butt_health_bloodThree_measure);
		sendButt = (Button) findViewById(R.id.butt_health_bloodThreeMeasure_send);
		measureButt.setOnClickListener(this);
		sendButt.setOnClickListener(this);
	}

	/**
	 * 连接血压
	 */
	private void startBlueBlood() {
		// The handler is assigned before the connection thread starts, so it is in place when that
		// thread runs.
		BluetoothClientConnThread.serviceHandler = handlerBlood;
		dialog.show();
		XHCApplication.blueDevName = "PC_300SNT";
		Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
		Iterator<BluetoothDevice> it = devices.iterator();
		while (it.hasNext()) {
			BluetoothDevice bluetoothDevice = it.next();
			if ("PC_300SNT".equals(bluetoothDevice.getName())) {
				// The adapter is enabled before the connection thread starts on the matched paired
				// device.
				bluetoothAdapter.enable();
				new BluetoothClientConnThread(bluetoothDevice).start();
				isExtisBlood = true;
				break;
			}
		}

		// When no paired device has the expected name, discovery runs on a background thread
		// instead.
		if (!isExtisBlood) {
			new Thread(findDev).start();
		}
	}

	/**
	 * 生成搜索线程
	 */
	Runnable findDev = new Runnable() {

		@Override
		public void run() {
			bluetoothAdapter.enable();
			bluetoothAdapter.startDiscovery();
		}
	};

	/**
	 * 血压handler
	 */
	Handler handlerBlood = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 2 carries the connected socket in msg.obj. Both worker threads are built on
			// its streams, so the streams must be fetched first; a null socket leaves them null.
			case 2:
				if (dialog != null)
					dialog.dismiss();
				isExtisBlood = false;
				try {
					blueSocketBlood = (BluetoothSocket) msg.obj;
					if (blueSocketBlood != null) {
						inputStreamBlood = blueSocketBlood.getInputStream();
						outPutStreamBlood = blueSocketBlood.getOutputStream();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				communThreadBlood = new BluetoothCommunThread(handlerBlood,
						inputStreamBlood);
				communThreadBlood.start();
				sendCmdBlood = new SendCMDThread(outPutStreamBlood);
				sendCmdBlood.setmHandler(handlerBlood);
				sendCmdBlood.start();
				statuTv.setText(getString(R.string.string_main_deviceconnected));
				statuTv.setTextColor(getResources().getColor(R.color.color_main_green));
				Toast.makeText(BloodThreeMeasureActivity.this,
						getString(R.string.string_main_deviceconnected),
						Toast.LENGTH_LONG).show();
				break;

			// Message 3 means the connection failed. If a paired device had been tried, it
			// switches to discovery with the search message; otherwise it reports failure and
			// resets the button.
			case 3:
				if (dialog != null)
					dialog.dismiss();
				if (isExtisBlood) {
					new Thread(findDev).start();
					if (dialog != null) {
						dialog.setMessage(getString(R.string.string_progress_msg_seach));
						dialog.show();
					}
					isExtisBlood = false;

				} else {
					Toast.makeText(
							BloodThreeMeasureActivity.this,
							getString(R.string.stirng_bluetooth_connectfail),
							Toast.LENGTH_LONG).show();
					statuTv.setText(getString(R.string.string_main_deviceDISconnected));
					statuTv.setTextColor(getResources().getColor(R.color.color_main_red));
					measureButt
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									BloodThreeMeasureActivity.this.getResources()
											.getDrawable(R.drawable.startmeasure),
									null, null);
				}
				isExtisBlood = false;
				// Closing and nulling the socket makes the next measure tap try to connect again.
				if (blueSocketBlood != null) {
					try {
						blueSocketBlood.close();
						blueSocketBlood = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			// Message 4 carries one received byte frame, logged as hex and parsed.
			case 4:
				byte[] by = (byte[]) msg.obj;
				LogUitl.d("接收到数据================" + StringUtil.hex2HexString(by));
				executBlood(by);
				break;

			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 解析血压
	 */
	private void executBlood(byte[] b) {
		// The frame type picks the case below, and the same frame is parsed once into an int array
		// that every case reads.
		int type = SourcesUtil.returnExe(b);
		int[] result;
		String result1;// 检测结果
		result = SourcesUtil.returnSourcesBlood(b);
		switch (type) {
		case 83: // 血氧、脉搏
			bloodTv.setText(result[1] + "");
			maiTv.setText(result[2] + "");
			break;
		case 114: // 体温
			// The temperature is shown only when the character at index 4 of the binary text of
			// result[1] is 0; other frames of this type change nothing.
			if (StringUtil.toFullBinaryString(result[1]).substring(4, 5)
					.equals("0")) {
				byte[] bs = { b[5], b[6] };
				// The decoded integer is hundredths added to 30. For example, 680 gives 30 + 6.80
				// = 36.8.
				float reu = (float) (30 + StringUtil.uncodeToInt(StringUtil
						.hex2HexString(b).substring(12, 16)) / 100.00);
				String re = reu + "";
				// This keeps one decimal of the float text. The trimmed text is also the
				// value written to the bodyTem table.
				bodyTemTv.setText(re.substring(0, re.indexOf(".") + 2));
				String resultTem;
				// Readings below 37.8 get the normal colour and text, so 37.5 is normal and 37.8
				// is not.
				if (reu < 37.8) {
					bodyTemTv.setTextColor(okcolor);
					resultTem = getString(R.string.body_tem_ok);
				} else {
					bodyTemTv.setTextColor(errorcolor);
					resultTem = getString(R.string.body_tem_error);
				}
				// A row is written only when five seconds have passed since the last one and a
				// user is logged in. Repeated frames within that gap update the view without
				// adding rows.
				if (System.currentTimeMillis() - temp_time >= 5000
						&& MainActivity.loginUser != null) {
					SQLiteDatabase db = DBExeCommon.getDB(
							XHCApplication.getContext())
							.getWritableDatabase();
					db.execSQL("insert into bodyTem (user_id,bodyTem,result,create_time)values("
									+ MainActivity.loginUser.user_id
									+ ","
									+ bodyTemTv.getText().toString()
									+ ",'"
									+ resultTem
									+ "','"
									+ dateformat.format(new Date(System
											.currentTimeMillis())) + "')");
					db.close();
					temp_time = System.currentTimeMillis();
				}

			}
			break;

		case 66: // 测量中的血压值
			zoomYaTv.setText(result[2] + "");
			break;
		// A final result ends the measurement, so isstart and the button go back to the start
		// state here.
		case 67: // 血压测量结果
			isstart = false;
			measureButt.setCompoundDrawablesWithIntrinsicBounds(
					null,
					BloodThreeMeasureActivity.this.getResources().getDrawable(
							R.drawable.startmeasure), null, null);
			measureButt.setText(getString(R.string.string_main_menu1));
			// Only a seven-value result holds pressures. result[2] is written as shou_blood and
			// shown in the syst view, result[4] as shu_blood in the dias view; other lengths take
			// the error branch.
			if (result.length == 7) {
				result1 = null;
				if (result[1] != 0) {
					Toast.makeText(BloodThreeMeasureActivity.this, "心率不齐", Toast.LENGTH_LONG).show();
				}
				zoomYaTv.setText(result[2] + "");
				shuYaTv.setText(result[4] + "");
				// Both bounds are strict, so 90 or 130 in the syst value gets the error colour.
				if (result[2] < 130 && result[2] > 90) {
					zoomYaTv.setTextColor(okcolor);
				} else {
					zoomYaTv.setTextColor(errorcolor);
				}
				if (result[4] < 85 && result[4] > 60) {
					shuYaTv.setTextColor(okcolor);
				} else {
					shuYaTv.setTextColor(errorcolor);
				}
				// Ranking traced: 125/82 fails the first test and the second (82 < 85), giving
				// rank_2. 145/95 gives rank_4. 100/55 gives rank_0 because 55 is not above 60.
				if (result[2] >= 90 && result[4] > 60) {
					if (result[2] < 120 && result[4] < 80) {
						result1 = getString(R.string.string_main_rank_1);
					} else if (result[2] >= 130 && result[4] >= 85) {
						if (result[2] >= 140 && result[4] >= 90) {
							if (result[2] >= 160 && result[4] >= 100) {
								if (result[2] >= 180 && result[4] >= 110) {
									if (result[2] >= 180 || result[4] >= 110) {
										result1 = getString(R.string.string_main_rank_6);
									}
								} else {
									result1 = getString(R.string.string_main_rank_5);
								}
							} else {
								result1 = getString(R.string.string_main_rank_4);
							}
						} else {
							result1 = getString(R.string.string_main_rank_3);
						}
					} else {
						result1 = getString(R.string.string_main_rank_2);
					}
				} else {
					result1 = getString(R.string.string_main_rank_0);
				}
				// The toast and the row share the five second gap. blood_time is updated only when
				// a row is written, so with no logged-in user the toast shows for every result.
				if (System.currentTimeMillis() - blood_time >= 5000) {
					Toast.makeText(BloodThreeMeasureActivity.this, result1,
							Toast.LENGTH_LONG).show();
					if (MainActivity.loginUser != null) {
						SQLiteDatabase db = DBExeCommon.getDB(
								XHCApplication.getContext())
								.getWritableDatabase();
						db.execSQL("insert into blood (user_id,shu_blood,shou_blood,result,create_time)values("
										+ MainActivity.loginUser.user_id + ","
										+ result[4] + "," + result[2] + ",'"
										+ result1
										+ "','"
										+ dateformat.format(new Date(System
												.currentTimeMillis())) + "')");
						db.close();
						blood_time = System.currentTimeMillis();
					}
				}

			} else {
				// A short result whose first value is 2 is an error report; its second value
				// selects the message, with 0 and 1 having their own texts.
				if (result[0] == 2) {
					if (result[1] == 0) {
						Toast.makeText(BloodThreeMeasureActivity.this,
								getString(R.string.string_err_measure_nopulse),
								Toast.LENGTH_LONG).show();
					} else if (result[1] == 1) {
						Toast.makeText(
								BloodThreeMeasureActivity.this,
								getString(R.string.string_err_measure_air_trap),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(
								BloodThreeMeasureActivity.this,
								getString(R.string.string_err_measure_valueerr),
								Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		}

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.butt_health_bloodThree_measure: {
			// 测试血压
			if (blueSocketBlood == null) {
				startBlueBlood();
			} else {
				if (sendCmdBlood != null) {
					if (!isstart) {
						sendCmdBlood.SendStartMeasure();
						isstart = true;
						measureButt.setCompoundDrawablesWithIntrinsicBounds(
								null,
								BloodThreeMeasureActivity.this.getResources().getDrawable(R.drawable.stopmeasure),
								null, null);
						measureButt.setText(getString(R.string.string_main_menu1_2));

					} else {
						sendCmdBlood.SendStopMeasure();
						isstart = false;
						measureButt.setCompoundDrawablesWithIntrinsicBounds(
								null,
								BloodThreeMeasureActivity.this.getResources().getDrawable(R.drawable.startmeasure),
								null, null);
						measureButt.setText(getString(R.string.string_main_menu1));

					}
				}
			}
		}
			break;
		case R.id.butt_health_bloodThreeMeasure_send:
			Toast.makeText(BloodThreeMeasureActivity.this, getString(R.string.exploitation),
					Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The reader and command threads are shut down before their streams and the socket are
		// closed. Any exception while closing is ignored, so a failure stops the remaining closes.
		try {
			// 切断血压
			if (communThreadBlood != null) {
				communThreadBlood.shutdown();
			}
			if (sendCmdBlood != null) {
				sendCmdBlood.ShutDown();
			}
			if (inputStreamBlood != null) {
				inputStreamBlood.close();
			}
			if (outPutStreamBlood != null) {
				outPutStreamBlood.close();
			}
			if (blueSocketBlood != null) {
				blueSocketBlood.close();
			}
			dialog = null;
		} catch (Exception e) {
		}

	}
}
