/*
 * Stores and reads chat messages in the local SQLite table message, and records of failed sends in
 * the table message_send_error, mostly scoped by the user id that UserHelper reports for the
 * context. Single writes go through db_exec with bound arguments or SQL built as text, while batch
 * writes compile statements and run them inside one transaction.
 * saveOrUpdateMessage2DBTranslationEx splits a batch by whether message_sn_ex is already stored,
 * then hands the two halves to the batch insert and the batch update. Readers turn cursor rows
 * into MessageItem objects holding a MessageContent built from the stored message text, and for
 * posts (message_session_uuid 1) they add a reply count taken from rows with message_session_uuid
 * -2 whose message_md5_ex equals the post's message_sn_ex. Every method is static synchronized on
 * this class, so calls from different threads run one at a time, and nested calls such as
 * getMainMsgList into getReplyNum re-enter the same monitor.
 */
package com.oblalio.sdk.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.oblalio.sdk.bean.BeanTopicMsgError;
import com.oblalio.sdk.bean.MessageContent;
import com.oblalio.sdk.bean.MessageItem;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.utils.LoggUtils;
import com.oblalio.sdk.utils.PreferencesUtils;
import com.oblalio.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import static com.oblalio.sdk.db.helper.WemeDbHelper.db_create;
import static com.oblalio.sdk.db.helper.WemeDbHelper.db_exec;
import static com.oblalio.sdk.db.helper.WemeDbHelper.db_get_value;

/**
 * Holds no fields besides a constant; all state lives in the database and in the user id read on
 * each call, so methods can be called in any order.
 */
public class MessageDao {

    /**
     * Page size for getMainMsgList: each call returns at most this many rows.
     */
    public static final int nums_one_get_message = 10;

    /**
     * 添加一条消息记录，如果是重复发送本地已有，则更新原记录
     *
     * @param mContext
     * @param msg
     */
    public static synchronized void addMessage(Context mContext, MessageItem msg) {
        // The existence check matches message_sn_ex only among the current user's rows. A hit
        // overwrites the whole row through updateMessage; a miss inserts a new row. The insert
        // always writes is_read as 0, even though true is passed here.
        if (message_is_exist(mContext, msg.getMessage_sn_ex())) {
            updateMessage(mContext, msg);
        } else {
            saveMessage2DBEX(mContext, msg, true);
        }
    }

    /**
     * messageItem 保存到数据库 後，并回调 再次数据赋值
     *
     * @param mContext
     * @param b_read   是否设置成为 已读
     */
    public static synchronized Integer saveMessage2DB(Context mContext, MessageItem msg, boolean b_read) {
        // Delegates unchanged; the returned id is the same one saveMessage2DBEX also writes into
        // msg.
        return saveMessage2DBEX(mContext, msg, b_read);
    }

    /**
     * messageItem 保存到数据库 後，并回调 再次数据赋值
     *
     * @param mContext
     * @param b_read   未使用，始终按未读插入
     */
    public static synchronized Integer saveMessage2DBEX(Context mContext, MessageItem msg, boolean b_read) {

        // Stays 0 when nothing is inserted: no logged-in user, a message_sn_ex already present, or
        // any exception along the way.
        Integer id = 0;

        SQLiteOpenHelper db_help = db_create(mContext);
        SQLiteDatabase db = db_help.getWritableDatabase();

        String current_user_id = UserHelper.getUserid(mContext);
        // A null or empty id, or "0", means no user is logged in, so nothing is written and 0
        // comes back.
        if (CharHelper.isNull(current_user_id) || current_user_id.equals("0")) {
            Log.e("message_save_message_to_db", "current_user_id is null");
            return id;
        }

        String select_sql = "select * from message where message_sn_ex = ?";

        Cursor cursor = null;
        try {
            // Unlike message_is_exist, this lookup does not filter on current_userid, so a row of
            // any user with the same message_sn_ex stops the insert and the method returns 0.
            cursor = db.rawQuery(select_sql, new String[]{msg.getMessage_sn_ex()});
            if (null != cursor && cursor.getCount() > 0) {
                return id;
            }
            String insert_sql = "insert into message("
                    + "current_userid,"
                    + "userid_send_id,"
                    + "userid_receive_id,"
                    + "message,"
                    + "message_session_uuid,"
                    + "message_type,"
                    + "is_read,"
                    + "message_sn_ex,"
                    + "message_md5_ex,"
                    + "idx_ex,"
                    + "is_send_ok,"
                    + "message_content,"
                    + "topic_msg_type,"
                    + "topic_msg_index)"
                    + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            // Arguments bind in the order of the column list above, so adding a column means
            // adding it in both places at the same position. The is_send_ok flag is "1" or "0"
            // from MessageContent.
            db_exec(mContext, insert_sql, new String[]{current_user_id,
                    msg.getUser_send_id(),
                    msg.getUser_receive_id(),
                    msg.getMessage(),
                    msg.getMessage_session_uuid(),
                    msg.getMessage_type(),
                    String.valueOf(0),//0/未读
                    msg.getMessage_sn_ex(),
                    msg.getMessage_md5_ex(),
                    String.valueOf(msg.getIdx_ex()),
                    msg.getmMessageContent().isB_send_data_ok() ? "1" : "0",
                    StringUtil.replaceAllSTR___SPLITET(msg.getmMessageContent().getMessage_text()),/* 对消息内容进行转码*/
                    msg.getTopicMsgType(),
                    msg.getTopicMsgIndex() + ""
            });
            // The new row's id is read back as max(id) instead of from the insert itself. Because
            // every writer in this class holds the class lock, no other insert from here can slip
            // in between; for example, with rows 1 to 41 already stored, this yields 42.
            String idStr = db_get_value(mContext, "select ifnull(max(id),0) from message");
            // An empty result from db_get_value is read as 0, so Integer.valueOf does not throw
            // here.
            if (idStr.isEmpty()) {
                idStr = "0";
            }
            //消息ID赋值
            msg.setId(Integer.valueOf(idStr));
            return Integer.valueOf(idStr);
        } catch (Exception e) {
        } finally {
            // The finally block also runs on the early return for a duplicate, so the cursor is
            // closed on every path.
            if (null != cursor) {
                cursor.close();
            }
        }
        return id;
    }

