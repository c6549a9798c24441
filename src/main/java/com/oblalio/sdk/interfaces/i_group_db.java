/*
 * Declares local SQLite storage for group data: group members, users, super admin ids, groups and
 * their categories, notification messages, blacklists and blockers. Nearly every method takes a
 * Context and an open SQLiteDatabase from the caller, so opening and closing the database, and any
 * transaction, belong to the caller. The exceptions are the three-argument getGroup,
 * saveCategories2DB, getCategoriesFromDB and setRead, which take no database handle. Most queries
 * are scoped by a user id and narrowed further by group id, topic id, search type, category or
 * part. Most record kinds pair a list save with a single save and offer an existence check,
 * lookups and a delete.
 */
package com.oblalio.sdk.interfaces;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.oblalio.sdk.bean.BeanNotifyConterMsg;
import com.oblalio.sdk.bean.group.BeanGroupMemberInfo;
import com.oblalio.sdk.bean.group.BeanGroupTopicBlacklist;
import com.oblalio.sdk.bean.group.BeanGroupTopicBlocker;
import com.oblalio.sdk.bean.group.c_group_bean;

import java.util.List;

public interface i_group_db {
	/*----------------------------------------------免登陆Members接口-----------------------------------------------*/
	/**
	 * 向数据库保存多个群成员信息
	 * @param list
	 */
	void saveMembers(Context context, SQLiteDatabase db, List<BeanGroupMemberInfo> list);
	/**
	 * 向数据库保存单个群成员信息
	 * @param entity
	 */
	void saveMember(Context context, SQLiteDatabase db, BeanGroupMemberInfo entity);
	/**
	 * 根据群id（主键1）和用户id（主键2）获取Member
	 * @param groupId
	 * @param memberId
	 * @return
	 */
	BeanGroupMemberInfo getMember(Context context, SQLiteDatabase db, String groupId, String memberId);
	
	/**
	 * Returns a set of members for one group, scoped by the user id, where pageIndex selects the
	 * page and action_type is a further selector passed to the implementation.
	 */
	List<BeanGroupMemberInfo> getMembers(Context context, SQLiteDatabase db, String userId, String groupId, int pageIndex, int action_type);
	/**
	 * 根据用户id和群id删除Member
	 * @param userId
	 * @param groupId
	 */
	void deleteMembers(Context context, SQLiteDatabase db, String userId, String groupId);
	
	/**
	 * Checks for a member by the same group id and member id pair that getMember looks up.
	 */
	boolean isMemberExist(Context context, SQLiteDatabase db, String groupId, String memberId);
	
	/*----------------------------------------------免登陆Users接口-----------------------------------------------*/
	/**
	 * 向数据库保存多个用户信息
	 * @param list
	 */
	void saveUsers(Context context, SQLiteDatabase db, List<BeanGroupMemberInfo> list);
	/**
	 * 向数据库保存单个用户信息
	 * @param entity
	 */
	void saveUser(Context context, SQLiteDatabase db, BeanGroupMemberInfo entity);
	
	/**
	 * 通过userId，判断用户是否存在
	 * @param userId
	 * @return
	 */
	boolean isUserExits(Context context, SQLiteDatabase db, String userId);
	
	/*----------------------------------------------Super接口-----------------------------------------------*/
	/**
	 * 检查superid是否存在
	 * @param context
	 * @param groupId
	 * @return
	 */
	boolean isSuperIdsExist(Context context, SQLiteDatabase db, String groupId);
	
	/**
	 * 根据版块的groupId获取对应的大管理员
	 * @param context
	 * @param groupId
	 * @return
	 */
	String getSuperIds(Context context, SQLiteDatabase db, String groupId);
	
	/**
	 * 将大管理员id保存进数据库
	 * @param context
	 * @param groupId
	 * @param superIds
	 */
	void saveSuperIds2DB(Context context, SQLiteDatabase db, String groupId, String superIds);
	
	/*----------------------------------------------------Group接口------------------------------------------*/
	
	/**
	 * 根据用户ID及Type获取到相应的群组信息
	 * @param context
	 * @param userId
	 * @param searchType
	 */
	List<c_group_bean> getGroups(Context context, SQLiteDatabase db, String userId, String searchType, String parentId, String categoryId, String groupType);
	
	/**
	 * Overload of getGroups that adds a bbsIds argument on top of user, search type, parent,
	 * category and group type.
	 */
	List<c_group_bean> getGroups(Context context, SQLiteDatabase db, String userId, String searchType, String parentId, String categoryId, String groupType, String bbsIds);
	
	/**
	 * Saves a list of groups under one user id, while saveGroup takes a single entity.
	 */
	void saveGroups(Context context, SQLiteDatabase db, String userId, List<c_group_bean> list);
	
	void saveGroup(Context context, SQLiteDatabase db, String userId, c_group_bean entity);
	
	/**
	 * Same arguments as saveGroup but a separate operation, declared for a group's sort data.
	 */
	void saveGroupSort(Context context, SQLiteDatabase db, String userId, c_group_bean entity);
	/*----------------------------------------------------Group接口------------------------------------------*/
	
	void deleteGroups(Context context, SQLiteDatabase db, String userId, String searchType, String categoryId);
	
