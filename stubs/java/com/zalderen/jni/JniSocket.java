/*
 * Stand-in for the BSTAR cloud camera SDK's native stream library (com.zalderen.jni.JniSocket,
 * a JNI library not available here). A plain stand-in: it keeps which stream slots are open,
 * playing, sounding and recording, but no camera stream reaches it, so getFrame never yields a
 * frame (it waits one frame time, 40 ms, and reports none, as a read of an idle stream would).
 */
package com.zalderen.jni;

import android.view.Surface;

import com.zalderen.sdk.bean.Frame;

import java.util.HashMap;

public class JniSocket {

	private static final JniSocket instance = new JniSocket();

	/** Open streams by slot: the stream's URL. */
	private final HashMap<Integer, String> streams = new HashMap<Integer, String>();
	private final HashMap<Integer, Surface> surfaces = new HashMap<Integer, Surface>();
	private final HashMap<Integer, String> recordings = new HashMap<Integer, String>();
	private final HashMap<Integer, Boolean> sound = new HashMap<Integer, Boolean>();
	private boolean initialised;

	public static JniSocket getInstance() {
		return instance;
	}

	public synchronized int init() {
		initialised = true;
		return 0;
	}

	public synchronized int unInit() {
		initialised = false;
		streams.clear();
		surfaces.clear();
		recordings.clear();
		sound.clear();
		return 0;
	}

	/** Opens the stream at url ("tcp://ip/port/") with its uid in slot index, once initialised; 0 on success. */
	public synchronized int open(int index, String url, String streamUID) {
		if (!initialised || url == null || !url.startsWith("tcp://") || streamUID == null) {
			return -1;
		}
		streams.put(index, url);
		return 0;
	}

	public synchronized int close(int index) {
		surfaces.remove(index);
		recordings.remove(index);
		sound.remove(index);
		return streams.remove(index) == null ? -1 : 0;
	}

	public synchronized int play(int index, Surface surface) {
		if (!streams.containsKey(index)) {
			return -1;
		}
		surfaces.put(index, surface);
		return 0;
	}

	public synchronized int recreatrender(int index) {
		return surfaces.remove(index) == null ? -1 : 0;
	}

	public synchronized int createAudioPlayer(int index) {
		return streams.containsKey(index) ? 0 : -1;
	}

	public synchronized int playSound(int index) {
		if (!streams.containsKey(index)) {
			return -1;
		}
		sound.put(index, true);
		return 0;
	}

	public synchronized int stopSound(int index) {
		return sound.remove(index) == null ? -1 : 0;
	}

	public synchronized int destroyAudioPlayer(int index) {
		return 0;
	}

	public synchronized int beginRecord(String path, int index) {
		if (!streams.containsKey(index) || path == null) {
			return -1;
		}
		recordings.put(index, path);
		return 0;
	}

	public synchronized int endRecord(int index) {
		return recordings.remove(index) == null ? -1 : 0;
	}

	/** Reads the next frame of slot index into frame and buffer; 0 when one was read. */
	public int getFrame(Frame frame, byte[] buffer, int index) {
		try {
			Thread.sleep(40);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return -1;
	}
}
