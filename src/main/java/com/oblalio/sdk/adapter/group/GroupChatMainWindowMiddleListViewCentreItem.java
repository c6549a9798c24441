/*
 * Builds and fills one row of a group chat list: a topic message with its sender, time, text,
 * pictures, up to two reply previews, a remaining-reply label and a like counter. GetView inflates
 * the row layout once and caches its child views in a c_view_holder, and fill_data must come after
 * it because every fill step writes through that holder. The click and long-click listeners bound
 * during fill_data read the message_one and message_main fields when they fire, rather than
 * capturing a message. A like is applied to the bean and the counter first and then uploaded, with
 * the clickable flag blocking a second upload until the first answers. Other actions post EventBus
 * events, open activities or show dialogs and pop-ups.
 */
package com.oblalio.sdk.adapter.group;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.sdk.at.util.CallOtherUtil;
import com.oblalio.sdk.at.view.CallOtherTextView;
import com.oblalio.sdk.bean.BeanUserInfoOneItem;
import com.oblalio.sdk.bean.c_bean_message_detail;
import com.oblalio.sdk.bean.c_bean_message_main;
import com.oblalio.sdk.bean.callback.BeanBottomInputItemCallback;
import com.oblalio.sdk.bean.callback.BeanDeleteMessageCallback;
import com.oblalio.sdk.bean.group.c_group_bean;
import com.oblalio.sdk.db.c_message_helper;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.db.helper.WemeDbHelper;
import com.oblalio.sdk.dialog.c_dialog_resend;
import com.oblalio.sdk.dialog.c_my_dialog;
import com.oblalio.sdk.group.c_group_data;
import com.oblalio.sdk.group.c_group_dialogs;
import com.oblalio.sdk.helper.CacheUserInfoListHelper;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.EnterActivityHelper;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.ServerTimeHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.helper.c_comm_helper;
import com.oblalio.sdk.helper.c_http_client_ex;
import com.oblalio.sdk.helper.http.HttpSimpleAsyncCallback;
import com.oblalio.sdk.helper.http.group.GroupHttp;
import com.oblalio.sdk.interfaces.IHttpClientGetString;
import com.oblalio.sdk.interfaces.i_goo_boo_post;
import com.oblalio.sdk.listener.ChatHolderImageLoadingListener;
import com.oblalio.sdk.listener.post_commit_interface;
import com.oblalio.sdk.utils.PreferencesUtils;
import com.oblalio.sdk.utils.ResourceUtils;
import com.oblalio.sdk.utils.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Each instance owns at most one row view, created on the first GetView call and reused
 * afterwards, while the message shown in it can change with each fill_data call.
 */
public class GroupChatMainWindowMiddleListViewCentreItem {

	private Context mContext;
	/**
	 * Row view built by the first GetView call; once it is non-null, later GetView calls skip
	 * inflation and return it.
	 */
	private View convertView;

	/**
	 * Universal Image Loader singleton; avatar, sort icon and picture loads all go through it with
	 * one of the two option sets below.
	 */
	private ImageLoader m_iamge_loader;
	private DisplayImageOptions options_head;
	private DisplayImageOptions options_image;
	/**
	 * Child views of convertView, looked up once; null until GetView has run, so fill_data and
	 * every listener depend on that first call.
	 */
	private c_view_holder holder;

	/**
	 * Kept so show_resend_dialog can hide and drop the previous dialog before creating a new one,
	 * leaving at most one per item.
	 */
	private c_dialog_resend m_dialog_resend;
	private ChatHolderImageLoadingListener m_simple_lisener = new ChatHolderImageLoadingListener();

	/**
	 * Topic bean inside message_one; reassigned in fill_data and replaced by the object returned
	 * from a successful like upload.
	 */
	private c_bean_message_detail message_main;
	/**
	 * Wrapper holding the topic and up to two replies; the reply user-info callbacks compare it
	 * with their own message to drop results that arrive after the row was refilled.
	 */
	private c_bean_message_main message_one;
	private c_group_bean group_bean;
	
	/**
	 * Like/reply pop-up; a new window is built on each menu click and set to null when dismissed
	 * from inside it.
	 */
	private PopupWindow popupWindow;
	/**
	 * Guard for postGooBooSvr: false while a like upload is pending and set back to true in both
	 * upload callbacks.
	 */
	private boolean clickable = true;

	Map<String, String> map;
	private BeanUserInfoOneItem userInfoMain;
	private BeanUserInfoOneItem userInfoReply1;
	private BeanUserInfoOneItem userInfoReply2;

	String idFlag = null;

	/**
	 * Pixel sizes from 42, 103 and 67 dp, computed once in the constructor and passed to
	 * CharHelper.convertUrl for avatar, single-picture and grid-picture URLs.
	 */
	int avatar_width = 0;
	int single_pic_width = 0;
	int mul_pic_width = 0;
	/**
	 * Last URL built for an avatar or picture; overwritten on every load.
	 */
	String url = "";

