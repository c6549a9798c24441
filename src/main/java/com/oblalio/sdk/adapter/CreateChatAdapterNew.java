/*
 * Backs a member-picker list of BeanFriend rows and tracks two id lists: keepSelectedUsers, ids
 * that are locked in and drawn disabled, and selectedUsers, ids the user has ticked. Callers
 * change the selection through toggle and setKeepSelectedUsers, which pass the current
 * selectedUsers to the registered OnSelectedUsersChangedListener. getView then reads both lists to
 * pick each row's checkbox icon and background. addAll re-sorts the whole list with ticked rows
 * first, and getAllSelectedUsers merges both lists into one set. Avatars load through the shared
 * ImageLoader with one option set built in the constructor.
 */
package com.oblalio.sdk.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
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
import com.oblalio.sdk.bean.BeanFriend;
import com.oblalio.sdk.helper.EnterActivityHelper;
import com.oblalio.sdk.utils.LoggUtils;
import com.oblalio.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class CreateChatAdapterNew extends BaseAdapter {

	private LayoutInflater layoutinflater;
	List<BeanFriend> list_user_info;
	private int res;
	Activity activity;
	private OnSelectedUsersChangedListener onSelectedUsersChangedListener;
	/** 图片加载器 */
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	/**
	 * Its display list is static, so every adapter instance shares it and a fade-in runs only once
	 * per image URI for the life of the process.
	 */
	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	/**
	 * Nothing here ever removes from this set; getAllSelectedUsers is the only method that writes
	 * to it.
	 */
	private Set<String> totalSelected = new HashSet<String>();
	private List<String> selectedUsers = new ArrayList<String>();
	/**
	 * Ids in this list cannot be toggled, and they override selectedUsers when a row is drawn.
	 */
	private List<String> keepSelectedUsers = new ArrayList<String>();
	/**
	 * When true, every row hides its signature line.
	 */
	private boolean b_flag = false;
	public CreateChatAdapterNew(Activity activity, List<BeanFriend> list_user_info, boolean b_flag){
		this.activity = activity;
		layoutinflater = LayoutInflater.from(activity);
		this.list_user_info = list_user_info;
		this.b_flag = b_flag;
		imageLoader = ImageLoader.getInstance();
		// Must run after activity is set, because it resolves the placeholder drawable through
		// activity.
		initImageLoadOptions();

	}

	@Override
	public int getCount() {
		return list_user_info.size();
	}

	public class Btn_Add_Friend implements View.OnClickListener {

		public int i_position = 0;

		public Btn_Add_Friend(int i_position) {

			this.i_position = i_position;
		}

		public void onClick(View v) {

		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolders vhold;
		if (null == convertView) {
			vhold = new ViewHolders();
			// A row is inflated only when there is no view to recycle; the holder caches the child
			// lookups, so later binds skip findViewById.
			convertView = layoutinflater.inflate(ResourceUtils.getResId(activity, "layout", "weme_create_chat_adapter"), null);
			vhold.mImgAvatar = (ImageView) convertView.findViewById(ResourceUtils.getResId(activity, "id", "weme_create_chat_head_img"));
			vhold.mTvUserName = (TextView) convertView.findViewById(ResourceUtils.getResId(activity, "id", "weme_create_chat_tv_username"));
			vhold.mTvExtra = (TextView) convertView.findViewById(ResourceUtils.getResId(activity, "id", "weme_create_chat_tv_extra"));
			vhold.mImgAdd = (ImageView) convertView.findViewById(ResourceUtils.getResId(activity, "id", "weme_create_chat_img_add"));
			convertView.setTag(vhold);
		} else {
			vhold = (ViewHolders) convertView.getTag();
		}
		final BeanFriend bean = list_user_info.get(position);
		if (null != bean) {
			vhold.mImgAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					EnterActivityHelper.enter_space_info(activity, false, bean.get_userid());
				}
			});
			if(!TextUtils.isEmpty(bean.get_nickname())){
				vhold.mTvUserName.setText(bean.get_nickname());
			} else {
				vhold.mTvUserName.setText("");
			}
			int addBtnSrcId, bgId;
			// Kept ids win over ticked ones. A user in both lists is drawn disabled, and that
			// bean's isSelected flag is left as it was.
			if (keepSelectedUsers.contains(bean.get_userid())) {
				bgId = ResourceUtils.getResId(activity, "color", "weme_color_f1f3f9");
				addBtnSrcId = ResourceUtils.getResId(activity, "drawable", "weme_setting_userfrieng_img_big_disabled");
			} else if (selectedUsers.contains(bean.get_userid())) {
				// The bean's isSelected flag is rewritten from selectedUsers on each bind, so it
				// only mirrors the list for rows that have actually been drawn.
				bean.setIsSelected(1);
				addBtnSrcId = ResourceUtils.getResId(activity, "drawable", "ic_checkbox_pressed");
				bgId = ResourceUtils.getResId(activity, "color", "weme_color_e8ebf3");
			} else {
				bean.setIsSelected(0);
				addBtnSrcId = ResourceUtils.getResId(activity, "drawable", "ic_checkbox_normal");
				bgId = ResourceUtils.getResId(activity, "color", "weme_color_f1f3f9");
			}
			convertView.setBackgroundResource(bgId);
			imageLoader.displayImage(bean.get_pic_for_user_avatar(), vhold.mImgAvatar, options, animateFirstListener);
			vhold.mImgAdd.setImageResource(addBtnSrcId);
		}
		// Visibility is set in every branch because a recycled row may still carry the previous
		// row's state.
		if (b_flag) {
			vhold.mTvExtra.setVisibility(View.GONE);
		} else {
			if(TextUtils.isEmpty(list_user_info.get(position).get_signature())){
				vhold.mTvExtra.setVisibility(View.GONE);
			}else{
				vhold.mTvExtra.setVisibility(View.VISIBLE);
				vhold.mTvExtra.setText(list_user_info.get(position).get_signature());
			}
		}
		return convertView;
	}

	protected static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		final static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap is neither animated nor recorded, so a later successful load of the
			// same URI still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	private void initImageLoadOptions() {
		res = ResourceUtils.getResId(activity, "drawable", "weme_comm_default_head_big");
		// One default head drawable covers loading, an empty URI and failure.
		// RoundedBitmapDisplayer(200) rounds the corners with a radius of 200, and RGB_565 uses
		// half the memory per pixel of ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageOnLoading(res).showImageForEmptyUri(res).showImageOnFail(res).displayer(new RoundedBitmapDisplayer(200)).cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	public void setKeepSelectedUsers(List<String> keepSelectedUsers) {
		// Keeps the caller's list itself, not a copy, so the caller's later edits appear on the
		// next redraw. Listeners receive selectedUsers even though it has not changed, and then
		// the rows refresh.
		this.keepSelectedUsers = keepSelectedUsers;
		if (onSelectedUsersChangedListener != null) {
			onSelectedUsersChangedListener.onSelectedUsersChanged(selectedUsers);
		}
		notifyDataSetChanged();
	}

	public void setOnSelectedUsersChangedListener(OnSelectedUsersChangedListener onSelectedUsersChangedListener) {
		this.onSelectedUsersChangedListener = onSelectedUsersChangedListener;
	}

	public void add(int location, BeanFriend object) {
		list_user_info.add(location, object);
		notifyDataSetChanged();
	}

	public void addAll(List<BeanFriend> collection) {
		if (null == list_user_info) {
			list_user_info = new ArrayList<BeanFriend>();
		}
		if (null != collection) {
			list_user_info.addAll(collection);
			// Ticked users sort ahead of the rest, and within each group rows are ordered by
			// String.compareTo on nicknames. That comparison is case-sensitive, so with no one
			// ticked "Bob" sorts before "amy". Rows added earlier are re-sorted as well.
			Collections.sort(list_user_info, new Comparator<BeanFriend>() {
				@Override
				public int compare(BeanFriend lhs, BeanFriend rhs) {
					if (selectedUsers.contains(lhs.get_userid())) {
						if (selectedUsers.contains(rhs.get_userid())) {
							return lhs.get_nickname().compareTo(rhs.get_nickname());
						} else {
							return -1;
						}
					} else {
						if (selectedUsers.contains(rhs.get_userid())) {
							return 1;
						} else {
							return lhs.get_nickname().compareTo(rhs.get_nickname());
						}
					}
				}
			});
			notifyDataSetChanged();
		}
	}
	
	public List<String> getSelectedUsers() {
		// Returns the adapter's own list, so any change the caller makes alters what the rows
		// show.
		return selectedUsers;
	}

	/**
	 * With remove true the id is dropped and this always counts as a change, even if the id was
	 * absent. With remove false the id is added only if missing, so it never appears twice. Locked
	 * ids are ignored entirely. Neither path redraws the rows, so the caller must call
	 * notifyDataSetChanged to update the checkboxes.
	 */
	public void toggle(boolean remove, String userid) {
		LoggUtils.i(userid);
		boolean isValueChanged = false;
		if (!keepSelectedUsers.contains(userid)) {
			if (remove) {
				selectedUsers.remove(userid);
				isValueChanged = true;
			} else {
				if (!selectedUsers.contains(userid)) {
					selectedUsers.add(userid);
					isValueChanged = true;
				}
			}
			if (isValueChanged && onSelectedUsersChangedListener != null) {
				onSelectedUsersChangedListener.onSelectedUsersChanged(selectedUsers);
			}
		}
	}

	/**
	 * Adds into the shared totalSelected field, which nothing clears. For example, if A is ticked,
	 * this is called, and A is then untoggled, a second call still returns A.
	 */
	public Set<String> getAllSelectedUsers() {
		for (String usrId : selectedUsers) {
			totalSelected.add(usrId);
		}
		for (String usrId : keepSelectedUsers) {
			totalSelected.add(usrId);
		}
		return totalSelected;
	}

	public interface OnSelectedUsersChangedListener {
		void onSelectedUsersChanged(List<String> selectedUsers);
	}

	/**
	 * Holds one row's child views and is stored as that row's tag.
	 */
	public final class ViewHolders {
		private ImageView mImgAvatar;
		private TextView mTvUserName;
		private TextView mTvExtra;
		private ImageView mImgAdd;
	}
	public void clear(){
		list_user_info.clear();
	}
}
