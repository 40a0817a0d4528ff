/*
 * Tests the door QR code flow. The picker lists door units found on the LAN, and picking one
 * passes that door's address to the share screen. The share screen writes an AES-encrypted JSON
 * payload as a QR image to a fixed file and then opens a share sheet. The first test decodes the
 * image with ZXing, decrypts it with the key KeysUtil derives from the same address, checks the
 * message type, the user and the expiry chosen in the pickers, and then shares the image. The
 * second test checks that an address KeysUtil cannot split gives an error toast, no file and no
 * dialog.
 */
package xhc.phone.ehome.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.NumberPicker;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xhc.phone.ehome.R;
import xhc.phone.ehome.community.CommunityTestBase;
import xhc.phone.ehome.talk.service.SipService;
import xhc.smarthome.XHC_Aes;

public class CreateQRCodeActivityTest extends CommunityTestBase {

	/**
	 * The file the share screen writes the code image to; each test deletes it first so that
	 * isFile and exists reflect only the current run.
	 */
	static final File CODE = new File("/mnt/sdcard/bechamp/pics/xhcqtcode.jpeg");

	@Test
	public void doorCodeIsEncryptedForTheChosenDoorAndShared() throws Exception {
		CODE.delete();
		Robolectric.buildService(SipService.class).create().startCommand(0, 1); // as MainActivity starts it
		// the screen's LAN search finds the door units of stubs.properties' sip.doors
		CreateQRCodeActivity picker = open(CreateQRCodeActivity.class, new Intent());
		GridView doors = picker.findViewById(R.id.gv_createqrcode_door);
		// Two door units are found; position 1 below picks the second of them.
		assertEquals(2, doors.getAdapter().getCount());
		doors.performItemClick(null, 1, 1);
		Intent next = shadowOf(picker).getNextStartedActivity();
		assertEquals("p1a2b3u4s102_c1001", next.getStringExtra("door_address"));

		CreateQRCodeSharedActivity shared = open(CreateQRCodeSharedActivity.class, next);
		((DatePicker) shared.findViewById(R.id.datePicker_createcodesshared)).updateDate(2030, 0, 15);
		((NumberPicker) shared.findViewById(R.id.numberPicker_createcodesshared)).setValue(18);
		shared.findViewById(R.id.butt_createqrcode_code_shared).performClick();
		assertTrue(CODE.isFile());
		Bitmap png = BitmapFactory.decodeFile(CODE.getPath());
		// The image is read as 300 by 300 pixels, row by row with a stride of 300, and handed to
		// ZXing as RGB luminance.
		int[] px = new int[300 * 300];
		png.getPixels(px, 0, 300, 0, 0, 300, 300);
		// the code's end_time keeps the current minute and second; read as the pure code it is, every such text decodes
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, px))),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
		// Decrypting with the key for the same door address ties the code to that door; a payload
		// made with another door's key would not parse as JSON here.
		JSONObject payload = new JSONObject(XHC_Aes.getDecodeByKey(text, KeysUtil.getKey("p1a2b3u4s102_c1001")));
		assertEquals(2022, payload.getInt("type"));
		assertEquals(ME, payload.getString("username"));
		Calendar expiry = Calendar.getInstance();
		// end_time is in seconds since the epoch, hence the factor of 1000 for milliseconds.
		expiry.setTimeInMillis(payload.getLong("end_time") * 1000);
		// Calendar months are zero-based, so the month 0 given to updateDate reads back as 0 and
		// prints as 1 after the +1; the hour is the 18 set on the number picker.
		assertEquals("2030-1-15 18", expiry.get(Calendar.YEAR) + "-" + (expiry.get(Calendar.MONTH) + 1) + "-"
				+ expiry.get(Calendar.DAY_OF_MONTH) + " " + expiry.get(Calendar.HOUR_OF_DAY));

		// the share sheet: WeChat Moments gets the image
		Dialog sheet = ShadowDialog.getLatestDialog();
		GridView ways = sheet.findViewById(R.id.gv_wx_type_list);
		// The share sheet offers four ways; position 1 is the one that maps to the timeline scene
		// asserted below.
		assertEquals(4, ways.getAdapter().getCount());
		ways.performItemClick(null, 1, 1);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastReq();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		// A non-null thumbData shows that a thumbnail of the code was attached to the message.
		assertNotNull(req.message.thumbData);
	}

	@Test
	public void aDoorAddressKeysUtilCannotSplitMakesNoCode() {
		CODE.delete();
		CreateQRCodeSharedActivity shared = open(CreateQRCodeSharedActivity.class,
				new Intent().putExtra("door_address", "192.168.1.20"));
		shared.findViewById(R.id.butt_createqrcode_code_shared).performClick();
		assertEquals(shared.getString(R.string.qrcreate_error), ShadowToast.getTextOfLatestToast());
		assertFalse(CODE.exists());
		// No share sheet appears, because no code was created.
		assertEquals(null, ShadowDialog.getLatestDialog());
	}
}
