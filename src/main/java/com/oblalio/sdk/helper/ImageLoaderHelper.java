/*
 * Holds one Universal Image Loader DisplayImageOptions for each TYPE_ constant, built by init from
 * resources looked up by name. getOptions returns null before init, after destory, or for an
 * unknown type. Five option sets draw rounded images with a default head or new-friend
 * placeholder. The subscript set draws square images over a transparent color. After destory,
 * getInstance returns a new helper that needs init again.
 */
package com.oblalio.sdk.helper;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.sdk.utils.ResourceUtils;

public class ImageLoaderHelper {
	
	/**
	 * These are the keys that getOptions switches on. Any other int yields null.
	 */
	public final static int TYPE_GROUP = 0;
	public final static int TYPE_USER_MALE = 1;
	public final static int TYPE_USER_FEMALE = 2;
	public final static int TYPE_USER_NEW = 3;
	public final static int TYPE_SESSION = 4;
	public final static int TYPE_SUBSCRIPT = 5;

	private DisplayImageOptions groupOptions;
	private DisplayImageOptions userMaleOptions;
	private DisplayImageOptions userFemaleOptions;
	private DisplayImageOptions userNewOptions;
	private DisplayImageOptions sessionOptions;
	private DisplayImageOptions subscriptOptions;

	private static ImageLoaderHelper instance = null;

	private ImageLoaderHelper() {

	}
	
	/**
	 * Nulling the static instance means the next getInstance builds a fresh helper that holds no
	 * options.
	 */
	public void destory() {
		groupOptions = null;
		subscriptOptions = null;
		userMaleOptions = null;
		userFemaleOptions = null;
		userNewOptions = null;
		sessionOptions = null;
		instance = null;
	}

	/**
	 * The group, male, female and session types all end up with the same placeholder, so they
	 * differ only in which field stores them.
	 */
	public void init(Context c) {
		// 默认图片资源id
		int res_id = 0;
		res_id = ResourceUtils.getResId(c, "drawable", "weme_comm_default_head");
		groupOptions = initOptions(res_id);
		res_id = ResourceUtils.getResId(c, "drawable", "weme_comm_default_head");
		userMaleOptions = initOptions(res_id);
		res_id = ResourceUtils.getResId(c, "drawable", "weme_comm_default_head");
		userFemaleOptions = initOptions(res_id);
		res_id = ResourceUtils.getResId(c, "drawable", "weme_new_friend");
		userNewOptions = initOptions(res_id);
		res_id = ResourceUtils.getResId(c, "drawable", "weme_comm_default_head");
		sessionOptions = initOptions(res_id);
		res_id = ResourceUtils.getResId(c, "color", "weme_transparent");
		subscriptOptions = initOptionsByRect(res_id);
	}

	/**
	 * Callers must handle a null result, which comes from an unknown type or from a helper that
	 * has not had init called.
	 */
	public DisplayImageOptions getOptions(int type) {
		DisplayImageOptions temp = null;
		switch (type) {
		case TYPE_GROUP:
			temp = groupOptions;
			break;
		case TYPE_USER_MALE:
			temp = userMaleOptions;
			break;
		case TYPE_USER_FEMALE:
			temp = userFemaleOptions;
			break;
		case TYPE_USER_NEW:
			temp = userNewOptions;
			break;
		case TYPE_SESSION:
			temp = sessionOptions;
			break;
		case TYPE_SUBSCRIPT:
			temp = subscriptOptions;
			break;
		default:
			break;
		}
		return temp;
	}

	/**
	 * RoundedBitmapDisplayer(200) rounds corners with a 200-pixel radius, which turns small
	 * avatars into circles. RGB_565 uses 2 bytes per pixel and drops alpha. EXACTLY_STRETCHED
	 * scales the decoded image to the exact target size. Images are cached both in memory and on
	 * disk.
	 */
	private DisplayImageOptions initOptions(int defalutDrawable) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defalutDrawable)
				.showImageForEmptyUri(defalutDrawable)// 没有图片地址的时候显示图片
				.showImageOnFail(defalutDrawable)// 发生错误的时候显示图片
				.displayer(new RoundedBitmapDisplayer(200))
				.cacheInMemory(true).
				cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		return options;
	}

	/**
	 * This is the same configuration without the rounded displayer, so images keep square corners.
	 */
	private DisplayImageOptions initOptionsByRect(int defalutDrawable) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defalutDrawable)
				.showImageForEmptyUri(defalutDrawable)// 没有图片地址的时候显示图片
				.showImageOnFail(defalutDrawable)// 发生错误的时候显示图片
				.cacheInMemory(true).
				cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		return options;
	}

	/**
	 * The method is synchronized on the class, so concurrent first calls cannot create two
	 * helpers.
	 */
	public synchronized static ImageLoaderHelper getInstance() {
		if (instance == null) {
			instance = new ImageLoaderHelper();
		}
		return instance;
	}
}
