/*
 * Builds and posts status-bar notifications by setting Notification fields directly. show posts a
 * simple notification that opens a given Activity. show_notify_information posts one with a custom
 * layout whose tap sends a broadcast, falling back below API 11 to lowNotification, which opens an
 * Activity with extras. Every post and the cancel in close use notification id 0, so each new
 * notification replaces the previous one and close removes whichever is showing.
 */
package com.oblalio.sdk.helper;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.oblalio.sdk.utils.PreferencesUtils;
import com.oblalio.sdk.utils.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通知栏通知帮助类
 */
public class NotifyHelper {
	
	static final int s_notify_id = 4133 ;
	
	/**
	 * 系统通知,通知栏里显示一个通知。点击打开指定的Activity。
	 * @param context
	 * @param classname
	 * @param resid
	 * @param str_title
	 * @param str_notify_content
	 */
	public static void  show(Context context,Class<?> classname,int resid,String str_title,String str_notify_content){
		String app_name = "";
		Intent notificationIntent = new Intent(context.getApplicationContext(),classname);
		// Request code 0 with no flags; tapping starts classname.
		PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, notificationIntent,  0);
		Notification notification = new Notification(resid, "", System.currentTimeMillis());
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// FLAG_AUTO_CANCEL removes the notification when it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.ledARGB = Color.BLUE;
		// An on-time of 1 ms with an off-time of 0 keeps the LED lit instead of blinking.
		notification.ledOnMS = 1;
		notification.ledOffMS = 0;
		
