/*
 * Wraps several server calls of the chat feature, each built as a parameter map posted to a
 * numbered endpoint from HttpWrapper. The group history fetch runs on its own thread and posts
 * every outcome back through a Handler made on the calling thread; the other calls give
 * HttpClientEx an IHttpClientPost callback and translate its reply for the caller's listener.
 * Replies are JSON with a status field where 0 means success, and parsed counts and ids are
 * written to the local database before the listener is told.
 */
package com.oblalio.sdk.helper;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.oblalio.sdk.activity.group.GroupChatMainWindowMiddleListView;
import com.oblalio.sdk.bean.BeanUserInfoOneItem;
import com.oblalio.sdk.bean.MessageItem;
import com.oblalio.sdk.bean.c_bean_message_detail;
import com.oblalio.sdk.bean.callback.BeanUpdateMsgSnCallback;
import com.oblalio.sdk.db.c_message;
import com.oblalio.sdk.db.c_message_helper;
import com.oblalio.sdk.db.dao.MessageDao;
import com.oblalio.sdk.db.dao.c_db_help_user_info;
import com.oblalio.sdk.helper.http.HttpClientEx;
import com.oblalio.sdk.helper.http.HttpWrapper;
import com.oblalio.sdk.interfaces.IGetUserInfo;
import com.oblalio.sdk.interfaces.IHttpClientPost;
import com.oblalio.sdk.interfaces.IHttpClientUploadingStatus;
import com.oblalio.sdk.interfaces.i_get_off_message;
import com.oblalio.sdk.interfaces.i_goo_boo_post;
import com.oblalio.sdk.utils.Base64Utils;
import com.oblalio.sdk.utils.LoggUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class c_http_client_ex {

/***********************************1.**************************************************************************************/
	public static void get_svr_group_chat_list_info(final GroupChatMainWindowMiddleListView c_chat_list_view, final Context c, final String group_id,
			final String message_current_id, final i_get_off_message i_ok) {

		// new Handler() binds to the calling thread's Looper, so this method must be called from a
		// thread that has one, such as the main thread; every i_ok callback runs there, not on the
		// worker thread.
		final Handler handler = new Handler();
		new Thread() {
			
			@Override
			public void run() {
				String str_ok = "";
				try {
					final ArrayList<MessageItem> mlist_message = new ArrayList<MessageItem>();
					String str_url = HttpWrapper.getWhUrl(606);
	
					// 构造第一次网络连接需要的数据
					HashMap<String, Object> o_map = new HashMap<String, Object>();
					o_map.put("v_user_id", c_comm_helper.c_fun.c_login.get_userid(c));
					o_map.put("v_group_id", group_id);
					o_map.put("v_message_current_id", message_current_id);
					// A numeric id such as "1532" is sent with type 0; anything else, such as a
					// non-numeric local key, goes with type 1.
					if (CharHelper.isInteger(message_current_id)) {
						o_map.put("v_message_type", "0");			// 表示从server请求下来的消息型号
					}else
						o_map.put("v_message_type", "1");			// 表示用户自己本地产生的消息型号
					str_ok = HttpClientEx.hcPost(str_url, o_map);
					if (str_ok != null && str_ok.length() > 0) {
						JSONObject json = new JSONObject(str_ok);
						String status = json.getString("status");
						if (status != null && status.equals("0")) {
							final JSONArray json_content_list = json.getJSONArray("content");
							// An empty content array ends the fetch: success with an empty list
							// and a count of 0.
							if (json_content_list.length() <= 0) {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										i_ok.success(mlist_message, 0);
									}
								});
								// 1.1 全部离线消息都接受完了
								return;
							}
								
	
							// 将获取下来的message 进行解析之后直接显示
							for (int i = json_content_list.length() - 1; i >= 0; i--) {
								JSONObject o3 = json_content_list.getJSONObject(i);
								String str_one_msg_ex = PhoneHelper.htmlUrlDecoder(Base64Utils.decode_ex(o3
										.getString("one_message")));
								MessageItem messageItem = new MessageItem(str_one_msg_ex);
								if(messageItem != null && messageItem.getmMessageContent()!=null){
									messageItem.getmMessageContent().setB_send_data_ok(true);	// 标记该消息是server发过来的			
									mlist_message.add(messageItem);						
								}
							}
							// A current id of "0" also marks every unread message of the group as
							// read before the list is saved.
							if (!TextUtils.isEmpty(message_current_id)) {
								if (message_current_id.equals("0")) {
									// 将所有的未读信息标记为已读
									c_message_helper.message_group_update__all_group_message(c, group_id);
								}
							}
							// 保存到数据库
							MessageDao.saveOrUpdateMessage2DBTranslationEx(c, mlist_message, group_id);
							final int nums = json_content_list.length();
							// Always true here because the empty case returned above; success
							// passes the list and the raw entry count.
							if (nums > 0) 
							{
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										i_ok.success(mlist_message, nums);
									}
								});
								return;
							}

						}
					}
					// Reached when the body is null or empty or the status is not "0"; parse
					// errors go to the catch instead.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							i_ok.failed();
						}
					});
					
				} catch (Exception e) {
					// On any exception the caller is told through failed.
					Log.d("get_svr_group_chat_list_info", str_ok);
					e.printStackTrace();
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							i_ok.failed();
						}
					});
				}

			}
		}.start();

	}
	
