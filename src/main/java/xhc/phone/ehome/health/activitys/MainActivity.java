/*
 * Serves as the health section's home screen: a grid of two measuring devices, buttons to the user
 * and data screens, and a name label that opens a popup for choosing the current user. Each tap on
 * the label reloads all users from the local database through getUsers, and initPopup builds a
 * list popup over that list. Choosing a user stores it in the static loginUser, which onResume
 * shows again whenever the screen returns. Grid positions follow the order in which onCreate adds
 * the devices.
 */
package xhc.phone.ehome.health.activitys;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import xhc.phone.ehome.R;
import xhc.phone.ehome.health.adapters.HealthMainDevAdapter;
import xhc.phone.ehome.health.adapters.StringAdapter;
import xhc.phone.ehome.health.entitys.TwoInfo;
import xhc.phone.ehome.health.entitys.Userentity;
import xhc.phone.ehome.health.utils.PostgreSqlConnectionUtil;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.voice.dbs.DBExeCommon;

/**
 * @Description 健康主界面
 */
public class MainActivity extends Activity implements View.OnClickListener
{

	private Button dataMagButt;//数据查询
	private Button userMagButt;//用户管理
	private TextView userNameTv;
	private GridView deviceGv;//设备列表
	private PopupWindow mPopup;
    /**
     * Records whether the popup is open so that a tap on the name label toggles it. The dismiss
     * listener resets it when the popup is closed some other way, such as an outside touch.
     */
    private boolean mShowing;
    
    private ListView modeLv;
    
    private ArrayList<TwoInfo> devices=new ArrayList<TwoInfo>();
	List<Userentity> users=new ArrayList<Userentity>();
	/**
	 * Static, so the selection is shared with any class that reads it and outlives a single
	 * instance of this activity.
	 */
	public static Userentity loginUser;//当前所选用户
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_mainactivity);
		initParam();
		// In the grid click handler, position 0 opens AdiposeMeasureActivity and position 1 opens
		// BloodThreeMeasureActivity, so the order of these additions must match that switch.
		devices.add(new TwoInfo(getString(R.string.bc_device_1), R.drawable.bc_device_1));
		devices.add(new TwoInfo(getString(R.string.bc_device_2), R.drawable.bc_device_2));
		deviceGv.setAdapter(new HealthMainDevAdapter(MainActivity.this, devices));
		getUsers();
		PostgreSqlConnectionUtil.connection();
	}
	
	/**
	 * 初始化
	 */
	private void initParam()
	{
		userMagButt=(Button) findViewById(R.id.butt_health_main_menu_usermanage);
		dataMagButt=(Button) findViewById(R.id.butt_health_main_menu_datamanage);
		userNameTv=(TextView) findViewById(R.id.tv_health_main_loginUser);
		deviceGv=(GridView) findViewById(R.id.gv_health_main_devices);
		userMagButt.setOnClickListener(this);
		dataMagButt.setOnClickListener(this);
		userNameTv.setOnClickListener(this);
		
		deviceGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{
				switch (position) 
				{
					case 0:
						startActivity(new Intent(MainActivity.this, AdiposeMeasureActivity.class));
						break;
					case 1:
						startActivity(new Intent(MainActivity.this, BloodThreeMeasureActivity.class));
						break;
					default:
						break;
				}
			}
			
		});
		
		
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Because loginUser is public and static, it may have changed while this screen was
		// hidden, so the label is refreshed on every resume.
		if (loginUser!=null)
		{
			userNameTv.setText(loginUser.username);
		} else {
			userNameTv.setText(getString(R.string.string_main_userno));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.tv_health_main_loginUser:
				getUsers();
				// With no users in the table the popup is neither built nor shown, so the tap has
				// no effect.
				if (users.size()>0)
				{
					initPopup();
					if (mPopup != null) 
					{
						if (!mShowing)
						{
							mPopup.showAsDropDown(v, 0, 0);
							mShowing = true;
						}
						else 
						{
							mPopup.dismiss();
							mShowing = false;
						}
					}
				}
				break;
			case R.id.butt_health_main_menu_usermanage:
				Intent intent=new Intent(this, UserActivity.class);
				startActivity(intent);
				break;
			case R.id.butt_health_main_menu_datamanage:
				Intent intent1=new Intent(this, DataActivity.class);
				startActivity(intent1);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 获取用户信息
	 */
	private void getUsers()
	{
		// The query runs before users is cleared. The list is then fully refilled, including sex,
		// bord, height and the age the scale screen reads.
		SQLiteDatabase db=DBExeCommon.getDB(XHCApplication.getContext()).getReadableDatabase();
		Cursor cursor=db.rawQuery("select * from users",null);
		users.clear();
		while (cursor.moveToNext()) 
		{
				Userentity user=new Userentity();
				user.user_id=cursor.getInt(cursor.getColumnIndex("user_id"));
				user.username=cursor.getString(cursor.getColumnIndex("username"));
				user.sex=cursor.getInt(cursor.getColumnIndex("sex"));
				user.bord=cursor.getString(cursor.getColumnIndex("bord"));
				user.height=cursor.getInt(cursor.getColumnIndex("user_height"));
				// Age is the current calendar year minus the first four characters of bord read as
				// a number; a bord that begins with a year 30 before the current one gives age 30.
				// A bord that is shorter than four characters or does not start with digits throws
				// an exception here.
				user.age=Calendar.getInstance().get(Calendar.YEAR)-Integer.parseInt(user.bord.substring(0, 4));
				users.add(user);
		}
		cursor.close();
		db.close();
	}
	
	/**
	 * 初始化用户选择弹窗
	 */
	private void initPopup()
    {
		if (modeLv==null)
		{
			modeLv=new ListView(this);
		}
		modeLv.setAdapter(new StringAdapter(MainActivity.this, users, null));
		modeLv.setOnItemClickListener(new ModeSelectOnClick());
	    // Each call creates a new focusable popup, which takes touches and closes when the user
	    // touches outside it.
	    mPopup = new PopupWindow(modeLv, WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT, true);
	    mPopup.setOutsideTouchable(true);
        mPopup.setBackgroundDrawable(getResources().getDrawable(R.color.color_main_white));
        // 弹窗关闭后重置显示状态
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
			@Override
			public void onDismiss()
			{
				mShowing = false;
			}
        });
    }
	
	/**
	 * @Description 用户选择点击事件
	 */
	class ModeSelectOnClick implements AdapterView.OnItemClickListener 
	{
		@Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			// The position can index users because initPopup built the popup's adapter from that
			// list.
			mPopup.dismiss();
			loginUser=users.get(position);
			userNameTv.setText(loginUser.username);
	    }
	}

}
