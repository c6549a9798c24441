package com.oblalio.sdk.weme_message;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.oblalio.sdk.broadcast.c_broadcast_for_screen_on_or_off;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.http.HttpClientEx;
import com.oblalio.sdk.helper.http.HttpWrapper;
import com.oblalio.sdk.interfaces.IHttpClientPost;
import com.oblalio.sdk.utils.JSONUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 聊天消息的长连接服务, 登录后启动: 向服务器(1200)要聊天 socket 的地址, 然后持有唯一的
 * Weme_MessageSocket. 还注册屏幕亮灭的广播, Weme_WakeUpHeartBeat 靠它写下的屏幕状态决定是否唤醒 socket.
 */
public class Weme_MessageService extends Service {
	/**
	 * socket 收到聊天消息时置为 true, CallbackManager 用来判断是否有新消息
	 */
	public static boolean isReceiverNewMessage = false;
	private static Weme_MessageService instance;
	private Weme_MessageSocket mMessageSocket;
	private c_broadcast_for_screen_on_or_off m_o_broadcast_screen_on_or_off;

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
		getChatHost();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(m_o_broadcast_screen_on_or_off);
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
	 * 网络恢复: 重新连接; 还没有地址时重新取地址
	 */
	public static void reStartService() {
		if (instance == null) {
			return;
		}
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
		if (instance.mMessageSocket != null) {
			instance.mMessageSocket.close();
		}
		if (stopSelf) {
			instance.stopSelf();
		}
	}
}
