/*
 * Shows the shared XHCApplication.friendList and lets the user open a one-to-one chat, delete a
 * friend or rename one. The adapter is built over that list, and the list is redrawn on resume and
 * on either of two local broadcasts. Delete and rename requests are built as JSON and passed to
 * SendToProperty.sendToXmpp on a background thread. A rename also changes the local entry at once
 * and broadcasts the new nickname, so NewMsgFragment can patch its own copy. The receiver is
 * registered in onActivityCreated and removed in onDestroy.
 */
package xhc.phone.ehome.voice.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.talk.utils.ToastUtil;
import xhc.phone.ehome.voice.activitys.VoiceRoomSendMsgActivity;
import xhc.phone.ehome.voice.adapters.FriendAdapter;
import xhc.phone.ehome.voice.commons.IDialogRefresh;
import xhc.phone.ehome.voice.commons.Voice_friend_add_Dialog;
import xhc.phone.ehome.voice.dbs.DBExeCommon;
import xhc.phone.ehome.voice.enums.CommandEnum;
import xhc.phone.ehome.voice.enums.VoiceType;

public class FriedFragment extends Fragment {
    private ListView friendsLv;
    /**
     * Static, so the field outlives this fragment instance. Each onActivityCreated replaces it
     * with an adapter bound to the current view.
     */
    static FriendAdapter friAdapter;
    LocalBroadcastManager broadcastManage;