/***************************************2*************************************************************************************/
	public static void goo_boo_upload_svr(final Context c, final int type, final String message_sn_ex, final c_bean_message_detail message_detail,
			final i_goo_boo_post i_ok) {
		// Sends a vote of the given type on a message and refreshes its counters; success needs
		// the exact text "status":0, with no space, in the body, otherwise the listener gets
		// goo_boo_post_failed.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("v_message_id", message_sn_ex);
		map.put("v_message_status_type", String.valueOf(type));
		map.put("v_user_id", UserHelper.getUserid(c));
		map.put("v_message_type", "1");
		
		String urlStr = HttpWrapper.getWhUrl(607);
		HttpClientEx.hcPost(urlStr, map, new IHttpClientPost() {

			@Override
			public void hcpoOk(String str) {
				if (str == null || !str.contains("\"status\":0")) // 返回状态错误
				{
					i_ok.goo_boo_post_failed();
					return;
				}
				try {
					JSONObject temp_o1 = new JSONObject(str);
					JSONObject json_content = temp_o1.getJSONObject("content");

					// 1.1 读取出新更新下来的数据
					String ok_number = json_content.getString("ok_number");
					// Empty counters become "0"; a non-numeric value makes Integer.valueOf throw,
					// which lands in the catch and reports failure.
					if (ok_number.isEmpty() || ok_number.equals("")) {
						ok_number = "0";
					}
					String down_number = json_content.getString("down_number");
					if (down_number.isEmpty() || down_number.equals("")) {
						down_number = "0";
					}
					// reply_number may be absent from the reply and then counts as "0".
					String reply_number = "0";
					if (json_content.has("reply_number")) {
						reply_number = json_content.getString("reply_number");
					}
					if (reply_number.isEmpty() || reply_number.equals("")) {
						reply_number = "0";
					}
					// The database is written before the in-memory detail and both before the
					// listener is told; a null message_detail still gets the database write and a
					// success callback carrying null.
					c_message_helper.update_goo_boo_valus(c, message_sn_ex, Integer.valueOf(ok_number),
							Integer.valueOf(down_number), Integer.valueOf(reply_number), type);
					
					// 2.4 更新message 对象
					if (message_detail != null) {
						message_detail.setZan_nums(Integer.valueOf(ok_number));
						message_detail.setCai_nums(Integer.valueOf(down_number));
						message_detail.setReply_nums(Integer.valueOf(reply_number));
					}

					// 2.5 更新到view界面
					i_ok.goo_boo_post_success(message_detail);
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
				i_ok.goo_boo_post_failed();

			}

			@Override
			public void hcpoError(String errorStr) {
				i_ok.goo_boo_post_failed();
			}
		});
	}
	
/*******************************************3***********************************************************************************/
	public static void get_ok_down_reply_number_from_svr(final Context c, final String message_sn_ex, final c_bean_message_detail message_detail,
			final i_goo_boo_post i_ok) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("v_message_id", message_sn_ex);
		map.put("v_message_type", "1");
		
		// Reads the current up and down counts without voting; unlike the vote call it updates
		// message_detail first, then stores the whole detail, and ignores any reply count.
		String urlStr = HttpWrapper.getWhUrl(613);
		HttpClientEx.hcPost(urlStr, map, new IHttpClientPost() {

			@Override
			public void hcpoOk(String str) {
				if (str == null || !str.contains("\"status\":0")) // 返回状态错误
				{
					i_ok.goo_boo_post_failed();
					return;
				}
				try {
					JSONObject temp_o1 = new JSONObject(str);
					JSONObject json_content = temp_o1.getJSONObject("content");

					// 1.1 读取出新更新下来的数据
					String ok_number = json_content.getString("ok_number");
					if (ok_number.isEmpty() || ok_number.equals("")) {
						ok_number = "0";
					}
					String down_number = json_content.getString("down_number");
					if (down_number.isEmpty() || down_number.equals("")) {
						down_number = "0";
					}
					// 2.4 更新message 对象
					if (message_detail != null) {
						message_detail.setZan_nums(Integer.valueOf(ok_number));
						message_detail.setCai_nums(Integer.valueOf(down_number));
					}
					c_message_helper.save_message_detail(c, message_sn_ex, message_detail);
					// 2.5 更新到view界面
					i_ok.goo_boo_post_success(message_detail);
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
				i_ok.goo_boo_post_failed();

			}

			@Override
			public void hcpoError(String errorStr) {
				i_ok.goo_boo_post_failed();
			}
		});
	}
	
	
/***************************************4************************************************************************************/	
	public static void get_message_sn_from_svr(final Context mContext, final c_bean_message_detail message_detail,
			final IHttpClientPost httpClientPost) // 用来向svr申请message_id
	{
		// Asks the server to turn the local message_main_sn into a server message id.
		HashMap<String, Object> o_map = new HashMap<String, Object>();
		o_map.put("v_message_sn", message_detail.getMessage_main_sn());

		String url = HttpWrapper.getWhUrl(605);
		HttpClientEx.hcPost(url, o_map, new IHttpClientPost() {
			@Override
			public void hcpoOk(String str_ok) {
				String message_id = "";
				try {
					JSONObject json = new JSONObject(str_ok);
					JSONObject json_content = json.getJSONObject("content");
					message_id = json_content.getString("message_id");
					// Only a positive numeric id counts; 0, a negative or non-numeric id, or a
					// missing field all end in hcpoError with an empty string.
					int id = Integer.valueOf(message_id);
					// ^_^ 将收到的数据保存到数据库中
					if (id > 0) {
						// The event pairs the new server id with the local row id; the stored
						// message JSON goes through sqlEscapeString, which wraps it in single
						// quotes and doubles any inner quotes.
						EventBus.getDefault().post(new BeanUpdateMsgSnCallback(message_id, message_detail.getId()));
						message_detail.setMessage_svr_id(message_id);
						c_message.message_update_valus(mContext, String.valueOf(message_detail.getId()), "message_md5_ex",
								message_id);
						c_message.message_update_valus(mContext, String.valueOf(message_detail.getId()), "message",
								DatabaseUtils.sqlEscapeString(c_bean_message_detail.to_json_string(message_detail, false)));
						// The caller receives the whole response body, not just the id.
						httpClientPost.hcpoOk(str_ok);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				httpClientPost.hcpoError("");
			}

			@Override
			public void hcpoError(String errorStr) {
				httpClientPost.hcpoError("");
			}
		});

	}

	
/***************************************5*********************************************************************************/	
	/*********
	 * @用来获取用户的头像和其他信息
	 * @Context  c
	 * @String user_id
	 * @IGetUserInfo  定义的回调接口文件
	 */
	public static void get_user_head_info_by_id(final Context c, final String user_id, final IGetUserInfo linstener) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userid_myself", user_id);
		map.put("userid_other", user_id);
		map.put("chat", "friend_chat");

		String svr_path = HttpWrapper.getWhUrl(14);

		HttpClientEx.hcPost(svr_path, map, new IHttpClientPost() {

			@Override
			public void hcpoOk(String str_ok) {
				try {
					LoggUtils.d("ok:  " + str_ok);
					JSONObject json = new JSONObject(str_ok);
					// Status "0" parses base_info and the owner game count, stores the user and
					// notifies with it; "-1" asks the listener to delete the user; any other
					// status or a parse error notifies with null.
					String success_status = json.getString("status"); // 返回成功0，用户不存在-1
					if (success_status != null && success_status.equals("0")) // http 返回ok
					{
						// 更新数据到用户界面
						JSONObject jsoin = new JSONObject(str_ok).getJSONObject("content");
						BeanUserInfoOneItem userInfo = new BeanUserInfoOneItem();
						userInfo.parse_data(jsoin.getString("base_info"));

						JSONObject jLication = jsoin.getJSONObject("args_info");
						String _mOwnerCount = jLication.getString("owner_game_count");
						userInfo.set_owner_game_count(_mOwnerCount);
						c_db_help_user_info.user_inser_info_2_db(c, userInfo); // 读取到的数据保存到数据库
						linstener.user_info_notify(userInfo);
					} else if (success_status != null && success_status.equals("-1")) {
						linstener.user_no_exist_delete(user_id);
					} else {
						linstener.user_info_notify(null);
					}
				} catch (Exception e) {

					e.printStackTrace();
					linstener.user_info_notify(null);
				}
			}

			@Override
			public void hcpoError(String errorStr) {
				LoggUtils.e("error, userid=" + user_id);
				// A failed request may still carry a JSON body whose status "-1" also means the
				// user is gone; a body that is not JSON is ignored and the listener gets null.
				try {
					if ("-1".equals(new JSONObject(errorStr).getString("status"))) {
						linstener.user_no_exist_delete(user_id);
						return;
					}
				} catch (Exception e) {
				}
				linstener.user_info_notify(null);
			}
		});
	}	

	/**
	 * Uploads the file at str_file_path to endpoint 202; progress and outcome go to
	 * uploadingStatus, and tag is handed to HttpClientEx as given.
	 */
	public static void hc_post_file(String str_file_path, IHttpClientUploadingStatus uploadingStatus,
			Object tag) // 上传文件到指定的操作
	{
		String svr_url = HttpWrapper.getWhUrl(202);
		Log.d("hc_post_file()", "svr_url:" + svr_url);

		HttpClientEx.hcPostFile(svr_url, str_file_path, uploadingStatus, tag);
	}

}
