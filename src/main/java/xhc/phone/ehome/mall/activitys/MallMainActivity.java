/*
 * Shows the mall home screen: a grid of category names, an image gallery that advances by itself,
 * and four dot indicators. A java.util.Timer runs ImageTimerTask every 3000 ms on its own thread;
 * the task takes the gallery's selected position plus one and posts it to autoGalleryHandler,
 * which sets the selection on the UI thread. onPause sets timeCondition false, so the next run
 * blocks in wait(). onResume clears timeFlag; timeThread checks every 1500 ms, restores
 * timeCondition and notifies the task. onDestroy ends timeThread, cancels the timer and wakes any
 * waiting run.
 */
package xhc.phone.ehome.mall.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import xhc.phone.ehome.R;
import xhc.phone.ehome.mall.adapters.BlackStringAdapter;
import xhc.phone.ehome.mall.adapters.MallMainImageAdapter;
import xhc.phone.ehome.mall.views.GuideGallery;

/**
 * 商城主页面
 */

public class MallMainActivity extends Activity implements OnClickListener {
	/**
	 * 购物车图标
	 */
	ImageView carIv;
	/**
	 * 商品列表
	 */
	GridView mallGv;
	/**
	 * 适配器
	 */
	BlackStringAdapter mallsAdapter;
	/**
	 * 查找商品
	 */
	TextView searchTv;
	/**
	 * 滚动商品图片
	 */
	public GuideGallery images_ga;
	/**
	 * 跳转
	 */
	Intent intent;
	public List<String> urls;
	/**
	 * Index of the dot currently drawn as selected; changePointView keeps it up to date.
	 */
	private int positon = 0;
	Uri uri;
	private Thread timeThread = null;
	/**
	 * Static, so shared by every instance of this activity; false means onResume has asked
	 * timeThread to restart the gallery.
	 */
	public static boolean timeFlag = true;
	/**
	 * volatile because the timer thread reads it while the UI thread and timeThread write it.
	 */
	public static volatile boolean timeCondition = true;
	private volatile boolean isExit = false;
	public ImageTimerTask timeTaks = null;

	LinearLayout pointLinear;
	Drawable featureDr, feature_curDr;
	int gallerypisition = 0;
	/**
	 *展示商品大类：
	 */
	ArrayList<String> mallS = new ArrayList<String>();

