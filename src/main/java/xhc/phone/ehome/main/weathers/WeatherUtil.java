/*
 * Copies a bundled city database from the raw resource citychina into the app's database folder,
 * keeps one shared WeatherDB, and looks up a weather id in city_table. getCityNum reads through
 * that shared WeatherDB, opening it with getDB if no call has created it yet.
 */
package xhc.phone.ehome.main.weathers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.commons.XHCApplication;

public class WeatherUtil {
	/**
	 * Created on the first getDB call and then reused; dbClose closes it but leaves the field set,
	 * so later getDB calls return the same object.
	 */
	private static WeatherDB bchomeDB;
	public static final String DB_NAME = "weather.db";

	/**
	 * synchronized so two threads arriving together cannot both see null and build two instances.
	 */
	public synchronized static WeatherDB getDB(Context context) {
		if (bchomeDB == null) {
			bchomeDB = new WeatherDB(context);
		}
		return bchomeDB;
	}

	/**
	 * Does nothing if getDB was never called.
	 */
	public static void dbClose() {
		if (bchomeDB != null)
			bchomeDB.close();

	}

	public static void write() {
		File fpath = XHCApplication.getContext().getDatabasePath(DB_NAME).getParentFile();
		if (!fpath.exists())
			fpath.mkdir();
		/**
		 * 数据库文件
		 */
		File file = XHCApplication.getContext().getDatabasePath(DB_NAME);
		// A file over 150000 bytes counts as a finished copy and is kept; a smaller one, e.g.
		// 40000 bytes left by a broken copy, is deleted and copied again.
		if (file.exists() && file.length() > 150000) {
			return;
		}
		if (file.exists()) {
			file.delete();
		}
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			// If the delete above failed, the method returns instead of writing over the existing
			// file.
			if (!file.exists()) {
				file.createNewFile();
			} else {
				return;
			}
			is = XHCApplication.getContext().getResources().openRawResource(
					R.raw.citychina);
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int count = 0;
			// read returns -1 at end of stream, so the loop stops once the resource is fully
			// copied in 8192-byte chunks.
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.flush();
			fos.close();
			is.close();
		} catch (Exception e) {
			// Any failure deletes the file so no partial copy is left behind.
			file.delete();
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (Exception e) {
			}
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 根据地市县名称获取天气Id
	 */
	public static String getCityNum(Context context, String provice, String city) {

        String cityNumber = null;
        SQLiteDatabase sb = WeatherUtil.getDB(context).getReadableDatabase();
        // 根据省份和地市来查找天气id
        Cursor cursor = sb.rawQuery("select WEATHER_ID from  city_table where PROVINCE like ? and CITY like ?",
                new String[]{"%" + provice + "%", "%" + city + "%"});
        if (cursor.moveToNext()) {
            cityNumber = cursor.getString(cursor.getColumnIndex("WEATHER_ID"));
        }
        cursor.close();
        if (cityNumber == null) {
            // 当无法根据地市查找时，根据省份和县城来查找天气id
            cursor = sb.rawQuery("select WEATHER_ID,TOWN,CITY from  city_table where PROVINCE like ? and TOWN like ?",
                    new String[]{"%" + provice + "%", "%" + city + "%"});
            if (cursor.moveToNext()) {
                cityNumber = cursor.getString(cursor.getColumnIndex("WEATHER_ID"));
            }
            cursor.close();
        }
        // null when neither query finds a row.
        return cityNumber;
    }
}
