/*
 * Shows stored health measurements for one chosen user and one chosen measurement type, and lets
 * rows be opened or deleted. initParam loads the user names and wires the two spinners. Each
 * spinner selection stores its value in selecttype or selectuserId and then calls getdata, which
 * reloads the matching table into one of three lists and sets a fresh adapter on the list view.
 * The click and long-press handlers index that same list by position, so they depend on getdata
 * having filled it for the current selecttype.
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
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import xhc.phone.ehome.R;
import xhc.phone.ehome.health.adapters.AdiposeAdapter;
import xhc.phone.ehome.health.adapters.BloodAdapter;
import xhc.phone.ehome.health.adapters.BodyTemAdapter;
import xhc.phone.ehome.health.adapters.StringAdapter;
import xhc.phone.ehome.health.entitys.AdiposeEntity;
import xhc.phone.ehome.health.entitys.Bloodentity;
import xhc.phone.ehome.health.entitys.BodyTemEntity;
import xhc.phone.ehome.health.entitys.Userentity;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.voice.dbs.DBExeCommon;

public class DataActivity extends Activity
{
	Spinner userSp,typeSp;
	ListView dataLv;
	String[] data;
	List<Userentity> users=new ArrayList<Userentity>();
	/**
	 * Position in the datatype string array; throughout this class 0 selects the blood table, 1
	 * the bodyTem table and 2 the adipose table.
	 */
	int selecttype=0;
	/**
	 * Set only from userSp's selection; until a user is picked it keeps the int default of 0, so
	 * getdata would query user_id 0.
	 */
	int selectuserId;
	/**
	 * getdata recreates each adapter for its type, and the delete handlers notify the one matching
	 * selecttype, so it must already have been built by a getdata call for that type.
	 */
	BloodAdapter bloodAdapter;
	BodyTemAdapter bodyTemAdapter;
	AdiposeAdapter adiposeAdapter;
	/**
	 * Each list holds rows ordered by descending _id (newest first), and a list view position
	 * equals the index into the list for the current type.
	 */
	List<Bloodentity> bloods=new ArrayList<Bloodentity>();
	List<BodyTemEntity> bodyTems=new ArrayList<BodyTemEntity>();
	List<AdiposeEntity> adiposes=new ArrayList<AdiposeEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_dataactivity);
		initParam();
		// Sends a broadcast with action SET_APPNAME_STATUS_BAR that carries this screen's title
		// under APP_NAME, for any receiver registered for that action.
		Intent intent = new Intent(); 
	    intent.setAction("SET_APPNAME_STATUS_BAR");
	    intent.putExtra("APP_NAME", getString(R.string.string_main_menu3));
	    // 发送广播  
	    this.sendBroadcast(intent);
	}
	
	/**
	 * 初始化
	 */
	private void initParam()
	{
		userSp=(Spinner) findViewById(R.id.spinner_health_dataactivity_users);
		typeSp=(Spinner) findViewById(R.id.spinner_health_dataactivity_type);
		dataLv=(ListView) findViewById(R.id.lv_health_dataactivity_datalist);
		data=getResources().getStringArray(R.array.datatype);
		// StringAdapter is given either a user list or a string array, with the other argument
		// null; here it gets the array of type names.
		typeSp.setAdapter(new StringAdapter(DataActivity.this, null, data));
		// Reads user_id and username from every row of users, in query order, so user spinner
		// position i corresponds to users.get(i).
		SQLiteDatabase db=DBExeCommon.getDB(XHCApplication.getContext()).getReadableDatabase();
		Cursor cursor=db.rawQuery("select * from users",null);
		while (cursor.moveToNext()) 
		{
				Userentity user=new Userentity();
				user.user_id=cursor.getInt(cursor.getColumnIndex("user_id"));
				user.username=cursor.getString(cursor.getColumnIndex("username"));
				users.add(user);
		}
		cursor.close();
		db.close();
		
		userSp.setAdapter(new StringAdapter(DataActivity.this, users, null));
		
		typeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) 
			{
				// Stores the spinner position as the type code and reloads. Android also reports
				// the initial selection once the spinner is laid out, which triggers the first
				// load.
				selecttype=position;
				getdata();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
			}
		});
		
		userSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) 
			{
				// The position can index users directly because the spinner's adapter was built
				// from that same list.
				selectuserId=users.get(position).user_id;
				getdata();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
			}
		});
		
		dataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				// Only adipose rows (type 2) open a detail screen. The entity goes under the key
				// entity, which ResultanalysisActivity reads back as a serializable extra.
				if (selecttype==2)
				{
					Intent re=new Intent(DataActivity.this, ResultanalysisActivity.class);
					re.putExtra("entity", adiposes.get(position));
					startActivity(re);
				}
			}
			
		});
		
		dataLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) 
			{
				// In this dialog, OK deletes the pressed row and the neutral button deletes all of
				// the selected user's rows of the selected type.
				AlertDialog.Builder bu=new AlertDialog.Builder(DataActivity.this);
				bu.setTitle(getString(R.string.prompt))
				.setMessage(getString(R.string.delete));
				bu.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() 
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						SQLiteDatabase db=DBExeCommon.getDB(XHCApplication.getContext()).getWritableDatabase();
						String sql=null;
						// The row's _id is read before the element is removed, and notifying the
						// adapter drops the row from view. A type outside 0 to 2 leaves sql null,
						// so nothing is executed.
						switch (selecttype) 
						{
							case 0:
								// Because the list is ordered by descending _id, a long press on
								// the first blood row deletes the newest blood record.
								sql="delete from blood where _id="+bloods.get(position).getId();
								bloods.remove(position);
								bloodAdapter.notifyDataSetChanged();
								break;
							case 1:
								sql="delete from bodyTem where _id="+bodyTems.get(position).getId();
								bodyTems.remove(position);
								bodyTemAdapter.notifyDataSetChanged();
								break;
							case 2:
								sql="delete from adipose where _id="+adiposes.get(position).get_id();
								adiposes.remove(position);
								adiposeAdapter.notifyDataSetChanged();
								break;
							default:
								break;
						}
						if (sql!=null) 
						{
							db.execSQL(sql);
						}
						db.close();
					}
				});
				bu.setNegativeButton(getString(R.string.cancel), null);
				// The where clause limits the delete to the selected user's rows.
				bu.setNeutralButton(getString(R.string.clear), new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						SQLiteDatabase db=DBExeCommon.getDB(XHCApplication.getContext()).getWritableDatabase();
						// Each case also clears the in-memory list for its type so that the view
						// empties along with the table.
						switch (selecttype) 
						{
							case 0:
								db.delete("blood", "user_id=?", new String[] { String.valueOf(selectuserId) });
								bloods.clear();
								bloodAdapter.notifyDataSetChanged();
								break;
							case 1:
								db.delete("bodyTem", "user_id=?", new String[] { String.valueOf(selectuserId) });
								bodyTems.clear();
								bodyTemAdapter.notifyDataSetChanged();
								break;
							case 2:
								db.delete("adipose", "user_id=?", new String[] { String.valueOf(selectuserId) });
								adiposes.clear();
								adiposeAdapter.notifyDataSetChanged();
								break;
							default:
								break;
						}
						db.close();
					}
				});
				bu.create().show();
				
				
				// Returning true consumes the long press, so the list view does not also treat
				// the release as a click.
				return true;
			}
			
		});
	}
	
	/**
	 * 获取数据库数据
	 */
	private void getdata()
	{
		// When no users are loaded the method does nothing, and the list view keeps whatever
		// adapter it had.
		if (users.size()!=0) 
		{
			SQLiteDatabase db=DBExeCommon.getDB(XHCApplication.getContext()).getReadableDatabase();
			Cursor cursor=null;
			// Each case empties its list, reads all of the selected user's rows newest first, and
			// closes the cursor and database. It then installs a new adapter over that list, which
			// replaces the view's previous type.
			switch (selecttype) 
			{
				case 0:
					bloods.clear();
					cursor=db.rawQuery("select * from blood where "
							+ "user_id="+selectuserId+" order by _id desc", null);
					System.out.println("血压数据"+cursor.getCount());
					while (cursor.moveToNext())
					{
						Bloodentity blood=new Bloodentity();
						
						blood.setId(cursor.getInt(cursor.getColumnIndex("_id")));
						blood.setResult(cursor.getString(cursor.getColumnIndex("result")));
						blood.setShow(cursor.getInt(cursor.getColumnIndex("shou_blood")));
						blood.setShu(cursor.getInt(cursor.getColumnIndex("shu_blood")));
						blood.setTime(cursor.getString(cursor.getColumnIndex("create_time")));
						bloods.add(blood);
					}
					cursor.close();
					db.close();
					
					bloodAdapter=new BloodAdapter(DataActivity.this, bloods);
					dataLv.setAdapter(bloodAdapter);
					break;
				case 1:
					bodyTems.clear();
					cursor=db.rawQuery("select * from bodyTem where "
							+ "user_id="+selectuserId+" order by _id desc", null);
					
					while (cursor.moveToNext())
					{
						BodyTemEntity bodyTem=new BodyTemEntity();
						bodyTem.setId(cursor.getInt(cursor.getColumnIndex("_id")));
						bodyTem.setResult(cursor.getString(cursor.getColumnIndex("result")));
						bodyTem.setTem(cursor.getString(cursor.getColumnIndex("bodyTem")));
						bodyTem.setTime(cursor.getString(cursor.getColumnIndex("create_time")));
						bodyTems.add(bodyTem);
					}
					cursor.close();
					db.close();
					bodyTemAdapter=new BodyTemAdapter(DataActivity.this, bodyTems);
					dataLv.setAdapter(bodyTemAdapter);
					break;
				case 2:
					adiposes.clear();
					cursor=db.rawQuery("select * from adipose where "
							+ "user_id="+selectuserId+" order by _id desc", null);
					while (cursor.moveToNext())
					{
						AdiposeEntity adipose=new AdiposeEntity();
						
						// user_id is kept on the entity so that ResultanalysisActivity can look up
						// the owner's sex, height and birth year.
						adipose.setUser(cursor.getInt(cursor.getColumnIndex("user_id")));
						adipose.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
						adipose.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
						adipose.setBmi(cursor.getInt(cursor.getColumnIndex("bmi")));
						adipose.setFat(cursor.getInt(cursor.getColumnIndex("adipose")));
						adipose.setWater(cursor.getInt(cursor.getColumnIndex("water")));
						adipose.setMuscle(cursor.getInt(cursor.getColumnIndex("muscle")));
						adipose.setBone(cursor.getInt(cursor.getColumnIndex("bone")));
						adipose.setViscera(cursor.getInt(cursor.getColumnIndex("visceral_fat")));
						adipose.setKcal(cursor.getInt(cursor.getColumnIndex("kcal")));
						adipose.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
						adiposes.add(adipose);
					}
					cursor.close();
					db.close();
					adiposeAdapter=new AdiposeAdapter(DataActivity.this, adiposes);
					dataLv.setAdapter(adiposeAdapter);
					break;
				default:
					break;
			}
		}
	}
}
