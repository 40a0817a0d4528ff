/*
 * Runs one intercom call or monitoring session on screen: it places or answers a call through
 * sipapp, or starts a camera session, and plays a ring until an accept broadcast or the answer
 * button stops it. Static cb_ callbacks receive H.264 video and audio; frames are decoded into a
 * shared pixel array and drawn on the SurfaceView only once isAnswer is set. A background thread
 * reads the microphone, passes each chunk through apm and sends it to the first active call index.
 * The static mHandler drives a one-second call clock and surface resizing. State lives in static
 * fields so those callbacks can reach views and decoder handles, and onDestroy hangs up and
 * unregisters both receivers.
 */
package xhc.phone.ehome.talk.activitys;

import android.apm.apm;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.sip.sipapp;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderen.sdk.SdkChannelController;
import com.zalderen.sdk.SdkErrorCode;
import com.h264.H264Decoder;

import java.nio.ByteBuffer;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.talk.arp.AddressResolution;
import xhc.phone.ehome.talk.service.SipService;
import xhc.phone.ehome.talk.utils.LogUtils;
import xhc.phone.ehome.talk.utils.ToastUtil;
import xhc.phone.ehome.talk.utils.Utils;

public class VideoActivity extends BaseActivity implements View.OnClickListener {
	private static String LogCls = "VideoActivity----------->";
	/**
	 * Views and media state are static so the static callbacks and the static mHandler can reach
	 * them; each new activity overwrites them in findView and processExtraData.
	 */
	private static SurfaceHolder shRemoteVideo;
	private static SurfaceView svRemoteVideo;
	private static Context mContext;
	/**
	 * Decoder handle created in cb_videoinit, replaced in cb_videorecv when the frame size
	 * changes, and released in cb_videodeinit.
	 */
	private static long decode_handle;
	private static Thread t_audio = null;
	/**
	 * Send thread state: 0 idle, 1 running (set by audio_send_start), 2 stop requested (set by
	 * audio_send_stop); the thread itself returns it to 0 on exit. It is volatile so the loop sees
	 * the stop request.
	 */
	private static volatile int is_media_audio_send_start = 0;
	private static AudioRecord mAudRec = null;
	private static ProgressBar mProgressBar;
	/**
	 * Reference count for apm: apm_init increments it, apm_exit decrements it, and apm.deinit runs
	 * only when it returns to zero.
	 */
	private static int apmexit = 0;
	private static TextView tvTimeShow;
	/**
	 * Summed with delay_capture and passed to apm.capture for every chunk, giving 0 + 200 = 200.
	 */
	private static int delay_playback = 0;
	private static int delay_capture = 200;
	private static int callindex = -1;
	public static int cameraType = 2;

	private static RtpStreamReceiver mRtpStreamReceiver;
	private Button btnAnswer, btnHangup, btnUnlock;
	private TextView tvCallNameShow;
	private static MediaPlayer mMediaPlayer = null;
	private BroadcastReceiver mReceiver;
	private LocalBroadcastManager mlocalBroadcastManager;

	private SdkChannelController channelController;

	private int isActivecall = 0;

	/**
	 * Set when the call is answered, or at once in monitor mode; cb_videorecv draws frames only
	 * while it is true.
	 */
	private static boolean isAnswer = false;
	/**
	 * Set when the user ignores an unanswered callstate 6 call; it makes onDestroy skip the
	 * hang-up and makes the next onCreate close at once. The idle broadcast clears it.
	 */
	public static boolean isignore = false;

	private static String callname;
	private String nickname;
	private String ipcam_name;
	private String ipcam_passwd;
	private static int callstate = 0;
	private static int monitor = 0;

	private static int remote_width, remote_height;
	/**
	 * 0 until the first keyframe after answering starts the clock; onCreate resets it for each
	 * session.
	 */
	static int frist = 0;
	/**
	 * Every frame is decoded into this array, and mbuffer wraps the same array, so the decoded
	 * pixels become the Bitmap source.
	 */
	private static byte[] mPixel = new byte[2457600];

	private static ByteBuffer mbuffer;

	/**
	 * Handle from CompressBegin in onResume, ended with CompressEnd in surfaceDestroyed.
	 */
	private static long encodeid = 0;

	private GestureDetector mGestureDetector;
	private boolean isFullScreen = false;

