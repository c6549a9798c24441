/*
 * Left sliding menu: it shows the user's avatar and nickname and turns a tap on any of seven rows
 * into an integer index passed to an IMenuItemClickListener set by the host. onActivityCreated
 * configures the shared ImageLoader and then calls initView, which looks up the rows by resource
 * name and makes this fragment their click handler. It then calls initData, which fills in the
 * user info, registers a local broadcast receiver that refreshes it when the user info changes,
 * and highlights a row. The index field is shared state: onClick writes it, and changePressed
 * reads it to choose which row shows as pressed. The receiver registered in initData is
 * unregistered in onDestroy.
 */
package com.oblalio.sdk.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.oblalio.sdk.comm.BroadcastDefine;
import com.oblalio.sdk.fragment.BaseFragment;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.utils.ImageLoaderUtil;
import com.oblalio.sdk.utils.ResourceUtils;

/**
 * @ClassName: SlidingMenuLeftFragment
 * @Description: 左侧菜单Fragment
 */
public class SlidingMenuLeftFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * @ClassName SlidingMenuLeftFragment.java
	 * @Description 菜单项点击监听器
	 */
	public interface IMenuItemClickListener {
		/**
		 * Values 0 to 6 are the same numbers onClick assigns to index for the info, home, notify,
		 * setting, about, contact and feedback rows, so a listener can compare its argument with
		 * these constants.
		 */
		public final int MENU_INFO = 0;
		public final int MENU_HOME = 1;
		public final int MENU_NOTIFI = 2;
		public final int MENU_SETTING = 3;
		public final int MENU_ABOUT = 4;
		public final int MENU_CONTACT = 5;
		public final int MENU_FEEDBACK = 6;

		/**
		 * Receives the current index, which onClick sets from the tapped row just before the call.
		 */
		public void onMenuItemClick(int menu_indentifier);
	}

	/** 菜单项点击监听器，用于通知 **/
	private IMenuItemClickListener menuListener;
	private PersonInfoChangeReceiver mInfoChangeReceiver;
	/**
	 * Scratch holder for resource ids; each lookup in initView overwrites it right before the
	 * matching findViewById, so its value matters only between those two lines.
	 */
	private int res;
	private View mInfoLayout;
	private View mHomeLayout;
	private View mNotifyLayout;
	private View mSettingLayout;
	private View mAboutLayout;
	private View mContactLayout;
	private View mFeedbackLayout;
	private ImageView mAvatar;
	private TextView mUserName;
	/**
	 * Index of the selected menu row; it starts at 1 so the changePressed call in initData
	 * highlights home, and onActivityCreated resets it to 0 afterwards.
	 */
	private int index = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		res = ResourceUtils.getResId(getActivity(), "layout",
				"weme_slidingmenu_left_frame_content");
		// Inflated with a null parent, so the container's layout parameters are not applied to the
		// root.
		View view = inflater.inflate(res, null);
		return view;
	}

	/**
	 * @Description: 初始化控件及数据
	 */
	private void initView() {
		// 获取个人信息控件
		res = ResourceUtils.getResId(getActivity(), "id",
				"weme_id_left_menu_img_avatar");
		mAvatar = (ImageView) getView().findViewById(res);
		res = ResourceUtils.getResId(getActivity(), "id",
				"weme_id_left_menu_tv_username");
		mUserName = (TextView) getView().findViewById(res);
		// 初始化菜单项
		res = ResourceUtils.getResId(getActivity(), "id",
				"weme_id_left_menu_layout_home");
		mHomeLayout = getView().findViewById(res);
		res = ResourceUtils.getResId(getActivity(), "id",
				"weme_id_left_menu_layout_notifi");
		mNotifyLayout = getView().findViewById(res);
		res = ResourceUtils.getResId(getActivity(), "id",
				"weme_id_left_menu_layout_setting");
		mSettingLayout = getView().findViewById(res);
		res = ResourceUtils.getResId(getActivity(), "id",
				"weme_id_left_menu_info_layout");
		mInfoLayout = getView().findViewById(res);
		res = ResourceUtils.getResId(getActivity(), "id",
				"weme_id_left_menu_layout_about");
		mAboutLayout = getView().findViewById(res);
		res = ResourceUtils.getResId(getActivity(), "id",
				"weme_id_left_menu_layout_contact");
		mContactLayout = getView().findViewById(res);
		res = ResourceUtils.getResId(getActivity(), "id",
				"weme_id_left_menu_layout_feedback");
		mFeedbackLayout = getView().findViewById(res);
		mInfoLayout.setOnClickListener(this);
		mHomeLayout.setOnClickListener(this);
		mNotifyLayout.setOnClickListener(this);
		mSettingLayout.setOnClickListener(this);
		mAboutLayout.setOnClickListener(this);
		mContactLayout.setOnClickListener(this);
		mFeedbackLayout.setOnClickListener(this);
		// 空白区域拦截点击，不做处理
		res = ResourceUtils.getResId(getActivity(), "id",
				"weme_id_left_menu_layout_surplus_view");
		// Giving the empty area a click listener makes it clickable, so taps there are consumed
		// here instead of reaching views behind the menu.
		getView().findViewById(res).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * @Description: 初始化个人信息，接收修改个人信息的广播
	 */
	private void initData() {
		// 初始化个人信息
		initUserInfo();
		// 接收个人信息改变的广播
		mInfoChangeReceiver = new PersonInfoChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastDefine.define_broadcast_user_info_change);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				mInfoChangeReceiver, filter);
		// Runs with the initial index of 1, so home is shown pressed once the views exist.
		changePressed();
	}

	/**
	 * Marks home as selected by setting index to 1 and redrawing the pressed states.
	 */
	public void currentHome() {
		index = 1;
		changePressed();
	}

	/**
	 * For index 1 to 5, exactly one of the five rows home, notify, setting, about and contact is
	 * pressed. Any other index, including 0 for info and 6 for feedback, clears all five. The info
	 * and feedback rows are never touched here.
	 */
	public void changePressed() {
		switch (index) {
		case 1:
			mHomeLayout.setPressed(true);
			mNotifyLayout.setPressed(false);
			mSettingLayout.setPressed(false);
			mAboutLayout.setPressed(false);
			mContactLayout.setPressed(false);
			break;
		case 2:
			mHomeLayout.setPressed(false);
			mSettingLayout.setPressed(false);
			mNotifyLayout.setPressed(true);
			mAboutLayout.setPressed(false);
			mContactLayout.setPressed(false);
			break;
		case 3:
			mHomeLayout.setPressed(false);
			mNotifyLayout.setPressed(false);
			mSettingLayout.setPressed(true);
			mAboutLayout.setPressed(false);
			mContactLayout.setPressed(false);
			break;
		case 4:
			mHomeLayout.setPressed(false);
			mNotifyLayout.setPressed(false);
			mSettingLayout.setPressed(false);
			mAboutLayout.setPressed(true);
			mContactLayout.setPressed(false);
			break;
		case 5:
			mHomeLayout.setPressed(false);
			mNotifyLayout.setPressed(false);
			mSettingLayout.setPressed(false);
			mAboutLayout.setPressed(false);
			mContactLayout.setPressed(true);
			break;
		default:
			mHomeLayout.setPressed(false);
			mNotifyLayout.setPressed(false);
			mSettingLayout.setPressed(false);
			mAboutLayout.setPressed(false);
			mContactLayout.setPressed(false);
			break;
		}
	}

	/**
	 * @Description: 更改UI界面显示的个人信息
	 */
	private void initUserInfo() {
		// 设置头像
		ImageLoaderUtil.loadUserAvatarRoundImage(mAvatar, UserHelper
				.getHeadUrl(getActivity()), true);
		// 设置昵称
		mUserName.setText(UserHelper.getNickname(getActivity()));
	}

	/**
	 * Without a listener, onClick ignores every tap and does not update index.
	 */
	public void setMenuListener(IMenuItemClickListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Init Imageloader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity()).build();
		// The shared ImageLoader instance is configured with defaults before initView and before
		// initData loads the avatar through ImageLoaderUtil.
		ImageLoader.getInstance().init(config);

		initView();
		initData();
		// After initData, home is pressed again and index becomes 0, so a later changePressed call
		// clears every highlight until index changes.
		mHomeLayout.setPressed(true);
		index = 0;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initData; the receiver stays registered from
		// onActivityCreated through onDestroy, including while the fragment is paused or stopped.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mInfoChangeReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mHomeLayout.setFocusable(true);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Refreshes the avatar and nickname when a local broadcast with the user-info-change action
	 * arrives; the action check repeats the filter used at registration.
	 */
	private class PersonInfoChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					BroadcastDefine.define_broadcast_user_info_change)) {
				// 当用户信息改变后，修改屏幕上左菜单的显示
				initUserInfo();
			}
		}
	}

	/**
	 * All seven row ids are looked up by name on each click and compared with the tapped view's
	 * id. A view that matches none leaves index unchanged, and that previous value is still sent
	 * to the listener. This method does not call changePressed, so the pressed highlight does not
	 * change here.
	 */
	@Override
	public void onClick(View v) {
		if (menuListener != null) {
			int info = ResourceUtils.getResId(getActivity(), "id",
					"weme_id_left_menu_info_layout");
			int home = ResourceUtils.getResId(getActivity(), "id",
					"weme_id_left_menu_layout_home");
			int notifi = ResourceUtils.getResId(getActivity(), "id",
					"weme_id_left_menu_layout_notifi");
			int setting = ResourceUtils.getResId(getActivity(), "id",
					"weme_id_left_menu_layout_setting");
			int about = ResourceUtils.getResId(getActivity(), "id",
					"weme_id_left_menu_layout_about");
			int contact = ResourceUtils.getResId(getActivity(), "id",
					"weme_id_left_menu_layout_contact");
			int feedback = ResourceUtils.getResId(getActivity(), "id",
					"weme_id_left_menu_layout_feedback");
			// 分别处理菜单项点击事件
			if (v.getId() == info) {
				// 点击个人资料
				index = 0;
			} else if (v.getId() == home) {
				// 点击首页
				index = 1;
			} else if (v.getId() == notifi) {
				// 点击我的消息
				index = 2;
			} else if (v.getId() == setting) {
				// 点击设置
				index = 3;
			} else if (v.getId() == about) {
				// 点击关于我们
				index = 4;
			} else if (v.getId() == contact) {
				// 点击联系
				index = 5;
			} else if (v.getId() == feedback) {
				// 点击反馈
				index = 6;
			}
			menuListener.onMenuItemClick(index);
		}
	}
}
