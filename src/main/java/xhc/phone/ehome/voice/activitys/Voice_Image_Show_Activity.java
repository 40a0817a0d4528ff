/*
 * Shows a zoomable full-screen image in one of two modes, chosen by the "type" extra: 0 for a
 * picture about to be sent, and 1 (the default) for a received picture that can be upgraded to its
 * large version. In send mode, a rotated picture is first rewritten upright on disk, and the send
 * button returns bigPath and smallPath as the result. In receive mode the view prefers an existing
 * bigPath+"_big" file, then localPath, then bigPath itself. In that mode the button either starts
 * XHCVoiceService to download fileid+"_big" while a progress dialog shows, or loads the file
 * directly if it is already on disk. A local broadcast receiver, registered in onCreate and
 * removed in onDestroy, swaps in the downloaded bitmap when a type 3657 message reports success
 * for that file id.
 */
package xhc.phone.ehome.voice.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.io.File;

import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.utils.ImageTool;
import xhc.phone.ehome.voice.services.XHCVoiceService;
import xhc.phone.ehome.voice.views.imagezoom.ImageZoomView;
import xhc.phone.ehome.voice.views.imagezoom.SimpleZoomListener;
import xhc.phone.ehome.voice.views.imagezoom.ZoomState;

/**
 * 
 * 图片浏览页
 * 
 */
public class Voice_Image_Show_Activity extends Activity implements View.OnClickListener {

	private String bigPath;
	private String smallPath;
	String localPath;

	private Bitmap mBitmap;

	private ImageZoomView imageIzv;

	private SimpleZoomListener mZoomListener;

	private ZoomState mZoomState;

	/**
	 * Set from the intent; the value -1 makes the button show the download-failure icon instead of
	 * fetching the large image.
	 */
	int big_result;

