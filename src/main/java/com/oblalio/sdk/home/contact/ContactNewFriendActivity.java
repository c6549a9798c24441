/*
 * Shows the current user's incoming friend requests in a list and lets the user accept one, open a
 * requester's profile, or clear them all. Rows come from ContactLoader into newFriends, which the
 * adapter shares by reference, so every load or edit is followed by notifyDataSetChanged.
 * Accepting and clearing call AccountHttp, then update local DAOs and broadcast through
 * NotifyDispatch. The callback registered in onCreate is unregistered in onDestroy, and each user
 * action is recorded with UserOperationDao under its own numeric code.
 */
package com.oblalio.sdk.home.contact;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oblalio.sdk.activity.BaseFragmentActivity;
import com.oblalio.sdk.bean.BeanFriend;
import com.oblalio.sdk.db.dao.FriendDao;
import com.oblalio.sdk.db.dao.NotifyDao;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.dialog.CustomDialog;
import com.oblalio.sdk.external.CallbackManager;
import com.oblalio.sdk.helper.EnterActivityHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.helper.http.HttpSimpleAsyncCallback;
import com.oblalio.sdk.helper.http.account.AccountHttp;
import com.oblalio.sdk.notify.dispatch.NotifyDispatch;
import com.oblalio.sdk.notify.dispatch.SimpleNotifyStatusCallback;
import com.oblalio.sdk.task.TaskManager;
import com.oblalio.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新朋友界面
 *
 */
public class ContactNewFriendActivity extends BaseFragmentActivity {

	private Activity context;
	ListView mList;
	ContactNewFriendAdapter adapter;
	List<BeanFriend> newFriends;
	/**
	 * Return value of the latest ContactLoader.loadNewFriends call; while it is true, an empty
	 * load result shows no tip.
	 */
	private boolean hasLocal;

	/**
	 * Reloads the list whenever NotifyDispatch reports a change in unread friend requests, and
	 * sets isOpen so that onDestroy broadcasts code 4.
	 */
	private SimpleNotifyStatusCallback callback = new SimpleNotifyStatusCallback() {
		@Override
		public void onFriendUnreadChanged(int unreadNumer, String headUrl) {
			refreshData();
			isOpen = true;
		}
	};

