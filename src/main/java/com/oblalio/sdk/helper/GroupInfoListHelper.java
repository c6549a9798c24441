/*
 * Process-wide singleton that caches groups by groupId: getGroupInfo reads the map first and asks
 * c_group_data's database, for the current user, only on a miss. The lazy creation and each lookup
 * run under a lock.
 */
package com.oblalio.sdk.helper;

import android.content.Context;

import com.oblalio.sdk.bean.group.c_group_bean;
import com.oblalio.sdk.group.c_group_data;

import java.util.HashMap;

/**
 * 群信息的内存缓存(同 CacheUserInfoListHelper), 没有时从数据库读取
 */
public class GroupInfoListHelper {

	private HashMap<String, c_group_bean> mlist_info = new HashMap<String, c_group_bean>();

	private static GroupInfoListHelper instance;

	private GroupInfoListHelper() {}

	public static synchronized GroupInfoListHelper get_instance() {
		if (instance == null) {
			instance = new GroupInfoListHelper();
		}
		return instance;
	}

	/** 本地没有该群时为null */
	public synchronized c_group_bean getGroupInfo(Context context, String groupId) {
		c_group_bean group = mlist_info.get(groupId);
		if (group == null) {
			group = c_group_data.get_group_db().getGroup(context, null, UserHelper.getUserid(context), null, groupId, null, null);
			// A null result is not cached, so a group that is missing locally is looked up again
			// on every call.
			if (group != null) {
				mlist_info.put(groupId, group);
			}
		}
		return group;
	}
}
