/*
 * Static entry points an app uses to log a user into the SDK, open its home screen, update the
 * profile, register callbacks and sync friend lists. Login first stores the host package name in
 * AppDefine (the test variant appends ".test"), then calls AccountHttp. On success it loads the
 * message filter, runs server-time and info tasks on the worker pool, starts three services,
 * resends stored messages with error state "-2" after 500 ms, and then notifies the caller. Friend
 * operations run on TaskManager pools and save a SynchBean record through SynchDao (code 8 on the
 * sync and add paths, 16 on delete) for ids the server did not accept. Tips are shown only when a
 * callback runs on the thread named "main", and the static description and AppDefine package name
 * are shared across calls.
 */
package com.oblalio.sdk.external;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.oblalio.sdk.bean.BeanHttpError;
import com.oblalio.sdk.bean.BeanTopicMsgError;
import com.oblalio.sdk.broadcast.c_comm_broadcast;
import com.oblalio.sdk.comm.AppDefine;
import com.oblalio.sdk.comm.BroadcastDefine;
import com.oblalio.sdk.db.dao.MessageDao;
import com.oblalio.sdk.db.dao.SynchDao;
import com.oblalio.sdk.helper.MessageFilterHelper;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.ServerTimeHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.helper.http.HttpSimpleAsyncCallback;
import com.oblalio.sdk.helper.http.account.AccountHttp;
import com.oblalio.sdk.home.HomeNewActivity;
import com.oblalio.sdk.service.Weme_MessageGetPostService;
import com.oblalio.sdk.service.Weme_PullNotifyCenterService;
import com.oblalio.sdk.statistics.EssentialInformation;
import com.oblalio.sdk.task.TaskManager;
import com.oblalio.sdk.utils.Log;
import com.oblalio.sdk.weme_message.Weme_MessageService;

import java.util.ArrayList;
import java.util.List;

public class Weme_Interface {

	/**
	 * Log tag used by the friend sync, add and delete callbacks.
	 */
	private final static String tag = "Weme_Interface";

	/**
	 * Last error text from a failed login; it is overwritten only when the error id is neither -1
	 * nor 0, so otherwise the tip repeats the previous or default text.
	 */
	public static String description = "未知错误";

	/**
	 * sdk初始化
	 * 
	 * @param context
	 * @param loginCallback
	 */
	public final static void loginSDK(Context context,
			Weme_LoginCallback loginCallback) {
		// Passing a null bean makes login build one whose userId is the device id.
		loginSDK(context, null, loginCallback);
	}

	public final static void loginSDKTest(Context context,
			Weme_LoginCallback loginCallback) {
		loginSDKTest(context, null, loginCallback);
	}

	public final static void loginSDK(Context context, Weme_LoginBean bean,
			Weme_LoginCallback loginCallback) {
		// The package name is reset from the context on every call, so a later plain login undoes
		// an earlier test suffix.
		AppDefine.DEFINE_APP_PACKAGE_NAME = context.getPackageName();
		login(context, bean, loginCallback);
	}

	public final static void loginSDKTest(Context context, Weme_LoginBean bean,
			Weme_LoginCallback loginCallback) {
		AppDefine.DEFINE_APP_PACKAGE_NAME = context.getPackageName();
		// Must follow the assignment above, because test appends to the current value, e.g.
		// com.game becomes com.game.test.
		test();
		login(context, bean, loginCallback);
	}

	/**
	 * Shared by both public login paths; it relies on AppDefine.DEFINE_APP_PACKAGE_NAME having
	 * been set just before.
	 */
	private final static void login(final Context context,
			Weme_LoginBean bean,
			final Weme_LoginCallback loginCallback) {
		if (context == null) {
			Log.e("Weme_Inteface", "login params err, context is null!");
		}
		// Only userId is filled, so nickName, gender and headUrl go to the server as null.
		if (bean == null) {
			Thread.currentThread().getName().equals("main");
			bean = new Weme_LoginBean();
			bean.userId = PhoneHelper.getDeviceId(context);
		}

		AccountHttp.loginOrRegister(context, bean.userId, bean.nickName,
				bean.gender, bean.headUrl, new HttpSimpleAsyncCallback(context,
						false) {
					@Override
					public void onSuccess(Object... value) {
						super.onSuccess(value);
						MessageFilterHelper.get_message_filter(context);
						Thread.currentThread().getName().equals("main");
						TaskManager.getInstance().getworkThreadPool()
								.execute(new Runnable() {
									@Override
									public void run() {
										ServerTimeHelper.getInstance(context)
												.sendGetServerTimeRequest();
										new EssentialInformation(context);
									}
								});
						// Services start only after the server accepts the login, never on
						// failure.
						startService(context);
						// new Handler() binds to the calling thread's Looper, so this success
						// callback must run on a thread that has one.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								// Messages stored with error state "-2" are each resent by
								// broadcast, carrying their error id, reply user and group, with
								// the flag "1".
								List<BeanTopicMsgError> list = MessageDao
										.queryMsgError(context, "-2");
								if (list != null && list.size() > 0) {
									for (BeanTopicMsgError bean : list) {
										c_comm_broadcast.send_broadcast_svr_send_message(
												context,
												bean.getMsgSendErrorId(),
												bean.getReplyUserId(),
												bean.getGroupId(), "1");
									}
								}
							}
						}, 500);
						// The caller is notified right away, before the background tasks and the
						// delayed resend have run.
						if (loginCallback != null) {
							loginCallback.onSucceed();
						}
					}

