/*
 * Lists the logged-in user's new_msg rows, which include chat entries with unread counts and
 * incoming friend requests. initData reloads the fragment-owned newMsgs list from SQLite on every
 * resume and on most broadcasts. It then replaces each nickname with the one in
 * XHCApplication.friendList when the username matches. Tapping a pending request opens an
 * accept-or-decline dialog, which sends the answer on a background thread and writes the new statu
 * and a zero count to the row. Tapping any other row opens the one-to-one chat and zeroes its
 * count. A long press deletes the row after confirmation.
 */
package xhc.phone.ehome.voice.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.talk.utils.ToastUtil;
import xhc.phone.ehome.voice.activitys.VoiceRoomSendMsgActivity;
import xhc.phone.ehome.voice.adapters.NewMsgAdapter;
import xhc.phone.ehome.voice.commons.IDialogRefresh;
import xhc.phone.ehome.voice.commons.Voice_friend_add_Dialog;
import xhc.phone.ehome.voice.dbs.DBExeCommon;
import xhc.phone.ehome.voice.entitys.FriendInfo;
import xhc.phone.ehome.voice.enums.CommandEnum;
import xhc.phone.ehome.voice.enums.VoiceType;

public class NewMsgFragment extends Fragment {
    private ListView newMsgLv;
    /**
     * Refilled in place by initData (clear, then add) and never reassigned, so the reference given
     * to the adapter in initParam is the one that changes.
     */
    private ArrayList<FriendInfo> newMsgs = new ArrayList<FriendInfo>();
    private NewMsgAdapter newMsgAdapter;
    LocalBroadcastManager broadcastManage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.voice_msg_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter has to exist before any broadcast can reach initData, because initData ends
        // by redrawing it.
        initParam();
        IntentFilter intentFilter = new IntentFilter();
        // Of these five actions, nickname.update patches a single entry and the other four each
        // trigger a full reload.
        intentFilter.addAction("xhc.voice.sbh.getnewmsg.noread");
        intentFilter.addAction("xhc.voice.sbh.get.addyoufriend");
        intentFilter.addAction("xhc.voice.sbh.get.new.file");
        intentFilter.addAction("xhc.voice.sbh.nickname.update");
        intentFilter.addAction("xhc.voice.sbh.delete.friend");

