/*
 * Drives CameraMonitorActivity under Robolectric. Each test signs in through TalkTests, sets the
 * sip.ipcams system property, starts SipService and opens the grid screen. Cameras are added
 * through the add-device popup and its dialogs, or written straight into CameraBusiness. They are
 * then opened from grid buttons or long-press menus. Results are read from the camera store, the
 * grid adapter, toasts and the intents of started activities.
 */
package xhc.phone.ehome.talk.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.sip.ShadowSipapp;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.BstarCloudServer;
import xhc.phone.ehome.R;
import xhc.phone.ehome.talk.TalkTests;
import xhc.phone.ehome.talk.bean.CameraBean;
import xhc.phone.ehome.talk.business.CameraBusiness;

@RunWith(RobolectricTestRunner.class)
public class CameraMonitorActivityTest {

	/**
	 * Both are replaced in monitorRenameSettingsDeleteAndDeleteAll after rows are inserted, so
	 * that the new screen's grid shows those rows.
	 */
	private CameraMonitorActivity screen;
	private GridView grid;

	@Before
	public void setUp() {
		TalkTests.signIn();
		// Set before SipService starts and the screen opens. It is cleared in tearDown so it does
		// not carry over into other test classes.
		System.setProperty("sip.ipcams", "JM0001@127.0.0.1@123456,JM0002@127.0.0.1@123456");
		TalkTests.startSip();
		screen = Robolectric.setupActivity(CameraMonitorActivity.class);
		grid = (GridView) screen.findViewById(R.id.gridview);
	}

	@org.junit.After
	public void tearDown() {
		System.clearProperty("sip.ipcams");
	}

	/**
	 * Taps the add-device button and picks a row of the popup list it shows. As the tests use
	 * them, row 0 adds a camera by id and password, 1 opens the login screen, 2 adds a camera by
	 * IP and 3 searches.
	 */
	private void menu(int item) {
		screen.findViewById(R.id.adddevice).performClick();
		// The popup's content view is itself the ListView, so it is cast directly rather than
		// searched by id.
		ListView menu = (ListView) shadowOf(TalkTests.app()).getLatestPopupWindow().getContentView();
		menu.performItemClick(null, item, 0);
	}

