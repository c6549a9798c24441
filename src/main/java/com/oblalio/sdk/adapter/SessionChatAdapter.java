/*
 * Backs a chat list in which each message becomes a right-hand row when its sender id equals the
 * current user id, and a left-hand row otherwise. A row shows an optional time label, an avatar
 * and name, and either text with emotion spans or a picture with upload progress. The constructor,
 * setData and add all run initShowTimes, which sorts the list in place, picks which messages get a
 * time label and reloads the session and its avatar; setMessages swaps the list without that pass.
 * updateProgress fills a per-message percentage map that getView reads and clears, and each click
 * handler logs an operation code through UserOperationDao before acting.
 */
package com.oblalio.sdk.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.sdk.at.util.CallOtherUtil;
import com.oblalio.sdk.bean.SessionBean;
import com.oblalio.sdk.bean.SessionMessageBean;
import com.oblalio.sdk.comm.SmallEmotionDefine;
import com.oblalio.sdk.db.dao.SessionDao;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.EnterActivityHelper;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.ServerTimeHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.listener.ChatHolderImageLoadingListener;
import com.oblalio.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

public class SessionChatAdapter extends BaseAdapter
{
	
	/**
	 * Five minutes in milliseconds (5*60*1000 = 300000), the minimum gap between two labelled
	 * messages in initShowTimes.
	 */
	private static final long TIME_DIVIDER = 5*60*1000;
	
	private List<SessionMessageBean> messages;
	private Activity context;
	
	/* 头像加载器 */
	protected ImageLoader imageLoader;
	
	/* 当前用户ID */
	private String userId = "";
	
	/* 头像加载器选项 */
	protected DisplayImageOptions options;
	
	/* 图片加载器选项 */
	private DisplayImageOptions imgContentOptions;
	
	/* 图片加载器监听 */
	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	private ChatHolderImageLoadingListener mChatHolderImageLoadingListener = new ChatHolderImageLoadingListener();
	
	private OnDisplayFailedClickListener onDisplayFailedClickListener;
	
	private SessionBean session = null;
	private String sessionAvatar = null;
	/**
	 * Static, so every instance shares these widths; each construction overwrites them with the dp
	 * sizes converted to pixels in initImageLoadOptions.
	 */
	private static int avatar_width;
	private static int pic_width;
	
	/**
	 * Static so the static AnimateFirstDisplayListener can reach it in onLoadingStarted; the most
	 * recently constructed adapter sets it.
	 */
	private static int resId = 0;
	/**
	 * Scratch holder for resource ids looked up by name while getView binds views.
	 */
	private int res = 0;
	
	private SpannableString mSpannableString;
	
	public SessionChatAdapter(final Activity context, List<SessionMessageBean> messages) {
		super();
		this.context = context;
		this.messages = messages;
		this.imageLoader = ImageLoader.getInstance();
		this.userId = UserHelper.getUserid(context);
		this.initImageLoadOptions();
		// initShowTimes sorts the caller's list in place, so the caller sees the new order too.
		initShowTimes(messages);
	}
	
