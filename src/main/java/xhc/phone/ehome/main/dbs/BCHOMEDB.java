/*
 * SQLite helper for the database "bcehome.db" at schema version 5. On a fresh install onCreate
 * builds three tables: alarm_logInfo, info_notice and upload_down_log. On an existing database
 * with a lower version, onUpgrade adds the later table and columns instead.
 */
package xhc.phone.ehome.main.dbs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BCHOMEDB extends SQLiteOpenHelper {

	public BCHOMEDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public BCHOMEDB(Context context) {
		// Raising this version number makes existing installs run onUpgrade on their next open.
		super(context, "bcehome.db", null, 5);
	}

	/**
	 * onCreate runs only when no database exists yet, so these column lists must already hold
	 * every column that onUpgrade adds.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists alarm_logInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT,name VARCHAR(50),type varchar(10),port Integer , fromPhone varchar(10),control_user varchar(20),time varchar(20),my_username VARCHAR(10),temp1 VARCHAR(10))");
		db.execSQL("create table if not exists info_notice (_id INTEGER PRIMARY KEY AUTOINCREMENT,title VARCHAR(50) ,fromUser varchar(100),content varchar(100),type INTEGER,contenttype INTEGER,time varchar(20),statu INTEGER,my_username VARCHAR(10),fileid VARCHAR(10),temp1 VARCHAR(10))");
		db.execSQL("create table if not exists upload_down_log (_id INTEGER PRIMARY KEY AUTOINCREMENT,filename VARCHAR(50),remotedir varchar(10),downOrupload INTEGER ,localdir varchar(10),totalsize INTEGER,progress INTEGER,result INTEGER,time varchar(20),temp1 INTEGER,temp2 VARCHAR(5))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each step may fail if the column already exists; failures are ignored
		try {
			// Upgraded databases that lack this table get the same definition onCreate uses; "if
			// not exists" keeps it from failing when the table is present.
			db.execSQL("create table if not exists upload_down_log (_id INTEGER PRIMARY KEY AUTOINCREMENT,filename VARCHAR(50),remotedir varchar(10),downOrupload INTEGER ,localdir varchar(10),totalsize INTEGER,progress INTEGER,result INTEGER,time varchar(20),temp1 INTEGER,temp2 VARCHAR(5))");
			db.execSQL("alter table info_notice  add my_username VARCHAR(10) ");
		} catch (Exception e2) {
			e2.printStackTrace();

		}
		
		// Each group sits in its own try block, so a failure here does not stop later groups.
		// Within a group, an exception from the first statement skips the second.
		try {
			db.execSQL("alter table info_notice add fileid VARCHAR(10)");
			db.execSQL("alter table info_notice add contenttype INTEGER");
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		
		
		try {
			// SQLite adds only one column per ALTER TABLE statement
			db.execSQL("alter table alarm_logInfo add  my_username VARCHAR(10)");
			db.execSQL("alter table alarm_logInfo add  temp1 VARCHAR(10)");
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

}
