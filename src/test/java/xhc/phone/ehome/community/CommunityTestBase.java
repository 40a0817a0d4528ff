package xhc.phone.ehome.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.xmpp.ShadowXmpp;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.robolectric.Robolectric;

import xhc.phone.ehome.voice.VoiceTestBase;

/** Signs in a resident of the property office OFFICE's community at the home-server stand-in. */
public abstract class CommunityTestBase extends VoiceTestBase {

	protected static final String OFFICE = "wuye001";

	@Override
	@Before
	public void signIn() throws Exception {
		ShadowXmpp.reset(); // orders and lbs communities of an earlier test in this JVM
		ShadowXmpp.befriend(ME, OFFICE);
		super.signIn();
	}

	/** Opens the screen an intent names, as the app would after startActivity. */
	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return a;
	}

	/** Waits for a request a screen sends from its own thread, then for the replies. */
	protected static void waitFor(int type) throws Exception {
		for (int i = 0; i < 200 && sent(type) == null; i++)
			Thread.sleep(10);
		settle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A small picture file, as the user's gallery holds. */
	protected static File png(File f) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}
}
