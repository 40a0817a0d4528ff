/*
 * Holds one shared LoadingDialog in a static field, built from the Context of the first show call
 * and reused by later calls until destroy drops it. The result callback can be attached only once
 * that dialog exists, so setResultByLoadingDialog has an effect only after a show.
 */
package xhc.phone.ehome.voice.views;

import android.content.Context;

public class LoadingDialogUtil {

	private static LoadingDialog customProgressDialog = null;

	/**
	 * 设置返回值
	 * 
	 * @param mISBHPropressDialog
	 */
	public static void setResultByLoadingDialog(
			ISBHProgressDialog mISBHPropressDialog) {
		if (null != customProgressDialog && null != mISBHPropressDialog) {
			customProgressDialog.setProperssDialogCallBack(mISBHPropressDialog);
		}
	}

	public static void show(Context context) {
		if (context != null) {
			if (null == customProgressDialog)
				customProgressDialog = new LoadingDialog(context);
			customProgressDialog.show();
		}
	}

	public static void show(Context context, int deyTime) {
		if (context != null) {
			if (null == customProgressDialog)
				customProgressDialog = new LoadingDialog(context);
			customProgressDialog.show(deyTime);
		}
	}

	public static void dismiss() {
		if (null != customProgressDialog) {
			customProgressDialog.dismiss();
		}
	}

	/**
	 * Does not dismiss; a dialog still on screen stays as it is.
	 */
	public static void destroy() {
		if (null != customProgressDialog) {
			customProgressDialog.setProperssDialogCallBack(null);
			customProgressDialog = null;
		}
	}
}
