/*
 * Stores and reads per-user profile rows in the SQLite table user_info, using a database obtained
 * from WemeDbHelper. The entry point user_inser_info_2_db checks whether a row exists for the id.
 * It then either inserts a full row or patches only the fields the bean has set. Narrow setters
 * each rewrite one or two columns, and getters map a row back into a BeanUserInfoOneItem. Every
 * statement is built as text: ids pass through sqlLiteral, while other values pass through
 * CharHelper.sqliteEscape inside hand-written quotes. Most public methods are static synchronized
 * and so serialize on the class lock; user_check_is_exit is not.
 */
package com.oblalio.sdk.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.oblalio.sdk.bean.BeanUserInfoOneItem;
import com.oblalio.sdk.db.helper.WemeDbHelper;
import com.oblalio.sdk.helper.BitmapHelper;
import com.oblalio.sdk.helper.CharHelper;

/**
 * Holds only static methods and no fields, so callers use it without an instance, and the
 * synchronized methods all share the one class lock.
 */
public class c_db_help_user_info {
	
	/**
	 * 将用户信息保存至数据库里面
	 * @param mContext
	 * @param userOneItem
	 */
	synchronized public static void user_inser_info_2_db(Context mContext,BeanUserInfoOneItem userOneItem){
		// A null bean or a null context is ignored silently, so the caller gets no signal that
		// nothing was written.
		if(userOneItem==null){
			return;
		}
		if(mContext==null){
			return;
		}
		// Chooses by whether a row exists for the id. An absent row gets every column written by
		// userAddInfo. An existing row gets only the non-null fields patched by userUpdateInfo, so
		// stored values survive when the incoming bean leaves them null.
		boolean is_eixt=user_check_is_exit(mContext, userOneItem.get_userid());
		if(is_eixt==false){
			//不存在
			userAddInfo(mContext, userOneItem);
		}else{
			//存在
			userUpdateInfo(mContext, userOneItem);
		}
	}	
	
	/**
	 * 添加个人信息
	 * @param mContext
	 * @param userOneItem
	 */
	synchronized private static void userAddInfo(Context mContext, BeanUserInfoOneItem userOneItem) {
		// Builds one INSERT whose nineteen values follow the column list in order. The two id
		// columns go through sqlLiteral, so a null id becomes SQL NULL. The other text fields go
		// through String.valueOf, which turns a null into the text null; this is why
		// user_get_get_owner_game_nums tests for that string. The three counts are appended as
		// bare integers.
		String sql = "insert into user_info " + "(user_id,user_name,user_head_local_path,user_sign,user_sex," +
				"pic_for_user_avatar,pic_for_user_avatar_big,weme_no,weme_id," +
				"address_province,address_city,recent_play_game_name,recent_play_game_time,recent_play_game_id," +
				"owner_game_list_info,owner_game_counts," +
				"fans_number,friend_number,follow_number) " +
				" VALUES " +
				" ("+
				sqlLiteral(userOneItem.get_userid())+","+
				"'"+CharHelper.sqliteEscape(String.valueOf(userOneItem.get_nickname()))+"',"+
				"'"+CharHelper.sqliteEscape(String.valueOf(userOneItem.get_head_local_path()))+"',"+
				"'"+CharHelper.sqliteEscape(String.valueOf(userOneItem.get_signature()))+"',"+
				"'"+CharHelper.sqliteEscape(String.valueOf(userOneItem.get_gender()))+"',"+
				"'"+CharHelper.sqliteEscape(String.valueOf(userOneItem.get_pic_for_user_avatar()))+"',"+
				"'"+CharHelper.sqliteEscape(String.valueOf(userOneItem.get_pic_for_user_avatar_big()))+"',"+
				"'"+CharHelper.sqliteEscape(String.valueOf(userOneItem.get_weme_no()))+"',"+
				"'"+CharHelper.sqliteEscape(String.valueOf(userOneItem.get_weme_id()))+"',"+
				"'"+CharHelper.sqliteEscape(String.valueOf(userOneItem.get_address_province()))+"',"+
				"'"+CharHelper.sqliteEscape(String.valueOf(userOneItem.get_address_city()))+"',"+
				"'"+CharHelper.sqliteEscape(String.valueOf(userOneItem.get_recent_play_game_name()))+"',"+
				"'"+CharHelper.sqliteEscape(String.valueOf(userOneItem.get_recent_play_game_time()))+"',"+
				sqlLiteral(userOneItem.get_recent_play_game_id())+","+
				"'"+CharHelper.sqliteEscape(String.valueOf(userOneItem.get_game_list_info_str()))+"',"+
				"'"+CharHelper.sqliteEscape(String.valueOf(userOneItem.get_owner_game_count()))+"',"+
				userOneItem.get_fans_number()+","+userOneItem.get_friend_number()+","+userOneItem.get_follow_number()+")";
		
		// Runs the statement directly on the writable database; an SQL error raised by execSQL
		// propagates to the caller of user_inser_info_2_db.
		SQLiteDatabase mSQLiteDatabase = WemeDbHelper.db_create(mContext).getWritableDatabase();
		mSQLiteDatabase.execSQL(sql);
	}

