/*
 * Displays the body-composition values of one record received in the starting intent, together
 * with the age, sex and height of the user who owns it, looked up from the users table.
 */
package xhc.phone.ehome.health.activitys;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import xhc.phone.ehome.R;
import xhc.phone.ehome.health.adapters.AdiposeResultAdapter;
import xhc.phone.ehome.health.entitys.AdiposeEntity;
import xhc.phone.ehome.health.entitys.Userentity;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.voice.dbs.DBExeCommon;

public class ResultanalysisActivity extends Activity
{

	private AdiposeEntity getEntity;
	private ListView reLv;
	private List<Integer> lists=new ArrayList<Integer>();
	Calendar cal=Calendar.getInstance();  
	Userentity user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_resultanalysisactivity);
		reLv=(ListView) findViewById(R.id.lv_health_resultactivity);
		// Without the entity extra, getEntity stays null, lists stays empty and user stays null,
		// and the adapter is built from those values.
		if (getIntent().getSerializableExtra("entity")!=null) {
			getEntity=(AdiposeEntity) getIntent().getSerializableExtra("entity");
		}
		/**
		 * 体重、指数、脂肪率、水分、肌肉、骨量、内脏脂肪
		 */
		if (getEntity!=null) {
			// The seven values are added in a fixed order that the adapter receives by index; kcal
			// is not included.
			lists.add(getEntity.getWeight());
			lists.add(getEntity.getBmi());
			lists.add(getEntity.getFat());
			lists.add(getEntity.getWater());
			lists.add(getEntity.getMuscle());
			lists.add(getEntity.getBone());
			lists.add(getEntity.getViscera());
			// A user id of -1 skips the lookup, which leaves user null for the adapter.
			if (getEntity.getUser()!=-1) {
				SQLiteDatabase db=DBExeCommon.getDB(XHCApplication.getContext()).getReadableDatabase();
				Cursor cursor=db.rawQuery("select * from users where user_id="+getEntity.getUser(),null);
					// If no row matches, user stays null; if several rows matched, the last one
					// would overwrite the earlier ones.
					while (cursor.moveToNext()) 
					{
							user=new Userentity();
							// Age is derived the same way as in MainActivity: the current year
							// minus the first four characters of bord.
							int born=Integer.parseInt(cursor.getString(cursor.getColumnIndex("bord")).substring(0, 4));
							int age=cal.get(Calendar.YEAR)-born;
							user.age=age;
							user.sex=cursor.getInt(cursor.getColumnIndex("sex"));
							user.height=cursor.getInt(cursor.getColumnIndex("user_height"));
							user.user_id=getEntity.getUser();
					}
					cursor.close();
					db.close();
			}
			
		}
		
		reLv.setAdapter(new AdiposeResultAdapter(ResultanalysisActivity.this, lists,user));
		
	
	}
}