	/**
	 * Prepares the image option sets and pixel sizes; no views exist until GetView. Both option
	 * sets reset the target view before loading, so a reused ImageView shows the placeholder
	 * rather than the previous picture while the new one loads.
	 */
	public GroupChatMainWindowMiddleListViewCentreItem(Context c, c_group_bean group_bean,
			BaseAdapter adapter, ListView listview) {
		this.mContext = c;
		this.group_bean = group_bean;

		m_iamge_loader = ImageLoader.getInstance();

		// Avatars use the default head drawable for loading, empty URL and failure, and a
		// RoundedBitmapDisplayer with a 200-pixel corner radius.
		int defaultHead = ResourceUtils.getResId(mContext, "drawable",
				"weme_comm_default_head_big");
		options_head = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultHead).showImageForEmptyUri(defaultHead)
				.showImageOnFail(defaultHead).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(200) )
				.build();

		// Pictures and sort icons use a plain colour resource as the placeholder for loading,
		// empty URL and failure.
		int color8d8d8d = ResourceUtils.getResId(mContext, "color", "weme_color_8d8d8d");
		options_image = new DisplayImageOptions.Builder()
				.showImageOnLoading(color8d8d8d).showImageForEmptyUri(color8d8d8d)
				.showImageOnFail(color8d8d8d).cacheInMemory(true).cacheOnDisk(true)
				.resetViewBeforeLoading(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		avatar_width = PhoneHelper.screenDpToPx(mContext, 42f);
		single_pic_width = PhoneHelper.screenDpToPx(mContext, 103f);
		mul_pic_width = PhoneHelper.screenDpToPx(mContext, 67f);
	}

	/**
	 * Returns the cached row view, inflating it and filling the holder on the first call only;
	 * later calls ignore both arguments. The passed Context serves only the inflater, while every
	 * resource id is resolved through mContext.
	 */
	public View GetView(Context c, c_bean_message_main m) {

		if (convertView == null) {
			holder = new c_view_holder();
			int leftItemLayout = ResourceUtils.getResId(mContext, "layout",
					"weme_group_chat_main_window_middle_listview_msg_item");
			// The layout is inflated with a null parent, so it is not attached here and the caller
			// places the returned view.
			convertView = LayoutInflater.from(c).inflate(leftItemLayout, null);

			// Each child is found by resource name through ResourceUtils.getResId, so renaming an
			// id in the layout needs the matching string changed here.
			holder.top_RLayout = (RelativeLayout) convertView.findViewById(ResourceUtils
					.getResId(mContext, "id", "weme_rl_group_main_listview_middle_lobi_nomal_top"));
			holder.topicArea = (RelativeLayout)convertView.findViewById(
					ResourceUtils.getResId(mContext,"id", "weme_rl_group_main_topic_area"));
			holder.msgTextArea = (LinearLayout)convertView.findViewById(
					ResourceUtils.getResId(mContext,"id", "weme_ll_group_main_listview_middle_text_area"));
			holder.zanArea = (RelativeLayout)convertView.findViewById(
					ResourceUtils.getResId(mContext,"id", "weme_rl_group_main_listview_zan_area"));
			holder.replyAreaMiddleLayout =  (LinearLayout)convertView.findViewById(
					ResourceUtils.getResId(mContext,"id", "weme_ll_group_main_listview_middle_reply_area"));
			holder.replyItem1Layout =  (LinearLayout)convertView.findViewById(
					ResourceUtils.getResId(mContext,"id", "weme_ll_group_main_listview_middle_one_nonal"));
			holder.replyItem2Layout =  (LinearLayout)convertView.findViewById(
					ResourceUtils.getResId(mContext,"id", "weme_id_group_main_listview_middle_two_nonal_ll"));
			holder.surplusReplyItemLL = (LinearLayout) convertView
					.findViewById(ResourceUtils.getResId(mContext, "id",
							"weme_ll_main_topic_surplus_reply_item"));
			holder.msgErrorIcon = (ImageView) convertView
					.findViewById(ResourceUtils.getResId(mContext, "id",
							"weme_iv_main_topic_msg_error_icon"));
			holder.topicSortArea = (LinearLayout) convertView.findViewById(
					ResourceUtils.getResId(mContext,"id", "weme_ll_main_topic_sort_area"));
			holder.topicSortIcon = (ImageView) convertView.findViewById(
					ResourceUtils.getResId(mContext,"id", "weme_iv_main_topic_sort_icon"));
			holder.m_sub_user_name = (TextView) convertView
					.findViewById(ResourceUtils
							.getResId(
									mContext,
									"id",
									"weme_id_group_main_listview_middle_nomal_top_name_tv"));
			holder.m_sub_time = (TextView) convertView.findViewById(ResourceUtils
					.getResId(mContext, "id", "weme_id_group_main_listview_middle_nomal_top_time"));
			holder.zanReplymenu = (Button) convertView.findViewById(ResourceUtils
					.getResId(mContext, "id", "weme_btn_main_topic_zan_reply_menu"));
			holder.readFullText = (TextView) convertView.findViewById(ResourceUtils
					.getResId(mContext, "id", "weme_tv_main_topic_read_full_text"));
			holder.m_sub_text = (TextView) convertView
					.findViewById(ResourceUtils
							.getResId(
									mContext,
									"id",
									"weme_id_group_main_listview_middle_nomal_top_text"));
			holder.m_replay1_text = (CallOtherTextView) convertView.findViewById(
					ResourceUtils.getResId(mContext,"id", "weme_id_group_main_listview_middle_first_text_tv"));
			holder.m_replay2_text = (CallOtherTextView) convertView.findViewById(
					ResourceUtils.getResId(mContext,"id", "weme_id_group_main_listview_middle_two_text_tv"));
			holder.line1 = (View)convertView.findViewById(
					ResourceUtils.getResId(mContext,"id", "weme_group_main_list_reply_area_item_line1"));
			holder.line2= (View)convertView.findViewById(
					ResourceUtils.getResId(mContext,"id","weme_group_main_list_reply_area_item_line2"));
			holder.m_text_zan = (TextView) convertView
					.findViewById(ResourceUtils
							.getResId(
									mContext,
									"id",
									"weme_id_group_main_listview_middle_nomal_zan_tv"));
			holder.m_sub_image_layout = (View)convertView
					.findViewById(ResourceUtils
							.getResId(
									mContext,
									"id",
									"weme_fl_group_main_listview_middle_img_area"));
			holder.m_sub_head_img = (ImageView) convertView.findViewById(ResourceUtils
					.getResId(mContext, "id", "weme_id_group_main_listview_middle_head_img"));
			// 单张图显示区域
			holder.m_main_iamge = (ImageView) holder.top_RLayout
					.findViewById(ResourceUtils.getResId(mContext,"id","weme_id_group_main_middle_listview_main_topic_iamge_img"));
			// 多张图显示区域
			holder.mul_main_image_layout = (LinearLayout) holder.top_RLayout
					.findViewById(ResourceUtils.getResId(mContext,"id","weme_id_group_main_middle_listview_main_topic_one_image_ll"));

			// The three rows of the picture grid, each holding three of the cells below.
			holder.sub_linearlayout_image[0] = (LinearLayout) holder.top_RLayout.findViewById(
					ResourceUtils.getResId(mContext,"id", "weme_id_main_topic_one_image_ll_1"));
			holder.sub_linearlayout_image[1] = (LinearLayout) holder.top_RLayout.findViewById(
					ResourceUtils.getResId(mContext,"id", "weme_id_main_topic_two_image_ll_2"));
			holder.sub_linearlayout_image[2] = (LinearLayout) holder.top_RLayout.findViewById(
					ResourceUtils.getResId(mContext,"id",  "weme_id_main_topic_three_image_ll_3"));

			
			// Grid cells in row order: indices 0 to 2 form the first row, 3 to 5 the second, 6 to
			// 8 the third; the four-picture layout in fill_data depends on this order.
			holder.m_sub_image[0] = (ImageView) holder.top_RLayout.findViewById(
					ResourceUtils.getResId(mContext,"id", "weme_id_main_topic_one_image_img_1"));
			holder.m_sub_image[1] = (ImageView) holder.top_RLayout.findViewById(
					ResourceUtils.getResId(mContext,"id", "weme_id_main_topic_one_image_img_2"));
			holder.m_sub_image[2] = (ImageView) holder.top_RLayout.findViewById(
					ResourceUtils.getResId(mContext,"id", "weme_id_main_topic_one_image_img_3"));
			
			holder.m_sub_image[3] = (ImageView) holder.top_RLayout.findViewById(
					ResourceUtils.getResId(mContext,"id", "weme_id_main_topic_two_image_img_1"));
			holder.m_sub_image[4] = (ImageView) holder.top_RLayout.findViewById(
					ResourceUtils.getResId(mContext,"id", "weme_id_main_topic_two_image_img_2"));
			holder.m_sub_image[5] = (ImageView) holder.top_RLayout.findViewById(
					ResourceUtils.getResId(mContext,"id", "weme_id_main_topic_two_image_img_3"));
			
			holder.m_sub_image[6] = (ImageView) holder.top_RLayout.findViewById(
					ResourceUtils.getResId(mContext,"id", "weme_id_main_topic_three_image_img_1"));
			holder.m_sub_image[7] = (ImageView) holder.top_RLayout.findViewById(
					ResourceUtils.getResId(mContext,"id", "weme_id_main_topic_three_image_img_2"));
			holder.m_sub_image[8] = (ImageView) holder.top_RLayout.findViewById(
					ResourceUtils.getResId(mContext,"id", "weme_id_main_topic_three_image_img_3"));
			
			holder.surplusReplytxt = (TextView) holder.surplusReplyItemLL
					.findViewById(ResourceUtils.getResId(mContext,"id","weme_tv_main_topic_surplus_reply_txt"));

			holder.m_replay1_text.setAvoidClickRepeat(true);
			holder.m_replay2_text.setAvoidClickRepeat(true);
		}

		return convertView;
	}

	/**
	 * Binds message m to the row built by GetView. Each section first resets what it may have
	 * shown for the previous message (visibility, text, styling), then shows only what m has, so
	 * the reset-then-show order matters for a reused row.
	 */
	public void fill_data(Context c, c_bean_message_main m,
			c_group_bean group_bean, int p_position) {
		message_one = m;
		this.group_bean = group_bean;

		// message_main is the topic bean that every listener and helper below reads; map and
		// idFlag are reset before being handed to showMainMsgUserInfo.
		message_main = m.get_m_main_message();
		map = new HashMap<String, String>();
		idFlag = null;
		userInfoMain = null;
		// Cached user info is shown at once; on a cache miss a fetch is started and its success
		// re-reads the cache.
		userInfoMain = CacheUserInfoListHelper.get_instance().get_user_info(
				mContext, message_main.getSend_user_id());
		if (userInfoMain != null) {
			showMainMsgUserInfo(map, idFlag, userInfoMain);
		} else {
			// The async callback reads message_main when it runs, so it looks up whatever message
			// this item holds at that moment. The name and avatar are cleared first, and errors
			// leave them cleared.
			holder.m_sub_user_name.setText("");
			m_iamge_loader.displayImage(null, holder.m_sub_head_img, options_head, m_simple_lisener);
			c_comm_helper.c_fun.request_get_user_info(mContext,
					message_main.getSend_user_id(), new post_commit_interface() {
				@Override
				public void success(String str_ok) {
					userInfoMain = null;
					userInfoMain = CacheUserInfoListHelper
							.get_instance()
							.get_user_info(mContext,
									message_main.getSend_user_id());
					if (userInfoMain != null) {
						showMainMsgUserInfo(map, idFlag, userInfoMain);
					}
				}

				@Override
				public void error() {
				}
			});
		}

		// Server send time of the topic, formatted for display by ServerTimeHelper.changeChatTime.
		String str_time = ServerTimeHelper.changeChatTime(message_main
				.get_message_svr_send_time_long());
		holder.m_sub_time.setText(str_time);

		// Picture area and text start hidden and are shown below only when the message has them.
		holder.m_sub_image_layout.setVisibility(View.GONE);
		holder.m_sub_text.setVisibility(View.GONE);

		// Text counts as present only if it is non-null, non-empty and not the literal string
		// "null"; otherwise the read-full button is hidden as well.
		if (message_main.getMessage_text() != null && message_main.getMessage_text().length() > 0 
				&& !message_main.getMessage_text().equals("null")) {
			// The cleaned text is written back into the bean, so later fills and reads see the
			// replaced text.
			String str = StringUtil.replaceAllSTR___SPLITET(message_main.getMessage_text());
			message_main.setMessage_text(str);
			//空数据真实处理
			holder.m_sub_text.setVisibility(!(message_main.getMessage_text().equals("\n") || message_main.getMessage_text().equals(" "))?View.VISIBLE:View.GONE);
			holder.m_sub_text.setText(message_main.getMessage_text());
			
			// getLineCount only reflects the text after layout, so the check runs in a posted
			// Runnable. With eight lines, holder.line stores 8, the view is clipped to five and
			// the read-full button appears; with five or fewer lines the button is hidden.
			holder.m_sub_text.post(new Runnable() {
				
				@Override
				public void run() {
					holder.line = holder.m_sub_text.getLineCount();
					int maxLines =5;
					if(holder.line>maxLines){
						holder.m_sub_text.setMaxLines(maxLines);
						holder.readFullText.setText(ResourceUtils.getResId(mContext, "string", "weme_str_read_full_txt"));
						holder.readFullText.setVisibility(View.VISIBLE);
					}else{
						holder.readFullText.setVisibility(View.GONE);
					}
					
				}
			});
		}else{
			holder.readFullText.setVisibility(View.GONE);
		}
		
		// All nine grid cells are hidden first, so the picture branch only has to show the cells
		// it uses.
		for (int i = 0; i < 9; i++) {
			holder.m_sub_image[i].setVisibility(View.GONE);
		}
		// 设置是否显示排序标签
		if( "10".equals(message_main.getTopicMsgType()) || "5".equals(message_main.getTopicMsgType())){
			// The sort label is shown only for topic message types "10" and "5", with its icon
			// loaded through the picture options.
			holder.topicSortArea.setVisibility(View.VISIBLE);
			String iconPath = message_main.getTopicMsgSortIcon();
			m_iamge_loader.displayImage(iconPath, holder.topicSortIcon, options_image, m_simple_lisener);
		}else{
			holder.topicSortArea.setVisibility(View.GONE);
		}
		
		String path;
		// Only message type 2001 lays out pictures; for other types the picture area stays hidden
		// from the reset above.
		switch (m.get_m_main_message().getMessage_type()) {
		case 2001:
			// 图片
			if (message_main.getMlist_message_pic() != null && message_main.getMlist_message_pic().length > 0) {
				
				//加载图片
				holder.msgTextArea.setMinimumHeight(0);
				holder.m_sub_image_layout.setVisibility(View.VISIBLE);
				// One picture uses the large single ImageView; two or more use the grid and hide
				// the single view.
				if (message_main.getMlist_message_pic().length == 1) {
					// 显示一张
					holder.m_main_iamge.setVisibility(View.VISIBLE);
					holder.mul_main_image_layout.setVisibility(View.GONE);
					path = message_main.getMlist_message_pic()[0];
					if (path != null && path.contains("http")) {
						// 网络图片
						url = CharHelper.convertUrl(path, single_pic_width, 0);
						m_iamge_loader.displayImage(url,
								holder.m_main_iamge, options_image,
								m_simple_lisener);
					} else {
						m_iamge_loader.displayImage("file:///" + path,
								holder.m_main_iamge, options_image,
								m_simple_lisener);
					}
					// The view id is overwritten with the picture index, which
					// view_picture_click_listener reads back as the start index; for the single
					// picture it is 0.
					holder.m_main_iamge.setId(0);
					holder.m_main_iamge.setOnClickListener(view_picture_click_listener);
				} else {
					// 显示多张
					holder.m_main_iamge.setVisibility(View.GONE);
					holder.mul_main_image_layout.setVisibility(View.VISIBLE);
					ImageView mImageView;
					// Shows at most nine pictures, one per grid cell, in list order; extra
					// pictures beyond nine are not displayed.
					for (int i = 0; i < message_main.getMlist_message_pic().length
							&& i < holder.m_sub_image.length; i++) {
						int n = i;
						mImageView = holder.m_sub_image[n];
						// With exactly four pictures the third and fourth skip to cells 3 and 4,
						// giving a two-by-two block: pictures 0, 1, 2, 3 land in cells 0, 1, 3, 4
						// and cell 2 stays hidden.
						if(message_main.getMlist_message_pic().length == 4 
								&& (n== 2 || n==3)){
							mImageView = holder.m_sub_image[n+1];
						}
						mImageView.setVisibility(View.VISIBLE);
						// The id holds the picture index n, not the cell index, so in the
						// four-picture layout a tap on cell 3 opens picture 2.
						mImageView.setId(n);
						mImageView.setOnClickListener(view_picture_click_listener);
						path = message_main.getMlist_message_pic()[i];
						if (path != null && path.contains("http")) {
							// 网络图片
							url = CharHelper.convertUrl(path, mul_pic_width,mul_pic_width);
							m_iamge_loader.displayImage(url,
									mImageView, options_image,
									m_simple_lisener);
						} else {
							m_iamge_loader.displayImage("file:///" + path,
									mImageView, options_image,
									m_simple_lisener);
						}
					}

				}
			}else{
				holder.msgTextArea.setMinimumHeight(0);
			}
			break;
		}

		// Reply rows start hidden; replyAreaMiddleLayout is shown only when a first reply exists.
		holder.replyAreaMiddleLayout.setVisibility(View.GONE);
		holder.replyItem1Layout.setVisibility(View.GONE);
		holder.replyItem2Layout.setVisibility(View.GONE);
		holder.m_replay1_text.setVisibility(View.GONE);
		holder.m_replay2_text.setVisibility(View.GONE);
		// For each reply, missing user info is fetched; the callback returns early when
		// message_one is no longer m, so a late answer cannot overwrite a row that now shows
		// another message.
		if (m.get_replay_messsage1() != null) {
			holder.replyAreaMiddleLayout.setVisibility(View.VISIBLE);
			holder.replyItem1Layout.setVisibility(View.VISIBLE);
			userInfoReply1 = null;
			userInfoReply1 = CacheUserInfoListHelper.get_instance()
					.get_user_info(mContext,
							m.get_replay_messsage1().getSend_user_id());
			if (userInfoReply1 == null) {
				c_comm_helper.c_fun.request_get_user_info(mContext, m
						.get_replay_messsage1().getSend_user_id(),
						new post_commit_interface() {
					@Override
					public void success(String str_ok) {
						if (message_one != m) {
							return;
						}
						userInfoReply1 = null;
						userInfoReply1 = CacheUserInfoListHelper
								.get_instance()
								.get_user_info(
										mContext,
										m.get_replay_messsage1()
										.getSend_user_id());
						if (userInfoReply1 != null) {
							holder.m_replay1_text.setUserId(
									m.get_replay_messsage1()
									.getSend_user_id());
							holder.m_replay1_text.setText(
									m.get_replay_messsage1()
									.getMessage_text() );
						}
					}

					@Override
					public void error() {
					}
				});
			}

			// The preview text, with its click and long-click listeners, is shown only when the
			// reply has non-empty text; the cleaned text is written back to the reply bean first.
			if (m.get_replay_messsage1().getMessage_text() != null
					&& m.get_replay_messsage1().getMessage_text().length() > 0) {
				holder.m_replay1_text.setVisibility(View.VISIBLE);
				String str_replay1_message = m.get_replay_messsage1()
						.getMessage_text();
				str_replay1_message = StringUtil
						.replaceAllSTR___SPLITET(str_replay1_message);
				m.get_replay_messsage1().setMessage_text(str_replay1_message);
				holder.m_replay1_text.setUserId(m
						.get_replay_messsage1().getSend_user_id());
				holder.m_replay1_text.setText(m.get_replay_messsage1()
						.getMessage_text());
				holder.m_replay1_text.setOnClickListener(areaReplyClickListener);
				holder.m_replay1_text.setOnLongClickListener(copy_long_click_listener);
			}
		}

		// The second reply row and separator line1 appear together; without a second reply line1
		// is hidden.
		if (m.get_replay_messsage2() != null) {
			holder.replyItem2Layout.setVisibility(View.VISIBLE);
			holder.line1.setVisibility(View.VISIBLE);
			userInfoReply2 = null;
			userInfoReply2 = CacheUserInfoListHelper.get_instance()
					.get_user_info(mContext,
							m.get_replay_messsage2().getSend_user_id());
			if (userInfoReply2 == null) {
				c_comm_helper.c_fun.request_get_user_info(mContext, m
						.get_replay_messsage2().getSend_user_id(),
						new post_commit_interface() {
					@Override
					public void success(String str_ok) {
						if (message_one != m) {
							return;
						}
						userInfoReply2 = null;
						userInfoReply2 = CacheUserInfoListHelper
								.get_instance()
								.get_user_info(
										mContext,
										m.get_replay_messsage2()
										.getSend_user_id());
						if (userInfoReply2 != null) {
							holder.m_replay2_text.setUserId(m
									.get_replay_messsage2()
									.getSend_user_id());
							holder.m_replay2_text.setText(m
									.get_replay_messsage2()
									.getMessage_text());
						}
					}

					@Override
					public void error() {
					}
				});
			}

			if (m.get_replay_messsage2().getMessage_text() != null
					&& m.get_replay_messsage2().getMessage_text().length() > 0) {
				holder.m_replay2_text.setVisibility(View.VISIBLE);
				String str_replay2_message = m.get_replay_messsage2()
						.getMessage_text();
				str_replay2_message = StringUtil
						.replaceAllSTR___SPLITET(str_replay2_message);
				m.get_replay_messsage2().setMessage_text(str_replay2_message);
				holder.m_replay2_text.setUserId(m
						.get_replay_messsage2().getSend_user_id());
				holder.m_replay2_text.setText(m.get_replay_messsage2()
						.getMessage_text());
				holder.m_replay2_text.setOnClickListener(areaReplyClickListener);
				holder.m_replay2_text.setOnLongClickListener(copy_long_click_listener);
			}
		} else {
			holder.line1.setVisibility(View.GONE);
		}

		// 评论总数超过两条时候，添加多余评论布局
		if (message_main.getReply_nums() > 2) {  
			holder.surplusReplyItemLL.setVisibility(View.VISIBLE);
			holder.line2.setVisibility(View.VISIBLE);
			// Rows show at most two replies, so the label counts the rest: 7 replies gives
			// "剩余5条评论", and line2 separates the label from the previews.
			int replyNums = message_main.getReply_nums()-2;
			holder.surplusReplytxt.setText("剩余"+replyNums+"条评论");
		} else {
			holder.line2.setVisibility(View.GONE);
			holder.surplusReplyItemLL.setVisibility(View.GONE);
		}

		// A positive count uses the liked look when getMe_had_zan is true and the plain look
		// otherwise; a count of zero always uses the plain look and shows "0".
		if (message_main.getZan_nums() > 0) {
			if (m.get_m_main_message().getMe_had_zan()) {
				// 已赞
				holder.m_text_zan.setBackgroundResource(ResourceUtils.getResId(mContext,"drawable", "weme_main_my_zan_img_bg"));
				holder.m_text_zan.setTextColor(mContext.getResources().getColor(ResourceUtils.getResId(mContext,"color", "weme_white")));
			} else {
				// 未赞
				holder.m_text_zan.setBackgroundResource(ResourceUtils.getResId(mContext, "drawable", "weme_main_reply_zan_img_bg"));
				holder.m_text_zan.setTextColor(mContext.getResources().getColor(ResourceUtils.getResId(mContext, "color", "weme_color_text_item_bg")));
				
			}
			holder.m_text_zan.setText(String.valueOf(m.get_m_main_message().getZan_nums()));
		} else {
			holder.m_text_zan.setBackgroundResource(ResourceUtils.getResId(mContext, "drawable","weme_main_reply_zan_img_bg"));
			holder.m_text_zan.setText("0");
			holder.m_text_zan.setTextColor(mContext.getResources().getColor(
					ResourceUtils.getResId(mContext, "color","weme_color_text_item_bg")));
		}
		
		//显示发送失败图标
		if(!message_main.getIs_send_ok()){
			// An unsent message shows the error icon in place of the like counter.
			holder.msgErrorIcon.setVisibility(View.VISIBLE);
			holder.m_text_zan.setVisibility(View.GONE);
		}else{
			holder.msgErrorIcon.setVisibility(View.GONE);
			holder.m_text_zan.setVisibility(View.VISIBLE);
		}
		
		// Listeners are rebound on every fill; since they read fields at click time, they act on
		// whatever message the row was last filled with.
		ReplyAreaEvent();
		handle_event_user_head();
	}

	/**回复区域事件监听
	 * */
	private void ReplyAreaEvent(){
		// 回复按钮点击监听事件
		holder.zanReplymenu.setOnClickListener(new OnClickListener() {
			// For an unsent message the menu button opens the resend dialog; otherwise it logs the
			// action, builds a fresh pop-up and drops it from the button. The offsets shift it
			// left by its own width plus 15 px and up by the button height less 15 px, placing it
			// beside the button at about its level.
			public void onClick(View v) {
				//重发机制
				if(!message_main.getIs_send_ok()){
					show_resend_dialog(message_main);
				}else{
					UserOperationDao.save2DBEX(mContext, 2225);
					showPopuP();
					popupWindow.showAsDropDown(holder.zanReplymenu,
							-popupWindow.getWidth() - 15,
							-holder.zanReplymenu.getHeight() + 15);
				}
			}
		});
		// Tapping the like area follows the same rule: the resend dialog for an unsent message,
		// otherwise a like toggle through postGooBooSvr. Each path logs its own code through
		// UserOperationDao.save2DBEX.
		holder.zanArea.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 主题点赞监听事件
				// 重发机制
				if (!message_main.getIs_send_ok()) {
					UserOperationDao.save2DBEX(mContext, 2261);
					show_resend_dialog(message_main);
				} else {
					UserOperationDao.save2DBEX(mContext, 2223);
					postGooBooSvr();
				}
			}
		});
		/** 展开全文按钮点击事件 */
		holder.readFullText.setOnClickListener(new OnClickListener() {
			// Toggles the collapsed text by comparing the button's current label with the literal
			// strings 收起全文 and 展开全文, so the two string resources must render exactly as those
			// texts for either branch to run. Expanding sets maxLines to the full count saved in
			// holder.line.
			public void onClick(View v) {
				String str = holder.readFullText.getText().toString().trim();
				if (str.equals("收起全文")) {
					holder.m_sub_text.setMaxLines(5);// 折叠成5行
					holder.readFullText.setText(ResourceUtils.getResId(mContext, "string", "weme_str_read_full_txt"));
					holder.line = holder.m_sub_text.getLineCount();
				} else if (str.equals("展开全文")) {
					holder.m_sub_text.setMaxLines(holder.line);
					holder.readFullText.setText(ResourceUtils.getResId(mContext, "string", "weme_str_recover_txt"));
				}

			}
		});
		// Reply rows take taps and long presses; the topic areas and the remaining-reply label all
		// open the reply window through enterReplyActivityClick.
		holder.replyItem1Layout.setOnClickListener(areaReplyClickListener);
		holder.replyItem2Layout.setOnClickListener(areaReplyClickListener);
		holder.replyItem1Layout.setOnLongClickListener(copy_long_click_listener);
		holder.replyItem2Layout.setOnLongClickListener(copy_long_click_listener);
		holder.surplusReplyItemLL.setOnClickListener(enterReplyActivityClick);
		holder.top_RLayout.setOnClickListener(enterReplyActivityClick);
		holder.topicArea.setOnClickListener(enterReplyActivityClick);
		holder.msgTextArea.setOnClickListener(enterReplyActivityClick);
		holder.m_sub_text.setOnClickListener(enterReplyActivityClick);
		holder.m_sub_image_layout.setOnClickListener(enterReplyActivityClick);	
	}
	
	/**
	 * 赞与评论弹出菜单
	 * ***/
	private void showPopuP() {

		// Builds a new pop-up on each call: the like item reads as cancel when the message is
		// already liked, the reply item opens the input bar, and the window is 177 by 35 dp,
		// focusable, with a custom animation style.
		int layout = ResourceUtils.getResId(mContext, "layout",
				"weme_topic_msg_zan_reply_popup_item");
		View view = LayoutInflater.from(mContext).inflate(layout, null);
		/** 点赞按钮状态处理 */
		TextView zanTv = (TextView)view.findViewById(ResourceUtils.getResId(
				mContext,"id", "weme_tv_topic_menu_zan_txt"));
		if(message_main.getMe_had_zan()){
			int str = ResourceUtils.getResId(mContext, "string","weme_str_main_topic_tips_cancel");  
			zanTv.setText(str);
		}else{
			int str = ResourceUtils.getResId(mContext, "string",   
					"weme_support");  
			zanTv.setText(str);
		}
		/** 菜单点击事件 */
		view.findViewById(ResourceUtils.getResId(mContext, "id","weme_ll_topic_zan_menu_item"))
				.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The window is dismissed and cleared before the like is toggled, so
						// postGooBooSvr runs with no pop-up left open.
						popupWindow.dismiss();
						popupWindow = null;
						// 判断是否点过赞，处理事件相反
						if(message_main.getMe_had_zan()){
							UserOperationDao.save2DBEX(mContext, 2228);
						}else{
							UserOperationDao.save2DBEX(mContext, 2227);
						}
						postGooBooSvr();
	
					}
				});

		view.findViewById(ResourceUtils.getResId(mContext, "id","weme_ll_topic_reply_menu_item"))
				.setOnClickListener(showInputItemClickListener);

		popupWindow = new PopupWindow(mContext);
		// 设置窗口界面
		popupWindow.setContentView(view);
		// 设置窗口大小
		popupWindow.setWidth(PhoneHelper.screenDpToPx(mContext, 177f));
		popupWindow.setHeight(PhoneHelper.screenDpToPx(mContext, 35f));
		// 设置窗口的属性
		popupWindow.setFocusable(true);
		// 设置窗口的动画效果
		popupWindow.setAnimationStyle(ResourceUtils.getResId(mContext, "style",
				"weme_style_menu_popupwindow_dialog"));
		// 设置透明背景
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// A fully transparent ColorDrawable backs the window, so only the inflated menu layout is
		// visible.
		popupWindow.setBackgroundDrawable(dw);

		// 点击菜单上方区域时关闭弹窗
		view.setOnTouchListener(new OnTouchListener() {

			// A touch released above the top of the menu row dismisses the pop-up; returning true
			// consumes every touch that reaches the content view itself.
			public boolean onTouch(View v, MotionEvent event) {
				int height = view.findViewById(
						ResourceUtils.getResId(mContext, "id",
								"weme_ll_topic_zan_reply_menu")).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						popupWindow.dismiss();
						popupWindow = null;
					}
				}
				return true;
			}
		});

	}

	//弹出输入界面的处理
	private OnClickListener showInputItemClickListener = new OnClickListener() {
		
		// Closes the pop-up if it is open, then posts a BeanBottomInputItemCallback carrying only
		// the topic id and receiver id; unlike areaReplyClickListener, no user id or nickname is
		// set.
		@Override
		public void onClick(View v) {

		if(popupWindow!=null){
			popupWindow.dismiss();
			popupWindow = null;
		}
		BeanBottomInputItemCallback callback = new BeanBottomInputItemCallback();
		callback.setMsgId(message_main.getId()+"");
		callback.setRecivedId(message_main.getUserid_recived_id());
		EventBus.getDefault().post(callback);
			
		}
	};
	
	/**
	 * Reuses the long-press dialog until one of its items clears it, but rebinds all three item
	 * listeners on every call so they act on messageDetail. Own messages get delete and others get
	 * report; the copy item's visibility is left as laid out, and it copies the text after
	 * CallOtherUtil.filterCallOther.
	 */
	private void itemLongPressDialog(final c_bean_message_detail messageDetail) {
		int res = ResourceUtils.getResId(mContext, "layout", "weme_comm_item_long_press_dialog");
		if (dialog == null) {
			dialog = new c_my_dialog(mContext,res);
			dialog.set_show_in_middle();
		}
		int itemRes = ResourceUtils.getResId(mContext, "id", "weme_ll_comm_copy_txt_item");
		LinearLayout copyTxtItem = (LinearLayout) dialog.findViewById(itemRes);
		itemRes = ResourceUtils.getResId(mContext, "id", "weme_ll_comm_delete_reply_item");
		LinearLayout deleteItem = (LinearLayout) dialog.findViewById(itemRes);
		itemRes = ResourceUtils.getResId(mContext, "id", "weme_ll_comm_report_reply_item");
		LinearLayout reportItem = (LinearLayout) dialog.findViewById(itemRes);
		if (messageDetail.isSend_by_me()) {
			deleteItem.setVisibility(View.VISIBLE);
			reportItem.setVisibility(View.GONE);
		} else {
			reportItem.setVisibility(View.VISIBLE);
			deleteItem.setVisibility(View.GONE);
		}
		copyTxtItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserOperationDao.save2DBEX(mContext, 2244);
				PhoneHelper.copyText2Clipboard(mContext, CallOtherUtil.filterCallOther(messageDetail.getMessage_text()));
				WindowHelper.showTips(mContext, "复制成功");
				PhoneHelper.startShaking(mContext, 100, 200);

				dialog.dismiss();
				dialog = null;
			}
		});

		deleteItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserOperationDao.save2DBEX(mContext, 2246);
				deleteMsg(messageDetail);
				dialog.dismiss();
				dialog = null;
			}
		});

		reportItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserOperationDao.save2DBEX(mContext, 2245);
				resReport(messageDetail);
				dialog.dismiss();
				dialog = null;
			}
		});
		
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Sends the delete request with empty callbacks and posts BeanDeleteMessageCallback straight
	 * away, without waiting for the server's answer; a null messageDetail does nothing.
	 */
	private void deleteMsg(final c_bean_message_detail messageDetail) {
		if (messageDetail != null) {
			c_message_helper.message_delete_reply_message(mContext,
					messageDetail.getMessage_reply_sn(),
					messageDetail.getId(), true, new IHttpClientGetString() {
						public void hcgsoOk(String p_string) {
						}

						public void hcgsoError() {
						}
					});
			
	    	BeanDeleteMessageCallback callback = new BeanDeleteMessageCallback(messageDetail.getId());
			EventBus.getDefault().post(callback);
			
		}
	}

	/**
	 * Report reasons come from the report_items_json preference. When it is empty they are
	 * fetched, stored and then shown; once stored, later reports use the cached JSON and no fetch
	 * happens here.
	 */
	private void resReport(final c_bean_message_detail messageDetail) {
		String itemsJson = PreferencesUtils.getStringValue(mContext, "report_items_json", "");
		// An empty string, which is also the default when the key is absent, means no cached list.
		if (itemsJson.length() == 0) {
			WindowHelper.showTips(mContext, "正在更新举报列表，请稍等……");
			GroupHttp.getReportItems551(mContext, new HttpSimpleAsyncCallback(mContext, true) {

				@Override
				public void onSuccess(Object... objs) {
					super.onSuccess( objs);

					String message_sn_ex = messageDetail.getMessage_reply_sn();
					String send_user_id = messageDetail.getSend_user_id();
					// objs[0] is taken as the report list JSON and cached before the dialog opens.
					PreferencesUtils.setString(mContext, "report_items_json", objs[0].toString());
					c_group_dialogs.showReportListDialog(mContext, objs[0].toString(), messageDetail.getUserid_recived_id(), message_sn_ex, send_user_id);
				}

				@Override
				public void onFailure(Object... objs) {
					super.onFailure(objs);
					WindowHelper.showTips(mContext, "更新失败");
				}
			});
		} else {
			String message_sn_ex = messageDetail.getMessage_reply_sn();
			String send_user_id = messageDetail.getSend_user_id();
			c_group_dialogs.showReportListDialog(mContext, itemsJson.toString(), messageDetail.getUserid_recived_id(), message_sn_ex, send_user_id);
		}

	}
	
	/** 长按菜单对话框 */
	private c_my_dialog dialog;
	
	// 中间一层评论点击
	private OnClickListener areaReplyClickListener = new OnClickListener() {
		
		// A static flag in CallOtherUtil, when set, makes this click do nothing and clears the
		// flag, so only one click is swallowed each time it is set.
		@Override
		public void onClick(View v) {
			if(CallOtherUtil.isClickingAt) {
				CallOtherUtil.isClickingAt = false;
				return;
			}
			
			BeanUserInfoOneItem info = null;
			c_bean_message_detail msg = null;
			// The row layout and the text view of the same reply both route here, told apart by
			// resource id. An own reply opens the copy/delete dialog; anyone else's reply posts an
			// input event that carries that reply author's id and nickname when userInfoReply1 or
			// userInfoReply2 is non-null.
			if (v.getId() == ResourceUtils.getResId(mContext, "id","weme_ll_group_main_listview_middle_one_nonal")
							|| v.getId() == ResourceUtils.getResId(mContext,"id", "weme_id_group_main_listview_middle_first_text_tv")) {

				info = userInfoReply1;
				if (message_one.get_replay_messsage1().isSend_by_me()) {
					msg = message_one.get_replay_messsage1();
				}
				
			} else if (v.getId() == ResourceUtils.getResId(mContext,"id","weme_id_group_main_listview_middle_two_nonal_ll")
					|| v.getId() == ResourceUtils.getResId(mContext,"id", "weme_id_group_main_listview_middle_two_text_tv")) {
				info = userInfoReply2;
				if (message_one.get_replay_messsage2().isSend_by_me()) {
					msg = message_one.get_replay_messsage2();
				}
			}
			
			if(msg != null) {
				UserOperationDao.save2DBEX(mContext, 2232);
				itemLongPressDialog(msg);
				
			}else {
				UserOperationDao.save2DBEX(mContext, 2231);
				BeanBottomInputItemCallback callback = new BeanBottomInputItemCallback();
		    	callback.setMsgId(message_main.getId()+"");
		    	callback.setRecivedId(message_main.getUserid_recived_id());
		    	if(info != null) {
		    		callback.setUserId(info.get_userid());
		    		callback.setUserNickName(info.get_nickname());
		    	}
				EventBus.getDefault().post(callback);
			}
		}
	};
	
	// 用户头像事件
	private OnClickListener user_head_click_listener = new OnClickListener() {
		// Opens the topic sender's space page; the Context is cast to Activity, so the item must
		// be built with an Activity context.
		@Override
		public void onClick(View v) {
			UserOperationDao.save2DBEX(mContext, 2221);
			
			
			String user_id = message_main.getSend_user_id();
			EnterActivityHelper.enter_space_info((Activity) mContext, false, user_id);
		}
	};

	// 处理头像事件
	private void handle_event_user_head() {
		// Both the avatar and the name open the same page.
		holder.m_sub_head_img.setOnClickListener(user_head_click_listener);
		holder.m_sub_user_name.setOnClickListener(user_head_click_listener);
	}

	// 进入回复界面
	private OnClickListener enterReplyActivityClick = new OnClickListener() {
		// Unsent messages open the resend dialog. Others, except type 2002, open the reply window
		// only when the group exists in the local group database for the logged-in user; the md5
		// passed along is read from the message table by topic id.
		@Override
		public void onClick(View v) {
			// 重发机制
			if (!message_main.getIs_send_ok()) {
				show_resend_dialog(message_main);
			} else {
	
				if(message_main.getMessage_type() != 2002){
					
					UserOperationDao.save2DBEX(mContext, 2211);
					
					if(c_group_data.get_group_db().isGroupExist(mContext, null, 
							c_comm_helper.c_fun.c_login.get_userid(mContext), 
							message_main.getUserid_recived_id(), null)){
						
						EnterActivityHelper.startReplyWindow(
								read_message_md5_from_db(message_one.get_m_main_message().getId()), 
								(Activity)mContext, 
								message_one.get_m_main_message().getId(), 
								false);
					}
				}
			}

		}
	};


	// 显示重发对话框
	private void show_resend_dialog(c_bean_message_detail msgBeanone) {
		// Hiding first keeps at most one resend dialog per item; the new dialog is tied to the
		// current group id.
		hide_resend_dialog();
		m_dialog_resend = new c_dialog_resend(mContext, msgBeanone, "",
				group_bean.getGroup_id());
		m_dialog_resend.show();
	}

	// 隐藏重发对话框
	private void hide_resend_dialog() {
		if (m_dialog_resend != null) {
			m_dialog_resend.hide_dialog();
			m_dialog_resend = null;
		}
	}

	// 查看图片事件
	private OnClickListener view_picture_click_listener = new OnClickListener() {
		// A sent message opens the picture viewer on a copy of the full picture list, starting at
		// the index stored in the view id by fill_data, with a scale-up animation from the tapped
		// view's bounds; an unsent one opens the resend dialog.
		@Override
		public void onClick(View v) {
			if (message_main.getIs_send_ok()) {// 表示发送成功
				UserOperationDao.save2DBEX(mContext, 2224);
				int index = v.getId();
				ArrayList<String> pathes = new ArrayList<String>();
				for (String pic : message_main.getMlist_message_pic()) {
					pathes.add(pic);
				}
				ActivityOptionsCompat opt = ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0,
						v.getWidth(), v.getHeight());
				EnterActivityHelper.enter_scan_picture((Activity) mContext, false, "", false,
						pathes, index, "scan_picture", opt);
			} else {
				// 显示发送失败 处理
				show_resend_dialog(message_main);
			}
		}
	};

	/**
	 * A long press on either reply preview opens the copy/delete/report dialog for that reply; the
	 * press is consumed even when no reply matches.
	 */
	private OnLongClickListener copy_long_click_listener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			c_bean_message_detail msg = null;
			
			if (v.getId() == ResourceUtils.getResId(mContext, "id","weme_ll_group_main_listview_middle_one_nonal")
					|| v.getId() == ResourceUtils.getResId(mContext,"id", "weme_id_group_main_listview_middle_first_text_tv")) {

				msg = message_one.get_replay_messsage1();
				
			} else if (v.getId() == ResourceUtils.getResId(mContext,"id","weme_id_group_main_listview_middle_two_nonal_ll")
					|| v.getId() == ResourceUtils.getResId(mContext, "id","weme_id_group_main_listview_middle_two_text_tv")) {
				msg = message_one.get_replay_messsage2();
			}
			
			if (msg != null) {
				UserOperationDao.save2DBEX(mContext, 2243);
				itemLongPressDialog(msg);
			}
			
			return true;
		}
	};

	/**
	 * Refreshes the part of the row that belongs to user_id once its info is in the cache,
	 * checking the topic sender, then reply one, then reply two; only the first match is updated.
	 * Nothing changes while the cache still has no entry.
	 */
	public void update_user_info(String user_id) {
		BeanUserInfoOneItem user_info = CacheUserInfoListHelper.get_instance()
				.get_user_info(mContext, user_id);
		if (user_info != null) {
			if (message_main.getSend_user_id().equals(user_id)) {
				holder.m_sub_user_name.setText(user_info.get_nickname());
				url = CharHelper.convertUrl(user_info.get_pic_for_user_avatar(),
						avatar_width, avatar_width);
				m_iamge_loader.displayImage(url, holder.m_sub_head_img,
						options_head, m_simple_lisener);
			} else if (message_one.get_replay_messsage1() != null
					&& message_one.get_replay_messsage1().getSend_user_id()
					.equals(user_id)) {
				holder.m_replay1_text.setUserId(user_info.get_userid());
				holder.m_replay1_text.setText( 
						message_one.get_replay_messsage1().getMessage_text() );
			} else if (message_one.get_replay_messsage2() != null
					&& message_one.get_replay_messsage2().getSend_user_id()
					.equals(user_id)) {
				holder.m_replay2_text.setUserId(user_info.get_userid());
				holder.m_replay2_text.setText( 
						message_one.get_replay_messsage2().getMessage_text());
			}
		}
	}

	/**
	 * Reads message_md5_ex for a message id from the local message table; the id is an int
	 * concatenated into the query.
	 */
	public String read_message_md5_from_db(int message_id) {
		String sql = "select message_md5_ex from message where id = "
				+ message_id;
		String message_md5 = WemeDbHelper.db_get_value(mContext, sql);
		return message_md5;
	}

	/**
	 * 点赞
	 ***/
	private void giveZan(c_bean_message_detail message_main) {

		// Marks the bean liked, raises the count (3 becomes 4), switches the counter to the liked
		// look and plays the scale animation; no request is sent here.
		message_main.setMe_had_zan(true);
		message_main.setZan_nums(message_main.getZan_nums() + 1);

		holder.m_text_zan.setBackgroundResource(ResourceUtils.getResId(mContext,"drawable", "weme_main_my_zan_img_bg"));
		holder.m_text_zan.setText(String.valueOf(message_main.getZan_nums()));
		holder.m_text_zan.setTextColor(mContext.getResources().getColor(ResourceUtils.getResId(mContext,"color", "weme_white")));
		
		
		Animation animation = AnimationUtils.loadAnimation(mContext, ResourceUtils.getResId(mContext, "anim", "weme_anim_zan_scale"));
		holder.m_text_zan.startAnimation(animation);
	}

	/** 取消赞 */
	private void cancelZan(boolean needSendRequest, c_bean_message_detail message_main) {

		// Clears the liked flag and lowers the count, clamped at zero, so a count already at 0
		// stays 0. A server request is sent only when needSendRequest is true.
		message_main.setMe_had_zan(false);
		int i_zan = message_main.getZan_nums() - 1;
		if (i_zan < 0) {
			i_zan = 0;
		}
		message_main.setZan_nums(i_zan);

		holder.m_text_zan.setBackgroundResource(ResourceUtils.getResId(mContext,"drawable", "weme_main_reply_zan_img_bg"));
		holder.m_text_zan.setTextColor(mContext.getResources().getColor(ResourceUtils.getResId(mContext, "color","weme_color_text_item_bg")));
		if (message_main.getZan_nums() > 0) {
			holder.m_text_zan.setText(String.valueOf(message_main.getZan_nums()));
		} else {
			holder.m_text_zan.setText("0");
		}
		if (needSendRequest) {
			c_http_client_ex.goo_boo_upload_svr(mContext, 1,
					message_main.getMessage_main_sn(), message_main,
					new i_goo_boo_post() {
						@Override
						public void goo_boo_post_success(Object object) {
						}

						@Override
						public void goo_boo_post_failed() {
						}
					});
		}

	}

	/** 取消踩 */
	private void cancelCai(boolean needSendRequest, c_bean_message_detail message_main) {

		// Same zero clamp for the dislike count; with needSendRequest true it uploads with first
		// argument 0, where like uploads use 1.
		message_main.setMe_had_cai(false);
		int i_mums_boo = message_main.getCai_nums() - 1;
		if (i_mums_boo < 0) {
			i_mums_boo = 0;
		}
		message_main.setCai_nums(i_mums_boo);
		if (needSendRequest) {
			c_http_client_ex.goo_boo_upload_svr(mContext, 0,
					message_main.getMessage_main_sn(), message_main,
					new i_goo_boo_post() {
						@Override
						public void goo_boo_post_success(Object object) {
						}

						@Override
						public void goo_boo_post_failed() {
						}
					});
		}

	}

	/** 更新赞的数量 */
	private void updateZanCaiNums(c_bean_message_detail message_main) {

		// Writes the like count to the counter, showing "0" for zero or a negative value.
		if (message_main.getZan_nums() > 0) {
			holder.m_text_zan.setText(String.valueOf(message_main.getZan_nums()));
		} else {
			holder.m_text_zan.setText("0");
		}

	}

	/**
	 * Sets the name and avatar from the userInfoMain field, loading a URL built from the avatar
	 * path with avatar_width for both dimensions.
	 */
	private void showMainMsgUserInfo(Map<String, String> map, String idFlag, BeanUserInfoOneItem userInfo){
		holder.m_sub_user_name.setText(userInfoMain.get_nickname());
		url = CharHelper.convertUrl(userInfoMain.get_pic_for_user_avatar(), avatar_width, avatar_width);
		m_iamge_loader.displayImage(url, holder.m_sub_head_img,options_head, m_simple_lisener);
	}
	
	/**
	 * 群留言主题赞操作
	 * ***/
	private void postGooBooSvr(){
		// 判断网络是否可用
		if (!PhoneHelper.isNetworkOk(mContext)) {
			// Without a network nothing changes and a tip is shown; this check comes before the
			// clickable guard, so an offline tap never blocks later taps.
			WindowHelper.showTips(mContext, "网络连接失败，请检查网络连接");
			return;
		}
		if (!clickable) {
			return;
		}
		clickable = false;
		// 判断是否点过赞，处理事件相反
		if(message_main.getMe_had_zan()){
			// The bean and counter change before the upload: a liked message is unliked without a
			// request of its own, while an unliked one is liked and, if it was disliked, has the
			// dislike removed with a separate upload.
			cancelZan(false, message_main);
			
		}else{
			giveZan(message_main);
			
			if (message_main.getMe_had_cai()) {// 判断是否已经踩过了
				cancelCai(true, message_main);
			}
			
		}
		// The single like upload then carries the bean as already changed above, keyed by its main
		// sn.
		c_http_client_ex.goo_boo_upload_svr(mContext, 1, message_main.getMessage_main_sn(), 
									message_main, new i_goo_boo_post() {
	
			@Override
			public void goo_boo_post_success(Object obj) {
				// On success the topic bean is replaced by the returned object, so later clicks
				// read that version; the failure path only re-enables clicks and leaves the local
				// change in place.
				message_main = (c_bean_message_detail) obj;
				clickable = true;
			}
	
			@Override
			public void goo_boo_post_failed() {
				clickable = true;
			}
		});
	}

	/**
	 * Holds the row's child views so fill_data and the listeners reach them without repeated
	 * lookups; line stores the full text line count measured after layout and is used when
	 * expanding.
	 */
	private static class c_view_holder {
		public TextView m_sub_user_name;
		public TextView m_text_zan;
		public TextView m_sub_time;
		public TextView m_sub_text;
		public TextView readFullText;
		public CallOtherTextView m_replay1_text;
		public CallOtherTextView m_replay2_text;
		public RelativeLayout top_RLayout;
		public RelativeLayout topicArea;
		public LinearLayout replyAreaMiddleLayout;
		public LinearLayout replyItem1Layout;
		public LinearLayout replyItem2Layout;
		public LinearLayout msgTextArea;
		public View m_sub_image_layout;
		public RelativeLayout zanArea;
		public ImageView m_sub_head_img;// 发贴人的头像

		public View line1;
		public View line2;
		
		public ImageView m_main_iamge; // 只有一张图用这个来显示
		public LinearLayout mul_main_image_layout;// 允许多张图显示的界面
		/**
		 * Nine grid cells in three rows of three, matching the three row layouts in
		 * sub_linearlayout_image.
		 */
		public ImageView[] m_sub_image = new ImageView[9];
		public LinearLayout[] sub_linearlayout_image = new LinearLayout[3];
		public LinearLayout surplusReplyItemLL;
		public TextView surplusReplytxt;

		public Button zanReplymenu;// 评论回复按钮
		
		public int line ;
		public ImageView msgErrorIcon;
		
		public LinearLayout topicSortArea;
		public ImageView topicSortIcon;
		
	}
}
