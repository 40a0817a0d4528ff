/*
 * Acts as the process-wide Application and holds shared static state: the cached login identity,
 * cached screen metrics, the friend list and SDK settings. onCreate must run first, because it
 * sets mContext. Every lazy getter reaches SharedPreferences, resources or system services through
 * getContext(). Most getters fill a static cache on their first call and reuse it afterwards.
 * initEngineManager is called on its own to set up the map manager, whose listener then writes
 * m_bKeyRight on the instance stored in mInstance.
 */
package xhc.phone.ehome.main.commons;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.videogo.CustomExceptionHandler;
import com.videogo.openapi.EZOpenSDK;
import com.garralin.sbh.tool.lists.logcats.LogUitl;
import com.garralin.sbh.tool.lists.logcats.LogcatCrash;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import xhc.phone.ehome.main.receivers.NetStatReceiver;
import xhc.phone.ehome.voice.entitys.FriendInfo;

public class XHCApplication extends Application {

    public static final String talkPackage = "com.garralin.sip.activitys";//通话界面的包名
    public static boolean qqloginStatu = false;
    public static boolean isvoicePlay = false;
    /**
     * Starts true and is then overwritten by MyGeneralListener.onGetPermissionState, which sets it
     * true only for permission code 0.
     */
    public boolean m_bKeyRight = true;
    //语音通讯的登录信息
    public static String Voice_loginPwd = null;
    public static String Voice_loginUser = null;
    public static String Voice_loginPhone = null;
    public static boolean isPad = true;//是否是Pad设备；默认为pad
    public static String blueDevName;
    private static int totalWDip;//屏幕宽度
    private static int totalHDip;//屏幕高度
    private static int densityDpi;//屏幕dpi
    private static float density;//密度(1----mdpi,1.5----hdpi)
    //所有的好友的列表(已通过好友请求的好友)
    //资源的共享需要考虑同步的问题;这里使用了系统自带的线程安全的List类
    public final static List<FriendInfo> friendList = new CopyOnWriteArrayList<FriendInfo>();
    //好友圈的虚拟好友
    public final static FriendInfo commnuityFr = new FriendInfo();
    //应用外安全防护模式
    public static int securityMode = -1;//-1:初始化
    //萤石开发者平台申请的APP_KEY
    public static String APP_KEY = "YOUR_EZVIZ_APP_KEY";
    public static String SECRET_KEY = "YOUR_EZVIZ_SECRET_KEY";
    public static String API_URL = "https://open.ys7.com";
    public static String WEB_URL = "https://auth.ys7.com";
    public static final int loginHand = 0;
    //百度地图
    public BMapManager mBMapManager = null;//百度地图
    /**
     * Singleton assigned in onCreate; getInstance() returns null before that has run.
     */
    private static XHCApplication mInstance = null;
    /**
     * 获取语音登录用户名
     */
    public static String getVoiceLoginUser() {
        // A cached value is returned first; otherwise key "username" is read from the userInfo
        // preferences. A missing key leaves the field null, so callers get "" and the next call
        // reads the preferences again.
        if (Voice_loginUser != null) {
            return Voice_loginUser;
        } else {
            //从SharedPreference里取
            Voice_loginUser = getContext().getSharedPreferences(SharedPreferenceNameFinal.USERINFO, Context.MODE_PRIVATE).getString("username", null);
        }
        return Voice_loginUser == null ? "" : Voice_loginUser;
    }

    /**
     * 设置语音登录用户名
     */
    public static void setVoiceLoginUser(String username) {
        // Replaces the cached name; passing null makes the next getVoiceLoginUser fall back to the
        // preferences.
        Voice_loginUser = username;
    }

    /**
     * 获取sip登录用户名
     */
    public static String getVoiceLoginPhone() {
        // Same scheme as getVoiceLoginUser, but for key "mobilephone": a stored value is cached,
        // while a missing one yields "" and is looked up again on the next call.
        if (Voice_loginPhone != null) {
            return Voice_loginPhone;
        } else {
            //从SharedPreference里取
            Voice_loginPhone = getContext().getSharedPreferences(SharedPreferenceNameFinal.USERINFO, Context.MODE_PRIVATE).getString("mobilephone", null);
        }
        return Voice_loginPhone == null ? "" : Voice_loginPhone;
    }

    /**
     * 设置sip登录用户名
     */
    public static void setVoiceLoginPhone(String mobilephone) {
        Voice_loginPhone = mobilephone;
    }

    /**
     * Cached pixel size, normalised so width is the short side and height the long side whatever
     * the orientation.
     */
    private static int width,height;
    
    public static int getWidth() {
		// Recomputes when the value is unset or the pair is inverted; e.g. landscape metrics of
		// 1920x1080 still give width 1080 and height 1920, the same as portrait.
		if(width==0||width>height){
			DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
	        width=Math.min(dm.widthPixels, dm.heightPixels);
	        height=Math.max(dm.widthPixels, dm.heightPixels);
			LogUitl.d("XHCApplication.width=============:"+width);
		}
		return width;
	}
    
    private static Context mContext;

