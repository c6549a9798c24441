/*
 * Holds the SQLite schema for a local chat and social store as string constants: CREATE TABLE and
 * CREATE INDEX statements, plus the table and column names used when building queries. A statement
 * only takes effect when other code executes it, and each CREATE INDEX must run after the CREATE
 * TABLE of its target table. This applies to the keyword index at the end, which is declared above
 * its table. No statement carries IF NOT EXISTS, so running one against a database that already
 * holds that object fails. Every table has an autoincrement id, and most also have an adate column
 * that SQLite fills with local time on insert.
 */
package com.oblalio.sdk.db.helper;

/**
 * Only static final String fields, so callers read them directly and nothing here holds state.
 */
public class WemeDBTableName {
	
	
	/**
	 * adate defaults to datetime('now','localtime'), which is text like 'YYYY-MM-DD HH:MM:SS' in
	 * device local time, so comparing it with UTC values needs a conversion. code and
	 * operation_count are NOT NULL with default 0: an insert may omit them but cannot set them to
	 * null. current_userid is text here, while the message table stores it as an integer.
	 */
	public static final String table_user_operation = "CREATE TABLE [user_operation] ([id] INTEGER PRIMARY KEY AUTOINCREMENT"
			+ " NOT NULL,[adate] DATETIME	DEFAULT (datetime('now','localtime')) NOT NULL,[current_userid] VARCHAR(100) NULL,[code] INTEGER DEFAULT 0 NOT NULL,[operation_count] INTEGER DEFAULT 0 NOT NULL);";	
	
	/**
	 * Every column except id and adate is nullable with no default, so a row inserted with no
	 * values is accepted. SQLite does not enforce VARCHAR lengths such as 200, so longer text is
	 * stored whole.
	 */
	public static final String table_user_action_tracker = "CREATE TABLE [user_action_tracker] ([id] INTEGER PRIMARY KEY AUTOINCREMENT"
			+ " NOT NULL,[adate] DATETIME DEFAULT (datetime('now','localtime')) NOT NULL,[userid] INTEGER	NULL,[action_id] INTEGER NULL,[user_device_uuid] VARCHAR(200) NULL,[a] VARCHAR(200) NULL,[b]  VARCHAR(200) NULL);";	
	
	//用户好友数据库表
	public static final String table_user_friend = "create table [user_friend] ([id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[adate] DATETIME"
			+ "	DEFAULT (datetime('now','localtime')) NOT NULL,[userid_for_myself] INTEGER NOT NULL,[userid_for_friend] INTEGER"
			+ "	NOT NULL,[friend_remark_name] VARCHAR(50) NULL,[same_game_number] INTEGER DEFAULT 0 NOT NULL,[status] INTEGER"
			+ "	NOT NULL,[recent_play_game_name] VARCHAR(200) NULL,[play_game_time] VARCHAR(200) NULL,[recent_play_game_id] INTEGER DEFAULT 0 NOT NULL,[stem_from_type] VARCHAR(200) NULL,[parameter_a] VARCHAR(200) NULL,[third_nickname]"
			+ "	VARCHAR(100) NULL,[third_idx] VARCHAR(100) NULL,[game_list_info] TEXT NULL,[relation_flag] INTEGER DEFAULT 3 NOT NULL);";
	
