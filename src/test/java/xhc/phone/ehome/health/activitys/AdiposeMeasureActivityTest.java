/*
 * Tests the body-fat measuring screen with a BelterScale test device. connect() opens the screen,
 * presses measure and waits for the connected status; weigh() then sends a reading, and tests
 * check the shown values, their colours, the stored adipose row and the commands the scale
 * received. Whether a user was picked, held in MainActivity.loginUser, decides whether a reading
 * is stored and which user id the result carries. Two failure tests check that an unnamed bonded
 * device or a silent scale makes the screen start discovery.
 */
package xhc.phone.ehome.health.activitys;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubs.health.BelterScale;
import xhc.phone.ehome.R;
import xhc.phone.ehome.health.entitys.AdiposeEntity;
import xhc.phone.ehome.voice.dbs.DBExeCommon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static xhc.phone.ehome.health.HealthTests.*;

@RunWith(RobolectricTestRunner.class)
public class AdiposeMeasureActivityTest {
	BelterScale scale;

	@Before
	public void setUp() {
		// Closing the database helper and clearing loginUser keep one test's user and rows out of
		// the next.
		DBExeCommon.dbClose();
		MainActivity.loginUser = null;
		// A new scale for each test, so a change such as answers = false and the command counts do
		// not carry over.
		scale = new BelterScale("00:11:22:33:44:01", true);
	}

	private AdiposeMeasureActivity connect() throws Exception {
		AdiposeMeasureActivity screen = Robolectric.buildActivity(AdiposeMeasureActivity.class).setup().get();
		screen.findViewById(R.id.butt_health_adipose_measure).performClick();
		final TextView statu = (TextView) screen.findViewById(R.id.tv_health_main_linestatu);
		// Waits on the status text, since connecting finishes off the main thread.
		waitFor(() -> statu.getText().toString().equals(screen.getString(R.string.string_main_deviceconnected)));
		return screen;
	}

	private static int color(AdiposeMeasureActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void measuresForPickedUser() throws Exception {
		addUser("张三", 1, 175, "1990/05/01");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.tv_health_main_loginUser).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);

		AdiposeMeasureActivity screen = connect();
		// The default colour of color_pulse is the colour the asserts below expect for in-range
		// values.
		int ok = screen.getResources().getColorStateList(R.color.color_pulse).getDefaultColor();
		// Raw values are in tenths: 700 shows as 70.0 kg and 229 as a BMI of 22.9, while 5 shows
		// as it is. 700 and 1600 are also the raw values the stored row must hold.
		scale.weigh(700, 229, 150, 550, 340, 27, 5, 1600);
		final TextView weight = (TextView) screen.findViewById(R.id.tv_health_adipose_weightStr);
		waitFor(() -> weight.getText().toString().equals("70.0"));
		assertEquals("22.9", ((TextView) screen.findViewById(R.id.tv_health_adipose_bmi)).getText().toString());
		assertEquals(ok, color(screen, R.id.tv_health_adipose_bmi));
		assertEquals(ok, color(screen, R.id.tv_health_adipose_data_syst));	// fat 15.0 %
		assertEquals(ok, color(screen, R.id.tv_health_adipose_data_spo2));	// muscle by age and weight
		assertEquals("5", ((TextView) screen.findViewById(R.id.tv_health_adipose_data_temp)).getText().toString());
		// The row is tied to the picked user's id.
		assertEquals(1, count("select count(*) from adipose where user_id=" + MainActivity.loginUser.user_id + " and weight=700 and kcal=1600"));
		// One CLEAR command reaches the scale after the reading is handled.
		waitFor(() -> scale.countCommands(BelterScale.CLEAR) == 1);

		screen.findViewById(R.id.butt_health_adiposemeasure_result).performClick();
		Intent result = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.loginUser.user_id, ((AdiposeEntity) result.getSerializableExtra("entity")).getUser());
		ResultanalysisActivity analysis = Robolectric.buildActivity(ResultanalysisActivity.class, result).setup().get();
		// The analysis screen lists seven rows for one reading.
		assertEquals(7, ((ListView) analysis.findViewById(R.id.lv_health_resultactivity)).getAdapter().getCount());
	}

	@Test
	public void noUserPickedStoresNothing() throws Exception {
		AdiposeMeasureActivity screen = connect();
		screen.findViewById(R.id.butt_health_adiposemeasure_result).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());		// no reading yet
		scale.weigh(652, 240, 50, 480, 300, 24, 11, 1450);	// BMI 24.0, fat 5.0 %
		final TextView weight = (TextView) screen.findViewById(R.id.tv_health_adipose_weightStr);
		waitFor(() -> weight.getText().toString().equals("65.2"));
		int error = screen.getResources().getColor(R.color.color_main_red);
		// A BMI of 24.0 and fat of 5.0 % are shown in the red colour, unlike 22.9 and 15.0 % in
		// the first test.
		assertEquals(error, color(screen, R.id.tv_health_adipose_bmi));
		assertEquals(error, color(screen, R.id.tv_health_adipose_data_syst));
		// With no user picked, no row is stored, yet the result screen still opens, with user id
		// -1.
		assertEquals(0, count("select count(*) from adipose"));
		screen.findViewById(R.id.butt_health_adiposemeasure_result).performClick();
		Intent result = shadowOf(screen).getNextStartedActivity();
		assertEquals(-1, ((AdiposeEntity) result.getSerializableExtra("entity")).getUser());
	}

	/** a bonded device whose name is not known is passed over: the screen searches */
	@Test
	public void bondedDeviceWithoutName() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A bonded device with no name set. The wait for discovery below is the whole assertion.
		shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:09")));
		AdiposeMeasureActivity screen = Robolectric.buildActivity(AdiposeMeasureActivity.class).setup().get();
		screen.findViewById(R.id.butt_health_adipose_measure).performClick();
		waitFor(() -> adapter.isDiscovering());
	}

	@Test
	public void scaleNotAnswering() throws Exception {
		// The scale refuses connections, so the attempt on the bonded scale fails.
		scale.answers = false;
		AdiposeMeasureActivity screen = Robolectric.buildActivity(AdiposeMeasureActivity.class).setup().get();
		screen.findViewById(R.id.butt_health_adipose_measure).performClick();
		// the bonded scale fails: the screen searches for it
		waitFor(() -> BluetoothAdapter.getDefaultAdapter().isDiscovering());
		// discovery finds it; the pairing receiver tries it and fails again
		Intent found = new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, scale.device);
		// The broadcast hands the scale to the screen's receiver as a found device.
		screen.sendBroadcast(found);
		final TextView statu = (TextView) screen.findViewById(R.id.tv_health_main_linestatu);
		waitFor(() -> statu.getText().toString().equals(screen.getString(R.string.string_main_deviceDISconnected)));
		// The disconnected status is shown in the red colour.
		assertEquals(screen.getResources().getColor(R.color.color_main_red), statu.getCurrentTextColor());
	}
}
