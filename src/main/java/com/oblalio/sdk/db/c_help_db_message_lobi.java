/*
 * Keeps the local message table in step for main messages (session uuid 1) and their replies: it
 * finds a main message by its server sn, deletes rows by local id, md5 or group, and replaces
 * whole batches of incoming messages. The batch savers open the writable database from
 * WemeDbHelper, delete every incoming item's existing row first, then insert every item, then
 * commit. Both need a non-empty user id other than "0" from UserHelper, or nothing is written.
 * Errors are printed and swallowed, so callers get no failure signal.
 */
package com.oblalio.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.Html;
import android.util.Log;

import com.oblalio.sdk.bean.c_message_one_item;
import com.oblalio.sdk.db.helper.WemeDbHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class c_help_db_message_lobi {

	/**
	 * Resolves the main message by sn or uuid, then deletes it by its local row id; when no row
	 * matches, nothing is deleted.
	 */
	public static void delete_message(Context c, String message_sn,
			String message_uuid) {
		c_message_one_item message_one = message_get_main_message_by_sn(c,
				message_sn, message_uuid);
		if (message_one != null) {
			c_message.message_delete_message(c,
					message_one.get_m_n_id().intValue());
		}
	}

	public static void delete_reply_message(Context c, String message_md5) {
		// A null, empty or whitespace-only md5 returns early, so no delete ever runs with a blank
		// key.
		if (message_md5 == null || message_md5.length() <= 0
				|| message_md5.trim().equals("")) {
			return;
		}
		c_message.message_delete_message_reply(c, message_md5);
	}

	/**
	 * Returns the first row whose message_sn_ex equals either the sn or the uuid, limited to
	 * session uuid 1. Returns null when the sn is null, nothing matches, or reading the row
	 * throws.
	 */
	public static c_message_one_item message_get_main_message_by_sn(
			Context c, String message_sn, String message_uuid) {
		c_message_one_item msg = null;
		if (message_sn == null) {
			return msg;
		}
		String sql = "select * from message where ( message_sn_ex=?"
				+ " or message_sn_ex=?"
				+ ") and message_session_uuid=" + String.valueOf(1);
		SQLiteOpenHelper db_help = WemeDbHelper.db_create(c);
		SQLiteDatabase db = db_help.getReadableDatabase();
		// String.valueOf turns a null uuid into the text "null" instead of failing the bind.
		Cursor rs = db.rawQuery(sql, new String[] { message_sn,
				String.valueOf(message_uuid) });
		try {
			if (rs != null && rs.getCount() > 0) {
				rs.moveToFirst();
				msg = new c_message_one_item(
						String.valueOf(rs.getInt(rs
								.getColumnIndex("userid_send_id"))),
						String.valueOf(rs.getInt(rs
								.getColumnIndex("userid_receive_id"))),
						rs.getString(rs.getColumnIndex("message")),
						rs.getString(rs.getColumnIndex("message_session_uuid")),
						rs.getInt(rs.getColumnIndex("message_type")),
						rs.getString(rs.getColumnIndex("message_md5_ex")));
				msg.set_m_n_id(Integer.valueOf(rs.getInt(rs
						.getColumnIndex("id"))));
				// is_send_ok and is_read are stored as integers, and any positive value counts as
				// true.
				msg.set_is_message_data_ok(rs.getInt(rs
						.getColumnIndex("is_send_ok")) > 0);
				msg.set_is_read(rs.getInt(rs.getColumnIndex("is_read")) > 0);
				// The text goes through replaceAllSpace_To_O, Html.fromHtml and
				// replaceAll_O_To_Sapce in that order, and the two StringUtil calls bracket the
				// HTML decoding.
				msg.set_m_str_message(StringUtil.replaceAllSpace_To_O(msg
						.get_m_str_message().toString()));
				msg.set_m_str_message(Html.fromHtml(msg.get_m_str_message())
						.toString());
				msg.set_m_str_message(StringUtil.replaceAll_O_To_Sapce(msg
						.get_m_str_message().toString()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				rs.close();
			}
		}

		return msg;
	}

	/**
	 * All deletes run before any insert. So if an sn appears twice in the list, one delete clears
	 * the old row and both items are still inserted.
	 */
	public synchronized static void message_save_message_to_db_translation(
			Context c, ArrayList<c_message_one_item> mlist_message) {
		SQLiteOpenHelper db_help = WemeDbHelper.db_create(c);
		SQLiteDatabase db = db_help.getWritableDatabase();
		if (db == null) {
			return;
		}
		try {
			String current_user_id = UserHelper.getUserid(c);
			if (current_user_id == null || current_user_id.isEmpty()
					|| current_user_id.equals("0")) {
				Log.e("message_save_message_to_db", "current_user_id is null");
				return;
			}

			// The transaction starts only after the user id check, so the early return above
			// leaves none open; the finally block depends on this.
			db.beginTransaction();
			for (c_message_one_item item : mlist_message) {
				// The helpers catch their own exceptions, so one failed item does not roll back
				// the batch.
				message_delete_message_db(c, db, current_user_id, item);
			}
			for (c_message_one_item item_ok : mlist_message) {
				message_save_message_to_db_ex(c, db, current_user_id, item_ok);
			}
			// Reached only if no exception escapes the loops; otherwise endTransaction rolls back
			// all deletes and inserts.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// the transaction is only open once the user id has been accepted
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
		}
	}

	/**
	 * Same delete-then-insert batch, but with two statements compiled once and rebound for each
	 * item. The delete matches message_md5_ex against each item's get_m_message_md5, for session
	 * uuid 1 or -2, and every insert stores is_read as 0.
	 */
	public synchronized static void message_save_message_to_db_translation_ex(
			Context c, List<c_message_one_item> mlist_message) {
		SQLiteOpenHelper db_help = WemeDbHelper.db_create(c);
		SQLiteDatabase db = db_help.getWritableDatabase();
		if (db == null) {
			return;
		}
		SQLiteStatement statement_delete = null;
		SQLiteStatement statement_insert = null;
		try {
			String current_user_id = UserHelper.getUserid(c);
			if (current_user_id == null || current_user_id.isEmpty()
					|| current_user_id.equals("0")) {
				Log.e("message_save_message_to_db", "current_user_id is null");
				return;
			}

			// The user id is joined into both statements, so it is fixed for the whole batch and
			// only per-item values are bound.
			String str_delete = "delete from message where message_session_uuid in(1,-2) and current_userid="
					+ current_user_id + " and   message_md5_ex=?";

			String str_insert = "insert into message(current_userid"
					+ "\t\t\t,userid_send_id"
					+ "\t\t\t,userid_receive_id"
					+ "\t\t,message"
					+ "\t\t\t\t,message_session_uuid"
					+ "\t,message_type"
					+ "\t\t\t,is_read"
					+ "\t\t\t\t,message_md5_ex"
					+ "\t\t\t,message_sn_ex"
					+ "\t\t\t,idx_ex"
					+ "\t\t\t \t\t,is_send_ok"
					+ "\t\t\t\t)values("
					+ current_user_id
					+ ",?,?,?,?,?,?,?,?,?,?)";
			statement_delete = db.compileStatement(str_delete);
			statement_insert = db.compileStatement(str_insert);
			db.beginTransaction();

			for (c_message_one_item item : mlist_message) {
				// bindString throws on null, so an item with a null md5, or any null string field
				// below, aborts the loop and the transaction rolls back.
				statement_delete.bindString(1, item.get_m_message_md5());
				statement_delete.executeInsert();
			}
			for (c_message_one_item item_ok : mlist_message) {
				statement_insert.bindString(1, item_ok.get_m_str_user_send_id());
				statement_insert.bindString(2, item_ok
						.get_m_str_user_receive_id());
				statement_insert.bindString(3, item_ok.get_m_str_message());
				statement_insert.bindString(4, item_ok
						.get_m_str_message_session_uuid());
				statement_insert.bindString(5,
						String.valueOf(item_ok.get_m_n_message_type()));
				statement_insert.bindString(6, String.valueOf(0));
				statement_insert.bindString(7, item_ok.getM_str_message_md5_ex());
				statement_insert.bindString(8, item_ok.getM_str_message_sn_ex());
				statement_insert.bindLong(9, item_ok.getM_l_idx_ex());
				statement_insert.bindString(10, item_ok.get_is_message_data_ok() ? "1" : "0");
				statement_insert.executeInsert();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// the transaction is only open once the statements are compiled
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
           // The statements are closed after the transaction ends, and also when compiling the
           // second one failed.
           if(statement_delete != null){
        	   statement_delete.close();
           }
           if(statement_insert != null){
        	   statement_insert.close();
           }
		}
	}

	/**
	 * Runs on the caller's open db, so the delete is part of the caller's transaction; it removes
	 * this user's main-message rows whose message_sn_ex equals the item's sn.
	 */
	private synchronized static void message_delete_message_db(Context c,
			SQLiteDatabase db, String current_user_id, c_message_one_item msg) {
		if (db == null || current_user_id == null || current_user_id.isEmpty()
				|| current_user_id.equals("0")) {
			Log.e("message_save_message_to_db", "current_user_id is null");
			return;
		}
		try {
			String str_delete = "delete from message where message_session_uuid="
					+ String.valueOf(1)
					+ " and current_userid="
					+ current_user_id
					+ " and message_sn_ex=?";
			// A null sn binds as the text "null", so it matches no real sn.
			db.execSQL(str_delete, new Object[] { String.valueOf(msg
					.get_m_str_message_sn()) });

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private synchronized static void message_save_message_to_db_ex(Context c,
			SQLiteDatabase db, String current_user_id, c_message_one_item msg) {
		if (db == null || current_user_id == null || current_user_id.isEmpty()
				|| current_user_id.equals("0")) {
			Log.e("message_save_message_to_db", "current_user_id is null");
			return;
		}
		try {
			// The insert is built by c_message and run through WemeDbHelper.db_exec with the
			// context, not through the db handed in.
			String str_sql_inser = c_message
					.message_save_message_to_db_create_inser_sql(
							current_user_id, msg, false, false);
			WemeDbHelper.db_exec(c, str_sql_inser);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void message_delete_group_all_message(Context c,
			String group_id) {
		try {
			// Runs in two passes in a fixed order: first rows whose receiver id is the
			// message_sn_ex of any group message, then the group's own rows. Swapping them would
			// empty the subquery before the first delete could use it.
			String str_sql = "delete from message where userid_receive_id in (select message_sn_ex from message where userid_receive_id="
					+ group_id + ")";
			WemeDbHelper.db_exec(c, str_sql);
			str_sql = "delete from message where userid_receive_id=" + group_id;
			WemeDbHelper.db_exec(c, str_sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