	/**
	 * user_id defaults to 0 and has no unique constraint, so the same id can appear in several
	 * rows unless callers prevent it. The fans, friend and follow counts are integers defaulting
	 * to 0. game_count and owner_game_counts are text, so ordering by them sorts as text, with
	 * '10' before '9'.
	 */
	public static final String table_user_info = "create table [user_info]([id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[adate] DATETIME"
			+ "	DEFAULT (datetime('now','localtime')) NOT NULL,[user_id] INTEGER DEFAULT 0 NOT NULL,[user_name] VARCHAR(100) NULL," +
			"[user_head_local_path] VARCHAR(200) NULL,[user_sign] VARCHAR(200) NULL,[user_sex] VARCHAR(200) NULL,[pic_for_user_avatar] VARCHAR(200) NULL,[pic_for_user_avatar_big] VARCHAR(200) NULL"
			+ ",[is_had_udapte_info_from_svr] INTEGER DEFAULT 0 NOT NULL,[weme_no] VARCHAR(200) NULL,[weme_id] VARCHAR(200) NULL,[address_province] VARCHAR(200) NULL,"
			+ "[address_city] VARCHAR(200) NULL,[recent_play_game_name] VARCHAR(200) NULL,[recent_play_game_time] VARCHAR(200) NULL,[recent_play_game_id] VARCHAR(200) NULL,[owner_game_list_info] text NULL,[owner_game_counts] VARCHAR(200)"
			+ "	NULL,[game_count] VARCHAR(200) NULL,[fans_number] INTEGER DEFAULT 0 NOT NULL,[friend_number]"
			+ " INTEGER DEFAULT 0 NOT NULL,[follow_number] INTEGER DEFAULT 0 NOT NULL);";	
	
	//消息表
	public static final String table_message = "CREATE TABLE [message] ([id] INTEGER PRIMARY KEY AUTOINCREMENT"
			+ " NOT NULL,[adate] DATETIME DEFAULT (datetime('now','localtime')) NOT NULL,[current_userid] LARGEINT DEFAULT 0 NOT NULL,[userid_send_id] LARGEINT DEFAULT 0 NOT NULL,[userid_receive_id] LARGEINT DEFAULT"
			+ "	0 NOT NULL,[message] text NULL,[message_session_uuid] LARGEINT DEFAULT 0 NOT NULL,[message_type] LARGEINT NULL ,[is_read] LARGEINT DEFAULT 0 NOT NULL,"
			+ "[is_send_ok] LARGEINT DEFAULT 0 NOT NULL,[message_sn_ex] VARCHAR(200) NULL,"
			+ "[message_md5_ex] VARCHAR(200) NULL,[idx_ex] LARGEINT DEFAULT 0 NOT NULL,[is_overdue] LARGEINT DEFAULT 0 NOT NULL,"
			+ "[message_content] text NULL,[topic_msg_type] LARGEINT DEFAULT 0 NOT NULL,[topic_msg_index] LARGEINT DEFAULT 0 NOT NULL,[topic_msg_sort_icon] LARGEINT DEFAULT"
			+ "	0 NOT NULL);";	
	
	/**
	 * keyword is nullable and not unique, so duplicate filter words are kept as separate rows.
	 */
	public static final String table_chat_information_filter = "CREATE TABLE [chat_information_filter] ([id] INTEGER PRIMARY KEY AUTOINCREMENT"
			+ " NOT NULL,[adate] DATETIME	DEFAULT (datetime('now','localtime')) NOT NULL,[keyword] VARCHAR(200) NULL);";	
	
	

	/**
	 * The message indexes are non-unique, so duplicate md5 or sn values are still inserted. Each
	 * index must run after table_message has created the message table, or SQLite reports that no
	 * such table exists.
	 */
	public static final String index_message_md5_ex_message = "CREATE INDEX [message_md5_ex_message] on [message] ([message_md5_ex] asc);";
	
	/**
	 * session_message has a column with the same name, but its index uses another name, because
	 * SQLite index names must be unique across the whole schema.
	 */
	public static final String index_message_sn_ex_message = "CREATE INDEX [message_sn_ex_message] on [message] ([message_sn_ex] asc);";
	
	/**
	 * message_session_uuid is declared LARGEINT, which SQLite gives integer affinity because the
	 * type name contains INT, so this index orders numerically.
	 */
	public static final String index_message_session_uuid_message = "CREATE INDEX [message_session_uuid_message] on [message] ([message_session_uuid] asc);";

	/**
	 * message_type is nullable, and SQLite sorts nulls first in an ascending index.
	 */
	public static final String index_message_type_message = "CREATE INDEX [message_type_message] on [message] ([message_type] asc);";
	
