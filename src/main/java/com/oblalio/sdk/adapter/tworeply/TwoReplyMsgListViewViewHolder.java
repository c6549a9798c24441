/*
 * Binds one reply of a topic thread to a reused list row: avatar, sender name with group badge,
 * send time and content text. The constructor finds the row's views by resource name and builds
 * the avatar image options once. setData is then called for each row and refills every view and
 * re-attaches every listener, because the holder is reused for different replies. Sender data
 * comes from a user-info cache, and the badge from the group found for the main message's
 * recipient. Taps either post EventBus events or call back into the owning activity's long-press
 * dialog.
 */
package com.oblalio.sdk.adapter.tworeply;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.sdk.activity.tworeply.Weme_TopicTwoReplyActivity;
import com.oblalio.sdk.at.util.CallOtherUtil;
import com.oblalio.sdk.at.view.CallOtherTextView;
import com.oblalio.sdk.bean.BeanUserInfoOneItem;
import com.oblalio.sdk.bean.c_bean_message_detail;
import com.oblalio.sdk.bean.callback.BeanDetailWindowReplyCallback;
import com.oblalio.sdk.bean.callback.BeanResendMsgCallback;
import com.oblalio.sdk.bean.group.c_group_bean;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.group.c_group_data;
import com.oblalio.sdk.helper.CacheUserInfoListHelper;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.EnterActivityHelper;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.ServerTimeHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.helper.c_comm_helper;
import com.oblalio.sdk.utils.ResourceUtils;
import com.oblalio.sdk.utils.StringUtil;

import de.greenrobot.event.EventBus;

