/*
 * Loads Drawables from local file paths, or from URLs that BitmapHelper.loadByUrlBase turns into
 * local paths, and caches them in a map of soft references keyed by path. The Ex methods do their
 * work on the caller's thread. The other methods decode on a pool of 10 threads and deliver
 * callbacks through mhandler, so those callbacks run on the Looper thread that first created the
 * singleton. Every public load method reports its result only through the IImageLoader it is
 * given, so that listener must not be null. The singleton keeps the density from the first
 * getinstance call, and later arguments are ignored.
 */
package com.oblalio.sdk.helper;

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

public class ImageLoader {
	
	private ExecutorService mExecutorService;
	/**
	 * With the builder's default weigher each entry counts once, so maxMemory()/8 bounds the
	 * number of entries rather than bytes. For example, a 64 MB heap gives 8,388,608 entries. The
	 * soft references let the GC reclaim bitmaps before that bound is reached.
	 */
	private ConcurrentMap<String, SoftReference<Drawable>> _memCache = null;
	private int mDensity;
	
	private MyHandler mhandler;
	
	private static ImageLoader instance;
	
	/**
	 * The density is applied only when the instance is first built; every later call returns that
	 * instance unchanged.
	 */
	public static ImageLoader getinstance(int density) {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader(density);
				}
			}
		}
		return instance;
	}
	
	@SuppressWarnings("unchecked")
	private ImageLoader(int density) {
		_memCache = new ConcurrentLinkedHashMap.Builder<String, SoftReference<Drawable>>()
				.maximumWeightedCapacity(Runtime.getRuntime().maxMemory() / 8)
				.build();
		
		// Handler() binds to the Looper of the thread running this constructor, and the Android
		// runtime throws if that thread has none.
		mhandler = new MyHandler();
		mExecutorService = Executors.newFixedThreadPool(10);
		mDensity = density;
	}
	
	/**
	 * Nothing here handles messages, because the class uses this Handler only for post(Runnable).
	 */
	private static class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			
		}
	}
	
	/**
	 * Detaches the callbacks of still-live cached drawables so they no longer hold views, but it
	 * leaves every entry in the cache.
	 */
	public void release() {
		if (_memCache != null) {
			Iterator<Map.Entry<String, SoftReference<Drawable>>> iter = _memCache
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, SoftReference<Drawable>> entry = iter.next();
				SoftReference<Drawable> val = entry.getValue();
				if (val != null && val.get() != null) {
					val.get().setCallback(null);
				}
			}
		}
	}
	
	/**
	 * 立即获取本地图片
	 * 
	 * @param c
	 *            上下文
	 * @param localPath
	 *            本地地址
	 * @param pixels
	 *            圆角像素
	 * @param image_width
	 *            要加载图片的宽度
	 * @param loader_linsenter
	 *            加载回调接口
	 * @param o
	 *            需要传递的标识
	 * */	
	public void loadImageFromLocalPathEx(final Context c,
				final String localPath, final int pixels, final int image_width, final IImageLoader loader_linsenter,
				final Object o) {
		if (localPath == null || localPath.equals("null")
				|| (localPath.length() <= 0)) {
			loader_linsenter.onloaderFailed(localPath, ERRORYPE.TYPE_LOCALPATH_IS_NULL,
					"地址为null", o);
		} else {
			// A hit whose soft reference has been cleared is removed and then reloaded below,
			// which keeps dead entries from piling up.
			if (_memCache.containsKey(localPath)) {
				SoftReference<Drawable> Softdrawable = _memCache.get(localPath);
				Drawable drawable = Softdrawable.get();
				if (drawable != null) {
					loader_linsenter.onloaderSuccuss(drawable,
							localPath, o);
					return;
				}
				// 释放
				_memCache.remove(localPath);
			}
			// Runs synchronously on the caller's thread, so the decoding blocks that thread.
			BitmapDrawable drawable = BitmapHelper.get_round_cache_picture(c, localPath, pixels, image_width, mDensity);
			if (drawable != null) {
				_memCache.put(localPath, new SoftReference<Drawable>(drawable));
				loader_linsenter.onloaderSuccuss(drawable,
						localPath, o);
			} else {
				loader_linsenter.onloaderFailed(localPath, ERRORYPE.TYPE_PIC_EXIT_BUT_DRAWABLE_IS_NULL,
						"文件存在，大小不为0，但是图片无效，加载drawable为null", o);
			}
		}
	};
	
	/**
	 * 立即获取本地图片加载到内存
	 * 
	 * @param c
	 *            上下文
	 * @param localPath
	 *            本地地址
	 * @param pixels
	 *            圆角像素
	 * @param image_width
	 *            要加载的宽度，控制大小，防止oom
	 * @param loader_linsenter
	 *            加载回调接口
	 * @param o
	 *            需要传递的标识
	 * */
	public void loadImageFromLocalPath(final Context c,
			final String localPath, final int pixels, final int image_width, final IImageLoader loader_linsenter,
			final Object o) {
		if (localPath == null || localPath.equals("null")
				|| (localPath.length() <= 0)) {
			// The failure for an empty path, or for the literal text "null", is delivered at once
			// on the caller's thread and is not posted.
			loader_linsenter.onloaderFailed(localPath, ERRORYPE.TYPE_LOCALPATH_IS_NULL,
					"地址为null", o);
		} else {
			if (_memCache.containsKey(localPath)) {
				SoftReference<Drawable> Softdrawable = _memCache.get(localPath);
				if (Softdrawable != null) {
					final Drawable drawable = Softdrawable
							.get();
					if (drawable != null) {
						// Even a cache hit is posted rather than called directly, so success
						// always arrives on mhandler's thread.
						mhandler.post(new Runnable() {
							
							@Override
							public void run() {
								loader_linsenter.onloaderSuccuss(drawable,
										localPath, o);
							}
						});
						return;
					}
					_memCache.remove(localPath);
				} else {
					_memCache.remove(localPath);
				}
			}
			mExecutorService.execute(new Runnable() {

				public void run() {
					// Runs on a pool thread. Two concurrent misses for the same path can both
					// decode, and the later put simply replaces the earlier entry.
					final BitmapDrawable drawable = BitmapHelper.get_round_cache_picture(c, localPath, pixels, image_width, mDensity);
					if (drawable != null) {
						_memCache.put(localPath, new SoftReference<Drawable>(
								drawable));
						mhandler.post(new Runnable() {
							public void run() {
								loader_linsenter.onloaderSuccuss(drawable,
										localPath, o);
							}
						});
					} else {
						mhandler.post(new Runnable() {
							public void run() {
								loader_linsenter.onloaderFailed(localPath, ERRORYPE.TYPE_PIC_EXIT_BUT_DRAWABLE_IS_NULL,
										"文件存在，大小不为0，但是图片无效，加载drawable为null", o);
							}
						});
					}
				}
			});
		}
	}

	public void loadImagefromLocalPath(final Context c,
			final String localPath, final int image_width, final IImageLoader loader_linsenter,
			final Object o) {
		// Forwards with pixels fixed at -1; how that value is treated is decided inside
		// BitmapHelper.get_round_cache_picture.
		loadImageFromLocalPath(c, localPath, -1, image_width, loader_linsenter, o);
	}

	/** Posts the failure of a download that gave no usable path through mhandler. */
	private void postLocalPathIsNull(final IImageLoader loader_linsenter, final String localPath,
			final Object o) {
		mhandler.post(new Runnable() {
			public void run() {
				loader_linsenter.onloaderFailed(localPath, ERRORYPE.TYPE_LOCALPATH_IS_NULL,
						"地址为null", o);
			}
		});
	}

	/**
	 * Everything after the empty-URL check runs on the pool. If loadByUrlBase yields no usable
	 * path, onloaderFailed is posted through mhandler.
	 */
	public void loadImageFromSvr(final Context c, final String str_pic_url,
			final int pixels, final int image_width, final IImageLoader loader_linsenter,
			final Object o) {
		if (str_pic_url == null || str_pic_url.equals("null")
				|| (str_pic_url.length() <= 0)) {
			loader_linsenter.onloaderFailed(str_pic_url, ERRORYPE.TYPE_LOCALPATH_IS_NULL,
					"地址为null", o);
		} else {
			// 第一步检查本地是否存在
			mExecutorService.execute(new Runnable() {
				public void run() {
					// A file that exists with length above 0 is handed to loadImageFromLocalPath,
					// which queues its own decode task on the pool. A missing or empty file falls
					// through to the second lookup below.
					String localpath = BitmapHelper.loadByUrlBase(str_pic_url);
					if (localpath != null) {
						File file = new File(localpath);
						if (file != null && file.exists()) {
							if (file.length() > 0) {
								Log.d("c_image_loader.load_iamge_from_svr()",
										"本地图片存在，地址为=" + str_pic_url + "," + "="
												+ localpath);
								loadImageFromLocalPath(c,
										localpath, pixels,image_width, loader_linsenter, o);
								return;
							} else {
								Log.e("c_image_loader.load_iamge_from_svr()",
										"加载图片失败，图片大小为0，地址为=" + localpath);
							}
						}
					}

					// loadByUrlBase is called a second time here. A non-empty result is passed on
					// without the file being checked again.
					final String localPath = BitmapHelper.loadByUrlBase(str_pic_url);
					if (localPath == null || localPath.equals("null")
							|| (localPath.length() <= 0)) {
						postLocalPathIsNull(loader_linsenter, localPath, o);
						return;
					}
					loadImageFromLocalPath(c, localPath, pixels,image_width,
							loader_linsenter, o);
				}
			});
		}
	}

	public void loadImageFromSvrEx(final Context c, final String str_pic_url,
			final int pixels, final int image_width, final IImageLoader loader_linsenter,
			final Object o) {
		if (str_pic_url == null || str_pic_url.equals("null")
				|| (str_pic_url.length() <= 0)) {
			loader_linsenter.onloaderFailed(str_pic_url, ERRORYPE.TYPE_LOCALPATH_IS_NULL,
					"地址为null", o);
		} else {
			// 第一步检查本地是否存在
			String localpath = BitmapHelper.loadByUrlBase(str_pic_url);
			if (localpath != null) {
				File file = new File(localpath);
				if (file != null && file.exists()) {
					if (file.length() > 0) {
						Log.d("c_image_loader.load_iamge_from_svr()",
								"本地图片存在，地址为=" + str_pic_url + "," + "="
										+ localpath);
						loadImageFromLocalPathEx(c,
								localpath, pixels,image_width, loader_linsenter, o);
						return;
					} else {
						Log.e("c_image_loader.load_iamge_from_svr()",
								"加载图片失败，图片大小为0，地址为=" + localpath);
					}
				}
			}
			mExecutorService.execute(new Runnable() {
				public void run() {
					final String localPath = BitmapHelper.loadByUrlBase(str_pic_url);
					if (localPath == null || localPath.equals("null")
							|| (localPath.length() <= 0)) {
						postLocalPathIsNull(loader_linsenter, localPath, o);
						return;
					}
					loadImageFromLocalPath(c, localPath, pixels,image_width,
							loader_linsenter, o);
				}
			});
		}
	}

	public void loadImagefromSvr(final Context c, final String str_pic_url,
			final int image_width, final IImageLoader loader_linsenter, final Object o) {
		loadImageFromSvr(c, str_pic_url, -1, image_width, loader_linsenter, o);
	}

	/**
	 * The value o is passed back untouched. localUrl holds the URL when the URL was empty, and the
	 * local path in every other case.
	 */
	public interface IImageLoader {
		void onloaderSuccuss(Drawable drawable, String localUrl, Object o);

		void onloaderFailed(String localUrl, int errortype, String errormsg, Object o);
	}
	
	/**
	 * TYPE_LOCALPATH_IS_NULL is used both for an empty URL and for a path that could not be
	 * resolved. TYPE_PIC_EXIT_BUT_DRAWABLE_IS_NULL means decoding returned null.
	 */
	public class ERRORYPE{
		public static final int TYPE_LOCALPATH_IS_NULL = 1;
		public static final int TYPE_PIC_EXIT_BUT_DRAWABLE_IS_NULL = 2;
	}
	
}
