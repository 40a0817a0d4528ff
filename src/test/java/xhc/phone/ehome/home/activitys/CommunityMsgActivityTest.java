package xhc.phone.ehome.home.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.fdfs.ShadowFdfs;
import android.widget.ListView;
import android.xmpp.ShadowXmpp;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import xhc.phone.ehome.R;
import xhc.phone.ehome.community.CommunityTestBase;
import xhc.phone.ehome.home.entitys.ProperInfo;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.dbs.DBBCEHOMEUtil;
import xhc.phone.ehome.voice.services.VoicePlayService;
import xhc.phone.ehome.voice.services.XHCVoiceService;

public class CommunityMsgActivityTest extends CommunityTestBase {

	private XHCVoiceService service;

	@Test
	public void liveNoticesPlayTheirClipOrDownloadTheirFile() throws Exception {
		// msgType 3 limits the list to type-3 notices, so the type-1 bill pushed below stays out
		// of it.
		CommunityMsgActivity notices = open(CommunityMsgActivity.class, new Intent().putExtra("msgType", 3));
		ListView list = notices.findViewById(R.id.lv_home_communitynewmsg_all);
		String clip = ShadowFdfs.store(file("meeting.amr")), doc = ShadowFdfs.store(file("rules.txt"));

		ShadowXmpp.communityNotice(OFFICE, 3, "Meeting", clip, 1);
		ShadowXmpp.communityNotice(OFFICE, 1, "Water bill", "35.00", 0); // a bill: not this screen's
		settle();
		assertEquals(1, list.getAdapter().getCount());
		// The voice notice's arrival already started XHCVoiceService. Running that request puts
		// the clip at its local path before the tap plays it.
		download(lastStartedService(), clip); // the app fetches a voice notice as it arrives
		list.performItemClick(null, 0, 0);
		Intent play = shadowOf(notices).getNextStartedService();
		assertEquals(VoicePlayService.class.getName(), play.getComponent().getClassName());
		// The play service is given the local path, not the stored id.
		assertEquals(local(clip), play.getStringExtra("voicename"));

		ShadowXmpp.communityNotice(OFFICE, 3, "House rules", doc, 2);
		settle();
		// Draining the queue here means the request found after the tap is the tap's own.
		lastStartedService(); // not fetched yet: the tap fetches it
		list.performItemClick(null, 0, 0);
		download(lastStartedService(), doc);
		// After the download, the list item's content is rewritten from the id to the local path.
		assertEquals(local(doc), ((ProperInfo) list.getAdapter().getItem(0)).content);
		assertTrue(new File(local(doc)).isFile());
		// Once both notices are handled, no type-3 row keeps statu 0.
		assertEquals(0, rows("type=3 and statu=0"));
	}

	@Test
	public void longPressDeletesOneNoticeOrClearsTheType() throws Exception {
		ShadowXmpp.communityNotice(OFFICE, 2, "Lift service", "Tuesday", 0);
		settle();
		// The settle between the two pushes leaves the first bulletin older, so the second is the
		// newest and sits at position 0.
		ShadowXmpp.communityNotice(OFFICE, 2, "Water off", "Friday", 0);
		ShadowXmpp.communityNotice(OFFICE, 1, "Water bill", "35.00", 0);
		settle();
		CommunityMsgActivity bulletins = open(CommunityMsgActivity.class, new Intent().putExtra("msgType", 2));
		ListView list = bulletins.findViewById(R.id.lv_home_communitynewmsg_all);
		assertEquals(2, list.getAdapter().getCount());

		press(list, DialogInterface.BUTTON_NEUTRAL); // delete the newest
		assertEquals("Lift service", ((ProperInfo) list.getAdapter().getItem(0)).title);
		assertEquals(1, rows("type=2"));
		press(list, DialogInterface.BUTTON_POSITIVE); // clear all bulletins
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, rows("type=2"));
		assertEquals(1, rows("type=1"));
	}

	/**
	 * Long-presses position 0, presses the given button of the dialog that opens, then settles so
	 * the database and the list are updated before the caller checks them.
	 */
	private static void press(ListView list, int button) {
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		settle();
	}

	/**
	 * Counts the info_notice rows that match a raw WHERE clause; the clause is pasted into the SQL
	 * as it is.
	 */
	private static int rows(String where) {
		Cursor c = DBBCEHOMEUtil.getDB(XHCApplication.getContext()).getReadableDatabase()
				.rawQuery("select count(*) from info_notice where " + where, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	private static File file(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[1600]);
		out.close();
		return f;
	}

	/**
	 * Maps a file id to its download path by its last segment: an id ending in /rules.txt maps to
	 * /mnt/sdcard/bechamp/communtity/rules.txt.
	 */
	private static String local(String fileid) {
		return "/mnt/sdcard/bechamp/communtity/" + fileid.substring(fileid.lastIndexOf('/') + 1);
	}

	/**
	 * Takes every queued started service, keeps the last one and asserts it is XHCVoiceService; if
	 * none was started, the null intent makes the call fail.
	 */
	private static Intent lastStartedService() {
		Intent last = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			last = i;
		assertEquals(XHCVoiceService.class.getName(), last.getComponent().getClassName());
		return last;
	}

	private static boolean busy() {
		// Reads the static bool field of XHCVoiceService, which download treats as busy while it
		// is true.
		return ReflectionHelpers.<Boolean>getStaticField(XHCVoiceService.class, "bool");
	}

	/** Runs the download the app asked XHCVoiceService for, until the file is in place and the reply handled. */
	private void download(Intent request, String fileid) throws Exception {
		// The service is built once per test instance and reused for later downloads.
		if (service == null)
			service = Robolectric.buildService(XHCVoiceService.class).create().get();
		service.onStartCommand(request, 0, 1);
		// Polls at most 300 times at 20 ms, about 6 s, for as long as the service flag is set or
		// the file is absent. It settles on each round so the replies reach the main looper.
		for (int i = 0; i < 300 && (busy() || !new File(local(fileid)).isFile()); i++) {
			Thread.sleep(20);
			settle();
		}
		settle();
	}
}
