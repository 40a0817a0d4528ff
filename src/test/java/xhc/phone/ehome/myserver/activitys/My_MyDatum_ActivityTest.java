/*
 * Covers the profile screen. The own profile (no username extra) must send a 3602 carrying the
 * chosen city and sex. Reopening it must show the saved address, the chosen province, city and
 * zone, and the woman button checked. Another user's profile must be requested with 3606 and show
 * the nickname read-only.
 */
package xhc.phone.ehome.myserver.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import xhc.phone.ehome.R;
import xhc.phone.ehome.voice.VoiceTestBase;
import xhc.phone.ehome.voice.entitys.CityInfo;

public class My_MyDatum_ActivityTest extends VoiceTestBase {

	/**
	 * Builds the screen with the given username extra (null for the own profile), settles, then
	 * lets 3 s of fake time pass so the delayed loading is done before the caller reads the
	 * fields.
	 */
	private static My_MyDatum_Activity open(String username) {
		My_MyDatum_Activity a = Robolectric.buildActivity(My_MyDatum_Activity.class,
				new Intent().putExtra("username", username)).setup().get();
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return a;
	}

	private static String selected(My_MyDatum_Activity a, int spinner) {
		return ((CityInfo) ((Spinner) a.findViewById(spinner)).getSelectedItem()).name;
	}

	@Test
	public void savesTheOwnProfileAndLoadsItBack() throws Exception {
		My_MyDatum_Activity a = open(null);
		assertEquals("13900000021", ((EditText) a.findViewById(R.id.edit_my_mydatum_mobilephone)).getText().toString());
		((Spinner) a.findViewById(R.id.spinner_my_mydatum_province)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) a.findViewById(R.id.spinner_my_mydatum_city)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) a.findViewById(R.id.edit_my_mydatum_born_date)).setText("1980-7-8");
		((EditText) a.findViewById(R.id.edit_my_mydatum_address)).setText("Building 3, Room 201");
		a.findViewById(R.id.radioButt_my_datum_woman).performClick();
		a.findViewById(R.id.butt_my_mydatum_applay).performClick();
		settle();
		// Sex is sent as 1 for the woman button.
		assertEquals("深圳市", sent(3602).getString("city"));
		assertEquals(1, sent(3602).getInt("sex"));

		// A second screen is opened to prove the saved values are loaded back, not just kept in
		// the first screen's views.
		a = open(null);
		assertEquals("Building 3, Room 201", ((EditText) a.findViewById(R.id.edit_my_mydatum_address)).getText().toString());
		assertEquals("广东省", selected(a, R.id.spinner_my_mydatum_province));
		assertEquals("深圳市", selected(a, R.id.spinner_my_mydatum_city));
		assertEquals("南山区", selected(a, R.id.spinner_my_mydatum_zone));
		assertTrue(((RadioButton) a.findViewById(R.id.radioButt_my_datum_woman)).isChecked());
		assertFalse(((RadioButton) a.findViewById(R.id.radioButt_my_datum_man)).isChecked());
	}

	@Test
	public void anotherUsersProfileIsReadOnly() throws Exception {
		My_MyDatum_Activity a = open("repair01");
		// Opening someone else's profile must request it by type 3606 and show that user's
		// nickname in a disabled field.
		assertEquals("repair01", sent(3606).getString("username"));
		assertEquals("Wang (plumber)", ((EditText) a.findViewById(R.id.edit_my_mydatum_nickname)).getText().toString());
		assertFalse(a.findViewById(R.id.edit_my_mydatum_nickname).isEnabled());
	}
}
