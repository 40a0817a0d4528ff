/*
 * Opens the city database file by name at version 1 without defining any schema.
 */
package xhc.phone.ehome.voice.dbs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 所有城市库 estate_cities.db（city(name, pinyin)），
 * 由 DBExeCommon.copyAllCityDataBase 从 assets 复制进 databases 目录。
 */
public class CityDBHelper extends SQLiteOpenHelper {

	public CityDBHelper(Context context) {
		super(context, "estate_cities.db", null, 1);
	}

	/**
	 * Nothing is created here; the city table exists only in the copied file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
