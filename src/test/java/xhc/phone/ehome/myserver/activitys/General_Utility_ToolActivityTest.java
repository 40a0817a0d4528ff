/*
 * Opens the web tool grid, taps the fourth tool and checks that the page screen it starts shows
 * that tool's title and loads its address.
 */
package xhc.phone.ehome.myserver.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.activitys.WebViewXhcActivity;

/** Web tools: the grid opens the tool's page in WebViewXhcActivity (nothing is fetched under Robolectric). */
@RunWith(RobolectricTestRunner.class)
public class General_Utility_ToolActivityTest {

	@Test
	public void toolOpensItsPage() {
		General_Utility_ToolActivity tools = Robolectric.buildActivity(General_Utility_ToolActivity.class).setup().get();
		GridView grid = tools.findViewById(R.id.gv_my_general_utilitytools);
		// The grid holds 15 tools; position 3 is the fourth, so its title is general_tool4.
		assertEquals(15, grid.getAdapter().getCount());
		grid.performItemClick(null, 3, 3);
		// The started intent is read from the application's shadow rather than from the
		// activity's.
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebViewXhcActivity.class.getName(), page.getComponent().getClassName());

		WebViewXhcActivity web = Robolectric.buildActivity(WebViewXhcActivity.class, page).setup().get();
		assertEquals(tools.getString(R.string.general_tool4),
				((TextView) web.findViewById(R.id.tv_top_title)).getText().toString());
		// The shadow WebView records the last URL passed to it, so this checks the address the
		// screen asked for, with nothing fetched.
		assertEquals("http://m.ickd.cn/", shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
	}
}
