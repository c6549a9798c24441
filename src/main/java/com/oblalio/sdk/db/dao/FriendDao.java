/*
 * Stores and reads rows of the user_friend table, where each row is keyed by the pair of an owner
 * id (userid_for_myself) and a friend id (userid_for_friend) and carries relation_flag and status
 * values. The write paths (saveToDB and friendAddOrUpdate) call checkExists first and then either
 * insert a new row or update relation_flag on the existing one. Other writers update, insert in
 * bulk, or delete by the same id pair. The readers either read the table alone or join it with
 * user_info to add profile fields and a pinyin sort letter. Every public method except checkExists
 * is static synchronized, so calls through this class are serialized on the class lock.
 */
package com.oblalio.sdk.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.oblalio.sdk.bean.BeanFriend;
import com.oblalio.sdk.db.helper.WemeDbHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.utils.PinYinUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友表
 */
public class FriendDao {

    /**
     * 保存好友信息到本地数据库
     */
    public static synchronized void saveToDB(Context context, String user_id, BeanFriend friend) {
        // The check and the following write happen under one class lock. Two saveToDB calls for
        // the same pair therefore cannot both see no row and both insert. When a row exists, only
        // relation_flag is rewritten, and its status is left as it was.
        if (!checkExists(context, user_id, friend.get_userid())) { // 若不存在 则插入
            insertFriend(context, user_id, friend);
        } else {// 若存在则更新
            updateFriend(context, user_id, friend);
        }
    }

    /**
     * Function: 更新为好友关系
     */
    public static synchronized boolean updateFriend(Context context, String user_id,
            BeanFriend friend) {
        // Only relation_flag is written. The status and id columns of the matched row keep their
        // stored values.
        boolean isSucceed = false;
        SQLiteDatabase db =
                WemeDbHelper.db_create(context).getWritableDatabase();
        String table = "user_friend";
        ContentValues values = new ContentValues();

        values.put("relation_flag", friend.getRelationFlag());

        String whereClause = "userid_for_myself=? and userid_for_friend=? ";
        String[] whereArgs =
                {
                        user_id, friend.get_userid()
                };

        // update returns the number of rows it changed. When no row exists for the pair the count
        // is 0, so this returns false and does not insert a row.
        int len = db.update(table, values, whereClause, whereArgs);

        if (len > 0) {
            isSucceed = true;
        }
        return isSucceed;
    }

    public static synchronized boolean updateFromStatus(Context context, String user_id,
            BeanFriend friend) {
        // This works like updateFriend but also writes status from getFromStatue, and it rewrites
        // userid_for_friend with the same id as an integer.
        boolean isSucceed = false;
        SQLiteDatabase db = WemeDbHelper.db_create(context).getWritableDatabase();
        String table = "user_friend";
        ContentValues values = new ContentValues();

        // Integer.valueOf throws NumberFormatException for a non-numeric friend id. The exception
        // is not caught here and reaches the caller before any update runs.
        values.put("userid_for_friend", Integer.valueOf(friend.get_userid()));
        values.put("relation_flag", friend.getRelationFlag());
        values.put("status", friend.getFromStatue());

        String whereClause = "userid_for_myself=? and userid_for_friend=? ";
        String[] whereArgs =
                {
                        user_id, friend.get_userid()
                };

        int len = db.update(table, values, whereClause, whereArgs);

        if (len > 0) {
            isSucceed = true;
        }
        return isSucceed;
    }

    /**
     * Function: 添加新好友
     */
    public static synchronized boolean insertFriend(Context context, String user_id,
            BeanFriend friend) {
        boolean isSucceed = false;
        SQLiteDatabase db =
                WemeDbHelper.db_create(context).getWritableDatabase();
        String table = "user_friend";
        ContentValues values = new ContentValues();
        // Both ids are stored as integers. A non-numeric user_id or friend id throws
        // NumberFormatException before the insert, and nothing is written.
        values.put("userid_for_myself", Integer.valueOf(user_id));
        values.put("userid_for_friend", Integer.valueOf(friend.get_userid()));
        values.put("relation_flag", friend.getRelationFlag());
        values.put("status", friend.getFromStatue());
        // insert returns the new row id, or -1 when the row is rejected. Only a positive id counts
        // as success.
        if (db.insert(table, null, values) > 0)
            isSucceed = true;
        return isSucceed;
    }