					@Override
					public void onFailure(Object... value) {
						// 登录失败
						super.onFailure(value);
						if (loginCallback != null) {
							// The caller's onFailed runs before description is updated from this
							// error.
							loginCallback.onFailed();
						}
						if (value != null && value.length > 0) {
							// Assumes the first value is a BeanHttpError.
							BeanHttpError e = (BeanHttpError) value[0];
							if (e.id != -1 && e.id != 0) {
								description = e.description;
								if (e.id == 200.4) {
									UserHelper.setIsLogin(context, false);
								}
							}
						}
						// Off the main thread no tip appears, and the caller only learns of the
						// failure through onFailed.
						if (Thread.currentThread().getName().equals("main")) {
							WindowHelper.showTips(context, description);
						}
					}
				});
	}

	/**
	 * 开始
	 * 
	 * @param act
	 */
	public final static void openSDK(Activity act) {
		// Reads the login flag kept by UserHelper; a failed login can set it false.
		if (UserHelper.isLogin(act)) {
			WindowHelper.showActivity(act, HomeNewActivity.class, false);
		} else {
			if (Thread.currentThread().getName().equals("main")) {
				WindowHelper.showTips(act, "没有登录");
			}
		}
	}

	/**
	 * The endsWith guard keeps repeated calls from adding the suffix twice.
	 */
	private static void test() {
		if (!AppDefine.DEFINE_APP_PACKAGE_NAME.endsWith(".test")) {
			AppDefine.DEFINE_APP_PACKAGE_NAME += ".test";
		}
	}

	/**
	 * 更新用户资料
	 * 
	 * @param context
	 * @param bean
	 *            Weme_LoginBean
	 */
	public final static void updateUserInfo(final Context context,
			Weme_LoginBean bean) {
		// Null input returns without any request or callback.
		if (context == null || bean == null) {
			return;
		}
		AccountHttp.updateUserInfo(context, bean.nickName, bean.headUrl,
				bean.gender, new HttpSimpleAsyncCallback(context, false) {
					@Override
					public void onSuccess(Object... value) {
						super.onSuccess(value);
						if (Thread.currentThread().getName().equals("main")) {
							WindowHelper.showTips(context, "资料同步成功");
						}
						// A local broadcast tells in-process receivers that the user info changed.
						LocalBroadcastManager
								.getInstance(context)
								.sendBroadcast(
										new Intent(
												BroadcastDefine.define_broadcast_user_info_change));
					}

					@Override
					public void onFailure(Object... value) {
						super.onFailure(value);
						if (Thread.currentThread().getName().equals("main")) {
							// Assumes the first failure value is a BeanHttpError holding the
							// message.
							WindowHelper.showTips(context,
									((BeanHttpError) value[0]).description);
						}
					}
				});
	}

	/**
	 * 注册回调函数
	 * 
	 * @param callback
	 */
	public final static void addCallback(Context context,
			Weme_Callback callback) {
		// Registration is delegated to CallbackManager, which keeps the listeners.
		CallbackManager.getInstance().addListener(context, callback);
	}

	/**
	 * 同步游戏好友
	 * 
	 * @param ids
	 *            好友列表
	 */
	protected final static void synchFriends(final Context context,
			final List<String> ids) {
		// The single-thread pool runs friend syncs one after another.
		TaskManager.getInstance().getSingleThreadPool().execute(new Runnable() {

					@Override
					public void run() {
						SynchHttpHelper.requestSynchTime(context,
								UserHelper.getGameId(context), new HttpSimpleAsyncCallback(
								context, false) {

									@Override
									public void onSuccess(Object... value) {
										super.onSuccess(value);
										long synch_time = (Long) value[0];
									}

									@Override
									public void onFailure(Object... value) {
										super.onFailure(value);
									}

								});
						// Stored friend records are cleared before the full list is sent, so
						// afterwards only ids that failed this run remain saved.
						SynchDao.clearFriends(context);
						SynchHttpHelper.synchFriends(context,
								UserHelper.getGameId(context), ids,
								new HttpSimpleAsyncCallback(context, false) {

									@Override
									public void onSuccess(Object... value) {
										super.onSuccess(value);
										if (value != null && value[0] != null) {
											List<String> synch_suc_ids = (List<String>) value[0];
											Log.i(tag, "synch_suc_ids:"
													+ synch_suc_ids);
											// Mutates the caller's list: with ids [a, b, c] and
											// server reply [a, c], only b stays and is saved with
											// code 8.
											ids.removeAll(synch_suc_ids);
											// If the server accepted every id, nothing is saved.
											if (ids.isEmpty()) {
												return;
											}
											SynchBean bean;
											for (String id : ids) {
												bean = SynchBean
														.createSynchBean(
																8,
																id, null);
												SynchDao.saveToDB(context, bean);
											}
										} else {
											Log.w(tag, "onSuccess err");
										}
									}

									@Override
									public void onFailure(Object... value) {
										super.onFailure(value);
										Log.i(tag, "synchFriends err:" + value[0]);
										if (Thread.currentThread().getName().equals("main")) {
											WindowHelper.showTips(context,
													((BeanHttpError) value[0]).description);
										}
										// On failure every id in the list is saved.
										SynchBean bean;
										for (String id : ids) {
											bean = SynchBean
													.createSynchBean(
															8,
															id, null);
											SynchDao.saveToDB(context, bean);
										}
									}

								});
					}
				});
	}

	/**
	 * 添加单个好友
	 * 
	 * @param gameId
	 */
	public final static void addFriends(Context context, final String gameId) {
		TaskManager.getInstance().getworkThreadPool()
				.execute(new Runnable() {

					@Override
					public void run() {
						// Any stored record for this id is dropped before the request, so a new
						// failure leaves one fresh record.
						SynchDao.clearFriends(context, gameId);
						final List<String> list = new ArrayList<String>();
						list.add(gameId);
						SynchHttpHelper.addFriends(context,
								UserHelper.getGameId(context),
								list, new HttpSimpleAsyncCallback(
										context, false) {

									@Override
									public void onSuccess(Object... value) {
										super.onSuccess(value);
										Log.i(tag, "add_friends:" + value[0]);
									}

									@Override
									public void onFailure(Object... value) {
										super.onFailure(value);
										Log.i(tag, "addFriends err:" + value[0]);
										// The failed id is saved with code 8, so the add stays
										// recorded in SynchDao.
										SynchDao.saveToDB(
												context,
												SynchBean
														.createSynchBean(
																8,
																gameId,
																null));
										if (Thread.currentThread().getName()
												.equals("main")) {
											WindowHelper.showTips(
													context,
													((BeanHttpError) value[0]).description);
										}
									}

								});
					}
				});
	}

	/**
	 * 删除单个好友
	 * 
	 * @param gameId
	 */
	public static void delFriends(Context context, final String gameId) {
		TaskManager.getInstance().getworkThreadPool()
				.execute(new Runnable() {

					@Override
					public void run() {
						// Same clear-then-request order as addFriends, but for a removal.
						SynchDao.clearFriends(context, gameId);
						final List<String> list = new ArrayList<String>();
						list.add(gameId);
						SynchHttpHelper.delFriends(context, UserHelper.getGameId(context), list, new HttpSimpleAsyncCallback(context, false) {

									@Override
									public void onSuccess(Object... value) {
										super.onSuccess(value);
										Log.i(tag, "delFriends:" + value[0]);
									}

									@Override
									public void onFailure(Object... value) {
										super.onFailure(value);
										Log.i(tag, "delFriends err:" + value[0]);
										// A failed delete is saved with code 16 rather than 8.
										SynchDao.saveToDB(context, SynchBean.createSynchBean(16,gameId,null));
										if (Thread.currentThread().getName().equals("main")) {
											WindowHelper.showTips(context, ((BeanHttpError) value[0]).description);
										}
									}
								});
					}
				});
	}

	/**
	 * Starts the pull-notify, message get/post and message services; on Android, starting a
	 * service that is already running does not create a second instance.
	 */
	static void startService(Context context) {
		Intent service = new Intent(context, Weme_PullNotifyCenterService.class);
		context.startService(service);
		service = new Intent(context, Weme_MessageGetPostService.class);
		context.startService(service);
		service = new Intent(context, Weme_MessageService.class);
		context.startService(service);
	}

	/**
	 * Receiver name strings exposed to the host app.
	 */
	public final static class Define {
		public final static String RECEIVER_START_NOTIFY = "_service_notify_start";

		public final static String RECEIVER_NEW_MESSAGE = "_external_receiver_message";
	}

	/**
	 * Login result hook; exactly one of the two methods is called per login request.
	 */
	public interface Weme_LoginCallback {
		public void onSucceed();

		public void onFailed();
	}
}
