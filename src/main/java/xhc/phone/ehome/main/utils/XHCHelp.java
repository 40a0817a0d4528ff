package xhc.phone.ehome.main.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class XHCHelp {

	/**
	 * 防止重复点击: the view is disabled now and enabled again after delayMillis. A null view is
	 * ignored.
	 */
	public static void setClickDelay(final View view, long delayMillis) {
		if (view == null) {
			return;
		}
		view.setEnabled(false);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setEnabled(true);
			}
		}, delayMillis);
	}
}
