/*
 * Drives the three-in-one measuring screen against a stub meter at a fixed Bluetooth address, and
 * checks what reaches the screen, the toasts and the bodyTem and blood tables. setUp resets the
 * database and signs in user 7 through the static MainActivity.loginUser. It then builds the
 * screen, presses the measure button once and waits for the connected status before any test runs.
 * Each test feeds readings through the stub and waits for them to appear before asserting.
 */
package xhc.phone.ehome.health.activitys;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.health.PC300SNTMeter;
import xhc.phone.ehome.R;
import xhc.phone.ehome.health.entitys.Userentity;
import xhc.phone.ehome.voice.dbs.DBExeCommon;

import static org.junit.Assert.*;
import static xhc.phone.ehome.health.HealthTests.*;

@RunWith(RobolectricTestRunner.class)
public class BloodThreeMeasureActivityTest {
	PC300SNTMeter meter;
	BloodThreeMeasureActivity screen;

	@Before
	public void setUp() throws Exception {
		DBExeCommon.dbClose();
		// The rows the screen writes carry loginUser.user_id, which is why the queries below
		// filter on user_id=7.
		MainActivity.loginUser = new Userentity();
		MainActivity.loginUser.user_id = 7;
		meter = new PC300SNTMeter("00:11:22:33:44:02", true);
		screen = Robolectric.buildActivity(BloodThreeMeasureActivity.class).setup().get();
		// This first press, followed by the wait for the connected status, has to finish before
		// readings sent through the stub can reach the screen.
		screen.findViewById(R.id.butt_health_bloodThree_measure).performClick();
		waitFor(() -> tv(R.id.tv_health_main_linestatu).getText().toString().equals(screen.getString(R.string.string_main_deviceconnected)));
	}

	private TextView tv(int id) {
		return (TextView) screen.findViewById(id);
	}

	@Test
	public void spo2TemperatureAndPressure() throws Exception {
		meter.spo2(98, 72);
		meter.temperature(36.55, false);
		meter.temperature(38.25, false);
		// The wait is for the last temperature, 38.25, which shows as 38.2: the value keeps one
		// decimal without rounding the 5 up, just as the stored 36.55 reading becomes 36.5.
		waitFor(() -> tv(R.id.tv_health_main_data_temp).getText().toString().equals("38.2"));
		assertEquals("98", tv(R.id.tv_health_main_data_spo2).getText().toString());
		assertEquals("72", tv(R.id.tv_health_main_data_pulse).getText().toString());
		// one row per 5 s: the first reading is kept
		assertEquals(1, count("select count(*) from bodyTem where user_id=7 and bodyTem='36.5'"));
		assertEquals(1, count("select count(*) from bodyTem"));

		meter.pressure(150, 85, 70, false);
		// This second press starts a pressure measurement: while it runs the button shows
		// string_main_menu1_2, and once the result arrives it goes back to string_main_menu1.
		screen.findViewById(R.id.butt_health_bloodThree_measure).performClick();
		Button measure = (Button) screen.findViewById(R.id.butt_health_bloodThree_measure);
		assertEquals(screen.getString(R.string.string_main_menu1_2), measure.getText().toString());
		waitFor(() -> tv(R.id.tv_health_main_data_dias).getText().toString().equals("85"));
		// Only this press sent the stub a MEASURE command; the connecting press in setUp sent
		// none.
		assertEquals(1, meter.countCommands(PC300SNTMeter.MEASURE));
		assertEquals("150", tv(R.id.tv_health_main_data_syst).getText().toString());
		assertEquals(screen.getString(R.string.string_main_menu1), measure.getText().toString());
		// A reading of 150 over 85 gives the rank_3 toast and exactly one stored row for user 7.
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.string_main_rank_3)));
		assertEquals(1, count("select count(*) from blood where user_id=7 and shou_blood=150 and shu_blood=85"));
	}

	@Test
	public void temperatureWithOneDecimalKeepsIt() throws Exception {
		// A reading that already has one decimal is shown and stored unchanged.
		meter.temperature(36.8, false);
		waitFor(() -> tv(R.id.tv_health_main_data_temp).getText().toString().equals("36.8"));
		assertEquals(1, count("select count(*) from bodyTem where user_id=7 and bodyTem='36.8'"));
	}

	@Test
	public void irregularHeartbeatAndFailedMeasure() throws Exception {
		// The stub reports error 1, which the screen turns into the air-trap toast, and no blood
		// row is written.
		meter.pressureError(1);
		screen.findViewById(R.id.butt_health_bloodThree_measure).performClick();
		waitFor(() -> ShadowToast.showedToast(screen.getString(R.string.string_err_measure_air_trap)));
		assertEquals(0, count("select count(*) from blood"));

		// The last argument flags an irregular beat: the screen shows that toast in addition to
		// the rank_1 advice for 118 over 78, and it still stores the reading.
		meter.pressure(118, 78, 64, true);
		screen.findViewById(R.id.butt_health_bloodThree_measure).performClick();
		waitFor(() -> ShadowToast.showedToast("心率不齐"));
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.string_main_rank_1)));
		assertEquals(1, count("select count(*) from blood where shou_blood=118 and shu_blood=78"));
	}
}
