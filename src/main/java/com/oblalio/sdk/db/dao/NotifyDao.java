/*
 * Stores and reads user notifications in the SQLite table message_notify_new, opened through
 * WemeDbHelper. saveToDB is the write entry point: it fills in a missing recipient id with the
 * current user, then inserts only when neither checkRepeat nor checkExists finds a matching row,
 * and otherwise updates the stored status through updateNotify. The query methods rebuild each row
 * into a NotifyBean subtype picked by NotifyParseHelper from the notification type, then let it
 * parse its own content. Every method is static synchronized on the class, so calls from different
 * threads of one process run one at a time.
 */
package com.oblalio.sdk.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.oblalio.sdk.db.helper.WemeDbHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.notify.NotifyBean;
import com.oblalio.sdk.notify.NotifyParseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 物理层数据对象通知类
 * 
 */
public class NotifyDao {

	/**
	 * 保存通知信息
	 * 
	 * @param notifyBean 通知对象
	 */
	public synchronized static void saveToDB(Context context, NotifyBean notifyBean) {
		// The recipient must be set before checkRepeat and updateNotify run, because both match
		// rows on current_userid.
		if (TextUtils.isEmpty(notifyBean.getNotifyUserId())) {
			notifyBean.setNotifyUserId(UserHelper.getUserid(context));
		}
		// A row is inserted only when no type-based duplicate and no row with the same notify_id
		// exist; otherwise the status is updated. A notification whose sender is the current user
		// makes checkRepeat return true, so it is never inserted and only updates rows that
		// already match. The boolean results of insert and update are not used here.
		if (!checkRepeat(context, notifyBean) && !checkExists(context, notifyBean.getNotifyId())) {
			insertNotify(context, notifyBean);
		} else {
			updateNotify(context, notifyBean);
		}
	}

