/*
 * Plays received audio as 16-bit PCM at 8000 Hz through an AudioTrack and keeps playback latency
 * bounded. audio_start creates and starts the track through setCodec. audio_play writes each
 * packet, comparing samples written (user) with the playback head to decide whether to write the
 * packet whole or skip its start. audio_stop releases the track. All three take the same lock and
 * audio_play checks for a null track, so a packet never reaches a released track. Tuning and
 * statistics fields such as jitter, late and mu are static, so every instance shares them.
 */
package xhc.phone.ehome.talk.activitys;

import android.content.ContentResolver;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RtpStreamReceiver extends Thread {
    public static boolean DEBUG = true;
    public static float lost = 0;

    public static float good = 0;
    public static float loss = 0;
    public static float loss2 = 0;
    public static float late = 0;
    public static boolean bluetoothmode = false;
    public static int timeout = 0;
    public static int jitter = 0;
    public static int speakermode = -1;
    public static int nearend = 0;
    public boolean running;

    public boolean isRunning() {
	return this.running;
    }

    /**
     * Only clears the flag; the track is not stopped or released here.
     */
    public void halt() {
	this.running = false;
    }

    static long down_time;
    static float gain;
    static float ogain;
    double smin = 200.0;
    boolean keepon;
    AudioManager am;
    ContentResolver cr;
    AudioTrack track = null;
    int seq;
    int cnt;
    int cnt2;
    int user;
    int luser;
    int luser2;
    int lserver;
    int maxjitter;
    int minjitter;
    int minjitteradjust;
    public static final int BUFFER_SIZE = 1024;
    public static final int SO_TIMEOUT = 1000;
    public static int mu;

    double avgheadroom;
    int avgcnt;
    double devheadroom;
    static boolean restored = false;

    /**
     * Updates a smoothed level on every fifth sample. While that level exceeds smin, nearend is
     * set to 6000*mu/5, which is 1200 when mu is 1; otherwise nearend counts down by one. Every
     * sample is then amplified fivefold in place with clipping at ±32750, so 1000 becomes 5000 and
     * 7000 becomes 32750. Finally smin moves toward the quietest smoothed level, but only when
     * that level is more than twice smin or below half of it.
     */
    void calc(short[] lin, int off, int len) {
	int i;
	int j;
	double sm = 30000.0D;

	for (i = 0; i < len; i += 5) {
	    this.smoothedLevel = (0.97D * this.smoothedLevel + 0.03D * Math
		    .abs(lin[(i + off)]));
	    if (this.smoothedLevel < sm) {
		sm = this.smoothedLevel;
	    }
	    if (this.smoothedLevel > this.smin)
		nearend = 6000 * mu / 5;
	    else if (nearend > 0) {
		nearend -= 1;
	    }
	}

	for (i = 0; i < len; i++) {
	    j = lin[(i + off)];
	    if (j > 6550)
		lin[(i + off)] = 32750;
	    else if (j < -6550)
		lin[(i + off)] = -32750;
	    else {
		lin[(i + off)] = (short) (j * 5);
	    }
	}

	double ratio = (double) len / (100000 * mu);
	if ((sm > 2.0D * this.smin) || (sm < this.smin / 2.0D)) {
	    this.smin = (ratio * sm + (1.0D - ratio) * this.smin);
	}
    }

    /**
     * Doubles each sample in place and clips beyond ±16350 to ±32700. For example, 10000 becomes
     * 20000 and 20000 becomes 32700.
     */
    void calc2(short[] lin, int off, int len) {
	for (int i = 0; i < len; i++) {
	    int j = lin[(i + off)];
	    if (j > 16350)
		lin[(i + off)] = 32700;
	    else if (j < -16350)
		lin[(i + off)] = -32700;
	    else
		lin[(i + off)] = ((short) (j << 1));
	}
    }

    static String codec = "";

    double smoothedLevel;

    void setCodec() {
	synchronized (this) {
	    mu = 1;
	    // With mu 1 the buffer is at least 12288 bytes. maxjitter is then quartered, for example
	    // 12288 to 3072, and jitter becomes 875 samples. devheadroom starts at (875/5)^2 = 30625,
	    // using integer division.
	    this.maxjitter = AudioTrack.getMinBufferSize(8000, 2, 2);
	    if (this.maxjitter < mu * 12288) {
		this.maxjitter = (mu * 12288);
	    }

	    this.track = new AudioTrack(3, 8000, 2, 2, this.maxjitter, 1);
	    this.maxjitter /= 4;
	    this.minjitter = (this.minjitteradjust = 500 * mu);
	    jitter = 875 * mu;
	    this.devheadroom = Math.pow(jitter / 5, 2.0D);

	    timeout = 1;
	    // Starting luser at -8000 makes the one-second check in audio_play fire as soon as user
	    // reaches 0, that is on the first packet.
	    this.luser = (this.luser2 = -8000 * mu);
	    this.lserver = 0;
	    this.user = 0;
	    this.cnt2 = (this.cnt = 0);
	    return;
	}
    }

    void write(byte[] lin, int off, int len) {
	synchronized (this) {
	    int ret = this.track.write(lin, off, len);
	    // track.write returns a byte count; halving it gives 16-bit samples, the same unit as the
	    // playback head compared with user.
	    this.user += ret / 2;
	}
    }

    void newjitter(boolean late) {
    }

    Lock lock = new ReentrantLock();

    public void audio_start() {
	lock.lock();
	setCodec();
	if (this.track != null)
	    this.track.play();
	System.gc();
	lock.unlock();
    }

    public void audio_stop() {
	lock.lock();
	if (this.track != null) {
	    this.track.stop();
	    this.track.release();
	    this.track = null;
	}
	lock.unlock();
    }

    public void audio_play(byte[] adata, int datlen) {
	int len = datlen;
	lock.lock();
	if (this.track == null) {
	    lock.unlock();
	} else {
	    int server = this.track.getPlaybackHeadPosition();
	    // Headroom is the number of samples written but not yet played.
	    int headroom = this.user - server;

	    // cnt grows by the packet length while more than 1750 samples (2 × 875) are buffered, and
	    // resets to zero otherwise.
	    if (headroom > jitter * 2)
		this.cnt += len;
	    else {
		this.cnt = 0;
	    }
	    // cnt2 counts consecutive packets during which the playback head has not moved. At 2 or
	    // more, the packet is written whole below.
	    if (this.lserver == server)
		this.cnt2 += 1;
	    else {
		this.cnt2 = 0;
	    }
	    this.avgheadroom = (0.99D * this.avgheadroom + 0.01D * headroom);
	    // devheadroom starts updating only after more than 300 packets have passed through.
	    if (this.avgcnt++ > 300) {
		this.devheadroom = (0.999D * this.devheadroom + 0.001D * Math
			.pow(Math.abs(headroom - this.avgheadroom), 2.0D));
	    }

	    // too little buffered audio: count the packet as late
	    if (headroom < 250 * mu)
	    {
		// Counts packets that arrive with fewer than 250 samples buffered.
		late += 1.0F;
		newjitter(true);
		int shortfall = jitter - headroom;
	    }

	    // After a sustained backlog with a moving head, the first headroom - jitter samples are
	    // skipped. For example, 2000 - 875 = 1125. If that byte offset reaches len, the packet is
	    // dropped.
	    if ((this.cnt <= 500 * mu) || (this.cnt2 >= 2)) {
		write(adata, 0, len);
	    } else {
		// Multiplying by 2 turns samples into bytes, so 1125 samples become 2250 bytes and a
		// 320-byte packet is dropped entirely.
		int todo = (headroom - jitter) * 2;
		if (todo < len) {
		    write(adata, todo, len - todo);
		}
	    }

	    // luser advances once per 8000 written samples, which is one second at 8000 Hz.
	    if (this.user >= this.luser + 8000 * mu) {
		this.luser = this.user;
		if (this.user >= this.luser2 + 160000 * mu) {
		    newjitter(false);
		}
	    }
	    // Stored so the next packet can tell whether the playback head has moved.
	    this.lserver = server;
	    lock.unlock();
	}
    }
}
