/*
 * Settings screen for a voice chat room or a single contact: it shows the members in a grid, and
 * lets the user rename the room, change their own nickname in it, clear the message log, leave or
 * dismiss the room, and, with role 1, add or remove members. Requests go out through the shared
 * SendToProperty.sendMsgMap and sendToMUC. Replies arrive as JSON in the handler, which is
 * installed in the static xmpp.jsonHandler slot. The friends list is shared in place with
 * FriendMUCMoreAdapter. getRoomUsers rebuilds it, and the click listener and handler edit it, then
 * call notifyDataSetChanged. The screen finishes with an exitMuc result once the server confirms
 * that the user has left.
 */
package xhc.phone.ehome.voice.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.xmpp.xmpp;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.ArrayList;

import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.activitys.Community_baoxiu_add_Activity;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.utils.XHCHelp;
import xhc.phone.ehome.myserver.activitys.My_MyDatum_Activity;
import xhc.phone.ehome.smarthome.views.BCGridView;
import xhc.phone.ehome.talk.utils.ToastUtil;
import xhc.phone.ehome.voice.adapters.FriendMUCMoreAdapter;
import xhc.phone.ehome.voice.dbs.DBExeCommon;
import xhc.phone.ehome.voice.entitys.FriendInfo;
import xhc.phone.ehome.voice.enums.CommandEnum;

public class Voice_message_more_MUC_Activity extends Activity implements View.OnClickListener{
	/**
	 * Room id from the "mucXmppId" extra. It is the room_msg_id key in the roomfriends and
	 * roomlists tables and the "mucid" value in every request.
	 */
	private String mucMsgId;
	ArrayList<FriendInfo>friends =new  ArrayList<FriendInfo>();
	private String usernick;
	String username; 
	int role;
	String mucName;
	BCGridView bcgv;
	private int mucType;
	private Button exitBut;
	TableRow titleRel;
	TableRow nickRelLay;
	TextView titleTv;
	TextView nickTv;
	/**
	 * Set only in onActivityResult when a rename is sent. It stays null until then, which exit()
	 * relies on.
	 */
	private String title;
	Button clearBut;
	BCGridView friendGv;
	FriendMUCMoreAdapter friendAdapter;
	/**
	 * 2 loads room members from the database. 1 shows a single contact and hides the room-only
	 * rows. Any other value leaves the grid empty.
	 */
	int voiceType=0;
	TextView backTv;
	boolean subIsClick=false;//whether member removal mode is active
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		role=getIntent().getIntExtra("role", 0);//1: may add and remove members
		LogUitl.d("role=============="+role) ;
		setContentView(R.layout.voice_message_more_muc_activity);
		username = getIntent().getStringExtra("xmppAccount");
		mucMsgId=getIntent().getStringExtra("mucXmppId");
		