	/**
	 * The index shares the name user_id with its column; that is allowed, but no other table or
	 * index in the schema may use this name.
	 */
	public static final String index_user_id = "CREATE INDEX [user_id] on [user_info] ([user_id] asc );";
	
	/**
	 * Indexes the owner column that FRIEND_COLUMN_ACCOUNT_ID names, so reading one account's
	 * friends avoids a full scan of user_friend.
	 */
	public static final String index_userid_for_myself = "CREATE INDEX [userid_for_myself] on [user_friend] ([userid_for_myself] asc );";
	
	/**
	 * weme_keyword has its own keyword index under the name weme_keyword_keyword, so both can
	 * exist side by side.
	 */
	public static final String index_keyword = "CREATE INDEX [keyword] on [chat_information_filter] ([keyword] asc);";
	
	/**
	 * idx_ex defaults to 0, so every message inserted without it shares the key 0 in this index.
	 */
	public static final String index_idx_ex_message = "CREATE INDEX [idx_ex_message] on [message] ([idx_ex]	asc);";
	
	/**
	 * Must match the table name in table_user_friend; renaming one without the other breaks
	 * queries built from this constant.
	 */
	public static final String FRIEND_TABLE = "user_friend";             //用户联系人表
	
    /**
     * Names the column holding the local account's id, not the friend's id.
     */
    public static final String FRIEND_COLUMN_ACCOUNT_ID = "userid_for_myself";
    
    /**
     * userid_for_friend is NOT NULL with no default, so every insert into user_friend must supply
     * it.
     */
    public static final String FRIEND_COLUMN_FRIEND_ID = "userid_for_friend";
    
    /**
     * status is also NOT NULL without a default, so inserts that omit it fail.
     */
    public static final String FRIEND_COLUMN_STATUS = "status";
    
    /**
     * relation_flag defaults to 3 when an insert leaves it out.
     */
    public static final String FRIEND_COLUMN_RELATION = "relation_flag";
    
    /**
     * adate is filled by SQLite with local time, so callers normally never write it.
     */
    public static final String FRIEND_COLUMN_ADATE = "adate";
    
    /**
     * The NOTIFY_ constants name columns of message_notify_new. send_id is VARCHAR, so sender ids
     * are stored and compared as text.
     */
    public static final String NOTIFY_SEND_ID = "send_id";
    
    /**
     * notify_status is NOT NULL with default 0.
     */
    public static final String NOTIFY_STATUS = "notify_status";
    
    /**
     * notify_content is a text column, so it has no declared length.
     */
    public static final String NOTIFY_CONTENT = "notify_content";
    
    /**
     * notify_type is a nullable integer with no default.
     */
    public static final String NOTIFY_TYPE = "notify_type";
    
    /**
     * Maps to notify_adate, a caller-supplied VARCHAR and not the automatic adate column. Sorting
     * by it compares characters, so it orders by time only when every value has the same
     * fixed-width format.
     */
    public static final String NOTIFY_TIME = "notify_adate";
    
    /**
     * notify_id has no unique constraint, so inserting the same notification twice creates two
     * rows.
     */
    public static final String NOTIFY_ID = "notify_id";
    
    /**
     * main_sn is a nullable text column with no index.
     */
    public static final String NOTIFY_MAIN_SN = "main_sn";
    
    /**
     * Indexed by index_current_userid_message_notify_new, so filtering notifications per user is
     * cheap.
     */
    public static final String NOTIFY_CURRENT_USERID = "current_userid";
    
    /**
     * Unlike most tables, it has no adate column. session_id is not unique, so one session can
     * hold several draft rows unless callers replace the old one.
     */
    public static final String TABLE_SESSION_MESSAGE_DRAFT = "create table [session_message_draft] ([id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[session_id] VARCHAR NULL,[draft] VARCHAR NULL);";
    
    /**
     * The index is named session_id, which reserves that name in the schema.
     */
    public static final String INDEX_SESSION_MESSAGE_DRAFT = "CREATE INDEX [session_id] on [session_message_draft] ([session_id] asc );";
    
