/*
 * Loads images into Drawables from local file paths or from URLs and reports each outcome through
 * i_image_loader callbacks, handing the caller's tag back unchanged. Decoded drawables go into one
 * shared map of soft references keyed by the path string, so every load method reuses what another
 * has already decoded. The _ex methods check the cache and decode on the calling thread and call
 * back there, while the others decode on a ten-thread pool and post their callbacks through
 * mhandler. URL loads look up the local file for the URL through c_bitmap, download only when that
 * file is absent or empty, and then go through local loading.
 */
package com.oblalio.library.helper;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.googlecode.concurrentlinkedhashmap.ConcurrentLinkedHashMap;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class c_image_loader {

	/**
	 * Declares no message cases; the loader only posts Runnables to it, and they run on the Looper
	 * of the thread that built the singleton.
	 */
	private static class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	}

	/**
	 * Codes passed as error_type to onloader_failed: 1 for a null, empty or literal "null" path or
	 * URL (or download result), 2 when decoding returned null.
	 */
	public class c_error_type {
		public static final int type_localpath_is_null = 1;
		public static final int type_pic_exit_but_drawable_is_null = 2;
	}

	public interface i_image_loader {

		/**
		 * Both callbacks receive the same path or URL and tag that were given to the load call.
		 */
		void onloader_succuss(Drawable drawable, String local_path_or_url,
				Object tag);

		void onloader_failed(String local_path_or_url, int error_type,
				String reason, Object tag);
	}

	private ConcurrentMap<String, SoftReference<Drawable>> _memCache = null;
	private MyHandler mhandler;
	private ExecutorService mExecutorService;

	private int mDensity;

	private static c_image_loader instance;

	private c_image_loader(int density_) {

		// Capacity is maxMemory()/8 in the map's weight units, and with no weigher set each entry
		// weighs one, so a 67108864-byte heap allows 8388608 entries before the least recently
		// used is evicted.
		_memCache = new ConcurrentLinkedHashMap.Builder<String, SoftReference<Drawable>>()
				.maximumWeightedCapacity(Runtime.getRuntime().maxMemory() / 8)
				.build();
		mhandler = new MyHandler();
		// The ten threads are shared by all async loads; a URL load can take one task for the
		// lookup or download and a second for the decode.
		mExecutorService = Executors.newFixedThreadPool(10);
		mDensity = density_;
	}

	/**
	 * Only the first call's density is kept; later values are ignored. The first call needs a
	 * thread with a Looper, since the Handler built in the constructor binds to it.
	 */
	public static c_image_loader getinstance(int density) {
		if (instance == null) {
			synchronized (c_image_loader.class) {
				if (instance == null) {
					instance = new c_image_loader(density);
				}
			}
		}
		return instance;
	}

	/**
	 * Detaches the Drawable.Callback of each cached drawable still alive, skipping cleared
	 * references; the entries themselves stay in the map.
	 */
	public void release() {

		if (_memCache == null)
			return;
		Iterator<Map.Entry<String, SoftReference<Drawable>>> iter = _memCache
				.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, SoftReference<Drawable>> entry = (Map.Entry<String, SoftReference<Drawable>>) iter
					.next();
			SoftReference<Drawable> val = (SoftReference<Drawable>) entry
					.getValue();
			if (val == null || val.get() == null)
				continue;
			val.get().setCallback(null);
		}
	}

	/**
	 * 从本地地址加载图片。不使用线程，直接回调
	 * 
	 * @param c
	 * @param local_path
	 * @param image_width_path_
	 * @param mlinsenter
	 * @param tag
	 */
	public void load_image_from_local_path_ex(Context c, String local_path,
			int round_pixels, int image_width_path_,
			final i_image_loader mlinsenter, Object tag) {
		// A null, empty or literal "null" path fails at once with code 1 on the calling thread.
		if (local_path == null || local_path.equals("null")
				|| local_path.length() <= 0) {
			mlinsenter.onloader_failed(local_path,
					c_error_type.type_localpath_is_null, "地址为null", tag);
			return;
		}
		// A soft reference the GC has cleared is dropped, and the image is decoded again below.
		if (_memCache.containsKey(local_path)) {
			SoftReference<Drawable> Softdrawable = _memCache.get(local_path);
			Drawable drawable = Softdrawable.get();
			if (drawable != null) {
				mlinsenter.onloader_succuss(drawable, local_path, tag);
				return;
			} else {
				_memCache.remove(local_path);
			}
		}
		// The cache key is the path alone, so a later call for the same path with other
		// round_pixels or width values gets this drawable back.
		BitmapDrawable drawable = c_bitmap.get_round_cache_picture(
				c,
				local_path,
				round_pixels,
				image_width_path_,
				mDensity);
		if (drawable != null) {
			_memCache.put(local_path, new SoftReference<Drawable>(drawable));
			mlinsenter.onloader_succuss(drawable, local_path, tag);
		} else {
			mlinsenter
					.onloader_failed(
							local_path,
							c_error_type.type_pic_exit_but_drawable_is_null,
							"文件存在，大小不为0，但是图片无效，加载drawable为null", tag);
		}
	}

	/** Posts the failure of a download that gave no usable path through the handler. */
	private void post_localpath_is_null(final i_image_loader loader_linsenter,
			final String local_path, final Object tag) {
		// Posting keeps this failure on the handler thread like the other async results, even
		// though it is raised on a pool thread.
		mhandler.post(new Runnable() {
			@Override
			public void run() {
				loader_linsenter.onloader_failed(local_path,
						c_error_type.type_localpath_is_null, "地址为null", tag);
			}
		});
	}

	/**
	 * 从本地地址加载图片。
	 * 
	 * @param c
	 * @param local_path
	 * @param min_image_width_path
	 * @param mlinsenter
	 * @param tag
	 */
	public void load_image_from_local_path(final Context c, String local_path,
			final int round_pixels, final int min_image_width,
			final i_image_loader mlinsenter, final Object tag) {
		// Invalid paths are reported at once on the calling thread, not through the handler as the
		// other outcomes of this method are.
		if (local_path == null || local_path.equals("null")
				|| local_path.length() <= 0) {
			mlinsenter.onloader_failed(local_path,
					c_error_type.type_localpath_is_null, "地址为null", tag);
			return;
		}
		if (_memCache.containsKey(local_path)) {
			SoftReference<Drawable> Softdrawable = _memCache.get(local_path);
			if (Softdrawable != null) {
				final Drawable drawable = Softdrawable.get();
				if (drawable != null) {
					// Even a cache hit is posted, so it is not delivered inside this call.
					mhandler.post(new Runnable() {
						@Override
						public void run() {
							mlinsenter.onloader_succuss(drawable, local_path,
									tag);
						}
					});
					return;
				} else {
					_memCache.remove(local_path);
				}
			} else {
				_memCache.remove(local_path);
			}
		}
		// Two requests for the same uncached path each decode it; the later put replaces the
		// earlier entry.
		mExecutorService.execute(new Runnable() {
			@Override
			public void run() {
				final BitmapDrawable drawable = c_bitmap
						.get_round_cache_picture(c, local_path, round_pixels,
								min_image_width, mDensity);
				if (drawable != null) {
					_memCache.put(local_path, new SoftReference<Drawable>(
							drawable));
					mhandler.post(new Runnable() {
						@Override
						public void run() {
							mlinsenter.onloader_succuss(drawable, local_path,
									tag);
						}
					});
				} else {
					mhandler.post(new Runnable() {
						@Override
						public void run() {
							mlinsenter
									.onloader_failed(
											local_path,
											c_error_type.type_pic_exit_but_drawable_is_null,
											"文件存在，大小不为0，但是图片无效，加载drawable为null", tag);
						}
					});
				}
			}

		});
	}

	/**
	 * 从本地地址加载图片，round_pixels为-1
	 * 
	 * @param c
	 * @param local_path
	 * @param min_image_width
	 * @param mlinsenter
	 */
	public void load_image_from_local_path(final Context c, String local_path,
			final int min_image_width, final i_image_loader mlinsenter,
			final Object tag) {
		load_image_from_local_path(c, local_path, -1, min_image_width,
				mlinsenter, tag);
	}

	/**
	 * 加载网络图片
	 * 
	 * @param c
	 * @param str_pic_url
	 * @param image_width
	 * @param loader_linsenter
	 * @param tag
	 */
	public void load_iamge_from_svr(final Context c,
			final String str_pic_url, final int round_pixels,
			final int min_cach_image_width,
			final i_image_loader loader_linsenter, final Object tag) {
		// As with local paths, an invalid URL fails synchronously on the calling thread.
		if (str_pic_url == null || str_pic_url.equals("null")
				|| str_pic_url.length() <= 0) {
			loader_linsenter.onloader_failed(str_pic_url,
					c_error_type.type_localpath_is_null, "地址为null", tag);
			return;
		}

		// The file check and any download both run on a pool thread. A file of length 0 is logged
		// and treated as missing, so the URL is fetched again.
		mExecutorService.execute(new Runnable() {
			@Override
			public void run() {
				// 先检查本地图片是否存在
				String localpath = c_bitmap
						.get_local_path_by_url(str_pic_url);
				if (localpath != null) {
					File file = new File(localpath);
					if (file != null && file.exists()) {
						if (file.length() > 0) {
							Log.d("c_image_loader.load_iamge_from_svr()",
									"本地图片存在，地址为=" + str_pic_url
											+ ",=" + localpath);
							// This call checks the cache and queues the decode as a second pool
							// task, so the callback still arrives through the handler.
							load_image_from_local_path(c, localpath,
									round_pixels, min_cach_image_width,
									loader_linsenter, tag);
							return;
						} else {
							Log.e("c_image_loader.load_iamge_from_svr()",
									"加载图片失败，图片大小为0，地址为=" + localpath);
						}
					}
				}

				// 重新加载网络图片
				String local_path = c_bitmap
						.load_by_url_return_path(str_pic_url);
				// If the returned path is null, empty or "null", the failure callback is delivered
				// through the handler.
				if (local_path == null || local_path.equals("null")
						|| local_path.length() <= 0) {
					post_localpath_is_null(loader_linsenter, local_path, tag);
					return;
				}
				load_image_from_local_path(c, local_path, round_pixels,
						min_cach_image_width, loader_linsenter, tag);
			}
		});
	}

	/**
	 * 加载网络图片。本地图片存在时直接回调，否则在线程中下载后加载
	 * 
	 * @param c
	 * @param str_pic_url
	 * @param image_width
	 * @param loader_linsenter
	 * @param tag
	 */
	public void load_iamge_from_svr_ex(final Context c,
			final String str_pic_url, int round_pixels,
			final int min_cach_image_width,
			final i_image_loader loader_linsenter, final Object tag) {
		if (str_pic_url == null || str_pic_url.equals("null")
				|| str_pic_url.length() <= 0) {
			loader_linsenter.onloader_failed(str_pic_url,
					c_error_type.type_localpath_is_null, "地址为null", tag);
			return;
		}
		// 先检查本地图片是否存在
		String localpath = c_bitmap
				.get_local_path_by_url(str_pic_url);
		if (localpath != null) {
			File file = new File(localpath);
			if (file != null && file.exists()) {
				if (file.length() > 0) {
					Log.d("c_image_loader.load_iamge_from_svr()", "本地图片存在，地址为="
							+ str_pic_url + ",=" + localpath);
					load_image_from_local_path_ex(c, localpath, round_pixels,
							min_cach_image_width, loader_linsenter, tag);
					return;
				} else {
					Log.e("c_image_loader.load_iamge_from_svr()", "加载图片失败，图片大小为0，地址为="
							+ localpath);
				}
			}
		}

		mExecutorService.execute(new Runnable() {
			@Override
			public void run() {
				// 重新加载网络图片
				String local_path = c_bitmap
						.load_by_url_return_path(str_pic_url);
				if (local_path == null || local_path.equals("null")
						|| local_path.length() <= 0) {
					post_localpath_is_null(loader_linsenter, local_path, tag);
					return;
				}
				load_image_from_local_path(c, local_path, round_pixels,
						min_cach_image_width, loader_linsenter, tag);
			}
		});
	}

	/**
	 * Same as the longer overload with round_pixels set to -1.
	 */
	public void load_iamge_from_svr(final Context c,
			final String str_pic_url, final int min_cach_image_width,
			final i_image_loader loader_linsenter, final Object tag) {
		load_iamge_from_svr(c, str_pic_url, -1, min_cach_image_width,
				loader_linsenter, tag);
	}

}
