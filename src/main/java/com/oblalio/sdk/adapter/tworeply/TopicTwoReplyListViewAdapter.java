/*
 * Adapts a list of reply detail beans to ListView rows. Each row is inflated from
 * weme_two_reply_listview_msg_item and filled by a TwoReplyMsgListViewViewHolder. Every row
 * receives its own reply together with the post bean given to the constructor.
 */
package com.oblalio.sdk.adapter.tworeply;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.sdk.activity.tworeply.Weme_TopicTwoReplyActivity;
import com.oblalio.sdk.bean.c_bean_message_detail;
import com.oblalio.sdk.utils.ResourceUtils;

import java.util.List;

/**
 * 
 * @Description: ListView适配器
 * 
 */
public class TopicTwoReplyListViewAdapter extends BaseAdapter
{

	// 上下文
	private Weme_TopicTwoReplyActivity mActivity;
	// 数据源
	private List<c_bean_message_detail> list_data;
	// 帖子内容
	private c_bean_message_detail message_detail;
	// LayoutInflater
	private LayoutInflater inflater;

	public TopicTwoReplyListViewAdapter(Weme_TopicTwoReplyActivity activity,
			List<c_bean_message_detail> list_data, c_bean_message_detail message_detail)
	{
		this.inflater = LayoutInflater.from(activity);
		this.mActivity = activity;
		this.list_data = list_data;
		this.message_detail = message_detail;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty; ListView asks getItem and getView only for positions below
		// this count.
		return list_data == null ? 0 : list_data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list_data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		final TwoReplyMsgListViewViewHolder holder;
		if (convertView == null)
		{
			int resId = ResourceUtils.getResId(mActivity, "layout", "weme_two_reply_listview_msg_item");
			// Inflated against parent without attaching, so the parent's layout params apply while
			// the ListView adds the row itself.
			convertView = inflater.inflate(resId, parent, false);
			holder = new TwoReplyMsgListViewViewHolder(mActivity, convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (TwoReplyMsgListViewViewHolder) convertView.getTag();
		}
		// Runs for new and recycled rows alike, so a reused row is refilled with this position's
		// reply and the shared post bean.
		holder.setData(message_detail, list_data.get(position));
		return convertView;
	}

}
