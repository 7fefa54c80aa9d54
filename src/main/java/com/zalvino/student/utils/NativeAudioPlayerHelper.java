/*
 * Holds one shared MediaPlayer for playing local audio files on the music stream. Callers set a
 * file with onReset, start it with onPlay, stop it with onPause and free it with onDestroy, which
 * also drops the shared instance so the next getInstance builds a fresh player.
 */
package com.zalvino.student.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class NativeAudioPlayerHelper {


	private MediaPlayer mediaPlayer;
	private static NativeAudioPlayerHelper instance;
	private File file;

	public static NativeAudioPlayerHelper getInstance() {
		if (null == instance) {
			synchronized (NativeAudioPlayerHelper.class) {
				instance = new NativeAudioPlayerHelper();
			}
		}
		return instance;
	}

	private NativeAudioPlayerHelper() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	public void onPlay() {
		try {
			if (mediaPlayer != null && ! mediaPlayer.isPlaying()) {
				// prepare runs on every play because onPause and the completion listener leave the
				// player stopped, and a stopped player must be prepared again before start.
				mediaPlayer.prepare();
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.stop();
					}
				});
				mediaPlayer.start();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void onPause() {

		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				// Pause is followed by stop, so the next onPlay starts the file from the
				// beginning. If either call throws, the player is replaced by a new one with no
				// data source.
				mediaPlayer.stop();
			}
		} catch (Exception e) {
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}
	}

	public void onReset(String path) {
		try {
			onPause();
			// A missing file leaves the previous data source in place; on an IOException the
			// player is rebuilt and the source set once more.
			file = new File(path);
			if (file.exists() && mediaPlayer != null) {
				Log.e("AudioPlayer", "播放路径：" + file.getAbsolutePath());
				mediaPlayer.reset();
				mediaPlayer.setDataSource(file.getAbsolutePath());
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.reset();
				mediaPlayer.setDataSource(file.getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}


	}

	public void onDestroy() {
		try {
			if (mediaPlayer != null) {
				onPause();
				mediaPlayer.release();
				mediaPlayer = null;
				// Clearing instance makes the next getInstance create a new player.
				instance=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