	/**
	 * Types into one or two fields of the latest dialog and presses its OK button. A field2 of 0
	 * means the dialog has a single field, and text2 is then ignored.
	 */
	private static Dialog fill(int field1, String text1, int field2, String text2) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(field1)).setText(text1);
		if (field2 != 0) {
			((EditText) d.findViewById(field2)).setText(text2);
		}
		d.findViewById(R.id.talk_btn_ok).performClick();
		return d;
	}

	@Test
	public void addJmBstarAndSearchedCamerasAndOpenEzvizLogin() {
		// A five-digit password is refused and the grid stays empty. The six-digit one adds the
		// camera. Adding the same id again shows talk_toast51.
		menu(0);
		fill(R.id.talk_et_username, "JM0009", R.id.talk_et_passwd, "12345");
		assertEquals(0, grid.getAdapter().getCount());
		fill(R.id.talk_et_username, "JM0009", R.id.talk_et_passwd, "123456");
		assertEquals(1, grid.getAdapter().getCount());
		menu(0);
		fill(R.id.talk_et_username, "JM0009", R.id.talk_et_passwd, "123456");
		assertEquals(screen.getString(R.string.talk_toast51), ShadowToast.getTextOfLatestToast());

		menu(2);
		fill(R.id.talk_et_ip, "127.0.0.1", 0, null);
		// A camera added by IP is stored under its address as its name, with manufacturer code 4.
		assertEquals(4, new CameraBusiness(screen).findByCameraName("127.0.0.1").getManufacturers());

		// The search result arrives later, so await idles the main looper between checks until the
		// grid holds 4 cameras; two of them came from the steps above.
		menu(3);
		TalkTests.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getAdapter().getCount() == 4;
			}
		});

		// Menu row 1 only starts the login activity, which is checked through the recorded intent.
		menu(1);
		assertTrue(shadowOf(screen).getNextStartedActivity().getComponent().getClassName().endsWith("EZLoginActivity"));
	}

	@Test
	public void aBstarCameraFromTheGridPlaysThroughTheCloudUntilHungUp() throws Exception {
		// Local server on port 8090 for the playback path. It is stopped in finally, so the port
		// is freed even when an assertion fails.
		BstarCloudServer cloud = new BstarCloudServer();
		cloud.start(8090);
		try {
			menu(2);
			fill(R.id.talk_et_ip, "192.168.1.64", 0, null);
			// The grid was empty before this add, so the new camera is at position 0.
			cameraButton(0).performClick();
			// Robolectric only records the started intent, so the test builds VideoActivity from
			// it itself.
			VideoActivity v = Robolectric.buildActivity(VideoActivity.class,
					shadowOf(TalkTests.app()).getNextStartedActivity()).setup().get();
			TextView clock = (TextView) v.findViewById(R.id.talk_tv_timeshow);
			// Before playback starts, the clock field shows the isMonitor text rather than a time.
			assertEquals(v.getString(R.string.isMonitor), clock.getText().toString());
			TalkTests.await(() -> "play success".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(1, cloud.openStreams());
			TalkTests.idle(5000);
			// Five seconds of looper time must leave the clock at a single-digit second count,
			// such as 00:00:05.
			assertTrue(clock.getText().toString().matches("00:00:0[1-9]"));

			v.findViewById(R.id.talk_btn_hangup).performClick();
			assertTrue(v.isFinishing());
			// Hanging up must close the stream and sign out on the server. Both happen
			// asynchronously, so the test polls.
			TalkTests.await(() -> cloud.openStreams() == 0 && cloud.signedIn() == 0);
		} finally {
			cloud.stop();
		}
	}

	/**
	 * Asks the adapter for a fresh cell view at that position, rather than using the grid's own
	 * child, and returns its camera button.
	 */
	private View cameraButton(int position) {
		return grid.getAdapter().getView(position, null, grid).findViewById(R.id.bt_loginmode_ip);
	}

	/**
	 * As used below, long-press item 0 deletes the camera, 1 deletes all, 2 renames and 3 opens
	 * settings.
	 */
	private static void longPressMenu(View button, int item) {
		button.performLongClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void monitorRenameSettingsDeleteAndDeleteAll() {
		CameraBusiness cams = new CameraBusiness(screen);
		for (String id : new String[] { "JM0001", "JM0002" }) {
			CameraBean c = new CameraBean();
			c.setCID(id);
			c.setName(id);
			c.setManufacturers(2);
			c.setPassword("123456");
			try {
				cams.insertByClumName(c);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		// Rebuilt because the screen from setUp was created before these rows existed.
		screen = Robolectric.setupActivity(CameraMonitorActivity.class);
		grid = (GridView) screen.findViewById(R.id.gridview);

		cameraButton(0).performClick();
		Intent monitor = shadowOf(TalkTests.app()).getNextStartedActivity();
		// Clicking a camera opens monitoring with its id and password as extras.
		assertEquals("JM0001", monitor.getStringExtra("ipcam_name"));
		assertEquals("123456", monitor.getStringExtra("ipcam_passwd"));

		longPressMenu(cameraButton(0), 2);
		fill(R.id.talk_et_username, "Gate", 0, null);
		assertEquals("Gate", cams.findByCameraName("JM0001").getName());

		longPressMenu(cameraButton(0), 3);
		assertEquals("JM0001", shadowOf(TalkTests.app()).getNextStartedActivity().getStringExtra("name"));

		// Deletion asks for confirmation. idle(0) runs the posted work before the store is
		// checked.
		longPressMenu(cameraButton(0), 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TalkTests.idle(0);
		assertNull(cams.findByCameraName("JM0001"));
		longPressMenu(cameraButton(0), 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TalkTests.idle(0);
		assertEquals(0, cams.getAllCameraInfo().size());
	}

	@Test
	public void settingsSaveNicknameAndChangePasswordOnlyWithTheRightOldOne() {
		CameraBean c = new CameraBean();
		c.setCID("JM0001");
		// The nickname starts empty, so the first save below is what sets it.
		c.setName("");
		c.setManufacturers(2);
		c.setPassword("123456");
		CameraBusiness cams = new CameraBusiness(screen);
		try {
			cams.insertByClumName(c);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		IpCameraSettingActivity s = Robolectric.buildActivity(IpCameraSettingActivity.class,
				new Intent().putExtra("name", "JM0001")).setup().get();
		((EditText) s.findViewById(R.id.talk_et_nickname)).setText("Garden");
		s.findViewById(R.id.talk_btn_savenickname).performClick();
		assertEquals("Garden", cams.findByCameraName("JM0001").getName());

		((EditText) s.findViewById(R.id.talk_et_oldpasswd)).setText("000000");
		((EditText) s.findViewById(R.id.talk_et_password2)).setText("654321");
		((EditText) s.findViewById(R.id.talk_et_password3)).setText("654321");
		// A wrong old password shows talk_toast7 and leaves the stored password as it was.
		s.findViewById(R.id.talk_btn_savepasswd2).performClick();
		TalkTests.idle(0);
		assertEquals(s.getString(R.string.talk_toast7), ShadowToast.getTextOfLatestToast());
		assertEquals("123456", cams.findByCameraName("JM0001").getPassword());

		((EditText) s.findViewById(R.id.talk_et_oldpasswd)).setText("123456");
		s.findViewById(R.id.talk_btn_savepasswd2).performClick();
		TalkTests.idle(0);
		assertEquals("654321", ShadowSipapp.ipcamPassword("JM0001"));
		assertEquals("654321", cams.findByCameraName("JM0001").getPassword());

		// a nickname saved after the change keeps the new password
		((EditText) s.findViewById(R.id.talk_et_nickname)).setText("Porch");
		s.findViewById(R.id.talk_btn_savenickname).performClick();
		assertEquals("654321", cams.findByCameraName("JM0001").getPassword());
	}
}
