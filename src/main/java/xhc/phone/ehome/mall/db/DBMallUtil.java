/*
 * Keeps one lazily created MallDB for all callers; dbClose closes and drops it, so the next getDB
 * builds a new one.
 */
package xhc.phone.ehome.mall.db;

import android.content.Context;

public final class DBMallUtil {

	private static MallDB mallDB;

	public synchronized static MallDB getDB(Context context) {
		if (mallDB == null) {
			mallDB = new MallDB(context);
		}
		return mallDB;
	}

	public static void dbClose() {
		if (mallDB != null) {
			mallDB.close();
			mallDB = null;
		}
	}
}
