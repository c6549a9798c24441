/*
 * Lays out the SDK's files under a weme_sdk folder on external storage, with log, picture, audio,
 * QR picture and APK subfolders created whenever their getters run. Cache-path methods take a
 * name, mostly from PhoneHelper.uuidCreate, and put it in nested one-character folders from its
 * first five characters (APK, audio) or straight in the picture folder. Other methods copy, size,
 * test and recursively delete files.
 */
package com.oblalio.sdk.helper;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Android文件读写Helper类
 */
public class FileHelper {

	// 设置根目录
	private static final String M_STR_APP_DIR_ROOT_NAME = "weme_sdk";
	private static final String M_STR_APP_DIR_LOG = "log";
	private static final String M_STR_APP_DIR_PIC = ".weme_pic_im";
	private static final String M_STR_APP_DIR_AUDIO = ".audio_x";
	private static final String M_STR_APP_DIR_QBAR_PIC = "weme_qbar_pic";
	private static final String M_STR_APP_DIR_APK = "apk_x";
	
	public static Boolean open(String str_file_path) {
		return true;
	}

	/**
	 * 文件复制操作
	 */

	public static boolean CopySdcardFile(File fromFile,
			File toFile,Boolean rewrite) {

        // Returns false without touching the target when the source is missing, isn't a regular
        // file or can't be read.
        if (fromFile.exists() && fromFile.isFile() && fromFile.canRead()) {

        		// toFile needs a parent path; its folders are made even if the copy then returns
        		// false because the target exists.
        		if(!toFile.getParentFile().exists()){
        			toFile.getParentFile().mkdirs();
                }
				// With rewrite false, an existing target is left and false is returned.
				if(toFile.exists()){
					if(rewrite){
						toFile.delete();
					}else{
						return false;
					}
				}
				
                // Copies in 1024-byte chunks until read returns -1; any exception is printed and
                // reported as false.
                try {
                	FileInputStream fosfrom = new FileInputStream(fromFile);
                    FileOutputStream fosto = new FileOutputStream(toFile);
                	byte bt[] = new byte[1024];
                    int c;
                        while ((c = fosfrom.read(bt)) > 0) {
                                fosto.write(bt, 0, c); //将内容写到新文件当中
                        }
                        fosfrom.close();
                        fosto.close();
                    return true;

                } catch (Exception ex) {
                	ex.printStackTrace();
                    return false;
                }
        }else{
        	return false;
        }
	}
	
	public static String compressSrcFileToSdcardFile(String srcPath, int w,
			int h, Boolean isPng) {

		String targetPath = null;
		
		ArrayList<Integer> marry = BitmapHelper.getBitmapSize(srcPath);
		
		// Width is w only when both entries from getBitmapSize are at least w, else the first
		// entry: entries 1200 and 900 with w 800 give 800, entries 600 and 900 give 600.
		Bitmap bitmap1 = BitmapHelper.loadAndAdjustSizeByFileName(srcPath, marry.get(0)>=w && marry.get(1)>= w?w:marry.get(0), h);
		
		// A null bitmap leaves the result null; otherwise the image goes to a new picture-folder
		// file, as PNG or as JPEG at quality 70.
		if (bitmap1 != null) {
			targetPath = FileHelper.cacheCreateCacheFileByFileNameForPic();
			if (isPng) {
				BitmapHelper.saveBitmapToDiskFile(bitmap1, targetPath);
			} else {
				BitmapHelper.saveBitmapToDiskFileByJpeg(bitmap1, targetPath, 70);
			}
		}
		return targetPath;
	}

