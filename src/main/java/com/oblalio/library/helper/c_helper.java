/*
 * Static Android helpers grouped in two nested classes. c_file builds a directory tree under
 * external storage, makes cache file paths from random MD5-based names, and copies, sizes,
 * recompresses and deletes files; its directory getters create their folders on demand, so callers
 * can write to a returned path at once. c_fun holds utilities for screen metrics, text checks and
 * trimming, time labels, notifications, keyboard control, device identity, network state, running
 * tasks and root checks. Some helpers also write values through c_preference, and the image path
 * uses c_bitmap for sizing, loading and saving.
 */
package com.oblalio.library.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RemoteViews;

import com.oblalio.library.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holder class; all behaviour sits in its two static nested classes, which share no state.
 */
public class c_helper {

	/**
	 * File and directory helpers. Paths are returned as strings, and directory paths end with a
	 * slash so a file name can be appended directly.
	 */
	public static class c_file {

		/**
		 * Folder names under the app root directory; names starting with a dot are treated as
		 * hidden by Unix-style listings.
		 */
		private static final String m_str_app_dir_apk = "apk_x";
		private static final String m_str_app_dir_audio = ".audio_x";
		private static final String m_str_app_dir_log = "log";
		private static final String m_str_app_dir_pic = ".weme_pic_im";
		private static final String m_str_app_dir_qbar_pic = "weme_qbar_pic";
		private static final String m_str_app_dir_root_name = "weme";

		/**
		 * Returns true for any input; the given path is neither read nor checked.
		 */
		public static Boolean open(String str_file_path){
			
			return true;
			
		}
		
