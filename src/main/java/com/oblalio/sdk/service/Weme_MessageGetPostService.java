/*
 * Bridges chat messages between the server and the UI through broadcast receivers registered in
 * onCreate and removed in onDestroy. Incoming-message broadcasts are handled on a five-thread
 * pool: the stored message is marked successful, and the UI is notified at once or after the
 * sender's user info is fetched. Outgoing-send broadcasts load the message, upload any pictures
 * one at a time with retries, then send it, using mlist_cache_send to skip ids already handed to
 * HTTP. Static helpers reach that list through the live instance, so they do nothing while the
 * service is not created.
 */
package com.oblalio.sdk.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.oblalio.sdk.bean.BeanUserInfoOneItem;
import com.oblalio.sdk.bean.c_bean_message_detail;
import com.oblalio.sdk.bean.c_bean_message_info;
import com.oblalio.sdk.bean.c_broadcast_message_svr_data;
import com.oblalio.sdk.bean.callback.BeanSendMsgErrorCallback;
import com.oblalio.sdk.broadcast.c_comm_broadcast;
import com.oblalio.sdk.comm.BroadcastDefine;
import com.oblalio.sdk.comm.c_help_message_create_ex;
import com.oblalio.sdk.db.c_message_helper;
import com.oblalio.sdk.db.dao.c_db_help_user_info;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.FileHelper;
import com.oblalio.sdk.helper.c_comm_helper;
import com.oblalio.sdk.helper.c_http_client_ex;
import com.oblalio.sdk.helper.http.HttpClientEx;
import com.oblalio.sdk.helper.http.HttpWrapper;
import com.oblalio.sdk.interfaces.IGetUserInfo;
import com.oblalio.sdk.interfaces.IHttpClientPost;
import com.oblalio.sdk.interfaces.IHttpClientUploadingStatus;
import com.oblalio.sdk.utils.JSONUtils;
import com.oblalio.sdk.utils.LoggUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 这是聊天消息接受和发送消息所用的类
 * 第一，接收服务器发送过来的消息并通知界面
 * 第二，发送各类消息到服务器
 */
public class Weme_MessageGetPostService extends Service {
	private ExecutorService mExecutorService;
	/**
	 * Holds database ids of messages passed to c_message_helper.message_send; send_message_2_svr
	 * consults it so the same id is not sent twice while still listed.
	 */
	private ArrayList<Integer> mlist_cache_send;//存一个已经发送到HTTP且没有后续动作的列表；如果一条消息已经到网络线程了，就不应该再发它了；
	/**
	 * Set in onCreate and cleared in onDestroy; the static helpers below return false or do
	 * nothing while it is null.
	 */
	private static Weme_MessageGetPostService instance;
	// 是否在http中已经存在这个消息
	public static boolean check_message_is_exist_in_http(Integer message_id) {
		if (instance == null)
			return false;
		return instance.check_message_is_exist_in_http_ex(message_id);
	}
	// 添加一条记录到http缓存中；
	public static void add_message_one_in_http(Integer message_id) {
		if (instance == null)
			return;
		if (instance.mlist_cache_send == null)
			instance.mlist_cache_send = new ArrayList<Integer>();
		instance.mlist_cache_send.add(message_id);
	}
	// 删除一条记录从http缓存中；
	public static void check_message_reomve_in_http_list(Integer message_id) {
		if (instance == null)
			return;
		if (instance.mlist_cache_send == null)
			return;
		// The argument is an Integer, so this is List.remove(Object): it removes the first entry
		// equal to the id, not the element at that index, and does nothing if absent.
		instance.mlist_cache_send.remove(message_id);
	}

	private boolean check_message_is_exist_in_http_ex(Integer message_id) {
		boolean is_exist = false;
		// Linear scan; each entry is unboxed and compared by value, so equal ids held in different
		// Integer objects still match.
		for (int n_id : mlist_cache_send) {
			if (n_id == message_id) {
				is_exist = true;
				break;
			}
		}
		return is_exist;
	}



	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Three receivers share this service's lifetime: incoming messages, send errors and local
		// send requests.
		IntentFilter filter_reciv_from_relus_server = new IntentFilter(BroadcastDefine.define_app_broadcast_recive_new_chat_message_receive);
		registerReceiver(m_broadcast_recive_from_server,filter_reciv_from_relus_server);
		registerReceiver(m_broadcast_send_error, new IntentFilter(BroadcastDefine.define_app_broadcast_message_send_error));
		registerReceiver(m_broadcast_myself_send, new IntentFilter(BroadcastDefine.define_activity_broadcast_action_myself_send_2_svr));

