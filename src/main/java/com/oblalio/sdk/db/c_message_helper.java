/*
 * Keeps a device-local store of chat messages in the SQLite "message" table and syncs it with the
 * server over HTTP. message_send posts one message and settles the outcome in its callbacks:
 * success sets is_send_ok and clears the failed-message record; failure retries up to four times,
 * then records the message as failed and broadcasts its id. The read methods all map cursor rows
 * to c_bean_message_info the same way and pass the text through a space-to-placeholder,
 * Html.fromHtml, placeholder-to-space round trip. Group posts use message_session_uuid 1; replies
 * use -2, and a reply's message_md5_ex holds its post's message_sn_ex, which is how the overdue
 * and delete methods find the replies. Most methods are static synchronized, so calls made through
 * those methods run one at a time on the class lock.
 */
package com.oblalio.sdk.db;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.oblalio.sdk.bean.c_bean_message_detail;
import com.oblalio.sdk.bean.c_bean_message_info;
import com.oblalio.sdk.comm.BroadcastDefine;
import com.oblalio.sdk.comm.c_help_message_create_ex;
import com.oblalio.sdk.db.dao.MessageDao;
import com.oblalio.sdk.db.helper.WemeDbHelper;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.ServerTimeHelper;
import com.oblalio.sdk.helper.SoundPlayerHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.helper.c_comm_helper;
import com.oblalio.sdk.helper.http.HttpClientEx;
import com.oblalio.sdk.helper.http.HttpWrapper;
import com.oblalio.sdk.interfaces.IHttpClientGetString;
import com.oblalio.sdk.interfaces.IHttpClientPost;
import com.oblalio.sdk.service.Weme_MessageGetPostService;
import com.oblalio.sdk.utils.JSONUtils;
import com.oblalio.sdk.utils.LoggUtils;
import com.oblalio.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every member is static, and the synchronized methods all lock the class
 * object, so two of them never run at the same time.
 */
public class c_message_helper {
	/**
	 * Page size for the first page of a chat: it is the limit used when b_ini is true and offset
	 * is zero.
	 */
	public static final int nums_one_get_message = 10;

