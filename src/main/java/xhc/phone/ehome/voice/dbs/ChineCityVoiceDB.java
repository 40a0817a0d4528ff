/*
 * Opens the province, city and zone database file by name at version 1.
 */
package xhc.phone.ehome.voice.dbs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 省市区库 china_province_city_zone.db（T_Province、T_City、T_Zone），
 * 由 VoiceCommon.write 从 R.raw.china_province_city_zone 复制进 databases 目录。
 */
public class ChineCityVoiceDB extends SQLiteOpenHelper {

	public ChineCityVoiceDB(Context context) {
		super(context, "china_province_city_zone.db", null, 1);
	}

	/**
	 * Creates nothing: the tables come only from the copied file, so opening before the copy gives
	 * an empty database.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