	Timer autoGallery = new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mall_main_activity);

		// Labels for the grid; a tap passes the label at the tapped index, so repeated labels lead
		// to the same product name.
		mallS.add("手机");
		mallS.add("平板");
		mallS.add("iPone 5s");
		mallS.add("超级电脑");
		mallS.add("充值ddd");
		mallS.add("手机");
		mallS.add("平板");
		mallS.add("iPone 5s");
		mallS.add("超级电脑");
		mallsAdapter = new BlackStringAdapter(mallS, this, 0);

		timeTaks = new ImageTimerTask();// 创建定时任务

		// First run after 3000 ms, then every 3000 ms at a fixed rate.
		autoGallery.scheduleAtFixedRate(timeTaks, 3000, 3000); // 开始调度

		// The dot drawables are decoded before init(), because init's loop assigns them as dot
		// backgrounds; in the other order the dots would get null backgrounds.
		InputStream is = getResources().openRawResource(
				R.drawable.feature_point_cur);
		feature_curDr = new BitmapDrawable(getResources(),
				BitmapFactory.decodeStream(is));
		closeStream(is);
		is = getResources()
				.openRawResource(R.drawable.feature_point);
		featureDr = new BitmapDrawable(getResources(),
				BitmapFactory.decodeStream(is));
		closeStream(is);
		timeThread = new Thread() {
			@Override
			public void run() {
				while (!isExit) {
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Locks timeTaks, the monitor the task waits on; notifyAll is only allowed
					// while holding that monitor.
					synchronized (timeTaks) {
						if (timeFlag == false) {
							timeCondition = true; // 恢复执行状态
							timeTaks.notifyAll(); // 恢复执行
						}
						timeFlag = true;
					}
				}
			}

		};
		timeThread.start();

		// init must run first: data and setListener use the views it looks up.
		init();
		data();
		setListener();

	}

	private void data() {
		mallGv.setAdapter(mallsAdapter);
	}

	private void closeStream(InputStream in) {
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void setListener() {
		searchTv.setOnClickListener(this);
		carIv.setOnClickListener(this);
		mallGv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped position; its label goes to MallProductListActivity as
				// "productName", where it is shown in the search box.
				startActivity(new Intent(MallMainActivity.this,
						MallProductListActivity.class).putExtra("productName",
						mallS.get(arg2)));
			}
		});
	}

	private void init() {
		carIv = (ImageView) findViewById(R.id.iv_mall_main_car);
		mallGv = (GridView) findViewById(R.id.gv_mall_main_welcome);
		searchTv = (TextView) findViewById(R.id.tv_mall_main_search);
		images_ga = (GuideGallery) findViewById(R.id.image_wall_gallery);
		MallMainImageAdapter imageAdapter = new MallMainImageAdapter(this);
		images_ga.setAdapter(imageAdapter);
		pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		mallGv.setSelector(new ColorDrawable(0));

		// Builds four dots and marks the first as current.
		for (int i = 0; i < 4; i++) {
			ImageView imageView = new ImageView(this);
			if (i == 0) {
				imageView.setBackgroundDrawable(feature_curDr);
			} else {
			imageView.setBackgroundDrawable(featureDr);
			}
			pointLinear.addView(imageView);
		}

		images_ga.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				System.out.println(arg2+"arg2");

			}
		});

	}

	/**
	 * 根据提供的ID改变点视图的状态数据
	 * 
	 * @param cur 当前选中的圆点
	 */
	public void changePointView(int cur) {
		// Resets the old dot at positon and marks cur; if either index has no child, e.g. cur 4
		// with four dots, nothing changes and positon is kept.
		LinearLayout pointLinear = (LinearLayout) this
				.findViewById(R.id.gallery_point_linear);
		View view = pointLinear.getChildAt(positon);
		View curView = pointLinear.getChildAt(cur);
		if (view == null || curView == null) {
			return;
		}
		ImageView tip = (ImageView) view;
		ImageView curTip = (ImageView) curView;
		tip.setBackgroundResource(R.drawable.feature_point);
		curTip.setBackgroundResource(R.drawable.feature_point_cur);
		positon = cur;
	}

	@Override
	protected void onResume() {
		super.onResume();
		synchronized (timeTaks) {
			// Taken under the timeTaks lock, the same lock timeThread reads the flag under.
			timeFlag = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isExit = true;
		// The order is: stop timeThread's loop, cancel the timer, then wake a run that may be
		// blocked in wait() so it can return.
		autoGallery.cancel();
		synchronized (timeTaks) {
			timeCondition = true;
			timeTaks.notifyAll();
		}
		pointLinear.removeAllViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The next run of the task blocks until timeThread restores the flag after onResume.
		timeCondition = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_mall_main_search:
			// Request code 0; the search screen's button returns result code 8.
			startActivityForResult(new Intent(MallMainActivity.this,MallSearchActivity.class), 0);
			break;
		case R.id.iv_mall_main_car:
			startActivity(new Intent(this, MallShopingCarActivity.class));
			break;

		default:
			break;
		}

	}

	/**
	 * 定时自动滑动一张图片
	 */
	class ImageTimerTask extends TimerTask {

		@Override
		public void run() {
			synchronized (this) {
				// The flag is checked again after each wakeup, so a notify that arrives while
				// still paused leads back into wait().
				while (!timeCondition) {
					try {
						Thread.sleep(100);
						wait(); // 线程阻塞
					} catch (InterruptedException e) {
						// Clears the interrupt status and keeps looping.
						Thread.interrupted();
					}
				}
			}
			try {
				// 当前的图片位置gallerypisition
				gallerypisition = images_ga.getSelectedItemPosition() + 1;
				System.out.println(gallerypisition + "");
				// 发送消息到自动滑动处理handler,达到自动滑动的目的
				Message msg = new Message();
				Bundle date = new Bundle();
				date.putInt("pos", gallerypisition);
				msg.setData(date);
				msg.what = 1;
				// The timer thread must not touch views; the Handler is created as the activity is
				// built on the main thread, so handleMessage runs there.
				autoGalleryHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// 更新图片位置
	final Handler autoGalleryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				images_ga.setSelection(msg.getData().getInt("pos"));
				break;
			default:
				break;
			}
		}
	};

}
