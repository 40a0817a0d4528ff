/*
 * Base activity that owns an ImageCache for its lifetime. The cache is created in onCreate from
 * the base context, recycled and dropped in onDestroy, and rebuilt on demand by getImageCache. It
 * also declares the underscore lifecycle hooks that subclasses implement, and offers a full-screen
 * helper.
 */
package xhc.phone.ehome.mall.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import xhc.phone.ehome.mall.util.ImageCache;

public class BCBaseActivity extends Activity {

	protected ImageCache mImageCache;

	/**
	 * BBActivity calls these from the matching platform callbacks; it calls neither _initView nor
	 * _setListener, so a subclass has to call those two itself.
	 */
	public interface OnStateChangeListener {
		/**
		 * 初始化组件
		 * */
		public void _initView();

		/**
		 * 当返回时执行
		 */
		public void _onActivityResult(int requestCode, int resultCode, Intent data);

		/**
		 * activity第一次加载时执行
		 */
		public void _onCreate(Bundle savedInstanceState);

		/**
		 * 当activity从不被操作状态变为可被操作状态时被执行
		 */
		public void _onResume();

		/**
		 * 当activity由paused状态变为false状态时被执行
		 */
		public void _onStart();

		/**
		 * 当系统将要结束activity时会被调用<br>
		 * 在关闭activity，结束activity等被执行
		 */
		public void _onDestroy();

		/**
		 * 当home键被点击或者某activity进入前台时被调用<br>
		 * (该activity从前台到后台)<br>
		 * 在收到广播时候被执行
		 */
		public void _onPause();

		/**
		 * 在系统将上一个activity恢复至resume状态前被调用
		 */
		public void _onRestart();

		/**
		 * 当activity对象停在后台，将销毁activity时候被执行
		 */
		public void _onStop();

		/**
		 * 设置监听
		 * */
		public void _setListener();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageCache = ImageCache.create(getBaseContext());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting the field to null after recycling makes a later getImageCache build a new cache
		// instead of returning the recycled one.
		if (mImageCache != null) {
			mImageCache.recycle();
			mImageCache = null;
		}
	}

	public ImageCache getImageCache() {
		if (mImageCache == null) {
			mImageCache = ImageCache.create(getBaseContext());
		}
		return mImageCache;
	}

	/**
	 * requestWindowFeature must run before setContentView, so call this early in onCreate.
	 */
	public void setFullScreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
