/*
 * Binds a list of notification messages to rows of a notification center list. getView reuses rows
 * through a ViewHolder kept in the row's tag, shows a day header only when an item's date differs
 * from the previous item's, picks the background from read status and type code, and builds a
 * sender line whose suffix depends on the type code. Avatars load through the shared Universal
 * Image Loader singleton with rounded, cached options, and they fade in only the first time a URI
 * is shown, tracked by a static list.
 */
package com.oblalio.sdk.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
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
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.sdk.at.util.CallOtherUtil;
import com.oblalio.sdk.bean.BeanNotifyConterMsg;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.ServerTimeHelper;
import com.oblalio.sdk.utils.ResourceUtils;
import com.oblalio.sdk.utils.StringUtil;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 消息中心列表adapter
 */
public class NotifyCenterAdapter extends BaseAdapter {

	private Activity context;
	/**
	 * Held by reference and read directly by getCount and getItem, so changes the caller makes to
	 * this list appear after notifyDataSetChanged.
	 */
	private List<BeanNotifyConterMsg> notifies;

	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;

	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private boolean isNotifyNew = false;

	public boolean isNotifyNew() {
		return isNotifyNew;
	}

	public void setNotifyNew(boolean isNotifyNew) {
		this.isNotifyNew = isNotifyNew;
	}

	public NotifyCenterAdapter(Activity context, List<BeanNotifyConterMsg> notifies) {
		super();
		this.context = context;
		this.notifies = notifies;

		imageLoader = ImageLoader.getInstance();
		// Must run after context is assigned, because the placeholder drawable is looked up
		// through it.
		initImageLoadOptions();
	}

