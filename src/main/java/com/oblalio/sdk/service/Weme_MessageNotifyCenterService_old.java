/*
 * Runs a background Android service that holds a long-lived HTTP stream to a message server,
 * splits it into CRLF-terminated messages, and saves and announces each one. onCreate calls
 * initService, which registers the offline, screen and connectivity receivers and starts a thread
 * running receiveMessageNotifyLooper. That loop obtains the stream URL through
 * getMessageNotifyChannel, then reads it with receiveMessageByHttpClient, reconnecting whenever
 * the stream ends or fails. Messages of type 38 only refresh the heartbeat time; all others pass
 * through receiveMessageFilterEX to the database, the group table and broadcasts. The volatile
 * m_b_login_ok flag is shared with the loop thread and ends it; onDestroy clears it, shuts the
 * shared client down, then calls start() to launch a fresh instance.
 */
package com.oblalio.sdk.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.oblalio.sdk.bean.MessageItem;
import com.oblalio.sdk.bean.callback.BeanBroadcastMessageCallback;
import com.oblalio.sdk.bean.group.c_group_bean;
import com.oblalio.sdk.broadcast.BroadcastGroup;
import com.oblalio.sdk.broadcast.NetworkStatusNotifyReceiver;
import com.oblalio.sdk.broadcast.c_broadcast_for_screen_on_or_off;
import com.oblalio.sdk.comm.BroadcastDefine;
import com.oblalio.sdk.db.dao.MessageDao;
import com.oblalio.sdk.db.helper.WemeDbHelper;
import com.oblalio.sdk.group.c_group_data;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.MessageHeartHelper;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.ThreadHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.http.HttpClientEx;
import com.oblalio.sdk.helper.http.HttpWrapper;
import com.oblalio.sdk.interfaces.ISvrChatDispatch;
import com.oblalio.sdk.utils.JSONUtils;
import com.oblalio.sdk.utils.LoggUtils;
import com.oblalio.sdk.utils.PreferencesUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息中心的消息订阅管理
 */
public class Weme_MessageNotifyCenterService_old extends Service {
	// 判定当前用户是否在登录状态

	private volatile Boolean m_b_login_ok = true;
	/**
	 * Set and cleared only by receiveMessageByStream, which disconnects it in its finally block.
	 */
	private HttpURLConnection mHttpURLConnection = null;
	/**
	 * Shared by both receive methods: each opens its own reader here and closes it in finally.
	 */
	private InputStreamReader mInputStreamReader = null;
	/**
	 * Client of the current receiveMessageByHttpClient call, kept in a field so
	 * mnc_http_close_connection can shut it down from another thread, which makes the blocked read
	 * fail and the loop reconnect.
	 */
	private HttpClient mHttpClient = null;
	/**
	 * Empty until onStartCommand runs, which is after onCreate has started the loop thread; until
	 * then getMessageNotifyChannel skips its request and the looper just keeps sleeping and
	 * retrying.
	 */
	private String v_user_id = ""; // 获得当前账号ID
	private NetworkStatusNotifyReceiver mNetworkStatusNotifyReceiver = null; // 网络状态检测广播

	/**
	 * 接收服务器端下线的消息的广播
	 */
	private BroadcastReceiver m_o_broadcast_get_all_offline_message = null;

