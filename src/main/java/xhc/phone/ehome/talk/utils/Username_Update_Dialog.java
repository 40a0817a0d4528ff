/*
 * Edits an existing user name. The field is prefilled with the current name from content, and on
 * OK any non-empty text goes to the caller through the two-argument refresh of IDialogInterface
 * before the dialog closes. Cancel closes the dialog without calling back.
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

public class Username_Update_Dialog extends Dialog {

	Context context;
	IDialogInterface Interface;	
	private String content;
	private int titleres;
	
	public Username_Update_Dialog(Context context, int theme, IDialogInterface Interface, String content, int titleres) {
		super(context, theme);
		
		this.context = context;
		this.Interface = Interface;
		this.content = content;
		this.titleres = titleres;
	}
	

	public Username_Update_Dialog(Context context, int theme) {
		super(context, theme);
		
		this.context = context;
	}
	
	
	private TextView tvTitle;
	private EditText etUserName;
	private Button btnOk;
	private Button btnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_username_update_layout);

		tvTitle = (TextView) findViewById(R.id.talk_tv_dialog_title);
		tvTitle.setText(titleres);
		btnOk = (Button) findViewById(R.id.talk_btn_ok);
		btnCancel = (Button) findViewById(R.id.talk_btn_cancel);
		etUserName = (EditText) findViewById(R.id.talk_et_username);
		// The field is filled only after it has been found, so the user starts from the current
		// name and can confirm it unchanged.
		etUserName.setText(content);
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only emptiness is checked; an unchanged name, or one made only of spaces, is
				// still sent.
				if(etUserName.getText().toString().length()!=0){
					Interface.refresh(true, etUserName.getText().toString());
					Username_Update_Dialog.this.dismiss();
				}else{
					etUserName.setError(context.getString(R.string.cannot_empty));
					etUserName.requestFocus();
				}
				
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Username_Update_Dialog.this.dismiss();
			}
		});
		
	}
}
