/*
 * Supplies rows for a menu list, binding each MenuBean's icon, name and new-item count into an
 * inflated row and highlighting one selected position. The list given to the constructor is kept
 * by reference and read on every getCount and getView call. setSelected stores a position and
 * forces a rebind so the checked background moves. Layouts, ids and drawables are looked up by
 * name through ResourceUtils.
 */
package com.oblalio.sdk.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.sdk.utils.ResourceUtils;

import java.util.List;

public class MenuListAdapter extends BaseAdapter {
	private List<MenuBean> menus;
	private Context context;
	/**
	 * Starts at 0, so the first row looks selected until setSelected is called; a position outside
	 * the list highlights no row.
	 */
	private int selectedPosition;
	
	public void setSelected(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}
	
	public MenuListAdapter(Context context, List<MenuBean> menus) {
		this.context = context;
		this.menus = menus;
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public Object getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows reuse the holder kept in their tag, so the id lookups run only once per
		// inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(ResourceUtils.getResId(context, "layout", "weme_left_menu_item"), null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(ResourceUtils.getResId(context, "id", "weme_id_left_menu_layout_home_img"));
			holder.name = (TextView) convertView.findViewById(ResourceUtils.getResId(context, "id", "weme_id_left_menu_layout_home_tv"));
			holder.tipImg = (TextView) convertView.findViewById(ResourceUtils.getResId(context, "id", "weme_menu_tips_img"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MenuBean item = menus.get(position);
		holder.icon.setImageResource(item.getIconRes());
		holder.name.setText(item.getName());
		
		// A count of zero or less hides the badge; a count of 3 shows the text "3".
		if(item.getNewNumber() > 0){
			holder.tipImg.setVisibility(View.VISIBLE);
			holder.tipImg.setText(item.getNewNumber() + "");
		}else{
			holder.tipImg.setVisibility(View.GONE);
		}
		
		// Both branches set a background because a recycled row may still carry the checked
		// background from its earlier position.
		if(position == selectedPosition){
			convertView.setBackgroundResource(ResourceUtils.getResId(context, "drawable", "weme__leftmenu_item_checked_selector"));
		}else{
			convertView.setBackgroundResource(ResourceUtils.getResId(context, "drawable", "weme__leftmenu_item_selector"));
		}
		return convertView;
	}
	
	private class ViewHolder {
		ImageView icon;
		TextView name;
		TextView tipImg;
	}

}
