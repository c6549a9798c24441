/*
 * Binds each friend request in the given list to a row with an avatar, a nickname and an accept
 * button, reusing row views through a ViewHolder. The list is the caller's own instance, so the
 * caller changes it and then calls notifyDataSetChanged. Accept taps go, with the row's position,
 * to the single OnItemlistener set by setOnItemListener.
 */
package com.oblalio.sdk.home.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblalio.sdk.bean.BeanFriend;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.ImageLoaderHelper;
import com.oblalio.sdk.utils.ResourceUtils;

import java.util.List;

/**
 * 新朋友适配器
 * 
 */
public class ContactNewFriendAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Not copied: this is the same list the activity clears and fills.
	 */
	private List<BeanFriend> data;
	private OnItemlistener listener;

	public ContactNewFriendAdapter(Context context, List<BeanFriend> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so a row's id changes when rows before it are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views and the click listener are created only for a new row; a recycled row gets them
		// back from its tag.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(ResourceUtils.getResId(context, "layout", "weme_contact_new_friend_list_item"), null);
			holder = new ViewHolder();
			holder.headImg = (ImageView) convertView.findViewById(ResourceUtils.getResId(context, "id", "weme_id_new_friend_head_img"));
			holder.acceptBtn = (Button) convertView.findViewById(ResourceUtils.getResId(context, "id", "weme_id_new_friend_accept_btn"));
			holder.nameTex = (TextView) convertView.findViewById(ResourceUtils.getResId(context, "id", "weme_id_new_friend_name_tex"));
			holder.acceptBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// the row view is recycled, so read the current position from the button's tag
					if (listener != null)
						listener.onAccept((Integer) v.getTag());
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, new or recycled, so the listener created once always reports the
		// position bound last.
		holder.acceptBtn.setTag(position);
		final BeanFriend friend = data.get(position);
		// Gender "1" selects display options 2 and any other value options 1; the image URL is
		// built from the avatar and the view's current height and width.
		if (friend.get_gender().equals("1")) {
			ImageLoader.getInstance().displayImage(CharHelper.convertUrl(friend.get_pic_for_user_avatar(), holder.headImg.getHeight(), holder.headImg.getWidth()), holder.headImg,
					ImageLoaderHelper.getInstance().getOptions(2));
		} else {
			ImageLoader.getInstance().displayImage(CharHelper.convertUrl(friend.get_pic_for_user_avatar(), holder.headImg.getHeight(), holder.headImg.getWidth()), holder.headImg,
					ImageLoaderHelper.getInstance().getOptions(1));
		}
		holder.nameTex.setText(friend.get_nickname());

		// Flag 1 means pending, so the button is enabled as accept; flag 3 means already added, so
		// it is disabled.
		if (friend.getRelationFlag() == 1) {
			holder.acceptBtn.setEnabled(true);
			holder.acceptBtn.setText("接受");
		} else if (friend.getRelationFlag() == 3) {
			holder.acceptBtn.setEnabled(false);
			holder.acceptBtn.setText("已添加");
		}
		return convertView;
	}

	class ViewHolder {
		ImageView headImg;
		TextView nameTex;
		Button acceptBtn;
	}

	public void setOnItemListener(OnItemlistener listen) {
		this.listener = listen;
	}

	/**
	 * Implemented by the activity, which sends the add-friend request for the given position.
	 */
	public interface OnItemlistener {
		public void onAccept(int position);
	}
}
