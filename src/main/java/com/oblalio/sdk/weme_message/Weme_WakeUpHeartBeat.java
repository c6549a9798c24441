/*
 * Broadcast receiver for the wake-up action. Only while the stored screen status is not "yes", it
 * holds a partial CPU wake lock for 5 s and calls Weme_MessageSocket.wakeUp() on the socket
 * threads.
 */
package com.oblalio.sdk.weme_message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.oblalio.sdk.comm.AppDefine;
import com.oblalio.sdk.utils.LoggUtils;
import com.oblalio.sdk.utils.PreferencesUtils;

import java.util.Timer;
import java.util.TimerTask;

public class Weme_WakeUpHeartBeat extends BroadcastReceiver{
	@Override
	public void onReceive(final Context context, Intent intent) {
		// The do/while(false) block lets each failed check leave early with break.
		do {
			if (!intent.getAction().equals(
					"com.oblalio.sdk.define_app_broadcast_wakeup_cpu")) {
				break;
			}
			// An unset preference reads as "yes", so nothing happens until another value is
			// stored.
			String screenStatus = PreferencesUtils.getStringValue(context, "weme_app_screen_status", "yes");
			if(screenStatus.equals("yes")){
				break;
			}
			PowerManager.WakeLock wakeLock = null;
			PowerManager pm = (PowerManager) context .getSystemService(Context.POWER_SERVICE);
			if (pm == null) {
				break;
			}
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,AppDefine.DEFINE_APP_PACKAGE_NAME + "weme_sdk_wake_up_cpu");
			if (wakeLock == null) {
				break;
			}
			wakeLock.acquire();
			Weme_MessageSocket.wakeUp();
			// Each broadcast makes a new Timer, whose thread releases the lock after 5000 ms.
			new Timer().schedule(new c_wake_up_lock_timer_task(wakeLock), 5000L);
		} while (false);
	}
	class c_wake_up_lock_timer_task extends TimerTask {
		PowerManager.WakeLock wakeLock = null;
		public c_wake_up_lock_timer_task(PowerManager.WakeLock wakeLock) {
			this.wakeLock = wakeLock;
		}
		@Override
		public void run() {
			Log.d("c_broadcast_for_jni_network_alarm_manager",
					"wakeLock.release().ok");
			LoggUtils.log_print(" => wakeLock.release().ok");
			wakeLock.release();
		}
	}
}
