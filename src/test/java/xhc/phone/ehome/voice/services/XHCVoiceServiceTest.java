/*
 * Exercises the voice upload and playback services under Robolectric. The upload tests start
 * XHCVoiceService with intents from upload(), addressed to "repair01". They then poll either that
 * user's ShadowXmpp inbox or the service's files queue, because the uploads finish off the test
 * thread. The playback tests start VoicePlayService on clips written by clip() and watch three
 * things: its static handler, the static XHCApplication.isvoicePlay flag and a shadowed
 * AudioTrack. Call-state changes reach the service only through handOn().
 */
package xhc.phone.ehome.voice.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.xmpp.ShadowXmpp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowTelephonyManager;

import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.voice.VoiceTestBase;
import xhc.phone.ehome.voice.receivers.PhoneReceiver;

public class XHCVoiceServiceTest extends VoiceTestBase {

	/**
	 * Writes 3200 zero bytes under the given name, replacing any file already there; the folder
	 * has to exist beforehand, because FileOutputStream does not create it.
	 */
	static File clip(String name) throws Exception {
		File f = new File("/mnt/sdcard/bechamp/single/" + name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[3200]); // 0.2 s of 8 kHz 16-bit mono silence
		out.close();
		return f;
	}

	/**
	 * Builds a voice-upload intent for path, sent to "repair01", the user whose ShadowXmpp inbox
	 * the tests read.
	 */
	static Intent upload(String path) {
		return new Intent().putExtra("uploadOrDown", 0).putExtra("filename", path).putExtra("fileType", 1)
				.putExtra("voiceType", 1).putExtra("commandType", "voice").putExtra("tousername", "repair01");
	}

	/**
	 * Polls at most 50 rounds of 100 ms, about 5 s, refilling box with the inbox's current
	 * messages each round. It returns quietly on timeout, leaving the caller's size assertion to
	 * fail. If box already holds size entries, it is not refreshed at all.
	 */
	static void waitFor(List<JSONObject> box, int size) throws Exception {
		for (int i = 0; i < 50 && box.size() < size; i++) {
			Thread.sleep(100);
			settle();
			box.clear();
			box.addAll(ShadowXmpp.inbox("repair01"));
		}
	}

	@Test
	public void uploadsOneAtATimeAndSkipsAFailedUpload() throws Exception {
		// Both flags are static, so a value left by an earlier test would carry into this one;
		// they are cleared before any service is built.
		XHCVoiceService.bool = false;
		XHCVoiceService.isSending = false;
		// The time stamp gives this clip a name apart from the fixed names the other tests use.
		File ok = clip(System.currentTimeMillis() + ".audio");
		XHCVoiceService s = Robolectric.buildService(XHCVoiceService.class).create().get();
		// The first queued path names a file no test writes; the assertions below expect only the
		// second upload to reach the inbox and the files queue to end empty.
		s.onStartCommand(upload("/mnt/sdcard/bechamp/single/missing.audio"), 0, 1);
		s.onStartCommand(upload(ok.getPath()), 0, 2);
		List<JSONObject> box = ShadowXmpp.inbox("repair01");
		waitFor(box, 1);
		assertEquals(1, box.size());
		JSONObject v = box.get(0).getJSONObject("values");
		assertEquals(1, v.getInt("msgType"));
		assertTrue(v.getString("msg").length() > 0);
		assertTrue(s.files.isEmpty());
	}

	@Test
	public void aRestartedServiceSendsWhatIsQueuedNext() throws Exception {
		XHCVoiceService.bool = false;
		XHCVoiceService.isSending = false;
		XHCVoiceService old = Robolectric.buildService(XHCVoiceService.class).create().get();
		old.onStartCommand(upload(clip("first.audio").getPath()), 0, 1);
		old.onDestroy(); // stopped before its upload was answered
		// The pause and settle let work started by the destroyed instance run out before a new
		// instance is built.
		Thread.sleep(500);
		settle();
		XHCVoiceService s = Robolectric.buildService(XHCVoiceService.class).create().get();
		s.onStartCommand(upload(clip("second.audio").getPath()), 0, 1);
		// The new instance must still drain its own queue; this waits up to about 5 s for files to
		// empty.
		for (int i = 0; i < 50 && !s.files.isEmpty(); i++) {
			Thread.sleep(100);
			settle();
		}
		assertTrue(s.files.isEmpty());
	}

	@Test
	public void playsAClipAndTellsWhenItEnds() throws Exception {
		// A one-element array lets the anonymous handler write the result; -1 means no end message
		// yet, since the expected msgid is 7.
		final int[] ended = { -1 };
		VoicePlayService.handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 300)
					ended[0] = msg.arg1;
			}
		};
		VoicePlayService s = Robolectric.buildService(VoicePlayService.class).create().get();
		s.onStartCommand(new Intent().putExtra("play", "play").putExtra("voicename", clip("p.audio").getPath())
				.putExtra("msgid", 7), 0, 1);
		// The flag is expected to be set already when onStartCommand returns, before the 0.2 s
		// clip can have ended.
		assertTrue(XHCApplication.isvoicePlay);
		// Each round idles the main looper so a posted end message reaches the handler; the loop
		// gives up after about 2.5 s.
		for (int i = 0; i < 50 && ended[0] < 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The end message must carry the msgid passed in the intent, and the flag must be cleared
		// once playback ends.
		assertEquals(7, ended[0]);
		assertFalse(XHCApplication.isvoicePlay);
	}

	@Test
	public void aPhoneCallPausesTheClipAndHangingUpResumesIt() throws Exception {
		final CountDownLatch callOver = new CountDownLatch(1);
		// Captures the AudioTrack the service writes to, so its play state can be read after each
		// call-state change.
		final AudioTrack[] track = new AudioTrack[1];
		// the speaker takes the clip's first bytes and holds the rest until the call is over
		ShadowAudioTrack.OnAudioDataWrittenListener speaker = (t, data, format) -> {
			track[0] = t;
			try {
				// The 10 s bound keeps the writer thread from hanging for good if the test fails
				// before countDown runs.
				callOver.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
		};
		ShadowAudioTrack.addAudioDataListener(speaker);
		try {
			VoicePlayService s = Robolectric.buildService(VoicePlayService.class).create().get();
			s.onStartCommand(new Intent().putExtra("play", "play").putExtra("voicename", clip("c.audio").getPath()), 0, 1);
			// Waits up to about 1 s for the first write, which is when track gets set.
			for (int i = 0; i < 50 && track[0] == null; i++)
				Thread.sleep(20);
			Context app = RuntimeEnvironment.getApplication();
			// After each call-state change below, handOn delivers whatever service intents were
			// started, and only then is the track's play state checked.
			new PhoneReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
			ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
			phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
			handOn(s);
			assertEquals(AudioTrack.PLAYSTATE_PAUSED, track[0].getPlayState());
			phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
			handOn(s);
			assertEquals(AudioTrack.PLAYSTATE_PLAYING, track[0].getPlayState());
		} finally {
			// Done in finally so the blocked writer thread ends and the listener, registered on
			// ShadowAudioTrack as a whole, does not reach later tests.
			callOver.countDown();
			ShadowAudioTrack.removeAudioDataListener(speaker);
		}
	}

	/** Hands what the app started for VoicePlayService to the running one, as Android does. */
	private static void handOn(VoicePlayService s) {
		// getNextStartedService takes each intent off the shadow's queue, so intents for other
		// components are dropped here rather than left for later.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			if (VoicePlayService.class.getName().equals(i.getComponent().getClassName()))
				s.onStartCommand(i, 0, 1);
	}
}
