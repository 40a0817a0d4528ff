/*
 * Tests the scene and security screens for the gateway GW. Scene slots are filled from the
 * gateway's scene list, and a tap runs a scene through a 2012 command. The list can be grown or
 * shrunk on the gateway and pushed again, and a list received on the LAN is not asked for a second
 * time. On the security screen the mode buttons change the gateway's mode and the marked label,
 * while disarming and unlocking need a drawn pattern. A wrong pattern is reported with a toast and
 * leaves the mode unchanged.
 */
package xhc.phone.ehome.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.xmpp.ShadowXmpp;
import android.xmpp.XmppMsgHelp;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.smarthome.activitys.SceneAndSercurityActivity;
import xhc.phone.ehome.smarthome.activitys.SercurityStateActivity;

/** Scenes (2016, 2012) and security (2011, 2024, 2025) through the stand-in gateway. */
public class SceneAndSecurityTest extends SmartHomeTestBase {

	/**
	 * Builds either screen with GW as its gateway and settles so the first answers are shown
	 * before any assert.
	 */
	private <T extends Activity> T open(Class<T> cls) {
		T a = Robolectric.buildActivity(cls, new Intent().putExtra("username", GW)).setup().get();
		settle();
		return a;
	}

	/**
	 * Reads the text of a TextView on the given screen.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void scenesAreListedAndATapRunsOne() throws Exception {
		SceneAndSercurityActivity a = open(SceneAndSercurityActivity.class);
		assertEquals("Home", text(a, R.id.tv_smarthome_scenesecurity_scene0));
		assertEquals("Movie", text(a, R.id.tv_smarthome_scenesecurity_scene5));
		// Slots 0 to 5 are filled and the image of slot 6 is hidden, since the gateway has six
		// scenes to begin with.
		assertEquals(View.GONE, a.findViewById(R.id.iv_smarthome_scenesecurity_scene6).getVisibility());

		a.findViewById(R.id.iv_smarthome_scenesecurity_scene0).performClick();
		settle();
		// Tapping slot 0 sends a 2012 command with sceneType 1, and running that scene turns the
		// ceiling light on.
		assertEquals(1, command(2012).getInt("sceneType"));
		assertEquals(a.getString(R.string.success), ShadowToast.getTextOfLatestToast());
		assertEquals(100, ShadowXmpp.device(GW, "Living room", "Ceiling light").getInt("value"));
	}

	@Test
	public void sevenScenesLeaveTheEighthSlotHidden() throws Exception {
		// Reaches by reflection into the account record that ShadowXmpp keeps for GW, so its scene
		// data can be edited in place.
		Object home = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(ShadowXmpp.class, "account",
				ClassParameter.from(String.class, GW)), "home");
		JSONArray scenes = ((JSONObject) ReflectionHelpers.getField(home, "data")).getJSONArray("scenes");
		// Two more scenes with keys 7 and 8 make eight, so the screen opened next fills slot 7.
		scenes.put(new JSONObject().put("key", 7).put("name", "Party").put("devices", new JSONObject()));
		scenes.put(new JSONObject().put("key", 8).put("name", "Reading").put("devices", new JSONObject()));
		SceneAndSercurityActivity a = open(SceneAndSercurityActivity.class);
		assertEquals("Reading", text(a, R.id.tv_smarthome_scenesecurity_scene7));

		// the gateway's list, now seven, answered on the LAN (message 100)
		scenes.remove(7);
		JSONArray seven = new JSONArray();
		for (int i = 0; i < 7; i++)
			seven.put(new JSONObject().put("key", i + 1).put("name", scenes.getJSONObject(i).getString("name")));
		XmppMsgHelp.exeCommand(new JSONObject().put("values", new JSONObject().put("username", ME).put("msg",
				new JSONObject().put("type", 2016).put("statu", 1).put("userName", GW).put("values", seven).toString())).toString());
		// Runs the main looper so the list just handed to exeCommand is applied to the open
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Party", text(a, R.id.tv_smarthome_scenesecurity_scene6));
		// With seven scenes, Party sits in slot 6 and slot 7 is hidden again.
		assertEquals(View.GONE, a.findViewById(R.id.iv_smarthome_scenesecurity_scene7).getVisibility());

		// and through the server (message 1000) to a screen opened now
		SceneAndSercurityActivity b = open(SceneAndSercurityActivity.class);
		// A screen opened afterwards gets the seven-scene list from the gateway account.
		assertEquals("Party", text(b, R.id.tv_smarthome_scenesecurity_scene6));
		assertEquals(View.GONE, b.findViewById(R.id.iv_smarthome_scenesecurity_scene7).getVisibility());
	}

	@Test
	public void aSceneListThatCameInTimeIsNotAskedForAgain() throws Exception {
		XHCApplication.qqloginStatu = false; // not connected to the server yet: the gateway is looked for on the LAN
		SceneAndSercurityActivity a = open(SceneAndSercurityActivity.class);
		// the gateway's answer to the search, as the LAN listener hands it on; the scenes are asked for and come
		XmppMsgHelp.exeCommand(new JSONObject().put("values", new JSONObject().put("username", ME).put("msg",
				new JSONObject().put("type", 2017).put("statu", 1).put("userName", GW).put("ipAddress", "127.0.0.1").toString())).toString());
		settle();
		assertEquals("Home", text(a, R.id.tv_smarthome_scenesecurity_scene0));
		// The server login is turned back on, then 11 seconds pass; the count of 2016 requests
		// must stay the same, showing that a list already received stops a later request.
		XHCApplication.qqloginStatu = true;
		int asked = scenesAsked();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		settle();
		assertEquals(asked, scenesAsked());
	}

	/**
	 * Counts sent requests whose values.msg is a JSON object of type 2016; the startsWith check
	 * skips any msg that is not a JSON object, so parsing does not throw.
	 */
	private static int scenesAsked() throws Exception {
		int n = 0;
		for (String r : ShadowXmpp.sentRequests()) {
			JSONObject v = new JSONObject(r).getJSONObject("values");
			if (v.has("msg") && v.getString("msg").startsWith("{") && new JSONObject(v.getString("msg")).optInt("type") == 2016)
				n++;
		}
		return n;
	}

