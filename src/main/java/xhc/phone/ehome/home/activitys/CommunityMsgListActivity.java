/*
 * Shows a paged list of group rooms of one muc type for the logged-in voice user, read ten rows at
 * a time from the local roomlists table, newest get_time first. The muc type comes from the
 * launching intent. On creation the screen asks the server for its room list (type 10005) and
 * installs its handler as the static xmpp.jsonHandler, again on each resume, so server JSON
 * arrives as message 1000 on the UI thread. The handler edits rows of roomList in place or
 * schedules reloads through messages 1001 and 1002. The adapter holds the same roomList, so edits
 * are shown by calling notifyDataSetChanged. Tapping a row opens the chat screen with request code
 * 1, the add button opens the add screen with request code 0, and onActivityResult merges what
 * they return.
 */
package xhc.phone.ehome.home.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.xmpp.xmpp;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.adapters.CommunityMsgBaoxiuListAdapter;
import xhc.phone.ehome.home.entitys.FriendRoomInfo;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.voice.activitys.VoiceRoomSendMsgActivity;
import xhc.phone.ehome.voice.commons.VoiceCommon;
import xhc.phone.ehome.voice.dbs.DBExeCommon;
import xhc.phone.ehome.voice.enums.MucTypeEnum;

/**
 * 功能：小区服务，小区投诉列表
 */
