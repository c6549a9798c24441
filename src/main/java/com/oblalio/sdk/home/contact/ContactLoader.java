/*
 * Loads a user's friends and fans from the local database or from the server through AccountHttp
 * and delivers the lists through LoaderCallback. A server friend load compares the server list
 * with a local list the caller supplies, then on the worker pool writes server entries to the
 * database and deletes local entries the server no longer returns. A fan load writes server
 * entries to the database on the HTTP callback thread and then rereads the local new-friends rows
 * to feed the callback. The class is used through one lazily created shared instance, created
 * without locking.
 */
package com.oblalio.sdk.home.contact;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.oblalio.sdk.bean.BeanFriend;
import com.oblalio.sdk.bean.BeanHttpError;
import com.oblalio.sdk.db.dao.FriendDao;
import com.oblalio.sdk.db.dao.NotifyDao;
import com.oblalio.sdk.db.dao.c_db_help_user_info;
import com.oblalio.sdk.external.CallbackManager;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.http.HttpSimpleAsyncCallback;
import com.oblalio.sdk.helper.http.account.AccountHttp;
import com.oblalio.sdk.task.TaskManager;

import java.util.ArrayList;
import java.util.List;

public class ContactLoader {

	private final static String tag = "ContactLoader";
	private static ContactLoader instance;

	private ContactLoader() {
	}

	public static ContactLoader getInstance() {
		if (instance == null) {
			instance = new ContactLoader();
		}
		return instance;
	}

	public interface LoaderCallback {
		public void loaderFriend(List<BeanFriend> data);
	}

	/**
	 * Returns true when the database had friends and the callback got them at once; otherwise
	 * returns false and the callback runs later with the server result, with the empty local data
	 * turning on the loading indicator.
	 */
	public boolean loadAllFriends(final Activity context, final String userId, final LoaderCallback callback) {
		boolean localData = true;
		List<BeanFriend> data = FriendDao.queryAllFriends(context, userId);
		if (data == null || data.size() == 0) {
			localData = false;
			loadServerFriends(context, userId, data, callback);
		} else {
			callback.loaderFriend(data);
		}
		return localData;
	}

	/**
	 * Both branches call the callback, so it always receives the query result, even when that
	 * result is null or empty.
	 */
	public void loadLoaclFriends(Context context, String userId, LoaderCallback callback) {
		List<BeanFriend> data = FriendDao.queryAllFriends(context, userId);
		if (data != null && data.size() > 0) {
			callback.loaderFriend(data);
		} else {
			callback.loaderFriend(data);
		}
	}

	/**
	 * Server data is passed to the callback at once, as a copy that the callback may sort while
	 * the database writes run on the worker pool.
	 */
	public void loadServerFriends(final Context context, final String userId, final List<BeanFriend> locData, final LoaderCallback callback) {
		final List<BeanFriend> data = new ArrayList<BeanFriend>();
		// The loading indicator is shown only when there is no local data already on screen.
		boolean isShowLoading = locData == null || locData.isEmpty();
		AccountHttp.requestFriends(context, userId, new HttpSimpleAsyncCallback(context, isShowLoading) {
			@Override
			public void onSuccess(Object... objects) {
				super.onSuccess(objects);
				// objects[0] is taken to be the friend list produced by the HTTP layer.
				List<BeanFriend> follows = (List<BeanFriend>) objects[0];
				data.addAll(follows);
				List<BeanFriend> dels = null;
				// Every local friend whose user id appears nowhere in the server list goes into
				// dels, for example local A, B, C and server B, C, D give dels = [A]; the scan
				// costs local count times server count comparisons.
				if (locData != null && !locData.isEmpty()) {
					dels = new ArrayList<BeanFriend>();
					for (BeanFriend loc : locData) {
						boolean isDel = true;
						for (BeanFriend ser : data) {
							if (loc.get_userid().equals(ser.get_userid())) {
								isDel = false;
								break;
							}
						}
						if (isDel) {
							dels.add(loc);
						}
					}
				}
				// dels stays null when there was no local list, and the worker then skips
				// deletion.
				final List<BeanFriend> delBeans = dels;
				// The database writes, deletes and game-friend removals run after this task is
				// queued, so they may not have finished when the callback below runs.
				TaskManager.getInstance().getworkThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						if (data != null && !data.isEmpty()) {
							updateDb(context, data, userId);
						}
						if (delBeans != null && !delBeans.isEmpty()) {
							deleteDb(context, delBeans);
							for (BeanFriend item : delBeans) {
								CallbackManager.getInstance().delGameFriend(context, item.get_userid());
							}
						}
					}
				});
				callback.loaderFriend(new ArrayList<BeanFriend>(data));
			}

