package com.zalderen.sdk.media;

import java.nio.ByteBuffer;

/**
 * Keeps copies of the frames of a capture, starting at a key frame, for VideoDecoder to decode
 * a still picture from. capPerFrameSize[i] is the length of frame i.
 */
public class CaptureFrameBuffer {
	private static final int MAX_FRAMES = 50;

	public int capFrames = 0;
	public int[] capPerFrameSize = new int[MAX_FRAMES];
	private byte[][] capFrameData = new byte[MAX_FRAMES][];

	/**
	 * A key frame starts a new capture; other frames are added after it until the buffer is full.
	 */
	public synchronized void pushFrameCapture(byte[] data, int len, boolean isIFrame) {
		if (isIFrame) {
			capFrames = 0;
		}
		if (capFrames >= MAX_FRAMES) {
			return;
		}
		byte[] copy = new byte[len];
		System.arraycopy(data, 0, copy, 0, len);
		capFrameData[capFrames] = copy;
		capPerFrameSize[capFrames] = len;
		capFrames++;
	}

	public synchronized void getFrameCapture(ByteBuffer out, int index) {
		out.put(capFrameData[index], 0, capPerFrameSize[index]);
	}
}
