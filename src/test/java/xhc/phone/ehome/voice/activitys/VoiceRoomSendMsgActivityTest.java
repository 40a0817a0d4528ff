/*
 * Tests of the one-to-one chat screen, opened with voiceType 1. They cover sending text,
 * held-to-talk audio, picked and received photos, and copying or deleting from a row's long-press
 * popup. Reopening the screen with chatWith reloads its history, which is how the tests check what
 * was stored. picture writes a 40 by 30 PNG, local maps a server file id to a path under the
 * single folder, and row renders one list row. Uploads and downloads only run through transfers(),
 * so tests call it before checking any file.
 */
package xhc.phone.ehome.voice.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.xmpp.ShadowXmpp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import xhc.phone.ehome.R;
import xhc.phone.ehome.voice.VoiceTestBase;
import xhc.phone.ehome.voice.entitys.MessageInfo;

public class VoiceRoomSendMsgActivityTest extends VoiceTestBase {

	/**
	 * The username extra picks the conversation, so each call opens the same chat and loads its
	 * stored history again.
	 */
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
		// inbox lists what repair01 received, oldest first, so the last entry is the text just
		// sent.
		List<JSONObject> got = ShadowXmpp.inbox("repair01");
		assertEquals("tap leaks", got.get(got.size() - 1).getJSONObject("values").getString("msg"));

		ShadowXmpp.message("repair01", ME, 0, "coming at 3");
		settle();
		assertEquals("coming at 3", a.messages.get(a.messages.size() - 1).content);

