/*
 * Owns one shared SQLiteOpenHelper for the local weme.db file and defines its whole schema: chat
 * messages, sessions and drafts, friends and user profiles, groups with their member, blacklist
 * and blocker lists, notifications, keywords and several tracking tables. The static db_exec and
 * db_get_value helpers each fetch the single instance through db_create and run raw SQL on it, so
 * callers never hold the helper object themselves. The framework calls onCreate on a fresh file,
 * which runs db_ini_database to build each table with its indexes. On a version change it calls
 * onUpgrade, which runs db_ini_update to drop and rebuild the tables, so rows stored in them are
 * lost. The static helpers lock on the class, so statements issued through them run one at a time
 * across threads.
 */
package com.oblalio.sdk.db.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * The CREATE statements written in this class declare no foreign keys, so the tables they build
 * can be created or dropped in any order; the one shared constraint is that every index name is
 * unique across the whole database.
 */
public class WemeDbHelper extends SQLiteOpenHelper {

    /**
     * Version passed to SQLiteOpenHelper; when an installed file carries a lower number, the first
     * open calls onUpgrade. For example, a device holding version 26 that runs this code gets
     * onUpgrade(db, 26, 27), which drops and recreates the tables, so raising this value clears
     * local data on installs with a lower version.
     */
    private static final int current_db_version = 27;
    /**
     * Lazily created by db_create and then shared by every static helper; the shown code assigns
     * it only there and never resets it, so it lives for the rest of the process.
     */
    private static WemeDbHelper m_o_db = null;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when weme.db has no schema yet. SQLiteOpenHelper wraps the call in a
        // transaction, so a failing CREATE rolls back the whole schema and the next open runs
        // onCreate again.
        db_ini_database(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
        // The old and new version numbers are ignored, so any upgrade, whatever the gap between
        // versions, takes the same drop-and-rebuild path.
        db_ini_update(db);
    }

    /**
     * Empties the message table by dropping it and running its create method again. Dropping a
     * table in SQLite also removes its indexes, which is why the seven message indexes can be
     * created again without a name clash. The caller must pass an open writable database.
     */
    public synchronized void db_truncate_message(SQLiteDatabase db) {
        db_ini_drop_table(db, "message");
        db_ini_create_table_message(db);
    }

