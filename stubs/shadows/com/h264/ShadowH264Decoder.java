package com.h264;

/*
 * Stand-in for the native H.264 codec libh264codec behind com.h264.H264Decoder. Plain: decode
 * turns each byte of the frame into one gray RGB_565 pixel (so a frame of w*h bytes, as the SIP
 * stand-in sends, gives a w*h picture); the encoder copies its input.
 */

import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = H264Decoder.class, isInAndroidSdk = false)
public class ShadowH264Decoder {

	private static final Set<Long> handles = new HashSet<Long>();
	private static long next = 1;
	private static volatile int decoded;

	@Resetter
	public static synchronized void reset() {
		handles.clear();
		decoded = 0;
	}

	/** Frames decoded since the last reset. */
	public static int decoded() {
		return decoded;
	}

	@Implementation
	protected static synchronized long init(int frameWidth, int frameHeight, int frameRate) {
		long h = next++;
		handles.add(h);
		return h;
	}

	@Implementation
	protected static synchronized int decode(long handle, byte[] inbuf, int inbufLen, byte[] pixel) {
		if (!handles.contains(handle)) {
			return -1;
		}
		int n = Math.min(inbufLen, pixel.length / 2);
		for (int i = 0; i < n; i++) {
			int g = inbuf[i] & 0xff;
			int rgb565 = ((g >> 3) << 11) | ((g >> 2) << 5) | (g >> 3);
			pixel[2 * i] = (byte) rgb565;
			pixel[2 * i + 1] = (byte) (rgb565 >> 8);
		}
		decoded++;
		return n * 2;
	}

	@Implementation
	protected static synchronized void deinit(long handle) {
		handles.remove(handle);
	}

	@Implementation
	protected static synchronized long CompressBegin(int width, int height, int frameRate, int bitrate, int gopsize) {
		long h = next++;
		handles.add(h);
		return h;
	}

	@Implementation
	protected static synchronized int CompressBuffer(long handle, int type, byte[] inbuf, int inbufSize, byte[] outbuf) {
		int n = Math.min(inbufSize, outbuf.length);
		System.arraycopy(inbuf, 0, outbuf, 0, n);
		return n;
	}

	@Implementation
	protected static synchronized int CompressEnd(long handle) {
		handles.remove(handle);
		return 0;
	}
}