	/**
	 * Message codes: 1 is a clock tick, 3 resizes the surface holder to arg1 by arg2, and 8 resets
	 * the clock, clears the placeholder background, hides the progress bar and starts ticking.
	 */
	private static Handler mHandler = new Handler() {
		private long second = -1;
		private long minutes = -1;
		private int hour = 0;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Each tick adds 1 to both counters; minutes counts seconds within the hour, so the
			// minute field is minutes / 60. When second passes 58 it goes back to -1, so the next
			// tick shows 00. At minutes 3600, minutes / 60 is 60, so hour increments and minutes
			// restarts at 0.
			case 1:
				second = second + 1;
				minutes = minutes + 1;
				if (minutes / 60 > 59) {
					hour++;
					minutes = 0;
				}
				tvTimeShow.setText(formatTime(hour) + ":" + formatTime(minutes / 60) + ":"
						+ formatTime(second));
				if (second > 58) {
					second = -1;
				}
				// Reposts code 1 after 1000 ms, so the clock keeps running until surfaceDestroyed
				// or onDestroy removes code 1.
				msendMessage(1);
				break;
			case 3:
				shRemoteVideo.setFixedSize(msg.arg1, msg.arg2);
				break;

			case 8:
				// Starting from -1 makes the immediate tick below show 00:00:00.
				second = -1;
				minutes = -1;
				hour = 0;
				svRemoteVideo.setBackground(null);
				mProgressBar.setVisibility(View.GONE);

				mHandler.sendEmptyMessage(1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles only code 4, posted 60 s after an incoming call starts; unless accept, idle or
	 * onDestroy removes it first, every call is hung up.
	 */
	private Handler mHandler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				sipapp.HangUpAll();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Registered on the Context in processExtraData and unregistered in onDestroy.
	 */
	private BroadcastReceiver sipStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reciverAction = intent.getAction();
			int code = intent.getIntExtra("code", 0);
			// On accept it cancels the 60 s auto hang-up, marks the call answered so frames are
			// drawn, starts microphone sending outside monitor mode and stops the ring. For
			// callstate 2 or 6 the clock starts 3 s later from here; other states start it on the
			// first keyframe in cb_videorecv.
			if (reciverAction.equals("com.garralin.sip.status_accept")) {
				Log.e("hyw", LogCls + "Reciver:SIPSTATUS_ACCEPT");
				LogUtils.LogTalk(LogCls + "sipapp.GetInForeIndex():" + sipapp.GetInForeIndex());
				LogUtils.LogTalk(LogCls + "sipapp.GetOutIndex(0):" + sipapp.GetOutIndex(0));
				LogUtils.LogTalk(LogCls + "sipapp.GetOutIndex(1):" + sipapp.GetOutIndex(1));
				LogUtils.LogTalk(LogCls + "sipapp.GetOutIndex(2):" + sipapp.GetOutIndex(2));
				LogUtils.LogTalk(LogCls + "sipapp.GetOutIndex(3):" + sipapp.GetOutIndex(3));
				svRemoteVideo.setBackgroundDrawable(null);
				mHandler3.removeMessages(4);
				isAnswer = true;
				LogUtils.LogTalk("---=============monitor=:" + monitor);
				if (monitor == 0) {
					audio_send_start();
				}
				stopRing();

				if (callstate == 2 || callstate == 6) {
					mHandler.sendEmptyMessageDelayed(8, 3000);
				}
			}
			// Idle ends the session: codes 404 and 486 show a toast before finishing, and any
			// other code finishes silently.
			if (reciverAction.equals("com.garralin.sip.status_idle")) {
				LogUtils.LogTalk(LogCls + "Reciver:SIPSTATUS_IDLE" + ",code:" + code);
				isignore = false;
				mHandler3.removeMessages(4);
				if (code == 404) {
					ToastUtil.TextToast(mContext, getString(R.string.talk_toast15));
				}
				if (code == 486) {

					ToastUtil.TextToast(mContext,
							tvCallNameShow.getText().toString() + (getText(R.string.talk_userbusing)));

				}
				finish();
			}
			if (reciverAction.equals("com.garralin.pjsip.cmd_getipcam_local_accept")) {
				LogUtils.LogTalk(LogCls + "ACTION_CMD_CMD_GETIPCAM_LOCAL_ACCEPT");
			}
		}
	};

	/**
	 * Sets up the screen and call from the intent, then listens on the local broadcast manager for
	 * the password-error and busy notices.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset so the first keyframe of this session starts the clock again.
		frist = 0;
		setContentView(R.layout.talk_activity_video);
		mContext = this;
		// processExtraData also finds the views, so it must run before anything below that reads
		// tvCallNameShow.
		processExtraData();

		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("xhc.phone.ehome.talk.service.recvmsg")) {
					ToastUtil.TextToast(mContext, getString(R.string.ipcampasswderror));
					finish();
				}

				if (intent.getAction().equals("xhc.phone.ehome.talk.userbusing")) {
					ToastUtil.TextToast(mContext, tvCallNameShow.getText().toString()
							+ (getText(R.string.talk_userbusing)));
				}
			}
		};

		mlocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("xhc.phone.ehome.talk.service.recvmsg");
		filter.addAction("xhc.phone.ehome.talk.userbusing");
		mlocalBroadcastManager.registerReceiver(mReceiver, filter);

		LogUtils.LogTalk(LogCls + "***************22*isignore:" + isignore);
		// An isignore still true from an ignored call makes this new instance show the busy toast
		// and close.
		if (isignore) {
			ToastUtil.TextToast(mContext, tvCallNameShow.getText().toString()
					+ (getText(R.string.talk_userbusing)));
			finish();
		}
	}

	/**
	 * Warns when the connection check reports mobile data, then opens the compressor handle ended
	 * in surfaceDestroyed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (Utils.isConnec3G(mContext)) {
			Toast.makeText(mContext, getText(R.string.talk_toast1), Toast.LENGTH_LONG).show();
		}
		encodeid = H264Decoder.CompressBegin(320, 240, 192, 30, 3);
	}

	/**
	 * Any pause finishes the activity, so leaving the screen ends the call through onDestroy.
	 */
	@Override
	protected void onPause() {
		finish();
		super.onPause();
	}

