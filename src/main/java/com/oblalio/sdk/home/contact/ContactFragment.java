/*
 * Shows the user's friend list in a ListView whose header holds an entry for new friend requests
 * and an entry for adding friends. onActivityCreated builds the views, registers a notification
 * callback, counts pending friend requests on a background thread and loads friends from the local
 * database. The first onClosed call then fetches friends from the server, and onRefresh repeats
 * the server fetch and the request count. Every loaded list passes through refreshData, which
 * sorts and filters it and copies the result into the friends list that the adapter shares.
 * Long-pressing a row offers to delete that friend, first on the server and then locally.
 */
package com.oblalio.sdk.home.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblalio.sdk.activity.Weme_UserSearchActivity;
import com.oblalio.sdk.bean.BeanFriend;
import com.oblalio.sdk.db.dao.FriendDao;
import com.oblalio.sdk.db.dao.NotifyDao;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.dialog.c_my_dialog;
import com.oblalio.sdk.external.CallbackManager;
import com.oblalio.sdk.helper.EnterActivityHelper;
import com.oblalio.sdk.helper.ImageLoaderHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.helper.http.HttpSimpleAsyncCallback;
import com.oblalio.sdk.helper.http.account.AccountHttp;
import com.oblalio.sdk.home.BaseMenuFragment;
import com.oblalio.sdk.home.EmptyDataPage;
import com.oblalio.sdk.home.HomeNewActivity;
import com.oblalio.sdk.home.search.SearchActivity;
import com.oblalio.sdk.notify.NotifyAddFriend;
import com.oblalio.sdk.notify.NotifyBean;
import com.oblalio.sdk.notify.dispatch.NotifyDispatch;
import com.oblalio.sdk.notify.dispatch.SimpleNotifyStatusCallback;
import com.oblalio.sdk.task.TaskManager;
import com.oblalio.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactFragment extends BaseMenuFragment {

	private static final String tag = "ContactFragment";
	private ImageView headNewImg;
	private TextView newFriendsNumTex;
	private ListView mList;
	private ContactAdapter adapter;
	private View mLoadingView;
	private EmptyDataPage emptyPage;
	private c_my_dialog dialog;
	private boolean isInitData = false;
	private View headView;
	/**
	 * Written by the background thread in resetNotifyNewFriends with notifications of status 1,
	 * and read again by the thread started from the new-friend header click.
	 */
	private List<NotifyBean> notifyFriends;

	/**
	 * Registered in onActivityCreated and unregistered in onDestroy; read and clear events hide
	 * the badge, and an accepted request reloads the list from the server.
	 */
	private SimpleNotifyStatusCallback callback = new SimpleNotifyStatusCallback() {

		@Override
		public void onFriendRead() {
			newFriendsNumTex.setVisibility(View.GONE);
		}

		@Override
		public void onFriendCleared() {
			ImageLoader.getInstance().displayImage("", headNewImg, ImageLoaderHelper.getInstance().getOptions(3));
			newFriendsNumTex.setVisibility(View.GONE);
		}

		@Override
		public void onFriendAccept() {
			loadServer();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated here but attached only in initView, which runs from onActivityCreated once
		// getView() returns the root.
		headView = inflater.inflate(ResourceUtils.getResId(getActivity(), "layout", "weme_contact_list_header"), null);
		headNewImg = (ImageView) headView.findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_id_new_img"));
		newFriendsNumTex = (TextView) headView.findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_id_search_child_img_tip"));
		headView.findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_id_new_item")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newFriendsNumTex.setVisibility(View.GONE);
				Intent i = new Intent();
				i.setClass(getActivity(), ContactNewFriendActivity.class);
				WindowHelper.enterNextActivity(getActivity(), i);
				UserOperationDao.save2DBEX(getActivity(), 4001);
				final Activity activity = getActivity();
				// On a background thread, every cached notification with relation 0 gets status 0
				// and is saved; notifyFriends holds whatever the last resetNotifyNewFriends thread
				// stored, or null if no such thread has finished.
				new Thread() {
					public void run() {
						if (notifyFriends != null && !notifyFriends.isEmpty()) {
							for (NotifyBean item : notifyFriends) {
								if (((NotifyAddFriend) item).getRelation() == 0) {
									item.setNotifyStatus(0);
									NotifyDao.saveToDB(activity, item);
								}
							}
						}
					};
				}.start();
			}
		});
		headView.findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_id_new_item_add")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), Weme_UserSearchActivity.class);
				WindowHelper.enterNextActivity(getActivity(), i);
				UserOperationDao.save2DBEX(getActivity(), 4003);
			}
		});
		// This inflated layout becomes the fragment's root view; headView is kept apart from it.
		return inflater.inflate(ResourceUtils.getResId(getActivity(), "layout", "weme_slidingmenu_contact_fragment"), null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The order matters: initView needs getView() and creates the adapter, mList and
		// mLoadingView, and loadLocalData may call refreshData, which uses all three.
		initView();
		NotifyDispatch.getInstance(getActivity()).registerNotifyCallback(callback);
		resetNotifyNewFriends();
		loadLocalData();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		NotifyDispatch.getInstance(getActivity()).unRegisterNotifyCallback(callback);
	}

	@Override
	public void onStart() {
		super.onStart();
		// isInitData becomes true only after the first server load in onClosed, so onStart rereads
		// the database only from then on.
		if (isInitData) {
			loadLocalData();
		}
	}

	void loadLocalData() {
		ContactLoader.getInstance().loadLoaclFriends(getActivity(), UserHelper.getUserid(getActivity()), new ContactLoader.LoaderCallback() {

			@Override
			public void loaderFriend(List<BeanFriend> data) {
				// A null or empty local result leaves the list invisible and the loading view in
				// place until a server load runs refreshData.
				if (data != null && data.size() > 0) {
					refreshData(data);
				}
			}

		});
	}

	void initView() {
		mLoadingView = getView().findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_loading_view"));
		mList = (ListView) getView().findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_contact_listview"));
		// The header is added as not selectable and takes position 0, so list positions are one
		// ahead of friends indexes, which is why the listeners below subtract 1.
		mList.addHeaderView(headView, null, false);
		// friends is set where it is declared, so the list exists and is empty when the adapter is
		// created.
		adapter = new ContactAdapter(getActivity(), friends);
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For example, tapping the first friend row gives position 1, which maps to
				// friends.get(0).
				EnterActivityHelper.enter_space_info(getActivity(), false, friends.get(position - 1).get_userid());
				UserOperationDao.save2DBEX(getActivity(), 4002);
			}
		});
		mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showDialog(position - 1);
				return true;
			}
		});
		// Stays invisible until refreshData makes it visible.
		mList.setVisibility(View.INVISIBLE);

		emptyPage = (EmptyDataPage) getChildFragmentManager().findFragmentById(ResourceUtils.getResId(getActivity(), "id", "weme_empty_data_contact_fragment"));
		emptyPage.setDescription("暂时还没有好友");
		checkDataResetView();
	}

	private void checkDataResetView() {
		// The header's "my friends" label and divider are shown only when friends has entries;
		// emptyPage.hide() is called only in the empty case.
		if (friends == null || friends.isEmpty()) {
			emptyPage.hide();
			headView.findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_id_tex_my_friend")).setVisibility(View.GONE);
			headView.findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_contact_head_line")).setVisibility(View.GONE);
		} else {
			headView.findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_id_tex_my_friend")).setVisibility(View.VISIBLE);
			headView.findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_contact_head_line")).setVisibility(View.VISIBLE);
		}
	}

	private void showDialog(final int position) {
		// The dialog is created once and reused, and each call sets a new click listener, so the
		// delete action always uses the position from the latest long-press.
		if (dialog == null) {
			dialog = new c_my_dialog(getActivity(), ResourceUtils.getResId(getActivity(), "layout", "weme_del_friend_dialog"));
			dialog.set_show_in_middle();
		}
		dialog.getDialogView().findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_ll_comm_copy_txt_item")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Deletion goes to the server first; the local list, database and notifications
				// change only in onSuccess.
				AccountHttp.delFriends(getActivity(), UserHelper.getUserid(getActivity()), friends.get(position).get_userid(), new HttpSimpleAsyncCallback(getActivity(), true) {
					@Override
					public void onSuccess(Object... objects) {
						super.onSuccess(objects);
						// Removes the entry at the index captured at long-press and redraws the
						// list; the removed bean supplies the user id for the database and
						// game-friend deletions that follow.
						final BeanFriend removeItem = friends.remove(position);
						adapter.notifyDataSetChanged();
						boolean isDel = FriendDao.deleteFriend(getActivity(), UserHelper.getUserid(getActivity()), removeItem.get_userid());
						// The success tip and the removal of that friend's notifications happen
						// only when the local row was actually deleted.
						if (isDel) {
							WindowHelper.showTips(getActivity(), "删除成功");
							NotifyDao.deleteFriendNotify(getActivity(), UserHelper.getUserid(getActivity()), removeItem.get_userid());
						}
						checkDataResetView();
						final Activity activity = getActivity();
						// The game-side removal runs on the shared worker pool with the activity
						// captured beforehand, so it does not block the UI thread.
						TaskManager.getInstance().getworkThreadPool().execute(new Runnable() {
							@Override
							public void run() {
								CallbackManager.getInstance().delGameFriend(activity, removeItem.get_userid());
							}
						});
					}

					@Override
					public void onFailure(Object... objects) {
						super.onFailure(objects);
						WindowHelper.showTips(getActivity(), "删除好友失败");
					}
				});
			}
		});
		dialog.show();
	}

	private void resetNotifyNewFriends() {
		final Activity activity = getActivity();
		new Thread() {
			public void run() {
				// Of the status-1 notifications, those with relation 0 are counted as new requests
				// and all others are set to status 0 and saved.
				notifyFriends = NotifyDao.queryFriendsNotifysByStatus(activity, UserHelper.getUserid(activity), 1);
				final List<NotifyAddFriend> newFriends = new ArrayList<NotifyAddFriend>();
				if (notifyFriends != null && !notifyFriends.isEmpty()) {
					for (NotifyBean item : notifyFriends) {
						if (((NotifyAddFriend) item).getRelation() == 0) {
							newFriends.add((NotifyAddFriend) item);
							continue;
						}
						item.setNotifyStatus(0);
						NotifyDao.saveToDB(activity, item);
					}
				}
				final int number = newFriends.size();
				// Views are touched only through runOnUiThread, and with no new requests the badge
				// is left as it was; for example, three relation-0 notifications show "3" and the
				// avatar of the first one.
				if (number > 0) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							newFriendsNumTex.setVisibility(View.VISIBLE);
							newFriendsNumTex.setText(number + "");
							ImageLoader.getInstance().displayImage(newFriends.get(0).getHeadUrl(), headNewImg, ImageLoaderHelper.getInstance().getOptions(3));
						}
					});
				}
			};
		}.start();
	}

	/**
	 * Orders friends by the compareTo of their sort letters, so refreshData filters an already
	 * sorted list.
	 */
	Comparator<BeanFriend> comparator = new Comparator<BeanFriend>() {
		@Override
		public int compare(BeanFriend lhs, BeanFriend rhs) {
			return lhs.getSortLetter().compareTo(rhs.getSortLetter());
		}
	};

	/**
	 * The adapter's backing list; it is only cleared and refilled and never replaced, so the
	 * adapter keeps seeing the current entries.
	 */
	private List<BeanFriend> friends = new ArrayList<BeanFriend>();

	private void refreshData(List<BeanFriend> data) {
		Log.i("size", "size;" + data.size());
		// Sorts the list it is given in place; from loadServerFriends this is a fresh copy, not
		// the list the loader's worker writes to the database.
		Collections.sort(data, comparator);
		List<BeanFriend> list = BeanFriend.friendFilter(data);
		// An empty filter result keeps the old friends and shows a tip instead; either way the
		// loading view is hidden and the list shown.
		if (list.size() > 0) {
			friends.clear();
			friends.addAll(list);
			adapter.notifyDataSetChanged();
		} else {
			WindowHelper.showTips(getActivity(), "暂时还没有好友", true);
		}
		checkDataResetView();
		mLoadingView.setVisibility(View.GONE);
		mList.setVisibility(View.VISIBLE);
	}

	@Override
	public View onBarViewCreate() {
		View view = LayoutInflater.from(getActivity()).inflate(ResourceUtils.getResId(getActivity(), "layout", "weme_h_contact_bar"), null);
		// In the bar, the add button is hidden, close returns to the game through HomeNewActivity,
		// and search opens SearchActivity with search_type 1.
		view.findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_id_contact_add")).setVisibility(View.GONE);
		view.findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_id_contact_close")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((HomeNewActivity) getActivity()).backToGame();
			}
		});
		view.findViewById(ResourceUtils.getResId(getActivity(), "id", "weme_id_contact_search")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), SearchActivity.class);
				i.putExtra("search_type", 1);
				startActivity(i);
				UserOperationDao.save2DBEX(getActivity(), 4002);
			}
		});

		return view;
	}

	private void loadServer() {
		// Passes the current friends as the local list, so the loader can find friends the server
		// no longer returns; when friends is empty the loader shows its loading indicator.
		ContactLoader.getInstance().loadServerFriends(getActivity(), UserHelper.getUserid(getActivity()), friends, new ContactLoader.LoaderCallback() {
			@Override
			public void loaderFriend(List<BeanFriend> data) {
				if (data != null && data.size() > 0) {
					refreshData(data);
				} else {
					// An empty server result, and also a failed request, where the loader returns
					// an empty list, redraws with the current friends so that the loading view
					// still goes away.
					refreshData(friends);
				}
			}
		});
	}

	@Override
	protected void onClosed() {
		super.onClosed();
		// Only the first onClosed call starts a server load and sets isInitData, which enables the
		// local reload in onStart.
		if (!isInitData) {
			loadServer();
			isInitData = true;
		}
	}
	
	@Override
	protected void onRefresh() {
		super.onRefresh();
		// The refresh runs only while the fragment is attached, because loadServer and
		// resetNotifyNewFriends both use getActivity().
		if(isAdded()){
			loadServer();
			resetNotifyNewFriends();
		}
	}
}
