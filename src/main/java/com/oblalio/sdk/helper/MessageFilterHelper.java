/*
 * Masks sensitive words in chat text and keeps the keyword list in the local weme_keyword table up
 * to date. message_filter first checks whether the whole message is a stored keyword. It then
 * replaces each keyword found inside the message with asterisks of equal length, using a list
 * cached in weme_list_static. get_message_filter starts a polling thread that calls
 * mf_auto_update, which asks the server for entries above the highest stored idx. The reply flows
 * through FilterUpdateCallback and FilterInfoThread into message_info_insert, and the static
 * b_flag, number_before and number_after fields coordinate that loop with the parsing thread.
 */
package com.oblalio.sdk.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.oblalio.sdk.bean.BeanKeyWordFilter;
import com.oblalio.sdk.db.helper.WemeDbHelper;
import com.oblalio.sdk.helper.http.HttpClientEx;
import com.oblalio.sdk.helper.http.HttpWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天消息关键词过滤
 */
public class MessageFilterHelper {
	public static List<BeanKeyWordFilter> weme_list_static=null;    // 消息过滤
	
	/**
	 * 获取本地敏感词的最大版本号
	 * @param c
	 * @return 版本号，没有时为 "0"
	 */
	static String mf_get_current_filter_ver_no(Context c){
		String str_current_filter_ver_no = "0" ;
		/* 获取现在有的filter最大的版本号 */
		String sql_filter_ver_no = "select idx from weme_keyword order by idx desc limit 1";
		str_current_filter_ver_no = WemeDbHelper.db_get_value(c, sql_filter_ver_no) ;
		// An empty result is replaced by "0", so the first request asks for entries above 0.
		if(str_current_filter_ver_no.isEmpty()){
			str_current_filter_ver_no = "0" ;
		}
		return str_current_filter_ver_no ;
	}
	
