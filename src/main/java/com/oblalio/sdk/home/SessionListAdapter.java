/*
 * Adapts a list of sessions to rows with one to four member pictures, a name, time, last message
 * or draft, and an unread badge. The number of pictures picks both the view type and the row
 * layout, so a recycled row always has the same number of avatar views. Rows keep their child
 * views in a ViewHolder stored as the view tag. The list is held by reference; setDatas and
 * removeSession change it without notifying, so callers call notifyDataSetChanged afterwards.
 */
package com.oblalio.sdk.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblalio.sdk.bean.SessionBean;
import com.oblalio.sdk.bean.SessionMessageBean;
import com.oblalio.sdk.comm.SmallEmotionDefine;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.ImageLoaderHelper;
import com.oblalio.sdk.helper.ServerTimeHelper;
import com.oblalio.sdk.utils.ResourceUtils;

import java.util.List;

/**
 * 会话列表的条目: 头像、名称、最后一条消息或草稿、时间、未读数. The row layout follows the number of
 * member pictures, one to four.
 */
public class SessionListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The list given by the caller; removeSession removes from that same list.
	 */
	private List<SessionBean> sessions;

	public SessionListAdapter(Context context, List<SessionBean> sessions) {
		this.context = context;
		this.sessions = sessions;
	}

	/**
	 * Swaps the list without refreshing; call notifyDataSetChanged after it.
	 */
	public void setDatas(List<SessionBean> sessions) {
		this.sessions = sessions;
	}

	public void removeSession(int position) {
		sessions.remove(position);
	}

	@Override
	public int getCount() {
		return sessions.size();
	}

	@Override
	public SessionBean getItem(int position) {
		return sessions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when a session is removed.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// One type per picture count, 1 to 4, matching getItemViewType's range 0 to 3.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: pictures "a,b,c" give length 3, so view type 2, which pairs with layout
		// weme_item_session_list_3_picture.
		return getPictures(getItem(position)).length - 1;
	}

	/**
	 * The comma-separated member pictures, at most four; an empty string gives one empty url, which
	 * shows the default head.
	 */
	private String[] getPictures(SessionBean session) {
		// split drops trailing empty strings, so "a,b," gives two pictures.
		String[] pictures = session.getSession_member_pictures().split(",");
		// Example: "a,b,c,d,e" keeps a, b, c and d; the fifth is never shown.
		if (pictures.length > 4) {
			String[] four = new String[4];
			System.arraycopy(pictures, 0, four, 0, 4);
			pictures = four;
		}
		return pictures;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SessionBean session = getItem(position);
		String[] pictures = getPictures(session);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Layout name is built from the count, e.g. two pictures load
			// weme_item_session_list_2_picture.
			convertView = LayoutInflater.from(context).inflate(ResourceUtils.getResId(context, "layout",
					"weme_item_session_list_" + pictures.length + "_picture"), parent, false);
			holder.avatars = new ImageView[pictures.length];
			// The single-picture layout uses the avatar id without a number, the others number
			// theirs from 1.
			if (pictures.length == 1) {
				holder.avatars[0] = (ImageView) convertView.findViewById(ResourceUtils.getResId(context, "id", "weme_id_session_item_iv_avatar"));
			} else {
				for (int i = 0; i < pictures.length; i++) {
					holder.avatars[i] = (ImageView) convertView.findViewById(ResourceUtils.getResId(context, "id",
							"weme_id_session_item_iv_avatar" + (i + 1)));
				}
			}
			holder.name = (TextView) convertView.findViewById(ResourceUtils.getResId(context, "id", "weme_id_session_item_tv_name"));
			holder.leader = (ImageView) convertView.findViewById(ResourceUtils.getResId(context, "id", "weme_id_session_item_iv_huangguan"));
			holder.time = (TextView) convertView.findViewById(ResourceUtils.getResId(context, "id", "weme_id_session_item_tv_time"));
			holder.content = (TextView) convertView.findViewById(ResourceUtils.getResId(context, "id", "weme_id_session_item_tv_content"));
			holder.unread = (TextView) convertView.findViewById(ResourceUtils.getResId(context, "id", "weme_id_session_item_tv_msg_digital"));
			holder.unreadMore = (ImageView) convertView.findViewById(ResourceUtils.getResId(context, "id", "weme_id_session_item_iv_msg_more"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each avatar slot gets one url; an empty url shows the loader's default image for
		// sessions.
		for (int i = 0; i < pictures.length; i++) {
			ImageLoader.getInstance().displayImage(pictures[i], holder.avatars[i],
					ImageLoaderHelper.getInstance().getOptions(ImageLoaderHelper.TYPE_SESSION));
		}

		// The same name as the chat window gets: the world name, else the session name, else
		// "群聊" or the member title.
		String name = session.getSession_name();
		// A world session always shows the fixed string resource, even when it has its own name.
		if (session.isWorldSession()) {
			name = context.getString(ResourceUtils.getResId(context, "string", "weme_str_session_world_chat_name"));
		} else if (CharHelper.isEmpty(name)) {
			// Example: an unnamed multi-member session shows "群聊", an unnamed one-to-one session
			// its title.
			name = session.isSession_is_multi() ? "群聊" : session.getSession_title();
		}
		holder.name.setText(name);
		// The crown icon shows only on sessions owned by the current user.
		holder.leader.setVisibility(session.isSession_is_mine() ? View.VISIBLE : View.GONE);
		holder.time.setText(ServerTimeHelper.changeChatTimeSessionList(session.getSession_update_time()));

		// A draft wins over the last message.
		SessionMessageBean last = session.getLastMessage();
		if (!TextUtils.isEmpty(session.getDraft())) {
			holder.content.setText(context.getString(ResourceUtils.getResId(context, "string", "weme_session_list_description_draft"))
					+ session.getDraft());
		} else if (last == null) {
			holder.content.setText("");
		} else if (last.getMessage_type() == SessionMessageBean.TYPE_TEXT) {
			// The pattern matches the shortest bracketed run with no spaces, e.g. "[smile]" inside
			// "hi [smile]!", which is handed to SmallEmotionDefine.
			holder.content.setText(SmallEmotionDefine.getExpressionString(context, last.getMessage_content(), "\\[\\S*?\\]"));
		} else if (last.getMessage_type() == SessionMessageBean.TYPE_PICTURE) {
			holder.content.setText("[图片]");
		} else {
			holder.content.setText("[表情]");
		}

		// Up to 99 the count is shown; more shows the "more" mark instead.
		int unread = session.getSession_unread_count();
		holder.unread.setVisibility(unread > 0 && unread <= 99 ? View.VISIBLE : View.GONE);
		holder.unread.setText(String.valueOf(unread));
		holder.unreadMore.setVisibility(unread > 99 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * Created once per inflated row; the avatar array length equals that row's picture count.
	 */
	private class ViewHolder {
		public ImageView[] avatars;
		public TextView name;
		public ImageView leader;
		public TextView time;
		public TextView content;
		public TextView unread;
		public ImageView unreadMore;
	}
}
