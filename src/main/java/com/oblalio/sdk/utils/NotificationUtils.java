/*
 * Builds and posts a chat-message notification from a Bundle that holds a SessionMessageBean under
 * "key_chat_window_new_message". Each show method reads that message and looks up its session
 * through SessionDao. Only when both exist does it fill a NotificationCompat builder from the
 * private helpers for defaults, icons, title, text and ticker, then post it. Every helper reads
 * the bundle and queries the session again on its own, and none of them checks for null, so they
 * depend on the show method having checked first. Both show methods post under the same id, ID, so
 * each new notification replaces the one shown before.
 */
package com.oblalio.sdk.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.oblalio.sdk.bean.SessionBean;
import com.oblalio.sdk.bean.SessionMessageBean;
import com.oblalio.sdk.comm.SmallEmotionDefine;
import com.oblalio.sdk.db.dao.SessionDao;
import com.oblalio.sdk.helper.BitmapHelper;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.home.HomeFragment;
import com.oblalio.sdk.home.HomeNewActivity;

import java.io.IOException;
import java.util.Calendar;

public class NotificationUtils {

	/**
	 * 默认半径
	 */
	public static final int DEFAULT_RADIUS = 200;
	/**
	 * 通知id
	 */
	public static final int ID = 1;
	/**
	 * 大图标大小
	 */
	public static final int LARGE_ICON_BIG_SIZE = 50;
	/**
	 * 大图标大小
	 */
	public static final int LARGE_ICON_SIZE = 32;
	/**
	 * 小图标大小
	 */
	public static final int SMALL_ICON_SIZE = 32;
	/**
	 * 震动频率
	 */
	public static final long[] VIBRATE_PATTERN = new long[] { 500 };

	/**
	 * 显示Notification通知
	 */
	public static void showSessionTypeGroupNotification(Context context,
			Bundle bundle) {
		// The message must be stored as a Serializable under this key. If it is missing, the
		// method ends and nothing is shown.
		SessionMessageBean sessionMessageBean = (SessionMessageBean) bundle
				.getSerializable("key_chat_window_new_message");
		if (sessionMessageBean == null) {
			return;
		}
		// A message whose session id is not found in the local store is dropped as well, because
		// every helper below dereferences the session without checking it.
		SessionBean session = SessionDao.getSessionById(context, sessionMessageBean.getMessage_session_id());
		if (session == null) {
			return;
		}
		android.support.v4.app.NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		// 设置提醒方式
		builder.setDefaults(getNotificationDefaults(context));
		// 状态栏图标
		builder.setSmallIcon(getAppIcon(context));
		// 设置大图标
		builder.setLargeIcon(getNotificationLargeIcon(context, bundle));
		// 标题
		builder.setContentTitle(getNotificationTitle(context, bundle));
		// 内容
		builder.setContentText(getNotificationContent(context, bundle));
		// 顶部滚动显示的内容
		builder.setTicker(getNotificationTicker(context, bundle));
		// 绑定点击事件
		builder.setContentIntent(getPendingIntent(context, sessionMessageBean.getId(),
				6));
		// The notification stays after it is tapped. setOnlyAlertOnce(false) lets each replacement
		// under the same id alert again instead of updating silently.
		builder.setAutoCancel(false);
		builder.setOnlyAlertOnce(false);
		builder.setVibrate(VIBRATE_PATTERN);

		// 创建Notification
		Notification notification = builder.build();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 显示提醒
		manager.notify(ID, notification);
	}

	/**
	 * 私聊显示Notification通知
	 */
	public static void showSessionTypeNormal(Context context, Bundle bundle) {
		// Same steps as the group variant; only the order of the large and small icon calls
		// differs.
		SessionMessageBean sessionMessageBean = (SessionMessageBean) bundle
				.getSerializable("key_chat_window_new_message");
		if (sessionMessageBean == null) {
			return;
		}
		SessionBean session = SessionDao.getSessionById(context, sessionMessageBean.getMessage_session_id());
		if (session == null) {
			return;
		}
		android.support.v4.app.NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		// 设置提醒方式
		builder.setDefaults(getNotificationDefaults(context));
		// 设置大图标 
		builder.setLargeIcon(getNotificationLargeIcon(context, bundle));
		// 状态栏图标
		builder.setSmallIcon(getAppIcon(context));
		// 标题
		builder.setContentTitle(getNotificationTitle(context, bundle));
		// 内容
		builder.setContentText(getNotificationContent(context, bundle));
		// 顶部滚动显示的内容
		builder.setTicker(getNotificationTicker(context, bundle));
		// 绑定点击事件
		builder.setContentIntent(getPendingIntent(context,
				 sessionMessageBean.getId(), 6));
		builder.setAutoCancel(false);
		builder.setOnlyAlertOnce(false);
		builder.setVibrate(VIBRATE_PATTERN);

		// 创建Notification
		Notification notification = builder.build();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 显示提醒
		manager.notify(ID, notification);
	}