	/**
	 * 更新个人信息
	 * @param mContext
	 * @param userOneItem
	 */
	synchronized private static void userUpdateInfo(Context mContext,BeanUserInfoOneItem userOneItem){
        // Each non-null field adds a column=value fragment ending in a comma. A null in the bean
        // therefore means keep the stored value, while an empty string still overwrites it.
        if(userOneItem!=null){
        	String sql="UPDATE user_info set ";
        	String str_values="";
        	
        	if(userOneItem.get_nickname()!=null){
        		str_values+=" user_name='"+CharHelper.sqliteEscape(userOneItem.get_nickname())+"',";
        	}
        	if(userOneItem.get_head_local_path()!=null){
        		str_values+=" user_head_local_path='"+CharHelper.sqliteEscape(userOneItem.get_head_local_path())+"',";
        	}
        	if(userOneItem.get_signature()!=null){
        		str_values+=" user_sign='"+CharHelper.sqliteEscape(userOneItem.get_signature())+"',";
        	}
        	if(userOneItem.get_gender()!=null){
        		str_values+=" user_sex='"+CharHelper.sqliteEscape(userOneItem.get_gender())+"',";
        	}
        	if(userOneItem.get_pic_for_user_avatar()!=null){
        		str_values+=" pic_for_user_avatar='"+CharHelper.sqliteEscape(userOneItem.get_pic_for_user_avatar())+"',";
        	}
        	if(userOneItem.get_pic_for_user_avatar_big()!=null){
        		str_values+=" pic_for_user_avatar_big='"+CharHelper.sqliteEscape(userOneItem.get_pic_for_user_avatar_big())+"',";
        	}
        	if(userOneItem.get_weme_no()!=null){
        		str_values+=" weme_no='"+CharHelper.sqliteEscape(userOneItem.get_weme_no())+"',";
        	}
        	if(userOneItem.get_weme_id()!=null){
        		str_values+=" weme_id='"+CharHelper.sqliteEscape(userOneItem.get_weme_id())+"',";
        	}
        	if(userOneItem.get_address_province()!=null){
        		str_values+=" address_province='"+CharHelper.sqliteEscape(userOneItem.get_address_province())+"',";
        	}
        	if(userOneItem.get_address_city()!=null){
        		str_values+=" address_city='"+CharHelper.sqliteEscape(userOneItem.get_address_city())+"',";
        	}
        	// The three recent-game columns are written together or not at all. All three must be
        	// non-empty and the id must not be the text 0, so a bean carrying only a name, or an
        	// id of 0, cannot leave a half-updated recent game.
        	if(userOneItem.get_recent_play_game_name()!=null&&!userOneItem.get_recent_play_game_name().isEmpty()
        			&&userOneItem.get_recent_play_game_time()!=null&&!userOneItem.get_recent_play_game_time().isEmpty()
        			&&userOneItem.get_recent_play_game_id()!=null&&!userOneItem.get_recent_play_game_id().isEmpty()&&!userOneItem.get_recent_play_game_id().equals("0")){
        		str_values+=" recent_play_game_name='"+CharHelper.sqliteEscape(userOneItem.get_recent_play_game_name())+"',";
        		str_values+=" recent_play_game_time='"+CharHelper.sqliteEscape(userOneItem.get_recent_play_game_time())+"',";
        		str_values+=" recent_play_game_id="+sqlLiteral(userOneItem.get_recent_play_game_id())+",";
        	}
        	
        	if(userOneItem.get_game_list_info_str()!=null){
        		str_values+=" owner_game_list_info='"+CharHelper.sqliteEscape(userOneItem.get_game_list_info_str())+"',";
        	}
        	if(userOneItem.get_owner_game_count()!=null){
        		str_values+=" owner_game_counts='"+CharHelper.sqliteEscape(userOneItem.get_owner_game_count())+"',";
        	}
        	
        	//fans、friend、follow每次只更新其中一项
        	if(userOneItem.get_fans_number()!=0){
        		str_values+="fans_number="+userOneItem.get_fans_number()+",";
        	}else if(userOneItem.get_friend_number()!=0){
        		str_values+="friend_number="+userOneItem.get_friend_number()+",";
        	}else if(userOneItem.get_follow_number()!=0){
        		str_values+="follow_number="+userOneItem.get_follow_number()+",";
        	}
        	
        	// Every fragment ends with a comma, so the last comma is always the trailing
        	// separator, even when an escaped value itself contains commas. For the text
        	// user_name='a', user_sign='b', the cut drops only the final comma.
        	if(str_values!=null&&str_values.length()>0){
        		int start=str_values.lastIndexOf(",");
        		str_values=str_values.substring(0, start);
        	}
        	// When no field was set, the method returns without touching the database, so an empty
        	// SET clause never reaches SQLite.
        	if(str_values.length()<=0){
        		return;
        	}
        	// The id is quoted by sqlLiteral. A null id yields user_id=NULL, which matches no row
        	// in SQL, so such an update changes nothing.
        	String str_where=" where "+"user_id=" + sqlLiteral(userOneItem.get_userid());
            sql=sql+str_values+str_where;
            
            SQLiteDatabase mSQLiteDatabase = WemeDbHelper.db_create(mContext).getWritableDatabase();
    		mSQLiteDatabase.execSQL(sql);
		}
	}

