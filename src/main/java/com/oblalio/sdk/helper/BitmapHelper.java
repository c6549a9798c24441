/*
 * Mostly thin static wrappers over c_bitmap, plus a few helpers built on them. loadByUrl chains
 * loadByUrlBase and load, compressFileFromBmp chains load and saveBitmapToDiskFileByJpeg,
 * adjustImageViewReturnSize scales the result of getBitmapSize to the screen, and convertToRound
 * draws a circular copy. Callers own the bitmaps they get back and release them through free.
 */
package com.oblalio.sdk.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import com.oblalio.library.helper.c_bitmap;

import java.util.ArrayList;

/**
 * 图片读写Helper类; the file and cache work is done by library c_bitmap
 */
public class BitmapHelper {

	public static ArrayList<Integer> getBitmapSize(String path) {
		return c_bitmap.get_bmp_size(path);
	}

	public static Bitmap loadAndAdjustSizeByFileName(String path, int width, int density) {
		return c_bitmap.load_and_adjust_size_by_file_name(path, width, density);
	}

	public static String saveBitmapToDiskFile(Bitmap bitmap, String path) {
		return c_bitmap.save_bitmap_to_disk_file(bitmap, path);
	}

	public static String saveBitmapToDiskFileByJpeg(Bitmap bitmap, String path, int quality) {
		return c_bitmap.save_bitmap_to_disk_file_by_jpeg(bitmap, path, quality);
	}

	public static String getLocalPathByUrl(String url) {
		return c_bitmap.get_local_path_by_url(url);
	}

	public static String loadByUrlBase(String url) {
		return c_bitmap.load_by_url_return_path(url);
	}

	public static BitmapDrawable get_round_cache_picture(Context context, String localPath, int pixels,
			int minWidth, int density) {
		return c_bitmap.get_round_cache_picture(context, localPath, pixels, minWidth, density);
	}

	public static int readPictureDegree(String path) {
		return c_bitmap.readPictureDegree(path);
	}

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		return c_bitmap.rotaingImageView(angle, bitmap);
	}

	/** 原图加载 */
	public static Bitmap load(String path, int densityDpi) {
		// Width 0 goes to the same loader that loadAndAdjustSizeByFileName uses.
		return c_bitmap.load_and_adjust_size_by_file_name(path, 0, densityDpi);
	}

	/** 下载(或取缓存)后原图加载 */
	public static Bitmap loadByUrl(String url, int densityDpi) {
		// Whatever path loadByUrlBase returns goes straight to load, with no check in between.
		return load(loadByUrlBase(url), densityDpi);
	}

	public static void free(Bitmap bitmap) {
		// The guard lets free be called twice, or with null, without recycle being reached again.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/** 图片按屏幕宽度等比缩放后的[宽, 高] */
	public static ArrayList<Integer> adjustImageViewReturnSize(Context context, String path, int densityDpi) {
		ArrayList<Integer> size = getBitmapSize(path);
		int screen_width = context.getResources().getDisplayMetrics().widthPixels;
		if (size.get(0) > screen_width) {
			// Height is scaled before width is overwritten, because it needs the original width.
			// Example: a 2000x1000 image on a 1080-wide screen gives 1000*1080/2000 = 540, so
			// [1080, 540]; images that are not wider than the screen keep their size.
			size.set(1, size.get(1) * screen_width / size.get(0));
			size.set(0, screen_width);
		}
		return size;
	}

	/** 以quality压缩为jpeg缓存文件, 返回新路径; 无法解码时返回原路径 */
	public static String compressFileFromBmp(String path, int quality) {
		Bitmap bitmap = load(path, 0);
		if (bitmap == null) {
			return path;
		}
		String dst = saveBitmapToDiskFileByJpeg(bitmap, FileHelper.cacheCreateCacheFileByFileNameForPic(), quality);
		// The decoded bitmap is freed whether or not the save worked.
		free(bitmap);
		// When the save returns null, the original path comes back, so a non-null path in always
		// gives a non-null path out.
		return dst != null ? dst : path;
	}

	/** 圆形裁剪(取中间的正方形) */
	public static Bitmap convertToRound(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		// The shader is shifted so that the centered square starts at the origin. Example: 300x200
		// gives a size of 200 and a shift of (-50, 0), then a circle of radius 100 at (100, 100).
		matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		new Canvas(round).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// The input bitmap is left untouched; the caller owns both it and the returned copy.
		return round;
	}
}
