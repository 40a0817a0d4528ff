/*
 * Screen that takes a short title and either creates a new community chat room or returns an
 * edited room name or nickname to the caller, depending on the "from" extra. To create a room, a
 * background thread sends command 3003 over the shared xmpp JSON channel while a progress dialog
 * starts a 10 second timeout. The handler takes reply 3004, stores the room in the local roomlists
 * table and sends 3006, then closes the screen when reply 3007 reports success. The activity sets
 * xmpp.jsonHandler while alive and releases it in onDestroy.
 */
package xhc.phone.ehome.home.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.xmpp.xmpp;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.utils.XHCHelp;
import xhc.phone.ehome.talk.utils.ToastUtil;
import xhc.phone.ehome.voice.activitys.VoiceUserAddPropertyActivity;
import xhc.phone.ehome.voice.dbs.DBExeCommon;
import xhc.phone.ehome.voice.enums.CommandEnum;
import xhc.phone.ehome.voice.enums.MucTypeEnum;

public class Community_baoxiu_add_Activity extends Activity implements View.OnClickListener {

    TextView titleTv, backTv;
    EditText titleEdit;
    Button okBut;
    /**
     * Room id from the 3004 reply, reused in the row inserted into roomlists and in the 3006
     * request.
     */
    String msgID;
    /**
     * from selects the mode (communityAdd, mucNameUpdate or mucMynickUpdate); content prefills the
     * title in the two update modes.
     */
    String from, content;
    ProgressDialog dialog;
    /**
     * Room type from the mucType extra, compared with MucTypeEnum values for the heading and sent
     * as muctype in both 3003 and 3006.
     */
    int mucType = 0;
    /**
     * Runs on the main thread, so replies delivered through xmpp can touch views and dialogs
     * directly.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // 44: request timeout
            if (msg.what == 44 && (dialog != null && dialog.isShowing())) {
                // A timeout only counts while the progress dialog is still up, so once the dialog
                // has been dismissed a late message 44 does nothing.
                dialog.dismiss();
                ToastUtil.TextToast(Community_baoxiu_add_Activity.this, getString(R.string.timeout));
                return;
            }
            switch (msg.what) {
                // 1000: JSON reply from xmpp
                case 1000:
                    try {
                        // msg.obj carries the reply as JSON text with an integer type and a values
                        // object; a parse error or missing key lands in the catch and the reply is
                        // dropped.
                        JSONObject json = new JSONObject(msg.obj.toString());
                        JSONObject result = json.getJSONObject("values");
                        int type = json.getInt("type");
                        LogUitl.d("type=============" + type);
                        switch (type) {
                            // 3004 answers the create request 3003; result 0 means the room was
                            // made and values.mucid holds its id.
                            case 3004:
                                if (result.getInt("result") == 0) {
                                    msgID = result.getString("mucid");
                                    LogUitl.d("msgID===========" + msgID);
                                    Calendar calendar = Calendar.getInstance();
                                    SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    // Records the room locally with role 1, reading the title
                                    // again from the edit box; month is shifted from Calendar's
                                    // zero-based value, e.g. MONTH 0 is stored as 1, and week is
                                    // the week of the year.
                                    DBExeCommon.getDB(XHCApplication.getContext()).getWritableDatabase().execSQL("INSERT INTO roomlists (room_msg_id,room_name,room_type,my_username,community_username,get_time,year,month,week,role)values(?,?,?,?,?,?,?,?,?,1)",
                                            new String[]{msgID, titleEdit.getText().toString(),
                                                    mucType + "", XHCApplication.getVoiceLoginUser(),
                                                    XHCApplication.commnuityFr.username, sd.format(new Date(System.currentTimeMillis())), calendar.get(Calendar.YEAR) + "",
                                                    (calendar.get(Calendar.MONTH) + 1) + "", calendar.get(Calendar.WEEK_OF_YEAR) + ""});

                                    // sendMsgMap is a shared static map, so it is cleared before
                                    // the 3006 fields go in, leaving no keys from the 3003
                                    // request.
                                    SendToProperty.sendMsgMap.clear();
                                    SendToProperty.sendMsgMap.put("title", titleEdit.getText().toString());
                                    SendToProperty.sendMsgMap.put("localusername", XHCApplication.getVoiceLoginUser());
                                    SendToProperty.sendMsgMap.put("remoteusername", XHCApplication.commnuityFr.username);
                                    SendToProperty.sendMsgMap.put("mucid", msgID);
                                    SendToProperty.sendMsgMap.put("muctype", mucType);
                                    SendToProperty.sendMsgMap.put("msg", "");
                                    SendToProperty.sendMsgMap.put("role", 1);//创建者对应值1
                                    // The dialog stays open here and the screen waits for reply
                                    // 3007.
                                    SendToProperty.sendToMUC(3006, CommandEnum.muc.toString());
                                } else {
                                    if (dialog != null && dialog.isShowing())
                                        dialog.dismiss();
                                    ToastUtil.TextToast(Community_baoxiu_add_Activity.this, getString(R.string.muff));
                                }
                                break;

                            // 3007 answers the 3006 request; success closes the screen, any other
                            // result dismisses the dialog and shows the failure text.
                            case 3007:
                                if (result.getInt("result") == 0) {
                                    Community_baoxiu_add_Activity.this.finish();
                                } else {
                                    if (dialog != null && dialog.isShowing())
                                        dialog.dismiss();
                                    ToastUtil.TextToast(Community_baoxiu_add_Activity.this, getString(R.string.muff));
                                }
                                break;
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_community_baoxiu_addactivity);
        // Outside taps cannot dismiss the dialog, so it stays until a reply, the timeout or
        // onPause closes it.
        dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        mucType = getIntent().getIntExtra("mucType", 0);
        from = getIntent().getStringExtra("from");
        content = getIntent().getStringExtra("content");
        initView();
        // Routes xmpp JSON replies to this screen's handler; onDestroy clears it only if it still
        // points here.
        xmpp.jsonHandler = handler;
        // Only communityAdd picks a heading from mucType: repair, complaints, or the service
        // heading for any other value; the two update modes instead prefill the edit box and
        // relabel the back text.
        if ("communityAdd".equals(from)) {
            titleTv.setText(getString(R.string.home_baoxiu_add));
            if (mucType == MucTypeEnum.repair.getValue()) {
                titleTv.setText(getString(R.string.home_baoxiu_add));
            } else if (mucType == MucTypeEnum.complaints.getValue()) {
                titleTv.setText(getString(R.string.home_complaints_add));
            } else {
                titleTv.setText(getString(R.string.home_server_add));
            }
        } else if ("mucNameUpdate".equals(from)) {
            titleEdit.setText(content);
            backTv.setText(getString(R.string.back));
        } else if ("mucMynickUpdate".equals(from)) {
            titleEdit.setText(content);
            backTv.setText(getString(R.string.back));
        }
        // Added after the prefill, so text set from content is not checked against the length
        // limit.
        titleEdit.addTextChangedListener(titleWatcher);
        IntentFilter filter = new IntentFilter();
        filter.addAction("xhc.voice.sbh.friend.statu.or.add");
    }

    /**
     * Shows the progress dialog and posts message 44 after deytime milliseconds, which the handler
     * treats as a timeout if the dialog is still showing.
     */
    private void dialogshow(int deytime) {
        dialog.show();
        handler.sendEmptyMessageDelayed(44, deytime);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Hiding the dialog here means a later message 44 is ignored by the handler.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        backTv = (TextView) findViewById(R.id.tv_top_back);
        titleTv = (TextView) findViewById(R.id.tv_home_communitybaoxiu_title);
        titleEdit = (EditText) findViewById(R.id.edit_communitybaoxiu_title);
        okBut = (Button) findViewById(R.id.butt_communitybaoxiu_add_ok);
        backTv.setOnClickListener(this);
        okBut.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //返回
        if (v.getId() == R.id.tv_top_back) {
            Community_baoxiu_add_Activity.this.finish();
            //报修和投诉提交
        } else if (v.getId() == R.id.butt_communitybaoxiu_add_ok) {
            // An empty title shows an error on the field and sends nothing.
            if (titleEdit.getText().toString().length() == 0) {
                titleEdit.setError(getString(R.string.cannot_empty));
                titleEdit.requestFocus();
                //社区
            } else if ("communityAdd".equals(from)) {
                // With no community username set, a dialog offers to open
                // VoiceUserAddPropertyActivity instead of sending.
                if (XHCApplication.commnuityFr.username != null) {
                    // Blocks further taps on OK for 3 seconds; request 3003 is sent off the main
                    // thread while the dialog waits up to 10 seconds for reply 3004.
                    XHCHelp.setClickDelay(okBut, 3000L);
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            SendToProperty.sendMsgMap.clear();
                            SendToProperty.sendMsgMap.put("title", titleEdit.getText().toString());
                            SendToProperty.sendMsgMap.put("nickname", "");
                            SendToProperty.sendMsgMap.put("muctype", mucType);
                            SendToProperty.sendToMUC(3003, CommandEnum.muc.toString());
                        }
                    }.start();
                    dialogshow(10000);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.you_no_add_communtity));
                    builder.setNegativeButton(getString(R.string.cancel), null);
                    builder.setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    startActivity(new Intent(Community_baoxiu_add_Activity.this, VoiceUserAddPropertyActivity.class));
                                }
                            });
                    builder.create().show();
                }
            } else if ("mucNameUpdate".equals(from)) {
                // Update modes send nothing over xmpp; they hand the text back to the caller with
                // result code 1 for a room name or 2 for a nickname.
                setResult(1, new Intent().putExtra("mucName", titleEdit.getText().toString()));
                finish();
            } else if ("mucMynickUpdate".equals(from)) {
                setResult(2, new Intent().putExtra("myNick", titleEdit.getText().toString()));
                finish();
            }
        }
    }

    TextWatcher titleWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // With no selection both values are the caret after the new text, so deleting from
            // editStart - 1 to editEnd removes the character just before it. Example: with 25
            // bytes in the box, typing a two-byte GBK character makes 27 bytes, above 26, so it is
            // removed; the delete fires this method again, trimming one more character each time
            // until the text fits.
            editStart = titleEdit.getSelectionStart();
            editEnd = titleEdit.getSelectionEnd();
            try {
                // limit the title to 26 bytes in GBK
                if (s.toString().getBytes("gbk").length > 26) {
                    s.delete(editStart - 1, editEnd);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing dialog makes the handler's dialog checks false; pending messages such as the
        // timeout are removed below.
        dialog = null;
        if (xmpp.jsonHandler == handler)
            xmpp.jsonHandler = null;
        handler.removeCallbacksAndMessages(null);
    }
}
