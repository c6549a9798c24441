/*
 * Delivers SDK events (profile changed, friend added or removed, new message) to one registered
 * Weme_Callback. Each callback method runs on the caller's thread, and its UI twin is posted to
 * the main thread. Events that arrive with no callback set are stored through SynchDao.
 * addListener replays them on a worker thread once a callback is registered, and delivered events
 * are deleted from the store. The event methods synchronize on the singleton, so deliveries do not
 * interleave.
 */
package com.oblalio.sdk.external;

import android.content.Context;
import android.os.Handler;

import com.oblalio.sdk.db.dao.SynchDao;
import com.oblalio.sdk.notify.dispatch.NotifyDispatch;
import com.oblalio.sdk.task.TaskManager;
import com.oblalio.sdk.utils.Log;
import com.oblalio.sdk.weme_message.Weme_MessageService;

import java.util.Iterator;
import java.util.List;

/**
 *FileName:CallbackManager
 *Description:外部回调管理器
 		1.执行回调的时候，同时通知UI线程
 		2.在收到事件后删除数据库临时存储，未设置监听时先存入数据库
 */
public class CallbackManager {

	/**
	 * Only one listener is kept; a later addListener replaces the earlier one.
	 */
	private Weme_Callback callback;

	private static final String tag = "CallbackManager";

	private static CallbackManager instance;

	private CallbackManager() {
	}

	public static synchronized CallbackManager getInstance() {
		if (instance == null) {
			instance = new CallbackManager();
		}
		return instance;
	}

