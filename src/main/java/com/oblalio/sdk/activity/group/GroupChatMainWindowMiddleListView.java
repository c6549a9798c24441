/*
 * Shows a group chat as a scrolling list of main posts, each carrying at most two of its replies,
 * and keeps that list in step with the local message database, the server and app-wide events. On
 * creation it reads the group id and session type from the host activity, loads one page from the
 * database, then asks the server for messages; a successful reply reloads a database page and
 * merges it into the list. mListMessage backs the adapter, and mListMessage_temp is a staging list
 * that getLocalMainMessage fills and either add_db_to_adapter or the handler path drains.
 * Broadcast receivers and EventBus onEvent methods patch rows in place (time labels, counts, send
 * state, deletions, new posts) and then notify the adapter. The flags b_is_geting_off_message and
 * b_add_botton_listview_group_creat_info decide whether another server request may start, and only
 * a pull-to-refresh resets both.
 */
package com.oblalio.sdk.activity.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.oblalio.sdk.adapter.group.GroupChatMainWindowMiddleListViewAdapter;
import com.oblalio.sdk.adapter.group.GroupChatMainWindowMiddleListViewCentreItem;
import com.oblalio.sdk.bean.BeanZanCaiReply;
import com.oblalio.sdk.bean.MessageItem;
import com.oblalio.sdk.bean.c_bean_message_detail;
import com.oblalio.sdk.bean.c_bean_message_info;
import com.oblalio.sdk.bean.c_bean_message_main;
import com.oblalio.sdk.bean.c_broadcast_message_svr_data;
import com.oblalio.sdk.bean.callback.BeanDeleteMessageCallback;
import com.oblalio.sdk.bean.callback.BeanIsShowImputCallback;
import com.oblalio.sdk.bean.callback.BeanResendMsgCallback;
import com.oblalio.sdk.bean.callback.BeanSendMsgErrorCallback;
import com.oblalio.sdk.bean.callback.BeanUpdateUserInfoCallback;
import com.oblalio.sdk.bean.group.c_group_bean;
import com.oblalio.sdk.broadcast.c_group_broadcast;
import com.oblalio.sdk.comm.BroadcastDefine;
import com.oblalio.sdk.comm.c_help_message_create_ex;
import com.oblalio.sdk.db.c_message_helper;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.dialog.c_my_dialog;
import com.oblalio.sdk.fragment.BaseFragment;
import com.oblalio.sdk.helper.CacheUserInfoListHelper;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.ServerTimeHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.helper.c_http_client_ex;
import com.oblalio.sdk.interfaces.i_get_off_message;
import com.oblalio.sdk.utils.LoggUtils;
import com.oblalio.sdk.utils.PreferencesUtils;
import com.oblalio.sdk.utils.ResourceUtils;
import com.oblalio.sdk.view.Weme_CustomDropDownRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 群聊的列表内容
 */
public class GroupChatMainWindowMiddleListView extends BaseFragment {

