/*
 * Binds a list of friend beans to the rows of a ListView, one row per entry, and reuses inflated
 * rows through a holder kept in each view's tag. Layouts and view ids are looked up by name at
 * runtime through ResourceUtils. Each row shows the nickname and an avatar that Universal Image
 * Loader loads asynchronously, with the display options chosen by gender, and the second text line
 * is always hidden. The adapter keeps the caller's list by reference, so the caller must call
 * notifyDataSetChanged after changing that list.
 */
package com.oblalio.sdk.home.contact;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblalio.sdk.bean.BeanFriend;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.ImageLoaderHelper;
import com.oblalio.sdk.utils.ResourceUtils;

import java.util.List;

public class ContactAdapter extends BaseAdapter {

	public final static String TAG = ContactAdapter.class.getSimpleName();
	/**
	 * Assigned directly in the constructor and not copied; ContactFragment passes its own friends
	 * list and changes it in place.
	 */
	private List<BeanFriend> data;
	private final Activity context;

	public ContactAdapter(Activity context, List<BeanFriend> data) {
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
		// The row id is just the position, so an id moves to another friend when entries are
		// removed or reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// convertView is null only when the ListView has no recycled row; the row is then inflated
		// once and its children cached in the holder, and later calls skip the findViewById
		// lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(ResourceUtils.getResId(context, "layout", "weme_contact_list_item"), null);
			holder.nameTex = (TextView) convertView.findViewById(ResourceUtils.getResId(context, "id", "weme_id_search_child_name_tex"));
			holder.contentTex = (TextView) convertView.findViewById(ResourceUtils.getResId(context, "id", "weme_id_search_child_info_tex"));
			holder.headImg = (ImageView) convertView.findViewById(ResourceUtils.getResId(context, "id", "weme_id_search_child_img"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BeanFriend friend = data.get(position);
		// Gender "1" selects image option set 2 and any other value selects set 1; in both cases
		// the avatar URL is first passed through CharHelper.convertUrl with the image view's
		// current height and width.
		if(friend.get_gender().equals("1")){
			ImageLoader.getInstance().displayImage(CharHelper.convertUrl(friend.get_pic_for_user_avatar(), holder.headImg.getHeight(),holder.headImg.getWidth()), holder.headImg,
					ImageLoaderHelper.getInstance().getOptions(2));
		}else{
			ImageLoader.getInstance().displayImage(CharHelper.convertUrl(friend.get_pic_for_user_avatar(), holder.headImg.getHeight(),holder.headImg.getWidth()), holder.headImg,
					ImageLoaderHelper.getInstance().getOptions(1));
		}
		holder.nameTex.setText(friend.get_nickname());
		// Every row hides the second text line, whatever the bean holds.
		holder.contentTex.setVisibility(View.GONE);
		return convertView;
	}

	class ViewHolder {
		TextView nameTex;
		ImageView headImg;
		TextView contentTex;
	}
}
