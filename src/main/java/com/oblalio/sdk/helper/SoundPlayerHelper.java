package com.oblalio.sdk.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * 音频播放控制类 类说明
 */
public class SoundPlayerHelper {

	private static SoundPool m_o_media_player = null;
	/**
	 * This holds the sound id returned by load and is passed to play as the sound to start.
	 */
	private static int leftTheVolume = 0;
	/**
	 * Used as both the left and right volume.
	 */
	private static float rightTheVolume = 1;

	public static void soundPlay() {
		// Before soundInit's thread has made the pool, nothing is played.
		if ( m_o_media_player == null ) {
			return;
		}
		m_o_media_player.play( leftTheVolume, rightTheVolume, rightTheVolume, 0, 0, 1.0f );
	}

	/**
	 * @param soundId 音频文件id
	 */
	public static void soundInit( final Context context, final int soundId ) {
		new Thread()// 启动一个新线程，在此线程中异步加载音频，加载音频完毕后，关闭线程。
		{
			@Override
			public void run() {
				super.run();
				// The pool is created only once, so a later soundId is never loaded.
				if ( m_o_media_player == null ) {
					m_o_media_player = new SoundPool( 1, AudioManager.STREAM_SYSTEM,
							5 );// (最多同时播放1个音频, 系统音频流, 采样质量5)
					leftTheVolume = m_o_media_player.load( context, soundId, 0 );
				}
			};

		}.start();
	}

}
