/*
 * Plays one local audio file at a time through a single MediaPlayer; starting playback releases
 * any previous player first.
 */
package com.oblalio.sdk.helper;

import android.media.MediaPlayer;

public class AudioPlayHelper {

	private MediaPlayer mAudioPaly = null;
	
	/** 停止播放 **/
	public void stopPlay() {
		if (mAudioPaly != null) {
			mAudioPaly.reset();
			mAudioPaly.stop();
			mAudioPaly.release();
			mAudioPaly = null;
		}
	}
	
	/** 是否正在播放 **/
	public boolean isAudioPlaying(){
		return mAudioPaly != null && mAudioPaly.isPlaying();
	}
	
	/**
	 * A null path fails without touching the current player; otherwise preparation runs
	 * synchronously and any error returns false.
	 */
	public boolean playAudio(String local_path, MediaPlayer.OnCompletionListener onCompletionListener) {
		boolean isSuccess = true;
		if (local_path == null) {
			isSuccess = false;
		} else {
			stopPlay();
			mAudioPaly = new MediaPlayer();
			try {
				mAudioPaly.setOnCompletionListener(onCompletionListener);
				mAudioPaly.setDataSource(local_path);
				mAudioPaly.prepare();
				mAudioPaly.start();
			} catch (Exception exception) {
				exception.printStackTrace();
				isSuccess = false;
			}
		}
		return isSuccess;
	}
	
}
