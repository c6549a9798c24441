/*
 * Lists group members in two sections, recently contacted members first and topic participants
 * after them, and lets the user tick up to five of them for an @ mention. The selection is kept
 * only as a list of user ids. The constructor or resetSelectUserInfos seeds it, getView reads it
 * to show each row's flag, and the row click handler toggles it and reports each change through
 * the callback as a freshly built user info object. getCount and getItem map one flat position
 * range across both member lists.
 */
package com.oblalio.sdk.at;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.sdk.bean.BeanUserInfoOneItem;
import com.oblalio.sdk.bean.group.BeanGroupMemberInfo;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 提到选人adapter
 */
public class AtSelectAdapter extends BaseAdapter {

	/**
	 * 回调消息
	 */
	public interface ICallOtherSelectorCallback {
		/**
		 * 选择监听回调
		 * @param userInfo     改变选中的用户信息
		 * @param isSelect     对该用户是选择还是非选择
		 */
		public void onSelectedChanged(BeanUserInfoOneItem userInfo, boolean isSelect);
	}

	/**
	 * Optional; when it is null, clicks still change the selection but nothing is reported.
	 */
	private ICallOtherSelectorCallback mCallback;

	private Activity context;
	/**
	 * User ids in the order they were chosen. It may include ids that appear in neither member
	 * list, since callers seed it directly, and its size drives the five-person limit.
	 */
	private List<String> selectedUserIds = new ArrayList<String>();// 选中的userid
	/**
	 * Cached size of recentlyMembers, set only in setRecentlyMembers; getCount, getItem and the
	 * section headers use it as the boundary between the two sections.
	 */
	private int recentlyMemberSize;
	private List<BeanGroupMemberInfo> recentlyMembers ;
	/**
	 * Stays null until the first AddJoinTopicMembers call and after that only grows by appending.
	 */
	private List<BeanGroupMemberInfo> joinTopicMembers  ;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private SimpleImageLoadingListener animateFirstListener = new SimpleImageLoadingListener();

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param selectUserInfos
	 *            已选中的用户信息
	 * @param callback
	 *            选择回调
	 */
	public AtSelectAdapter(Activity context,
			List<BeanUserInfoOneItem> selectUserInfos,
			ICallOtherSelectorCallback callback) {
		super();
		this.context = context;
		mCallback = callback;
		imageLoader = ImageLoader.getInstance();
		initImageLoadOptions();
		generateSelectMembers(selectUserInfos);
	}

	/**
	 * 重置选中用户信息
	 * 
	 * @param selectUserInfos
	 */
	public void resetSelectUserInfos(List<BeanUserInfoOneItem> selectUserInfos) {
		// Clearing first makes this a replacement rather than a merge; no redraw is requested
		// here.
		selectedUserIds.clear();
		generateSelectMembers(selectUserInfos);
	}

	public void setRecentlyMembers(
			List<BeanGroupMemberInfo> recentlyMembers) {
		// A null list counts as an empty section. No redraw is requested here, so the new rows
		// appear on the next notifyDataSetChanged, such as the one in AddJoinTopicMembers.
		this.recentlyMembers = recentlyMembers;
		if(this.recentlyMembers == null){
			this.recentlyMemberSize = 0;
		}else{
			this.recentlyMemberSize = this.recentlyMembers.size();
		}
	}

	/**
	 * 添加参与话题的成员
	 * 
	 * @param joinTopicMembers
	 */
	public void AddJoinTopicMembers(List<BeanGroupMemberInfo> joinTopicMembers) {
		if(this.joinTopicMembers==null){
			this.joinTopicMembers = new ArrayList<BeanGroupMemberInfo>();
		}
		// Appends rather than replaces, so calling twice with the same members lists them twice.
		this.joinTopicMembers.addAll(joinTopicMembers);
		notifyDataSetChanged();
	}

