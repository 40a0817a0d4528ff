/*
 * Checks how the splash screen routes. On first start it opens the guide pager after a delay, and
 * later starts open login after the same delay. A remembered user opens login at once, and leaving
 * the splash early opens nothing. The guide_activity entry in my_pref decides between the guide
 * and login, and the button on the guide's last page sets it to false. find searches a view tree
 * for a view of a given class.
 */
package xhc.phone.ehome.main.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.MainTestBase;
import xhc.phone.ehome.voice.activitys.VoiceLoginActivity;

public class AppStartActivityTest extends MainTestBase {

	@Test
	public void firstStartShowsTheGuideWhoseButtonOpensLogin() {
		AppStartActivity start = Robolectric.setupActivity(AppStartActivity.class);
		assertNotNull(start.getWindow().getDecorView().getBackground());
		// 1500 ms of main-looper time is enough for the delayed start to fire.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(GuidePaperActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());

		GuidePaperActivity guide = Robolectric.buildActivity(GuidePaperActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.whatsnew_viewpager);
		assertEquals(6, pager.getAdapter().getCount());
		// Jumps to the last of the 6 pages without animation; idling lets that page's views be
		// created before find looks for the button.
		pager.setCurrentItem(5, false);
		ShadowLooper.idleMainLooper();
		find(pager, Button.class).performClick();
		// The button records that the guide has been seen, so later starts skip it.
		assertEquals("false", guide.getSharedPreferences("my_pref", 0).getString("guide_activity", null));
		assertEquals(VoiceLoginActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void laterStartOpensLoginAndARememberedUserSkipsTheDelay() {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("my_pref", 0).edit().putString("guide_activity", "false").commit();
		AppStartActivity start = Robolectric.setupActivity(AppStartActivity.class);
		// No activity starts before the delay runs out.
		assertNull(shadowOf(start).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertEquals(VoiceLoginActivity.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());

		// With a username saved in userInfo, login opens as soon as the screen is set up, with no
		// looper time passed.
		app.getSharedPreferences("userInfo", 0).edit().putString("username", ME).commit();
		start = Robolectric.setupActivity(AppStartActivity.class);
		assertEquals(VoiceLoginActivity.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void leavingTheSplashBeforeTheDelayOpensNoScreen() {
		// The screen is destroyed before any looper time passes, so the pending delayed start must
		// not open a screen.
		AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class).setup().pause().stop().destroy().get();
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	/**
	 * Searches depth first from v. It returns v if v is of the type, otherwise the first match
	 * among its children in order, or null when nothing matches.
	 */
	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null)
					return t;
			}
		return null;
	}
}
