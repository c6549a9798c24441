/*
 * Keeps a background loop that pulls pending notifications from the server, handles each entry by
 * its notify type (delete, update, store or relay), and hands the newly stored ones to
 * NotifyDispatch. A pull happens when the shared toGetNotify flag is set, either by the
 * notify-message receiver or once six hours have passed since startTime. The loop clears the flag
 * after a parsed reply and otherwise sleeps in half-second steps. A second receiver reports new
 * session messages through CallbackManager when no SDK screen is on top. Destroying the service
 * unregisters the receivers, stops the loop and starts the service again.
 */
package com.oblalio.sdk.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.oblalio.sdk.InitialWemeSdk;
import com.oblalio.sdk.broadcast.c_broadcast_for_jni_network_data_incoming;
import com.oblalio.sdk.comm.BroadcastDefine;
import com.oblalio.sdk.db.dao.MessageDao;
import com.oblalio.sdk.db.dao.NotifyDao;
import com.oblalio.sdk.external.CallbackManager;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.http.HttpClientEx;
import com.oblalio.sdk.helper.http.HttpWrapper;
import com.oblalio.sdk.helper.http.JsonParseHelper;
import com.oblalio.sdk.notify.NotifyBean;
import com.oblalio.sdk.notify.NotifyParseHelper;
import com.oblalio.sdk.notify.dispatch.NotifyDispatch;
import com.oblalio.sdk.task.TaskManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Weme_PullNotifyCenterService extends Service {

	/**
	 * Sets toGetNotify when the notify-message broadcast arrives, so the loop pulls after at most
	 * about one 500 ms sleep.
	 */
	private BroadcastReceiver pullNotifyReceiver;
	private Thread pullNotifyMsgThread;
	/**
	 * Shared between the receiver and the polling thread; true means a pull is due. It starts
	 * false, so the first pull waits for a broadcast or the six-hour mark.
	 */
	private boolean toGetNotify = false;

	private c_broadcast_for_jni_network_data_incoming m_o_broadcast_for_jni_network_data_incoming;
	/**
	 * The filter holds two actions, but only the new-session-message action is acted on. The
	 * top-activity lookup runs on the worker pool, not on the thread that delivers the broadcast.
	 */
	private BroadcastReceiver sessionMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			if (intent.getAction().equals(BroadcastDefine.define_broadcast_new_session_message)) {
				TaskManager.getInstance().getworkThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						String topActivityName = PhoneHelper.getTopActivtyName(context);
						if (!topActivityName.startsWith("com.oblalio.sdk")) {
							// 当前不在 SDK 界面时，通过回调通知新消息
							CallbackManager.getInstance().onNewMessage();
						}
					}
				});
			}
		}
	};
	/**
	 * Start of the current six-hour window; it is reset each time the loop forces a pull.
	 */
	private long startTime;
	private Context context;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		InitialWemeSdk.getinstance(context);
		registerReceiver();
		startTime = System.currentTimeMillis();
		pullNotifyMsgThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					if (toGetNotify) {
						// Blocks on the HTTP post. An empty reply leaves toGetNotify set, so the
						// loop skips its sleep and pulls again straight away.
						String pullResult = getNotifyMsgs1000S(context, UserHelper.getUserid(context));
						Log.w("jsonObject", "pullResult:" + pullResult);
						if (!TextUtils.isEmpty(pullResult)) {
							Object[] objs = new Object[2];
							try {
								// On true, parseHead puts the body object in objs[0]. A false
								// result still clears the flag below, so that reply is dropped.
								boolean isSucceed = JsonParseHelper.parseHead(objs, pullResult);
								if (isSucceed) {
									JSONObject json = (JSONObject) objs[0];
									// A reply without userid falls back to the stored id, so every
									// bean gets an owner.
									String userid = json.optString("userid");
									if (TextUtils.isEmpty(userid)) {
										userid = UserHelper.getUserid(Weme_PullNotifyCenterService.this);
									}
									JSONArray jsonArray = json.optJSONArray("message_notify_info");
									if (null != jsonArray && 0 < jsonArray.length()) {
										// Collects only the entries saved here and is dispatched
										// as one batch after the loop. It can be empty when every
										// entry was a broadcast, delete or update type.
										List<NotifyBean> notifys = new ArrayList<NotifyBean>();
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject itemJson = jsonArray.getJSONObject(i);
											NotifyBean bean = NotifyParseHelper.createNotifyBean(itemJson.optString("message_notify_type", ""));
											bean.setNotifyUserId(userid);
											bean.setNotifyId(itemJson.optString("id", ""));
											bean.setNotifyType(itemJson.optString("message_notify_type", ""));
											// Html.fromHtml turns markup in the content into plain
											// text before the content is parsed.
											bean.setNotifyContent(Html.fromHtml(itemJson.optString("message_notify_content")).toString());
											bean.setNotifyStatus(1);
                                            // Type 11111 only triggers an external broadcast, and
                                            // types 10005 and 10006 only change stored messages by
                                            // the parsed index; none of these three is stored or
                                            // dispatched. Type 10004 is saved and dispatched
                                            // without the repeat check that every other type goes
                                            // through.
                                            if(bean.getNotifyType().equals("11111")){
												NotifyDispatch.getInstance(getApplicationContext()).sendExternalBroadCast(Weme_PullNotifyCenterService.this.context, Weme_PullNotifyCenterService.this.context.getPackageName()+"_service_notify_start");
											}else if("10005".equals(bean.getNotifyType())){
												NotifyParseHelper.parseNotifyContent(bean);
												MessageDao.messageDeleteMessage(getApplicationContext(), bean.getNotifyIdx());
											} else if("10006".equals(bean.getNotifyType())){
												NotifyParseHelper.parseNotifyContent(bean);
												MessageDao.messageUpdateTopicStatus(getApplicationContext(), bean.getNotifyIdx());
											} else if("10004".equals(bean.getNotifyType())){
												NotifyParseHelper.parseNotifyContent(bean);
												notifys.add(bean);
												//消息入库
												NotifyDao.saveToDB(getApplicationContext(), bean);
											}else {
												NotifyParseHelper.parseNotifyContent(bean);
												if (!NotifyDao.checkRepeat(context, bean)) {
													notifys.add(bean);
													// 推送入库
													NotifyDao.saveToDB(getApplicationContext(), bean);
												}
											}
										}
										// 分发推送消息
										NotifyDispatch.getInstance(getApplicationContext()).dispatchNotification(getApplicationContext(), notifys);
									}
								}
								toGetNotify = false;
							} catch (JSONException e) {
								e.printStackTrace();
								// A malformed body ends the request just like a parsed one. The
								// encoding failure below leaves the flag set, so the next pass
								// pulls again without sleeping.
								toGetNotify = false;
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
					// 6 * 1000 * 60 * 60 is 21,600,000 ms, which is six hours. With no pull due
					// inside that window the loop sleeps. Otherwise, whether a pull is still due
					// or the window has run out, it falls through, restarts the window from now
					// and forces a pull on the next pass.
					if (!toGetNotify && (System.currentTimeMillis() - startTime) <= (6 * 1000 * 60 * 60)) {
						// 休息半秒钟
						try {
							Thread.sleep(500);
							continue;
						} catch (Exception e) {
							// An interrupt during the sleep is the only way out of the loop.
							return;
						}
					}
					startTime = System.currentTimeMillis();
					toGetNotify = true;
				}
			}
		});
		pullNotifyMsgThread.start();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadcastDefine.define_broadcast_new_session_message);
		intentFilter.addAction(BroadcastDefine.DEFINE_NEW_MESSAGE_NOTIFICATION);
		registerReceiver(sessionMessageReceiver, intentFilter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	/**
	 * Called from onCreate and again from restartService.
	 */
	private void registerReceiver() {
		pullNotifyReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.w("notify", "jni_action:" + intent.getAction());
				toGetNotify = true;
			}
		};

		registerReceiver(pullNotifyReceiver, new IntentFilter(BroadcastDefine.define_app_broadcast_jni_network_data_incoming_for_notify_message));

		m_o_broadcast_for_jni_network_data_incoming = new c_broadcast_for_jni_network_data_incoming();
		registerReceiver(m_o_broadcast_for_jni_network_data_incoming, new IntentFilter(BroadcastDefine.define_app_broadcast_jni_network_data_incoming));
	}

	private void unRegisterReceiver() {
		if (pullNotifyReceiver != null) {
			unregisterReceiver(pullNotifyReceiver);
		}
		if (m_o_broadcast_for_jni_network_data_incoming != null) {
			unregisterReceiver(m_o_broadcast_for_jni_network_data_incoming);
		}
		if (sessionMessageReceiver != null) {
			unregisterReceiver(sessionMessageReceiver);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
		pullNotifyReceiver = null;

		// One interrupt: a sleeping loop returns at once, a pulling one on its next sleep.
		pullNotifyMsgThread.interrupt();
		pullNotifyMsgThread = null;
		// Runs after the receivers are unregistered and the loop is interrupted. It sends an
		// explicit start for this class, so a new instance goes through onCreate with its own loop
		// and receivers.
		restartService();
	}

	private void restartService() {
		Intent intent = new Intent();// 创建Intent对象
		intent.setClass(this, Weme_PullNotifyCenterService.class);
		startService(intent);
		registerReceiver();
	}

	/**
	 * Posts the user id to the URL HttpWrapper.getWhUrl(1000) returns and hands back the raw
	 * reply. A null context skips the request, and a null or empty reply comes back as an empty
	 * string, which the loop treats as a failed pull.
	 */
	public String getNotifyMsgs1000S(Context context, String userId) {
		// 拉取通知
		String result = "";
		if (context != null) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// An empty id from the caller falls back to the id stored for this context.
			if (TextUtils.isEmpty(userId)) {
				userId = UserHelper.getUserid(context);
			}
			map.put("userid", userId);
			String url = HttpWrapper.getWhUrl(1000);
			Log.i("notify", "userId:" + userId + ",url:" + url);
			result = HttpClientEx.hcPost(url, map);
			if (TextUtils.isEmpty(result)) {
				result = "";
			}
		}
		return result;
	}
}
