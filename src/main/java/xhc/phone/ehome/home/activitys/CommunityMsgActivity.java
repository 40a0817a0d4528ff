/*
 * Shows one category of community messages (bill, bulletin or notice, picked by the "msgType"
 * extra) from the local info_notice table for the logged-in voice user, and merges live pushes
 * into the list. onCreate builds the dialog and adapter, then init loads rows through initData and
 * installs the item handlers, and last registers handler as the static xmpp.jsonHandler so
 * incoming JSON reaches handleMessage; onDestroy clears it again. Clicks mark rows read, toggle
 * text, play local voice files or start a download through XHCVoiceService. A type 3657 message
 * carrying a fileid and dir then rewrites the matching item's content to a local path. onPause
 * writes the category's unread count into CommunityFragment's static counters.
 */
package xhc.phone.ehome.home.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.xmpp.xmpp;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.adapters.CommunityMessageAdapter;
import xhc.phone.ehome.home.entitys.ProperInfo;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.dbs.DBBCEHOMEUtil;
import xhc.phone.ehome.main.fragments.CommunityFragment;
import xhc.phone.ehome.voice.services.VoicePlayService;
import xhc.phone.ehome.voice.services.XHCVoiceService;

public class CommunityMsgActivity extends Activity {

    TextView backTv;
    TextView titleTv;
    ListView msgLv;

    LayoutInflater mInflater;
    ProgressDialog dialog;

    /**
     * Backing list of propertyAdapter. The handler, initData and the click listeners all change it
     * on the main thread and then call notifyDataSetChanged, so list and view stay in step.
     */
    ArrayList<ProperInfo> properInfos = new ArrayList<ProperInfo>();
    CommunityMessageAdapter propertyAdapter;

    // 1,物业账单;2,小区公告;3,通知、便签
    int msgType = 2;

    SimpleDateFormat sf = new SimpleDateFormat("yyyy_MM_dd hh:mm");

//    onCreate方法：初始化当前界面要用的数据，控件，加载布局；

//    2，init()方法：把控件初始化。再调initData().

//    3，setListener()方法：给控件设置监听器的当前界面用的监听器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_communitynewmsgactivity);
        // One progress dialog is shared by all downloads. It is dismissed by message 44, by any
        // 3657 result and in onPause.
        dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        // The adapter must exist before init, because init attaches it to the ListView and
        // initData fills its list.
        propertyAdapter = new CommunityMessageAdapter(properInfos, this);