	/**
	 * 发送信息到服务器,失败时自动重发,最终失败则保存到失败表
	 */
	public static void message_send(final Context c,
									final c_bean_message_info msg,
									final String userId,
									final String groupId,
									final String msgType) {
		// Any exception while the request is being built is only printed; in that case no retry
		// runs, no failure record is written and no broadcast is sent.
		try {

			String userid_send_id = msg.getUserid_send_id();
			String userid_receive_id = msg.getUserid_receive_id();
			String message = msg.getMessage();
			String message_session_uuid = msg.getMessage_session_uuid();
			String message_type_str = String.valueOf(msg.getMessage_type());
			String message_sn_ex = msg.getMessage_sn_ex();

			String str_send_message_url = HttpWrapper
					.getWhUrl(600);

			// Joins six fields with "____", in the order that message_convert_string_2_message
			// splits them back. For example, send 5, receive 9, text "hi", session "0", type 1, sn
			// "abc" gives "5____9____hi____0____1____abc". A text that itself contains "____"
			// yields more than six parts, and that parser then returns null.
			final String str_message_send = userid_send_id + "____"
					+ userid_receive_id + "____" + message + "____"
					+ message_session_uuid + "____" + message_type_str
					+ "____" + message_sn_ex;

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("v_message", str_message_send);
			map.put("group_id", groupId);
			map.put("msg_type", msgType);
			// The send time comes from the server-time helper rather than the device clock, so it
			// is on the server's time base.
			map.put("send_time_long", ServerTimeHelper.getInstance(c).getServerTimeInMillis());

			// is_userid is sent only when a user id was passed; an empty or null userId leaves the
			// key out of the map.
			if (!TextUtils.isEmpty(userId)) {
				map.put("is_userid", userId);
			}
			Log.d("ybd","请求发路径"+ str_send_message_url+";发送消息的数据=" + map);

			// The outcome arrives through the two callbacks. Both of them use msg.getId(), so the
			// message must already have its row id, for example from
			// message_save_message_to_db_ex.
			HttpClientEx.hcPost(str_send_message_url, map,
					new IHttpClientPost() {
						@Override
						public void hcpoOk(String str_ok) {

							//发送成功了就在失败表中把他的数据删除
							MessageDao.deleteMsgError(c, "" + msg.getId());
							//服务器收到后才将消息状态置为发送成功
							message_set_send_success(c, msg.getId());

							if (msg != null) {
								// Takes the message out of the service's in-flight list, so that
								// the service's list no longer holds it once the server has
								// answered.
								Weme_MessageGetPostService
										.check_message_reomve_in_http_list(msg
												.getId());
							}

							// Only messages of type 1 play the send sound on success.
							if (msg.getMessage_type().intValue() == 1) {
								SoundPlayerHelper.soundPlay();
							}

							LoggUtils.d("message_send [ok] =>"
									+ str_message_send.toString() + "="
									+ str_ok);
						}

						@Override
						public void hcpoError(String errorStr) {
							Log.d("ybd", "发送失败,失败数据="+errorStr);
							//单独判断处理属于违规的情况,并且不能再去提交了
							if (!TextUtils.isEmpty(errorStr)) {
								int errorCode = 0;
								String str_s = "";
								try {
									JSONObject json = new JSONObject(errorStr);
									if (json != null) {
										str_s = json.getString("status");
										errorCode = json.getInt("id");
										// Both conditions must hold. Status "-1" with any other
										// id, or id 650 with any other status, goes to the retry
										// branch instead.
										if (!TextUtils.isEmpty(str_s)&&str_s.equals("-1")&&errorCode==650) {//代表是接口返回的是属于违规的错误了
											//代表返回的数据在限制的，并且应该是无法再继续发送了
											String tipsStr = json.getJSONObject("description").getString("status");
											WindowHelper.showTips(c, tipsStr);

										}else {
											//代表可以继续发送
											if (msg.sendErrorNumber<=3) {//最多重发4次
												Log.d("ybd","回复失败了,自动重发,第几"+ msg.sendErrorNumber +"次");
												msg.sendErrorNumber++;
												// Each retry passes "1" as msgType in place of the
												// caller's value, and reuses the same bean, so the
												// counter carries over between attempts.
												message_send(c, msg, userId, groupId, "1");
												// Returning here skips the failure record and the
												// broadcast, because the retry's own callback will
												// handle the final outcome.
												return;
											}else {//代表已经重发4次了,不再发送
												// Resets the counter so that a later manual resend
												// of the same bean gets four retries again.
												msg.sendErrorNumber = 0;
												Log.d("ybd","重发了4次了不发了");
											}
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}else {
								// An empty or null error body uses the same four-retry rule.
								if (msg.sendErrorNumber<=3) {//最多重发4次
									Log.d("ybd","回复失败了,自动重发,第几"+ msg.sendErrorNumber +"次");
									msg.sendErrorNumber++;
									message_send(c, msg, userId, groupId, "1");
									return;
								}else {//代表已经重发4次了,不再发送
									msg.sendErrorNumber = 0;
									Log.d("ybd","重发了4次了不发了");
								}
							}
							// Reached only when no retry is pending, either because of a rule
							// violation, an unparsable body or used-up retries.
							Log.d("ybd", "消息发送失败了，这里先保存到失败的表中");
                            // The failure record is keyed by the message row id. The success
                            // callback deletes the record by the same id, so a later successful
                            // resend clears it.
                            MessageDao.insertMsgError(c, "" + msg.getId(), msg.getMessage_session_uuid(), userId, groupId);

							if (msg != null) {
								Weme_MessageGetPostService
										.check_message_reomve_in_http_list(msg
												.getId());
							}

							LoggUtils
									.e("message_send [error] =>" + (str_message_send != null ? str_message_send.toString():"str_message_send is null")
									);

							if (msg != null && msg.getId() != null) {
								// Carries the row id as a long, so receivers can mark that single
								// message as failed.
								Intent i = new Intent(BroadcastDefine.define_app_broadcast_message_send_error);
								i.putExtra("message_id", msg.getId().longValue());
								c.sendBroadcast(i);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取单条消息
	 * @param c
	 * @param message_id
	 * @param b_read 为true时把该消息设为已读
	 * @return
	 */
	public static synchronized c_bean_message_info message_get_one_chat_message(
			Context c, String message_id, boolean b_read) {
		c_bean_message_info msg_info = null;
		// Null, empty and "0" are all treated as "no message", and the method returns null without
		// touching the database.
		if (message_id != null && !message_id.equals("0")
				&& !"".equals(message_id)) {
			String sql = "select * from message where id=" + message_id;
			SQLiteOpenHelper db_help = WemeDbHelper.db_create(c);
			SQLiteDatabase db = db_help.getReadableDatabase();
			Cursor cur = db.rawQuery(sql, null);
			try {
				if (cur != null && cur.getCount() > 0) {
					cur.moveToFirst();
					// Sender and receiver ids are stored as integers and turned back into strings
					// for the bean constructor.
					String s_send_id = String.valueOf(cur.getInt(cur
							.getColumnIndex("userid_send_id")));
					String s_receive_id = String.valueOf(cur.getInt(cur
							.getColumnIndex("userid_receive_id")));
					String s_message = cur.getString(cur
							.getColumnIndex("message"));
					// The variable is named s_type but holds the message_session_uuid column,
					// which the bean takes as its fourth argument.
					String s_type = cur.getString(cur
							.getColumnIndex("message_session_uuid"));

					int i_message_type = cur.getInt(cur
							.getColumnIndex("message_type"));
					String s_message_md5_ex = cur.getString(cur
							.getColumnIndex("message_md5_ex"));
					msg_info = new c_bean_message_info(s_send_id, s_receive_id,
							s_message, s_type, i_message_type, s_message_md5_ex);

					msg_info.setId(Integer.valueOf(message_id));
					msg_info.setIs_send_ok(cur.getInt(cur
							.getColumnIndex("is_send_ok")) > 0 ? true : false);
					msg_info.setIs_read(cur.getInt(cur.getColumnIndex("is_read")) > 0 ? true
							: false);
					msg_info.setIs_overdue(cur.getInt(cur
							.getColumnIndex("is_overdue")) > 0 ? true : false);
					msg_info.setMessage_md5_ex(cur.getString(cur
							.getColumnIndex("message_md5_ex")));
					msg_info.setMessage_sn_ex(cur.getString(cur
							.getColumnIndex("message_sn_ex")));
					msg_info.setIdx_ex(cur.getLong(cur.getColumnIndex("idx_ex")));
					// Spaces become a placeholder before Html.fromHtml and are restored after it.
					// This keeps runs of spaces that HTML parsing would otherwise collapse, while
					// entities and tags in the stored text are still decoded.
					msg_info.setMessage(StringUtil
							.replaceAllSpace_To_O(msg_info.getMessage()
									.toString()));
					String aHtml = Html.fromHtml(msg_info.getMessage())
							.toString();
					msg_info.setMessage(aHtml);
					String bMessage = msg_info.getMessage().toString();
					bMessage = StringUtil.replaceAll_O_To_Sapce(bMessage);
					msg_info.setMessage(bMessage);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
			// The read flag is set even when no row matched the id; the update then simply changes
			// nothing.
			if (b_read) {
				WemeDbHelper.db_exec(c,
						"update message set is_read=1 where id=" + message_id);
			}
		}
		return msg_info;
	}

	/**
	 * Marks a stored message as accepted by the server. message_send calls it only from its
	 * success callback.
	 */
	public static synchronized void message_set_send_success(Context c,
															 long message_id) {
		String sql = "update message set is_send_ok=1 where id="
				+ String.valueOf(message_id);
		WemeDbHelper.db_exec(c, sql);
	}

	/**
	 * Clears the sent flag so that the row reads as unsent again.
	 */
	public static synchronized void message_set_send_faild(Context c,
														   long message_id) {
		String sql = "update message set is_send_ok=0 where id="
				+ String.valueOf(message_id);
		WemeDbHelper.db_exec(c, sql);
	}

	/**
	 * Returns the highest idx_ex stored for this receiver id and the logged-in user. SQL max()
	 * over no rows yields NULL, so an empty, null or "null" result, and any exception, all give 0.
	 */
	public static synchronized long message_get_max_idx_ex(Context c,
														   String group_id) {

		long last_id = 0;
		try {
			String sql = "select max(idx_ex) from message where userid_receive_id ="
					+ group_id
					+ " and current_userid = "
					+ UserHelper.getUserid(c);
			LoggUtils.i("获取数据库最后一条的Idx_ex,sql=" + sql);
			String result = WemeDbHelper.db_get_value(c, sql);
			if (result != null && !result.isEmpty() && !result.equals("null")) {
				last_id = Long.valueOf(result);
			} else {
				last_id = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return last_id;
	}

	/**
	 * Passing "0" as the user id makes message_get_chat_message take its group query.
	 */
	public static synchronized ArrayList<c_bean_message_info> message_get_chat_message_for_group(
			Context c, String str_group_id, long last_message_id, Boolean b_ini,
			int n_page_index, boolean b_read, boolean b_shun, int offset) {
		return message_get_chat_message(c, "0", str_group_id, last_message_id,
				b_ini, n_page_index, b_read, b_shun, offset);

	}

	/**
	 * Passing "0" as the group id makes message_get_chat_message take its one-to-one query.
	 */
	public static synchronized ArrayList<c_bean_message_info> message_get_chat_message_for_user(
			Context c, String str_userid_id, long last_message_id,
			Boolean b_ini, int n_page_index, boolean b_read, boolean b_shun,
			int offset) {
		return message_get_chat_message(c, str_userid_id, "0", last_message_id,
				b_ini, n_page_index, b_read, b_shun, offset);
	}

	/**
	 * Returns messages oldest-first. When b_read is true, it also marks each returned row as read.
	 * Exactly one of the two ids must be positive and the other zero; otherwise the SQL stays
	 * empty, the query fails inside the try, and the list comes back empty.
	 */
	private static synchronized ArrayList<c_bean_message_info> message_get_chat_message(
			Context c, String str_userid_id, String str_group_id,
			long last_message_id, Boolean b_ini, int n_page_index,
			boolean b_read, boolean b_shun, int offset) {
		ArrayList<c_bean_message_info> ar = new ArrayList<c_bean_message_info>();
		ArrayList<String> ar_id = new ArrayList<String>();
		if (str_userid_id != null) {
			String sql = "";
			// One-to-one chat: selects rows sent in either direction between the current user and
			// the peer, restricted to the listed session values and message types, not overdue,
			// and with idx_ex up to and including last_message_id. Duplicates share one row per
			// message_sn_ex, newest first.
			if (Integer.valueOf(str_userid_id) > 0
					&& Integer.valueOf(str_group_id) == 0) {
				sql = "select * from message  where  current_userid="
						+ UserHelper.getUserid(c)
						+ " and  (( userid_send_id\t\t\t\t="
						+ UserHelper.getUserid(c)
						+ " and userid_receive_id\t\t\t="
						+ str_userid_id
						+ " ) or ( userid_send_id\t\t\t\t="
						+ str_userid_id
						+ " and userid_receive_id\t\t\t="
						+ UserHelper.getUserid(c)
						+ " ))  and \t("
						+ " message_session_uuid=" + String.valueOf(0)
						+ " or message_session_uuid=" + String.valueOf(100)
						+ " or message_session_uuid=" + String.valueOf(-1)
						+ " or message_session_uuid=" + String.valueOf(99)
						+ "\t\t) and  (  message_type=" + String.valueOf(0)
						+ " or message_type=" + String.valueOf(1)
						+ " or message_type=" + String.valueOf(2)
						+ " or message_type=" + String.valueOf(4)
						+ " or message_type=" + String.valueOf(3)
						+ " or message_type=" + String.valueOf(6)
						+ " or message_type=" + String.valueOf(18)
						+ " or message_type=" + String.valueOf(23)
						+ " or message_type=" + String.valueOf(26)
						+ " or message_type=" + String.valueOf(31)
						+ " or message_type=" + String.valueOf(35)
						+ " or message_type=" + String.valueOf(36)
						+ " or message_type=" + String.valueOf(40) + ") "
						+ "and is_overdue= 0 and idx_ex<="
						+ String.valueOf(last_message_id)
						+ " group by message_sn_ex order by idx_ex desc,id desc ";
			} else if (Integer.valueOf(str_userid_id) == 0
					&& Integer.valueOf(str_group_id) > 0) {
				sql = "select * from message where id in (select min(id) from message  where  current_userid="
						+ UserHelper.getUserid(c)
						+ " and  ( userid_receive_id ="
						+ str_group_id
						+ " ) and message_session_uuid="
						+ String.valueOf(1)
						+ " and (is_overdue = 0 or is_send_ok = 1)  and idx_ex<"
						+ String.valueOf(last_message_id)
						+ " group by  message_sn_ex  order by topic_msg_index desc,idx_ex desc)  order by topic_msg_index desc,idx_ex desc";
			}

			Cursor rs = null;
			try {
				// Without b_ini only the single newest row is fetched. With b_ini, an offset above
				// zero fetches 24 rows after it, for example " limit 24 offset 48". Offset zero
				// fetches nums_one_get_message rows from "offset 0*10", which SQLite evaluates to
				// 0.
				if (!b_ini) {
					sql += " limit 1";
				} else {
					if (offset > 0) {
						sql += " limit 24"
								+ " offset " + offset;
					} else {
						sql += " limit " + nums_one_get_message
								+ " offset "
								+ Integer.valueOf(0).toString() + "*"
								+ nums_one_get_message;
					}
				}

				LoggUtils.d("获取本地消息的SQL语句=" + sql);

				SQLiteOpenHelper db_help = WemeDbHelper.db_create(c);

				SQLiteDatabase db = db_help.getReadableDatabase();

				rs = db.rawQuery(sql, null);

				// The SQL sorts newest first. Each row is read into a bean the same way as in
				// message_get_one_chat_message, plus the topic columns.
				if (rs != null && rs.getCount() > 0) {
					rs.moveToFirst();
					do {
						String s_send_id = String.valueOf(rs.getInt(rs
								.getColumnIndex("userid_send_id")));
						String s_receive_id = String.valueOf(rs.getInt(rs
								.getColumnIndex("userid_receive_id")));
						String s_message = rs.getString(rs
								.getColumnIndex("message"));
						String s_type = rs.getString(rs
								.getColumnIndex("message_session_uuid"));

						int i_message_type = rs.getInt(rs
								.getColumnIndex("message_type"));

						String s_message_md5_ex = rs.getString(rs
								.getColumnIndex("message_md5_ex"));
						c_bean_message_info msg = new c_bean_message_info(
								s_send_id, s_receive_id, s_message, s_type,
								i_message_type, s_message_md5_ex);
						msg.setIs_send_ok(rs.getInt(rs
								.getColumnIndex("is_send_ok")) > 0 ? true
								: false);
						msg.setIs_overdue(rs.getInt(rs
								.getColumnIndex("is_overdue")) > 0 ? true
								: false);
						msg.setMessage_sn_ex(rs.getString(rs
								.getColumnIndex("message_sn_ex")));
						msg.setMessage_md5_ex(rs.getString(rs
								.getColumnIndex("message_md5_ex")));
						msg.setIdx_ex(rs.getLong(rs.getColumnIndex("idx_ex")));
						msg.setMessage(StringUtil.replaceAllSpace_To_O(
								msg.getMessage()).toString());
						String aHtml = Html.fromHtml(msg.getMessage())
								.toString();
						msg.setMessage(aHtml);
						String bMessage = msg.getMessage().toString();
						bMessage = StringUtil
								.replaceAll_O_To_Sapce(bMessage);
						msg.setMessage(bMessage);
						msg.setTopicMsgType(rs.getString(rs.getColumnIndex("topic_msg_type")));
						msg.setTopicMsgIndex(rs.getString(rs.getColumnIndex("topic_msg_index")));

						int nid = rs.getInt(rs.getColumnIndex("id"));

						msg.setId(nid);

						// Inserting at the front reverses the descending SQL order. For example,
						// rows with idx_ex 30, 29, 28 come out as a list of 28, 29, 30.
						ar.add(0, msg);

						ar_id.add(String.valueOf(nid));
					} while (rs.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (rs != null) {
					rs.close();
				}
			}

			// The list text "[3, 4]" becomes "(3, 4)", which is used directly as the IN list. The
			// size check keeps an empty "()" from being run.
			if (b_read && ar_id.size() > 0) {
				String str_ar_id = ar_id.toString().replaceAll("\\[", "(")
						.replaceAll("\\]", ")");
				WemeDbHelper.db_exec(c,
						"update message set is_read=1 where id in " + str_ar_id);
			}
		}
		return ar;
	}

	/**
	 * Fetches up to the first 24 group posts (session 1), one per message_sn_ex, ordered by
	 * ascending idx_ex. This query keeps rows that are not overdue or not yet sent, and it does
	 * not filter by current_userid.
	 */
	public static synchronized ArrayList<c_bean_message_info> message_get_chat_message_for_group_first_in(
			Context c, String group_id, boolean b_read) {

		ArrayList<c_bean_message_info> ar = new ArrayList<c_bean_message_info>();
		ArrayList<String> ar_id = new ArrayList<String>();

		if (group_id != null && !group_id.equals("")) {

			String sql = "select * from message where userid_receive_id\t ="
					+ group_id
					+ " and message_session_uuid="
					+ String.valueOf(1)
					+ " and (is_overdue = 0 or is_send_ok = 0) group by message_sn_ex "
					+ "order by idx_ex limit 0,24";
			Cursor rs = null;
			try {
				SQLiteOpenHelper db_help = WemeDbHelper.db_create(c);

				SQLiteDatabase db = db_help.getReadableDatabase();
				rs = db.rawQuery(sql, null);

				if (rs != null && rs.getCount() > 0) {
					rs.moveToFirst();
					do {
						String s_send_id = String.valueOf(rs.getInt(rs
								.getColumnIndex("userid_send_id")));
						String s_receive_id = String.valueOf(rs.getInt(rs
								.getColumnIndex("userid_receive_id")));
						String s_message = rs.getString(rs
								.getColumnIndex("message"));
						String s_type = rs.getString(rs
								.getColumnIndex("message_session_uuid"));

						int i_message_type = rs.getInt(rs
								.getColumnIndex("message_type"));

						String s_message_md5_ex = rs.getString(rs
								.getColumnIndex("message_md5_ex"));
						c_bean_message_info msg = new c_bean_message_info(
								s_send_id, s_receive_id, s_message, s_type,
								i_message_type, s_message_md5_ex);
						msg.setIs_send_ok(rs.getInt(rs
								.getColumnIndex("is_send_ok")) > 0 ? true
								: false);
						msg.setIs_overdue(rs.getInt(rs
								.getColumnIndex("is_overdue")) > 0 ? true
								: false);
						msg.setMessage_sn_ex(rs.getString(rs
								.getColumnIndex("message_sn_ex")));
						msg.setMessage_md5_ex(rs.getString(rs
								.getColumnIndex("message_md5_ex")));
						msg.setIdx_ex(rs.getLong(rs.getColumnIndex("idx_ex")));
						msg.setMessage(StringUtil.replaceAllSpace_To_O(
								msg.getMessage()).toString());
						String aHtml = Html.fromHtml(msg.getMessage())
								.toString();
						msg.setMessage(aHtml);
						String bMessage = msg.getMessage().toString();
						bMessage = StringUtil
								.replaceAll_O_To_Sapce(bMessage);
						msg.setMessage(bMessage);
						
						int nid = rs.getInt(rs.getColumnIndex("id"));
						msg.setId(nid);

						msg.setIdx(rs.getInt(rs.getColumnIndex("idx")));
						ar_id.add(String.valueOf(nid));

						// Front insertion reverses the ascending query, so the returned list runs
						// from the highest idx_ex down, unlike message_get_chat_message.
						ar.add(0, msg);
					} while (rs.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (rs != null) {
					rs.close();
				}
			}

			if (b_read && ar_id.size() > 0) {
				String str_ar_id = ar_id.toString().replaceAll("\\[", "(")
						.replaceAll("\\]", ")");
				WemeDbHelper.db_exec(c,
						"update message set is_read=1 where id in " + str_ar_id);
			}
		}
		return ar;
	}

	/**
	 * Collects the replies (session -2) of one post for the current user, one per message_sn_ex.
	 * With b_2_messag_reply set, it returns the two newest in newest-first order; otherwise it
	 * returns all of them oldest-first. Each row is converted to a c_bean_message_detail for the
	 * logged-in user.
	 */
	public static synchronized ArrayList<c_bean_message_detail> get_reply_message_list(
			Context c, String message_sn_ex, boolean b_2_messag_reply,
			String group_id, boolean b_read) {
		ArrayList<c_bean_message_detail> mlist = new ArrayList<c_bean_message_detail>();
		if (message_sn_ex != null) {
			Cursor cur = null;
			try {
				String sql = "select * from message where current_userid="
						+ UserHelper.getUserid(c) + " and message_md5_ex=?"
						+ " and message_session_uuid="
						+ String.valueOf(-2)
						+ " group by message_sn_ex";
				if (b_2_messag_reply) {
					sql += " order by idx_ex desc limit 2";
				} else {
					sql += " order by idx_ex asc";
				}
				SQLiteOpenHelper db_help = WemeDbHelper.db_create(c);

				SQLiteDatabase db = db_help.getReadableDatabase();

				// The post's sn is bound as a parameter and compared against each reply's
				// message_md5_ex.
				cur = db.rawQuery(sql, new String[] { message_sn_ex });

				// moveToFirst returns false on an empty result, so no replies gives an empty list.
				if (cur != null && cur.moveToFirst()) {
					do {
						String s_send_id = String.valueOf(cur.getInt(cur
								.getColumnIndex("userid_send_id")));
						String s_receive_id = String.valueOf(cur.getInt(cur
								.getColumnIndex("userid_receive_id")));
						String s_message = cur.getString(cur
								.getColumnIndex("message"));
						String s_type = cur.getString(cur
								.getColumnIndex("message_session_uuid"));

						int i_message_type = cur.getInt(cur
								.getColumnIndex("message_type"));

						String s_message_md5_ex = cur.getString(cur
								.getColumnIndex("message_md5_ex"));
						c_bean_message_info msg = new c_bean_message_info(
								s_send_id, s_receive_id, s_message, s_type,
								i_message_type, s_message_md5_ex);
						msg.setIs_send_ok(cur.getInt(cur
								.getColumnIndex("is_send_ok")) > 0 ? true
								: false);
						msg.setId(cur.getInt(cur.getColumnIndex("id")));
						msg.setMessage_sn_ex(cur.getString(cur
								.getColumnIndex("message_sn_ex")));
						msg.setMessage_md5_ex(cur.getString(cur
								.getColumnIndex("message_md5_ex")));
						msg.setIdx_ex(cur.getLong(cur.getColumnIndex("idx_ex")));
						String message = StringUtil.replaceAllSpace_To_O(msg
								.getMessage().toString());
						String aHtml = Html.fromHtml(message).toString();

						message = StringUtil
								.replaceAll_O_To_Sapce(aHtml);
						msg.setMessage(message);

						c_bean_message_detail lobi_message_one = c_help_message_create_ex
								.parse_message_info_to_message_detail(
										c,
										c_comm_helper.c_fun.c_login
												.get_userid(c), msg);
						mlist.add(lobi_message_one);
					} while (cur.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}
		return mlist;
	}


	/**
	 * 获取回复信息数量
	 * 
	 * @param c
	 * @param main_message_sn_ex
	 * @return
	 */
	public static int get_reply_message_count(Context c,
											  String main_message_sn_ex) {
		// A null sn means "no post", so the count is 0 without a query.
		if (main_message_sn_ex == null) {
			return 0;
		}
		// Counts every matching row. Unlike the reply list, it does not group by message_sn_ex, so
		// duplicate rows of one reply each add to the count.
		String sql = "select * from message where current_userid="
				+ UserHelper.getUserid(c) + " and message_md5_ex=?"
				+ " and message_session_uuid= '-2'";
		Cursor cur = null;
		int count = 0;
		try {
			SQLiteOpenHelper db_help = WemeDbHelper.db_create(c);

			SQLiteDatabase db = db_help.getReadableDatabase();

			cur = db.rawQuery(sql, new String[] { main_message_sn_ex });

			if (cur != null) {
				count = cur.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return count;
	}
	
	/**
	 * Saves a message as not sent by the local user; see message_save_message_to_db_ex.
	 */
	public static synchronized Integer message_save_message_to_db(Context c,
			c_bean_message_info msg, boolean b_read) {
		return message_save_message_to_db_ex(c, msg, b_read, false);
	}

	/**
	 * 保存信息到本地数据库
	 * @param c
	 * @param msg
	 * @param b_read
	 * @param b_send_by_me 为true表示是本地发的
	 * @return
	 */
	public static synchronized Integer message_save_message_to_db_ex(Context c,
			c_bean_message_info msg, boolean b_read, boolean b_send_by_me) {

		String current_user_id = UserHelper.getUserid(c);
		Integer i_message_id = 0;
		// When no user is logged in (null, empty or "0"), nothing is written and 0 is returned.
		if (current_user_id == null || current_user_id.isEmpty()
				|| current_user_id.equals("0")) {
			Log.e("message_save_message_to_db", "current_user_id is null");

		} else {
			try {
				
				String str_sql = message_save_message_to_db_create_inser_sql(
						current_user_id, msg, b_read, b_send_by_me);
				
				WemeDbHelper.db_exec(c, str_sql);
				
				
				// Takes the largest id in the whole table as the new row's id. This matches the
				// just-inserted row only while no other insert lands in between.
				String str_id = WemeDbHelper
						.db_get_value(c,
								"select ifnull(max(id),0) from message");

				LoggUtils.e("数据库中的Id=" + str_id +";插入消息语句="+ str_sql);
				
				// ifnull turns an empty table into 0; the extra empty-string check also maps a
				// blank result to "0".
				if (str_id.isEmpty()) {
					str_id = "0";
				}

				// Writes the id back into the caller's bean. message_send later uses that id to
				// update the row and the failure record.
				msg.setId(Integer.valueOf(str_id));

				i_message_id = Integer.valueOf(str_id);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return i_message_id;
	}

	/**
	 * Builds an insert statement by text. String columns are quoted and escaped with
	 * CharHelper.sqliteEscape; current_user_id and idx_ex go in unquoted. is_overdue is always 0.
	 * A null sn or md5 value is stored as the text "null", because String.valueOf turns null into
	 * that word.
	 */
	public static synchronized String message_save_message_to_db_create_inser_sql(
			String current_user_id, c_bean_message_info msg, boolean b_read,
			boolean b_send_by_me) {
		String str_sql = "";
		try {
			str_sql = "insert into message("
					+ "current_userid,"
					+ "userid_send_id,"
					+ "userid_receive_id,"
					+ "message,"
					+ "message_session_uuid,"
					+ "message_type,"
					+ "is_read,"
					+ "is_send_ok,"
					+ "message_sn_ex,"
					+ "message_md5_ex,"
					+ "idx_ex,"
					+ "is_overdue"
					+ ")"
					+ "values"
					+ "("
					+ current_user_id
					+ ",'"
					+ CharHelper.sqliteEscape(String.valueOf(msg
							.getUserid_send_id()))
					+ "','"
					+ CharHelper.sqliteEscape(String.valueOf(msg
							.getUserid_receive_id()))
					+ "',"
					+ " '"
					+ CharHelper.sqliteEscape(msg.getMessage())
					+ "' ,'"
					+ CharHelper.sqliteEscape(msg.getMessage_session_uuid())
					+ "',"
					+ CharHelper.sqliteEscape(String.valueOf(msg
							.getMessage_type()))
					+ ","
					+ CharHelper.sqliteEscape(String.valueOf(b_read ? 1 : 0))
					+ ","
					+ CharHelper.sqliteEscape(msg.getIs_send_ok() ? "1" : "0")
					+ "," + " '"
					+ CharHelper.sqliteEscape(String.valueOf(msg
							.getMessage_sn_ex()))
					+ "' ," + " '"
					+ CharHelper.sqliteEscape(String.valueOf(msg
							.getMessage_md5_ex()))
					+ "' ,"
					+ String.valueOf(msg.getIdx_ex()) + "," + "0" + ")";
		} catch (Exception e) {
			// On an exception the method returns the empty string, and the caller then executes
			// that empty statement.
			e.printStackTrace();
		}
		return str_sql;
	}

	/**
	 * Parses the "____"-joined form that message_send builds. CRLF pairs are removed first, and
	 * exactly six parts are required, otherwise the result is null. The sixth part goes into
	 * message_sn, not message_sn_ex. A non-numeric type part throws NumberFormatException to the
	 * caller.
	 */
	public static c_bean_message_info message_convert_string_2_message(String s) {
		c_bean_message_info msg = new c_bean_message_info();
		String s2 = s.replace("\r\n", "");
		String[] ar = s2.split("____");

		if (ar.length == 6) {
			msg.setUserid_send_id(ar[0]);
			msg.setUserid_receive_id(ar[1]);
			msg.setMessage_session_uuid(ar[3]);
			msg.setMessage_type(Integer.valueOf(ar[4]));

			msg.setMessage_sn(ar[5]);

			Boolean var_is_valid = false;
			if (var_is_valid) {
				msg.setMessage(ar[2]);
			} else {
				msg.setMessage(ar[2]);
			}
		} else {
			msg = null;
		}

		return msg;
	}

	public static synchronized c_bean_message_info message_set_message_md5(
			c_bean_message_info msg_info) {
		// Session "1" (a group post) takes md5 and idx from its own sn. idx_ex and message_sn_ex
		// come from the JSON in the message text. A non-numeric sn throws NumberFormatException,
		// which is not caught here.
		if (msg_info
				.getMessage_session_uuid()
				.equals(String
						.valueOf(1))) {

			msg_info.setMessage_md5(msg_info.getMessage_sn());
			msg_info.setIdx(Integer.valueOf(msg_info.getMessage_sn()));

			JSONObject json = JSONUtils.getJSONByString(msg_info.getMessage());

			// Fields are set one by one, so a missing key leaves the ones before it already
			// changed. For example, without "message_main_sn", idx_ex and md5_ex are updated but
			// sn_ex is not.
			try {
				msg_info.setIdx_ex(json
						.getLong("message_idx"));
				msg_info.setMessage_md5_ex(msg_info.getMessage_sn());
				msg_info.setMessage_sn_ex(json
						.getString("message_main_sn"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (msg_info.getMessage_session_uuid().equals(
				String.valueOf(-2))) {
			// Session "-2" (a reply) reads md5 and idx from message_svr_sn, idx_ex from
			// message_idx and message_sn_ex from message_reply_sn. Unparsable text leaves the bean
			// unchanged.
			String json_str = msg_info.getMessage();
			JSONObject json = null;
			try {
				json = new JSONObject(json_str);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (json != null) {
				try {
					msg_info.setMessage_md5(json
							.getString("message_svr_sn"));
					msg_info.setIdx(Integer.valueOf(json
							.getString("message_svr_sn")));

					msg_info.setIdx_ex(json
							.getLong("message_idx"));
					msg_info.setMessage_md5_ex(msg_info.getMessage_sn());
					msg_info.setMessage_sn_ex(json
							.getString("message_reply_sn"));

					LoggUtils.d("session_message_reply="
							+ json.getLong("message_idx")
							+ "-----" + msg_info.getMessage_sn() + "----"
							+ json.getString("message_reply_sn"));

				} catch (JSONException e) {
					e.printStackTrace();
					LoggUtils.e("session_message_reply json error"
							+ msg_info.getMessage());

				}
			}
		}

		// Any other session value is returned unchanged. A null session uuid throws before either
		// branch.
		return msg_info;
	}

	// ------------------------消息更新
	/**
	 * 更新消息 把群里所有已发送的主消息及其回复消息设为过期
	 * @param c
	 * @param group_id
	 */
	public static synchronized void message_group_update__all_group_message(
			Context c, String group_id) {
		ArrayList<String> main_msg_sns = new ArrayList<String>();//用来保存查出来的主消息的sn
		// Three steps run on one writable handle without a transaction: read the sn of every group
		// post, mark the sent posts overdue, then mark each post's replies overdue.
		SQLiteOpenHelper db_help = WemeDbHelper.db_create(c);
		SQLiteDatabase db = db_help.getWritableDatabase();
		String sql_update_main_msg = "update message set is_overdue = 1 where userid_receive_id = "
				+ group_id
				+ " and message_session_uuid = 1"
				+ " and is_send_ok = 1";
		// The sn query has no is_send_ok filter. Because of that, replies to posts that were never
		// sent are also marked overdue, even though those posts themselves stay current.
		String sql_query_main_msg_sn_ex = "select message_sn_ex from message where userid_receive_id = ? and message_session_uuid = ?";

		Cursor cur_main_msgs = null;
		try {
			//查询所有的主消息
			cur_main_msgs = db.rawQuery(sql_query_main_msg_sn_ex,
					new String[] {
							group_id,
							"1" });

			// With no posts in the group, neither update runs.
			if (cur_main_msgs != null && cur_main_msgs.getCount() > 0) {
				while (cur_main_msgs.moveToNext()) {
					String main_msg_sn = cur_main_msgs.getString(cur_main_msgs
							.getColumnIndex("message_sn_ex"));
					main_msg_sns.add(main_msg_sn);
				}

				//将所有的主消息设置为过期
				db.execSQL(sql_update_main_msg);

				//将主消息关联的回复信息设置为过期
				for (int i = 0; i < main_msg_sns.size(); i++) {
					// Replies are matched by message_md5_ex equal to the post's sn and session -2;
					// one update runs per post.
					String update_replay_msg = "update message  set is_overdue = 1  where message_md5_ex = ?"
							+ " and message_session_uuid = -2";
					db.execSQL(update_replay_msg, new Object[] { main_msg_sns.get(i) });
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur_main_msgs != null) {
				cur_main_msgs.close();
			}
		}
	}

	/**
	 * 批量更新或者写入消息
	 * @param c
	 * @param group_id
	 * @param mlist_message
	 */
	public static synchronized void message_group_update_or_insert_all_group_message(
			Context c, String group_id,
			ArrayList<c_bean_message_info> mlist_message) {
		// Splits the incoming list into rows to update and rows to insert. It then writes both
		// groups in one transaction, so either all of them land or none do.
		ArrayList<c_bean_message_info> mlist_message_update = new ArrayList<c_bean_message_info>();
		ArrayList<c_bean_message_info> mlist_message_insert = new ArrayList<c_bean_message_info>();

		SQLiteOpenHelper db_help = WemeDbHelper.db_create(c);
		SQLiteDatabase db = db_help.getWritableDatabase();
		SQLiteStatement statement_update = null;
		SQLiteStatement statement_insert = null;

		String sql_select = "";
		String str_update = "";
		String str_insert = "";
		c_bean_message_info msg_one = null;

		Cursor cur = null;

		if (db == null) {

		} else {
			try {
				//分开之前先查询出哪些是需要插入的哪些是需要修改的
				for (int i = 0; i < mlist_message.size(); i++) {
					msg_one = mlist_message.get(i);

					sql_select = "select * from message where message_sn_ex = ?";
					cur = db.rawQuery(sql_select, new String[] { mlist_message
							.get(i).getMessage_sn_ex() });
					if (cur != null && cur.getCount() > 0) {
						mlist_message_update.add(mlist_message.get(i));
						if (cur != null) {
							cur.close();
						}
					} else {
						mlist_message_insert.add(mlist_message.get(i));
						if (cur != null) {
							cur.close();
						}
					}
				}

				String current_user_id = UserHelper.getUserid(c);
				// With no logged-in user nothing is written. The split above has already run.
				if (current_user_id == null || current_user_id.isEmpty()
						|| current_user_id.equals("0")) {
					Log.e("message_save_message_to_db",
							"current_user_id is null");

				} else {
					str_update = "update  message set "
							+ " userid_send_id\t\t\t\t\t\t = ?,"
							+ " userid_receive_id \t\t\t\t\t = ?,"
							+ " message \t\t\t\t\t\t\t     = ?,"
							+ " message_session_uuid \t\t\t\t     = ?,"
							+ " message_type \t\t\t\t\t\t \t = ?,"
							+ " message_sn_ex\t\t\t\t\t\t     = ?,"
							+ " message_md5_ex \t\t\t\t         = ?,"
							+ " idx_ex \t\t\t\t\t\t\t     = ?,"
							+ " is_overdue\t\t\t\t\t\t\t = ?"
							+ " where message_sn_ex \t\t\t     = ?";

					str_insert = "insert into message("
							+ "current_userid\t\t\t,"
							+ "userid_send_id\t\t\t,"
							+ "userid_receive_id\t\t,"
							+ "message\t\t\t\t    ,"
							+ "message_session_uuid\t\t,"
							+ "message_type\t\t\t\t,"
							+ "is_read\t\t\t\t\t,"
							+ "message_sn_ex\t\t\t,"
							+ "message_md5_ex\t\t\t,"
							+ "idx_ex\t\t\t\t\t,"
							+ "is_overdue\t\t\t\t,"
							+ "is_send_ok\t\t\t\t)"
							+ "values" + "(" + current_user_id + "," + "?" + ","
							+ "?" + "," + "?" + "," + "?" + "," + "?" + ","
							+ "?" + "," + "?" + "," + "?" + "," + "?" + ","
							+ "?" + "," + "?" + ")";

					// The statements are compiled once and re-bound for each row. Android's
					// bindString rejects null, so a bean with a null field throws; the transaction
					// is then left unmarked and rolled back.
					statement_update = db.compileStatement(str_update);
					statement_insert = db.compileStatement(str_insert);

					db.beginTransaction();

					for (int i = 0; i < mlist_message_update.size(); i++) {
						msg_one = mlist_message_update.get(i);

						// 现在update数据库
						statement_update.bindString(1,
								msg_one.getUserid_send_id());
						statement_update.bindString(2,
								msg_one.getUserid_receive_id());
						statement_update.bindString(3, msg_one.getMessage());
						statement_update.bindString(4,
								msg_one.getMessage_session_uuid());
						statement_update.bindString(5,
								String.valueOf(msg_one.getMessage_type()));
						statement_update.bindString(6,
								msg_one.getMessage_sn_ex());
						statement_update.bindString(7,
								msg_one.getMessage_md5_ex());
						statement_update.bindString(8,
								String.valueOf(msg_one.getIdx_ex()));
						// Updating a row always clears its overdue flag, which undoes
						// message_group_update__all_group_message for messages the server sends
						// again.
						statement_update.bindString(9, "0");
						statement_update.bindString(10, String.valueOf(msg_one.getMessage_sn_ex()));
						statement_update.executeInsert();


					}

					for (int i = 0; i < mlist_message_insert.size(); i++) {
						msg_one = mlist_message_insert.get(i);
						// 现在insert数据库
						statement_insert.bindString(1,
								msg_one.getUserid_send_id());
						statement_insert.bindString(2,
								msg_one.getUserid_receive_id());
						statement_insert.bindString(3, msg_one.getMessage());
						statement_insert.bindString(4,
								msg_one.getMessage_session_uuid());
						statement_insert.bindString(5,
								String.valueOf(msg_one.getMessage_type()));
						// New rows are stored as unread; their sent flag is copied from the bean.
						statement_insert.bindString(6, String.valueOf(0));
						statement_insert.bindString(7,
								msg_one.getMessage_sn_ex());
						statement_insert.bindString(8,
								msg_one.getMessage_md5_ex());
						statement_insert.bindString(9,
								String.valueOf(msg_one.getIdx_ex()));
						statement_insert.bindString(10, "0");
						statement_insert
								.bindString(11,
										String.valueOf(msg_one
												.getIs_send_ok() ? "1"
												: "0"));
						statement_insert.executeInsert();
					}

					// Reached only when every bind and execute succeeded. The endTransaction call
					// in finally commits in that case and rolls back otherwise.
					db.setTransactionSuccessful();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				if (db != null && db.inTransaction()) {
					db.endTransaction();
				}

				if (statement_update != null) {
					statement_update.close();
				}
				if (statement_insert != null) {
					statement_insert.close();
				}

				// Each cursor is already closed inside the loop; this covers a cursor left open by
				// an exception.
				if (cur != null) {
					cur.close();
				}

			}
		}

	}

	// -------------------------------------消息更新结束
	public static synchronized String message_get_last_md5_ex(Context c,
															  String group_id) {
		// Returns the md5 of the oldest current group post, by idx_ex, for the logged-in user, or
		// "0" when there is none or the query fails.
		String last_md5 = "0";
		try {
			String sql = "select message_md5_ex from message where current_userid="
					+ UserHelper.getUserid(c)
					+ " and userid_receive_id="
					+ group_id
					+ "  and is_overdue = 0  and message_session_uuid="
					+ String.valueOf(1)
					+ " order by idx_ex asc limit 1";
			last_md5 = WemeDbHelper.db_get_value(c, sql);
			if (TextUtils.isEmpty(last_md5)) {
				last_md5 = "0";
			}
		} catch (Exception e) {
			e.printStackTrace();
			last_md5 = "0";
		}
		return last_md5;
	}

	/**
	 * Returns the first post (session 1) with this sn, or null. The loop breaks after the first
	 * row, so any further duplicates are ignored.
	 */
	public static c_bean_message_info get_message_info_by_sn(Context c,
															 String message_sn_ex) {
		c_bean_message_info msg_info = null;

		if (message_sn_ex != null) {

			String sql = "select * from message where message_sn_ex=?"
					+ " and message_session_uuid="
					+ String.valueOf(1);
			Cursor cur = null;
			SQLiteOpenHelper db_help = WemeDbHelper.db_create(c);

			SQLiteDatabase db = db_help.getReadableDatabase();
			cur = db.rawQuery(sql, new String[] { message_sn_ex });
			try {
				if (cur != null && cur.getCount() > 0) {
					// The loop has no exit condition of its own; the break at its end is what
					// stops it.
					for (cur.moveToFirst(); true; cur.moveToNext()) {

						String s_send_id = String.valueOf(cur.getInt(cur
								.getColumnIndex("userid_send_id")));
						String s_receive_id = String.valueOf(cur.getInt(cur
								.getColumnIndex("userid_receive_id")));
						String s_message = cur.getString(cur
								.getColumnIndex("message"));
						String s_type = cur.getString(cur
								.getColumnIndex("message_session_uuid"));

						int i_message_type = cur.getInt(cur
								.getColumnIndex("message_type"));
						String s_message_md5_ex = cur.getString(cur
								.getColumnIndex("message_md5_ex"));
						msg_info = new c_bean_message_info(s_send_id,
								s_receive_id, s_message, s_type,
								i_message_type, s_message_md5_ex);
						msg_info.setId(cur.getInt(cur.getColumnIndex("id")));
						msg_info.setIs_send_ok(cur.getInt(cur
								.getColumnIndex("is_send_ok")) > 0 ? true
								: false);
						msg_info.setIs_read(cur.getInt(cur
								.getColumnIndex("is_read")) > 0 ? true : false);
						msg_info.setIs_overdue(cur.getInt(cur
								.getColumnIndex("is_overdue")) > 0 ? true
								: false);
						msg_info.setMessage_md5_ex(cur.getString(cur
								.getColumnIndex("message_md5_ex")));
						msg_info.setMessage_sn_ex(cur.getString(cur
								.getColumnIndex("message_sn_ex")));
						msg_info.setIdx_ex(cur.getLong(cur
								.getColumnIndex("idx_ex")));

						msg_info.setMessage(StringUtil
								.replaceAllSpace_To_O(msg_info.getMessage()
										.toString()));
						String aHtml = Html.fromHtml(msg_info.getMessage())
								.toString();
						msg_info.setMessage(aHtml);
						String bMessage = msg_info.getMessage()
								.toString();
						bMessage = StringUtil
								.replaceAll_O_To_Sapce(bMessage);

						msg_info.setMessage(bMessage);

						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				if (cur != null) {
					cur.close();
				}
			}

		}
		return msg_info;
	}

	public static synchronized boolean message_is_exist(Context c,
														int message_id) {
		// db_get_value returns the id of the matching row, so any positive value means the message
		// exists for the logged-in user. An empty result means it does not.
		String sql = "select id from message where id = "
				+ String.valueOf(message_id) + " and current_userid="
				+ c_comm_helper.c_fun.c_login.get_userid(c);
		String result = "";
		try {
			result = WemeDbHelper.db_get_value(c, sql);
			if (!"".equals(result)) {
				int nums = Integer.valueOf(result);
				if (nums > 0) {
					return true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static synchronized void delete_main_msg_and_relevance_reply_msg(
			Context c, int message_id) {
		SQLiteOpenHelper db_help = WemeDbHelper.db_create(c);
		SQLiteDatabase db = db_help.getWritableDatabase();

		String sql_delete_main_msg = "delete from message where id = "
				+ message_id;
		// The sn must be read before the post row is deleted, because the replies are found
		// through it.
		String sql_query_main_msg_sn = " select message_sn_ex from message where id =  "
				+ message_id;
		String main_msg_sn = WemeDbHelper.db_get_value(c,
				sql_query_main_msg_sn);

		// Replies are matched only by message_md5_ex; the session value is not checked, so any row
		// linked to the post is removed.
		String sql_query_main_msg_replys = " select id from message where message_md5_ex =  ? ";
		Cursor cursor = null;
		ArrayList<String> delete_ids = new ArrayList<String>();

		try {
			// 先查出主消息关联的回复并删除
			cursor = db.rawQuery(sql_query_main_msg_replys,
					new String[] { main_msg_sn });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String reply_id = String.valueOf(cursor.getInt(cursor
							.getColumnIndex("id")));
					delete_ids.add(reply_id);
				}
			}

			if (delete_ids != null && delete_ids.size() > 0) {
				// "[12, 15]" becomes "12, 15" and is wrapped in parentheses for the IN clause.
				String ids = delete_ids.toString().replaceAll("\\[", "")
						.replaceAll("\\]", "");
				String sql_delete_replys = "delete from message where id in ("
						+ ids + ")";
				WemeDbHelper.db_exec(c, sql_delete_replys);
			}

			// 现在删除主消息
			WemeDbHelper.db_exec(c, sql_delete_main_msg);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// 删除消息
	public static synchronized void message_delete_message(Context c,
														   int message_id, Boolean b_del_localhost,
														   IHttpClientGetString httpClientGetString) {

		String v_message_sn_type = "1";
		String v_user_id = UserHelper.getUserid(c);
		// The sn is read before any local delete, so the server request still names the message
		// even after its row is gone.
		String v_message_sn_ex = WemeDbHelper
				.db_get_value(c, "select message_sn_ex from message where id="
						+ String.valueOf(message_id));

		if (b_del_localhost) {
			delete_main_msg_and_relevance_reply_msg(c, message_id);

		}

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("v_user_id", v_user_id);
		map.put("v_message_sn_type", v_message_sn_type);
		map.put("v_message_sn", v_message_sn_ex);

		// The server delete is requested in both cases; b_del_localhost only decides whether the
		// local rows go too. The answer is passed to the caller's callback.
		String str_url = HttpWrapper
				.getWhUrl(603, map);

		HttpClientEx.hcGet(str_url, httpClientGetString);
	}

	/**
	 * 更新本地数据库中的踩顶数量和评论数量
	 * @param c
	 * @param message_sn_ex
	 * @param ok_number
	 * @param down_number
	 * @param reply_number
	 * @param type
	 */
	public static synchronized void update_goo_boo_valus(Context c, String message_sn_ex, int ok_number,int down_number, int reply_number, int type) {
		// Rebuilds the post's detail from its stored JSON, sets the three counts, and writes the
		// detail back as the row's message text. Without a post for this sn, nothing changes.
		c_bean_message_info message_info = get_message_info_by_sn(c,message_sn_ex);
		if (message_info != null) {
			c_bean_message_detail message_detail = c_help_message_create_ex.parse_message_info_to_message_detail(c, c_comm_helper.c_fun.c_login.get_userid(c), message_info);

			message_detail.setZan_nums(ok_number);
			message_detail.setCai_nums(down_number);
			message_detail.setReply_nums(reply_number);

			// Type 1 flips the user's own like flag and type 0 flips the dislike flag, for example
			// true becomes false. Any other type only updates the counts.
			if (type == 1) { //顶的情况
				message_detail.setMe_had_zan((message_detail.getMe_had_zan()==true?false:true));
			}else if (type == 0) {//踩的情况
				message_detail.setMe_had_cai((message_detail.getMe_had_cai()==true?false:true));
			}

			// The detail is stored as JSON wrapped in single quotes; that string replaces the
			// message column of the post's row.
			c_message.message_update_valus(c, message_info.getId()
					.toString(), "message",
					"'" + c_bean_message_detail.to_json_string(message_detail, false)+ "'");
		}
	}
	
	
	/**
	 * 保存只有从服务器获取后的消息详情数据
	 * @param c
	 * @param message_sn_ex
	 * @param message_detail
	 */
	public static synchronized void save_message_detail(Context c,String message_sn_ex,c_bean_message_detail message_detail) {
		// Stores a detail fetched from the server as the post's message text. Nothing happens when
		// no post with this sn exists locally.
		c_bean_message_info message_info = get_message_info_by_sn(c, message_sn_ex);
		if (message_info != null) {
			c_message.message_update_valus(c, message_info.getId()
					.toString(), "message",
					"'" + c_bean_message_detail.to_json_string(message_detail, false)+ "'");
			
		}
		
	}
	
	//删除一条回复,更新服务端
	/**
	 * 删除一条回复信息
	 * @param c
	 * @param message_sn_ex
	 * @param message_id
	 * @param b_del_localhost
	 * @param httpClientGetString
	 */
	public static synchronized void message_delete_reply_message(Context c,
																 String message_sn_ex, int message_id, Boolean b_del_localhost,
																 IHttpClientGetString httpClientGetString) {

		// The local delete goes by row id only; the server request below goes by the reply's sn.
		if (b_del_localhost) {
			c_message.message_delete_message(c, message_id);
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		String v_user_id = c_comm_helper.c_fun.c_login.get_userid(c);

		map.put("v_user_id", v_user_id);
		// Here the sn type is put as the Integer 1, while message_delete_message puts the String
		// "1".
		map.put("v_message_sn_type", 1);
		map.put("v_message_sn", message_sn_ex);

		String str_url = HttpWrapper.getWhUrl(611, map);

		HttpClientEx.hcGet(str_url, httpClientGetString);
	}


	/**
	 * 获取主信息下的所有回复
	 * @param c
	 * @param message_sn_ex
	 * @param b_2_messag_reply 为true时只取最新的两条
	 * @param group_id
	 * @param b_read
	 * @return
	 */
	public static synchronized ArrayList<c_bean_message_info> getReplyMessageList(
			Context c, String message_sn_ex, boolean b_2_messag_reply,
			String group_id, boolean b_read) {

		// Runs the same reply query as get_reply_message_list, with the same ordering and limit,
		// but returns the plain beans without converting them to details.
		ArrayList<c_bean_message_info> mlist = new ArrayList<c_bean_message_info>();
		if (message_sn_ex != null) {

			Cursor cur = null;
			try {
				String sql = "select * from message where current_userid="
						+ UserHelper.getUserid(c) + " and message_md5_ex=?"
						+ " and message_session_uuid="
						+ String.valueOf(-2) + " group by message_sn_ex";
				if (b_2_messag_reply) {
					sql += " order by idx_ex desc limit 2";
				} else {
					sql += " order by idx_ex asc";
				}
				SQLiteOpenHelper db_help = WemeDbHelper.db_create(c);

				SQLiteDatabase db = db_help.getReadableDatabase();

				cur = db.rawQuery(sql, new String[] { message_sn_ex });

				if (cur != null && cur.moveToFirst()) {
					do {
						String s_send_id = String.valueOf(cur.getInt(cur.getColumnIndex("userid_send_id")));
						String s_receive_id = String.valueOf(cur.getInt(cur.getColumnIndex("userid_receive_id")));
						String s_message = cur.getString(cur.getColumnIndex("message"));
						String s_type = cur.getString(cur.getColumnIndex("message_session_uuid"));

						int i_message_type = cur.getInt(cur.getColumnIndex("message_type"));

						String s_message_md5_ex = cur.getString(cur.getColumnIndex("message_md5_ex"));
						c_bean_message_info msg = new c_bean_message_info(s_send_id, s_receive_id, s_message, s_type,i_message_type, s_message_md5_ex);
						msg.setIs_send_ok(cur.getInt(cur.getColumnIndex("is_send_ok")) > 0 ? true : false);
						msg.setId(cur.getInt(cur.getColumnIndex("id")));
						msg.setMessage_sn_ex(cur.getString(cur
								.getColumnIndex("message_sn_ex")));
						msg.setMessage_md5_ex(cur.getString(cur
								.getColumnIndex("message_md5_ex")));
						msg.setIdx_ex(cur.getLong(cur.getColumnIndex("idx_ex")));
						String message = StringUtil.replaceAllSpace_To_O(msg.getMessage().toString());
						String aHtml = Html.fromHtml(message).toString();

						message = StringUtil.replaceAll_O_To_Sapce(aHtml);
						msg.setMessage(message);
						// Rows are appended in query order: newest first with the two-reply limit,
						// oldest first otherwise.
						mlist.add(msg);
					} while (cur.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}
		return mlist;
	}
	
	
}
