/*
 * Parses server JSON strings into group beans, group notification beans, member beans, blacklist
 * and blocker lists, and a string-to-string id map. parseJson2CategoryGroups also receives an
 * existing list of groups and a category id along with the JSON, and the blacklist and blocker
 * parsers also take a user id.
 */
package com.oblalio.sdk.interfaces;

import com.oblalio.sdk.bean.c_group_notify_bean;
import com.oblalio.sdk.bean.group.BeanGroupMemberInfo;
import com.oblalio.sdk.bean.group.BeanGroupTopicBlacklist;
import com.oblalio.sdk.bean.group.BeanGroupTopicBlocker;
import com.oblalio.sdk.bean.group.c_group_bean;

import java.util.List;
import java.util.Map;

public interface i_group_json {
	List<c_group_bean> parseJson2Groups(String json);
	List<c_group_notify_bean> parseJson2NotifyMsgs(String json);
	Map<String, String> parseJson2IdsMap(String json);
	List<c_group_bean> parseJson2RecommendGroups(String json);
	c_group_bean parseJson2Group(String json);
	List<c_group_bean> parseJson2CategoryGroups(List<c_group_bean> list_total, String json, int categoryId);
	
	List<BeanGroupMemberInfo> parseJson2GroupMembers(String json);
	BeanGroupMemberInfo parseJson2GroupMember(String json);
	
	List<BeanGroupTopicBlacklist> parseJson2GroupBlacklists(String json, String userId);
	
	List<BeanGroupTopicBlocker> parseJson2GroupBlockerlist(String json, String userId);
}
