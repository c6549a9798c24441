/*
 * Saves, replaces, updates, deletes and reads rows of the SQLite table session_message, converting
 * them to and from SessionMessageBean. Every method is static synchronized on the class, so calls
 * made through this class from different threads run one at a time. Writers run message_content
 * through CharHelper.sqliteEscape, and every reader reverses it with
 * CharHelper.sqliteConvertEscape, so the two must stay paired. Both save paths first remove any
 * stored row with the same message_sn_ex (the batch path also matches message_session_id) and then
 * insert, so saving a message again replaces its row. Each method opens its database through
 * WemeDbHelper.db_create for that call.
 */
package com.oblalio.sdk.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.oblalio.sdk.bean.BeanUserInfoOneItem;
import com.oblalio.sdk.bean.SessionMessageBean;
import com.oblalio.sdk.db.helper.WemeDbHelper;
import com.oblalio.sdk.helper.CharHelper;

import java.util.ArrayList;
import java.util.List;

public class SessionMessageDao {

	/**
	 * Saves one message and returns its row id. If a row with the same message_sn_ex exists, every
	 * such row is deleted through deleteSessionMessageByMessage_sn. The bean is then inserted from
	 * the ContentValues built by saveSession2DBCreateInsertSql. The largest id in the table is
	 * read back, stored on the bean and returned. Any exception is swallowed and the method
	 * returns 0, so 0 means either an empty result or a failure.
	 */
	public synchronized static Integer saveSession2DBEX(Context mContext,SessionMessageBean sessionMessageBean){
		SQLiteOpenHelper db_help = WemeDbHelper.db_create(mContext);
		SQLiteDatabase db = db_help.getWritableDatabase();
		Cursor cursor = null;
		String select_sql = "select * from session_message where message_sn_ex = ?" ;
		//已存在相同message_sn_ex的消息时先删除，再重新插入
		try {
			cursor = db.rawQuery(select_sql,new String[]{sessionMessageBean.getMessage_sn_ex()});
			// getCount() > 0 means at least one row matches. The delete then runs through
			// WemeDbHelper.db_exec, not through this cursor.
			if(cursor != null && cursor.getCount() >0){
				deleteSessionMessageByMessage_sn(mContext, sessionMessageBean.getMessage_sn_ex());
			} 
			SQLiteOpenHelper db_create = WemeDbHelper.db_create(mContext);
			SQLiteDatabase writableDatabase = db_create.getWritableDatabase();
			writableDatabase.insert("session_message", null , saveSession2DBCreateInsertSql(sessionMessageBean));
			// ifnull(...,0) makes an empty table give 0 instead of NULL.
			String session_message_id = WemeDbHelper.db_get_value(mContext, "select ifnull(max(id),0) from session_message") ;
			// This maps an empty lookup result to "0", because Integer.valueOf would throw
			// NumberFormatException on it. Any other non-numeric text still throws, is caught, and
			// the method returns 0.
			session_message_id = session_message_id.isEmpty() ? "0" : session_message_id ;
			sessionMessageBean.setId(Integer.valueOf(session_message_id));
			return Integer.valueOf(session_message_id);
		} catch (Exception e) {
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		return 0;
	}
	
	/***
	 * 缓存私信消息
	 * @param mContext 上下文对象
	 * @param session_list 私信消息对象列表
	 */
	
	public synchronized static void saveOrUpdateSession2DBTranslationEx(Context mContext,List<SessionMessageBean> session_list){
		// Saves a list of messages in a single transaction. Each bean replaces any row with the
		// same message_sn_ex and message_session_id. One compiled delete statement and one
		// compiled insert statement are reused for every item. An empty list commits an empty
		// transaction.
		SQLiteOpenHelper db_help = WemeDbHelper.db_create(mContext);
		SQLiteDatabase db = db_help.getWritableDatabase();
		if(db!=null){
			Cursor cursor = null;
			SQLiteStatement sqliteInsert_sql = null;
			SQLiteStatement sqliteDelet_sql = null;
			try {
				String messageDeletStr = "delete from session_message where message_sn_ex=? and message_session_id=?" ;
				String messageInsertStr=  "insert into session_message(message_id,message_sn_ex,message_session_id,message_send_time,message_sender_id,"
                        + "message_content,message_pictures_url,message_send_status,message_type,message_sender,message_main,receiver_type)"
                        + "values" + "(?,?,?,?,?," + "?,?,?,?,?,?,?)";
				// Both statements are compiled once, outside the loop. Each iteration rebinds the
				// same positions, which overwrites the previous item's values.
				sqliteDelet_sql = db.compileStatement(messageDeletStr);
				sqliteInsert_sql = db.compileStatement(messageInsertStr);
				// The transaction starts only after both statements compile. If compiling throws,
				// endTransaction in the finally block runs with no transaction begun.
				db.beginTransaction(); //打开数据库连接事务处理
				for (SessionMessageBean sessionMessageBean : session_list) {
					String select_sql = "select * from session_message where message_sn_ex = ? and message_session_id=?" ;
					// The existence check runs a separate query for each item.
					cursor = db.rawQuery(select_sql,new String[]{sessionMessageBean.getMessage_sn_ex(),sessionMessageBean.getMessage_session_id()});
					if(cursor != null && cursor.getCount() >0){
						sqliteDelet_sql.bindString(1, sessionMessageBean.getMessage_sn_ex());
						sqliteDelet_sql.bindString(2, sessionMessageBean.getMessage_session_id());
						sqliteDelet_sql.executeInsert();
					} 
					// The cursor is closed on every pass, because the next iteration reassigns it.
					// Without this, every item except the last would leave its cursor open.
					if(cursor!=null)
						cursor.close();
					//Insert操作执行
					sqliteInsert_sql.bindString(1, String.valueOf(sessionMessageBean.getMessage_id()));
					// Every column is bound as a string, and numeric fields go through
					// String.valueOf first. SQLiteProgram.bindString throws
					// IllegalArgumentException on a null value. That exception is caught below, so
					// the whole batch is rolled back, including items already processed.
					sqliteInsert_sql.bindString(2,sessionMessageBean.getMessage_sn_ex());
					sqliteInsert_sql.bindString(3,sessionMessageBean.getMessage_session_id());
					sqliteInsert_sql.bindString(4,String.valueOf(sessionMessageBean.getMessage_send_time()));
					sqliteInsert_sql.bindString(5,sessionMessageBean.getMessage_sender_id());
					// The content is escaped here, the same way saveSession2DBCreateInsertSql
					// escapes it for the single-row save.
					sqliteInsert_sql.bindString(6,CharHelper.sqliteEscape(sessionMessageBean.getMessage_content()));
					sqliteInsert_sql.bindString(7,sessionMessageBean.getMessage_pictures_url());
					sqliteInsert_sql.bindString(8,String.valueOf(sessionMessageBean.getMessage_status()));
					sqliteInsert_sql.bindString(9,String.valueOf(sessionMessageBean.getMessage_type()));
					sqliteInsert_sql.bindString(10,sessionMessageBean.getStr_message_sender());
					sqliteInsert_sql.bindString(11,String.valueOf(sessionMessageBean.getMessage_main()));
					sqliteInsert_sql.bindString(12,String.valueOf(sessionMessageBean.getReceiver_type()));
					// The twelve bound positions match the twelve columns in messageInsertStr, in
					// order. The id column is not listed, so the database assigns it.
					sqliteInsert_sql.executeInsert();
				}
				//============事务处理===================
				db.setTransactionSuccessful();//请注意：事务处理成功后必须修改事务标记。
				
    		} catch (Exception e){
    			// If any item fails, execution jumps here and setTransactionSuccessful is never
    			// reached. endTransaction then rolls back every delete and insert of this call,
    			// and the exception is only printed.
    			e.printStackTrace();
    	    } finally {
    	    	if(db!=null){
	    	    	// The transaction is ended before the statements are closed. The finally block
	    	    	// guarantees this on both the success and the failure path.
	    	    	db.endTransaction();//结束事务
    	    	}
    	    	if(sqliteDelet_sql!=null){
    	    		sqliteDelet_sql.close();
    	    	}
    	    	if(sqliteInsert_sql!=null){
    	    		sqliteInsert_sql.close();
    	    	}
    		}
		}
	}
	
	/**
	 * Builds the column values for a single insert, using the same twelve columns as the batch
	 * insert. Values are put with their getters' own types instead of being converted to strings
	 * first, and id is left out so the database assigns it.
	 */
	public synchronized static ContentValues saveSession2DBCreateInsertSql(SessionMessageBean sessionMessageBean){
		ContentValues contentValues = new ContentValues();
		contentValues.put("message_id", sessionMessageBean.getMessage_id());
		contentValues.put("message_sn_ex", sessionMessageBean.getMessage_sn_ex());
		contentValues.put("message_session_id", sessionMessageBean.getMessage_session_id());
		contentValues.put("message_send_time", sessionMessageBean.getMessage_send_time());
		contentValues.put("message_sender_id", sessionMessageBean.getMessage_sender_id());
		contentValues.put("message_content", CharHelper.sqliteEscape(sessionMessageBean.getMessage_content()));
		contentValues.put("message_pictures_url", sessionMessageBean.getMessage_pictures_url());
		contentValues.put("message_send_status", sessionMessageBean.getMessage_status());
		contentValues.put("message_type", sessionMessageBean.getMessage_type());
		contentValues.put("message_sender", sessionMessageBean.getStr_message_sender());
		contentValues.put("message_main", sessionMessageBean.getMessage_main());
		contentValues.put("receiver_type", sessionMessageBean.getReceiver_type());
		return contentValues;
	}
	
	/**
	 * 删除session消息
	 * @param context
	 * @param sessionId
	 */
	public synchronized static void deleteSessionMessage(Context context,String sessionId){
		// Removes every message of one session. A sessionId that matches no row changes nothing.
		String sql = "delete from session_message where message_session_id = ? "  ;
		WemeDbHelper.db_exec(context, sql, new String[]{sessionId});
	}
	
	/***
	 * 通过 message—sn 删除session消息
	 * @param context 上下文
	 * @param session_sn 消息序列码
	 */
	public synchronized static void deleteSessionMessageByMessage_sn(Context context, String session_sn){
		// Removes every row carrying this message_sn_ex, whatever session it belongs to.
		// saveSession2DBEX relies on this to replace a message before reinserting it.
		String sql = "delete from session_message where message_sn_ex = ?"  ;
		WemeDbHelper.db_exec(context, sql, new String[]{session_sn});
	}
	
	/**
	 * 通过message_id 修改session消息的值
	 * @param context 上下文对象
	 * @param message_id message_id
	 * @param key key
	 * @param values values
	 */
	public synchronized static void sessionUpdateValues(Context context,String message_id,String key,String values){
		// key is joined into the SQL text as the column name, so it must be a column of
		// session_message. Only values and message_id are bound as parameters. The statement
		// updates every row with that message_id.
		String sql = "update session_message set " + key +"=? where message_id = ?"  ;
		WemeDbHelper.db_exec(context, sql, new String[]{values,message_id});
	}
	
	/***
	 * 通过Message_sn_ex 修改session的值
	 * @param context 上下文对象
	 * @param message_sn 消息session_sn
	 * @param key key
	 * @param values values
	 */
	public synchronized static void sessionUpdateValusBySN(Context context,String message_sn,String key,String values){
		// The column name comes from key here as well. This method returns nothing;
		// sessionUpdateValuesBySN, below, does the same update and also reports the affected row
		// count.
		String sql = "update session_message set " + key +"=? where message_sn_ex = ? "  ;
		WemeDbHelper.db_exec(context, sql, new String[]{values,message_sn});
	}
	
	/**
	 * 修改session的值
	 * 
	 * @param context
	 * @param messageSN
	 * @param key
	 * @param value
	 * @return 受影响的行数
	 */
	public synchronized static int sessionUpdateValuesBySN(Context context, String messageSN, String key, String value) {
		// The column name goes in as a ContentValues key, and SQLiteDatabase.update returns the
		// number of rows changed. For example, it returns 0 when messageSN matches no row.
		ContentValues cv = new ContentValues();
		cv.put(key, value);
		return WemeDbHelper.db_create(context).getWritableDatabase()
				.update("session_message", cv, "message_sn_ex=?", new String[] { messageSN });
	}
	
	/**
	 * 查询私信消息
	 * @param context 上下文对象
	 * @param session_id 对应的sesion Ids
	 * @return 返回私信消息对象列表
	 */
	public synchronized static List<SessionMessageBean> getSessionMessages(Context context ,String session_id){
		List<SessionMessageBean> results = new ArrayList<SessionMessageBean>();
		// This returns the whole session, oldest message first.
		String sql = "select * from session_message where message_session_id = ? order by message_send_time asc"  ;
		Cursor cursor = null;
		SQLiteDatabase db = WemeDbHelper.db_create(context).getReadableDatabase();
		try {
			cursor = db.rawQuery(sql, new String[]{session_id});
			while (cursor.moveToNext()) {
				SessionMessageBean messages = new SessionMessageBean();
				// Columns are looked up by name on each row, so the mapping does not depend on the
				// table's column order. All three readers below use the same mapping.
				messages.setId(cursor.getInt(cursor.getColumnIndex("id")));
				messages.setMessage_id(cursor.getInt(cursor.getColumnIndex("message_id")));
				messages.setMessage_sn_ex(cursor.getString(cursor.getColumnIndex("message_sn_ex")));
				messages.setMessage_session_id(cursor.getString(cursor.getColumnIndex("message_session_id")));
				messages.setMessage_sender_id(cursor.getString(cursor.getColumnIndex("message_sender_id")));
				// This undoes the escaping applied when the message was saved.
				messages.setMessage_content(CharHelper.sqliteConvertEscape(cursor.getString(cursor.getColumnIndex("message_content"))));
				messages.setMessage_send_time(cursor.getLong(cursor.getColumnIndex("message_send_time")));
				messages.setMessage_type(cursor.getInt(cursor.getColumnIndex("message_type")));
				messages.setMessage_pictures_url(cursor.getString(cursor.getColumnIndex("message_pictures_url")));
				messages.setMessage_status(cursor.getInt(cursor.getColumnIndex("message_send_status")));
				String sender_str = cursor.getString(cursor.getColumnIndex("message_sender"));
				messages.setMessage_main(cursor.getInt(cursor.getColumnIndex("message_main")));
				messages.setReceiver_type(cursor.getInt(cursor.getColumnIndex("receiver_type")));
				messages.setStr_message_sender(sender_str);
				// A sender object is built only when the stored sender string is not empty. A null
				// string also passes this check, because "".equals(null) is false.
				if(!"".equals(sender_str)){
					BeanUserInfoOneItem messge_sender =new BeanUserInfoOneItem(sender_str);
					messages.setMessage_sender(messge_sender);
				}
				results.add(messages);
			}
		} catch (Exception e) {
			// If an error occurs, the rows already mapped are still returned, so the list may be
			// partial.
			e.printStackTrace();
		} finally{
			if (cursor!= null) {
				cursor.close();
			}
		}
		return results;
	}
	
	
	/**
	 * 分页查询
	 * @param context 上下文对象
	 * @param session_id 对应的sesion Ids
	 * @param  pageSize每页的条数
	 * @param page 当前页码数
	 * @return 返回所在页码的私信消息对象列表
	 */
	public synchronized static List<SessionMessageBean> getSessionMessagesByPage(Context context ,String session_id,int pageSize, int page){
		List<SessionMessageBean> results = new ArrayList<SessionMessageBean>();
		// This query returns one page of the session, newest message first, and page numbers start
		// at 1. Example: pageSize 20 and page 3 give limit 20 and offset (3-1)*20 = 40, which
		// returns the 41st to 60th newest messages.
		String sql = "select * from session_message where message_session_id = ? order by message_send_time desc limit ? offset ?"  ;
		Cursor cursor = null;
		SQLiteDatabase db = WemeDbHelper.db_create(context).getReadableDatabase();
		try {
			// The limit and offset are bound as strings, in the same order as the placeholders:
			// session, count, offset.
			cursor = db.rawQuery(sql, new String[]{session_id,String.valueOf(pageSize),String.valueOf((page - 1) * pageSize)});
			while (cursor.moveToNext()) {
				SessionMessageBean sessionEntity = new SessionMessageBean();
				sessionEntity.setId(cursor.getInt(cursor.getColumnIndex("id")));
				sessionEntity.setMessage_id(cursor.getInt(cursor.getColumnIndex("message_id")));
				sessionEntity.setMessage_sn_ex(cursor.getString(cursor.getColumnIndex("message_sn_ex")));
				sessionEntity.setMessage_session_id(cursor.getString(cursor.getColumnIndex("message_session_id")));
				sessionEntity.setMessage_sender_id(cursor.getString(cursor.getColumnIndex("message_sender_id")));
				sessionEntity.setMessage_content(CharHelper.sqliteConvertEscape(cursor.getString(cursor.getColumnIndex("message_content"))));
				sessionEntity.setMessage_send_time(cursor.getLong(cursor.getColumnIndex("message_send_time")));
				sessionEntity.setMessage_type(cursor.getInt(cursor.getColumnIndex("message_type")));
				sessionEntity.setMessage_pictures_url(cursor.getString(cursor.getColumnIndex("message_pictures_url")));
				sessionEntity.setMessage_status(cursor.getInt(cursor.getColumnIndex("message_send_status")));
				String sender_str = cursor.getString(cursor.getColumnIndex("message_sender"));
				sessionEntity.setMessage_main(cursor.getInt(cursor.getColumnIndex("message_main")));
				sessionEntity.setReceiver_type(cursor.getInt(cursor.getColumnIndex("receiver_type")));
				sessionEntity.setStr_message_sender(sender_str);
				// This follows the same sender rule as getSessionMessages: the sender object is
				// built only from a non-empty string.
				if(!"".equals(sender_str)){
					BeanUserInfoOneItem messge_sender =new BeanUserInfoOneItem(sender_str);
					sessionEntity.setMessage_sender(messge_sender);
				}
				results.add(sessionEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (cursor!= null) {
				cursor.close();
			}
		}
		return results;
	}
	
	/***
	 * 从指定位置分页查询指定条数信息
	 * @param context 上下文对象
	 * @param session_id 对应的Sessin_id
	 * @param pageSize 每页的记录条数
	 * @param message_sn 消息的session_sn
	 * @return 开始页码后的指定数量的网络消息
	 */
	public synchronized static List<SessionMessageBean> getSessionMessagesByPage(Context context ,String session_id,int pageSize, String message_sn){
		List<SessionMessageBean> results = new ArrayList<SessionMessageBean>();
		// Selects messages in the session sent strictly before the anchor message, so messages
		// with the same send time are excluded. If message_sn matches no row, the subquery yields
		// NULL and the result is empty. Rows are sorted newest first, so the limit keeps the
		// messages just before the anchor.
		String sql = "select * from session_message where message_session_id=? and message_send_time<(select message_send_time from session_message where message_sn_ex=? ) order by message_send_time desc limit 0,?"  ;
		Cursor cursor = null;
		SQLiteDatabase db = WemeDbHelper.db_create(context).getWritableDatabase();
		try {
			// The parameter order matches the placeholders: session id, anchor message_sn_ex, row
			// count. In limit 0,?, the offset is fixed at 0 and the count comes from pageSize.
			cursor = db.rawQuery(sql, new String[]{session_id,message_sn,String.valueOf(pageSize)});
			while (cursor.moveToNext()) {
				SessionMessageBean sessionEntity = new SessionMessageBean();
				sessionEntity.setId(cursor.getInt(cursor.getColumnIndex("id")));
				sessionEntity.setMessage_id(cursor.getInt(cursor.getColumnIndex("message_id")));
				sessionEntity.setMessage_sn_ex(cursor.getString(cursor.getColumnIndex("message_sn_ex")));
				sessionEntity.setMessage_session_id(cursor.getString(cursor.getColumnIndex("message_session_id")));
				sessionEntity.setMessage_sender_id(cursor.getString(cursor.getColumnIndex("message_sender_id")));
				sessionEntity.setMessage_content(CharHelper.sqliteConvertEscape(cursor.getString(cursor.getColumnIndex("message_content"))));
				sessionEntity.setMessage_send_time(cursor.getLong(cursor.getColumnIndex("message_send_time")));
				sessionEntity.setMessage_type(cursor.getInt(cursor.getColumnIndex("message_type")));
				sessionEntity.setMessage_pictures_url(cursor.getString(cursor.getColumnIndex("message_pictures_url")));
				sessionEntity.setMessage_status(cursor.getInt(cursor.getColumnIndex("message_send_status")));
				String sender_str = cursor.getString(cursor.getColumnIndex("message_sender"));
				sessionEntity.setMessage_main(cursor.getInt(cursor.getColumnIndex("message_main")));
				sessionEntity.setReceiver_type(cursor.getInt(cursor.getColumnIndex("receiver_type")));
				sessionEntity.setStr_message_sender(sender_str);
				// This uses the same sender handling as the other readers.
				if(!"".equals(sender_str)){
					BeanUserInfoOneItem messge_sender =new BeanUserInfoOneItem(sender_str);
					sessionEntity.setMessage_sender(messge_sender);
				}
				results.add(sessionEntity);
			}
		} catch (Exception e) {
			// As in the other readers, a failure partway through returns whatever was mapped
			// before it.
			e.printStackTrace();
		} finally{
			if (cursor!= null) {
				cursor.close();
			}
		}
		return results;
	}
	
	/***
	 * 获取私信单条消息
	 * @param context 上下文对象
	 * @param message_sn_ex 私信的session_sn_ex
	 * @return 返回查询到的私信消息对象
	 */
	public synchronized static SessionMessageBean getSessionMessage(Context context ,String message_sn_ex){
		// This stays null when no row matches, so callers must check for null.
		SessionMessageBean sessionEntity = null  ;
		String sql = "select * from session_message where message_sn_ex = ? order by message_send_time asc"  ;
		Cursor cursor = null;
		SQLiteDatabase db = WemeDbHelper.db_create(context).getWritableDatabase();
		try {
			cursor = db.rawQuery(sql, new String[]{message_sn_ex});
			// Each matching row replaces the previous bean. If several rows share this
			// message_sn_ex, the one returned is the last in ascending send time, which is the
			// newest. For example, with rows sent at 100 and 200, the row sent at 200 wins.
			while (cursor.moveToNext()) {
				sessionEntity = new SessionMessageBean();
				sessionEntity.setId(cursor.getInt(cursor.getColumnIndex("id")));
				sessionEntity.setMessage_id(cursor.getInt(cursor.getColumnIndex("message_id")));
				sessionEntity.setMessage_sn_ex(cursor.getString(cursor.getColumnIndex("message_sn_ex")));
				sessionEntity.setMessage_session_id(cursor.getString(cursor.getColumnIndex("message_session_id")));
				sessionEntity.setMessage_sender_id(cursor.getString(cursor.getColumnIndex("message_sender_id")));
				sessionEntity.setMessage_content(CharHelper.sqliteConvertEscape(cursor.getString(cursor.getColumnIndex("message_content"))));
				sessionEntity.setMessage_send_time(cursor.getLong(cursor.getColumnIndex("message_send_time")));
				sessionEntity.setMessage_type(cursor.getInt(cursor.getColumnIndex("message_type")));
				sessionEntity.setMessage_pictures_url(cursor.getString(cursor.getColumnIndex("message_pictures_url")));
				sessionEntity.setMessage_status(cursor.getInt(cursor.getColumnIndex("message_send_status")));
				String sender_str = cursor.getString(cursor.getColumnIndex("message_sender"));
				sessionEntity.setMessage_main(cursor.getInt(cursor.getColumnIndex("message_main")));
				sessionEntity.setReceiver_type(cursor.getInt(cursor.getColumnIndex("receiver_type")));
				sessionEntity.setStr_message_sender(sender_str);
				// A sender object is set only from a non-empty sender string, as in the list
				// readers.
				if(!"".equals(sender_str)){
					BeanUserInfoOneItem messge_sender =new BeanUserInfoOneItem(sender_str);
					sessionEntity.setMessage_sender(messge_sender);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (cursor!= null) {
				cursor.close();
			}
		}
		// This returns null when no row matched, or when an exception occurred before the first
		// row was mapped.
		return sessionEntity;
	}
}