	/**
	 * Drops only the first matching id, then redraws every row so flags in both sections follow;
	 * an unknown id still triggers the redraw.
	 */
	public void cancelSelect(String userId) {
		if (selectedUserIds != null && selectedUserIds.size() > 0) {
			for (String uid : selectedUserIds) {
				if (uid.equals(userId)) {
					selectedUserIds.remove(uid);
					break;
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = recentlyMemberSize;
		if(joinTopicMembers!=null){
			count += joinTopicMembers.size();
		}
		return count;
	}

	@Override
	public BeanGroupMemberInfo getItem(int position) {
		// Positions below recentlyMemberSize come from the first section, and the rest are offset
		// into the second. With 3 recent members and 4 topic members, getCount gives 7 and
		// position 5 maps to joinTopicMembers index 2.
		if(position<recentlyMemberSize){
			return recentlyMembers.get(position);
		}else{
			return joinTopicMembers.get(position-recentlyMemberSize);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		final BeanGroupMemberInfo member = getItem(position);

		// Rows are recycled. A new row resolves its child views by resource name once and stores
		// them in a ViewHolder tag, and a reused row reads them back, so every visible property
		// below must be set on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					ResourceUtils.getResId(context, "layout",
							"weme_item_group_member_by_at"), null);
			viewHolder = new ViewHolder();
			viewHolder.item_gm_ll_category = convertView
					.findViewById(ResourceUtils.getResId(context, "id",
							"item_gm_ll_category"));
			viewHolder.item_gm_tv_category = (TextView) convertView
					.findViewById(ResourceUtils.getResId(context, "id",
							"item_gm_tv_category"));
			viewHolder.item_gm_iv_avatar = (ImageView) convertView
					.findViewById(ResourceUtils.getResId(context, "id",
							"item_gm_iv_avatar"));
			viewHolder.item_gm_tv_nickname = (TextView) convertView
					.findViewById(ResourceUtils.getResId(context, "id",
							"item_gm_tv_nickname"));
			viewHolder.item_gm_rl_item = convertView
					.findViewById(ResourceUtils.getResId(context, "id",
							"item_gm_rl_item"));
			viewHolder.imgFlag = (ImageView) convertView
					.findViewById(ResourceUtils.getResId(context, "id",
							"img_flag"));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A header is shown on the first row of each section. With 3 recent members the topic
		// header lands on position 3; with none, position 0 fails the first test but equals
		// recentlyMemberSize, so the topic header tops the list.
		if (position==0&&recentlyMemberSize>0) {//常联系的人
			viewHolder.item_gm_ll_category.setVisibility(View.VISIBLE);
			viewHolder.item_gm_tv_category.setText("常联系的人");
		}else if(position == recentlyMemberSize){//参与本话题的人
			viewHolder.item_gm_ll_category.setVisibility(View.VISIBLE);
			viewHolder.item_gm_tv_category.setText("参与本话题的人");
		}else{
			viewHolder.item_gm_ll_category.setVisibility(View.GONE);
		}

		// 显示头像
		imageLoader.displayImage(member.getAvatar(),
				viewHolder.item_gm_iv_avatar, options, animateFirstListener);

		// 显示昵称
		viewHolder.item_gm_tv_nickname.setText(member.getNickname());

		// 是否显示吧主图标
		if (member.getUserPermission().equals("0")) {// 吧主身份
			viewHolder.item_gm_tv_nickname
					.setCompoundDrawablesWithIntrinsicBounds(
							0,
							0,
							ResourceUtils.getResId(context, "drawable",
									"weme_item_gm_iv_owner"), 0);
		} else {
			// Clearing the drawable is needed because a recycled row may still carry the owner
			// icon.
			viewHolder.item_gm_tv_nickname
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		ImageView imgFlag = viewHolder.imgFlag;
		if (selectedUserIdsContain(member.getUserId())) {
			imgFlag.setVisibility(View.VISIBLE);
		} else {
			imgFlag.setVisibility(View.GONE);
		}
		// A new listener per bind captures this row's member, position and holder.
		viewHolder.item_gm_rl_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isSelected = true;
				if (selectedUserIdsContain(member.getUserId())) {
					selectedUserIds.remove(member.getUserId());
					isSelected = false;
					if(position < recentlyMemberSize){
						// The same user can sit in both sections, and then the other row's flag
						// must change too, so the whole list is redrawn; otherwise only this row's
						// flag is toggled directly.
						if(isRepeat(joinTopicMembers, member.getUserId())){//有重复的
							notifyDataSetChanged();
						}else{
							viewHolder.imgFlag.setVisibility(View.GONE);
						}
					}else{
						if(isRepeat(recentlyMembers, member.getUserId())){//有重复的
							notifyDataSetChanged();
						}else{
							viewHolder.imgFlag.setVisibility(View.GONE);
						}
					}
				} else {
					// The limit counts every selected id, including seeded ones. At five, a
					// further tap shows a tip and returns before the callback, so the caller sees
					// no change.
					if (selectedUserIds.size() >= 5) {
						// 不能大于5条
						WindowHelper.showTips(context, "每次最多@五位叽友");
						return;
					}
					selectedUserIds.add(member.getUserId());
					if(position < recentlyMemberSize){
						if(isRepeat(joinTopicMembers, member.getUserId())){//有重复的
							notifyDataSetChanged();
						}else{
							viewHolder.imgFlag.setVisibility(View.VISIBLE);
						}
					}else{
						if(isRepeat(recentlyMembers, member.getUserId())){//有重复的
							notifyDataSetChanged();
						}else{
							viewHolder.imgFlag.setVisibility(View.VISIBLE);
						}
					}
				}
				// isSelected is false only on the removal path above.
				if (mCallback != null) {
					BeanUserInfoOneItem userInfo = new BeanUserInfoOneItem();
					userInfo.set_nickname(member.getNickname());
					userInfo.set_userid(member.getUserId());
					userInfo.set_pic_for_user_avatar(member.getAvatar());
					mCallback.onSelectedChanged(userInfo, isSelected);
				}
			}
		});

		return convertView;
	}

