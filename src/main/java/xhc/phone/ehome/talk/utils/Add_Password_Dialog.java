/*
 * Shows a titled dialog with one password field. The text goes to the caller only when it is
 * exactly six characters long, through the two-argument refresh of IDialogInterface, and then the
 * dialog closes. The callback and title resource come from the four-argument constructor and are
 * read in onCreate.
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

public class Add_Password_Dialog extends Dialog {

	Context context;
	IDialogInterface Interface;
	private int titleres;
	
	public Add_Password_Dialog(Context context, int theme, IDialogInterface Interface, int titleres) {
		super(context, theme);
		
		this.context = context;
		this.Interface = Interface;
		this.titleres = titleres;
	}
	

	public Add_Password_Dialog(Context context, int theme) {
		super(context, theme);
		
		this.context = context;
	}
	
	
	private TextView tvTitle;
	private EditText etPasswd;
	private Button btnOk;
	private Button btnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_add_password_layout);

		tvTitle = (TextView) findViewById(R.id.talk_tv_dialog_title);
		tvTitle.setText(titleres);
		etPasswd = (EditText) findViewById(R.id.talk_et_passwd);
		btnOk = (Button) findViewById(R.id.talk_btn_ok);
		btnCancel = (Button) findViewById(R.id.talk_btn_cancel);

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the length is checked: "123456" and "abcdef" both pass, while empty or
				// five-character input fails; the characters themselves are not tested.
				if(etPasswd.getText().toString().length()==6){
					Interface.refresh(true, etPasswd.getText().toString());
					Add_Password_Dialog.this.dismiss();
				}else{
					// On failure the dialog stays open, with the error on the field and focus on
					// it.
					etPasswd.setError(context.getString(R.string.format_error));
					etPasswd.requestFocus();
				}
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Add_Password_Dialog.this.dismiss();
			}
		});
	}
}
