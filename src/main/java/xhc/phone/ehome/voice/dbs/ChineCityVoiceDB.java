package xhc.phone.ehome.voice.dbs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import xhc.phone.ehome.R;

/**
 * 省市区库 china_province_city_zone.db（T_Province、T_City、T_Zone），来自 R.raw.china_province_city_zone。
 * VoiceCommon.write 已把它放进 databases 目录；不在时这里再复制一次。
 */
public class ChineCityVoiceDB extends SQLiteOpenHelper {

	public ChineCityVoiceDB(Context context) {
		super(context, "china_province_city_zone.db", null, 1);
		File file = context.getDatabasePath("china_province_city_zone.db");
		if (!file.exists()) {
			try {
				file.getParentFile().mkdirs();
				InputStream is = context.getResources().openRawResource(R.raw.china_province_city_zone);
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int count;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
