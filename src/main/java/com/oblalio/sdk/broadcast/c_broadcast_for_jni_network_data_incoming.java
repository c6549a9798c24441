/*
 * Splits the network-data string extra on the literal separator 1_2_3_4 and reads each non-empty
 * piece as JSON with cmd and content fields. It dispatches each piece by its command number and
 * writes every piece that parsed as JSON to the log file.
 */
package com.oblalio.sdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.oblalio.sdk.comm.BroadcastDefine;
import com.oblalio.sdk.utils.JSONUtils;
import com.oblalio.sdk.utils.LoggUtils;

import org.json.JSONObject;

/**
 * 约定好的格式： [cmd]	[content]
 * 
 * 
 */

public class c_broadcast_for_jni_network_data_incoming extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = "";
		// The key_receive_network_data extra must be present for split to run; empty pieces
		// produced by adjacent separators are skipped below.
		String[] ar_message = intent.getStringExtra("key_receive_network_data").split("1_2_3_4");
		for (int i=0;i<ar_message.length;i++) {
			message = ar_message[i];
			if (!message.isEmpty()) {
				Integer n_cmd = -1;
				String str_content = "";

				JSONObject mJSONObject = JSONUtils.getJSONByString(message);
				if (mJSONObject != null) {
					try {
						// optString returns "" for a missing cmd, and Integer.valueOf("") throws
						// NumberFormatException. Such a message skips dispatch but is still logged
						// below.
						n_cmd = Integer.valueOf(mJSONObject.optString("cmd"));
						str_content = mJSONObject.optString("content");
						message_dispatch(context, n_cmd, str_content);
					} catch (NumberFormatException e) {

					}
					LoggUtils.log_write_file(message);
				}
			}
		}

	}

	private void message_dispatch(Context context, Integer n_cmd, String str_content) {
		Intent mIntent;
		switch (n_cmd) {
		case 1:
			// 心跳
			Log.d("sdk_c_broadcast_for_jni_network_data_incoming_heart", str_content);
			break;

		case 200:
			// 新消息通知
			Log.d("sdk_c_broadcast_for_jni_network_data_incoming_notify_message", str_content);
			// Boolean.valueOf is true only for "true" in any case; any other content is logged but
			// sends nothing.
			if (Boolean.valueOf(str_content)) {
				mIntent = new Intent(BroadcastDefine.define_app_broadcast_jni_network_data_incoming_for_notify_message);
				context.sendBroadcast(mIntent);
			}
			break;

		default:
			break;
		}
	}

}