	/**
	 * 删除个人
	 * @param mContext
	 * @param user_id
	 */
	synchronized public static void user_delete(Context mContext,String user_id){
		// Removes the row for the id. A null id becomes user_id=NULL, which matches no row, and an
		// unknown id deletes nothing without error.
		String sql = "delete from user_info where user_id="+sqlLiteral(user_id);
		SQLiteDatabase mSQLiteDatabase = WemeDbHelper.db_create(mContext).getWritableDatabase();
		mSQLiteDatabase.execSQL(sql);
	}
	
	/**
	 * 检查是否存在用户
	 * @param mContext
	 * @param userId
	 * @return
	 */
	public static boolean user_check_is_exit(Context mContext,String userId){
		// Queries the id column of the matching row and treats the answer as an existence flag: a
		// null or empty result means absent, and a value that parses above 0 means present.
		boolean is_exit=false;
		String sql="select id from user_info where user_id="+sqlLiteral(userId);
		String result=WemeDbHelper.db_get_value(mContext, sql);
		if(result==null||result.length()<=0){
			return is_exit;
		}
		try{
			// Text that does not parse as an integer is reported as absent, because the exception
			// is swallowed and is_exit stays false; a parsed value of 0 or less is also absent.
			if(Integer.valueOf(result)>0){
				is_exit=true;
			}
		}catch(Exception ex){
			
		}
		return is_exit;
	}

	/**
	 * 更新玩家本地头像路径
	 * @param mContext
	 * @param newLocalPath
	 * @param user_id
	 */
	synchronized public static void user_update_local_path(Context mContext,String newLocalPath, String user_id) {
		// The path goes inside hand-written quotes after CharHelper.sqliteEscape. The id goes
		// through sqlLiteral, which adds its own quotes, so the template leaves the second %s
		// unquoted. String.format reads placeholders only from the template, so a % inside the
		// path is copied as is.
		String sql = "UPDATE user_info set user_head_local_path='%s' where user_id=%s";
		sql = String.format(sql,CharHelper.sqliteEscape(newLocalPath),sqlLiteral(user_id));
		SQLiteDatabase mSQLiteDatabase = WemeDbHelper.db_create(mContext).getWritableDatabase();
		mSQLiteDatabase.execSQL(sql);
	}
	
