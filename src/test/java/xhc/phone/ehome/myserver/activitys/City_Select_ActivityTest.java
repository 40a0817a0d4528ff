/*
 * Compares the city picker's list with the city table it reads, then taps the last row and checks
 * that the name shown returns as the "city" result.
 */
package xhc.phone.ehome.myserver.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xhc.phone.ehome.R;
import xhc.phone.ehome.voice.dbs.DBExeCommon;

/** City picker over estate_cities.db: every city a row (the last one too), a tap returns "city". */
@RunWith(RobolectricTestRunner.class)
public class City_Select_ActivityTest {

	@Test
	public void listsEveryCityAndReturnsThePickedOne() {
		City_Select_Activity a = Robolectric.buildActivity(City_Select_Activity.class).setup().get();
		// The expected row count is read from the same database, so the test does not depend on
		// how many cities it holds.
		SQLiteDatabase db = DBExeCommon.getAllCity(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor c = db.rawQuery("select count(*) from city", null);
		c.moveToFirst();
		int cities = c.getInt(0);
		c.close();

		ListView list = a.findViewById(R.id.listInfo);
		assertEquals(cities, list.getAdapter().getCount());
		// The last row is checked so that a list that drops its final city fails; with n cities
		// its index is n - 1.
		int last = cities - 1;
		// A fresh row view from the adapter supplies the exact name shown, which the result must
		// match.
		View row = list.getAdapter().getView(last, null, list);
		String name = ((TextView) row.findViewById(R.id.tv_my_city_select_name)).getText().toString();

		list.performItemClick(row, last, last);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(name, shadowOf(a).getResultIntent().getStringExtra("city"));
	}
}