		notification.setLatestEventInfo(context.getApplicationContext(), str_title, str_notify_content, contentIntent);
		NotificationManager mNotificationManager = (NotificationManager)context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// Float.valueOf(0).intValue() is 0, the same id that show_notify_information,
		// lowNotification and close use.
		mNotificationManager.notify(Float.valueOf(0).intValue(), notification);
	}
	
	
	/**
	 * 显示通知栏信息
	 * @param c
	 * @param mIntent
	 * @param message_id
	 * @param bitmap
	 * @param str_notify_ticker_text
	 * @param str_notify_title
	 * @param str_notify_content
	 * @param classx
	 * @param n_icon_in_notify
	 * @param n_notify_by_sound
	 */
	public static void show_notify_information(Context c,Intent mIntent,String message_id,Bitmap bitmap,String str_notify_ticker_text,
			String str_notify_title,String str_notify_content,Class<? extends Activity> classx,int n_icon_in_notify,Integer n_notify_by_sound){
		// This preference is written before posting, in both branches.
		PreferencesUtils.setString(c,"weme_notify_exist","yes");
		// api-11以下使用旧式通知
		if (Build.VERSION.SDK_INT < 11) {
			lowNotification(c, message_id, bitmap, str_notify_ticker_text, str_notify_title,str_notify_content, classx,n_icon_in_notify,n_notify_by_sound);
		} else {
			// FLAG_UPDATE_CURRENT with request code 0 means a matching pending broadcast from an
			// earlier notification takes this mIntent's extras.
			PendingIntent contentIntent = PendingIntent.getBroadcast(c, 0,mIntent,PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = new Notification(n_icon_in_notify,str_notify_ticker_text, System.currentTimeMillis());
			// n_notify_by_sound picks the alert: 0 is sound and vibration, 1 is sound, 2 is
			// vibration, and anything else is silent, while lights are added in every case. It
			// must not be null, since the comparisons unbox it.
			if (n_notify_by_sound==0) {
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}else if(n_notify_by_sound==1){// 声音
				notification.defaults |= Notification.DEFAULT_SOUND;
			}else if(n_notify_by_sound==2){// 振动
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}else{//静音
				
			}
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.ledARGB = Color.GREEN;
			notification.ledOnMS = 1;
			notification.ledOffMS = 0;
			
			notification.tickerText =str_notify_ticker_text;
			// The layout and all view ids are resolved by resource name through
			// ResourceUtils.getResId.
			notification.contentView = new RemoteViews(c.getPackageName(),ResourceUtils.getResId(c, "layout", "weme_notify"));
			/* 头像 */
			if(bitmap==null){
				// Without a bitmap, the weme_team_head drawable is shown as the avatar.
				notification.contentView.setImageViewResource(ResourceUtils.getResId(c, "id", "weme_id_notify_user_picture"), ResourceUtils.getResId(c, "drawable", "weme_team_head"));				
			}else{
				notification.contentView.setImageViewBitmap(ResourceUtils.getResId(c,"id", "weme_id_notify_user_picture"),bitmap);								
			}
			/* 标题 */
			notification.contentView.setTextViewText(ResourceUtils.getResId(c,"id", "weme_id_notify_user_title"), str_notify_title);
			/* 内容 */
			if(str_notify_content.isEmpty()){
				// Empty content hides its view; str_notify_content must not be null because
				// isEmpty is called on it.
				notification.contentView.setViewVisibility(ResourceUtils.getResId(c, "id", "weme_id_notify_user_content"), View.GONE);
			}else{
				notification.contentView.setViewVisibility(ResourceUtils.getResId(c, "id", "weme_id_notify_user_content"), View.VISIBLE);
			}
			notification.contentView.setTextViewText(ResourceUtils.getResId(c,"id", "weme_id_notify_user_content"), str_notify_content);
			
			/* 显示时间 */
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
			// Shows the time of posting in 24-hour form, e.g. "14:05".
			String str_time = formatter.format(new Date(System.currentTimeMillis()));
			notification.contentView.setTextViewText(ResourceUtils.getResId(c, "id", "weme_id_nofify_time"), str_time);
			notification.contentIntent = contentIntent;
			NotificationManager mNotificationManager = (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(Float.valueOf(0).intValue(), notification);
		}
	}
	
	/**
	 * 通知栏信息
	 * @param context
	 * @param message_id
	 * @param bitmap
	 * @param str_notify_ticker_text
	 * @param str_notify_title
	 * @param str_notify_content
	 * @param classx
	 * @param n_icon_in_notify
	 * @param n_notify_by_sound
	 * @desc  api-11以下的通知栏消息显示
	 */
	private static void lowNotification(Context context, String message_id, Bitmap bitmap, String str_notify_ticker_text,String str_notify_title,
			String str_notify_content, Class<? extends Activity> classx,int n_icon_in_notify,Integer n_notify_by_sound) {
		Intent notificationIntent = new Intent(context, classx);
		// If classx is already in the task, the activities above it are closed and it receives
		// this intent as a new one instead of being recreated; the extras mark the launch as
		// coming from a notification and carry the message id.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.putExtra("type", "notification");
		notificationIntent.putExtra("notify_message_id", message_id);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification(n_icon_in_notify,str_notify_ticker_text, System.currentTimeMillis());
		if (n_notify_by_sound==0) {
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}else if(n_notify_by_sound==1){
			notification.defaults |= Notification.DEFAULT_SOUND;
		}else if(n_notify_by_sound==2){
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}else{
			
		}
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 1;
		notification.ledOffMS = 0;
		
		notification.tickerText =str_notify_ticker_text;
		// Overrides the n_icon_in_notify given to the constructor, so the small icon is always the
		// weme_team_head drawable.
		notification.icon = ResourceUtils.getResId(context, "drawable", "weme_team_head");
		notification.setLatestEventInfo(context, str_notify_title, str_notify_content, contentIntent);
		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(Float.valueOf(0).intValue(), notification);
	}

	/**
	 * 关闭通知栏通知
	 * @param c
	 */
	public static void close(Context c) {
		NotificationManager mNotificationManager = (NotificationManager) c.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels id 0, the id that every method here posts under.
		mNotificationManager.cancel(Float.valueOf(0).intValue());
	}
	

}
