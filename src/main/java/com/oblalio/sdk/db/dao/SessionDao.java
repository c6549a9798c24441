/*
 * Keeps chat sessions in the SQLite table session_list and reads them back as SessionBean objects,
 * through the database opened by WemeDbHelper.db_create. Sessions are written either one at a
 * time, by deleting any row with the same session_id and inserting a fresh one, or as a batch
 * inside a single transaction. Bit 0 of session_status flags a session as deleted:
 * updateSessionDeleted sets or clears it, and getSessions and getSessionByPartner skip rows where
 * it is set. Booleans are stored as 1 or 0 and are read back as true only when the column equals
 * 1. Every method except updateSessionDeleted is static synchronized, so those calls run one at a
 * time on the class lock.
 */
package com.oblalio.sdk.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.oblalio.sdk.bean.SessionBean;
import com.oblalio.sdk.bean.SessionMessageBean;
import com.oblalio.sdk.db.helper.WemeDbHelper;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.utils.LoggUtils;

import java.util.ArrayList;
import java.util.List;

public class SessionDao {

	/**
	 * Replaces the stored row for this session and returns the new row's id, or 0 when no user is
	 * logged in or any step throws. The id is also written back into mSessionBean.
	 */
	public synchronized static Integer saveSesion2DBEX(Context mContext, SessionBean mSessionBean) {
		SQLiteOpenHelper dbHelper = WemeDbHelper.db_create(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Integer re = 0;
		Cursor cursor = null;
		String curu_id = UserHelper.getUserid(mContext);
		// With no user id, or a user id of "0", the table is left untouched and 0 is returned.
		if (!CharHelper.isNull(curu_id) && !curu_id.equals("0")) {
			String sql = "select * from session_list where session_id = ?";
			try {
				cursor = db.rawQuery(sql, new String[] { String.valueOf(mSessionBean.getSession_id()) });
				// An existing row is removed first, so one session_id does not end up in two rows.
				// The delete runs through deleteSession before the insert below.
				if (cursor != null && cursor.getCount() > 0) {// delete
					deleteSession(mContext, String.valueOf(mSessionBean.getSession_id()));
				}
				ContentValues cv = saveSession2DBCreateInsertSql(mSessionBean);
				db.insert("session_list", null, cv);
				// After the insert, the largest id in the table is taken as the id of the row just
				// added. ifnull returns 0 on an empty table.
				String maxid = WemeDbHelper.db_get_value(mContext,"select ifnull(max(id),0) from session_list");
				// An empty result from db_get_value is turned into "0" so that Integer.valueOf
				// does not throw.
				if (maxid.isEmpty()) {
					maxid = "0";
				}
				mSessionBean.setId(Integer.valueOf(maxid));
				re = Integer.valueOf(maxid);
			} catch (Exception e) {
				e.printStackTrace();
				re = 0;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else {
			re = 0;
		}
		return re;
	}

	/**
	 * Replaces every session in mList inside one transaction. If any row throws, endTransaction
	 * runs without setTransactionSuccessful, so the whole batch rolls back. A stored partner is
	 * kept when the incoming session has none.
	 */
	public synchronized static void saveOrUpdateSession2DBTranslationEx(Context mContext, List<SessionBean> mList) {
		SQLiteOpenHelper dbHelper = WemeDbHelper.db_create(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db != null) {
			SQLiteStatement stmt_del = null;
			SQLiteStatement stmt_ins = null;
			try {
				String sql_del = "delete from session_list where session_id=?";
				String sql_ins = "insert into session_list(session_id,session_name,session_member_count,session_member_pictures,session_update_time,session_unread_count,session_last_message,session_is_mine,session_is_multi,session_is_need_notify,session_speak_able,group_type,session_leader,session_members,session_status,session_title,partner)"
				+"values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				// Both statements are compiled once and rebound for each session. Binding a new
				// value overwrites the one left from the previous row at that index.
				stmt_del = db.compileStatement(sql_del);
				stmt_ins = db.compileStatement(sql_ins);
				db.beginTransaction();
				for (SessionBean l : mList) {
					String sql_sel = "select * from session_list where session_id = ?";
					// The old row is read before it is deleted so that its partner value can be
					// carried over.
					Cursor cursor_del = db.rawQuery(sql_sel,new String[] { String.valueOf(l.getSession_id()) });
					String partner = l.getPartner();
					if (cursor_del != null && cursor_del.getCount() > 0) {// delete
						// Only a null incoming partner takes the stored value. An empty string is
						// written as it is. For example, a stored partner "42" and an incoming
						// null give "42" in the new row.
						if (partner == null && cursor_del.moveToFirst()) {
							partner = cursor_del.getString(cursor_del.getColumnIndex("partner"));
						}
						stmt_del.bindString(1, String.valueOf(l.getSession_id()));
						// Runs the compiled delete for this session_id. The row is inserted again
						// below, so each session in the list replaces its earlier row.
						stmt_del.executeInsert();
					}
					if (cursor_del != null) {
						cursor_del.close();
					}

					// The session id and numeric fields are bound as their decimal text, and
					// booleans as "1" or "0", matching the 1/0 that the read methods compare
					// against.
					stmt_ins.bindString(1, String.valueOf(l.getSession_id()));
					// A null name, pictures, last message, leader or members string is bound as
					// SQL NULL.
					bindStringOrNull(stmt_ins, 2, l.getSession_name());
					stmt_ins.bindString(3, String.valueOf(l.getSession_member_count()));
					bindStringOrNull(stmt_ins, 4, l.getSession_member_pictures());
					stmt_ins.bindString(5, String.valueOf(l.getSession_update_time()));
					stmt_ins.bindString(6, String.valueOf(l.getSession_unread_count()));
					bindStringOrNull(stmt_ins, 7, l.getStrLastMessage());
					stmt_ins.bindString(8, l.isSession_is_mine() ? "1" : "0");
					stmt_ins.bindString(9, l.isSession_is_multi() ? "1" : "0");
					stmt_ins.bindString(10, l.isSession_is_need_notify() ? "1" : "0");
					stmt_ins.bindString(11, l.isSession_speak_able() ? "1" : "0");
					stmt_ins.bindString(12, String.valueOf(l.getGroup_type()));
					bindStringOrNull(stmt_ins, 13, l.getSession_leader());
					bindStringOrNull(stmt_ins, 14, l.getSession_memberjson());
					stmt_ins.bindString(15, String.valueOf(l.getSession_status()));
					stmt_ins.bindString(16, String.valueOf(l.getSession_title()));
					bindStringOrNull(stmt_ins, 17, partner);
					stmt_ins.executeInsert();
				}
				// Marked successful only after every row in mList has gone through. An exception
				// skips this call, and the endTransaction in finally then discards the whole
				// batch.
				db.setTransactionSuccessful();
				
				// The user id is checked only after the batch. A missing id or "0" just logs an
				// error and does not stop the write.
				String curu_id = UserHelper.getUserid(mContext);
				if (CharHelper.isNull(curu_id) || curu_id.equals("0")) {
					LoggUtils.e("当前登录的用户ID为null");
				}
			} catch (Exception e) {
				// Exceptions are printed and not rethrown, so a caller cannot tell whether the
				// batch was committed.
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
				}
				if (stmt_del != null) {
					stmt_del.close();
				}
				if (stmt_ins != null) {
					stmt_ins.close();
				}
			}
		}
	}

	/**
	 * SQLiteStatement.bindString rejects null. This binds SQL NULL instead, which also clears any
	 * value left at that index by the previous row.
	 */
	private static void bindStringOrNull(SQLiteStatement stmt, int index, String value) {
		if (value == null) {
			stmt.bindNull(index);
		} else {
			stmt.bindString(index, value);
		}
	}

	/**
	 * Builds the column values for a single-session insert: the same seventeen columns as the
	 * batch insert, with booleans as 1 or 0. id is left out so that the table assigns it.
	 */
	public synchronized static ContentValues saveSession2DBCreateInsertSql(SessionBean mSessionBean) {
		ContentValues cv = new ContentValues();
		cv.put("session_id", mSessionBean.getSession_id());
		cv.put("session_name", mSessionBean.getSession_name());
		cv.put("session_member_count", mSessionBean.getSession_member_count());
		cv.put("session_member_pictures", mSessionBean.getSession_member_pictures());
		cv.put("session_update_time", mSessionBean.getSession_update_time());
		cv.put("session_unread_count", mSessionBean.getSession_unread_count());
		cv.put("session_last_message", mSessionBean.getStrLastMessage());
		cv.put("session_is_mine", mSessionBean.isSession_is_mine() ? 1 : 0);
		cv.put("session_is_multi", mSessionBean.isSession_is_multi() ? 1 : 0);
		cv.put("session_is_need_notify", mSessionBean.isSession_is_need_notify() ? 1 : 0);
		cv.put("session_speak_able", mSessionBean.isSession_speak_able() ? 1 : 0);
		cv.put("group_type", mSessionBean.getGroup_type());
		cv.put("session_leader", mSessionBean.getSession_leader());
		cv.put("partner", mSessionBean.getPartner());
		cv.put("session_status", mSessionBean.getSession_status());
		cv.put("session_members", mSessionBean.getSession_memberjson());
		cv.put("session_title", mSessionBean.getSession_title());
		return cv;
	}

	/**
	 * Removes every row with this session_id through WemeDbHelper.db_exec. saveSesion2DBEX calls
	 * it before re-inserting.
	 */
	public synchronized static void deleteSession(Context context, String session_id) {
		String sql = "delete from session_list where session_id=? ";
		WemeDbHelper.db_exec(context, sql, new Object[] { session_id });
	}
	
	/*获取该群是否免扰*/
	public synchronized static boolean getSessionIsNotity(Context context,String session_id){
		// Defaults to true. Only a stored value that parses to 0 gives false. A missing row (empty
		// result) or a value that cannot be parsed, whose exception is caught, leaves true.
		boolean res = true;
		String sql = "select session_is_need_notify from session_list where session_id = ? ";
		try {
			String nums = WemeDbHelper.db_get_value(context, sql, new String[]{session_id});
			if(!"".equals(nums)){
				if(Integer.valueOf(nums) == 0){
					res = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/*获取该群是否公群*/
	public synchronized static boolean sessionIsPublic(Context context,String session_id){
		// Returns true only when group_type is read back as exactly the text "2". A missing row or
		// any other value gives false.
		boolean res = false;
		String sql = "select group_type from session_list where session_id=? ";
		try {
			String nums = WemeDbHelper.db_get_value(context, sql, new String[]{session_id});
			if("2".equals(nums)){
				res = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * 根据键修改SessionBean的某个字段
	 * @param context
	 * @param sessionid
	 * @param key  需要更新的数据库字段名，即SessionBean类字段名
	 * @param valus
	 */
	public synchronized static void sessionUpdateValus(Context context,String sessionid,String key,String valus){
		SQLiteOpenHelper openHelper = WemeDbHelper.db_create(context);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // key is placed directly into the SQL, so it must be a column name of session_list. The
        // value is bound as given.
        String sql="update session_list set "+key+"=? where session_id=? ";
        db.execSQL(sql,new Object[]{valus,sessionid});
	}
	
	/**
	 * Updates only the columns present in cv, whose keys must be session_list column names.
	 * Returns the number of rows changed, which is 0 when the session_id is not stored.
	 */
	public synchronized static int sessionUpdateValues(Context context,String session_id,ContentValues cv){
		SQLiteOpenHelper openHelper = WemeDbHelper.db_create(context);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        int cols = db.update("session_list", cv, "session_id=?", new String[]{session_id});
		return cols;
	}
	
	/**
	 * Returns all sessions not flagged deleted, newest session_update_time first. It returns an
	 * empty list when there are none or when the query throws.
	 */
	public synchronized static List<SessionBean> getSessions(Context context) {
		List<SessionBean> list = new ArrayList<SessionBean>();
		// The left join keeps sessions that have no draft; their draft column reads as null.
		// session_status&1<>1 drops flagged rows: a status of 3 gives 3&1 = 1 and is skipped,
		// while a status of 2 gives 0 and is kept.
		String sql = "select a.*,b.draft from session_list a left join session_message_draft b on a.session_id=b.session_id  where session_status&1<>1 order by session_update_time desc";
		SQLiteOpenHelper openHelper = WemeDbHelper.db_create(context);
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				SessionBean mSessionBean = new SessionBean();
				mSessionBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
				mSessionBean.setSession_id(cursor.getInt(cursor.getColumnIndex("session_id")));
				// Undoes sqliteEscape on names that were stored escaped. The other columns are
				// read as stored.
				mSessionBean.setSession_name(CharHelper.sqliteConvertEscape(cursor.getString(cursor.getColumnIndex("session_name"))));
				mSessionBean.setSession_member_count(cursor.getInt(cursor.getColumnIndex("session_member_count")));
				mSessionBean.setSession_member_pictures(cursor.getString(cursor.getColumnIndex("session_member_pictures")));
				mSessionBean.setSession_update_time(cursor.getLong(cursor.getColumnIndex("session_update_time")));
				mSessionBean.setSession_unread_count(cursor.getInt(cursor.getColumnIndex("session_unread_count")));
                mSessionBean.setSession_memberjson(cursor.getString(cursor.getColumnIndex("session_members")));
				String strMessageLast = cursor.getString(cursor.getColumnIndex("session_last_message"));
				// TextUtils.isEmpty treats both null and "" as absent, so only a non-empty stored
				// string is parsed into a SessionMessageBean. The raw text is kept either way.
				if (!TextUtils.isEmpty(strMessageLast)) {
					mSessionBean.setLastMessage(new SessionMessageBean(strMessageLast));
				}
				mSessionBean.setStrLastMessage(strMessageLast);
				mSessionBean.setSession_is_mine(cursor.getInt(cursor.getColumnIndex("session_is_mine")) == 1);
				mSessionBean.setSession_is_multi(cursor.getInt(cursor.getColumnIndex("session_is_multi")) == 1);
				mSessionBean.setSession_is_need_notify(cursor.getInt(cursor.getColumnIndex("session_is_need_notify")) == 1);
				mSessionBean.setSession_speak_able(cursor.getInt(cursor.getColumnIndex("session_speak_able")) == 1);
				mSessionBean.setGroup_type(cursor.getInt(cursor.getColumnIndex("group_type")));
				mSessionBean.setSession_leader(cursor.getString(cursor.getColumnIndex("session_leader")));
				mSessionBean.setPartner(cursor.getString(cursor.getColumnIndex("partner")));
				mSessionBean.setSession_status(cursor.getInt(cursor.getColumnIndex("session_status")));
				mSessionBean.setSession_title(cursor.getString(cursor.getColumnIndex("session_title")));
				// draft comes from the joined session_message_draft table and is set only by this
				// method.
				mSessionBean.setDraft(cursor.getString(cursor.getColumnIndex("draft")));

				list.add(mSessionBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Returns the first row for session_id, or null when none exists or the query throws. Rows
	 * flagged deleted are included. The name is returned as stored, without the unescaping that
	 * getSessions applies, and no draft is read.
	 */
	public synchronized static SessionBean getSessionById(Context context, String session_id) {
		String sql = "select * from session_list where session_id=?";
		SQLiteOpenHelper openHelper = WemeDbHelper.db_create(context);
		SQLiteDatabase db = openHelper.getWritableDatabase();
		SessionBean mSessionBean = null;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[] { session_id });
			if (cursor != null && cursor.moveToNext()) {
				mSessionBean = new SessionBean();
				mSessionBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
				mSessionBean.setSession_id(cursor.getInt(cursor.getColumnIndex("session_id")));
				mSessionBean.setSession_name(cursor.getString(cursor.getColumnIndex("session_name")));
				mSessionBean.setSession_member_count(cursor.getInt(cursor.getColumnIndex("session_member_count")));
				mSessionBean.setSession_member_pictures(cursor.getString(cursor.getColumnIndex("session_member_pictures")));
				mSessionBean.setSession_update_time(cursor.getLong(cursor.getColumnIndex("session_update_time")));
				mSessionBean.setSession_unread_count(cursor.getInt(cursor.getColumnIndex("session_unread_count")));
                mSessionBean.setSession_memberjson(cursor.getString(cursor.getColumnIndex("session_members")));
				String strMessageLast = cursor.getString(cursor.getColumnIndex("session_last_message"));
				// Only an empty string skips parsing here. A null column still reaches the
				// SessionMessageBean constructor, and anything that constructor throws is caught
				// below and leaves the method returning null.
				if (!"".equals(strMessageLast)) {
					mSessionBean.setLastMessage(new SessionMessageBean(strMessageLast));
				}
				mSessionBean.setStrLastMessage(strMessageLast);
				mSessionBean.setSession_is_mine(cursor.getInt(cursor.getColumnIndex("session_is_mine")) == 1);
				mSessionBean.setSession_is_multi(cursor.getInt(cursor.getColumnIndex("session_is_multi")) == 1);
				mSessionBean.setSession_is_need_notify(cursor.getInt(cursor.getColumnIndex("session_is_need_notify")) == 1);
				mSessionBean.setSession_speak_able(cursor.getInt(cursor.getColumnIndex("session_speak_able")) == 1);
				mSessionBean.setGroup_type(cursor.getInt(cursor.getColumnIndex("group_type")));
				mSessionBean.setSession_leader(cursor.getString(cursor.getColumnIndex("session_leader")));
				mSessionBean.setPartner(cursor.getString(cursor.getColumnIndex("partner")));
				mSessionBean.setSession_status(cursor.getInt(cursor.getColumnIndex("session_status")));
				mSessionBean.setSession_title(cursor.getString(cursor.getColumnIndex("session_title")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return mSessionBean;
	}
	
	/**
	 * True when at least one row has this session_id, flagged deleted or not. This method has no
	 * try block, so query errors reach the caller.
	 */
	public synchronized static boolean sessionIsExist(Context context, String sessionId){
		SQLiteOpenHelper openHelper = WemeDbHelper.db_create(context);
		SQLiteDatabase db = openHelper.getWritableDatabase();
		boolean flag = false;
		String sql = "select * from session_list where session_id = ?";
		Cursor c = db.rawQuery(sql, new String[]{sessionId});
		if(c != null && c.getCount() > 0){
			flag = true;
		}else{
			flag = false;
		}
		if(c != null){
			c.close();
		}
		return flag;
	}
	
	/**
	 * 根据userid获取与其私信的会话
	 * @param context
	 * @param partner
	 * @return
	 */
	public synchronized static SessionBean getSessionByPartner(Context context, String partner) {
		// Looks up the session whose partner column equals the given user id, skipping rows with
		// bit 0 of session_status set. If several match, the first row from the cursor is used.
		String sql = "select * from session_list where partner = ? and session_status&1<>1 ";
		SQLiteOpenHelper openHelper = WemeDbHelper.db_create(context);
		SQLiteDatabase db = openHelper.getWritableDatabase();
		SessionBean mSessionBean = null;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[] { partner });
			if (cursor != null && cursor.moveToNext()) {
				mSessionBean = new SessionBean();
				mSessionBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
				mSessionBean.setSession_id(cursor.getInt(cursor.getColumnIndex("session_id")));
				mSessionBean.setSession_name(cursor.getString(cursor.getColumnIndex("session_name")));
				mSessionBean.setSession_member_count(cursor.getInt(cursor.getColumnIndex("session_member_count")));
				mSessionBean.setSession_member_pictures(cursor.getString(cursor.getColumnIndex("session_member_pictures")));
				mSessionBean.setSession_update_time(cursor.getLong(cursor.getColumnIndex("session_update_time")));
				mSessionBean.setSession_unread_count(cursor.getInt(cursor.getColumnIndex("session_unread_count")));
                mSessionBean.setSession_memberjson(cursor.getString(cursor.getColumnIndex("session_members")));
				String strMessageLast = cursor.getString(cursor.getColumnIndex("session_last_message"));
				// Same rule as in getSessionById: a null last message is still passed to the
				// SessionMessageBean constructor.
				if (!"".equals(strMessageLast)) {
					mSessionBean.setLastMessage(new SessionMessageBean(strMessageLast));
				}
				mSessionBean.setStrLastMessage(strMessageLast);
				mSessionBean.setSession_is_mine(cursor.getInt(cursor.getColumnIndex("session_is_mine")) == 1);
				mSessionBean.setSession_is_multi(cursor.getInt(cursor.getColumnIndex("session_is_multi")) == 1);
				mSessionBean.setSession_is_need_notify(cursor.getInt(cursor.getColumnIndex("session_is_need_notify")) == 1);
				mSessionBean.setSession_speak_able(cursor.getInt(cursor.getColumnIndex("session_speak_able")) == 1);
				mSessionBean.setGroup_type(cursor.getInt(cursor.getColumnIndex("group_type")));
				mSessionBean.setSession_leader(cursor.getString(cursor.getColumnIndex("session_leader")));
				mSessionBean.setPartner(cursor.getString(cursor.getColumnIndex("partner")));
				mSessionBean.setSession_status(cursor.getInt(cursor.getColumnIndex("session_status")));
				mSessionBean.setSession_title(cursor.getString(cursor.getColumnIndex("session_title")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return mSessionBean;
	}
	
	/**
	 * Reads the current status, changes only bit 0, and writes the result back, so the other bits
	 * are kept. Returns the number of rows updated, 0 when the session is missing.
	 */
	public static int updateSessionDeleted(Context context, String session_id, boolean deleted){
	    ContentValues cv = new ContentValues();
	    String status = WemeDbHelper.db_get_value(context, "select session_status from session_list where session_id=?",new String[]{session_id});
	    int _status = 0;
	    try {
	        // A missing row or a non-numeric status leaves _status at 0.
	        _status = Integer.parseInt(status);
        } catch (Exception e) {}
	    // bit 0 of session_status marks the session as deleted
	    if(deleted){
	        _status|=1;
	    }else{
	        // Clears bit 0 by setting it and then subtracting 1. For example, 7 becomes (7|1)-1 =
	        // 6, and 6 becomes (6|1)-1 = 6.
	        _status = (_status|1) - 1;
	    }
	    cv.put("session_status", _status);
	    SQLiteOpenHelper openHelper = WemeDbHelper.db_create(context);
	    SQLiteDatabase db = openHelper.getWritableDatabase();
	    int cols = db.update("session_list", cv, "session_id=?", new String[]{session_id});
	    return cols;
	}
}