			@Override
			public void onFailure(Object... objects) {
				super.onFailure(objects);
				BeanHttpError error = (BeanHttpError) objects[0];
				Log.i(tag, "loader fail requestFriends :" + error.id + "," + error.description);
				// On failure the callback gets the still-empty list, not the local data it was
				// given.
				callback.loaderFriend(data);
			}
		});
	}

	/**
	 * Local fans are delivered at once when present, and the server is still queried quietly
	 * afterwards, so the callback can fire twice; with no local fans only the server load runs,
	 * with the indicator shown.
	 */
	public boolean loadNewFriends(final Activity context, final String userId, final LoaderCallback callback) {
		boolean localData = true;
		List<BeanFriend> data = FriendDao.queryAllNewFriends(context, userId);
		if (data == null || data.size() == 0) {
			localData = false;
			loadServerNewFriends(context, userId, callback, true);
		} else {
			callback.loaderFriend(data);
			loadServerNewFriends(context, userId, callback, false);
		}
		return localData;
	}

	public void loadLoaclNewFriends(Context context, String userId, LoaderCallback callback) {
		List<BeanFriend> data = FriendDao.queryAllNewFriends(context, userId);
		// Nothing is called when the rows are null or empty, so a server load that stores no fans
		// leaves the callback without a call.
		if (data != null && data.size() > 0) {
			callback.loaderFriend(data);
		}
	}

	private void loadServerNewFriends(final Context context, final String userId, final LoaderCallback callback, boolean isShowLoading) {
		final List<BeanFriend> data = new ArrayList<BeanFriend>();
		AccountHttp.requestFans(context, userId, new HttpSimpleAsyncCallback(context, isShowLoading) {
			@Override
			public void onSuccess(Object... objects) {
				super.onSuccess(objects);
				List<BeanFriend> fans = (List<BeanFriend>) objects[0];
				data.addAll(fans);
				// Writes on the HTTP callback thread and then rereads the database, so the
				// callback gets the stored rows rather than the raw server list.
				updateDb(context, data, userId);
				loadLoaclNewFriends(context, userId, callback);
			}

			@Override
			public void onFailure(Object... objects) {
				super.onFailure(objects);
				BeanHttpError error = (BeanHttpError) objects[0];
				Log.i(tag, "loader fail:" + error.id + "," + error.description);
				callback.loaderFriend(data);
			}
		});
	}

	/**
	 * Each bean is written twice, once to the user-info table and once as a friend row under
	 * userId.
	 */
	private void updateDb(Context context, List<BeanFriend> data, String userId) {
		if (data != null && data.size() > 0) {
			for (BeanFriend item : data) {
				c_db_help_user_info.user_inser_info_2_db(context, item);
				FriendDao.saveToDB(context, userId, item);
			}
		}
	}

	private void deleteDb(Context context, List<BeanFriend> dels) {
		for (BeanFriend item : dels) {
			// Deletions use the logged-in user id from UserHelper, not the userId given to
			// loadServerFriends.
			FriendDao.deleteFriend(context, UserHelper.getUserid(context), item.get_userid());
			NotifyDao.deleteFriendNotify(context, UserHelper.getUserid(context), item.get_userid());
		}
	}
}
