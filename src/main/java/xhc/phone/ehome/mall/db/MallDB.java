/*
 * SQLite helper for malldb.db at version 1; onCreate makes the searchlog table the first time the
 * database file is created.
 */
package xhc.phone.ehome.mall.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MallDB extends SQLiteOpenHelper {

	public MallDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public MallDB(Context context) {
		this(context, "malldb.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建一个表
		db.execSQL("create table if not exists searchlog (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "content VARCHAR(10),username VARCHAR(50),searchtype INTEGER,time Long)");
	}

	/**
	 * Does nothing, so raising the version number leaves an existing searchlog table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
