package xhc.phone.ehome.voice.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.xmpp.ShadowXmpp;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import xhc.phone.ehome.R;
import xhc.phone.ehome.voice.VoiceTestBase;

public class VoiceRoomSendMsgActivityTest extends VoiceTestBase {

	static VoiceRoomSendMsgActivity chatWith(String username) {
		return Robolectric.buildActivity(VoiceRoomSendMsgActivity.class, new Intent().putExtra("voiceType", 1)
				.putExtra("username", username).putExtra("nickName", "Wang")).setup().get();
	}

	@Test
	public void sendsTextAppendsRepliesAndKeepsTheHistory() throws Exception {
		VoiceRoomSendMsgActivity a = chatWith("repair01");
		((EditText) a.findViewById(R.id.editt_sendmessage_content)).setText("tap leaks");
		a.findViewById(R.id.butt_sendmessage_send).performClick();
		settle();
		List<JSONObject> got = ShadowXmpp.inbox("repair01");
		assertEquals("tap leaks", got.get(got.size() - 1).getJSONObject("values").getString("msg"));

		ShadowXmpp.message("repair01", ME, 0, "coming at 3");
		settle();
		assertEquals("coming at 3", a.messages.get(a.messages.size() - 1).content);

		a = chatWith("repair01");
		assertEquals(2, a.messages.size());
		assertEquals("tap leaks", a.messages.get(0).content);
	}

	@Test
	public void aHeldTalkIsRecordedEncodedAndQueuedForUpload() throws Exception {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
				}
				return size;
			}
		});
		VoiceRoomSendMsgActivity a = chatWith("repair01");
		a.findViewById(R.id.iv_sendmessage_voice).performClick();
		a.findViewById(R.id.butt_sendmessage_content).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Thread.sleep(1600); // a press of 1.5 s or less is too short
		a.findViewById(R.id.butt_sendmessage_content).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Thread.sleep(200);
		settle();
		Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		String audio = upload.getStringExtra("filename");
		assertTrue(audio.endsWith(".audio") && new File(audio).length() > 0);
		assertEquals(1, upload.getIntExtra("fileType", 0));
		assertEquals(audio, a.messages.get(a.messages.size() - 1).content);
	}
}