	/**
	 * 描述：设置回调监听，并在工作线程中处理未分发的通知
	 * @param context
	 * @param callback
	 * 
	 */
	public synchronized void addListener(final Context context, final Weme_Callback callback) {
		this.callback = callback;
		// The main-thread handler is created only here, so UI callbacks are posted only after the
		// first addListener.
		if (mHandlder == null) {
			mHandlder = new Handler(context.getApplicationContext().getMainLooper());
		}
		TaskManager.getInstance().getworkThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				// A pending new-message flag from either notifier produces one onNewMessage before
				// the stored events are replayed.
				if (hasNewMessage(context)) {
					onNewMessage();
				}
				Log.i(tag, "addListener");
				List<SynchBean> synchs = SynchDao.query(context);
				if (synchs == null || synchs.isEmpty()) {
					return;
				}
				Iterator<SynchBean> iterator = synchs.iterator();
				while (iterator.hasNext()) {
					SynchBean synchBean = (SynchBean) iterator.next();
					// Types 2, 4 and 1 re-enter the delivery methods, which remove each row once
					// it is delivered. Types 8, 16 and 32 go to Weme_Interface instead, and
					// unknown types are skipped.
					switch (synchBean.type) {
					case 2:
						onAddFriend(context, synchBean);
						break;
					case 8:
						Weme_Interface.addFriends(context, synchBean.game_id);
						break;
					case 4:
						onDelFriend(context, synchBean);
						break;
					case 1:
						onInfoChanged(context, synchBean);
						break;
					case 16:
						Weme_Interface.delFriends(context, synchBean.game_id);
						break;
					case 32:
						Weme_Interface.updateUserInfo(context, (Weme_LoginBean) synchBean.parse());
						break;

					default:
						break;
					}
				}

			}
		});
	}

	private Handler mHandlder;

	/**
	 * 描述：游戏用户资料被修改通知接口 当前游戏内用户资料被修改通知。（注：仅做通知，SDK已经更新了相关数据）
	 * @param context
	 * @param synchBean
	 * 
	 */
	public synchronized void onInfoChanged(final Context context, SynchBean synchBean) {
		if (callback != null) {
			// parse() is cast to Weme_LoginBean, so a type 1 bean must carry login data.
			final Weme_LoginBean params = (Weme_LoginBean) synchBean.parse();
			callback.onInfoChanged(params);
			if (mHandlder != null) {
				mHandlder.post(new Runnable() {

					@Override
					public void run() {
						callback.onInfoChangedUI(params);
					}
				});
			}
			// Removes the stored row by its id once delivered. Without a callback, the bean is
			// saved instead so that addListener can replay it later.
			SynchDao.delete(context, synchBean.id);
		} else {
			SynchDao.saveToDB(context, synchBean);
		}

	}

	/**
	 * 描述：好友添加通知接口 由游戏内调用sdk接口而触发，在那个用户成功添加好友。（注：仅做通知，SDK已经更新了相关数据）
	 * @param context
	 * @param synchBean
	 * 
	 */
	public synchronized void onAddFriend(final Context context, final SynchBean synchBean) {
		if (callback != null) {
			callback.onAddFriend(synchBean.game_id);
			if (mHandlder != null) {
				mHandlder.post(new Runnable() {

					@Override
					public void run() {
						callback.onAddFriendUI(synchBean.game_id);
					}
				});
			}
			SynchDao.delete(context, synchBean.id);
		} else {
			SynchDao.saveToDB(context, synchBean);
		}

	}

	/**
	 * 描述：根据用户id查询游戏id，并通知好友被删除
	 * @param context
	 * @param user_id
	 * 
	 */
	public synchronized void delGameFriend(final Context context, final String user_id) {
		// The network lookup runs while this object's lock is held, so other deliveries wait for
		// it. A null or empty game id, such as when the user id is absent from the reply, ends the
		// call with nothing sent.
		String gameid = SynchHttpHelper.getGameId(context, user_id);
		if (gameid != null && !gameid.isEmpty()) {
			SynchDao.clearFriends(context, gameid);
			// Type 4 here, like type 2 in addGameFriend, matches the replay case that routes back
			// to the same delivery method if the event has to be stored.
			final SynchBean synchBean = SynchBean.createSynchBean(4, gameid, null);
			onDelFriend(context, synchBean);
		}
	}

	/**
	 * 描述：根据用户id查询游戏id，并通知好友被添加
	 * @param context
	 * @param user_id
	 * 
	 */
	public synchronized void addGameFriend(final Context context, final String user_id) {
		String gameid = SynchHttpHelper.getGameId(context, user_id);
		if (gameid != null && !gameid.isEmpty()) {
			SynchDao.clearFriends(context, gameid);
			final SynchBean synchBean = SynchBean.createSynchBean(2, gameid, null);
			onAddFriend(context, synchBean);
		}
	}

	/**
	 * 描述：好友被删除通知接口 由游戏内调用sdk接口而触发，在那个用户成功删除好友。（注：仅做通知，SDK已经更新了相关数据）
	 * @param context
	 * @param synchBean
	 * 
	 */
	public synchronized void onDelFriend(final Context context, final SynchBean synchBean) {
		if (callback != null) {
			callback.onDelFriend(synchBean.game_id);
			if (mHandlder != null) {
				mHandlder.post(new Runnable() {

					@Override
					public void run() {
						callback.onDelFriendUI(synchBean.game_id);
					}
				});
			}
			SynchDao.delete(context, synchBean.id);
		} else {
			SynchDao.saveToDB(context, synchBean);
		}
	}

	/**
	 * 描述：用户收到新消息通知接口
	 * 
	 */
	public synchronized void onNewMessage() {
		// New-message events are never stored: with no callback they are dropped here, and
		// addListener relies on the notifier flags instead.
		if (callback != null) {
			callback.onReciverNewMessage();
			if (mHandlder != null) {
				mHandlder.post(new Runnable() {

					@Override
					public void run() {
						callback.onReciverNewMessageUI();
					}
				});
			}
		}
	}

	/**
	 * 描述：查询是否收到消息，包括在线和离线消息
	 * @param context
	 * @return
	 * 
	 */
	private synchronized boolean hasNewMessage(Context context) {
		return NotifyDispatch.getInstance(context).isReceiverNewMessage || Weme_MessageService.isReceiverNewMessage;
	}

}
