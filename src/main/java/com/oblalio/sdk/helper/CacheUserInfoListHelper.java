/*
 * Caches user records in one shared map keyed by user id, loaded from the database helper on first
 * request. A database miss sends a download broadcast and returns null. update drops one entry and
 * reloads it. clear_all nulls the map, and get_user_info recreates it on next use.
 */
package com.oblalio.sdk.helper;

import android.content.Context;

import com.oblalio.sdk.bean.BeanUserInfoOneItem;
import com.oblalio.sdk.broadcast.c_comm_broadcast;
import com.oblalio.sdk.db.dao.c_db_help_user_info;

import java.util.HashMap;

public class CacheUserInfoListHelper {

	private HashMap<String, BeanUserInfoOneItem> mlist_info = new HashMap<String, BeanUserInfoOneItem>();

	private static CacheUserInfoListHelper instance;

	private CacheUserInfoListHelper() {}

	public static CacheUserInfoListHelper get_instance() {

		if (instance == null) {
			synchronized (CacheUserInfoListHelper.class) {
				if (instance == null) {
					instance = new CacheUserInfoListHelper();
				}
			}
		}
		return instance;
	}
	
	public void update(Context context,String userId){
		if (mlist_info != null) {
			mlist_info.remove(userId);
		}
		get_user_info(context, userId);
	}
	
	public BeanUserInfoOneItem get_user_info(Context context, String userId) {
		
		if(mlist_info == null){
			mlist_info = new HashMap<String, BeanUserInfoOneItem>();
		}

		BeanUserInfoOneItem user_one = null;

		if (mlist_info.containsKey(userId)) {
			user_one = mlist_info.get(userId);
		} else {
			// Only a non-null database result is cached, so an unknown user sends the download
			// broadcast again on every call until its row exists.
			user_one = c_db_help_user_info.user_get_info(context, userId);
			if (user_one != null && mlist_info != null) {
				mlist_info.put(userId, user_one);
			} else {
				c_comm_broadcast.send_broadcast_svr_download_user_info(context, userId);
			}
		}

		return user_one;
	}
	
	public void clear_all() {
		if(mlist_info != null){
			mlist_info.clear();
			mlist_info = null;
		}
	}

}
