/*
 * Static helpers that store and read notification records in the local SQLite database, with every
 * read and write filtered by the logged-in user's id, which each method fetches at the start of
 * its call. add_one_notify looks up the loop and reply ids for a local message and inserts a row
 * into message_notify. The list and lookup methods read those rows back through
 * setNotifyMessageBeanFromNotify, which maps columns by name. Read state lives in two tables:
 * clearAllUnReadNotifyMessage sets is_read in message_notify, while updateUnReadNotifyMessage and
 * getUnReadCountNotifyMessage use notify_status in message_notify_center. All public methods are
 * static synchronized, so within one process they run one at a time on the class lock.
 */
package com.oblalio.sdk.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;

import com.oblalio.sdk.bean.BeanNotifyBase;
import com.oblalio.sdk.db.c_message;
import com.oblalio.sdk.db.helper.WemeDbHelper;
import com.oblalio.sdk.helper.c_comm_helper;

import java.util.ArrayList;
import java.util.List;

public class c_db_message_notify_helper {

    /**
     * 添加一条通知消息
     *
     * @param c
     * @param msg_local_id
     * @param msg_type
     */
    public synchronized static void add_one_notify(Context c, String msg_local_id, String msg_type, String is_read, BeanNotifyBase base_bean) {

        // Every inserted row is tagged with this id, and every other method filters on it, so rows
        // written under one login are not returned under another.
        String login_userid = c_comm_helper.c_fun.c_login.get_userid(c);

        // Both ids are looked up from the message table before the insert, because the notify row
        // stores copies of them rather than joining at read time.
        String message_sn = c_message.message_get_main_msg_id_by_local_id(c, msg_local_id); // 属于哪个循环ID
        String message_reply_sn = c_message.message_get_msg_reply_id_by_local_id(c, msg_local_id); // 评论ID
        SQLiteDatabase db = WemeDbHelper.db_create(c).getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("current_userid", login_userid);
        cv.put("message_local_id", msg_local_id);
        cv.put("message_type", msg_type);
        cv.put("message_sn", message_sn);
        cv.put("message_sn_reply", message_reply_sn);
        cv.put("is_read", is_read);
        cv.put("img_url", base_bean.getImgUrl());
        cv.put("send_user_name", base_bean.getSend_user_name());
        cv.put("group_name", base_bean.getGroup_name());
        cv.put("info", base_bean.getData());
        // Nothing checks for an existing row, so adding the same local id twice gives two rows;
        // the list queries later collapse rows that share message_sn_reply.
        db.insert("message_notify", null, cv);

    }

    /**
     * 更新未读通知消息的已读未读状态
     *
     * @param c
     * @param notify_sn
     */
    public synchronized static void updateUnReadNotifyMessage(Context c, String notify_sn) {

        String login_userid = c_comm_helper.c_fun.c_login.get_userid(c);
        StringBuilder sb = new StringBuilder();
        // This marks every row in message_notify_center with this notify_sn for the current user,
        // not just one.
        sb.append("update message_notify_center set notify_status = 1 where notify_sn = ? and current_userid = ?");
        WemeDbHelper.db_exec(c, sb.toString(), new String[]{notify_sn, login_userid});
    }

    /**
     * 清除所有的未读消息
     *
     * @param c
     */
    public synchronized static void clearAllUnReadNotifyMessage(Context c) {

        String login_userid = c_comm_helper.c_fun.c_login.get_userid(c);
        StringBuilder sb = new StringBuilder();
        // Only rows still at is_read=0 are touched, and only in message_notify; notify_status in
        // message_notify_center is left as it was.
        sb.append("update message_notify set is_read = 1 where current_userid =? and is_read=0 ");
        WemeDbHelper.db_exec(c, sb.toString(), new String[]{login_userid});
    }

    /**
     * 获取未读消息通知数
     *
     * @param c
     * @return
     */
    public synchronized static int getUnReadCountNotifyMessage(Context c) {
        int count = 0;
        String login_userid = c_comm_helper.c_fun.c_login.get_userid(c);
        StringBuilder sb = new StringBuilder();
        // Grouping by notify_sn makes the row count the number of distinct unread notify_sn
        // values: five unread rows spread over two sn values count as 2.
        sb.append(" select * from message_notify_center where notify_status = 0 and current_userid = ? group by notify_sn");

        SQLiteDatabase db = WemeDbHelper.db_create(c).getReadableDatabase();
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{login_userid});

