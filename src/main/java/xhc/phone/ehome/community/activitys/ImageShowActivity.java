/*
 * Shows one zoomable image that is downloaded by the file id given in the intent. A worker thread
 * fetches the bitmap into mBitmap and then messages handler, which puts the bitmap on the
 * main-thread view. A single ZoomState is shared by the view and its touch listener, so pinch and
 * pan changes redraw the image. onResume starts a download whenever a file id is set and no bitmap
 * has arrived yet, and onDestroy recycles the bitmap.
 */
package xhc.phone.ehome.community.activitys;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.xmpp.xmpp;

import com.garralin.sbh.tool.lists.logcats.LogUitl;
import com.garralin.sbh.tool.lists.networks.GetBitmapFROMInternet;

import xhc.phone.ehome.R;
import xhc.phone.ehome.voice.views.LoadingDialogUtil;
import xhc.phone.ehome.voice.views.imagezoom.ImageZoomView;
import xhc.phone.ehome.voice.views.imagezoom.SimpleZoomListener;
import xhc.phone.ehome.voice.views.imagezoom.ZoomState;

public class ImageShowActivity extends Activity {
	private ImageZoomView imageIzv;
	private ZoomState mZoomState;
	private SimpleZoomListener mZoomListener;
	TextView backTv;
	String fileid;
	Bitmap mBitmap;
	/**
	 * Runs on the main thread, so the bitmap built on the worker thread can be set on the view
	 * here.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			LoadingDialogUtil.dismiss();
			imageIzv.setImage(mBitmap);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageshowactivity);
		imageIzv = (ImageZoomView) findViewById(R.id.zoomView_voice_image_show);
		backTv = (TextView)findViewById(R.id.tv_top_back);
		findViewById(R.id.tv_top_title).setVisibility(View.GONE);
		backTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		fileid = getIntent().getStringExtra("fileid");
		LogUitl.d("fileid======="+fileid);
		if(fileid!=null){
			downImage(fileid);
		}
		mZoomState = new ZoomState();
		imageIzv.setZoomState(mZoomState);
		mZoomListener = new SimpleZoomListener();
		mZoomListener.setZoomState(mZoomState);
		imageIzv.setOnTouchListener(mZoomListener);
		//reset zoom state
		resetZoomState();
	}
	/**
	 * Pan 0.5 on both axes centres the image and zoom 1 shows it unscaled. notifyObservers pushes
	 * the new state to the view.
	 */
	private void resetZoomState() {
		mZoomState.setPanX(0.5f);
		mZoomState.setPanY(0.5f);
		mZoomState.setZoom(1f);
		mZoomState.notifyObservers();
	}
	
	private void downImage(final String filename){

		new Thread(){
			public void run() {
				String ipaddr = xmpp.getServerIP();
				// Without a server IP, no message is sent, so handler never runs and the loading
				// dialog is not dismissed here.
				if(ipaddr!=null){
					mBitmap = GetBitmapFROMInternet.getHttpBitmapBySize(1000, xmpp.getHttpByFileid(filename));
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(fileid!=null&&mBitmap==null){
			LoadingDialogUtil.show(this,10000);
			downImage(fileid);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		LoadingDialogUtil.dismiss();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycling frees the bitmap's pixel memory at once instead of waiting for the collector.
		if(mBitmap!=null){
			mBitmap.recycle();
			mBitmap = null;
		}
		System.gc();
		LoadingDialogUtil.destroy();
	}
}