	Button cancelBut;
	Button sendBut;
	// fileid
	String fileid;
	int voiceType;
	private int type;// 0：发图带原图 1:接图带大图

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_image_show_activity);
		// Created before anything can dismiss it, because both onPause and the broadcast receiver
		// call dismiss on it.
		pdg = new ProgressDialog(this);
		type = getIntent().getIntExtra("type", 1);
		voiceType = getIntent().getIntExtra("voiceType", 0);

		bigPath = getIntent().getStringExtra("bigPath");
		LogUitl.d("bigPath=============" + bigPath);
		
		fileid = getIntent().getStringExtra("fileid");
		smallPath = getIntent().getStringExtra("smallPath");
		localPath = getIntent().getStringExtra("localPath");
		big_result = getIntent().getIntExtra("big_result", 0);
		LogUitl.d("localPath=============" + localPath);
		cancelBut = (Button) findViewById(R.id.butt_voice_cancel);
		sendBut = (Button) findViewById(R.id.butt_voice_send);

		// Registered whether or not bigPath is present, so the unregister in onDestroy always has
		// a matching registration.
		IntentFilter filterfile = new IntentFilter("xhc.voice.sbh.muc.file.finish");
		LocalBroadcastManager.getInstance(this).registerReceiver(fileReceiver, filterfile);

		// In receive mode the buttons become "back" and "big image"; in send mode they keep their
		// layout labels.
		if (type == 1) {
			cancelBut.setText(getString(R.string.back));
			sendBut.setText(getString(R.string.big_image));
		}
		// When bigPath is null, no bitmap is loaded and imageIzv and mZoomState stay null, but the
		// buttons still get their listeners.
		if (bigPath != null) {

			imageIzv = (ImageZoomView) findViewById(R.id.zoomView_voice_image_show);

			if (type == 0) {
				// When sending a picture that carries a rotation, the file is rewritten rotated by
				// the degree read. Both the following read and the path returned on send then use the
				// rewritten file.
				int degree = ImageTool.readPictureDegree(bigPath);
				LogUitl.d("degree================" + degree);
				// A degree of 0 leaves the file untouched and goes straight to the plain read
				// below.
				if (degree != 0) {
					Matrix matrix = new Matrix();
					matrix.reset();
					matrix.setRotate(degree);
					mBitmap = ImageTool.readBigBitMap(bigPath);

					// createBitmap applies the rotation matrix with filtering, so a 90 degree turn
					// of an 800x600 picture yields a 600x800 bitmap.
					Bitmap tempBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(),
							matrix, true);

					File file = new File(bigPath);
					// The rotated copy is written back only when the original file exists,
					// replacing it at the same path.
					if (file.exists()) {
						file.delete();
						ImageTool.savePic(tempBitmap, file);
					}
					// The unrotated source is recycled before the rewritten file is read again.
					mBitmap.recycle();
					mBitmap = null;
					System.gc();
				}
				mBitmap = ImageTool.readBigBitMap(bigPath);
			} else {
				// When the large file or a local copy is shown, the button is hidden because there
				// is nothing further to fetch.
				if (new File(bigPath + "_big").exists()) {
					LogUitl.d("load  _big==========" + bigPath + "_big");
					mBitmap = ImageTool.readBigBitMap(bigPath + "_big");
					sendBut.setVisibility(View.GONE);
				} else {
					if (localPath != null && localPath.length() > 0) {
						LogUitl.d("load  localPath==========" + localPath);
						mBitmap = ImageTool.readBigBitMap(localPath);
						sendBut.setVisibility(View.GONE);
					} else {
						LogUitl.d("load  small==========" + bigPath);
						mBitmap = ImageTool.readBigBitMap(bigPath);
					}
				}
			}

			imageIzv.setImage(mBitmap);

			// The view and the touch listener share one ZoomState: the listener changes it and the
			// view redraws from it. resetZoomState then starts the image centred at zoom 1.
			mZoomState = new ZoomState();
			imageIzv.setZoomState(mZoomState);
			mZoomListener = new SimpleZoomListener();
			mZoomListener.setZoomState(mZoomState);
			imageIzv.setOnTouchListener(mZoomListener);
			resetZoomState();
		}
		// 设置监听
		setListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The dialog is hidden when the page leaves the foreground; the download itself is not
		// cancelled here.
		pdg.dismiss();
	}

	BroadcastReceiver fileReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, android.content.Intent intent) {
			try {
				JSONObject jsonObject = new JSONObject(intent.getStringExtra("data"));
				JSONObject jsonTemp = jsonObject.getJSONObject("values");
				int type = jsonObject.getInt("type");
				// Types 3655 and 3656 are received but not acted on.
				if (type == 3655) {
					
				}
				else if (type == 3656) {
					
				}
				// 下载 大图
				else if (type == 3657) {
					// The dialog is dismissed on any 3657 message, including failures and messages
					// for other files.
					if (pdg != null) {
						pdg.dismiss();
					}
					int result = jsonTemp.getInt("result");
					if (result == 0) {
						// Only a success for this picture's fileid+"_big" reloads the view, so
						// finishing downloads of other files leave it unchanged.
						if (jsonTemp.getString("fileid").equals(fileid + "_big")) {
							if (mBitmap != null) {
								mBitmap.recycle();
							}
							mBitmap = ImageTool.readBigBitMap(bigPath + "_big");
							imageIzv.setImage(mBitmap);
							sendBut.setVisibility(View.GONE);
							LogUitl.d("=======reload====" + bigPath + "_big");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	private void setListener() {
		cancelBut.setOnClickListener(this);
		sendBut.setOnClickListener(this);
	}

	private void resetZoomState() {
		// Pan values of 0.5 on both axes centre the image.
		mZoomState.setPanX(0.5f);
		mZoomState.setPanY(0.5f);
		mZoomState.setZoom(1f);
		mZoomState.notifyObservers();
	}

	ProgressDialog pdg;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(fileReceiver);
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		System.gc();
		pdg = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.butt_voice_cancel:
			finish();
			break;
		case R.id.butt_voice_send:
			// In send mode a result is returned only if a bitmap was loaded; otherwise the click
			// does nothing.
			if (type == 0) {
				if (mBitmap != null) {
					setResult(RESULT_OK, new Intent().putExtra("bigPath", bigPath).putExtra("smallPath", smallPath));
					finish();
				}
				break;
			}
			if (type == 1) {
				// 大图下载失败
				if (big_result == -1) {
					if (mBitmap != null) {
						mBitmap.recycle();
					}
					mBitmap = ImageTool.readBitMap(R.drawable.image_download_fail_icon);
					imageIzv.setImage(mBitmap);
					sendBut.setVisibility(View.GONE);
					break;
				}
				LogUitl.d("fileid==========" + fileid);
				File file = new File(bigPath + "_big");
				// When the large file is missing, the service is started with uploadOrDown 1 and
				// fileType 2; the view is updated later by fileReceiver.
				if (!file.exists()) {
					startService(new Intent(XHCApplication.getContext(), XHCVoiceService.class)
							.putExtra("uploadOrDown", 1).putExtra("filename", fileid + "_big")
							.putExtra("voiceType", voiceType).putExtra("fileType", 2));
					pdg.show();
				} else {
					if (mBitmap != null) {
						mBitmap.recycle();
					}
					mBitmap = ImageTool.readBigBitMap(bigPath + "_big");
					imageIzv.setImage(mBitmap);
					sendBut.setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}
	}
}