	/**
	 * Only 320x240 and 416x240 frames are handled; other sizes are dropped without decoding. A
	 * size change, such as 320x240 followed by 416x240, reopens the decoder and posts code 3 so
	 * the UI thread resizes the holder.
	 */
	static void cb_videorecv(int index, byte[] dat, int len, int keyframe, int w, int h) {
		Log.e("tag", "------------------------w----" + w);
		if (w == 320 || w == 416) {
			if (h == 240) {
				if (remote_width != w || remote_height != h) {
					remote_width = w;
					remote_height = h;
					H264Decoder.deinit(decode_handle);
					decode_handle = H264Decoder.init(0, remote_width, remote_height);
					Message msg = new Message();
					msg.arg1 = w;
					msg.arg2 = h;
					msg.what = 3;
					mHandler.sendMessage(msg);
				}
				Log.e("media", "----------------------------" + len);
				// Frames are decoded even before answering, so the decoder stays current; drawing
				// waits for isAnswer.
				int decodelen = H264Decoder.decode(decode_handle, dat, len, mPixel);
				if (isAnswer) {
					Log.e("media", "-----===================>>decodelen:" + decodelen);
					// Bit 0 of keyframe marks a keyframe; the first one after answering starts the
					// clock with code 8, except for callstate 2 or 6, whose clock the accept
					// broadcast schedules.
					if (frist == 0 && (keyframe & 1) == 1) {
						if (callstate != 2 && callstate != 6) {
							mHandler.sendEmptyMessage(8);
							frist = 1;
						}
					}
					Bitmap videoBit = Bitmap.createBitmap(remote_width, remote_height,
							Bitmap.Config.RGB_565);
					// Copies 2 bytes per pixel for RGB_565, so 320x240 reads 153600 bytes. The
					// copy advances the buffer position, so it is reset to 0 for the next frame to
					// read from the array start.
					videoBit.copyPixelsFromBuffer(mbuffer);
					mbuffer.position(0);
					// lockCanvas returns null when the surface is not available, and the frame is
					// then skipped.
					Canvas c = shRemoteVideo.lockCanvas(null);
					if (c != null) {
						synchronized (shRemoteVideo) {
							c.drawBitmap(videoBit, 0, 0, null);
						}
						shRemoteVideo.unlockCanvasAndPost(c);
					}
				}
			}
		}
	}

	/**
	 * Creates mbuffer and the first decoder handle, so it must run before the first cb_videorecv;
	 * it then posts code 3 to size the holder.
	 */
	static void cb_videoinit(int index, int stream, int w, int h) {
		remote_width = w;
		remote_height = h;
		mbuffer = ByteBuffer.wrap(mPixel);
		decode_handle = H264Decoder.init(0, remote_width, remote_height);
		Message msg = new Message();
		msg.arg1 = w;
		msg.arg2 = h;
		msg.what = 3;
		mHandler.sendMessage(msg);
	}

	/**
	 * Releases the decoder handle opened by cb_videoinit or by a size change.
	 */
	static void cb_videodeinit(int index, int tbd1, int tbd2, int tbd3) {

		Log.d("hyw", "cb_videodeinit------------>>");
		H264Decoder.deinit(decode_handle);
	}