	/**
	 * Existence check by group id, search type and part, and unlike most lookups here it takes no
	 * user id.
	 */
	boolean isGroupExist(Context context, SQLiteDatabase db, String groupId, String searchType, String part);
	
	/**
	 * Single-group lookup by user, search type, group id and category; the next overload adds
	 * groupType.
	 */
	c_group_bean getGroup(Context context, SQLiteDatabase db, String userId, String searchType, String groupId, String categoryId);
	
	c_group_bean getGroup(Context context, SQLiteDatabase db, String userId, String searchType, String groupId, String categoryId, String groupType);
	
	/**
	 * Finds a group from only a user id and a topic id, with no SQLiteDatabase argument, so no
	 * caller-supplied handle is involved.
	 */
	c_group_bean getGroup(Context context, String userId, String topicId);
	
	/**
	 * 为某个版块保存数据库中所在的版区数据
	 * @param context
	 * @param groupId
	 * @param categories
	 */
	void saveCategories2DB(Context context, String groupId, String categories, String userId);
	
	/**
	 * 获取某个版块的所在的版区数据
	 * @param context
	 * @param groupId
	 * @param userId
	 */
	String getCategoriesFromDB(Context context, String groupId, String userId);
	
	
	/*----------------------------------------------------通知消息接口----------------------------------------------*/
	/**
	 * 获取数据库中的通知消息
	 * @param userId
	 * @return
	 */
	public  List<BeanNotifyConterMsg> getNotifies(Context context, SQLiteDatabase db, String userId, String currentCount, String msgType, String msgContent, String msgStatus, String topicId);
	
	/**
	 * Fetches one notification matched by type, status, topic, user, group and part, while
	 * getNotifies above returns a list.
	 */
	public BeanNotifyConterMsg getNotify(Context context, SQLiteDatabase db, String msgType, String msgStatus, String topicId, String userId, String groupId, String part);
	
	/**
	 * Checks for a notification by user id and topic id, the same pair that deleteNotifies and
	 * updateNotifiesStatus take.
	 */
	boolean isNotifyExist(Context context, SQLiteDatabase db, String userId, String topicId);
	/**
	 * 向数据库里保存当前消息
	 * @param context
	 * @param msgs
	 */
	public void saveNotifies(Context context, SQLiteDatabase db, List<BeanNotifyConterMsg> msgs);
	/**
	 * Single-notification save that, unlike saveNotifies, returns a boolean outcome to the caller.
	 */
	public boolean saveNotify(Context context, SQLiteDatabase db, BeanNotifyConterMsg bean);
	
	/**
	 * Removes notifications selected by user id and topic id.
	 */
	void deleteNotifies(Context context, SQLiteDatabase db, String userId, String topicId);
	/**
	 * Sets a read state for a group and takes neither a SQLiteDatabase nor a user id, unlike the
	 * other notification methods.
	 */
	void setRead(Context context,String state,String groupId);
	/**
	 * 圈子新帖子相关
	 */
	void updateNotifiesStatus(Context context, SQLiteDatabase db, String userId, String topicId);
	
	/*----------------------------------------------------黑名单接口----------------------------------------------*/
	boolean isBlacklistExist(Context context, SQLiteDatabase db, String userId, String memberId);
	
	/**
	 * Returns the blacklist entry for a user id and member id pair, the same pair isBlacklistExist
	 * checks.
	 */
	BeanGroupTopicBlacklist getBlacklist(Context context, SQLiteDatabase db, String userId, String memberId);
	
	/**
	 * Returns a user's blacklist entries, narrowed by searchType.
	 */
	List<BeanGroupTopicBlacklist> getBlacklists(Context context, SQLiteDatabase db, String userId, String searchType);
	
	void saveBlacklist(Context context, SQLiteDatabase db, BeanGroupTopicBlacklist entity);
	
	/**
	 * List form of saveBlacklist above.
	 */
	void saveBlacklists(Context context, SQLiteDatabase db, List<BeanGroupTopicBlacklist> list);
	
	/**
	 * Deletes a user's blacklist entries, narrowed by part.
	 */
	void deleteBlacklists(Context context, SQLiteDatabase db, String userId, String part);
	
	/*----------------------------------------------------屏蔽对象接口----------------------------------------------*/
	boolean isBlockerExist(Context context, SQLiteDatabase db, String userId, String memberId);
	
	/**
	 * The blocker methods mirror the blacklist ones: lookup by user id and member id, list by
	 * searchType, single and list saves, and delete by part.
	 */
	BeanGroupTopicBlocker getBlocker(Context context, SQLiteDatabase db, String userId, String memberId);
	
	List<BeanGroupTopicBlocker> getBlockers(Context context, SQLiteDatabase db, String userId, String searchType);
	
	void saveBlocker(Context context, SQLiteDatabase db, BeanGroupTopicBlocker entity);
	
	void saveBlockers(Context context, SQLiteDatabase db, List<BeanGroupTopicBlocker> list);
	
	/**
	 * Deletes a user's blocker entries, narrowed by part, matching deleteBlacklists.
	 */
	void deleteBlockers(Context context, SQLiteDatabase db, String userId, String part);
	
	/*----------------------------------------------------Toolso接口----------------------------------------------*/
	String strNumCaculator(String strNum, long countNum);
}