	/**
	 * 更新玩家昵称
	 * @param mContext
	 * @param newName
	 * @param user_id
	 */
	synchronized public static void user_update_name(Context mContext,String newName, String user_id) {
		// Uses the same template scheme as user_update_local_path, here for user_name; an unknown
		// id updates no row.
		String sql = "UPDATE user_info set user_name='%s' where user_id=%s";
		sql = String.format(sql,CharHelper.sqliteEscape(newName),sqlLiteral(user_id));
		SQLiteDatabase mSQLiteDatabase = WemeDbHelper.db_create(mContext).getWritableDatabase();
		mSQLiteDatabase.execSQL(sql);
	}

	/**
	 * @deprecated
	 * 更新用户昵称
	 * @param context
	 * @param user_id
	 * @param user_name
	 */
	@Deprecated
	synchronized public static void user_update_user_name(Context context,String user_id, String user_name) {
		// Goes through WemeDbHelper.db_exec instead of opening the writable database itself. The
		// name passes through String.valueOf, so a null is stored as the text null, whereas
		// user_update_name passes a null straight to CharHelper.sqliteEscape.
		String strSql = "update user_info set user_name='"+CharHelper.sqliteEscape(String.valueOf(user_name))+"' where user_id="+sqlLiteral(user_id);
		WemeDbHelper.db_exec(context, strSql);
	}

	/**
	 * 根据user_id获取用户信息
	 * @param mContext
	 * @param userId
	 * @return
	 */
	synchronized public static BeanUserInfoOneItem user_get_info(Context mContext,String userId){
		//根据用户ID查询用户信息
		if(mContext==null||userId==null||userId.equals("")||userId.length()<=0){
			return null;
		}
		// Stays null when no row matches, which is the same result the guard above returns for a
		// null context or an empty id.
		BeanUserInfoOneItem mBeanUserInfoOneItem=null;
		String sql="select * from user_info where user_id=%s";
		sql = String.format(sql,sqlLiteral(userId));
		// Uses only the first row of the result. The cursor is closed on the normal path below and
		// on the error path, where the Throwable is rethrown unchanged after closing.
		Cursor cursor = WemeDbHelper.db_create(mContext).getReadableDatabase().rawQuery(sql, null);
		if(cursor!=null){
			try{
				if(cursor.moveToFirst()){
					mBeanUserInfoOneItem=new BeanUserInfoOneItem();
					// user_id is read with getInt and converted back to a String, so the returned
					// id is the decimal form of the stored integer rather than the caller's text.
					mBeanUserInfoOneItem.set_userid(String.valueOf(cursor.getInt(cursor.getColumnIndex("user_id"))));
					mBeanUserInfoOneItem.set_nickname(cursor.getString(cursor.getColumnIndex("user_name")));
					mBeanUserInfoOneItem.set_head_local_path(cursor.getString(cursor.getColumnIndex("user_head_local_path")));
					mBeanUserInfoOneItem.set_signature(cursor.getString(cursor.getColumnIndex("user_sign")));
					mBeanUserInfoOneItem.set_gender(cursor.getString(cursor.getColumnIndex("user_sex")));
					mBeanUserInfoOneItem.set_pic_for_user_avatar(cursor.getString(cursor.getColumnIndex("pic_for_user_avatar")));
					mBeanUserInfoOneItem.set_pic_for_user_avatar_big(cursor.getString(cursor.getColumnIndex("pic_for_user_avatar_big")));
					// The server flag is inverted into need-update. A value of 0 or less, as set
					// by user_reset_all_can_update, marks the user as needing a refresh, and 1,
					// set by user_reset_cannot_update, clears it.
					int is_need_update=cursor.getInt(cursor.getColumnIndex("is_had_udapte_info_from_svr"));
					if(is_need_update<=0){
						mBeanUserInfoOneItem.set_is_need_update(true);
					}else{
						mBeanUserInfoOneItem.set_is_need_update(false);
					}
					mBeanUserInfoOneItem.set_weme_no(cursor.getString(cursor.getColumnIndex("weme_no")));
					mBeanUserInfoOneItem.set_weme_id(cursor.getString(cursor.getColumnIndex("weme_id")));
					mBeanUserInfoOneItem.set_address_province(cursor.getString(cursor.getColumnIndex("address_province")));
					mBeanUserInfoOneItem.set_address_city(cursor.getString(cursor.getColumnIndex("address_city")));
					mBeanUserInfoOneItem.set_recent_play_game_name(cursor.getString(cursor.getColumnIndex("recent_play_game_name")));
					mBeanUserInfoOneItem.set_recent_play_game_time(cursor.getString(cursor.getColumnIndex("recent_play_game_time")));
					mBeanUserInfoOneItem.set_recent_play_game_id(cursor.getString(cursor.getColumnIndex("recent_play_game_id")));
					
					//#用户持有游戏信息
					mBeanUserInfoOneItem.set_game_list_info(cursor.getString(cursor.getColumnIndex("owner_game_list_info")));
					mBeanUserInfoOneItem.set_owner_game_count(cursor.getString(cursor.getColumnIndex("owner_game_counts")));
				}
			}catch(Throwable e){
				if(cursor!=null){
					cursor.close();
				}
				throw e;
			}
		}
		if(cursor!=null){
			cursor.close();
		}
		return mBeanUserInfoOneItem;
	}

