/*
 * Runs the app's main screen: four bottom tabs swap one fragment at a time into the center
 * container, while a title bar shows the community nickname, a login-status indicator and a
 * drop-down menu. onCreate starts background services and, on the first entry after login, loads
 * offline data from the local SQLite database into static fields that the fragments share. A local
 * broadcast receiver then redraws the red-dot badges and the title whenever that data changes. The
 * login indicator is held in static views that the static loginHandler updates, so other
 * components can post what 0 to refresh the indicator or what 4 to force a return to the login
 * screen.
 */
package xhc.phone.ehome.main.activitys;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.sip.sipapp;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.xmpp.xmpp;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.ArrayList;

import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.entitys.MainItemInfo;
import xhc.phone.ehome.main.fragments.AddressListFragment;
import xhc.phone.ehome.main.fragments.CommunityFragment;
import xhc.phone.ehome.main.fragments.ConvenientActivity;
import xhc.phone.ehome.main.fragments.MsgFragment;
import xhc.phone.ehome.main.fragments.SmartHomeFragment;
import xhc.phone.ehome.main.receivers.NetStatReceiver;
import xhc.phone.ehome.main.utils.ExitApplication;
import xhc.phone.ehome.main.utils.ImageTool;
import xhc.phone.ehome.main.utils.NetWork;
import xhc.phone.ehome.main.utils.XHCHelp;
import xhc.phone.ehome.mall.adapters.WhiteStringAdapter;
import xhc.phone.ehome.myserver.activitys.General_Utility_ToolActivity;
import xhc.phone.ehome.myserver.activitys.My_Setting_Activity;
import xhc.phone.ehome.qrcode.XHCAlart;
import xhc.phone.ehome.smarthome.services.WaitWGDeviceAddSevice;
import xhc.phone.ehome.talk.service.SipService;
import xhc.phone.ehome.talk.utils.ToastUtil;
import xhc.phone.ehome.voice.activitys.VoiceLoginActivity;
import xhc.phone.ehome.voice.activitys.VoiceUserAddPropertyActivity;
import xhc.phone.ehome.voice.activitys.Voice_Add_FriendActivity;
import xhc.phone.ehome.voice.commons.ResourceControl;
import xhc.phone.ehome.voice.commons.ResourceUserInterface;
import xhc.phone.ehome.voice.dbs.DBExeCommon;
import xhc.phone.ehome.voice.entitys.FriendInfo;
import xhc.phone.ehome.voice.enums.CommandEnum;

/**
 * 主界面
 * */
