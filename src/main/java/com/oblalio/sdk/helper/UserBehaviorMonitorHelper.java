/*
 * Gathers device and hardware details and turns them into tracking strings that are posted to a
 * server. The device identity is the telephony device id, or the Wi-Fi MAC address when that id is
 * null or empty. It feeds both the colon-joined batch tracker string and the pipe-joined phone
 * info line. Hardware figures come from /proc/cpuinfo, /proc/meminfo and external storage block
 * counts, which filesize formats. Activity counts go through the overloads of
 * count_mumber_actvity_data, which build a batch tracker and post it; the market-house form post
 * sets a preference flag when the server replies with status "0".
 */
package com.oblalio.sdk.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.oblalio.sdk.helper.http.HttpClientEx;
import com.oblalio.sdk.helper.http.HttpWrapper;
import com.oblalio.sdk.interfaces.IHttpClientPost;
import com.oblalio.sdk.listener.post_commit_interface;
import com.oblalio.sdk.utils.JSONUtils;
import com.oblalio.sdk.utils.PreferencesUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 *
 * 用户行为信息收集
 *
 */
public class UserBehaviorMonitorHelper {
	/** 时间格式 */
	private static final String DATE_FROMAT = "yyyyMMddHHmmss";


	
	/**
	 * 获取设备号
	 */

	public static String get_device_id(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String device_id = null;
		// Uses the Wi-Fi MAC address when the telephony id is null or empty; getDeviceId may be
		// called twice here.
		if (tm.getDeviceId() == null || "".equals(tm.getDeviceId())) {
			device_id = getLocalMacAddress(context);

		} else {
			device_id = tm.getDeviceId();
		}

		return device_id;
	}
	
	/* 获取批次号 */
	public static String get_tracker_no(Context c) {
		// The batch number is created once and stored under "c_no_behavior", so later calls return
		// the same value until preferences are cleared.
		String share_str_behavior = PreferencesUtils.getStringValue(c,
				"c_no_behavior", "");
		if ("".equals(share_str_behavior)) {
			String bach_tracker = PhoneHelper.uuidCreate();
			PreferencesUtils.setString(c, "c_no_behavior",
					bach_tracker);
			return bach_tracker;
		} else {
			return share_str_behavior;
		}

	}

