/*
 * Records screen on or off in preferences as "yes" or "no" under weme_app_screen_status. A static
 * helper broadcasts the offline-message request with close_http_connection set to true.
 */
package com.oblalio.sdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblalio.sdk.comm.BroadcastDefine;
import com.oblalio.sdk.utils.PreferencesUtils;

public class c_broadcast_for_screen_on_or_off extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			PreferencesUtils.setString(context, "weme_app_screen_status", "no");
		} else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			PreferencesUtils.setString(context, "weme_app_screen_status", "yes");
		}
	}

	
	public static void screen_send_broadcast_for_get_all_offline_message(Context con) {
		Intent mIntent = new Intent(BroadcastDefine.define_app_broadcast_recive_user_offline_message);
		mIntent.putExtra("close_http_connection", true);
		// Sends through the application context, so any Context, including an Activity, can be
		// passed in.
		con.getApplicationContext().sendBroadcast(mIntent);
	}
	
}
