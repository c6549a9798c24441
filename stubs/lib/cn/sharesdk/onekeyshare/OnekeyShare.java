/*
 * Stand-in for ShareSDK's one-key share (see cn.sharesdk.framework.Platform). show() starts a
 * share as the service would: the customize callback, then the result to the listener. No
 * platform is reached, so a share whose image can be read completes, and one without errs.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class OnekeyShare {
	private final Platform.ShareParams params = new Platform.ShareParams();
	private PlatformActionListener callback;
	private ShareContentCustomizeCallback customizeCallback;

	/**
	 * Empty, like the other unused setters; OnekeyShare keeps these values.
	 */
	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String url) {
	}

	public void setText(String text) {
		params.text = text;
	}

	public void setImagePath(String path) {
		params.imagePath = path;
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String url) {
	}

	public void setUrl(String url) {
	}

	public void setSilent(boolean silent) {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	/**
	 * Reports the result at once on the caller's thread and shows no platform list, unlike
	 * OnekeyShare.
	 */
	public void show(Context context) {
		Platform platform = new Platform();
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, params);
		}
		if (callback == null) {
			return;
		}
		File image = new File(params.imagePath);
		if (image.length() > 0) {
			callback.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
		} else {
			callback.onError(platform, Platform.ACTION_SHARE, new FileNotFoundException(params.imagePath));
		}
	}
}