		/**
	 * 用户表单信息提交,市场商店
	 * 
	 * @param c
	 */
	public static void behavior_commit_form_markethouse(final Context c ,int url_number, HashMap<String, Object> ha_map) {

		// The reply arrives asynchronously in the callback below, so the preference flag is not
		// set when this method returns.
		HttpClientEx.hcPost(HttpWrapper.getWhUrl(url_number), ha_map, new IHttpClientPost() {

			@Override
			public void hcpoOk(String str_ok) {

				try {

					JSONObject json = JSONUtils.getJSONByString(str_ok);
					// Only a JSON reply whose "status" is the string "0" sets the flag. A missing
					// "status" key makes getString throw JSONException, which the catch below
					// absorbs.
					if (json != null && json.getString("status").equals("0")) {
						PreferencesUtils.setString(c, "form_app_marktet", "ok");

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Errors are ignored, so "form_app_marktet" stays unset and nothing is retried here.
			@Override
			public void hcpoError(String error) {
				
			}
		});

	}
	
	/**
	 * 硬件
	 */

	// CPU型号和主频
	public static String[] getCpuInfo() {
		// Reads the first two lines of /proc/cpuinfo. The model is every token of line one from
		// the third onward, each followed by a space: "Processor : ARMv7 Processor rev 0" gives
		// "ARMv7 Processor rev 0 ". The frequency is the third token of line two. On IOException,
		// any entry not yet filled stays an empty string.
		String str1 = "/proc/cpuinfo";
		String str2 = "";
		String[] cpuInfo = { "", "" }; // 1-cpu型号 //2-cpu频率
		String[] arrayOfString;
		try {
			FileReader fr = new FileReader(str1);
			BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
			str2 = localBufferedReader.readLine();
			arrayOfString = str2.split("\\s+");
			for (int i = 2; i < arrayOfString.length; i++) {
				cpuInfo[0] = cpuInfo[0] + arrayOfString[i] + " ";
			}
			str2 = localBufferedReader.readLine();
			arrayOfString = str2.split("\\s+");
			cpuInfo[1] += arrayOfString[2];
			localBufferedReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cpuInfo;
	}

	// 获取总内存
	public static String getmem_TOLAL() {
		String path = "/proc/meminfo";
		String firstLine = null;
		int totalRam = 0;
		BufferedReader localBufferedReader = null;
		try {
			// The buffer size is 8 characters, which is enough because only the first line (the
			// total memory line) is read.
			localBufferedReader = new BufferedReader(new FileReader(path), 8);
			firstLine = localBufferedReader.readLine();
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			if (localBufferedReader != null) {
				try {
					localBufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}

		// Parses the number between ':' and the first 'k'. For example, "MemTotal: 2048000 kB"
		// gives 2048000 kB, and 2048000 / 1024 = 2000, so the result is "2000MB". A total of 1024
		// kB or less gives "0MB".
		int begin = firstLine.indexOf(':');
		int end = firstLine.indexOf('k');
		long mTotal = Integer.parseInt(firstLine.substring(begin + 1, end)
				.trim());
		String str_mtotal = "";
		if (mTotal > 1024) {
			totalRam = (int) (mTotal / 1024); // 取得RAM的整数MB值
			str_mtotal = totalRam + "MB";
		} else {
			str_mtotal = "0MB";
		}

		return str_mtotal;
	}

	// sd卡大小
	public String get_sd_Size() {
		String str_sd_size = "0";
		// When storage is mounted, the result is its total size; when removed, or in any other
		// state, the initial "0" is returned.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();// 获取SD卡的单元存储大小
			long blockCount = stat.getBlockCount();// 获取SD卡上单元总数
			// The total is in bytes. For example, 1000000 blocks × 4096 bytes = 4096000000 bytes;
			// filesize divides that to 3906 MB, which gives "3,906MB" in an English locale.
			String[] p = filesize(blockCount * blockSize);
			str_sd_size = p[0] + p[1];

		} else if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_REMOVED)) {

			str_sd_size = "0";
		}
		return str_sd_size;
	}

	/**
	 * Scales down at most twice with integer division, so MB is the largest unit. Values under
	 * 1024 bytes get an empty unit string. Returns the number and the unit as separate entries.
	 */
	String[] filesize(long ms) {
		String str = "";
		if (ms >= 1024) {// 如果当前Byte的值大于等于1024
			str = "KB";
			ms = ms / 1024;
			if (ms >= 1024) {// 如果当前Kb的值大于等于1024
				str = "MB";
				ms = ms / 1024;
			}
		}
		// A default DecimalFormat uses the current locale's grouping separator, so the number's
		// text depends on the locale.
		DecimalFormat df = new DecimalFormat(); // 按三位一组分隔显示
		df.setGroupingSize(3);
		String[] s = { df.format(ms), str };
		return s;
	}

	// 手机信息
	public String get_phone_info(Activity context) {
		String cpu = "";
		String memtotal = "";
		String sdcard = "";
		String manufacturer = "";
		String android_version = "";
		String sp = "";
		String xh = "";
		String ph = "";
		String imie = "";

		// Builds nine fields joined by '|': cpu, memory, sd size, manufacturer, "android:" plus
		// version, operator name, model, line-1 number and device id. A field that is null or
		// empty stays empty, so every field keeps its position.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String[] cupInfo = getCpuInfo();
		if (cupInfo[0] != null && !"".equals(cupInfo[0])) {
			cpu = cupInfo[0];

		}
		// getmem_TOLAL and get_sd_Size run again after their checks, so the files and storage are
		// read twice.
		if (!"".equals(getmem_TOLAL())) {
			memtotal = getmem_TOLAL();

		}
		if (get_sd_Size() != null && !"".equals(get_sd_Size())) {
			sdcard = get_sd_Size();

		}
		String str1 = Build.MANUFACTURER;
		if (str1 != null && !"".equals(Build.MANUFACTURER)) {
			manufacturer = str1;
		}
		String str2 = Build.VERSION.RELEASE;
		if (str2 != null && !"".equals(Build.VERSION.RELEASE)) {
			android_version = Build.VERSION.RELEASE;
		}

		String str3 = tm.getNetworkOperatorName();
		if (str3 != null && !"".equals(tm.getNetworkOperatorName())) {
			sp = tm.getNetworkOperatorName();
		}

		String str4 = Build.MODEL;
		if (str4 != null && !"".equals(str4)) {
			xh = str4;
		}
		String str5 = tm.getLine1Number();
		if (str5 != null && !"".equals(tm.getLine1Number())) {
			ph = tm.getLine1Number();
		}

		String str6 = tm.getDeviceId();
		if (str6 != null && !"".equals(tm.getDeviceId())) {
			imie = tm.getDeviceId();
		} else {
			// This is the same fallback to the Wi-Fi MAC address as in get_device_id.
			imie = getLocalMacAddress(context);
		}
		String str_start = new StringBuilder().append(cpu).append("|")
				.append(memtotal).append("|").append(sdcard).append("|")
				.append(manufacturer).append("|").append("android:")
				.append(android_version).append("|").append(sp).append("|")
				.append(xh).append("|").append(ph).append("|").append(imie)
				.toString();

		return str_start;
	}

	/**
	 * Returns the MAC address reported in the current Wi-Fi connection info.
	 */
	public static String getLocalMacAddress(Context context) {
		String macAddress;
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		macAddress = info.getMacAddress();
		return macAddress;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String getTime() {
		String retStrFormatNowDate = null;
		// Gives 14 digits, from year to second, in the default time zone. A new formatter is made
		// on each call because SimpleDateFormat is not thread-safe.
		SimpleDateFormat sdFormatter = new SimpleDateFormat(DATE_FROMAT);
		Date nowTime = new Date();
		retStrFormatNowDate = sdFormatter.format(nowTime);
		return retStrFormatNowDate;
	}
	
	public static String get_batch_tracker_str(Context con, String action_id) {
		String user_id = UserHelper.getUserid(con);
		String device_id = get_device_id(con);
		// Format is user_id:action_id:device_id:time:00000000. A user who is not logged in
		// contributes "0", giving for example "0:12:<device id>:<time>:00000000" for action "12".
		String Str_tracker = new StringBuilder().append(user_id).append(":")
				.append(action_id).append(":").append(device_id).append(":")
				.append(getTime()).append(":").append("00000000").toString();
		return Str_tracker;

	}

	
	/**
	 * Both overloads build the tracker with get_batch_tracker_str, so the user id in it comes from
	 * UserHelper.getUserid. They post it under "batch_tracker" with code 800 through
	 * commit_date_server, and the reply goes to post_interface.
	 */
	public static void count_mumber_actvity_data(Context con, String user_id,
			String action_id, String emarket,
			post_commit_interface post_interface) {

		String batch_tracker = get_batch_tracker_str(con, action_id);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("batch_tracker", batch_tracker);
		c_comm_helper.c_fun.commit_date_server.post_commit((int) 800, map,
				post_interface);
	}

	/* 统计活动 */
	public static void count_mumber_actvity_data(Context con, String user_id,
			String action_id, post_commit_interface post_interface) {

		String batch_tracker = get_batch_tracker_str(con, action_id);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("batch_tracker", batch_tracker);
		c_comm_helper.c_fun.commit_date_server.post_commit((int) 800, map,
				post_interface);
	}
	
	/* 提交活动统计 */
	public static void activity_data_count_first(Context con,
			String activity_id) {

		// The callbacks are empty, so both the result and any failure are discarded.
		count_mumber_actvity_data(con, c_comm_helper.c_fun.c_login.get_userid(con), activity_id, "00000000",
				new post_commit_interface() {

					@Override
					public void success(String str_ok) {

					}

					@Override
					public void error() {

					}
				});
	}

	/* 提交活动统计 */
	public static void activity_data_count(Context con, String activity_id) {

		count_mumber_actvity_data(con, c_comm_helper.c_fun.c_login.get_userid(con), activity_id,new post_commit_interface() {

					@Override
					public void success(String str_ok) {
						// Logs the server reply at error level under the tag "str_ok".
						Log.e("str_ok", str_ok);

					}

					@Override
					public void error() {

					}
				});
	}
	
	public synchronized static void tracker_active_user(Context context){
	}
	
}