    /*
     * 在一个事务中先删除本地已有的同 message_sn_ex 消息，再批量插入
     */
    public static synchronized void saveMessage2DBTranslationEx(
            Context mContext, List<MessageItem> mlist_message) {


        // Removes every stored copy of each item's message_sn_ex for the current user, then
        // inserts the whole list as unread rows, all or nothing.
        SQLiteOpenHelper db_help = db_create(mContext);
        SQLiteDatabase db = db_help.getWritableDatabase();
        if (null != db) {
            SQLiteStatement statement_delete = null;
            SQLiteStatement statement_insert = null;
            try {
                String current_user_id = UserHelper.getUserid(mContext);
                // Returns before any statement is compiled or any transaction begins, so the
                // finally block only has nulls to skip.
                if (null == current_user_id
                        || current_user_id.isEmpty() || current_user_id.equals("0")) {
                    Log.e("message_save_message_to_db", "current_user_id is null");
                    return;
                }
                // The user id is written into the SQL as a literal; only message_sn_ex is bound,
                // at index 1.
                String str_delete = "delete from message where "
                        + "current_userid="
                        + current_user_id
                        + " and message_sn_ex=?";

                // current_userid is filled by the literal, so the 14 placeholders cover the other
                // 14 columns in the order listed, and bind indices start at userid_send_id = 1.
                String str_insert = "insert into message(current_userid,userid_send_id,userid_receive_id,message,message_session_uuid,message_type,is_read,is_send_ok,message_sn_ex,message_md5_ex,idx_ex,is_overdue,message_content,topic_msg_type,topic_msg_index)"
                        + "values("
                        + current_user_id
                        + ",?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

                // Both statements are compiled once and rebound for every item, which keeps
                // batches of many messages cheap.
                statement_delete = db.compileStatement(str_delete);
                statement_insert = db.compileStatement(str_insert);

                // 开始事务
                db.beginTransaction();

                // 把以前本地存在进行删除
                for (MessageItem mMessageItem : mlist_message) {
                    // All deletes run before any insert, so a list holding the same message_sn_ex
                    // twice still ends with both copies inserted. Android's bindString throws on
                    // null, so a null sn here aborts the whole batch.
                    statement_delete.bindString(1, mMessageItem.getMessage_sn_ex());
                    statement_delete.executeInsert();
                }
                // 在本地进行插入
                for (MessageItem mMessageItem : mlist_message) {
                    statement_insert.bindString(1, mMessageItem.getUser_send_id());
                    statement_insert.bindString(2, mMessageItem.getUser_receive_id());
                    statement_insert.bindString(3, mMessageItem.getMessage());
                    statement_insert.bindString(4, mMessageItem.getMessage_session_uuid());
                    statement_insert.bindString(5, mMessageItem.getMessage_type());
                    statement_insert.bindString(6, String.valueOf(0)); //0/未读
                    statement_insert.bindString(7, mMessageItem.getmMessageContent().isB_send_data_ok() ? "1" : "0");
                    // A null sn or md5 is stored as an empty string instead of failing the bind.
                    statement_insert.bindString(8, mMessageItem.getMessage_sn_ex() == null ? "" : mMessageItem.getMessage_sn_ex());
                    statement_insert.bindString(9, mMessageItem.getMessage_md5_ex() == null ? "" : mMessageItem.getMessage_md5_ex());
                    // idx_ex here comes from MessageContent.getMessage_idx, whereas the other
                    // writers in this class use MessageItem.getIdx_ex.
                    statement_insert.bindString(10, mMessageItem.getmMessageContent().getMessage_idx() + "");
                    // is_overdue starts at 0 for every inserted row.
                    statement_insert.bindString(11, String.valueOf(0));
                    statement_insert.bindString(12, StringUtil.replaceAllSTR___SPLITET(mMessageItem.getmMessageContent().getMessage_text()));//存储修改的
                    statement_insert.bindString(13, mMessageItem.getTopicMsgType());
                    statement_insert.bindString(14, mMessageItem.getTopicMsgIndex() + "");
                    statement_insert.executeInsert();
                }
                // Marks the transaction to commit; it is only reached when every item was written.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 结束事务
                if (null != db && db.inTransaction()) {
                    db.endTransaction();
                }
                // The statements are closed only after the transaction has ended.
                if (null != statement_delete) {
                    statement_delete.close();
                }
                if (null != statement_insert) {
                    statement_insert.close();
                }
            }

        }

    }


    /**
     * Overwrites every column of all rows that share message_sn_ex, whichever user they belong to,
     * taking current_userid from the caller's context. is_read is reset to 0, is_send_ok is forced
     * to 1 whatever MessageContent says, and is_overdue to 0. The last argument repeats
     * message_sn_ex for the where clause, so the array holds 16 values for 16 placeholders.
     */
    private static synchronized void updateMessage(Context mContext, MessageItem msg) {
        String current_user_id = UserHelper.getUserid(mContext);
        String sql = "update message set current_userid = ?,userid_send_id = ?,userid_receive_id=?,message=?,message_session_uuid=?,message_type=?,is_read=?,is_send_ok=?,message_sn_ex=?,message_md5_ex=?,idx_ex=?,is_overdue=?,message_content=?,topic_msg_type=?,topic_msg_index=? where message_sn_ex = ? ";

        db_exec(mContext, sql, new String[]{current_user_id,
                msg.getUser_send_id(),
                msg.getUser_receive_id(),
                msg.getMessage(),
                msg.getMessage_session_uuid(),
                msg.getMessage_type(),
                String.valueOf(0),//0/未读
                String.valueOf(1),
                msg.getMessage_sn_ex(),
                msg.getMessage_md5_ex(),
                String.valueOf(msg.getIdx_ex()), String.valueOf(0),
                StringUtil.replaceAllSTR___SPLITET(msg.getmMessageContent().getMessage_text()),/*存储修改的*/
                msg.getTopicMsgType(),
                msg.getTopicMsgIndex() + "",
                msg.getMessage_sn_ex()
        });
    }


