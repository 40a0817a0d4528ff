/*
 * Plays one raw PCM voice file at a time on an AudioTrack fed by a worker thread. A play command
 * stops any current track and starts a new one; the worker streams the file while its track is
 * still current. Natural completion posts message 300 with the message id to the static handler
 * and stops the service.
 */
package xhc.phone.ehome.voice.services;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.IBinder;

import java.io.FileInputStream;

import xhc.phone.ehome.main.commons.XHCApplication;

/**
 * 语音播放服务。extra "play": play 播放 voicename（msgid 为消息id），pause 暂停，playing 继续，
 * delete 删除前停止 voicename 的播放。.audio 文件是 8000Hz 16位 单声道 PCM（有 RIFF 头时跳过）。
 * 播放完时告诉 handler：what 300，arg1 = msgid。
 */
public class VoicePlayService extends Service {

	public static Handler handler;

	/**
	 * The worker compares this with its own track to learn it was replaced or stopped; the service
	 * lock keeps release apart from pause and resume.
	 */
	private volatile AudioTrack track;
	private String voiceName;
	private int msgId = -1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String play = intent == null ? null : intent.getStringExtra("play");
		if ("play".equals(play)) {
			stopPlay();
			voiceName = intent.getStringExtra("voicename");
			msgId = intent.getIntExtra("msgid", -1);
			startPlay(voiceName, msgId);
		} else if ("pause".equals(play)) {
			synchronized (this) {
				if (track != null) {
					track.pause();
				}
			}
		} else if ("playing".equals(play)) {
			synchronized (this) {
				if (track != null) {
					track.play();
				}
			}
		} else if ("delete".equals(play)) {
			// Only the voice now playing is stopped; deleting another file leaves playback alone.
			if (voiceName != null && voiceName.equals(intent.getStringExtra("voicename"))) {
				stopPlay();
			}
		}
		return START_NOT_STICKY;
	}

	private void startPlay(final String name, final int id) {
		int bufSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		final AudioTrack t = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(bufSize, 1600), AudioTrack.MODE_STREAM);
		track = t;
		XHCApplication.isvoicePlay = true;
		t.play();
		new Thread() {
			@Override
			public void run() {
				try {
					FileInputStream in = new FileInputStream(name);
					byte[] buf = new byte[1600];
					int n = in.read(buf);
					// RIFF 头（44 字节）不是声音
					int off = (n > 44 && buf[0] == 'R' && buf[1] == 'I' && buf[2] == 'F' && buf[3] == 'F') ? 44 : 0;
					while (n > 0 && track == t) {
						t.write(buf, off, n - off);
						off = 0;
						n = in.read(buf);
					}
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				synchronized (VoicePlayService.this) {
					// If stopPlay or a new play already took the track, it was released there, so
					// this thread neither reports completion nor stops the service.
					if (track == t) {
						t.stop();
						t.release();
						track = null;
						XHCApplication.isvoicePlay = false;
						if (handler != null) {
							handler.obtainMessage(300, id, 0).sendToTarget();
						}
						stopSelf();
					}
				}
			}
		}.start();
	}

	private synchronized void stopPlay() {
		AudioTrack t = track;
		track = null;
		if (t != null) {
			t.stop();
			t.release();
		}
		XHCApplication.isvoicePlay = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopPlay();
	}
}
