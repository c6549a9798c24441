/*
 * Launches the camera to save a photo at a given path, resolves the photo's path from the result,
 * and reads image rows from the MediaStore. After a capture, activity_result_take_photo tries the
 * returned data URI, then the caller's saved URI, then the result extras, and passes the first
 * path found to crete_folder. Each query method opens a cursor on external images, copies paths or
 * album entries into a list, and closes the cursor before returning.
 */
package com.oblalio.sdk.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.oblalio.sdk.comm.GalleryConstant;
import com.oblalio.sdk.helper.BitmapHelper;
import com.oblalio.sdk.helper.FileHelper;
import com.oblalio.sdk.helper.PhoneHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class c_help_take_photo {

	/* 下面代码是怎么从相机程序获取相片 */
	/**
	 * start_take_photo
	 * 
	 * @param activity
	 * @param take_photo_save_path
	 *            保存拍照照片的路径
	 * @param select_take_photo_recode
	 *            请求码
	 */
	public static void start_take_photo(Activity activity,
			String take_photo_save_path, int select_take_photo_recode) {
		// The key output is the value of MediaStore.EXTRA_OUTPUT, so the camera writes the full
		// image to this file instead of returning it in the result.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = Uri.fromFile(new File(take_photo_save_path));

		intent.putExtra("output", uri);
		activity.startActivityForResult(intent, select_take_photo_recode);
	}

	/**
	 * start_take_photo
	 * 
	 * @param activity
	 * @param take_photo_save_path
	 *            保存拍照照片的路径
	 * @param select_take_photo_recode
	 *            请求码
	 */
	public static void start_take_photo(Activity activity,
			String take_photo_save_path, int select_take_photo_recode,
			Bundle bundle) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The caller's extras are added first, so any output entry in the bundle is overwritten by
		// the path below.
		intent.putExtras(bundle);

		Uri uri = Uri.fromFile(new File(take_photo_save_path));
		intent.putExtra("output", uri);
		activity.startActivityForResult(intent, select_take_photo_recode);
	}

	/* 下面代码是怎么从相机程序获取相片 */
	/**
	 * activity_result_take_photo 拍照的返回处理<br>
	 * 
	 * @param activity
	 * @param data
	 * @param take_photoUri
	 *            拍照保存路径, 可传null
	 */
	public static void activity_result_take_photo(Activity activity,
			Intent data, Uri take_photoUri) {

		/**
		 * 第一种处理方式
		 */
		Uri uri = null;

		if (data != null) {
			uri = data.getData();
		}

		// A content URI in the result data takes priority and is resolved to a file path. The
		// other sources are tried only when it is absent.
		if (uri != null) {
			String loacal_path = PhoneHelper.getAbsoluteImagePath(activity, uri);
			crete_folder(activity, loacal_path);
		} else {

			if (take_photoUri != null) {

				/**
				 * 第二种方式
				 */
				ContentResolver cr = activity.getContentResolver();
				// A null projection returns every column, and column 1 of the first row is read as
				// the saved path.
				Cursor cursor = cr.query(take_photoUri, null, null, null, null);

				if (cursor != null) {
					try {
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();

							/**
							 * 获取拍照保存的路径
							 */
							String path = cursor.getString(1);

							if (cursor != null) {
								// The cursor is closed and set to null here so that the finally
								// block does not close it again on the early return.
								cursor.close();
								cursor = null;
							}

							// An empty or null path falls through to the extras checks below
							// instead of ending the method.
							if (path != null && path.length() > 0) {
								crete_folder(activity, path);
								return;
							}
						}
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}

			}

			Bundle extras = null;

			if (data != null) {
				extras = data.getExtras();
			}

			if (extras != null) {
				Uri uri_img = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);

				if (uri_img != null) {
					String loacal_path = PhoneHelper.getAbsoluteImagePath(activity, uri_img);
					crete_folder(activity, loacal_path);
				} else {
					// 部分机型只返回Bitmap{"data":Bitmap}
					Bitmap bitmap = (Bitmap) extras.get("data");

					// A returned bitmap is written to a new cache file, and that file's path is
					// used as the photo.
					if (bitmap != null) {
						/**
						 * 把Bitmap保存为文件
						 */
						String store_localpath = FileHelper.cacheCreateCacheFileByFileNameForPic();
						String name_photo = BitmapHelper.saveBitmapToDiskFile(bitmap,
								store_localpath);

						crete_folder(activity, name_photo);

					}
				}
			}
		}
	}

	private static void crete_folder(Activity activity, String loacal_path) {
	}

	/**
	 * 获取本地的图片数据库
	 * 
	 * @param context
	 * @return ArrayList<String>
	 */
	public static ArrayList<String> queryGallery_picture(Context context,
			String galleryPath) {
		ArrayList<String> mlist = new ArrayList<String>();
		String[] clo = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };

		String s = MediaStore.Images.Media.DATA + " LIKE ?";
		String whereclause = "";
		whereclause += s;
		// The wildcards make this a substring match, so any image whose path contains galleryPath
		// anywhere is returned.
		String[] whereArgs = { "%" + galleryPath + "%" };

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, clo,
					whereclause, whereArgs, null);

			String path;
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					// Inserting at index 0 reverses the cursor order, so the last row read ends up
					// first.
					mlist.add(0, path);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// A failure during the query or the loop keeps whatever was read so far, which may be
			// an empty list.
			e.printStackTrace();
		} finally {
			if (cursor != null) {

				cursor.close();
				cursor = null;
			}

		}

		return mlist;
	}

	/**
	 * create_sys_folder
	 * 
	 * @param m_take_photo_name
	 * @param take_photo_save_path
	 */
	public static void create_sys_folder(Context context,
			String m_take_photo_name, String take_photo_save_path) {
		ContentValues values = new ContentValues(4);
		values.put(MediaStore.Images.ImageColumns.TITLE, m_take_photo_name);
		values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME,
				m_take_photo_name);
		values.put(MediaStore.Images.ImageColumns.DATA, take_photo_save_path);
		// The MIME type is always image/png, whatever the file's actual format.
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
		context.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
	

	/**
	 * 获取图库相册列表
	 * 
	 * @param context
	 * @return ArrayList<ImageFolderInfo>
	 */
	public static ArrayList<GalleryConstant.ImageFolderInfo> queryGallery(Activity context) {
		ArrayList<GalleryConstant.ImageFolderInfo> galleryList = new ArrayList<>();
		ContentResolver cr = context.getContentResolver();
		String[] columns = new String[] { MediaStore.Images.Media._ID,
				MediaStore.MediaColumns.DATA,
				MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				"COUNT(1) AS count" };
		// 借助selection实现按相册分组
		String selection = "0==0) GROUP BY (" + MediaStore.Images.Media.BUCKET_ID;
		String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";

		Cursor cur = null;
		try {
			// The selection closes and reopens the parentheses the provider wraps around it,
			// giving WHERE (0==0) GROUP BY (bucket_id). Each album then yields one row with its
			// image count in the count column.
			cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
					selection, null, sortOrder);
			if (cur != null) {
				if (cur.moveToFirst()) {
					int image_idColumn = cur
							.getColumnIndex((MediaStore.MediaColumns._ID));
					int image_pathColumn = cur
							.getColumnIndex(MediaStore.MediaColumns.DATA);

					int bucket_idColumn = cur
							.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
					int bucket_nameColumn = cur
							.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
					int countColumn = cur.getColumnIndex("count");

					do {
						cur.getInt(image_idColumn);
						String image_path = cur.getString(image_pathColumn);

						cur.getInt(bucket_idColumn);
						String bucket_name = cur.getString(bucket_nameColumn);
						int count = cur.getInt(countColumn);

						GalleryConstant.ImageFolderInfo gallery = new GalleryConstant.ImageFolderInfo();
						gallery.path = image_path;
						gallery.file_name = bucket_name;
						gallery.pisNum = count;
						// Albums whose name appears inside the external storage path are left out;
						// for example, a bucket named 0 under /storage/emulated/0 is skipped.
						if (!Environment.getExternalStorageDirectory()
								.getPath().contains(bucket_name)) {
							galleryList.add(gallery);
						}
					} while (cur.moveToNext());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}
		return galleryList;
	}

	/**
	 * 获取全部本地的图片数据库
	 * 
	 * @param context
	 * @return 图片路径列表
	 */
	public static List<String> queryAllGallery_picture(Context context) {
		ContentResolver cr = context.getContentResolver();
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		List<String> mAllImgs = new ArrayList<String>();
		String[] clo = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA };
		String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
		// Rows come newest-modified first, and a null cursor yields an empty list.
		Cursor mCursor = cr.query(mImageUri, clo, null, null, sortOrder);
		while (mCursor != null && mCursor.moveToNext()) {
			// 获取图片的路径
			String path = mCursor.getString(mCursor
					.getColumnIndex(MediaStore.Images.Media.DATA));
			mAllImgs.add(path);
		}
		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
		return mAllImgs;
	}

}