        // Read before init, because init picks the title from it and initData filters the query by
        // it. A missing extra gives 2, the bulletin.
        msgType = getIntent().getIntExtra("msgType", 2);
        getLayoutInflater();
        mInflater = LayoutInflater.from(this);
        // init finds the views that setListener uses, so it must run first.
        init();
        setListener();
        // Registered last, once the list and adapter are ready. The field is static, so pushes go
        // only to the handler assigned most recently.
        xmpp.jsonHandler = handler;
    }

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs on the
     * UI thread and may touch the adapter directly.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 44 is the delayed timeout posted by dialogshow. It only hides the dialog if it is
            // still up.
            if (msg.what == 44) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } else if (msg.what == 1000 && msg.obj != null) {
                String jsonStr = msg.obj.toString();
                try {
                    JSONObject jsonOO = new JSONObject(jsonStr);
                    JSONObject jsonComm1 = jsonOO.getJSONObject("values");
                    int type = jsonOO.getInt("type");
                    switch (type) {
                        case 3505:
                            // For 3505 the payload is nested: values.msg is itself a JSON string
                            // with its own "type" and "values", so it is parsed a second time.
                            JSONObject jsonObj = new JSONObject(jsonComm1.getString("msg"));
                            JSONObject json2 = jsonObj.getJSONObject("values");
                            int type3505 = jsonObj.getInt("type");
                            LogUitl.d("json2=======" + json2);
                            LogUitl.d("type=======" + type3505);
                            if (type3505 == 1007) {
                                /**
                                 * 这个type并不准确；必须加msgtype才知道是具体的什么类型消息发过来。
                                 */
                                int msgtypee = json2.getInt("msgtype");
                                // Pushes for other categories are dropped. Nothing here writes to
                                // the database; this branch only updates the in-memory list.
                                if (msgtypee == msgType) {
                                    //收到物业社区消息
                                    ProperInfo proInfo = new ProperInfo();
                                    // The id comes from muMsgIndex because the click, delete and
                                    // read-mark statements match info_notice rows by _id.
                                    proInfo._id = jsonComm1.getInt("muMsgIndex");
                                    proInfo.content = json2.getString("content");
                                    proInfo.title = json2.getString("title");
                                    proInfo.time = json2.getString("time");
                                    //收到的默认未读
                                    proInfo.statu = 0;
                                    proInfo.fromUser = jsonComm1.getString("fromuser");
                                    proInfo.nickName = XHCApplication.commnuityFr.nickName;
                                    proInfo.contentType = json2.getInt("contentType");
                                    // Voice (1) and file (2) messages carry the remote file id in
                                    // content, so it is copied to fileid. A later 3657 result
                                    // finds the item by that key and replaces content with the
                                    // local path.
                                    proInfo.fileid = proInfo.contentType > 0 ? proInfo.content : "";

                                    LogUitl.d("proinfo.fileid=============" + proInfo.fileid);
                                    // Inserted at index 0 so the newest stays on top, matching
                                    // initData's ORDER BY _id desc.
                                    properInfos.add(0, proInfo);
                                    propertyAdapter.notifyDataSetChanged();
                                }
                            }
                            break;

                        case 3657:
                            String fileid = jsonComm1.getString("fileid");
                            LogUitl.d("activity down  fileid========== " + fileid);
                            // result 0 means the download succeeded. Any other value is treated as
                            // failure.
                            if (jsonComm1.getInt("result") == 0) {
                                String tempPath = jsonComm1.getString("dir");
                                // The local path is dir plus the text after the last '/'. For
                                // example, dir "/sdcard/d/" and fileid "up/a.amr" give
                                // "/sdcard/d/a.amr". No separator is added between them, and a
                                // fileid with no '/' is appended whole.
                                if (fileid.length() > 0) {
                                    tempPath += fileid.substring(fileid.lastIndexOf("/") + 1, fileid.length());
                                }
                                // Only the first item with this fileid gets the path, because the
                                // loop breaks there. The failure branch below resets every match.
                                for (ProperInfo msg1 : properInfos) {
                                    LogUitl.d("msg1.fileid================" + msg1.fileid);
                                    if (fileid.equals(msg1.fileid)) {
                                        msg1.content = tempPath;
                                        LogUitl.d("tempPath========" + tempPath);
                                        break;
                                    }
                                }
                                propertyAdapter.notifyDataSetChanged();
                            } else {
                                // Clearing isStartDown lets a later click on the item start the
                                // download again.
                                for (ProperInfo msg1 : properInfos) {
                                    if (fileid.equals(msg1.fileid)) {
                                        msg1.isStartDown = false;
                                    }
                                }
                            }
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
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
    };

    /**
     * Shows the dialog and posts message 44 after deytime milliseconds, so it closes even if no
     * result arrives.
     */
    private void dialogshow(int deytime) {
        dialog.show();
        handler.sendEmptyMessageDelayed(44, deytime);
    }

    private void init() {

        backTv = (TextView) findViewById(R.id.tv_top_back);
        titleTv = (TextView) findViewById(R.id.tv_home_communitynewmsg_title);
        msgLv = (ListView) findViewById(R.id.lv_home_communitynewmsg_all);

        // Any other msgType leaves the title set by the layout.
        switch (msgType) {
            case 1:
                titleTv.setText(getString(R.string.main_main_bill));
                break;
            case 2:
                titleTv.setText(getString(R.string.main_main_bulletin));
                break;
            case 3:
                titleTv.setText(getString(R.string.main_main_notice));
                break;

            default:
                break;
        }

        msgLv.setAdapter(propertyAdapter);
        initData();
        setLongClick();
    }

    /**
     * Installs both the tap listener and the long-press listener on the list.
     */
    private void setLongClick() {
        msgLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the item read in memory and in the table by _id. initData already marked
                // every loaded row read, so this mainly affects items added by pushes.
                properInfos.get(position).statu = 1;
                DBBCEHOMEUtil.getDB(XHCApplication.getContext()).getWritableDatabase()
                        .execSQL("UPDATE info_notice SET statu=1 where _id=" + properInfos.get(position)._id);
                // contentType 1 is voice. It plays only once content is an existing local file;
                // before a download, content still holds the remote fileid.
                if (properInfos.get(position).contentType == 1) {
                    // 点击播放语音
                    File file = new File(properInfos.get(position).content);
                    if (file.exists()) {
                        Intent intent1 = new Intent(CommunityMsgActivity.this, VoicePlayService.class);
                        intent1.putExtra("play", "play");
                        intent1.putExtra("voicename", properInfos.get(position).content);
                        startService(intent1);
                    }
                } else {
                    // Other types toggle visibility, which the adapter presumably uses to expand
                    // or collapse the item.
                    if (properInfos.get(position).visibility == View.VISIBLE) {
                        properInfos.get(position).visibility = View.GONE;
                    } else {
                        properInfos.get(position).visibility = View.VISIBLE;
                    }
                    //非语音，下载文件
                    if (properInfos.get(position).contentType == 2) {
                        //文件类型：1,语音;2,文件
                        File file = new File(properInfos.get(position).content);
                        // A download starts only when the file is absent and none is pending.
                        // isStartDown is set before startService so a second tap cannot queue a
                        // duplicate; a failed 3657 clears it.
                        if (!file.exists() && !properInfos.get(position).isStartDown) {
                            dialog.show();
                            properInfos.get(position).isStartDown = true;
                            // Passes the item's fileid as "filename". The 3657 reply is matched
                            // back to the item through that same fileid.
                            startService(new Intent(CommunityMsgActivity.this, XHCVoiceService.class).putExtra("uploadOrDown",
                                    1).putExtra("filename", properInfos
                                    .get(position).fileid).putExtra("voiceType",
                                    3).putExtra("fileType",
                                    properInfos.get(position).contentType));
                        }
                    }
                }
                propertyAdapter.notifyDataSetChanged();
            }
        });

        // A long press offers three choices: clear this whole category for the user, delete just
        // this item, or cancel.
        msgLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CommunityMsgActivity.this);
                builder.setTitle(getString(R.string.prompt));
                builder.setPositiveButton(getString(R.string.clear), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SQLiteDatabase sqldata = DBBCEHOMEUtil.getDB(XHCApplication.getContext())
                                .getWritableDatabase();
                        // The type is concatenated into the SQL as an int, while the user name is
                        // bound as a parameter. Both the table and the list are emptied.
                        String sql = "delete from info_notice where type="
                                + msgType;
                        sql += " AND my_username =?";
                        sqldata.execSQL(sql, new String[]{XHCApplication.getVoiceLoginUser() + ""});
                        properInfos.clear();
                        propertyAdapter.notifyDataSetChanged();
                    }
                });
                builder.setNeutralButton(getString(R.string.delete), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SQLiteDatabase sqldata = DBBCEHOMEUtil.getDB(XHCApplication.getContext())
                                .getWritableDatabase();
                        // Deletes by the item's _id. position is final so the dialog callback can
                        // still use the index captured at press time.
                        sqldata.execSQL("delete from info_notice where _id="
                                + properInfos.get(position)._id);
                        properInfos.remove(position);
                        propertyAdapter.notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.create().show();
                // Returning true consumes the press, so the tap listener does not fire as well.
                return true;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Counts rows still unread for this category and user.
        Cursor cursor = DBBCEHOMEUtil.getDB(XHCApplication.getContext()).getReadableDatabase().rawQuery("SELECT "
                        + "count(_id) from info_notice where type=?  AND  my_username=? AND statu=0",
                new String[]{msgType + "", XHCApplication.getVoiceLoginUser() + ""});
        // A count query always yields exactly one row, so moving to the first row and reading
        // column 0 is valid even when no rows match.
        cursor.moveToFirst();
        // Only categories 1 to 3 have a counter; any other msgType computes the count and discards
        // it.
        if (msgType == 1) {
            CommunityFragment.bill_NOREAD = cursor.getInt(0);
        }
        if (msgType == 2) {
            CommunityFragment.bulletin_NOREAD = cursor.getInt(0);
        }
        if (msgType == 3) {
            CommunityFragment.notice_NOREAD = cursor.getInt(0);
        }
        cursor.close();
    }

    private void initData() {
        // With no logged-in user the list is left unchanged and nothing is marked read.
        if (XHCApplication.getVoiceLoginUser() == null) {
            return;
        }
        // Cleared first so a repeat call does not duplicate items.
        properInfos.clear();
        SQLiteDatabase sqldata = DBBCEHOMEUtil.getDB(XHCApplication.getContext()).getReadableDatabase();
        String sql = "SELECT * from info_notice where type=?  AND  my_username=? ORDER BY _id desc";
        Cursor cursor = sqldata.rawQuery(sql,
                new String[]{msgType + "", XHCApplication.getVoiceLoginUser() + ""});
        while (cursor.moveToNext()) {
            ProperInfo proInfo = new ProperInfo();
            proInfo._id = cursor.getInt(cursor.getColumnIndex("_id"));
            proInfo.content = cursor.getString(cursor.getColumnIndex("content"));
            proInfo.title = cursor.getString(cursor.getColumnIndex("title"));
            proInfo.time = cursor.getString(cursor.getColumnIndex("time"));
            proInfo.statu = cursor.getInt(cursor.getColumnIndex("statu"));
            proInfo.fromUser = cursor.getString(cursor.getColumnIndex("fromUser"));
            // The nick name is the same for every row and comes from the shared community
            // fragment, not from the table.
            proInfo.nickName = XHCApplication.commnuityFr.nickName;
            proInfo.contentType = cursor.getInt(cursor.getColumnIndex("contenttype"));
            proInfo.fileid = cursor.getString(cursor.getColumnIndex("fileid"));
            properInfos.add(proInfo);
        }
        cursor.close();
        propertyAdapter.notifyDataSetChanged();
        String[] b = {msgType + "", XHCApplication.getVoiceLoginUser() + ""};
        // 点击进去修改为1
        sqldata.execSQL("UPDATE info_notice set statu=1 where type=? and my_username=? ", b);
        LogUitl.d("properInfos.size()" + properInfos.size());
    }

    private void setListener() {
        backTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back simply finishes; onPause then refreshes the unread counter.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dialog = null;
        mInflater = null;
        // Detaches the push handler so messages no longer reach this destroyed activity's list or
        // dialog.
        xmpp.jsonHandler = null;
    }
}
