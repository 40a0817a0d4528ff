package xhc.phone.ehome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.xmpp.ShadowXmpp;
import android.xmpp.xmpp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.BstarCloudServer;
import stubs.WeatherServer;
import xhc.phone.ehome.main.activitys.AppStartActivity;
import xhc.phone.ehome.main.activitys.GuidePaperActivity;
import xhc.phone.ehome.main.activitys.MainActivity;
import xhc.phone.ehome.main.weathers.WeatherService;
import xhc.phone.ehome.talk.service.SipService;
import xhc.phone.ehome.voice.activitys.VoiceLoginActivity;

/**
 * Starts the app under Robolectric, as a phone would: the manifest's launcher activity under
 * XHCApplication, the main looper run past the splash's delay, each started activity followed,
 * and each screen's class and visible texts printed. Run it with the README's start command
 * (it is not one of the tests: its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // video frames are drawn as a phone draws them
public class AppLauncher {

	@Test
	public void start() throws Exception {
		WeatherServer.start(RuntimeEnvironment.getApplication().getString(R.string.weather_url));
		new BstarCloudServer().start(8090); // where the setting bstar_rest_path points by default
		Activity activity = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		print(activity);
		for (int step = 0; step < 10 && activity != null; step++) {
			ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
			act(activity);
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null || next.getComponent() == null) {
				break;
			}
			activity = open(next);
		}
		if (activity instanceof MainActivity) {
			for (int tab : new int[] { R.id.relLay_main_community, R.id.relLay_main_smartHome, R.id.relLay_main_my,
					R.id.relLay_main_msg }) {
				activity.findViewById(tab).performClick();
				System.out.println("== tab: " + activity.getResources().getResourceEntryName(tab));
				ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
				services(activity);
				print(activity);
			}
		}
	}

	/**
	 * What a person does on a screen before it moves on: the guide's start button on its last page,
	 * a login by hand (-Dlauncher.user, -Dlauncher.password; the stand-in's neighbor01 by default).
	 */
	static void act(Activity activity) {
		services(activity);
		if (activity instanceof GuidePaperActivity) {
			ViewPager pager = (ViewPager) activity.findViewById(R.id.whatsnew_viewpager);
			pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
			ShadowLooper.idleMainLooper();
			Button start = find(pager, Button.class);
			System.out.println("== press [" + start.getText() + "]");
			start.performClick();
		} else if (activity instanceof VoiceLoginActivity && !activity.isFinishing()) {
			String user = System.getProperty("launcher.user", "neighbor01");
			((EditText) activity.findViewById(R.id.editt_voicellogin_username)).setText(user);
			((EditText) activity.findViewById(R.id.editt_voicelogin_userPwd))
					.setText(System.getProperty("launcher.password", user));
			System.out.println("== sign in as " + user);
			activity.findViewById(R.id.butt_voice_login_ok).performClick();
			for (int i = 0; i < 20; i++) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
				ShadowXmpp.awaitIdle(5000);
				ShadowLooper.idleMainLooper();
			}
		}
	}

	/** Runs the home-server connection, the SIP service and the weather service when a screen starts them. */
	static void services(Activity activity) {
		Intent started;
		while ((started = shadowOf(activity).getNextStartedService()) != null) {
			String name = started.getComponent().getClassName();
			if (name.equals(xmpp.class.getName()) && !xmpp.isrunning) {
				Robolectric.buildService(xmpp.class, started).create().startCommand(0, 1);
			} else if (name.equals(SipService.class.getName()) && !SipService.isrunning) {
				Robolectric.buildService(SipService.class, started).create().startCommand(0, 1);
			} else if (name.equals(WeatherService.class.getName())) {
				Robolectric.buildService(WeatherService.class, started).create().startCommand(0, 1);
				for (int i = 0; i < 40; i++) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
					}
					ShadowLooper.idleMainLooper();
				}
			}
		}
	}

	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static Activity open(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			ShadowLooper.idleMainLooper();
			print(activity);
			return activity;
		} catch (ClassNotFoundException e) {
			System.out.println("== cannot open " + intent.getComponent().getClassName());
			return null;
		}
	}

	static void print(Activity activity) {
		System.out.println("== screen: " + activity.getClass().getName());
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println(texts);
	}

	static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.append("   [").append(text.toString().trim()).append("]\n");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
