/*
 * Runs as a sticky background service that starts the sipapp calling library, turns its call,
 * camera, registration, discovery and message callbacks into app broadcasts and database writes,
 * and opens VideoActivity for incoming calls. onStart does one-time setup behind the isrunning
 * flag, then builds the wake and keyguard locks and the business objects that the static callbacks
 * use. The callbacks reach the rest of the app only through static fields such as mContext and the
 * business objects, so they rely on onStart having run first. A worker thread re-runs initSip
 * every 30 seconds, and a screen-on broadcast also re-runs it. A main-thread Handler shows delayed
 * incoming-call screens and keeps a 30 second timer that is cancelled when the call is accepted or
 * ends.
 */
package xhc.phone.ehome.talk.service;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.sip.sipapp;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.xmpp.XmppMsgHelp;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.talk.activitys.VideoActivity;
import xhc.phone.ehome.talk.arp.AddressResolution;
import xhc.phone.ehome.talk.bean.CameraBean;
import xhc.phone.ehome.talk.bean.DeviceBean;
import xhc.phone.ehome.talk.business.CameraBusiness;
import xhc.phone.ehome.talk.business.DeviceBusiness;
import xhc.phone.ehome.talk.business.RecentCallBusiness;
import xhc.phone.ehome.talk.libinterface.BaseSipInterface;
import xhc.phone.ehome.talk.libinterface.ViewInterface;
import xhc.phone.ehome.talk.utils.LogUtils;
import xhc.phone.ehome.voice.entitys.FriendInfo;

