/*
 * Walks the user list through adding, editing and deleting a user, using the add screen both for
 * new users and for edits. The list screen starts UserAddActivity by intent, and the test builds
 * that activity from the captured intent. After the add screen finishes, pausing and resuming the
 * list screen is what makes its list show the change. Rows are checked with count against the
 * users table.
 */
package xhc.phone.ehome.health.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import xhc.phone.ehome.R;
import xhc.phone.ehome.voice.dbs.DBExeCommon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static xhc.phone.ehome.health.HealthTests.count;
import static xhc.phone.ehome.health.HealthTests.idle;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

	@Before
	public void setUp() {
		DBExeCommon.dbClose();
	}

	/**
	 * Types the name, height and birth date, checks the man or the woman radio button and presses
	 * OK; the caller then checks whether the screen finished.
	 */
	private static void fill(UserAddActivity add, String name, String height, String bord, boolean man) {
		((EditText) add.findViewById(R.id.edit_health_register_username)).setText(name);
		((EditText) add.findViewById(R.id.editt_health_register_user_height)).setText(height);
		((EditText) add.findViewById(R.id.editt_health_register_user_bord)).setText(bord);
		((RadioButton) add.findViewById(man ? R.id.radioButt_health_register_man : R.id.radioButt_health_register_woman)).setChecked(true);
		add.findViewById(R.id.butt_health_register_ok).performClick();
	}

	@Test
	public void addEditDeleteUser() {
		ActivityController<UserActivity> ctl = Robolectric.buildActivity(UserActivity.class).setup();
		UserActivity users = ctl.get();
		ListView list = (ListView) users.findViewById(R.id.lv_health_userlist);
		users.findViewById(R.id.iv_healt_user_add).performClick();
		Intent addIntent = shadowOf(users).getNextStartedActivity();

		// a missing height is refused
		UserAddActivity add = Robolectric.buildActivity(UserAddActivity.class, addIntent).setup().get();
		fill(add, "王五", "", "1985/01/02", true);
		// An empty height sets an error on its field, keeps the screen open and writes no row.
		assertNotNull(((EditText) add.findViewById(R.id.editt_health_register_user_height)).getError());
		assertFalse(add.isFinishing());
		assertEquals(0, count("select count(*) from users"));
		fill(add, "王五", "170", "1985/01/02", true);
		assertTrue(add.isFinishing());

		// The list shows the new user only after this pause and resume cycle.
		ctl.pause().resume();
		assertEquals(1, list.getAdapter().getCount());

		// edit: the screen opens with the user, the change comes back to the list
		list.performItemClick(null, 0, 0);
		// The intent from tapping row 0 carries the user, so the edit screen opens with the name
		// already filled in.
		UserAddActivity edit = Robolectric.buildActivity(UserAddActivity.class, shadowOf(users).getNextStartedActivity()).setup().get();
		assertEquals("王五", ((EditText) edit.findViewById(R.id.edit_health_register_username)).getText().toString());
		// Choosing woman saves sex as 0. The list still holds one user, so the edit updates the
		// row instead of adding a new one.
		fill(edit, "王小五", "171", "1985/01/02", false);
		ctl.pause().resume();
		assertEquals(1, count("select count(*) from users where username='王小五' and sex=0 and user_height=171"));
		assertEquals(1, list.getAdapter().getCount());

		// delete after asking
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Positive confirms the delete, and idle lets the deletion and the list refresh run before
		// the counts are read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, count("select count(*) from users"));
		assertEquals(0, list.getAdapter().getCount());
	}
}