	/**
	 * 根据user_id来获取用户本地头像
	 * @param mContext
	 * @param user_id
	 * @return
	 */
	synchronized public static String user_get_info_local_head_path(Context mContext, String user_id) {
		// Starts as an empty string, which is what the caller gets when no row matches.
		String strPath="";
		String sql="select pic_for_user_avatar from user_info where user_id=%s";
		sql = String.format(sql,sqlLiteral(user_id));
		Cursor cursor = WemeDbHelper.db_create(mContext).getReadableDatabase().rawQuery(sql, null);
		if(cursor!=null){
			try{
				if(cursor.moveToFirst()){
					// The path is derived from the stored avatar URL through
					// BitmapHelper.getLocalPathByUrl; it is not read from user_head_local_path.
					String pic_for_user_avatar=cursor.getString(cursor.getColumnIndex("pic_for_user_avatar"));
					strPath=BitmapHelper.getLocalPathByUrl(pic_for_user_avatar);
				}
			}catch(Throwable e){
				if(cursor!=null){
					cursor.close();
				}
				throw e;
			}
		}
		if(cursor!=null){
			cursor.close();
		}
		return strPath;
	}	
	
	/**
	 * 根据user_id获取用户信息
	 * @param mContext
	 * @param userId
	 * @return
	 */
	synchronized public static BeanUserInfoOneItem user_get_info_detail(Context mContext,String userId){
		//根据用户ID查询用户信息
		if(mContext==null||userId==null||userId.equals("")||userId.length()<=0){
			return null;
		}
		
		// Fills the same fields as user_get_info and also the three social counts;
		// update_user_follow relies on this to read the current follow number.
		BeanUserInfoOneItem mBeanUserInfoOneItem=null;
		String sql="select * from user_info where user_id=%s";
		sql = String.format(sql,sqlLiteral(userId));
		Cursor cursor = WemeDbHelper.db_create(mContext).getReadableDatabase().rawQuery(sql, null);
		if(cursor!=null){
			try{
				if(cursor.moveToFirst()){
					mBeanUserInfoOneItem=new BeanUserInfoOneItem();
					mBeanUserInfoOneItem.set_userid(String.valueOf(cursor.getInt(cursor.getColumnIndex("user_id"))));
					mBeanUserInfoOneItem.set_nickname(cursor.getString(cursor.getColumnIndex("user_name")));
					mBeanUserInfoOneItem.set_head_local_path(cursor.getString(cursor.getColumnIndex("user_head_local_path")));
					mBeanUserInfoOneItem.set_signature(cursor.getString(cursor.getColumnIndex("user_sign")));
					mBeanUserInfoOneItem.set_gender(cursor.getString(cursor.getColumnIndex("user_sex")));
					mBeanUserInfoOneItem.set_pic_for_user_avatar(cursor.getString(cursor.getColumnIndex("pic_for_user_avatar")));
					mBeanUserInfoOneItem.set_pic_for_user_avatar_big(cursor.getString(cursor.getColumnIndex("pic_for_user_avatar_big")));
					int is_need_update=cursor.getInt(cursor.getColumnIndex("is_had_udapte_info_from_svr"));
					if(is_need_update<=0){
						mBeanUserInfoOneItem.set_is_need_update(true);
					}else{
						mBeanUserInfoOneItem.set_is_need_update(false);
					}
					mBeanUserInfoOneItem.set_weme_no(cursor.getString(cursor.getColumnIndex("weme_no")));
					mBeanUserInfoOneItem.set_weme_id(cursor.getString(cursor.getColumnIndex("weme_id")));
					mBeanUserInfoOneItem.set_address_province(cursor.getString(cursor.getColumnIndex("address_province")));
					mBeanUserInfoOneItem.set_address_city(cursor.getString(cursor.getColumnIndex("address_city")));
					mBeanUserInfoOneItem.set_recent_play_game_name(cursor.getString(cursor.getColumnIndex("recent_play_game_name")));
					mBeanUserInfoOneItem.set_recent_play_game_time(cursor.getString(cursor.getColumnIndex("recent_play_game_time")));
					mBeanUserInfoOneItem.set_recent_play_game_id(cursor.getString(cursor.getColumnIndex("recent_play_game_id")));
					
					//#用户持有游戏信息
					mBeanUserInfoOneItem.set_game_list_info(cursor.getString(cursor.getColumnIndex("owner_game_list_info")));
					mBeanUserInfoOneItem.set_owner_game_count(cursor.getString(cursor.getColumnIndex("owner_game_counts")));
				
					//#好友其他
					mBeanUserInfoOneItem.set_fans_number(cursor.getInt(cursor.getColumnIndex("fans_number")));
					mBeanUserInfoOneItem.set_friend_number(cursor.getInt(cursor.getColumnIndex("friend_number")));
					mBeanUserInfoOneItem.set_follow_number(cursor.getInt(cursor.getColumnIndex("follow_number")));
				}
			}catch(Throwable e){
				if(cursor!=null){
					cursor.close();
				}
				throw e;
			}
		}
		if(cursor!=null){
			cursor.close();
		}
		return mBeanUserInfoOneItem;
	
	}
	