    /*
     * 在一个事务中批量更新本地已存在的消息
     */
    public static synchronized void updateMessageIsOverdue2DBTranslationEx(Context mContext,
                                                                           List<MessageItem> mlist_message) {

        // Updates in one transaction every stored row whose message_sn_ex matches an item in the
        // list, rewriting all of its fields and setting is_overdue back to 0.
        SQLiteOpenHelper db_help = db_create(mContext);
        SQLiteDatabase db = db_help.getWritableDatabase();

        if (null != db) {
            SQLiteStatement statement_update = null;
            try {

                String current_user_id = UserHelper.getUserid(mContext);
                if (null == current_user_id
                        || current_user_id.isEmpty() || current_user_id.equals("0")) {
                    LoggUtils.e("当前登录的用户Id为null");
                    return;
                }

                // 15 placeholders: 14 columns, then message_sn_ex for the where clause. The column
                // order differs from the batch insert (sn and md5 come before is_send_ok here), so
                // the binds below follow this string, not the insert.
                String str_update = "update message set current_userid =?, userid_send_id = ?, userid_receive_id  = ?, message = ?, message_session_uuid = ?, message_type = ?, message_sn_ex = ?, message_md5_ex = ?, is_send_ok = ?, idx_ex = ?, is_overdue = ?, message_content = ?,topic_msg_type=?,topic_msg_index = ? where message_sn_ex = ?";

                statement_update = db.compileStatement(str_update);


                // 开始事务
                db.beginTransaction();
                for (MessageItem msg_one : mlist_message) {

                    // current_userid is bound here as a value, unlike the batch insert where it is
                    // a literal.
                    statement_update.bindString(1, current_user_id);
                    statement_update.bindString(2, msg_one.getUser_send_id());
                    statement_update.bindString(3, msg_one.getUser_receive_id());
                    statement_update.bindString(4, msg_one.getMessage());
                    statement_update.bindString(5, msg_one.getMessage_session_uuid());
                    statement_update.bindString(6, msg_one.getMessage_type());
                    statement_update.bindString(7, msg_one.getMessage_sn_ex());
                    statement_update.bindString(8, msg_one.getMessage_md5_ex());
                    statement_update.bindString(9, msg_one.getmMessageContent().isB_send_data_ok() ? "1" : "0");
                    statement_update.bindString(10,
                            String.valueOf(msg_one.getIdx_ex()));
                    // Clearing is_overdue lets the row pass the (is_overdue = 0 or is_send_ok = 1)
                    // filter in get_reply_message_list again.
                    statement_update.bindString(11, "0");
                    statement_update.bindString(12, StringUtil.replaceAllSTR___SPLITET(
                            msg_one.getmMessageContent().getMessage_text()));/*存储修改的*/
                    statement_update.bindString(13, msg_one.getTopicMsgType());
                    statement_update.bindString(14, msg_one.getTopicMsgIndex() + "");
                    statement_update.bindString(15, msg_one.getMessage_sn_ex());

                    // Runs the update; the returned row id is ignored, and an item with no
                    // matching row simply changes nothing.
                    statement_update.executeInsert();
                }

                // Commits only when every item was bound and executed; any exception rolls back
                // the whole batch.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 结束事务
                if (null != db && db.inTransaction()) {
                    db.endTransaction();
                }
                if (null != statement_update) {
                    statement_update.close();
                }
            }

        }

    }


