/*
 * Tests of the screen that joins the account to a property office picked through province, city
 * and district spinners. The first test applies to join, has the office accept so a notification
 * shows, then reopens the screen as already joined and leaves after confirming. The second test
 * closes the screen before a late 3618 reply arrives. It asserts nothing, so it passes as long as
 * handling that reply does not throw.
 */
package xhc.phone.ehome.voice.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Spinner;
import android.xmpp.ShadowXmpp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.voice.VoiceTestBase;
import xhc.phone.ehome.voice.entitys.CityInfo;

public class VoiceUserAddPropertyActivityTest extends VoiceTestBase {

	@Test
	public void joinsThePropertyOfTheChosenZoneAndLeavesIt() throws Exception {
		VoiceUserAddPropertyActivity a = Robolectric.setupActivity(VoiceUserAddPropertyActivity.class);
		// The spinners are set in order, settling after each, because each choice loads the next
		// spinner's list. The last choice sends a 3618 request with area "1".
		for (int id : new int[] { R.id.spinner_voice_addproperty_province, R.id.spinner_voice_addproperty_city,
				R.id.spinner_voice_addproperty_qu }) {
			((Spinner) a.findViewById(id)).setSelection(1);
			settle();
		}
		assertEquals("1", sent(3618).getString("area"));
		Spinner property = (Spinner) a.findViewById(R.id.spinner_voice_addproperty_propertyName);
		assertEquals("Sunshine Garden Property Office", ((CityInfo) property.getItemAtPosition(0)).name);
		a.findViewById(R.id.butt_voice_addproperty_apply).performClick();
		settle();
		// Applying sends a 3610 request naming the office account wuye001 listed first in the
		// property spinner.
		assertEquals("wuye001", sent(3610).getString("username"));

		// Once the office accepts, notification 11112 shows the communityAdmin_success text.
		ShadowXmpp.acceptRequest("wuye001", ME);
		settle();
		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(a.getString(R.string.communityAdmin_success),
				shadowOf(shadowOf(nm).getNotification(11112)).getContentText().toString());

		// With these fields set, the reopened screen treats the account as joined, so apply asks
		// for confirmation and then sends a 3611 request.
		XHCApplication.commnuityFr.username = "wuye001";
		XHCApplication.commnuityFr.nickName = "Sunshine Garden Property Office";
		a = Robolectric.setupActivity(VoiceUserAddPropertyActivity.class);
		a.findViewById(R.id.butt_voice_addproperty_apply).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("wuye001", sent(3611).getString("username"));
	}

	@Test
	public void aPropertyListArrivingAfterTheScreenClosedIsDropped() throws Exception {
		ActivityController<VoiceUserAddPropertyActivity> c = Robolectric.buildActivity(VoiceUserAddPropertyActivity.class).setup();
		for (int id : new int[] { R.id.spinner_voice_addproperty_province, R.id.spinner_voice_addproperty_city,
				R.id.spinner_voice_addproperty_qu }) {
			((Spinner) c.get().findViewById(id)).setSelection(1);
			settle();
		}
		// The screen is fully destroyed before the reply, so its handlers must cope with views
		// that are gone.
		c.pause().stop().destroy();
		// the server answers the same request again, late
		SendToProperty.sendToXmpp(new JSONObject().put("type", 3618).put("values", sent(3618)).toString());
		settle();
	}
}
