/*
 * Local SQLite storage for a group feature, kept per signed-in user: group rows in
 * weme_group_list, members in weme_group_user, user profiles in user_info, category JSON in
 * weme_group_category, blacklist and blocker rows, super id strings in weme_group_super_idx, and
 * notification centre rows in message_notify_center. Most methods take an optional SQLiteDatabase,
 * open one through WemeDbHelper when it is null, and fill a missing user id from UserHelper.
 * Queries are built from optional filters whose placeholders and bound values are appended in the
 * same order. Saves check whether the row exists, then update or insert it. Most failures are
 * caught and logged, and the caller gets an empty list, null, false or "".
 */
package com.oblalio.sdk.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.oblalio.sdk.bean.BeanNotifyConterMsg;
import com.oblalio.sdk.bean.group.BeanGroupMemberInfo;
import com.oblalio.sdk.bean.group.BeanGroupTopicBlacklist;
import com.oblalio.sdk.bean.group.BeanGroupTopicBlocker;
import com.oblalio.sdk.bean.group.c_group_bean;
import com.oblalio.sdk.db.helper.WemeDbHelper;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.interfaces.i_group_db;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so the only shared state is the table data and the instance monitor taken by
 * the synchronized methods. Nested calls such as saveGroup calling isGroupExist re-enter the same
 * monitor. The static isShutUp locks the class object instead, so it does not exclude calls on an
 * instance.
 */
public class c_group_db implements i_group_db {


	/**
	 * Description:String number computing
	 * @param strNum
	 * @param appended value
	 * @return
	 */
	@Override
	public  String strNumCaculator(String strNum, long appended) {
		// Parses strNum as a long and adds appended, so "12" with 3 gives "15". A null or empty
		// strNum (as CharHelper.isNull judges it) returns "0" without parsing.
		long num = 0;

		if (!CharHelper.isNull(strNum)) {

			try {
				// A non-numeric or out-of-range string such as "1a" throws NumberFormatException,
				// which is caught below, and the method returns "0". A sum beyond the long range
				// wraps by Java arithmetic rather than failing.
				num = Long.valueOf(strNum) + appended;

			} catch (Exception e) {
				num = 0;
				e.printStackTrace();
			}
		}

		return ""+num;
	}

