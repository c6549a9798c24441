/*
 * Starts the pull-notify and get-post services on boot completion, on screen unlock (USER_PRESENT)
 * and on a package-restart broadcast. It does so only when the stored user id is non-null and not
 * "0".
 */
package com.oblalio.sdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.service.Weme_MessageGetPostService;
import com.oblalio.sdk.service.Weme_PullNotifyCenterService;

/**
 * 此广播 接收到开机完成、解锁、包重启消息后 重新 启动 service
 *
 */
public class StartMessageNotifyCenterServiceReceiver extends
		BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
			startService(context);
		} else if ("android.intent.action.USER_PRESENT".equals(intent.getAction())) {
			startService(context);
		}else if ("android.intent.action.PACKAGE_RESTARTED".equals(intent.getAction())) {
			startService(context);
		}
	}

	private void startService(Context context){
		String current_user_id = UserHelper.getUserid(context);
		// All three actions share this guard, so with no stored user id, or an id of "0", neither
		// service is started.
		if(!CharHelper.isNull(current_user_id) && !"0".equals(current_user_id)){
			Intent i = new Intent(context,Weme_PullNotifyCenterService.class);
			context.startService(i);
			context.startService(new Intent(context, Weme_MessageGetPostService.class));
		}
	}
}
