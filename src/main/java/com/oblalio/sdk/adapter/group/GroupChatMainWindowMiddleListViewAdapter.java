/*
 * Binds a group's chat messages to a ListView. The group's bean is loaded from the group database
 * once, when the adapter is built, and is handed to every row it fills. Rows whose message type is
 * not 1 are built and refilled by a GroupChatMainWindowMiddleListViewCentreItem kept in the row
 * view's tag. update_group_bean swaps the bean that later fills receive.
 */
package com.oblalio.sdk.adapter.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.oblalio.sdk.activity.group.GroupChatMainWindowMiddleListView;
import com.oblalio.sdk.bean.c_bean_message_main;
import com.oblalio.sdk.bean.group.c_group_bean;
import com.oblalio.sdk.group.c_group_data;
import com.oblalio.sdk.helper.c_comm_helper;

import java.util.List;

public class GroupChatMainWindowMiddleListViewAdapter extends BaseAdapter
{
	private c_group_bean group_bean;
	private List<c_bean_message_main> mListMessage;
	private Context mContext;

	private ListView mlistview;
	private String group_id;

	public GroupChatMainWindowMiddleListViewAdapter(Context c, int chat_window_user_receive_id,
			List<c_bean_message_main> mList, int density, ListView listview, boolean is_friend_chat, int group_id,
			GroupChatMainWindowMiddleListView c_list_view)
	{
		this.mListMessage = mList;
		this.mContext = c;
		this.mlistview = listview;
		// Kept as text because the group lookup in get_group_bean takes the id in that form.
		this.group_id = String.valueOf(group_id);
		// Must run after mContext and group_id are assigned, since the lookup reads both.
		get_group_bean();
	}

	public ListView getlistview()
	{
		return mlistview;
	}

	/**
	 * 此处提取群聊内容
	 */
	public void get_group_bean()
	{

		// Looks the group up for the logged-in user's id and this group_id, with null and "0" for
		// the remaining arguments exactly as written.
		group_bean = c_group_data.get_group_db().getGroup(mContext, null,
				c_comm_helper.c_fun.c_login.get_userid(mContext), null, group_id, null, "0");
	}

	public void update_group_bean(c_group_bean group_bean)
	{
		this.group_bean = group_bean;
	}

	@Override
	public int getCount()
	{
		return mListMessage.size();
	}

	@Override
	public Object getItem(int postion)
	{
		return null;
	}

	@Override
	public long getItemId(int postion)
	{
		return 0;
	}

	@Override
	public int getItemViewType(int position)
	{
		c_bean_message_main m = mListMessage.get(position);
		// Message type 1 maps to view type 1 and any other type maps to 0, so a message of type 3
		// gives 0.
		return m.getMsgType() != 1 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount()
	{
		return 4;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		c_bean_message_main m = mListMessage.get(position);
		if (view == null)
		{
			if (getItemViewType(position) != 1)
			{
				GroupChatMainWindowMiddleListViewCentreItem item = new GroupChatMainWindowMiddleListViewCentreItem(
						this.mContext, group_bean, this, mlistview);
				view = item.GetView(mContext, m);
				// The item object rides on the view's tag so a recycled view can be refilled
				// without building a new item.
				view.setTag(item);
			}
		}

		if (getItemViewType(position) != 1)
		{
			GroupChatMainWindowMiddleListViewCentreItem item = (GroupChatMainWindowMiddleListViewCentreItem) view
					.getTag();
			// Runs for new and recycled views alike, so a reused row shows this position's message
			// and the current group bean.
			item.fill_data(mContext, m, group_bean, position);
		}
		return view;
	}

}