public class SipService extends Service implements BaseSipInterface,
        ViewInterface, Runnable {
    /**
     * Tag string; logging in this class goes through LogUtils with the LogCls prefix instead.
     */
    private static final String TAG = "SipService";
    /**
     * Static, so it outlives any one service instance: onStart skips library init while it is
     * true, and run and the screen-on receiver stop re-initialising once it is false.
     */
    public static boolean isrunning = false;

    /**
     * Last registration state reported by cb_registerstate; onDestroy resets it to 0.
     */
    public static int registstate;

    /**
     * Application context saved in onStart; every static callback sends its broadcasts and starts
     * activities through it.
     */
    private static Context mContext;

    private static int isMessageStatus = 0;

    private static int iscoming = 0;

    /**
     * Static locks shared by ongoing and onout, created once in onStart and kept for the life of
     * the process.
     */
    private static PowerManager.WakeLock mPowerWakeLock;
    private static KeyguardManager.KeyguardLock keyguardLock;
    private KeyguardManager keyguardManager;
    private PowerManager pm;
    private static RecentCallBusiness mRecentCallBusiness;
    private static CameraBusiness mCameraBusiness;
    private static DeviceBusiness mDeviceBusiness;
    /**
     * One shared bean that cb_ipcamstate fills in again for each camera it finds before inserting
     * it.
     */
    private static CameraBean mCameraBean;
    private static String LogCls = "SipService-------------->";
    /**
     * Read by the new-message receiver, which broadcasts a save request only when this is
     * non-null.
     */
    private static String filename;
    /**
     * Index of the last call whose screen was opened by the state 2 branch of cb_callstate.
     */
    private static int currentindex;
    // 定时器对象
    @SuppressWarnings("HandlerLeak")
    private static Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (1 == msg.what) {
                String callname1 = sipapp.GetCallPeerName(callindex);
                // Wakes the screen and lifts the keyguard before VideoActivity is launched, then
                // waits half a second before starting it.
                ongoing();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context, not from an activity.
                mContext.startActivity(new Intent(mContext,
                                VideoActivity.class).setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("callname", callname1)
                                .putExtra("callcount", callcount1)
                                .putExtra("callstate", callstate)
                                .putExtra("callindex", callindex));
                LogUtils.LogTalk(LogCls + "PHONE_INCOMECALL");
                iscoming = 1;
            }
            if (4 == msg.what) {
                LogUtils.LogTalk(LogCls + "HomeName's message start");
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns whatever the base class gives; the START_STICKY value is passed in the flags
        // argument.
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; other components talk to the service only through broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerBoradcastReceiver();
    }

    /**
     * Listens for the library's new-message action and for screen-on; onDestroy unregisters the
     * same receiver.
     */
    public void registerBoradcastReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.garralin.pjsip.newmessage");
        mIntentFilter.addAction("android.intent.action.SCREEN_ON");
        registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    private static boolean isOngoing = false;
    private static int STATE_IDLE = 0;
    private static int STATE_DIALING = 1;
    private static int STATE_INCOMING = 2;
    private static int STATE_ACCEPT = 3;
    /**
     * callcount1, callindex and callstate carry a state 6 call from cb_callstate to Handler
     * message 1, and are set back to 0 when the call ends.
     */
    private static int callcount1;//通话数量
    private static int callindex;
    private static int callstate;
    private Thread mThread;

    @Override
    public void onStart(Intent intent, int startId) {
        // Library init and the re-init thread run only on the first start while isrunning is
        // false; later starts only refresh the locks and business objects below.
        if (isrunning == false) {
            LogUtils.LogTalk(LogCls + "onStart");
            isrunning = true;
            mContext = this.getApplicationContext();
            // Init is given this class's path and VideoActivity's path; the device type and the
            // initSip call happen only if Init returns 0.
            if (sipapp.Init(
                    "xhc/phone/ehome/talk/service/SipService",
                    "xhc/phone/ehome/talk/activitys/VideoActivity") == 0) {
                LogUtils.LogTalk(LogCls + "init okok");
                sipapp.SetDeviceType(206);
                // initSip runs on its own thread so onStart returns without waiting for it.
                new Thread() {
                    @Override
                    public void run() {
                        sipapp.initSip(XHCApplication.getContext());
                    }
                }.start();
            }
            LogUtils.LogTalk(LogCls + XHCApplication.getVoiceLoginUser());
            // Interrupting an older worker ends its sleep and its loop before a new one starts.
            if (mThread != null) {
                mThread.interrupt();
            }
            mThread = new Thread(this);
            mThread.start();
        }
        keyguardManager = (KeyguardManager) mContext
                .getSystemService(Context.KEYGUARD_SERVICE);
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The locks are created only if they are still null, so repeated starts reuse the same
        // static locks.
        if (keyguardManager != null && keyguardLock == null) {
            keyguardLock = keyguardManager.newKeyguardLock("xhc_phone_keylock");
        }
        if (pm != null && mPowerWakeLock == null) {
            mPowerWakeLock = pm.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP
                            | PowerManager.ON_AFTER_RELEASE,
                    "xhc_phone_keylock_bright");
        }

        // The business objects and the shared camera bean are rebuilt on every start, so callbacks
        // always use the ones from the latest onStart.
        mCameraBusiness = new CameraBusiness(mContext);
        mDeviceBusiness = new DeviceBusiness(mContext);
        mRecentCallBusiness = new RecentCallBusiness(mContext);
        mCameraBean = new CameraBean();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The new-message action only forwards filename as the extid extra on a file-save
            // broadcast, and does nothing while filename is null.
            if (action.equals("com.garralin.pjsip.newmessage") && filename != null) {
                sendBroadcast(new Intent("xhc.talk.file.save").putExtra(
                        "extid", filename));
            }
            if (action.equals("android.intent.action.SCREEN_ON")) {
                LogUtils.LogTalk("=====>>android.intent.action.SCREEN_ON!");
                // Re-running initSip when the screen turns on is done only while the service
                // counts as running, and off the main thread.
                if (isrunning) {
                    new Thread() {
                        @Override
                        public void run() {
                            sipapp.initSip(XHCApplication.getContext());
                        }
                    }.start();
                }
            }
        }
    };

    /**
     * The isOngoing flag pairs each acquire with one release. A WakeLock is reference-counted by
     * default, so a second acquire with no matching release would keep the screen awake after
     * onout.
     */
    private static void ongoing() {
        if (!isOngoing) {
            isOngoing = true;
            if (mPowerWakeLock != null) {
                mPowerWakeLock.acquire();
            }
            if (keyguardLock != null) {
                keyguardLock.disableKeyguard();
            }
        }
    }

    /**
     * Does nothing unless ongoing ran before it. The release is wrapped because releasing a lock
     * that is no longer held throws.
     */
    private static void onout() {
        if (isOngoing) {
            isOngoing = false;
            if (mPowerWakeLock != null) {
                try {
                    mPowerWakeLock.release();
                } catch (Throwable th) {
                    // ignoring this exception, probably wakeLock was already
                    // released
                }
            }
            if (keyguardLock != null) {
                keyguardLock.reenableKeyguard();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.LogTalk(LogCls + "onDestroy!");
        // Clearing isrunning first lets the worker loop and the screen-on receiver stop before the
        // library is shut down.
        isrunning = false;
        if (mThread != null) {
            mThread.interrupt();
        }
        sipapp.Deinit();
        sipapp.DeRegister("aaa");
        // Asks for this service to start again; because isrunning is now false, the next onStart
        // runs the full library init again.
        startService(new Intent(this, SipService.class));
        unregisterReceiver(mBroadcastReceiver);
        registstate = 0;
    }

    /**
     * Record callback; it only logs the type.
     */
    static void cb_record(int local_index, int type) {
        LogUtils.LogTalk(LogCls + type);

    }

    /**
     * Call-state callback. It chooses a branch by which slot the index is in: the foreground
     * incoming call, the background call (always hung up), or one of the five outgoing slots
     * GetOutIndex(0) to GetOutIndex(4). Within a slot the state number picks the action. In the
     * foreground slot, 3 sends the accept broadcast, 6 queues the call screen through the Handler,
     * 0 logs a recent call and cleans up, and 2 opens or refuses the call screen. States 1 and 2
     * on outgoing slots only log.
     */
    static void cb_callstate(int index, int state, int code) {
        LogUtils.LogTalk(LogCls + "index<" + index + ">,state<" + state
                + ">,code<" + code + ">");
        LogUtils.LogTalk(LogCls + "sipapp.GetInForeIndex()--->"+sipapp.GetInForeIndex());
        LogUtils.LogTalk(LogCls + "sipapp.GetInBackIndex()--->"+sipapp.GetInBackIndex());
        LogUtils.LogTalk(LogCls + "sipapp.GetOutIndex(0)--->"+sipapp.GetOutIndex(0));
        LogUtils.LogTalk(LogCls + "sipapp.GetOutIndex(1)--->"+sipapp.GetOutIndex(1));
        LogUtils.LogTalk(LogCls + "sipapp.GetOutIndex(2)--->"+sipapp.GetOutIndex(2));
        LogUtils.LogTalk(LogCls + "sipapp.GetOutIndex(3)--->"+sipapp.GetOutIndex(3));
        LogUtils.LogTalk(LogCls + "sipapp.GetOutIndex(4)--->"+sipapp.GetOutIndex(4));
    	int callcount;
        //正在通话的sip
        callcount=sipapp.GetActiveCalls();
        if (index == sipapp.GetInForeIndex())
        {
            if (state == 1) {
                Log.d("ggg", "00000000--->"+sipapp.GetCallPeerName(index));
            }
            if (state == 3) {
                // 接听过程中

                Log.d("ggg", "1111111111--->"+sipapp.GetCallPeerName(index));

                // Accepting cancels the 30 second timer set when the call screen was opened.
                mHandle.removeMessages(4);
                Intent intent = new Intent("com.garralin.sip.status_accept");
                intent.putExtra("callindex", index);
                mContext.sendBroadcast(intent);
                LogUtils.LogTalk(LogCls + "PHONE_ACCEPT");
            }
            if (state == 6) {//入来的呼叫
                callcount1=callcount;
                callindex=index;
                callstate=state;
                // Going through the Handler with no delay moves the activity launch onto the
                // Handler's thread; a hang-up in state 0 removes the message if it has not run
                // yet.
                mHandle.sendEmptyMessageDelayed(1, 0);
            }
            if (state == 0) {
                // 挂断/无应答/拒接/被挂断
                Log.d("ggg", "222222222--->"+sipapp.GetCallPeerName(index));
                VideoActivity.isignore = false;
                mHandle.removeMessages(4);
                String callname = sipapp.GetCallPeerName(index);
                // For a peer name such as "abc@host", user is "abc" and ipaddress is "host", and
                // the recent call is stored under the nickname for "abc". A name with no '@' is
                // stored whole with an empty address. A null or empty name writes nothing.
                if (null != callname && !callname.equals("") && callname.length() > 0) {
                    if (callname.indexOf("@") != -1) {
                        String user = callname.substring(0, callname.indexOf("@"));
                        String nikename = getNickName(user);
                        String ipaddress = callname.substring(callname.indexOf("@") + 1);
                        mRecentCallBusiness.writeRecentCall(
                                nikename,
                                callname.substring(0, callname.indexOf("@")),
                                ipaddress, 2);
                    } else {
                        String nikename = getNickName(callname);
                        mRecentCallBusiness.writeRecentCall(nikename, callname,
                                "", 2);
                    }
                }
                // The idle broadcast goes out only when no other call is still active, so a call
                // screen showing another call is not told to close.
                if (sipapp.GetActiveCalls() == 0) {
                    Intent intent = new Intent("com.garralin.sip.status_idle");
                    intent.putExtra("callindex", index);
                    intent.putExtra("callcount",callcount);
                    mContext.sendBroadcast(intent);
                }
                // Releases the wake lock and restores the keyguard, then clears the values handed
                // to Handler message 1 and drops any pending message 1 so an ended call's screen
                // never opens.
                onout();
                callcount1=0;
                callindex=0;
                callstate=0;
                mHandle.removeMessages(1);

            }
            // If VideoActivity is not on top, the screen is opened for this call and the 30 second
            // timer starts. If it is already on top, this call is hung up and the peer is sent a
            // JSON message of type 50, which cb_message on the other side turns into a busy
            // broadcast.
            if (state == 2) {
                Log.d("ggg", "333333333--->"+sipapp.GetCallPeerName(index));
                String callname1 = sipapp.GetCallPeerName(index);
                ongoing();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                LogUtils.LogTalk(LogCls + "isTopActivityxhc.phone.ehome.talk.activitys.VideoActivity"
                        + isTopActivity("xhc.phone.ehome.talk.activitys.VideoActivity", mContext));
                if (!isTopActivity("xhc.phone.ehome.talk.activitys.VideoActivity", mContext)) {
                    mContext.startActivity(new Intent(mContext,
                            VideoActivity.class).setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("callname", callname1)
                            .putExtra("callcount", callcount)
                            .putExtra("calltype", 1)
                            .putExtra("callstate", state)
                            .putExtra("callindex", index));

                    LogUtils.LogTalk(LogCls + "PHONE_INCOMECALL");
                    iscoming = 1;
                    currentindex = index;
                    mHandle.sendEmptyMessageDelayed(4, 30000);
                } else {
                    // 通话界面已在前台，挂断并通知对方正忙
                    sipapp.HangUp(index);

                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", 50);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    LogUtils.LogTalk(LogCls + "sendSipMsg:" + json.toString());
                    sipapp.DeviceMsgSend3("aaa", callname1,
                            json.toString());
                }
            }


        }


        // A call in the background slot is hung up on every callback it receives, whatever the
        // state.
        if (index == sipapp.GetInBackIndex())//被挂起的呼叫
        {
            sipapp.HangUp(index);
        }


        // Outgoing calls in any of the five slots only send broadcasts. The idle broadcast here
        // also carries the code, and unlike the foreground branch it is sent whatever the active
        // call count.
        if (index == sipapp.GetOutIndex(0) || index == sipapp.GetOutIndex(1) || index == sipapp.GetOutIndex(2) ||
                index == sipapp.GetOutIndex(3) ||
                index == sipapp.GetOutIndex(4)) {
            if (state == 1) {
                Log.d("ggg", "00000000--->"+sipapp.GetCallPeerName(index));
            }
            if (state == 3) {
                // 接听过程中

                Log.d("ggg", "1111111111--->"+sipapp.GetCallPeerName(index));

                Intent intent = new Intent("com.garralin.sip.status_accept");
                intent.putExtra("callindex", index);
                intent.putExtra("callcount",callcount);
                mContext.sendBroadcast(intent);
                LogUtils.LogTalk(LogCls + "PHONE_ACCEPT");
            }
            if (state == 0) {
                Intent intent = new Intent("com.garralin.sip.status_idle");
                intent.putExtra("callindex", index);
                intent.putExtra("code", code);
                intent.putExtra("callcount", callcount);
                mContext.sendBroadcast(intent);
            }
            if (state == 2) {
                Log.d("ggg", "333333333--->"+sipapp.GetCallPeerName(index));
            }

        }

    }

    /**
     * True only when the top activity of the most recent task is in a package containing
     * "xhc.phone.ehome" and its class name contains aname. The check is by substring, so any class
     * whose name contains aname also counts.
     */
    @SuppressWarnings("deprecation")
    private static boolean isTopActivity(String aname, Context context) {
        boolean isTop = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        if (cn.getPackageName().contains("xhc.phone.ehome")) {
            if (cn.getClassName().contains(aname)) {
                isTop = true;
            }
        }
        return isTop;

    }

    /* 获取昵称的方法 */
    public static String getNickName(String callname) {
        // Lookup order is the friend list first, then devices for names with '_' after the first
        // character, then cameras for names with no '_'. A name starting with '_' has indexOf
        // equal to 0, so it matches neither branch and, without a friend match, gives "".
        String nickname = "";
        int size = XHCApplication.friendList.size();
        FriendInfo t;
        for (int i = 0; i < size; i++) {
            t = XHCApplication.friendList.get(i);
            if (t.username.equals(callname)) {
                nickname = t.nickName;
                return nickname;
            }
        }
        if (callname.indexOf("_") > 0) {
            // A device entry whose address is empty counts as not found, so the name is built from
            // the decomposed call name instead of a stored name.
            if (mDeviceBusiness.findByAddress(callname).getAddress().equals("")) {
                nickname = AddressResolution.FormatAddress(
                        AddressResolution.DecompositeAddress(callname),
                        mContext);
            } else {
                nickname = mDeviceBusiness.findByAddress(callname).getName();
            }

        }
        if (callname.indexOf("_") < 0) {

            CameraBean camera = mCameraBusiness.findByCameraName(callname);
            if (camera != null) {
                nickname = camera.getName();
            }
        }
        return nickname;
    }

    /**
     * True when a camera with this name is already stored; cb_ipcamstate uses it so a search
     * result is inserted only once.
     */
    public static Boolean isExist(String name) {
        CameraBean mCameraBean = mCameraBusiness.findByCameraName(name);
        if (mCameraBean != null) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Camera callback. The name and parameter are built from the first len1 and len2 bytes using
     * the platform default charset. Each known cmd is turned into a broadcast whose extras are
     * ipname and param; cmd 31 sends ipname only. Unknown cmds are only logged.
     */
    static void cb_ipcamstate(int cmd, byte[] ipcamname, int len1,
                              byte[] param1, int len2) {
        String ipname = new String(ipcamname, 0, len1);
        String param = new String(param1, 0, len2);
        LogUtils.LogTalk(LogCls + "cmd:" + cmd + "," + "ipcamname:"
                + ipname + "," + "param:" + param);
        switch (cmd) {
            case 19:
                Intent intent1 = new Intent(
                        "com.garralin.pjsip.cmd_setipcam_passwd_success");
                intent1.putExtra("ipname", ipname);
                intent1.putExtra("param", param);
                mContext.sendBroadcast(intent1);
                break;
            case 20:
                Intent intent2 = new Intent(
                        "com.garralin.pjsip.cmd_setipcam_passwd_fail");
                intent2.putExtra("ipname", ipname);
                intent2.putExtra("param", param);
                mContext.sendBroadcast(intent2);
                break;
            case 21:
                // 搜索到的摄像头不存在时插入
                LogUtils.LogTalk(LogCls + "ipname-->" + ipname);
                // A newly seen camera is stored as local, with its name also used as its CID and
                // param stored as its IP, and the search-ok broadcast is sent only for cameras
                // that were not stored before.
                if (!isExist(ipname)) {
                    mCameraBean.setCID(ipname);
                    mCameraBean.setName(ipname);
                    mCameraBean.setManufacturers(2);
                    mCameraBean.setIP(param);
                    mCameraBean.setIslocal(1);
                    try {
                        mCameraBusiness.insertByClumName(mCameraBean);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    Intent intent3 = new Intent(
                            "com.garralin.pjsip.cmd_setipcam_search_ok");
                    intent3.putExtra("ipname", ipname);
                    intent3.putExtra("param", param);
                    mContext.sendBroadcast(intent3);
                }

                break;
            case 31:
                Intent intent = new Intent(
                        "com.garralin.pjsip.cmd_getipcam_local_accept");
                intent.putExtra("ipname", ipname);
                mContext.sendBroadcast(intent);
                break;
            case 24:
                Intent intent5 = new Intent(
                        "com.garralin.pjsip.cmd_checkipcam_update_running");
                intent5.putExtra("ipname", ipname);
                intent5.putExtra("param", param);
                mContext.sendBroadcast(intent5);
                break;
            case 25:
                Intent intent6 = new Intent(
                        "com.garralin.pjsip.cmd_checkipcam_update_error");
                intent6.putExtra("ipname", ipname);
                intent6.putExtra("param", param);
                mContext.sendBroadcast(intent6);
                break;
            case 26:
                Intent intent7 = new Intent(
                        "com.garralin.pjsip.cmd_checkipcam_update_already");
                intent7.putExtra("ipname", ipname);
                intent7.putExtra("param", param);
                mContext.sendBroadcast(intent7);
                break;
            case 27:
                Intent intent8 = new Intent(
                        "com.garralin.pjsip.cmd_checkipcam_update_success");
                intent8.putExtra("ipname", ipname);
                intent8.putExtra("param", param);
                mContext.sendBroadcast(intent8);
                break;
            case 23:
                Intent intent9 = new Intent(
                        "com.garralin.pjsip.cmd_checkipcam_update");
                intent9.putExtra("ipname", ipname);
                intent9.putExtra("param", param);
                mContext.sendBroadcast(intent9);
                break;
            case 29:
                Intent intent10 = new Intent(
                        "com.garralin.pjsip.cmd_getipcam_ethernet_ip");
                intent10.putExtra("ipname", ipname);
                intent10.putExtra("param", param);
                mContext.sendBroadcast(intent10);
                break;
            case 28:
                Intent intent11 = new Intent(
                        "com.garralin.pjsip.cmd_getipcam_wifi_ip");
                intent11.putExtra("ipname", ipname);
                intent11.putExtra("param", param);
                mContext.sendBroadcast(intent11);
                break;
        }
    }

    /**
     * Saves each registration state both to the "settinginfo" preferences under "regstate", for
     * readers outside this class, and to the static registstate field.
     */
    static void cb_registerstate(byte[] servicename, int len, int state) {
        String sname = new String(servicename, 0, len);
        LogUtils.LogTalk(LogCls + "servicename:" + sname + "   state:"
                + state);
        SharedPreferences pref = mContext.getSharedPreferences(
                "settinginfo", Context.MODE_WORLD_READABLE);

        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("regstate", state);
        edit.commit();
        registstate = state;
    }

    /**
     * Looks up by IP so cb_found inserts a device at most once per address.
     */
    private static Boolean isExistIP(String ip) {
        DeviceBean mDeviceBean = mDeviceBusiness.findByIp(ip);
        if (mDeviceBean != null) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * IP addresses cb_found has already handled during this process; entries are only added here,
     * so each address is handled at most once until restart.
     */
    public static ArrayList<String> ip3 = new ArrayList<String>();

    public static String sub_ip = "";

    // 扫描终端时的回调，msg 为 JSON 格式的设备信息
    static void cb_found(byte[] msg) {
        // Expects a JSON object with a "type" number and a "values" object holding "ipaddr" and
        // "username". Any parse error or missing key is swallowed and the message is dropped.
        String devInfo = new String(msg);
        try {
            JSONObject json_msg = new JSONObject(devInfo);
            JSONObject info = json_msg.getJSONObject("values");
            String ip = info.getString("ipaddr");
            if (ip3.indexOf(ip) == -1) {
                int status = json_msg.getInt("type");
                // A type of 0 or less returns before the IP is recorded, so a later message from
                // the same address with a positive type is still handled.
                if (status <= 0)
                    return;

                LogUtils.LogTalk(LogCls + "Search =Device=Back" + devInfo);
                if (!isExistIP(ip)) {
                    DeviceBean mDeviceBean = new DeviceBean();
                    mDeviceBean.setAddress(info.getString("username"));
                    mDeviceBean.setIp(info.getString("ipaddr"));
                    mDeviceBean.setType(json_msg.getInt("type") + "");
                    try {
                        mDeviceBusiness.insertByClumName(mDeviceBean);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
                // Recorded whether or not the device was inserted, so a second message with the
                // same ipaddr stops at the ip3 check above.
                ip3.add(ip);
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Message types 50, 52 and 53 become local broadcasts inside this app; type 53 also passes on
     * its "password" field. Every message, even one that is not valid JSON, is then passed to
     * XmppMsgHelp.exeCommand.
     */
    static void cb_message(byte[] msg) {
        String msgText = new String(msg, 0, msg.length);
        LogUtils.LogTalk(LogCls + "ggg length:" + msgText.length());
        JSONObject msg_json = null;
        try {
            msg_json = new JSONObject(msgText);
            int cmd = msg_json.getInt("type");
            if (cmd == 50) {
                LocalBroadcastManager lbm = LocalBroadcastManager
                        .getInstance(mContext);
                Intent intent = new Intent();
                intent.setAction("xhc.phone.ehome.talk.userbusing");
                lbm.sendBroadcast(intent);
            }

            if (cmd == 52) {
                LocalBroadcastManager lbm = LocalBroadcastManager
                        .getInstance(mContext);
                Intent intent = new Intent();
                intent.setAction("xhc.phone.ehome.talk.service.recvmsg");
                lbm.sendBroadcast(intent);
            }
            if (cmd == 53) {
                LocalBroadcastManager lbm = LocalBroadcastManager
                        .getInstance(mContext);
                Intent intent = new Intent();
                intent.setAction("com.garralin.send.sipmesga");
                intent.putExtra("password", msg_json.getString("password"));
                lbm.sendBroadcast(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            XmppMsgHelp.exeCommand(msgText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        while (isrunning) {
            try {
                Thread.sleep(30000);
            // 定时重新初始化 sip
            if(isrunning){
                sipapp.initSip(mContext);
            }
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    Intent mIntent;
    PendingIntent mPendingIntent;
    Notification mNotification;
    NotificationManager mNotificationManager;
}