	/**
	 * 判断该消息是否存在在敏感词中
	 * @param con
	 * @param message_filter_str
	 * @return
	 */
	public static synchronized boolean is_message_filter_eixst(Context con,String message_filter_str){
		// Matches the whole message exactly against one keyword; any non-empty value returned
		// counts as a hit.
		String str_sql = "select keyword from weme_keyword where keyword='"+ CharHelper.sqliteEscape(message_filter_str) +"'";
		String result = WemeDbHelper.db_get_value(con, str_sql);
		try {
			if(result!=null&&result.length()>0){
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 将敏感词写入数据库
	 * @param con
	 * @param list
	 */
	public static void message_info_insert(Context con,List<BeanKeyWordFilter> list){
		if(list==null||list.size()<=0){
			return;
		}
		SQLiteOpenHelper db_help = WemeDbHelper.db_create(con);
		SQLiteDatabase db = db_help.getWritableDatabase();
		if(db==null){
			return;
		}
		SQLiteStatement statement_delete=null;
		SQLiteStatement statement_insert=null;
		try {
			String str_delete = "delete from weme_keyword where idx=?";
			String str_insert = "insert into weme_keyword (idx,keyword) values(?,?)";
			statement_delete = db.compileStatement(str_delete);
			statement_insert = db.compileStatement(str_insert);
			db.beginTransaction();
			// Each idx is deleted before the inserts, so a re-sent idx replaces its old keyword
			// rather than adding a second row; both loops run in one transaction.
			for(BeanKeyWordFilter weme_key:list){
				statement_delete.bindString(1, weme_key.getId()+"");
				statement_delete.executeInsert();
			}
			for(BeanKeyWordFilter weme_key:list){
				statement_insert.bindString(1, weme_key.getId()+"");
				statement_insert.bindString(2, weme_key.getKeyword());
				statement_insert.executeInsert();
			}
			db.setTransactionSuccessful();
			// This is reached only when every statement ran. On an exception, endTransaction rolls
			// the batch back and number_after stays behind number_before, so the polling thread
			// sends no further requests.
			number_after+=list.size();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// 结束事务
			if(db!=null){
				db.endTransaction();
			}
			if(statement_delete!=null){
				statement_delete.close();
			}
			if(statement_insert!=null){
				statement_insert.close();
			}
		}
	}
	
	/**
	 * 聊天消息过滤
	 * @param con
	 * @param message_filter_str 需要过滤的字符串
	 * @return 过滤好的字符串
	 */
	public static synchronized String message_filter(Context con,String message_filter_str){
		// A null context or empty text is returned unchanged.
		if(con == null ){
			return message_filter_str;
		}
		if("".equals(message_filter_str) ){
			return message_filter_str;
		}
		
		/* 判断是否是 铭感词 则全替换点 */
		if(is_message_filter_eixst(con, message_filter_str)){
			// An exact keyword match masks the whole message, e.g. a three-character keyword
			// becomes "***".
			return get_new_str(message_filter_str.length());
		}
		List<BeanKeyWordFilter> f_list = get_weme_list_static(con);
		if(f_list==null){
			return message_filter_str;
		}
		// Each keyword is replaced everywhere it occurs, in list order: with keyword "foo", "a foo
		// b foo" becomes "a *** b ***".
		for(int i=0;i<f_list.size();i++){
			if(message_filter_str.contains(f_list.get(i).getKeyword())){
				String temp = get_new_str(f_list.get(i).getKeyword().length());
				message_filter_str = message_filter_str.replace(f_list.get(i).getKeyword(),temp );
				/* 整条消息都已被替换 */
				if(temp.equals(message_filter_str)){
					break;
				}
			}
		}
		return message_filter_str;
	}
	
	public static synchronized Boolean mf_is_ok(Context con,String text){
		
		
		
		return true;	
	}
	/**
	 * 生成指定长度的 * 字符串
	 * @param i_size
	 * @return
	 */
	public static String get_new_str(int i_size){
		// Builds a string of i_size asterisks; zero or a negative size gives "".
		String temp = "";
		for(int i=0;i<i_size;i++){
			temp+="*";
		}
		return temp;
	}
	
	/**
	 * 获取敏感词列表
	 * @param con
	 * @return
	 */
	public static List<BeanKeyWordFilter> get_weme_list_static(Context con){
		// The list is loaded from the database only while the cache is null or empty; once it
		// holds entries, later inserts are not read into it.
		if((weme_list_static==null)||(weme_list_static!=null&&weme_list_static.size()<=0)){
			weme_list_static = get_weme_keyword(con);
		}
		return weme_list_static;
	}
	
	/**
	 * 获取敏感词
	 * @param con
	 * @return
	 */
	public static synchronized List<BeanKeyWordFilter> get_weme_keyword(Context con){
		// Returns null for a null context, an empty table, or an error before the first row; an
		// error while reading rows returns the rows read so far.
		List<BeanKeyWordFilter> list=null;
		if(con==null){
			return list;
		}
		SQLiteOpenHelper db_help=null;;
		SQLiteDatabase db =null;;
		 Cursor rs=null;;
		try {
			String sql="select * from weme_keyword";
			db_help = WemeDbHelper.db_create(con);
			db=db_help.getReadableDatabase();
			rs = db.rawQuery(sql, null);
			if(rs!=null&&rs.getCount()>0){
				list = new ArrayList<BeanKeyWordFilter>();
			}else{
				return list;
			}
			while (rs.moveToNext()) {
				BeanKeyWordFilter weme_filter_bean;
				weme_filter_bean = new BeanKeyWordFilter(rs.getInt(rs.getColumnIndex("idx")), rs.getString(rs.getColumnIndex("keyword")));
				list.add(weme_filter_bean);
			}
		} catch (Exception e) {
		}finally{
			// Closing in finally also covers the early return taken when the table is empty.
			if(rs!=null)
				rs.close();
		}
		return list;
	}
	
	public static boolean b_flag = true;
	public static int number_before = 0;
	public static int number_after = 0;
	public static void get_message_filter(final Context con){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Every 3000 ms the loop quits once b_flag is false. It sends a new request only
				// when number_before equals number_after, meaning the last parsed batch was fully
				// stored; both start at 0, so the first request goes out at once.
				while(true){
					if(!b_flag){
						return ;
					}
					Log.e("number_after",""+number_before+"***********"+number_after);
					if(number_before==number_after){
						mf_auto_update(con) ;
					}
					try {
						Thread.sleep(3000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	public static void mf_auto_update(Context c){
		String str_url ;
		Log.e("id",""+MessageFilterHelper.mf_get_current_filter_ver_no(c));
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The current highest idx is sent as "id", so each request asks for entries newer than
		// those already stored.
		map.put("id",MessageFilterHelper.mf_get_current_filter_ver_no(c));
		str_url =  HttpWrapper.getWhUrl(409, map);
		HttpClientEx.hcGet(str_url, new FilterUpdateCallback(c));
	}
	
}
