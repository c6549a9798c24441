/*
 * Appends one line per call to log.a.txt in FileHelper's log directory, in the form "[ yyyy-MM-dd
 * HH:mm:ss ] text" followed by CRLF. The file is opened in append mode each time, and any
 * IOException is silently ignored.
 */
package com.oblalio.sdk.helper;

import android.annotation.SuppressLint;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class LogWriteHelper {
	@SuppressWarnings("resource")
	public static void log_write(String str_text) {
		String str_log_file = FileHelper.getAppDirForLog() + "log.a.txt";// 日志的存放文件名称
		try {
			// 1 创建日志文件
			FileWriter fw = new FileWriter(str_log_file, true);
			// 2 获取时间
			SimpleDateFormat time = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String str_text_ex = "[ " + time.format(new Date()) + " ] "
					+ str_text + "\r\n";
			// 3 写入
			fw.write(str_text_ex);
			// 4 刷新
			fw.flush();
			fw.close();
		} catch (IOException e) {

		}
	}
}
