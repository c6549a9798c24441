/*
 * Installs itself as the process-wide default uncaught exception handler, turns each crash into
 * text and either uploads it or keeps it in SharedPreferences under "crashs". init must run before
 * a crash can be caught: it saves the previous handler for chaining and replays any stored crash
 * text. The dump routine fills the device fields through initData, convertErrorMessage wraps them
 * and the crash list into a JSON string, and uploadExceptionToServer posts it on a pool thread.
 * The "crashs" store is shared by init, both dump branches and the upload callback, which empties
 * it only when the post succeeds.
 */
package com.oblalio.sdk.crash;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.oblalio.sdk.bean.BeanSimpleUser;
import com.oblalio.sdk.helper.ApkHelper;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.http.HttpClientEx;
import com.oblalio.sdk.helper.http.HttpWrapper;
import com.oblalio.sdk.interfaces.IHttpClientPost;
import com.oblalio.sdk.task.TaskManager;
import com.oblalio.sdk.utils.PreferencesUtils;

import java.util.HashMap;

/**
 * 
 * 描述：碰撞异常统计分析，SDK进行捕捉异常，并在服务器进行哪个客户端出现何种问题进行记录。
 * <p>
 * 功能：1.收集日志；
 * <p>
 * 2.上传到微米服务器。
 * <p>
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Created eagerly, so the whole process shares one handler.
	 */
	private static CrashHandler sInstance = new CrashHandler();
	/**
	 * The handler that was the default before init; uncaughtException passes each crash on to it,
	 * and it stays null if none was set.
	 */
	private Thread.UncaughtExceptionHandler mDefaultCrashHandler;
	/**
	 * The application context is kept rather than the caller's context, so the handler never holds
	 * on to an Activity.
	 */
	private Context mContext;

	private BeanSimpleUser mBeanSimpleUser;

	// 参数
	private String equipment_id = ""; // Build.MODEL
	/**
	 * Empty also means the device fields may not be loaded yet, which is why
	 * dumpExceptionToPreference calls initData again while it is empty.
	 */
	private String source_cp = ""; // 用户的CP id
	private String os = ""; // "android"
	private String os_type = ""; // 手机或者平板
	private String os_version = ""; // Build.VERSION.RELEASE
	private String sdk_version = "";

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return sInstance;
	}

	public void init(Context context) {
		// The old default must be read before this object replaces it, or the chain would be lost.
		mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		mContext = context.getApplicationContext();

		String last = PreferencesUtils.getStringValue(mContext, "crashs", "");
		if (!CharHelper.isEmpty(last)) {
			// Replays crash text that an earlier run could not upload; is_init stops it from being
			// appended to itself.
			dumpExceptionToPreference(last, true);
		}
	}

	/***
	 * 初始化设备数据
	 */
	private void initData() {
		equipment_id = Build.MODEL;
		os_version = android.os.Build.VERSION.RELEASE;
		os = "android";
		os_type = ApkHelper.getDeiveType(mContext);
		sdk_version = "1.0.0";
		mBeanSimpleUser = UserHelper.getUser(mContext);
		// With no stored user, source_cp stays empty and the JSON carries an empty source_cp.
		if (mBeanSimpleUser != null) {
			source_cp = mBeanSimpleUser.getCpId();
		}

	}

	/***
	 * 捕捉异常，上报服务器或记录到SharedPreferences
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		// Builds the exception text followed by one entry per stack frame, each ended by the
		// "/r/n" marker.
		StringBuffer sb = new StringBuffer(ex.toString());
		sb.append("/r/n");

		StackTraceElement[] elements = ex.getStackTrace();

		for (StackTraceElement element : elements) {
			sb.append(element.toString());
			sb.append("/r/n");
		}

		// The crash is recorded before delegating, because the default handler usually ends the
		// process.
		dumpExceptionToPreference(sb.toString());

		ex.printStackTrace();
		if (mDefaultCrashHandler != null) {
			mDefaultCrashHandler.uncaughtException(thread, ex);
		}
	}

	private void dumpExceptionToPreference(String error) {
		dumpExceptionToPreference(error, false);
	}

	/**
	 * Online, this saves and uploads the error and clears the store once the upload succeeds.
	 * Offline, it appends the error to the store after a comma, except during init, when the
	 * error is the stored text itself. initData runs again on each call while the CP id is empty.
	 */
	private void dumpExceptionToPreference(String error, boolean is_init) {
		// 上传数据
		// 1,请求数据
		if (CharHelper.isEmpty(source_cp)) {
			// 初始化相关的数据
			initData();
		}

		if (!CharHelper.isEmpty(error)) {
			// 有异常了
			if (PhoneHelper.isNetworkOk(mContext)) {
				// 网络OK
				// 先保存，上报成功后再清空
				String last = is_init ? "" : PreferencesUtils.getStringValue(mContext, "crashs", "");
				// For example, stored "A" and new error "B" give "A,B", which is later sent as two
				// crash entries.
				String all = CharHelper.isEmpty(last) ? error : last + "," + error;
				// Saved before uploading, so the text survives if the post fails or the process
				// dies first.
				PreferencesUtils.setString(mContext, "crashs", all);

				// 1,转换格式
				final String error_json = convertErrorMessage(all);

				// 2,直接上报服务器
				uploadExceptionToServer(mContext, error_json);
			} else {
				// 网络不好
				// 保存cache
				// 1,先判断cache里是否有
				// 2.1,如果有，把异常以,穿起来。
				// 2.2,没有， 那就直接存。
				if (!is_init) {
					// 不等于初始化
					StringBuffer sb = new StringBuffer();
					String last = PreferencesUtils.getStringValue(mContext,
							"crashs", "");
					if (!CharHelper.isEmpty(last)) {
						sb.append(last);
						sb.append(",");
					}
					sb.append(error);
					PreferencesUtils.setString(mContext,
							"crashs", sb.toString());
				}
			}
		}

	}

	/**
	 * 转换格式
	 * 
	 * @param errorMessage
	 * @return
	 */
	public String convertErrorMessage(String errorMessage) {

		StringBuffer sb = new StringBuffer();

		sb.append("{");

		// equipment_id
		sb.append("\"equipment_id\":");
		sb.append("\"" + equipment_id + "\",");

		// source_cp
		sb.append("\"source_cp\":");
		sb.append("\"" + source_cp + "\",");

		// os
		sb.append("\"os\":");
		sb.append("\"" + os + "\",");

		// os_type
		sb.append("\"os_type\":");
		sb.append("\"" + os_type + "\",");

		// os_version
		sb.append("\"os_version\":");
		sb.append("\"" + os_version + "\",");

		// sdk_version
		sb.append("\"sdk_version\":");
		sb.append("\"" + sdk_version + "\",");

		// crash
		sb.append("\"crash\":[");
		// split always returns at least one piece, so the loop appends at least one trailing comma
		// for the line after it to remove.
		String[] crashs = errorMessage.split(",");
		for (String crash : crashs) {
			// 转义反斜杠和引号，保证JSON有效
			sb.append("\"" + crash.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
			sb.append(",");
		}

		// 清除逗号
		sb.deleteCharAt(sb.length() - 1);
		sb.append("]");
		sb.append("}");

		return sb.toString();
	}

	/***
	 * 发送异常统计信息到服务器
	 * 
	 * @param mContext
	 * @param error_json
	 */
	public void uploadExceptionToServer(final Context mContext,
			final String error_json) {

		// The post runs on a worker pool thread rather than the crashing thread; the HttpClientEx
		// call itself is synchronous within that task.
		TaskManager.getInstance().getworkThreadPool().execute(new Runnable() {
			@Override
			public void run() {

				String user_id = UserHelper.getUserid(mContext);

				final HashMap<String, Object> o_map = new HashMap<String, Object>();
				o_map.put("crashs", error_json);
				o_map.put("userid", user_id);

				HttpClientEx.hcSynchPost(
						HttpWrapper
								.getWhUrl(207),
						o_map, new IHttpClientPost() {
							@Override
							public void hcpoOk(String strOk) {
								Log.v("strOk", "strOk" + strOk);
								// 清空
								PreferencesUtils.setString(mContext, "crashs", "");
							}

							@Override
							public void hcpoError(String errorStr) {
								// On failure the store is left as it is, so the next init tries
								// the upload again.
								Log.v("errorStr", "errorStr:" + errorStr);
							}
						});

			}
		});
	}
}
