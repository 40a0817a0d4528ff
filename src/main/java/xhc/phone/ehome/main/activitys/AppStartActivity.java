/*
 * Launch screen that shows the welcome bitmap as the window background and then routes the user
 * onward. If a voice login user is stored, it goes straight to VoiceLoginActivity; otherwise,
 * after 1.5 seconds, it reads the guide flag from the my_pref preferences and opens either the
 * guide or VoiceLoginActivity. GuidePaperActivity sets that flag to "false" once its guide is
 * finished. When LogUitl.isDebugging is set, it also copies the app's voicedb.db database to
 * debug.db on external storage. The bitmap is registered with ResourceControl, and onDestroy
 * clears ResourceControl along with pending handler work.
 */
package xhc.phone.ehome.main.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.utils.ImageTool;
import xhc.phone.ehome.voice.activitys.VoiceLoginActivity;
import xhc.phone.ehome.voice.commons.ResourceControl;
import xhc.phone.ehome.voice.commons.ResourceUserInterface;

public class AppStartActivity extends Activity implements ResourceUserInterface {

	/**
	 * Main-thread handler holding the delayed routing task; onDestroy removes it so a destroyed
	 * screen never starts the next activity.
	 */
	private final Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.app_start_activity);
		Bitmap backBitmap = ImageTool.readBitMap(R.drawable.welcome);
		ResourceControl.getThis(this).register(backBitmap);
		AppStartActivity.this.getWindow().setBackgroundDrawable(
				new BitmapDrawable(getResources(), backBitmap));

		// A non-null, non-empty stored user skips both the delay and the guide check; the debug
		// copy below still runs because it sits outside this branch.
		if (XHCApplication.getVoiceLoginUser() != null
				&& !XHCApplication.getVoiceLoginUser().equals("")) {
			Intent intent = new Intent(this, VoiceLoginActivity.class);
			this.startActivity(intent);
			finish();
		} else {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					boolean mFirst = isFirstEnter(AppStartActivity.this,
							AppStartActivity.this.getClass().getName());
					if (mFirst == false) {
						// 如果不是第一次启动，则正常显示启动封面
						Intent intent = new Intent(AppStartActivity.this,
								VoiceLoginActivity.class);
						AppStartActivity.this.startActivity(intent);
					} else {
						// 如果是第一次启动，则先进入功能介绍页面
						Intent intent = new Intent(AppStartActivity.this,
								GuidePaperActivity.class);
						AppStartActivity.this.startActivity(intent);
					}
					finish();
				}
			}, 1500);
		}
		if(LogUitl.isDebugging){
			FileOutputStream os = null;
			FileInputStream is = null;
			try {
		
				os = new FileOutputStream(new File("/mnt/sdcard/debug.db"));
				is = new FileInputStream(new File("/data/data/xhc.phone.ehome/databases/voicedb.db"));
				
				byte[] buffer = new byte[2048];
				int len;
				while(-1!=(len = is.read(buffer))){
					os.write(buffer, 0, len);
				}
				is.close();
				os.close();
			} catch (Exception e) {
			} finally {
				try {
					if (is != null) is.close();
				} catch (Exception e) {
				}
				try {
					if (os != null) os.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Returns true unless the stored guide value equals "false" ignoring case, so a missing key
	 * (default "") counts as a first launch; a null context or empty class name returns false, and
	 * className only feeds this check.
	 */
	private boolean isFirstEnter(Context context, String className) {
		if (context == null || className == null
				|| "".equalsIgnoreCase(className)
				)
			return false;
		String mResultStr = context.getSharedPreferences(
				SHAREDPREFERENCES_NAME, Context.MODE_WORLD_READABLE).getString(
				KEY_GUIDE_ACTIVITY, "");
		if (mResultStr.equalsIgnoreCase("false"))
			return false;
		else
			return true;
	}

	// the information of Guide
	private final String SHAREDPREFERENCES_NAME = "my_pref";
	private final String KEY_GUIDE_ACTIVITY = "guide_activity";

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
		ResourceControl.getThis(this).clear();
	}
}