    /**
     * Must equal the table name created by table_message_notify_new.
     */
    public static final String NOTIFY_TABLE = "message_notify_new";     //消息通知表
    
    /**
     * Several counters and flags have DEFAULT 0 but no NOT NULL, so an explicit null is still
     * stored. session_speak_able and group_type default to 1. session_update_time is LARGEINT NOT
     * NULL, so it sorts numerically.
     */
    public static final String table_session_list = "CREATE TABLE [session_list] ([id] INTEGER PRIMARY KEY AUTOINCREMENT"
    		+ " NOT NULL,[adate] DATETIME	DEFAULT (datetime('now','localtime')) NOT NULL,[session_id] INTEGER DEFAULT 0 NOT NULL,[session_name] VARCHAR(100) NULL"
    		+ ",[session_member_count] INTEGER DEFAULT 0,[session_member_pictures] VARCHAR(100) NULL,[session_update_time] LARGEINT DEFAULT 0 NOT NULL,"
    		+ "[session_unread_count] INTEGER DEFAULT 0,[session_last_message] VARCHAR(100) NULL,[session_is_mine] INTEGER DEFAULT 0,[session_is_multi] INTEGER DEFAULT 0,"
    		+ "[session_is_need_notify] INTEGER DEFAULT 0,[session_speak_able] INTEGER DEFAULT 1,[group_type] INTEGER DEFAULT 1,[session_status] INTEGER DEFAULT 0,[session_leader] VARCHAR(100) NULL"
    		+ ",[session_members] VARCHAR NULL,[partner] VARCHAR(100) NULL,[session_title] VARCHAR(100) NULL);";
    
    /**
     * message_send_status and message_type default to 0, while message_main and receiver_type
     * default to 1. message_session_id is text, while session_list stores session_id as an
     * integer.
     */
    public static final String table_session_message = "CREATE TABLE [session_message] ([id] INTEGER PRIMARY KEY AUTOINCREMENT"
    		+ " NOT NULL,[adate] DATETIME	DEFAULT (datetime('now','localtime')) NOT NULL,[message_id] INTEGER"
    		+ " DEFAULT 0 NOT NULL,[message_sn_ex] VARCHAR(100) NULL,[message_session_id] VARCHAR(100) NULL,[message_send_time] LARGEINT DEFAULT 0 NOT NULL,"
    		+ "[message_sender_id] VARCHAR(100) NULL,[message_content] VARCHAR(100) NULL,[message_pictures_url] VARCHAR(100) NULL,[message_send_status] INTEGER DEFAULT 0 NOT NULL,"
    		+ "[message_type] INTEGER DEFAULT 0 NOT NULL,[message_sender] VARCHAR(100) NULL,[message_main] INTEGER DEFAULT 1 NOT NULL,[receiver_type] INTEGER DEFAULT 1 NOT NULL);";
    
    /**
     * A non-unique index on session_message sn values, so duplicates are accepted.
     */
    public static final String index_message_sn_ex_session_message = "CREATE INDEX [message_sn_ex_session_message] on [session_message] ([message_sn_ex] asc);";
    
    /**
     * Supports loading a single session's messages by message_session_id.
     */
    public static final String index_message_session_id_session_message = "CREATE INDEX [message_session_id_session_message] on [session_message] ([message_session_id] asc);";
    
    /**
     * message_send_time has integer affinity, so this index orders messages chronologically when
     * the times are numeric.
     */
    public static final String index_message_send_time_session_message = "CREATE INDEX [message_send_time_session_message] on [session_message] ([message_send_time] asc);";
    