	/**
	 * 根据user_id获取用户昵称
	 * @param context
	 * @param user_id
	 * @return
	 */
	synchronized public static String user_get_name_by_userId(Context context, String user_id) {
		// Returns null for a null context, a null id, or an id with no row, so callers cannot tell
		// these cases apart.
		String name=null;
		if(context==null||user_id==null){
			return name;
		}
		String sql="select user_name from user_info where user_id=%s";
		sql = String.format(sql,sqlLiteral(user_id));
		Cursor cursor = WemeDbHelper.db_create(context).getReadableDatabase().rawQuery(sql, null);
		if(cursor!=null){
			try{
				if(cursor.moveToFirst()){
					name=cursor.getString(cursor.getColumnIndex("user_name"));
				}
			}catch(Throwable e){
				if(cursor!=null){
					cursor.close();
				}
				throw e;
			}
		}
		if(cursor!=null){
			cursor.close();
		}
		return name;
	}


	/**
	 * 将所有的用户的都可以修改资料
	 * @param context
	 */
	synchronized public static void user_reset_all_can_update(Context context){
		// Clears the server flag on every row, so each user read afterward through user_get_info
		// reports that it needs an update.
		String strSql="update user_info set is_had_udapte_info_from_svr=0";
		WemeDbHelper.db_exec(context, strSql);
	}
	
	/**
	 * 将该用户设置为不可以修改的
	 * @param context
	 * @param user_id
	 */
	synchronized public static void user_reset_cannot_update(Context context,String user_id){
		// Sets the flag to 1 for one user, so user_get_info reports no update needed for that user
		// until user_reset_all_can_update runs again.
		String strSql="update user_info set is_had_udapte_info_from_svr=1 where user_id="+sqlLiteral(user_id);
		WemeDbHelper.db_exec(context, strSql);
	}

