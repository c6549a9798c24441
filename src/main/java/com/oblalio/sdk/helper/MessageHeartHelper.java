/*
 * Records the last heartbeat time in preferences under "c_message_heart" and sends heartbeat
 * messages for the current user through c_message.message_send.
 */
package com.oblalio.sdk.helper;

import android.content.Context;

import com.oblalio.sdk.bean.c_message_one_item;
import com.oblalio.sdk.db.c_message;
import com.oblalio.sdk.utils.LoggUtils;
import com.oblalio.sdk.utils.PreferencesUtils;

/**<pre>
 * 心跳消息的发送及心跳时间的记录
 * </pre>
 */
public class MessageHeartHelper {

	public static long get_current_heart_time(Context context ){
		String c_message_heart=PreferencesUtils.getStringValue(context, "c_message_heart","");
		// With nothing stored, the current time is returned but not saved; only
		// set_current_heart_time stores it.
		if(c_message_heart.equals("")){
			c_message_heart=System.currentTimeMillis()+"";
		}
		return Long.valueOf(c_message_heart);
	}
	
	public static void set_current_heart_time(Context context){
		PreferencesUtils.setString(context, "c_message_heart", System.currentTimeMillis()+"");
	}
	
	public static void mh_send_heart_message(Context c ,int n_t_index ){
			String current_user_id = UserHelper.getUserid(c);
			// The message text is "weme." plus the index, e.g. index 3 gives "weme.3".
			c_message_one_item msg = new c_message_one_item("190", current_user_id,  "weme."+ n_t_index , "0", Integer.valueOf(38),"0");
			c_message.message_send(c, msg);
			LoggUtils.log_print("c_message_heart" + " : "+n_t_index+".message.echo\n");
	}
	
}