public final class MainActivity extends Activity implements View.OnClickListener,
        ResourceUserInterface, PopupWindow.OnDismissListener {
    static {
        // Loads the native pocketsphinx_jni library once, when the class is first loaded, so
        // native code is bound before any instance exists; if the library is missing, loading the
        // class fails with UnsatisfiedLinkError.
        System.loadLibrary("pocketsphinx_jni");
    }

    /**
     * Static handler bound to the main looper through the application context, so any thread can
     * post to it and it outlives any single activity instance; it reaches the UI only through the
     * static probarLoginStatu and tvStatu, which stay null until initView runs, hence the null
     * checks.
     */
    public static Handler loginHandler = new Handler(XHCApplication.getContext()
            .getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            // what 0 picks one of four states: no network shows the network_error text; logged in
            // hides spinner and text; not logged in with a normal account shows the spinner and
            // switches to connection_error after 8 s if still not logged in; an unusual account
            // shows connection_error at once.
            if (msg.what == 0) {
                if (!NetWork.isNetworkAvailable()) {
                    // Only probarLoginStatu is null-checked because initView assigns it together
                    // with tvStatu.
                    if (probarLoginStatu != null) {
                        probarLoginStatu.setVisibility(View.GONE);
                        tvStatu.setVisibility(View.VISIBLE);
                        tvStatu.setText(XHCApplication.getContext().getString(
                                R.string.network_error));

                    }
                } else {
                    if (XHCApplication.qqloginStatu) {
                        // 登陆成功
                        if (probarLoginStatu != null) {
                            probarLoginStatu.setVisibility(View.GONE);
                            tvStatu.setVisibility(View.GONE);
                        }
                    } else {
                        // 判断账号是否异常
                        if (!xmpp.isAccountUnusual) {
                            if (probarLoginStatu != null) {
                                probarLoginStatu.setVisibility(View.VISIBLE);
                                tvStatu.setVisibility(View.GONE);
                                // A Handler built without a looper uses the current thread's
                                // looper, which is the main looper here because handleMessage runs
                                // there; 8000 ms is how long login may take before the error text
                                // replaces the spinner.
                                new Handler() {
                                    @Override
                                    public void handleMessage(Message msg2) {

                                        // The login flag is checked again when the delay ends, so
                                        // a login that succeeds within the 8 s leaves the
                                        // indicator hidden.
                                        if (!XHCApplication.qqloginStatu
                                                && probarLoginStatu != null) {
                                            probarLoginStatu
                                                    .setVisibility(View.GONE);
                                            tvStatu.setVisibility(View.VISIBLE);
                                            tvStatu.setText(XHCApplication
                                                    .getContext().getString(
                                                            R.string.connection_error));
                                        }
                                    }
                                }.sendEmptyMessageDelayed(0, 8000L);
                            }
                        } else {
                            if (probarLoginStatu != null) {
                                probarLoginStatu.setVisibility(View.GONE);
                                tvStatu.setVisibility(View.VISIBLE);
                                tvStatu.setText(XHCApplication.getContext()
                                        .getString(R.string.connection_error));
                            }
                        }
                    }
                }
            } else if (msg.what == 4) {
                try {
                    JSONObject jsonO1 = new JSONObject();
                    jsonO1.put("index", 0);
                    JSONObject jsono2 = new JSONObject();
                    jsono2.put("type", 3608);
                    jsono2.put("values", jsonO1);
                    SendToProperty.sendToXmpp(jsono2.toString());
                } catch (Exception e) {
                }
                // commit() writes synchronously, so both flags are stored before the login
                // activity is started.
                XHCApplication.getmContext()
                        .getSharedPreferences("userInfo", 0).edit()
                        .putBoolean("autoLogin", false)
                        .putBoolean("openMachineLogin", false).commit();
                // 跳转回登陆页面
                Intent intent = new Intent(XHCApplication.getmContext(),
                        VoiceLoginActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context rather than from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                XHCApplication.getmContext().startActivity(
                        intent);

            }
        }
    };
    private ImageButton rightImageBut;

    RelativeLayout msgRelLay;
    RelativeLayout communityRelLay;
    RelativeLayout smartHomeRelLay;
    RelativeLayout myRelLay;
    RelativeLayout titleRelLay;
    LinearLayout bottomLinLay;
    FragmentManager manager;
    /**
     * Last transaction begun; onResume calls isEmpty on it to decide whether the center container
     * needs a fresh MsgFragment.
     */
    FragmentTransaction transaction;
    private Resources resources;
    /**
     * After any tab click only the fragment of the chosen tab stays referenced; the other three of
     * these fields are set to null.
     */
    MsgFragment msgFragment;
    CommunityFragment communityFragment;
    SmartHomeFragment smartHomeFragment;
    AddressListFragment addressListFragment;
    private TextView msgTv;
    private TextView communityTv;
    private TextView smartHomeTv;
    private TextView myTv;
    private ImageView msgIv;
    private ImageView communityIv;
    private ImageView smartHomeIv;
    private ImageView myIv;
    // 底部红点
    private ImageView smartHomeTopIv;
    private ImageView myTopTv;
    private ImageView msgTopIv;
    private ImageView communityTopIv;
    private TextView titleTv;
    /**
     * Labels of the drop-down menu; ModeSelectOnClick maps list positions 0 to 4 to actions in
     * exactly this order.
     */
    ArrayList<String> mallS = new ArrayList<String>();
    /**
     * Static so the static loginHandler can reach them; each new MainActivity overwrites them in
     * initView with its own views.
     */
    static ProgressBar probarLoginStatu;
    static TextView tvStatu;
    private ListView modeLv;
    private PopupWindow mPopup;
    /**
     * True while the drop-down is shown; set in onClick and cleared in onDismiss.
     */
    private boolean mShowing;

    /**
     * Setup order matters: the layout must be set before initView looks up views, and setListener
     * needs the fields initView fills.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a request to the garbage collector; the platform may ignore it.
        System.gc();
        mallS.add(getString(R.string.my_setting4));
        mallS.add(getString(R.string.my_setting5));
        mallS.add(getString(R.string.general_utility_tool));
        mallS.add(getString(R.string.shared));
        mallS.add(getString(R.string.setting));
        setContentView(R.layout.main_xhc);
        initView();
        setListener();
        // SipService is started on every creation, the device scan service only when Wi-Fi is
        // active; onDestroy stops the scan service.
        startService(new Intent(this,SipService.class));
        if (NetWork.isWiFiActive()) {
            // 启动设备用户扫描服务
            startService(new Intent(this,
                    WaitWGDeviceAddSevice.class));
        }
        ExitApplication.getInstance().addActivity(this);
        // 涉及到离线数据
        if (XHCApplication.getVoiceLoginUser() != null) {
            // friendList is static and is empty only until addFriend fills it, so the offline load
            // runs once per login in this process rather than on every recreation of the activity.
            if (XHCApplication.friendList.size() == 0) {
                // 加载离线数据
                addFriend();
                // 加载离线家电
                SmartHomeFragment.newDevices.clear();
                // One readable database handle serves the three queries below; each cursor is
                // closed before the next query reuses the variable.
                SQLiteDatabase db = DBExeCommon.getDB(XHCApplication
                        .getContext()).getReadableDatabase();
                // Each pending device request addressed to the current user (friend_type 0, result
                // 0) becomes a placeholder item with type 1 and statu -2 in
                // SmartHomeFragment.newDevices, which also drives the smart-home badge.
                Cursor cur = db
                        .rawQuery(
                                "SELECT _id,from_username,from_nickname,statu,friend_type FROM new_friends "
                                        + "WHERE to_username=?  and friend_type=0 AND result=0",
                                new String[] {XHCApplication
                                        .getVoiceLoginUser() });
                while (cur.moveToNext()) {
                    MainItemInfo itemInfo = new MainItemInfo();
                    Bitmap bitmap = ImageTool
                            .readBitMap(R.drawable.main_smarthome_box);
                    // Each bitmap is registered with ResourceControl, whose clear() is called in
                    // onDestroy.
                    ResourceControl.getThis(MainActivity.this).register(bitmap);
                    itemInfo.icongen = new BitmapDrawable(getResources(),
                            bitmap);
                    itemInfo.name = getString(R.string.find_new_gv);
                    itemInfo.gvxmppName = cur.getString(cur
                            .getColumnIndex("from_username"));
                    itemInfo.type = 1;
                    itemInfo.statu = -2;
                    SmartHomeFragment.newDevices.add(itemInfo);
                }
                cur.close();
                // 查询未读消息
                cur = db.rawQuery(
                        "SELECT SUM(count) FROM new_msg where msg_type=0  AND my_username=?",
                        new String[] {XHCApplication
                                .getVoiceLoginUser() });
                // An aggregate query always returns exactly one row, so moveToFirst succeeds even
                // when the user has no matching messages.
                cur.moveToFirst();
                MsgFragment.voiceUnreadCount = cur.getInt(0);
                cur.close();
                // 查询新朋友
                cur = db.rawQuery(
                        "SELECT _id FROM new_friends "
                                + "where friend_type=1  AND to_username=? AND statu=0",
                        new String[] {XHCApplication
                                .getVoiceLoginUser() });
                // Number of pending friend requests (friend_type 1, statu 0); refreshBottomStatu
                // shows the "my" tab badge when it is above 0.
                AddressListFragment.newAddFriends = cur.getCount();
                cur.close();
                SendToProperty.getCommuntitiyNewMsg();
            }
        }
        // Every listed action runs the same refresh of badges and title; the receiver is
        // registered on the application's local broadcast manager and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("xhc.voice.sbh.main.refresh");
        filter.addAction("xhc.voice.sbh.get.addyoufriend");
        filter.addAction("xhc.voice.sbh.gv.add.or.del");
        filter.addAction("xhc.voice.sbh.get.community.msg");
        filter.addAction("xhc.voice.sbh.gv.add.or.del");
        filter.addAction("xhc.voice.sbh.getnewmsg.noread");
        filter.addAction("xhc.voice.sbh.friend.statu.or.add");
        LocalBroadcastManager.getInstance(XHCApplication.getContext())
                .registerReceiver(changeBroadCast, filter);
        // SIP initialisation runs on its own thread so onCreate returns without waiting for it.
        new Thread() {
            public void run() {
                sipapp.initSip(XHCApplication.getContext());
            };
        }.start();
    }

    /**
     * 接收刷新界面的广播
     * */
    BroadcastReceiver changeBroadCast = new BroadcastReceiver() {
        // The intent's action and extras are ignored; all registered actions cause the same full
        // refresh.
        @Override
        public void onReceive(Context context, Intent intent) {

            refreshBottomStatu();
            refreshTitle();
        }
    };

    /**
     * Takes the nickname from the in-memory community entry that addFriend fills from a type 4
     * row, and falls back to the change_community prompt when it is null.
     */
    private void refreshTitle() {
        String tempStr = XHCApplication.commnuityFr.nickName;
        if (tempStr == null) {
            tempStr = getString(R.string.change_community);
        }
        titleTv.setText(tempStr);
    }

    /**
     * Reverses what onCreate set up: stops the device scan service, clears the logining flag,
     * unregisters the refresh receiver and clears the resources registered with ResourceControl.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止服务
        stopService(new Intent(MainActivity.this, WaitWGDeviceAddSevice.class));
        NetStatReceiver.logining = false;
        LocalBroadcastManager.getInstance(XHCApplication.getContext())
                .unregisterReceiver(changeBroadCast);

        ResourceControl.getThis(MainActivity.this).clear();
    }


    /**
     * 初始化控件
     * */
    private void initView() {
        // Looks up all views, then either announces an existing login or starts a new one, and
        // finally highlights the message tab, which matches the MsgFragment that onResume adds
        // first.
        resources = getResources();

        // Writing the static views here makes loginHandler update this instance's indicator from
        // now on.
        probarLoginStatu = (ProgressBar) findViewById(R.id.progressBar_main_top_loginstatu);
        // 标题下的登录状态标记
        rightImageBut = (ImageButton) this
                .findViewById(R.id.imageBut_main_right);
        titleTv = (TextView) this.findViewById(R.id.tv_main_title);
        tvStatu = (TextView) this.findViewById(R.id.tv_main_top_loginstatu);
        // When already logged in, a type 3606 message carrying index 0, the login user name and
        // the subject sys is sent on a background thread so the network send stays off the main
        // thread.
        if (XHCApplication.qqloginStatu) {
            probarLoginStatu.setVisibility(View.GONE);
            tvStatu.setVisibility(View.GONE);
            // 发送登录成功消息
            new Thread() {
                public void run() {
                    try {
                        JSONObject json1 = new JSONObject();
                        json1.put("index", 0);
                        json1.put("username", XHCApplication.Voice_loginUser);
                        json1.put("subject", CommandEnum.sys.toString());
                        JSONObject json2 = new JSONObject();
                        json2.put("type", 3606);
                        json2.put("values", json1);
                        SendToProperty.sendToXmpp(json2.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                };
            }.start();
        } else {
            // Otherwise a login attempt is scheduled and the spinner state is handled by
            // restartLogin.
            restartLogin();
        }

        titleRelLay = (RelativeLayout) this
                .findViewById(R.id.relLay_main_title);
        bottomLinLay = (LinearLayout) this
                .findViewById(R.id.linLay_main_bottom);
        communityRelLay = (RelativeLayout) this
                .findViewById(R.id.relLay_main_community);
        communityTv = (TextView) this
                .findViewById(R.id.tv_main_community);
        communityTopIv = (ImageView) this
                .findViewById(R.id.tv_main_community_new_top);
        communityIv = (ImageView) this
                .findViewById(R.id.iv_main_community);

        smartHomeRelLay = (RelativeLayout) this
                .findViewById(R.id.relLay_main_smartHome);
        smartHomeTv = (TextView) this
                .findViewById(R.id.tv_main_smarthome);
        smartHomeTopIv = (ImageView) this
                .findViewById(R.id.iv_main_smarthome_new_top);
        smartHomeIv = (ImageView) this
                .findViewById(R.id.iv_main_smarthome);

        myRelLay = (RelativeLayout) this
                .findViewById(R.id.relLay_main_my);
        myTopTv = (ImageView) this.findViewById(R.id.tv_main_my_new_top);
        myTv = (TextView) this.findViewById(R.id.tv_main_my);
        myIv = (ImageView) this.findViewById(R.id.iv_main_my);

        msgRelLay = (RelativeLayout) this
                .findViewById(R.id.relLay_main_msg);

        msgTv = (TextView) this.findViewById(R.id.tv_main_msg);
        msgTopIv = (ImageView) this
                .findViewById(R.id.tv_main_msg_new_top);
        msgIv = (ImageView) this.findViewById(R.id.iv_main_msg);
        // onCreate loads offline devices only after initView, so this shows the list as it stood
        // before that load; refreshBottomStatu in onResume brings the badge up to date.
        if (SmartHomeFragment.newDevices.size() > 0) {
            smartHomeTopIv.setVisibility(View.VISIBLE);
        } else {
            smartHomeTopIv.setVisibility(View.GONE);
        }

        msgTv.setTextColor(resources
                .getColor(R.color.color_main_bottom_checking));
        msgIv.setBackgroundResource(R.drawable.main_menu1_selector);

    }

    /***
     * 重启登录
     */
    private void restartLogin() {
        // 重置登录状态
        NetStatReceiver.logining = false;
        // Clears the logining and unusual-account flags, then reschedules what 1 on
        // NetStatReceiver.mHandler after 3 s, and 8 s later shows the status text if login still
        // has not succeeded.
        xmpp.isAccountUnusual = false;
        // Removing any queued what 1 first means repeated calls, such as several taps on the
        // status text, leave only one pending message.
        NetStatReceiver.mHandler.removeMessages(1);
        NetStatReceiver.mHandler.sendEmptyMessageDelayed(1, 3000L);
        new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // The text itself is not changed here, so it keeps whatever message was last set
                // on it.
                if (!XHCApplication.qqloginStatu && probarLoginStatu != null) {
                    probarLoginStatu.setVisibility(View.GONE);
                    tvStatu.setVisibility(View.VISIBLE);
                }
            }
        }.sendEmptyMessageDelayed(0, 8000L);
    }

    /**
     * 设置监听
     * */
    private void setListener() {
        // All seven views route to onClick, which dispatches on the view id.
        msgRelLay.setOnClickListener(this);
        communityRelLay.setOnClickListener(this);
        smartHomeRelLay.setOnClickListener(this);
        myRelLay.setOnClickListener(this);
        tvStatu.setOnClickListener(this);
        rightImageBut.setOnClickListener(this);
        titleTv.setOnClickListener(this);
    }

    /**
     * 把好友添加到内存中
     * */
    public static void addFriend() {
        // Fills the static friendList from the friends table once per login; the empty-list check
        // prevents duplicates on repeated calls, and nothing happens without a logged-in user.
        if (XHCApplication.getVoiceLoginUser() != null) {
            if (XHCApplication.friendList.size() == 0) {
                SQLiteDatabase db = DBExeCommon.getDB(XHCApplication
                        .getContext()).getReadableDatabase();
                Cursor cur = db
                        .rawQuery(
                                "SELECT * FROM friends "
                                        + "where ((friend_type=0 OR friend_type=1  OR friend_type=4) "
                                        + "AND my_username=?)",
                                new String[] {XHCApplication
                                        .getVoiceLoginUser() });
                while (cur.moveToNext()) {
                    FriendInfo temp = new FriendInfo(
                            cur.getString(cur.getColumnIndex("from_username")),
                            cur.getString(cur.getColumnIndex("from_nickname")),
                            5, cur.getInt(cur.getColumnIndex("friend_type")));
                    temp.wgaddstatu = cur.getInt(cur
                            .getColumnIndex("wgaddstatu"));
                    // A type 4 row is not a friend but the community entry, copied into
                    // commnuityFr; if several type 4 rows exist, the last one read wins.
                    if (temp.type == 4) {
                        XHCApplication.commnuityFr.username = temp.username;
                        XHCApplication.commnuityFr.nickName = temp.nickName;
                        XHCApplication.commnuityFr.type = temp.type;
                        XHCApplication.commnuityFr.statu = temp.statu;
                    } else {
                        XHCApplication.friendList.add(temp);
                    }
                }
                cur.close();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(final View parent, final String name,
                             final Context context, final AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    /**
     * 刷新底部的新状态
     * */
    private void refreshBottomStatu() {
        // Each badge is visible exactly when its static counter is above 0, for example
        // voiceUnreadCount 3 shows the message dot while newAddFriends 0 hides the "my" dot.
        LogUitl.d("");
        if (SmartHomeFragment.newDevices.size() > 0) {
            smartHomeTopIv.setVisibility(View.VISIBLE);
        } else {
            smartHomeTopIv.setVisibility(View.GONE);
        }
        if (CommunityFragment.countTotal > 0) {
            communityTopIv.setVisibility(View.VISIBLE);
        } else {
            communityTopIv.setVisibility(View.GONE);
        }
        if (MsgFragment.voiceUnreadCount > 0) {
            msgTopIv.setVisibility(View.VISIBLE);
            LogUitl.d("Visibility===========");
        } else {
            msgTopIv.setVisibility(View.GONE);
        }
        if (AddressListFragment.newAddFriends > 0) {
            myTopTv.setVisibility(View.VISIBLE);
        } else {
            myTopTv.setVisibility(View.GONE);
        }
    }

    /**
     * Coming to the foreground cancels the notifications with ids 11110, 11111 and 11112.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 取消通知栏的通知
        NotificationManager notiManager = (NotificationManager) XHCApplication
                .getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notiManager.cancel(11112);
        notiManager.cancel(11111);
        notiManager.cancel(11110);

        // The stored title key is the user name plus "_communtity_NICK", e.g.
        // "abc_communtity_NICK"; a null user name becomes the text "null" in the key.
        String tempStr = getSharedPreferences("userInfo", 0).getString(
                XHCApplication.getVoiceLoginUser() + "_communtity_NICK", null);
        if (tempStr == null) {
            tempStr = getString(R.string.change_community);
        }
        titleTv.setText(tempStr);

        // The first resume creates the manager and shows MsgFragment; later resumes rebuild only
        // when the stored transaction has no operations, and every transaction built in this class
        // contains a replace, so normally the current tab is kept.
        if (manager == null) {
            manager = getFragmentManager();
            transaction = manager.beginTransaction();
            msgFragment = new MsgFragment();
            transaction.replace(R.id.linLay_main_center, msgFragment);
            transaction.commit();
        } else if (transaction.isEmpty()) {
            transaction = manager.beginTransaction();
            msgFragment = new MsgFragment();
            transaction.replace(R.id.linLay_main_center, msgFragment);
            transaction.commit();
        }
        refreshBottomStatu();

        if (!NetWork.isNetworkAvailable()) {
            if (probarLoginStatu != null) {
                probarLoginStatu.setVisibility(View.GONE);
                tvStatu.setVisibility(View.GONE);
                tvStatu.setText(XHCApplication.getContext().getString(
                        R.string.connection_error));

            }
        } else {
            // Same three-way choice as loginHandler's what 0, except that a normal but not
            // logged-in account also starts a fresh login attempt.
            if (XHCApplication.qqloginStatu) {
                // 登陆成功
                probarLoginStatu.setVisibility(View.GONE);
                tvStatu.setVisibility(View.GONE);
            } else {
                // 判断账号是否异常
                if (!xmpp.isAccountUnusual) {
                    probarLoginStatu.setVisibility(View.VISIBLE);
                    tvStatu.setVisibility(View.GONE);
                    restartLogin();
                } else {
                    probarLoginStatu.setVisibility(View.GONE);
                    tvStatu.setVisibility(View.VISIBLE);
                }
            }
        }
        // Runs after the preference-based title, so a non-null in-memory community nickname
        // overrides it.
        refreshTitle();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_main_title:
                // Request code 10 is the one onActivityResult checks before reloading the title.
                startActivityForResult(new Intent(this,
                        VoiceUserAddPropertyActivity.class), 10);
                break;
            case R.id.imageBut_main_right:
                // A new PopupWindow is built on every tap; it is shown 50 px right and 10 px below
                // the button's bottom-left corner.
                initPopup();
                if (mPopup != null) {
                    if (!mShowing) {
                        mPopup.showAsDropDown(v, 50, 10);
                        mShowing = true;
                    } else {
                        mPopup.dismiss();
                    }
                }
                break;
            case R.id.tv_main_top_loginstatu:
                if (!NetWork.isNetworkAvailable()) {
                    ToastUtil.TextToast(this, getString(R.string.network_error));
                } else {
                    // 3 * 1000 gives XHCHelp.setClickDelay 3000 ms for this view.
                    XHCHelp.setClickDelay(v, 3 * 1000);
                    // 重启登陆
                    probarLoginStatu.setVisibility(View.VISIBLE);
                    tvStatu.setVisibility(View.GONE);
                    restartLogin();
                }
                break;
            // Each tab case follows one pattern: reset the other three tabs to their plain icons
            // and lightwhite text, highlight the chosen tab, create a new fragment, replace the
            // center container, remove any other held fragments and null their references.
            case R.id.relLay_main_msg:
                // 点击消息
                communityTv.setTextColor(resources
                        .getColor(R.color.lightwhite));
                communityIv.setBackgroundResource(R.drawable.main_menu2);
                smartHomeTv.setTextColor(resources.getColor(R.color.lightwhite));
                smartHomeIv.setBackgroundResource(R.drawable.main_menu3);
                myTv.setTextColor(resources.getColor(R.color.lightwhite));
                myIv.setBackgroundResource(R.drawable.main_menu5);

                msgTv.setTextColor(resources
                        .getColor(R.color.color_main_bottom_checking));
                msgIv.setBackgroundResource(R.drawable.main_menu1_selector);

                // A new fragment is created on every click, even on the tab already shown, so the
                // tab's contents are rebuilt from scratch each time.
                msgFragment = new MsgFragment();
                transaction = manager.beginTransaction();
                // replace already removes the fragments in linLay_main_center; the remove calls
                // below also act on the held references before they are dropped.
                transaction.replace(R.id.linLay_main_center, msgFragment);
                if (communityFragment != null) {
                    transaction.remove(communityFragment);
                }
                if (smartHomeFragment != null) {
                    transaction.remove(smartHomeFragment);
                }
                if (addressListFragment != null) {
                    transaction.remove(addressListFragment);
                }
                transaction.commit();
                addressListFragment = null;
                smartHomeFragment = null;
                communityFragment = null;
                System.gc();
                break;
            case R.id.relLay_main_community:
                // 点击社区
                msgTv.setTextColor(resources.getColor(R.color.lightwhite));
                msgIv.setBackgroundResource(R.drawable.main_menu1);
                smartHomeTv.setTextColor(resources.getColor(R.color.lightwhite));
                smartHomeIv.setBackgroundResource(R.drawable.main_menu3);
                myTv.setTextColor(resources.getColor(R.color.lightwhite));
                myIv.setBackgroundResource(R.drawable.main_menu5);

                communityTv.setTextColor(resources
                        .getColor(R.color.color_main_bottom_checking));
                communityIv
                        .setBackgroundResource(R.drawable.main_menu2_selector);
                // Same steps as the message tab, with CommunityFragment as the one kept.
                communityFragment = new CommunityFragment();
                transaction = manager.beginTransaction();
                transaction.replace(R.id.linLay_main_center, communityFragment);
                if (msgFragment != null) {
                    transaction.remove(msgFragment);
                }
                if (smartHomeFragment != null) {
                    transaction.remove(smartHomeFragment);
                }
                if (addressListFragment != null) {
                    transaction.remove(addressListFragment);
                }
                transaction.commit();
                msgFragment = null;
                smartHomeFragment = null;
                addressListFragment = null;
                System.gc();

                break;
            case R.id.relLay_main_smartHome:
                // 点击智能家居
                communityTv.setTextColor(resources
                        .getColor(R.color.lightwhite));
                communityIv.setBackgroundResource(R.drawable.main_menu2);
                msgTv.setTextColor(resources.getColor(R.color.lightwhite));
                msgIv.setBackgroundResource(R.drawable.main_menu1);
                myTv.setTextColor(resources.getColor(R.color.lightwhite));
                myIv.setBackgroundResource(R.drawable.main_menu5);

                smartHomeTv.setTextColor(resources
                        .getColor(R.color.color_main_bottom_checking));
                smartHomeIv
                        .setBackgroundResource(R.drawable.main_menu3_selector);
                // Same steps as the message tab, with SmartHomeFragment as the one kept.
                smartHomeFragment = new SmartHomeFragment();
                transaction = manager.beginTransaction();
                transaction.replace(R.id.linLay_main_center, smartHomeFragment);
                if (addressListFragment != null) {
                    transaction.remove(addressListFragment);
                }
                if (communityFragment != null) {
                    transaction.remove(communityFragment);
                }
                if (msgFragment != null) {
                    transaction.remove(msgFragment);
                }
                transaction.commit();
                addressListFragment = null;
                communityFragment = null;
                msgFragment = null;
                System.gc();

                break;
            case R.id.relLay_main_my:
                // 点击我的
                communityTv.setTextColor(resources
                        .getColor(R.color.lightwhite));
                communityIv.setBackgroundResource(R.drawable.main_menu2);
                msgTv.setTextColor(resources.getColor(R.color.lightwhite));
                msgIv.setBackgroundResource(R.drawable.main_menu1);
                smartHomeTv.setTextColor(resources.getColor(R.color.lightwhite));
                smartHomeIv.setBackgroundResource(R.drawable.main_menu3);

                myTv.setTextColor(resources
                        .getColor(R.color.color_main_bottom_checking));
                myIv.setBackgroundResource(R.drawable.main_menu5_selector);
                // The "my" tab shows AddressListFragment, whose newAddFriends count drives this
                // tab's badge.
                addressListFragment = new AddressListFragment();
                transaction = manager.beginTransaction();
                transaction.replace(R.id.linLay_main_center, addressListFragment);
                if (msgFragment != null) {
                    transaction.remove(msgFragment);
                }
                if (communityFragment != null) {
                    transaction.remove(communityFragment);
                }
                if (smartHomeFragment != null) {
                    transaction.remove(smartHomeFragment);
                }
                transaction.commit();
                communityFragment = null;
                smartHomeFragment = null;
                msgFragment = null;
                System.gc();
                break;
        }
    }

    /**
     * Only a RESULT_OK reply to request code 10 reloads the title from the stored community
     * nickname.
     */
    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUitl.d("requestCode  =" + requestCode + " ===resultCode=="
                + resultCode);
        // Unlike refreshTitle, there is no fallback text here when the
        // stored nickname is null.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            String tempStr = getSharedPreferences("userInfo", 0).getString(
                    XHCApplication.getVoiceLoginUser() + "_communtity_NICK",
                    null);
            titleTv.setText(tempStr);
        }
    }

    /**
     * 初始化popuwindow
     * */
    private void initPopup() {
        // The ListView is reused, but its adapter, divider and click listener are set again each
        // time.
        if (modeLv == null) {
            modeLv = new ListView(this);
        }
        modeLv.setAdapter(new WhiteStringAdapter(mallS, this));
        modeLv.setDivider(new ColorDrawable(resources.getColor(R.color.white)));
        modeLv.setDividerHeight(1);
        modeLv.setOnItemClickListener(new ModeSelectOnClick());
        // Width is the screen width divided by 2.5, e.g. 1080 / 2.5 = 432 px; -2 is WRAP_CONTENT
        // for the height, and true makes the popup focusable.
        mPopup = new PopupWindow(modeLv, (int) (XHCApplication.getWidth() / 2.5), -2,
                true);
        // Outside taps dismiss the popup, and a background drawable is set so that dismissal also
        // works on platform versions that require one.
        mPopup.setOutsideTouchable(true);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3b4449")));
        mPopup.setOnDismissListener(this);
    }

    /**
     * Called however the popup closes, through an outside tap, a menu pick or onClick, so mShowing
     * stays in step with what is on screen.
     */
    @Override
    public void onDismiss() {
        mShowing = false;

    }

    /**
     * 选择模式的点击事件
     * */
    class ModeSelectOnClick implements AdapterView.OnItemClickListener {
        /**
         * Dismissing first also triggers onDismiss, which resets mShowing before the chosen screen
         * opens.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            mPopup.dismiss();
            switch (position) {
                // Positions follow the order of mallS built in onCreate; the default branch
                // ignores any other position.
                case 0:
                    startActivity(new Intent(MainActivity.this,
                            ConvenientActivity.class));
                    break;
                case 1:// 添加好友
                    startActivity(new Intent(MainActivity.this,
                            Voice_Add_FriendActivity.class));
                    break;
                case 2:// 小工具
                    startActivity(new Intent(MainActivity.this,
                            General_Utility_ToolActivity.class));
                    break;
                case 3:// 分享

                    // The logo is decoded and written as a JPEG to a fixed external-storage path,
                    // and both the bitmap and that path are passed to XHCAlart.shareWebUrl along
                    // with the app name, a description text and a download link.
                    Bitmap bit = BitmapFactory.decodeResource(getResources(),
                            R.drawable.bclogo2);
                    ImageTool.saveJPGE_After(bit, "/mnt/sdcard/xhclogo.jpeg");
                    XHCAlart.shareWebUrl(MainActivity.this,
                            getString(R.string.app_name),
                            "社区物业服务，安防对讲，家电控制，手机远程操作控制家电，接听门口机对讲",
                            bit,
                            "http://a.app.qq.com/o/simple.jsp?pkgname=xhc.phone.ehome&g_f=991653",
                            "/mnt/sdcard/xhclogo.jpeg");
                    break;
                case 4:// 设置
                    startActivity(new Intent(MainActivity.this,
                            My_Setting_Activity.class));
                    break;

                default:
                    break;
            }
        }
    }

}