	/* 初始化图片加载选项 */
	protected void initImageLoadOptions()
	{
		// The same drawable is used while loading, for an empty URI and on failure, drawn with
		// rounded corners.
		resId = ResourceUtils.getResId(context, "drawable", "weme_comm_default_head_big");
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(resId)
				.showImageForEmptyUri(resId)
				.showImageOnFail(resId)
				.displayer(new RoundedBitmapDisplayer(200))
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.resetViewBeforeLoading(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
		
		int resId1 = ResourceUtils.getResId(context, "drawable", "weme_session_chat_space_default_failure");
		imgContentOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(resId1)
				.showImageForEmptyUri(resId1)
				.showImageOnFail(resId1)
				.displayer(new SimpleBitmapDisplayer())
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.resetViewBeforeLoading(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
		
		// 43 dp and 150 dp in pixels; getView passes them to CharHelper.convertUrl to request
		// resized avatar and picture URLs.
		avatar_width = PhoneHelper.screenDpToPx(context, 43);
		pic_width = PhoneHelper.screenDpToPx(context, 150);
	}
	
	public void setOnDisplayFailedClickListener(
			OnDisplayFailedClickListener onDisplayFailedClickListener) {
		this.onDisplayFailedClickListener = onDisplayFailedClickListener;
	}

	/**
	 * Unlike setMessages, this rebuilds the time labels and the session for the new list.
	 */
	public void setData(List<SessionMessageBean> messages)
	{
		this.messages = messages;
		initShowTimes(this.messages);
	}
	
	public void add(SessionMessageBean msg)
	{
		if(messages == null)
		{
			messages = new ArrayList<SessionMessageBean>();
		}
		messages.add(msg);
		initShowTimes(messages);
	}
	
	/**
	 * Upload percentage per message_sn_ex; getView reads it and drops the entry once it reaches
	 * 100.
	 */
	private HashMap<String, Integer> showProgress = new HashMap<String, Integer>();
	
	/**
	 * A missing stored value counts as 0. Values 0, -1 and 100 are always stored and trigger a
	 * refresh. Any other value refreshes only when its rise over the stored value is at least a
	 * random 0..4: stored 40 and new 42 give a rise of 2, which passes for draws 0, 1 or 2 (3 in
	 * 5). A rise of 4 or more always passes, and a fall never does.
	 */
	public void updateProgress(String messageSN, int number)
	{
		
		Integer entry_value = showProgress.get(messageSN);
		
		if(number == 0 || number == -1 || number == 100){
			showProgress.put(messageSN, number);
			notifyDataSetChanged();
		}else{
			//随机抽取，减少刷新次数
			int enlarge = number - (entry_value == null ? 0 : entry_value.intValue());
			if(enlarge >= new Random().nextInt(5)){
				showProgress.put(messageSN, number);
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Sort order is ascending send time, with ties broken by message_id in descending order.
	 * Labels are then chosen from newest to oldest. The newest and oldest messages always get one.
	 * A message in between gets one if it is under five minutes older than the server's current
	 * time, or at least five minutes older than the last labelled message. Example, with the
	 * server at 10:30 and messages at 10:13, 10:14, 10:18 and 10:20: 10:20 is labelled. 10:18 is
	 * skipped because it is 2 minutes from 10:20. 10:14 is labelled because it is 6 minutes away.
	 * 10:13 is labelled because it is the oldest.
	 */
	private synchronized void initShowTimes(List<SessionMessageBean> messages) {
		showTimes.clear();
		if(messages != null && messages.size() > 0){
			//送进来的messages必须是有序的 这里是保险措施
			Collections.sort(messages, new Comparator<SessionMessageBean>() {
				public int compare(SessionMessageBean object1, SessionMessageBean object2) {
					return object1.getMessage_send_time() < object2.getMessage_send_time()
							? -1
							: object1.getMessage_send_time() > object2.getMessage_send_time()
								? 1
								: (-(Integer.valueOf(object1.getMessage_id()).compareTo(Integer.valueOf(object2.getMessage_id()))));
				}
			});
			
			SessionMessageBean bean = messages.get(messages.size()-1);
			// The session is looked up from the newest message; when it is missing or has no
			// pictures, sessionAvatar keeps its previous value.
			session = SessionDao.getSessionById(context, bean.getMessage_session_id());
			if(session != null && !TextUtils.isEmpty(session.getSession_member_pictures())){
				// Only the first entry of the comma-separated picture list is used as the session
				// avatar.
				sessionAvatar = session.getSession_member_pictures().split(",")[0];
			}
			// Keys are the formatted display time, so two messages that format to the same text
			// share one key, and the one put later (the older one) keeps the label.
			showTimes.put(ServerTimeHelper.changeChatTime(bean.getMessage_send_time()), bean.getMessage_sn_ex());
			long time = bean.getMessage_send_time();
			long serverTimeInMillis = ServerTimeHelper.getInstance(context).getServerTimeInMillis();
			for(int i = messages.size()-2; i >= 0; i--){
				bean = messages.get(i);
				if(serverTimeInMillis - bean.getMessage_send_time() < TIME_DIVIDER ){
					showTimes.put(ServerTimeHelper.changeChatTime(bean.getMessage_send_time()), bean.getMessage_sn_ex());
					time = bean.getMessage_send_time();
				}else if((time - bean.getMessage_send_time()) >= TIME_DIVIDER){
					showTimes.put(ServerTimeHelper.changeChatTime(bean.getMessage_send_time()), bean.getMessage_sn_ex());
					time = bean.getMessage_send_time();
				}
				if(i == 0){
					showTimes.put(ServerTimeHelper.changeChatTime(bean.getMessage_send_time()), bean.getMessage_sn_ex());
					break;
				}
			}
		}
	}
	
	/**
	 * getView decides labels with containsValue on the message's message_sn_ex, a scan over all
	 * labelled entries.
	 */
	private HashMap<String,String> showTimes = new HashMap<String,String>();//可以展示时间的条目数组 key：displayTime value:message_sn_ex
	
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public SessionMessageBean getItem(int position) {
		return messages.get(position);
	}

	public List<SessionMessageBean> getMessages() {
		return messages;
	}

	public void setMessages(List<SessionMessageBean> messages) {
		this.messages = messages;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable when the list is re-sorted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final SessionMessageBean message = getItem(position);
		ViewHolder viewHolder = null;
		
		final int viewType = this.getItemViewType(position);
		switch (viewType) {
		/* 发送信息 */
		case 0:
			// Right-hand layout for the user's own messages; only this branch binds the status
			// icon and progress bar, so those stay null in left-hand holders.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				res = ResourceUtils.getResId(context, "layout",
						"weme_session_chat_item_right");
				convertView = LayoutInflater.from(context).inflate(res, parent,false);
				
				res = ResourceUtils.getResId(context, "id", "weme_id_session_chat_time");
				viewHolder.tv_msg_time = (TextView) convertView.findViewById(res);
				
				res = ResourceUtils.getResId(context, "id", "weme_id_session_chat_user_head");
				viewHolder.iv_sender_avatar = (ImageView) convertView.findViewById(res);
				
				res = ResourceUtils.getResId(context, "id", "weme_id_session_chat_user_name");
				viewHolder.tv_sender_name = (TextView) convertView.findViewById(res);
				
				res = ResourceUtils.getResId(context, "id", "weme_id_session_chat_content");
				viewHolder.tv_msg_content = (TextView) convertView.findViewById(res);
				
				res = ResourceUtils.getResId(context, "id", "weme_id_session_chat_system_message");
				viewHolder.tv_msg_system = (TextView) convertView.findViewById(res);
				
				res = ResourceUtils.getResId(context, "id", "weme_id_session_chat_view");
				viewHolder.msg_view = convertView.findViewById(res);
				
				res = ResourceUtils.getResId(context, "id", "weme_id_session_chat_status");
				viewHolder.imgDisplayFail = (ImageView) convertView.findViewById(res);
				
				res = ResourceUtils.getResId(context, "id", "weme_id_session_chat_progress");
				viewHolder.progressBar = convertView.findViewById(res);
				
				res = ResourceUtils.getResId(context, "id", "weme_id_session_chat_image");
				viewHolder.imgContentImage = (ImageView) convertView.findViewById(res);
				
				res = ResourceUtils.getResId(context, "id", "weme_id_session_chat_image_bg");
				viewHolder.imgContentImageBg = (ImageView) convertView.findViewById(res);
				
				res = ResourceUtils.getResId(context, "id", "weme_id_session_img_content");
				viewHolder.imgLayout = convertView.findViewById(res);
				
				res = ResourceUtils.getResId(context, "id", "weme_id_img_upload_progress_text");
				viewHolder.imgUploadProgress = (TextView) convertView.findViewById(res);
				
				res = ResourceUtils.getResId(context, "id", "weme_id_img_upload_progress_ll");
				viewHolder.uploadProgress = convertView.findViewById(res);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Status 2 shows the failure icon; status 1 and every other value hide it. The
			// progress bar is hidden in all three cases.
			if (message.getMessage_status() == 1) {
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.imgDisplayFail.setVisibility(View.GONE);
			} else if (message.getMessage_status() == 2) {

				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.imgDisplayFail.setVisibility(View.VISIBLE);
			} else {

				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.imgDisplayFail.setVisibility(View.GONE);
			}

			break;
		case 1:
			if (convertView == null) {
				viewHolder = new ViewHolder();
				res = ResourceUtils.getResId(context, "layout",
						"weme_session_chat_item_left");
				convertView = LayoutInflater.from(context).inflate(res, parent,
						false);
				res = ResourceUtils.getResId(context, "id",
						"weme_id_session_chat_time");
				viewHolder.tv_msg_time = (TextView) convertView
						.findViewById(res);

				res = ResourceUtils.getResId(context, "id",
						"weme_id_session_chat_user_head");
				viewHolder.iv_sender_avatar = (ImageView) convertView
						.findViewById(res);

				res = ResourceUtils.getResId(context, "id",
						"weme_id_session_chat_user_name");
				viewHolder.tv_sender_name = (TextView) convertView
						.findViewById(res);

				res = ResourceUtils.getResId(context, "id",
						"weme_id_session_chat_content");
				viewHolder.tv_msg_content = (TextView) convertView
						.findViewById(res);

				res = ResourceUtils.getResId(context, "id",
						"weme_id_session_chat_system_message");
				viewHolder.tv_msg_system = (TextView) convertView
						.findViewById(res);

				res = ResourceUtils.getResId(context, "id",
						"weme_id_session_chat_view");
				viewHolder.msg_view = convertView.findViewById(res);

				res = ResourceUtils.getResId(context, "id",
						"weme_id_session_chat_image");
				viewHolder.imgContentImage = (ImageView) convertView
						.findViewById(res);

				res = ResourceUtils.getResId(context, "id",
						"weme_id_session_chat_image_bg");
				viewHolder.imgContentImageBg = (ImageView) convertView
						.findViewById(res);

				res = ResourceUtils.getResId(context, "id",
						"weme_id_session_img_content");
				viewHolder.imgLayout = convertView.findViewById(res);

				res = ResourceUtils.getResId(context, "id",
						"weme_id_img_upload_progress_ll");
				viewHolder.uploadProgress = convertView.findViewById(res);

				res = ResourceUtils.getResId(context, "id",
						"weme_id_img_upload_progress_text");
				viewHolder.imgUploadProgress = (TextView) convertView
						.findViewById(res);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			break;
		default:

			break;
		}

		// The null check skips left-hand rows, which never bind imgDisplayFail.
		if (viewHolder.imgDisplayFail != null) {
			viewHolder.imgDisplayFail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					
					// Logs operation code 3141 before passing the message to the registered
					// listener, if any.
					UserOperationDao.save2DBEX(v.getContext(), SessionBean.wrapUserOperationCode(session,3141));

					if (onDisplayFailedClickListener != null) {
						onDisplayFailedClickListener.onDisplayFailedClick(v, message);
					}
				}
			});
		}
		
		viewHolder.iv_sender_avatar.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Avatars of messages shown under the public session logo do nothing when tapped.
				// Otherwise the tap logs 3102 for the user's own avatar or 3101 for others, then
				// opens the sender's space.
				if(!SessionMessageBean.isPublicReceiverMessage(session, message, context)){
					//3101别人头像 3102本人的头像
					int sn = UserHelper.getUser(context).getUserId().equals(message.getMessage_sender_id()) ? 3102 : 3101;
					UserOperationDao.save2DBEX(context, SessionBean.wrapUserOperationCode(session,sn));
					
					if(message != null){
						EnterActivityHelper.enter_space_info(context, false, message.getMessage_sender_id());
					}
				}
			}
		});
		
