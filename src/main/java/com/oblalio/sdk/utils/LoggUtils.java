/*
 * Provides tagged logging that prints to Logcat and can append each line to a dated file on
 * external storage. The five level methods look up the calling class, method and line from the
 * stack, add them to the message and print it. They then hand a timestamped copy to writeLog,
 * which writes only when the FILEMARK switch is on and storage was mounted. The log_ methods
 * depend on the AppDefine debug flag instead and skip the stack lookup.
 */
package com.oblalio.sdk.utils;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.oblalio.sdk.comm.AppDefine;
import com.oblalio.sdk.helper.LogWriteHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoggUtils {
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * These paths and the mount check are evaluated once when the class loads, so storage mounted
	 * or removed later is not noticed.
	 */
	private static File SDPATH = Environment.getExternalStorageDirectory();
	private static String LOGFILENAME = SDPATH.getAbsolutePath()+ "/weme/logs/";// 日志文件在sd卡中的路径
	private static boolean sdExist = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
	private static boolean FILEMARK = false;// 日志文件总开关
	private static boolean ISLOG = true;
	private static final String DEFAULT_TAG = LogWriteHelper.class.getSimpleName() ;

	public static void v(String data) {
		if (ISLOG) {
			String[] infos = getAutoJumpLogInfos();
			// The message gains the method name and then the class-and-line text, e.g. "x;
			// Method：run(); Class And Line Number: a.b.C.java:42".
			data += "; " + infos[1] + infos[2];
			Log.v(infos[0], data);
			writeLog(getFormat(FORMAT) + " [VERBOSE] " + infos[0] + ": " + data);
		}
	}

	public static void i(String data) {
		if (ISLOG) {
			String[] infos = getAutoJumpLogInfos();
			data += "; " + infos[1] + infos[2];
			Log.i(infos[0], data);
			writeLog(getFormat(FORMAT) + " [INFO] " + infos[0] + ": " + data);
		}
	}

	public static void d(String data) {
		if (ISLOG) {
			String[] infos = getAutoJumpLogInfos();
			data += "; " + infos[1] + infos[2];
			Log.d(infos[0], data);
			writeLog(getFormat(FORMAT) + " [DEBUG] " + infos[0] + ": " + data);
		}
	}

	public static void w(String data) {
		if (ISLOG) {
			String[] infos = getAutoJumpLogInfos();
			data += "; " + infos[1] + infos[2];
			Log.w(infos[0], data);
			writeLog(getFormat(FORMAT) + " [WARN] " + infos[0] + ": " + data);
		}
	}

	public static void e(String data) {
		if (ISLOG) {
			String[] infos = getAutoJumpLogInfos();
			data += "; " + infos[1] + infos[2];
			Log.e(infos[0], data);
			writeLog(getFormat(FORMAT) + " [ERROR] " + infos[0] + ": " + data);
		}
	}

	/**
	 * 写入日志文件
	 * 
	 * @param data
	 */
	private static void writeLog(String data) {
		// With FILEMARK false, as initialised above, nothing is written to file.
		if (FILEMARK) {
			if (sdExist) {
				try {
					// 内存不足
					if (getAvailableMemory() < 3) {
						writeFile(LOGFILENAME + "logo_" + getDateToday()+ ".txt", "SD卡空间不足");
					} else { // 内存充足
						writeFile(LOGFILENAME + "logo_" + getDateToday()+ ".txt", data);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.e("LoggUtils", "SD卡不存在");
			}
		}
	}

	/**
	 * 获得格式化的时间
	 * 
	 * @return String
	 */
	@SuppressLint("SimpleDateFormat")
	private static String getFormat(String format) {
		Date de = new Date();
		DateFormat df = new SimpleDateFormat(format);
		return df.format(de);
	}

	/**
	 * 获得找当前手机存储的内存情况,单位/兆
	 */
	private static long getAvailableMemory() {
		// Free space is available blocks times block size, cut down to whole megabytes: 700 blocks
		// of 4096 bytes is 2,867,200 bytes, which integer division turns into 2, below writeLog's
		// limit of 3. A failure leaves the result at 0, which writeLog also treats as low space.
		long iSize = 0;
		try {
			File sdcardDir = Environment.getExternalStorageDirectory();// 外存路径
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();// 表示包含数据的存储块的字节大小
			long availableBlockNum = sf.getAvailableBlocks();// 返回可用块的数量
			iSize = availableBlockNum * blockSize / 1024 / 1024;// 转换成兆
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iSize;
	}

	/**
	 * 获得当前日
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private static String getDateToday() {
		SimpleDateFormat simDateFormat = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date();
		return simDateFormat.format(date);
	}

	/**
	 * 文件写操作
	 * 
	 * @param filepath
	 * @param data
	 * @throws IOException
	 */
	private static void writeFile(String filepath, String data)throws IOException {
		File file = new File(filepath);
		OutputStreamWriter outStream = null;
		FileOutputStream stream = null;
		// 创建文件以及目录
		try {
			// The parent directory is the path up to its last slash; if creating it or the file
			// fails, the error is only printed and the append below reports its own failure.
			if (!file.isFile()) {
				String pa = filepath.substring(0, filepath.lastIndexOf("/"));
				// 创建目录
				File createFile = new File(pa);
				createFile.mkdirs();
				// 创建文件
				file.createNewFile();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			// Opening with append true adds to an existing day file instead of replacing it; each
			// entry ends with CRLF and is encoded as UTF-8.
			stream = new FileOutputStream(file, true);
			// 字符流转换，解决中文问题
			outStream = new OutputStreamWriter(stream, "UTF-8");
			outStream.write(data + "\r\n");
			outStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 释放资源
			try {
				// The writer is closed before the stream it wraps; an error from either close is
				// printed, not passed to the caller.
				if (outStream != null) {
					// 关闭输出流
					outStream.close();
				}
				if (stream != null) {
					// 关闭输出流
					stream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 获取调用者的类名、方法名和行号
	private static String[] getAutoJumpLogInfos() {
		// If the stack is too shallow, all three parts stay empty strings, and the callers still
		// build and print a message with an empty tag.
		String[] infos = new String[] { "", "", "" };
		StackTraceElement[] eles = Thread.currentThread().getStackTrace();
		if (eles.length < 5) {
			Log.e("LoggUtils", "Stack is too shallow!!!");
		} else {
				// Frame 4 is taken as the code that called v, i, d, w or e, so this method must be
				// called directly from those methods; another call layer in between would report
				// the wrong caller. The tag is the class name after its last dot.
				infos[0] = eles[4].getClassName().substring(eles[4].getClassName().lastIndexOf(".") + 1);
				infos[1] = "Method：" + eles[4].getMethodName() + "()";
				infos[2] = "; Class And Line Number: " + eles[4].getClassName() + ".java:" + eles[4].getLineNumber();
			 
		}
		return infos;
	}
	
	public static final void log_print(String tag, String str_text) {
		// These helpers print only when AppDefine.DEFINE_APP_LOG_DEBUG_ENABLE is set, regardless
		// of ISLOG and FILEMARK.
		if (AppDefine.DEFINE_APP_LOG_DEBUG_ENABLE) Log.d(tag, str_text);
	}
	
	public static final void log_print(String str_text) {
		// Without a tag, the simple name of LogWriteHelper is used.
		if (AppDefine.DEFINE_APP_LOG_DEBUG_ENABLE) Log.d(DEFAULT_TAG, str_text);
	}
	
	public static final void log_out(String what, String content) {
		if (AppDefine.DEFINE_APP_LOG_DEBUG_ENABLE) System.out.println("====================" + what + "====================" + content);
	}
	
	public static final void log_write_file(String s) {
		if (AppDefine.DEFINE_APP_LOG_DEBUG_ENABLE) LogWriteHelper.log_write(s);
	}
}
