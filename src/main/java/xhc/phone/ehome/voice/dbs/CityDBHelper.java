package xhc.phone.ehome.voice.dbs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 所有城市库 estate_cities.db（city(name, pinyin)），来自 assets。
 * DBExeCommon.copyAllCityDataBase 已把它放进 databases 目录；不在时这里再复制一次。
 */
public class CityDBHelper extends SQLiteOpenHelper {

	public CityDBHelper(Context context) {
		super(context, "estate_cities.db", null, 1);
		File file = context.getDatabasePath("estate_cities.db");
		if (!file.exists()) {
			try {
				file.getParentFile().mkdirs();
				InputStream is = context.getAssets().open("estate_cities.db");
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