public class
TwoReplyMsgListViewViewHolder {

	/**
	 * Owning activity, used as the context for resource lookups and as the target of
	 * itemLongPressDialog.
	 */
	private Weme_TopicTwoReplyActivity mActivity;
	private   TextView
			m_reply_user_name,
			m_reply_time;
	private CallOtherTextView
			m_reply_content_text;
	private ImageView m_reply_user_head_img;

	private LinearLayout replyMsgArea;

	/**
	 * Avatar side in pixels, derived from 30dp in the constructor; at density 3 this is 90 px.
	 */
	private int avatar_width = 0;
	private String url = "";
	private int commDefaulthead;
	/**
	 * Reply currently bound by setData; every listener reads this field when tapped, so a tap
	 * always acts on the latest bound reply.
	 */
	private c_bean_message_detail message_detail_reply;
	/**
	 * Group of the main message's recipient; when it is null the badge step is skipped.
	 */
	private c_group_bean			 group_bean;

	/**
	 * Posts a resend event carrying the reply id only when the network is available; otherwise it
	 * shows a tip asking the user to check the connection.
	 */
	private View.OnClickListener resend_view_click_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (message_detail_reply != null) {
				if (PhoneHelper.isNetworkOk(mActivity)) {
					EventBus.getDefault().post(new BeanResendMsgCallback(message_detail_reply.getId()));
				} else {
					WindowHelper.showTips(mActivity, "网络连接失败，请检查网络连接");
				}
			}
		}
	};

	/**
	 * Every view is found by its resource name through ResourceUtils, so convertView must be
	 * inflated from a layout that holds these ids.
	 */
	public TwoReplyMsgListViewViewHolder(Weme_TopicTwoReplyActivity activity, View convertView) {
		mActivity = activity;
		replyMsgArea = (LinearLayout) convertView.findViewById(ResourceUtils.getResId(mActivity, "id", "weme_ll_reply_listview_msg_area"));

		m_reply_user_head_img = (ImageView) convertView.findViewById(ResourceUtils.getResId(mActivity, "id", "weme_id_reply_listview_msg_user_head_img"));
		m_reply_user_name = (TextView) convertView.findViewById(ResourceUtils.getResId(mActivity, "id", "weme_id_reply_listview_msg_nomal_top_name"));

		m_reply_content_text = (CallOtherTextView) convertView.findViewById(ResourceUtils.getResId(mActivity, "id", "weme_id_reply_listview_msg_nomal_top_text"));
		m_reply_time = (TextView) convertView.findViewById(ResourceUtils.getResId(mActivity, "id", "weme_id_reply_listview_msg_nomal_top_time"));

		// The default head is used while loading, for an empty URI and on failure, so the avatar
		// is never blank.
		commDefaulthead = ResourceUtils.getResId(mActivity, "drawable", "weme_comm_default_head");
		// resetViewBeforeLoading clears a reused view so the previous row's avatar does not show.
		// The rounded displayer with radius 200 makes the small avatar look round.
		options_head = new DisplayImageOptions.Builder()
				.showImageOnLoading(commDefaulthead).showImageForEmptyUri(commDefaulthead).showImageOnFail(commDefaulthead)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(200)).build();
		m_reply_content_text.setAvoidClickRepeat(true);

		avatar_width = PhoneHelper.screenDpToPx(mActivity, 30.0F);


	}


	private DisplayImageOptions options_head;

	/**
	 *数据处理功能
	 */
	public void setData(final c_bean_message_detail message_detail_main,final c_bean_message_detail reply_detail) {
		// Assigned first because the listeners attached below read this field when they run.
		message_detail_reply=null;
		message_detail_reply=reply_detail;


		// Turns the reply's server send time into chat-style display text.
		String str_time = ServerTimeHelper.changeChatTime(message_detail_reply.get_message_svr_send_time_long());
		m_reply_time.setText(str_time);


		// Null when the sender is not in the cache, which sends control to the else branch.
		final BeanUserInfoOneItem
				user_info_item = CacheUserInfoListHelper.get_instance().get_user_info(mActivity, reply_detail.getSend_user_id());

		if (user_info_item != null) {
			{
				// Requests an avatar URL sized avatar_width by avatar_width.
				url = CharHelper.convertUrl(user_info_item.get_pic_for_user_avatar(), avatar_width, avatar_width);
				ImageLoader.getInstance().displayImage(url, m_reply_user_head_img, options_head);
			}

			// A colon follows the nickname, so "Ann" shows as "Ann:".
			m_reply_user_name.setText(user_info_item.get_nickname()+":");
			{
				// Looked up with the logged-in user's id and the main message's recipient id.
				group_bean = c_group_data.get_group_db().getGroup(
						mActivity, null,
						c_comm_helper.c_fun.c_login.get_userid(mActivity), null, message_detail_main.getUserid_recived_id(), null, "0");
				if(group_bean!=null)
				{
					// The flag map is keyed by sender id. "0" selects the owner badge, any other
					// non-null flag selects the admin badge, and null leaves resId at 0, which
					// removes the right-hand drawable.
					String g_id_flag= (String) group_bean.getGroup_ids_flag().get(message_detail_reply.getSend_user_id());
					int resId=0;
					if(g_id_flag==null){resId=0;}
					else if(g_id_flag.equals("0")){resId= ResourceUtils.getResId(mActivity, "drawable", "weme_item_gm_iv_owner");}//群主
					else{resId= ResourceUtils.getResId(mActivity, "drawable", "weme_item_gm_iv_admin");}//管理员和被任命管理员，显示一样
					m_reply_user_name.setCompoundDrawablesWithIntrinsicBounds(0,0,resId,0);
				}


			}

		} else {
			// For an unknown sender the avatar shows the default head, and the name and badge are cleared.
			m_reply_user_head_img.setBackgroundResource(commDefaulthead);
			// A null URI makes the loader show the empty-URI image, which replaces any avatar left
			// over from an earlier row.
			ImageLoader.getInstance().displayImage(null, m_reply_user_head_img, options_head);
			m_reply_user_name.setText("");
			m_reply_user_name.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
		}

		// Only type 2001 writes the content text; any other type hides it.
		if (message_detail_reply.getMessage_type() == 2001) {
			if (message_detail_reply.getMessage_text() != null && message_detail_reply.getMessage_text().length() > 0) {
				m_reply_content_text.setVisibility(View.VISIBLE);
				String str_message = message_detail_reply.getMessage_text();
				// The cleaned text is written back into the message, so the copy handler and later
				// binds use it.
				str_message = StringUtil.replaceAllSTR___SPLITET(str_message);
				message_detail_reply.setMessage_text(str_message);
				m_reply_content_text.setText(message_detail_reply.getMessage_text());

				// Sets the text a second time, this time possibly rendered as HTML.
				shield_other_line(m_reply_content_text, message_detail_reply.getMessage_text().toString());
				m_reply_content_text.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// Copies the text with its mention markup filtered out. Returning true
						// consumes the long press.
						PhoneHelper.copyText2Clipboard(mActivity,CallOtherUtil.filterCallOther(message_detail_reply.getMessage_text()));
						WindowHelper.showTips(mActivity, "复制成功");
						PhoneHelper.startShaking(mActivity, 100, 200);
						return true;
					}
				});
			} else {
				m_reply_content_text.setVisibility(View.GONE);
			}
		} else {
			m_reply_content_text.setVisibility(View.GONE);
		}

		// Attached even when the content is hidden, so the handler always refers to the current
		// reply.
		m_reply_content_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A shared flag marks a tap that already landed on a mention span; it is reset and
				// the tap is swallowed so the row action does not also run.
				if (CallOtherUtil.isClickingAt){
					CallOtherUtil.isClickingAt=false;
					return;
				}
				else if(message_detail_reply.isSend_by_me())
				{
					// A reply sent by the current user opens the activity's dialog. For any other
					// sender, the handler posts a reply callback with the sender's id and
					// nickname, but only when that sender's info is known. Each path logs its own
					// operation code.
					UserOperationDao.save2DBEX(mActivity, 2320);
					mActivity.itemLongPressDialog(message_detail_reply);

				}
				else
				{
					UserOperationDao.save2DBEX(mActivity,2319);
					if (user_info_item != null) {
						BeanDetailWindowReplyCallback
								callback=new BeanDetailWindowReplyCallback();
						callback.setUserId( user_info_item.get_userid());
						callback.setUserNickName( user_info_item.get_nickname());
						EventBus.getDefault().post(callback);
					}
				}
			}});
		// Same logic as the content text, so a tap anywhere in the row area behaves the same way.
		replyMsgArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CallOtherUtil.isClickingAt){
					CallOtherUtil.isClickingAt=false;
					return;
				}
				else if(message_detail_reply.isSend_by_me())
				{
					UserOperationDao.save2DBEX(mActivity, 2320);
					mActivity.itemLongPressDialog(message_detail_reply);

				}
				else {
					UserOperationDao.save2DBEX(mActivity, 2319);
					if (user_info_item != null) {
						BeanDetailWindowReplyCallback
								callback=new BeanDetailWindowReplyCallback();
						callback.setUserId( user_info_item.get_userid());
						callback.setUserNickName( user_info_item.get_nickname());
						EventBus.getDefault().post(callback);
					}
				}

			}});

		// Logs an operation code and opens the dialog, then returns false, which leaves the long
		// press unconsumed.
		replyMsgArea.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				UserOperationDao.save2DBEX(mActivity, 2343);
				mActivity.itemLongPressDialog(message_detail_reply);

				return false;
			}
		});

		// The name opens the sender's space and logs an operation code; the avatar below does the
		// same without logging.
		m_reply_user_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

					if (message_detail_reply != null) {
						UserOperationDao.save2DBEX(mActivity, 2318);
						EnterActivityHelper.enter_space_info(mActivity, false, message_detail_reply.getSend_user_id());
					}


			}});
		m_reply_user_head_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(message_detail_reply!=null)
				{

					EnterActivityHelper.enter_space_info(mActivity, false, message_detail_reply.getSend_user_id());
				}
			}});


	}

	/**
	 * Text containing the link prefix is rendered through the HTML helper; other text is set as
	 * plain text. mtext must not be null.
	 */
	public void shield_other_line(TextView mtextview, String mtext) {
		if (mtext.contains("http://app.example")) {
			c_comm_helper.c_fun.message_show_html_string_to_text(mActivity, mtextview, mtext);
		} else {
			mtextview.setText(mtext);
		}
	}




}