	/**
	 * Creates and starts the recorder only when none exists; a failed start is logged and the
	 * recorder released. The buffer is twice the minimum for 8 kHz mono 16-bit.
	 */
	private static synchronized void startRecord() {
		int mMinRecBuf = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		if (mAudRec == null) {
			mAudRec = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
					AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, mMinRecBuf * 2);
			try {
				if (mAudRec != null) {
					mAudRec.startRecording();
				}

			} catch (IllegalStateException e) {
				e.printStackTrace();
				mAudRec.release();
				mAudRec = null;
			}
		}
	}

	/**
	 * Requests a stop by setting state 2, then blocks until the thread has left its loop, released
	 * the recorder and dropped its apm reference. It does nothing when no thread exists;
	 * surfaceDestroyed calls it.
	 */
	public static void audio_send_stop() {
		if (t_audio != null) {
			is_media_audio_send_start = 2;
			try {
				t_audio.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			t_audio = null;
		}

	}

	/**
	 * Stops and releases the recorder and clears the field so a later startRecord builds a new
	 * one.
	 */
	private static void stopAudioRecord() {
		try {
			if (mAudRec != null) {
				mAudRec.stop();
				mAudRec.release();
				mAudRec = null;
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns -1 without starting when the state is not 0 (running or stopping), otherwise
	 * launches the thread and returns 0.
	 */
	public static int audio_send_start() {

		if (is_media_audio_send_start != 0)
			return -1;

		is_media_audio_send_start = 1;

		Log.d("hyw", "audio_send_start");
		t_audio = new Thread() {
			@Override
			public void run() {

				// 160 bytes is 80 16-bit mono samples, 10 ms at the 8000 Hz rate startRecord uses.
				int mMinRecBuf = 160;

				apm_init();
				byte[] encodedData = new byte[mMinRecBuf];

				startRecord();
				// The loop ends on a stop request, or at once if startRecord failed and left
				// mAudRec null.
				while (is_media_audio_send_start == 1 && mAudRec != null) {

					int len = mAudRec.read(encodedData, 0, mMinRecBuf);
					byte[] mic1 = new byte[mMinRecBuf];
					if (len > 0) {

						int totaldelay = delay_capture + delay_playback;
						apm.capture(encodedData, len, mic1, totaldelay);
						// Each chunk goes to the first non-negative index, checked as foreground
						// incoming call, then outgoing slots 0 to 3; with none active the chunk is
						// dropped.
						if (sipapp.GetInForeIndex() >= 0) {// 发送语音
							Log.e("media", LogCls + "send audio:" + len);
							sipapp.RtpAudioSend(sipapp.GetInForeIndex(), mic1, len, 2, 0);

						} else if (sipapp.GetOutIndex(0) >= 0) {
							sipapp.RtpAudioSend(sipapp.GetOutIndex(0), mic1, len, 2, 0);

						} else if (sipapp.GetOutIndex(1) >= 0) {
							sipapp.RtpAudioSend(sipapp.GetOutIndex(1), mic1, len, 2, 0);

						} else if (sipapp.GetOutIndex(2) >= 0) {
							sipapp.RtpAudioSend(sipapp.GetOutIndex(2), mic1, len, 2, 0);

						} else if (sipapp.GetOutIndex(3) >= 0) {
							sipapp.RtpAudioSend(sipapp.GetOutIndex(3), mic1, len, 2, 0);

						}
					}
				}
				// Releases the recorder first, then resets the state to 0 so audio_send_start can
				// run again, then drops this thread's apm reference.
				stopAudioRecord();
				is_media_audio_send_start = 0;
				apm_exit();
				Log.d("hyw", "audio_send_start 222222222");
			}

		};
		t_audio.start();
		return 0;

	}

	/**
	 * Each received chunk is given to apm.playback before mRtpStreamReceiver plays it.
	 */
	static void cb_audiorecv(int index, byte[] spkdat, int spklen, int tbd) {
		Log.e("xxx", "recv audio len:" + spklen);
		apm.playback(spkdat, spklen);
		mRtpStreamReceiver.audio_play(spkdat, spklen);

	}

	// 音频处理单元初始化与关闭,要保证在所有线程之前关闭，所以要加计数器

	private static void apm_exit() {
		// Locks on mContext, the current activity. Example: the send thread inits (count 1),
		// cb_audioinit inits (2), the send thread exits (1, no deinit), cb_audiodeinit exits (0,
		// deinit).
		synchronized (mContext) {
			apmexit--;
			if (apmexit == 0) {
				apm.deinit();
			}
		}
	}

	private static void apm_init() {
		synchronized (mContext) {
			if (apmexit == 0) {
				apm.init();

			}
			apmexit++;
		}
	}

	/**
	 * Audio receiving holds its own apm reference and starts the player; cb_audiodeinit reverses
	 * both in the opposite order.
	 */
	static void cb_audioinit(int index, int stream, int w, int h) {

		apm_init();
		mRtpStreamReceiver.audio_start();
	}

	static void cb_audiodeinit(int index, int tbd1, int tbd2, int tbd3) {

		mRtpStreamReceiver.audio_stop();
		apm_exit();
	}

	/**
	 * Binds views and buttons and registers the surface callback that sets and later tears down
	 * the video state.
	 */
	private void findView() {
		svRemoteVideo = (SurfaceView) this.findViewById(R.id.talk_sv_remotevideo);
		shRemoteVideo = svRemoteVideo.getHolder();
		shRemoteVideo.addCallback(surface_callback_remote);
		tvCallNameShow = (TextView) this.findViewById(R.id.talk_tv_callnameshow);
		tvTimeShow = (TextView) this.findViewById(R.id.talk_tv_timeshow);
		btnAnswer = (Button) this.findViewById(R.id.talk_btn_answer);
		btnAnswer.setOnClickListener(this);
		btnHangup = (Button) this.findViewById(R.id.talk_btn_hangup);
		btnHangup.setOnClickListener(this);
		btnUnlock = (Button) this.findViewById(R.id.talk_btn_unlock);
		btnUnlock.setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.talk_progressbar);
	}

	/**
	 * Reads the call parameters, registers the SIP status receiver, places the outgoing call or
	 * monitor session, fills the name label and sizes the video view.
	 */
	private void processExtraData() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Intent intent = getIntent();
		findView();

		mRtpStreamReceiver = new RtpStreamReceiver();
		String[] actionList = new String[] { "com.garralin.pjsip.register_state", "com.garralin.sip.status_accept",
				"com.garralin.sip.status_idle", "com.garralin.pjsip.cmd_getipcam_local_accept" };
		registerBroadReciver(sipStatusReceiver, actionList);

		// These static fields keep values from an earlier instance, so they are reset before the
		// intent is read.
		callstate = 0;
		monitor = 0;
		callindex = -1;
		callname = getIntent().getStringExtra("callname");
		nickname = getIntent().getStringExtra("nickname");
		callstate = intent.getIntExtra("callstate", 0);
		ipcam_name = intent.getStringExtra("ipcam_name");
		ipcam_passwd = intent.getStringExtra("ipcam_passwd");
		monitor = intent.getIntExtra("monitor", 0);
		callindex = intent.getIntExtra("callindex", -1);
		cameraType = intent.getIntExtra("cameraType", 2);
		LogUtils.LogTalk(LogCls + "cameraType:" + cameraType);
		LogUtils.LogTalk(LogCls + "callindex=" + callindex);
		// A callindex of -1 means no call was handed in, so this activity starts the call or
		// monitor session itself (isActivecall 1); otherwise it shows an incoming call with that
		// index.
		if (callindex == -1) {
			isActivecall = 1;
			btnUnlock.setVisibility(View.GONE);
			btnAnswer.setVisibility(View.GONE);
		} else {
			mHandler3.sendEmptyMessageDelayed(4, 60000);
			isActivecall = 0;
			// The ignore label appears only when "_" occurs after the first character and
			// callstate is 6; onClick treats the same case as ignore.
			if (callname.indexOf("_") > 0 && callstate == 6) {
				btnHangup.setText(getString(R.string.talk_ignore));
			}

		}

		LogUtils.LogTalk(LogCls + "*********44*****isignore:" + isignore);
		if (!isignore) {
			if (monitor == 0) {
				if (isActivecall == 1) {
					if (callname != null) {
						btnAnswer.setVisibility(View.GONE);
						if (XHCApplication.qqloginStatu) {
							callindex = sipapp.NormalCall("aaa", callname);
						} else {
							callindex = sipapp.NormalCall(callname, callname);
						}
						// A negative index means no call was placed, so ReadyForMedia is skipped.
						if (callindex >= 0) {
							sipapp.ReadyForMedia(callindex);
						}
						LogUtils.LogTalk(LogCls + "index:" + callindex);
					}
				}
				// The ring plays for incoming and outgoing calls alike until accept, the answer
				// button or onDestroy stops it.
				playRing();
			} else {

				tvTimeShow.setText(getText(R.string.isMonitor));
				LogUtils.LogTalk(LogCls + "monitor" + ",isopenlocalvideo:" + monitor);
				LogUtils.LogTalk(LogCls + "ipcam_name:" + ipcam_name);
				LogUtils.LogTalk(LogCls + "ipcam_passwd:" + "******");

				// cameraType 4 plays through SdkChannelController instead of a sipapp call.
				if (cameraType == 4) {
					startPlay();
				} else {
					// A direct camera monitor is used only for sessions started here with both
					// credentials present and no "_" after the first character of the camera name.
					if (ipcam_name != null && ipcam_passwd != null && isActivecall == 1
							&& ipcam_name.indexOf("_") <= 0) {
						SharedPreferences sPer2 = mContext.getSharedPreferences(STOR_SETTINGINFO,
								Context.MODE_PRIVATE);
						// The stored port defaults to "5060"; that value selects "aaa" as the
						// first argument, and any other value selects "server2".
						String svrport = sPer2.getString("port", "5060");
						if (svrport.equals("5060")) {
							LogUtils.LogTalk(LogCls + "call:sipapp.IpcamMonitor  rname-" + "aaa"
									+ ";name-" + ipcam_name + ";passwd-" + "******"
									+ ";videomode-" + 0);
							callindex = sipapp.IpcamMonitor("aaa", ipcam_name, ipcam_passwd, 0);
						} else {
							LogUtils.LogTalk(LogCls + "call:sipapp.IpcamMonitor  rname-" + "server2"
									+ ";name-" + ipcam_name + ";passwd-" + "******"
									+ ";videomode-" + 0);
							callindex = sipapp.IpcamMonitor("server2", ipcam_name, ipcam_passwd, 0);
						}
						if (callindex >= 0) {
							sipapp.ReadyForMedia(callindex);
						}
					} else {
						// 根据传过来的帐号来监视ipc设备
						if (XHCApplication.qqloginStatu) {
							LogUtils.LogTalk(LogCls + "call:sipapp.MonitorCall  rname-" + "aaa"
									+ ";name-" + ipcam_name + ";passwd-" + "******"
									+ ";videomode-" + 0);
							// 监视门口机
							int devicenumber = AddressResolution.DecompositeAddress(ipcam_name)
									.getDevicennumber();
							if (devicenumber >= 400 && devicenumber <= 499) {
								callindex = sipapp
										.MonitorCall("aaa", ipcam_name, ipcam_passwd, 1);
							} else {// 监视ipc
								callindex = sipapp
										.MonitorCall("aaa", ipcam_name, ipcam_passwd, 0);
							}
						} else {
							LogUtils.LogTalk(LogCls + "call:sipapp.MonitorCall  rname-"
									+ ipcam_name + ";name-" + ipcam_name + ";passwd-"
									+ "******" + ";videomode-" + 0);
							callindex = sipapp.MonitorCall(ipcam_name, ipcam_name, ipcam_passwd, 0);
						}
						if (callindex >= 0) {
							sipapp.ReadyForMedia(callindex);
						}
					}
				}
			}
		}

		LogUtils.LogTalk(LogCls + "isActivecall:======sssssssssssssssssssssssss=====" + isActivecall);
		LogUtils.LogTalk(LogCls + "callindex:======sssssssssssssssssssssssss=====" + callindex);
		// Incoming calls are readied here with the index from the intent; outgoing ones were
		// readied above after a successful call.
		if (isActivecall == 0) {
			sipapp.ReadyForMedia(callindex);
		}
		// Replaces the intent's nickname with the SipService lookup; an empty or null result falls
		// back to showing callname.
		nickname = SipService.getNickName(callname);

		LogUtils.LogTalk(LogCls + "callname:============" + callname);
		// 对于主动对外呼叫，如果是直接打ipc的号码，那么没有开锁权限，不能显示控件
		if (callname.indexOf("_") < 0) {
			btnUnlock.setVisibility(View.GONE);
		}
		if (nickname == null || nickname.length() == 0) {
			tvCallNameShow.setText(callname);
		} else {
			tvCallNameShow.setText(nickname);
		}

		// In monitor mode the progress bar stays until code 8 or the play result, and isAnswer is
		// set so frames are drawn without answering.
		if (monitor == 0) {
			mProgressBar.setVisibility(android.view.View.GONE);
		} else {// 监视时，不能有接听，开锁的功能键
			btnAnswer.setVisibility(android.view.View.GONE);
			btnUnlock.setVisibility(android.view.View.GONE);
			isAnswer = true;
		}
		/**
		 * 设置视像窗口的大小
		 */
		ViewGroup.LayoutParams lp = svRemoteVideo.getLayoutParams();
		LogUtils.LogTalk(LogCls + "screenwidth:" + SCREEN_W);
		LogUtils.LogTalk(LogCls + "screenheight:" + SCREEN_H);
		// On a 720x1184 screen this gives 640x480; other sizes scale by the same ratios on each
		// axis.
		lp.width = SCREEN_W * 640 / 720;
		lp.height = SCREEN_H * 480 / 1184;
		svRemoteVideo.setLayoutParams(lp);

		mGestureDetector = new GestureDetector(this, onGestureListener);
		svRemoteVideo.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return mGestureDetector.onTouchEvent(event);
			}
		});
		// A monitor session with callstate 2 hides the video view.
		if (callstate == 2 && monitor != 0) {
			svRemoteVideo.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows the progress bar and starts channel playback; on success the clock starts 3 s later,
	 * and on failure only the bar is hidden.
	 */
	private void startPlay() {
		mProgressBar.setVisibility(View.VISIBLE); // 显示菊花加载
		channelController = new SdkChannelController();
		channelController.setOnPlayChannelResultListener(new SdkChannelController.IPlayChannelResultListener() {

			@Override
			public void onResult(SdkErrorCode.ErrorCode errorCode) {
				if (errorCode == SdkErrorCode.ErrorCode.Success) {
					// 播放成功
					svRemoteVideo.setBackground(null);
					mProgressBar.setVisibility(View.INVISIBLE); // 隐藏风火轮
					mHandler.sendEmptyMessageDelayed(8, 3000);
					Toast.makeText(mContext, "play success", Toast.LENGTH_SHORT).show();
				} else {
					// 播放失败后处理
					mProgressBar.setVisibility(View.INVISIBLE); // 隐藏风火轮
					Toast.makeText(mContext, "play failed", Toast.LENGTH_SHORT).show();
				}
			}
		});
		channelController.StartPlayChannel("demo_user", "PASSWORD", "DEVICE_ID", 1,
				svRemoteVideo);
	}

	/**
	 * Stops channel playback when a controller exists and hides the progress bar either way.
	 */
	private void stopPlay() {
		if (null != channelController) {
			channelController.StopPlayChannel();
		}
		mProgressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * onDown returns true so the detector keeps delivering the tap and fling events used below.
	 */
	GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {
		private int Gret = 0;

		@Override
		public boolean onDown(MotionEvent arg0) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent arg0) {
			// Leaving full screen returns to portrait at SCREEN_W*640/720 by SCREEN_W*480/720, so
			// 720 wide gives 640x480; entering it switches to landscape and swaps SCREEN_H and
			// SCREEN_W to fill the rotated screen.
			if (isFullScreen) {
				ViewGroup.LayoutParams lp = svRemoteVideo.getLayoutParams();

				LogUtils.LogTalk(LogCls + "screenwidth:" + SCREEN_W);
				LogUtils.LogTalk(LogCls + "screenheight:" + SCREEN_H);

				lp.width = SCREEN_W * 640 / 720;
				lp.height = SCREEN_W * 480 / 720;
				svRemoteVideo.setLayoutParams(lp);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				VideoActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				ViewGroup.LayoutParams lp = svRemoteVideo.getLayoutParams();

				LogUtils.LogTalk(LogCls + "screenwidth:" + SCREEN_W);
				LogUtils.LogTalk(LogCls + "screenheight:" + SCREEN_H);

				lp.width = SCREEN_H;
				lp.height = SCREEN_W;
				svRemoteVideo.setLayoutParams(lp);
				VideoActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			isFullScreen = isFullScreen ? false : true;
			return true;
		}

		@Override
		public void onShowPress(MotionEvent arg0) {
		}

		@Override
		public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {

			return false;
		}

		@Override
		public void onLongPress(MotionEvent arg0) {

		}

		// Offsets are start minus end. A move from x 400 to x 200 with under 100 vertical gives
		// 200 > 120, so Gret is 2; the reverse gives 3. Moving up more than 120 gives 1, down
		// gives 4. The direction is sent on a new thread, off the UI thread.
		@Override
		public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {

			if (null == arg0 || null == arg1) {
				return true;
			}

			float template = arg0.getX() - arg1.getX();
			float ver_template = arg0.getY() - arg1.getY();

			if (ver_template <= 100 && ver_template >= -100) {
				if (template > 120) {
					Gret = 2;
				} else if (template < -120) {
					Gret = 3;
				}
			}
			if (template <= 100 && template >= -100) {
				if (ver_template > 120) {
					Gret = 1;
				} else if (ver_template < -120) {
					Gret = 4;
				}
			}

			if (Gret != 0) {

				new Thread() {

					@Override
					public void run() {
						sipapp.SetIpcamDirect("aaa", callname, Gret);
					}
				}.start();

			}
			return false;
		}

	};

	/**
	 * --------------------------播放对放铃声-----------------------------
	 */
	public void playSound() {
		mMediaPlayer = MediaPlayer.create(mContext, R.raw.notifyrecord);
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.start();
	}

	/**
	 * --------------------------外拨播放铃声-----------------------------
	 */
	private void playRing() {
		// Broadcasts the call notice and creates the looping ring only when no player exists, so
		// repeated calls do not stack players.
		sendBroadcast(new Intent("xhc.talk.call"));
		if (mMediaPlayer == null) {
			mMediaPlayer = MediaPlayer.create(this, R.raw.doudou);
			mMediaPlayer.setLooping(true);
			mMediaPlayer.start();
		}

	}

	/*
	 * --------------------------外拨停止播放-----------------------------
	 */
	private void stopRing() {
		// Broadcasts the end notice even when nothing is playing, then releases and clears the
		// player so playRing can create a new one.
		sendBroadcast(new Intent("xhc.talk.out"));
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Pads to two digits: 7 gives "07", 42 stays "42".
	 */
	private static String formatTime(long time) {
		String oldStr;
		if (time < 10) {
			oldStr = "0" + time;
		} else {
			oldStr = "" + time;
		}
		return oldStr;
	}

	/**
	 * Failures to post are logged and swallowed, which ends the clock loop.
	 */
	private static void msendMessage(int msg) {
		try {
			if (mHandler != null) {
				Message message = mHandler.obtainMessage(msg);
				mHandler.sendMessageDelayed(message, 1000);
			}
		} catch (Exception e) {
			LogUtils.LogTalk(LogCls + "send Handler message fail!");
			e.printStackTrace();
		}
	}

	/**
	 * surfaceDestroyed stops the clock, waits for the audio thread to end and closes the
	 * compressor handle from onResume.
	 */
	SurfaceHolder.Callback surface_callback_remote = new SurfaceHolder.Callback() {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// This placeholder stays until code 8, accept or a successful play clears it.
			svRemoteVideo.setBackgroundResource(R.drawable.talk_video_bigwindow_bg);

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			mHandler.removeMessages(1);
			audio_send_stop();
			H264Decoder.CompressEnd(encodeid);
		}
	};

	/**
	 * Registers on the Context rather than the local broadcast manager, so it also receives
	 * broadcasts from outside the app; onDestroy unregisters it.
	 */
	private void registerBroadReciver(BroadcastReceiver reciver, String[] actionList) {
		IntentFilter intentFilter = new IntentFilter();
		for (int i = 0; i < actionList.length; i++) {
			intentFilter.addAction(actionList[i]);
		}
		this.registerReceiver(reciver, intentFilter);
	}

	/**
	 * Removes every pending handler message so none fires after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeMessages(8);
		mHandler.removeMessages(1);
		mHandler.removeMessages(3);
		mHandler3.removeMessages(4);

		// The hang-up is skipped only for an unanswered callstate 6 call whose name has "_" after
		// the first character, or when isignore is set.
		if (isAnswer || callname.indexOf("_") <= 0 || callstate != 6) {
			LogUtils.LogTalk(LogCls + "onDestroy");
			LogUtils.LogTalk(LogCls + "*******55*****isignore:" + isignore);
			if (!isignore) {
				// Hangs up the first non-negative index in the same order the send thread uses.
				if (sipapp.GetInForeIndex() >= 0) {
					LogUtils.LogTalk(LogCls + "sipapp.GetInForeIndex()");
					sipapp.HangUp(sipapp.GetInForeIndex());

				} else if (sipapp.GetOutIndex(0) >= 0) {
					LogUtils.LogTalk(LogCls + "HangUp(sipapp.GetOutIndex(0)");
					sipapp.HangUp(sipapp.GetOutIndex(0));

				} else if (sipapp.GetOutIndex(1) >= 0) {
					LogUtils.LogTalk(LogCls + "HangUp(sipapp.GetOutIndex(1)");
					sipapp.HangUp(sipapp.GetOutIndex(1));

				} else if (sipapp.GetOutIndex(2) >= 0) {
					LogUtils.LogTalk(LogCls + "HangUp(sipapp.GetOutIndex(2)");
					sipapp.HangUp(sipapp.GetOutIndex(2));

				} else if (sipapp.GetOutIndex(3) >= 0) {
					LogUtils.LogTalk(LogCls + "HangUp(sipapp.GetOutIndex(3)");
					sipapp.HangUp(sipapp.GetOutIndex(3));

				}
				isAnswer = false;
			}
		}

		// Only non-monitor sessions started the ring, so only they stop it.
		if (monitor == 0) {
			stopRing();
		}
		unregisterReceiver(sipStatusReceiver);
		mlocalBroadcastManager.unregisterReceiver(mReceiver);
		LogUtils.LogTalk(LogCls + "onDestroy finish");
	}

	/**
	 * Routes answer, hang-up or ignore, and unlock buttons.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Answers the first non-negative index; the ring stops only when one is found.
		case R.id.talk_btn_answer:
			LogUtils.LogTalk(LogCls + "PRESS ANSWER BUTTON !");
			isAnswer = true;
			btnAnswer.setVisibility(View.GONE);
			btnHangup.setText(getString(R.string.talk_hangup));
			if (sipapp.GetInForeIndex() >= 0) {
				sipapp.Answer(sipapp.GetInForeIndex());
				stopRing();
			} else if (sipapp.GetOutIndex(0) >= 0) {
				sipapp.Answer(sipapp.GetOutIndex(0));
				stopRing();
			} else if (sipapp.GetOutIndex(1) >= 0) {
				sipapp.Answer(sipapp.GetOutIndex(1));
				stopRing();
			} else if (sipapp.GetOutIndex(2) >= 0) {
				sipapp.Answer(sipapp.GetOutIndex(2));
				stopRing();
			} else if (sipapp.GetOutIndex(3) >= 0) {
				sipapp.Answer(sipapp.GetOutIndex(3));
				stopRing();
			}
			break;
		case R.id.talk_btn_hangup: // HANG UP A SESSION
			// cameraType 4 stops channel playback and closes without a sipapp hang-up.
			if (cameraType == 4) {
				stopPlay();
				finish();
				break;
			}
			// Ignoring sets isignore and finishes without hanging up, and onDestroy also skips the
			// hang-up for this case.
			if (!isAnswer && callname.indexOf("_") > 0 && callstate == 6) {
				// 如果说callname中有"_",那么对的室内机的，既然点忽略了，说明被访者要忽略掉该通话
				isignore = true;
				finish();
				break;
			}
			// The activity closes when the idle broadcast for the hang-up arrives.
			sipapp.HangUpAll();
			break;

		case R.id.talk_btn_unlock:// OPEN THE DOOR LOCK
			// Sends "opendoor" with callname cut at "@", so "abc@x" becomes "abc"; a null or empty
			// callname sends nothing.
			if (XHCApplication.qqloginStatu == true) {
				LogUtils.LogTalk(LogCls + "================aaaaaaaaaaaaaaaa");
				if (null != callname && callname.length() > 0) {
					if (callname.indexOf("@") != -1) {
						LogUtils.LogTalk(LogCls + "username:"
								+ callname.substring(0, callname.indexOf("@")));
						sipapp.DeviceMsgSend3("aaa",
								callname.substring(0, callname.indexOf("@")), "opendoor");
					} else {
						LogUtils.LogTalk(LogCls + "username:" + callname);
						sipapp.DeviceMsgSend3("aaa", callname, "opendoor");
					}
				}
			} else {
				LogUtils.LogTalk(LogCls + "================bbbbbbbbbbbbbbbb");
				if (null != callname && callname.length() > 0) {
					if (callname.indexOf("@") != -1) {
						LogUtils.LogTalk(LogCls + "username:"
								+ callname.substring(0, callname.indexOf("@")));
						sipapp.DeviceMsgSend3(callname.substring(0, callname.indexOf("@")),
								callname.substring(0, callname.indexOf("@")), "opendoor");
					} else {
						LogUtils.LogTalk(LogCls + "username:" + callname);
						sipapp.DeviceMsgSend3(callname, callname, "opendoor");
					}
				}
			}
			break;
		default:
			break;
		}
	}

}
