package xhc.phone.ehome.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.xmpp.ShadowXmpp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import xhc.phone.ehome.R;
import xhc.phone.ehome.smarthome.activitys.SceneAndSercurityActivity;
import xhc.phone.ehome.smarthome.activitys.SercurityStateActivity;

/** Scenes (2016, 2012) and security (2011, 2024, 2025) through the stand-in gateway. */
public class SceneAndSecurityTest extends SmartHomeTestBase {

	private <T extends Activity> T open(Class<T> cls) {
		T a = Robolectric.buildActivity(cls, new Intent().putExtra("username", GW)).setup().get();
		settle();
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void scenesAreListedAndATapRunsOne() throws Exception {
		SceneAndSercurityActivity a = open(SceneAndSercurityActivity.class);
		assertEquals("Home", text(a, R.id.tv_smarthome_scenesecurity_scene0));
		assertEquals("Movie", text(a, R.id.tv_smarthome_scenesecurity_scene5));
		assertEquals(View.GONE, a.findViewById(R.id.iv_smarthome_scenesecurity_scene6).getVisibility());

		a.findViewById(R.id.iv_smarthome_scenesecurity_scene0).performClick();
		settle();
		assertEquals(1, command(2012).getInt("sceneType"));
		assertEquals(a.getString(R.string.success), ShadowToast.getTextOfLatestToast());
		assertEquals(100, ShadowXmpp.device(GW, "Living room", "Ceiling light").getInt("value"));
	}

	@Test
	public void armShowsTheModeAndTheSensors() throws Exception {
		SercurityStateActivity a = open(SercurityStateActivity.class);
		assertEquals(4, ((ListView) a.findViewById(R.id.lv_smarthome_security)).getAdapter().getCount());
		assertTrue(text(a, R.id.tv_smarthome_scenesecurity_security3).startsWith(a.getString(R.string.curr_security_mode)));

		a.findViewById(R.id.iv_smarthome_security_outhome).performClick();
		settle();
		assertEquals(1, ShadowXmpp.securityMode(GW));
		assertTrue(text(a, R.id.tv_smarthome_scenesecurity_security1).startsWith(a.getString(R.string.curr_security_mode)));
	}

	@Test
	public void disarmAndUnlockTakeThePattern() throws Exception {
		SercurityStateActivity a = open(SercurityStateActivity.class);
		a.findViewById(R.id.iv_smarthome_security_athome).performClick();
		settle();
		assertEquals(0, ShadowXmpp.securityMode(GW));

		a.findViewById(R.id.iv_smarthome_security_remove_security).performClick();
		drawPattern(PATTERN);
		settle();
		assertEquals(3, ShadowXmpp.securityMode(GW));

		a.findViewById(R.id.tv_top_add).performClick();
		drawPattern(PATTERN);
		settle();
		assertEquals(a.getString(R.string.unlock) + a.getString(R.string.success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aWrongPatternIsTold() throws Exception {
		SercurityStateActivity a = open(SercurityStateActivity.class);
		a.findViewById(R.id.iv_smarthome_security_athome).performClick();
		settle();

		a.findViewById(R.id.iv_smarthome_security_remove_security).performClick();
		drawPattern(0, 4, 8);
		settle();
		assertEquals(a.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ShadowXmpp.securityMode(GW));
	}
}