		viewHolder.imgLayout.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				
				//3121 消息会话内点击进入图片浏览界面
				UserOperationDao.save2DBEX(v.getContext(), SessionBean.wrapUserOperationCode(session,3121));
				
				final String userid = UserHelper.getUserid(context);
				final ArrayList<String> pathes = new ArrayList<String>();
				// Reads the list at click time by position rather than the bound message, so it
				// follows any later change to the list.
				SessionMessageBean bean = messages.get(position);
				final String[] urls = bean.getMessage_pictures_url().split(",");
				if(urls != null && urls.length > 0){
					for(String url : urls){
						pathes.add(url);
					}
				}else{
					return;
				}
				// Scales the picture viewer up from the tapped view's full bounds; the viewer
				// opens at the first URL of the comma-split list.
				final ActivityOptionsCompat opt = ActivityOptionsCompat.makeScaleUpAnimation(v, 
                        0, 0,  //拉伸开始的坐标
                        v.getWidth(), v.getHeight());	
				EnterActivityHelper.enter_scan_picture(context, false, userid, false, (ArrayList<String>)pathes, 0, "scan_picture", opt);
			}
		});
		
		viewHolder.tv_msg_content.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				//3151	消息会话内长按复制文字
				UserOperationDao.save2DBEX(v.getContext(), SessionBean.wrapUserOperationCode(session,3151));
				
				// Only type 0 messages are copied, after CharHelper.stringSpace and
				// CallOtherUtil.filterCallOther, with a tip and a short vibration. Returning false
				// leaves the long press unconsumed.
				SessionMessageBean bean = messages.get(position);
				if(bean != null && bean.getMessage_type() == 0){
					String content = CharHelper.stringSpace(bean.getMessage_content());
					PhoneHelper.copyText2Clipboard(context, CallOtherUtil.filterCallOther(content));
					WindowHelper.showTips(context,"复制成功");
					PhoneHelper.startShaking(context,100, 200);
				}
				return false;
			}
		});
		
		//平台消息
		String content = message.getMessage_content();
		content = CharHelper.stringSpace(content);
		// Sender id "-1" marks a platform message, shown as a centered system line instead of a
		// bubble.
		if(message.getMessage_sender_id().equals("-1")){
			viewHolder.tv_msg_system.setVisibility(View.VISIBLE);
			
			String user_name = UserHelper.getNickname(context);
			// Quoting is needed because replaceFirst treats its first argument as a regex, and a
			// nickname may contain regex characters.
			String quoted_name = Pattern.quote(user_name);
			
			//将系统消息中当前用户的昵称替换为“你”
			if(content.startsWith(user_name)){
				// Example, nickname "Ann": "Ann joined" becomes "你joined", because the trailing
				// space is consumed along with the name.
				content = content.replaceFirst(quoted_name+" ", "你");
			}else{
				// These patterns cover the name in the middle of a sentence, inside a "、
				// "-separated list, and at the start of a list item. The final replaceAll then
				// tightens every "、 " to "、".
				content = content.replaceFirst(" "+quoted_name+" ", " 你 ");
				content = content.replaceFirst("、 "+quoted_name+"、", "、 你、");
				content = content.replaceFirst(quoted_name+"、", "你、");
				content = content.replaceAll("、 ", "、");
			}

			viewHolder.tv_msg_system.setText(content);
			viewHolder.msg_view.setVisibility(View.GONE);
		} else {
			viewHolder.tv_msg_system.setVisibility(View.GONE);
			viewHolder.msg_view.setVisibility(View.VISIBLE);
			
			if(message.getMessage_sender() != null){
				
				String url = message.getMessage_sender().get_pic_for_user_avatar();
				url = CharHelper.convertUrl(url,avatar_width,avatar_width);
				
				// The session's first picture replaces the sender's avatar only for a message shown
				// under the public session logo, and only when the session has a picture list.
				if(!TextUtils.isEmpty(sessionAvatar)){
					//判断是否为logo为公告的私信消息
					if(SessionMessageBean.isPublicReceiverMessage(session, message, context)){
						url = CharHelper.convertUrl(sessionAvatar,avatar_width,avatar_width);
					}
				}
				imageLoader.displayImage(url,
						viewHolder.iv_sender_avatar, options, animateFirstListener);
				
				//判断是否为logo为公告的私信消息
				String nickName = message.getMessage_sender().get_nickname();
				// For messages under the public session logo the session name replaces the
				// sender's nickname, matching the avatar swap above.
				if(SessionMessageBean.isPublicReceiverMessage(session, message, context)){
					nickName = session.getSession_name();
				}
				viewHolder.tv_sender_name.setText(nickName);
			}
			
			//textview正则
			mSpannableString = SmallEmotionDefine.getExpressionString(context, content, "\\[\\S*?\\]");
			viewHolder.tv_msg_content.setText(mSpannableString);
		}
		
		// A non-empty picture URL switches the row into picture mode: the picture layout and its
		// background show, and the text view hides.
		viewHolder.imgLayout.setVisibility(TextUtils.isEmpty(message.getMessage_pictures_url()) ? View.GONE : View.VISIBLE);
		viewHolder.imgContentImageBg.setVisibility(TextUtils.isEmpty(message.getMessage_pictures_url()) ? View.GONE : View.VISIBLE);
		viewHolder.tv_msg_content.setVisibility(TextUtils.isEmpty(message.getMessage_pictures_url()) ? View.VISIBLE : View.GONE);
		
		if(viewHolder.imgLayout.getVisibility() == View.VISIBLE){
			String url = message.getMessage_pictures_url();
			// The URL is resized to pic_width, with 0 passed as the height, then percent-decoded
			// before loading.
			url = CharHelper.convertUrl(url,pic_width, 0);
			
			String dest_url = Uri.decode(url);
			imageLoader.displayImage(dest_url, viewHolder.imgContentImage, imgContentOptions, mChatHolderImageLoadingListener);
		}
		
		// A missing or -1 value hides the progress overlay, and 100 hides it and removes the
		// entry. Anything else is shown as text, for example 42 as "42%".
		Integer progress = showProgress.get(message.getMessage_sn_ex());
		
		if(progress == null){
			viewHolder.uploadProgress.setVisibility(View.GONE);
		}else if(progress == -1){
			viewHolder.uploadProgress.setVisibility(View.GONE);
		}else if(progress == 100){
			viewHolder.uploadProgress.setVisibility(View.GONE);
			//达到100清理无效项目
			showProgress.remove(message.getMessage_sn_ex());
		}else{
			viewHolder.uploadProgress.setVisibility(View.VISIBLE);
			viewHolder.imgUploadProgress.setText(new StringBuilder().append(String.valueOf(progress)).append("%").toString());
		}
		
		if(showTimes.containsValue(message.getMessage_sn_ex())){
			viewHolder.tv_msg_time.setText(ServerTimeHelper.changeChatTime(message.getMessage_send_time()));
			viewHolder.tv_msg_time.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tv_msg_time.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Three types are declared, although getItemViewType returns only 0 or 1.
		return 3;
	}
	
	public int getItemViewType(int position) {
		SessionMessageBean message = getItem(position);
		// 0 selects the right-hand layout (sender is the current user) and 1 the left-hand layout.
		return message.getMessage_sender_id().equals(userId) ? 0 : 1;
	}

//	公共头像加载器
	protected static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so all adapters share it. A URI fades in for 500 ms only on its
		 * first completed load, and entries are never removed.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {				
			ImageView iv = (ImageView)view;
			// Shows the avatar placeholder as soon as a load starts, using the static resId set by
			// the latest adapter.
			iv.setImageResource(resId);
			super.onLoadingStarted(imageUri, view);
		}
	}

	/**
	 * Stored as the convertView tag, so recycled rows skip the findViewById lookups; fields the
	 * inflated layout lacks stay null.
	 */
	private class ViewHolder {
		TextView tv_msg_time;
		ImageView iv_sender_avatar;
		TextView tv_sender_name;
		TextView tv_msg_content;
		TextView tv_msg_system;
		ImageView imgDisplayFail;
		View progressBar;
		View msg_view;
		
		View imgLayout;
		ImageView imgContentImage;
		ImageView imgContentImageBg;
		TextView imgUploadProgress;
		
		View uploadProgress;
	}
	
	public interface OnDisplayFailedClickListener {
		public void onDisplayFailedClick(final View v,
				final SessionMessageBean messageBean);
	}
}
