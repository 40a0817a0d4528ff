/*
 * Keeps one BCHOMEDB per process, built on first getDB call; dbClose closes it, so the next getDB
 * builds a new one.
 */
package xhc.phone.ehome.main.dbs;

import android.content.Context;

public class DBBCEHOMEUtil {
	private static BCHOMEDB properDB = null;
	public static synchronized BCHOMEDB getDB(Context mContext){
		if(properDB == null){
			properDB = new BCHOMEDB(mContext);
		}
		return properDB;
	}
	
	
	public static void dbClose(){
		if(properDB!=null){
			properDB.close();
			properDB=null;
		}
	}
	
	
	
	
}