    /**
     * session_id in session_list is not unique, so the index allows repeated ids.
     */
    public static final String index_session_id_session_list = "CREATE INDEX [session_id_session_list] on [session_list] ([session_id] asc);";
    //消息通知
    public static final String table_message_notify_new = "CREATE TABLE [message_notify_new]("
    		+ "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
    		+ "[adate] DATETIME DEFAULT (datetime('now','localtime')) NOT NULL,"
    		+ "[current_userid] INTEGER DEFAULT 0 NOT NULL,"
    		+ "[notify_id] VARCHAR(100) NULL,"
    		+ "[send_id] VARCHAR(100) NULL,"
    		+ "[notify_adate] VARCHAR(100) NULL,"
    		+ "[notify_type] INTEGER NULL,"
    		+ "[notify_content] text NULL,"
    		+ "[notify_status] INTEGER DEFAULT 0 NOT NULL,"
    		+ "[notify_extra] text NULL,"
    		+ "[main_sn] text NULL,"
    		+ "[display_flag] INTEGER NULL);"
    		;	
    
    /**
     * Indexes the notification owner column that NOTIFY_CURRENT_USERID names.
     */
    public static final String index_current_userid_message_notify_new = "CREATE INDEX [current_userid_message_notify_new] on [message_notify_new] ([current_userid] asc);";
    
    /**
     * Despite its name, this index covers userid_receive_id in the message table.
     */
    public static final String index_current_userid_receive_id = "CREATE INDEX [current_userid_receive_id] on [message] ([userid_receive_id] asc);";
    
    /**
     * Indexes current_userid in message, for scoping messages to the logged-in user.
     */
    public static final String index_current_userid_message = "CREATE INDEX [current_userid_message] on [message] ([current_userid] asc);";
    
    //消息通知中心
    public static final String table_message_notify_center = "CREATE TABLE [message_notify_center]("
    		+ "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
    		+ "[adate] DATETIME DEFAULT (datetime('now','localtime')) NOT NULL,"
    		+ "[current_userid] INTEGER DEFAULT 0 NOT NULL,"
    		+ "[notify_sn] text NULL,"
    		+ "[notify_adate] VARCHAR(100) NULL,"
    		+ "[notify_type] INTEGER NULL,"
    		+ "[notify_content] text NULL,"
    		+ "[notify_status] INTEGER NULL,"
    		+ "[sender_id] INTEGER NULL,"
    		+ "[sender_avatar] VARCHAR(200) NULL,"
    		+ "[sender_name] VARCHAR(100)	NULL,"
    		+ "[group_id] text NULL,"
    		+ "[group_name] VARCHAR(100) NULL,"
    		+ "[group_avatar] VARCHAR(200) NULL,"
    		+ "[post_sn] text NULL ,"
    		+ "[reply_sn] text NULL	,"
    		+ "[post_id] text NULL ,"
    		+ "[reply_id] text NULL	,"
    		+ "[notify_extra] text NULL,"
    		+ "[display_flag] INTEGER NULL);"
    		;	
    
