/*
 * A small input dialog that shows one text field and returns the entered text to the caller
 * through IDialogRefresh.refresh. The type given to the constructor chooses the layout, fixed
 * titles, whether the text must be a mobile number, and whether Cancel also calls back. A text
 * watcher removes single quotes while the user types.
 */
package xhc.phone.ehome.voice.commons;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import xhc.phone.ehome.R;

/**
 * package_name is xhc.phone.ehome.voice.commons. <br>
 * class_name is Voice_friend_add_Dialog. <br>
 */
public class Voice_friend_add_Dialog extends Dialog{
	private Button okButt, cancelButt;
	private TextView nickTv;
	private EditText pwdEditt;
	Context context;
	IDialogRefresh isenc;
	/**
	 * Mode: 0 or less uses the plain layout; 1 is adding a friend; 2 checks the number format; 4
	 * is an update dialog.
	 */
	int type = 0;
	String title;
	private String content;
	int currSecurityState = -1;
	
	public Voice_friend_add_Dialog(Context context, int theme){
		super(context, theme);
		this.context = context;
	}
	public Voice_friend_add_Dialog(Context context, int theme,
		IDialogRefresh sencurity,int type,String content,String title){
		super(context, theme);
		this.context = context;
		isenc = sencurity;
		this.type = type;
		this.content=content;
		this.title=title;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if(type>0){
			setContentView(R.layout.volic_friend_manage_1);
		}
		else{
			setContentView(R.layout.volic_friend_manage);
		}
		okButt = (Button)findViewById(R.id.butt_voice_friend_add_ok);
		// Types 1 and 4 set their own fixed title further down, which replaces any caller-given
		// title.
		if(title!=null){
			((TextView)findViewById(R.id.tv_voice_friend_add_title)).setText(title);
		}
		cancelButt = (Button)findViewById(R.id.butt_voice_friend_add_cancel);
		nickTv = (TextView)findViewById(R.id.tv_voice_friend_add_name);
		pwdEditt = (EditText)findViewById(R.id.editt_voice_friend_add_name);
		// The watcher is attached before the initial content is set, so quotes in the preset
		// content are stripped too.
		pwdEditt.addTextChangedListener(tw);
		pwdEditt.setText(content);
		if(type==1){
			((TextView)findViewById(R.id.tv_voice_friend_add_title))
			.setText(R.string.add_my_friend);
		}
		else if(type==4){
			((TextView)findViewById(R.id.tv_voice_friend_add_title))
			.setText(context.getText(R.string.update));
			nickTv.setText(context.getString(R.string.name));
			cancelButt.setText(context.getString(R.string.cancel));
		}
		
		okButt.setOnClickListener(new android.view.View.OnClickListener(){
			
			@Override
			public void onClick(View v){
				// Empty text shows an error and keeps the dialog open; the callback runs only with
				// non-empty text.
				if(pwdEditt.getText().toString().length()>0){
					if(type==2){
						// Accepts exactly 11 digits starting with 13, 15 or 18; "13812345678"
						// matches, while "12812345678" or a 10-digit number fails.
						Pattern pattern = Pattern
							.compile("^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$");
						Matcher matcher = pattern.matcher(pwdEditt.getText()
							.toString());
						if(!matcher.matches()){
							pwdEditt
								.setError(getContext().getString(
									R.string.format_error));
							pwdEditt.requestFocus();
						}
						else{
							isenc.refresh(true, pwdEditt.getText().toString());
							dismiss();
						}
					}
					else{
					isenc.refresh(true, pwdEditt.getText().toString());
					dismiss();
					}
				}
				else{
					pwdEditt.setError(context.getString(R.string.cannot_empty));
					pwdEditt.requestFocus();
				}
			}
		});
		cancelButt
			.setOnClickListener(new android.view.View.OnClickListener(){
				
				@Override
				public void onClick(View v){
					// Only type 1 tells the caller about a cancel, passing true with null text;
					// other types just close.
					if(type==1){
						isenc.refresh(true, null);
					}
					dismiss();
				}
			});
	}
	TextWatcher tw = new TextWatcher(){
		private int editStart;
		private int editEnd;
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
			int count){
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
			int after){
			
		}
		
		@Override
		public void afterTextChanged(Editable s){
			editStart = pwdEditt.getSelectionStart();
			editEnd = pwdEditt.getSelectionEnd();
			// setText runs this method again, but the cleaned text has no quote, so the second
			// pass changes nothing. For example, "ab'c" becomes "abc" with the cursor placed at
			// position 3.
			if(s.toString().indexOf("'")>-1){
				String cleaned = s.toString().replace("'", "");
				pwdEditt.setText(cleaned);
				pwdEditt.setSelection(cleaned.length());
			}
		}
	};
}