    /**
     * Both actions get the same handling. The receiver changes no data; it only redraws the
     * adapter from the shared list as it now stands.
     */
    BroadcastReceiver changeBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("xhc.voice.sbh.delete.friend".equals(intent.getAction())) {
                // The null check guards the static field, which is empty until initParam has run
                // at least once.
                if (friAdapter != null) {
                    friAdapter.notifyDataSetChanged();
                }
            } else if ("xhc.voice.sbh.friend.statu.or.add".equals(intent.getAction())) {
                if (friAdapter != null) {
                    friAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.voice_friend_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initParam has to run first. It needs getView(), which exists only after onCreateView,
        // and it creates the adapter that the receiver and onResume redraw.
        initParam();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("xhc.voice.sbh.delete.friend");
        intentFilter.addAction("xhc.voice.sbh.friend.statu.or.add");

        broadcastManage = LocalBroadcastManager.getInstance(getActivity());
        // Registered through LocalBroadcastManager, so only broadcasts sent through that same
        // manager in this process reach it. The unregister in onDestroy matches this call.
        broadcastManage.registerReceiver(changeBroadCast, intentFilter);
        LogUitl.d("friend oncreate============");
    }

    private void initParam() {
        friendsLv = (ListView) getView().findViewById(R.id.lv_voice_friends);
        // The handlers below index XHCApplication.friendList by the clicked position, and this is
        // the list handed to the adapter.
        friAdapter = new FriendAdapter(XHCApplication.friendList, getActivity());
        friendsLv.setAdapter(friAdapter);
        friendsLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
                // If the login flag is off, no dialog opens. The user sees only the wait toast,
                // and the return true below still consumes the long press.
                if (!XHCApplication.qqloginStatu) {
                    ToastUtil.TextToast(getActivity(), getString(R.string.wait_test));
                } else {
                    // A three-button dialog: OK deletes, Cancel does nothing, and the neutral
                    // button opens the nickname editor.
                    new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.prompt))
                            .setMessage(getString(R.string.delete))
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The send runs off the UI thread. This handler changes nothing in the
                            // local list; it only starts the request.
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    try {
                                        LogUitl.d("delete friend username==========" + XHCApplication.friendList.get(position).username);
                                        // 同步到服务器
                                        JSONObject jsonO1 = new JSONObject();
                                        // Payload shape is
                                        // {"type":3611,"values":{"index":0,"username":friend,"subject":"sys"}},
                                        // the same type and fields NewMsgFragment sends when a
                                        // request is declined.
                                        jsonO1.put("index", 0);
                                        jsonO1.put("username", XHCApplication.friendList.get(position).username);
                                        jsonO1.put("subject", CommandEnum.sys.toString());
                                        JSONObject jsono2 = new JSONObject();
                                        jsono2.put("values", jsonO1);
                                        jsono2.put("type", 3611);
                                        SendToProperty.sendToXmpp(jsono2.toString());
                                    } catch (Exception e) {
                                    }
                                }
                            }.start();
                        }
                    }).setNegativeButton(getString(R.string.cancel), null)
                            .setNeutralButton(getString(R.string.update), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Callback for the nickname dialog. refresh receives a confirm flag
                            // and the entered text in its username parameter.
                            IDialogRefresh dialogRefresh = new IDialogRefresh() {
                                @Override
                                public boolean refresh(boolean bool, final String username) {
                                    // Only a confirmed, non-null name is applied. Otherwise
                                    // nothing is sent, changed or broadcast.
                                    if (bool && username != null) {
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // 同步到服务器
                                                    JSONObject jsonO1 = new JSONObject();
                                                    // Same shape as the delete payload, plus displayname
                                                    // carrying the new nickname, sent with type 3616.
                                                    jsonO1.put("index", 0);
                                                    jsonO1.put("username",
                                                            XHCApplication.friendList.get(position).username);
                                                    jsonO1.put("displayname", username);
                                                    jsonO1.put("subject", CommandEnum.sys.toString());
                                                    JSONObject jsono2 = new JSONObject();
                                                    jsono2.put("values", jsonO1);
                                                    jsono2.put("type", 3616);
                                                    SendToProperty.sendToXmpp(jsono2.toString());
                                                } catch (Exception e) {
                                                }
                                            }
                                        }.start();
                                        // The local name and the redraw happen right away. They do
                                        // not wait for the send started just above to finish.
                                        XHCApplication.friendList.get(position).nickName = username;
                                        friAdapter.notifyDataSetChanged();
                                        // NewMsgFragment listens for this action. It copies the
                                        // nickname into its entry whose username matches the
                                        // username extra.
                                        LocalBroadcastManager.getInstance(getActivity())
                                                .sendBroadcast(new Intent("xhc.voice.sbh.nickname.update")
                                                        .putExtra("username",
                                                                XHCApplication.friendList.get(position).username)
                                                        .putExtra("nickname", username));
                                    }
                                    return false;
                                }
                            };
                            // The dialog opens prefilled with the friend's current nickName.
                            Voice_friend_add_Dialog dialogUpdate = new Voice_friend_add_Dialog(getActivity(),
                                    R.style.Voice_friend_add_Dialog, dialogRefresh, 4,
                                    XHCApplication.friendList.get(position).nickName, getString(R.string.friend_nickname_update));
                            dialogUpdate.show();
                        }
                    }).show();
                }

                // Returning true consumes the long press, so onItemClick does not also fire.
                return true;
            }
        });
        friendsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), VoiceRoomSendMsgActivity.class);
                intent.putExtra("username", XHCApplication.friendList.get(position).username);
                intent.putExtra("nickName", XHCApplication.friendList.get(position).nickName);
                intent.putExtra("title", getString(R.string.friend));// 标题
                // 标记用哪种语音
                intent.putExtra("voiceType", VoiceType.SINGLE);
                startActivity(intent);
                // After the chat starts, unread counters are reset in new_msg, the table
                // NewMsgFragment lists. Only msg_type 0 rows owned by the logged-in user and sent
                // by this friend are affected. For login user u and friend f, that means rows with
                // my_username=u and from_username=f.
                SQLiteDatabase db = DBExeCommon.getDB(XHCApplication.getContext()).getReadableDatabase();
                db.execSQL("UPDATE new_msg set count=0 where msg_type=0 AND my_username=? AND from_username=?",
                        new String[]{XHCApplication.getVoiceLoginUser(), XHCApplication.friendList.get(position).username});
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onActivityCreated. Without it, the manager would keep
        // holding this receiver, and through it this fragment.
        broadcastManage.unregisterReceiver(changeBroadCast);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws whenever the fragment comes back to the foreground, so the view matches the
        // shared list's current contents.
        friAdapter.notifyDataSetChanged();
        LogUitl.d("friend onResume============");
    }
}