	/**
	 * 更新用户的头像
	 * @param context
	 * @param userId
	 * @param locaPath
	 * @param pic_for_user_avatar
	 * @param pic_for_user_avatar_big
	 */
	synchronized public static void user_update_head_url(Context context,String userId, String locaPath,String pic_for_user_avatar,String pic_for_user_avatar_big) {
		// Rewrites the local path and both avatar URLs in one statement so they change together.
		// Each null argument is stored as the text null through String.valueOf.
		String strSql="update user_info set user_head_local_path='"+CharHelper.sqliteEscape(String.valueOf(locaPath))+"',pic_for_user_avatar='"+CharHelper.sqliteEscape(String.valueOf(pic_for_user_avatar))+"',pic_for_user_avatar_big='"+CharHelper.sqliteEscape(String.valueOf(pic_for_user_avatar_big))+"' where user_id="+sqlLiteral(userId);
		WemeDbHelper.db_exec(context, strSql);
	}

	/**
	 * 修改签名
	 * @param context
	 * @param userId
	 * @param signe
	 */
	synchronized public static void user_update_signe(Context context,String userId, String signe) {
		// Writes one column for one user through db_exec; when no row has the id, the UPDATE
		// simply changes nothing.
		String strSql="update user_info set user_sign='"+CharHelper.sqliteEscape(String.valueOf(signe))+"' where user_id="+sqlLiteral(userId);
		WemeDbHelper.db_exec(context, strSql);
	}
	
	/**
	 * 修改用户性别
	 * @param context
	 * @param userId
	 * @param user_sex
	 */
	synchronized public static void user_update_user_sex(Context context,String userId, String user_sex) {
		// Follows the same single-column pattern as user_update_signe, for user_sex.
		String strSql="update user_info set user_sex='"+CharHelper.sqliteEscape(String.valueOf(user_sex))+"' where user_id="+sqlLiteral(userId);
		WemeDbHelper.db_exec(context, strSql);
	}

	/**
	 * 更新地区信息
	 * @param context
	 * @param address_province
	 * @param address_city
	 * @param userId
	 */
	synchronized public static void user_update_local(Context context, String address_province,String address_city, String userId) {
		// Province and city are updated together in a single statement, so a city is never saved
		// without its province.
		String strSql="update user_info set address_province='"+CharHelper.sqliteEscape(String.valueOf(address_province))+"', address_city='"+CharHelper.sqliteEscape(String.valueOf(address_city))+"' where user_id="+sqlLiteral(userId);
		WemeDbHelper.db_exec(context, strSql);
	}

	
	/**
	 * 更新用户所拥有游戏数量字段
	 * @param context
	 * @param user_id
	 * @param owner_game_count
	 */
	synchronized public static void user_update_ower_game_nums(Context context, String user_id, String owner_game_count) {
		// The count is stored as quoted text, and user_get_get_owner_game_nums parses it back into
		// an int.
		String strSql="update user_info set owner_game_counts='"+CharHelper.sqliteEscape(String.valueOf(owner_game_count))+"' where user_id="+sqlLiteral(user_id);
		WemeDbHelper.db_exec(context, strSql);
	}