    /**
     * Indexes the owner column of message_notify_center, whose other columns are all nullable
     * apart from id and adate.
     */
    public static final String index_current_userid_message_notify_center = "CREATE INDEX [current_userid_message_notify_center] on [message_notify_center] ([current_userid] asc);";
    
    
    //微米圈table 类别
    public static final String table_weme_group_category = "CREATE TABLE [weme_group_category]("
    		+ "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
    		+ "[adate] DATETIME DEFAULT (datetime('now','localtime')) NOT NULL,"
    		+ "[user_id] INTEGER DEFAULT 0 NOT NULL,"
    		+ "[category] text NULL);"
    		;
    //微米圈table 列表
    public static final String table_weme_group_list = "CREATE TABLE [weme_group_list] ([id] INTEGER PRIMARY KEY AUTOINCREMENT"
    		+ " NOT NULL,[adate] DATETIME	DEFAULT (datetime('now','localtime')) NOT NULL,[current_userid]"
    		+ "	INTEGER DEFAULT 0 NOT NULL,[today_conversations] INTEGER DEFAULT 0 NOT NULL,[group_last_update_time]"
    		+ "	VARCHAR(200) NULL,[weme_group_list_info_on_or_off] INTEGER"
    		+ "	DEFAULT	0 NOT NULL,[weme_group_list_id]"
    		+ "	INTEGER	NULL,[group_name] VARCHAR(200) NULL,[group_adate] VARCHAR(100) NULL,[group_adate_create]"
    		+ " VARCHAR(100) NULL,[group_sn] VARCHAR(200) NULL,[group_max_limit] INTEGER NULL,[group_bulletin_info] VARCHAR(200) NULL,[group_description]"
    		+ " VARCHAR(200)	NULL,[group_url_for_zbar] VARCHAR(200) NULL,[group_url_for_cover] VARCHAR(200) NULL,[group_permission]"
    		+ " INTEGER NULL,[group_current_total_number]"
    		+ "	INTEGER NULL,[group_url_for_icon] VARCHAR(200) NULL,[group_flag] VARCHAR(200) NULL,[group_category_id]"
    		+ " INTEGER NULL,[group_url] VARCHAR(200)	NULL,[group_msg_block] INTEGER NULL,[group_msg_new] INTEGER NULL,[group_agree_status]"
    		+ " INTEGER	NULL,[group_pro] TEXT NULL,[group_invitor] VARCHAR(50) NULL,[group_blacklist] INTEGER NULL,[group_blocker] INTEGER NULL,[group_special_flag]"
    		+ " INTEGER NULL,[group_super_ids] VARCHAR(200) NULL,[group_status] INTEGER DEFAULT 0 NOT NULL,[group_vote_cur_score] INTEGER DEFAULT 0 NOT NULL);";
    
    /**
     * Indexes the owner of each weme_group_list row; that table's status and vote score default to
     * 0.
     */
    public static final String index_weme_group_list_current_userid = "CREATE INDEX [weme_group_list_current_userid] on [weme_group_list] ([current_userid] asc );";
    
    //微米圈table 黑名单列表
    public static final String table_weme_group_blacklist = "CREATE TABLE [weme_group_blacklist] ([id] INTEGER PRIMARY KEY AUTOINCREMENT"
    		+ " NOT NULL,[group_id] INTEGER NULL,[user_id] INTEGER NULL,[gender] INTEGER NULL,[nickname] VARCHAR(50) NULL,[signature] VARCHAR(200)"
    		+ "	NULL,[avatar] VARCHAR(200) NULL,[big_avatar] VARCHAR(200) NULL);";
    
    /**
     * group_id and user_id get separate single-column indexes, so a lookup on both columns uses
     * only one of them.
     */
    public static final String index_weme_group_blacklist_group_id = "CREATE INDEX [weme_group_blacklist_group_id] on [weme_group_blacklist] ([group_id] asc );";
    
    /**
     * Indexes user_id of the blacklist table, whose columns besides id are all nullable.
     */
    public static final String index_weme_group_blacklist_user_id = "CREATE INDEX [weme_group_blacklist_user_id] on [weme_group_blacklist] ([user_id] asc );";
    
    //微米圈table 屏蔽人列表
    public static final String table_weme_group_blockerlist = "CREATE TABLE	[weme_group_blockerlist] ([id] INTEGER PRIMARY KEY AUTOINCREMENT"
    		+ " NOT NULL,[group_id] INTEGER NULL,[user_id] INTEGER NULL,[gender] INTEGER"
    		+ "	NULL,[nickname] VARCHAR(50) NULL,[signature] VARCHAR(200)"
    		+ "	NULL,[avatar] VARCHAR(200) NULL,[big_avatar] VARCHAR(200) NULL);";
    
    /**
     * Same layout as the blacklist indexes, applied to weme_group_blockerlist.
     */
    public static final String index_weme_group_blockerlist_group_id = "CREATE INDEX [weme_group_blockerlist_group_id] on [weme_group_blockerlist] ([group_id] asc );";
    
    /**
     * Indexes user_id in the blocker list, which has no uniqueness constraint.
     */
    public static final String index_weme_group_blockerlist_user_id = "CREATE INDEX [weme_group_blockerlist_user_id] on [weme_group_blockerlist] ([user_id] asc );";
    
