/*
 * Opens the copied weather.db at version 1 through SQLiteOpenHelper. The tables come with the
 * copied file, so onCreate and onUpgrade make no changes.
 */
package xhc.phone.ehome.main.weathers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 城市天气id数据库(weather.db), 由WeatherUtil.write()从R.raw.citychina拷贝而来
 */
public class WeatherDB extends SQLiteOpenHelper {

	public WeatherDB(Context context) {
		super(context, WeatherUtil.DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// city_table 随拷贝的文件而来
	}

	/**
	 * Raising the version would run this empty upgrade and leave the existing tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