	/**
	 * Set only by the notify callback above and read only in onDestroy.
	 */
	private boolean isOpen;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		context = this;
		setContentView(ResourceUtils.getResId(context, "layout", "weme_contact_new_friend_activity"));
		mList = (ListView) findViewById(ResourceUtils.getResId(context, "id", "weme_contact_listview"));
		newFriends = new ArrayList<BeanFriend>();
		adapter = new ContactNewFriendAdapter(ContactNewFriendActivity.this, newFriends);
		adapter.setOnItemListener(new ContactNewFriendAdapter.OnItemlistener() {
			@Override
			public void onAccept(final int position) {
				// position is the row index at tap time. The row is captured here, so onSuccess
				// updates the same friend when the response arrives.
				final BeanFriend acceptBean = newFriends.get(position);
				AccountHttp.addFriends(context, UserHelper.getUserid(ContactNewFriendActivity.this), acceptBean.get_userid(), new HttpSimpleAsyncCallback(context, true) {
					@Override
					public void onSuccess(Object... objects) {
						super.onSuccess(objects);
						// The first callback value is the server state: any value marks the row as
						// added (flag 3), 0 also sets the from-status to 2, and 1 also adds the
						// requester as a game friend.
						final int state = (Integer) objects[0];
						final BeanFriend updateBean = acceptBean;
						// updateBean is the same object held in newFriends, so changing its flags
						// changes the shown row directly and notifyDataSetChanged redraws it as
						// added.
						updateBean.setRelationFlag(3);
						Log.i("xxcc", "state:" + state);
						if (state == 0) {
							updateBean.setFromStatue(2);
						}
						// Persists the new flags for the current user so that a later reload from
						// ContactLoader returns the row as added.
						FriendDao.updateFromStatus(context, UserHelper.getUserid(context), updateBean);
						adapter.notifyDataSetChanged();
						NotifyDispatch.getInstance(context).disptchNotifyCallback(8, "");
						if (state == 1) {
							// The game-friend callback runs on the shared worker pool, off the UI
							// thread.
							TaskManager.getInstance().getworkThreadPool().execute(new Runnable() {
								@Override
								public void run() {
									CallbackManager.getInstance().addGameFriend(context, updateBean.get_userid());
								}
							});
						}
						UserOperationDao.save2DBEX(ContactNewFriendActivity.this.getApplicationContext(), 4101);
					}

					@Override
					public void onFailure(Object... objects) {
						super.onFailure(objects);
						WindowHelper.showTips(ContactNewFriendActivity.this, "请求失败");
					}
				});
			}
		});
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EnterActivityHelper.enter_space_info(ContactNewFriendActivity.this, false, newFriends.get(position).get_userid());
				UserOperationDao.save2DBEX(getApplicationContext(), 4102);
			}
		});
		// Paired with the unregister in onDestroy; without it the dispatcher would keep calling
		// back into this closed activity.
		NotifyDispatch.getInstance(this).registerNotifyCallback(callback);
		refreshData();
	}

	/**
	 * A non-empty result replaces the rows in place (clear then addAll keeps the adapter's list
	 * reference); a null or empty result leaves the current rows and shows the "no new friends"
	 * tip only when hasLocal is false.
	 */
	private void refreshData() {
		hasLocal = ContactLoader.getInstance().loadNewFriends(this, UserHelper.getUserid(this), new ContactLoader.LoaderCallback() {
			@Override
			public void loaderFriend(List<BeanFriend> data) {
				if (data != null && data.size() > 0) {
					newFriends.clear();
					newFriends.addAll(data);
					adapter.notifyDataSetChanged();
				} else {
					if (!hasLocal)
						WindowHelper.showTips(ContactNewFriendActivity.this, "暂无新朋友");
				}
			}
		});
	}

	public void onBackClick(View view) {
		WindowHelper.exitActivity(this);
		UserOperationDao.save2DBEX(getApplicationContext(), 4105);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		UserOperationDao.save2DBEX(getApplicationContext(), 4106);
	}

	/**
	 * Code 4103 is recorded even when the list is empty and no dialog is shown.
	 */
	public void onDelClick(View view) {
		UserOperationDao.save2DBEX(getApplicationContext(), 4103);
		if (newFriends == null || newFriends.isEmpty()) {
			return;
		}
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				switch (which) {
				case DialogInterface.BUTTON_NEGATIVE:
					dialogInterface.dismiss();
					break;
				case DialogInterface.BUTTON_POSITIVE:
					dialogInterface.dismiss();
					UserOperationDao.save2DBEX(ContactNewFriendActivity.this.getApplicationContext(), 4104);

					// The worker thread iterates this copy, because the UI thread may still clear
					// or reload newFriends, and iterating the shared list from another thread
					// could throw ConcurrentModificationException.
					final List<BeanFriend> toDelete = new ArrayList<BeanFriend>(newFriends);
					new Thread() {
						boolean delSucceed = true;

						@Override
						public void run() {
							String userId = UserHelper.getUserid(ContactNewFriendActivity.this.getApplicationContext());
							for (BeanFriend item : toDelete) {
								// Only pending rows (flag 1) are deleted on the server and have
								// their notifications removed; accepted rows (flag 3) are only
								// dropped from the screen below.
								if (item.getRelationFlag() == 1) {
									AccountHttp.delFriends(ContactNewFriendActivity.this.getApplicationContext(), userId, item.get_userid(), new HttpSimpleAsyncCallback(ContactNewFriendActivity.this.getApplicationContext(), false) {
										public void onSuccess(Object[] objects) {
											super.onSuccess(objects);
										};

										@Override
										public void onFailure(Object[] objects) {
											super.onFailure(objects);
											// A failure callback clears the flag that decides
											// whether the success tip and the code 8 broadcast are
											// shown.
											delSucceed = false;
											WindowHelper.showTips(ContactNewFriendActivity.this, "清除失败");
										}
									});
									NotifyDao.deleteFriendNotify(ContactNewFriendActivity.this.getApplicationContext(), UserHelper.getUserid(ContactNewFriendActivity.this.getApplicationContext()), item.get_userid());
								}
							}
							// The list and adapter are changed on the UI thread, and the rows are
							// cleared whether or not every delete succeeded.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (delSucceed) {
										WindowHelper.showTips(ContactNewFriendActivity.this, "清除成功");
										NotifyDispatch.getInstance(ContactNewFriendActivity.this).disptchNotifyCallback(8, "");
									}
									newFriends.clear();
									adapter.notifyDataSetChanged();
								}
							});
						};
					}.start();
					break;
				default:

					break;
				}
			}
		};
		// Both buttons share one listener; the switch on which tells them apart.
		new CustomDialog.Builder(this).setMessage("清空请求记录？").setPositiveButton("清空", listener).setNegativeButton("取消", listener).create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Broadcasts code 4 on exit only if the unread count changed while this screen was open.
		NotifyDispatch.getInstance(this).unRegisterNotifyCallback(callback);
		if (isOpen) {
			NotifyDispatch.getInstance(this).disptchNotifyCallback(4, "");
		}
	}
}
