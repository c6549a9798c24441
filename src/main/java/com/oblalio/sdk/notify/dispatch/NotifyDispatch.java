/*
 * Keeps one process-wide dispatcher that turns notification events into main-thread calls on
 * registered callbacks. UI code reports state changes through disptchNotifyCallback with a code.
 * Newly fetched notifications go through dispatchNotification, which reads unread totals from the
 * database on the caller's thread. It then posts them to the callbacks, shows a status-bar
 * notification for topic activity and signals the host app. isReceiverNewMessage lets listeners
 * registered later see that something arrived.
 */
package com.oblalio.sdk.notify.dispatch;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.oblalio.sdk.comm.UserOperationComm;
import com.oblalio.sdk.db.dao.NotifyDao;
import com.oblalio.sdk.external.CallbackManager;
import com.oblalio.sdk.external.Weme_Interface;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.home.HomeNewActivity;
import com.oblalio.sdk.notify.NotifyBean;
import com.oblalio.sdk.notify.NotifyReply;
import com.oblalio.sdk.utils.NotificationUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 通知分发: 把通知中心的事件交给注册的回调(主线程)
 */
public class NotifyDispatch {

	/** 离开新朋友界面 */
	private static final int CODE_FRIEND_READ = 4;
	/** 接受或清空了好友请求 */
	private static final int CODE_FRIEND_CHANGED = 8;
	/** 通知中心的通知已读 */
	private static final int CODE_CONVERSATION_READ = 32;
	/** 通知栏里评论/回复/赞的通知 */
	private static final int NOTIFICATION_ID = 2;

	/**
	 * Created on first getInstance and kept for the process.
	 */
	private static NotifyDispatch instance;

	/** 收到过新通知(供之后注册的外部监听查询) */
	public boolean isReceiverNewMessage;

	/**
	 * Copy-on-write, so a callback that registers or unregisters while a dispatch loop runs does
	 * not disturb that loop.
	 */
	private final List<SimpleNotifyStatusCallback> callbacks = new CopyOnWriteArrayList<SimpleNotifyStatusCallback>();
	/**
	 * Bound to the main looper, so every callback runs on the UI thread whatever thread
	 * dispatches.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private NotifyDispatch() {}

	/**
	 * Synchronized so two threads asking at once cannot create two dispatchers.
	 */
	public static synchronized NotifyDispatch getInstance(Context context) {
		if (instance == null) {
			instance = new NotifyDispatch();
		}
		return instance;
	}

	public void registerNotifyCallback(SimpleNotifyStatusCallback cb) {
		// Adding the same callback twice is ignored, so it is called once per event.
		if (!callbacks.contains(cb)) {
			callbacks.add(cb);
		}
	}

	public void unRegisterNotifyCallback(SimpleNotifyStatusCallback cb) {
		callbacks.remove(cb);
	}

	/** 界面操作后的状态变化, code 见 CODE_* */
	public void disptchNotifyCallback(final int code, String data) {
		// Posted rather than called directly; callbacks run later on the main thread, after the
		// caller returns.
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (SimpleNotifyStatusCallback cb : callbacks) {
					if (code == CODE_FRIEND_READ) {
						cb.onFriendRead();
					} else if (code == CODE_FRIEND_CHANGED) {
						// One code covers both accept and clear, so each callback hears both.
						cb.onFriendAccept();
						cb.onFriendCleared();
					} else if (code == CODE_CONVERSATION_READ) {
						cb.onConversationRead();
					}
				}
			}
		});
	}

	/**
	 * 新拉取(已入库)的通知: 按类型把数据库中的未读总数交给回调, 并告知宿主
	 */
	public void dispatchNotification(Context context, List<NotifyBean> notifies) {
		boolean hasFriend = false;
		NotifyBean conversation = null;
		// Only types 10001 to 10004 matter; a list with none of them returns below without any
		// query or broadcast.
		for (NotifyBean bean : notifies) {
			if ("10004".equals(bean.getNotifyType())) {
				hasFriend = true;
			} else if ("10001".equals(bean.getNotifyType()) || "10002".equals(bean.getNotifyType())
					|| "10003".equals(bean.getNotifyType())) {
				// Keeps the last matching bean in list order; it becomes the status-bar
				// notification's content.
				conversation = bean;
			}
		}
		boolean hasConversation = conversation != null;
		if (!hasFriend && !hasConversation) {
			return;
		}
		String userId = UserHelper.getUserid(context);
		// Queries run on the calling thread before posting, so the main thread gets ready lists;
		// status 1 means unread.
		final List<NotifyBean> friends = hasFriend ? NotifyDao.queryFriendsNotifysByStatus(context, userId, 1) : null;
		final List<NotifyBean> conversations = hasConversation ? NotifyDao.queryNotifysByStatusAndTime(context, userId, 1,
				Long.MAX_VALUE, false, Integer.MAX_VALUE) : null;
		// Each callback gets the unread total and the first row's head url; e.g. three unread
		// friend requests give onFriendUnreadChanged(3, head of the first).
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (SimpleNotifyStatusCallback cb : callbacks) {
					if (friends != null && !friends.isEmpty()) {
						cb.onFriendUnreadChanged(friends.size(), friends.get(0).getHeadUrl());
					}
					if (conversations != null && !conversations.isEmpty()) {
						cb.onConversationUnreadChanged(conversations.size(), conversations.get(0).getHeadUrl());
					}
				}
			}
		});
		// Friend requests alone raise no status-bar notification, only the callbacks and host
		// signals below.
		if (hasConversation) {
			showNotification(context, conversation);
		}
		// Set on every dispatch that got this far and never cleared here.
		isReceiverNewMessage = true;
		// 当前不在 SDK 界面时，通过回调通知新消息 (as for new chat messages)
		if (!PhoneHelper.getTopActivtyName(context).startsWith("com.oblalio.sdk")) {
			CallbackManager.getInstance().onNewMessage();
		}
		// The action is the app's package name plus the SDK's new-message suffix, so each host app
		// gets its own action.
		sendExternalBroadCast(context, context.getPackageName() + Weme_Interface.Define.RECEIVER_NEW_MESSAGE);
	}

	/** 通知栏通知: 点击打开 HomeNewActivity, 它按 "notify" 的类型转到通知中心 */
	private void showNotification(Context context, NotifyBean bean) {
		Intent intent = new Intent(context, HomeNewActivity.class);
		intent.putExtra(UserOperationComm.Push.PUSH, UserOperationComm.Push.SESSION);
		// The bean is attached whole, which relies on NotifyBean being Serializable.
		intent.putExtra("notify", bean);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Comments and replies show their reply text; any other bean gets the fixed praise text.
		String text = bean instanceof NotifyReply ? ((NotifyReply) bean).getReplyText() : "赞了你的话题";
		// The same id serves as request code and notification id, so a newer notification replaces
		// the shown one and FLAG_UPDATE_CURRENT refreshes the intent extras.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(NotificationUtils.getAppIcon(context))
				.setContentTitle(UserHelper.getGameName(context)).setContentText(bean.getNickName() + ":" + text).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
	}

	/** 发给宿主app的广播 */
	public void sendExternalBroadCast(Context context, String action) {
		context.sendBroadcast(new Intent(action));
	}
}
