/*
 * Checks the health home screen: the device grid, the user picker popup, the menu buttons and the
 * screens they open. setUp closes the database and clears the static MainActivity.loginUser, so
 * each test starts with no user chosen. The picker lists the users added with addUser, and
 * choosing one fills loginUser with the height and an age derived from the birth date.
 */
package xhc.phone.ehome.health.activitys;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import xhc.phone.ehome.R;
import xhc.phone.ehome.health.utils.PostgreSqlConnectionUtil;
import xhc.phone.ehome.voice.dbs.DBExeCommon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static xhc.phone.ehome.health.HealthTests.addUser;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		DBExeCommon.dbClose();
		MainActivity.loginUser = null;
	}

	@Test
	public void homePicksUserAndOpensScreens() throws Exception {
		addUser("张三", 1, 175, "1980/05/01");
		addUser("李四", 0, 160, "1990/02/03");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the health data server is reached at the address the setting names (default this machine)
		assertTrue(PostgreSqlConnectionUtil.connection().isValid(2));

		GridView grid = (GridView) home.findViewById(R.id.gv_health_main_devices);
		// The grid has two items: the first opens the adipose screen and the second the blood
		// screen, as the clicks at the end check.
		assertEquals(2, grid.getAdapter().getCount());
		TextView userTv = (TextView) home.findViewById(R.id.tv_health_main_loginUser);
		// No user has been chosen yet, so the label shows string_main_userno.
		assertEquals(home.getString(R.string.string_main_userno), userTv.getText().toString());

		userTv.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView();
		// Position 1 is the second user added, the one born in 1990 with height 160.
		list.performItemClick(null, 1, 1);
		assertEquals("李四", userTv.getText().toString());
		assertEquals(160, MainActivity.loginUser.height);
		// Age counts whole years from the birth year only: for a birth date of 1990/02/03 it is
		// the current year minus 1990, whatever the current month.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1990, MainActivity.loginUser.age);

		home.findViewById(R.id.butt_health_main_menu_usermanage).performClick();
		// getNextStartedActivity takes each started intent off the queue, so every click is
		// checked against its own intent.
		assertEquals(UserActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.butt_health_main_menu_datamanage).performClick();
		assertEquals(DataActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		grid.performItemClick(null, 0, 0);
		assertEquals(AdiposeMeasureActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		grid.performItemClick(null, 1, 1);
		Intent blood = shadowOf(home).getNextStartedActivity();
		assertEquals(BloodThreeMeasureActivity.class.getName(), blood.getComponent().getClassName());
	}

	@Test
	public void noUsersNoPicker() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.tv_health_main_loginUser).performClick();
		// With no users, the click shows no popup and leaves loginUser null.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		assertNull(MainActivity.loginUser);
	}
}
