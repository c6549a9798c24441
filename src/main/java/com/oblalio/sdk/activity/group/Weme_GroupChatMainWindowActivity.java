/*
 * Group chat main window built on GroupChatMainWindowAbstractInterface. onCreate reads its
 * settings from the launch intent and registers a receiver for group membership broadcasts, keyed
 * by the chat id. The add_fragment_view hook fills three containers with the title, message list
 * and reply input fragments in one transaction. Back presses go through exit, which either
 * finishes with a closing animation or opens the home screen, depending on the black_activity_name
 * extra. The window also exposes come_frome and top_name to its fragments and forwards group info
 * updates to the list fragment.
 */
package com.oblalio.sdk.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.ListView;

import com.oblalio.sdk.bean.group.c_group_bean;
import com.oblalio.sdk.broadcast.c_group_broadcast;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.fragment.BaseFragment;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.home.HomeNewActivity;
import com.oblalio.sdk.utils.LoggUtils;
import com.oblalio.sdk.utils.ResourceUtils;
import com.oblalio.sdk.view.AndroidFullScreenKeyboardBug;

/**
 * 群聊主窗口
 *
 */
public class Weme_GroupChatMainWindowActivity extends
		GroupChatMainWindowAbstractInterface {
	private GroupChatMainWindowTitleItem m_fragment_titile;
	private GroupChatMainWindowMiddleListView middleListView;
	private GroupChatMainWindowReplyBottomInput replyBottomInput;
	private String top_name;
	private String come_frome;
	/**
	 * Registered in onCreate and unregistered in onDestroy; it stays null if registration returned
	 * null.
	 */
	private c_group_broadcast groupReceiver;
	/**
	 * Set from the "black_activity_name" extra. It decides whether exit() also opens the home screen.
	 */
	private String BROWSER_GOTO_CHAT_WINDOW;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent in = getIntent();
		initChatData(in);
		initBroadcast();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	private void initChatData(Intent in) {
		top_name = in.getStringExtra("key_chat_top_name");
		come_frome = in.getStringExtra("key_come_frome");
		LoggUtils.i("top_name=" + top_name + "; come_frome=" + come_frome);
		BROWSER_GOTO_CHAT_WINDOW = in.getStringExtra("black_activity_name");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Any exception while unregistering is ignored, so destruction still completes.
			destory_broadcast_ex();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so finishing is left to exit().
		UserOperationDao.save2DBEX(mContext, 2271);
		exit();
	}

	/**
	 * 退出当前Activity
	 */
	private void exit() {
		// A null or different value finishes with the closing animation.
		// GOTO_HomeActivity_HomeFragment opens the home screen, whose first page is the home
		// fragment, in its place.
		if (BROWSER_GOTO_CHAT_WINDOW == null
				|| !BROWSER_GOTO_CHAT_WINDOW
						.equals("GOTO_HomeActivity_HomeFragment")) {
			int enter = ResourceUtils.getResId(mContext, "anim",
					"weme_activity_finish_enter");
			int exit = ResourceUtils.getResId(mContext, "anim",
					"weme_activity_finish_exit");
			// For example, a launch intent without black_activity_name leaves the field null, so
			// the window takes this branch.
			WindowHelper.activityFinshAnimation(this, enter, exit);
		} else {
			// The window is left by opening HomeNewActivity through WindowHelper, with true as the
			// third argument.
			WindowHelper.enterNextActivityBack(this, new Intent(this, HomeNewActivity.class), true);
		}
	}

	public String get_come_frome() {
		return come_frome;
	}

	public String get_top_name() {
		return top_name;
	}

	/** ------广播，群结散的时候，做相应动作------- */
	private void initBroadcast() {
		// Listens for six group actions (join, dismiss, removed, exit, blacklist and no-exist),
		// passing this activity and get_chat_u_id() to the register call.
		groupReceiver = c_group_broadcast.register(this,
				new String[] { c_group_broadcast.WEME_RECEIVER_ACTION_GROUP_JOIN,
						c_group_broadcast.WEME_RECEIVER_ACTION_GROUP_DISMISS,
						c_group_broadcast.WEME_RECEIVER_ACTION_GROUP_REMOVED,
						c_group_broadcast.WEME_RECEIVER_ACTION_GROUP_EXIT,
						c_group_broadcast.WEME_RECEIVER_ACTION_GROUP_BLACKLIST,
						c_group_broadcast.WEME_RECEIVER_ACTION_GROUP_NO_EXIST },
				this, get_chat_u_id());
	}

	private void destory_broadcast_ex() {
		// Guards against a failed or skipped registration, which leaves the receiver null.
		if (groupReceiver != null)
			c_group_broadcast.unregister(this, groupReceiver);
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent intent) {
		super.onActivityResult(arg0, arg1, intent);
	}

	@Override
	public void add_fragment_view(FragmentTransaction fm) {
		// Each call creates new fragment instances, which replace whatever the containers held
		// before.
		m_fragment_titile = new GroupChatMainWindowTitleItem();
		middleListView = new GroupChatMainWindowMiddleListView();
		// The keyboard workaround is deferred until the list fragment's view exists, because it
		// needs the title container and the ListView to be findable.
		middleListView
				.setOnViewCureatedListener(new BaseFragment.IViewCreateListener() {
					@Override
					public void onBarViewCreated() {
						AndroidFullScreenKeyboardBug
								.assistActivity(
										Weme_GroupChatMainWindowActivity.this,
										findViewById(ResourceUtils
												.getResId(
														mContext,
														"id",
														"weme_id_group_chat_main_window_titile_rel")),
										(ListView) findViewById(ResourceUtils
												.getResId(
														mContext,
														"id",
														"weme_id_group_chat_main_window_middle_ll")));
					}
				});
		replyBottomInput = new GroupChatMainWindowReplyBottomInput();
		// 设置参数
		Bundle bundle = new Bundle();
		// Only the title fragment receives arguments; key_group_id is the chat id, and n_id is
		// never set here.
		bundle.putString("key_group_id", get_chat_u_id());
		bundle.putString("group_flag", "1");
		m_fragment_titile.setArguments(bundle);
		// With a null transaction the fragments are created but never added or committed, so
		// middleListView still exists for update_group_info.
		if (fm != null) {
			int title = ResourceUtils.getResId(mContext, "id",
					"weme_id_group_chat_main_window_titile");
			fm.replace(title, m_fragment_titile);
			int middleListview = ResourceUtils.getResId(mContext, "id",
					"weme_id_group_chat_main_window_middle_listview");
			fm.replace(middleListview, middleListView);
			int bottomInput = ResourceUtils.getResId(mContext, "id",
					"weme_fl_group_chat_main_window_bottom_input");
			fm.replace(bottomInput, replyBottomInput);
			fm.commit();// 提交
		}
	}

	@Override
	public int get_session_type() {
		// Fixed session type 1, reported to the abstract base.
		return 1;
	}

	public void update_group_info(c_group_bean bean) {
		LoggUtils.i("更新群信息");
		// Before add_fragment_view has run, middleListView is null and the update is dropped.
		if (middleListView != null) {
			middleListView.update_group_info(bean);
		}
	}
}
