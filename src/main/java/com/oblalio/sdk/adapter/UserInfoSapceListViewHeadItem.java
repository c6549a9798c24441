/*
 * Builds the header view for a user's info-space list by inflating a layout and binding a
 * BeanUserInfoOneItem's avatar, nickname, id line and gender icon to it. The view is created
 * lazily on the first getView call. That call runs setView, initView, setData and initEvent in
 * that order, because each step needs the fields the previous one set. updateDate swaps in a new
 * bean and rebinds the existing widgets, so it depends on getView having built them first.
 */
package com.oblalio.sdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.sdk.bean.BeanUserInfoOneItem;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.listener.ChatHolderImageLoadingListener;
import com.oblalio.sdk.utils.ResourceUtils;

public class UserInfoSapceListViewHeadItem {

	/**
	 * 布局文件
	 */
	private View view;
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 用户信息
	 */
	private BeanUserInfoOneItem userInfoOneItem;
	/**
	 * 控件
	 */
	// 用户头像
	private ImageView userHeadIV;
	// 用户名字
	private TextView userName;
	// 用户weme_ID
	private TextView userId;
	// 用户性别
	private ImageView userGender;
	
	/**
	 * 加载头像
	 */
	private DisplayImageOptions optionsHead;
	/**
	 * A single listener instance is reused for every avatar load made by this header.
	 */
	private ChatHolderImageLoadingListener simpleLisener = new ChatHolderImageLoadingListener();
	

	/**
	 * Only stores the context and bean and prepares the image options; no view is inflated until
	 * getView is called.
	 */
	public UserInfoSapceListViewHeadItem(Context mContext,
			BeanUserInfoOneItem userInfoOneItem) {
		super();
		this.mContext = mContext;
		this.userInfoOneItem = userInfoOneItem;
		
		// The same default head drawable is used while loading, for an empty URI and on failure,
		// so the avatar slot always has an image.
		int commDefaultHead = ResourceUtils.getResId(mContext, "drawable", "weme_comm_default_head_big");
		
		// RoundedBitmapDisplayer with radius 200 rounds the bitmap corners, and RGB_565 stores two
		// bytes per pixel instead of four, halving the memory of each cached avatar.
		optionsHead = new DisplayImageOptions.Builder()
				.showImageOnLoading(commDefaultHead)
				.showImageForEmptyUri(commDefaultHead)
				.showImageOnFail(commDefaultHead)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.resetViewBeforeLoading(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(200))
				.build();
	}

	/**
	 * 获取view
	 * 
	 * @return
	 */
	public View getView() {
		// The null check makes the build run once; later calls return the same view without
		// rebinding, so new data has to go through updateDate.
		if (view == null) {
			setView();
			initView();
			setData();
			initEvent();
		}
		return view;
	}

	/**
	 * 加载布局
	 */
	private void setView() {
		int layoutLeft = ResourceUtils.getResId(mContext, "layout", "weme_user_info_space_listview_head_item");
		// Inflating with a null root leaves the layout's own root layout parameters unapplied
		// until a parent adds the view.
		view = LayoutInflater.from(mContext).inflate(layoutLeft, null);
	}

	/**
	 * 初始化布局相关内容
	 */
	private void initView() {
		userHeadIV = (ImageView) view.findViewById(
				ResourceUtils.getResId(mContext, "id", "weme_iv_user_info_space_head"));
		userName = (TextView) view.findViewById(
				ResourceUtils.getResId(mContext, "id", "weme_tv_user_info_space_user_name"));
		userId = (TextView) view.findViewById(
				ResourceUtils.getResId(mContext, "id", "weme_tv_user_info_space_wemeid"));
		userGender = (ImageView) view.findViewById(
				ResourceUtils.getResId(mContext, "id", "weme_iv_user_info_space_user_gender"));
	}

	/**
	 * 加载数据
	 */
	private void setData() {
		/*
		 * 显示头像
		 */
		String userHeadPath = CharHelper.convertUrl(userInfoOneItem.get_pic_for_user_avatar(), 0, 0);
		Log.d("ybd", "加载的头像路径="+userHeadPath+";原始路径="+userInfoOneItem.get_pic_for_user_avatar());
		// The load runs asynchronously, and resetViewBeforeLoading clears the previous image
		// first, which matters when updateDate rebinds the same ImageView.
		ImageLoader.getInstance().displayImage(userInfoOneItem.get_pic_for_user_avatar(), userHeadIV, optionsHead, simpleLisener);
		/*
		 * 显示用户名
		 */
		userName.setText(userInfoOneItem.get_nickname().trim());
		/*
		 * 显示userID
		 */
		String wemeId = userInfoOneItem.get_weme_id();
		// A null or empty id shows the unbound-account text; otherwise the id is prefixed, e.g.
		// "123" becomes "wemeID: 123".
		if (wemeId != null && !"".equals(wemeId)) {
			wemeId = "wemeID: "+wemeId;
			userId.setText(wemeId);
		} else {
			userId.setText("未绑定账号");
		}
		/*
		 * 显示性别
		 */
		if ("0".equals(userInfoOneItem.get_gender())) {
			// Gender "0" selects the boy icon and "1" the girl icon; any other value, including
			// null, hides the icon with GONE so it takes no space.
			int imgRes = ResourceUtils.getResId(mContext, "drawable", "weme_big_boy_img");
			userGender.setImageResource(imgRes);
			userGender.setVisibility(View.VISIBLE);
		} else if ("1".equals(userInfoOneItem.get_gender())) {
			int imgRes = ResourceUtils.getResId(mContext, "drawable", "weme_big_girl_img");
			userGender.setImageResource(imgRes);
			userGender.setVisibility(View.VISIBLE);
		} else {
			userGender.setVisibility(View.GONE);
		}
	}

	/**
	 * 事件监听
	 */
	private void initEvent() {

		// The click handler only writes a log line and triggers no navigation.
		userHeadIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("ybd", "头像点击");
			}
		});
	}
	
	/**
	 * 刷新数据
	 * 
	 * @param userInfoOneItem
	 */
	public void updateDate(BeanUserInfoOneItem userInfoOneItem) {
		// Replaces the bean and rebinds in place; setData uses the widgets found by initView, so
		// getView must have run before this is called.
		this.userInfoOneItem = userInfoOneItem;
		setData();
	}
}