	/**
	 * 接收屏幕点亮的消息的广播
	 */
	private c_broadcast_for_screen_on_or_off m_o_broadcast_screen_on_or_off = null;
	/**
	 * Stream URL returned by the 601 request; once non-empty it is reused for every reconnect of
	 * this instance and never cleared.
	 */
	private String current_message_notify_svr_for_sub;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		// initService runs before super.onCreate and starts the loop thread, so receiving begins
		// as soon as the instance is created.
		initService();
		super.onCreate();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Re-read on every start; the loop thread reads the field on each pass, so a changed user
		// takes effect without restarting the thread.
		v_user_id = UserHelper.getUserid(getApplicationContext());
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (mNetworkStatusNotifyReceiver != null) {
			unregisterReceiver(mNetworkStatusNotifyReceiver);
		}
		if (m_o_broadcast_get_all_offline_message != null) {
			unregisterReceiver(m_o_broadcast_get_all_offline_message);
		}
		if (m_o_broadcast_screen_on_or_off != null) {
			unregisterReceiver(m_o_broadcast_screen_on_or_off);
		}
		// 结束本实例的轮询线程,新实例会在 onCreate 中重新启动
		m_b_login_ok = false;
		// Shutdown runs on its own thread; it breaks the blocking read in the loop thread, which
		// then finds the flag cleared and exits instead of reconnecting.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mnc_http_close_connection();
			}
		}).start();
		super.onDestroy();
		// Issues startService after teardown, so a new instance with a fresh loop thread replaces
		// this one whenever it is destroyed.
		start();
	}

	/*
	 * 在代码中通过调用startService来启动Service,也会调用onCreate()和onStartCommand()方法
	 */
	public void start() {
		Intent i = new Intent();
		i.setClass(this, Weme_MessageNotifyCenterService_old.class);
		startService(i);
	}

	/**
	 * 获取消息通道
	 */
	private void getMessageNotifyChannel() {
		if (CharHelper.isNull(current_message_notify_svr_for_sub)) {

			// Retries every 3 seconds until a response carries a "content" object; if the flag is
			// cleared or the user id is empty or "0" it returns with the URL still unset, and the
			// looper calls again later.
			while (m_b_login_ok && !CharHelper.isNull(v_user_id) && !"0".equals(v_user_id)) {
				HashMap<String, Object> mHashMap = new HashMap<String, Object>();
				mHashMap.put("v_user_id", v_user_id);
				String strUrl = HttpWrapper.getWhUrl(601, mHashMap);
				String strOK = HttpClientEx.hcGet(strUrl);
				JSONObject mJSONObject = JSONUtils.getJSONByString(strOK);
				// Success needs only the "content" object; optString yields "" when the key is
				// absent, so a later looper pass decides whether to try again.
				if (mJSONObject != null
						&& mJSONObject.optJSONObject("content") != null) {
					current_message_notify_svr_for_sub = mJSONObject
							.optJSONObject("content").optString(
									"current_message_notify_svr_for_sub");
					return;
				}
				// 请求失败了 3 秒后再重新连接
				ThreadHelper.sleepEx(3000);
			}
		}
	}

	/**
	 * 通过HttpClient方式获取消息
	 */
	private String receiveMessageByHttpClient(String StrUrl,
			ISvrChatDispatch dispatch) {
		// Holds the characters of the message currently being assembled.
		StringBuffer sb = new StringBuffer();
		boolean b_need_exec = true;
		try {
			mHttpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(StrUrl);
			HttpResponse httpResponse = mHttpClient.execute(httpGet);
			HttpEntity entity = httpResponse.getEntity();
			mInputStreamReader = new InputStreamReader(
					entity.getContent(), "utf-8");
			// The outer loop body runs once, since the flag is cleared right after the inner loop
			// reaches end of stream.
			while (b_need_exec) {
				int ch = 0;
				// read returns -1 at end of stream; that -1 is cast and appended as char 0xFFFF
				// before the loop test ends it.
				while (ch != -1) {
					ch = mInputStreamReader.read();
					sb.append((char) ch);
					// The suffix test starts at length 3, so "ab\r\n" is caught at length 4,
					// trimmed to "ab" and dispatched; a lone CRLF stays buffered until one more
					// character arrives.
					if (sb.length() > 2) {
						String StrSub = sb.substring(sb.length() - 2,
								sb.length());
						if (StrSub.equals("\r\n")) {
							String StrMessage = sb.toString().trim();
							if (StrMessage.length() > 0) {
								dispatch.dispatch(StrMessage);
							}
							// Clearing after each message keeps the CRLF test limited to the
							// current message.
							sb.delete(0, sb.length());
						}
					}
				}
				b_need_exec = false;
			}
		} catch (Exception ex) {
			// Connection errors, read errors and a shutdown from another thread all end here; the
			// looper reconnects after its 3-second sleep.
			ex.printStackTrace();
		} finally {
			try {
				if (mInputStreamReader != null) {
					mInputStreamReader.close();
				}
				if (mHttpClient != null
						&& mHttpClient.getConnectionManager() != null) {
					mHttpClient.getConnectionManager().shutdown();
				}
			} catch (IOException ex2) {
			}
		}
		// Returns any unterminated remainder; the looper ignores the value.
		return sb.toString();
	}

	/**
	 * 功 能:通过反后台监听长连接获取信息
	 */
	private String receiveMessageByStream(String strUrl,
			ISvrChatDispatch dispatch) {
		StringBuilder sb = new StringBuilder();
		Boolean b_ok = true;
		try {
			URL url = new URL(strUrl);
			mHttpURLConnection = (HttpURLConnection) url.openConnection();
			mHttpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			mHttpURLConnection.setConnectTimeout(3000);
			// 3600 * 60 * 1000 ms = 216,000,000 ms, about 60 hours, so an idle stream is
			// effectively never timed out.
			mHttpURLConnection.setReadTimeout(3600 * 60 * 1000);
			InputStream in = mHttpURLConnection.getInputStream();
			mInputStreamReader = new InputStreamReader(in, "utf-8");

			while (true) {
				int icode = mInputStreamReader.read();
				if (icode != -1) {
					// The flag is checked after each character arrives, so a cleared flag takes
					// effect only once the server sends more data.
					if (!m_b_login_ok) {
						break;
					}
					sb.append((char) icode);
					if (sb.length() > 2) {
						String strend = sb
								.substring(sb.length() - 2, sb.length());
						if (strend.equals("\r\n")) {
							String StrMessage = sb.toString().trim();
							if (StrMessage.length() > 0) {
								dispatch.dispatch(StrMessage);

							}
							b_ok = true;
							sb.delete(0, sb.length());
						}
					}
				} else {
					break;
				}
			}

		} catch (Exception ex) {
			LoggUtils.e(ex.toString());
			ex.printStackTrace();
		} finally {

			try {
				if (mInputStreamReader != null) {
					mInputStreamReader.close();
					mInputStreamReader = null;
				}
			} catch (IOException ex2) {
			}
			if (mHttpURLConnection != null) {
				mHttpURLConnection.disconnect();
				mHttpURLConnection = null;
				if (!b_ok) {
					if (sb != null) {
						sb.delete(0, sb.length());
					}
				}
			}
		}
		// Returns the unterminated remainder, if any.
		return sb.toString();
	}

	/**
	 * onCreate中的初始化
	 */
	private void initService() {
		// Records startup as the latest heartbeat time before any heartbeat message is received.
		MessageHeartHelper.set_current_heart_time(getApplicationContext());
		// 下线消息广播接收器
		m_o_broadcast_get_all_offline_message = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(
						BroadcastDefine.define_app_broadcast_recive_user_offline_message)) {

					// Closes the stream only when the network is up and the intent sets
					// close_http_connection; the looper, with the flag still true, then reconnects
					// to the same URL.
					if (PhoneHelper.isNetworkOk(context)) {
						boolean b_close_http_connection = intent.getBooleanExtra(
								"close_http_connection", false);
						if (b_close_http_connection) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									mnc_http_close_connection();
								}
							}).start();
						}
					}

				}
			}
		};
		registerReceiver(
				m_o_broadcast_get_all_offline_message,
				new IntentFilter(
						BroadcastDefine.define_app_broadcast_recive_user_offline_message));
		m_o_broadcast_screen_on_or_off = new c_broadcast_for_screen_on_or_off();
		IntentFilter o_intent_filterx = new IntentFilter();
		o_intent_filterx.addAction("android.intent.action.SCREEN_ON");
		o_intent_filterx.addAction("android.intent.action.SCREEN_OFF");
		registerReceiver(m_o_broadcast_screen_on_or_off, o_intent_filterx);

		// 检测网络连接变化的广播
		mNetworkStatusNotifyReceiver = new NetworkStatusNotifyReceiver();
		IntentFilter mIntentFilter = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");

		registerReceiver(mNetworkStatusNotifyReceiver, mIntentFilter);
		// The loop thread lives until m_b_login_ok is cleared.
		new Thread(new Runnable() {
			@Override
			public void run() {
				receiveMessageNotifyLooper();
			}
		}).start();
	}

	/**
	 * 功 能:通过反后台监听长连接获取信息
	 */
	private void receiveMessageNotifyLooper() {
		while (m_b_login_ok) {
			// The 3-second pause precedes every attempt, including the first, which throttles
			// reconnects after a failure.
			ThreadHelper.sleepEx(3000);
			getMessageNotifyChannel();
			if (!CharHelper.isNull(current_message_notify_svr_for_sub)) {
				// Blocks for the life of the stream; each complete message reaches the dispatch
				// callback below on this same thread.
				receiveMessageByHttpClient(
						current_message_notify_svr_for_sub,
						new ISvrChatDispatch() {
							@Override
							public void dispatch(String StrMessage) {
								MessageItem mMessageItem = new MessageItem(
										StrMessage);
								if (mMessageItem != null) {
									if (mMessageItem
											.getMessage_type()
											.equals(String
													.valueOf(38))) {
										// 设置收到心跳的时间
										MessageHeartHelper
												.set_current_heart_time(getApplicationContext());
									} else {
										// Every non-heartbeat message is saved, grouped and
										// broadcast with notification enabled.
										receiveMessageFilterEX(
												getApplicationContext(),
												mMessageItem);
									}
								}
							}
						});
			}

		}
	}

	/**
	 * 功 能:过滤并保存收到的信息
	 */
	private int receiveMessageFilterSave2DB(Context mContext,
			MessageItem mMessageItem) {
		LoggUtils.i("接收到服务器的消息===="
				+ mMessageItem.getMessage_session_uuid() + ": 消息的唯一标识="
				+ mMessageItem.getMessage_sn_ex());
		String current_user_id = UserHelper.getUserid(mContext);
		int intValue = 0;
		if (mMessageItem != null && mContext != null) {
			// Session "-2" marks a reply whose main message is identified by message_md5_ex; if
			// that main message is not stored locally, it and its replies are fetched with request
			// 606 and saved first.
			if (mMessageItem.getMessage_session_uuid().equals("-2")) {
				String strMainMsgId = mMessageItem.getMessage_md5_ex();
				if (strMainMsgId != null && !strMainMsgId.isEmpty()) {
					String strLocalId = WemeDbHelper.db_get_value(mContext,
							"select id from [message] where message_sn_ex='"
									+ escapeSql(strMainMsgId) + "'");
					// db_get_value returns an empty string when no row matches.
					if (strLocalId.isEmpty()) {
						// case:如果本地数据库没有此条聊天对应的主消息
						HashMap<String, Object> o_map = new HashMap<String, Object>();
						o_map.put("v_user_id", v_user_id);
						o_map.put("v_message_current_id", strMainMsgId);
						o_map.put("v_message_type", "1");
						o_map.put("v_get_full_msg_reply", "yes");
						String str_url = HttpWrapper.getWhUrl(606, o_map);
						String str_ok = HttpClientEx.hcGet(str_url);
						JSONObject json = JSONUtils.getJSONByString(str_ok);
						Log.d("www", "json:" + json);
						if (json != null) {
							JSONArray array = json.optJSONArray("content");
							ArrayList<MessageItem> messages = (ArrayList<MessageItem>) MessageItem
									.constructMessageItem(array);
							MessageDao.saveMessage2DBTranslationEx(mContext,
									messages);
						}
					}
					// The reply is saved even when the fetch returned no JSON.
					intValue = MessageDao.saveMessage2DB(mContext,
							mMessageItem, false);
				}
			} else {
				// Other messages are deduplicated by current user and message_sn_ex; only unseen
				// ones are saved, and max_message_id records the sn_ex of the newest saved one.
				String str_sql = "select id from message where current_userid="
						+ current_user_id
						+ " and message_sn_ex='"
						+ escapeSql(mMessageItem.getMessage_sn_ex()) + "'";
				String strMessageId = WemeDbHelper
						.db_get_value(mContext, str_sql);
				if (strMessageId.isEmpty()) {
					PreferencesUtils.setString(mContext,
							"max_message_id", mMessageItem.getMessage_sn_ex());
					intValue = MessageDao.saveMessage2DB(mContext,
							mMessageItem, false);
				}
			}
		}
		// Stays 0 for a duplicate, for a "-2" message without an md5 key, or for a null context;
		// otherwise it is whatever saveMessage2DB returns.
		return intValue;
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		// For example O'Neil becomes O''Neil so it fits inside a quoted SQL literal; null is
		// returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 功 能:对过滤并保存过的消息进行再一步的过滤
	 */
	private void receiveMessageFilterEX(Context mContext,
			MessageItem mMessageItem) {
		receiveMessageFilterEX(mContext, mMessageItem, true);
	}

	/**
	 * 功 能:对过滤并保存过的消息进行再一步的过滤
	 */
	private void receiveMessageFilterEX(Context mContext,
			MessageItem mMessageItem, boolean bNotify) {
		if (mMessageItem != null) {
			// The group is updated even when the save returned 0, but the new-message broadcast
			// needs a positive id and bNotify.
			int mId = receiveMessageFilterSave2DB(mContext, mMessageItem);
			saveToGroupAndNotify(mContext, mMessageItem);

			if (mId > 0 && bNotify) {
				// 通知有新消息
				sendBroadcastForNewMessageIncoming(mContext, mMessageItem);
			}
		}
	}

	/**
	 * 保存数据到群组表中,并发送广播通知群组数据发生变化
	 */
	private void saveToGroupAndNotify(Context context, MessageItem item) {
		String type = item.getMessage_session_uuid();
		// Time is taken from the incoming item before a "-2" item is replaced by its stored full
		// message.
		long time = item.getIdx_ex();
		if ("-2".equals(type)) {
			// -2会推过来一条消息,根据MD5共享项去数据库获取完整的消息
			item = MessageDao.message_get_one_chat_message(context,
					item.getMessage_md5_ex());
		}

		// A "-2" message whose full message is not in the database returns null here, and then
		// nothing is updated or broadcast.
		if (item != null) {
			String groupId = item.getUser_receive_id();
			c_group_bean group = c_group_data.get_group_db().getGroup(
					context.getApplicationContext(), groupId,
					UserHelper.getUserid(context));
			// Marks the group as having a new message; its date changes only for session "1"
			// messages.
			group.setGroup_msg_new("1");
			if ("1".equals(type)) {
				group.setGroup_adate(time + "");
			}
			c_group_data.get_group_db().saveGroup(context, null,
					UserHelper.getUserid(context), group);
			// Local broadcast carrying the group id, so only this app's receivers see the change.
			Intent i = new Intent(
					BroadcastGroup.Define.BC_UPDATE_GROUP);
			i.putExtra("group_id", groupId);
			LocalBroadcastManager.getInstance(context).sendBroadcast(i);
		}

	}

	/**
	 * 功 能:发送广播通知现在有新消息
	 */
	private static void sendBroadcastForNewMessageIncoming(Context mContext,
			MessageItem mMessageItem) {
		Log.d("msg_notify",
				"有新消息了="
						+ BroadcastDefine.define_app_broadcast_recive_new_chat_message_receive);
		Intent mIntent = new Intent(
				BroadcastDefine.define_app_broadcast_recive_new_chat_message_receive);
		// Sends the id of the item as received, plus its type, as a system broadcast, and posts
		// the same intent on EventBus for subscribers.
		mIntent.putExtra("id", mMessageItem.getId());
		mIntent.putExtra("message_type", mMessageItem.getMessage_type());
		mContext.getApplicationContext().sendBroadcast(mIntent);
		EventBus.getDefault().post(
				new BeanBroadcastMessageCallback(mContext, mIntent));
	}

	/**
	 * 关闭当前的HttpClient长连接
	 */
	private void mnc_http_close_connection() {
		// Errors are swallowed; only the client of the connection currently stored in the field is
		// shut down.
		try {
			if (mHttpClient != null) {
				if (mHttpClient.getConnectionManager() != null) {
					mHttpClient.getConnectionManager().shutdown();
				}
			}
		} catch (Exception e) {
		}
	}
}
