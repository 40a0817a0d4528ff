/*
 * Collects a user name and a six-character password in a titled dialog. Once both pass their
 * checks, it sends them to the caller through the three-argument refresh of IDialogInterface and
 * closes. The name is checked first, so an empty name is reported even when the password is also
 * wrong. The password is examined only once the name is non-empty.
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

public class Add_User_Password_Dialog extends Dialog {

	Context context;
	IDialogInterface Interface;	
	private int titleres;
	
	public Add_User_Password_Dialog(Context context, int theme, IDialogInterface Interface, int titleres) {
		super(context, theme);
		
		this.context = context;
		this.Interface = Interface;
		this.titleres = titleres;
	}
	

	public Add_User_Password_Dialog(Context context, int theme) {
		super(context, theme);
		
		this.context = context;
	}
	
	
	private TextView tvTitle;
	private EditText etUserName;
	private EditText etPasswd;
	private Button btnOk;
	private Button btnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_add_user_password_layout);

		tvTitle = (TextView) findViewById(R.id.talk_tv_dialog_title);
		tvTitle.setText(titleres);
		etUserName = (EditText) findViewById(R.id.talk_et_username);
		etPasswd = (EditText) findViewById(R.id.talk_et_passwd);
		btnOk = (Button) findViewById(R.id.talk_btn_ok);
		btnCancel = (Button) findViewById(R.id.talk_btn_cancel);

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any non-empty name passes, including one made only of spaces, since only the
				// length is compared with zero.
				if(etUserName.getText().toString().length()!=0){
					if(etPasswd.getText().toString().length()==6){
						// The arguments go in the order name, then password, and the receiver must
						// read them in that order.
						Interface.refresh(true, etUserName.getText().toString(),etPasswd.getText().toString());
						Add_User_Password_Dialog.this.dismiss();
					}else{
						etPasswd.setError(context.getString(R.string.format_error));
						etPasswd.requestFocus();
					}
				}else{
					etUserName.setError(context.getString(R.string.cannot_empty));
					etUserName.requestFocus();
				}
				
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Add_User_Password_Dialog.this.dismiss();
			}
		});
	}
}