    //微米圈超级权限
    public static final String table_weme_group_super_idx = "CREATE TABLE [weme_group_super_idx] ([id] INTEGER PRIMARY KEY AUTOINCREMENT"
    		+ " NOT NULL,[group_id] INTEGER NULL,[idx] VARCHAR(200) NULL);";
    
    /**
     * Indexes group_id in weme_group_super_idx, whose idx column is nullable text.
     */
    public static final String index_weme_group_super_idx_group_id = "CREATE INDEX [weme_group_super_idx_group_id] on [weme_group_super_idx] ([group_id] asc );";
         
    
    //微米圈table 是否群成员信息
    public static final String table_weme_group_user = "CREATE TABLE [weme_group_user] ([id]"
    		+ "	INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[group_id] INTEGER NULL,[user_id] INTEGER NULL,[group_name_card] VARCHAR(200)"
    		+ " NULL,[user_sign] VARCHAR(200)"
    		+ "	NULL,[user_permission] INTEGER NULL,[group_join_status] INTEGER NULL);";
    
    
    /**
     * group_id has no unique constraint, so one group can hold several rows.
     * group_message_current_id is LARGEINT with default 0.
     */
    public static final String table_group_message_current_index_id = "CREATE TABLE [group_message_current_index_id] ([id] INTEGER PRIMARY KEY AUTOINCREMENT"
    		+ " NOT NULL,[adate] DATETIME	DEFAULT (datetime('now','localtime')) NOT NULL,[group_id] INTEGER DEFAULT 0 NOT NULL,[group_message_current_id] LARGEINT"
    		+ " DEFAULT	0 NOT NULL);";
    
    /**
     * type is NOT NULL with default 0. game_id is text and time is a nullable integer, so the two
     * are stored differently.
     */
    public static final String table_synch_game = "CREATE TABLE [synch_game]("
    		+ "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
    		+ "[adate] DATETIME DEFAULT (datetime('now','localtime')) NOT NULL,"
    		+ "[current_userid] INTEGER DEFAULT 0 NOT NULL,"
    		+ "[game_id]  VARCHAR(100) NULL,"
    		+ "[type] INTEGER DEFAULT 0 NOT NULL,"
    		+ "[content] text NULL,"
    		+ "[ext] text NULL,"
    		+ "[time] INTEGER NULL);";
    
    
    /**
     * Every column except id and adate is nullable. adate comes last here, which matters only for
     * queries that rely on column position.
     */
    public static final String table_expression_card = "CREATE TABLE [expression_card]("
    		+ "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
    		+ "[expression_id] VARCHAR(100) NULL ,"
    		+ "[expression_name] VARCHAR(100) NULL  ,"
    		+ "[expression_user_id] VARCHAR(100) NULL  ,"
    		+ "[adate] DATETIME	DEFAULT (datetime('now','localtime')) NOT NULL);";
    
    //发送失败 话题消息
	public static final String table_topic_msg_send_error = "CREATE TABLE [message_send_error] ([id] INTEGER PRIMARY KEY AUTOINCREMENT"
			+ " NOT NULL,[adate] DATETIME	DEFAULT (datetime('now','localtime')) NOT NULL,[current_userid] VARCHAR(100) NULL,"
			+ "[message_send_error_id] VARCHAR(100) NULL,[message_uuid]  VARCHAR(100) NULL,"
			+ "[reply_user_id] VARCHAR(100) NULL,"
			+ "[group_id] VARCHAR(100) NULL"
			+ ");";	
	
	//关键词索引
	public static final String index_weme_keyword_keyword = "CREATE INDEX [weme_keyword_keyword] on [weme_keyword] ([keyword] asc );";
	
	//关键词
	public static final String table_weme_keyword = "CREATE TABLE [weme_keyword]("
    		+ "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
    		+ "[adate] DATETIME DEFAULT (datetime('now','localtime')) NOT NULL,"
    		+ "[idx] LARGEINT DEFAULT 0 NOT NULL,"
    		+ "[keyword] VARCHAR(200) NULL);"
    		;
}
