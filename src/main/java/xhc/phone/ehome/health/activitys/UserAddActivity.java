/*
 * Form for creating or editing one user. If the starting intent carries "updateuser", the fields
 * are prefilled, and Save runs an UPDATE keyed by that user's user_id, writes the new values back
 * into the object and hands it to UserActivity.updateUser. Otherwise Save runs an INSERT and sets
 * UserActivity.addUser, so the list reloads on return. Tapping the birthday field opens a date
 * picker that fills it as yyyy/MM/dd text.
 */
package xhc.phone.ehome.health.activitys;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import xhc.phone.ehome.R;
import xhc.phone.ehome.health.entitys.Userentity;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.voice.dbs.DBExeCommon;

/**
 * 添加用户的数据
 *
 */
public class UserAddActivity extends Activity implements View.OnClickListener{
	private RadioButton manRadioButt;
	private Button saveButt,cancelButt;
	private EditText userheightEditt,usernameEditt,bordEdit;
	/**
	 * Null in add mode; otherwise it holds the user the list screen passed under "updateuser".
	 */
	private Userentity updateUser;
	Calendar calendar = Calendar.getInstance();
	/**
	 * Pattern for the birthday text written into bordEdit, for example 2020/03/05.
	 */
	SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_useraddactivity);
		updateUser=(Userentity) getIntent().getSerializableExtra("updateuser");
		initParam();
		//状态栏文字显示
		Intent AppIntent = new Intent();
		AppIntent.setAction("SET_APPNAME_STATUS_BAR");
		AppIntent.putExtra("APP_NAME", getString(R.string.add));
		sendBroadcast(AppIntent);
	}

	private void initParam(){
		saveButt=(Button) findViewById(R.id.butt_health_register_ok);
		cancelButt=(Button) findViewById(R.id.butt_health_register_cancel);
		userheightEditt=(EditText) findViewById(R.id.editt_health_register_user_height);
		usernameEditt=(EditText) findViewById(R.id.edit_health_register_username);
		bordEdit=(EditText) findViewById(R.id.editt_health_register_user_bord);
		manRadioButt=(RadioButton) findViewById(R.id.radioButt_health_register_man);
		saveButt.setOnClickListener(this);
		cancelButt.setOnClickListener(this);
		bordEdit.setOnClickListener(this);
		if(updateUser!=null){
			userheightEditt.setText(new StringBuilder(String.valueOf(updateUser.height)).toString());
			usernameEditt.setText(updateUser.username);
			bordEdit.setText(updateUser.bord);
			// Sex is stored as 1 for man; any other value leaves the man button unchecked.
			if(updateUser.sex==1){
				manRadioButt.setChecked(true);
			}else{
				manRadioButt.setChecked(false);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.butt_health_register_ok:
			/**
			 * 用户注册的逻辑判断
			 */
			if(usernameEditt.getText().length()==0){
				usernameEditt.setError(getString(R.string.cannot_empty));
				usernameEditt.requestFocus();
				break;
			}else if(userheightEditt.getText().length()==0){
				userheightEditt.setError(getString(R.string.cannot_empty));
				userheightEditt.requestFocus();
				break;
			}else if(bordEdit.getText().length()==0){
				bordEdit.setError(getString(R.string.cannot_empty));
				bordEdit.requestFocus();
				break;
			}			
			int sex;
			if(manRadioButt.isChecked()){
				sex=1;
			}else{
				sex=0;
			}
			SQLiteDatabase db=DBExeCommon.getDB(XHCApplication.getContext()).getWritableDatabase();
			String sql;
			// 用参数绑定传入输入内容
			Object[] bindArgs;
			// Edit mode binds five values, with user_id last to match the final placeholder; add
			// mode binds four and supplies no user_id. Height is bound as its text.
			if(updateUser!=null){
				sql="update users set username=?,sex=?,bord=?,user_height=? where user_id=?";
				bindArgs=new Object[]{usernameEditt.getText().toString(),sex,
						bordEdit.getText().toString(),userheightEditt.getText().toString(),updateUser.user_id};
			}else{
				UserActivity.addUser=true;
				sql="insert into  users(username,sex,bord,user_height)values(?,?,?,?)";
				bindArgs=new Object[]{usernameEditt.getText().toString(),sex,
						bordEdit.getText().toString(),userheightEditt.getText().toString()};
			}
			db.execSQL(sql,bindArgs);
			db.close();
			// Writing the saved values back into the object lets UserActivity patch its list in
			// place without a query; parseInt here requires the height text to be a whole number.
			if(updateUser!=null){
				updateUser.bord=bordEdit.getText().toString();
				updateUser.height=Integer.parseInt(userheightEditt.getText().toString());
				updateUser.sex=manRadioButt.isChecked()?1:0;
				updateUser.username=usernameEditt.getText().toString();
			}
			// In add mode this assigns null, so UserActivity skips its patch step and relies on
			// addUser to reload.
			UserActivity.updateUser=updateUser;
			// UserActivity opens this screen with startActivity, so it reads the static fields
			// above rather than this result code.
			setResult(8);
			finish();
			break;
		case R.id.butt_health_register_cancel:
			finish();
			overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
			break;
		case R.id.editt_health_register_user_bord:
			// Calendar.MONTH is zero-based, as is the month the picker reports, so picking year
			// 2020, month 2 and day 5 yields 2020/03/05.
			DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int month, int dayOfMonth) {
					calendar.set(Calendar.YEAR, year);
					calendar.set(Calendar.MONTH, month);
					calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					bordEdit.setText(dateformat
							.format(calendar.getTime()));
				}

			};
			// The picker opens on the fixed initial date given by these arguments, not on the date
			// already in bordEdit.
			DatePickerDialog datedialog = new DatePickerDialog(this, date, 2013,7,7);
			datedialog.show();
			break;
		default:
			break;
		}
	}
	
}
