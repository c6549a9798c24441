/*
 * Reads, scales, rounds, rotates and saves Android bitmaps, and maps image URLs to a local cache
 * file. load_and_adjust_size_by_file_name first calls get_bmp_size to read the size from the
 * header alone. It then decodes with a power-of-two sample and finishes with an exact scale, and
 * get_round_cache_picture builds on it. load_by_url_return_path uses get_local_path_by_url for the
 * cache name and downloads only when the cached file is missing or empty. Both save methods share
 * one private writer that closes its stream on every path.
 */
package com.oblalio.library.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;

import com.oblalio.sdk.helper.http.HttpClientEx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 图片读写 (sdk BitmapHelper hands on to these)
 */
public class c_bitmap {

	/** 图片的[宽, 高], 只读文件头 */
	public static ArrayList<Integer> get_bmp_size(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Bounds-only decoding returns no bitmap but fills outWidth and outHeight. For a file
		// BitmapFactory cannot read they are left at -1, which the caller's <= 0 test catches.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(opts.outWidth);
		list.add(opts.outHeight);
		return list;
	}

	/**
	 * 按目标宽度加载图片: 先按2的幂采样, 再缩放到width (width <= 0 为原宽), 标记为density.
	 * 文件无效或内存不足时为null
	 */
	public static Bitmap load_and_adjust_size_by_file_name(String path, int width, int density) {
		ArrayList<Integer> size = get_bmp_size(path);
		int src_width = size.get(0);
		if (src_width <= 0) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		// Doubles the sample size while the next halving would still be at least width wide, so
		// the decode never lands below the target. Example: a 1000 px source with width 300:
		// 1000/2 = 500 >= 300 gives 2, then 1000/4 = 250 < 300 stops, so about 500 px is decoded
		// and then scaled to 300.
		while (width > 0 && src_width / (opts.inSampleSize * 2) >= width) {
			opts.inSampleSize *= 2;
		}
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
			if (bitmap != null && width > 0 && bitmap.getWidth() > width) {
				// Height follows the decoded bitmap's aspect in integer arithmetic: 500x400 scaled
				// to width 300 gives 400*300/500 = 240.
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width,
						bitmap.getHeight() * width / bitmap.getWidth(), true);
				// createScaledBitmap may hand back its source, and recycling that would destroy
				// the bitmap being returned.
				if (scaled != bitmap) {
					bitmap.recycle();
				}
				bitmap = scaled;
			}
			if (bitmap != null) {
				bitmap.setDensity(density);
			}
			return bitmap;
		} catch (OutOfMemoryError e) {
			// An out-of-memory decode or scale counts as no image, the same as a file that cannot
			// be read.
			return null;
		}
	}

	/** 保存为png, 返回路径; 失败为null */
	public static String save_bitmap_to_disk_file(Bitmap bitmap, String path) {
		return save(bitmap, path, Bitmap.CompressFormat.PNG, 100);
	}

	/** 保存为jpeg(quality 0-100), 返回路径; 失败为null */
	public static String save_bitmap_to_disk_file_by_jpeg(Bitmap bitmap, String path, int quality) {
		return save(bitmap, path, Bitmap.CompressFormat.JPEG, quality);
	}

	private static String save(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
		// A null or recycled bitmap cannot be compressed, so nothing is written.
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		FileOutputStream out = null;
		try {
			// FileNotFoundException from opening the path is an IOException and lands in the catch
			// below; the path is returned only when compress reports success.
			out = new FileOutputStream(path);
			return bitmap.compress(format, quality, out) ? path : null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 网络图片在本地缓存中的路径(文件名为url的md5), 不下载 */
	public static String get_local_path_by_url(String url) {
		String name = c_helper.c_fun.get_md5_str(url);
		// The directory string is joined to the name directly, with no separator added here.
		return c_helper.c_file.cache_create_cache_file_by_file_url(name) + name;
	}

	/** 本地缓存没有时下载url, 返回本地路径; 下载失败为"" */
	public static String load_by_url_return_path(String url) {
		String path = get_local_path_by_url(url);
		File file = new File(path);
		if (file.exists() && file.length() > 0) {
			return path;
		}
		// 先下载到本线程的临时文件再改名, 别的线程不会读到下载了一半的图片
		File tmp = new File(path + "." + Thread.currentThread().getId() + ".tmp");
		// Short-circuiting means the rename runs only after a download that reported success and
		// wrote at least one byte.
		boolean ok = HttpClientEx.hcDownFile(url, tmp.getPath()) && tmp.length() > 0 && tmp.renameTo(file);
		// After a successful rename the temp file no longer exists, so this only removes what a
		// failed or empty download left behind.
		tmp.delete();
		return ok ? path : "";
	}

	/**
	 * 加载本地图片(宽度min_width), round_pixels > 0 时切圆角; 无效图片为null
	 */
	public static BitmapDrawable get_round_cache_picture(Context context, String local_path,
			int round_pixels, int min_width, int density) {
		Bitmap bitmap = load_and_adjust_size_by_file_name(local_path, min_width, density);
		if (bitmap == null) {
			return null;
		}
		// Draws the rounded rectangle as a mask, then SRC_IN keeps the picture's pixels only where
		// the mask is, which leaves the corners transparent.
		if (round_pixels > 0) {
			Bitmap round = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(round);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), round_pixels, round_pixels, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, 0, 0, paint);
			// The scaled source is no longer needed once drawn. The new bitmap needs the density
			// set again, as the load set it only on the source.
			bitmap.recycle();
			round.setDensity(density);
			bitmap = round;
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/** exif中的旋转角度: 0/90/180/270 */
	public static int readPictureDegree(String path) {
		try {
			// A missing tag reads as ORIENTATION_NORMAL, and flips and transposes also fall
			// through to 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// An unreadable file is treated as upright.
			return 0;
		}
	}

	/** 旋转angle度后的新图 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// Builds a new bitmap and leaves the source alone. At 90 or 270 degrees the width and
		// height swap, and the filter flag smooths the resampling.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