	@Test
	public void armShowsTheModeAndTheSensors() throws Exception {
		SercurityStateActivity a = open(SercurityStateActivity.class);
		// Four sensors are listed, and the current-mode label starts on the text of slot 3.
		assertEquals(4, ((ListView) a.findViewById(R.id.lv_smarthome_security)).getAdapter().getCount());
		assertTrue(text(a, R.id.tv_smarthome_scenesecurity_security3).startsWith(a.getString(R.string.curr_security_mode)));

		a.findViewById(R.id.iv_smarthome_security_outhome).performClick();
		settle();
		// Out-of-home sets the gateway mode to 1, and the label moves to slot 1.
		assertEquals(1, ShadowXmpp.securityMode(GW));
		assertTrue(text(a, R.id.tv_smarthome_scenesecurity_security1).startsWith(a.getString(R.string.curr_security_mode)));
	}

	@Test
	public void disarmAndUnlockTakeThePattern() throws Exception {
		SercurityStateActivity a = open(SercurityStateActivity.class);
		a.findViewById(R.id.iv_smarthome_security_athome).performClick();
		settle();
		// At-home sets mode 0, which the disarm below then changes.
		assertEquals(0, ShadowXmpp.securityMode(GW));

		a.findViewById(R.id.iv_smarthome_security_remove_security).performClick();
		drawPattern(PATTERN);
		settle();
		// Disarming needs the pattern, after which the mode reads 3.
		assertEquals(3, ShadowXmpp.securityMode(GW));

		a.findViewById(R.id.tv_top_add).performClick();
		drawPattern(PATTERN);
		settle();
		// Unlocking also needs the pattern; the toast is the unlock text followed by the success
		// text.
		assertEquals(a.getString(R.string.unlock) + a.getString(R.string.success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aWrongPatternIsTold() throws Exception {
		SercurityStateActivity a = open(SercurityStateActivity.class);
		a.findViewById(R.id.iv_smarthome_security_athome).performClick();
		settle();

		a.findViewById(R.id.iv_smarthome_security_remove_security).performClick();
		// The pattern 0, 4, 8 does not match PATTERN, so an error toast is shown and the mode
		// stays 0.
		drawPattern(0, 4, 8);
		settle();
		assertEquals(a.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ShadowXmpp.securityMode(GW));
	}
}
