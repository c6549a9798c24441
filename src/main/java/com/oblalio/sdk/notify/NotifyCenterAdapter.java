/*
 * Binds wrapped notifications to list rows showing sender name, avatar, time, an action label with
 * reply text, and either a thumbnail or the text of the target content. Rows reuse inflated views
 * through a ViewHolder stored as the view's tag, and resource ids are looked up by name at
 * runtime. Type code strings pick the rendering: 10001, 10002 and 10003 are labeled as a comment,
 * a reply and a like, and each is cast to its own bean class. A wrapped notification with more
 * than one grouped item adds a summary line counting the others.
 */
package com.oblalio.sdk.notify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblalio.sdk.at.view.CallOtherTextView;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.ImageLoaderHelper;
import com.oblalio.sdk.utils.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotifyCenterAdapter extends BaseAdapter {
	/**
	 * The adapter keeps the caller's list itself, so changes to that list appear after
	 * notifyDataSetChanged.
	 */
	private List<NotifyWrap> notifies;
	private Activity context;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("HH:mm");
	private boolean isNotifyNew = false;// 判断当前消息是否是历史消息

	public NotifyCenterAdapter(Activity context, List<NotifyWrap> notifies) {
		super();
		this.context = context;
		this.notifies = notifies;
	}

	public boolean isNotifyNew() {
		return isNotifyNew;
	}

	public void setNotifyNew(boolean isNotifyNew) {
		this.isNotifyNew = isNotifyNew;
	}

	@Override
	public int getCount() {
		return notifies.size();
	}

	@Override
	public NotifyWrap getItem(int position) {
		return notifies.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids do not stay with items when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		NotifyWrap notify = getItem(position);
		if (convertView == null) {
			
			// 新的通知移动中心样式
			convertView = LayoutInflater.from(context).inflate(
					ResourceUtils.getResId(context, "layout", "weme_item_group_notify_center_new"), null);
			viewHolder = new ViewHolder();
			viewHolder.sendNameTex = (TextView) convertView
					.findViewById(ResourceUtils.getResId(context, "id", "weme_send_name_tex"));
			viewHolder.sendHeadImg = (ImageView) convertView
					.findViewById(ResourceUtils.getResId(context, "id", "weme_send_head_img"));
			viewHolder.timeTex = (TextView) convertView
					.findViewById(ResourceUtils.getResId(context, "id", "weme_notify_time_tex"));
			viewHolder.sendContentTex = (CallOtherTextView) convertView
					.findViewById(ResourceUtils.getResId(context, "id", "weme_notify_msg_content_tex"));
			viewHolder.sendContentTex.setRemoveReply(true);
			viewHolder.contentPicImg = (ImageView) convertView
					.findViewById(ResourceUtils.getResId(context, "id", "weme_content_pic_img"));
			viewHolder.contentTextTex = (TextView) convertView
					.findViewById(ResourceUtils.getResId(context, "id", "weme_content_text_tex"));
			viewHolder.sendTypeTex = (TextView) convertView.findViewById(ResourceUtils.getResId(context, "id", "weme_send_type_tex"));
			viewHolder.line = convertView.findViewById(ResourceUtils.getResId(context, "id", "weme_notify_line"));
			viewHolder.extraTex = (TextView) convertView.findViewById(ResourceUtils.getResId(context, "id", "weme_notify_other_tex"));
			// The holder is stored as the tag so recycled rows take the else branch and skip all
			// findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		NotifyBean bean = notify.getBean();
		
		// 判断是否要显示收缩通知。
		if (notify.isWrap()) {
			// 本条通知存在收缩通知且收缩项大于一条才显示
			if (notify.getNotifise() != null && notify.getNotifise().size() > 1) {
				viewHolder.line.setVisibility(View.VISIBLE);
				viewHolder.extraTex.setVisibility(View.VISIBLE);
				// Counts exclude the item shown in the row: with getOtherSize() 2 and 3 grouped
				// items, the text reports 1 other player and 2 comments.
				if (bean.getNotifyType().equals("10001")) {
					if (notify.getOtherSize() > 1) {
						viewHolder.extraTex.setText("另有"
								+ (notify.getOtherSize() - 1) + "位玩家的"
								+ (notify.getNotifise().size() - 1) + "条评论");
					} else {
						viewHolder.extraTex.setText("另有该玩家的"
								+ (notify.getNotifise().size() - 1) + "条评论");
					}
				} else if (bean.getNotifyType().equals("10003")) {
					viewHolder.extraTex.setText("另有"
							+ (notify.getOtherSize() - 1) + "位玩家赞了你的话题");
				}

			} else {
				// Both hide branches are needed because a recycled row may still show the line and
				// summary from an earlier item.
				viewHolder.line.setVisibility(View.GONE);
				viewHolder.extraTex.setVisibility(View.GONE);
			}
		} else {
			viewHolder.line.setVisibility(View.GONE);
			viewHolder.extraTex.setVisibility(View.GONE);
		}

		boolean isPic = false;
		String urlOrText = "";
		viewHolder.sendNameTex.setText(bean.getNickName());
		// getNotifyTime is parsed as epoch milliseconds, and a non-numeric string throws
		// NumberFormatException.
		viewHolder.timeTex.setText(format.format(new Date(Long.valueOf(bean.getNotifyTime()))));
		// convertUrl gets contentPicImg's current height and width, which are 0 on a row not yet
		// laid out.
		ImageLoader.getInstance().displayImage(CharHelper.convertUrl(bean.getHeadUrl(), viewHolder.contentPicImg.getHeight(), viewHolder.contentPicImg.getWidth()), viewHolder.sendHeadImg, ImageLoaderHelper.getInstance().getOptions(1));
		// A type outside these three leaves isPic false and urlOrText empty, so the row falls
		// through to showing empty content text.
		if (bean.getNotifyType().equals("10001")) {
			NotifyReview review = (NotifyReview) bean;
			viewHolder.sendTypeTex.setVisibility(View.VISIBLE);
			viewHolder.sendTypeTex.setText(" 评论:");
			viewHolder.sendContentTex.setText(review.getReplyText());
			// The literal string null counts as no picture, so such content falls back to its main
			// text.
			isPic = (TextUtils.isEmpty(review.getMainPic())
					|| review.getMainPic().equals("null") ? false : true);
			urlOrText = isPic ? review.getMainPic() : review.getMainText();
		} else if (bean.getNotifyType().equals("10002")) {
			NotifyReply reply = (NotifyReply) bean;
			viewHolder.sendTypeTex.setVisibility(View.VISIBLE);
			viewHolder.sendTypeTex.setText(" 回复:");
			viewHolder.sendContentTex.setText(reply.getReplyText());
			isPic = (TextUtils.isEmpty(reply.getMainPic())
					|| reply.getMainPic().equals("null") ? false : true);
			urlOrText = isPic ? reply.getMainPic() : reply.getMainText();
		} else if (bean.getNotifyType().equals("10003")) {
			NotifyPraise praise = (NotifyPraise) bean;
			// Praise carries no reply text, so the label is hidden and a fixed phrase fills the
			// content view.
			viewHolder.sendTypeTex.setVisibility(View.GONE);
			viewHolder.sendContentTex.setText("赞了你的话题");
			isPic = (TextUtils.isEmpty(praise.getMainPic())
					|| praise.getMainPic().equals("null") ? false : true);
			urlOrText = isPic ? praise.getMainPic() : praise.getMainText();
		}
		if (isPic) {
			// 显示缩略图
			viewHolder.contentPicImg.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the hidden view's space in the layout.
			viewHolder.contentTextTex.setVisibility(View.INVISIBLE);
			ImageLoader.getInstance().displayImage(CharHelper.convertUrl(urlOrText, viewHolder.contentPicImg.getHeight(), viewHolder.contentPicImg.getWidth()), viewHolder.contentPicImg, ImageLoaderHelper.getInstance().getOptions(5));
		} else {
			viewHolder.contentPicImg.setVisibility(View.INVISIBLE);
			viewHolder.contentTextTex.setVisibility(View.VISIBLE);
			viewHolder.contentTextTex.setText(urlOrText);
		}
		return convertView;
	}

	/**
	 * Caches a row's child views, and one instance lives in each inflated row's tag.
	 */
	private class ViewHolder {
		ImageView sendHeadImg;
		TextView sendNameTex;
		ImageView contentPicImg;
		TextView contentTextTex;
		TextView timeTex;
		CallOtherTextView sendContentTex;
		TextView sendTypeTex;
		TextView extraTex;
		View line;
	}
}
