/*
 * Shows a pattern-lock popup centred over the given view and passes the finished pattern to the
 * caller's ILocusResult, then closes. The popup and its view are held in static fields, so at most
 * one popup is tracked at a time.
 */
package xhc.phone.ehome.smarthome.utils;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.smarthome.views.LocusPassWordView;

/**
 * 
* @Title: SecurityChange.java 
* @Description: 菱形图案安全确认
 */
public final class SecurityChange {
	
	private static PopupWindow reControlPopup;
	
	private static LocusPassWordView locuspwv;
	/**
	 * 
	 * @Title: initReSecurity 
	 * @param view
	 * @param ifinish
	 */
	public static void initReSecurity(View view, final ILocusResult ifinish) {

		// A popup that is still showing is closed first, so the static fields point only at the
		// new one.
		if (reControlPopup != null && reControlPopup.isShowing()) {
			close();
		}
		View vPopWindow = LayoutInflater.from(XHCApplication.getContext()).inflate(R.layout.smarthome_resecuritydialog, null);
		reControlPopup = new PopupWindow(vPopWindow, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		reControlPopup.setBackgroundDrawable(new BitmapDrawable());
		reControlPopup.setAnimationStyle(R.style.popupWindow);
		reControlPopup.setFocusable(true);
		
		locuspwv = (LocusPassWordView)vPopWindow.findViewById(R.id.LocusPassWordView_smarthome);
		locuspwv.clearPassword();
		locuspwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			
			@Override
			public void onComplete(String mPassword) {
				// The callback runs before close, so it sees the popup still displayed.
				ifinish.refresh(mPassword);
				close();
			}
		});
		
		
		// A freshly built popup is not yet showing, so the else branch displays it.
		if (reControlPopup != null && reControlPopup.isShowing()) {
			reControlPopup.dismiss();
		} else if (reControlPopup != null) {
			reControlPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	}
	
	/**
	 * Clears the pattern, dismisses the popup and nulls both fields; a second call does nothing.
	 */
	public static void close(){
		if(locuspwv != null)
			locuspwv.clearPassword();
		
		if(reControlPopup != null)
			reControlPopup.dismiss();
		reControlPopup = null;
		locuspwv = null;
	}
	
}
