/*
 * Shows the users stored in the SQLite users table as a list, and lets the user add, edit or
 * delete them. A tap opens UserAddActivity with the chosen user attached for editing, the add
 * button opens it empty, and a long press asks for confirmation and then deletes the row from both
 * the table and the list. When the screen comes back, onResume reads two static fields that
 * UserAddActivity sets. updateUser patches the matching list entry in place, and addUser reloads
 * the whole table. Each field is cleared once it has been used.
 */
package xhc.phone.ehome.health.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import xhc.phone.ehome.R;
import xhc.phone.ehome.health.adapters.UserAdapter;
import xhc.phone.ehome.health.entitys.Userentity;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.voice.dbs.DBExeCommon;

/**
 *使用者列表
 */
public class UserActivity extends Activity implements View.OnClickListener{
	private ListView userLv;
	private ImageView addButt;
	private TextView backButt;
	//是否添加用户
	public static boolean addUser=false;
	UserAdapter userAdapter;
	ArrayList<Userentity> users=new ArrayList<Userentity>();
	//修改了的用户
	public static Userentity updateUser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_useractivity);
		initParam();
		getdata();
		//状态栏文字显示
		Intent AppIntent = new Intent();
		AppIntent.setAction("SET_APPNAME_STATUS_BAR");
		AppIntent.putExtra("APP_NAME", getString(R.string.string_main_menu2));
		sendBroadcast(AppIntent);
	}
	private void initParam(){
		addButt=(ImageView) findViewById(R.id.iv_healt_user_add);
		userLv=(ListView) findViewById(R.id.lv_health_userlist);
		backButt=(TextView) findViewById(R.id.tv_top_back);
		addButt.setOnClickListener(this);
		backButt.setOnClickListener(this);
		userLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(UserActivity.this,UserAddActivity.class);
				// The selected Userentity travels as a Serializable extra, and its presence is
				// what makes UserAddActivity run in edit mode.
				intent.putExtra("updateuser",users.get(position));
				startActivity(intent);
			}
		});
		userLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int index, long arg3) {
				
				// 创建删除确认对话框
				AlertDialog.Builder bu = new AlertDialog.Builder(
						UserActivity.this);
				bu.setTitle(getString(R.string.prompt)).setMessage(
						getString(R.string.delete));
				// 确定后删除该用户
				bu.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
					
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The row is deleted by user_id, then the same position is removed
								// from the list; the adapter shares this list, so the row
								// disappears without a reload.
								SQLiteDatabase db = DBExeCommon.getDB(
										XHCApplication.getContext())
										.getWritableDatabase();

								// 删除
								String sql = "delete from  users where user_id="
										+ users.get(index).user_id;
								db.execSQL(sql);
								// index is an int, so this removes by position rather than by
								// object equality.
								users.remove(index);
								if (userAdapter != null) {
									userAdapter.notifyDataSetChanged();
								}
								db.close();
							}
						}).setNeutralButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								}).create().show();
				// Returning true consumes the long press, so the ordinary item click does not also
				// fire.
				return true;
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("重新加载");
		//修改了用户
		if(updateUser!=null){
			for(Userentity t:users){
				if(t.user_id==updateUser.user_id){
					t.bord=updateUser.bord;
					t.height=updateUser.height;
					t.sex=updateUser.sex;
					t.username=updateUser.username;
					break;
				}
			}
			if(userAdapter!=null){
				userAdapter.notifyDataSetChanged();
			}
			updateUser=null;
		}
		if(addUser){
			getdata();
			addUser=false;
		}
	}

	// 获取用户的所有数据

	private void getdata() {
		SQLiteDatabase db = DBExeCommon.getDB(XHCApplication.getContext())
				.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from users", null);
		// Clearing first lets getdata run again after an add without duplicating rows; a new
		// adapter is then built over the refreshed list.
		users.clear();
		while (cursor.moveToNext()) {
			Userentity user = new Userentity();
			user.bord = cursor.getString(cursor.getColumnIndex("bord"));
			user.height = cursor.getInt(cursor.getColumnIndex("user_height"));
			user.pwd = cursor.getString(cursor.getColumnIndex("password"));
			user.sex = cursor.getInt(cursor.getColumnIndex("sex"));
			user.username = cursor.getString(cursor.getColumnIndex("username"));
			user.user_id=cursor.getInt(cursor.getColumnIndex("user_id"));
			user.email=cursor.getString(cursor.getColumnIndex("email"));
			users.add(user);
		}
		cursor.close();
		db.close();
		userAdapter = new UserAdapter(this, users);
		userLv.setAdapter(userAdapter);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_back:
			finish();
			break;
		case R.id.iv_healt_user_add:
			// No extra is attached, so UserAddActivity starts in add mode and inserts a new row on
			// save.
			Intent intent=new Intent(this,UserAddActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
