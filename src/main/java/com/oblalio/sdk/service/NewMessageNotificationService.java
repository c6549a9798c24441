/*
 * Runs on the IntentService worker thread, one intent at a time, so the blocking image download
 * never holds up the receiver that started it. The broadcast at the end carries the original
 * extras unchanged.
 */
package com.oblalio.sdk.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblalio.sdk.bean.SessionBean;
import com.oblalio.sdk.bean.SessionMessageBean;
import com.oblalio.sdk.comm.BroadcastDefine;
import com.oblalio.sdk.db.dao.SessionDao;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.utils.NotificationUtils;

/**
 * 新消息通知: OutsideNewMessageReceiver 收到聊天窗口外的新消息时启动.
 * NotificationUtils 只从磁盘缓存读头像, 所以这里先把通知要显示的头像下载进缓存,
 * 再把消息以 DEFINE_NEW_MESSAGE_NOTIFICATION 广播回接收器显示通知.
 */
public class NewMessageNotificationService extends IntentService {

	public NewMessageNotificationService() {
		super("NewMessageNotificationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The intent must carry the message under this key, and the message must have a sender,
		// because both are read before anything else.
		SessionMessageBean message = (SessionMessageBean) intent.getSerializableExtra("key_chat_window_new_message");
		String url = message.getMessage_sender().get_pic_for_user_avatar();
		// 与 NotificationUtils.getNotificationLargeIcon 相同的地址和大小, 缓存的键才能对上
		if (!TextUtils.isEmpty(url)) {
			int size = PhoneHelper.screenDpToPx(this, url.contains("data.x") ? NotificationUtils.LARGE_ICON_BIG_SIZE : NotificationUtils.LARGE_ICON_SIZE);
			SessionBean session = SessionDao.getSessionById(this, message.getMessage_session_id());
			// For a public session, the first entry of the session's comma-separated member
			// pictures replaces the sender's avatar, and it is always loaded at the normal icon
			// size.
			if (session.isPublicSession()) {
				url = session.getSession_member_pictures().split(",")[0];
				size = PhoneHelper.screenDpToPx(this, NotificationUtils.LARGE_ICON_SIZE);
			}
			// loadImageSync blocks until the image is fetched. The returned bitmap is not kept,
			// because only the disk cache entry it leaves behind matters.
			ImageLoader.getInstance().loadImageSync(CharHelper.convertUrl(url, size, size),
					new DisplayImageOptions.Builder().cacheOnDisk(true).build());
		}
		Intent notify = new Intent(BroadcastDefine.DEFINE_NEW_MESSAGE_NOTIFICATION);
		// Copying every extra keeps the message under the same key for the receiver that shows the
		// notification.
		notify.putExtras(intent.getExtras());
		sendBroadcast(notify);
	}
}
