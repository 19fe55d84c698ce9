/*
 * Runs one MediaPlayer, kept in a public static field, over the shared play list in Configs and is
 * driven by start intents. Each play resets the player, prepares the current entry synchronously,
 * starts it and posts a 500 ms progress loop to the main-thread handler.
 */
package com.ixravel;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;

import com.ixravel.util.Configs;

/**
 * Plays Configs.mMusicList from Configs.currentListItme on. "MSG" PLAY_MSG plays that item from
 * its start, PAUSE stops. While playing it broadcasts "br.pro" with the position in ms; at the end
 * of an item it plays the next one and broadcasts its index.
 */
public class PlayerService extends Service {
	public static MediaPlayer mMediaPlayer;
	private final Handler handler = new Handler();
	private final Runnable progress = new Runnable() {
		@Override
		public void run() {
			// The loop ends by itself once the player stops, so a finished or reset track sends no
			// more progress.
			if (mMediaPlayer.isPlaying()) {
				Configs.sendFlag = true;
				sendBroadcast(new Intent("br.pro").putExtra("pro",
						"" + mMediaPlayer.getCurrentPosition()));
				handler.postDelayed(this, 500);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// After the last entry nothing plays and nothing is broadcast.
				if (Configs.currentListItme + 1 < Configs.mMusicList.size()) {
					Configs.currentListItme++;
					play();
					sendBroadcast(new Intent("br.onCompletion").putExtra("pro",
							Configs.currentListItme));
					Configs.sendFlag = true;
					sendBroadcast(new Intent("br.pro").putExtra("pro",
							"" + mMediaPlayer.getCurrentPosition()).putExtra("next",
							Configs.currentListItme));
				}
			}
		});
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each command first drops any pending tick, so a repeated PLAY never leaves two loops
		// running.
		handler.removeCallbacks(progress);
		int msg = intent.getIntExtra("MSG", 0);
		if (msg == AppConstant.PlayerMsg.PLAY_MSG) {
			play();
		} else if (msg == AppConstant.PlayerMsg.PAUSE) {
			// reset returns the player to idle and loses the position, so a later PLAY starts the
			// item from 0.
			mMediaPlayer.reset();
		}
		return START_NOT_STICKY;
	}

	private void play() {
		try {
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(Configs.mMusicList.get(Configs.currentListItme));
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			handler.post(progress);
		} catch (Exception e) {
			// A source that fails is only logged; the player stays reset and no progress loop is
			// started.
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(progress);
		mMediaPlayer.release();
		super.onDestroy();
	}
}