		// 通过文件复制file 2 file, 当前方法可以跨目录copy
		public static boolean CopySdcardFile(File fromFile, File toFile,Boolean b_rewrite) {
			// A copy only starts when the source exists, is a regular file and is readable; any
			// other case returns false without touching the target.
			if (fromFile.exists() 
					&& fromFile.isFile() 
						&& fromFile.canRead()
							) {
				// Creates the missing parent chain, so copies into directories that do not exist
				// yet still work.
				if(!toFile.getParentFile().exists()){
					toFile.getParentFile().mkdirs();
				}
				// An existing target is deleted first only when b_rewrite is true; otherwise the
				// call returns false and leaves the target as it is.
				if(toFile.exists()){
					if(b_rewrite){
						toFile.delete();
					}else{
						return false;
					}
				}
				// Copies in 1 KB chunks until read reports end of file; any exception while
				// opening, reading or writing is printed and the method falls through to return
				// false.
				try {
					FileInputStream fosfrom = new FileInputStream(fromFile);
					FileOutputStream fosto = new FileOutputStream(toFile);
					// 1KB的数据缓冲
					byte bt[] = new byte[1024];
					// 读取的内容长度
					int read_count;
					// 当文件没有读到结尾时
					while ((read_count = fosfrom.read(bt)) > 0) {
						// 将内容写到新文件当中
						fosto.write(bt, 0, read_count);
					}
					// 关闭输入流
					fosfrom.close();
					// 关闭输出流
					fosto.close();
					return true;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
			}
			return false;
		}
		
		/** 压缩图片到sd卡的缓存文件中, 并保留原图的旋转信息, 返回新文件路径 */
		public static String Compress_srcFile_2_SdcardFile(String src_path, int width, int density, Boolean b_is_png){
			// Orientation defaults to 0 when the tag is missing or the file cannot be read as
			// EXIF, and that value is still written to the output later.
			int orientation = 0;
			try {
				orientation = new ExifInterface(src_path).getAttributeInt("Orientation", 0);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			String str_dst_path = null;
			// The size list is read with index 0 as the width and index 1 as the height.
			ArrayList<Integer> list_size = c_bitmap.get_bmp_size(src_path);
			// 原图宽或高小于目标宽度时, 使用原图宽度
			int n_width = (list_size.get(0).intValue() < width || list_size.get(1).intValue() < width) ? list_size.get(0).intValue() : width;
			// If loading fails the bitmap is null, no cache file is created and the method returns
			// null.
			Bitmap bitmap = c_bitmap.load_and_adjust_size_by_file_name(src_path, n_width, density);
			if(bitmap != null){
				// A fresh empty file with a .jpg name is created in the picture directory and then
				// overwritten; the .jpg extension is kept even for PNG output.
				str_dst_path = cache_create_cache_file_by_file_name_for_pic();
				if(b_is_png){
					c_bitmap.save_bitmap_to_disk_file(bitmap, str_dst_path);
				}else{
					// JPEG output uses quality 70.
					c_bitmap.save_bitmap_to_disk_file_by_jpeg(bitmap, str_dst_path, 70);
				}
			}
			
			// Re-encoding through a Bitmap drops EXIF metadata, so the orientation read from the
			// source is copied onto the new file; a failure here leaves the image without rotation
			// info but its path is still returned.
			if(str_dst_path != null){
				try {
					ExifInterface exif = new ExifInterface(str_dst_path);
					exif.setAttribute("Orientation", "" + orientation);
					exif.saveAttributes();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return str_dst_path;
		}
		
		/** 创建apk缓存文件路径(以文件名前5个字符建立子目录) */
		public static String cache_create_cache_file_by_file_name_for_apk(){
			// uuid_create yields 32 lowercase hex characters, so the name always has at least five
			// characters for the prefix below.
			String str_uuid_file_name = c_fun.uuid_create() + ".apk";
			StringBuilder sb = new StringBuilder();
			String str_left_5 = str_uuid_file_name.substring(0, 5);
			// Each of the first five characters becomes one directory level; a name starting with
			// 3fa9c lands in the apk directory under 3/f/a/9/c/, which spreads files over many
			// small folders. Only the directories are created, not the file.
			for(int i = 0; i < str_left_5.length(); i++){
				String str_one = str_left_5.substring(i, i + 1);
				sb.append(str_one);
				sb.append("/");
			}
			String s_dir = get_app_dir_for_apk() + sb.toString();
			File file = new File(s_dir);
			if(!file.exists()){
				file.mkdirs();
			}
			String str_file_path = s_dir + str_uuid_file_name;
			return str_file_path;
		}
		
		/**
		 * The prefix is taken after ".apk" is appended, so any non-empty file_name works; an empty
		 * one gives ".apk", four characters, and substring in the helper throws
		 * StringIndexOutOfBoundsException.
		 */
		public static String cache_create_cache_file_by_file_name_for_apk(String file_name){
			String str_uuid_file_name = file_name + ".apk";
			return cache_create_cache_file_by_file_name_for_apk_ex(str_uuid_file_name);
		}
		
		/**
		 * Same layout as the no-argument version: five one-character directory levels under the
		 * apk directory, created on demand, with the file itself left uncreated.
		 */
		private static String cache_create_cache_file_by_file_name_for_apk_ex(String str_uuid_file_name){
			StringBuilder sb = new StringBuilder();
			String str_left_5 = str_uuid_file_name.substring(0, 5);
			for(int i = 0; i < str_left_5.length(); i++){
				String str_one = str_left_5.substring(i, i + 1);
				sb.append(str_one);
				sb.append("/");
			}
			String s_dir = get_app_dir_for_apk() + sb.toString();
			File file = new File(s_dir);
			if(!file.exists()){
				file.mkdirs();
			}
			String str_file_path = s_dir + str_uuid_file_name;
			return str_file_path;
		}
		
		/** 创建语音缓存文件(以文件名前5个字符建立子目录) */
		public static String cache_create_cache_file_by_file_name_for_audio(){
			// Like the apk variant but under the audio directory with an .amr name; it also
			// creates the empty file, and a failed createNewFile is ignored, so the path is
			// returned even if no file exists.
			String str_uuid_file_name = c_fun.uuid_create() + ".amr";
			StringBuilder sb = new StringBuilder();
			String str_left_5 = str_uuid_file_name.substring(0, 5);
			for(int i = 0; i < str_left_5.length(); i++){
				String str_one = str_left_5.substring(i, i + 1);
				sb.append(str_one);
				sb.append("/");
			}
			String s_dir = get_app_dir_for_audio() + sb.toString();
			File file = new File(s_dir);
			if(!file.exists()){
				file.mkdirs();
			}
			String str_file_path = s_dir + str_uuid_file_name;
			File file_ex = new File(str_file_path);
			if(!file_ex.exists()){
				try {
					file_ex.createNewFile();
				} catch (IOException e) {
				}
			}
			return str_file_path;
		}
		
		/** 创建图片缓存文件(直接位于图片目录下) */
		public static String cache_create_cache_file_by_file_name_for_pic(){
			// The result is the picture directory plus 32 hex characters and ".jpg", and an empty
			// file is created there before returning.
			String str_uuid_file_name = c_fun.uuid_create() + ".jpg";
			StringBuilder sb = new StringBuilder();
			String str_left_5 = str_uuid_file_name.substring(0, 5);
			for(int i = 0; i < str_left_5.length(); i++){
				String str_one = str_left_5.substring(i, i + 1);
				sb.append(str_one);
				sb.append("/");
			}
			// Clearing here discards the prefix, so s_dir equals the picture directory itself.
			sb.delete(0, sb.length());
			String s_dir = get_app_dir_for_pic() + sb.toString();
			File file = new File(s_dir);
			if(!file.exists()){
				file.mkdirs();
			}
			String str_file_path = s_dir + str_uuid_file_name;
			File file_ex = new File(str_file_path);
			if(!file_ex.exists()){
				try {
					file_ex.createNewFile();
				} catch (IOException e) {
				}
			}
			return str_file_path;
		}
		
		/**
		 * Names shorter than five characters are accepted here, but the builder is cleared before
		 * use, so for any input the result is the picture directory, created if absent.
		 */
		public static String cache_create_cache_file_dir_by_file_name(String str_uuid_file_name){
			StringBuilder sb = new StringBuilder();
			String str_left_5;
			if(str_uuid_file_name.length() < 5){
				str_left_5 = str_uuid_file_name;
			}else{
				str_left_5 = str_uuid_file_name.substring(0, 5);
			}
			for(int i = 0; i < str_left_5.length(); i++){
				String str_one = str_left_5.substring(i, i + 1);
				sb.append(str_one);
				sb.append("/");
			}
			sb.delete(0, sb.length());
			String s_dir = get_app_dir_for_pic() + sb.toString();
			File file = new File(s_dir);
			if(!file.exists()){
				file.mkdirs();
			}
			return s_dir;
		}
		
		/**
		 * Returns the picture directory path without creating it; the argument must have at least
		 * five characters or substring throws, though the prefix built from it is then discarded.
		 */
		public static String cache_create_cache_file_by_file_url(String str_uuid_file_name){
			StringBuilder sb = new StringBuilder();
			String str_left_5 = str_uuid_file_name.substring(0, 5);
			for(int i = 0; i < str_left_5.length(); i++){
				String str_one = str_left_5.substring(i, i + 1);
				sb.append(str_one);
				sb.append("/");
			}
			sb.delete(0, sb.length());
			String s_dir = get_app_dir_for_pic() + sb.toString();
			return s_dir;
		}
		
		/**
		 * Root of external storage with a trailing slash; it is only usable while storage is
		 * mounted, see is_sdcard_ok.
		 */
		public static String get_sdcard_root_dir(){
			return Environment.getExternalStorageDirectory().getPath() + "/";
		}
		
		/**
		 * Each getter below builds on this one, so any call creates the app root first and then
		 * its own subfolder; mkdirs failures are not reported and the path is returned anyway.
		 */
		public static String get_app_dir_for_root(){
			String s_dir = get_sdcard_root_dir() + m_str_app_dir_root_name + "/";
			File file = new File(s_dir);
			if(!file.exists()){
				file.mkdirs();
			}
			return s_dir;
		}
		
		public static String get_app_dir_for_log(){
			String s_dir = get_app_dir_for_root() + m_str_app_dir_log + "/";
			File file = new File(s_dir);
			if(!file.exists()){
				file.mkdirs();
			}
			return s_dir;
		}
		
		public static String get_app_dir_for_pic(){
			String s_dir = get_app_dir_for_root() + m_str_app_dir_pic + "/";
			File file = new File(s_dir);
			if(!file.exists()){
				file.mkdirs();
			}
			return s_dir;
		}
		
		public static String get_app_dir_for_audio(){
			String s_dir = get_app_dir_for_root() + m_str_app_dir_audio + "/";
			File file = new File(s_dir);
			if(!file.exists()){
				file.mkdirs();
			}
			return s_dir;
		}
		
		public static String get_app_dir_for_qbar_pic(){
			String s_dir = get_app_dir_for_root() + m_str_app_dir_qbar_pic + "/";
			File file = new File(s_dir);
			if(!file.exists()){
				file.mkdirs();
			}
			return s_dir;
		}
		
		public static String get_app_dir_for_apk(){
			String s_dir = get_app_dir_for_root() + m_str_app_dir_apk + "/";
			File file = new File(s_dir);
			if(!file.exists()){
				file.mkdirs();
			}
			return s_dir;
		}
		
		/**
		 * True only for the MEDIA_MOUNTED state, i.e. mounted read-write; a read-only mount
		 * reports a different state and gives false.
		 */
		public static Boolean is_sdcard_ok(){
			return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		}
		
		/**
		 * Returns 0 for a null path or a missing file, so a zero result does not tell an empty
		 * file from an absent one.
		 */
		public static long get_local_file_size(String path){
			long l = 0L;
			if(path != null){
				File file = new File(path);
				if(file.exists()){
					l = file.length();
				}
			}
			return l;
		}
		
		/**
		 * A null path throws NullPointerException from the File constructor.
		 */
		public static boolean file_exist(String file_path){
			File file = new File(file_path);
			return file.exists();
		}
		
		/**
		 * Fixed path under the external storage root; nothing is created, so callers must check
		 * that the file exists.
		 */
		public static String get_apk_info_path(){
			String path = Environment.getExternalStorageDirectory() + "/weme/gameinfo/info.txt";
			return path;
		}
		
		/**
		 * Convenience overload; see the File version for the order of deletion.
		 */
		public static void delete_folder(String str_folder_path){
			delete_folder(new File(str_folder_path));
		}
		
		/** 递归删除文件或目录 */
		public static void delete_folder(File file){
			// Children are removed before their parent because File.delete fails on a non-empty
			// directory; a path that is neither file nor directory, such as a missing one, is
			// ignored, and failed deletes are not reported.
			if(file.isFile()){
				file.delete();
			}else if(file.isDirectory()){
				File[] childFiles = file.listFiles();
				if(childFiles != null && childFiles.length != 0){
					for(int i = 0; i < childFiles.length; i++){
						delete_folder(childFiles[i]);
					}
					file.delete();
				}else{
					file.delete();
				}
			}
		}
		
		/** sd卡剩余可用的块数 */
		@SuppressWarnings("deprecation")
		public static long get_sdcard_remained_size(){
			// The count is in blocks, not bytes: multiply by the block size from the same StatFs
			// to get bytes, e.g. 1000 blocks of 4096 bytes is about 4 MB.
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks;
		}
	}
	
	/**
	 * Utilities that read their arguments or system services on each call and keep no fields; the
	 * notification and IMEI helpers also write preferences.
	 */
	public static class c_fun {
		
		/** for sqlite */
		public static String sqliteEscape(String keyWord){
			// Doubles each single quote so the text can sit inside a quoted SQL literal, e.g. it's
			// becomes it''s; a null keyWord throws.
			keyWord = keyWord.replace("'", "''");
			return keyWord;
		}
	
		/** 当前app屏幕的width */
		@SuppressWarnings("deprecation")
		public static int get_screen_width(Activity activity){
			
			// A missing or finishing activity returns 0 rather than touching its window manager.
			if(activity == null || activity.isFinishing()){
				
				return 0;	
			}
			
			int n_width = 0;
			
			// API 13 added Display.getSize; below it the deprecated getWidth is used. The newer
			// path calls getSize by reflection on the display's runtime class, and any reflection
			// failure leaves the width at 0.
			if (android.os.Build.VERSION.SDK_INT < 13) {
				
				n_width = activity.getWindowManager().getDefaultDisplay().getWidth();
				
	        } else {
	        	
	            try {
	                Point outSize = new Point();
	                Display display = activity.getWindowManager().getDefaultDisplay();
	                Class c = display.getClass();
	                Method m = c.getDeclaredMethod("getSize", Point.class);
	                m.invoke(display, outSize);
	                n_width = outSize.x;
	            } catch (Exception e) {
	            	
	                e.printStackTrace();
	            }
	            
	        }
			
			return n_width;
			
		}
		
		/**
		 * Same structure as get_screen_width but reads the height through getHeight or Point.y; it
		 * returns 0 for a null or finishing activity and when reflection fails.
		 */
		@SuppressWarnings("deprecation")
		public static int get_screen_height(Activity activity) {

			if (activity == null || activity.isFinishing()) {
				return 0;
			}

			int n_height = 0;
			
			if (android.os.Build.VERSION.SDK_INT < 13) {

				n_height = activity.getWindowManager().getDefaultDisplay().getHeight();

			} else {

				try {
					Point outSize = new Point();
					Display display = activity.getWindowManager()
							.getDefaultDisplay();
					Class<?> c = display.getClass();
					Method m = c.getDeclaredMethod("getSize", Point.class);
					m.invoke(display, outSize);
					n_height = outSize.y;
				} catch (Exception e) {

					e.printStackTrace();
				}
			}

			return n_height;
		}
		
		public static boolean isInteger(String str) {
	        // Optional leading sign then any number of digits, including none, so "", "+" and "-"
	        // also match while "12a" does not; the digit count is unbounded, so a match can still
	        // overflow Integer.parseInt.
	        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
	        return pattern.matcher(str).matches();
	    } 
		
		/** 判定一个点是否位于特定的控件上 */
		public static boolean inRangeOfView(View view, MotionEvent ev) {
			// Compares raw screen coordinates with the view's on-screen box, edges included; e.g.
			// a 50x40 view at (100,200) accepts a touch at (150,240) but not at (151,240).
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			if (ev.getRawX() < x
					|| ev.getRawX() > (x + view.getWidth())
					|| ev.getRawY() < y
					|| ev.getRawY() > (y + view.getHeight())) {
				return false;
			}
			return true;
		}
		
		// 模拟震动效果!
		public static void start_shaking(Context context,int start_time, int end_time ){;
			// A null context or a missing vibrator service makes this a no-op.
			if(context!=null){
				// 获取系统震动服务
		    	Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);//震动  
		    	//震动的数组  
		    	if(vib!=null){
			    	long[] pattern = {start_time,end_time};//单位毫秒: 先等待start_time, 再震动end_time  
			    	//-1：不重复  
			    	vib.vibrate(pattern,-1);  	    		
		    	}
			}
		}
		
		/** 跳转到home界面 */
		@SuppressWarnings("deprecation")
		public static void gohome (Context context) {
			// Starts the launcher through ACTION_MAIN with CATEGORY_HOME; the calling app is not
			// finished and stays in the background.
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			context.startActivity(home);
		}
		
		@SuppressWarnings("deprecation")
		public static String html_url_decoder(String value){
			// On any decoding error, such as a malformed percent escape, the fixed default string
			// is returned instead of the input; the one-argument decode uses the platform default
			// charset.
			String retValue = "00000000";
			try {
				retValue = URLDecoder.decode(value);
			} catch (Exception e) {
			}
			return retValue;
		}
		
		public static String html_from_string(String str_content){
			// Parses the markup and keeps only the visible text, so tags are dropped and entities
			// like &amp; become characters.
			return Html.fromHtml(str_content).toString();
		}
		/**  判定String的GBK字节长度是否不小于指定长度 */
		public static Boolean str_by_byte_length(String str,int length_str){
			// Counts bytes in GBK, where Chinese characters take two bytes and ASCII one; e.g.
			// "中a" is 3 bytes, so length 3 gives true and 4 gives false. An encoding error leaves
			// the result false.
			byte[] bytes;
			boolean flag_statue = false;
			try {
				bytes = str.getBytes("GBK");
				if (bytes.length >= length_str) {
					flag_statue = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return flag_statue;
		}
		
		/**
		 * Cuts the GBK bytes to n_length and decodes them again. n_length must lie between 0 and
		 * the byte length, since other values make new String throw an IndexOutOfBoundsException
		 * that is not caught; a cut through a two-byte character may end in a replacement
		 * character.
		 */
		public static String string_sub_string_by_byte_length_by_gbk(String str_src,int n_length){
			String reStr = "";
			try {
				byte[] bytes = str_src.getBytes("GBK");
				reStr = new String(bytes, 0, n_length, "GBK");
			} catch (UnsupportedEncodingException e) {
			}
			return reStr;
		}
		
		public static Boolean run_linux_cmd(String str_linux_cmd_path){
			
			Boolean b_run = false;
			
			// Runs the command in a shell with a trailing & so it goes to the background, then
			// exits the shell; waitFor only waits for the shell, and the result is true whenever
			// no exception occurs, whatever the command's exit status.
			try{
				
				Process process = Runtime.getRuntime().exec("sh");  
		        DataOutputStream outputStream = new DataOutputStream(process.getOutputStream());
		        
		        outputStream.writeBytes(str_linux_cmd_path+" &\n");
		        outputStream.writeBytes("exit \n");
		        outputStream.flush();
		        process.waitFor();
		        
		        b_run = true;
		          
			}catch ( Exception e) {
				b_run = false;
		    } 
					
			return b_run;
			
		}
		
		public static Boolean is_system_snapshot_ok(){
			
			// Checks only that the screencap binary exists, not that it can be run.
			return ( new File("/system/bin/screencap") ).exists();
			
		}
		
		/** 判定当前top activity是否位于weme程序中 */
		public static Boolean is_weme_top_level_activity_window(Context context){
			// Compares the top activity's class name with this app's package name as a prefix; an
			// empty name from the lookup yields false.
			String str_app_top_activity = c_fun.get_current_top_activity_window_name(context);
			String str_myself_package_name = context.getPackageName();
			if(str_app_top_activity.startsWith(str_myself_package_name)){
				return true;
			}else{
				return false;
			}
		}
		
		/** 判定当前最上层的activity窗口类名 */
		@SuppressWarnings("deprecation")
		public static String get_current_top_activity_window_name(Context context){
			// Asks for one running task; on newer Android versions getRunningTasks reports only
			// the caller's own tasks. An empty string is returned when the list is null or empty.
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
            
            String str_name_top = "";
            
            if(list!=null){
        	    if (list.size()>0) {
        	        ActivityManager.RunningTaskInfo rti = list.get(0);
        	        ComponentName component = rti.topActivity;
        	        str_name_top = component.getClassName();
        	    }
            }
            
            return str_name_top;
            
        }
		
		public static String string_load_by_id(Context context, int n_id){
			// Throws Resources.NotFoundException when n_id is not a string resource.
			return context.getResources().getString(n_id);
		}
		
		/** px转换成dp */
		public static int screen_px_2_dp(Context context, float dpValue) 
		{
			if (context == null){
				return 0;
			}else{
				// Divides by the display density and rounds half up by adding 0.5 before
				// truncating; e.g. 101 at density 2.0 gives 50.5 + 0.5 = 51.
				final float scale = context.getResources().getDisplayMetrics().density;
				return (int) (dpValue / scale + 0.5f);
			}
		}
		
		/** dp转换成px */
		public static int screen_dp_2_px(Context context, float pxValue) 
		{
			if (context == null){
				return 0;
			}else{
				// Multiplies by the display density with the same rounding; e.g. 10 at density 1.5
				// gives 15 + 0.5 = 15.5, truncated to 15.
				final float scale = context.getResources().getDisplayMetrics().density;
				return (int) (pxValue * scale + 0.5f);
			}
		}
		
		/** 生成随机的uuid(md5字符串形式) */
		public static String uuid_create(){
			// Hashes a random double plus a random UUID with MD5, giving 32 lowercase hex
			// characters that the cache methods use as file names.
			return get_md5_str(String.valueOf(Math.random()) +
					UUID.randomUUID().toString());
		}
		
		/** 数据库字段转换, 用以去除人为开辟的'字符 */
		public static String convert_string_2_db_string(String str_target)
		{
			// Same quote doubling as sqliteEscape, but null becomes an empty string instead of
			// throwing.
			if(null == str_target)
				str_target = "";
			str_target = str_target.replaceAll("'", "''");
			return str_target;
		}
		
		/**
		 * Returns a new empty map on each call.
		 */
		public static HashMap<String, Object> get_hash_map(){
			HashMap<String, Object> map = new HashMap<String, Object>();
			return map;
		}
		
		/** 线程等待 */
		public static void sleep_ex(int n_sleep_ms){
			
			// Interruption is swallowed, so the sleep may end early and the thread's interrupt
			// status, cleared by sleep, is not restored.
			try {
				// 休眠
				Thread.sleep(n_sleep_ms);
			} catch (InterruptedException e) {
				
			}
			
		}
		
		/**
		 * Marks in preferences that a notification exists, then builds one either the old way
		 * below API 11 or with a custom RemoteViews layout. str_message_id must parse as an int
		 * and n_notify_by_sound must not be null; values other than 0, 1 and 2 add no sound or
		 * vibration.
		 */
		@SuppressWarnings("deprecation")
		public static void show_notify_information( 							
													Context context,
			 										String str_message_id,
			 										Bitmap bitmap_image_persion,
													String str_notify_ticker_text,						// 前缀 显示文本 必须
													String str_notify_title, 							// 标题 必须
													String str_notify_content, 							// 消息 必须
													Class<? extends Activity> activity_class, 			// 点击通知后打开的activity
													String from,										// 消息来源
													int n_icon_in_notify, 								// 状态栏图标(小) 必须
													Integer n_notify_by_sound 							// 0: 声音+震动, 1: 声音, 2: 震动, -1: 无
													) {
			
			// Written before the notification is built, so the flag is set even if a later step
			// throws.
			c_preference.set(context, "weme_notify_exist", "yes");
			// 兼容低版本的通知栏
			if(Build.VERSION.SDK_INT < 11){
				lowNotification(	context, 
									str_message_id, bitmap_image_persion,
									str_notify_ticker_text, 
									str_notify_title, 
									str_notify_content, 
									activity_class,
									from,
									n_icon_in_notify, 
									n_notify_by_sound);
			}else{
				
				// The message id is sent both as a string and as an int, plus the source; parseInt
				// throws NumberFormatException for a non-numeric id.
				Intent notificationIntent = new Intent(context,activity_class);
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				notificationIntent.putExtra("key_chat_window_user_receive_id", str_message_id);
				notificationIntent.putExtra("n_id", Integer.parseInt(str_message_id));
				notificationIntent.putExtra("from", from);
				// Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent
				// and replace its extras, so a tap opens the latest message.
				PendingIntent contentIntent =  PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				Notification notification = new Notification(n_icon_in_notify,str_notify_ticker_text,System.currentTimeMillis());
				
		        if (n_notify_by_sound.intValue() == 0){
		            // Sound and vibrate
		            notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		        } else if (n_notify_by_sound.intValue() == 1){
		        	// Audio
		        	notification.defaults |= Notification.DEFAULT_SOUND;
		        } else if (n_notify_by_sound.intValue() == 2){
		            // Vibrate
		            notification.defaults |= Notification.DEFAULT_VIBRATE;
		        } else if (n_notify_by_sound.intValue() == -1){
		        	
		        }
		        // Lights are added for every mode, including -1.
		        notification.defaults |= Notification.DEFAULT_LIGHTS;

		        // Auto-cancel removes the notification when tapped; the LED settings below make it
		        // green, on for 1 ms and off for 0 ms.
		        notification.flags |= Notification.FLAG_AUTO_CANCEL;
		     // Flag to set the LED blinking
		        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		     // Color
		        notification.ledARGB = Color.GREEN;

		     // Time to turn the LED on (in milliseconds)
		        notification.ledOnMS = 1;
		     // Time to turn the LED off (in milliseconds)
		        notification.ledOffMS = 0;

		        notification.tickerText = str_notify_ticker_text;
		        
		        // The avatar falls back to a bundled drawable when no bitmap is given, and the
		        // content line is hidden when empty; isEmpty throws on null content.
		        notification.contentView = new RemoteViews(context.getPackageName(),R.layout.notify);
		        if(bitmap_image_persion == null ){
		        	notification.contentView.setImageViewResource(R.id.id_notify_user_picture, R.drawable.weme_team_head);
		        }else{
		        	notification.contentView.setImageViewBitmap(R.id.id_notify_user_picture, bitmap_image_persion);
		        }
		        notification.contentView.setTextViewText(R.id.id_notify_user_title, str_notify_title);
		        if(str_notify_content.isEmpty()){
		        	notification.contentView.setViewVisibility(R.id.id_notify_user_content, View.GONE);
		        }else{
		        	notification.contentView.setViewVisibility(R.id.id_notify_user_content, View.VISIBLE);
		        }
		        notification.contentView.setTextViewText(R.id.id_notify_user_content, str_notify_content);

		        // The time shown in the layout is the posting time as HH:mm in the default locale.
		        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
				String str_time = formatter.format(new Date(System.currentTimeMillis()));
				notification.contentView.setTextViewText(R.id.id_nofify_time, str_time);

				notification.contentIntent = contentIntent;

				NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.notify(	Math.round(0), //固定id, 新通知覆盖旧通知
							notification);	
			}
		}
		
		// 低版本系统的通知栏
		@SuppressWarnings("deprecation")
		private static void lowNotification(Context context,
										String str_message_id,				// 消息的id 必须
										Bitmap bitmap_image_persion,			// 头像
										String str_notify_ticker_text,						// 前缀 显示文本 必须
										String str_notify_title, 							// 标题 必须
										String str_notify_content, 							// 消息 必须
										Class<? extends Activity> activity_class, 			// 点击通知后打开的activity
										String from,										// 消息来源
										int n_icon_in_notify, 								// 状态栏图标(小) 必须
										Integer n_notify_by_sound 							// 0: 声音+震动, 1: 声音, 2: 震动, -1: 无
										) {
			// Same intent, extras and PendingIntent as the newer path, so the same parse and
			// replacement rules apply.
			Intent notificationIntent = new Intent(context,activity_class);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notificationIntent.putExtra("key_chat_window_user_receive_id", str_message_id);
			notificationIntent.putExtra("n_id", Integer.parseInt(str_message_id));
			notificationIntent.putExtra("from", from);
			
			PendingIntent contentIntent =  PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			Notification notification = new Notification(n_icon_in_notify,str_notify_ticker_text,System.currentTimeMillis());
			
	        if (n_notify_by_sound.intValue() == 0){
	            // Sound and vibrate
	            notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
	        } else if (n_notify_by_sound.intValue() == 1){
	        	// Audio
	        	notification.defaults |= Notification.DEFAULT_SOUND;
	        } else if (n_notify_by_sound.intValue() == 2){
	            // Vibrate
	            notification.defaults |= Notification.DEFAULT_VIBRATE;
	        } else if (n_notify_by_sound.intValue() == -1){
	        	
	        }
	        notification.defaults |= Notification.DEFAULT_LIGHTS;

	        notification.flags |= Notification.FLAG_AUTO_CANCEL;
	     // Flag to set the LED blinking
	        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
	     // Color
	        notification.ledARGB = Color.GREEN;

	     // Time to turn the LED on (in milliseconds)
	        notification.ledOnMS = 1;
	     // Time to turn the LED off (in milliseconds)
	        notification.ledOffMS = 0;
	        notification.tickerText = str_notify_ticker_text;

	        // 兼容处理
	        notification.icon = R.drawable.weme_team_head;
	        // The icon passed in was just replaced by a bundled drawable; setLatestEventInfo fills
	        // the standard title and content layout and attaches contentIntent.
	        notification.setLatestEventInfo(context, str_notify_title, str_notify_content, contentIntent); 
			
			NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.notify(	Math.round(0), //固定id, 新通知覆盖旧通知
						notification);	

		}		
		
		/** MD5加密 */
		public static String get_md5_str(String str){
			 // Both checked exceptions are ignored; Java requires every platform to provide MD5
			 // and UTF-8, so messageDigest is set in practice.
			 MessageDigest messageDigest=null;

		        try {
		            messageDigest = MessageDigest.getInstance("MD5");

		            messageDigest.reset();

		            messageDigest.update(str.getBytes("UTF-8"));
		        } catch (NoSuchAlgorithmException e) {
		        } catch (UnsupportedEncodingException e) {
		        }

		        byte[] byteArray = messageDigest.digest();

		        StringBuffer md5StrBuff = new StringBuffer();

		        for (int i = 0; i < byteArray.length; i++) {              
		            // Pads each byte to two hex digits; e.g. 0x0A gives "a", which becomes "0a",
		            // so the result is always 32 characters.
		            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
		                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
		            else
		                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		        }

		    return md5StrBuff.toString();
		}
		
		/** 判定网络是否可用 */
		public static Boolean is_network_ok(Context context) {

			// A null context or missing service gives false; otherwise an active network must be
			// connected and in state CONNECTED.
			if(context == null)
				return false;

			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(cm != null) {
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if(ni != null && ni.isConnected()) {
					return ni.getState() == NetworkInfo.State.CONNECTED;
				}
			}

			return false;
		}

		/** 当期app自杀 */
		public static void app_kill_me(){
			// 结束当前进程
			android.os.Process.killProcess(android.os.Process.myPid());
			// 退出虚拟机
			System.exit(0);
		}
		
		/** 从URI提取文件地址 */
		@SuppressWarnings("deprecation")
		public static String getAbsoluteImagePath(Activity activity,Uri uri) {
			// Queries the DATA column of the Uri; when the cursor is null or empty the Uri's own
			// path is returned, which suits file Uris. managedQuery ties the cursor to the
			// activity's lifecycle.
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = activity.managedQuery(uri, proj, // Which columns to
																// return
					null, // WHERE clause; which rows to return (all rows)
					null, // WHERE clause selection arguments (none)
					null); // Order-by clause
			String path = "";
			try {
				if (cursor != null && cursor.getCount() > 0) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					if (cursor.getCount() > 0) {
						path = cursor.getString(column_index);
					}
				} else {
					path = uri.getPath();
				}
			} catch (Throwable e) {
				throw e;
			}
			return path;
		}

		public static boolean is_mobile_nums(String mobiles) {

			// Eleven digits: a prefix of 13x, 14x, 15x other than 154, or 18x, then eight more
			// digits; e.g. an 11-digit number starting 138 matches, one starting 154 does not.
			Pattern p = Pattern
					.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(18[0,0-9]))\\d{8}$");
			Matcher m = p.matcher(mobiles);
			return m.matches();

		}

		// 判定字符串中是否含有中文
		public static boolean isChineseByREG(String str) {
			if (str == null) {
				return false;
			}
			// Leading and trailing blanks are trimmed first; true if any character falls in U+4E00
			// to U+9FBF.
			Pattern pattern = Pattern.compile("[\\u4E00-\\u9FBF]+");
			return pattern.matcher(str.trim()).find();
		}
		
		//判断字符串是否只由中文、字母、数字、-、_和空白组成（即不含特殊字符）
		public static boolean isConSpeCharacters(String string) {
			// Each regex match removes a run of allowed characters, and empty matches let
			// replaceAll step past anything else, so the remaining length counts the other
			// characters; e.g. "ab#" leaves "#" and returns false, "" returns true, and null
			// throws.
			int i=string.replaceAll("[\u4e00-\u9fa5]*[a-z]*[A-Z]*\\d*-*_*\\s*","").length();
			return i==0;
		}
		
		// 获取当前用户的手机imei
		public static String get_phone_imei(Activity activity) {
			TelephonyManager tm = (TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Stores the IMEI in preferences under m_user_phone_imei, then queries it again for
			// the return value; either call may yield null.
			c_preference.set(activity, "m_user_phone_imei", tm.getDeviceId());
			return tm.getDeviceId();
		}
		
		/** 获取设备id: 优先imei, 其次mac地址 */
		public static String get_device_id(Context context) {
			// Falls back from the IMEI to the Wi-Fi MAC address to the first line of the wlan0
			// address file; a null at the end becomes an empty string.
			String device_id ="";
			
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
			device_id = telephonyManager.getDeviceId(); 
			
			if(device_id==null||device_id.length()==0){
				WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
			    if(wifi!=null){
			    	WifiInfo info = wifi.getConnectionInfo(); 
				    if(info!=null){
				    	device_id = info.getMacAddress();
				    }
			    }
			    if(device_id==null||device_id.length()==0){
			    	
			    	
			    	InputStreamReader ir = null;      
			        LineNumberReader input = null; 
			        try {
						// The file is read through a cat process; an IOException is printed and
						// device_id keeps its earlier value.
						Process p = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
						ir = new InputStreamReader(p.getInputStream());
						input = new LineNumberReader(ir);
						String result = input.readLine();
						if(result!=null){
							device_id = result.trim();
						}
				    } catch (IOException e) {
				       e.printStackTrace();
				    } finally {
				    	if (ir!=null) {
							try {
								ir.close();
							} catch (Exception e) {
								e.printStackTrace();
							}							
						}
						if (input!=null) {
							try {
								input.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}				       
				    }
			    }
			}
						
			if(device_id==null){
				device_id="";
			}
			
			return device_id;
				
		}
		
		/** 隐藏软键盘second */
		public static void input_method_hide_secode(Activity activity) {
			// peekDecorView does not create the decor view, so nothing happens before the window
			// has a decor view and a token.
			View vs = activity.getWindow().peekDecorView();
			if (vs != null && vs.getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(vs.getWindowToken(), 0);
			}
		}
		
		/** 隐藏软键盘 */
		public static void input_method_hide(Context context, View v){
			InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		
		/** 显示键盘 */
		public static void input_method_show(Context context, View view){
			// Focus is taken first because showSoftInput acts on the focused view.
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.requestFocus();
			InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(view, 0);          
		}
		
		/** 判定键盘是否已经显示出来 */
		public static boolean input_method_is_show(Context context){
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// isActive with no argument reports whether any view is active in the input method,
			// which does not strictly mean the keyboard is visible.
			return  imm.isActive();
		}
				
		/** 转换时间展示格式 */
		public static String change_chat_time(long time_long){
			// 0 returns null rather than an empty string; other values get a label relative to the
			// current time, and an exception leaves an empty string.
			if(0 == time_long)
				return null;
			String str = "";
			try {
				Calendar calendar = Calendar.getInstance();
				Calendar current_calendar = Calendar.getInstance();
				calendar.setTimeInMillis(time_long);
				current_calendar.setTimeInMillis(System.currentTimeMillis());
				
				int year = calendar.get(Calendar.YEAR);
				int moneth = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				int hours = calendar.get(Calendar.HOUR_OF_DAY);
				int minutes = calendar.get(Calendar.MINUTE);				
				
				int current_year = current_calendar.get(Calendar.YEAR);
				int current_moneth = current_calendar.get(Calendar.MONTH) + 1;
				int current_day = current_calendar.get(Calendar.DAY_OF_MONTH);
				int current_hours = current_calendar.get(Calendar.HOUR_OF_DAY);
				int current_minutes = current_calendar.get(Calendar.MINUTE);
				
				// Same year, month, day and hour: "刚刚" whenever the minute is equal to or later
				// than now, then "k分钟前" when minutes + k equals the current minute for k from 1 to
				// 5; the other halves of those tests need a later minute, already caught first.
				// E.g. 14:03 seen at 14:05 gives "2分钟前", 14:00 seen at 14:07 gives "今天14:00".
				if(year == current_year && moneth == current_moneth){
					if(day == current_day){
						if(hours == current_hours){
							if(minutes == current_minutes || current_minutes - minutes < 1){
								str = "刚刚";
							}else if(minutes + 1 == current_minutes || (minutes - current_minutes >= 1 && minutes - current_minutes < 2)){
								str = "1分钟前";
							}else if(minutes + 2 == current_minutes || (minutes - current_minutes >= 2 && minutes - current_minutes < 3)){
								str = "2分钟前";
							}else if(minutes + 3 == current_minutes || (minutes - current_minutes >= 3 && minutes - current_minutes < 4)){
								str = "3分钟前";
							}else if(minutes + 4 == current_minutes || (minutes - current_minutes >= 4 && minutes - current_minutes < 5)){
								str = "4分钟前";
							}else if(minutes + 5 == current_minutes || (minutes - current_minutes >= 5 && minutes - current_minutes < 6)){
								str = "5分钟前";
							}else{
								str = "今天" + (hours >= 10 ? hours : ("0" + hours)) + ":" 
										+ (minutes >= 10 ? minutes : ("0" + minutes));
							}
						}else{
							str = "今天" + (hours >= 10 ? hours : ("0" + hours)) + ":" 
									+ (minutes >= 10 ? minutes : ("0" + minutes));
						}
					}else if(day + 1 == current_day){
						str = "昨天 " + (hours >= 10 ? hours : ("0" + hours)) + ":" 
								+ (minutes >= 10 ? minutes : ("0" + minutes));
					}else{
						// Other days show as year-month-day with two-digit month and day, a
						// trailing space and no time, e.g. month 3, day 7 gives "-03-07 " after
						// the year.
						str = (year >= 10 ? year : ("0" + year)) + "" + "-" +
								(moneth >= 10 ? moneth : ("0" + moneth)) + "" + "-" +
									(day >= 10 ? day : ("0" + day)) + " ";
					}
				}else{
					// Both branches format the same way, so any other year or month yields the
					// plain date.
					if(year == current_year && moneth != current_moneth){
						str = (year >= 10 ? year : ("0" + year)) + "" + "-" +
								(moneth >= 10 ? moneth : ("0" + moneth)) + "" + "-" +
									(day >= 10 ? day : ("0" + day)) + " ";
					}else{
						str = (year >= 10 ? year : ("0" + year)) + "" + "-" +
								(moneth >= 10 ? moneth : ("0" + moneth)) + "" + "-" +
									(day >= 10 ? day : ("0" + day)) + " ";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}
		
		/** 复制TEXT到系统粘贴板中 */
		@SuppressWarnings("deprecation")
		public static void copy_text_2_Clipboard(Context context, String str_text) {
			// The service object is cast to the older text ClipboardManager type, and setText
			// replaces the clipboard content.
			ClipboardManager clipBoard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipBoard.setText(str_text);
		}
		
		/** 判定系统权限 */
		public static boolean is_system_had_root() {
			
			// 0: 有root权限且可用screencap截图
			// 1: 可直接读取fb0截图
			// -1: 无法快照
			int is_snapshot_ok = -1;
			// 先去root判定
			if(getRootAhth() && is_system_snapshot_ok()){
				// Mode 0 needs both a successful su and the screencap binary.
				is_snapshot_ok = 0;
			}
			
			// Without root screenshots, a readable framebuffer device is the fallback; the result
			// is true when either mode is available.
			if(is_snapshot_ok!=0){
				
				// 再判定是否可读取framebuffer
				File su_file = new File("/dev/graphics/fb0");
				if (!su_file.exists() || !su_file.canRead()) {
					// 则为不可截
					is_snapshot_ok = -1; 
				}else{
					is_snapshot_ok = 1;
				}
				
			}

			return (is_snapshot_ok!=-1) ? true : false;
		}

		public static boolean getRootAhth() {
		    Process process = null;
		    DataOutputStream os = null;
		    try {
		        // Runs su, sends exit and waits; exit code 0 is taken as root access, while a
		        // nonzero code or an exception, such as a missing su binary, gives false. The
		        // finally block closes the stream and destroys the process.
		        process = Runtime.getRuntime().exec("su");
		        os = new DataOutputStream(process.getOutputStream());
		        os.writeBytes("exit\n");
		        os.flush();
		        int exitValue = process.waitFor();

		        if (exitValue == 0) {
		            return true;
		        } else {
		            return false;
		        }
		    } catch (Exception e) {
		    	Log.d("*** DEBUG ***", "Unexpected error - Here is what I know: "+e.getMessage());
		        return false;
		    } finally {
		        try {
		            if (os != null) {
		                os.close();
		            }
		            process.destroy();
		        } catch (Exception e) {
		        	e.printStackTrace();
		        }
		    }
		}
		
		public static float get_device_target_density(Activity activity) {
			if(activity==null){
				return 0f;
			}else{
				DisplayMetrics outMetrics = new DisplayMetrics();  
	            activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics); 
	            // Density is the scale factor relative to 160 dpi, e.g. 2.0 on a 320 dpi screen.
	            return outMetrics.density;
			}
		}
		
		public static int get_densityDpi(Context context) {
			DisplayMetrics outMetrics = new DisplayMetrics();
			// densityDpi is the dots-per-inch bucket of the display, such as 320.
			return context.getResources().getDisplayMetrics().densityDpi;
		}
		/**
		 * 确定某包名的应用程序，是否正在运行
		 * 
		 * @param context
		 *            上下文
		 * @param packageName
		 *            应用程序包
		 * @return true 表示正在运行，false 表示没有运行
		 */
		public static boolean is_package_in_task(Context context, String packageName) {
			// Matches process names, so only a process whose name equals the package name counts;
			// a null process list gives false.
			ActivityManager wm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> mlist = wm.getRunningAppProcesses();
			if (mlist != null) {
				for (ActivityManager.RunningAppProcessInfo info : mlist) {
					if (info == null) {
						continue;
					}
					if (info.processName.equals(packageName)) {
						return true;
					}
				}
			}
			return false;
		}
		
		@SuppressWarnings("deprecation")
		public static String get_package_is_in_top(Context context) {
			ActivityManager am = (ActivityManager)context.getSystemService (Context.ACTIVITY_SERVICE); 
			// Takes the package of the first task's base activity; a null list returns null, and
			// an empty list makes get(0) throw IndexOutOfBoundsException.
			List<ActivityManager.RunningTaskInfo> mlist = am.getRunningTasks(100);
			String packageName=null;
			if (mlist != null) {
				ActivityManager.RunningTaskInfo info = mlist.get(0);
				packageName = info.baseActivity.getPackageName();
			}
			return packageName;
		}
		
		/**
		 * 判断应用是在前台还是后台 
		 * */
		@SuppressWarnings("deprecation")
		public static boolean isAction(Context context) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// The app counts as foreground when the top activity of the first task belongs to this
			// package; on newer versions getRunningTasks returns only the caller's own tasks.
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			boolean isAppRunning = false;
			if (!tasks.isEmpty()) {
				ComponentName topActivity = tasks.get(0).topActivity ;
				if (topActivity.getPackageName().equals(context.getPackageName())) {
					// 顶部activity属于本应用, 即在前台
					isAppRunning = true;
				}
			}
			return isAppRunning;
		}	
	}
}