	/**
	 * 初始化imageLoader的options;
	 * 
	 * */
	protected void initImageLoadOptions() {

		// One placeholder drawable serves for loading, an empty URI and a failed load.
		int showResId = ResourceUtils.getResId(context, "drawable", "weme_comm_default_head");

		// resetViewBeforeLoading clears a recycled row's image so the previous row's avatar is not
		// shown while the new one loads; RGB_565 uses 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder().showImageOnLoading(showResId).showImageForEmptyUri(showResId)
				.showImageOnFail(showResId).displayer(new RoundedBitmapDisplayer(5)).cacheInMemory(true)
				.cacheOnDisk(true).resetViewBeforeLoading(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	@Override
	public int getCount() {

		return notifies.size();
	}

	@Override
	public BeanNotifyConterMsg getItem(int position) {

		return notifies.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position serves as the id, so ids move when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		BeanNotifyConterMsg e;

		e = getItem(position);

		// The view lookups run only when a row is first inflated; recycled rows reuse the holder
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					ResourceUtils.getResId(context, "layout", "weme_item_group_notify_center"), null);
			viewHolder = new ViewHolder();
			viewHolder.ils_tv_name = (TextView) convertView.findViewById(ResourceUtils.getResId(context, "id",
					"weme_ils_tv_name"));
			viewHolder.ignc_iv_header = convertView.findViewById(ResourceUtils.getResId(context, "id",
					"weme_ignc_iv_header"));
			viewHolder.ignc_iv_sender_avatar = (ImageView) convertView.findViewById(ResourceUtils.getResId(context,
					"id", "weme_ignc_iv_sender_avatar"));
			viewHolder.ignc_iv_group_avatar = (ImageView) convertView.findViewById(ResourceUtils.getResId(context,
					"id", "weme_ignc_iv_group_avatar"));
			viewHolder.ignc_tv_sender_name = (TextView) convertView.findViewById(ResourceUtils.getResId(context, "id",
					"weme_ignc_tv_sender_name"));
			viewHolder.ignc_tv_msg_content = (TextView) convertView.findViewById(ResourceUtils.getResId(context, "id",
					"weme_ignc_tv_msg_content"));
			viewHolder.ignc_tv_msg_time = (TextView) convertView.findViewById(ResourceUtils.getResId(context, "id",
					"weme_ignc_tv_msg_time"));
			viewHolder.ignc_v_line = convertView.findViewById(ResourceUtils.getResId(context, "id", "weme_ignc_v_line"));
			viewHolder.ignc_tv_msg_extra = (TextView) convertView.findViewById(ResourceUtils.getResId(context, "id",
					"weme_ignc_tv_msg_extra"));
			viewHolder.ignc_ll_more = convertView.findViewById(ResourceUtils.getResId(context, "id", "weme_ignc_ll_more"));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		try {

			// The undecorated date is parsed as epoch milliseconds; a non-numeric or null value
			// throws here, and the catch below hides the header for that row.
			Date currentItem = new Date(Long.valueOf(e.getNotifyAdate(false)));

			// The first row always shows a header because there is no earlier item to compare
			// with.
			if (position == 0) {
				viewHolder.ils_tv_name.setText(ServerTimeHelper.calculateNotifyAdate(currentItem));
				viewHolder.ignc_iv_header.setVisibility(View.VISIBLE);
			} else {
				Date lastItem = new Date(Long.valueOf(getItem(position - 1).getNotifyAdate(false)));

				// Year, month and day come from deprecated Date getters in the default time zone,
				// so items at 23:59 and 00:01 of the next day get separate headers.
				if(currentItem.getYear() == lastItem.getYear() && currentItem.getMonth() == lastItem.getMonth() && currentItem.getDate() == lastItem.getDate()){
					viewHolder.ignc_iv_header.setVisibility(View.GONE);
				}else{
					viewHolder.ils_tv_name.setText(ServerTimeHelper.calculateNotifyAdate(currentItem));
					viewHolder.ignc_iv_header.setVisibility(View.VISIBLE);
				}
			} 
		} catch (Exception ex) {
			ex.printStackTrace();
			viewHolder.ignc_iv_header.setVisibility(View.GONE);
		}

		// A null status or "1" counts as read; any other status is unread and uses the system
		// background for type "1" or the new background otherwise.
		if (e.getNotifyStatus() != null && !e.getNotifyStatus().equals("1")) {
			convertView.setBackgroundResource(e.getNotifyType().equals("1")? 
					ResourceUtils.getResId(context, "drawable", "weme_group_notify_center_system_bg"):
					ResourceUtils.getResId(context, "drawable", "weme_group_notify_center_new_bg"));
		} else {
			convertView.setBackgroundResource(ResourceUtils.getResId(context, "drawable",
					"weme_group_notify_center_read_bg"));
		}

		imageLoader.displayImage(e.getSenderAvatar(), viewHolder.ignc_iv_sender_avatar, options, animateFirstListener);

		String actionType = "";

		// For these types the extra field holds caret-separated names, so "a^b^c" splits into 3
		// parts and gives "等3位叽友"; type "1" then replaces that text with the group name, while
		// types "10" and "11" append the mention phrase after it.
		if (e.getNotifyType().equals("1") || e.getNotifyType().equals("9") || e.getNotifyType().equals("21")
				|| e.getNotifyType().equals("10") || e.getNotifyType().equals("11")) {
			if (!TextUtils.isEmpty(e.getNotifyExtra()) && e.getNotifyExtra().contains("^")) {
				String[] names = e.getNotifyExtra().split("\\^");
				if (names.length > 1) {
					actionType += new StringBuilder("等").append(names.length).append("位叽友").toString();
				}
			}
		
			if (e.getNotifyType().equals("1")) {
				actionType = e.getGroupName();
			} else if((e.getNotifyType().equals("10") || e.getNotifyType().equals("11"))){
				actionType += new StringBuilder("在").append(e.getNotifyType().equals("10")?"话题":"回复").append("中提到了您:").toString();
			}
		} else if (e.getNotifyType().equals("7")) {
			actionType = "回复:";
		} else if (e.getNotifyType().equals("8")) {
			actionType = "回复您回复的话题:";
		}

		// The sender name is shown in grey through Html.fromHtml, followed by the action text
		// built above, which stays empty for unlisted types.
		viewHolder.ignc_tv_sender_name.setText(Html.fromHtml(new StringBuilder().append("<font color=#575757>")
				.append(e.getSenderName()).append(" </font>").append(actionType).toString()));

		// Content is filtered first and then has its split markers replaced, in that order.
		String content = CallOtherUtil.filterCallOther(e.getNotifyContent());
		content = StringUtil.replaceAllSTR___SPLITET(content);
		
		viewHolder.ignc_tv_msg_content.setText(content);

		// The decorated date is followed by two spaces and the group name, or by nothing if
		// CharHelper reports the name as null.
		viewHolder.ignc_tv_msg_time.setText(new StringBuilder().append(e.getNotifyAdate(true)).append("  ")
				.append(CharHelper.isNull(e.getGroupName()) ? "" : e.getGroupName()).toString());

		// Only reply types "7" and "8" show the extra count: "x^y^z" has 3 parts and gives
		// "还有2条回复". Each branch sets both views' visibility because recycled rows keep the last
		// state.
		if (e.getNotifyType().equals("7") || e.getNotifyType().equals("8")) {
			try{
			if (!TextUtils.isEmpty(e.getNotifyExtra()) && e.getNotifyExtra().contains("^")) {
				String[] names = e.getNotifyExtra().split("\\^");
				if(names.length > 1){
					viewHolder.ignc_tv_msg_extra.setText(new StringBuilder().append("还有").append((names.length-1)).append("条回复").toString());
					viewHolder.ignc_v_line.setVisibility(View.VISIBLE);
					viewHolder.ignc_tv_msg_extra.setVisibility(View.VISIBLE);
				}else{
					viewHolder.ignc_v_line.setVisibility(View.GONE);
					viewHolder.ignc_tv_msg_extra.setVisibility(View.GONE);
				}
			} else {
				viewHolder.ignc_v_line.setVisibility(View.GONE);
				viewHolder.ignc_tv_msg_extra.setVisibility(View.GONE);
			}
			}catch(Exception ex){
				ex.printStackTrace();
				viewHolder.ignc_v_line.setVisibility(View.GONE);
				viewHolder.ignc_tv_msg_extra.setVisibility(View.GONE);
			}
		} else {
			viewHolder.ignc_v_line.setVisibility(View.GONE);
			viewHolder.ignc_tv_msg_extra.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(e.getGroupAvatar())) {
			// INVISIBLE rather than GONE keeps the avatar's space so the row layout does not
			// shift.
			viewHolder.ignc_iv_group_avatar.setVisibility(View.INVISIBLE);
		} else {
			imageLoader.displayImage(e.getGroupAvatar(), viewHolder.ignc_iv_group_avatar, options,
					animateFirstListener);
			viewHolder.ignc_iv_group_avatar.setVisibility(View.VISIBLE);
		}

		// Hidden on every row.
		viewHolder.ignc_ll_more.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Caches a row's child views so they are looked up once per inflated row instead of on every
	 * bind.
	 */
	private class ViewHolder {

		/**
		 * Container shown or hidden to mark the first item of a new day.
		 */
		View ignc_iv_header;
		// 气泡顶部的日期view
		TextView ils_tv_name;
		ImageView ignc_iv_sender_avatar;
		ImageView ignc_iv_group_avatar;
		TextView ignc_tv_sender_name;
		TextView ignc_tv_msg_content;
		TextView ignc_tv_msg_time;
		View ignc_v_line;
		TextView ignc_tv_msg_extra;
		View ignc_ll_more;

	}

	protected static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every instance of this listener shares one set of shown
		 * URIs, and loads completing on different threads can update it.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap is skipped, so a failed load still fades in when it later succeeds.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The image fades in over 500 ms; later displays of the same URI appear
					// without the animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
