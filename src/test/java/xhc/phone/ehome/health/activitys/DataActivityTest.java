/*
 * Checks the health history screen and the result analysis screen against rows written straight
 * into the local database. Each test first closes the shared database helper and adds users
 * through addUser. It then inserts blood and adipose rows with plain SQL, opens the screen and
 * drives its list, dialogs and type spinner. The analysis screen is reached both from a tap on a
 * list row and directly with an entity extra.
 */
package xhc.phone.ehome.health.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import xhc.phone.ehome.R;
import xhc.phone.ehome.health.entitys.AdiposeEntity;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.voice.dbs.DBExeCommon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static xhc.phone.ehome.health.HealthTests.*;

@RunWith(RobolectricTestRunner.class)
public class DataActivityTest {

	@Before
	public void setUp() {
		DBExeCommon.dbClose();
	}

	@Test
	public void historyNewestFirstDeleteAndClear() throws Exception {
		// User 1 gets two blood rows and user 2 gets one. The list shows two rows, the two of user
		// 1, so this is the user the screen shows.
		addUser("张三", 1, 175, "1980/05/01");
		SQLiteDatabase db = DBExeCommon.getDB(XHCApplication.getContext()).getWritableDatabase();
		db.execSQL("insert into blood (user_id,shu_blood,shou_blood,result,create_time)values(1,80,120,'a','2024/01/01 08:00')");
		db.execSQL("insert into blood (user_id,shu_blood,shou_blood,result,create_time)values(1,90,140,'b','2024/01/02 08:00')");
		db.execSQL("insert into blood (user_id,shu_blood,shou_blood,result,create_time)values(2,70,100,'c','2024/01/03 08:00')");
		db.execSQL("insert into adipose (user_id,weight,bmi,adipose,water,muscle,bone,visceral_fat,kcal,create_time)values(1,700,229,150,550,340,27,5,1600,'2024/01/01 08:00')");
		db.close();
		DataActivity data = Robolectric.buildActivity(DataActivity.class).setup().get();
		ListView list = (ListView) data.findViewById(R.id.lv_health_dataactivity_datalist);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Rows come newest first: the 2024/01/02 row with result b sits at position 0.
		assertEquals("b", ((xhc.phone.ehome.health.entitys.Bloodentity) list.getAdapter().getItem(0)).getResult());

		// delete the pressed row after asking
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// The positive button removes the pressed row from both the database and the adapter.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(0, count("select count(*) from blood where result='b'"));
		// clear empties the selected user's rows, another user's stay
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// The neutral button clears every row of the user shown, so user 2's row survives.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(0, count("select count(*) from blood where user_id=1"));
		assertEquals(1, count("select count(*) from blood where user_id=2"));

		Spinner type = (Spinner) data.findViewById(R.id.spinner_health_dataactivity_type);
		assertEquals("体脂", type.getAdapter().getItem(2));
		// Position 2 of the type spinner is the adipose type; selecting it reloads the list with
		// the one AdiposeEntity row.
		type.setSelection(2);
		waitFor(() -> list.getAdapter().getCount() == 1 && list.getAdapter().getItem(0) instanceof AdiposeEntity);
		// Tapping a row starts the analysis screen with the entity as a Serializable extra, and
		// its user is still 1.
		list.performItemClick(null, 0, 0);
		Intent analysis = shadowOf(data).getNextStartedActivity();
		assertEquals(ResultanalysisActivity.class.getName(), analysis.getComponent().getClassName());
		assertEquals(1, ((AdiposeEntity) analysis.getSerializableExtra("entity")).getUser());
	}

	/** the advice follows the user's sex: 25.0 % fat is high for a man, normal for a woman */
	@Test
	public void analysisBySex() {
		// The second argument to addUser is the sex, 1 for the first user and 0 for the second,
		// and the analysis is run for both users on the same entity.
		addUser("张三", 1, 175, "1980/05/01");
		addUser("李四", 0, 160, "1980/05/01");
		AdiposeEntity e = new AdiposeEntity();
		// Weight, BMI and fat are passed as whole numbers; fat 250 is the 25.0 % named above.
		e.setWeight(600);
		e.setBmi(220);
		e.setFat(250);
		e.setUser(1);
		assertEquals(R.string.adipose_height, fatAdvice(e));
		e.setUser(2);
		assertEquals(R.string.adipose_normal, fatAdvice(e));
	}

	/**
	 * Opens the analysis screen for the entity and reads the advice text from row 2 of its result
	 * list. It maps that text back to adipose_height or adipose_normal, and gives 0 for any other
	 * text.
	 */
	private static int fatAdvice(AdiposeEntity e) {
		ResultanalysisActivity a = Robolectric.buildActivity(ResultanalysisActivity.class,
				new Intent().putExtra("entity", e)).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_health_resultactivity);
		// getView is called on the adapter directly, so the row is built on its own instead of
		// being taken from the laid-out list.
		String advice = ((EditText) lv.getAdapter().getView(2, null, lv).findViewById(R.id.edit_health_result_item)).getText().toString();
		return advice.equals(a.getString(R.string.adipose_height)) ? R.string.adipose_height
				: advice.equals(a.getString(R.string.adipose_normal)) ? R.string.adipose_normal : 0;
	}
}
