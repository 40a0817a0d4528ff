/*
 * A chat screen for either a group room (voiceType 2) or a one-to-one conversation (voiceType 1).
 * It loads history from local SQLite tables ten rows at a time into the shared `messages` list
 * that MessageAdapter renders, and it sends text, held-button audio and images. Protocol JSON
 * arrives as `what` 1000 messages on `handler`, which onCreate and onResume install as
 * xmpp.jsonHandler; each branch edits `messages`, then reattaches the adapter and scrolls.
 * Outgoing items go out through SendToProperty or XHCVoiceService, get a row id from insertDB, and
 * are appended to the list. onPause writes a summary of the newest message back into the roomlists
 * or new_msg table.
 */
package xhc.phone.ehome.voice.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.xmpp.xmpp;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.utils.ImageTool;
import xhc.phone.ehome.main.utils.XHCHelp;
import xhc.phone.ehome.talk.utils.ToastUtil;
import xhc.phone.ehome.voice.adapters.MessageAdapter;
import xhc.phone.ehome.voice.commons.ResourceControl;
import xhc.phone.ehome.voice.commons.ResourceUserInterface;
import xhc.phone.ehome.voice.commons.VoiceCommon;
import xhc.phone.ehome.voice.dbs.DBExeCommon;
import xhc.phone.ehome.voice.entitys.MessageInfo;
import xhc.phone.ehome.voice.enums.CommandEnum;
import xhc.phone.ehome.voice.interfaces.LayoutSizeChange;
import xhc.phone.ehome.voice.services.VoicePlayService;
import xhc.phone.ehome.voice.services.XHCVoiceService;
import xhc.phone.ehome.voice.views.MUCRelativeLayout;
import xhc.phone.ehome.voice.views.PercentageLayout;

/**
 * Passing `this` to ResourceControl.getThis ties the bitmaps registered in audiorecord to this
 * screen, and onDestroy clears them through the same call.
 */
public class VoiceRoomSendMsgActivity extends Activity implements View.OnClickListener, ResourceUserInterface {
	private TextView backTv;
	private TextView moreTv;
	private TextView fromNameTv;
	private String currPath;
	/**
	 * Static; set from the "msgid" extra for groups and reset to null in onDestroy. The group
	 * packet branches in `handler` need it to be non-null and equal to the packet's "mucid" before
	 * they act.
	 */
	public static String roomMsgId;
	/**
	 * Static peer account for one-to-one chat, set from the "username" extra. It filters incoming
	 * 3505 packets, fills the friendMsg SQL and is reset to null in onDestroy.
	 */
	public static String msgUsername = null;
	private EditText contentEditt;
	PopupWindow audioRecordPopup;
	MUCRelativeLayout backView;

	Button typeBut;

	private Button sendMsgButt;
	private Button voiceIv;

	private Button voiceIv1;
	/**
	 * 0 means no chat target, and onCreate finishes at once; 1 selects one-to-one tables and
	 * packets, 2 selects group ones.
	 */
	private int voiceType = 0;

	public final int SAMPLERATEINHZ = 8000;// 录音采样率

	// 录音格式：单声道，16位PCM
	public final int CHANNELCONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	public final int AUDIOENCODING = AudioFormat.ENCODING_PCM_16BIT;
	// 是否正在录音
	private volatile boolean isRecord = false;
	/**
	 * Non-null only between startRecording and stopRecording. startRecording does nothing while it
	 * is set, so a repeated ACTION_DOWN cannot open a second recorder.
	 */
	private AudioRecord mRecorder = null;
	/**
	 * Ordered oldest first. MessageAdapter holds this same list, so any edit shows after the
	 * adapter is set again. getData inserts older rows at index 0, and new traffic is appended.
	 */
	public List<MessageInfo> messages = null;
	/**
	 * Only a two-letter year field is shortened by SimpleDateFormat, so this pattern still prints
	 * the full year into get_time.
	 */
	SimpleDateFormat dateformat = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
	/**
	 * Recording path without extension, set on ACTION_DOWN; the 3659 branch reads it again to name
	 * the stored ".audio" message.
	 */
	String fileName = null;
	/**
	 * Base path for camera and gallery images; the "_big" and "_small" suffixes are added to it.
	 */
	String imgPath;

	private ListView msgLv;
	/**
	 * Index of the message whose long-press popup is open. sendBackHandler case 100 sets it, and
	 * the copy and delete actions read it.
	 */
	int currDelIndex = 0;
	private MessageAdapter msgAdapter;
	/**
	 * Pages already loaded beyond the first; getData turns it into an SQL offset of pageNum * 10.
	 */
	int pageNum = 0;
	/**
	 * Cleared when a page comes back empty, which stops the scroll listener from asking for more
	 * history.
	 */
	boolean isTopHaveMsg = true;
	boolean boolShow = false;
	LinearLayout typeLinLay;
	int y = 0;
	int statuHeight;
	int statuY = 400;
	PercentageLayout bottomTRow;

	LinearLayout createPicLl;
	LinearLayout picLl;
	LinearLayout videoLl;
	LinearLayout talkLl;
	int mucListid;
	/**
	 * Username to nickname for group members. It is filled from roomfriends, replaced whole by a
	 * 3020 packet, patched by 3002 packets and by the result of the "more" screen.
	 */
	HashMap<String, String> users = new HashMap<String, String>();
	SQLiteDatabase db;
	int mucType = 0;
	DisplayMetrics dm2;
	int role;
	Button pressTalkBut;
	private int friend_type = 0;

	/**
	 * Key 0 holds the SoundPool id of the sent-message sound and key 1 the id of the talk-start
	 * sound; both are loaded in onCreate.
	 */
	HashMap<Integer, Integer> securityMap = new HashMap<Integer, Integer>();
	SoundPool mSound;
	int year;
	/**
	 * Calendar.MONTH counts from 0, so onCreate adds 1 before storing it; year, month and week are
	 * captured once and written into each group row.
	 */
	int mouth;
	int week;
	View view;
	/**
	 * The copy/delete popup; selectType builds a new one each time and onDestroy dismisses it.
	 */
	PopupWindow reControlPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated as MUCRelativeLayout so layoutSizeChange can be attached to it at the end of
		// onCreate.
		backView = (MUCRelativeLayout) LayoutInflater.from(this).inflate(R.layout.voice_sendmessageactivity, null);
		setContentView(backView);
		// A single stream means a new sound cuts off one still playing.
		mSound = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
		securityMap.put(0, mSound.load(this, R.raw.sent_message, 5));
		securityMap.put(1, mSound.load(this, R.raw.talkroom_othersbegin, 5));

		dm2 = getResources().getDisplayMetrics();

		y = dm2.heightPixels;
		statuY = y - 300;