	/**
	 * 获取用户所拥有游戏数量
	 * @param context
	 * @param user_id
	 * @return
	 */
	synchronized public static int user_get_get_owner_game_nums(Context context, String user_id) {
		// Returns 0 for a null or empty id, a missing row, a stored null, the text null, or any
		// text that does not parse; a stored 12 gives 12.
		int owner_game_nums=0;
		if(user_id==null||user_id.isEmpty()){
			return owner_game_nums;
		}
		String sql="select owner_game_counts from user_info where user_id="+sqlLiteral(user_id);
		String reslut = WemeDbHelper.db_get_value(context, sql);
		try {
			if(reslut!=null&&!reslut.isEmpty()&&!reslut.equals("null")){
				owner_game_nums=Integer.valueOf(reslut);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return owner_game_nums;
	}

	
	/**
	 * 更新用户所拥游戏列表
	 * @param context
	 * @param user_id
	 * @param game_info
	 */
	synchronized public static void user_update_game_list_info(Context context, String user_id, String game_info) {
		// Unlike the neighbouring setters, there is no String.valueOf here, so a null game_info
		// reaches CharHelper.sqliteEscape unchanged.
		String strSql="update user_info set owner_game_list_info='"+CharHelper.sqliteEscape(game_info)+"' where user_id="+sqlLiteral(user_id);
		WemeDbHelper.db_exec(context, strSql);
	}
	
	/**
	 * 获取用户所拥有游戏列表信息
	 * @param context
	 * @param user_id
	 * @return
	 */
	synchronized public static String user_get_game_list_info(Context context, String user_id){
		// Returns whatever WemeDbHelper.db_get_value yields for the column, with no conversion or
		// null handling of its own.
		String sql="select owner_game_list_info from user_info  where user_id="+sqlLiteral(user_id);
		String result=WemeDbHelper.db_get_value(context,sql);
		return result;
	}

	/**
	 * 添加用户最近玩的游戏
	 * @param context
	 * @param str_user_id
	 * @param recent_play_game
	 * @param play_game_time
	 * @param recent_play_game_id
	 */
	synchronized public static int friend_add_recent_play_game(Context context, String str_user_id,	
			String recent_play_game, String play_game_time,String recent_play_game_id) {
		// Returns 1 after issuing the update. It returns 0 with nothing written for an unknown
		// user, or when play_game_time is null or empty.
		int result=1;
		if(user_check_is_exit(context, str_user_id)==false){
			return 0;
		}
		
		if(play_game_time==null || play_game_time.length()<=0||play_game_time.equals("")){
			//如果没有游戏时间则不更新
			return 0;
		}
		
		// Every value here, including user_id, goes through CharHelper.sqliteEscape into
		// hand-written quotes rather than through sqlLiteral, so the user id is compared as quoted
		// text.
		String sql="update user_info set recent_play_game_name='%s',recent_play_game_time='%s',recent_play_game_id='%s' where user_id='%s'";
				sql = String.format(sql,CharHelper.sqliteEscape(recent_play_game),CharHelper.sqliteEscape(play_game_time),CharHelper.sqliteEscape(recent_play_game_id),CharHelper.sqliteEscape(str_user_id));
		WemeDbHelper.db_exec(context, sql);
		return result;
	}

	/**
	 * 更新user_info表的某个值
	 * @param context
	 * @param user_id
	 * @param name
	 * @param values
	 */
	synchronized public static void update_user_one_value(Context context, String user_id,String name, String values) {
		String strSql="";
		try {
			// name is inserted as raw SQL, so it must be an existing user_info column. Any
			// exception from building or running the statement is printed and swallowed, and the
			// caller never learns of it.
			strSql="update user_info set "+name+"='"+CharHelper.sqliteEscape(String.valueOf(values))+"' where user_id="+sqlLiteral(user_id);
			WemeDbHelper.db_exec(context, strSql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新由于关注添加用户所引起的数量变动
	 * @param context
	 * @param user_id
	 * @param follow_number
	 */
	synchronized public static void update_user_follow(Context context, String user_id,int follow_number){
		String strSql="";
		try {
			// Applies follow_number as a delta to the stored count: stored 5 with +1 gives 6,
			// stored 5 with -1 gives 4, and stored 0 with -1 stays 0. With no row, i_number stays
			// 0 and the update matches nothing.
			int i_number=0;
			BeanUserInfoOneItem show_user_info=user_get_info_detail(context, String.valueOf(user_id));
			if(show_user_info!=null){
				if(show_user_info.get_follow_number()==0&&follow_number<0){
					i_number=0;
				}else{
					i_number=show_user_info.get_follow_number()+follow_number;
				}
			}
			
			strSql="update user_info set follow_number="+i_number+" where user_id="+sqlLiteral(user_id);
			WemeDbHelper.db_exec(context, strSql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns a value into an SQL literal. A null becomes the keyword NULL; otherwise
	 * DatabaseUtils.sqlEscapeString wraps the value in single quotes and doubles inner quotes, so
	 * O'Neil becomes 'O''Neil'. Callers therefore place its result without surrounding quotes.
	 */
	private static String sqlLiteral(String value) {
		return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
	}
}
