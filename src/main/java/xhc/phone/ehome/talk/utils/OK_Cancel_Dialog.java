/*
 * Asks the user to confirm something. The dialog shows a title string and a content resource,
 * calls the one-argument refresh of IDialogInterface when OK is pressed, then closes. Cancel only
 * closes the dialog, so the caller hears nothing in that case.
 */
package xhc.phone.ehome.talk.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import xhc.phone.ehome.R;

public class OK_Cancel_Dialog extends Dialog {

	Context context;
	IDialogInterface Interface;	
	/**
	 * This holds the title text itself and is shown with the CharSequence overload of setText,
	 * while contentres is a string resource id.
	 */
	private String titleres;
	private int contentres;
	
	public OK_Cancel_Dialog(Context context, int theme, IDialogInterface Interface, String titleres, int contentres) {
		super(context, theme);
		
		this.context = context;
		this.Interface = Interface;
		this.titleres = titleres;
		this.contentres = contentres;
	}
	

	public OK_Cancel_Dialog(Context context, int theme) {
		super(context, theme);
		
		this.context = context;
	}
	
	
	private TextView tvTitle;
	private TextView tvContent;
	private Button btnOk;
	private Button btnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_ok_cancel_layout);

		tvTitle = (TextView) findViewById(R.id.talk_tv_dialog_title);
		tvTitle.setText(titleres);
		tvContent = (TextView) findViewById(R.id.talk_tv_dialog_content);
		tvContent.setText(contentres);
		btnOk = (Button) findViewById(R.id.talk_btn_ok);
		btnCancel = (Button) findViewById(R.id.talk_btn_cancel);

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs before dismiss, so the caller acts while the dialog is still
				// showing.
				Interface.refresh(true);
				OK_Cancel_Dialog.this.dismiss();
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OK_Cancel_Dialog.this.dismiss();
			}
		});
	}
}