    public WemeDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Only records the open parameters. SQLite opens the file, and onCreate or onUpgrade runs,
        // on the first getWritableDatabase or getReadableDatabase call.
        super(context, name, factory, version);
    }

    public static synchronized void db_exec(Context c, String str_sql) {
        // Getting the writable database here is what triggers schema creation or upgrade on first
        // use. execSQL suits statements that return no rows; a syntax or constraint error reaches
        // the caller as an SQLException.
        SQLiteDatabase dbWriteDatabase = db_create(c).getWritableDatabase();
        dbWriteDatabase.execSQL(str_sql);
    }

    public static synchronized void db_exec(Context c, String str_sql,
                                            Object[] selectionArgs) {
        SQLiteDatabase dbWriteDatabase = db_create(c).getWritableDatabase();
        // Values in selectionArgs bind to the ? placeholders in order, so they never become part
        // of the SQL text.
        dbWriteDatabase.execSQL(str_sql, selectionArgs);
    }

    // Returns the first column of the first row, or an empty string
    public static synchronized String db_get_value(Context c, String str_sql) {
        // Stays empty when the query yields no row, and a NULL in the first column is also mapped
        // to empty below, so callers cannot tell no row, NULL and empty text apart.
        String str_x = "";

        Cursor rs = null;
        try {
            SQLiteDatabase m_o_read_db = db_create(c).getReadableDatabase();
            rs = m_o_read_db.rawQuery(str_sql, null);
            if (rs.getCount() > 0) {
                rs.moveToFirst();
                // getString returns numeric columns in text form, so a query such as select
                // count(*) from message yields a string like "0" that the caller must parse.
                str_x = rs.getString(0);
                if (str_x == null) {
                    str_x = "";
                }
            }
        } finally {
            // Closed in finally so the cursor is released even when reading throws; rs stays null
            // only if rawQuery itself failed.
            if (rs != null) {
                rs.close();
            }
        }

        return str_x;
    }

    // Returns the first column of the first row, or an empty string
    public static synchronized String db_get_value(Context c, String str_sql,
                                                   String[] selectionArgs) {
        String str_x = "";
        Cursor rs = null;
        try {
            SQLiteDatabase m_o_read_db = db_create(c).getReadableDatabase();
            // selectionArgs are bound as strings to the ? placeholders; null is allowed when the
            // SQL has none, as the other overload passes.
            rs = m_o_read_db.rawQuery(str_sql, selectionArgs);
            if (rs.getCount() > 0) {
                rs.moveToFirst();
                str_x = rs.getString(0);
                if (str_x == null) {
                    str_x = "";
                }
            }
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        return str_x;
    }

    /**
     * Both the method lock and the inner class lock guard the same null check, so only one
     * instance is ever built. The first caller's Context is the one handed to the helper; Contexts
     * passed on later calls are ignored.
     */
    public static synchronized WemeDbHelper db_create(Context c) {

        if (m_o_db == null) {
            synchronized (WemeDbHelper.class) {
                if (m_o_db == null) {
                    // File name and version are fixed here, and constructing the helper does not
                    // open the file yet.
                    m_o_db = new WemeDbHelper(c, "weme.db", null, current_db_version);
                }
            }
        }

        return m_o_db;
    }

    /**
     * Callback holding one piece of DDL, so that db_ini_table_add_table and
     * db_ini_table_add_column can run it only when their existence check finds the table or column
     * missing.
     */
    private interface i_add_a_table_column {
        public void add(SQLiteDatabase db);
    }

    /**
     * Friend relation rows per user. adate is filled with the device's local time on insert, and
     * relation_flag starts at 3 unless the insert sets it.
     */
    private void db_ini_create_table_user_friend(SQLiteDatabase db) {

        // 创建表 用户的好友表
        java.lang.String sql_create_table_user_friend = "create table [user_friend] ([id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "[adate] DATETIME\tDEFAULT (datetime('now','localtime')) NOT NULL,"
                // 主用户ID
                + "[userid_for_myself] INTEGER NOT NULL,"
                // 好友ID
                + "[userid_for_friend] INTEGER\tNOT NULL,"
                // 好友备注
                + "[friend_remark_name] VARCHAR(50) NULL,"
                // 共同玩过同款游戏的数量
                + "[same_game_number] INTEGER DEFAULT 0 NOT NULL,"
                // 关系状态
                + "[status] INTEGER\tNOT NULL,"
                // 最近在玩的游戏名称
                + "[recent_play_game_name] VARCHAR(200) NULL,"
                // 最近在玩的游戏时间间隔
                + "[play_game_time] VARCHAR(200) NULL,"
                // 最近在玩的游戏ID
                + "[recent_play_game_id] INTEGER DEFAULT 0 NOT NULL,"
                // 添加好友来源
                + "[stem_from_type] VARCHAR(200) NULL,"
                // 一些备用的参数
                + "[parameter_a] VARCHAR(200) NULL,"
                // 第三方昵称
                + "[third_nickname]\tVARCHAR(100) NULL,"
                // 第三方ID
                + "[third_idx] VARCHAR(100) NULL,"
                // 游戏列表 json
                + "[game_list_info] TEXT NULL,"
                // 关系标志
                + "[relation_flag] INTEGER DEFAULT 3 NOT NULL);";
        db.execSQL(sql_create_table_user_friend);
        // Index names share one namespace per database, so no other table may create an index
        // called userid_for_myself; dropping user_friend drops this index with it.
        db.execSQL("CREATE INDEX [userid_for_myself] on [user_friend] ([userid_for_myself] asc );");

    }

    /**
     * Draft text per session. session_id is VARCHAR, which gives it text affinity in SQLite, so
     * numbers passed in are stored as text.
     */
    private void initCreateTableSessionMessageDraft(SQLiteDatabase db) {

        java.lang.String sql_create_table_user_friend = "create table [session_message_draft] (" + "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "[session_id] VARCHAR NULL,"
                + "[draft] VARCHAR NULL);";
        db.execSQL(sql_create_table_user_friend);
        // The index name session_id is taken for the whole schema, so no other table here may
        // reuse it.
        db.execSQL("CREATE INDEX [session_id] on [session_message_draft] ([session_id] asc );");
    }

    /**
     * Profile cache per user. is_had_udapte_info_from_svr starts at 0, and counts such as
     * game_count and owner_game_counts are VARCHAR, so values stored in them get text affinity
     * unlike the INTEGER fan, friend and follow counts.
     */
    private void db_ini_create_table_user_info(SQLiteDatabase db) {
        // 创建表 用户资料
        java.lang.String sql_create_table_user_info = "create table [user_info]" + "([id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "[adate] DATETIME\tDEFAULT (datetime('now','localtime')) NOT NULL,"
                // 用户ID
                + "[user_id] INTEGER DEFAULT 0 NOT NULL,"
                // 用户昵称
                + "[user_name] VARCHAR(100) NULL,"
                // 用户头像本地地址
                + "[user_head_local_path] VARCHAR(200) NULL,"
                // 用户签名
                + "[user_sign] VARCHAR(200) NULL,"
                // 用户性别
                + "[user_sex] VARCHAR(200) NULL,"
                // 用户头像地址
                + "[pic_for_user_avatar] VARCHAR(200) NULL,"
                // 用户大头像
                + "[pic_for_user_avatar_big] VARCHAR(200) NULL,"
                // '0'为尚未更新
                + "[is_had_udapte_info_from_svr] INTEGER DEFAULT 0 NOT NULL,"
                // weme号
                + "[weme_no] VARCHAR(200) NULL,"
                // weme id
                + "[weme_id] VARCHAR(200) NULL,"
                // 用户省
                + "[address_province] VARCHAR(200) NULL,"
                // 用户市
                + "[address_city] VARCHAR(200) NULL,"
                // 最近玩游戏名称
                + "[recent_play_game_name] VARCHAR(200) NULL,"
                // 最近玩游戏时间间隔
                + "[recent_play_game_time] VARCHAR(200) NULL,"
                // 最近玩游戏的游戏ID
                + "[recent_play_game_id] VARCHAR(200) NULL,"
                // 玩家拥有游戏json数据
                + "[owner_game_list_info] text NULL,"
                // 游戏总数
                + "[owner_game_counts] VARCHAR(200)\tNULL,"
                // 游戏数量
                + "[game_count] VARCHAR(200) NULL,"
                // 粉丝数量
                + "[fans_number] INTEGER DEFAULT 0 NOT NULL,"
                // 朋友数量
                + "[friend_number] INTEGER DEFAULT 0 NOT NULL,"
                // 关注数量
                + "[follow_number] INTEGER DEFAULT 0 NOT NULL);";
        db.execSQL(sql_create_table_user_info);
        // Named user_id like the column; because index names must be unique across the database,
        // no other table here may create an index with this name.
        db.execSQL("CREATE INDEX [user_id] on [user_info] ([user_id] asc );");

    }

    // 群组类别
    private void db_ini_create_table_weme_group_category(SQLiteDatabase db) {

        // Holds one category text per row with no index, so reads filtered by user_id scan the
        // whole table.
        String sql_create_table_weme_group_category = "CREATE TABLE [weme_group_category]("
        // 数据库表ID
        + "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
        // 日期时间
        + "[adate] DATETIME DEFAULT (datetime('now','localtime')) NOT NULL,"
        // 用户ID
        + "[user_id] INTEGER DEFAULT 0 NOT NULL,"
        // 类别
        + "[category] text NULL);";
        db.execSQL(sql_create_table_weme_group_category);

    }

    // 群组列表
    private void db_ini_create_table_weme_group_list(SQLiteDatabase db) {
        // Group cache per current user. Most attributes are nullable, while the on/off flag,
        // status, today_conversations and vote score are NOT NULL with a default of 0, so inserts
        // may leave them out.
        String sql_create_table_weme_group_list = "CREATE TABLE [weme_group_list] ([id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"

        // 日期时间
        + "[adate] DATETIME\tDEFAULT (datetime('now','localtime')) NOT NULL,"

        // 当前用户ID
        + "[current_userid]\tINTEGER DEFAULT 0 NOT NULL,"

        // 今日会话数量
        + "[today_conversations] INTEGER DEFAULT 0 NOT NULL,"

        // 群组最近更新时间
        + "[group_last_update_time]\tVARCHAR(200) NULL,"

        // 群组状态
        + "[weme_group_list_info_on_or_off] INTEGER\tDEFAULT\t0 NOT NULL,"

        // 群组列表ID
        + "[weme_group_list_id]\tINTEGER\tNULL,"

        // 群组名称
        + "[group_name] VARCHAR(200) NULL,"

        // 群组创建时间
        + "[group_adate] VARCHAR(100) NULL,"
        + "[group_adate_create] VARCHAR(100) NULL,"

        // 群组SN
        + "[group_sn] VARCHAR(200) NULL,"

        // 最多群聊人数
        + "[group_max_limit] INTEGER NULL,"
        // 群公告
        + "[group_bulletin_info] VARCHAR(200) NULL,"
        // 群描述
        + "[group_description] VARCHAR(200)\tNULL,"
        + "[group_url_for_zbar] VARCHAR(200) NULL,"
        + "[group_url_for_cover] VARCHAR(200) NULL,"
        // 群权限
        + "[group_permission] INTEGER NULL,"
        // 群组成员数量
        + "[group_current_total_number]\tINTEGER NULL,"
        + "[group_url_for_icon] VARCHAR(200) NULL,"
        // 群标识
        + "[group_flag] VARCHAR(200) NULL,"
        // 群组类别ID
        + "[group_category_id] INTEGER NULL,"
        // 群组链接
        + "[group_url] VARCHAR(200)\tNULL,"
        // 群消息屏蔽
        + "[group_msg_block] INTEGER NULL,"
        // 群是否开启消息推送
        + "[group_msg_new] INTEGER NULL,"
        // 用户是否同意该群的标志
        + "[group_agree_status] INTEGER\tNULL,"
        // 群组的属性json
        + "[group_pro] TEXT NULL,"
        // 邀请人昵称
        + "[group_invitor] VARCHAR(50) NULL,"
        // 黑名单标志
        + "[group_blacklist] INTEGER NULL,"
        // 屏蔽标志
        + "[group_blocker] INTEGER NULL,"
        // 群特殊标志
        + "[group_special_flag] INTEGER NULL,"
        // 群超级用户ID
        + "[group_super_ids] VARCHAR(200) NULL,"
        // 群组状态
        + "[group_status] INTEGER DEFAULT 0 NOT NULL,"
        // 群投票当前分数
        + "[group_vote_cur_score] INTEGER DEFAULT 0 NOT NULL);";
        db.execSQL(sql_create_table_weme_group_list);
        // Only current_userid is indexed, so lookups by weme_group_list_id or group_sn scan every
        // row.
        db.execSQL("CREATE INDEX [weme_group_list_current_userid] on [weme_group_list] ([current_userid] asc );");
    }

    // 群黑名单
    private void db_ini_create_table_weme_group_blacklist(SQLiteDatabase db) {

        // Each row carries the member's gender, nickname, signature and avatars itself, so reading
        // the list needs no join to the profile tables; the blocker list below uses the same
        // columns.
        String sql_create_table_weme_group_blacklist = "CREATE TABLE [weme_group_blacklist] ("
        // 表数据ID
        + "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
        // 群组ID
        + "[group_id] INTEGER NULL,"
        // 用户ID
        + "[user_id] INTEGER NULL,"
        // 用户性别
        + "[gender] INTEGER NULL,"
        // 用户昵称
        + "[nickname] VARCHAR(50) NULL,"
        // 用户签名
        + "[signature] VARCHAR(200)\tNULL,"
        // 用户头像
        + "[avatar] VARCHAR(200) NULL,"
        // 用户大头像
        + "[big_avatar] VARCHAR(200) NULL);";
        db.execSQL(sql_create_table_weme_group_blacklist);
        db.execSQL("CREATE INDEX [weme_group_blacklist_group_id] on [weme_group_blacklist] ([group_id] asc );");
        // Indexed on both group_id and user_id, which covers listing a group and checking one
        // user.
        db.execSQL("CREATE INDEX [weme_group_blacklist_user_id] on [weme_group_blacklist] ([user_id] asc );");

    }

    // 群屏蔽列表
    private void db_ini_create_table_weme_group_blockerlist(SQLiteDatabase db) {

        // A tab follows CREATE TABLE here; SQLite treats tabs as ordinary whitespace, as in the
        // other statements.
        String sql_create_table_weme_group_blockerlist = "CREATE TABLE\t[weme_group_blockerlist] ("
        // 表数据ID
        + "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
        // 群组ID
        + "[group_id] INTEGER NULL,"
        // 用户ID
        + "[user_id] INTEGER NULL,"
        // 用户性别
        + "[gender] INTEGER\tNULL,"
        // 用户昵称
        + "[nickname] VARCHAR(50) NULL,"
        // 用户签名
        + "[signature] VARCHAR(200)\tNULL,"
        // 用户头像
        + "[avatar] VARCHAR(200) NULL,"
        // 用户大头像
        + "[big_avatar] VARCHAR(200) NULL);";
        db.execSQL(sql_create_table_weme_group_blockerlist);
        db.execSQL("CREATE INDEX [weme_group_blockerlist_group_id] on [weme_group_blockerlist] ([group_id] asc );");
        db.execSQL("CREATE INDEX [weme_group_blockerlist_user_id] on [weme_group_blockerlist] ([user_id] asc );");

    }

    // 群组超级用户
    private void db_ini_create_table_weme_group_super_idx(SQLiteDatabase db) {

        // Maps a group to its super users; idx is VARCHAR, so identifiers are kept as text.
        String sql_create_table_weme_group_super_idx = "CREATE TABLE [weme_group_super_idx] ("
        // 表ID
        + "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
        // 群组ID
        + "[group_id] INTEGER NULL,"
        // 用户标识
        + "[idx] VARCHAR(200) NULL);";
        db.execSQL(sql_create_table_weme_group_super_idx);
        db.execSQL("CREATE INDEX [weme_group_super_idx_group_id] on [weme_group_super_idx] ([group_id] asc );");

    }

    // 群组用户
    private void db_ini_create_table_weme_group_user(SQLiteDatabase db) {
        // No index is created, so queries by group_id or user_id scan the table.
        String sql_create_table_weme_group_user = "CREATE TABLE [weme_group_user] ("
        // ID
        + "[id]\tINTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
        // 群组ID
        + "[group_id] INTEGER NULL,"
        // 用户ID
        + "[user_id] INTEGER NULL,"
        // 用户群名片
        + "[group_name_card] VARCHAR(200) NULL,"
        // 用户签名
        + "[user_sign] VARCHAR(200)\tNULL,"
        // 用户权限
        + "[user_permission] INTEGER NULL,"
        // 用户加入群组状态
        + "[group_join_status] INTEGER NULL);";
        db.execSQL(sql_create_table_weme_group_user);

    }

    // 用户追踪
    private void db_ini_create_table_user_action_tracker(SQLiteDatabase db) {
        // Action log with one row per event; adate records the local insert time, and userid is
        // indexed below for per-user reads.
        String sql_create_table_user_action_tracker = "CREATE TABLE [user_action_tracker] ("
        // 表ID
        + "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
        // 日期时间
        + "[adate] DATETIME DEFAULT (datetime('now','localtime')) NOT NULL,"
        // 用户ID
        + "[userid] INTEGER\tNULL,"
        // 行为动作ID
        + "[action_id] INTEGER NULL,"
        // 用户设备UUID
        + "[user_device_uuid] VARCHAR(200) NULL,"
        // 附加信息
        + "[a] VARCHAR(200) NULL,"
        // 附加信息
        + "[b]  VARCHAR(200) NULL" + ");";
        db.execSQL(sql_create_table_user_action_tracker);
        // 查询 userid
        db.execSQL("CREATE INDEX [user_action_tracker_userid] on [user_action_tracker] ([userid] asc );");

    }

    // 用户聊天资料过滤词表
    private void db_ini_create_table_chat_information_filter(SQLiteDatabase db) {
        // Filter keyword list. Its index takes the name keyword for the whole database, so
        // weme_keyword has to name its own index differently.
        String sql_create_table_chat_information_filter = "CREATE TABLE [chat_information_filter] ("
        // 表ID
        + "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
        // 日期时间
        + "[adate] DATETIME\tDEFAULT (datetime('now','localtime')) NOT NULL,"
        // 过滤词
        + "[keyword] VARCHAR(200) NULL);";
        db.execSQL(sql_create_table_chat_information_filter);
        // 查询 keyword
        db.execSQL("CREATE INDEX [keyword] on [chat_information_filter] ([keyword] asc);");

    }

    // 用户操作数量
    private void db_ini_create_table_user_operation(SQLiteDatabase db) {
        // Counter rows keyed by operation code. current_userid is VARCHAR here while several other
        // tables use INTEGER, so ids stored here get text affinity.
        String str_sql_create_table_user_operation = "CREATE TABLE [user_operation] ("
        // 表ID
        + "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
        // 日期时间
        + "[adate] DATETIME\tDEFAULT (datetime('now','localtime')) NOT NULL,"
        // 当前用户ID
        + "[current_userid] VARCHAR(100) NULL,"
        // 操作代码
        + "[code] INTEGER DEFAULT 0 NOT NULL,"
        // 操作数量
        + "[operation_count] INTEGER DEFAULT 0 NOT NULL);";
        db.execSQL(str_sql_create_table_user_operation);

    }

    // 消息
    private void db_ini_create_table_message(SQLiteDatabase db) {
        // LARGEINT contains INT, so SQLite gives these columns integer affinity, the same as
        // INTEGER, and 64-bit ids fit. The NOT NULL columns with a default of 0 let inserts leave
        // out flags such as is_read and is_send_ok.
        String sql_create_table_message = "CREATE TABLE [message] ([id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"

        // 日期
        + "[adate] DATETIME DEFAULT (datetime('now','localtime')) NOT NULL,"

        // 当前用户ID
        + "[current_userid] LARGEINT DEFAULT 0 NOT NULL,"

        // 发送者ID
        + "[userid_send_id] LARGEINT DEFAULT 0 NOT NULL,"

        // 消息接受者ID
        + "[userid_receive_id] LARGEINT DEFAULT\t0 NOT NULL,"

        // 消息内容
        + "[message] text NULL,"

        // 消息会话UUID
        + "[message_session_uuid] LARGEINT DEFAULT 0 NOT NULL,"

        // 消息类型
        + "[message_type] LARGEINT NULL ,"

        // 是否已读
        + "[is_read] LARGEINT DEFAULT 0 NOT NULL,"

        // 是否发送成功
        + "[is_send_ok] LARGEINT DEFAULT 0 NOT NULL,"

        // 消息流水号
        + "[message_sn_ex] VARCHAR(200) NULL,"
        // 消息md5
        + "[message_md5_ex] VARCHAR(200) NULL,"
        // 消息ID
        + "[idx_ex] LARGEINT DEFAULT 0 NOT NULL,"
        // 消息是否过期
        + "[is_overdue] LARGEINT DEFAULT 0 NOT NULL,"

        // 消息内容
        + "[message_content] text NULL,"

        // 话题格式类型
        + "[topic_msg_type] LARGEINT DEFAULT 0 NOT NULL,"
        // 话题显示类型
        + "[topic_msg_index] LARGEINT DEFAULT 0 NOT NULL,"
        // 话题分类图标
        + "[topic_msg_sort_icon] LARGEINT DEFAULT\t0 NOT NULL);";
        db.execSQL(sql_create_table_message);
        // Seven indexes cover lookups by session, type, current user, receiver, serial, server id
        // and md5. Each one adds cost to every insert, and db_truncate_message relies on this
        // method to rebuild all of them.
        db.execSQL("CREATE INDEX [message_session_uuid_message] on [message] ([message_session_uuid] asc);");
        db.execSQL("CREATE INDEX [message_type_message] on [message] ([message_type] asc);");
        db.execSQL("CREATE INDEX [current_userid_message] on [message] ([current_userid] asc);");
        db.execSQL("CREATE INDEX [current_userid_receive_id] on [message] ([userid_receive_id] asc);");
        db.execSQL("CREATE INDEX [message_sn_ex_message] on [message] ([message_sn_ex] asc);");
        db.execSQL("CREATE INDEX [idx_ex_message] on [message] ([idx_ex]\tasc);");
        db.execSQL("CREATE INDEX [message_md5_ex_message] on [message] ([message_md5_ex] asc);");

    }

    private void db_ini_create_synch_game(SQLiteDatabase db) {
        // Game sync entries per user, with a type code defaulting to 0 and free text in content
        // and ext; no index is created.
        String sql_create_table_message = "CREATE TABLE [synch_game]("
                + "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "[adate] DATETIME DEFAULT (datetime('now','localtime')) NOT NULL," + "[current_userid] INTEGER DEFAULT 0 NOT NULL,"
                + "[game_id]  VARCHAR(100) NULL,"
                + "[type] INTEGER DEFAULT 0 NOT NULL,"
                + "[content] text NULL,"
                + "[ext] text NULL,"
                + "[time] INTEGER NULL);";

        db.execSQL(sql_create_table_message);

    }

    // 消息通知推送表
    private void db_ini_create_table_message_notify_center(SQLiteDatabase db) {
        String sql_create_table_message_notify_center = "CREATE TABLE [message_notify_new]"
                + "([id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"

                + "[adate] DATETIME DEFAULT (datetime('now','localtime')) NOT NULL,"

                + "[current_userid] INTEGER DEFAULT 0 NOT NULL,"

                // 消息通知ID
                + "[notify_id] VARCHAR(100) NULL,"

                + "[send_id] VARCHAR(100) NULL,"

                // 消息日期
                + "[notify_adate] VARCHAR(100) NULL,"

                // 消息类型
                + "[notify_type] INTEGER NULL,"

                // 消息内容
                + "[notify_content] text NULL,"

                // 消息状态
                + "[notify_status] INTEGER DEFAULT 0 NOT NULL,"

                // 消息额外内容
                + "[notify_extra] text NULL,"

                // 主消息流水号
                + "[main_sn] text NULL,"

                // 消息显示类型
                + "[display_flag] INTEGER NULL);";

        // After message_notify_new and its index, the two statements kept in WemeDBTableName run
        // too. db_ini_update_add_table drops both notify tables before calling this, since a
        // CREATE of a table that already exists would fail.
        db.execSQL(sql_create_table_message_notify_center);
        db.execSQL("CREATE INDEX [current_userid_message_notify_new] on [message_notify_new] ([current_userid] asc);");
        db.execSQL(WemeDBTableName.table_message_notify_center);
        db.execSQL(WemeDBTableName.index_current_userid_message_notify_center);

    }

    // 消息通知表 (c_db_message_notify_helper)
    private void db_ini_create_table_message_notify(SQLiteDatabase db) {
        // is_read defaults to 0 but has no NOT NULL, so an explicit NULL can still be stored.
        String sql_create_table_message_notify = "CREATE TABLE [message_notify] ("
                + "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "[adate] DATETIME DEFAULT (datetime('now','localtime')) NOT NULL,"
                + "[current_userid] VARCHAR(100) NULL,"
                + "[message_local_id] VARCHAR(100) NULL,"
                + "[message_type] VARCHAR(100) NULL,"
                + "[message_sn] VARCHAR(100) NULL,"
                + "[message_sn_reply] VARCHAR(100) NULL,"
                + "[is_read] INTEGER DEFAULT 0,"
                + "[img_url] VARCHAR(200) NULL,"
                + "[send_user_name] VARCHAR(100) NULL,"
                + "[group_name] VARCHAR(200) NULL,"
                + "[info] text NULL);";
        db.execSQL(sql_create_table_message_notify);
    }

    // 会话消息数据
    private void db_ini_create_table_weme_session_message(SQLiteDatabase db) {
        // Per-session message store. message_send_time is LARGEINT and indexed, so ordering by
        // send time can use that index. message_main and receiver_type default to 1, not 0.
        String sql_create_table_message_send_error = "CREATE TABLE [session_message] ("
        // 表ID
        + "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
        // 日期
        + "[adate] DATETIME\tDEFAULT (datetime('now','localtime')) NOT NULL,"
        // 消息ID
        + "[message_id] INTEGER DEFAULT 0 NOT NULL,"
        // 消息流水号
        + "[message_sn_ex] VARCHAR(100) NULL,"
        // 消息会话ID
        + "[message_session_id] VARCHAR(100) NULL,"
        // 消息发送日期
        + "[message_send_time] LARGEINT DEFAULT 0 NOT NULL,"
        // 消息发送者ID
        + "[message_sender_id] VARCHAR(100) NULL,"
        // 消息内容
        + "[message_content] VARCHAR(100) NULL,"
        // 消息图片地址
        + "[message_pictures_url] VARCHAR(100) NULL,"
        // 消息发送状态
        + "[message_send_status] INTEGER DEFAULT 0 NOT NULL,"
        // 消息类型
        + "[message_type] INTEGER DEFAULT 0 NOT NULL,"
        // 消息发送者
        + "[message_sender] VARCHAR(100) NULL,"
        // 消息主文章TAG
        + "[message_main] INTEGER DEFAULT 1 NOT NULL,"
        // 接收者类型
        + "[receiver_type] INTEGER DEFAULT 1 NOT NULL);";

        db.execSQL(sql_create_table_message_send_error);
        db.execSQL("CREATE INDEX [message_sn_ex_session_message] on [session_message] ([message_sn_ex] asc);");
        db.execSQL("CREATE INDEX [message_send_time_session_message] on [session_message] ([message_send_time] asc);");
        db.execSQL("CREATE INDEX [message_session_id_session_message] on [session_message] ([message_session_id] asc);");
    }

    // 会话数据
    private void db_ini_create_table_weme_session_list(SQLiteDatabase db) {
        // One row per conversation. session_speak_able and group_type default to 1 and the other
        // flags to 0, but these columns lack NOT NULL, so explicit NULLs remain possible.
        String sql_create_table_session_list = "CREATE TABLE [session_list] ("

        // 表ID
        + "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
        // 日期
        + "[adate] DATETIME\tDEFAULT (datetime('now','localtime')) NOT NULL,"
        // 会话ID
        + "[session_id] INTEGER DEFAULT 0 NOT NULL,"
        // 会话名称
        + "[session_name] VARCHAR(100) NULL,"
        // 会话成员数量
        + "[session_member_count] INTEGER DEFAULT 0,"
        // 会话成员图片
        + "[session_member_pictures] VARCHAR(100) NULL,"
        // 会话拓展UPDATETIME
        + "[session_update_time] LARGEINT DEFAULT 0 NOT NULL,"
        // 会话未读消息
        + "[session_unread_count] INTEGER DEFAULT 0,"
        // 会话拓展MESSAGE_LAST_MESSAGE
        + "[session_last_message] VARCHAR(100) NULL,"
        // 会话拓展IS_MINE
        + "[session_is_mine] INTEGER DEFAULT 0,"
        // 会话拓展IS_MULTI
        + "[session_is_multi] INTEGER DEFAULT 0,"
        // 会话是否需要通知
        + "[session_is_need_notify] INTEGER DEFAULT 0,"
        // 会话拓展SPEAK_ABLE
        + "[session_speak_able] INTEGER DEFAULT 1,"
        // 会话拓展GROUP_TYPE
        + "[group_type] INTEGER DEFAULT 1,"
        // 会话拓展状态
        + "[session_status] INTEGER DEFAULT 0,"
        // 会话拓展领导者
        + "[session_leader] VARCHAR(100) NULL,"
        // 会话拓展SESSION_MEMBERS
        + "[session_members] VARCHAR NULL,"
        // 拓展字段
        + "[partner] VARCHAR(100) NULL,"
        // 会话title
        + "[session_title] VARCHAR(100) NULL);";
        db.execSQL(sql_create_table_session_list);
        db.execSQL("CREATE INDEX [session_id_session_list] on [session_list] ([session_id] asc);");

    }

    private void db_ini_create_table_weme_keyword(SQLiteDatabase db) {
        // Keywords linked to other rows through idx; the index name weme_keyword_keyword differs
        // from the keyword index on chat_information_filter, as index names must be unique per
        // database.
        String str_sql_create_table_message_send_error = "CREATE TABLE [weme_keyword] ("
                + "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                // 日期
                + "[adate] DATETIME DEFAULT (datetime('now','localtime')) NOT NULL,"
                // 关联ID
                + "[idx] LARGEINT DEFAULT 0 NOT NULL," + "[keyword] VARCHAR(200) NULL);";
        db.execSQL(str_sql_create_table_message_send_error);
        db.execSQL("CREATE INDEX [weme_keyword_keyword] on [weme_keyword] ([keyword] asc );");

    }

    private void db_ini_create_table_message_send_error(SQLiteDatabase db) {
        // All ids here are VARCHAR, so they are stored as text, and no index exists, so lookups
        // scan the table.
        String str_sql_create_table_message_send_error = "CREATE TABLE [message_send_error]"
        // 消息发送失败表
        // 表ID
        // 日期
        // 当前用户
        // 消息ID 要重发的消息ID
        // 消息UUID 要重发的消息UUID
        // 回复者 ID
        // 群聊则记录群ID
        + " ([id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
        + "[adate] DATETIME\tDEFAULT (datetime('now','localtime')) NOT NULL,"
        + "[current_userid] VARCHAR(100) NULL," + "[message_send_error_id] VARCHAR(100) NULL," + "[message_uuid]  VARCHAR(100) NULL,"
        + "[reply_user_id] VARCHAR(100) NULL," + "[group_id] VARCHAR(100) NULL);";
        db.execSQL(str_sql_create_table_message_send_error);

    }

    private void db_ini_create_table_group_message_current_index_id(SQLiteDatabase db) {

        // Latest message id per group. group_id defaults to 0, and no UNIQUE constraint is
        // declared on it.
        String sql_create_table_message_send_error = "CREATE TABLE [group_message_current_index_id]"
        // 群聊消息最新IDX表
        + " ([id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
        + "[adate] DATETIME\tDEFAULT (datetime('now','localtime')) NOT NULL," + "[group_id] INTEGER DEFAULT 0 NOT NULL,"
        + "[group_message_current_id] LARGEINT DEFAULT\t0 NOT NULL);";
        db.execSQL(sql_create_table_message_send_error);

    }

    private void db_ini_create_table_expression_card(SQLiteDatabase db) {
        // Saved expression cards; the ids are VARCHAR, and adate is set to local time on insert.
        String sql_create_table_expression_card = "CREATE TABLE [expression_card]("
        // 表ID
        + "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
        // 表情ID
        + "[expression_id] VARCHAR(100) NULL ,"
        // 表情名称
        + "[expression_name] VARCHAR(100) NULL  ,"
        // 表情所属用户ID
        + "[expression_user_id] VARCHAR(100) NULL  ,"
        // 日期
        + "[adate] DATETIME\tDEFAULT (datetime('now','localtime')) NOT NULL);";
        db.execSQL(sql_create_table_expression_card);
    }

    /**
     * Builds the full schema on a fresh database. No table references another, so the call order
     * does not matter, but each index name must stay unique across all of these methods.
     */
    private void db_ini_database(SQLiteDatabase db) {

        db_ini_create_table_user_friend(db);
        db_ini_create_table_message(db);
        // 用户聊天资料过滤
        db_ini_create_table_chat_information_filter(db);
        db_ini_create_table_weme_group_list(db);
        // 群组用户黑名单列表
        db_ini_create_table_weme_group_blacklist(db);
        // 群组用户屏蔽列表
        db_ini_create_table_weme_group_blockerlist(db);
        // 群组超级用户
        db_ini_create_table_weme_group_super_idx(db);
        db_ini_create_table_weme_group_user(db);
        db_ini_create_table_user_info(db);
        // 用户追踪
        db_ini_create_table_user_action_tracker(db);
        // 群组类别
        db_ini_create_table_weme_group_category(db);
        // 表情卡数据保存
        db_ini_create_table_expression_card(db);
        // 群聊消息最新IDX 统一标识
        db_ini_create_table_group_message_current_index_id(db);
        // 消息通知中心
        db_ini_create_table_message_notify_center(db);
        db_ini_create_table_message_notify(db);
        // 关键词表
        db_ini_create_table_weme_keyword(db);
        // 创建会话表
        db_ini_create_table_weme_session_list(db);
        // 创建会话消息表
        db_ini_create_table_weme_session_message(db);
        // 创建消息发送失败表
        db_ini_create_table_message_send_error(db);

        // 创建用户操作表
        db_ini_create_table_user_operation(db);

        db_ini_create_synch_game(db);
        // 草稿表
        initCreateTableSessionMessageDraft(db);
    }

    /**
     * Checks for a column by searching the table's stored CREATE text for the bracketed name. For
     * example, table message with column is_read matches because its statement contains [is_read].
     * This only works for columns written in square brackets; brackets are literal in LIKE, and
     * LIKE ignores ASCII case.
     */
    private Boolean db_table_is_exist_column(SQLiteDatabase db, String str_table_name, String str_table_column_name) {
        boolean bl_num = false;
        String str_x = "0";

        // A missing table skips the query and leaves str_x at "0", so the result is false.
        if (db_table_is_exist(db, str_table_name)) {
            Cursor rs = null;
            try {
                rs = db.rawQuery("select count(*) from sqlite_master where tbl_name=? and type='table' and sql like ?",
                        new String[] { str_table_name, "%[" + str_table_column_name + "]%" });
                if (rs.getCount() > 0) {
                    rs.moveToFirst();
                    str_x = rs.getString(0);
                }
            } finally {
                if (rs != null) {
                    rs.close();
                }
            }
        }

        // count(*) always returns one row, so str_x holds the count as text, and any value above
        // zero means the column text was found.
        if (Integer.valueOf(str_x) > 0) {
            bl_num = true;
        }

        return bl_num;
    }

    /**
     * Counts sqlite_master entries of type table with exactly this name. The name is bound as a
     * parameter, not spliced into the SQL, and a count above zero means the table is present.
     */
    private Boolean db_table_is_exist(SQLiteDatabase db, String str_table_name) {
        boolean bl_num = false;
        String str_x = "0";

        Cursor rs = null;
        try {
            rs = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?", new String[] { str_table_name });
            if (rs.getCount() > 0) {
                rs.moveToFirst();
                str_x = rs.getString(0);
            }
        } finally {
            if (rs != null) {
                rs.close();
            }
        }

        if (Integer.valueOf(str_x) > 0) {
            bl_num = true;
        }

        return bl_num;
    }

    /**
     * Runs the callback only when the table is absent, so repeated upgrades do not fail on an
     * existing table; a null callback does nothing.
     */
    private void db_ini_table_add_table(SQLiteDatabase db, String str_table_name, i_add_a_table_column i) {
        if (db_table_is_exist(db, str_table_name) == false && i != null) {
            i.add(db);
        }
    }

    /**
     * Runs the callback only when the table exists and db_table_is_exist_column finds no bracketed
     * match for the column. If the table is missing nothing happens, because an ALTER TABLE on it
     * would fail.
     */
    private void db_ini_table_add_column(SQLiteDatabase db, String str_table_name, String str_table_column_name, i_add_a_table_column i) {
        if (db_table_is_exist(db, str_table_name)) {
            if (db_table_is_exist_column(db, str_table_name, str_table_column_name) == false && i != null) {
                i.add(db);
            }
        }
    }

    private void db_ini_drop_table(SQLiteDatabase db, String str_table_name) {

        // The name goes between square brackets, SQLite's identifier quoting, and every caller in
        // this class passes a fixed literal.
        String str_drop_table = "DROP TABLE IF EXISTS [" + str_table_name + "];drop table [" + str_table_name
                + "]";
        db.execSQL(str_drop_table);

    }

    /**
     * Rebuilds the schema by dropping each table before recreating it. Dropping first is required
     * because the CREATE TABLE and CREATE INDEX statements have no IF NOT EXISTS and would fail on
     * leftovers. Every row in these tables is discarded.
     */
    private void db_ini_update_add_table(SQLiteDatabase db) {

        // Logs the target version, for example "update weme.db version =>27" when
        // current_db_version is 27.
        Log.d("c_db_open_helper", "update weme.db version =>" + String.valueOf(current_db_version));

        db_ini_drop_table(db, "chat_information_filter");
        db_ini_create_table_chat_information_filter(db);

        db_ini_drop_table(db, "message");
        db_ini_create_table_message(db);

        db_ini_drop_table(db, "user_action_tracker");
        db_ini_create_table_user_action_tracker(db);

        db_ini_drop_table(db, "user_info");
        db_ini_create_table_user_info(db);

        db_ini_drop_table(db, "user_friend");
        db_ini_create_table_user_friend(db);

        db_ini_drop_table(db, "weme_group_list");
        db_ini_create_table_weme_group_list(db);

        db_ini_drop_table(db, "weme_group_blacklist");
        db_ini_create_table_weme_group_blacklist(db);

        db_ini_drop_table(db, "weme_group_blockerlist");
        db_ini_create_table_weme_group_blockerlist(db);

        db_ini_drop_table(db, "weme_group_super_idx");
        db_ini_create_table_weme_group_super_idx(db);

        db_ini_drop_table(db, "weme_group_user");
        db_ini_create_table_weme_group_user(db);

        db_ini_drop_table(db, "weme_group_category");
        db_ini_create_table_weme_group_category(db);

        // weme_group is only dropped; no create method in this class builds it, so an upgraded
        // file no longer has it.
        db_ini_drop_table(db, "weme_group");

        db_ini_drop_table(db, "group_message_current_index_id");
        db_ini_create_table_group_message_current_index_id(db);

        // The notify center helper creates both message_notify_new and message_notify_center.
        db_ini_drop_table(db, "message_notify_center");
        db_ini_drop_table(db, "message_notify_new");
        db_ini_create_table_message_notify_center(db);

        db_ini_drop_table(db, "message_notify");
        db_ini_create_table_message_notify(db);

        // 表情卡
        db_ini_drop_table(db, "expression_card");
        db_ini_create_table_expression_card(db);

        // 关键词
        db_ini_drop_table(db, "weme_keyword");
        db_ini_create_table_weme_keyword(db);

        db_ini_drop_table(db, "session_list");
        db_ini_create_table_weme_session_list(db);

        db_ini_drop_table(db, "session_message");
        db_ini_create_table_weme_session_message(db);

        db_ini_drop_table(db, "message_send_error");
        db_ini_create_table_message_send_error(db);

        db_ini_drop_table(db, "user_operation");
        db_ini_create_table_user_operation(db);

        db_ini_drop_table(db, "synch_game");
        db_ini_create_synch_game(db);


        db_ini_drop_table(db, "session_message_draft");
        initCreateTableSessionMessageDraft(db);

    }

    private void db_ini_update_add_table_column(SQLiteDatabase db) {

    }

    /**
     * Runs the column pass before the table pass. The table pass then recreates each table from
     * its create method, so the resulting columns always match those methods.
     */
    private void db_ini_update(SQLiteDatabase db) {
        db_ini_update_add_table_column(db);
        db_ini_update_add_table(db);
    }

}