public class CommunityMsgListActivity extends Activity implements OnClickListener{
	/**
	 * Rows shown by the adapter, in query order; loading page 0 clears it and later pages append
	 * to it.
	 */
	ArrayList<FriendRoomInfo> roomList = new ArrayList<FriendRoomInfo>();
	CommunityMsgBaoxiuListAdapter adapter;
	TextView addTv;
	SQLiteDatabase db;
	/**
	 * Index of the last page loaded; page n starts at row offset n * 10.
	 */
	int pageNum = 0;
	/**
	 * When false, reaching the bottom of the list no longer loads another page.
	 */
	boolean isTopHaveMsg = true;
	int mucType = 0;
	TextView titleTv;
	TextView backTv;
	ListView baoxiuLv;
	/**
	 * True between onResume and onPause; static, so it can be read without an instance of this
	 * screen.
	 */
	public static boolean isResume=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_community_baoxiu_listactivity);
		mucType = getIntent().getIntExtra("mucType", 0);
		LogUitl.d("mucType==============" + mucType);
		// The same handle also runs the deletes in the long-press dialog.
		db = DBExeCommon.getDB(XHCApplication.getContext()).getReadableDatabase();
		initView();
		// initView creates the adapter, so this call must come after it.
		baoxiuLv.setAdapter(adapter);
		// The request is sent off the UI thread, and any exception from it is only printed. The
		// handler's 10005 case reads a reply of the same type.
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject();
					JSONObject jsonO = new JSONObject();
					json.put("muctype", mucType);
					json.put("username", XHCApplication.getVoiceLoginUser());
					jsonO.put("type", 10005);
					jsonO.put("values", json);
					LogUitl.d(
							"jsonO.toString==========" + jsonO.toString());
					xmpp.JsonInterface(jsonO.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		xmpp.jsonHandler = handler;
	}

	private void initView() {
		titleTv = (TextView) findViewById(R.id.tv_top_title);
		addTv = (TextView) findViewById(R.id.tv_home_community_baoxiu_add);
		baoxiuLv = (ListView) findViewById(R.id.lv_home_community_baoxiu_list);
		backTv = (TextView) findViewById(R.id.tv_top_back);
		backTv.setOnClickListener(this);
		addTv.setOnClickListener(this);
		// Repair and complaints types get their own titles; any other value gets the general
		// service title.
		if (mucType==MucTypeEnum.repair.getValue())
		{
			titleTv.setText(getString(R.string.home_baoxiu_list));
		}
		else if (mucType==MucTypeEnum.complaints.getValue())
		{
			titleTv.setText(getString(R.string.main_main_complaints));
		}
		else
		{
			titleTv.setText(getString(R.string.main_main_server));
		}
		baoxiuLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// With no logged-in user the tap does nothing. Request code 1 returns id, content,
				// title and exitMuc, which onActivityResult applies to the list.
				if (XHCApplication.getVoiceLoginUser() != null) {
					startActivityForResult(
							new Intent(CommunityMsgListActivity.this,
									VoiceRoomSendMsgActivity.class)
									.putExtra("xmppAccount",
											roomList.get(arg2).room_id)
									.putExtra("msgid", roomList.get(arg2).msgId)
									.putExtra("title", roomList.get(arg2).roomName)
									.putExtra("id", roomList.get(arg2)._id)
									.putExtra("role", roomList.get(arg2).role)
									.putExtra("mucType", mucType).putExtra("voiceType", 2)
									.putExtra("switchStatu", roomList.get(arg2).switchStatu),
							1);
					// The unread count is cleared in memory only; the adapter calls
					// notifyDataSetChanged again in onResume.
					roomList.get(arg2).newmsg_count = 0;
				}
			}
		});
		baoxiuLv.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {
				// Delete is offered only for rows whose switchStatu is 1. Returning true in every
				// case consumes the long press, so it does not also act as a tap.
				if (roomList.get(arg2).switchStatu==1) {
					final FriendRoomInfo room = roomList.get(arg2);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							CommunityMsgListActivity.this);
					builder.setTitle(getString(R.string.delete));
					builder.setPositiveButton(getString(R.string.delete),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// Deletes on the server, then removes the matching rows from
									// both local tables, then drops the row from the list. room is
									// the row captured at the long press.
									VoiceCommon.deleteMucMsg(room.msgId);
									db.execSQL("delete from roomlists where room_msg_id=?",
											new Object[] { room.msgId });
									db.execSQL("delete from roomfriends where room_msg_id=?",
											new Object[] { room.msgId });
									// Removes by object reference, so the row is found even if the
									// list changed while the dialog was open.
									roomList.remove(room);
									adapter.notifyDataSetChanged();
								}

							});
					builder.setNegativeButton(getString(R.string.cancel), null);
					builder.create().show();
				}
				return true;
			}
		});
		baoxiuLv.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当不滚动时
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					// 判断是否滚动到底部
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// Example: with pageNum 2, rows 0 to 29 are loaded, so the next call
						// queries offset 30.
						if (isTopHaveMsg) {
							pageNum++;
							initData(pageNum);
						}
					} else {
						view.getFirstVisiblePosition();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// The adapter receives this same list object, so changes to roomList reach it without
		// passing a new list.
		adapter = new CommunityMsgBaoxiuListAdapter(roomList, mucType);
		pageNum = 0;
		initData(pageNum);
	}

	private void initData(int pageIndex) {
		// With no logged-in user nothing is queried and the list is left as it is.
		if (XHCApplication.getVoiceLoginUser() != null) {
			if (pageIndex == 0)
				roomList.clear();
			// Example: pageIndex 3 gives offset 30, so the query returns rows 31 to 40 of the
			// ordered result.
			int count = pageIndex * 10;
			Cursor cursor = db
					.rawQuery("SELECT * FROM roomlists where my_username=? AND room_type=?  ORDER BY get_time DESC limit 10 offset ?",
							new String[] {
									XHCApplication.getVoiceLoginUser() + "",
									mucType + "", count + "" });
			while (cursor.moveToNext()) {
				FriendRoomInfo roomInfo = new FriendRoomInfo();
				// Each column is looked up by name, so this mapping depends on the roomlists
				// column names and not on their order.
				roomInfo._id = cursor.getInt(cursor.getColumnIndex("_id"));
				roomInfo.msgId = cursor.getString(cursor
						.getColumnIndex("room_msg_id"));
				roomInfo.newmsg_count = cursor.getInt(cursor
						.getColumnIndex("newmsg_count"));
				roomInfo.room_id = cursor.getString(cursor
						.getColumnIndex("room_id"));
				roomInfo.room_type = cursor.getInt(cursor
						.getColumnIndex("room_type"));
				roomInfo.roomName = cursor.getString(cursor
						.getColumnIndex("room_name"));
				roomInfo.community_username = cursor.getString(cursor
						.getColumnIndex("community_username"));
				roomInfo.last_msg = cursor.getString(cursor
						.getColumnIndex("last_msg"));
				roomInfo.create_time = cursor.getString(cursor
						.getColumnIndex("get_time"));
				roomInfo.role = cursor.getInt(cursor
						.getColumnIndex("role"));
				roomInfo.msg_type = cursor.getInt(cursor
						.getColumnIndex("msg_type"));
				roomInfo.switchStatu = cursor.getInt(cursor
						.getColumnIndex("switch"));
				roomList.add(roomInfo);
			}
			// An empty page turns off further loading on scroll. Returning from the add screen
			// turns it back on.
			if (cursor.getCount() == 0)
				isTopHaveMsg = false;
			cursor.close();
			LogUitl.d("roomList.size()============" + roomList.size());
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Pages 0 to pageNum are queried in order, and page 0 clears the list first, so rows are
	 * rebuilt rather than duplicated. Example: pageNum 2 runs three queries and yields up to 30
	 * rows.
	 */
	private void reloadLoadedPages() {
		for (int i = 0; i <= pageNum; i++)
			initData(i);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_top_back) {
			finish();
		} else if (v.getId() == R.id.tv_home_community_baoxiu_add) {
			// Request code 0 is answered in onActivityResult by reloading from page 0.
			startActivityForResult(
					new Intent(CommunityMsgListActivity.this,
							Community_baoxiu_add_Activity.class).putExtra(
							"from", "communityAdd").putExtra("mucType",
							mucType), 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 4 from either request reloads the loaded pages after one second, before any
		// requestCode check.
		if (resultCode == 4) {
			handler.sendEmptyMessageDelayed(1002, 1000);
		} else if (requestCode == 0) {
			pageNum = 0;
			// After adding an item the first page is reloaded, and paging on scroll is turned back
			// on.
			isTopHaveMsg = true;
			initData(pageNum);
		} else if (requestCode == 1 && resultCode == RESULT_OK
				&& data != null) {
			// When the extra is missing, id is -1; no row matches it in the exitMuc loop, and the
			// id >= 0 check skips the content update.
			int id = data.getIntExtra("id", -1);
			boolean exitMuc = data.getBooleanExtra("exitMuc", false);
			if (exitMuc) {
				// Only the first row with that _id is removed, and the method returns at once.
				for (int i = 0; i < roomList.size(); i++) {
					if (roomList.get(i)._id == id) {
						roomList.remove(i);
						adapter.notifyDataSetChanged();
						return;
					}
				}
				return;
			}
			String content = data.getStringExtra("content");
			if (id >= 0) {
				// The title is read again from the result, so a room renamed in the chat screen
				// shows its new name.
				for (FriendRoomInfo t : roomList) {
					if (t._id == id) {
						t.last_msg = content;
						t.roomName = data.getStringExtra("title");
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so every message, including
	 * JSON handed over by xmpp, runs on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage (Message msg) {
			// 1002 reloads the loaded pages, 1001 restarts from page 0, and 1000 carries a JSON
			// message from xmpp.
			if (msg.what == 1002) {
				reloadLoadedPages();
				return;
			}
			else if(msg.what==1001)
			{
				pageNum = 0;
				initData(pageNum);
				return;
			}
			else if(msg.what == 1000)
			{
			// A parse error or a missing key is only printed, and the list stays as it was.
			try {
				JSONObject json = new JSONObject(msg.obj.toString());
				JSONObject jsonTemp = json.getJSONObject("values");
				int type = json.getInt("type");
				LogUitl.d("=========type==" + type);
				switch (type) {
				// State 0 from another user marks the matching room as switchStatu 1. State 0 from
				// this user reloads all loaded pages after one second. State 1 sets switchStatu 0.
				// Rooms are matched by msgId against mucid.
				case 3002: {
					if (jsonTemp.getInt("state") == 0)
					{
						if (!jsonTemp.getString("username").equals(
								XHCApplication.getVoiceLoginUser())) {
							String mucid = jsonTemp.getString("mucid");
							for (FriendRoomInfo f : roomList) {
								if (f.msgId.equals(mucid)) {
									f.switchStatu = 1;
									break;
								}
							}
						} else {
							handler.sendEmptyMessageDelayed(1002, 1000);// 延迟1000ms刷新列表
						}
					} else if (jsonTemp.getInt("state") == 1)
					{
						String mucid = jsonTemp.getString("mucid");
						for (FriendRoomInfo f : roomList) {
							if (f.msgId.equals(mucid)) {
								f.switchStatu = 0;
								break;
							}
						}
					}
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
					break;
				// Types 3006 and 3017 both reload every loaded page at once.
				case 3006: {
					reloadLoadedPages();
				}
					break;
				case 3011: {
					String mucidTp = jsonTemp.getString("mucid");
					// Messages of type 5 are ignored. Any other type raises the unread count and
					// sets the last message on each room whose msgId equals mucid; there is no
					// break, so every match is updated.
					if ((jsonTemp.getInt("msgType") != 5)) {
						LogUitl.d("mucidTp=============" + mucidTp);
						for (FriendRoomInfo fr : roomList) {
							if (fr.msgId.equals(mucidTp)) {
								fr.newmsg_count = fr.newmsg_count + 1;
								fr.last_msg = jsonTemp.getString("msg");
								fr.msg_type = jsonTemp.getInt("msgType");
								if (adapter != null)
									adapter.notifyDataSetChanged();
							}
						}
					}
				}
					break;
				case 3017: {
					reloadLoadedPages();
				}
					break;
				// Fields from each entry are copied onto the room with the same mucid, with
				// switchStatu reset to 0. One second later message 1001 reloads from page 0, which
				// rebuilds roomList from the table.
				case 10005: {
					JSONArray jsonA = jsonTemp.getJSONArray("users");
					LogUitl.d("jsonA.length()============" + jsonA.length());
					for (int i = 0; i < jsonA.length(); i++) {
						JSONObject jsonTemp1 = (JSONObject) jsonA.get(i);
						String time = jsonTemp1.getString("createtime");
						String mucMsgId = jsonTemp1.getString("mucid");
						String myNickName = jsonTemp1.getString("nickname");
						String mucName = jsonTemp1.getString("title");
						int role = jsonTemp1.getInt("role");
						jsonTemp1.getInt("week");
						for (FriendRoomInfo f : roomList) {
							String mucid = jsonTemp1.getString("mucid");
							if (f.msgId.equals(mucid)) {
								f.msgId = mucMsgId;
								f.myNickName = myNickName;
								f.roomName = mucName;
								f.create_time = time;
								f.role = role;
								f.switchStatu = 0;
								break;
							}
						}
					}
					handler.sendEmptyMessageDelayed(1001, 1000);
				}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// xmpp.jsonHandler holds a single handler, so it is set again here to send JSON to this
		// screen after it returns to the front.
		xmpp.jsonHandler = handler;
		if (adapter != null)
			adapter.notifyDataSetChanged();
		isResume=true;
		NotificationManager notificationManager = (NotificationManager) XHCApplication
				.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(11111); // 取消推送消息图标
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isResume = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter != null checks in initData and the handler then skip notifying the list.
		adapter = null;
	}

}
