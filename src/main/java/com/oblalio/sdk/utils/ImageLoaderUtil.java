/*
 * Displays remote images in ImageView widgets through the Universal Image Loader singleton, with
 * one reusable set of display options per image kind. Each init method builds its options on first
 * use, resolving the placeholder drawable by name from the view's context, and keeps them in a
 * static field so later calls reuse the same object. The public load methods pick the options for
 * their kind. They pass either the caller's listener or the shared fade-in listener, which
 * animates an image only the first time its URI is shown in the process.
 */
package com.oblalio.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/*
 * 加载图片
 */
public class ImageLoaderUtil {

	/**
	 * Used by every load that does not supply its own listener; created once in the static block
	 * below.
	 */
	private static ImageLoadingListener animateFirstListener = null;
	private static DisplayImageOptions showUserAvatarImageOptions = null;
	private static DisplayImageOptions showGroupAvatarImageOptions = null;
	private static DisplayImageOptions showChatImageImageOptions = null;
	private static DisplayImageOptions showUserBgImageOptions = null;


	static {
		animateFirstListener = new AnimateFirstDisplayListener();
	}

	/**
	 * Only the first call builds the options; later calls return the cached object whatever
	 * context or flag they pass. The same placeholder is shown while loading, for an empty URI and
	 * on failure.
	 */
	private static DisplayImageOptions initUserBgOptions(Context context, boolean cacheMemory) {
		if (showUserBgImageOptions == null) {
			int imgResId = ResourceUtils.getResId(context, "drawable", "weme_feed_space_head_img_default_big02");
			// RGB_565 uses two bytes per pixel instead of four for ARGB_8888, halving bitmap
			// memory but dropping alpha; EXACTLY_STRETCHED scales the decoded image to the target
			// size, upward as well as down; resetViewBeforeLoading clears the view first so a
			// reused view does not keep showing its old image.
			showUserBgImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(imgResId)
					.showImageForEmptyUri(imgResId)
					.showImageOnFail(imgResId)
					.cacheInMemory(cacheMemory).cacheInMemory(true).cacheOnDisk(true)
					.resetViewBeforeLoading(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.build();
		}

		return showUserBgImageOptions;
	}
	
	/**
	 * Avatar options add a rounded-corner displayer with radius 5 and a different default
	 * drawable; otherwise they match the background options.
	 */
	private static DisplayImageOptions initUserImageOptions(Context context, boolean cacheMemory) {
		if (showUserAvatarImageOptions == null) {
			int imgResId = ResourceUtils.getResId(context, "drawable", "weme_comm_default_head");
			showUserAvatarImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(imgResId)
					.showImageForEmptyUri(imgResId)
					.showImageOnFail(imgResId)
					.displayer(new RoundedBitmapDisplayer(5))
					.cacheInMemory(cacheMemory).cacheInMemory(true).cacheOnDisk(true)
					.resetViewBeforeLoading(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.build();
		}
		return showUserAvatarImageOptions;
	}

	/**
	 * Built the same way as the user avatar options but held in its own field, so group and user
	 * avatar settings can be changed independently.
	 */
	private static DisplayImageOptions initGroupImageOptions(Context context, boolean cacheMemory) {
		if (showGroupAvatarImageOptions == null) {
			int imgResId = ResourceUtils.getResId(context, "drawable", "weme_comm_default_head");
			showGroupAvatarImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(imgResId)
					.showImageForEmptyUri(imgResId)
					.showImageOnFail(imgResId)
					.displayer(new RoundedBitmapDisplayer(5))
					.cacheInMemory(cacheMemory).cacheInMemory(true).cacheOnDisk(true)
					.resetViewBeforeLoading(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.build();
		}
		return showGroupAvatarImageOptions;
	}

	private static DisplayImageOptions initChatImageOptions(Context context) {
		if (showChatImageImageOptions == null) {
			int imgResId = ResourceUtils.getResId(context, "drawable", "weme_comm_default_head");
			showChatImageImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(imgResId)
					.showImageForEmptyUri(imgResId)
					.showImageOnFail(imgResId)
					.displayer(new RoundedBitmapDisplayer(5)).cacheInMemory(true).cacheOnDisk(true)
					.resetViewBeforeLoading(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.build();
		}

		return showChatImageImageOptions;
	}
	
	// 圆角头像
    public static void loadUserAvatarRoundImage(ImageView iv, String uri, boolean cacheMemory) {
    	// The view's own context is used to look up the placeholder, so iv must not be null.
    	ImageLoader.getInstance().displayImage(uri, iv, initUserImageOptions(iv.getContext(), cacheMemory), animateFirstListener);
    }
    
    public static void loadUserAvatarRoundImage(ImageView iv, String uri, boolean cacheMemory, ImageLoadingListener listener) {
    	ImageLoader.getInstance().displayImage(uri, iv, initUserImageOptions(iv.getContext(), cacheMemory), listener);
    }
    
    // 背景
    public static void loadUserBgImage(ImageView iv, String uri, boolean cacheMemory) {
    	ImageLoader.getInstance().displayImage(uri, iv, initUserBgOptions(iv.getContext(), cacheMemory), animateFirstListener);
    }
    
    public static void loadUserBgImage(ImageView iv, String uri, boolean cacheMemory, ImageLoadingListener listener) {
    	ImageLoader.getInstance().displayImage(uri, iv, initUserBgOptions(iv.getContext(), cacheMemory), listener);
    }
    
    /**
     * No listener is passed to the loader here, so the shared fade-in does not run for these
     * loads.
     */
    public static void loadUserBgImage_not_anitma(ImageView iv, String uri, boolean cacheMemory, ImageLoadingListener listener) {
    	ImageLoader.getInstance().displayImage(uri, iv, initUserBgOptions(iv.getContext(), cacheMemory));
    }

    // 圆角群头像
    public static void loadUserGroupAvatarRoundImage(ImageView iv, String uri, boolean cacheMemory) {
		ImageLoader.getInstance().displayImage(uri, iv, initGroupImageOptions(iv.getContext(), cacheMemory), animateFirstListener);
    }
    
    /**
     * displayedImages keeps every URI that completed with a bitmap for the life of the process and
     * is never cleared, so a URI fades in only on its first successful display, even if it later
     * appears in a different view.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		 public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		       if (loadedImage != null) {
		           ImageView imageView = (ImageView) view;
		           // contains scans the list linearly, so each completion costs time proportional
		           // to the number of URIs recorded so far.
		           boolean firstDisplay = !displayedImages.contains(imageUri);
		           if (firstDisplay) {
		                // The fade lasts 500 ms; a null bitmap skips both the animation and the
		                // recording, so a URI whose load failed can still fade in on a later
		                // success.
		                FadeInBitmapDisplayer.animate(imageView, 500);
		                displayedImages.add(imageUri);
		           }
		       }
	     }
	}
}