    /**
     * 得到当前进程的名字
     */
    public static String getCurProcessName() {
        // Finds this process's name by matching its pid among the running app processes; returns
        // null when no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static int getHeight() {
    	 if(height==0||width>height){
    		 DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
    		 // Only height is refreshed here, again as the longer side; width stays 0 until
    		 // getWidth runs, and that does not force a recompute here because 0 > height is
    		 // false.
    		 height=Math.max(dm.widthPixels, dm.heightPixels);
    		 LogUitl.d("height================:"+height);
    	 }
    	 return height;
	}
    

	public static Context getmContext() {
        return mContext;
    }
    public static void setmContext(Context mContext) {
        XHCApplication.mContext = mContext;
    }
    public static float getDensity(){
        // Read once and then cached; e.g. a 480-dpi screen gives 3.0.
        if(density==0){
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            density=dm.density;//密度(1----mdpi,1.5----hdpi)
        }
        return density;
    }
    /**
     * 取得屏幕的DPI值
     */
    public static int getDensityDpi() {
        if (densityDpi == 0) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            densityDpi = dm.densityDpi;
        }
        return densityDpi;
    }

    /**
     * 取得屏幕的宽度(dip单位)
     */
    public static int getTotalWDip() {
        // Pixels divided by density give dip, truncated; e.g. 1080 px at density 3.0 gives 360. It
        // is computed once, in whatever orientation the first call sees, and is not refreshed on
        // rotation.
        if (totalWDip == 0) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            totalWDip = (int) (dm.widthPixels / dm.density);
        }
        return totalWDip;
    }

    /**
     * 取得屏幕的高度(dip单位)
     */
    public static int getTotalHDip() {
        // Same as getTotalWDip for the height; e.g. 1920 px at density 3.0 gives 640 dip.
        if (totalHDip == 0) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            totalHDip = (int) (dm.heightPixels / dm.density);
        }
        return totalHDip;
    }

    /**
     * 获取包名为packageName的应用是否已经安装
     */
    public static boolean checkBrowser(String packageName) {
        boolean ret = false;
        //PackageManager 是android应用程序包的管理(安装和卸载)
        PackageManager pckMan;
        // A null or empty name returns false without any query; ret becomes true only if
        // getApplicationInfo does not throw NameNotFoundException.
        if (packageName != null && (!("").equals(packageName))) {
            try {
                pckMan = getContext().getPackageManager();
                // GET_UNINSTALLED_PACKAGES also counts a package that was removed with its data
                // kept; the returned info itself is not used.
                pckMan.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                ret = true;
            } catch (PackageManager.NameNotFoundException e) {
                ret = false;
            }
        }
        return ret;
    }

    @Override
    public void onCreate() {
        // After super.onCreate the crash handler is installed before the SDK and logging setup
        // below, so a crash during that setup reaches CustomExceptionHandler.
        super.onCreate();
        //当应用中由于没有处理的异常出现而使应用崩溃时，系统会自动调用UncaughtExceptionHandler中的uncaughtException方法
        //将未捕获的异常进行捕获以及捕获异常后的处理交给自定义的处理器:CustomExceptionHandler
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(this));
        // 设置全局的Context对象
        mContext = this;
        // Both mContext and mInstance are set before any initialisation that could call
        // getContext() or getInstance().
        mInstance = this;
        
        // The result is only logged, and startup goes on even when initLib returns false.
        boolean initok = EZOpenSDK.initLib(this, APP_KEY, "");
        Log.e("ezviz", "initok:"+initok);
        Log.e("ezviz", "SDK version:"+EZOpenSDK.getVersion());
        LogcatCrash.initCrash(this,false);
        LogUitl.setShowLogcat("sbh", true);
        // Removing any pending message 1 first keeps at most one queued; it is then posted to run
        // 4 seconds later.
        NetStatReceiver.mHandler.removeMessages(1);
        NetStatReceiver.mHandler.sendEmptyMessageDelayed(1,4000);
    }

    public static Context getContext() {
        return mContext;
    }

    public static XHCApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public void initEngineManager(Context context) {
        LogUitl.d("initEngineManager   init");
        // An existing manager is reused, so repeated calls create no second one, but init is still
        // run again on each call.
        if (mBMapManager == null) {
            mBMapManager = new BMapManager(context);
        }

        // A failed init only shows a long toast, and mBMapManager is kept either way.
        if (!mBMapManager.init(new MyGeneralListener())) {
            Toast.makeText(getInstance().getApplicationContext(),
                    "BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
        }else{
            LogUitl.d("mBMapManager.init ===============ok=");
        }
    }

    public static class MyGeneralListener implements MKGeneralListener {

        @Override
        public void onGetNetworkState(int iError) {
            // Only codes 2 and 3 show a toast, one for a network error and one asking for valid
            // search terms; other codes are ignored.
            if (iError == 2) {
                Toast.makeText(XHCApplication.getInstance().getApplicationContext(), "您的网络出错啦！",
                        Toast.LENGTH_LONG).show();
            } else if (iError == 3) {
                Toast.makeText(XHCApplication.getInstance().getApplicationContext(), "输入正确的检索条件！",
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onGetPermissionState(int iError) {
            LogUitl.d("iError================" + iError);
            // Any non-zero code clears m_bKeyRight, and a later 0 sets it back to true.
            if (iError != 0) {
                XHCApplication.getInstance().m_bKeyRight = false;
            } else {
                XHCApplication.getInstance().m_bKeyRight = true;
            }
        }
    }

}
