package xhc.phone.ehome.talk.utils;

import android.content.Context;
import android.widget.Toast;

import xhc.phone.ehome.main.commons.XHCApplication;

public class ToastUtil {

	/**
	 * Shows text as a short toast. A null context falls back to the application's.
	 */
	public static void TextToast(Context context, CharSequence text) {
		if (context == null) {
			context = XHCApplication.getContext();
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
