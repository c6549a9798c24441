/*
 * A started Android service that waits a computed delay and then posts the guest user id to a
 * server endpoint. A reply containing status 0, id 307 and flag 1 shows a custom notification,
 * updates push_life in preferences and stops the service, while flag 0 schedules the same delay
 * again. Timing runs through the static handler: onStart posts the runnable, the runnable sends
 * message 0, and handleMessage calls access_message. The static notification fields let
 * cancelFlag() clear notifications from outside, and setCancelFlag decides whether onDestroy
 * clears them too.
 */
package org.oblalio.candy.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.oblalio.library.helper.c_http_client_ex;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.interface_ex.i_http_client_post_ok;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.oblalio.candy.R;
import org.oblalio.candy.activity.c_game_candy;
import org.oblalio.candy.comm.c_weme_http_candy;

@SuppressWarnings("deprecation")
public class c_service_push_life extends Service {
	
	private static CandyHandler candyHandler;
	static Boolean cancelFlag=false;
	/**
	 * Default delay of 8 minutes, kept when push_life is empty or null.
	 */
	int stop_time=480000;
	Runnable runnable=new Runnable() {
		public void run() {
			candyHandler.sendEmptyMessage(0);
		}
	};
	int count=0;
	static NotificationManager mNotificationManager;
	static Notification notification;
	private static String userId;


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		candyHandler=new CandyHandler();
	}
	@Override
	public void onDestroy() {
		// Notifications are cleared on destroy only after setCancelFlag(true) has been called.
		if (mNotificationManager != null && cancelFlag){
			mNotificationManager.cancelAll();
		}
		// Drops a pending runnable so no request fires after the service is gone.
		candyHandler.removeCallbacks(runnable);
		super.onDestroy();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if(candyHandler==null){
			candyHandler=new CandyHandler();
		}
		String push_life=c_preference.get(this, "push_life");
		String life_number=c_preference.get(this, "life_number");
		// A null push_life passes the first test but fails the null check, so the block is
		// skipped.
		if(!("".equals(push_life)) && push_life!=null){
			if(Integer.parseInt(push_life) > 0){
				// 9000000 ms is 150 minutes, used once a push count above zero is stored.
				stop_time=9000000;
			}
			else{
				if(!("".equals(life_number))){
					// Example: life_number 3 gives 30 min × 2 + 5 min = 65 minutes (3900000 ms),
					// and 5 gives 5 minutes. A non-numeric value throws NumberFormatException.
					stop_time=(1000*60*30)*(5-Integer.parseInt(life_number))+(1000*60*5);//生命未满时时根据没生命发送次数变化
				}
			}
		}
		userId=c_preference.get(this, "guest_user_id");
		// Each onStart posts one more runnable, so repeated starts can queue several requests.
		candyHandler.postDelayed(runnable, stop_time);//x秒后发送消息
	}
	@SuppressWarnings("deprecation")
	private void initNotifi() {
		mNotificationManager = (NotificationManager) getSystemService("notification"); 
		int icon = R.drawable.push; 
		CharSequence tickerText = "干掉糖果";
		long when = System.currentTimeMillis();
		notification = new Notification(icon, tickerText, when);	
		Context context = getApplicationContext();
		CharSequence contentText = "您的生命已恢复,请继续干掉糖果吧!";
		notification.flags|=Notification.FLAG_AUTO_CANCEL;
   	 	RemoteViews remoteViews=new RemoteViews(getPackageName(),R.layout.notify);
   	 	remoteViews.setImageViewResource(R.id.id_notify_user_picture, R.drawable.life);
   	 	// "hh" is a 12-hour clock with no am/pm marker.
   	 	SimpleDateFormat formatter=new SimpleDateFormat("hh:mm");
   	 	remoteViews.setTextViewText(R.id.id_notify_user_content,contentText);
   	 	remoteViews.setTextViewText(R.id.id_nofify_time,formatter.format(new Date())); 
		Intent notificationIntent = new Intent(this, c_game_candy.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		Intent intent = new Intent(this,c_service_push_life.class); 
		// Dismissing the notification starts this service again through the delete intent.
		PendingIntent serviceInetnt = PendingIntent.getService(this, 0, intent, 0);
		notification.deleteIntent=serviceInetnt;
		notification.contentIntent = contentIntent;
		notification.contentView=remoteViews;
		mNotificationManager.notify(0, notification); 
	}
	public void access_message() {
			HashMap<String, Object> parmas = new HashMap<String, Object>();
			parmas.put("userid", userId);
			c_http_client_ex.hc_post(
					c_weme_http_candy.get_wh_url(c_weme_http_candy.define_url_lift_number),
					parmas, new i_http_client_post_ok() {

						@Override
						public void hcpo_ok(String str_ok) {
							// The reply is matched by substring, so the status and id must appear
							// in exactly this order and spacing.
							if(!TextUtils.isEmpty(str_ok) && str_ok.contains("{\"status\":0,\"id\":307,") && str_ok.contains("\"flag\":1")){
								initNotifi();
								pushToPreference(1, "push_life");
								stopSelf();
							}
							else if(!TextUtils.isEmpty(str_ok) && str_ok.contains("{\"status\":0,\"id\":307,") && str_ok.contains("\"flag\":0"))
							{
								// Any other reply, or an error, posts nothing, so polling ends
								// until the service is started again.
								candyHandler.postDelayed(runnable, stop_time);//x秒后发送消息
							} 
			
						}

						@Override
						public void hcpo_error() {
						}
			});
		
		
	}

	
	/**
	 * Compares only the top activity of the most recent task with the given class name.
	 */
	public boolean isActivityRunning(Context mContext,String activityClassName) {
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(1);
				if (info != null && info.size() > 0) {
					ComponentName component = info.get(0).topActivity;
					if (activityClassName.equals(component.getClassName())){
						return true;
					}
				}
		return false;
	}
	 /**
	  * Returns true if any listed process name equals the package name.
	  */
	 public boolean isAppInForeground(Context context) {  
		    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
		    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();  
		    boolean istrue=false;
		    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {  
		        if (appProcess.processName.equals(context.getPackageName())) {  
		        	istrue=true;
		        }  
		    }  
		    return istrue;  
		} 
	/**
	 * Created in onCreate or onStart, so it runs on the main thread's looper.
	 */
	class CandyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0)
			{
				access_message();
			}
		}
	}
	/**
	 * Cancels all notifications at once, whatever the static flag holds.
	 */
	public static void cancelFlag(){
		if (mNotificationManager != null){
			mNotificationManager.cancelAll();
		}
	}
	public static void setCancelFlag(Boolean cancelFlag) {
		c_service_push_life.cancelFlag = cancelFlag;
	}
	/**
	 * If a value is stored and new_push_number is 1, it writes new_push_number, so stored "2"
	 * becomes "1". Otherwise, including an empty stored value, it writes "0". A stored non-numeric
	 * value throws.
	 */
	public void pushToPreference(int new_push_number,String str_key){
		String old_push_number=c_preference.get(this, str_key);
		if(!("".equals(old_push_number)) && new_push_number==1){
			old_push_number=""+(Integer.parseInt(old_push_number)+1);
			c_preference.set(this, str_key, new_push_number+"");
		}
		else{
			c_preference.set(this, str_key, "0");
		}
		
	}

}
