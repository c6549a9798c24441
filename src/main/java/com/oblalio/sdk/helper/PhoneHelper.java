/*
 * Device and UI helpers, mostly one-line delegates to c_helper.c_fun and c_comm_helper.c_fun. The
 * others query the platform directly: display metrics, per-user notification preferences, the
 * local IP and Wi-Fi gateway, the package version and the GL texture limit. The only state is
 * max_texture_size, filled once by getMaxTextureSize and reused afterwards.
 */
package com.oblalio.sdk.helper;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.oblalio.library.helper.c_helper;
import com.oblalio.sdk.utils.PreferencesUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * 手机设备与界面Helper类; most work is done by library c_helper.c_fun and c_comm_helper.c_fun
 */
public class PhoneHelper {

	/**
	 * 0 means not yet queried; after the first query it is at least 2048, so the query never runs
	 * twice.
	 */
	private static int max_texture_size;

	public static String uuidCreate() {
		return c_helper.c_fun.uuid_create();
	}

	public static boolean isNetworkOk(Context context) {
		return c_helper.c_fun.is_network_ok(context);
	}

	public static int screenDpToPx(Context context, float dp) {
		return c_helper.c_fun.screen_dp_2_px(context, dp);
	}

	public static int getDensityDpi(Context context) {
		return c_helper.c_fun.get_densityDpi(context);
	}

	public static float getDeviceTargetDensity(Activity activity) {
		return c_helper.c_fun.get_device_target_density(activity);
	}

	/** 设备号, 也是没有登录信息时的用户id */
	public static String getDeviceId(Context context) {
		return c_helper.c_fun.get_device_id(context);
	}

	public static String getAbsoluteImagePath(Activity activity, Uri uri) {
		return c_helper.c_fun.getAbsoluteImagePath(activity, uri);
	}

	public static String htmlUrlDecoder(String value) {
		return c_helper.c_fun.html_url_decoder(value);
	}

	public static void copyText2Clipboard(Context context, String text) {
		c_helper.c_fun.copy_text_2_Clipboard(context, text);
	}

	public static void startShaking(Context context, int startTime, int endTime) {
		c_helper.c_fun.start_shaking(context, startTime, endTime);
	}

	public static String getCurrentTopActivityWindowName(Context context) {
		return c_helper.c_fun.get_current_top_activity_window_name(context);
	}

	public static String getTopActivtyName(Context context) {
		// Makes the same call as getCurrentTopActivityWindowName, so both return the same value.
		return c_helper.c_fun.get_current_top_activity_window_name(context);
	}

	public static boolean getInputState(Context context) {
		return c_helper.c_fun.input_method_is_show(context);
	}

	public static void inputMethodHide(Activity activity) {
		c_helper.c_fun.input_method_hide_secode(activity);
	}

	public static void inputMethodHide(Context context, View v) {
		c_helper.c_fun.input_method_hide(context, v);
	}

	public static void inputMethodShow(Context context, View v) {
		c_helper.c_fun.input_method_show(context, v);
	}

	/** 回复框弹出键盘(由Handler触发, 非用户点击, 所以强制显示) */
	public static void replyInputMethodShow(Context context, View v) {
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v,
				InputMethodManager.SHOW_FORCED);
	}

	/** 模拟按键(在后台线程注入) */
	public static void simulateKey(final int keyCode) {
		// sendKeyDownUpSync waits for the event to be delivered and will not run on the main
		// thread, so it runs on a new thread and the caller returns at once.
		new Thread() {
			public void run() {
				try {
					new Instrumentation().sendKeyDownUpSync(keyCode);
				} catch (Exception e) {
					// Failures, such as a refused injection, are only printed; the caller is not
					// told.
					e.printStackTrace();
				}
			}
		}.start();
	}

	public static int getScreenWidth(Context context) {
		// Pixel width of the current configuration, so the value changes with rotation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static boolean isNeedShowVoice(Context c) {
		return c_comm_helper.c_fun.is_need_voice_show(c);
	}

	public static boolean isNeedVibrate(Context c) {
		return c_comm_helper.c_fun.is_need_vibrate_show(c);
	}

	public static String isShowMessage(Context c) {
		return c_comm_helper.c_fun.i_message_show(c);
	}

	/** 单聊提示声: 同 isNeedShowVoice, 读 "is_message_show_session" */
	public static boolean isNeedShowVoiceBySession(Context c) {
		// False only when the stored value equals the current user id followed by "ok"; the ""
		// default and any other value give true. Example: user 42 with "42ok" stored gets false.
		return !(UserHelper.getUserid(c) + "ok").equals(PreferencesUtils.getStringValue(c, "is_message_show_session", ""));
	}

	/** 单聊震动: 同 isNeedVibrate, 读 "is_voice_show_session" */
	public static boolean isNeedVibrateBySession(Context c) {
		// Same rule as isNeedShowVoiceBySession, applied to its own key.
		return !(UserHelper.getUserid(c) + "ok").equals(PreferencesUtils.getStringValue(c, "is_voice_show_session", ""));
	}

	/** {内网ip, 网关} */
	public static String[] getIPAddress(Context context) {
		String ip = "";
		try {
			// Every interface is scanned and the last non-loopback IPv4 address wins, so with
			// several networks up the interface order decides; if none is found, ip stays "".
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						ip = address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// An error while scanning keeps whatever ip was found up to that point.
			e.printStackTrace();
		}
		DhcpInfo dhcp = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getDhcpInfo();
		// The gateway comes only from Wi-Fi DHCP data, and null DHCP info gives "".
		return new String[] { ip, dhcp == null ? "" : Formatter.formatIpAddress(dhcp.gateway) };
	}

	/** 宿主app的versionCode */
	public static String getPackageVersionCode(Context context) {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string, not an exception, tells callers that the version is unknown.
			return "";
		}
	}

	/** GL最大纹理尺寸(查询一次后缓存), 大图超过它时不能用硬件层绘制 */
	public static synchronized int getMaxTextureSize() {
		if (max_texture_size == 0) {
			EGL10 egl = (EGL10) EGLContext.getEGL();
			EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			// The display must be initialized before its configs can be queried, and it is
			// terminated again below.
			egl.eglInitialize(display, new int[2]);
			int[] count = new int[1];
			// The first call, with a null array, only fills count; the second fetches that many
			// configs.
			egl.eglGetConfigs(display, null, 0, count);
			EGLConfig[] configs = new EGLConfig[count[0]];
			egl.eglGetConfigs(display, configs, count[0], count);
			int[] value = new int[1];
			for (EGLConfig config : configs) {
				egl.eglGetConfigAttrib(display, config, EGL10.EGL_MAX_PBUFFER_WIDTH, value);
				// Keeps the largest pbuffer width that any config reports. Example: configs
				// reporting 4096 and 8192 give 8192, and if all report 0 the 2048 floor below
				// applies.
				max_texture_size = Math.max(max_texture_size, value[0]);
			}
			egl.eglTerminate(display);
			// 2048 is the smallest size every GL ES 2.0 device supports
			max_texture_size = Math.max(max_texture_size, 2048);
		}
		return max_texture_size;
	}
}