	@Override
	public synchronized boolean isGroupExist(Context context, SQLiteDatabase db, String userId, String groupId, String status) {
		// Stays false on bad parameters, on a query error and when no row matches, so callers
		// cannot tell those cases apart.
		boolean result = false;
		Cursor c = null;

		// A group id is required because it is always bound. The user id may be empty, since it is
		// filled in below.
		if (context != null && !CharHelper.isNull(groupId)) {

			// Reusing the caller's handle lets the save methods run this check on the same
			// writable database they then write to.
			if (db == null) {

				db = WemeDbHelper.db_create(context).getReadableDatabase();
			}

			if (CharHelper.isNull(userId)) {
				userId = UserHelper.getUserid(context);
			}

			try {

				// Values are bound in the order of the placeholders: user, group, then status only
				// when the status clause is added.
				List<String> args = new ArrayList<String>();
				args.add(userId);
				args.add(groupId);
				if (!CharHelper.isNull(status)) {
					args.add(status);
				}

				// With status "1" the SQL ends "and weme_group_list_id = ? and group_agree_status
				// = ?;" and the args are [user, group, "1"]. With an empty status any agree status
				// matches, which is how the save methods call it.
				c = db.rawQuery(String.format("select weme_group_list_id from weme_group_list" +
						" where current_userid = ? and weme_group_list_id = ?%s;",
						CharHelper.isNull(status) ? "" : " and group_agree_status = ?"), args.toArray(new String[args.size()]));

				// Only the row count is used, so duplicate rows for the same user and group still
				// count as existing.
				if (c.getCount() != 0) {
					result = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.v("Check group exist error", "Fail to check group exist: id=" + groupId);

			} finally {
				if (c != null) {
					c.close();
				}
			}
		} else {
			Log.v("Check group exist error", "Method paramaters error");
		}

		return result;
	}

	@Override
	public synchronized void setRead(Context context, String userId,
			String groupId) {

		// Unlike its neighbours, this method neither checks context nor accepts a database handle.
		// It opens the writable database on every call and catches no exception from the update.
		SQLiteDatabase dbSQLiteDatabase = WemeDbHelper.db_create(context).getWritableDatabase();
		String table = "weme_group_list";
		ContentValues values = new ContentValues();
		// Clearing group_msg_new marks the group as having no unread messages for this user.
		values.put("group_msg_new", "0");

		String whereClause = "current_userid=? and weme_group_list_id=?";
		String[] whereArgs = new String[] {userId, groupId};

		// The row is matched on both the current user and the group, because the same group id can
		// be stored once per signed-in user.
		int count = dbSQLiteDatabase.update(table, values, whereClause, whereArgs);

		// Zero means no matching row was found, and more than one means duplicates. In both cases
		// the update has already run, so the method only logs.
		if (count != 1) {
			Log.w("db", "setRead warn !update count is " + count);
		}
	}

	@Override
	public synchronized void saveGroupSort(Context context, SQLiteDatabase db,
			String selfUserID, c_group_bean group) {

		// This is the save path used by saveGroups. It reads the shut-up fields from
		// getShutupStatus and getShutupText, and it also stores today_conversations and
		// group_special_flag, which saveGroup leaves unchanged.
		if (context != null && group != null) {

			if (db == null) {

				db = WemeDbHelper.db_create(context).getWritableDatabase();
			}

			if (CharHelper.isNull(selfUserID)) {
				selfUserID = UserHelper.getUserid(context);
			}

			try {
				// The columns put unconditionally are overwritten on every update, even when the
				// bean holds null for them.
				ContentValues values = new ContentValues();
				values.put("current_userid", selfUserID);
				values.put("weme_group_list_id", group.getGroup_id());
				values.put("group_name", group.getGroup_name());
				values.put("group_adate", group.getGroup_adate(false));
				values.put("group_adate_create", group.getGroup_adate_create(false));
				values.put("group_sn", group.getGroup_sn());
				values.put("group_bulletin_info", group.getGroup_bulletin_info());
				values.put("group_description", group.getGroup_description());
				values.put("group_url_for_cover", group.getGroup_url_for_cover());
				values.put("group_permission", group.getGroup_permission());
				values.put("group_current_total_number", group.getGroup_current_total_number());
				values.put("group_url_for_icon", group.getGroup_url_for_icon());
				values.put("group_flag", group.getGroup_flag());
				values.put("group_category_id", group.getGroup_category_id());
				values.put("group_url", group.getGroup_url());
				values.put("group_status", group.getGroup_status());
				values.put("group_vote_cur_score", group.getGroup_vote_cur_score());
				values.put("today_conversations", group.getToadyConversations());

				// The optional columns are put only when non-empty, so an update keeps the stored
				// value and an insert leaves the table default. For example, a bean with no
				// blacklist string does not wipe a blacklist saved earlier.
				if (!CharHelper.isNull(group.getSubscriptUrl())) {
					values.put("group_url_for_zbar", group.getSubscriptUrl());
				}

				values.put("group_special_flag",group.getGroup_special_flag());

				// The shut-up status and text go into the same group_msg_block and group_pro
				// columns that saveGroup fills from getGroup_block_msg and getGroup_pro. The
				// 8-argument getGroups copies them back into both pairs of bean fields.
				if (!CharHelper.isNull(group.getShutupStatus())) {
					values.put("group_msg_block", group.getShutupStatus());
				}

				if (!CharHelper.isNull(group.getShutupText())) {
					values.put("group_pro", group.getShutupText());
				}

				if (!CharHelper.isNull(group.getGroup_msg_new())) {
					// Integer.valueOf throws on a non-numeric value such as "3a". The catch below
					// then skips the whole save for this group, not just this column.
					values.put("group_msg_new", Integer.valueOf(group.getGroup_msg_new()));
				}

				if (!CharHelper.isNull(group.getGroup_join_status())) {
					values.put("group_agree_status", group.getGroup_join_status());
				}

				if (!CharHelper.isNull(group.getGroup_invitor())) {
					values.put("group_invitor", group.getGroup_invitor());
				}

				if (!CharHelper.isNull(group.getGroup_blacklist())) {
					values.put("group_blacklist", group.getGroup_blacklist());
				}

				if (!CharHelper.isNull(group.getGroup_blocker())) {
					values.put("group_blocker", group.getGroup_blocker());
				}

				if (!CharHelper.isNull(group.getGroup_super_ids())) {
					values.put("group_super_ids", group.getGroup_super_ids());
				}

				// The status is passed as null, so a stored row with any agree status counts as
				// existing. The row is then updated in place instead of being inserted a second
				// time for the same user and group.
				if (isGroupExist(context, db, selfUserID, group.getGroup_id(), null)) {
					long count = db.update("weme_group_list", values, "current_userid = ? " +
							"and weme_group_list_id = ?", new String[] {selfUserID, group.getGroup_id()});
				} else {
					db.insert("weme_group_list", null, values);
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Reached for a parse failure above or for a database error during the update or
				// insert. The group is left as it was stored before.
				Log.v("Save group error", "Fail to save group: " + group.getGroup_name() + ", data count:");
			}

		} else {
			Log.v("Save group error", "Method paramaters error");
		}

	}

	/**
	 * Description:save a group to db
	 * @param context
	 * @param selfUserID
	 * @param group
	 */
	@Override
	public synchronized void saveGroup(Context context, SQLiteDatabase db, String selfUserID, c_group_bean group) {

		// Writes the same keyed row as saveGroupSort, but it takes the block and pro values from
		// getGroup_block_msg and getGroup_pro. It does not write today_conversations or
		// group_special_flag, so those stored values survive this save.
		if (context != null && group != null) {

			if (db == null) {

				db = WemeDbHelper.db_create(context).getWritableDatabase();
			}

			if (CharHelper.isNull(selfUserID)) {
				selfUserID = UserHelper.getUserid(context);
			}

			try {
				ContentValues values = new ContentValues();
				values.put("current_userid", selfUserID);
				values.put("weme_group_list_id", group.getGroup_id());
				values.put("group_name", group.getGroup_name());
				values.put("group_adate", group.getGroup_adate(false));
				values.put("group_adate_create", group.getGroup_adate_create(false));
				values.put("group_sn", group.getGroup_sn());
				values.put("group_bulletin_info", group.getGroup_bulletin_info());
				values.put("group_description", group.getGroup_description());
				values.put("group_url_for_cover", group.getGroup_url_for_cover());
				values.put("group_permission", group.getGroup_permission());
				values.put("group_current_total_number", group.getGroup_current_total_number());
				values.put("group_url_for_icon", group.getGroup_url_for_icon());
				values.put("group_flag", group.getGroup_flag());
				values.put("group_category_id", group.getGroup_category_id());
				values.put("group_url", group.getGroup_url());
				values.put("group_status", group.getGroup_status());
				values.put("group_vote_cur_score", group.getGroup_vote_cur_score());

				if (!CharHelper.isNull(group.getSubscriptUrl())) {
					values.put("group_url_for_zbar", group.getSubscriptUrl());
				}

				// The non-empty rule lets a partial bean refresh a group without clearing fields
				// it does not carry.
				if (!CharHelper.isNull(group.getGroup_block_msg())) {
					values.put("group_msg_block", group.getGroup_block_msg());
				}

				if (!CharHelper.isNull(group.getGroup_msg_new())) {
					// A non-numeric unread count throws here, and the catch skips the entire save.
					values.put("group_msg_new", Integer.valueOf(group.getGroup_msg_new()));
				}

				if (!CharHelper.isNull(group.getGroup_join_status())) {
					values.put("group_agree_status", group.getGroup_join_status());
				}

				if (!CharHelper.isNull(group.getGroup_pro())) {
					values.put("group_pro", group.getGroup_pro());
				}

				if (!CharHelper.isNull(group.getGroup_invitor())) {
					values.put("group_invitor", group.getGroup_invitor());
				}

				if (!CharHelper.isNull(group.getGroup_blacklist())) {
					values.put("group_blacklist", group.getGroup_blacklist());
				}

				if (!CharHelper.isNull(group.getGroup_blocker())) {
					values.put("group_blocker", group.getGroup_blocker());
				}

				if (!CharHelper.isNull(group.getGroup_super_ids())) {
					values.put("group_super_ids", group.getGroup_super_ids());
				}

				// This is the same exists-then-update-or-insert step as saveGroupSort, on the same
				// database handle.
				if (isGroupExist(context, db, selfUserID, group.getGroup_id(), null)) {
					long count = db.update("weme_group_list", values, "current_userid = ? " +
							"and weme_group_list_id = ?", new String[] {selfUserID, group.getGroup_id()});
				} else {
					db.insert("weme_group_list", null, values);
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.v("Save group error", "Fail to save group: " + group.getGroup_name() + ", data count:");
			}

		} else {
			Log.v("Save group error", "Method paramaters error");
		}
	}

	/**
	 * Description:save all groups to db
	 * @param context
	 * @param selfUserID
	 * @param groups
	 */
	@Override
	public synchronized void saveGroups(Context context, SQLiteDatabase db, String selfUserID, List<c_group_bean> groups) {

		// Resolving the database and user id once lets every element reuse them instead of opening
		// the database per group.
		if (context != null && groups != null) {

			if (db == null) {

				db = WemeDbHelper.db_create(context).getWritableDatabase();
			}

			if (CharHelper.isNull(selfUserID)) {
				selfUserID = UserHelper.getUserid(context);
			}

			// Each element is saved on its own. A null element only logs a parameter error, and a
			// failing group is caught inside saveGroupSort, so the loop goes on. This method opens
			// no transaction itself.
			for(c_group_bean group : groups) {
				saveGroupSort(context, db, selfUserID, group);
			}

		} else {
			Log.v("Save groups error", "Method paramaters error");
		}

	}

	/**
	 * Returns the group's shut-up text when its messages are blocked, otherwise an empty string.
	 * @param context
	 * @param uid
	 * @param gid
	 * @return
	 */
	public static synchronized String isShutUp(Context context,String uid,String gid){
		// Returns "" when no row matches, when the group is not blocked, or when the query throws.
		String s="";
		SQLiteDatabase db = WemeDbHelper.db_create(context).getReadableDatabase();

		String table = "weme_group_list";
		String selection = "current_userid=? and weme_group_list_id=?";
		String[] selectionArgs = {uid,gid};
		String[] columns = new String[]{"group_msg_block","group_pro"};

		Cursor c = null;
		try{
			// Only the two needed columns are selected, and they are read by position: 0 is
			// group_msg_block and 1 is group_pro.
			c = db.query(table, columns, selection, selectionArgs, null, null, null);
			if(c.moveToFirst()){
				// Only a stored value of 1 counts as blocked. In that case the stored group_pro
				// text is returned, and it may itself be null if that column was never written.
				if(c.getInt(0)==1){
					s = c.getString(1);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		} finally {
			if(c != null){
				c.close();
			}
		}

		return s;
	}

	/**
	 * Description:Obtain groups from database
	 * @param context
	 * @param selfUserID
	 * @param groupId
	 * @return
	 */
	@Override
	public synchronized List<c_group_bean> getGroups(Context context, SQLiteDatabase db, String selfUserID, String groupFlag, String groupId, String groupPermission, String userGroupAgreeStatus, String order){
		// This variant can also filter on group_agree_status. On read it copies the block and pro
		// values into the shut-up fields as well.
		List<c_group_bean> groups = new ArrayList<c_group_bean>();
		Cursor c = null;
		c_group_bean group;
		String sql = "";

		if (context == null) {
			Log.v("Get groups error", "Method paramaters error");

		} else {

			if (db == null) {

				db = WemeDbHelper.db_create(context).getReadableDatabase();
			}

			if (CharHelper.isNull(selfUserID)) {
				selfUserID = UserHelper.getUserid(context);
			}

			try {
				// Each non-empty filter adds one value, in the same order as its clause in the
				// format below. With flag "1", no group id and permission "2", the args are [user,
				// "1", "2"] and the SQL has "and group_flag = ? and group_permission = ?".
				List<String> args = new ArrayList<String>();
				args.add(selfUserID);
				if (!CharHelper.isNull(groupFlag)) {
					args.add(groupFlag);
				}
				if (!CharHelper.isNull(groupId)) {
					args.add(groupId);
				}
				if (!CharHelper.isNull(groupPermission)) {
					args.add(groupPermission);
				}
				if (!CharHelper.isNull(userGroupAgreeStatus)) {
					args.add(userGroupAgreeStatus);
				}

				// The last slot is either the default newest-first ordering or the caller's order
				// string inserted verbatim. A custom value must therefore bring its own leading
				// space and "order by", for example " order by group_sn".
				sql = String.format("select * from weme_group_list where current_userid = ?%s%s%s%s%s;",
						CharHelper.isNull(groupFlag)? "" : " and group_flag = ?",
						CharHelper.isNull(groupId)? "" : " and weme_group_list_id = ?",
						CharHelper.isNull(groupPermission)? "" : " and group_permission = ?",
						CharHelper.isNull(userGroupAgreeStatus)? "" : " and group_agree_status = ?",
						CharHelper.isNull(order)? " order by group_adate desc" : order);

				c = db.rawQuery(sql, args.toArray(new String[args.size()]));

				while (c.moveToNext()) {

					// Each row is read in its own try block. A row whose column read throws is
					// logged and left out, and the remaining rows are still returned.
					group = new c_group_bean();

					try {
						group.setGroup_id(c.getString(c.getColumnIndex("weme_group_list_id")));
						group.setGroup_name(c.getString(c.getColumnIndex("group_name")));
						group.setGroup_adate(c.getString(c.getColumnIndex("group_adate")));
						group.setGroup_adate_create(c.getString(c.getColumnIndex("group_adate_create")));
						group.setGroup_sn(c.getString(c.getColumnIndex("group_sn")));
						group.setGroup_bulletin_info(c.getString(c.getColumnIndex("group_bulletin_info")));
						group.setGroup_description(c.getString(c.getColumnIndex("group_description")));
						group.setGroup_url_for_cover(c.getString(c.getColumnIndex("group_url_for_cover")));
						group.setGroup_permission(c.getString(c.getColumnIndex("group_permission")));
						group.setGroup_current_total_number(c.getString(c.getColumnIndex("group_current_total_number")));
						group.setGroup_url_for_icon(c.getString(c.getColumnIndex("group_url_for_icon")));
						group.setGroup_flag(c.getString(c.getColumnIndex("group_flag")));
						group.setGroup_category_id(c.getString(c.getColumnIndex("group_category_id")));
						group.setGroup_url(c.getString(c.getColumnIndex("group_url")));
						group.setGroup_block_msg(c.getString(c.getColumnIndex("group_msg_block")));
						// Mirroring group_msg_block into the shut-up status lets callers that read
						// either field see the same stored value.
						group.setShutupStatus(group.getGroup_block_msg());
						// getInt turns a NULL unread count into 0, so this variant returns "0"
						// where the 7-argument variant would return null.
						group.setGroup_msg_new("" + c.getInt(c.getColumnIndex("group_msg_new")));
						group.setGroup_join_status(c.getString(c.getColumnIndex("group_agree_status")));
						group.setGroup_pro(c.getString(c.getColumnIndex("group_pro")));
						// The shut-up text mirrors group_pro, which is the column both save paths
						// write it to.
						group.setShutupText(group.getGroup_pro());
						group.setGroup_invitor(c.getString(c.getColumnIndex("group_invitor")));
						group.setGroup_blacklist(c.getString(c.getColumnIndex("group_blacklist")));
						group.setGroup_blocker(c.getString(c.getColumnIndex("group_blocker")));
						group.setGroup_special_flag(c.getString(c.getColumnIndex("group_special_flag")));
						group.setGroup_super_ids(c.getString(c.getColumnIndex("group_super_ids")));
						group.setGroup_status(c.getInt(c.getColumnIndex("group_status")));
						group.setGroup_vote_cur_score(c.getInt(c.getColumnIndex("group_vote_cur_score")));
						group.setSubscriptUrl(c.getString(c.getColumnIndex("group_url_for_zbar")));

						groups.add(group);

					} catch (Exception e) {
						e.printStackTrace();
						Log.v("Get groups error", "Get field from cursor error, group id = " +(group.getGroup_id() == null? "null" : group.getGroup_id()));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.v("Get groups error", "Excute SQLite3 statement error");

			} finally {

				if (c != null) {
					c.close();
				}
			}
		}

		return groups;

	}

	/**
	 * Description:Obtain groups from database
	 * @param context
	 * @param selfUserID
	 * @return
	 */
	@Override
	public synchronized List<c_group_bean> getGroups(Context context, SQLiteDatabase db, String selfUserID, String groupFlag, String groupId, String groupPermission, String order){
		// Same query as the 8-argument variant without the agree-status filter. It does not fill
		// the shut-up fields, and it reads the unread count as a string.
		List<c_group_bean> groups = new ArrayList<c_group_bean>();
		Cursor c = null;
		c_group_bean group;
		String sql = "";

		if (context == null) {
			Log.v("Get groups error", "Method paramaters error");

		} else {

			if (db == null) {

				db = WemeDbHelper.db_create(context).getReadableDatabase();
			}

			if (CharHelper.isNull(selfUserID)) {
				selfUserID = UserHelper.getUserid(context);
			}

			try {
				List<String> args = new ArrayList<String>();
				args.add(selfUserID);
				if (!CharHelper.isNull(groupFlag)) {
					args.add(groupFlag);
				}
				if (!CharHelper.isNull(groupId)) {
					args.add(groupId);
				}
				if (!CharHelper.isNull(groupPermission)) {
					args.add(groupPermission);
				}

				sql = String.format("select * from weme_group_list where current_userid = ?%s%s%s%s;",
						CharHelper.isNull(groupFlag)? "" : " and group_flag = ?",
						CharHelper.isNull(groupId)? "" : " and weme_group_list_id = ?",
						CharHelper.isNull(groupPermission)? "" : " and group_permission = ?",
						CharHelper.isNull(order)? " order by group_adate desc" : order);

				c = db.rawQuery(sql, args.toArray(new String[args.size()]));

				while (c.moveToNext()) {

					group = new c_group_bean();

					try {
						group.setGroup_id(c.getString(c.getColumnIndex("weme_group_list_id")));
						group.setGroup_name(c.getString(c.getColumnIndex("group_name")));
						group.setGroup_adate(c.getString(c.getColumnIndex("group_adate")));
						group.setGroup_adate_create(c.getString(c.getColumnIndex("group_adate_create")));
						group.setGroup_sn(c.getString(c.getColumnIndex("group_sn")));
						group.setGroup_bulletin_info(c.getString(c.getColumnIndex("group_bulletin_info")));
						group.setGroup_description(c.getString(c.getColumnIndex("group_description")));
						group.setGroup_url_for_cover(c.getString(c.getColumnIndex("group_url_for_cover")));
						group.setGroup_permission(c.getString(c.getColumnIndex("group_permission")));
						group.setGroup_current_total_number(c.getString(c.getColumnIndex("group_current_total_number")));
						group.setGroup_url_for_icon(c.getString(c.getColumnIndex("group_url_for_icon")));
						group.setGroup_flag(c.getString(c.getColumnIndex("group_flag")));
						group.setGroup_category_id(c.getString(c.getColumnIndex("group_category_id")));
						group.setGroup_url(c.getString(c.getColumnIndex("group_url")));
						group.setGroup_block_msg(c.getString(c.getColumnIndex("group_msg_block")));
						// getString keeps a NULL unread count as null, not "0".
						group.setGroup_msg_new(c.getString(c.getColumnIndex("group_msg_new")));
						group.setGroup_join_status(c.getString(c.getColumnIndex("group_agree_status")));
						group.setGroup_pro(c.getString(c.getColumnIndex("group_pro")));
						group.setGroup_invitor(c.getString(c.getColumnIndex("group_invitor")));
						group.setGroup_blacklist(c.getString(c.getColumnIndex("group_blacklist")));
						group.setGroup_blocker(c.getString(c.getColumnIndex("group_blocker")));
						group.setGroup_special_flag(c.getString(c.getColumnIndex("group_special_flag")));
						group.setGroup_super_ids(c.getString(c.getColumnIndex("group_super_ids")));
						group.setGroup_status(c.getInt(c.getColumnIndex("group_status")));
						group.setGroup_vote_cur_score(c.getInt(c.getColumnIndex("group_vote_cur_score")));
						group.setSubscriptUrl(c.getString(c.getColumnIndex("group_url_for_zbar")));

						groups.add(group);

					} catch (Exception e) {
						e.printStackTrace();
						Log.v("Get groups error", "Get field from cursor error, group id = " +(group.getGroup_id() == null? "null" : group.getGroup_id()));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.v("Get groups error", "Excute SQLite3 statement error");

			} finally {

				if (c != null) {
					c.close();
				}
			}
		}

		return groups;

	}

	/**
	 * Description:Obtain a group info from database
	 * @param context
	 * @param db
	 * @param selfUserID
	 * @param groupFlag
	 * @param groupId
	 * @param groupPermission
	 * @param userGroupAgreeStatus
	 * @return
	 */
	@Override
	public synchronized c_group_bean getGroup(Context context, SQLiteDatabase db, String selfUserID, String groupFlag, String groupId, String groupPermission, String userGroupAgreeStatus) {
		// Returns a group only when exactly one row matches the filters. Zero rows, duplicates and
		// query errors all give null.
		c_group_bean result = null;
		List<c_group_bean> groups = null;

		if (context != null && !CharHelper.isNull(groupId)) {
			if (db == null) {
				db = WemeDbHelper.db_create(context).getReadableDatabase();
			}

			if (CharHelper.isNull(selfUserID)) {
				selfUserID = UserHelper.getUserid(context);
			}

			// Passing a null order uses the default ordering. That has no effect here, since only
			// a single-row result is accepted.
			groups = getGroups(context, db, selfUserID, groupFlag, groupId, groupPermission, userGroupAgreeStatus, null);

			if (groups.size() == 1) {
				result = groups.get(0);
			}

		} else {
			Log.v("Get group error", "Paramaters error");
		}

		return result;
	}

	/**
	 * Description:Obtain a group info from database
	 * @param context
	 * @param db
	 * @param selfUserID
	 * @param groupFlag
	 * @param groupId
	 * @param groupPermission
	 * @return
	 */
	@Override
	public synchronized c_group_bean getGroup(Context context, SQLiteDatabase db, String selfUserID, String groupFlag, String groupId, String groupPermission) {
		// Same as the 7-argument getGroup but without the agree-status filter, so a row is found
		// whatever its join status.
		c_group_bean result = null;
		List<c_group_bean> groups = null;

		if (context != null && !CharHelper.isNull(groupId)) {
			if (db == null) {
				db = WemeDbHelper.db_create(context).getReadableDatabase();
			}

			if (CharHelper.isNull(selfUserID)) {
				selfUserID = UserHelper.getUserid(context);
			}

			// Delegates to the 7-argument getGroups, so the returned bean has no shut-up fields
			// filled.
			groups = getGroups(context, db, selfUserID, groupFlag, groupId, groupPermission, null);

			if (groups.size() == 1) {
				result = groups.get(0);
			}

		} else {
			Log.v("Get group error", "Paramaters error");
		}

		return result;
	}

	@Override
	public synchronized  c_group_bean getGroup(final Context context, final String groupId, String selfUserID) {
		// Always opens its own readable database, and it uses TextUtils.isEmpty for its checks.
		// When several rows match it takes the first. It is one of the readers that fill
		// today_conversations.
		c_group_bean group = null;
		SQLiteDatabase db = null;
		Cursor c = null;

		if(context != null && ! TextUtils.isEmpty(groupId)){

			try {

				db = WemeDbHelper.db_create(context).getReadableDatabase();

				if(TextUtils.isEmpty(selfUserID)){
					selfUserID = UserHelper.getUserid(context);
				}

				c = db.query("weme_group_list", null, "current_userid=? and weme_group_list_id=?",
						new String[] {selfUserID, groupId}, null, null, null);

				// With no matching row, the bean stays null, and the caller gets null as for bad
				// parameters or a query error.
				if (c.getCount() > 0) {

					c.moveToFirst();
					group = new c_group_bean();
					group.setGroup_id(c.getString(c.getColumnIndex("weme_group_list_id")));
					group.setGroup_name(c.getString(c.getColumnIndex("group_name")));
					group.setGroup_adate(c.getString(c.getColumnIndex("group_adate")));
					group.setGroup_adate_create(c.getString(c.getColumnIndex("group_adate_create")));
					group.setGroup_sn(c.getString(c.getColumnIndex("group_sn")));
					group.setSubscriptUrl(c.getString(c.getColumnIndex("group_url_for_zbar")));
					group.setGroup_bulletin_info(c.getString(c.getColumnIndex("group_bulletin_info")));
					group.setGroup_description(c.getString(c.getColumnIndex("group_description")));
					group.setGroup_url_for_cover(c.getString(c.getColumnIndex("group_url_for_cover")));
					group.setGroup_permission(c.getString(c.getColumnIndex("group_permission")));
					group.setGroup_current_total_number(c.getString(c.getColumnIndex("group_current_total_number")));
					group.setGroup_url_for_icon(c.getString(c.getColumnIndex("group_url_for_icon")));
					group.setGroup_flag(c.getString(c.getColumnIndex("group_flag")));
					group.setGroup_category_id(c.getString(c.getColumnIndex("group_category_id")));
					group.setGroup_url(c.getString(c.getColumnIndex("group_url")));
					group.setGroup_block_msg(c.getString(c.getColumnIndex("group_msg_block")));
					// A NULL unread count becomes "0" through getInt.
					group.setGroup_msg_new("" + c.getInt(c.getColumnIndex("group_msg_new")));
					group.setGroup_join_status(c.getString(c.getColumnIndex("group_agree_status")));
					group.setGroup_pro(c.getString(c.getColumnIndex("group_pro")));
					group.setGroup_invitor(c.getString(c.getColumnIndex("group_invitor")));
					group.setGroup_blacklist(c.getString(c.getColumnIndex("group_blacklist")));
					group.setGroup_blocker(c.getString(c.getColumnIndex("group_blocker")));
					group.setGroup_special_flag(c.getString(c.getColumnIndex("group_special_flag")));
					group.setGroup_super_ids(c.getString(c.getColumnIndex("group_super_ids")));
					group.setGroup_status(c.getInt(c.getColumnIndex("group_status")));
					group.setGroup_vote_cur_score(c.getInt(c.getColumnIndex("group_vote_cur_score")));
					group.setToadyConversations(c.getInt(c.getColumnIndex("today_conversations")));
				}

			} catch (Exception e) {
				e.printStackTrace();

			} finally{
				if (c != null) {
					c.close();
				}
			}
		}else{
			Log.v("Get group error", "Paramaters error");
		}

		return group;
	}

	/**
	 * Description:Delete recorded groups
	 * @param context
	 * @param db
	 * @param userId
	 * @param flag
	 */
	@Override
	public synchronized void deleteGroups(Context context, SQLiteDatabase db, String userId, String flag, String groupId) {

		// Only context is required. With an empty flag and an empty group id, every group row of
		// the current user is deleted.
		if (context == null) {
			Log.v("Delete groups error", "context is null");

		} else {

			if (db == null) {

				db = WemeDbHelper.db_create(context).getWritableDatabase();
			}

			if (CharHelper.isNull(userId)) {
				userId = UserHelper.getUserid(context);
			}

			try {
				List<String> args = new ArrayList<String>();
				args.add(userId);
				if (!CharHelper.isNull(flag)) {
					args.add(flag);
				}
				if (!CharHelper.isNull(groupId)) {
					args.add(groupId);
				}

				// With flag "2" and no group id, the SQL is "delete from weme_group_list where
				// current_userid = ? and group_flag = ?;" and the args are [user, "2"].
				String sql = String.format("delete from weme_group_list where current_userid = ?%s%s;",
						CharHelper.isNull(flag)? "" : " and group_flag = ?",
						CharHelper.isNull(groupId)? "" : " and weme_group_list_id = ?");
				// execSQL takes the bound values as an Object array in the same order as the
				// placeholders.
				db.execSQL(sql, args.toArray());

			} catch (Exception e) {
				e.printStackTrace();

				Log.v("Delete groups error", "Excute SQLite3 statement error");
			}
		}
	}

	@Override
	public synchronized boolean isMemberExist(Context context, SQLiteDatabase db,
			String groupId, String memberId) {
		// Membership rows are keyed by group and user only, with no current-user column, so they
		// are shared by every signed-in user on the device.
		boolean result = false;
		Cursor c = null;

		if (context != null && !CharHelper.isNull(groupId) && !CharHelper.isNull(memberId)) {

			if (db == null) {

				db = WemeDbHelper.db_create(context).getReadableDatabase();
			}

			try {

				c = db.rawQuery("select user_id from weme_group_user where group_id = ? and user_id = ?;", new String[] {groupId, memberId});

				if (c.getCount() != 0) {
					result = true;

				} else {
					result = false;
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.v("Check member exist error", "Excute SQLite3 statement error");

			} finally {
				if (c != null) {
					c.close();
				}
			}
		} else {
			Log.v("Check member exist error", "Method parameters error");
		}

		return result;
	}

	/**
	 * Description:Save a member to db
	 * @param context
	 * @param db
	 * @param member
	 */
	@Override
	public synchronized void saveMember(Context context, SQLiteDatabase db, BeanGroupMemberInfo member) {

		if (context != null && member != null) {

			if (db == null) {

				db = WemeDbHelper.db_create(context).getWritableDatabase();
			}

			try {
				ContentValues values = new ContentValues();
				values.put("group_id", member.getGroupId());
				values.put("user_id", member.getUserId());
				values.put("group_name_card", member.getGroupNameCard());
				values.put("user_sign", member.getSignature());
				values.put("user_permission", member.getUserPermission());
				values.put("group_join_status", member.getJoinStatus());

				// This is an upsert on group_id plus user_id, run through isMemberExist on the
				// same handle.
				if (isMemberExist(context, db, member.getGroupId(), member.getUserId())) {
					db.update("weme_group_user", values, "group_id = ? and user_id = ?", new String[] {member.getGroupId(), member.getUserId()});
				} else {
					db.insert("weme_group_user", null, values);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("Save member error", "Fail to save member: " + member.getUserId());
			}

		} else {
			Log.v("Save member error", "Method paramaters error");
		}

	}

	/**
	 * Description:Save a list member to db
	 * @param context
	 * @param db
	 * @param members
	 */
	@Override
	public synchronized void saveMembers(Context context, SQLiteDatabase db, List<BeanGroupMemberInfo> members) {

		// Each member is saved on its own. A null element logs a parameter error and the loop
		// continues.
		if (context != null && members != null) {

			if (db == null) {

				db = WemeDbHelper.db_create(context).getWritableDatabase();
			}

			for (BeanGroupMemberInfo member : members) {
				saveMember(context, db, member);
			}

		} else {
			Log.v("Save members error", "Method paramaters error");
		}

	}

	/**
	 * Description:Obtain all members infomation of the given group
	 * @param context
	 * @param groupId
	 * @return
	 */
	@Override
	public synchronized List<BeanGroupMemberInfo> getMembers(Context context, SQLiteDatabase db, String groupId, String memberId, int pageNumber, int pageSize){
		List<BeanGroupMemberInfo> members = new ArrayList<BeanGroupMemberInfo>();
		Cursor c = null;
		BeanGroupMemberInfo member;

		// The group id is required, while the member id and the paging values are optional.
		if (context != null && !CharHelper.isNull(groupId)) {
			if (db == null) {
				db = WemeDbHelper.db_create(context).getReadableDatabase();
			}

			try {
				List<String> args = new ArrayList<String>();
				args.add(groupId);
				if (!CharHelper.isNull(memberId)) {
					args.add(memberId);
				}

				String where = String.format("select * from weme_group_user where group_id = ?%s%s;",
						CharHelper.isNull(memberId) ? "" : " and user_id = ?",
						pageNumber == 0 || pageSize == 0? "" : " limit " + ((pageNumber - 1) * pageSize) + "," + pageSize);
				c = db.rawQuery(where, args.toArray(new String[args.size()]));

				// Rows come back in the table's natural order, because no order by is added.
				while (c.moveToNext()) {
					member = new BeanGroupMemberInfo();

					try {
						member.setGroupId(c.getString(c.getColumnIndex("group_id")));
						member.setUserId(c.getString(c.getColumnIndex("user_id")));
						member.setGroupNameCard(c.getString(c.getColumnIndex("group_name_card")));
						member.setSignature(c.getString(c.getColumnIndex("user_sign")));
						member.setUserPermission(c.getString(c.getColumnIndex("user_permission")));
						member.setJoinStatus(c.getString(c.getColumnIndex("group_join_status")));

						members.add(member);

					} catch (Exception e) {
						e.printStackTrace();
						Log.v("Get members error", "Get field from cursor error, member id = " +(member.getUserId() == null? "null" : member.getUserId()));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.v("Get members error", "Excute SQLite3 statement error");

			} finally {
				if (c != null) {
					c.close();
				}
			}

		} else {
			Log.v("Get members error", "Method paramaters error");
		}

		return members;

	}

	/**
	 * Description:Obtain a member infomation from database
	 * @param context
	 * @param db
	 * @param groupId
	 * @param memberId
	 * @return
	 */
	@Override
	public synchronized BeanGroupMemberInfo getMember(Context context, SQLiteDatabase db, String groupId, String memberId) {
		BeanGroupMemberInfo result = null;
		List<BeanGroupMemberInfo> members = null;

		if (context != null && !CharHelper.isNull(groupId) && !CharHelper.isNull(memberId)) {

			if (db == null) {

				db = WemeDbHelper.db_create(context).getReadableDatabase();
			}

			// Paging values of 0 disable the limit, so duplicate rows for one member are seen and
			// lead to a null result.
			members = getMembers(context, db, groupId, memberId, 0, 0);

			if (members.size() == 1) {
				result = members.get(0);
			}

		} else {
			Log.v("Get member error", "Paramaters error");
		}

		return result;
	}

	/**
	 * Description:Delete a member from the group
	 * @param context
	 * @param db
	 * @param groupId
	 * @param memberId
	 */
	@Override
	public synchronized void deleteMembers(Context context, SQLiteDatabase db, String groupId, String memberId) {

		// The group id is required, so the delete never spans all groups. An empty member id
		// removes every member of that group.
		if (context != null && !CharHelper.isNull(groupId)) {
			if (db == null) {
				db = WemeDbHelper.db_create(context).getWritableDatabase();
			}

			try {
				List<String> args = new ArrayList<String>();
				args.add(groupId);
				if (!CharHelper.isNull(memberId)) {
					args.add(memberId);
				}

				String sql = String.format("delete from weme_group_user where group_id = ?%s;",
						CharHelper.isNull(memberId) ? "" : " and user_id = ?");
				db.execSQL(sql, args.toArray());

			} catch (Exception e) {
				e.printStackTrace();
				Log.v("Delete members error", "Excute SQLite3 statement error");
			}

		} else {
			Log.v("Delete members error", "Method parameters erroe");
		}
	}

	@Override
	public synchronized boolean isUserExits(Context context,
			SQLiteDatabase db, String userId) {
		boolean result = false;
		Cursor c = null;

		if (context != null && !CharHelper.isNull(userId)) {

			if (db == null) {

				db = WemeDbHelper.db_create(context).getReadableDatabase();
			}

			try {

				// User profiles are keyed by user_id alone, without a current-user scope.
				c = db.query("user_info", new String[] { "user_id" }, "user_id = ?", new String[]{userId}, null, null, null);

				if (c.getCount() != 0) {
					result = true;

				} else {
					result = false;
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.v("Check user exist error", "Excute SQLite3 statement error");

			} finally {
				if (c != null) {
					c.close();
				}
			}

		} else {
			Log.v("Check user exist error", "Method parameters error");
		}

		return result;
	}

	/**
	 * Description:Save user infomation to database
	 * @param context
	 * @param member
	 */
	@Override
	public synchronized void saveUser(Context context, SQLiteDatabase db, BeanGroupMemberInfo member) {

		if (context != null && member != null) {

			if (db == null) {

				db = WemeDbHelper.db_create(context).getWritableDatabase();
			}

			try {
				ContentValues values = new ContentValues();
				values.put("user_id", member.getUserId());
				values.put("user_name", member.getNickname());
				values.put("user_sign", member.getSignature());
				values.put("user_sex", member.getGender());
				values.put("pic_for_user_avatar", member.getAvatar());
				values.put("pic_for_user_avatar_big", member.getAvatarBig());
				values.put("weme_no", member.getWemeNo());
				values.put("weme_id", member.getWemeId());

				// This is an upsert on user_id, so saving the same member again replaces the
				// stored profile fields.
				if (isUserExits(context, db, member.getUserId())) {
					db.update("user_info", values, "user_id = ?", new String[] { member.getUserId() });
				} else {
					db.insert("user_info", null, values);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("Save user to database error", "Excute SQLite3 statement error");
			}

		} else {
			Log.v("Save user to database error", "Method parameters error");
		}
	}

	/**
	 * Description:Save user list to database
	 * @param context
	 * @param members
	 */
	@Override
	public synchronized void saveUsers(Context context, SQLiteDatabase db, List<BeanGroupMemberInfo> members) {

		if (context != null && members != null) {

			if (db == null) {

				db = WemeDbHelper.db_create(context).getWritableDatabase();
			}

			// Uses an index loop, which means a null list element reaches saveUser, where it is
			// only logged.
			for (int i = 0; i < members.size(); i++) {
				saveUser(context, db, members.get(i));
			}

		} else {
			Log.v("Save users to database error", "Method parameters error");
		}

	}

	@Override
	public synchronized void saveCategories2DB(Context context, String userId, String categoriesJson, String dbID) {

		// Both the JSON and the row id must be non-empty, because an empty value would store or
		// match nothing useful.
		if (context != null && !CharHelper.isNull(categoriesJson) && !CharHelper.isNull(dbID)) {

			if (CharHelper.isNull(userId)) {
				userId = UserHelper.getUserid(context);
			}

			SQLiteDatabase db = WemeDbHelper.db_create(context).getWritableDatabase();

			Cursor c = null;

			try {
				// The cursor only decides between update and insert. The category value it selects
				// is never read.
				c = db.query("weme_group_category", new String[] { "category" },  "id=? and user_id=?", new String[] {dbID, userId},
						null, null, null);

				ContentValues values = new ContentValues();
				values.put("id", dbID);
				values.put("user_id", userId);
				// Html.fromHtml turns HTML entities and markup into plain text before storing, so
				// an escaped quote such as &quot; is stored as a real quote.
				values.put("category",Html.fromHtml(categoriesJson).toString());

				if (c.getCount() != 0) {
					db.update("weme_group_category", values, "id=? and user_id=?", new String[] {dbID, userId});
				} else {
					db.insert("weme_group_category", null, values);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
			}
		} else {
			Log.v("Save categories json to database error", "Parameter error");
		}
	}

	@Override
	public synchronized String getCategoriesFromDB(Context context, String userId, String dbID) {
		String result = null;
		Cursor c = null;

		try {
			// There is no context check and the database is always opened here. Any failure is
			// caught and ends as "".
			c = WemeDbHelper.db_create(context).getReadableDatabase().query("weme_group_category", new String[] { "category" }, "id=? and user_id=?", new String[] {dbID, userId},
							null, null, null);

			// If duplicate rows exist, the last row read wins.
			while (c.moveToNext()) {
				result = c.getString(c.getColumnIndex("category"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		// Callers always get a non-null string. A missing row and a failed query both give "".
		if (result == null) {
			result = "";
		}

		return result;
	}

	@Override
	public synchronized boolean isBlacklistExist(Context context,
			SQLiteDatabase db, String groupId, String memberId) {
		boolean result = false;
		Cursor c = null;

		if (context != null && !CharHelper.isNull(groupId) && !CharHelper.isNull(memberId)) {
			if (db == null) {
				db = WemeDbHelper.db_create(context).getReadableDatabase();
			}

			try {
				// Blacklist rows are keyed by group and user, with no current-user column.
				c = db.rawQuery("select user_id from weme_group_blacklist where group_id = ? and user_id = ?;", new String[] {groupId, memberId});

				if (c.getCount() != 0) {
					result = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.v("Check blacklist exist error", "Fail to check blacklist exist: id=" + memberId);

			} finally {
				if (c != null) {
					c.close();
				}
			}
		} else {
			Log.v("Check blacklist exist error", "Method paramaters error");
		}

		return result;
	}

	@Override
	public synchronized void saveBlacklist(Context context, SQLiteDatabase db, BeanGroupTopicBlacklist blacklist) {

		if (context != null && blacklist != null) {

			if (db == null) {

				db = WemeDbHelper.db_create(context).getWritableDatabase();
			}

			try {

				ContentValues values = new ContentValues();
				values.put("group_id", blacklist.getGroupId());
				values.put("user_id", blacklist.getId());
				values.put("gender", blacklist.getGender());
				values.put("nickname", blacklist.getName());
				values.put("signature", blacklist.getSignature());
				values.put("avatar", blacklist.getAvatarUrl());
				values.put("big_avatar", blacklist.getBigAvatarUrl());

				// This is an upsert on group_id plus user_id, run on the same handle.
				if (isBlacklistExist(context, db, blacklist.getGroupId(), blacklist.getId())) {
					db.update("weme_group_blacklist", values, "group_id = ? and user_id = ?", new String[] {blacklist.getGroupId(), blacklist.getId()});
				} else {
					db.insert("weme_group_blacklist", null, values);
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.v("Save group error", "Fail to save blacklist: " + blacklist.getName());
			}

		} else {
			Log.v("Save blacklist error", "Method paramaters error");
		}

	}

	@Override
	public synchronized void saveBlacklists(Context context, SQLiteDatabase db, List<BeanGroupTopicBlacklist> blacklists) {

		if (context != null && blacklists != null) {

			if (db == null) {

				db = WemeDbHelper.db_create(context).getWritableDatabase();
			}

			// Each entry is saved independently, and a null entry only logs.
			for(BeanGroupTopicBlacklist blacklist : blacklists) {
				saveBlacklist(context, db, blacklist);
			}

		} else {
			Log.v("Save blacklist error", "Method paramaters error");
		}

	}

	@Override
	public synchronized void deleteBlacklists(Context context,
			SQLiteDatabase db, String groupId, String memberId) {

		if (context == null) {
			Log.v("Delete blacklists error", "context is null");
		} else {

			if (db == null) {

				db = WemeDbHelper.db_create(context).getWritableDatabase();
			}

			try {

				List<String> args = new ArrayList<String>();
				if (!CharHelper.isNull(groupId)) {
					args.add(groupId);
				}
				if (!CharHelper.isNull(memberId)) {
					args.add(memberId);
				}

				// Either filter may be empty. Group "g" with member "7" gives "where group_id = ?
				// and user_id = ?". Member "7" alone gives " where user_id = ?". With both empty
				// the SQL is "delete from weme_group_blacklist;", which clears the whole table.
				String sql = String.format("delete from weme_group_blacklist%s%s;",
						CharHelper.isNull(groupId)? "" : " where group_id = ?" ,
						CharHelper.isNull(memberId)? "" : (CharHelper.isNull(groupId)? " where" : " and") + " user_id = ?");
				db.execSQL(sql, args.toArray());

			} catch (Exception e) {
				e.printStackTrace();

				Log.v("Delete blacklists error", "Excute SQLite3 statement error");
			}
		}
	}

	@Override
	public synchronized List<BeanGroupTopicBlacklist> getBlacklists(
			Context context, SQLiteDatabase db, String groupId, String memberId) {
		List<BeanGroupTopicBlacklist> blacklists = new ArrayList<BeanGroupTopicBlacklist>();
		Cursor c = null;
		BeanGroupTopicBlacklist blacklist;

		// Because the group id is required here, the clause below always starts with " where
		// group_id = ?". The member id only adds " and user_id = ?".
		if (context != null && !CharHelper.isNull(groupId)) {

			if (db == null) {

				db = WemeDbHelper.db_create(context).getReadableDatabase();
			}

			try {
				List<String> args = new ArrayList<String>();
				if (!CharHelper.isNull(groupId)) {
					args.add(groupId);
				}
				if (!CharHelper.isNull(memberId)) {
					args.add(memberId);
				}

				String where = String.format("select * from weme_group_blacklist%s%s;",
						CharHelper.isNull(groupId)? "" : " where group_id = ?" ,
						CharHelper.isNull(memberId)? "" : (CharHelper.isNull(groupId)? " where" : " and") + " user_id = ?");
				// Rows follow the table's natural order, because no order by is given.
				c =  db.rawQuery(where, args.toArray(new String[args.size()]));

				while (c.moveToNext()) {
					blacklist = new BeanGroupTopicBlacklist();

					try {
						blacklist.setGroupId(c.getString(c.getColumnIndex("group_id")));
						blacklist.setId(c.getString(c.getColumnIndex("user_id")));
						blacklist.setGender(c.getString(c.getColumnIndex("gender")));
						blacklist.setName(c.getString(c.getColumnIndex("nickname")));
						blacklist.setSignature(c.getString(c.getColumnIndex("signature")));
						blacklist.setAvatarUrl(c.getString(c.getColumnIndex("avatar")));
						blacklist.setBigAvatarUrl(c.getString(c.getColumnIndex("big_avatar")));

						blacklists.add(blacklist);

					} catch (Exception e) {
						e.printStackTrace();
						Log.v("Get blacklist error", "Get field from cursor error, group id = "
								+ (blacklist.getId() == null ? "null" : blacklist.getId()));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.v("Get blacklist error", "Excute SQLite3 statement error");

			} finally {
				if (c != null) {
					c.close();
				}
			}

		} else {
			Log.v("Get blacklists error", "Method paramaters error");
		}

		return blacklists;

	}

	@Override
	public synchronized BeanGroupTopicBlacklist getBlacklist(Context context, SQLiteDatabase db, String groupId, String memberId) {
		BeanGroupTopicBlacklist result = null;
		List<BeanGroupTopicBlacklist> blacklists = null;

		if (context != null && !CharHelper.isNull(groupId) && !CharHelper.isNull(memberId)) {

			if (db == null) {

				db = WemeDbHelper.db_create(context).getReadableDatabase();
			}

			// A blacklist entry is returned only when exactly one row matches this group and
			// member.
			blacklists = getBlacklists(context, db, groupId, memberId);

			if (blacklists.size() == 1) {
				result = blacklists.get(0);
			}

		} else {
			Log.v("Get blacklists error", "Method paramaters error");
		}

		return result;
	}

	@Override
	public synchronized boolean isBlockerExist(Context context, SQLiteDatabase db, String groupId, String memberId) {
		boolean result = false;
		Cursor c = null;

		if (context != null && !CharHelper.isNull(groupId) && !CharHelper.isNull(memberId)) {
			if (db == null) {
				db = WemeDbHelper.db_create(context).getReadableDatabase();
			}

			try {
				// Uses the same group-and-user key as the blacklist check, but on
				// weme_group_blockerlist.
				c = db.rawQuery("select user_id from weme_group_blockerlist where group_id = ? and user_id = ?;", new String[] {groupId, memberId});

				if (c.getCount() != 0) {
					result = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.v("Check blocker exist error", "Fail to check blocker exist: id=" + memberId);

			} finally {
				if (c != null) {
					c.close();
				}
			}
		} else {
			Log.v("Check blocker exist error", "Method paramaters error");
		}

		return result;
	}

	@Override
	public synchronized void saveBlocker(Context context, SQLiteDatabase db, BeanGroupTopicBlocker blocker) {

		if (context != null && blocker != null) {
			if (db == null) {
				db = WemeDbHelper.db_create(context).getWritableDatabase();
			}

			try {
				ContentValues values = new ContentValues();
				values.put("group_id", blocker.getGroupId());
				values.put("user_id", blocker.getId());
				values.put("gender", blocker.getGender());
				values.put("nickname", blocker.getName());
				values.put("signature", blocker.getSignature());
				values.put("avatar", blocker.getAvatarUrl());
				values.put("big_avatar", blocker.getBigAvatarUrl());

				// This is an upsert on group_id plus user_id. Saving the same blocker again
				// overwrites its profile columns.
				if (isBlockerExist(context, db, blocker.getGroupId(), blocker.getId())) {
					db.update("weme_group_blockerlist", values, "group_id = ? and user_id = ?", new String[] {blocker.getGroupId(), blocker.getId()});
				} else {
					db.insert("weme_group_blockerlist", null, values);
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.v("Save group error", "Fail to save blocker: " + blocker.getName());
			}

		} else {
			Log.v("Save blocker error", "Method paramaters error");
		}

	}

	@Override
	public synchronized void saveBlockers(Context context, SQLiteDatabase db, List<BeanGroupTopicBlocker> blockers) {

		if (context != null && blockers != null) {

			if (db == null) {

				db = WemeDbHelper.db_create(context).getWritableDatabase();
			}

			// Blockers are saved one by one, and a failure in one does not stop the rest.
			for(BeanGroupTopicBlocker blocker : blockers) {
				saveBlocker(context, db, blocker);
			}

		} else {
			Log.v("Save blockers error", "Method paramaters error");
		}

	}

	@Override
	public synchronized void deleteBlockers(Context context,
			SQLiteDatabase db, String groupId, String memberId) {

		if (context == null) {
			Log.v("Delete blockers error", "context is null");
		} else {

			if (db == null) {

				db = WemeDbHelper.db_create(context).getWritableDatabase();
			}

			try {

				List<String> args = new ArrayList<String>();
				if (!CharHelper.isNull(groupId)) {
					args.add(groupId);
				}
				if (!CharHelper.isNull(memberId)) {
					args.add(memberId);
				}

				// Clause building works as in deleteBlacklists. With both ids empty, every blocker
				// row in the table is deleted.
				String sql = String.format("delete from weme_group_blockerlist%s%s;",
						CharHelper.isNull(groupId)? "" : " where group_id = ?" ,
						CharHelper.isNull(memberId)? "" : (CharHelper.isNull(groupId)? " where" : " and") + " user_id = ?");
				db.execSQL(sql, args.toArray());

			} catch (Exception e) {
				e.printStackTrace();

				Log.v("Delete blockers error", "Excute SQLite3 statement error");
			}
		}
	}

	@Override
	public synchronized List<BeanGroupTopicBlocker> getBlockers(Context context, SQLiteDatabase db, String groupId, String memberId) {
		List<BeanGroupTopicBlocker> blockers = new ArrayList<BeanGroupTopicBlocker>();
		Cursor c = null;
		BeanGroupTopicBlocker blocker;

		if (context != null && !CharHelper.isNull(groupId)) {

			if (db == null) {

				db = WemeDbHelper.db_create(context).getReadableDatabase();
			}

			try {
				List<String> args = new ArrayList<String>();
				if (!CharHelper.isNull(groupId)) {
					args.add(groupId);
				}
				if (!CharHelper.isNull(memberId)) {
					args.add(memberId);
				}

				// The group id guard above means the query always filters by group, and optionally
				// by member too.
				String where = String.format("select * from weme_group_blockerlist%s%s;",
						CharHelper.isNull(groupId)? "" : " where group_id = ?" ,
						CharHelper.isNull(memberId)? "" : (CharHelper.isNull(groupId)? " where" : " and") + " user_id = ?");
				c =  db.rawQuery(where, args.toArray(new String[args.size()]));

				while (c.moveToNext()) {
					blocker = new BeanGroupTopicBlocker();

					try {
						blocker.setGroupId(c.getString(c.getColumnIndex("group_id")));
						blocker.setId(c.getString(c.getColumnIndex("user_id")));
						blocker.setGender(c.getString(c.getColumnIndex("gender")));
						blocker.setName(c.getString(c.getColumnIndex("nickname")));
						blocker.setSignature(c.getString(c.getColumnIndex("signature")));
						blocker.setAvatarUrl(c.getString(c.getColumnIndex("avatar")));
						blocker.setBigAvatarUrl(c.getString(c.getColumnIndex("big_avatar")));

						blockers.add(blocker);

					} catch (Exception e) {
						e.printStackTrace();
						Log.v("Get blockers error", "Get field from cursor error, group id = " + (blocker.getId() == null ? "null" : blocker.getId()));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.v("Get blockers error", "Excute SQLite3 statement error");

			} finally {
				if (c != null) {
					c.close();
				}
			}

		} else {
			Log.v("Get blockers error", "Method paramaters error");
		}

		return blockers;

	}

	@Override
	public synchronized BeanGroupTopicBlocker getBlocker(Context context, SQLiteDatabase db, String groupId, String memberId) {
		BeanGroupTopicBlocker result = null;
		List<BeanGroupTopicBlocker> blockers = null;

		if (context != null && !CharHelper.isNull(groupId) && !CharHelper.isNull(memberId)) {

			if (db == null) {

				db = WemeDbHelper.db_create(context).getReadableDatabase();
			}

			// Exactly one matching row is required. Otherwise the result is null.
			blockers = getBlockers(context, db, groupId, memberId);

			if (blockers.size() == 1) {
				result = blockers.get(0);
			}
		} else {
			Log.v("Get blacklists error", "Method paramaters error");
		}

		return result;
	}

	@Override
	public synchronized boolean isSuperIdsExist(Context context, SQLiteDatabase db, String groupId) {
		boolean result = false;
		Cursor c  = null;

		if (context != null && !CharHelper.isNull(groupId)) {

			if (db == null) {

				db = WemeDbHelper.db_create(context).getReadableDatabase();
			}

			try {
				// The table holds one idx string per group, with no user scope.
				c = db.rawQuery("select group_id from weme_group_super_idx where group_id = ?;", new String[] {groupId});

				if (c.getCount() != 0) {
					result = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.v("Check super ids exist error", "Fail to check super ids exist: groupId=" + groupId);

			} finally {
				if (c != null) {
					c.close();
				}
			}

		} else {
			Log.v("Check super ids exist error", "Method parameters error");
		}

		return result;
	}

	@Override
	public synchronized void saveSuperIds2DB(Context context, SQLiteDatabase db, String groupId, String ids) {

		if (context == null) {
			Log.v("Save super ids error", "Context is null");

		} else {

			// Both values must be non-empty. An empty ids string never clears the stored value; it
			// is only logged.
			if (!CharHelper.isNull(groupId) && !CharHelper.isNull(ids)) {

				if (db == null) {
					db = WemeDbHelper.db_create(context).getWritableDatabase();
				}

				try {
					ContentValues values = new ContentValues();
					values.put("group_id", groupId);
					// Html.fromHtml decodes entities and markup before storing, as the category
					// save does.
					values.put("idx", Html.fromHtml(ids).toString());

					if (isSuperIdsExist(context, db, groupId)) {
						db.update("weme_group_super_idx", values, "group_id = ?", new String[] {groupId});
					} else {
						db.insert("weme_group_super_idx", null, values);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.v("Save super ids error", "Fail to save ids: groupId=" + groupId);
				}
			} else {
				Log.v("Save super ids error", "Method parameters error");
			}
		}
	}

	@Override
	public synchronized String getSuperIds(Context context, SQLiteDatabase db, String groupId) {
		String result = null;
		Cursor c = null;

		try {
			// The db parameter is not used: the readable database is always opened here. Any
			// failure is caught and ends as "".
			c = WemeDbHelper.db_create(context).getReadableDatabase().query("weme_group_super_idx",  new String[] { "idx" },  "group_id = ?", new String[] {groupId},
					null, null, null);

			// Only the first row is read, so a duplicate group row would be ignored.
			if (c.moveToNext()) {
				result = c.getString(c.getColumnIndex("idx"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		if (result == null) {
			result = "";
		}

		return result;
	}

	@Override
	public boolean isNotifyExist(Context context, SQLiteDatabase db,
			String userId, String noticeSn) {
		// This method is not synchronized, unlike its neighbours. Its call from saveNotify still
		// runs under that method's lock.
		boolean result = false;
		Cursor c = null;

		if (context != null && !CharHelper.isNull(noticeSn)) {
			if (db == null) {

				db = WemeDbHelper.db_create(context).getReadableDatabase();
			}

			// The existence check is scoped to the current user. A null or empty user id falls
			// back to the signed-in user.
			if (CharHelper.isNull(userId)) {
				userId = UserHelper.getUserid(context);
			}

			try {
				String sql = "select notify_sn from message_notify_center" +
						" where " +
						"current_userid = ? " +
						"and notify_sn = ?" +
						";";
				c = db.rawQuery(sql, new String[] {userId, noticeSn});

				// The loop stops after the first row, which has the same effect as testing
				// moveToFirst.
				while (c.moveToNext()) {
					result = true;
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.v("Check notify exist error", "Fail to check notify exist");

			} finally {
				if (c != null) {
					c.close();
				}
			}
		} else {
			Log.v("Check notify exist error", "Method parameters error");
		}

		return result;
	}

	@Override
	public synchronized List<BeanNotifyConterMsg> getNotifies(Context context,
			SQLiteDatabase db, String userId, String notifyStatus, String notifySn, String notifyType, String groupId, String postSn) {
		List<BeanNotifyConterMsg> notifies = new ArrayList<BeanNotifyConterMsg>();
		Cursor c = null;
		BeanNotifyConterMsg notify;

		if (context == null) { 
			Log.v("Get notifies error", "Method paramaters error");

		} else {

			if (db == null) {
				db = WemeDbHelper.db_create(context).getReadableDatabase();
			}

			if (CharHelper.isNull(userId)) {
				userId = UserHelper.getUserid(context);
			}

			try {
				// Bound values follow the order of the placeholders below
				List<String> args = new ArrayList<String>();
				args.add(userId);
				if (!CharHelper.isNull(notifyStatus)) {
					args.add(notifyStatus);
				}
				if (!CharHelper.isNull(postSn)) {
					args.add(postSn);
				}
				if (!CharHelper.isNull(notifySn)) {
					args.add(notifySn);
				}
				if (!CharHelper.isNull(notifyType)) {
					args.add(notifyType);
				}
				if (!CharHelper.isNull(groupId)) {
					args.add(groupId);
				}

				// With notifyStatus "0" and groupId "g" and the other filters empty, the args are
				// [user, "0", "g"] and the SQL has "and notify_status = ? and group_id = ?" before
				// the ordering. A mismatch between the two orders would bind values to the wrong
				// columns.
				String sql = String.format("select * from message_notify_center where current_userid = ?%s%s%s%s order by adate desc;",
						CharHelper.isNull(notifyStatus)? "" : " and notify_status = ?",
								CharHelper.isNull(postSn)? "" : " and post_sn = ?",
										CharHelper.isNull(notifySn)? "" : " and notify_sn = ?",
												CharHelper.isNull(notifyType)? "" : " and notify_type = ?",
														CharHelper.isNull(groupId)? "" : " and group_id = ?");
				c = db.rawQuery(sql, args.toArray(new String[args.size()]));

				while (c.moveToNext()) {
					notify = new BeanNotifyConterMsg();

					// Each row is read in its own try block, so one bad row is logged and skipped
					// while the others are kept.
					try {
						notify.setUserId(c.getString(c.getColumnIndex("current_userid")));
						notify.setNotifySn(c.getString(c.getColumnIndex("notify_sn")));
						notify.setNotifyAdate(c.getString(c.getColumnIndex("notify_adate")));
						notify.setNotifyType(c.getString(c.getColumnIndex("notify_type")));
						notify.setNotifyContent(c.getString(c.getColumnIndex("notify_content")));
						notify.setNotifyStatus(c.getString(c.getColumnIndex("notify_status")));
						notify.setSenderId(c.getString(c.getColumnIndex("sender_id")));
						notify.setSenderAvatar(c.getString(c.getColumnIndex("sender_avatar")));
						notify.setPostId(c.getString(c.getColumnIndex("post_id")));
						notify.setReplyId(c.getString(c.getColumnIndex("reply_id")));
						notify.setSenderName(c.getString(c.getColumnIndex("sender_name")));
						notify.setGroupId(c.getString(c.getColumnIndex("group_id")));
						notify.setGroupName(c.getString(c.getColumnIndex("group_name")));
						notify.setGroupAvatar(c.getString(c.getColumnIndex("group_avatar")));
						notify.setPostSn(c.getString(c.getColumnIndex("post_sn")));
						notify.setReplySn(c.getString(c.getColumnIndex("reply_sn")));
						notify.setNotifyExtra(c.getString(c.getColumnIndex("notify_extra")));
						notify.setDisplayFlag(c.getString(c.getColumnIndex("display_flag")));

						notifies.add(notify);

					} catch (Exception e) {
						e.printStackTrace();
						Log.v("Get notifies error", "Get field from cursor error");
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.v("Get notifies error", "Excute SQLite3 statement error");

			} finally {
				if (c != null) {
					c.close();
				}
			}
		}

		return notifies;
	}

	@Override
	public synchronized BeanNotifyConterMsg getNotify(Context context,
			SQLiteDatabase db, String userId, String notifyStatus,
			String notifySn, String notifyType, String groupId, String postSn) {
		BeanNotifyConterMsg result = null;
		List<BeanNotifyConterMsg> notifies = null;

		// At least one of notifySn, notifyType or groupId must be given. Status and post serial
		// alone are not enough to identify a notification.
		if (context == null || (CharHelper.isNull(notifySn) && CharHelper.isNull(notifyType) && CharHelper.isNull(groupId))) {
			Log.v("Get notify error", "Method paramaters error");

		} else {

			if (db == null) {
				db = WemeDbHelper.db_create(context).getReadableDatabase();
			}

			notifies = getNotifies(context, db, userId, notifyStatus, 
					notifySn, notifyType, groupId, postSn);
			
			// Like the other single-item getters, this returns a result only when exactly one row
			// matches.
			if (notifies.size() == 1) {
				result = notifies.get(0);
			}
		}

		return result;
	}

	@Override
	public synchronized boolean saveNotify(Context context, SQLiteDatabase db,
			BeanNotifyConterMsg notifyConterMsg) {
		// The result starts as true, so a call with bad parameters also returns true. Only an
		// exception while building or writing the row sets it to false.
		boolean result = true;

		if (context == null || notifyConterMsg == null) {
			Log.v("Save notify error", "Method paramaters error");

		} else {

			if (db == null) {
				db = WemeDbHelper.db_create(context).getWritableDatabase();
			}

			try {
				ContentValues values = new ContentValues();
				values.put("current_userid", notifyConterMsg.getUserId());
				values.put("notify_sn", notifyConterMsg.getNotifySn());
				values.put("notify_adate", notifyConterMsg.getNotifyAdate(false));
				values.put("notify_type", notifyConterMsg.getNotifyType());
				values.put("notify_content", notifyConterMsg.getNotifyContent());
				values.put("notify_status", notifyConterMsg.getNotifyStatus());
				values.put("sender_id", notifyConterMsg.getSenderId());
				values.put("sender_avatar", notifyConterMsg.getSenderAvatar());
				values.put("sender_name", notifyConterMsg.getSenderName());
				values.put("post_sn", notifyConterMsg.getPostSn());
				values.put("reply_sn", notifyConterMsg.getReplySn());
				values.put("reply_id", notifyConterMsg.getReplyId());
				values.put("post_id", notifyConterMsg.getPostId());
				
				// Group name, avatar, id and extra are written only when non-empty, so an update
				// keeps what an earlier save stored.
				if (!CharHelper.isNull(notifyConterMsg.getGroupId())) {
					values.put("group_id", notifyConterMsg.getGroupId());
				}

				if (!CharHelper.isNull(notifyConterMsg.getGroupName())) {
					values.put("group_name", notifyConterMsg.getGroupName());
				}

				if (!CharHelper.isNull(notifyConterMsg.getGroupAvatar())) {
					values.put("group_avatar", notifyConterMsg.getGroupAvatar());
				}

				values.put("display_flag", notifyConterMsg.getDisplayFlag());

				if (!CharHelper.isNull(notifyConterMsg.getNotifyExtra())) {
					values.put("notify_extra", notifyConterMsg.getNotifyExtra());
				}

				// Existence is checked for this user and serial. The update that follows is
				// matched on notify_sn alone.
				if (isNotifyExist(context, db, notifyConterMsg.getUserId(), notifyConterMsg.getNotifySn())) {
					db.update("message_notify_center", values, "notify_sn = ?", new String[] {notifyConterMsg.getNotifySn()});
				} else {
					db.insert("message_notify_center", null, values);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("Save notify error", "Fail to save notify");
				result = false;
			}
		}

		return result;
	}

	@Override
	public synchronized void saveNotifies(Context context, SQLiteDatabase db,
			List<BeanNotifyConterMsg> notifyConterMsgs) {

		if (context == null|| notifyConterMsgs == null) {
			Log.v("Save notifies error", "Method paramaters error");

		} else {

			if (db == null) {
				db = WemeDbHelper.db_create(context).getWritableDatabase();
			}

			// Each notification is saved on its own. The boolean returned by saveNotify is not
			// collected.
			for (BeanNotifyConterMsg notifyConterMsg : notifyConterMsgs) {
				saveNotify(context, db, notifyConterMsg);
			}
		}
	}

	@Override
	public synchronized void deleteNotifies(Context context, SQLiteDatabase db,
			String userId, String notifySn) {

		if (context == null) {
			Log.v("Delete notifies error", "Method parameters erroe");

		} else {

			if (db == null) {
				db = WemeDbHelper.db_create(context).getWritableDatabase();
			}

			// Only null falls back to the signed-in user. An empty string is bound as it is.
			if (userId == null) {
				userId = UserHelper.getUserid(context);
			}

			try {
				List<String> args = new ArrayList<String>();
				args.add(userId);
				if (!CharHelper.isNull(notifySn)) {
					args.add(notifySn);
				}

				// An empty serial deletes every notification of the user. With serial "n5", the
				// SQL adds " and notify_sn = ?" and the args are [user, "n5"].
				String sql = String.format("delete from message_notify_center where current_userid = ?%s;",
						CharHelper.isNull(notifySn)? "" : " and notify_sn = ?");
				db.execSQL(sql, args.toArray());

			} catch (Exception e) {
				e.printStackTrace();
				Log.v("Delete notifies error", "Excute SQLite3 statement error");
			}
		}

	}

	@Override
	public synchronized void updateNotifiesStatus(Context context, SQLiteDatabase db,
			String userId, String notifySn) {

		if (context != null) {
			if (db == null) {
				db = WemeDbHelper.db_create(context).getWritableDatabase();
			}

			if (userId == null) {
				userId = UserHelper.getUserid(context);
			}

			List<String> args = new ArrayList<String>();
			// The new status "1" is bound first, because the set placeholder comes before the
			// where placeholders.
			args.add("1");
			args.add(userId);
			if (!CharHelper.isNull(notifySn)) {
				args.add(notifySn);
			}

			// An empty serial marks all of the user's notifications with status 1. Any exception
			// from execSQL is not caught here and reaches the caller.
			String sql = String.format("update message_notify_center set notify_status = ? where current_userid = ? %s;",
					CharHelper.isNull(notifySn)? "" : " and notify_sn = ?");
			db.execSQL(sql, args.toArray());
		}
	}
}