	/**
	 * 检测通知是否重复（发送者为当前用户时视为重复）
	 * 
	 * @param notifyBean
	 */
	public synchronized static boolean checkRepeat(Context context, NotifyBean notifyBean) {
		boolean isExists = false;
		// A notification sent by the current user counts as a repeat at once, without touching the
		// database.
		if (UserHelper.getUserid(context).equals(notifyBean.getSendUserId())) {
			return true;
		}
		SQLiteDatabase db = WemeDbHelper.db_create(context).getReadableDatabase();

		String table = "message_notify_new";
		String selection = null;
		String[] selectionArgs = null;
		Cursor cursor = null;

		// Type 10004 is a duplicate when the same sender already notified this recipient; type
		// 10003 also needs the same main_sn. Any other type returns false here, so saveToDB relies
		// only on the notify_id check for it.
		if (notifyBean.getNotifyType().equals("10004")) {
			selection = "notify_type" + "=? and " + "current_userid" + "=? and "
					+ "send_id" + "=? ";
			selectionArgs = new String[] { notifyBean.getNotifyType(), notifyBean.getNotifyUserId(),
					notifyBean.getSendUserId() };
		} else if (notifyBean.getNotifyType().equals("10003")) {
			selection = "notify_type" + "=? and " + "current_userid" + "=? and "
					+ "send_id" + "=? and " + "main_sn" + "=? ";
			selectionArgs = new String[] { notifyBean.getNotifyType(), notifyBean.getNotifyUserId(),
					notifyBean.getSendUserId(), notifyBean.getConversationMainSN() };
		} else {
			return false;
		}

		// If the query throws, the error is printed and false is returned, which lets saveToDB go
		// on to insert.
		try {
			cursor = db.query(table, null, selection, selectionArgs, null, null, null, null);
			// One matching row is enough; the rest are not read.
			if (cursor.moveToFirst()) {
				isExists = true;
			} else {
				isExists = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return isExists;
	}

	/**
	 * 插入通知信息
	 * 
	 * @param notifyBean 通知对象
	 * @return 是否插入成功
	 */
	private synchronized static boolean insertNotify(Context context, NotifyBean notifyBean) {
		boolean isSucceed = false;
		SQLiteDatabase db = WemeDbHelper.db_create(context).getWritableDatabase();

		String table = "message_notify_new";
		ContentValues values = new ContentValues();
		values.put("notify_id", notifyBean.getNotifyId());
		values.put("notify_type", notifyBean.getNotifyType());
		values.put("current_userid", notifyBean.getNotifyUserId());
		values.put("notify_content", notifyBean.getNotifyContent());
		values.put("notify_status", notifyBean.getNotifyStatus());
		values.put("notify_adate", notifyBean.getNotifyTime());
		values.put("send_id", notifyBean.getSendUserId());
		values.put("main_sn", notifyBean.getConversationMainSN());
		// SQLiteDatabase.insert returns the new row id, or -1 on failure, so only a positive value
		// counts as success.
		long len = db.insert(table, null, values);
		if (len > 0) {
			isSucceed = true;
		} else {
			isSucceed = false;
		}
		return isSucceed;
	}

	/**
	 * 根据通知ID删除通知
	 * 
	 * @param notifyId 通知id
	 * @return 返回是否成功
	 */
	public synchronized static boolean deleteNotify(Context context, String notifyId) {
		boolean isSucceed = false;
		SQLiteDatabase db = WemeDbHelper.db_create(context).getWritableDatabase();

		String table = "message_notify_new";
		String whereClause = "notify_id" + "=? ";
		String[] whereArgs = { notifyId };

		// delete returns the number of rows removed, so an id with no row gives false rather than
		// an error.
		long len = db.delete(table, whereClause, whereArgs);
		if (len > 0) {
			isSucceed = true;
		} else {
			isSucceed = false;
		}
		return isSucceed;
	}
	
	/**
	 * 根据User ID 删除通知
	 * 
	 * @param userId 用户id
	 * @return 返回是否成功
	 */
	public synchronized static boolean deleteNotifyByUserId(Context context, String userId) {
		boolean isSucceed = false;
		SQLiteDatabase db = WemeDbHelper.db_create(context).getWritableDatabase();

		String table = "message_notify_new";
		String whereClause = "current_userid" + "=? ";
		String[] whereArgs = { userId };

		// Removes every notification addressed to this user, of any type.
		long len = db.delete(table, whereClause, whereArgs);
		if (len > 0) {
			isSucceed = true;
		} else {
			isSucceed = false;
		}
		return isSucceed;
	}
	
	/**
	 * 根据用户资料删除通知信息
	 * 
	 * 类型: 好友通知消息
	 * 
	 * @param userid 当前用户id
	 * @param sendUserId 发送者id
	 * @return 返回是否成功
	 */
	public synchronized static boolean deleteFriendNotify(Context context, String userid, String sendUserId) {
		boolean isSucceed = false;
		SQLiteDatabase db = WemeDbHelper.db_create(context).getWritableDatabase();

		String table = "message_notify_new";
		String whereClause = "current_userid" + "=? and "
				+ "send_id" + "=? and "
				+ "notify_type" + "=? ";
		// Limited to type 10004 rows from this one sender to this one recipient; other types from
		// the same sender are kept.
		String[] whereArgs = { userid, sendUserId, "10004" };

		long len = db.delete(table, whereClause, whereArgs);
		if (len > 0) {
			isSucceed = true;
		} else {
			isSucceed = false;
		}
		return isSucceed;
	}

	/**
	 * 根据通知ID更新通知状态
	 * 
	 * @param notifyBean 通知对象
	 * @return 是否更新成功
	 */
	private synchronized static boolean updateNotifyStatus(Context context, NotifyBean notifyBean) {
		boolean isSucceed = false;
		// Only notify_status is changed, and only on the row whose notify_id matches; content and
		// time stay as stored.
		SQLiteDatabase db = WemeDbHelper.db_create(context).getWritableDatabase();

		String table = "message_notify_new";
		ContentValues values = new ContentValues();
		values.put("notify_status", notifyBean.getNotifyStatus());
		String whereClause = "notify_id" + "=? ";
		String[] whereArgs = { notifyBean.getNotifyId() };

		long len = db.update(table, values, whereClause, whereArgs);
		if (len > 0) {
			isSucceed = true;
		} else {
			isSucceed = false;
		}
		return isSucceed;
	}

	/**
	 * 更新通知状态
	 * 
	 * @param notifyBean 通知对象
	 * @return 是否更新成功
	 */
	private synchronized static boolean updateNotify(Context context, NotifyBean notifyBean) {
		boolean isSucceed = false;
		SQLiteDatabase db = WemeDbHelper.db_create(context).getWritableDatabase();

		String table = "message_notify_new";
		ContentValues values = new ContentValues();
		values.put("notify_status", notifyBean.getNotifyStatus());
		String whereClause = null;
		String[] whereArgs = null;

		// The where clause uses the same keys as checkRepeat, so the row that made the
		// notification a repeat is the one whose status changes. For example, a second 10004 from
		// the same sender overwrites the status of the earlier row but keeps its content and time.
		// Other types fall back to matching by notify_id.
		if (notifyBean.getNotifyType().equals("10004")) {
			whereClause = "notify_type" + "=? and " + "current_userid" + "=? and "
					+ "send_id" + "=? ";
			whereArgs = new String[] { notifyBean.getNotifyType(), notifyBean.getNotifyUserId(),
					notifyBean.getSendUserId() };
		} else if (notifyBean.getNotifyType().equals("10003")) {
			whereClause = "notify_type" + "=? and " + "current_userid" + "=? and "
					+ "send_id" + "=? and " + "main_sn" + "=? ";
			whereArgs = new String[] { notifyBean.getNotifyType(), notifyBean.getNotifyUserId(),
					notifyBean.getSendUserId(), notifyBean.getConversationMainSN() };
		} else {
			whereClause = "notify_id" + "=? ";
			whereArgs = new String[] { notifyBean.getNotifyId() };
		}

		long len = db.update(table, values, whereClause, whereArgs);
		if (len > 0) {
			isSucceed = true;
		} else {
			isSucceed = false;
		}
		return isSucceed;
	}

	/**
	 * 根据通知状态查询好友通知消息
	 * 
	 * @param userId
	 * @param status 通知状态
	 */
	public synchronized static List<NotifyBean> queryFriendsNotifysByStatus(Context context, String userId, int status) {
		// Returns null, not an empty list, when nothing matches or when the query fails before the
		// list is made, so callers must check for null.
		List<NotifyBean> beanList = null;
		SQLiteDatabase db = WemeDbHelper.db_create(context).getReadableDatabase();
		String table = "message_notify_new";
		String[] columns = { "notify_id", "notify_type",
				"notify_content", "notify_status",
				"send_id" };
		String selection = "current_userid" + "=? and " + "notify_status"
				+ "=? and " + "notify_type" + "=? ";
		String[] selectionArgs = { userId, String.valueOf(status), "10004" };
		// Newest notifications come first.
		String orderBy = "notify_adate" + " desc";

		Cursor cursor = null;
		try {
			cursor = db.query(table, columns, selection, selectionArgs, null, null, orderBy, null);
			if (cursor == null || cursor.getCount() <= 0) {
				return null;
			}
			beanList = new ArrayList<NotifyBean>();
			NotifyBean notifyBean = null;
			String notifyId = null;
			String notifyType = null;
			String notifyContent = null;
			int notifyStatus = -1;
			String sendId = null;
			while (cursor.moveToNext()) {
				notifyId = cursor.getString(0);
				// The type column is read as an int and turned into a String, so the bean carries
				// the same text form as the type constants compared elsewhere.
				notifyType = cursor.getInt(1) + "";
				notifyContent = cursor.getString(2);
				notifyStatus = cursor.getInt(3);
				sendId = cursor.getString(4);
				// The bean subtype depends on the type, and parseNotifyContent runs only after the
				// content has been set on it, so that order must be kept.
				notifyBean = NotifyParseHelper.createNotifyBean(notifyType);
				notifyBean.setNotifyId(notifyId);
				notifyBean.setNotifyType(notifyType);
				notifyBean.setNotifyContent(notifyContent);
				notifyBean.setNotifyStatus(notifyStatus);
				notifyBean.setSendUserId(sendId);
				// current_userid is not among the selected columns, so the recipient is taken from
				// the argument, which the selection already forces to match.
				notifyBean.setNotifyUserId(userId);
				NotifyParseHelper.parseNotifyContent(notifyBean);
				beanList.add(notifyBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return beanList;
	}

	/**
	 * 根据条件查询通知信息
	 * 
	 * @param userId
	 * @param timestamp 时间戳
	 * @param status 按通知操作状态查询（未操作/同意/拒绝）<br>
	 * 传入 时间戳（上拉/下拉加载都是同一个接口），flag=true（加载更新消息），flag=false（加载更早消息）
	 * @param limit 查询条数，最少为1
	 */
	public synchronized static List<NotifyBean> queryNotifysByStatusAndTime(Context context, String userId, int status, long timestamp,
			boolean flag, int limit) {
		// A limit of zero or less is raised to 1, so at least one row may be returned.
		if (limit < 1) {
			limit = 1;
		}
		List<NotifyBean> beanList = null;
		SQLiteDatabase db = WemeDbHelper.db_create(context).getReadableDatabase();
		String table = "message_notify_new";
		String[] columns = { "notify_id", "notify_type",
				"notify_content", "notify_status",
				"send_id" };
		String selection = null;
		String[] selectionArgs = null;
		// Status 0 or 1 filters on notify_status; any other value, such as 2 or -1, drops that
		// filter and returns all statuses. Only types 10001, 10002 and 10003 are read, so friend
		// notifications of type 10004 never appear here.
		switch (status) {// 按通知状态查询（未操作/同意/拒绝）
		case 0:// 未操作
		case 1:// 同意
			// flag true picks rows newer than the timestamp and false picks older ones. Since the
			// result is always sorted newest first, with timestamp 100, rows dated 101 to 150 and
			// limit 5, flag true returns the rows dated 150 to 146, not the five just after 100.
			selection = "current_userid" + "=? and " + "notify_status"
					+ "=? and " + "notify_adate" + (flag ? ">" : "<") + "? and ("
					+ "notify_type" + "=? or " + "notify_type" + "=? or "
					+ "notify_type" + "=?) ";
			selectionArgs = new String[] { userId, String.valueOf(status), String.valueOf(timestamp), "10003",
					"10002", "10001" };
			break;
		default:
			selection = "current_userid" + "=? and " + "notify_adate"
					+ (flag ? ">" : "<") + "? and (" + "notify_type" + "=? or "
					+ "notify_type" + "=? or " + "notify_type" + "=?) ";
			selectionArgs = new String[] { userId, String.valueOf(timestamp), "10003",
					"10002", "10001" };
			break;
		}

		String orderBy = "notify_adate" + " desc";
		// The limit is passed to SQLite as the LIMIT clause text.
		String limitA = limit + "";// 查询条数
		Cursor cursor = null;
		try {
			cursor = db.query(table, columns, selection, selectionArgs, null, null, orderBy, limitA);
			if (cursor == null || cursor.getCount() <= 0) {
				return null;
			}
			beanList = new ArrayList<NotifyBean>();
			NotifyBean notifyBean = null;
			String notifyId = null;
			String notifyType = null;
			String notifyContent = null;
			int notifyStatus = -1;
			String sendId = null;
			while (cursor.moveToNext()) {
				notifyId = cursor.getString(0);
				notifyType = cursor.getInt(1) + "";
				notifyContent = cursor.getString(2);
				notifyStatus = cursor.getInt(3);
				sendId = cursor.getString(4);
				notifyBean = NotifyParseHelper.createNotifyBean(notifyType);
				notifyBean.setNotifyId(notifyId);
				notifyBean.setNotifyType(notifyType);
				notifyBean.setNotifyContent(notifyContent);
				notifyBean.setNotifyStatus(notifyStatus);
				notifyBean.setSendUserId(sendId);
				notifyBean.setNotifyUserId(userId);
				NotifyParseHelper.parseNotifyContent(notifyBean);
				beanList.add(notifyBean);

				// Each built bean is written to the log under the tag "notify".
				Log.i("notify", notifyBean.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return beanList;
	}

	/**
	 * 是否存在
	 * 
	 * @param notifyId
	 */
	private synchronized static boolean checkExists(Context context, String notifyId) {
		// Used by saveToDB so that a second notification with the same notify_id updates the
		// stored row instead of adding another one.
		boolean isExists = false;
		SQLiteDatabase db = WemeDbHelper.db_create(context).getReadableDatabase();
		String table = "message_notify_new";
		String selection = "notify_id" + "=? ";
		String[] selectionArgs = { notifyId };
		Cursor cursor = null;
		try {
			cursor = db.query(table, null, selection, selectionArgs, null, null, null, null);
			// Any row count above zero means the id is present; a failed query leaves the result
			// false.
			if (cursor.getCount() > 0) {
				isExists = true;
			} else {
				isExists = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return isExists;
	}

}
