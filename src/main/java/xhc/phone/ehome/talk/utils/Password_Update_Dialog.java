/*
 * Lets the user change a password. The old one must match the stored value passed in as content,
 * the new one must be six characters long, and it must be typed twice the same way. The checks run
 * in that order and stop at the first failure, marking only that field, so the dialog stays open
 * until all three pass. The new password then goes to the caller through the two-argument refresh
 * of IDialogInterface.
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

public class Password_Update_Dialog extends Dialog {

	Context context;
	IDialogInterface Interface;	
	/**
	 * This is the current password to compare against; equals is exact and case-sensitive, and a
	 * null value makes the first check fail every time.
	 */
	private String content;
	private int titleres;
	
	public Password_Update_Dialog(Context context, int theme, IDialogInterface Interface, String content, int titleres) {
		super(context, theme);
		
		this.context = context;
		this.Interface = Interface;
		this.content = content;
		this.titleres = titleres;
	}
	

	public Password_Update_Dialog(Context context, int theme) {
		super(context, theme);
		
		this.context = context;
	}
	
	
	private TextView tvTitle;
	private EditText etOldPasswd;
	private EditText etNewPasswd;
	private EditText etNewPasswd1;
	private Button btnOk;
	private Button btnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_password_update_layout);

		tvTitle = (TextView) findViewById(R.id.talk_tv_dialog_title);
		tvTitle.setText(titleres);
		etOldPasswd = (EditText) findViewById(R.id.talk_et_oldpasswd);
		etNewPasswd = (EditText) findViewById(R.id.talk_et_newpasswd);
		etNewPasswd1 = (EditText) findViewById(R.id.talk_et_newpasswd1);
		btnOk = (Button) findViewById(R.id.talk_btn_ok);
		btnCancel = (Button) findViewById(R.id.talk_btn_cancel);
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(etOldPasswd.getText().toString().equals(content)){					
					if(etNewPasswd.getText().toString().length()==6){
						// Example: with content "111111", entering "111111", "222222" and "222223"
						// passes the first two checks and stops here with the mismatch error.
						if(etNewPasswd1.getText().toString().equals(etNewPasswd.getText().toString())){
							Interface.refresh(true, etNewPasswd1.getText().toString());
							Password_Update_Dialog.this.dismiss();
						}else{
							etNewPasswd1.setError(context.getString(R.string.input_two_pw_error));
							etNewPasswd1.requestFocus();
						}
						
					}else{
						etNewPasswd.setError(context.getString(R.string.format_error));
						etNewPasswd.requestFocus();
					}
				}else{
					etOldPasswd.setError(context.getString(R.string.password_error));
					etOldPasswd.requestFocus();
				}
				
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Password_Update_Dialog.this.dismiss();
			}
		});
		
	}
}
