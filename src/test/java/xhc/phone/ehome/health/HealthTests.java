/*
 * Gives the health tests shared steps over the app's SQLite database and the main looper: insert a
 * user row, read a single count, and idle or poll the looper until a condition holds. Each
 * database helper opens its own handle and closes it before returning.
 */
package xhc.phone.ehome.health;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.voice.dbs.DBExeCommon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the health tests: users rows, counting rows, waiting for the meters' threads. */
public class HealthTests {

	public static void addUser(String name, int sex, int height, String bord) {
		SQLiteDatabase db = DBExeCommon.getDB(XHCApplication.getContext()).getWritableDatabase();
		// Values are bound in the column list's order, so bord goes before height even though the
		// method takes them the other way round.
		db.execSQL("insert into users(username,sex,bord,user_height)values(?,?,?,?)", new Object[] { name, sex, bord, height });
		db.close();
	}

	public static int count(String sql) {
		SQLiteDatabase db = DBExeCommon.getDB(XHCApplication.getContext()).getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		// Reads column 0 of the first row. An empty result makes getInt throw, so the helper suits
		// count(*) queries, which always return one row.
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		db.close();
		return n;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** runs the main looper until the condition holds (10 s at most) */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// A 10 s wall-clock deadline, with a 50 ms sleep between checks; on timeout, the
		// assertTrue with false fails with "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		assertTrue("timed out", false);
	}
}
