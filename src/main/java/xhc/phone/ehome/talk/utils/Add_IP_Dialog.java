/*
 * Shows a dialog with a title and one text field for an IP address. On OK the text is checked with
 * Utils.isValidIPAddress, passed to the caller through the two-argument refresh of
 * IDialogInterface, and then the dialog closes. Use the four-argument constructor so the callback
 * and title resource are set before onCreate runs.
 */
package xhc.phone.ehome.talk.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import xhc.phone.ehome.R;

public class Add_IP_Dialog extends Dialog {

	Context context;
	IDialogInterface Interface;	
	private int titleres;
	
	public Add_IP_Dialog(Context context, int theme, IDialogInterface Interface, int titleres) {
		super(context, theme);
		
		this.context = context;
		this.Interface = Interface;
		this.titleres = titleres;
	}
	

	public Add_IP_Dialog(Context context, int theme) {
		super(context, theme);
		
		this.context = context;
	}
	
	
	private TextView tvTitle;
	private EditText etIP;
	private Button btnOk;
	private Button btnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_add_ip_layout);

		tvTitle = (TextView) findViewById(R.id.talk_tv_dialog_title);
		// titleres is a string resource id, so the int overload of setText looks it up.
		tvTitle.setText(titleres);
		etIP = (EditText) findViewById(R.id.talk_et_ip);
		btnOk = (Button) findViewById(R.id.talk_btn_ok);
		btnCancel = (Button) findViewById(R.id.talk_btn_cancel);

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utils.isValidIPAddress(etIP.getText().toString())){
					Interface.refresh(true, etIP.getText().toString());
					Add_IP_Dialog.this.dismiss();
				}else{
					// Invalid text leaves the dialog open; the error shows on the field and focus
					// moves there so the user can correct it.
					etIP.setError(context.getString(R.string.format_error));
					etIP.requestFocus();
				}
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Add_IP_Dialog.this.dismiss();
			}
		});
	}
}
