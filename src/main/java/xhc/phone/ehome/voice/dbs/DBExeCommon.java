/*
 * Keeps one lazily built helper for each of three databases (VoiceDB, ChineCityVoiceDB,
 * CityDBHelper) in static fields, and copies the bundled estate_cities.db out of assets. Each
 * getter is synchronized and builds its helper on the first call. Each close method closes the
 * helper and nulls the field, so the next getter call builds a new one.
 */
package xhc.phone.ehome.voice.dbs;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import xhc.phone.ehome.main.commons.XHCApplication;

public final class DBExeCommon {
	private static VoiceDB VoiceDB = null;
	
	public synchronized static VoiceDB getDB(Context context) {
		if (VoiceDB == null) {
			VoiceDB = new VoiceDB(context);
		}
		return VoiceDB;
	}
	
	public static void dbClose() {
		if (VoiceDB != null) {
			VoiceDB.close();
			VoiceDB = null;
		}
	}
	
	
	/**
	 * 城市库
	 */
	private static ChineCityVoiceDB cityDB=null;
	
	public synchronized static ChineCityVoiceDB getCityDB(Context context){
		if(cityDB==null){
			cityDB=new ChineCityVoiceDB(context);
		}
		return cityDB;
	}
	
	public static void dbCloseCity(){
		if(cityDB!=null){
			cityDB.close();
			cityDB=null;
		}
	}
	
	
	/**
	 *所有城市选择
	 */
	private static CityDBHelper AllCitys=null;
	
	public synchronized static CityDBHelper getAllCity(Context context){
		if(AllCitys==null){
			AllCitys=new CityDBHelper(context);
		}
		return AllCitys;
	}
	
	public static void dbCloseAllCity(){
		if(AllCitys!=null){
			AllCitys.close();
			AllCitys=null;
		}
	}
	
	/**
	 * 把assets里面的数据库复制到应用的databases目录下（不存在或过小时）。
	 */
	public static void copyAllCityDataBase(){
		File filedir=XHCApplication.getContext().getDatabasePath("estate_cities.db").getParentFile();
		if (!filedir.exists()) {
			// mkdir creates only this last directory level, so its own parent must already exist.
			filedir.mkdir();
		}
		File file=XHCApplication.getContext().getDatabasePath("estate_cities.db");
			// A file of 13000 bytes or less is treated as an incomplete copy and is replaced. A
			// 12000-byte leftover is deleted and copied again, while a full-size file is kept.
			if(!file.exists()||file.length()<=13000){
				if(file.exists()){
					file.delete();
				}
				InputStream is;
				try {
					is = XHCApplication.getContext().getAssets().open("estate_cities.db");
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buffer = new byte[8096];
					int count = 0;
					// Copies in 8096-byte chunks and stops when read returns -1 at the end of the
					// asset.
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
					fos.flush();
					fos.close();
					is.close();
				}catch (Exception e) {
					}
			}		
	}	
	
}