	public static long recordMilisecond;
	private GroupChatMainWindowMiddleListViewAdapter chatWindowAdapter;
	private Weme_CustomDropDownRefreshListView mlistview;
	/**
	 * Handed to the adapter when it is built; every change made here is followed by
	 * notifyDataSetChanged so the list redraws, and onDestroy sets it to null.
	 */
	private ArrayList<c_bean_message_main> mListMessage;
	/**
	 * Staging list for one database page: getLocalMainMessage clears and refills it, and
	 * add_db_to_adapter or get_db_message_list_add_to_adapter moves its items into mListMessage.
	 */
	private ArrayList<c_bean_message_main> mListMessage_temp;
	/**
	 * Page index for the database query; it grows by one after each non-empty page and goes back
	 * to 0 when the first server reply after an initial load or refresh arrives.
	 */
	private int current_page_num = 0;
	/**
	 * Group id as text, taken from the host activity in onActivityCreated; onActivityInIt turns
	 * null or the text "null" into "0".
	 */
	private String chat_window_user_receive_id = 0 + "";
	/**
	 * One more than the largest local idx for this group, for example 42 when the largest is 41; a
	 * value of 1 is read as no local rows and changed to 0.
	 */
	private long last_message_idx_ex;
	private String current_user_id;
	/**
	 * While true, get_svr_off_message ends the pull or load animation and sends no request;
	 * stop_top_and_botton sets or clears it, and pull-to-refresh clears it.
	 */
	private boolean b_add_botton_listview_group_creat_info = false;
	/**
	 * Set just before a request and cleared when it answers, so overlapping requests are refused;
	 * a reply with zero items leaves it true, blocking requests until pull-to-refresh.
	 */
	private boolean b_is_geting_off_message = false;
	/**
	 * Makes sure the full-screen spinner is shown at most for the first request.
	 */
	private boolean b_first_get_off_message = false;
	private GroupChatMainWindowMiddleListView middleListView;
	private boolean b_firtt_get_group_memery_list_ok = true;
	/**
	 * While true, requests send "0" as the cursor, and a successful reply clears the list and
	 * resets paging; it turns false after the first non-empty reply and true again on
	 * pull-to-refresh.
	 */
	private boolean b_init_svr_data = true;
	private boolean mIsLoadingMore = false;
	public boolean b_click_enable = false;
	private Context mContext;
	private ExecutorService mExecutorService;
	/**
	 * Created in initData on the lifecycle thread, so its messages run there; message 1 drains the
	 * staging list into the adapter.
	 */
	private MyHandler mMyHandler = null;
	private boolean isScrolling = false;
	private c_my_dialog dialog;
	private RelativeLayout noMsgTips;
	/**
	 * Set when a newly sent main post is put near the top; onResume then scrolls to position 0 and
	 * clears it.
	 */
	private boolean scroll_to_top = false;
	// 1 初始化, 2 下拉刷新, 3 加载更多
	private int loadType = 1;
	/**
	 * Chooses the database query: 0, 100 and -1 use the per-user query, 1 uses the group query,
	 * and any other value gives no rows; the adapter also receives whether it equals 0.
	 */
	private int session_type;
	/*
	 * 设了屏蔽后的广播
	 */
	private BroadcastReceiver m_broadcast_blacklist_update_groupnums = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

		}
	};

	/*
	 * 接收服务器消息的广播
	 */
	private BroadcastReceiver m_broadcast_client_recive_svr = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

		}
	};

	/*
	 * 下载在线用户数据完后的广播
	 */
	private BroadcastReceiver m_broadcast_download_userinfo = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a payload of type 1538 triggers a refresh, and only the visible rows for the
			// payload's user id are updated.
			if (intent != null) {
				c_broadcast_message_svr_data bean_s = intent
						.getParcelableExtra("content");
				if (bean_s != null && bean_s.get_type() == 1538) {
					update_listview_user_info(bean_s.get_user_id());
				}
			}
		}
	};

	/*
	 * 更新时间的广播
	 */
	private BroadcastReceiver m_broadcast_update_time = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Rebuilds the displayed time text from each stored millisecond value for the main
			// post and both reply slots, then redraws once after the loop.
			for (c_bean_message_main m : mListMessage) {
				m.get_m_main_message().setMessage_svr_send_time(
						ServerTimeHelper.changeChatTime(m
								.get_m_main_message()
								.get_message_svr_send_time_long()));
				if (m.get_replay_messsage1() != null)
					m.get_replay_messsage1().setMessage_svr_send_time(
							ServerTimeHelper.changeChatTime(m
									.get_replay_messsage1()
									.get_message_svr_send_time_long()));
				if (m.get_replay_messsage2() != null)
					m.get_replay_messsage2().setMessage_svr_send_time(
							ServerTimeHelper.changeChatTime(m
									.get_replay_messsage2()
									.get_message_svr_send_time_long()));
			}
			chatWindowAdapter.notifyDataSetChanged();
		}
	};

	/*
	 * 主贴回复数、赞数、踩数发生变化时的广播
	 */
	private BroadcastReceiver m_broadcast_update_reply_number = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Returns early once the activity is gone, so no rows are touched after it starts
			// finishing.
			if (getActivity() == null || getActivity().isFinishing())
				return;
			if (intent == null)
				return;
			// The sender must supply both the counts bean and the main message id; the bean's
			// values overwrite the matching post.
			BeanZanCaiReply c_bean_zan_cai_reply = (BeanZanCaiReply) intent
					.getSerializableExtra("c_bean_zan_cai_reply");
			LoggUtils.i("---->" + c_bean_zan_cai_reply);

			// A missing id reads as 0, which changes a post only if one has id 0.
			int main_msg_id = intent.getIntExtra("id", 0);
			int main_msg_reply_number = c_bean_zan_cai_reply.getReply_nums();
			int main_msg_zan_number = c_bean_zan_cai_reply.getZan_nums();
			int main_msg_cai_number = c_bean_zan_cai_reply.getCai_nums();
			// Stops at the first post whose id matches; later posts with the same id are not
			// updated.
			for (int i = 0; i < mListMessage.size(); i++) {
				c_bean_message_main m = mListMessage.get(i);
				if (m.get_m_main_message().getId() != main_msg_id) {
					continue;
				}
				mListMessage.get(i).get_m_main_message()
						.setReply_nums(main_msg_reply_number);
				mListMessage.get(i).get_m_main_message()
						.setZan_nums(main_msg_zan_number);
				mListMessage.get(i).get_m_main_message()
						.setCai_nums(main_msg_cai_number);
				mListMessage.get(i).get_m_main_message()
						.setMe_had_cai(c_bean_zan_cai_reply.getMe_had_cai());
				mListMessage.get(i).get_m_main_message()
						.setMe_had_zan(c_bean_zan_cai_reply.getMe_had_zan());
				break;
			}
			chatWindowAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * 初始化View
	 */
	private void initView() {
		// getView is non-null here because this runs from onActivityCreated, after onCreateView
		// has returned the inflated layout.
		View view = getView();
		int resId = ResourceUtils.getResId(mContext, "id",
				"weme_id_group_chat_main_window_middle_ll");
		mlistview = (Weme_CustomDropDownRefreshListView) view
				.findViewById(resId);
		int no_msg_tips_res_id = ResourceUtils.getResId(mContext, "id",
				"weme_rl_group_main_no_msg_tips_item");
		noMsgTips = (RelativeLayout) view.findViewById(no_msg_tips_res_id);
		// The empty-list tip starts hidden; updataViewShow later decides between it and the list.
		noMsgTips.setVisibility(View.GONE);
		int density = (int) PhoneHelper.getDeviceTargetDensity(getActivity());
		// chat_window_user_receive_id parses as an int here: onActivityInIt turned null and "null"
		// into "0" first.
		chatWindowAdapter = new GroupChatMainWindowMiddleListViewAdapter(
				getActivity(), Integer.valueOf(chat_window_user_receive_id),
				mListMessage, density, mlistview, session_type == 0,
				Integer.valueOf(chat_window_user_receive_id), middleListView);
		mlistview.setAdapter(chatWindowAdapter);
		mlistview
				.setOnRefreshListener(new Weme_CustomDropDownRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						UserOperationDao.save2DBEX(mContext, 2251);
						// Pull-to-refresh clears both request guards and the initial-data flag, so
						// the request always goes out with cursor "0" and replaces the list.
						b_init_svr_data = true;
						b_is_geting_off_message = false;
						b_add_botton_listview_group_creat_info = false;
						mlistview.setCanLoadMore(true);
						mlistview.setShowFooter(false);
						// Type 2 stores the refresh time and shows a tip on success.
						get_svr_off_message(2);
					}
				});
		mlistview
				.setOnLoadListener(new Weme_CustomDropDownRefreshListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						UserOperationDao.save2DBEX(mContext, 2252);
						// Load-more keeps the guards as they are, so once the end has been reached
						// this only ends the footer animation.
						get_svr_off_message(3);
					}
				});

		mlistview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each move event posts BeanIsShowImputCallback with id 1000 on EventBus;
				// returning false lets the list still handle the scroll.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					BeanIsShowImputCallback je = new BeanIsShowImputCallback();
					je.setId(1000);
					EventBus.getDefault().post(je);
				}
				return false;
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Registers the onEvent methods below; onDestroy unregisters this fragment.
		EventBus.getDefault().register(this);
		current_user_id = UserHelper.getUserid(getActivity());
		// Kept so the adapter and the HTTP client receive this fragment as their owner.
		middleListView = this;
		mExecutorService = Executors.newFixedThreadPool(3);
		// Both lists must exist before initView, which hands mListMessage to the adapter.
		mListMessage = new ArrayList<c_bean_message_main>();
		mListMessage_temp = new ArrayList<c_bean_message_main>();
		mMyHandler = new MyHandler();
	}

	/**
	 * 接收的广播初始化
	 */
	private void initBroadcast() {
		// Every receiver registered here is unregistered in onDestroy; the user-info and server
		// receivers share one action, so both get each such broadcast.
		getActivity()
				.registerReceiver(
						m_broadcast_blacklist_update_groupnums,
						new IntentFilter(
								BroadcastDefine.define_activity_broadcast_group_blacklist_activity_action));
		getActivity()
				.registerReceiver(
						m_broadcast_client_recive_svr,
						new IntentFilter(
								BroadcastDefine.define_activity_broadcast_action_svr_2_myself));
		getActivity()
				.registerReceiver(
						m_broadcast_download_userinfo,
						new IntentFilter(
								BroadcastDefine.define_activity_broadcast_action_svr_2_myself));
		getActivity()
				.registerReceiver(
						m_broadcast_update_reply_number,
						new IntentFilter(
								BroadcastDefine.define_activity_broadcast_action_update_reply_number));
		getActivity()
				.registerReceiver(
						m_broadcast_update_time,
						new IntentFilter(
								BroadcastDefine.define_activity_broadcast_action_update_time));
	}

	/**
	 * Order matters: the id, data, then views, then receivers, then the local page, then the
	 * server request.
	 */
	private void onActivityInIt() {
		// Because && binds tighter than ||, this reads as (not null and equal to "null") or null.
		if (chat_window_user_receive_id != null
				&& chat_window_user_receive_id.equals("null")
				|| chat_window_user_receive_id == null) {
			chat_window_user_receive_id = "0";
		}
		initData();
		// initView must follow initData because the adapter is built from mListMessage, and must
		// come before the local load, which may call methods on the list view.
		initView();
		initBroadcast();
		// After the check above the id is never null, so the first local page is always loaded and
		// then posted to the handler.
		if (chat_window_user_receive_id != null) {
			getLocalMainMessage(true);
		}
		// Type 1 is the initial load: it stores the refresh time and may show the first spinner.
		get_svr_off_message(1);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 获取groupid
		chat_window_user_receive_id = ((Weme_GroupChatMainWindowActivity) getActivity())
				.get_chat_u_id();
		session_type = ((Weme_GroupChatMainWindowActivity) getActivity())
				.get_session_type();
		// Computed before onActivityInIt; if the helper reports 0, the result is 1, which the
		// database read later turns into 0.
		last_message_idx_ex = c_message_helper.message_get_max_idx_ex(
				getActivity(), String.valueOf(chat_window_user_receive_id)) + 1;
		LoggUtils.i("idx_ex=" + last_message_idx_ex);
		onActivityInIt();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The application context is kept so resource lookups, preferences and tips do not hold
		// the activity.
		mContext = getActivity().getApplicationContext();
		int resId = ResourceUtils.getResId(mContext, "layout",
				"weme_group_chat_main_window_middle_item");
		return inflater.inflate(resId, container, false);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (chatWindowAdapter != null) {
			// Re-reads the group bean from the activity on each resume so group changes made
			// elsewhere show in the rows.
			chatWindowAdapter
					.update_group_bean(((Weme_GroupChatMainWindowActivity) getActivity())
							.get_group_bean());
			chatWindowAdapter.notifyDataSetChanged();
			if (scroll_to_top) {
				mlistview.setSelection(0);
				scroll_to_top = false;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// All steps run inside one try, so a failing step skips those after it; the list is
			// still cleared afterwards.
			last_message_idx_ex = 0;
			getActivity().unregisterReceiver(
					m_broadcast_blacklist_update_groupnums);
			m_broadcast_blacklist_update_groupnums = null;
			getActivity().unregisterReceiver(m_broadcast_client_recive_svr);
			m_broadcast_client_recive_svr = null;
			getActivity().unregisterReceiver(m_broadcast_update_reply_number);
			m_broadcast_update_reply_number = null;
			getActivity().unregisterReceiver(m_broadcast_update_time);
			m_broadcast_update_time = null;
			getActivity().unregisterReceiver(m_broadcast_download_userinfo);
			m_broadcast_download_userinfo = null;
			// Empties the shared user-info cache that the rows read from.
			CacheUserInfoListHelper.get_instance().clear_all();
			EventBus.getDefault().unregister(this);
			mExecutorService.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mListMessage.clear();
		mListMessage = null;
	}

	/**
	 * Synchronized so two loads cannot refill the staging list at the same time; it reads the page
	 * at current_page_num.
	 */
	private synchronized void getLocalMainMessage(boolean isUpdate) {
		ArrayList<c_bean_message_info> mlist = get_chat_message_from_database(
				current_page_num, true);
		if (mlist != null && mlist.size() > 0) {
			Log.d("ybd", "477_消息集合大小=" + mlist.size());
			// Any staging items not yet drained are dropped before the new page is added.
			mListMessage_temp.clear();
			// Walks the rows from last to first, so rows [a, b, c] become staging items [c, b, a].
			for (int i = mlist.size() - 1; i >= 0; i--) {
				c_bean_message_info item = mlist.get(i);
				c_bean_message_detail lobi_one = c_help_message_create_ex
						.parse_message_info_to_message_detail(getActivity(),
								current_user_id, item);
				if (lobi_one != null) {
					c_bean_message_main message_one_main = add_new_message_main_fix(lobi_one);
					if (message_one_main != null)
						mListMessage_temp.add(message_one_main);
				}
			}
			// The page advances only when rows came back, so an empty read is retried at the same
			// page.
			current_page_num++;
		} else {
			Log.d("ybd", "获取的记录为空=" + last_message_idx_ex);
			mlistview.onLoadMoreComplete();
		}
		// With isUpdate the handler drains the staging list later; without it the caller must
		// drain it, as the server success path does with add_db_to_adapter.
		if (isUpdate) {
			mMyHandler.sendEmptyMessage(1);
		}
	}

	private void get_db_main_message_ex(boolean b_update) {
		getLocalMainMessage(b_update);
	}

	/**
	 * Puts the staged page at the front of the list, after a group-info header row if one is at
	 * index 0: [header, p1] with staged [x, y] gives [header, x, y, p1].
	 */
	private void get_db_message_list_add_to_adapter() {
		if (mListMessage_temp == null || mListMessage_temp.size() == 0)
			return;
		int index = 0;
		if (mListMessage != null && mListMessage.size() > 0
				&& mListMessage.get(0).b_first_titile_group_info_list) {
			index = 1;
		}
		mListMessage.addAll(index, mListMessage_temp);
		chatWindowAdapter.notifyDataSetChanged();
		hide_frist_progress();
		// Types 1 and 2 clear the staging list and hide the footer below 10 rows; load-more only
		// ends its animation.
		if (2 == loadType || 1 == loadType) {
			mListMessage_temp.clear();
			if (mListMessage.size() < 10)
				mlistview.hideFooterMore();
		} else {
			mlistview.onLoadMoreComplete();
		}
		// 启动获取群成员信息
		new android.os.Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				start_get_group_meemery_list();
			}
		}, 1000);
	}

	/**
	 * loadType 来标识获取信息的类型
	 * */
	private void get_svr_off_message(final int type) {
		// Stored in the field, so the callbacks below see the type of the latest call, while the
		// success toast uses the captured type.
		loadType = type;
		if (2 == loadType || 1 == loadType) {
			// The refresh time is saved before the guard check, so it is stored even when no
			// request is sent.
			long times = ServerTimeHelper.getInstance(mContext)
					.getServerTimeInMillis();
			PreferencesUtils.setLong(mContext,
					"topic_drop_down_refresh_time", times);
		}
		// Refuses the request while one is in flight, after the end was reached, or when detached,
		// and ends whichever animation the type started.
		if (getActivity() == null || b_is_geting_off_message
				|| b_add_botton_listview_group_creat_info) {
			if (2 == loadType || 1 == loadType) {
				mlistview.onRefreshComplete();
			} else {
				mlistview.setCanLoadMore(false);
				mlistview.onLoadMoreComplete();
			}
			return;
		}
		b_is_geting_off_message = true;
		// 第一次显示的小天圈
		if (current_page_num == 0 && !b_first_get_off_message) {
			show_first_progress();
		}
		b_first_get_off_message = true;
		// "0" asks from the start; later requests use the last stored md5 of this group as the
		// cursor.
		String message_current_id = "0";
		if (!b_init_svr_data) {
			message_current_id = c_message_helper
					.message_get_last_md5_ex(
							getActivity().getApplicationContext(),
							chat_window_user_receive_id);
		}
		// 拉取数据
		c_http_client_ex.get_svr_group_chat_list_info(middleListView,
				getActivity().getApplicationContext(),
				((Weme_GroupChatMainWindowActivity) getActivity())
						.get_chat_u_id(), message_current_id,
				new i_get_off_message() {
					@Override
					public void success(List<MessageItem> datas, int nums) {
						// A null item list returns at once, before any flag or spinner is reset.
						if (datas == null)
							return;
						if (2 == type) {
							WindowHelper.showTips(mContext, "刷新成功");
						}
						b_is_geting_off_message = false;
						// 去掉进度动画
						hide_frist_progress();
						// -----------------------------------处理一下数据ok
						if (GroupChatMainWindowMiddleListView.this != null
								&& getActivity() != null
								&& !getActivity().isFinishing()) {
							// Zero items marks the end: both guards stay set, so only
							// pull-to-refresh allows another request.
							if (nums == 0) {
								b_is_geting_off_message = true;
								stop_top_and_botton(true);
								if (2 == loadType || 1 == loadType) {
									mlistview.onRefreshComplete();
								} else {
									mlistview.setCanLoadMore(false);
									mlistview.onLoadMoreComplete();
								}
							} else {
								// Recomputes the idx when it still means no local rows, since the
								// server data may have been stored by now; if the store is still
								// empty it becomes 0 again.
								if (1 == last_message_idx_ex
										|| 0 == last_message_idx_ex) {
									last_message_idx_ex = c_message_helper
											.message_get_max_idx_ex(
													getActivity(),
													String.valueOf(chat_window_user_receive_id)) + 1;
									if (1 == last_message_idx_ex) {
										last_message_idx_ex = 0;
									}
								}
								// On initial data the list and paging restart and the idx is read
								// fresh, so the page below starts from the newest rows.
								if (b_init_svr_data) {
									current_page_num = 0;
									mListMessage.clear();
								}
								if (b_init_svr_data)
									last_message_idx_ex = c_message_helper
											.message_get_max_idx_ex(
													getActivity(),
													String.valueOf(chat_window_user_receive_id)) + 1;
								// Loads one page into the staging list without the handler, then
								// appends it directly so the count is known here.
								getLocalMainMessage(false);
								if (add_db_to_adapter() > 0) {
									mIsLoadingMore = false;
									chatWindowAdapter.notifyDataSetChanged();
								} else {
									stop_top_and_botton(true);
								}
								// Fewer than 10 items is taken as the last page and stops further
								// requests.
								if (nums < 10) {
									stop_top_and_botton(true);
								}
								updataViewShow();
								// Later requests now send the stored md5 instead of "0".
								b_init_svr_data = false;
							}
						}
						new android.os.Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								start_get_group_meemery_list();
							}
						}, 500);
					}

					@Override
					public void failed() {
						// Ends the animation first so the list is not left spinning on any failure
						// path.
						if (2 == loadType || 1 == loadType) {
							mlistview.onRefreshComplete();
						} else {
							mlistview.onLoadMoreComplete();
						}
						if (getActivity() != null
								&& getActivity().isFinishing())
							return;
						// Without a network further requests stay blocked until pull-to-refresh;
						// with one, the block is lifted so load-more can retry.
						if (!PhoneHelper.isNetworkOk(getActivity())) {
							stop_top_and_botton(true);
						} else {
							stop_top_and_botton(false);
						}
						b_is_geting_off_message = false;
						// 去掉进度动画
						hide_frist_progress();
						// 启动获取群成员信息
						new android.os.Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								start_get_group_meemery_list();
							}
						}, 500);
					}
				});
	}

	/**
	 * Builds a list row from a main post: fills the time text when it is empty, warms the user
	 * cache for the sender, and attaches up to two replies read from the database.
	 */
	private c_bean_message_main add_new_message_main_fix(
			c_bean_message_detail msg_one) {
		if (msg_one == null)
			return null;
		if (msg_one.getMessage_svr_send_time() == null
				|| msg_one.getMessage_svr_send_time().isEmpty()) {
			msg_one.setMessage_svr_send_time(ServerTimeHelper
					.changeChatTime(msg_one.get_message_svr_send_time_long()));
		}

		c_bean_message_main message_one_main = new c_bean_message_main();
		message_one_main.set_m_main_message(msg_one);

		// Its return value is not used here.
		CacheUserInfoListHelper
				.get_instance()
				.get_user_info(getActivity().getApplicationContext(),
						msg_one.getSend_user_id());

		ArrayList<c_bean_message_info> listReply = c_message_helper
				.getReplyMessageList(
						getActivity(),
						msg_one.getMessage_main_sn(),
						true,
						((Weme_GroupChatMainWindowActivity) getActivity())
								.get_chat_u_id(), false);
		if (listReply != null) {
			// With two or more replies the first row goes to the second slot and the next to the
			// first slot, then the loop stops: rows [r0, r1, r2] give slot2 r0 and slot1 r1.
			if (listReply.size() >= 2) {
				for (int i = 0; i < listReply.size(); i++) {
					if (i < 0)
						continue;
					c_bean_message_info bean_msg = listReply.get(i);
					if (message_one_main.get_replay_messsage2() == null) {
						c_bean_message_detail message_one = c_help_message_create_ex
								.parse_message_info_to_message_detail(mContext,
										UserHelper.getUserid(mContext),
										bean_msg);
						message_one_main.set_replay_messsage2(message_one);

						CacheUserInfoListHelper.get_instance().get_user_info(
								getActivity(), bean_msg.getUserid_send_id());

					} else if (message_one_main.get_replay_messsage1() == null) {
						c_bean_message_detail message_one = c_help_message_create_ex
								.parse_message_info_to_message_detail(mContext,
										UserHelper.getUserid(mContext),
										bean_msg);
						message_one_main.set_replay_messsage1(message_one);

						CacheUserInfoListHelper.get_instance().get_user_info(
								getActivity(), bean_msg.getUserid_send_id());
					}
					if (message_one_main.get_replay_messsage1() != null
							&& message_one_main.get_replay_messsage2() != null) {
						break;
					}
				}
			} else if (listReply.size() == 1) {
				c_bean_message_info bean_msg = listReply.get(0);
				c_bean_message_detail message_one = c_help_message_create_ex
						.parse_message_info_to_message_detail(mContext,
								UserHelper.getUserid(mContext), bean_msg);
				message_one_main.set_replay_messsage1(message_one);

				CacheUserInfoListHelper.get_instance().get_user_info(
						getActivity(), bean_msg.getUserid_send_id());
			}
		}

		return message_one_main;
	}

	/**
	 * 从数据库获取聊天消息
	 * 
	 * @param num_pages
	 * @param b_shun
	 *            true 顺 false 倒
	 */
	private ArrayList<c_bean_message_info> get_chat_message_from_database(
			int num_pages, boolean b_shun) {
		ArrayList<c_bean_message_info> mlist = null;
		// The per-user query passes the list size minus one and the group query the full size as
		// its last argument.
		if (session_type == 0 || session_type == 100
				|| session_type == -1) {
			mlist = c_message_helper.message_get_chat_message_for_user(
					getActivity(), String.valueOf(chat_window_user_receive_id),
					last_message_idx_ex, true, current_page_num, true, b_shun,
					mListMessage.size() - 1);
		} else if (session_type == 1) {
			mlist = c_message_helper.message_get_chat_message_for_group(
					getActivity(), String.valueOf(chat_window_user_receive_id),
					last_message_idx_ex, true, current_page_num, true, b_shun,
					mListMessage.size());
		}
		// An idx of 1 left over from an empty store becomes 0 after the first read.
		if (1 == last_message_idx_ex) {
			last_message_idx_ex = 0;
		}
		return mlist;
	}

	/**
	 * 把回复追加到对应的主贴, 主贴最多保留两条回复
	 */
	private void add_reply_message_to_main_post(c_bean_message_detail msg_detail,
			boolean is_svr) {
		// Only reply details, marked by a uuid of "-2", are merged; any other detail returns
		// without change.
		if (!msg_detail.get_message_uuid().equals(
				String.valueOf(-2))) {

			return;
		}
		// Header and current-group-info rows carry no post to match, so they are skipped.
		for (c_bean_message_main main_post : mListMessage) {
			if (main_post.b_first_titile_group_info_list
					|| main_post.current_group_info)
				continue;
			// For both server and local replies the post's reply count is reread from the
			// database.
			if (is_svr && main_post.get_m_main_message() != null
					&& main_post.get_m_main_message().getMessage_main_sn()
							.equals(msg_detail.getMessage_main_sn())) {
				int replys_nums = c_message_helper.get_reply_message_count(
						getActivity().getApplicationContext(), main_post
								.get_m_main_message().getMessage_main_sn());
				main_post.get_m_main_message().setReply_nums(replys_nums);
			}
			if (!is_svr && main_post.get_m_main_message() != null
					&& main_post.get_m_main_message().getMessage_main_sn()
							.equals(msg_detail.getMessage_main_sn())) {
				int replys_nums = c_message_helper.get_reply_message_count(
						getActivity().getApplicationContext(), main_post
								.get_m_main_message().getMessage_main_sn());
				main_post.get_m_main_message().setReply_nums(replys_nums);
			}
			if (main_post.get_m_main_message() != null
					&& main_post.get_m_main_message().getMessage_main_sn()
							.equals(msg_detail.getMessage_main_sn())) {

				// Keeps the two newest replies: with slots [A, B], a new C gives [B, C]; a reply
				// whose sn is already in a slot leaves the slots as they are.
				if (main_post.get_replay_messsage1() != null
						&& main_post.get_replay_messsage2() != null) {
					if (!msg_detail.getMessage_reply_sn().equals(
							main_post.get_replay_messsage1()
									.getMessage_reply_sn())) {
						if (!msg_detail.getMessage_reply_sn().equals(
								main_post.get_replay_messsage2()
										.getMessage_reply_sn())) {
							main_post
									.set_replay_messsage1(main_post
											.get_replay_messsage2());
							main_post.set_replay_messsage2(msg_detail);
						}
					}

				} else if (main_post.get_replay_messsage1() != null) {
					if (!msg_detail.getMessage_reply_sn().equals(
							main_post.get_replay_messsage1()
									.getMessage_reply_sn())) {
						main_post.set_replay_messsage2(msg_detail);
					}
				} else {
					main_post.set_replay_messsage1(msg_detail);
				}
				CacheUserInfoListHelper.get_instance().get_user_info(
						getActivity(), msg_detail.getSend_user_id());
				// Only the first post with the same main sn is updated.
				return;
			}
		}
	}

	/**
	 * 将temp 数据插入到原数据
	 *
	 * @return 返回加载的数据大小
	 */
	private int add_db_to_adapter() {
		// Appends the staged page at the end, or before a trailing create-group row: [p1, p2,
		// info] with staged [x] gives [p1, p2, x, info]; it returns the staged count before
		// clearing.
		int onLoadDataCount = 0;
		if (mListMessage_temp != null) {
			boolean b_add_botton = true;
			if (mListMessage.size() >= 1
					&& mListMessage.get(mListMessage.size() - 1).b_botton_create_group_info) {
				b_add_botton = false;
			}
			if (b_add_botton)
				mListMessage.addAll(mListMessage_temp);
			else
				mListMessage.addAll(mListMessage.size() - 1, mListMessage_temp);
			// set up listview
			if (2 == loadType || 1 == loadType) {
				mlistview.onRefreshComplete();
				if (mListMessage.size() < 10)
					mlistview.hideFooterMore();
			} else {
				mlistview.onLoadMoreComplete();
			}
			onLoadDataCount = mListMessage_temp.size();
			mListMessage_temp.clear();
		}
		return onLoadDataCount;
	}

	/**
	 * 列表末尾不是建群信息时刷新列表
	 */
	public void check_botton_group_join() {
		// Redraws unless the last row is the create-group row; an empty list always redraws.
		if (mListMessage.size() > 0) {
			if (!mListMessage.get(mListMessage.size() - 1).b_botton_create_group_info) {
				chatWindowAdapter.notifyDataSetChanged();
			}
		} else {
			chatWindowAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 停止上拉下拉动作
	 */
	private synchronized void stop_top_and_botton(boolean b_flag) {
		// Synchronized; does nothing once the activity is finishing, otherwise sets the
		// end-of-data block and resets the loading flag.
		if (getActivity() == null || getActivity().isFinishing())
			return;
		if (b_flag) {
			b_add_botton_listview_group_creat_info = true;
		} else {
			Log.d("ybd", "设置为false了");
			b_add_botton_listview_group_creat_info = false;
		}
		mIsLoadingMore = false;
		check_botton_group_join();
	}

	/**
	 * 首次调用时清除标记
	 */
	private void start_get_group_meemery_list() {
		// Only the first call changes state; later calls do nothing.
		if (b_firtt_get_group_memery_list_ok) {
			b_firtt_get_group_memery_list_ok = false;
		}
	}

	/**
	 * Dismisses the spinner once no request is in flight or rows exist, then lets updataViewShow
	 * choose between list and tip.
	 */
	private void hide_frist_progress() {
		if ((!b_is_geting_off_message || mListMessage.size() > 0)
				&& getView() != null) {
			mlistview.setVisibility(View.VISIBLE);
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		}
		updataViewShow();
	}

	private void show_first_progress() {
		// The hide call first dismisses any earlier spinner when its condition holds, then list
		// and tip are hidden behind a new spinner.
		hide_frist_progress();
		mlistview.setVisibility(View.GONE);
		noMsgTips.setVisibility(View.GONE);
		dialog = c_my_dialog.getWeakSpinnerDialog(getActivity());
		dialog.show();
	}

	/**
	 * 仅在收到用户信息下载广播后会调用
	 */
	private void update_listview_user_info(String user_id) {
		if (mlistview != null) {
			// Only visible rows are touched: with first 20 and 6 children, positions 20 to 25 map
			// to children 0 to 5; other rows pick up the change when next bound.
			int first = mlistview.getFirstVisiblePosition();
			int end = first + mlistview.getChildCount();
			for (int i = first; i < end; ++i) {
				View view = mlistview.getChildAt(i - first);
				if (view != null
						&& view.getTag() != null
						&& view.getTag() instanceof GroupChatMainWindowMiddleListViewCentreItem) {
					GroupChatMainWindowMiddleListViewCentreItem base = (GroupChatMainWindowMiddleListViewCentreItem) view
							.getTag();
					if (base != null) {
						base.update_user_info(user_id);
					}
				}
			}
		}
	}

	/**
	 * 启动更新
	 *
	 * @param bean
	 */
	public void update_group_info(c_group_bean bean) {
		// Passes the new group bean to the adapter and redraws.
		if (chatWindowAdapter != null)
			chatWindowAdapter.update_group_bean(bean);
		chatWindowAdapter.notifyDataSetChanged();
	}

    /**
     * EventBus delivers messages the user just composed: non-replies are sent and saved to the
     * server, and a copy marked as sent is shown at once.
     */
    public void onEvent(c_bean_message_detail msg_detail) {
        Log.d("ybd", "发消息的回调");
        //发送这个消息
        if (!msg_detail.get_message_uuid().equals(
                String.valueOf(-2))) {
            c_help_message_create_ex.send_and_save_message_to_svr(getActivity(),
                    msg_detail, "", msg_detail.getUserid_recived_id());
        }
        // 显示这个聊天记录
        c_bean_message_detail c_bean_message_detail1 = c_bean_message_detail.clone(msg_detail);
        // 直接显示
        c_bean_message_detail1.setIs_send_ok(true);
        if (c_bean_message_detail1.get_message_uuid().equals(
                String.valueOf(-2))) {
            // 回复
            add_reply_message_to_main_post(c_bean_message_detail1, false);
            chatWindowAdapter.notifyDataSetChanged();
        } else {
            // 主贴
            // 显示这个聊天记录
            c_bean_message_main message_one_main = add_new_message_main_fix(c_bean_message_detail1);
            // Tells other screens about the new post with its group id, time text and a
            // new-message flag of "1".
            c_group_broadcast.sendBroadcast(getActivity(), new Intent()
                    .putExtra("group_id", message_one_main.get_m_main_message().getUserid_recived_id())
                    .putExtra("group_adate", message_one_main.get_m_main_message().getMessage_svr_send_time())
                    .putExtra("group_msg_new", "1"),
                    c_group_broadcast.WEME_RECEIVER_ACTION_GROUP_MSG);
            if (message_one_main == null)
                return;
            // Picture width depends on the picture count, taken as 0 when the array is null.
            message_one_main.get_m_main_message().set_item_pic_width(c_help_message_create_ex.caclulate_chat_window_pic_item(getActivity(),
                    message_one_main.get_m_main_message().getMlist_message_pic() == null ? 0 : message_one_main
                            .get_m_main_message().getMlist_message_pic().length));
            //话题最新
            if (mListMessage.size() >= 1) {
                // The index counts every row whose topic type is "10" or "5": [t10, t5, p1] gives
                // 2, so the post goes before p1.
                int index = 0;
                for (c_bean_message_main msgMain : mListMessage) {
                    if ("10".equals(msgMain.get_m_main_message().getTopicMsgType())
                            || "5".equals(msgMain.get_m_main_message().getTopicMsgType())) {
                        index += 1;
                    }
                }
                mListMessage.add(index, message_one_main);
            } else {
                mListMessage.add(0, message_one_main);
            }
            chatWindowAdapter.notifyDataSetChanged();
            // Scrolling waits for onResume because the composer may still cover this screen.
            scroll_to_top = true;
            updataViewShow();
        }
    }

	/**
	 * 消息发送失败
	 */
	public void onEvent(BeanSendMsgErrorCallback bean) {
		// Marks the first matching main post or reply as failed; a match in a reply slot is
		// checked only after the main post.
		for (c_bean_message_main msg_one : mListMessage) {
			if (msg_one.get_m_main_message().getId() == bean.message_n_id) {
				msg_one.get_m_main_message().setIs_send_ok(false);
				chatWindowAdapter.notifyDataSetChanged();
				break;
			}
			if (msg_one.get_replay_messsage1() != null
					&& msg_one.get_replay_messsage1().getId() == bean.message_n_id) {
				msg_one.get_replay_messsage1().setIs_send_ok(false);
				chatWindowAdapter.notifyDataSetChanged();
				break;
			}
			if (msg_one.get_replay_messsage2() != null
					&& msg_one.get_replay_messsage2().getId() == bean.message_n_id) {
				msg_one.get_replay_messsage2().setIs_send_ok(false);
				chatWindowAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * 重发消息
	 *
	 * @param bean
	 */
	public void onEvent(BeanResendMsgCallback bean) {
		// Marks the matching item as sent again so its failed state clears.
		for (c_bean_message_main msg_one : mListMessage) {
			if (msg_one.get_m_main_message().getId() == bean.message_n_id) {
				msg_one.get_m_main_message().setIs_send_ok(true);
				chatWindowAdapter.notifyDataSetChanged();
				break;
			}
			if (msg_one.get_replay_messsage1() != null
					&& msg_one.get_replay_messsage1().getId() == bean.message_n_id) {
				msg_one.get_replay_messsage1().setIs_send_ok(true);
				chatWindowAdapter.notifyDataSetChanged();
				break;
			}
			if (msg_one.get_replay_messsage2() != null
					&& msg_one.get_replay_messsage2().getId() == bean.message_n_id) {
				msg_one.get_replay_messsage2().setIs_send_ok(true);
				chatWindowAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Refreshes the cached user entry only; visible rows change when they next redraw.
	 */
	public void onEvent(BeanUpdateUserInfoCallback bean) {
		if (bean != null) {
			CacheUserInfoListHelper.get_instance().update(getActivity(),
					bean._user_id);
		}
	}

	/**
	 * 删除消息回调
	 *
	 * @param bean
	 */
	public void onEvent(BeanDeleteMessageCallback bean) {
		// Each branch breaks right after changing the list, which stops the for-each loop before
		// it could resume on the modified list.
		for (c_bean_message_main msg_one : mListMessage) {
			if (msg_one.get_m_main_message().getId() == bean.message_n_id) {
				mListMessage.remove(msg_one);
				chatWindowAdapter.notifyDataSetChanged();
				break;
			}
			if (msg_one.get_replay_messsage1() != null
					&& msg_one.get_replay_messsage1().getId() == bean.message_n_id) {
				// After a reply is removed, the slots are refilled from the database in the same
				// order as add_new_message_main_fix: row 1 to the second slot, row 0 to the first.
				msg_one.set_replay_messsage1(null);
				ArrayList<c_bean_message_info> listReply = c_message_helper
						.getReplyMessageList(
								getActivity(),
								msg_one.get_m_main_message()
										.getMessage_main_sn(),
								true,
								((Weme_GroupChatMainWindowActivity) getActivity())
										.get_chat_u_id(), false);
				if (listReply != null) {
					int conts = listReply.size();

					if (conts >= 2) {
						c_bean_message_detail message_one = c_help_message_create_ex
								.parse_message_info_to_message_detail(mContext,
										UserHelper.getUserid(mContext),
										listReply.get(1));
						msg_one.set_replay_messsage2(message_one);
						CacheUserInfoListHelper.get_instance().get_user_info(
								getActivity(), message_one.getSend_user_id());
						message_one = c_help_message_create_ex
								.parse_message_info_to_message_detail(mContext,
										UserHelper.getUserid(mContext),
										listReply.get(0));
						msg_one.set_replay_messsage1(message_one);
						CacheUserInfoListHelper.get_instance().get_user_info(
								getActivity(), message_one.getSend_user_id());
					} else if (conts == 1) {
						c_bean_message_detail message_one = c_help_message_create_ex
								.parse_message_info_to_message_detail(mContext,
										UserHelper.getUserid(mContext),
										listReply.get(0));
						msg_one.set_replay_messsage1(message_one);
						CacheUserInfoListHelper.get_instance().get_user_info(
								getActivity(), message_one.getSend_user_id());
					}
				}
				int replys = c_message_helper.get_reply_message_count(
						getActivity().getApplicationContext(), msg_one
								.get_m_main_message().getMessage_main_sn());
				// A negative count from the database is shown as 0.
				if (replys < 0)
					replys = 0;
				msg_one.get_m_main_message().setReply_nums(replys);
				chatWindowAdapter.notifyDataSetChanged();
				break;
			}
			if (msg_one.get_replay_messsage2() != null
					&& msg_one.get_replay_messsage2().getId() == bean.message_n_id) {
				msg_one.set_replay_messsage2(null);
				ArrayList<c_bean_message_info> listReply = c_message_helper
						.getReplyMessageList(
								getActivity(),
								msg_one.get_m_main_message()
										.getMessage_main_sn(),
								true,
								((Weme_GroupChatMainWindowActivity) getActivity())
										.get_chat_u_id(), false);
				if (listReply != null) {
					int conts = listReply.size();
					if (conts >= 2) {
						c_bean_message_detail message_one = c_help_message_create_ex
								.parse_message_info_to_message_detail(mContext,
										UserHelper.getUserid(mContext),
										listReply.get(1));
						msg_one.set_replay_messsage2(message_one);
						CacheUserInfoListHelper.get_instance().get_user_info(
								getActivity(), message_one.getSend_user_id());
						message_one = c_help_message_create_ex
								.parse_message_info_to_message_detail(mContext,
										UserHelper.getUserid(mContext),
										listReply.get(0));
						msg_one.set_replay_messsage1(message_one);
						CacheUserInfoListHelper.get_instance().get_user_info(
								getActivity(), message_one.getSend_user_id());
					} else if (conts == 1) {
						c_bean_message_detail message_one = c_help_message_create_ex
								.parse_message_info_to_message_detail(mContext,
										UserHelper.getUserid(mContext),
										listReply.get(0));
						msg_one.set_replay_messsage1(message_one);
						CacheUserInfoListHelper.get_instance().get_user_info(
								getActivity(), message_one.getSend_user_id());
					}
				}
				int replys = c_message_helper.get_reply_message_count(
						getActivity().getApplicationContext(), msg_one
								.get_m_main_message().getMessage_main_sn());
				if (replys < 0)
					replys = 0;
				msg_one.get_m_main_message().setReply_nums(replys);
				chatWindowAdapter.notifyDataSetChanged();
				break;
			}
		}
		// Shows the empty tip if the deletion emptied the list.
		updataViewShow();
	}


	/**
	 * Work is done in dispatchMessage before calling super, so it runs for every message even
	 * without a callback; 0 only redraws and 1 drains the staging list.
	 */
	class MyHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				chatWindowAdapter.notifyDataSetChanged();
				break;
			case 1:
				get_db_message_list_add_to_adapter();
				break;
			default:
				break;
			}
			super.dispatchMessage(msg);
		}
	}

	private void changeLoadMoreView(int state) {
	}


	/**
	 * A null list counts as empty, showing the tip instead of the list.
	 */
	private void updataViewShow() {
		if (mListMessage == null || mListMessage.size() == 0) {
			mlistview.setVisibility(View.GONE);
			noMsgTips.setVisibility(View.VISIBLE);
		} else {
			mlistview.setVisibility(View.VISIBLE);
			noMsgTips.setVisibility(View.GONE);
		}
	}
}
