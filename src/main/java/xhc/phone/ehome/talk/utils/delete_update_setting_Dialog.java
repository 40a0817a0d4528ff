/*
 * Offers three actions on one item in a titled dialog, and every button closes the dialog after
 * calling IDialogInterface. The receiver can tell the buttons apart only by which refresh overload
 * is used: delete calls the one-argument form, update the two-argument form and setting the
 * three-argument form.
 */
package xhc.phone.ehome.talk.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import xhc.phone.ehome.R;

public class delete_update_setting_Dialog extends Dialog {

	Context context;
	IDialogInterface Interface;	
	/**
	 * This is the title text itself, while contentres is a string resource id; setText picks the
	 * matching overload for each.
	 */
	private String titleres;
	private int contentres;
	
	public delete_update_setting_Dialog(Context context, int theme, IDialogInterface Interface, String titleres, int contentres) {
		super(context, theme);
		
		this.context = context;
		this.Interface = Interface;
		this.titleres = titleres;
		this.contentres = contentres;
	}
	

	public delete_update_setting_Dialog(Context context, int theme) {
		super(context, theme);
		
		this.context = context;
	}
	
	
	private TextView tvTitle;
	private TextView tvContent;
	private Button btnDelete;
	private Button btnUpdate;
	private Button btnSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_delete_update_setting_layout);

		tvTitle = (TextView) findViewById(R.id.talk_tv_dialog_title);
		tvTitle.setText(titleres);
		tvContent = (TextView) findViewById(R.id.talk_tv_dialog_content);
		tvContent.setText(contentres);
		btnDelete = (Button) findViewById(R.id.talk_btn_delete);
		btnUpdate = (Button) findViewById(R.id.talk_btn_update);
		btnSetting = (Button) findViewById(R.id.talk_btn_setting);

		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Interface.refresh(true);
				delete_update_setting_Dialog.this.dismiss();
			}
		});
		
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Which overload is called, not the text passed, is what tells this button apart
				// from the other two.
				Interface.refresh(true,"");
				delete_update_setting_Dialog.this.dismiss();
			}
		});
		
		btnSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Likewise, the three-argument overload here stands for the setting button.
				Interface.refresh(true,"","");
				delete_update_setting_Dialog.this.dismiss();
			}
		});
	}
}
