package android.apm;

/*
 * Stand-in for the native audio processing library libapm behind android.apm.apm (echo
 * cancelling of 8 kHz call audio). Plain: captured audio is passed through unchanged, played
 * audio is only counted.
 */

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = apm.class, isInAndroidSdk = false)
public class ShadowApm {

	private static volatile boolean running;
	private static volatile int captured, played;

	@Resetter
	public static void reset() {
		running = false;
		captured = played = 0;
	}

	/** Bytes passed through capture / given to playback since the last reset. */
	public static int captured() {
		return captured;
	}

	public static int played() {
		return played;
	}

	public static boolean isRunning() {
		return running;
	}

	@Implementation
	protected static int init() {
		running = true;
		return 0;
	}

	/** Copies the microphone samples to outPcm (the last argument is the echo delay in ms). */
	@Implementation
	protected static int capture(byte[] inPcm, int inLenth, byte[] outPcm, int outLenth) {
		int n = Math.min(inLenth, outPcm.length);
		System.arraycopy(inPcm, 0, outPcm, 0, n);
		captured += n;
		return n;
	}

	@Implementation
	protected static void playback(byte[] outPcm, int outLenth) {
		played += outLenth;
	}

	@Implementation
	protected static void deinit() {
		running = false;
	}
}