		// A fresh screen loads exactly two stored messages, with the sent text first, which shows
		// both directions were saved in order.
		a = chatWith("repair01");
		assertEquals(2, a.messages.size());
		assertEquals("tap leaks", a.messages.get(0).content);
	}

	@Test
	public void aHeldTalkIsRecordedEncodedAndQueuedForUpload() throws Exception {
		// Each read waits 20 ms and reports a full buffer, so recording runs in real time and
		// yields a non-empty file.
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
		// Tapping the voice icon switches the bottom bar to the hold-to-talk button that the touch
		// events below press and release.
		a.findViewById(R.id.iv_sendmessage_voice).performClick();
		a.findViewById(R.id.butt_sendmessage_content).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Thread.sleep(1600); // a press of 1.5 s or less is too short
		a.findViewById(R.id.butt_sendmessage_content).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		for (int i = 0; i < 50 && sent(3659) == null; i++) // 3659 goes out from its own thread
			Thread.sleep(20);
		settle();
		// The first started service is the upload of the recording: a non-empty .audio file sent
		// with fileType 1, which is also shown as the last message.
		Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		String audio = upload.getStringExtra("filename");
		assertTrue(audio.endsWith(".audio") && new File(audio).length() > 0);
		assertEquals(1, upload.getIntExtra("fileType", 0));
		assertEquals(audio, a.messages.get(a.messages.size() - 1).content);
	}

	static File picture(File f) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/**
	 * For example, "group1/M00/door" becomes "/mnt/sdcard/bechamp/single/door": only the part
	 * after the last slash is kept.
	 */
	static String local(String fileid) {
		return "/mnt/sdcard/bechamp/single/" + fileid.substring(fileid.lastIndexOf('/') + 1);
	}

	/**
	 * getView is called with no view to reuse, so it returns a freshly bound view for item i, and
	 * clicks on it act on that item.
	 */
	static View row(VoiceRoomSendMsgActivity a, int i, int id) {
		ListView lv = (ListView) a.findViewById(R.id.lv_messages);
		return lv.getAdapter().getView(i, null, lv).findViewById(id);
	}

	/** repair01 sends a picture; the chat downloads it. */
	String receivePhoto(VoiceRoomSendMsgActivity a) throws Exception {
		// The small and big pictures are separate temporary files. settle() delivers the message,
		// and transfers() then runs the download.
		String fileid = ShadowXmpp.photo("repair01", ME, picture(File.createTempFile("small", "")),
				picture(File.createTempFile("big", "")));
		settle();
		transfers();
		return fileid;
	}

	@Test
	public void aPhotoIsPreviewedUploadedInBothSizesAndSent() throws Exception {
		VoiceRoomSendMsgActivity a = chatWith("repair01");
		// The gallery row's _data column gives the file path, and the PNG is written there,
		// creating its folder first, so that picking this Uri finds real bytes.
		ContentValues row = new ContentValues(); // a picture in the phone's gallery
		row.put(MediaStore.Images.Media.DISPLAY_NAME, "door.png");
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri picked = a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		Cursor c = a.getContentResolver().query(picked, new String[] { "_data" }, null, null, null);
		c.moveToFirst();
		File gallery = new File(c.getString(0));
		c.close();
		gallery.getParentFile().mkdirs();
		picture(gallery);
		// The picture button starts a picker for a result; returning the Uri opens the preview,
		// whose send button returns its result to the chat.
		a.findViewById(R.id.linLay_sendmessage_pic).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent preview = shadowOf(a).getNextStartedActivityForResult().intent;
		Voice_Image_Show_Activity show = Robolectric.buildActivity(Voice_Image_Show_Activity.class, preview).setup().get();
		show.findViewById(R.id.butt_voice_send).performClick();
		assertTrue(show.isFinishing());
		shadowOf(a).receiveResult(preview, Activity.RESULT_OK, shadowOf(show).getResultIntent());
		transfers();
		List<JSONObject> got = ShadowXmpp.inbox("repair01");
		JSONObject sent = got.get(got.size() - 1).getJSONObject("values");
		// The message sent to repair01 has msgType 2, and its msg is the uploaded small file's id,
		// which local() turns into the shown path.
		assertEquals(2, sent.getInt("msgType"));
		String small = local(sent.getString("msg"));
		assertEquals(small, a.messages.get(a.messages.size() - 1).content);
		assertTrue(new File(small).isFile());
		assertTrue(new File(small + "_big").isFile()); // stored as the small one's "_big"
	}

	@Test
	public void aReceivedPhotoIsDownloadedAndShownWithItsBigImage() throws Exception {
		VoiceRoomSendMsgActivity a = chatWith("repair01");
		String fileid = receivePhoto(a);
		MessageInfo got = a.messages.get(a.messages.size() - 1);
		// A result of 1 is asserted once the download has finished, and the content is the local
		// path of the small image.
		assertEquals(1, got.result);
		assertEquals(local(fileid), got.content);
		// Tapping the image opens the viewer with startActivity. Its button stays visible until
		// the big image is fetched, then the _big file exists and the button is hidden.
		row(a, a.messages.size() - 1, R.id.messagedetail_row_img).performClick();
		settle();
		Voice_Image_Show_Activity show = Robolectric.buildActivity(Voice_Image_Show_Activity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		View big = show.findViewById(R.id.butt_voice_send);
		assertEquals(View.VISIBLE, big.getVisibility());
		big.performClick();
		transfers();
		assertTrue(new File(local(fileid) + "_big").isFile());
		assertEquals(View.GONE, big.getVisibility());
	}

	@Test
	public void aTextIsCopiedAndAPhotoDeletedWithItsFile() throws Exception {
		// The text arrives before the photo, so the text is row 0 and the photo row 1.
		ShadowXmpp.message("repair01", ME, 0, "gate code 42");
		settle();
		VoiceRoomSendMsgActivity a = chatWith("repair01");
		receivePhoto(a);
		row(a, 0, R.id.messagedetail_row_text).performLongClick();
		settle();
		// A long press opens a popup window, and its copy entry puts the text on the legacy
		// clipboard.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_voice_sendmsg_pop_copy).performClick();
		assertEquals("gate code 42",
				((ClipboardManager) a.getSystemService(Activity.CLIPBOARD_SERVICE)).getText().toString());
		String photo = a.messages.get(1).content;
		row(a, 1, R.id.messagedetail_row_img).performLongClick();
		settle();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_voice_sendmsg_pop_delete).performClick();
		// Deleting removes the row, the image file and the stored record, so a reopened chat holds
		// one message.
		assertEquals(1, a.messages.size());
		assertFalse(new File(photo).exists());
		assertEquals(1, chatWith("repair01").messages.size());
	}
}
