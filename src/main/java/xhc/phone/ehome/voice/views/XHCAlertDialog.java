/*
 * Wraps an AlertDialog whose window content is replaced by the xhcalarmdialog layout, with setters
 * for its title, message and two buttons. The content is set after show(), which is when
 * AlertDialog installs its own layout; content set before that would be replaced. Both buttons
 * start hidden, so only those given a setter appear.
 */
package xhc.phone.ehome.voice.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import xhc.phone.ehome.R;

/**
 * 自定义提示框. It shows itself when made; the setters then fill it in. A button stays hidden
 * until its setter is called, and the title hides while it is empty.
 */
public class XHCAlertDialog {

	private AlertDialog ad;
	private TextView titleTv;
	private TextView messageTv;
	private Button okBut;
	private Button cancelBut;

	public XHCAlertDialog(Context context) {
		ad = new AlertDialog.Builder(context).create();
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.xhcalarmdialog);
		titleTv = (TextView) window.findViewById(R.id.tv_xhcalertdialog_title);
		messageTv = (TextView) window.findViewById(R.id.tv_xhcalertdialog_message);
		okBut = (Button) window.findViewById(R.id.butt_xhcalertdialog_ok);
		cancelBut = (Button) window.findViewById(R.id.butt_xhcalertdialog_cancel);
		okBut.setVisibility(View.GONE);
		cancelBut.setVisibility(View.GONE);
	}

	public void setTitle(String title) {
		titleTv.setText(title);
		// GONE removes an empty title's space from the layout instead of leaving a blank row.
		titleTv.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void setMessage(String message) {
		messageTv.setText(message);
	}

	/**
	 * A click does only what the listener does. Nothing here dismisses the dialog, so callers call
	 * dismiss() themselves.
	 */
	public void setPositiveButton(String text, View.OnClickListener listener) {
		okBut.setText(text);
		okBut.setOnClickListener(listener);
		okBut.setVisibility(View.VISIBLE);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		cancelBut.setText(text);
		cancelBut.setOnClickListener(listener);
		cancelBut.setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		ad.dismiss();
	}
}