	// 创建文件 - 针对APK
	public static String cacheCreateCacheFileByFileNameForApk() {

		// 获取random的文件名
		String str_uuid_file_name = PhoneHelper.uuidCreate() + ".apk";
		// 分拆文件夹，得到新文件夹的路径
		StringBuilder sb = new StringBuilder();
		// 获取文件名前面5个
		String str_left_5 = str_uuid_file_name.substring(0, 5);
		// Each of the first five characters becomes one folder level: a name starting abcde gives
		// apk_x/a/b/c/d/e/ under the root, and only those folders are created, not the file.
		for (int i = 0; i < str_left_5.length(); i++) {
			String str_one = str_left_5.substring(i, i + 1);
			sb.append(str_one);
			sb.append("/");
		}
		String s_dir = FileHelper.getAppDirForApk() + sb.toString();
		File file = new File(s_dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		// 创建完文件夹，创建文件
		String str_file_path = s_dir + str_uuid_file_name;

		return str_file_path;
	}

	// 根据指定的文件名，生成对应的文件，主要是解决文件名规定的问题，针对apk
	public static String cache_create_cache_file_by_file_name_for_apk(String file_name) {

		// 获取文件名
		String str_uuid_file_name = file_name + ".apk";

		// file_name must not be empty: .apk alone is four characters and substring(0, 5) then
		// throws.
		return cache_create_cache_file_by_file_name_for_apk_ex(str_uuid_file_name);
	}
	
	private static String cache_create_cache_file_by_file_name_for_apk_ex(String str_uuid_file_name) {
		// 分拆文件夹，得到新文件夹的路径
		StringBuilder sb = new StringBuilder();
		// 获取文件名前面5个
		String str_left_5 = str_uuid_file_name.substring(0, 5);
		for (int i = 0; i < str_left_5.length(); i++) {
			String str_one = str_left_5.substring(i, i + 1);
			sb.append(str_one);
			sb.append("/");
		}
		String s_dir = FileHelper.getAppDirForApk() + sb.toString();
		File file = new File(s_dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		// 创建完文件夹，创建文件
		String str_file_path = s_dir + str_uuid_file_name;

		return str_file_path;
	}

	// 创建文件 - 针对音频
	public static String cache_create_cache_file_by_file_name_for_audio() {

		// 获取random的文件名
		String str_uuid_file_name = PhoneHelper.uuidCreate() + ".amr";
		// 分拆文件夹，得到新文件夹的路径
		StringBuilder sb = new StringBuilder();
		// 获取文件名前面5个
		String str_left_5 = str_uuid_file_name.substring(0, 5);
		for (int i = 0; i < str_left_5.length(); i++) {
			String str_one = str_left_5.substring(i, i + 1);
			sb.append(str_one);
			sb.append("/");
		}
		String s_dir = FileHelper.getAppDirForAudio() + sb.toString();
		File file = new File(s_dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		// 创建完文件夹，创建文件
		String str_file_path = s_dir + str_uuid_file_name;

		// An empty file is created here, unlike the APK paths; an IOException is swallowed, so the
		// path is returned either way.
		File file_ex = new File(str_file_path);
		if (!file_ex.exists()) {
			try {

				file_ex.createNewFile();
			} catch (IOException e) {
			}
		}

		return str_file_path;
	}

	// 创建文件 - 针对图片
	public static String cacheCreateCacheFileByFileNameForPic() {

		// 获取random的文件名
		String str_uuid_file_name = PhoneHelper.uuidCreate() + ".jpg";
		// 分拆文件夹，得到新文件夹的路径
		StringBuilder sb = new StringBuilder();
		// 获取文件名前面5个
		String str_left_5 = str_uuid_file_name.substring(0, 5);
		for (int i = 0; i < str_left_5.length(); i++) {
			String str_one = str_left_5.substring(i, i + 1);
			sb.append(str_one);
			sb.append("/");
		}
		// This loop empties sb on its first pass, so every picture file sits directly in the
		// picture folder with no per-character subfolders.
		for (int i = 0; i < sb.length(); i++) {
			sb.delete(0, sb.length());
			continue;
		}
		String s_dir = FileHelper.getAppDirForPic() + sb.toString();
		File file = new File(s_dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		// 创建完文件夹，创建文件
		String str_file_path = s_dir + str_uuid_file_name;

		File file_ex = new File(str_file_path);
		if (!file_ex.exists()) {
			try {
				file_ex.createNewFile();
			} catch (IOException e) {
			}
		}
		return str_file_path;
	}

	// 根据文件名创建指定的缓存文件夹
	public static String cacheCreateCacheFileDirByFileName(String str_uuid_file_name) {
		StringBuilder sb = new StringBuilder();
		String str_left_5;
		// Names under five characters are used whole instead of throwing, but the loop below
		// empties sb, so the result is always the picture folder.
		if (str_uuid_file_name.length() < 5) {
			str_left_5 = str_uuid_file_name;
		} else {
			// 获取文件名前面5个
			str_left_5 = str_uuid_file_name.substring(0, 5);
		}
		for (int i = 0; i < str_left_5.length(); i++) {
			String str_one = str_left_5.substring(i, i + 1);
			sb.append(str_one);
			sb.append("/");
		}
		for (int i = 0; i < sb.length(); i++) {
			sb.delete(0, sb.length());
			continue;
		}
		String s_dir = FileHelper.getAppDirForPic() + sb.toString();
		File file = new File(s_dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return s_dir;
	}

	// 联网下载后根据指定的URL路径，获取下载后与URL相对应的保存的路径
	public static String cacheCreateCacheFileByFileUrl(String str_uuid_file_name) {
		StringBuilder sb = new StringBuilder();
		// 获取文件名前面5个
		String str_left_5 = str_uuid_file_name.substring(0, 5);
		for (int i = 0; i < str_left_5.length(); i++) {
			String str_one = str_left_5.substring(i, i + 1);
			sb.append(str_one);
			sb.append("/");
		}
		for (int i = 0; i < sb.length(); i++) {
			sb.delete(0, sb.length());
			continue;
		}
		String s_dir = FileHelper.getAppDirForPic() + sb.toString();
		return s_dir;
	}

	// 获取手机根目录
	public static String getSdcardRootDir() {
		return Environment.getExternalStorageDirectory().getPath().toString() + "/";
	}

	// 取得根目录
	public static String getAppDirForRoot() {
		// Every subfolder getter calls this first, so asking for any of them also creates the
		// root; a failed mkdirs isn't reported.
		String s_dir = FileHelper.getSdcardRootDir() + FileHelper.M_STR_APP_DIR_ROOT_NAME + "/";
		File file = new File(s_dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return s_dir;
	}

	public static String getAppDirForLog() {
		String s_dir = FileHelper.getAppDirForRoot() + FileHelper.M_STR_APP_DIR_LOG + "/";
		File file = new File(s_dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return s_dir;
	}

	// 取得图片目录
	public static String getAppDirForPic() {
		String s_dir = FileHelper.getAppDirForRoot() + FileHelper.M_STR_APP_DIR_PIC + "/";
		File file = new File(s_dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return s_dir;
	}

	// 取得音频目录
	public static String getAppDirForAudio() {
		String s_dir = FileHelper.getAppDirForRoot() + FileHelper.M_STR_APP_DIR_AUDIO + "/";
		File file = new File(s_dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return s_dir;
	}
	
	// 二维码的文本图片的保存路径
	public static String getAppDirForQbarPic() {
		String s_dir = FileHelper.getAppDirForRoot() + FileHelper.M_STR_APP_DIR_QBAR_PIC+ "/";
		File file = new File(s_dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return s_dir;
	}
	// 获取APK目录
	public static String getAppDirForApk() {
		String s_dir = FileHelper.getAppDirForRoot() + FileHelper.M_STR_APP_DIR_APK + "/";
		File file = new File(s_dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return s_dir;
	}

	// 判断sdcard是否正常使用
	public static Boolean isSdcardOk() {
		// True only for MEDIA_MOUNTED; a read-only or absent card gives false.
		return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED) ? true : false;
	}

	// 获取本地文件大小
	public static long getLocalFileSize(String path) {
		// A null path, a missing file and an empty file all give 0.
		long result = 0;
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				result = file.length();
			}
		}
		return result;
	}

	// 判断文件是否存在
	public static boolean fileExist(String file_path) {
		File file = new File(file_path);
		return file.exists();
	}

	// 得到应用内目录的apk包的信息
	public static String get_apk_info_path() {
		String path = Environment.getExternalStorageDirectory() + "/weme/gameinfo/info.txt";
		return path;
	}

	// 删除目录
	public static void deleteFolder(String str_folder_path) {
		File file = new File(str_folder_path);
		FileHelper.deleteFolder(file);
	}

	// 递归调用删除目录中的所有数据
	public static void deleteFolder(File file) {
		// Children go first because File.delete fails on a non-empty directory; a missing path is
		// left alone.
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] childFiles = file.listFiles();// 查询文件下的文件与文件夹
			// listFiles gives null on an I/O error and an empty array for an empty folder; both
			// delete the folder directly.
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}
			for (int i = 0; i < childFiles.length; i++) {
				// 这里由于在查文件夹的时候迭代删除
				deleteFolder(childFiles[i]);
			}
			file.delete();
		}
	}
	
	
	
	public static long getSdcardRemainedSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		// The result counts free blocks from StatFs, not bytes.
		long availableBlocks = stat.getAvailableBlocks();
		//获取SDCard剩余可用块数
        return availableBlocks; 
	}
}