        try {
            // If reading the count throws, count keeps its starting value of 0.
            count = cursor.getCount();
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Maps columns by position, so indexes 0 to 6 must follow the column order of the SELECT in
     * getMessageFromMessageById; reordering either one shifts every field.
     */
    private static BeanNotifyBase setMessageBeanFromMessage(Cursor cursor) {
        BeanNotifyBase bean = new BeanNotifyBase();
        bean.setDb_id(cursor.getString(0));
        bean.setDate(cursor.getString(1));
        bean.setType(cursor.getString(2));
        bean.setData(cursor.getString(3));
        bean.setSend_id(cursor.getString(4));
        bean.setReceive_id(cursor.getString(5));
        bean.setIsRead(cursor.getString(6));
        return bean;
    }

    /**
     * Maps columns by name, so it works with the select * queries whatever the table's column
     * order. The info text is passed through Html.fromHtml and then toString, which turns stored
     * HTML into plain text.
     */
    private static BeanNotifyBase setNotifyMessageBeanFromNotify(Cursor cursor) {
        BeanNotifyBase bean = new BeanNotifyBase();
        bean.setDate(cursor.getString(cursor.getColumnIndex("adate")));
        bean.setDb_id(cursor.getString(cursor.getColumnIndex("message_local_id")));
        bean.setType(cursor.getString(cursor.getColumnIndex("message_type")));
        bean.setData(Html.fromHtml(cursor.getString(cursor.getColumnIndex("info"))).toString());
        bean.setIsRead(cursor.getString(cursor.getColumnIndex("is_read")));
        bean.setImgUrl(cursor.getString(cursor.getColumnIndex("img_url")));
        bean.setSend_user_name(cursor.getString(cursor.getColumnIndex("send_user_name")));
        bean.setGroup_name(cursor.getString(cursor.getColumnIndex("group_name")));
        bean.setMessage_sn(cursor.getString(cursor.getColumnIndex("message_sn")));
        bean.setMessage_reply_sn(cursor.getString(cursor.getColumnIndex("message_sn_reply")));
        return bean;
    }

    /**
     * 获取列表所有的消息
     *
     * @param c
     * @return
     */
    public synchronized static List<BeanNotifyBase> getListNotifyMessages(Context c, int pageSize, int curpage) {
        List<BeanNotifyBase> datas = new ArrayList<BeanNotifyBase>();
        String login_userid = c_comm_helper.c_fun.c_login.get_userid(c);
        // One row is kept per message_sn_reply, newest first. curpage is bound directly as the
        // OFFSET, so it is a row count, not a page number: pageSize 20 with curpage 40 returns
        // rows 41 to 60.
        String sql = "select * from message_notify where current_userid = ? group by message_sn_reply order by adate desc limit ? offset ? ";
        SQLiteDatabase db = WemeDbHelper.db_create(c).getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{login_userid, String.valueOf(pageSize), String.valueOf(curpage)});
        // Any exception while reading is swallowed, and the method returns whatever beans were
        // added before it was thrown.
        try {
            // When there are no rows, the result is an empty list, never null.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    datas.add(setNotifyMessageBeanFromNotify(cursor));
                }
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return datas;
    }

    /**
     * 获取所有消息
     *
     * @param c
     * @return
     */
    public synchronized static List<BeanNotifyBase> getAllListNotifyMessages(Context c) {
        List<BeanNotifyBase> datas = new ArrayList<BeanNotifyBase>();
        String login_userid = c_comm_helper.c_fun.c_login.get_userid(c);
        // Runs the same grouping and ordering as getListNotifyMessages but without LIMIT, so it
        // returns every collapsed row for the user.
        String sql = "select * from message_notify where current_userid = ? group by message_sn_reply order by adate desc";
        SQLiteDatabase db = WemeDbHelper.db_create(c).getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{login_userid});
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    datas.add(setNotifyMessageBeanFromNotify(cursor));
                }
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return datas;
    }

    /**
     * 根据通知消息id 获取消息
     *
     * @param c
     * @param msg_local_id
     * @return
     */
    public synchronized static BeanNotifyBase getMessageFromNotifyMessageBy(Context c, String msg_local_id) {
        BeanNotifyBase bean = null;
        String login_userid = c_comm_helper.c_fun.c_login.get_userid(c);
        String sql = "select * from message_notify where current_userid = ? and message_local_id = ? ";
        SQLiteDatabase db = WemeDbHelper.db_create(c).getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{login_userid, msg_local_id});
        try {
            // If several rows share this local id, the loop overwrites bean each time, so the last
            // row read is returned; with no match the result stays null.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    bean = setNotifyMessageBeanFromNotify(cursor);
                }
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }

    /**
     * 根据消息id 获取消息
     *
     * @param c
     * @param msg_local_id
     * @return
     */
    public synchronized static BeanNotifyBase getMessageFromMessageById(Context c, String msg_local_id) {
        BeanNotifyBase bean = null;
        String login_userid = c_comm_helper.c_fun.c_login.get_userid(c);
        // LIMIT 0,1 returns at most one row. The column list here fixes the positions that
        // setMessageBeanFromMessage reads.
        String sql = "select id, adate,message_type, message ,userid_send_id,userid_receive_id,is_read from message where " +
                " current_userid = ? and id = ? limit 0,1";
        SQLiteDatabase db = WemeDbHelper.db_create(c).getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{login_userid, msg_local_id});
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    bean = setMessageBeanFromMessage(cursor);
                }
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }

    /**
     * Updates every message_notify row with this local id for the current user; when none match,
     * nothing changes.
     */
    public synchronized static void updateImgUrl(Context c, String local_id, String img_url) {
        String login_userid = c_comm_helper.c_fun.c_login.get_userid(c);
        SQLiteDatabase db = WemeDbHelper.db_create(c).getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("img_url", img_url);
        db.update("message_notify", cv, " message_local_id=? and current_userid=? ", new String[]{local_id, login_userid});
    }

    /**
     * Rewrites message_local_id on every row sharing this reply sn. Afterwards, lookups by local
     * id in getMessageFromNotifyMessageBy, updateImgUrl and deleteMessageNotify find those rows
     * only under the new id.
     */
    public synchronized static void updateIdByReplySn(Context context, String replySn, String id) {
        String login_userid = c_comm_helper.c_fun.c_login.get_userid(context);
        SQLiteDatabase db = WemeDbHelper.db_create(context).getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("message_local_id", id);
        db.update("message_notify", cv, " message_sn_reply=? and current_userid=? ", new String[]{replySn, login_userid});
    }

    public synchronized static void deleteMessageNotify(Context context, String id) {
        String login_userid = c_comm_helper.c_fun.c_login.get_userid(context);
        SQLiteDatabase db = WemeDbHelper.db_create(context).getWritableDatabase();
        // Removes every row with this local id for the current user; rows stored under other user
        // ids stay in place.
        db.delete("message_notify", "current_userid=? and message_local_id=? ", new String[]{login_userid, id});
    }
}
