/*
 * Binds a list of c_group_bean items to group rows that show an avatar, an optional corner badge,
 * the name, a count line and a today line. getView inflates each row once and caches its child
 * views in a ViewHolder stored as the tag. On every bind it rewrites all fields, visibility
 * included, so a recycled row keeps none of its old state. The layout, view ids and colours are
 * looked up by name through ResourceUtils. Images load through the shared ImageLoader with option
 * sets from ImageLoaderHelper.
 */
package com.oblalio.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblalio.sdk.bean.group.c_group_bean;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.ImageLoaderHelper;
import com.oblalio.sdk.utils.ResourceUtils;

import java.util.List;

public class GroupListAdapter extends BaseAdapter {
	private List<c_group_bean> groups;
	private Context context;
	/**
	 * Scratch slot reused for each resource id lookup in getView; it carries no meaning between
	 * calls.
	 */
	private int res;

	public GroupListAdapter(Context context, List<c_group_bean> groups) {
		super();
		this.context = context;
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public c_group_bean getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when the list is reordered or
		// edited.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		c_group_bean group = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			res = ResourceUtils.getResId(context, "layout", "weme_item_group_group_list");
			// Passing parent with false gives the row the parent's layout params without attaching
			// it, which the list does itself.
			convertView = LayoutInflater.from(context).inflate(res, parent, false);
			
			res = ResourceUtils.getResId(context, "id", "weme_id_iggl_iv_avatar");
			holder.iggl_iv_avatar = (ImageView) convertView.findViewById(res);
			
			res = ResourceUtils.getResId(context, "id", "weme_id_iggl_tv_name");
			holder.iggl_tv_name = (TextView) convertView.findViewById(res);
			
			res = ResourceUtils.getResId(context, "id", "weme_id_iggl_tv_members");
			holder.iggl_tv_members = (TextView) convertView.findViewById(res);
			
			res = ResourceUtils.getResId(context, "id", "weme_id_iggl_tv_time");
			holder.iggl_tv_time = (TextView) convertView.findViewById(res);
			
			res = ResourceUtils.getResId(context, "id", "weme_id_group_item_flag_img");
			holder.flag = (ImageView) convertView.findViewById(res);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The badge is hidden when there is no subscript URL and shown otherwise, and it is reset
		// on each bind because the row may be recycled.
		if(TextUtils.isEmpty(group.getSubscriptUrl())){
			holder.flag.setVisibility(View.GONE);
		}else{
			holder.flag.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(group.getSubscriptUrl(), holder.flag, ImageLoaderHelper.getInstance().getOptions(5));
		}
		// The avatar's current height and width go to convertUrl. A just-inflated row has not been
		// laid out yet, so both values are 0 on its first bind.
		ImageLoader.getInstance().displayImage(CharHelper.convertUrl(group.getGroup_url_for_icon(), holder.iggl_iv_avatar.getHeight(), holder.iggl_iv_avatar.getWidth()), holder.iggl_iv_avatar, ImageLoaderHelper.getInstance().getOptions(0));
		holder.iggl_tv_name.setText(group.getGroup_name());
		holder.iggl_tv_members.setText(group.getGroup_vote_cur_score()+"个话题");
		// The today line shows only for a positive count: 3 gives "今日:3", while 0 or a negative
		// count hides the line.
		if (group.getToadyConversations()>0) {
			holder.iggl_tv_time.setVisibility(View.VISIBLE);
			holder.iggl_tv_time.setText("今日:"+group.getToadyConversations());
			holder.iggl_tv_time.setTextColor(context.getResources().getColor(ResourceUtils.getResId(context, "color", "weme_font_color_prompt")));
		} else {
			holder.iggl_tv_time.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView iggl_tv_time;
		public TextView iggl_tv_members;
		public TextView iggl_tv_name;
		public ImageView iggl_iv_avatar;
		public ImageView flag;
	}
}
