/*
 * Tests the message tab of the main screen. One test reads the outdoor weather from a local stub
 * server and the air-box readings of a befriended gateway. The other test lists conversations and
 * new-friend requests from the new_msg table. In it, opening a chat clears its unread count,
 * accepting or refusing a request sends its request and sets the row's status, and a long-press
 * delete removes the conversation. Both tests check the shown values and the database rows after
 * each step.
 */
package xhc.phone.ehome.main.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.xmpp.ShadowXmpp;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubs.WeatherServer;
import xhc.phone.ehome.R;
import xhc.phone.ehome.main.MainTestBase;
import xhc.phone.ehome.main.activitys.MainActivity;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.weathers.WeatherService;
import xhc.phone.ehome.main.weathers.WeatherUtil;
import xhc.phone.ehome.voice.activitys.VoiceRoomSendMsgActivity;
import xhc.phone.ehome.voice.dbs.DBExeCommon;

public class MsgFragmentTest extends MainTestBase {

	private static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheOutdoorWeatherAndTheGatewaysAirBox() throws Exception {
		// Starts the stub weather server on the URL the app reads from its own string resources.
		WeatherServer.start(XHCApplication.getContext().getString(R.string.weather_url));
		// Static fields survive between tests, so the database handle is reset to null and the
		// seven display fields to "--"; "--" is also the value the wait loop below watches.
		ReflectionHelpers.setStaticField(WeatherUtil.class, "bchomeDB", null);
		for (String f : new String[] { "outPm", "outTemper", "outhumidity", "airBoxPm", "airBoxTemper",
				"airBoxhumidity", "airBoxairresult" })
			ReflectionHelpers.setStaticField(MsgFragment.class, f, "--");
		ShadowXmpp.befriend(ME, "gateway01");
		signIn();
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		// Started services are drained until the weather service's intent turns up, since the
		// screen may start other services first.
		Intent weather = shadowOf(a).getNextStartedService();
		while (!weather.getComponent().getClassName().equals(WeatherService.class.getName()))
			weather = shadowOf(a).getNextStartedService();
		// Robolectric does not run started services itself, so the service is created and sent one
		// start command (flags 0, startId 1).
		Robolectric.buildService(WeatherService.class, weather).create().startCommand(0, 1);
		// Settles up to 100 rounds until the temperature stops showing "--".
		for (int i = 0; i < 100 && text(a, R.id.tv_voice_msg_houseout_temperature).equals("--"); i++)
			settle();
		assertEquals("26℃", text(a, R.id.tv_voice_msg_houseout_temperature));
		assertEquals("72%", text(a, R.id.tv_voice_msg_houseout_humidity));
		assertEquals("21", text(a, R.id.tv_voice_msg_houseout_pm));

		// Another 3 s of fake time passes before the air-box block is expected to be visible with
		// the gateway's readings.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		settle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.linLay_voice_msg_air).getVisibility());
		assertEquals("24℃", text(a, R.id.tv_voice_msg_airbox_temper));
		assertEquals("45%", text(a, R.id.tv_voice_msg_airbox_humidity));
		assertEquals("35", text(a, R.id.tv_voice_msg_airbox_pm));
	}

	@Test
	public void conversationsOpenAnswerRequestsAndDelete() throws Exception {
		ShadowXmpp.befriend(ME, "repair01");
		signIn();
		ShadowXmpp.message("repair01", ME, 0, "hello");
		settle();
		SQLiteDatabase db = DBExeCommon.getDB(XHCApplication.getContext()).getWritableDatabase();
		// Two pending friend requests (statu 0, count 1) are written straight into new_msg.
		// Together with repair01's message, the list must then show 4 rows.
		for (String from : new String[] { "neighbor02", "neighbor03" }) {
			ContentValues v = new ContentValues();
			v.put("my_username", ME);
			v.put("from_username", from);
			v.put("statu", 0);
			v.put("msg_type", 1);
			v.put("friend_type", 1);
			v.put("count", 1);
			db.insert("new_msg", null, v);
		}
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		settle();
		ListView list = (ListView) a.findViewById(R.id.lv_voice_newMsg);
		assertEquals(4, list.getAdapter().getCount());

		// Row 1 is repair01's conversation; opening it must set its unread count in the table to
		// 0.
		list.performItemClick(null, 1, 1);
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(VoiceRoomSendMsgActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("repair01", chat.getStringExtra("username"));
		assertEquals(0, count(db, "count", "from_username='repair01'"));

		// Row 2 is accepted with the name "Wang" and row 3 is refused with cancel. The requests of
		// types 3610 and 3611 must name those users, and their statu columns must become 1 and -1.
		list.performItemClick(null, 2, 2);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editt_voice_friend_add_name)).setText("Wang");
		d.findViewById(R.id.butt_voice_friend_add_ok).performClick();
		list.performItemClick(null, 3, 3);
		ShadowDialog.getLatestDialog().findViewById(R.id.butt_voice_friend_add_cancel).performClick();
		settle();
		assertEquals("neighbor02", sent(3610).getString("username"));
		assertEquals("Wang", sent(3610).getString("displayname"));
		assertEquals("neighbor03", sent(3611).getString("username"));
		assertEquals(1, count(db, "statu", "from_username='neighbor02'"));
		assertEquals(-1, count(db, "statu", "from_username='neighbor03'"));

		// A long press on row 1 with the positive button deletes repair01's conversation, leaving
		// 3 rows and no row for it in the table.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(0, count(db, "count(*)", "from_username='repair01'"));
	}

	/**
	 * Returns the first column of the first row from new_msg under the given where clause. column
	 * may be an aggregate; count(*) yields one row even when nothing matches, which the last
	 * assertion relies on.
	 */
	private static int count(SQLiteDatabase db, String column, String where) {
		Cursor c = db.rawQuery("SELECT " + column + " FROM new_msg WHERE " + where, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}
}
