/*
 * Shows a centered dialog with a spinning image that closes itself after a delay. Each show call
 * starts the rotation and re-arms one Handler runnable, 5000 ms by default. When it fires, the
 * callback set through setProperssDialogCallBack gets 44 and the dialog is cancelled. dismiss and
 * cancel remove the pending runnable, so a dialog closed early never reports the timeout.
 */
package xhc.phone.ehome.voice.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import xhc.phone.ehome.R;

public class LoadingDialog extends Dialog {

	private ISBHProgressDialog mISBHPropressDialog;
	private Handler handler = new Handler();
	private Runnable run = new Runnable() {

		public void run() {
			if (null != mISBHPropressDialog) {
				mISBHPropressDialog.resultCallBack(44);
			}
			cancel();
		}
	};

	public LoadingDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.loading);
		getWindow().getAttributes().gravity = Gravity.CENTER;

		this.setCanceledOnTouchOutside(false);
		
		// The pivot at half the view's own width and height turns the image about its centre, one
		// full turn per 5000 ms.
		rotateAnimation=new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(5000);
		rotateAnimation.setFillAfter(true);
		imageView = (ImageView)findViewById(R.id.loadingImageView);
	}

	public LoadingDialog(Context context, int theme) {
		super(context, R.style.CustomProgressDialog);
	}

	public void setProperssDialogCallBack(
			ISBHProgressDialog mISBHPropressDialog) {
		this.mISBHPropressDialog = mISBHPropressDialog;
	}

	public void show(int deyTime) {
		show();
		// show() has already armed the 5000 ms default; removing it and posting again replaces it,
		// so show(2000) closes after 2000 ms.
		handler.removeCallbacks(run);
		handler.postDelayed(run, deyTime);
	}

	RotateAnimation rotateAnimation;
	ImageView imageView;
	public void show() {
		super.show();
		imageView.startAnimation(rotateAnimation);
		handler.removeCallbacks(run);
		handler.postDelayed(run, 5000);
	}

	private void onDestroy() {
		if(null != imageView && !imageView.getDrawingCache().isRecycled()) {
			imageView.getDrawingCache().recycle();
		}
		handler.removeCallbacks(run);
		System.gc();
	}
	
	 public void dismiss() {
		super.dismiss();
		handler.removeCallbacks(run);
	}
	
	public void cancel() {
		super.cancel();
		handler.removeCallbacks(run);
	}
}
