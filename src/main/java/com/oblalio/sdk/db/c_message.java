/*
 * Sends messages to the server, parses the "____"-separated wire format, and reads, writes and
 * deletes rows of the local message table. message_send packs six fields into one posted string,
 * and message_convert_string_2_message splits that format back into an item.
 * message_set_message_md5 fills the md5, idx and _ex fields from the message JSON by session uuid
 * ("1" or "-2"). message_save_message_to_db_create_inser_sql then writes those fields into an
 * insert that c_help_db_message_lobi runs. The server deletes build a getWhUrl(603, ...) request,
 * and only the conversation delete also purges local rows, after the server answers.
 */
package com.oblalio.sdk.db;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.Html;
import android.util.Log;

import com.oblalio.sdk.bean.c_message_one_item;
import com.oblalio.sdk.comm.BroadcastDefine;
import com.oblalio.sdk.db.helper.WemeDbHelper;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.SoundPlayerHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.http.HttpClientEx;
import com.oblalio.sdk.helper.http.HttpWrapper;
import com.oblalio.sdk.interfaces.IHttpClientGetString;
import com.oblalio.sdk.interfaces.IHttpClientPost;
import com.oblalio.sdk.service.Weme_MessageGetPostService;
import com.oblalio.sdk.utils.JSONUtils;
import com.oblalio.sdk.utils.LoggUtils;
import com.oblalio.sdk.utils.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class c_message {

	public static final int nums_one_get_message = 10;

	/**
	 * Both callbacks remove the local id from Weme_MessageGetPostService's http list, so the
	 * pending entry is cleared whether the post succeeds or fails. Only failure broadcasts
	 * define_app_broadcast_message_send_error with the local id.
	 */
	public static void message_send(final Context c, final c_message_one_item msg) {
		try {

			String send_user_id = msg.get_m_str_user_send_id();
			String receive_user_id = msg.get_m_str_user_receive_id();
			String message = msg.get_m_str_message();
			String session_uuid = msg.get_m_str_message_session_uuid();
			String message_type = String.valueOf(msg.get_m_n_message_type());
			String message_sn = msg.get_m_str_message_sn();
			final String str_send_message_url = HttpWrapper
					.getWhUrl(600);
			// Sender 5, receiver 9, text hi, session 1, type 1 and sn 42 become
			// "5____9____hi____1____1____42".
			String str_message_send = send_user_id + "____"
					+ receive_user_id + "____" + message + "____"
					+ session_uuid + "____" + message_type + "____"
					+ message_sn;
			final String str_message_send_ex = str_message_send;
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("v_message", str_message_send);
			HttpClientEx.hcPost(str_send_message_url, map,
					new IHttpClientPost() {

						@Override
						public void hcpoOk(String str_ok) {
							if (msg != null) {
								Weme_MessageGetPostService
										.check_message_reomve_in_http_list(msg.get_m_n_id());
							}
							// The sound plays only for message type 1.
							if(msg.get_m_n_message_type().intValue() == 1){
								SoundPlayerHelper.soundPlay();
							}
							LoggUtils
									.d("message_send [ok] =>"
											+ str_message_send_ex.toString()
											+ "=" + str_ok);
						}

						@Override
						public void hcpoError(String errorStr) {
							if (msg != null) {
								Weme_MessageGetPostService
										.check_message_reomve_in_http_list(msg.get_m_n_id());
							}
							LoggUtils
									.e("message_send [error] =>"
											+ (str_message_send_ex != null ? str_message_send_ex
											.toString() : "str_message_send is null"));
							// The broadcast needs a local id; it goes out as the long extra
							// "message_id".
							if (msg != null && msg.get_m_n_id() != null) {
								Intent i = new Intent(
										BroadcastDefine.define_app_broadcast_message_send_error);
								i.putExtra("message_id",
										msg.get_m_n_id().longValue());
                                c.sendBroadcast(i);
								
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs exactly six fields after CRLF is stripped, else returns null. So
	 * "5____9____hi____1____1____42" parses, but text containing "____" yields too many fields and
	 * returns null. An empty final sn is dropped by split, leaving five fields and null. A
	 * non-numeric type throws NumberFormatException, which is not caught here.
	 */
	public static c_message_one_item message_convert_string_2_message(
			String str_msg) {
		c_message_one_item msg = new c_message_one_item();
		str_msg = str_msg.replace("\r\n", "");
		String[] arrs = str_msg.split("____");
		if (arrs.length == 6) {
			msg.set_m_str_user_send_id(arrs[0]);
			msg.set_m_str_user_receive_id(arrs[1]);
			msg.set_m_str_message_session_uuid(arrs[3]);
			msg.set_m_n_message_type(Integer.valueOf(arrs[4]));
			msg.set_m_str_message_sn(arrs[5]);
			Boolean b_is_ok = true;
			if (b_is_ok) {
				msg.set_m_str_message(arrs[2]);
			}

		} else {
			msg = null;
		}
		return msg;
	}

	/**
	 * Text fields are quoted and passed through CharHelper.sqliteEscape, while type, is_read, idx,
	 * idx_ex and is_send_ok go in unquoted. Fields wrapped in String.valueOf become "null" when
	 * missing. Returns "" if building throws.
	 */
	public synchronized static String message_save_message_to_db_create_inser_sql(
			String current_user_id, c_message_one_item msg, boolean b_read,
			boolean b_send_by_me) {
		String str_sql = "";
		try {
			str_sql = new StringBuilder()
					.append("insert into message(current_userid")
					.append("\t\t\t,userid_send_id")
					.append("\t\t\t,userid_receive_id")
					.append("\t\t,message")
					.append("\t\t\t\t,message_session_uuid")
					.append("\t,message_type")
					.append("\t\t\t,message_sn")
					.append("\t\t\t\t,is_read")
					.append("\t\t\t\t,idx")
					.append("\t\t\t\t\t,message_md5")
					.append("\t\t\t,message_sn_ex")
					.append("\t\t\t,message_md5_ex")
					.append("\t\t\t,idx_ex")
					.append("\t\t\t\t\t,is_send_ok")
					.append("\t\t\t\t)values(").append(current_user_id)
					.append(",")
					.append("'")
					.append(CharHelper.sqliteEscape(String.valueOf(msg
							.get_m_str_user_send_id()))).append("',")
					.append("'")
					.append(CharHelper.sqliteEscape(String.valueOf(msg
							.get_m_str_user_receive_id()))).append("',")
					.append("'")
					.append(CharHelper.sqliteEscape(msg.get_m_str_message()))
					.append("',")
					.append("'")
					.append(CharHelper.sqliteEscape(msg
							.get_m_str_message_session_uuid()))
					.append("',")
					.append(CharHelper.sqliteEscape(String.valueOf(msg
							.get_m_n_message_type()))).append(",").append("'")
					.append(CharHelper.sqliteEscape(String.valueOf(msg
							.get_m_str_message_sn()))).append("',")
					.append(CharHelper
							.sqliteEscape(String.valueOf(b_read ? 1 : 0)))
					.append(",")
					.append(String.valueOf(msg.get_idx())).append(",")
					.append("'").append(CharHelper.sqliteEscape(String.valueOf(msg.get_m_message_md5()))).append("',")
					.append("'").append(CharHelper.sqliteEscape(String.valueOf(msg.getM_str_message_sn_ex())))
					.append("',").append("'")
					.append(CharHelper.sqliteEscape(String.valueOf(msg.getM_str_message_md5_ex()))).append("',")
					.append(String.valueOf(msg.getM_l_idx_ex())).append(",")
					.append(CharHelper.sqliteEscape(msg.get_is_message_data_ok() ? "1" : "0"))
					.append(")").toString();
		} catch (Exception e) {
			e.printStackTrace();

		}

		return str_sql;
	}

	public synchronized static void message_update_valus(Context c,
			String message_id, String v, String valus) {
		// Neither the column name nor the value is quoted, so a text value must already carry its
		// own quotes.
		String sql = "update message set " + v + "=" + valus + " where id ="
				+ message_id + " and current_userid=" + UserHelper.getUserid(c);
		WemeDbHelper.db_exec(c, sql);
	}

	/**
	 * The local conversation rows are deleted only after the server answers OK; on error nothing
	 * local changes.
	 */
	public synchronized static void message_delete_message_ex(final Context c,
			final String str_user_id_for_friend) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("v_user_id", UserHelper.getUserid(c));
		map.put("v_user_id_send", str_user_id_for_friend);
		map.put("v_message_sn", "0");
		String str_url = HttpWrapper.getWhUrl(603,
				map);

		HttpClientEx.hcGet(str_url, new IHttpClientGetString() {

			@Override
			public void hcgsoOk(String str_ok) {
				// The user id is read again when the callback runs, not when the request was made.
				String current_user_id = UserHelper.getUserid(c);
				String sql = "delete from message where current_userid="
						+ current_user_id + " and (( userid_send_id="
						+ current_user_id + " and userid_receive_id ="
						+ str_user_id_for_friend + ") or ( userid_send_id="
						+ str_user_id_for_friend + " and userid_receive_id="
						+ current_user_id + " ))";
				WemeDbHelper.db_exec(c, sql);

			}

			@Override
			public void hcgsoError() {

			}
		});

	}

	/**
	 * Only asks the server, with sn "-2"; no local rows change and the reply is not handled.
	 */
	public synchronized static void message_delete_message_for_logout_system(
			final Context c) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("v_user_id", UserHelper.getUserid(c));
		map.put("v_message_sn", "-2");
		String str_url = HttpWrapper.getWhUrl(603,
				map);
		HttpClientEx.hcGet(str_url);
	}

	public synchronized static void message_delete_message(final Context c,
			int message_id) {
		String sql = "delete from message where id ="
				+ String.valueOf(message_id);
		WemeDbHelper.db_exec(c, sql);
	}

	public synchronized static void message_delete_message_reply(final Context c,
			String message_md5) {
		String sql = "delete from message where message_md5 = ?";
		SQLiteOpenHelper db_help = WemeDbHelper.db_create(c);
		SQLiteDatabase db = db_help.getWritableDatabase();
		// The md5 is bound, not joined; a null md5 binds as "null".
		db.execSQL(sql, new Object[] { String.valueOf(message_md5) });
	}

	public synchronized static String message_get_msg_reply_id_by_local_id(
			Context c, String str_id) {
		String sql = "select message_md5 from [message] where id=" + str_id;
		String str_msg_id = WemeDbHelper.db_get_value(c, sql);
		// Returns "0" when the row has no message_md5 or does not exist.
		if (str_msg_id.isEmpty()) {
			str_msg_id = "0";
		}
		return str_msg_id;
	}

	/**
	 * For a session "1" row it returns message_sn, for a "-2" row it returns userid_receive_id,
	 * and for any other row or no row it returns "0".
	 */
	public synchronized static String message_get_main_msg_id_by_local_id(
			Context c, String str_id) {
		String sql = "select message_session_uuid from [message] where id="
				+ str_id;
		String str_message_session_id = WemeDbHelper.db_get_value(c, sql);
		String str_main_msg_id = "0";
		if (str_message_session_id.equals("1")) {
			sql = "select message_sn from [message] where id=" + str_id;
			str_main_msg_id = WemeDbHelper.db_get_value(c, sql);
		} else if (str_message_session_id.equals("-2")) {
			sql = "select userid_receive_id \tfrom [message] where id=" + str_id;
			str_main_msg_id = WemeDbHelper.db_get_value(c, sql);
		}
		return str_main_msg_id;

	}

	/**
	 * Changes the item in place and returns it. With session "1", sn "42" and JSON
	 * {"message_idx":7,"message_main_sn":"42"}, md5 is "42", idx 42, idx_ex 7, md5_ex "42" and
	 * sn_ex "42". With session "-2", md5 and idx come from message_svr_sn and sn_ex from
	 * message_reply_sn. Any other session leaves the item unchanged.
	 */
	public synchronized static c_message_one_item message_set_message_md5(
			c_message_one_item msg_one) {
		if (msg_one.get_m_str_message_session_uuid().equals(
				String.valueOf(1))) {
			msg_one.set_m_message_md5(msg_one.get_m_str_message_sn());
			// Integer.valueOf throws NumberFormatException on a non-numeric sn; nothing here
			// catches it.
			msg_one.set_idx(Integer.valueOf(msg_one.get_m_str_message_sn()));
			JSONObject oo = JSONUtils.getJSONByString(msg_one
					.get_m_str_message());
			if (oo == null) {
				Log.d("message_set_message_md5_main_error",
						msg_one.get_m_str_message_sn() + " =>"
								+ msg_one.get_m_str_message());
			} else {

				try {
					// A missing key throws JSONException, which is swallowed. Fields set before
					// the throw stay, and the later ones stay unset.
					msg_one.setM_l_idx_ex(oo.getLong("message_idx"));
					msg_one.setM_str_message_md5_ex(msg_one
							.get_m_str_message_sn());
					msg_one.setM_str_message_sn_ex(oo
							.getString("message_main_sn"));
				} catch (JSONException e) {
				}

			}
		} else if (msg_one.get_m_str_message_session_uuid().equals(
				String.valueOf(-2))) {
			JSONObject oo = JSONUtils.getJSONByString(msg_one
					.get_m_str_message());
			if (oo == null) {
				Log.d("message_set_message_md5_reply_error",
						"" + msg_one.get_m_str_user_receive_id());
			} else {
				try {
					String str_message_reply_id = oo.getString("message_svr_sn");
					msg_one.set_m_message_md5(str_message_reply_id);
					msg_one.set_idx(Integer.valueOf(str_message_reply_id));
					msg_one.setM_l_idx_ex(oo.getLong("message_idx"));
					msg_one.setM_str_message_md5_ex(msg_one
							.get_m_str_message_sn());
					msg_one.setM_str_message_sn_ex(oo
							.getString("message_reply_sn"));
				} catch (JSONException e) {

					e.printStackTrace();
				}

			}
		}

		return msg_one;
	}

	/**
	 * Looks up by message_sn_ex in any session and reads only the first match. A null, "0" or
	 * empty id returns null without a query.
	 */
	public synchronized static c_message_one_item message_get_one_message_by_svr_sn(
			Context c, String svr_id, boolean b_read) {
		if (svr_id == null || svr_id.equals("0") || "".equals(svr_id)) {
			return null;
		}
		c_message_one_item msg = null;
		String sql = "select * from message where message_sn_ex=?";
		SQLiteOpenHelper db_help = WemeDbHelper.db_create(c);
		SQLiteDatabase db = db_help.getReadableDatabase();
		Cursor rs = db.rawQuery(sql, new String[] { svr_id });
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
				msg.set_is_message_data_ok(rs.getInt(rs
						.getColumnIndex("is_send_ok")) > 0);
				msg.set_is_read(rs.getInt(rs.getColumnIndex("is_read")) > 0);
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
		// The row is marked read after the cursor closes. The returned item still carries the
		// is_read value read before this update.
		if (b_read && msg != null) {
			sql = "update message set is_read=1 where id="
					+ msg.get_m_n_id();
			WemeDbHelper.db_exec(c, sql);
		}
		return msg;
	}

}