		mlist_cache_send = new ArrayList<Integer>();
		// Incoming-message work runs on these five threads so database reads and the per-message
		// pause stay off the main thread.
		mExecutorService = Executors.newFixedThreadPool(5);

		LoggUtils.d("c_message_rec_send_svr c_message_rec_send_svr  create success");
		Log.d("c_message_rec_send_svr", "c_message_rec_send_svr  create success");
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared before unregistering so the static helpers stop touching this instance's list
		// during teardown.
		instance = null;
		unregisterReceiver(m_broadcast_recive_from_server);
		m_broadcast_recive_from_server = null;
		unregisterReceiver(m_broadcast_send_error);
		m_broadcast_send_error = null;
		unregisterReceiver(m_broadcast_myself_send);
		m_broadcast_myself_send = null;
		mlist_cache_send.clear();
		//服务被销毁后重新启动自己
		startService(new Intent(this,Weme_MessageGetPostService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new binder whose get_service hands the caller this service instance
		// directly.
		return new c_my_binder();
	}

	public class c_my_binder extends Binder {
		public Weme_MessageGetPostService get_service() {
			return Weme_MessageGetPostService.this;
		}
	}

	private BroadcastReceiver m_broadcast_recive_from_server = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent == null) {
			} else {
				String action = intent.getAction();		
				Log.d("ybd","接收到新消息的广播");
				if (action == null)
					return;
				if (!action.equals(BroadcastDefine.define_app_broadcast_recive_new_chat_message_receive))
					return;
				
				// The id arrives as an int extra (0 when missing) and is turned into the string
				// key the message lookup expects.
				final String message_id = String.valueOf(intent.getIntExtra("id", 0));
				Log.d("ybd","消息Id="+message_id);
				mExecutorService.submit(new Runnable() {
					@Override
					public void run() {
						try {
							c_bean_message_info c = 
								c_message_helper.message_get_one_chat_message(
									getApplicationContext(), message_id, false);//读取数据库中的这条信息	
							if (c != null) {
								//接收成功将状态置为成功
								c_message_helper.message_set_send_success(getApplicationContext(), c.getId());
								String session_type = c.getMessage_session_uuid();
								// The session field holds a number; a non-numeric value makes
								// Integer.valueOf throw, which the catch below absorbs, so the
								// message is marked successful but no broadcast is sent. Only
								// session values 1 and -2 notify the UI.
								if (Integer.valueOf(session_type) == 1 || Integer.valueOf(session_type) == -2) {
									if (!c_db_help_user_info.user_check_is_exit(
											getApplicationContext(), c.getUserid_send_id() )) {
										//对方的用户信息不存在就要从网络下载对方的用户信息
										download_user_info_from_svr(c.getUserid_send_id(), c.getId(), 0);
									} else {		
										//已经存在了，就向消息界面发送一条广播通知消息界面
										send_broadrecive_2_activity_add_new_message(c);
									}
								}
								
								// Pauses the pool thread after each handled message, which spaces
								// out broadcasts when many arrive together.
								Thread.sleep(200);
							} else {
								Log.e("m_broadcast_recive_from_server.onReceive()", "recevie null msg");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	};
	
	/**
	 * 处理消息发送失败的广播，标记失败并刷新界面
	 */
	private BroadcastReceiver m_broadcast_send_error = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// Reads a long extra, defaulting to 0 when absent, and marks that id failed.
				long message_id = intent.getLongExtra("message_id", 0);
				send_message_failed(message_id);
			}
		}
	};

	/**
	 * Marks the row failed in the database, asks the list to redraw that row, and posts an
	 * EventBus event, so both broadcast and EventBus listeners see the failure.
	 */
	private void send_message_failed(long message_id) {
        c_message_helper.message_set_send_faild(getApplicationContext(), message_id);
        send_broadrecive_2_activity_reflush_adapter(String.valueOf(message_id));
        EventBus.getDefault().post(new BeanSendMsgErrorCallback(message_id));
    }

	/**
	 * 从网络下载用户信息
	 */
	private void download_user_info_from_svr(final String user_id, final int id_in_db, final int verify) {
		// The callback's user_info_notify gets null when the lookup failed; that case is only
		// logged, so no UI broadcast is sent for it.
		c_http_client_ex.get_user_head_info_by_id(
				getApplicationContext(), user_id,
				new IGetUserInfo() {
					@Override
					public void user_info_notify(
							BeanUserInfoOneItem m) {
						if(m==null){
							Log.d("取用户信息失败,c_user_info_one_item is null", "userID:"+user_id);
						}else{
							download_user_info_ok(m, id_in_db, verify);
						}
					}
					@Override
					public void user_no_exist_delete(
							String user_id) {
					}
				});
	}
	
	/**
	 * 用户信息下载完毕后处理
	 * 同时通知界面刷新用户信息和新消息
	 */
	private void download_user_info_ok(BeanUserInfoOneItem m, int id_in_db, int verify) {
		// An id of 1 or more means a stored message is waiting on this user's info; 0, as passed
		// by the 1281 request, means only the user info itself was wanted.
		if (id_in_db >= 1) {
			//接收到的消息也保存到数据库了
			if (m == null) {
			} else {
				//把刷新界面的广播发出去
				send_broadrecive_2_activity_download_user_info_ok(m.get_userid());
				// Reloads the message by id so the add-message broadcast goes out only after the
				// sender's info is stored, letting the UI draw it with a name.
				c_bean_message_info c = c_message_helper.message_get_one_chat_message(
				getApplicationContext(), String.valueOf(id_in_db), false);
				if (c != null) {
					//更新界面的广播
					send_broadrecive_2_activity_add_new_message(c);
				}
			}
		} else {

			if (m != null) {
				//接受到用户的信息广播
				send_broadrecive_2_activity_download_user_info_ok(m.get_userid());
			} else {
				
			}
		}
	}
	
	/*******************************************************************************************
	 * 消息处理器
	 */
	private void upload_message_2_svr(final Context context, final String message_id,final String userId,final String groupId,final String msgType) {
		// Reads the message row fresh from the database; a missing row ends the send with only a
		// log line.
		c_bean_message_info message_one =
				c_message_helper.message_get_one_chat_message(this,
						message_id, false);
		
		if (message_one == null) {
			Log.d("upload_message", "数据库获取对象为空，ID值为"+message_id);
			return;
		}

		//解析消息详情
		c_bean_message_detail message_detail = 
			c_help_message_create_ex.parse_message_info_to_message_detail(
				getApplicationContext(),
				c_comm_helper.c_fun.c_login.get_userid(getApplicationContext()),
				message_one);
		if (message_detail == null)
			return;
		// Type 2001 with at least one local picture goes through upload_file first and returns, as
		// the send then happens from the upload chain; type 2002 and picture-less 2001 are sent at
		// once; any other type is not sent here.
		switch (message_one.getMessage_type()) {
			case 2001:
				// 带图片时先上传图片
				if (message_detail != null)
					if (message_detail.getMlist_message_pic() != null)
						if (message_detail.getMlist_message_pic().length > 0) {
							// Clearing the server-url array makes upload_file allocate a fresh
							// one, so every picture is uploaded again from the first.
							message_detail.mlist_message_pic_svr = null;							
							upload_file(context, message_detail,groupId,msgType);
							return;
						}
				send_message_2_svr(message_one,userId,groupId,msgType);
				break;
			case 2002:
				send_message_2_svr(message_one, userId, groupId, msgType);
				break;
		}
	}	
	/**
	 * 发送消息对服务器
	 */
	private void send_message_2_svr(c_bean_message_info m,String userId,String groupId,String msgType) {
		// 检测这种消息是否存在http集合中。如果不存在就放入http集合；
		if (!check_message_is_exist_in_http_ex(m.getId())) {
			// 新增一条记录
			add_message_one_in_http(m.getId());
			send_broadrecive_2_activity_reflush_adapter(String.valueOf(m.getId()));
			c_message_helper.message_send(getApplicationContext(), m,userId,groupId,msgType);
		}
	}

	/**
	 * 发送图片等文件到服务器
	 * 成功后会自动执行send_message_2_svr
	 * @param m
	 */
	private void upload_file(final Context context,final c_bean_message_detail m,final String groupId , final String msgType) {
		// Each slot of mlist_message_pic_svr pairs with the local picture at the same index; a
		// null slot means that picture still needs uploading.
		if (m.mlist_message_pic_svr == null)
			m.mlist_message_pic_svr = new String[m.getMlist_message_pic().length];
		String local_path = "";
		boolean b_finish = true;
		int index = 0;
		// Finds the first unfilled slot. Example: three pictures with slots [url, null, null] give
		// index 1 and local_path set to picture 1; all slots filled leaves b_finish true.
		for (int n = 0; n < m.mlist_message_pic_svr.length; n++) {
			local_path = m.getMlist_message_pic()[n];
			if (m.mlist_message_pic_svr[n] == null) {
				b_finish = false;
				index = n;
				break;
			}			
		}
		if(!b_finish){		
			// Passing two empty strings means no compressed copy or thumbnail url exists, so
			// upload_file_ex_ex uploads the original file.
			upload_file_ex_ex(context, index, new String[]{"",""}, local_path, m,groupId,msgType);					
		}else{
			// 发送消息
			c_bean_message_info message_one =
					c_message_helper.message_get_one_chat_message(getApplicationContext(), String.valueOf(m.getId()), false);
			// Every picture now has a server url, so the message body is rewritten from the
			// detail, with the urls, before sending; the receiving user id is passed as empty
			// here.
			message_one.setMessage(c_bean_message_detail.to_json_string(m, true));
			send_message_2_svr(message_one,"",groupId,msgType);				
		}
	}

	// 上传一张图片，成功后继续处理下一张
	@SuppressWarnings("ConstantConditions")
	private void upload_file_ex_ex(final Context context, final int index, final String[] result, final String local_path, final c_bean_message_detail m, final String groupId, final String msgType) {
		// An empty result[1] means no compressed copy, so the original local file is uploaded
		// instead.
		final String fn_upload = TextUtils.isEmpty(result[1]) ? local_path : result[1];
		// The detail m is handed to the upload as its tag and returns in each callback as o, which
		// is how the callbacks reach it.
		c_http_client_ex.hc_post_file(fn_upload, new IHttpClientUploadingStatus() {
			@Override
			public void hcusUploading(Long l_current_uploaed_bytes, Long l_total_bytes, Object o) {
			}
	
			@Override
			public void hcusUploadingError(Object o) {
				c_bean_message_detail n = (c_bean_message_detail) o;
				upload_file_failed(context, n, groupId, msgType);
			}
	
			@Override
			public void hcusUploadingCompleted(String s_ok, Object o) {
				Log.d("upload_file", "上传文件完成---->  s_ok="+s_ok);

				c_bean_message_detail n = (c_bean_message_detail) o;
				try {
					if (s_ok != null && s_ok.length() > 0) {
				
						JSONObject mjson = JSONUtils.getJSONByString(s_ok);
						String cmd = null;
						if(mjson!=null)
							cmd = mjson.getString("cmd");
						if(cmd!=null){
							// Any cmd containing "100" counts as success; the url and file_size
							// must both be present, or the JSON exception falls into the catch and
							// counts as a failed upload.
							if(cmd.contains("100")){
								JSONObject chileJson = new JSONObject(mjson.getString("content"));
								String service_url = chileJson.getString("url");;
								@SuppressWarnings("unused")
								int length = chileJson.getInt("file_size");
								// Records this picture's server url so the next upload_file call
								// moves on to the next unfilled slot.
								n.mlist_message_pic_svr[index] = service_url;
								if(TextUtils.isEmpty(service_url))
									service_url = null;
								// The extra record is posted only when a compressed copy different
								// from the original was uploaded and a url came back; it pairs the
								// MD5 of this url with result[0], the first-stage upload's url.
								if(service_url != null && result[0] != null && result[1] != null && !result[1].equals(local_path)) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("userid", c_comm_helper.c_fun.c_login.get_userid(context));
									map.put("group_id", n.getUserid_recived_id());
									StringBuilder sb_param_pic = new StringBuilder();
									sb_param_pic.append(CharHelper.getMd5Str(service_url));
									sb_param_pic.append("^");
									sb_param_pic.append(result[0]);
									map.put("pic_info", sb_param_pic.toString());
									// This post runs on its own; its success or error is only
									// logged and never holds up the next picture.
									HttpClientEx.hcPost(HttpWrapper.getWhUrl(93), map, new IHttpClientPost() {
				
										@Override
										public void hcpoOk(String str_ok) {
											LoggUtils.d("Save big pic url to server:"+str_ok);
										}
				
										@Override
										public void hcpoError(String errorStr) {
											LoggUtils.e("Save big pic url to server error "+"Visit server error");
										}
									});
								}
								if(result[1] != null)
									new File(result[1]).delete();
								// Continues the loop: upload_file either uploads the next missing
								// picture or, once all slots are filled, sends the message.
								upload_file(context, n, groupId, msgType);
							} else {
								upload_file_failed(context, n, groupId, msgType);
							}
						} else {
							upload_file_failed(context, n, groupId, msgType);
						}
					} else {
						upload_file_failed(context, n, groupId, msgType);
					}
				} catch (Exception e) {
					upload_file_failed(context, n, groupId, msgType);
				}
			
			}
			
		}, m);
	}
	
	// 先压缩并上传压缩图，再上传图片
	private void upload_file_ex(final Context context, final int index, final String local_path, final c_bean_message_detail m, final String groupId, final String msgType) {
		// Produces two compressed copies of the picture with different size settings; any failure
		// or missing output file leaves that entry null.
		new AsyncTask<Void, Void, String[]>() {
	
			@Override
			protected String[] doInBackground(Void... params) {
				String[] pics = new String[2];
				try{
					pics[0] = FileHelper.compressSrcFileToSdcardFile(local_path, 500, (int)context.getResources().getDisplayMetrics().density, false);
					pics[1] = FileHelper.compressSrcFileToSdcardFile(local_path, 300, (int)context.getResources().getDisplayMetrics().density, false);
				} catch(Exception e){
					e.printStackTrace();
				}
				if(TextUtils.isEmpty(pics[0]) || !new File(pics[0]).exists())
					pics[0] = null;
				if(TextUtils.isEmpty(pics[1]) || !new File(pics[1]).exists())
					pics[1] = null;
				return pics;
			}
	
			@Override
			protected void onPostExecute(final String[] result) {
				// result[0] is uploaded first; on success its url replaces the path, and on
				// failure it becomes null, before upload_file_ex_ex uploads result[1] or the
				// original.
				if(result[0] != null){
					c_http_client_ex.hc_post_file(result[0], new IHttpClientUploadingStatus() {
						@Override
						public void hcusUploading(Long l_current_uploaed_bytes, Long l_total_bytes, Object o) {
						}

						@Override
						public void hcusUploadingError(Object o) {
							// The compressed copy is a temporary file, removed unless it is the
							// original path itself.
							if(!result[0].equals(local_path)){
								File tmpFile = new File(result[0]);
								tmpFile.delete();
							}
							result[0] = null;
							upload_file_ex_ex(context, index, result, local_path, m, groupId, msgType);
						}

						@Override
						public void hcusUploadingCompleted(String s_ok, Object o) {
							LoggUtils.d("Upload pic to server:"+s_ok);
							String url = null;
							// A url is taken only when the reply starts with this exact status-ok
							// prefix; any other reply leaves url null.
							if(s_ok.startsWith("{\"cmd\":100,\"content\":{\"status\":\"ok\",")){
								try {
									url = new JSONObject(s_ok).getJSONObject("content").getString("url");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if(!result[0].equals(local_path)){
								File tmpFile = new File(result[0]);
								tmpFile.delete();
							}
							result[0] = TextUtils.isEmpty(url) ? null : url;
							upload_file_ex_ex(context, index, result, local_path, m, groupId, msgType);
						}
					}, null);
				} else {
					upload_file_ex_ex(context, index, result, local_path, m, groupId, msgType);
				}
			}
			
		}.execute();
	}

	private void upload_file_failed(Context context, c_bean_message_detail n, String groupId, String msgType) {
		if(n != null){
			// While the counter is 0 to 4, each failure bumps it and restarts the whole picture
			// set; once it is above 4 it is reset to 0 and the message is reported failed.
			if(n.upload_file_times <= 4) {
				// 上传时再次偿试
				n.upload_file_times++;
				Log.e("upload_file_failed", "上传文件失败，重发第"+String.valueOf(n.upload_file_times)+"次");
				n.mlist_message_pic_svr = null;
				upload_file(context,n,groupId,msgType);			
			}
			else{
				Log.e("upload_file_failed", "上传文件失败，重发4次都失败了，可恶啊");
				n.upload_file_times = 0;
				send_message_failed(Long.valueOf(n.getId()));
			}
		}
	}

	private void send_broadrecive_2_activity_add_new_message(
			c_bean_message_info m) {
		if (m == null) {
			return;
		}

		if (m.getMessage_session_uuid()
				.equals(String.valueOf(-2))) {

		}
		// The broadcast carries only the message id as a string; receivers must reload the row
		// themselves.
		c_comm_broadcast.send_broadcast_2_client_add_new_message(
				getApplicationContext(),m.getId().toString());
	}

	// 发送消息，通知消息界面刷新adpter
	private void send_broadrecive_2_activity_reflush_adapter(String message_id) {
		// Used both when a send starts and when it fails, so the row redraws with its new state.
		c_comm_broadcast.send_broadcast_2_client_reflush_adapter(
				getApplicationContext(), message_id);
	}

	// 发送一个广播到界面上，通知界面可以刷新用户信息了。
	private void send_broadrecive_2_activity_download_user_info_ok(
			String user_id) {
		c_comm_broadcast.send_broadcast_2_client_download_user_info_ok(
				getApplicationContext(), user_id);
	}

	// 这是接收发送消息到服务器的广播
	private BroadcastReceiver m_broadcast_myself_send = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				Log.e("m_broadcast_myself_send", "intent is null");
				return;
			}

			c_broadcast_message_svr_data s_broadcast_message_svr_data = 
				(c_broadcast_message_svr_data) intent
					.getParcelableExtra("content");
			if (s_broadcast_message_svr_data != null) {
				switch (s_broadcast_message_svr_data.get_type()) {
					// Types 1280, 1283 and any unlisted type all start the same send path; only
					// 1281 differs.
					case 1280: {
						// 发送消息到服务器
						upload_message_2_svr(context, s_broadcast_message_svr_data.get_message_id(), s_broadcast_message_svr_data.get_user_id(), 
								s_broadcast_message_svr_data.getGroup_id(), s_broadcast_message_svr_data.getMsgType());//携带一些参数
						break;
					}
					case 1281: {
						// 从服务器获取用户信息
						download_user_info_from_svr(	s_broadcast_message_svr_data.get_user_id(), 0, 0);
						break;
					}			
					case 1283: {
						// 发送消息到服务器
						upload_message_2_svr(context,s_broadcast_message_svr_data.get_message_id(),
								s_broadcast_message_svr_data.get_user_id(),s_broadcast_message_svr_data.getGroup_id(), s_broadcast_message_svr_data.getMsgType());//携带一些参数
						break;
					}
					default:{
						upload_message_2_svr(context,s_broadcast_message_svr_data.get_message_id(),
								s_broadcast_message_svr_data.get_user_id(),s_broadcast_message_svr_data.getGroup_id(), s_broadcast_message_svr_data.getMsgType());//携带一些参数
						break;
					}
				}
			} else {
				Log.e("m_broadcast_myself_send", "c_broadcast_message_svr_data is null");
				return;
			}
		}
	};

}