		// Row _id of this chat in roomlists (group) or new_msg (single), used when the summary is
		// written back; it is -1 when the extra is missing.
		mucListid = getIntent().getIntExtra("id", -1);
		voiceType = getIntent().getIntExtra("voiceType", 0);
		friend_type = getIntent().getIntExtra("friend_type", 0);
		LogUitl.d("voiceType=========" + voiceType);
		if (voiceType == 2) {
			mucType = getIntent().getIntExtra("mucType", 0);
			roomMsgId = getIntent().getStringExtra("msgid");
			role = getIntent().getIntExtra("role", 0);
			// currPath is the folder that recordings, photo copies and downloaded file names are
			// placed in for this chat type.
			currPath = "/mnt/sdcard/bechamp/muc/";
		} else if (voiceType == 1) {
			msgUsername = getIntent().getStringExtra("username");
			currPath = "/mnt/sdcard/bechamp/single/";
		}
		LogUitl.d("mucType============" + mucType);
		LogUitl.d("roomMsgId============" + roomMsgId);
		LogUitl.d("role============" + role);
		LogUitl.d("msgUsername============" + msgUsername);
		// One writable handle kept for the activity's life; insertDB depends on it being the same
		// connection for LAST_INSERT_ROWID.
		db = DBExeCommon.getDB(XHCApplication.getContext()).getWritableDatabase();
		IntentFilter filter = new IntentFilter("xhc.phone.ehome.message.clear");
		// Registered before the voiceType 0 check, so the unregister in onDestroy has a matching
		// registration even when the screen finishes straight away.
		registerReceiver(broadcastReceiver, filter);
		if (voiceType == 0) {
			finish();
		} else {
			if (voiceType == 2) {
				// Runs before initParam because getData reads `users` to fill in nicknames for
				// group rows.
				getRoomUsers();
			}
			initParam();
			setListener();
			// STREAM_MUSIC is the stream the SoundPool plays on, so the volume keys adjust it on
			// this screen.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			Calendar calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			mouth = calendar.get(Calendar.MONTH) + 1;
			week = calendar.get(Calendar.WEEK_OF_YEAR);
			// The static handler slot receives incoming packets; onResume sets it again after
			// another screen has taken it over.
			xmpp.jsonHandler = handler;
			if (voiceType == 2) {
				// sendMsgMap is a shared static map, so it is cleared and refilled right before
				// sendToMUC reads it.
				SendToProperty.sendMsgMap.clear();
				SendToProperty.sendMsgMap.put("mucid", roomMsgId);
				SendToProperty.sendToMUC(3000, CommandEnum.muc.toString());// 群组发送3000
			}
			// Attached last, once the views and handler exist that its callback touches.
			backView.layoutSizeChange = layoutSizeChange;
		}

	}

	/**
	 * Loads every member of this room from roomfriends into `users`; a duplicate username keeps
	 * the last nickname read.
	 */
	private void getRoomUsers() {
		Cursor cursor = db.rawQuery("SELECT * FROM" + " roomfriends where room_msg_id=?", new String[] { roomMsgId });
		while (cursor.moveToNext()) {
			users.put(cursor.getString(cursor.getColumnIndex("friend_username")),
					cursor.getString(cursor.getColumnIndex("friend_nick")));
		}
		cursor.close();
	}

	/**
	 * Loads one page of history. The query orders by msg_id, newest first, at offset pageIndex *
	 * 10, and each row is inserted at index 0, so the list ends up oldest first. Page 0 empties
	 * the list first and scrolls to the bottom. A later page selects cursor.getCount(): after 10
	 * older rows are prepended, index 10 is the row that was on top before, so the view stays put.
	 */
	private void getData(int pageIndex) {
		if (pageIndex == 0) {
			messages.clear();
		}
		Cursor cursor = null;
		int count = pageIndex * 10;
		if (voiceType == 2) {
			cursor = db.rawQuery(
					"SELECT msg_id, from_name,content,get_time,type_id,fileid,result,big_result,localimgpath FROM roomMsg"
							+ " WHERE " + "room_msg_id=? ORDER BY msg_id desc limit 10 offset ?", new String[] {
							roomMsgId, new StringBuilder(String.valueOf(count)).toString() });
			while (cursor.moveToNext()) {
				MessageInfo mi = new MessageInfo();
				mi.content = cursor.getString(cursor.getColumnIndex("content"));
				mi.time = cursor.getString(cursor.getColumnIndex("get_time"));
				mi.fromname = cursor.getString(cursor.getColumnIndex("from_name"));
				mi.id = cursor.getInt(cursor.getColumnIndex("msg_id"));
				mi.msg_type = cursor.getInt(cursor.getColumnIndex("type_id"));
				mi.fileid = cursor.getString(cursor.getColumnIndex("fileid"));
				mi.big_result = cursor.getInt(cursor.getColumnIndex("big_result"));
				mi.localPath = cursor.getString(cursor.getColumnIndex("localimgpath"));

				// Rows sent by the logged-in user use voice_list_say_he_item; other senders get
				// voice_list_say_me_item and, in groups, their nickname from `users`.
				if (mi.fromname.equals(XHCApplication.getVoiceLoginUser())) {
					mi.layoutId = R.layout.voice_list_say_he_item;
				} else {
					mi.layoutId = R.layout.voice_list_say_me_item;
					mi.youNickName = users.get(mi.fromname);
				}
				mi.result = cursor.getInt(cursor.getColumnIndex("result"));
				messages.add(0, mi);
			}
		} else if (voiceType == 1) {
			// The inner query takes ten rows in either direction at the offset, and the outer
			// query also orders by msg_id descending, so rows still arrive newest first and the
			// insert at index 0 works as in the group branch.
			cursor = db.rawQuery(
					"SELECT msg_id, from_name,content,type_id,get_time,fileid,result,big_result,localimgpath "
							+ "FROM (SELECT msg_id,type_id, from_name,content,get_time,fileid,result,big_result,localimgpath "
							+ "FROM friendMsg" + " WHERE (from_name=? AND to_name=?)OR (from_name=? AND to_name=?) "
							+ "ORDER BY msg_id desc limit 10  offset  ?) order by msg_id desc",
					new String[] { msgUsername, XHCApplication.getVoiceLoginUser(),
							XHCApplication.getVoiceLoginUser(), msgUsername,
							new StringBuilder(String.valueOf(count)).toString() });
			while (cursor.moveToNext()) {
				MessageInfo mi = new MessageInfo();
				mi.content = cursor.getString(cursor.getColumnIndex("content"));
				mi.time = cursor.getString(cursor.getColumnIndex("get_time"));
				mi.fromname = cursor.getString(cursor.getColumnIndex("from_name"));
				mi.id = cursor.getInt(cursor.getColumnIndex("msg_id"));
				mi.msg_type = cursor.getInt(cursor.getColumnIndex("type_id"));
				mi.fileid = cursor.getString(cursor.getColumnIndex("fileid"));
				mi.big_result = cursor.getInt(cursor.getColumnIndex("big_result"));
				mi.localPath = cursor.getString(cursor.getColumnIndex("localimgpath"));

				if (mi.fromname.equals(XHCApplication.getVoiceLoginUser())) {
					mi.layoutId = R.layout.voice_list_say_he_item;
				} else {
					mi.layoutId = R.layout.voice_list_say_me_item;
				}
				mi.result = cursor.getInt(cursor.getColumnIndex("result"));
				messages.add(0, mi);
			}
		}
		if (cursor != null) {
			// A page with no rows sets isTopHaveMsg to false even when earlier pages are shown,
			// and that ends further paging.
			if (messages.size() > 0 && cursor.getCount() > 0) {
				msgLv.setAdapter(msgAdapter);
				if (pageIndex == 0) {
					msgLv.setSelection(messages.size() - 1);
				} else {
					msgLv.setSelection(cursor.getCount());
				}
			} else {
				isTopHaveMsg = false;
			}
			cursor.close();
		}
	}

	/**
	 * Binds the views and sets the title. It disables the input controls when "switchStatu" is 1,
	 * builds the list and adapter, loads page 0 and installs the hold-to-talk listener. It needs
	 * db to be open, and for groups `users` to be filled, before it runs.
	 */
	private void initParam() {

		typeBut = (Button) findViewById(R.id.butt_sendmessage_typeselect);
		backTv = (TextView) findViewById(R.id.tv_top_back);
		bottomTRow = (PercentageLayout) findViewById(R.id.perLay_sendmessage_bottom);
		typeLinLay = (LinearLayout) findViewById(R.id.linLay_sendmessage_type);
		msgLv = (ListView) findViewById(R.id.lv_messages);
		sendMsgButt = (Button) findViewById(R.id.butt_sendmessage_send);
		voiceIv = (Button) findViewById(R.id.iv_sendmessage_voice);
		voiceIv1 = (Button) findViewById(R.id.iv_sendmessage_voice1);
		contentEditt = (EditText) findViewById(R.id.editt_sendmessage_content);
		contentEditt.addTextChangedListener(tw);
		pressTalkBut = (Button) findViewById(R.id.butt_sendmessage_content);
		pressTalkBut.setVisibility(View.GONE);
		moreTv = (TextView) findViewById(R.id.tv_sendmessage_more);
		fromNameTv = (TextView) findViewById(R.id.tv_sendmessage_fromName);
		if (voiceType == 2) {
			fromNameTv.setText(getIntent().getStringExtra("title"));
		} else {
			// The nickname extra is formatted into the "talking" string resource.
			fromNameTv.setText(getString(R.string.talking, getIntent().getStringExtra("nickName")));
		}
		if (getIntent().getIntExtra("switchStatu", 0) == 1) {
			moreTv.setEnabled(false);
			sendMsgButt.setEnabled(false);
			voiceIv.setEnabled(false);
			contentEditt.setEnabled(false);
			typeBut.setEnabled(false);
			Toast.makeText(this, getString(R.string.notinmuc), Toast.LENGTH_LONG).show();

		}

		createPicLl = (LinearLayout) findViewById(R.id.linLay_sendmessage_createimg);
		picLl = (LinearLayout) findViewById(R.id.linLay_sendmessage_pic);
		videoLl = (LinearLayout) findViewById(R.id.linLay_sendmessage_video);
		talkLl = (LinearLayout) findViewById(R.id.linLay_sendmessage_talk);

		// The list must exist before the adapter is built, because the adapter keeps this
		// reference.
		messages = new ArrayList<MessageInfo>();
		msgAdapter = new MessageAdapter(messages, this, sendBackHandler, voiceType);
		getData(pageNum);

		// Hold to talk. ACTION_DOWN records to currPath plus the current millis. ACTION_UP stops,
		// and if the press lasted more than 1500 ms it sends a 3659 request naming the file. For
		// example, a 1200 ms press shows the time_short toast and deletes the file instead.
		pressTalkBut.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					sizeTime = System.currentTimeMillis();
					fileName = currPath + System.currentTimeMillis();
					startRecording(fileName);
					break;
				case MotionEvent.ACTION_UP:
					XHCHelp.setClickDelay(voiceIv, 2000);
					stopRecording();
					if (System.currentTimeMillis() - sizeTime > 1500) {
						Toast.makeText(VoiceRoomSendMsgActivity.this, getString(R.string.start_send),
								Toast.LENGTH_LONG).show();
						// The request is built and sent on a new thread. The upload itself starts
						// later, when a 3659 reply with result 0 reaches `handler`.
						new Thread() {
							@Override
							public void run() {
								try {
									JSONObject jsonObject = new JSONObject();
									jsonObject.put("type", 3659);
									JSONObject jsonTemp = new JSONObject();
									jsonTemp.put("filename", fileName);
									jsonTemp.put("subject", CommandEnum.sys.toString());
									jsonObject.put("values", jsonTemp);
									SendToProperty.sendToXmpp(jsonObject.toString());
									LogUitl.d("send audio==========");
								} catch (Exception e) {
									e.printStackTrace();
								}
							};
						}.start();
					} else {
						Toast.makeText(VoiceRoomSendMsgActivity.this, getString(R.string.time_short),
								Toast.LENGTH_LONG).show();
						File file = new File(fileName);
						if (file.exists()) {
							file.delete();
						}
					}
					break;
				}
				return true;
			}
		});
	}

	/**
	 * Any ACTION_UP in the window stops recording, so lifting the finger off the talk button still
	 * ends the capture; stopRecording does nothing when no recorder is open.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			stopRecording();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Every click goes to onClick, which switches on the view id; the scroll listener hides the
	 * keyboard and pages in older history.
	 */
	private void setListener() {
		typeBut.setOnClickListener(this);
		backTv.setOnClickListener(this);
		sendMsgButt.setOnClickListener(this);
		moreTv.setOnClickListener(this);
		createPicLl.setOnClickListener(this);
		voiceIv.setOnClickListener(this);
		voiceIv1.setOnClickListener(this);
		picLl.setOnClickListener(this);
		talkLl.setOnClickListener(this);
		videoLl.setOnClickListener(this);
		contentEditt.setOnClickListener(this);
		msgLv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(msgLv.getApplicationWindowToken(), 0);
				// Loads the next page only when scrolling has stopped (state 0), the first row is
				// visible, the last row is not, and more history may exist.
				if (scrollState == 0 && view.getLastVisiblePosition() != view.getCount() - 1
						&& view.getFirstVisiblePosition() == 0 && isTopHaveMsg) {
					pageNum++;
					getData(pageNum);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * When the keyboard shows, the reported height is stored in y and a what 0 message is posted
	 * after 50 ms to scroll to the newest row and hide the type panel.
	 */
	LayoutSizeChange layoutSizeChange = new LayoutSizeChange() {

		@Override
		public void sizeChange(boolean isShow, int h) {
			if (isShow) {
				Message msg = handler.obtainMessage();
				y = h;
				msg.arg1 = h;
				msg.what = 0;
				handler.sendMessageDelayed(msg, 50);
			} else {
				Message msg = handler.obtainMessage();
				msg.arg1 = h;
				msg.what = 8;
			}
		}

	};

	/**
	 * what 1000 carries a protocol JSON string in obj, with "type" and "values" read from it. what
	 * 0 follows the keyboard showing, 100 shows the type panel, 101 and 102 place the bottom bar,
	 * and 8 only logs.
	 */
	public Handler handler = new Handler() {
		@Override
		@SuppressWarnings("static-access")
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1000) {// 协议接报监听
				LogUitl.d("get====voiceRoomSendMsgActivity=====");
				if (msg.obj != null) {
					if (msgLv != null) {
						String jsonStr = msg.obj.toString();
						try {
							JSONObject json = new JSONObject(jsonStr);
							JSONObject json2 = json.getJSONObject("values");
							switch (json.getInt("type")) {
							case 3011:
								// Packets carrying "result" are not treated as new messages here;
								// only the big-image notice (msgType 5) carries one.
								if (!json2.has("result") || json2.optInt("msgType") == 5) {
									LogUitl.d("roomMsgId===========" + roomMsgId);
									LogUitl.d("json2.===========" + json);
									// Group packets are accepted only while a room is open, and
									// only when they carry "msgid" and their "mucid" matches it.
									if (roomMsgId != null) {
										if (json2.has("msgid") && roomMsgId.equals(json2.getString("mucid"))) {
											String content = json2.getString("msg");
											// For msgType 1 the local path is currPath plus the
											// part after the last '/'; for example a msg of
											// "a/b/c1" becomes currPath + "c1".
											if (json2.getInt("msgType") == 1) {
												content = currPath
														+ content.substring(
																content.lastIndexOf("/") + 1,
																content.length());
											}
											// msgType 5 marks the big image of the message with
											// that fileid: result 0 stores 1 and anything else
											// stores -1. The break that follows leaves the switch,
											// so no new message is added and the adapter is not
											// reset.
											if (json2.getInt("msgType") == 5) {
												String fileid = json2.getString("msg");// 大图id;
												for (MessageInfo it : messages) {
													if (fileid.equals(it.fileid)) {
														it.big_result = json2.getInt("result") == 0 ? 1 : -1;
														break;
													}
												}
												break;
											}
											String fromUsername = json2.getString("username");
											// The new item uses the sender's nickname from
											// `users`, and its id is the packet's mucMsgIndex
											// rather than a local row id.
											MessageInfo info = new MessageInfo(fromUsername, users.get(fromUsername),
													XHCApplication.getVoiceLoginUser(), content,
													dateformat.format(new Date(System.currentTimeMillis())),
													R.layout.voice_list_say_me_item, roomMsgId, 0, year, mouth, week);
											info.msg_type = json2.getInt("msgType");
											info.id = json2.getInt("mucMsgIndex");
											LogUitl.d("info.msg_type > 0======" + info.msg_type);
											// For file types the fileid is the content, which is
											// the local path worked out above for audio.
											if (info.msg_type > 0) {
												LogUitl.d("content > 0======" + content);
												info.fileid = content;
											}
											messages.add(info);
											msgLv.setAdapter(msgAdapter);
											msgLv.setSelection(messages.size() - 1);
										}
									}

								}
								break;
							// One-to-one message; packets carrying "result" are skipped, and only
							// those from the open peer are added to the list.
							case 3505:
								if (!json2.has("result")) {
									MessageInfo info = new MessageInfo();
									info.content = json2.getString("msg");
									info.msg_type = json2.getInt("msgType");
									info.fromname = json2.getString("fromuser");
									info.toname = XHCApplication.getVoiceLoginUser();
									info.time = json2.getString("createtime");
									info.id = json2.getInt("mucMsgIndex");
									info.layoutId = R.layout.voice_list_say_me_item;
									if (info.msg_type > 0) {
										info.fileid = info.content;
									} else {
										info.fileid = "";
									}
									if (info.fromname.equals(msgUsername)) {// 增加接收单聊消息
										messages.add(info);
										msgLv.setAdapter(msgAdapter);
										msgLv.setSelection(messages.size() - 1);
									}
								}
								break;
							case 3002:
								// State 1 or 2 updates that member's nickname and refreshes
								// youNickName on every shown message. State 0 naming the logged-in
								// user ends the screen with result 4.
								if (roomMsgId != null && roomMsgId.equals(json2.getString("mucid"))) {
									if (json2.getInt("state") == 1 || json2.getInt("state") == 2) {
										users.put(json2.getString("username"), json2.getString("nickname"));
										for (MessageInfo msgI : messages) {
											msgI.youNickName = users.get(msgI.fromname);
										}
									}
									if (json2.getInt("state") == 0) {
										if (json2.getString("username").equals(XHCApplication.getVoiceLoginUser())) {
											setResult(4);
											finish();
										}
									}
								}
								break;
							case 3017:
								// A result of 0 for the open room closes the screen.
								if (roomMsgId != null && roomMsgId.equals(json2.getString("mucid"))) {
									if (json2.getInt("result") == 0) {
										finish();
									}
								}
								break;
							case 3020: // 获取用户列表
								// Replaces the whole member map with the list in the packet.
								if (roomMsgId != null && roomMsgId.equals(json2.getString("mucid"))) {
									users.clear();
									JSONArray jsonAr = json2.getJSONArray("users");
									for (int i = 0; i < jsonAr.length(); i++) {
										JSONObject jsonU = jsonAr.getJSONObject(i);
										users.put(jsonU.getString("username"), jsonU.getString("nickname"));
									}
								}
								break;
							case 3655:
								// For images, the first message whose content equals "filename"
								// gets its content changed to currPath plus the last path segment
								// of "fileid".
								if (json2.getInt("msgType") == 2) {
									String fileName = json2.getString("filename");
									LogUitl.d("voiceRoomSend=====d1===" + fileName);
									for (MessageInfo msg1 : messages) {
										if (msg1.msg_type == 2) {
											if (msg1.content.equals(fileName)) {
												String fileId = json2.getString("fileid");
												String lastPath = currPath
														+ fileId.substring(fileId.lastIndexOf("/") + 1, fileId.length());
												msg1.content = lastPath;
												LogUitl.d("voiceRoomSend===2======" + msg1.content);
												break;
											}
										}
									}
									if (messages.size() > 0 && msgLv != null) {
										msgLv.setAdapter(msgAdapter);
										msgLv.setSelection(messages.size() - 1);
									}
								}
								break;
							case 3657:
								// Download finished. Ids containing "_big" are ignored. Otherwise
								// the matching message gets result 1 and its content becomes dir
								// plus the last segment of fileid when that id has a '/' after
								// index 0; for example dir "/x/" and fileid "u/abc" give "/x/abc".
								String fileid = json2.getString("fileid");
								LogUitl.d("activity down  fileid========== " + fileid);
								if (json2.getInt("result") == 0) {
									if (fileid.indexOf("_big") < 0) { // fileid包含“_big”说明下载的是大图，不管。

										String tempPath = json2.getString("dir");
										if (fileid.lastIndexOf("/") > 0) {
											tempPath = tempPath
													+ fileid.substring(fileid.lastIndexOf("/") + 1, fileid.length());
										}
										for (MessageInfo msg1 : messages) {
											LogUitl.d("msg1.fileid===========" + msg1.fileid);
											if (fileid.equals(msg1.fileid)) {
												msg1.result = 1;
												msg1.content = tempPath;
												LogUitl.d("tempPath========" + tempPath);
												break;
											}
										}
										if (messages.size() > 0) {
											// setAdapter resets the scroll, so the last visible
											// position is read first and restored after.
											int select = msgLv.getLastVisiblePosition();
											if (msgLv != null) {
												msgLv.setAdapter(msgAdapter);
											}
											msgLv.setSelection(select);
										}
									}
								}
								break;
							case 3659:
								// On result 0 the upload of filename + ".audio" is started through
								// XHCVoiceService, a msg_type 1 row is stored and shown, and the
								// sent sound plays. The group and single cases differ only in
								// their extras and the receiver fields.
								if (json2.getInt("result") == 0) {
									if (voiceType == 2) {
										startService(new Intent(VoiceRoomSendMsgActivity.this, XHCVoiceService.class)
												.putExtra("uploadOrDown", 0)
												.putExtra("filename", json2.getString("filename") + ".audio")
												.putExtra("fileType", 1).putExtra("mucid", roomMsgId)
												.putExtra("commandType", CommandEnum.muc.toString())
												.putExtra("voiceType", voiceType));
										LogUitl.d("mucid===========" + roomMsgId);
										MessageInfo info = new MessageInfo(XHCApplication.getVoiceLoginUser(), "",
												"", fileName + ".audio", dateformat.format(new Date(System
														.currentTimeMillis())), R.layout.voice_list_say_he_item,
												roomMsgId, 0, year, mouth, week);
										info.msg_type = 1;
										insertDB(info);
										messages.add(info);
									} else if (voiceType == 1) {
										startService(new Intent(VoiceRoomSendMsgActivity.this, XHCVoiceService.class)
												.putExtra("uploadOrDown", 0)
												.putExtra("filename", json2.getString("filename") + ".audio")
												.putExtra("fileType", 1).putExtra("voiceType", voiceType)
												.putExtra("commandType", CommandEnum.voice.toString())
												.putExtra("tousername", msgUsername));

										Toast.makeText(VoiceRoomSendMsgActivity.this,
												getString(R.string.send) + getString(R.string.success),
												Toast.LENGTH_LONG).show();

										MessageInfo info = new MessageInfo(XHCApplication.getVoiceLoginUser(), "",
												msgUsername, fileName + ".audio", dateformat
														.format(new Date(System.currentTimeMillis())),
												R.layout.voice_list_say_he_item, roomMsgId, 0, year, mouth, week);
										info.msg_type = 1;
										info.content = fileName + ".audio";
										info.fromname = XHCApplication.getVoiceLoginUser();
										info.toname = msgUsername;
										info.result = 1;
										info.layoutId = R.layout.voice_list_say_he_item;
										info.time = dateformat.format(new Date(System.currentTimeMillis()));
										insertDB(info);
										messages.add(info);
									}
									msgLv.setAdapter(msgAdapter);
									msgLv.setSelection(messages.size() - 1);
									mSound.play(securityMap.get(0), 10, 10, 0, 0, 1);
								}
								break;
							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			} else if (msg.what == 8) {
				LogUitl.d("heid===============" + msg.arg1);
			} else if (msg.what == 0) {
				LogUitl.d("boolshow========" + boolShow);
				if (messages.size() > 0) {
					msgLv.setSelection(messages.size() - 1);
				}
				typeLinLay.setVisibility(View.GONE);
			} else if (msg.what == 100) {
				typeLinLay.setVisibility(View.VISIBLE);
				LogUitl.d("typ linlay show===============");
			} else if (msg.what == 101) {
				// The visible frame's top gives the status bar height. The bottom bar is placed at
				// the screen bottom and the list fills the space above it, less 50 px; for example
				// heightPixels 1920, top 60 and bar 150 give a bar y of 1710 and a list height of
				// 1660.
				Rect rect = new Rect();
				VoiceRoomSendMsgActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
				statuHeight = rect.top;
				bottomTRow.setY(dm2.heightPixels - statuHeight - bottomTRow.getHeight());
				LogUitl.d("dm2.heightPixels-statuHeight-bottomTRow.getHeight()===="
						+ (dm2.heightPixels - statuHeight - bottomTRow.getHeight()));

				msgLv.getLayoutParams().height = (dm2.heightPixels - statuHeight - bottomTRow.getHeight() - 50);
				if (messages.size() > 0) {
					msgLv.setSelection(messages.size() - 1);
				}
			} else if (msg.what == 102) {
				typeLinLay.setVisibility(View.GONE);
				bottomTRow.setY(dm2.heightPixels - statuHeight - bottomTRow.getHeight());

			}
		};
	};

	/**
	 * Gets 100 (long-press, index in arg1) and 101 (tap on a file, index in arg1) from
	 * MessageAdapter, and 200 (level in arg1) from the recording thread.
	 */
	Handler sendBackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100: {
				currDelIndex = msg.arg1;
				selectType(messages.get(currDelIndex).msg_type);
			}
				break;
			case 101: {

				// result 0 starts a download of the file through XHCVoiceService with uploadOrDown
				// 1; any other value opens the viewer with the stored paths and big_result.
				if (messages.get(msg.arg1).result == 0) {
					startService(new Intent(XHCApplication.getContext(), XHCVoiceService.class).putExtra("uploadOrDown",
							1).putExtra("filename", messages.get(msg.arg1).content).putExtra("fileType",
							messages.get(msg.arg1).msg_type));
				} else {
					startActivity(new Intent(VoiceRoomSendMsgActivity.this, Voice_Image_Show_Activity.class)
							.putExtra("bigPath", messages.get(msg.arg1).content)
							.putExtra("localPath", messages.get(msg.arg1).localPath).putExtra("type", 1)
							.putExtra("big_result", messages.get(msg.arg1).big_result)
							.putExtra("voiceType", voiceType).putExtra("fileid", messages.get(msg.arg1).fileid));
				}
			}
				break;
			// Levels 1 to 7 choose one of the amplitude frames; any other level leaves the current
			// image.
			case 200:
				if (recordIv != null) {
					switch (msg.arg1) {
					case 1:
						recordIv.setBackgroundDrawable(record1);
						break;
					case 2:
						recordIv.setBackgroundDrawable(record2);
						break;
					case 3:
						recordIv.setBackgroundDrawable(record3);
						break;
					case 4:
						recordIv.setBackgroundDrawable(record4);
						break;
					case 5:
						recordIv.setBackgroundDrawable(record5);
						break;
					case 6:
						recordIv.setBackgroundDrawable(record6);
						break;
					case 7:
						recordIv.setBackgroundDrawable(record7);
						break;
					}
				}
				break;
			}
		}
	};
	/**
	 * Time of ACTION_DOWN, used to measure how long the talk button was held.
	 */
	long sizeTime;

	/**
	 * On the clear action, deletes this chat's stored messages (for groups it also resets the
	 * roomlists summary and count) and empties the shown list.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("xhc.phone.ehome.message.clear")) {
				if (voiceType == 2) {
					VoiceCommon.deleteMucMsg(roomMsgId);
					db.execSQL("UPDATE roomlists set last_msg='',newmsg_count=0 where room_msg_id=?",
							new String[] { roomMsgId });
				} else if (voiceType == 1) {
					VoiceCommon.deleteVoiceMsg(msgUsername);
				}
				messages.clear();
				msgLv.setAdapter(null);
			}
		}
	};

	/**
	 * Swaps the send button and the type button according to whether the field is empty, and
	 * strips single-quote characters.
	 */
	TextWatcher tw = new TextWatcher() {
		private int editStart;
		private int editEnd;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// s is the whole text after the edit, so the type button shows again only when the
			// field is empty.
			if (s.length() > 0) {
				sendMsgButt.setVisibility(View.VISIBLE);
				typeBut.setVisibility(View.GONE);
			} else {
				sendMsgButt.setVisibility(View.GONE);
				typeBut.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = contentEditt.getSelectionStart();
			editEnd = contentEditt.getSelectionEnd();
			// 过滤特殊字符
			if (s.toString().indexOf("'") > -1) {
				String cleaned = s.toString().replace("'", "");
				// setText calls this watcher again; that pass finds no quote, so it stops, and the
				// cursor is then moved to the end.
				contentEditt.setText(cleaned);
				contentEditt.setSelection(cleaned.length());
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_back:
			backFinish();
			break;
		// Copies the content of the long-pressed message to the clipboard through the android.text
		// ClipboardManager.
		case R.id.tv_voice_sendmsg_pop_copy: {
			ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clip.getText();// 粘贴
			clip.setText(messages.get(currDelIndex).content);
			reControlPopup.dismiss();
		}
			break;
		// Deletes the row by its id, then removes any local file for media types. For audio,
		// VoicePlayService is first sent "delete" with the path. Finally the item leaves the list
		// and the popup closes.
		case R.id.tv_voice_sendmsg_pop_delete: {
			if (voiceType == 2) {
				db.execSQL("delete from roomMsg where msg_id=" + messages.get(currDelIndex).id);
			} else {
				db.execSQL("delete from friendMsg where msg_id=" + messages.get(currDelIndex).id);
			}
			if (messages.get(currDelIndex).msg_type > 0) {
				File file = new File(messages.get(currDelIndex).content);
				if (file.exists()) {
					if (messages.get(currDelIndex).msg_type == 1) {
						Intent intent1 = new Intent(this, VoicePlayService.class);
						intent1.putExtra("play", "delete");
						intent1.putExtra("voicename", messages.get(currDelIndex).content);
						startService(intent1);
					}
					file.delete();
				}
			}
			messages.remove(currDelIndex);
			if (messages.size() > 0) {
				msgLv.setAdapter(msgAdapter);
				msgLv.setSelection(messages.size() - 1);
			} else {
				msgLv.setAdapter(null);
			}
			reControlPopup.dismiss();
		}
			break;
		case R.id.tv_voice_sendmsg_pop_cancel: {
			if (reControlPopup != null) {
				reControlPopup.dismiss();
			}
		}
			break;
		case R.id.tv_sendmessage_more:
			// Without the login flag this action, like the other gated ones, shows the wait_test
			// toast and does nothing more.
			if (!XHCApplication.qqloginStatu) {
				ToastUtil.TextToast(null, getString(R.string.wait_test));
				break;
			}
			// Opens the settings screen with request code 0; onActivityResult applies the new
			// title and nickname, or a request to leave.
			if (voiceType == 2) {
				startActivityForResult(new Intent(this, Voice_message_more_MUC_Activity.class)
						.putExtra("mucXmppId", roomMsgId)
						.putExtra("usernick", users.get(XHCApplication.getVoiceLoginUser())).putExtra("id", mucListid)
						.putExtra("mucType", mucType).putExtra("role", role)
						.putExtra("mucName", fromNameTv.getText().toString()).putExtra("voiceType", voiceType), 0);
			} else {
				startActivityForResult(new Intent(this, Voice_message_more_MUC_Activity.class)
						.putExtra("xmppAccount", msgUsername)
						.putExtra("usernick", getIntent().getStringExtra("nickName")).putExtra("id", mucListid)
						.putExtra("voiceType", voiceType), 0);
			}
			break;
		case R.id.iv_sendmessage_voice: {
			if (!XHCApplication.qqloginStatu) {
				ToastUtil.TextToast(null, getString(R.string.wait_test));
				break;
			}
			// Voice mode hides the text field and the type panel and shows the hold-to-talk
			// button; voiceIv1 switches back.
			contentEditt.setVisibility(View.GONE);
			pressTalkBut.setVisibility(View.VISIBLE);
			typeLinLay.setVisibility(View.GONE);
			voiceIv.setVisibility(View.GONE);
			voiceIv1.setVisibility(View.VISIBLE);
			InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(contentEditt.getWindowToken(), 0);
		}
			break;

		case R.id.iv_sendmessage_voice1: {
			if (!XHCApplication.qqloginStatu) {
				ToastUtil.TextToast(null, getString(R.string.wait_test));
				break;
			}
			contentEditt.setVisibility(View.VISIBLE);
			pressTalkBut.setVisibility(View.GONE);
			voiceIv.setVisibility(View.VISIBLE);
			voiceIv1.setVisibility(View.GONE);
			InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm2.showSoftInput(contentEditt, 0);
		}
			break;
		case R.id.butt_sendmessage_send:

			if (!XHCApplication.qqloginStatu) {
				ToastUtil.TextToast(null, getString(R.string.wait_test));
				break;
			}
			// Group text goes through the shared map and sendToMUC, single text through
			// sendToVoice. Both are then stored with insertDB so they get a local id, appended and
			// scrolled into view. Clearing the field makes the watcher bring back the type button.
			if (contentEditt.getText().toString().length() != 0) {
				if (voiceType == 2) {
					SendToProperty.sendMsgMap.clear();
					SendToProperty.sendMsgMap.put("mucid", roomMsgId);
					SendToProperty.sendMsgMap.put("msgType", 0);
					SendToProperty.sendMsgMap.put("msg", contentEditt.getText().toString());
					SendToProperty.sendMsgMap.put("muctype", mucType);
					SendToProperty.sendMsgMap.put("username", XHCApplication.getVoiceLoginUser());
					SendToProperty.sendToMUC(3011, CommandEnum.muc.toString()); // 3011发送群消息

					MessageInfo info = new MessageInfo(XHCApplication.getVoiceLoginUser(), "", "", contentEditt
							.getText().toString(), dateformat.format(new Date(System.currentTimeMillis())),
							R.layout.voice_list_say_he_item, roomMsgId, 0, year, mouth, week);
					insertDB(info);
					LogUitl.d("msg.id============" + info.id);
					messages.add(info);
				} else {
					SendToProperty.sendToVoice(msgUsername, contentEditt.getText().toString(), 0);
					MessageInfo info = new MessageInfo();
					info.fromname = XHCApplication.getVoiceLoginUser();
					info.toname = msgUsername;
					info.content = contentEditt.getText().toString();
					info.result = 1;
					info.layoutId = R.layout.voice_list_say_he_item;
					info.msg_type = 0;
					info.time = dateformat.format(new Date(System.currentTimeMillis()));
					insertDB(info);
					LogUitl.d("msg.id============" + info.id);
					messages.add(info);

				}
				msgLv.setAdapter(msgAdapter);
				msgLv.setSelection(messages.size() - 1);
				contentEditt.setText(null);
			}
			break;
		case R.id.butt_sendmessage_typeselect:
			if (!XHCApplication.qqloginStatu) {
				ToastUtil.TextToast(null, getString(R.string.wait_test));
				break;
			}
			// The keyboard is hidden first and the panel shown 100 ms later through handler what
			// 100.
			boolShow = true;
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(contentEditt.getWindowToken(), 0);
			handler.sendEmptyMessageDelayed(100, 100);
			break;
		case R.id.linLay_sendmessage_createimg: {
			// The camera writes straight to imgPath + "_big"; request 10 then opens the preview.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			imgPath = currPath + System.currentTimeMillis();
			Uri uri = Uri.fromFile(new File(imgPath + "_big"));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 10);
		}
			break;
		case R.id.linLay_sendmessage_pic: {
			// Gallery pick, answered with request code 11.
			Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent1, 11);
		}
			break;
		case R.id.linLay_sendmessage_video: {
			Intent intent2 = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent2, 12);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Back stops any recording. If the type panel is open it only closes the panel and consumes
	 * the key; otherwise backFinish runs before the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopRecording();
			if (typeLinLay.getVisibility() == View.VISIBLE) {
				typeLinLay.setVisibility(View.GONE);
				return true;
			}
			backFinish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A group returns its list id, the last-message summary and the title to the caller, with
	 * exitMuc false.
	 */
	private void backFinish() {
		if (voiceType == 2) {
			setResult(RESULT_OK,
					new Intent().putExtra("exitMuc", false).putExtra("id", mucListid)
							.putExtra("content", getLastContent()).putExtra("title", fromNameTv.getText().toString()));
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUitl.d("resultCode         =" + resultCode);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			if (data != null) {
				if (data.getStringExtra("title") != null) {
					fromNameTv.setText(data.getStringExtra("title"));
				}
				users.put(XHCApplication.getVoiceLoginUser(), data.getStringExtra("myNick"));
				LogUitl.d("data.getStringExtra(myNick)===" + data.getStringExtra("myNick"));
				// When the settings screen reports that the user left the room, the same flag and
				// id are passed up and this screen closes.
				if (data.getBooleanExtra("exitMuc", false)) {
					setResult(RESULT_OK, new Intent().putExtra("exitMuc", true).putExtra("id", mucListid));
					finish();
				}
			}
		} else if (requestCode == 10 && resultCode == RESULT_OK) {
			if (data != null) {
				LogUitl.d("create pic back");
			} else {
				LogUitl.d("create pic back is null");
			}
			// With EXTRA_OUTPUT set, the camera commonly returns no data Intent. Either way the
			// preview opens, with the photo at imgPath + "_big".
			startActivityForResult(
					new Intent(VoiceRoomSendMsgActivity.this, Voice_Image_Show_Activity.class)
							.putExtra("bigPath", imgPath + "_big")
							.putExtra("smallPath", imgPath + "_small").putExtra("type", 0),
					20);

		} else if (requestCode == 11 && resultCode == RESULT_OK) {
			// The picked image's file path is read from the "_data" column, and a fresh imgPath
			// names the small copy.
			Uri uri = data.getData();
			Cursor cursor = getContentResolver().query(uri, null, null, null, null);
			cursor.moveToFirst();
			imgPath = currPath + System.currentTimeMillis();
			String bigPath = cursor.getString(cursor.getColumnIndex("_data"));
			cursor.close();
			startActivityForResult(
					new Intent(VoiceRoomSendMsgActivity.this, Voice_Image_Show_Activity.class)
							.putExtra("bigPath", bigPath).putExtra("smallPath", imgPath + "_small")
							.putExtra("type", 0), 20);
		} else if (requestCode == 20 && resultCode == RESULT_OK && data != null) {
			String smallPaht = data.getStringExtra("smallPath");
			String bigPaht = data.getStringExtra("bigPath");
			// Decodes the big image, saves it to the small path, and if the big path has no "_big"
			// after index 0 (a gallery file) copies it beside the small one. For example, small
			// "/d/12_small" with big "/g/p.jpg" makes the copy "/d/12_big". Then the item is
			// stored, shown and uploaded.
			Bitmap reBitmap = ImageTool.readBitMapMuc(bigPaht);
			ImageTool.savePic(reBitmap, new File(smallPaht));

			LogUitl.d("bigPaht=========" + bigPaht);
			String bigPath;
			if (bigPaht.indexOf("_big") < 1) {
				// 不包含
				bigPath = smallPaht.replace("_small", "_big");
				LogUitl.d("bigPaht=====1====" + bigPath);
				VoiceCommon.copyFile(false, bigPaht, bigPath);
			} else {
				bigPath = bigPaht;
			}
			// 将文件保存到数据库并显示
			addFile(smallPaht, bigPath, 2);

			if (voiceType == 2) {
				startService(new Intent(this, XHCVoiceService.class).putExtra("uploadOrDown", 0)
						.putExtra("filename", smallPaht).putExtra("mucid", roomMsgId)
						.putExtra("commandType", CommandEnum.muc.toString()).putExtra("fileType", 2)
						.putExtra("voiceType", voiceType).putExtra("bigPath", bigPath).putExtra("muctype", mucType));

			} else if (voiceType == 1) {
				startService(new Intent(this, XHCVoiceService.class).putExtra("uploadOrDown", 0)
						.putExtra("filename", smallPaht).putExtra("commandType", CommandEnum.voice.toString())
						.putExtra("tousername", msgUsername).putExtra("fileType", 2).putExtra("voiceType", voiceType)
						.putExtra("bigPath", bigPath));
			}
		}
	}

	/**
	 * Stores and shows a file message whose content is the small path and whose localPath is the
	 * big path, with result 1 so a tap opens the viewer rather than starting a download.
	 */
	private void addFile(String content, String localImgPath, int msgType) {
		if (voiceType == 2) {
			MessageInfo info = new MessageInfo(XHCApplication.getVoiceLoginUser(), "", "", content,
					dateformat.format(new Date(System.currentTimeMillis())), R.layout.voice_list_say_he_item, roomMsgId,
					msgType, year, mouth, week);
			info.result = 1;
			info.localPath = localImgPath;
			insertDB(info);
			messages.add(info);
		} else if (voiceType == 1) {
			MessageInfo info = new MessageInfo();
			info.fromname = XHCApplication.getVoiceLoginUser();
			info.toname = msgUsername;
			info.content = content;
			info.layoutId = R.layout.voice_list_say_he_item;
			info.msg_type = msgType;
			info.time = dateformat.format(new Date(System.currentTimeMillis()));
			info.result = 1;
			info.localPath = localImgPath;
			insertDB(info);
			messages.add(info);
			LogUitl.d("msg.id============" + info.id);
		}
		msgLv.setAdapter(msgAdapter);
		msgLv.setSelection(messages.size() - 1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
		ResourceControl.getThis(this).clear();
		securityMap = null;
		mSound.release();
		mSound = null;
		audioRecordPopup = null;
		roomMsgId = null;
		if (reControlPopup != null) {
			reControlPopup.dismiss();
		}
		view = null;
		reControlPopup = null;
		stopService(new Intent(this, VoicePlayService.class));
		backView = null;
		msgUsername = null;
	}

	/**
	 * Shows the delete/copy/cancel popup for the long-pressed message, with copy only for text
	 * (msgType 0). The content view is inflated once and reused, but the PopupWindow is new each
	 * call, so it is not yet showing and the show branch runs.
	 */
	private void selectType(int msgType) {
		if (view == null) {
			view = LayoutInflater.from(this).inflate(R.layout.voice_sendmessage_layout, null);
		}
		reControlPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 设置点外面的时候消失
		reControlPopup.setBackgroundDrawable(new BitmapDrawable());
		// 动画
		reControlPopup.setAnimationStyle(R.style.popupWindowscale);
		TextView delete = (TextView) view.findViewById(R.id.tv_voice_sendmsg_pop_delete);
		delete.setOnClickListener(this);
		TextView tv1 = (TextView) view.findViewById(R.id.tv_voice_sendmsg_pop_copy);
		tv1.setOnClickListener(this);
		if (msgType != 0) {
			tv1.setVisibility(View.GONE);
		} else {
			tv1.setVisibility(View.VISIBLE);
		}
		view.findViewById(R.id.tv_voice_sendmsg_pop_cancel).setOnClickListener(this);
		if (reControlPopup != null && reControlPopup.isShowing()) {
			reControlPopup.dismiss();
		} else if (reControlPopup != null) {
			reControlPopup.showAtLocation(msgLv, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * record0 is the base image of the recording popup, and record1 to record7 are amplitude
	 * frames that sendBackHandler case 200 switches between.
	 */
	Drawable record0, record1, record2, record3, record4, record5, record6, record7;
	ImageView recordIv;

	/**
	 * Loads the eight drawables on first use only, plays the talk-start sound, and shows the
	 * recording popup centred over the list.
	 */
	private void audiorecord() {
		if (record0 == null) {
			Bitmap bitmap = ImageTool.readBitMap(R.drawable.voicesearch_btn_normal);
			ResourceControl.getThis(this).register(bitmap);
			record0 = new BitmapDrawable(getResources(), bitmap);
			bitmap = ImageTool.readBitMap(R.drawable.amp1);
			ResourceControl.getThis(this).register(bitmap);
			record1 = new BitmapDrawable(getResources(), bitmap);
			bitmap = ImageTool.readBitMap(R.drawable.amp2);
			ResourceControl.getThis(this).register(bitmap);
			record2 = new BitmapDrawable(getResources(), bitmap);
			bitmap = ImageTool.readBitMap(R.drawable.amp3);
			ResourceControl.getThis(this).register(bitmap);
			record3 = new BitmapDrawable(getResources(), bitmap);
			bitmap = ImageTool.readBitMap(R.drawable.amp4);
			ResourceControl.getThis(this).register(bitmap);
			record4 = new BitmapDrawable(getResources(), bitmap);
			bitmap = ImageTool.readBitMap(R.drawable.amp5);
			ResourceControl.getThis(this).register(bitmap);
			record5 = new BitmapDrawable(getResources(), bitmap);
			bitmap = ImageTool.readBitMap(R.drawable.amp6);
			ResourceControl.getThis(this).register(bitmap);
			record6 = new BitmapDrawable(getResources(), bitmap);
			bitmap = ImageTool.readBitMap(R.drawable.amp7);
			ResourceControl.getThis(this).register(bitmap);
			record7 = new BitmapDrawable(getResources(), bitmap);
		}
		mSound.play(securityMap.get(1), 10, 10, 0, 0, 1);
		View viewrecord = LayoutInflater.from(this).inflate(R.layout.voice_audiorecord_layout, null);
		audioRecordPopup = new PopupWindow(viewrecord, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		viewrecord.findViewById(R.id.iv_voice_audiorecord_layout_0).setBackgroundDrawable(record0);
		recordIv = (ImageView) viewrecord.findViewById(R.id.iv_voice_audiorecord_layout_1);
		recordIv.setBackgroundDrawable(record1);
		if (audioRecordPopup != null) {
			audioRecordPopup.showAtLocation(msgLv, Gravity.CENTER, 0, 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		xmpp.jsonHandler = handler;
	}

	/**
	 * Inserts the message into roomMsg or friendMsg, then reads LAST_INSERT_ROWID on the same
	 * connection into msg.id, so a later delete can find the row.
	 */
	private void insertDB(MessageInfo msg) {
		if (voiceType == 2) {
			String sql = "INSERT INTO roomMsg " + "(from_name,to_name,type_id,statu,content,"
					+ "get_time,room_msg_id,year,month,week," + "result,localimgpath)"
					+ "VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";
			db.execSQL(
					sql,
					new String[] { msg.fromname, msg.toname, new StringBuilder(String.valueOf(msg.msg_type)).toString(),
							"1", msg.content, msg.time, msg.room_msg_id,
							new StringBuilder(String.valueOf(msg.year)).toString(), new StringBuilder(String.valueOf(msg.mouth)).toString(),
							new StringBuilder(String.valueOf(msg.week)).toString(),
							new StringBuilder(String.valueOf(msg.result)).toString(), msg.localPath });
		} else if (voiceType == 1) {
			// The friend table gets msgUsername as receiver, not msg.toname.
			db.execSQL(
					"INSERT INTO friendMsg " + "(from_name,to_name,type_id,statu,content,get_time,localimgpath,result)"
							+ "values(?,?,?,?,?,?,?,?)",
					new String[] { msg.fromname, msgUsername, new StringBuilder(String.valueOf(msg.msg_type)).toString(),
							"1", msg.content, msg.time, msg.localPath,
							new StringBuilder(String.valueOf(msg.result)).toString() });
			LogUitl.d("insert ========");
		}
		Cursor cur = db.rawQuery("select LAST_INSERT_ROWID() ", null);
		cur.moveToFirst();
		msg.id = cur.getInt(0);
		cur.close();
	}

	@Override
	protected void onPause() {
		super.onPause();
		db.execSQL("delete from new_msg where my_username=''");
		refreshNewMsgTable();
	}

	/**
	 * Summary of the newest message: a string resource for types 1, 2 and 3, the text itself for
	 * type 0, and null when the list is empty or the type is another value.
	 */
	private String getLastContent() {
		String temp = null;
		if (messages.size() > 0) {
			MessageInfo mInfo = messages.get(messages.size() - 1);
			if (mInfo.msg_type == 1) {
				temp = XHCApplication.getContext().getString(R.string.voice);
			} else if (mInfo.msg_type == 2) {
				temp = XHCApplication.getContext().getString(R.string.type_pic);
			} else if (mInfo.msg_type == 0) {
				temp = mInfo.content;
			} else if (mInfo.msg_type == 3) {
				temp = XHCApplication.getContext().getString(R.string.type_video);
			}
		}
		return temp;
	}

	private void refreshNewMsgTable() {
		// For groups the roomlists row with _id mucListid gets the summary and type and a zero
		// count, but only when there is a summary.
		if (voiceType == 2) {
			String temp = getLastContent();
			int type = 0;
			if (messages.size() > 0) {
				type = messages.get(messages.size() - 1).msg_type;
			}
			if (temp != null) {
				db.execSQL("UPDATE roomlists set last_msg=?,msg_type=? " + ",newmsg_count=0 where _id=?", new String[] {
						temp, new StringBuilder(String.valueOf(type)).toString(),
						new StringBuilder(String.valueOf(mucListid)).toString() });
			}
		} else if (voiceType == 1) {
			refreshNewMsgTableVoice();
		}
	}

	/**
	 * Updates the new_msg row with _id mucListid with the summary and time. It inserts a row for
	 * this user and peer if none exists, and deletes the row by id when no messages remain.
	 */
	private void refreshNewMsgTableVoice() {
		if (msgUsername != null && XHCApplication.getVoiceLoginUser() != null) {
			if (messages.size() > 0) {
				MessageInfo mInfo = messages.get(messages.size() - 1);
				String temp;
				if (mInfo.msg_type == 1) {
					temp = getString(R.string.voice);
				} else if (mInfo.msg_type == 2) {
					temp = getString(R.string.type_pic);
				} else if (mInfo.msg_type == 3) {
					temp = getString(R.string.type_video);
				} else {
					temp = mInfo.content;
				}
				db.execSQL("UPDATE new_msg set content=?,count=0, create_time=? where _id=?", new String[] { temp,
						messages.get(messages.size() - 1).time,
						new StringBuilder(String.valueOf(mucListid)).toString() });
				Cursor cursor = db.rawQuery("SELECT _id from new_msg where my_username=? and from_username=?",
						new String[] { XHCApplication.getVoiceLoginUser(), msgUsername });
				int count = cursor.getCount();
				cursor.close();
				if (count == 0) {
					ContentValues values = new ContentValues();
					values.put("content", temp);
					values.put("statu", 0);
					values.put("msg_type", 0);
					values.put("count", 0);
					values.put("friend_type", friend_type);
					values.put("my_username", XHCApplication.getVoiceLoginUser());
					values.put("from_username", msgUsername);
					values.put("create_time", messages.get(messages.size() - 1).time);
					db.insert("new_msg", null, values);
				}
			} else {
				db.execSQL("delete from new_msg  where _id=?",
						new String[] { new StringBuilder(String.valueOf(mucListid)).toString() });
			}
		}
	}

	/**
	 * Shows the popup, opens the microphone at 8000 Hz mono 16-bit with twice the minimum buffer,
	 * and starts a thread that streams samples to the file. Any exception during setup shows the
	 * recorder_error toast.
	 */
	private void startRecording(final String mFileName) {
		try {
			if (mRecorder == null) {
				audiorecord();
				int mMinRecBuf = AudioRecord.getMinBufferSize(SAMPLERATEINHZ, CHANNELCONFIG, AUDIOENCODING);
				if (mRecorder == null) {
					mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLERATEINHZ, CHANNELCONFIG,
							AUDIOENCODING, mMinRecBuf * 2);
				}
				mRecorder.startRecording();
				isRecord = true;
				new Thread() {
					@Override
					public void run() {
						writeDateTOFile(mFileName);
					}
				}.start();
			}

		} catch (Exception e) {
			ToastUtil.TextToast(this, getString(R.string.recorder_error));
		}
	}

	/**
	 * Synchronized on the activity, the same lock the writer holds around each read, so the
	 * recorder is never released in the middle of a read.
	 */
	private synchronized void stopRecording() {
		try {
			if (mRecorder != null) {
				if (audioRecordPopup != null) {
					audioRecordPopup.dismiss();
				}
				isRecord = false;
				mRecorder.stop();
				mRecorder.release();
				mRecorder = null;
			}
		} catch (Exception e) {
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
			e.printStackTrace();
		}
	}

	/**
	 * Writes raw PCM with no header, which at these settings is 16000 bytes per second, so a 2 s
	 * clip is about 32000 bytes. The loop runs until isRecord turns false or the recorder is gone,
	 * then flushes and closes the file.
	 */
	private void writeDateTOFile(final String AudioName) {
		int bufferSizeInBytes = AudioRecord.getMinBufferSize(SAMPLERATEINHZ, CHANNELCONFIG, AUDIOENCODING);
		byte[] audiodata = new byte[bufferSizeInBytes];

		FileOutputStream fos = null;
		File file = null;
		try {
			file = new File(AudioName);
			if (file.exists()) {
				file.delete();
			}
			fos = new FileOutputStream(file);// 建立一个可存取字节的文件
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		int readsize = 0;
		// Every pass writes only the bytes that were read.
		while (isRecord) {
			int v = 0;
			synchronized (this) {
				if (!isRecord || mRecorder == null) {
					break;
				}
				readsize = mRecorder.read(audiodata, 0, bufferSizeInBytes);
			}
			// Error codes and empty reads are skipped, but the loop keeps running until isRecord
			// turns false.
			if (readsize > 0) {
				try {
					fos.write(audiodata, 0, readsize);
					for (int i = 0; i < readsize; i++) {
						// v sums the squares of the signed bytes read; arg1 is that sum divided by
						// readsize, divided by 1000, minus 1. For example an average square of
						// 3500 gives 3 - 1 = 2, so frame 2; averages from 2000 to 8999 map to
						// frames 1 to 7.
						v += audiodata[i] * audiodata[i];
					}
					if (readsize != 0) {
						Message msg = sendBackHandler.obtainMessage();
						msg.what = 200;
						msg.arg1 = v / readsize / 1000 - 1;
						sendBackHandler.sendMessage(msg);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		try {
			// fos is never null here, because a failure to open the file returned before the loop.
			fos.flush();
			fos.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if(file!=null){
			LogUitl.d("fos.size================" + file.length());
		}
	}
}
