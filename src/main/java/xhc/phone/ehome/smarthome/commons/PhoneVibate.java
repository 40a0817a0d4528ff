/*
 * Gives a 5 millisecond vibration pulse through the system vibrator service, fetched again on
 * every call.
 */
package xhc.phone.ehome.smarthome.commons;

import android.os.Vibrator;

import xhc.phone.ehome.main.commons.XHCApplication;

public class PhoneVibate {
	public static final void Vibrate() {
		Vibrator vibrator = (Vibrator) XHCApplication.getContext().getSystemService(
				XHCApplication.getContext().VIBRATOR_SERVICE);
		vibrator.vibrate(5);
	}
}