        broadcastManage = LocalBroadcastManager.getInstance(getActivity());
        broadcastManage.registerReceiver(changeBroadCast, intentFilter);
    }

    BroadcastReceiver changeBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the first entry with the broadcast username is renamed, because the loop
            // returns right after it. No reload from the database follows.
            if (intent.getAction().equals("xhc.voice.sbh.nickname.update")) {
                String user = intent.getStringExtra("username");
                for (FriendInfo f : newMsgs) {
                    if (f.username.equals(user)) {
                        f.nickName = intent.getStringExtra("nickname");
                        return;
                    }
                }
            } else {
                // Every other registered action rebuilds the whole list from new_msg.
                initData();
            }
        }
    };

    private void initParam() {
        newMsgLv = (ListView) getView().findViewById(R.id.lv_voice_newMsg);
        // The handlers below index newMsgs by the clicked position, and this is the list given to
        // the adapter.
        newMsgAdapter = new NewMsgAdapter(getActivity(), newMsgs);
        newMsgLv.setAdapter(newMsgAdapter);
        newMsgLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A row with msg_type 1 and statu 0 is an unanswered request. Accepting writes
                // statu 1 and declining writes statu -1, so after either answer the same row opens
                // the chat instead of this dialog.
                if (newMsgs.get(position).msg_type == 1 && newMsgs.get(position).statu == 0) {
                    // Answering needs the login flag to be on; otherwise only the wait toast
                    // shows.
                    if (XHCApplication.qqloginStatu) {
                        // The callback works on this captured object, and its id is the new_msg
                        // _id written back below.
                        final FriendInfo item = newMsgs.get(position);
                        IDialogRefresh dialogRefresh = new IDialogRefresh() {
                            @Override
                            public boolean refresh(boolean bool, final String username) {
                                // If bool is false, the request is left untouched. If bool is
                                // true, a non-null username means accept with that display name,
                                // and null means decline.
                                if (bool) {
                                    // 同意加好友
                                    if (username != null) {
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // 同步到服务器
                                                    JSONObject jsono1 = new JSONObject();
                                                    // Payload shape is
                                                    // {"type":3610,"values":{"index":0,"username":sender,"displayname":chosen
                                                    // name,"msg":login user followed by the
                                                    // add_my_friend text,"subject":"sys"}}.
                                                    jsono1.put("index", 0);
                                                    jsono1.put("username", item.username);
                                                    jsono1.put("displayname", username);// 修改后的昵称
                                                    jsono1.put("msg", XHCApplication.getVoiceLoginUser() + getString(R.string.add_my_friend));
                                                    jsono1.put("subject", CommandEnum.sys.toString());
                                                    JSONObject jsono2 = new JSONObject();
                                                    jsono2.put("type", 3610);
                                                    jsono2.put("values", jsono1);
                                                    SendToProperty.sendToXmpp(jsono2.toString());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }.start();
                                        SQLiteDatabase db = DBExeCommon.getDB(XHCApplication.getContext())
                                                .getReadableDatabase();
                                        // The row and the in-memory item are both set to statu 1
                                        // and count 0, so the list is correct without a reload.
                                        db.execSQL("UPDATE new_msg set statu=1,count=0 where _id=" + item.id);
                                        item.statu = 1;
                                        item.count = 0;
                                        newMsgAdapter.notifyDataSetChanged();
                                    } else {
                                        // 拒绝加好友：3611
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                try {
                                                    JSONObject jsono1 = new JSONObject();
                                                    jsono1.put("username", item.username);
                                                    jsono1.put("index", 0);
                                                    jsono1.put("subject", CommandEnum.sys.toString());
                                                    JSONObject jsono2 = new JSONObject();
                                                    jsono2.put("type", 3611);
                                                    jsono2.put("values", jsono1);
                                                    SendToProperty.sendToXmpp(jsono2.toString());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }.start();

                                        SQLiteDatabase db = DBExeCommon.getDB(XHCApplication.getContext())
                                                .getReadableDatabase();
                                        // statu -1 marks the row as declined, so it no longer
                                        // opens the dialog. Its count is cleared just as it is on
                                        // accept.
                                        db.execSQL("UPDATE new_msg set statu=-1,count=0 where _id=" + item.id);
                                        item.statu = -1;
                                        item.count = 0;
                                        newMsgAdapter.notifyDataSetChanged();
                                    }

                                    // Sent after either answer, but not when bool is false.
                                    LocalBroadcastManager.getInstance(getActivity())
                                            .sendBroadcast(new Intent("xhc.voice.sbh.newmsg.read.notice"));
                                }
                                return true;
                            }
                        };
                        // Opens with no preset name. The typed name comes back as refresh's
                        // username argument, or as null if the user declines.
                        Voice_friend_add_Dialog dialog = new Voice_friend_add_Dialog(getActivity(),
                                R.style.Voice_friend_add_Dialog, dialogRefresh, 1, null,
                                getString(R.string.friend_add));
                        dialog.show();
                    } else {
                        ToastUtil.TextToast(getActivity(), getString(R.string.wait_test));
                    }
                } else {
                    Intent intent = new Intent(getActivity(), VoiceRoomSendMsgActivity.class);
                    intent.putExtra("username", newMsgs.get(position).username);
                    intent.putExtra("nickName", newMsgs.get(position).nickName);
                    // Unlike the friend list's chat intent, this one also carries the new_msg _id.
                    intent.putExtra("id", newMsgs.get(position).id); // 新消息ID
                    intent.putExtra("title", getString(R.string.msg)); // 标题
                    intent.putExtra("voiceType", VoiceType.SINGLE); // 单人
                    // 标记为已读
                    newMsgs.get(position).count = 0;
                    newMsgAdapter.notifyDataSetChanged();
                    startActivity(intent);
                    SQLiteDatabase db = DBExeCommon.getDB(XHCApplication.getContext()).getReadableDatabase();
                    db.execSQL("UPDATE new_msg set count=0 where _id=" + newMsgs.get(position).id);
                }
            }
        });
        newMsgLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final FriendInfo item = newMsgs.get(position);
                new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.prompt))
                        .setMessage(getString(R.string.delete))
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The table row is deleted before the list entry is removed. The id is
                        // read from the entry captured at long click.
                        SQLiteDatabase db = DBExeCommon.getDB(XHCApplication.getContext()).getReadableDatabase();
                        db.execSQL("delete from new_msg where _id=" + item.id);
                        // FriendInfo does not override equals, so remove matches by identity and
                        // drops exactly the captured instance.
                        newMsgs.remove(item);
                        newMsgAdapter.notifyDataSetChanged();
                        getActivity().sendBroadcast(new Intent("xhc.voice.sbh.newmsg.read.notice"));
                    }
                }).setNegativeButton(getString(R.string.cancel), null).create().show();

                // Consumes the long press, so the item click does not also fire.
                return true;
            }
        });
    }

    Handler friendHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    newMsgAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Reads every new_msg row for the logged-in user. The query has no ORDER BY, so the list
     * follows the order SQLite returns the rows in.
     */
    private void initData() {
        SQLiteDatabase db = DBExeCommon.getDB(XHCApplication.getContext()).getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT _id,from_username,from_nickname,statu,count,content,msg_type,friend_type,create_time FROM new_msg WHERE my_username=? ",
                new String[]{XHCApplication.getVoiceLoginUser()});
        // The list is cleared only after rawQuery returns, so a query that throws leaves the
        // previous entries in place.
        newMsgs.clear();
        while (cursor.moveToNext()) {
            FriendInfo friendInfo = new FriendInfo();
            // Columns are looked up by name, so the SELECT order does not matter. type is read
            // from friend_type and replaces the -1 default.
            friendInfo.id = cursor.getInt(cursor.getColumnIndex("_id"));
            friendInfo.newContent = cursor.getString(cursor.getColumnIndex("content"));
            friendInfo.msg_type = cursor.getInt(cursor.getColumnIndex("msg_type"));
            friendInfo.type = cursor.getInt(cursor.getColumnIndex("friend_type"));
            friendInfo.nickName = cursor.getString(cursor.getColumnIndex("from_nickname"));
            friendInfo.statu = cursor.getInt(cursor.getColumnIndex("statu"));
            friendInfo.username = cursor.getString(cursor.getColumnIndex("from_username"));
            friendInfo.count = cursor.getInt(cursor.getColumnIndex("count"));
            friendInfo.create_time = cursor.getString(cursor.getColumnIndex("create_time"));

            newMsgs.add(friendInfo);
        }
        cursor.close();
        // Friend-list nicknames win over the stored from_nickname. For example, a row saved as "A"
        // whose username is in friendList with nickName "B" displays "B". Senders not in
        // friendList keep the stored name, and the inner loop stops at the first match.
        for (FriendInfo fr : newMsgs) {
            for (FriendInfo f : XHCApplication.friendList) {
                if (fr.username.equals(f.username)) {
                    fr.nickName = f.nickName;
                    break;
                }
            }
        }
        newMsgAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list reflects the table as it is when the fragment
        // returns to the foreground.
        initData();
        newMsgAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onActivityCreated, so the manager stops holding this
        // receiver and this fragment.
        broadcastManage.unregisterReceiver(changeBroadCast);
    }
}