	/**
	 * 返回App的icon
	 * 
	 * @param context
	 * @return
	 */
	public static int getAppIcon(Context context) {
		// Looks the drawable up by name at run time. getResId returns 0 when the app has no
		// resource called weme_game_icon.
		return ResourceUtils.getResId(context, "drawable", "weme_game_icon");
	}

	/**
	 * 顶部滚动显示的内容
	 * 
	 * @param context
	 * @return
	 */
	private static String getNotificationTicker(Context context, Bundle bundle) {
		SessionMessageBean sessionMessageBean = (SessionMessageBean) bundle
				.getSerializable("key_chat_window_new_message");
		SessionBean session = SessionDao.getSessionById(context, sessionMessageBean.getMessage_session_id());
		StringBuffer rst = new StringBuffer();
		// 昵称
		rst.append(sessionMessageBean.getMessage_sender().get_nickname());
		// 括号中的名称(优先显示：群名->群简称)
		if (!session.isPublicSession()) {
			// The session title fills the brackets only when the session name is empty.
			if (TextUtils.isEmpty(session.getSession_name())) {
				rst.append("(").append(session.getSession_title()).append(")");
			} else {
				rst.append("(").append(session.getSession_name()).append(")");
			}
		}
		// 冒号
		rst.append(":" + sessionMessageBean.getMessage_content());

		// For sender nick in a non-public session named team, with message content hello, the
		// result is nick(team):hello. In a public session the bracketed part is left out, giving
		// nick:hello.
		return rst.toString();
	}

	/**
	 * 绑定点击事件
	 * 
	 * @param context
	 * @return
	 */
	private static PendingIntent getPendingIntent(Context context,
			int sessionId, int whichway) {
		// Every tap opens HomeNewActivity on page index 0. The whichway value, which is 6 from
		// both callers, is carried under the com.oblalio.sdk.PUSH extra.
		Intent intent = new Intent(context, HomeNewActivity.class);
		intent.putExtra(HomeFragment.KEY_PAGE_INDEX, 0);
		intent.putExtra("com.oblalio.sdk.PUSH", whichway);
		// REORDER_TO_FRONT brings an already running HomeNewActivity forward instead of stacking a
		// new copy on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// The message id is the request code, so different messages get separate PendingIntents.
		// FLAG_UPDATE_CURRENT refreshes the extras of an existing one that has the same id.
		return PendingIntent.getActivity(context, sessionId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * 设置提醒方式
	 * 
	 * @param context
	 * @return
	 */
	private static int getNotificationDefaults(Context context) {
		// 光亮
		int defaults = Notification.DEFAULT_LIGHTS;
		// Lights are always set. Vibration and sound are added only when the hour is 9 through 21,
		// or when PhoneHelper.isShowMessage returns "0", and then each only if its own setting
		// allows it.
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// Both bounds are strict: at 22:00 the hour is 22 and at 08:59 it is 8, so unless
		// isShowMessage gives "0" the result is DEFAULT_LIGHTS alone.
		if (hour < 22 && hour > 8
				|| (PhoneHelper.isShowMessage(context).equals("0"))) {
			// 震动
			if (PhoneHelper.isNeedVibrateBySession(context)) {
				defaults |= Notification.DEFAULT_VIBRATE;
			}
			// 声音
			if (PhoneHelper.isNeedShowVoiceBySession(context)) {
				defaults |= Notification.DEFAULT_SOUND;
			}
		}
		return defaults;
	}

	/**
	 * 获取大图标
	 * 
	 * @param context
	 * @return
	 */
	private static Bitmap getNotificationLargeIcon(Context context,
			Bundle bundle) {
		SessionMessageBean sessionMessageBean = (SessionMessageBean) bundle
				.getSerializable("key_chat_window_new_message");
		SessionBean session = SessionDao.getSessionById(context, sessionMessageBean.getMessage_session_id());
		String url = sessionMessageBean.getMessage_sender()
				.get_pic_for_user_avatar();
		Bitmap bitmap = null;
		// An empty or null sender avatar URL falls back to the bundled weme_comm_default_head_big
		// drawable.
		if (TextUtils.isEmpty(url)) {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					ResourceUtils.getResId(context, "drawable",
							"weme_comm_default_head_big"));
		} else {
			int size;
			// URLs containing data.x ask for the 50 dp size and all others for 32 dp; both are
			// turned into pixels by PhoneHelper.screenDpToPx.
			if (url.contains("data.x")) {
				size = PhoneHelper.screenDpToPx(context, LARGE_ICON_BIG_SIZE);
			} else {
				size = PhoneHelper.screenDpToPx(context, LARGE_ICON_SIZE);
			}
			// For a public session, the sender avatar is replaced by the first comma-separated
			// entry of the session member pictures, at 32 dp. For example, a,b,c gives a.
			if (session.isPublicSession()) {
				url = session.getSession_member_pictures().split(",")[0];
				size = PhoneHelper.screenDpToPx(context, LARGE_ICON_SIZE);
			}
			ImageSize targetSize = new ImageSize(size, size);
			// The URL returned by CharHelper.convertUrl for this size is the key looked up in the
			// ImageLoader disk cache below.
			url = CharHelper.convertUrl(url, size, size);
			// Only an image already in the disk cache is used. Nothing is downloaded here, so an
			// avatar that is not cached shows the default head.
			if (ImageLoader.getInstance().getDiskCache().get(url).exists()) {
				// The cached file's URI is the decode source, cropped to the square target size,
				// and the decoded bitmap is passed to BitmapHelper.convertToRound.
				ImageDecodingInfo imageDecodingInfo = new ImageDecodingInfo(
						url,
						Uri.fromFile(
								ImageLoader.getInstance().getDiskCache()
										.get(url)).toString(), url, targetSize,
						ViewScaleType.CROP, new BaseImageDownloader(context),
						DisplayImageOptions.createSimple());
				try {
					bitmap = BitmapHelper.convertToRound(new BaseImageDecoder(
							false).decode(imageDecodingInfo));
				} catch (IOException e) {
					e.printStackTrace();
					// A failed decode falls back to the default head, so only the icon is affected.
					bitmap = BitmapFactory.decodeResource(context.getResources(),
							ResourceUtils.getResId(context, "drawable",
									"weme_comm_default_head_big"));
				}
			} else {
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						ResourceUtils.getResId(context, "drawable",
								"weme_comm_default_head_big"));
			}
		}
		return bitmap;
	}

