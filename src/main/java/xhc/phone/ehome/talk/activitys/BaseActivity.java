/*
 * Base activity that reads the default display's metrics in onCreate and stores width, height,
 * density and density DPI for subclasses, then picks an inch value from the width.
 */
package xhc.phone.ehome.talk.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;

import xhc.phone.ehome.talk.libinterface.BaseSipInterface;
import xhc.phone.ehome.talk.libinterface.ViewInterface;

/**
 * @desc:基础Activity父类，获取屏幕宽度
 */

public class BaseActivity extends Activity implements BaseSipInterface,ViewInterface{
	/**
	 * Static, so the width from the most recently created activity is visible to every class, not
	 * only to this instance.
	 */
	public static int SCREEN_W;
	public int SCREEN_H;
	public int SCREEN_DENSITYDPI;
	public float SCREEN_DENSITY;
	public int inch = 10;
	public static String STOR_SETTINGINFO = "settinginfo";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		SCREEN_W = metric.widthPixels;
		this.SCREEN_H = metric.heightPixels;
		this.SCREEN_DENSITY = metric.density;
		this.SCREEN_DENSITYDPI = metric.densityDpi;
		Log.d("screen", "-------->>widths:"+SCREEN_W);
		Log.d("screen", "-------->>height:"+SCREEN_H);
		// Width picks inch: 1024 gives 7, 1280 gives 0, and any other width keeps the default 10.
		if(SCREEN_W == 1024){
			inch = 7;
		}
		if(SCREEN_W == 1280){
			inch = 0;
		}
		Log.d("screen", "-------->>density:"+SCREEN_DENSITY);
		Log.d("screen", "-------->>densityDpi:"+SCREEN_DENSITYDPI);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
