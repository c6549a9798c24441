/*
 * Holds two separate helpers. One seeds the ImageLoader disk cache with an uploaded file under its
 * server url; the other plays a short sound and releases the player when the sound finishes.
 */
package com.oblalio.sdk.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

	/**
	 * 上传成功的本地图片放进ImageLoader的磁盘缓存, 以服务器url为键, 显示时不用再下载
	 */
	public static void copyToDiskCache(String localPath, String url) throws IOException {
		InputStream is = new FileInputStream(localPath);
		try {
			// The null listener means copy progress is not reported. The stream is closed in
			// finally even when saving fails, and the IOException reaches the caller.
			ImageLoader.getInstance().getDiskCache().save(url, is, null);
		} finally {
			is.close();
		}
	}

	/**
	 * 消息发送成功的提示音(raw/weme_send_message)
	 */
	public static void playSendMessageSound(Context context) {
		MediaPlayer player = MediaPlayer.create(context, ResourceUtils.getResId(context, "raw", "weme_send_message"));
		// create在无法播放时返回null
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Each call creates its own player, and releasing it on completion frees that
					// player without any caller holding it.
					mp.release();
				}
			});
			player.start();
		}
	}
}
