/*
 * Appends one line per call to log.a.txt in the directory from
 * c_helper.c_file.get_app_dir_for_log(), prefixed with a yyyy-MM-dd HH:mm:ss local timestamp and
 * ended with CRLF; any IOException is swallowed.
 */
package com.oblalio.library.helper;

import android.annotation.SuppressLint;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Log类，写日志到本地文件里面
 */
@SuppressLint("SimpleDateFormat")
public class c_log {

	public static void log_write(String str_text) {

		String str_log_file = c_helper.c_file.get_app_dir_for_log() + "log.a.txt";
		try {
			FileWriter fw = new FileWriter(str_log_file, true);
			SimpleDateFormat time = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String str_text_ex = "[ " + time.format(new Date())
					+ " ] " + str_text + "\r\n";
			fw.write(str_text_ex);
			fw.flush();
			fw.close();
		} catch (IOException e) {

		}
	}
}
