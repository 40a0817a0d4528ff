/*
 * Drives the main screen. A friend's message must put up the unread marker and open the screen on
 * the message tab. Each bottom tab must swap the fragment in the centre container. The title and
 * the right-hand popup menu must start the expected screens, or the share flow. The login status
 * bar must show a failed sign-in and sign in again when tapped. Friends, messages and passwords
 * are arranged through ShadowXmpp and XHCApplication statics before the activity is built, and
 * settle is run between steps so queued work finishes before assertions read the views.
 */
package xhc.phone.ehome.main.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.xmpp.ShadowXmpp;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.MainTestBase;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.fragments.AddressListFragment;
import xhc.phone.ehome.main.fragments.CommunityFragment;
import xhc.phone.ehome.main.fragments.ConvenientActivity;
import xhc.phone.ehome.main.fragments.MsgFragment;
import xhc.phone.ehome.main.fragments.SmartHomeFragment;
import xhc.phone.ehome.myserver.activitys.General_Utility_ToolActivity;
import xhc.phone.ehome.myserver.activitys.My_Setting_Activity;
import xhc.phone.ehome.voice.activitys.VoiceUserAddPropertyActivity;
import xhc.phone.ehome.voice.activitys.Voice_Add_FriendActivity;

public class MainActivityTest extends MainTestBase {

	/**
	 * Returns whatever fragment now sits in the centre container, so tab checks compare the real
	 * fragment class rather than any tab flag.
	 */
	private static Fragment shown(MainActivity a) {
		return a.getFragmentManager().findFragmentById(R.id.linLay_main_center);
	}

	@Test
	public void tabsDotsTitleAndMenu() throws Exception {
		ShadowXmpp.befriend(ME, "repair01");
		signIn();
		// The message is delivered and settled before setupActivity, so it is already pending when
		// the screen is created; the test then expects the unread marker and the message tab on
		// first display.
		ShadowXmpp.message("repair01", ME, 0, "hello");
		settle();
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		settle();
		assertEquals(View.GONE, a.findViewById(R.id.progressBar_main_top_loginstatu).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_main_msg_new_top).getVisibility());
		assertTrue(shown(a) instanceof MsgFragment);
		// tabs and fragments are parallel arrays, so index i of one pairs with index i of the
		// other; the last click comes back to the message tab the screen opened on.
		int[] tabs = { R.id.relLay_main_community, R.id.relLay_main_smartHome, R.id.relLay_main_my, R.id.relLay_main_msg };
		Class<?>[] fragments = { CommunityFragment.class, SmartHomeFragment.class, AddressListFragment.class, MsgFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			a.findViewById(tabs[i]).performClick();
			// Idling the main looper lets the fragment change queued by the click run before shown
			// reads the container.
			ShadowLooper.idleMainLooper();
			assertEquals(fragments[i], shown(a).getClass());
		}

		a.findViewById(R.id.tv_main_title).performClick();
		assertEquals(VoiceUserAddPropertyActivity.class.getName(),
				shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// The entries follow the popup's five rows in order; null marks the share row, which is
		// checked through the share dialog instead of a started activity.
		Class<?>[] entries = { ConvenientActivity.class, Voice_Add_FriendActivity.class,
				General_Utility_ToolActivity.class, null, My_Setting_Activity.class };
		for (int i = 0; i < entries.length; i++) {
			// The menu button is clicked on every pass, and the newest popup is fetched from the
			// application shadow, so each row is picked from a freshly shown menu.
			a.findViewById(R.id.imageBut_main_right).performClick();
			PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(menu.isShowing());
			ListView list = (ListView) menu.getContentView();
			assertEquals(5, list.getAdapter().getCount());
			list.performItemClick(null, i, i);
			// Tile 0 of the share grid is picked, and the last request handed to the messaging SDK
			// must carry a web page link naming the app's package.
			if (entries[i] == null) {// 分享: the app's link goes to a WeChat chat
				((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_wx_type_list)).performItemClick(null, 0, 0);
				SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastReq();
				assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.contains("pkgname=xhc.phone.ehome"));
				continue;
			}
			assertEquals(entries[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void loginBarShowsTheFailureAndItsTapSignsInAgain() {
		XHCApplication.setVoiceLoginUser(ME);
		XHCApplication.Voice_loginPwd = "wrong1";
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		assertEquals(View.VISIBLE, a.findViewById(R.id.progressBar_main_top_loginstatu).getVisibility());
		// The fake clock moves 3 s, pending work is settled, then 9 s more, 12 s in all; only
		// after that span does the test expect the error text and a hidden progress bar.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		settle();
		ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
		TextView bar = (TextView) a.findViewById(R.id.tv_main_top_loginstatu);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(a.getString(R.string.connection_error), bar.getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.progressBar_main_top_loginstatu).getVisibility());

		// The right password is set before the tap, so the second sign-in must succeed, raise
		// qqloginStatu and hide the bar.
		XHCApplication.Voice_loginPwd = ME;
		bar.performClick();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		settle();
		assertTrue(XHCApplication.qqloginStatu);
		assertEquals(View.GONE, bar.getVisibility());
	}
}
