/*
 * Fragment that fills the group chat title bar. It shows the group name taken from the hosting
 * Weme_GroupChatMainWindowActivity, leaves that activity from the back area, and opens
 * Weme_MainTopicPublishInputWindowActivity from the topic area on a tap or a long press.
 * onActivityCreated looks up the views, then wires their listeners, then reads the fragment
 * arguments. The group_id and n_id read from those arguments are passed on as extras to the
 * publish window. The fragment must sit in Weme_GroupChatMainWindowActivity, because init_view and
 * onResume both cast getActivity() to that class.
 */
package com.oblalio.sdk.activity.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.sdk.bean.group.c_group_bean;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.utils.ResourceUtils;

/**
 * 群聊窗口，Title条中间的对象
 *
 */
public class GroupChatMainWindowTitleItem extends Fragment {

	/**
	 * Application context set in onCreateView, used for every runtime resource id lookup below.
	 */
	private Context mContext;
	private RelativeLayout back_layout;
	private RelativeLayout mainTopic;// 主题
	private RelativeLayout searchView;
	private String group_id;
	private String n_id;

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init_view must run before initEvent, which sets listeners on the views init_view finds;
		// getView() is non-null here because onCreateView has already returned.
		init_view();
		initEvent();
		init_inetent_data();
	}

	// 初始化获取传过来的参数
	private void init_inetent_data() {
		// Without arguments both fields stay null and go out as null extras; the host in this
		// document sets key_group_id but never n_id.
		if (getArguments() != null) {
			group_id = getArguments().getString("key_group_id");
			n_id = getArguments().getString("n_id");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 当前对象所在的上下文
		mContext = getActivity().getApplicationContext();
		// The layout id is resolved by name at runtime through ResourceUtils rather than from an R
		// constant.
		int layout = ResourceUtils.getResId(mContext, "layout",
				"weme_group_chat_main_window_title_item");

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(layout, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		c_group_bean group_bean = ((Weme_GroupChatMainWindowActivity) getActivity())
				.get_group_bean();
		// The name is refreshed on every resume so it follows changes to the host's group bean;
		// unlike init_view, a null bean leaves the current text untouched.
		if (group_bean != null) {
			int titlenameTv = ResourceUtils.getResId(mContext, "id",
					"weme_id_group_chat_main_title_name_tv");
			((TextView) getView().findViewById(titlenameTv)).setText(group_bean
					.getGroup_name());
		}
	}

	private void init_view() {
		mainTopic = (RelativeLayout) getView().findViewById(
				ResourceUtils.getResId(mContext, "id",
						"weme_id_group_chat_main_title_main_topic_rl"));
		searchView = (RelativeLayout) getView().findViewById(
				ResourceUtils.getResId(mContext, "id",
						"weme_rl_group_chat_main_title_search"));
		back_layout = (RelativeLayout) getView()
				.findViewById(
						ResourceUtils.getResId(mContext, "id",
								"weme_id_group_chat_main_title_back_rl"));
		c_group_bean group_bean = ((Weme_GroupChatMainWindowActivity) getActivity())
				.get_group_bean();
		int titlenameTv = ResourceUtils.getResId(mContext, "id",
				"weme_id_group_chat_main_title_name_tv");
		((TextView) getView().findViewById(titlenameTv))
				.setText(group_bean != null ? group_bean.getGroup_name() : "");
	}

	private void initEvent() {
		mainTopic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击调用发表主题的对象，以发表文本的形式
				UserOperationDao.save2DBEX(mContext, 2201);
				onClickStartTopicWindow();
			}
		});
		mainTopic.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// 弹出相册集合
				longStartTopicWindow();
				// Returning true consumes the long press, so the click listener does not also
				// fire.
				return true;
			}
		});

		searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		back_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				exit();
			}
		});
	}

	/**
	 * 退出当前群聊窗口
	 */
	private void exit() {
		WindowHelper.exitActivity(getActivity());
	}

	/**
	 * 点击启动主题发表窗口
	 */
	private void onClickStartTopicWindow() {
		Intent in = new Intent(getActivity(),
				Weme_MainTopicPublishInputWindowActivity.class);
		in.putExtra("key_group_id", group_id);
		in.putExtra("n_id", n_id);
		// come_from carries the host activity's class name to the publish window.
		in.putExtra("come_from", getActivity().getClass().getName());
		// The entry marker is sent only on the tap path, not on the long-press path.
		in.putExtra("com.oblalio.sdk.KEY_ENTRY", "com.oblalio.sdk.ENTRY_GROUP");
		startActivity(in);
		int enter = ResourceUtils.getResId(mContext, "anim",
				"weme_activity_open_enter");
		int exit = ResourceUtils.getResId(mContext, "anim",
				"weme_activity_open_exit");
		// Called after startActivity so the open animations apply to this transition.
		getActivity().overridePendingTransition(enter, exit);
	}

	/***
	 * 长按弹出的相册集合界面、 抖动效果界面
	 */
	private void longStartTopicWindow() {
		Intent in = new Intent(getActivity(),
				Weme_MainTopicPublishInputWindowActivity.class);
		in.putExtra("key_group_id", group_id);
		in.putExtra("n_id", n_id);
		// The extra data with the value open_photo_gallery marks the long-press launch.
		in.putExtra("data", "open_photo_gallery");
		in.putExtra("come_from", getActivity().getClass().getName());
		startActivity(in);
		int enter = ResourceUtils.getResId(mContext, "anim",
				"weme_activity_open_enter");
		int exit = ResourceUtils.getResId(mContext, "anim",
				"weme_activity_open_exit");
		getActivity().overridePendingTransition(enter, exit);
		// Shakes the phone through PhoneHelper with the arguments 100 and 200, as feedback for the
		// long press.
		PhoneHelper.startShaking(getActivity(), 100, 200);
	}
}