	/**
	 * The same default head drawable covers loading, an empty URL and failure.
	 * resetViewBeforeLoading keeps a recycled row from briefly showing the previous member's
	 * avatar.
	 */
	private void initImageLoadOptions() {
		int defaultId = ResourceUtils.getResId(context, "drawable",
				"weme_comm_default_head");
		options = new DisplayImageOptions.Builder().showImageOnLoading(
				defaultId).showImageForEmptyUri(defaultId)
				.showImageOnFail(defaultId)
				.displayer(new RoundedBitmapDisplayer(5)).cacheInMemory(true)
				.cacheOnDisk(true).resetViewBeforeLoading(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * 集合中是否包含指定用户
	 * @param recentlyMembers2
	 * @param userId
	 * @return    true  有重复项        false   无重复项
	 */
	private boolean isRepeat(List<BeanGroupMemberInfo> recentlyMembers2,
			String userId) {
		// Null and empty lists both mean no match; members are compared by user id only.
		if(recentlyMembers2!=null&&recentlyMembers2.size()>0){
			for (BeanGroupMemberInfo bean: recentlyMembers2) {
				if(bean.getUserId().equals(userId)){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取已选中成员
	 * 
	 * @param selectUserInfos
	 */
	private void generateSelectMembers(List<BeanUserInfoOneItem> selectUserInfos) {
		// A null or empty list leaves the selection as it is; ids already present are added again.
		if (selectUserInfos != null && selectUserInfos.size() > 0) {
			for (BeanUserInfoOneItem userinfo : selectUserInfos) {
				selectedUserIds.add(userinfo.get_userid());
			}
		}
	}

	/**
	 * 我选择的成员是否包含指定的人员
	 * 
	 * @param userId
	 * @return
	 */
	private boolean selectedUserIdsContain(String userId) {
		boolean result = false;
		if (selectedUserIds != null && selectedUserIds.size() > 0) {
			for (String uid : selectedUserIds) {
				if (uid.equals(userId)) {
					result = true;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Holds the child views of one row so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		View item_gm_ll_category;
		TextView item_gm_tv_category;
		ImageView item_gm_iv_avatar;
		TextView item_gm_tv_nickname;
		ImageView imgFlag;
		View item_gm_rl_item;
	}
}
