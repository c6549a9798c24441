/*
 * Feeds a list view with one row per group bean, showing the group's name, member count, date and
 * a round avatar, plus a bottom image that only the final row shows. Rows are inflated from a
 * layout looked up by name at runtime. Their child views are cached in a ViewHolders object stored
 * as the row's tag, so recycled rows skip the lookups. change_update swaps in a new list and asks
 * the list view to redraw.
 */
package com.oblalio.sdk.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.sdk.bean.group.c_group_bean;
import com.oblalio.sdk.utils.ImageLoaderUtil;
import com.oblalio.sdk.utils.ResourceUtils;

import java.util.List;

public class _UsetInfoSpaceGroupListAdapter extends BaseAdapter {
	
	Activity activity;
	public List<c_group_bean> list_group_info = null;
	
	public _UsetInfoSpaceGroupListAdapter(Activity context, List<c_group_bean> list) {
		super();
		this.activity = context;
		list_group_info = list;
	}
	
	/**
	 * Replaces the backing list and calls notifyDataSetChanged so attached views rebuild from it;
	 * a null list gives zero rows through getCount.
	 */
	public void change_update(List<c_group_bean> list) {
		this.list_group_info = list;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list_group_info != null ? list_group_info.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolders holder = null;
		// A null convertView means there is no recycled row, so one is inflated and its child
		// views are cached in the tag; otherwise the holder stored earlier is reused.
		if(convertView == null) {
			holder = new ViewHolders();
			int res_id = ResourceUtils.getResId( activity , "layout" , "weme_user_info_space_group_list_item");
			convertView = LayoutInflater.from(activity).inflate(res_id, parent, false);
			holder.iggl_iv_avatar = (ImageView) convertView.findViewById(ResourceUtils.getResId( activity , "id" , "weme_id_space_group_list_iggl_iv_avatar"));
			holder.iggl_tv_name = (TextView) convertView.findViewById(ResourceUtils.getResId( activity , "id" , "weme_id_space_group_list_iggl_tv_name"));
			holder.iggl_tv_members = (TextView) convertView.findViewById(ResourceUtils.getResId( activity , "id" , "weme_id_space_group_list_iggl_tv_members"));
			holder.iggl_tv_time = (TextView) convertView.findViewById(ResourceUtils.getResId( activity , "id" , "weme_id_space_group_list_iggl_tv_time"));
			holder.iggl_iv_bottom = (ImageView) convertView.findViewById(ResourceUtils.getResId( activity , "id" , "weme_id_space_group_list_iggl_iv_bottom"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolders) convertView.getTag();
		}
		
		// Concatenating with an empty string turns the name into a String, so a null name shows as
		// the text null.
		holder.iggl_tv_name.setText("" + list_group_info.get(position).getGroup_name());
		holder.iggl_tv_members.setText(list_group_info.get(position).getGroup_current_total_number());
		
		String last_login = "";
		if(!TextUtils.isEmpty(last_login)) {
			holder.iggl_tv_time.setText(last_login);
		} else {
			holder.iggl_tv_time.setText(list_group_info.get(position).getGroup_adate(true));
		}
		
		ImageLoaderUtil.loadUserGroupAvatarRoundImage(holder.iggl_iv_avatar, list_group_info.get(position).getGroup_url_for_icon(), true);
		
		// 判断是否最后一个元素
		if(position == list_group_info.size()-1) {
			holder.iggl_iv_bottom.setVisibility(View.VISIBLE);
		} else {
			holder.iggl_iv_bottom.setVisibility(View.GONE);
		}
		// Returning true consumes every touch on the bottom image, so those touches are not
		// handled further up the view tree.
		holder.iggl_iv_bottom.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		return convertView;
	}
	
	public final class ViewHolders {
		public ImageView iggl_iv_avatar;
		public TextView  iggl_tv_name;
		public TextView  iggl_tv_members;
		public TextView  iggl_tv_time;
		public ImageView iggl_iv_bottom;
	}

}