		usernick = getIntent().getStringExtra("usernick");
		mucType=getIntent().getIntExtra("mucType", 0);
		mucName=getIntent().getStringExtra("mucName");
		voiceType=getIntent().getIntExtra("voiceType", 0);
		initView();
		nickTv.setText(usernick);
		// xmpp.jsonHandler is one static slot, so whichever screen assigned it last gets the
		// replies. This is why it is assigned again in onResume and onActivityResult.
		xmpp.jsonHandler =handler;
		friendAdapter =new  FriendMUCMoreAdapter(friends, this);
		// The adapter holds this same list object, so later code must mutate friends in place
		// rather than replace it.
		friendGv.setAdapter(friendAdapter);
	}
	private void getRoomUsers() {
		friends.clear();
		// Only rows with statu=0 for this room are loaded. Each member starts with type 8, the
		// value used here for entries not marked for removal.
		if (voiceType==2) {
			Cursor cursor=DBExeCommon.getDB(XHCApplication.getContext()).getWritableDatabase().rawQuery("SELECT * FROM roomfriends where room_msg_id=? AND statu=0", new String[]{mucMsgId});
			while(cursor.moveToNext()){
				FriendInfo friend = new FriendInfo();
				friend.username=cursor.getString(cursor.getColumnIndex("friend_username"));
				friend.nickName=cursor.getString(cursor.getColumnIndex("friend_nick"));
				friend.role=cursor.getInt(cursor.getColumnIndex("role"));
				friend.faceIcon=R.drawable.retouxiang;
				friend.type=8;
				friends.add(friend);
			}
			cursor.close();
			// The add and minus entries are always the last two items. The removal code indexes
			// them as size-1 and size-2, so nothing may be appended after them.
			if (role==1) {
				// add and remove buttons at the end of the grid
				FriendInfo	friend = new FriendInfo();
				friend.username="";
				friend.nickName="";
				friend.faceIcon=R.drawable.avatar_dotline_add_bg;
				friend.type=8;
				friends.add(friend);
				friend = new FriendInfo();
				friend.username="";
				friend.nickName="";
				friend.faceIcon=R.drawable.avatar_dotline_minus_bg;
				friend.type=8;
				friends.add(friend);
			}
		}else if (voiceType==1) {
			FriendInfo	friend = new FriendInfo();
			friend.username=username;
			friend.nickName=usernick;
			friend.faceIcon=R.drawable.retouxiang;
			// Takes type from the first friendList entry with the same username. If none matches,
			// type keeps the FriendInfo default.
			for (FriendInfo f:XHCApplication.friendList) {
				if (f.username.equals(username)) {
					friend.type=f.type;
					break;
				}
			}
			friends.add(friend);
		}
	friendAdapter.notifyDataSetChanged();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding here refreshes the grid on first display and after returning from the
		// add-member screen.
		getRoomUsers();
		xmpp.jsonHandler =handler;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private void initView() {
		friendGv =(BCGridView) findViewById(R.id.bcgv_voice_message_friend);
		exitBut=(Button) findViewById(R.id.butt_voice_message_more_exit_muc);
		titleRel=(TableRow) findViewById(R.id.tabRow_voice_message_more_muc_title);
		nickRelLay=(TableRow) findViewById(R.id.tabRow_voice_message_more_muc_mynick);
		titleTv=(TextView) findViewById(R.id.tv_voice_message_more_muc_title);
		nickTv=(TextView) findViewById(R.id.tv_voice_message_more_muc_nick);
		bcgv=(BCGridView) findViewById(R.id.bcgv_voice_message_friend);
		clearBut=(Button) findViewById(R.id.butt_voice_message_more_clear_msg);
		backTv =(TextView) findViewById(R.id.tv_top_back);
		friendGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		titleTv.setText(mucName);
		titleTv.setOnClickListener(this);
		nickTv.setOnClickListener(this);
		clearBut.setOnClickListener(this);
		backTv .setOnClickListener(this);
		titleRel.setOnClickListener(this);
		nickRelLay.setOnClickListener(this);
		titleTv.setOnClickListener(this);
		nickTv.setOnClickListener(this);
		exitBut.setOnClickListener(this);
		// Members with role 1 get a different exit label, and the confirm dialog sends a different
		// request for them.
		if (role==1) {
			exitBut.setText(getString(R.string.exit_muc1));
		}
		if (voiceType==1) {
			nickRelLay.setVisibility(View.GONE);
			titleRel.setVisibility(View.GONE);
			exitBut.setVisibility(View.GONE);
		}
		friendGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {
				// Taps are told apart by the entry's faceIcon: add button, minus button, an entry
				// whose faceIcon is 0 (with role 1), a member marked for removal, or a plain
				// member.
				if (friends.get(arg2).faceIcon==R.drawable.avatar_dotline_add_bg) {
					startActivity(new Intent(Voice_message_more_MUC_Activity.this, Voice_Add_FriendActivity.class).putExtra("mucId", mucMsgId)
							.putExtra("mucType", mucType).putExtra("mucName", mucName).putExtra("addType", 2));
				}else if (friends.get(arg2).faceIcon==R.drawable.avatar_dotline_minus_bg) {
					// The minus button toggles removal mode. Leaving it resets every entry to 8.
					// Entering it sets role-0 members to 0, then forces the two trailing buttons
					// back to 8 so they can never count as removable.
					if (subIsClick) {
						for (FriendInfo t:friends) {
							t.type=8;
						}
						subIsClick=false;
					}else {
					for (FriendInfo t:friends) {
						if (t.role==0) {
							t.type=0;
						}
						
					}
					friends.get(friends.size()-1).type=8;
					friends.get(friends.size()-2).type=8;
					subIsClick=true;
					
				}
					friendAdapter.notifyDataSetChanged();
				}else if (friends.get(arg2).faceIcon==0&&role==1) {
					for (FriendInfo t:friends) {
						t.type=8;
					}
					friendAdapter.notifyDataSetChanged();
					return;
				}else if(friends.get(arg2).type==0&&arg2<friends.size()-2){//in removal mode: ask to remove this member
					AlertDialog.Builder builder = new AlertDialog.Builder(Voice_message_more_MUC_Activity.this);
					builder.setMessage(getString(R.string.delete_muc_friend, friends.get(arg2).nickName));
					builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// sendMsgMap is a shared static map. Clearing it first keeps keys from
							// an earlier request out of this one.
							SendToProperty.sendMsgMap.clear();
							SendToProperty.sendMsgMap.put("mucid", mucMsgId);
							SendToProperty.sendMsgMap.put("username", friends.get(arg2).username);
							// Nothing changes locally here. The handler's 3013 case drops the
							// member when the reply has result 0 or 2.
							SendToProperty.sendToMUC(3012,CommandEnum.muc.toString());
						}
					});
					builder.setNegativeButton(getString(R.string.cancel), null);
					builder.show();
				}else {
					LogUitl.d(friends.get(arg2).type+"username========="+friends.get(arg2).username);
					// One fixed account name opens no profile. Every other member opens
					// My_MyDatum_Activity with its username and type.
					if (!friends.get(arg2).username.equals("admin02")) {
						
					startActivity(new Intent(Voice_message_more_MUC_Activity.this, My_MyDatum_Activity.class)
					.putExtra("username", friends.get(arg2).username)
					.putExtra("friendType", friends.get(arg2).type));
					}
				}
			}
		});
	}
	Handler handler=new  Handler(){
		public void handleMessage(android.os.Message msg) {
			try {
				// Only what==1000 messages carrying an object are read. The object's text must be
				// JSON with an int "type" and a "values" object.
				if (msg.what==1000&& msg.obj!=null) {
					String jsonStr=msg.obj.toString();
					JSONObject jsonO=new JSONObject(jsonStr);
					int type =jsonO.getInt("type");
					JSONObject json=jsonO.getJSONObject("values");
					switch (type) {
					case 3013://member removed
						// Result 0 and result 2 are handled alike.
						if (json.getInt("result")==0||json.getInt("result")==2) {
							// If the removed user is the logged-in one, the screen closes with
							// exitMuc true. Otherwise only the first entry with that username is
							// removed.
							if (json.getString("username").equals(XHCApplication.getVoiceLoginUser())) {
								setResult(Activity.RESULT_OK, new Intent().putExtra("exitMuc", true));
								finish();
							}else {
								String username=json.getString("username");
								for (int i = 0; i < friends.size(); i++) {
									if (friends.get(i).username.equals(username)) {
										friends.remove(i);
										friendAdapter.notifyDataSetChanged();
										break;
									}
								}
							}
						}
						break;
					case 3015://room renamed
						if (json.getInt("result")==0) {
							// title was stored when the rename was sent. It is shown and saved to
							// roomlists only after the server confirms.
							titleTv.setText(title);
							DBExeCommon.getDB(XHCApplication.getContext()).getWritableDatabase().execSQL("UPDATE roomlists set room_name=? where room_msg_id=?", new String[]{title,mucMsgId});
						}else {
							ToastUtil.TextToast(Voice_message_more_MUC_Activity.this, 
									Voice_message_more_MUC_Activity.this.getString(R.string.muff));
						}
						break;
					case 3022://own nickname updated
						if (json.getInt("result")==0) {
							// usernick was overwritten in onActivityResult when the request went
							// out. Here it is shown and written to roomlists.
							nickTv.setText(usernick);
							DBExeCommon.getDB(XHCApplication.getContext()).getWritableDatabase().execSQL("UPDATE roomlists set my_nickname=? where room_msg_id=?", new String[]{usernick,mucMsgId});
						}else {
							ToastUtil.TextToast(Voice_message_more_MUC_Activity.this, 
									Voice_message_more_MUC_Activity.this.getString(R.string.muff));
						}
						break;
					case 3017:
						// Result 0 or 2 closes the screen with exitMuc true, just as the 3013
						// self-removal case does.
						if (json.getInt("result")==0||json.getInt("result")==2) {
							setResult(Activity.RESULT_OK, new Intent().putExtra("exitMuc", true));
							finish();
						}
						break;
					case 3024://room info updated
						// The pushed title goes straight to the view and does not touch the title
						// field that exit() reads.
						titleTv.setText(json.getString("title"));
						String time=json.getString("createtime");
					if (time!=null) {
							DBExeCommon.getDB(XHCApplication.getContext()).getWritableDatabase().execSQL(
									"UPDATE roomlists set room_name=? ,room_type=?,get_time=?,year=?,month=?,week=? where room_msg_id=?",
									new String[]{json.getString("title"),
											json.getInt("muctype")+"",
											time,
											time.substring(0, time.indexOf("-")),
											time.substring(5, time.indexOf("-", 5)),
											json.getInt("week")+"",
											mucMsgId});
					}
							break;
					case 3002:
						// Applies only to this room and only when state is 0. The current user's
						// own entry closes the screen, and anyone else triggers a reload from the
						// database.
						if (json.getString("mucid").equals(mucMsgId)) {
							if (json.getInt("state")==0) {
								String userName=json.getString("username");
								if (userName.equals(XHCApplication.getVoiceLoginUser())) {
									setResult(Activity.RESULT_OK, new Intent().putExtra("exitMuc", true));
									finish();
								}else {
									getRoomUsers();
								}
							}
						}
						
						break;
					default:
						break;
					}
				}
			}catch (Exception e) {
			}
		};
	};
	/**
	 * The back key sets the same result as the top back button. It then still passes the key to
	 * super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}
		return super.onKeyDown(keyCode, event);
	}
	private void exit() {
		// The "title" extra stays null unless a rename was sent during this visit. If one was
		// sent, it holds the view's current text, which changes only on a 3015 success or a 3024
		// push.
		setResult(Activity.RESULT_OK, new Intent().putExtra("title", title==null?null:titleTv.getText().toString()).putExtra("myNick", nickTv.getText().toString()));
		this.finish();
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_back:
			exit();
			break;
		case R.id.tabRow_voice_message_more_muc_title:
		case R.id.tv_voice_message_more_muc_title:
			// The edit screen answers through resultCode 1 for a title and 2 for a nickname.
			// onActivityResult checks resultCode, not requestCode.
			startActivityForResult(new Intent(this, Community_baoxiu_add_Activity.class).putExtra("from","mucNameUpdate")
					.putExtra("content",titleTv .getText().toString()), 1);
			break;
		case R.id.tabRow_voice_message_more_muc_mynick:
		case R.id.tv_voice_message_more_muc_nick:
			startActivityForResult(new Intent(this, Community_baoxiu_add_Activity.class).putExtra("from","mucMynickUpdate")
			.putExtra("content",nickTv .getText().toString()), 2);
			break;
		case R.id.butt_voice_message_more_clear_msg:
			// Clearing needs qqloginStatu to be true and isvoicePlay to be false. Each failed
			// check shows a toast and returns before the dialog opens.
			if (!XHCApplication.qqloginStatu) {
				ToastUtil.TextToast(this, getString(R.string.wait_test));
				return;
			}
			if (XHCApplication.isvoicePlay) {
				Toast.makeText(this, this.getString(R.string.wait), Toast.LENGTH_LONG).show();
				return;
			}
			AlertDialog.Builder bu=new AlertDialog.Builder(this);
			bu.setTitle(getString(R.string.prompt)).setMessage(getString(R.string.clear_log));
			bu.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The log is only cleared by whatever receives this broadcast action; this
					// screen changes no data itself.
					sendBroadcast(new Intent("xhc.phone.ehome.message.clear"));
				}
			}).setNegativeButton(getString(R.string.cancel), null).create().show();
			break;
		case R.id.butt_voice_message_more_exit_muc:
			XHCHelp.setClickDelay(v, 3000);
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setTitle(getString(R.string.prompt)).setMessage(getString(R.string.exit_muc2));
			builder1.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A role-1 user sends 3016 with only the room id. Anyone else sends 3012
					// naming themselves, which the 3013 reply turns into finishing the screen.
					if (role==1) {
						SendToProperty.sendMsgMap.clear();
						SendToProperty.sendMsgMap.put("mucid", mucMsgId);
						SendToProperty.sendToMUC(3016,CommandEnum.muc.toString());
					}else {//remove self from the room
						SendToProperty.sendMsgMap.clear();
						SendToProperty.sendMsgMap.put("mucid", mucMsgId);
						SendToProperty.sendMsgMap.put("username", XHCApplication.getVoiceLoginUser());
						SendToProperty.sendToMUC(3012,CommandEnum.muc.toString());				
							}
					}
				});
			builder1.setNegativeButton(this.getString(R.string.cancel), null);
			builder1.create().show();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		xmpp.jsonHandler =handler;
		// The new value is sent before the server confirms it. The view is updated later, by the
		// handler's 3015 or 3022 case.
		if (resultCode == 1) {//new room title
			title=data.getStringExtra("mucName");
			SendToProperty.sendMsgMap.clear();
			SendToProperty.sendMsgMap.put("mucid", mucMsgId);
			SendToProperty.sendMsgMap.put("title", title);
			SendToProperty.sendToMUC(3014,CommandEnum.muc.toString());
		}else if (resultCode == 2) {//new own nickname
			usernick=data.getStringExtra("myNick");
			LogUitl.d("update my nick  "+data.getStringExtra("usernick"));
			SendToProperty.sendMsgMap.clear();
			SendToProperty.sendMsgMap.put("mucid", mucMsgId);
			SendToProperty.sendMsgMap.put("nickname",usernick );
			SendToProperty.sendToMUC(3021,CommandEnum.muc.toString());
		}
	}
}