    /**
     * Sorts the list into messages already stored and new ones, then writes each group with the
     * matching batch method.
     */
    public static synchronized void saveOrUpdateMessage2DBTranslationEx(
            Context mContext, List<MessageItem> mlist_message, String group_id) {


        SQLiteOpenHelper db_help = db_create(mContext);
        SQLiteDatabase db = db_help.getWritableDatabase();
        if (null != db) {
            List<MessageItem> updateMessages = new ArrayList<>();
            List<MessageItem> insertMessages = new ArrayList<>();
            try {
                // 按本地是否已存在分为更新和插入两组
                for (MessageItem message : mlist_message) {
                    // One lookup per item, across all users, by message_sn_ex; each cursor is
                    // closed inside the loop before the next query.
                    String sql = "select * from message where message_sn_ex = ?";
                    Cursor cursor = db.rawQuery(sql, new String[]{message.getMessage_sn_ex()});
                    if (null != cursor && cursor.getCount() > 0) {
                        //标记要更新的数据
                        updateMessages.add(message);
                    } else {
                        //标记要插入的数据
                        insertMessages.add(message);
                    }
                    if (null != cursor) {
                        cursor.close();
                    }
                }


                // This check runs after all the lookups; on no user nothing is written, and both
                // batch methods would refuse anyway.
                String current_user_id = UserHelper.getUserid(mContext);
                if (CharHelper.isNull(current_user_id) || current_user_id.equals("0")) {
                    LoggUtils.e("当前登录的用户ID为null");
                    return;
                }

                // Inserts and updates are committed in two separate transactions, so a failure in
                // the update batch does not undo inserts already committed. Java monitors are
                // reentrant, so these nested synchronized calls do not block on the lock this
                // method already holds.
                saveMessage2DBTranslationEx(mContext, insertMessages);
                updateMessageIsOverdue2DBTranslationEx(mContext, updateMessages);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * Only builds and returns a literal insert statement; nothing is executed here. message and
     * message_content pass through CharHelper.sqliteEscape inside quotes, sn, md5, topic type and
     * index are quoted as given, and user ids, session uuid, type and idx_ex go in unquoted, so
     * they must be numeric text. Unlike saveMessage2DBEX, b_read is honoured here: true writes
     * is_read 1.
     */
    public static synchronized String savemessage2DBCreateInsertSql(String current_user_id, MessageItem msg, boolean b_read) {

        String str_sql = "insert into message("
                + "current_userid,"
                + "userid_send_id,"
                + "userid_receive_id,"
                + "message,"
                + "message_session_uuid,"
                + "message_type,"
                + "is_read,"
                + "message_sn_ex,"
                + "message_md5_ex,"
                + "idx_ex,"
                + "is_send_ok," +
                "message_content," +
                "topic_msg_type," +
                "topic_msg_index)"
                + "values("
                + current_user_id
                + ","
                + msg.getUser_send_id()
                + ","
                + msg.getUser_receive_id()
                + ","
                + "'"
                + CharHelper.sqliteEscape(String.valueOf(msg.getMessage()))
                + "',"
                + msg.getMessage_session_uuid()
                + ","
                + msg.getMessage_type()
                + ","
                + String.valueOf(b_read ? 1 : 0)//1/已读，0/未读
                + ","

                + "'"
                + msg.getMessage_sn_ex()
                + "',"

                + "'"
                + msg.getMessage_md5_ex()
                + "',"

                + String.format("%s",
                msg.getIdx_ex())

                + ","
                + "'"
                + (msg.getmMessageContent().isB_send_data_ok() ? "1" : "0")
                + "',"
                + "'"
                + CharHelper.sqliteEscape(String.valueOf(StringUtil.replaceAllSTR___SPLITET(msg.getmMessageContent().getMessage_text())))/* 对消息内容进行转码*/
                + "',"
                + "'"
                + msg.getTopicMsgType()
                + "','"
                + msg.getTopicMsgIndex()
                + "' )";
        return str_sql;
    }


    /**
     * 查询当前用户的某条消息在本地数据库是否存在
     *
     * @param context   上下文
     * @param messageId 消息ID值
     * @return 存在返回true
     */
    public static synchronized boolean messageIsExist(Context context, int messageId) {

        // Matches id for the current user only; db_get_value yields the first id found, or an
        // empty string when there is none.
        String sql = "select id from message where id = " + String.valueOf(messageId) + " and current_userid=" + UserHelper.getUserid(context);
        try {
            String result = db_get_value(context, sql);
            // An empty string means no row; any id above 0 means found, and a parse error is
            // caught and also yields false.
            if (!"".equals(result)) {
                int record = Integer.valueOf(result);
                if (record > 0) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 消息修改一个参数
     *
     * @param context    上下文
     * @param message_id 消息id
     * @param key        消息表的key
     * @param valus      key的值
     */
    public static synchronized void messageUpdateValus(Context context, String message_id, String key, String valus) {
        // key and valus go into the SQL exactly as given, so a text value must carry its own
        // quotes, for example valus "'abc'", while numbers such as "1" go as is. Only rows of the
        // current user with that id change.
        String sql = "update message set " + key + "=" + valus + " where id =" + message_id + " and current_userid=" + UserHelper.getUserid(context);
        db_exec(context, sql);
    }

    /**
     * 更新消息的话题
     */
    public static synchronized void messageUpdateTopicStatus(Context context, String msgSnEx) {
        // Clears both topic fields to '0' on every row with this sn, whichever user owns it.
        String sql = "update message set topic_msg_type = '0',topic_msg_index = '0' where message_sn_ex = ?";
        db_exec(context, sql, new String[]{msgSnEx});
    }


    /**
     * 修改消息的sn值
     *
     * @param context        上下文
     * @param nataveMd5Value 本地的sn值
     * @param ServeValus     服务器返回的sn值
     */
    public static synchronized void message_update_sn_valus(Context context, String nataveMd5Value, String ServeValus) {
        try {
            // Nothing happens unless the server value passes CharHelper.isInteger. This writes the
            // column message_sn, not message_sn_ex, and only on the current user's rows with
            // message_session_uuid 1.
            if (CharHelper.isInteger(ServeValus)) {
                String sql = "update message set message_sn='" + ServeValus + "' where message_sn ='" + nataveMd5Value + "' and current_userid=" + UserHelper.getUserid(context) + " and message_session_uuid=" + String.valueOf(1);
                db_exec(context, sql);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除消息
     *
     * @param context   上下文
     * @param messageId 删除消息对应的消息ID
     */
    public static synchronized void messageDeleteMessage(Context context, int messageId) {
        // Deletes by id alone, with no current_userid filter.
        String sql = "delete from message where id =" + String.valueOf(messageId);
        db_exec(context, sql);
    }

    /**
     * 删除消息
     *
     * @param context 上下文
     * @param msgSnEx 要删除的消息的sn值
     */
    public static synchronized void messageDeleteMessage(Context context, String msgSnEx) {
        // Deletes every row with this sn, for all users.
        String sql = "delete from message where message_sn_ex = ?";
        db_exec(context, sql, new String[]{msgSnEx});
    }

    /**
     * 判断是否有发送出去的消息
     *
     * @param context 上下文
     * @return true/有发送过的消息，false/未有发送过的消息
     */
    public static synchronized boolean get_myself_send_message(Context context) {
        boolean flag = false;

        String userid_send_id = UserHelper.getUserid(context);
        // A stored preference equal to the user id plus "ok" (for user 42, "42ok") answers true
        // without touching the database; this method only reads that preference.
        String frist_user_id_str = PreferencesUtils.getStringValue(context, "user_frist_send_message_show", "");
        String user_id_str = userid_send_id + "ok";

        if (frist_user_id_str.equals(user_id_str)) {
            return true;
        }

        // Any row sent by this user counts, whether or not it is owned by the current user; the
        // rows themselves are never read, only the count.
        String sql = "select * from message where userid_send_id=" + userid_send_id;
        SQLiteOpenHelper db_help = db_create(context);
        SQLiteDatabase db = db_help.getReadableDatabase();

        Cursor rs = null;
        rs = db.rawQuery(sql, null);
        if (rs != null) {
            try {

                if (rs.getCount() > 0) {
                    flag = true;
                }
            } catch (Exception e) {
            } finally {
                if (rs != null) {
                    rs.close();
                }
            }
        }

        return flag;
    }


    /**
     * 更新消息的上传状态
     *
     * @param c   上下文
     * @param msg 消息实体
     */
    public static synchronized void message_modify_upload_status(Context c, MessageItem msg) {
        if (msg != null) {
            // Matches by id alone, so msg must carry the id that saveMessage2DBEX assigned; only
            // the message text and the sent flag change.
            String sql = "update message set message=?,is_send_ok=? where id=?";
            db_exec(c, sql, new String[]{msg.getMessage(),
                    (msg.getmMessageContent().isB_send_data_ok()) ? "1" : "0",
                    String.valueOf(msg.getId())});
        }
    }


    /**
     * 得到与自己相关的所有消息总数
     *
     * @param c
     * @return int
     */
    public static synchronized int message_get_my_all_message_count(Context c) {
        // There is no catch here, so a non-numeric result from db_get_value reaches the caller as
        // a NumberFormatException.
        String sql = "select count(*) from message where current_userid=" + UserHelper.getUserid(c);
        String value = db_get_value(c, sql);
        return Integer.valueOf(value);
    }


    /**
     * @param c
     * @param msgMd5Ex
     * @return boolean
     */
    public static synchronized boolean message_is_exist(Context c, String msgMd5Ex) {
        // Both values are quoted, so current_userid is compared as text; the method is used by
        // addMessage to choose between update and insert.
        String sql = "select id from message where message_sn_ex = '" + msgMd5Ex + "' and current_userid = '" + UserHelper.getUserid(c) + "'";
        try {

            String result = db_get_value(c, sql);
            if (!"".equals(result)) {

                int record = Integer.valueOf(result);
                if (record > 0) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 查询表是否有这一记录
     *
     * @param c
     * @param message_id
     * @return MessageItem
     */
    public static synchronized MessageItem message_get_one_chat_message1
    (Context c, String message_id, boolean b_read) {

        MessageItem msg = null;

        // null, "" and "0" all return null without opening the database.
        if (message_id == null || message_id.equals("0") || "".equals(message_id)) {
            return null;
        }

        // Looks the row up by id only, not by user; at most the first row is mapped.
        String sql = "select * from message where id=" + message_id;

        SQLiteOpenHelper db_help = db_create(c);
        SQLiteDatabase db = db_help.getReadableDatabase();

        Cursor rs = db.rawQuery(sql, null);
        if (rs != null) {
            try {
                if (rs.getCount() > 0) {
                    rs.moveToFirst();
                    msg = new MessageItem();

                    // Sender and receiver ids are read as integers and turned back into strings,
                    // so a stored "42" comes out as "42".
                    msg.setUser_send_id(String.valueOf(rs
                            .getInt(rs.getColumnIndex("userid_send_id"))));
                    msg.setUser_receive_id(String.valueOf(rs
                            .getInt(rs
                                    .getColumnIndex("userid_receive_id"))));
                    String strMessage = rs.getString(rs .getColumnIndex("message"));

                    msg.setMessage(strMessage);

                    String uuid = rs
                            .getString(rs
                                    .getColumnIndex("message_session_uuid"));
                    msg.setMessage_session_uuid(uuid);
                    msg.setMessage_type(String.valueOf(rs
                            .getInt(rs
                                    .getColumnIndex("message_type"))));
                    msg.setMessage_sn_ex((rs
                            .getString(rs
                                    .getColumnIndex("message_sn_ex"))));
                    msg.setMessage_md5_ex((rs
                            .getString(rs
                                    .getColumnIndex("message_md5_ex"))));
                    // Here MessageContent is built from the raw stored text, without the HTML
                    // decoding that message_get_one_chat_message applies.
                    MessageContent messageContent = new MessageContent(strMessage);

                    messageContent.setB_send_data_ok((rs
                            .getInt(rs
                                    .getColumnIndex("is_send_ok")) > 0));

                    int _id = rs.getInt(rs.getColumnIndex("id"));
                    msg.setId(_id);

                    msg.setIdx_ex(rs.getLong(rs.getColumnIndex("idx_ex")));

                    msg.setmMessageContent(messageContent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (rs != null) {
                    rs.close();
                }
            }
        }

        // Marking as read runs after the cursor is closed and even when no row was found; in that
        // case the update matches nothing.
        if (b_read) {
            db_exec(c, "update message set is_read=1 where id=" + message_id);
        }

        if (msg != null) {
            LoggUtils.w(msg.toString());
        }

        return msg;

    }

    /**
     * Maps the first row whose message_sn_ex equals md5_ex, from any user, with the same fields as
     * the id lookups but without marking it read or counting replies. Returns null for null or
     * empty input or no match.
     */
    public static synchronized MessageItem message_get_one_chat_message(Context c, String md5_ex) {

        MessageItem msg = null;

        if (md5_ex == null || "".equals(md5_ex)) {
            return null;
        }

        String sql = "select * from message where message_sn_ex=?";

        SQLiteOpenHelper db_help = db_create(c);
        SQLiteDatabase db = db_help.getReadableDatabase();

        Cursor rs = db.rawQuery(sql, new String[]{md5_ex});
        if (rs != null) {
            try {
                if (rs.getCount() > 0) {
                    rs.moveToFirst();
                    msg = new MessageItem();

                    msg.setUser_send_id(String.valueOf(rs
                            .getInt(rs.getColumnIndex("userid_send_id"))));
                    msg.setUser_receive_id(String.valueOf(rs
                            .getInt(rs
                                    .getColumnIndex("userid_receive_id"))));
                    String strMessage = rs.getString(rs .getColumnIndex("message"));

                    msg.setMessage(strMessage);

                    String uuid = rs
                            .getString(rs
                                    .getColumnIndex("message_session_uuid"));
                    msg.setMessage_session_uuid(uuid);
                    msg.setMessage_type(String.valueOf(rs
                            .getInt(rs
                                    .getColumnIndex("message_type"))));
                    msg.setMessage_sn_ex((rs
                            .getString(rs
                                    .getColumnIndex("message_sn_ex"))));
                    msg.setMessage_md5_ex((rs
                            .getString(rs
                                    .getColumnIndex("message_md5_ex"))));
                    MessageContent messageContent = new MessageContent(strMessage);

                    messageContent.setB_send_data_ok((rs
                            .getInt(rs
                                    .getColumnIndex("is_send_ok")) > 0));

                    int _id = rs.getInt(rs.getColumnIndex("id"));
                    msg.setId(_id);

                    msg.setIdx_ex(rs.getLong(rs.getColumnIndex("idx_ex")));

                    msg.setmMessageContent(messageContent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (rs != null) {
                    rs.close();
                }
            }
        }


        return msg;

    }

    /**
     * 按条件从数据库获取首页的消息
     * 根据发送者的用户ID从数据库中查要显示的信息
     *
     * @param mContext
     * @param userId
     */
    public static synchronized List<MessageItem> getMainMsgList(Context mContext, String userId, int offset) {

        List<MessageItem> array_list = new ArrayList<MessageItem>();

        // Returns null rather than an empty list for a missing userId, so callers must check for
        // null.
        if (userId == null || "".equals(userId)) {
            return null;
        }
        UserHelper.getUserid(mContext);

        // The inner select keeps only the lowest id per message_sn_ex, so a post stored several
        // times appears once. Only posts (message_session_uuid 1) sent by userId and owned by the
        // current user are listed, newest idx_ex first.
        String sql = "select * from message where id in (" +
                "select min(id) from message  where " +
                " current_userid='" + UserHelper.getUserid(mContext) + "' and userid_send_id ='" + userId + "' and message_session_uuid=1 " +
                "group by  message_sn_ex " +
                ")" +
                "order by idx_ex desc";

        // Offsets 0 to 9 all collapse to the first page, since the expression 0*10 gives offset 0;
        // from 10 on the offset is used as given. For example, offset 5 returns rows 1 to 10, and
        // offset 10 returns rows 11 to 20.
        if (offset > 9) {
            sql = sql + " limit " + nums_one_get_message + " offset " + offset;
        } else {
            sql = sql + " limit " + nums_one_get_message + " offset " + Integer.valueOf(0).toString() + "*" + String.valueOf(nums_one_get_message);
        }
        Log.i("ybd", "sql=" + sql);

        SQLiteOpenHelper db_help = db_create(mContext);
        SQLiteDatabase db = db_help.getReadableDatabase();

        Cursor rs = db.rawQuery(sql, null);
        if (rs != null) {
            try {
                if (rs.getCount() > 0) {
                    rs.moveToFirst();
                    do {
                        MessageItem msg = new MessageItem();

                        msg.setUser_send_id(String.valueOf(rs.getInt(rs.getColumnIndex("userid_send_id"))));
                        msg.setUser_receive_id(String.valueOf(rs.getInt(rs.getColumnIndex("userid_receive_id"))));
                        String strMessage = rs.getString(rs.getColumnIndex("message"));
                        msg.setMessage(strMessage);

                        String uuid = rs.getString(rs.getColumnIndex("message_session_uuid"));
                        msg.setMessage_session_uuid(uuid);
                        msg.setMessage_type(String.valueOf(rs.getInt(rs.getColumnIndex("message_type"))));
                        msg.setMessage_sn_ex((rs.getString(rs.getColumnIndex("message_sn_ex"))));
                        msg.setMessage_md5_ex((rs.getString(rs.getColumnIndex("message_md5_ex"))));
                        MessageContent messageContent = new MessageContent(strMessage);
                        messageContent.setB_send_data_ok((rs.getInt(rs.getColumnIndex("is_send_ok")) > 0));
                        int _id = rs.getInt(rs.getColumnIndex("id"));
                        msg.setId(_id);

                        msg.setIdx_ex(rs.getLong(rs.getColumnIndex("idx_ex")));

                        msg.setmMessageContent(messageContent);
                        // The reply count is only queried when MessageContent did not already
                        // carry one, so a count of 0 costs one extra query per post.
                        if (msg.getmMessageContent().getM_nums_reply() == 0) {
                            int num = getReplyNum(mContext, msg.getMessage_sn_ex());
                            msg.getmMessageContent().setM_nums_reply(num);
                        }
                        array_list.add(msg);
                    } while (rs.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (rs != null) {
                    rs.close();
                }
            }
        }

        return array_list;
    }

    /**
     * 根据Id 查出总的回复数量
     *
     * @param mContext
     * @param message_md5_ex
     */
    public static synchronized int getReplyNum(Context mContext, String message_md5_ex) {

        int replyNum = 0;
        // Replies are the current user's rows with message_session_uuid '-2' whose message_md5_ex
        // equals the parent's message_sn_ex; the result is the cursor's row count, and 0 when the
        // cursor is null.
        String sql = "select * from message where current_userid = '" + UserHelper.getUserid(mContext)
                + "' and message_md5_ex = '" + message_md5_ex + "' and message_session_uuid = '-2'";
        SQLiteOpenHelper db_help = db_create(mContext);
        SQLiteDatabase db = db_help.getReadableDatabase();

        Cursor rs = null;
        rs = db.rawQuery(sql, null);

        if (rs != null) {
            try {
                replyNum = rs.getCount();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (rs != null)
                    rs.close();
            }
        }
        return replyNum;
    }

    /**
     * 修改消息的某一字段值 不做容错处理
     *
     * @param c          上下文
     * @param message_id 修改消息的ID
     * @param v          修改的数据库字段值
     * @param valus      修改的结果值
     */
    public static synchronized void message_update_valus(Context c, String message_id, String v, String valus) {
        // Behaves like messageUpdateValus: field name and value are spliced in as given, so text
        // values need their own quotes.
        String sql = "update message set " + v + "=" + valus + " where id =" + message_id + " and current_userid=" + UserHelper.getUserid(c);
        db_exec(c, sql);
    }

    /**
     * 查询表是否有这一记录
     *
     * @param context   上下文
     * @param messageId 消息记录的ID值
     * @param IsRead    是否标记为已读
     */
    public static synchronized MessageItem message_get_one_chat_message
    (Context context, String messageId, boolean IsRead) {

        MessageItem msg = null;

        if (messageId == null || messageId.equals("0") || "".equals(messageId)) {
            return null;
        }

        // Looks the row up by id alone, across users, and maps the first match.
        String sql = "select * from message where id=" + messageId;

        SQLiteOpenHelper db_help = db_create(context);
        SQLiteDatabase db = db_help.getReadableDatabase();

        Cursor rs = db.rawQuery(sql, null);
        if (rs != null) {
            try {
                if (rs.getCount() > 0) {
                    rs.moveToFirst();
                    msg = new MessageItem();

                    msg.setUser_send_id(String.valueOf(rs
                            .getInt(rs.getColumnIndex("userid_send_id"))));
                    msg.setUser_receive_id(String.valueOf(rs
                            .getInt(rs
                                    .getColumnIndex("userid_receive_id"))));
                    String strMessage = rs.getString(rs .getColumnIndex("message"));

                    //解析message
                    strMessage = StringUtil.replaceAll_O_To_Sapce(
                            Html.fromHtml(
                                    StringUtil.replaceAllSpace_To_O(strMessage)).
                                    toString());


                    msg.setMessage(strMessage);

                    String uuid = rs
                            .getString(rs
                                    .getColumnIndex("message_session_uuid"));
                    msg.setMessage_session_uuid(uuid);
                    msg.setMessage_type(String.valueOf(rs
                            .getInt(rs
                                    .getColumnIndex("message_type"))));
                    msg.setMessage_sn_ex((rs
                            .getString(rs
                                    .getColumnIndex("message_sn_ex"))));
                    msg.setMessage_md5_ex((rs
                            .getString(rs
                                    .getColumnIndex("message_md5_ex"))));
                    MessageContent messageContent = new MessageContent(strMessage);

                    messageContent.setB_send_data_ok((rs
                            .getInt(rs
                                    .getColumnIndex("is_send_ok")) > 0));

                    int _id = rs.getInt(rs.getColumnIndex("id"));
                    msg.setId(_id);

                    msg.setIdx_ex(rs.getLong(rs.getColumnIndex("idx_ex")));

                    msg.setmMessageContent(messageContent);
                    // Only posts (session uuid "1") get a reply count; other messages keep
                    // whatever count MessageContent holds.
                    if ("1".equals(uuid)) {
                        int num = getReplyNum(context, msg.getMessage_sn_ex());
                        messageContent.setM_nums_reply(num);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (rs != null) {
                    rs.close();
                }
            }
        }

        // Marking as read runs after the read and even when no row matched.
        if (IsRead) {
            db_exec(context, "update message set is_read=1 where id=" + messageId);
        }

        return msg;

    }

    /**
     * 读取某一条的全部回复信息
     *
     * @param c                上下文
     * @param message_sn_ex    母消息的sn值
     * @param b_2_messag_reply 是否只返回最新的两条回复
     */
    public static synchronized ArrayList<MessageItem> get_reply_message_list
    (Context c, String message_sn_ex, boolean b_2_messag_reply, String group_id, boolean b_read) {

        ArrayList<MessageItem> mlist = new ArrayList<MessageItem>();

        // Returns an empty list, not null, for a null parent sn.
        if (message_sn_ex == null) {
            return mlist;
        }

        // Selects the current user's replies (session uuid -2) to the parent, skipping rows that
        // are overdue and not sent; group by message_sn_ex collapses duplicate copies of one reply
        // into a single row.
        String sql = "select * from message where current_userid=" + UserHelper.getUserid(c) + " and message_md5_ex=? and (is_overdue = 0 or is_send_ok = 1) and message_session_uuid=" + String.valueOf(-2) + " group by message_sn_ex";

        // true returns the two newest replies, newest first; false returns all replies oldest
        // first, in display order.
        if (b_2_messag_reply) {
            sql = sql + " order by idx_ex desc limit 2";
        } else {
            sql = sql + " order by idx_ex asc";
        }

        SQLiteOpenHelper db_help = db_create(c);
        SQLiteDatabase db = db_help.getReadableDatabase();


        Cursor rs = null;
        MessageItem msg = null;
        try {
            rs = db.rawQuery(sql, new String[]{message_sn_ex});
            if (rs == null) {
                return mlist;
            }
            // moveToFirst returns false on an empty result, so the loop body never runs on an
            // empty cursor.
            if (rs.moveToFirst()) {
                do {
                    msg = new MessageItem();

                    msg.setUser_send_id(String.valueOf(rs.getInt(rs.getColumnIndex("userid_send_id"))));
                    msg.setUser_receive_id(String.valueOf(rs .getInt(rs.getColumnIndex("userid_receive_id"))));
                    String strMessage = rs.getString(rs.getColumnIndex("message"));

                    //解析message
                    strMessage = StringUtil.replaceAll_O_To_Sapce(
                            Html.fromHtml(
                                    StringUtil.replaceAllSpace_To_O(strMessage)).
                                    toString());


                    msg.setMessage(strMessage);

                    String uuid = rs .getString(rs.getColumnIndex("message_session_uuid"));
                    msg.setMessage_session_uuid(uuid);
                    msg.setMessage_type(String.valueOf(rs .getInt(rs.getColumnIndex("message_type"))));
                    msg.setMessage_sn_ex((rs.getString(rs.getColumnIndex("message_sn_ex"))));
                    msg.setMessage_md5_ex((rs.getString(rs.getColumnIndex("message_md5_ex"))));
                    MessageContent messageContent = new MessageContent(strMessage);

                    messageContent.setB_send_data_ok((rs.getInt(rs.getColumnIndex("is_send_ok")) > 0));

                    int _id = rs.getInt(rs.getColumnIndex("id"));
                    msg.setId(_id);

                    msg.setIdx_ex(rs.getLong(rs.getColumnIndex("idx_ex")));

                    msg.setmMessageContent(messageContent);

                    if ("1".equals(uuid)) {
                        int num = getReplyNum(c, msg.getMessage_sn_ex());
                        messageContent.setM_nums_reply(num);
                    }

                    mlist.add(msg);
                    msg = null;
                } while (rs.moveToNext());
            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            if (null != rs) {
                rs.close();
            }
        }

        return mlist;
    }

    /**
     * 插入某一母消息发送失败的数据
     *
     * @param context
     * @param msgId
     * @param uuid
     * @param replyUserId
     * @param groupId
     */
    public static synchronized void insertMsgError(Context context, String msgId, String uuid
            , String replyUserId, String groupId) {
        final String currUserId = UserHelper.getUserid(context);
        // The duplicate check runs first and is scoped to the current user, so the same msgId is
        // recorded at most once per user through this method.
        if (queryMsgIsExist(context, msgId)) {
            return;
        }
        // Both the message id and the parent uuid are required; either empty means nothing is
        // stored.
        if (TextUtils.isEmpty(msgId) || TextUtils.isEmpty(uuid)) {
            return;
        }
        // Values are spliced unquoted, so msgId, uuid and groupId must be numeric text. An empty
        // replyUserId becomes a Java null, which string concatenation writes as the word null, so
        // SQLite stores NULL; a null groupId does the same.
        String str_sql = "insert into " + "message_send_error" + "(" + "current_userid," + "message_send_error_id"
                + "," + "message_uuid" + "," + "reply_user_id" + "," + "group_id" + ")" + " values " + "(" + currUserId
                + "," + msgId + "," + uuid + "," + (TextUtils.isEmpty(replyUserId) ? null : replyUserId) + "," + groupId
                + ")";
        db_exec(context, str_sql);
    }

    /**
     * 删除母话题下面的某一消息发送失败的数据
     *
     * @param context
     * @param msgId
     */
    public static synchronized void deleteMsgError(Context context, String msgId) {
        // Removes only the current user's records for this msgId; other users' records stay.
        String sql = "delete from " + "message_send_error" + " where " + "current_userid =" + "'"
                + UserHelper.getUserid(context) + "'" + " and message_send_error_id = '" + msgId + "'";
        db_exec(context, sql);
    }

    /**
     * 查询某一个母话题下所有发布不成功的子话题的信息
     *
     * @param context
     * @param uuid
     * @return
     */
    public static synchronized List<BeanTopicMsgError> queryMsgError(Context context, String uuid) {
        List<BeanTopicMsgError> data = new ArrayList<BeanTopicMsgError>();
        // Lists every failed-send record the current user has for one parent uuid, in the order
        // the cursor returns them.
        String sql = "select * from " + "message_send_error" + " where " + "current_userid =" + "'"
                + UserHelper.getUserid(context) + "'" + " and message_uuid = " + "'" + uuid + "'";
        Cursor cur = null;
        try {
            // Opens its own readable database instead of going through db_get_value, since it
            // needs every column of every row.
            cur = db_create(context).getReadableDatabase().rawQuery(sql, null);
            if (null != cur && cur.moveToFirst()) {
                do {
                    BeanTopicMsgError mEntityTopicError = new BeanTopicMsgError();
                    // id is the row key the table assigns, not a message id.
                    mEntityTopicError.setId(cur.getInt(cur.getColumnIndex("id")));// 自动生成ID
                    mEntityTopicError.setMsgSendErrorId(cur.getString(cur.getColumnIndex("message_send_error_id")));
                    mEntityTopicError.setMsgUuid(cur.getString(cur.getColumnIndex("message_uuid")));
                    mEntityTopicError.setReplyUserId(cur.getString(cur.getColumnIndex("reply_user_id")));
                    mEntityTopicError.setGroupId(cur.getString(cur.getColumnIndex("group_id")));
                    data.add(mEntityTopicError);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cur) {
                cur.close();
            }
        }
        return data;
    }

    /**
     * 查看主消息是否插入
     *
     * @param context
     * @param msgId
     * @return
     */
    public static synchronized boolean queryMsgIsExist(Context context, String msgId) {
        // True only when the current user already has a record for msgId with an id above 0; any
        // error, such as a non-numeric result, yields false.
        String sql = "select id from " + "message_send_error" + " where " + "message_send_error_id "
                + "= '" + msgId + "'" + " and current_userid = " + "'" + UserHelper.getUserid(context) + "'";
        try {

            String result = db_get_value(context, sql);
            if (!"".equals(result)) {
                int record = Integer.valueOf(result);
                if (record > 0) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