    /**
     * Function: 删除此好友
     */
    public static synchronized boolean deleteFriend(Context context, String user_id,
            String frien_id) {
        boolean isSucceed = false;
        SQLiteDatabase db =
                WemeDbHelper.db_create(context).getWritableDatabase();
        String table = "user_friend";
        String whereClause = "userid_for_myself=? and userid_for_friend=? ";
        String[] whereArgs =
                {
                        user_id, frien_id
                };
        // delete returns how many rows matched the pair. The result is true when at least one was
        // removed.
        if (db.delete(table, whereClause, whereArgs) > 0)
            isSucceed = true;
        return isSucceed;
    }

    /**
     * Function: 添加新好友 集合
     */
    public static synchronized void insertFriends(Context context, String user_id,
            List<BeanFriend> friends) {
        // A null or empty list returns at once, without opening the database.
        if ((friends == null) || (friends.size() == 0)) {
            return;
        }
        SQLiteDatabase db = WemeDbHelper.db_create(context).getWritableDatabase();
        String table = "user_friend";
        // All inserts run in one transaction. If Integer.valueOf throws for any entry, the catch
        // skips setTransactionSuccessful, and endTransaction rolls back every row of the batch. A
        // row that insert rejects returns -1 without throwing, so only that row is skipped while
        // the rest commit.
        db.beginTransaction();
        try {
            for (BeanFriend friend : friends) {
                ContentValues values = new ContentValues();
                values.put("userid_for_myself", Integer.valueOf(user_id));
                values.put("userid_for_friend", Integer.valueOf(friend.get_userid()));
                values.put("relation_flag", friend.getRelationFlag());
                values.put("status", friend.getFromStatue());
                db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Function: 查询所有好友及粉丝
     */
    public static synchronized List<BeanFriend> queryAllFriends1(Context context, String user_id) {
        // The result stays null when the owner has no rows or the query fails. Callers get null
        // rather than an empty list.
        List<BeanFriend> beanFriends = null;
        Cursor cursor = null;

        SQLiteDatabase db = WemeDbHelper.db_create(context).getReadableDatabase();
        try {
            // The projected columns are read back by position: 0 is adate, 1 the friend id, 2
            // relation_flag, 3 status.
            cursor = db.query("user_friend", new String[] {
                            "adate", "userid_for_friend", "relation_flag", "status"}, "userid_for_myself=?",
                    new String[] {user_id}, null, null, null);

            if ((cursor != null) && (cursor.getCount() > 0)) {
                beanFriends = new ArrayList<BeanFriend>();
                while (cursor.moveToNext()) {
                    BeanFriend bf = new BeanFriend();
                    bf.setTime(cursor.getString(0));
                    // The friend id is read as an int and turned back into a string. For example,
                    // a stored 42 becomes "42".
                    bf.set_userid(cursor.getInt(1) + "");
                    bf.setRelationFlag(cursor.getInt(2));
                    bf.setFromStatue(cursor.getInt(3));
                    beanFriends.add(bf);
                }

            }
        } catch (Exception e) {
            // An exception inside the loop ends it early. The list built so far, or null if none
            // was created, is still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return beanFriends;
    }

    /**
     * Function: 查询所有好友及粉丝,与user_info联合查询
     */
    public static synchronized List<BeanFriend> queryAllFriends(Context context, String user_id) {
        List<BeanFriend> beanFriends = null;
        Cursor cursor = null;

        StringBuilder builder = new StringBuilder();
        // The subquery picks the owner's friend rows. The WHERE clause repeats the join condition,
        // so user_info rows with no matching friend row are dropped. Only joined rows whose
        // relation_flag is 3 are returned.
        builder.append("select b.adate")
                .append(",b.userid_for_friend")
                .append(",b.relation_flag")
                .append(",b.status")
                .append(",a.user_name,a.user_sign, a.user_sex,a.pic_for_user_avatar,a.pic_for_user_avatar_big,a.weme_no from user_info a ")
                .append("left join (select userid_for_friend,adate,status, relation_flag from user_friend where userid_for_myself=?) b ")
                .append("on a.user_id=b.userid_for_friend where a.user_id=b.userid_for_friend and b.relation_flag=3");

        // The logged text holds only the ? placeholder, so the user id is not written to the log.
        Log.w("sql", "builder:" + builder.toString());

        try {
            // rawQuery binds user_id to the single placeholder inside the subquery.
            cursor = WemeDbHelper
                    .db_create(context)
                    .getReadableDatabase()
                    .rawQuery(builder.toString(),
                            new String[] {user_id});
            if ((cursor != null) && (cursor.getCount() > 0)) {
                beanFriends = new ArrayList<BeanFriend>();
                while (cursor.moveToNext()) {
                    BeanFriend bf = new BeanFriend();
                    bf.setTime(cursor.getString(0));
                    bf.set_userid(cursor.getInt(1) + "");
                    bf.setRelationFlag(cursor.getInt(2));
                    bf.setFromStatue(cursor.getInt(3));
                    bf.set_nickname(cursor.getString(4));
                    // The sort letter is the pinyin first-spell of the nickname, uppercased. An
                    // exception here is caught below, and the rows added before it are returned.
                    bf.setSortLetter(PinYinUtil.converterToFirstSpell(bf.get_nickname())
                            .toUpperCase());
                    bf.set_signature(cursor.getString(5));
                    bf.set_gender(cursor.getString(6));
                    bf.set_pic_for_user_avatar(cursor.getString(7));
                    bf.set_pic_for_user_avatar_big(cursor.getString(8));
                    bf.set_weme_no(cursor.getString(9));
                    beanFriends.add(bf);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return beanFriends;
    }

    /**
     * Function: 查询所有好新朋友,与user_info联合查询
     */
    public static synchronized List<BeanFriend> queryAllNewFriends(Context context, String user_id) {
        List<BeanFriend> beanFriends = null;
        Cursor cursor = null;

        StringBuilder builder = new StringBuilder();
        // This is the same join as queryAllFriends, but rows are filtered on status equal to 1
        // instead of relation_flag, so the result can include rows with any relation_flag.
        builder.append("select b.adate")
                .append(",b.userid_for_friend")
                .append(",b.relation_flag")
                .append(",b.status")
                .append(",a.user_name,a.user_sign, a.user_sex,a.pic_for_user_avatar,a.pic_for_user_avatar_big,a.weme_no from user_info a ")
                .append("left join (select userid_for_friend,adate,status, relation_flag from user_friend where userid_for_myself=?) b ")
                .append("on a.user_id=b.userid_for_friend where a.user_id=b.userid_for_friend and b.status=1");
        Log.w("sql", "builder:" + builder.toString());
        try {
            cursor = WemeDbHelper
                    .db_create(context)
                    .getReadableDatabase()
                    .rawQuery(builder.toString(),
                            new String[] {user_id});
            if ((cursor != null) && (cursor.getCount() > 0)) {
                beanFriends = new ArrayList<BeanFriend>();
                while (cursor.moveToNext()) {
                    BeanFriend bf = new BeanFriend();
                    bf.setTime(cursor.getString(0));
                    bf.set_userid(cursor.getInt(1) + "");
                    bf.setRelationFlag(cursor.getInt(2));
                    bf.setFromStatue(cursor.getInt(3));
                    bf.set_nickname(cursor.getString(4));
                    bf.setSortLetter(PinYinUtil.converterToFirstSpell(bf.get_nickname())
                            .toUpperCase());
                    bf.set_signature(cursor.getString(5));
                    bf.set_gender(cursor.getString(6));
                    bf.set_pic_for_user_avatar(cursor.getString(7));
                    bf.set_pic_for_user_avatar_big(cursor.getString(8));
                    bf.set_weme_no(cursor.getString(9));
                    beanFriends.add(bf);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return beanFriends;
    }


    /**
     * 查询所有好友,与user_info联合查询
     */
    public static synchronized List<BeanFriend> queryAllFriendsByKeyword(Context context, String user_id, String keyword) {
        List<BeanFriend> beanFriends = null;
        Cursor cursor = null;

        StringBuilder builder = new StringBuilder();
        // The statement and the column mapping are the same as in queryAllFriends: joined rows
        // with relation_flag 3, bound only to user_id.
        builder.append("select b.adate")
                .append(",b.userid_for_friend")
                .append(",b.relation_flag")
                .append(",b.status")
                .append(",a.user_name,a.user_sign, a.user_sex,a.pic_for_user_avatar,a.pic_for_user_avatar_big,a.weme_no from user_info a ")
                .append("left join (select userid_for_friend,adate,status, relation_flag from user_friend where userid_for_myself=?) b ")
                .append("on a.user_id=b.userid_for_friend where a.user_id=b.userid_for_friend and b.relation_flag=3");

        Log.w("sql", "builder:" + builder.toString());

        try {
            cursor = WemeDbHelper
                    .db_create(context)
                    .getReadableDatabase()
                    .rawQuery(builder.toString(),
                            new String[] {user_id});
            if ((cursor != null) && (cursor.getCount() > 0)) {
                beanFriends = new ArrayList<BeanFriend>();
                while (cursor.moveToNext()) {
                    BeanFriend bf = new BeanFriend();
                    bf.setTime(cursor.getString(0));
                    bf.set_userid(cursor.getInt(1) + "");
                    bf.setRelationFlag(cursor.getInt(2));
                    bf.setFromStatue(cursor.getInt(3));
                    bf.set_nickname(cursor.getString(4));
                    bf.setSortLetter(PinYinUtil.converterToFirstSpell(bf.get_nickname())
                            .toUpperCase());
                    bf.set_signature(cursor.getString(5));
                    bf.set_gender(cursor.getString(6));
                    bf.set_pic_for_user_avatar(cursor.getString(7));
                    bf.set_pic_for_user_avatar_big(cursor.getString(8));
                    bf.set_weme_no(cursor.getString(9));
                    beanFriends.add(bf);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return beanFriends;
    }
    /******************************************本地数据操作1*************************************************/

    /**
     * 返回好友关系标志; friendId为空时返回0, 无记录时返回-1
     */
    public static synchronized int isMyFriendType(Context c, String currUserid, String aOtherUserid) {
        // The result stays 0 when aOtherUserid is null or empty, and then no query runs.
        int MyFriendType = 0;
        Cursor rs = null;

        if (!TextUtils.isEmpty(aOtherUserid)) {
            String sql_isMyFriendType =
                    "select relation_flag from  user_friend where userid_for_myself = ? and userid_for_friend=? ";
            // The owner id in the lookup comes from UserHelper.getUserid for the context,
            // converted to a string.
            String[] args =
                    {
                            String.valueOf(UserHelper.getUserid(c)), aOtherUserid
                    };

            rs =
                    WemeDbHelper.db_create(c).getReadableDatabase()
                            .rawQuery(sql_isMyFriendType, args);

            // Once a query runs, -1 marks "no row found" unless a stored relation_flag replaces
            // it.
            MyFriendType = -1;
            try {
                if (rs != null) {
                    // The value is read only when the cursor has at least one row, so an empty
                    // result never calls getInt. With duplicate rows for the pair, the first one
                    // is used.
                    rs.moveToFirst();
                    if (rs.getCount() > 0) {
                        MyFriendType = rs.getInt(0);
                    }
                }
            } finally {
                if (rs != null) {
                    rs.close();
                }
            }
        }
        return MyFriendType;
    }

    public static synchronized void friendAddOrUpdate(Context c, String currUserid,
            String userid2, int status) {
        // The status parameter is written to the relation_flag column in both branches. An empty
        // userid2 skips all writes.
        String str_sql = "";
        Object args[] = null;
        if (!TextUtils.isEmpty(userid2)) {
            if (!checkExists(c, currUserid, userid2)) {
                // A new row gets a status column of 0, and the third placeholder fills
                // relation_flag. For example, status 3 inserts relation_flag 3 with status 0.
                str_sql =
                        "insert into user_friend(userid_for_myself,userid_for_friend,status,relation_flag)"
                        + "values(?,?,0,?)";
                args = new Object[] { currUserid, userid2, status };
                WemeDbHelper.db_exec(c, str_sql, args);
            }
            else {
                // For an existing row only relation_flag changes. Its status column is kept.
                String str_sql_update = "update user_friend set relation_flag=? where "
                        + "userid_for_myself=? and userid_for_friend=? ";
                WemeDbHelper.db_exec(c, str_sql_update, new Object[] { status,
                        currUserid, userid2 });
            }
        }
    }
    /**
     * 检查是否已经存在此记录
     *
     * @param user_id
     * @param friend_id
     * @return
     */
    public static boolean checkExists(Context context, String user_id, String friend_id) {
        // The query reads the row id for the pair, and WemeDbHelper.db_get_value returns it as a
        // string.
        String str_sql_query = "select id from user_friend where userid_for_myself=? "
                + "and userid_for_friend=? ";
        String result = WemeDbHelper.db_get_value(context, str_sql_query, new String[] {
                user_id, friend_id
        });

        // A null or empty result means no row exists, and this returns false.
        if (result != null && result.length() > 0) {
            try {
                // The pair exists only when the id parses to a positive int. For example, "12"
                // gives true and "0" gives false. A non-numeric string throws, is caught, and
                // falls through to false.
                int temp = Integer.valueOf(result).intValue();
                if (temp > 0) {
                    return true;
                } else
                    return false;
            } catch (Exception e) {
                // 不用代码
            }
        }
        return false;
    }

}
