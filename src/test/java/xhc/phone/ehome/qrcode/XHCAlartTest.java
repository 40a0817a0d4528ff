/*
 * Checks that shareWebUrl opens a share dialog whose entry at position 3 passes the given link as
 * targetUrl to the Tencent share call, with the lowest cflag bit set.
 */
package xhc.phone.ehome.qrcode;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.GridView;

import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import xhc.phone.ehome.R;

@RunWith(RobolectricTestRunner.class)
public class XHCAlartTest {

	@Test
	public void appLinkIsSharedToQZone() {
		// A plain Activity is enough as the host, since shareWebUrl only needs an activity to show
		// its dialog on.
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		XHCAlart.shareWebUrl(main, "ehome", "社区物业服务", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888),
				"http://a.app.qq.com/o/simple.jsp?pkgname=xhc.phone.ehome&g_f=991653", "/mnt/sdcard/xhclogo.jpeg");
		GridView ways = ShadowDialog.getLatestDialog().findViewById(R.id.gv_wx_type_list);
		ways.performItemClick(null, 3, 3);
		assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=xhc.phone.ehome&g_f=991653",
				Tencent.getLastShare().getString("targetUrl"));
		// Masking with 1 tests only the lowest bit, so other cflag bits may be set as well.
		assertEquals(1, Tencent.getLastShare().getInt("cflag") & 1);
	}
}
