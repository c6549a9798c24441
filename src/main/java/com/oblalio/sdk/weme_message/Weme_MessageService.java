/*
 * Keeps the chat socket of the logged-in user alive as a sticky service with one static instance.
 * onCreate registers the screen on/off receiver and the session-download receiver, then asks the
 * server for the socket address. The reply creates the single Weme_MessageSocket, which later
 * network events reach through the static reStartService and stopService. A session-download
 * broadcast fetches the session with cmd 1207, saves it, and sends the message extras it arrived
 * with on as a new message. onDestroy unregisters both receivers, closes the socket and clears the
 * instance.
 */
package com.oblalio.sdk.weme_message;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.oblalio.sdk.bean.SessionBean;
import com.oblalio.sdk.broadcast.c_broadcast_for_screen_on_or_off;
import com.oblalio.sdk.comm.BroadcastDefine;
import com.oblalio.sdk.db.dao.SessionDao;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.http.HttpClientEx;
import com.oblalio.sdk.helper.http.HttpWrapper;
import com.oblalio.sdk.interfaces.IHttpClientPost;
import com.oblalio.sdk.utils.JSONUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 聊天消息的长连接服务, 登录后启动: 向服务器(1200)要聊天 socket 的地址, 然后持有唯一的
 * Weme_MessageSocket. 还注册屏幕亮灭的广播, Weme_WakeUpHeartBeat 靠它写下的屏幕状态决定是否唤醒 socket;
 * 以及 socket 为本地还没有的会话发出的下载广播: 取来会话(1207)存下, 再把消息作为新消息广播出去.
 */
public class Weme_MessageService extends Service {
	/**
	 * socket 收到聊天消息时置为 true, CallbackManager 用来判断是否有新消息
	 */
	public static boolean isReceiverNewMessage = false;
	/**
	 * Set in onCreate and cleared in onDestroy. The static methods do nothing while it is null,
	 * and the host callback compares against it to drop replies meant for a destroyed service.
	 */
	private static Weme_MessageService instance;
	private Weme_MessageSocket mMessageSocket;
	/**
	 * Kept so that onDestroy can unregister the same receiver object it registered.
	 */
	private c_broadcast_for_screen_on_or_off m_o_broadcast_screen_on_or_off;
	private BroadcastReceiver m_o_broadcast_get_session = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The whole extras bundle is handed on, so the new-message broadcast later carries the
			// fields of the original message.
			getSession(intent.getStringExtra("session_chat_id"), intent.getExtras());
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		m_o_broadcast_screen_on_or_off = new c_broadcast_for_screen_on_or_off();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(m_o_broadcast_screen_on_or_off, filter);
		registerReceiver(m_o_broadcast_get_session, new IntentFilter(BroadcastDefine.define_app_broadcast_get_session_list_by_session_id));
		// Asynchronous; mMessageSocket stays null until the reply arrives, and a reStartService in
		// the meantime requests the address again.
		getChatHost();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY makes the system recreate the service after it is killed, which runs
		// onCreate again and fetches the address anew.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(m_o_broadcast_screen_on_or_off);
		unregisterReceiver(m_o_broadcast_get_session);
		if (mMessageSocket != null) {
			mMessageSocket.close();
		}
		instance = null;
		super.onDestroy();
	}

	/**
	 * 1200 取聊天 socket 的地址, content 为 {"host":..,"port":..}. 回调在主线程, socket 的 Handler 因此建在主线程上
	 */
	private void getChatHost() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userid", UserHelper.getUserid(this));
		HttpClientEx.hcPost(HttpWrapper.getWhUrl(HttpWrapper.DEFINE_URL_CHAT_GET_HOST), map, new IHttpClientPost() {
			@Override
			public void hcpoOk(String str_ok) {
				// Drops the reply if the service has been destroyed or replaced, or if a socket
				// already exists. For example, two getChatHost calls from reStartService may both
				// answer, and only the first one opens a socket.
				if (instance != Weme_MessageService.this || mMessageSocket != null) {
					return;
				}
				JSONObject content = JSONUtils.getJSONByString(str_ok).optJSONObject("content");
				mMessageSocket = new Weme_MessageSocket(content.optString("host"), content.optInt("port"), Weme_MessageService.this);
			}

			@Override
			public void hcpoError(String errorStr) {
				// 网络恢复时 reStartService 会再取
				Log.e("Weme_MessageService", "get chat host error:" + errorStr);
			}
		});
	}

	/**
	 * 1207 取会话(含成员)存进 session_list, 然后像 socket 收到已知会话的消息那样发出新消息广播
	 */
	private void getSession(String sessionId, final Bundle extras) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userid", UserHelper.getUserid(this));
		map.put("session_id", sessionId);
		map.put("need_members", true);
		HttpClientEx.hcPost(HttpWrapper.getWhUrl(1207), map, new IHttpClientPost() {
			@Override
			public void hcpoOk(String str_ok) {
				SessionDao.saveSesion2DBEX(Weme_MessageService.this, new SessionBean(str_ok, true));
				// The ordered broadcast reaches receivers one at a time by priority, and any of
				// them can abort it; the second broadcast tells the session list to refresh its
				// last message.
				sendOrderedBroadcast(new Intent(BroadcastDefine.define_broadcast_new_session_message).putExtras(extras), null);
				sendBroadcast(new Intent(BroadcastDefine.define_broadcast_session_fragment_update_last_message));
			}

			@Override
			public void hcpoError(String errorStr) {
				Log.e("Weme_MessageService", "get session error:" + errorStr);
			}
		});
	}

	/**
	 * 网络恢复: 重新连接; 还没有地址时重新取地址
	 */
	public static void reStartService() {
		if (instance == null) {
			return;
		}
		// A null socket means no address has arrived yet, for example because the earlier request
		// failed, so the address is fetched. Otherwise the existing socket reconnects.
		if (instance.mMessageSocket == null) {
			instance.getChatHost();
		} else {
			instance.mMessageSocket.restartSocket();
		}
	}

	/**
	 * 网络断开: 关闭连接; stopSelf 为 true 时服务也停止
	 */
	public static void stopService(boolean stopSelf) {
		if (instance == null) {
			return;
		}
		// The socket object is kept after close, so a later reStartService restarts it instead of
		// fetching the address again.
		if (instance.mMessageSocket != null) {
			instance.mMessageSocket.close();
		}
		if (stopSelf) {
			// stopSelf leads to onDestroy, which unregisters the receivers and clears instance, so
			// later static calls do nothing.
			instance.stopSelf();
		}
	}
}
