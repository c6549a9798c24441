/*
 * Handles two new-message actions. For a new-session-message intent that no earlier ordered
 * receiver has marked as handled, it starts NewMessageNotificationService and passes on the same
 * extras. For the notification action, it broadcasts a session-list refresh and then shows either
 * a group notification or a normal one. In both paths, messages sent by the current user are
 * ignored, and sessions whose notify flag in SessionDao is off produce no notification.
 */
package com.oblalio.sdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.oblalio.sdk.bean.SessionBean;
import com.oblalio.sdk.bean.SessionMessageBean;
import com.oblalio.sdk.comm.BroadcastDefine;
import com.oblalio.sdk.db.dao.SessionDao;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.service.NewMessageNotificationService;
import com.oblalio.sdk.utils.NotificationUtils;

public class OutsideNewMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// getResultData is null unless an earlier receiver of an ordered broadcast set it, and
		// Boolean.parseBoolean(null) is false. The branch therefore runs unless the result data is
		// "true", ignoring case.
		if (BroadcastDefine.define_broadcast_new_session_message.equals(intent.getAction())&&!Boolean.parseBoolean(getResultData())) {
			Bundle mBundle = intent.getExtras();
			// The message arrives as a Serializable under key_chat_window_new_message, and the
			// whole bundle is forwarded unchanged to the service below.
			SessionMessageBean session_message = (SessionMessageBean) mBundle.getSerializable("key_chat_window_new_message");
			if (session_message == null) {
				Log.e(OutsideNewMessageReceiver.class.getSimpleName(), "NEW MESSAGE IS NULL");
			} else {

				// equals is called on the current user id, so UserHelper.getUserid must return
				// non-null here.
				if (!UserHelper.getUserid(context).equals(session_message.getMessage_sender_id())) {
					if (!SessionDao.getSessionIsNotity(context, session_message.getMessage_session_id())) {
						Log.d(OutsideNewMessageReceiver.class.getSimpleName(), "DONT NOTIFY ME");
					} else {
						Intent newService = new Intent(context, NewMessageNotificationService.class);
						newService.putExtras(intent.getExtras());
						context.startService(newService);
					}
				}
			}
		} else if (BroadcastDefine.DEFINE_NEW_MESSAGE_NOTIFICATION.equals(intent.getAction())) {

			Bundle mBundle = intent.getExtras();
			SessionMessageBean session_message = (SessionMessageBean) mBundle
					.getSerializable("key_chat_window_new_message");
			if (session_message == null) {
				Log.e(OutsideNewMessageReceiver.class.getSimpleName(), "NEW MESSAGE IS NULL");
			} else {

				if (!UserHelper.getUserid(context).equals(session_message.getMessage_sender_id())) {
					
					// 广播 刷新session 列表
					Intent refresh_for_fragment = new Intent(
							BroadcastDefine.define_broadcast_session_fragment_update_last_message);
					// The refresh broadcast goes out before the world and notify checks, so the
					// session list updates even when no notification is shown.
					context.sendBroadcast(refresh_for_fragment);
					
					// World sessions are filtered here only; the first branch above does not check
					// for them before starting the service.
					if (SessionBean.isWorldSessionById(session_message.getMessage_session_id())) {
						// 世界 会话 不做通知
						Log.d(OutsideNewMessageReceiver.class.getSimpleName(), "WORLD CHAT");
					} else if (!SessionDao.getSessionIsNotity(context, session_message.getMessage_session_id())) {
						// 不通知此会话
						Log.d(OutsideNewMessageReceiver.class.getSimpleName(), "DONT NOTIFY ME");
					} else {
						// 进行通知：
						if (SessionDao.sessionIsPublic(context, session_message.getMessage_session_id())) {
							// 群组会话
							NotificationUtils.showSessionTypeGroupNotification(context,mBundle);
						} else {
							// 普通会话
							NotificationUtils.showSessionTypeNormal(context,mBundle);

						}
					}
				}
			}
		}

	}
}
