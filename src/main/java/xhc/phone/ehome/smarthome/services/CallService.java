/*
 * Plays a looping alarm sound, steered by the play extra of each start command. One MediaPlayer is
 * created on the first play and reused; pause and playing act only on that player, and destroying
 * the service stops and releases it and clears isPlayStart. onBind returns null, so other code
 * reads alarm state through the static fields.
 */
package xhc.phone.ehome.smarthome.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import xhc.phone.ehome.R;
import xhc.phone.ehome.smarthome.emptys.SecurityInfo;

/**
 * 报警铃声服务：循环播放报警音。
 * extra "play": play 开始播放, pause 暂停, playing 继续播放；stopService 停止。
 */
public class CallService extends Service {

	/**
	 * 未解除的报警（网关推送 2015 时加入，撤防或本地停止时移除）
	 */
	public final static List<SecurityInfo> musics = new CopyOnWriteArrayList<SecurityInfo>();

	/**
	 * 报警音已开始（暂停时仍为 true，以便通话结束后继续播放）
	 */
	public static boolean isPlayStart = false;

	MediaPlayer mediaPlayer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or an unknown extra changes nothing but is still logged.
		String play = intent == null ? null : intent.getStringExtra("play");
		LogUitl.d("CallService play==========" + play);
		if ("play".equals(play)) {
			// MediaPlayer.create returns null when the sound cannot be prepared; play then only
			// sets isPlayStart.
			if (mediaPlayer == null) {
				mediaPlayer = MediaPlayer.create(this, R.raw.air);
				if (mediaPlayer != null) {
					mediaPlayer.setLooping(true);
				}
			}
			if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
			isPlayStart = true;
		} else if ("pause".equals(play)) {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		} else if ("playing".equals(play)) {
			if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isPlayStart = false;
	}

}