	/**
	 * 标题
	 * 
	 * @param context
	 * @return
	 */
	private static String getNotificationTitle(Context context, Bundle bundle) {
		SessionMessageBean sessionMessageBean = (SessionMessageBean) bundle
				.getSerializable("key_chat_window_new_message");
		SessionBean session = SessionDao.getSessionById(context, sessionMessageBean.getMessage_session_id());
		String rst = "";
		// group_type 1 marks a group message: the brackets hold the session name, or the title
		// when the name is empty. Any other value puts the sender nickname there, e.g.
		// GameName(nick).
		if (session.getGroup_type() == 1) {// 群消息
			if (TextUtils.isEmpty(session.getSession_name())) {// 群简称
				rst = new StringBuilder(
						String.valueOf(UserHelper.getGameName(context)))
						.append("(").append(session.getSession_title())
						.append(")").toString();
			} else {// 群名
				rst = new StringBuilder(
						String.valueOf(UserHelper.getGameName(context)))
						.append("(").append(session.getSession_name())
						.append(")").toString();
			}
		} else {
			rst = new StringBuilder(
					String.valueOf(UserHelper.getGameName(context)))
					.append("(")
					.append(sessionMessageBean.getMessage_sender()
							.get_nickname()).append(")").toString();
		}
		return rst;
	}

	/**
	 * 内容
	 * 
	 * @param context
	 * @return
	 */
	private static CharSequence getNotificationContent(Context context,
			Bundle bundle) {
		SessionMessageBean sessionMessageBean = (SessionMessageBean) bundle
				.getSerializable("key_chat_window_new_message");
		SessionBean session = SessionDao.getSessionById(context, sessionMessageBean.getMessage_session_id());
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		// Only group messages prefix the sender nickname and a colon, giving e.g. nick: hello for
		// a text message.
		if (session.getGroup_type() == 1) {// 群消息
			ssb.append(sessionMessageBean.getMessage_sender().get_nickname())
					.append(":");
		}
		// Type 0 is text: tokens matching the pattern \[\S*?\], such as [x], are handled by
		// SmallEmotionDefine. The text comes from the session's last message, not from the bundled
		// message.
		if (sessionMessageBean.getMessage_type() == 0) {
			ssb.append(" ").append(
					SmallEmotionDefine.getExpressionString(context, session
							.getLastMessage().getMessage_content(),
							"\\[\\S*?\\]"));
		} else if (sessionMessageBean.getMessage_type() == 1) {
			// Type 1 gets a fixed picture notice, and every other type gets a fixed big-emotion
			// notice; no message text is shown for either.
			ssb.append("发送了一张图片");
		} else {
			ssb.append("发送了一个大表情");
		}
		return ssb;
	}

}
