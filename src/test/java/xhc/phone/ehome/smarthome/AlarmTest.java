/*
 * Covers the alarm path. A gateway alarm push opens the notice screen and queues one entry in
 * CallService.musics, and the notice screen starts CallService with a play command. The alarm then
 * ends either through a pattern disarm sent to the gateway, or through a local stop that stops the
 * service but keeps the alarm in the security log. A separate test drives CallService directly
 * through its play, pause and playing commands.
 */
package xhc.phone.ehome.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.xmpp.ShadowXmpp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import xhc.phone.ehome.R;
import xhc.phone.ehome.smarthome.activitys.SecurityLogActivity;
import xhc.phone.ehome.smarthome.activitys.SecurityNoticeActivity;
import xhc.phone.ehome.smarthome.services.CallService;

/** Alarms: a 2015 push, the notice screen, the alarm sound, disarm or stop, the log. */
public class AlarmTest extends SmartHomeTestBase {

	@Before
	public void sound() {
		// Gives every media source a 1000 ms duration; the shadow MediaPlayer needs media info for
		// a source before it can prepare and play it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	private SecurityNoticeActivity alarm() {
		ShadowXmpp.gatewayAlarm(GW, 3);
		settle();
		// The notice screen is started from the application rather than from an activity, so the
		// intent is read from the application's shadow.
		Intent notice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SecurityNoticeActivity.class.getName(), notice.getComponent().getClassName());
		// Exactly one sound entry is queued, and it is named after the alarm source.
		assertEquals(1, CallService.musics.size());
		assertEquals("Kitchen smoke", CallService.musics.get(0).name);
		SecurityNoticeActivity a = Robolectric.buildActivity(SecurityNoticeActivity.class, notice).setup().get();
		Intent play = shadowOf(a).getNextStartedService();
		assertEquals("play", play.getStringExtra("play"));
		return a;
	}

	@Test
	public void anAlarmRingsUntilDisarmedByPattern() {
		SecurityNoticeActivity a = alarm();
		// The notice list shows the one alarm just pushed.
		assertEquals(1, ((ListView) a.findViewById(R.id.lv_smarthome_alarmnotice_activity)).getAdapter().getCount());

		a.findViewById(R.id.butt_smarthome_security_remove_rmsecurtity_remote).performClick();
		drawPattern(PATTERN);
		settle();
		// After the pattern the gateway mode reads 3, the sound queue is emptied and the notice
		// screen closes.
		assertEquals(3, ShadowXmpp.securityMode(GW));
		assertEquals(0, CallService.musics.size());
		assertTrue(a.isFinishing());
	}

	@Test
	public void theSoundLoopsPausesResumesAndStops() {
		ServiceController<CallService> c = Robolectric.buildService(CallService.class,
				new Intent().putExtra("play", "play")).create().startCommand(0, 1);
		assertTrue(CallService.isPlayStart);
		// The player is a private field, so it is read by reflection; the same instance is checked
		// through every later command.
		android.media.MediaPlayer player = org.robolectric.util.ReflectionHelpers.getField(c.get(), "mediaPlayer");
		assertTrue(player.isLooping());
		assertTrue(player.isPlaying());
		// The controller is reused with a new intent and a higher startId, so pause and then
		// playing act on the one running service.
		c.withIntent(new Intent().putExtra("play", "pause")).startCommand(0, 2);
		assertFalse(player.isPlaying());
		c.withIntent(new Intent().putExtra("play", "playing")).startCommand(0, 3);
		assertTrue(player.isPlaying());
		c.destroy();
		// Destroying the service clears the static isPlayStart flag.
		assertFalse(CallService.isPlayStart);
	}

	@Test
	public void stoppedLocallyTheAlarmStaysInTheLog() {
		SecurityNoticeActivity a = alarm();
		a.findViewById(R.id.butt_smarthome_security_remove_rmsecurtity_local).performClick();
		assertEquals(0, CallService.musics.size());
		// A local stop empties the sound queue and stops CallService, without any disarm.
		assertEquals(CallService.class.getName(), shadowOf(a).getNextStoppedService().getComponent().getClassName());

		SecurityLogActivity log = Robolectric.buildActivity(SecurityLogActivity.class).setup().get();
		ListView lv = (ListView) log.findViewById(R.id.lv_smarthome_alarmlog_activity);
		// The stopped alarm still appears as one entry in the security log.
		assertEquals(1, lv.getAdapter().getCount());
	}
}
