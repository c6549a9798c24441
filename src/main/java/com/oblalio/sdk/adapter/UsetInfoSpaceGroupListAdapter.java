/*
 * Adapts a list of BeanGroupInfoOrMsgInfo entries to rows that show a group message: its text,
 * group name, send time, reply count and up to four pictures. getView inflates or reuses a row
 * through the ViewHolders tag. It binds the row only when the entry has both a group bean and a
 * message bean. It also wires the row's content area to record operation 5001 and open the reply
 * window for that message. Picture paths arrive as one comma-separated string and are spread over
 * a single large image or a grid of four slots, with imageLoad choosing a network URL or a local
 * file URI for each path.
 */
package com.oblalio.sdk.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.sdk.bean.BeanGroupInfoOrMsgInfo;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.helper.EnterActivityHelper;
import com.oblalio.sdk.helper.ServerTimeHelper;
import com.oblalio.sdk.listener.ChatHolderImageLoadingListener;
import com.oblalio.sdk.utils.ResourceUtils;
import com.oblalio.sdk.utils.StringUtil;

import java.util.List;

/**
 * 用户空间
 */
public class UsetInfoSpaceGroupListAdapter extends BaseAdapter {
	// 群组
	public List<BeanGroupInfoOrMsgInfo> groupOrMsgList = null;
	// 上下文
	Activity activity;

	/**
	 * Shared by every image load in this adapter, as are the loader and options below.
	 */
	private ChatHolderImageLoadingListener simpleLisener;
	private ImageLoader iamgeLoader;
	private DisplayImageOptions options_image;

	public UsetInfoSpaceGroupListAdapter(Activity activity,
			List<BeanGroupInfoOrMsgInfo> groupOrMsgList) {
		super();
		this.activity = activity;
		this.groupOrMsgList = groupOrMsgList;
		this.simpleLisener = new ChatHolderImageLoadingListener();
		this.iamgeLoader = ImageLoader.getInstance();

		// A colour resource serves as the placeholder for loading, empty URI and failure, so
		// picture slots show a flat colour block while waiting instead of a recycled bitmap.
		int color8d8d8d = ResourceUtils.getResId(activity, "color", "weme_color_8d8d8d");
		this.options_image = new DisplayImageOptions.Builder()
				.showImageOnLoading(color8d8d8d)
				.showImageForEmptyUri(color8d8d8d)
				.showImageOnFail(color8d8d8d)
				.cacheInMemory(true).cacheOnDisk(true)
				.resetViewBeforeLoading(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, which also keeps getView from reading the list in that
		// case.
		return groupOrMsgList != null ? groupOrMsgList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the bean at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolders viewHolder;
		// A new row is inflated with the parent for layout parameters but not attached (false).
		// All child views are looked up once and cached in the holder stored as the tag.
		if (convertView == null) {
			viewHolder = new ViewHolders();
			int itemLayout = ResourceUtils.getResId(activity, "layout", "weme_user_info_space_listview_topic_item");
			convertView = LayoutInflater.from(activity).inflate(itemLayout, parent, false);
			// 群消息内容
			viewHolder.mesContext = (TextView) convertView.findViewById(
					ResourceUtils.getResId(activity, "id", "weme_tv_user_info_space_item_msg_content"));
			// 图片数量
			viewHolder.imgNumber = (TextView) convertView.findViewById(
					ResourceUtils.getResId(activity, "id", "weme_tv_user_info_space_item_img_number"));
			// 点击范围
			viewHolder.itemContent = (RelativeLayout) convertView.findViewById(
					ResourceUtils.getResId(activity, "id", "weme_rl_user_info_space_content"));
			// 群名字
			viewHolder.groupName = (TextView) convertView.findViewById(
					ResourceUtils.getResId(activity, "id", "weme_tv_user_info_space_item_group_name"));
			// 发表时间
			viewHolder.topicTime = (TextView) convertView.findViewById(
					ResourceUtils.getResId(activity, "id", "weme_tv_user_info_space_item_show_time"));
			// 回复总数
			viewHolder.replyNum = (TextView) convertView.findViewById(
					ResourceUtils.getResId(activity, "id", "weme_tv_user_info_space_item_reply_num"));
			// 图片区域
			viewHolder.ImageArea = (LinearLayout) convertView.findViewById(
					ResourceUtils.getResId(activity, "id", "weme_ll_user_info_space_topic_img_area"));
			// 图片区域单个图片
			viewHolder.mainOneImage = (ImageView) convertView.findViewById(
					ResourceUtils.getResId(activity, "id", "weme_iv_user_info_space_topic_img_one"));
			// 图片列表区域
			viewHolder.imageListArea = (LinearLayout) convertView.findViewById(
					ResourceUtils.getResId(activity, "id", "weme_ll_user_info_space_topic_img_list"));
			// 图片item1
			viewHolder.imageListItem1 = (ImageView) convertView.findViewById(
					ResourceUtils.getResId(activity, "id", "weme_iv_user_info_space_topic_img1"));
			// 图片item2
			viewHolder.imageListItem2 = (ImageView) convertView.findViewById(
					ResourceUtils.getResId(activity, "id", "weme_iv_user_info_space_topic_img2"));
			// 图片item3
			viewHolder.imageListItem3 = (ImageView) convertView.findViewById(
					ResourceUtils.getResId(activity, "id", "weme_iv_user_info_space_topic_img3"));
			// 图片item4
			viewHolder.imageListItem4 = (ImageView) convertView.findViewById(
					ResourceUtils.getResId(activity, "id", "weme_iv_user_info_space_topic_img4"));
			// 底部view
			viewHolder.bottomView = convertView.findViewById(
					ResourceUtils.getResId(activity, "id", "weme_view_info_space_bootom"));

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolders) convertView.getTag();
		}

		// get is called on the list directly; the bounds come from getCount, so the list must not
		// change size between getCount and getView without the adapter being notified.
		final BeanGroupInfoOrMsgInfo info = groupOrMsgList.get(position);

		// When either bean is null, none of the row's content is rebound; only the divider
		// visibility further down is set.
		if (info.getGroupBean() != null && info.getMsgBean() != null) {

			// The message text is passed through StringUtil before display and kept in str, whose
			// emptiness later decides between showing text or the picture count.
			String str = StringUtil.replaceAllSTR___SPLITET(info.getMsgBean().getmMessageContent().getMessage_text());
			viewHolder.mesContext.setText(str);

			viewHolder.groupName.setText(info.getGroupBean().getGroup_name());

			// The server send time, a long, is turned into display text by ServerTimeHelper.
			String str_time = ServerTimeHelper.changeChatTime(info
					.getMsgBean().getmMessageContent()
					.getMessage_svr_send_time_long());
			viewHolder.topicTime.setText(str_time);
			// Concatenating with an empty string turns the numeric reply count into text.
			viewHolder.replyNum.setText(""
					+ info.getMsgBean().getmMessageContent().getM_nums_reply());

			// Defaults to text shown and count hidden on every bind, since a recycled row may
			// carry the opposite state; the picture branch below may swap them.
			viewHolder.mesContext.setVisibility(View.VISIBLE);
			viewHolder.imgNumber.setVisibility(View.GONE);
			
			// A new listener is set on each bind and captures the current info, so a recycled row
			// always opens the message it now shows.
			viewHolder.itemContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 记录用户操作 5001
					UserOperationDao.save2DBEX(activity, 5001);

					int msgId = info.getMsgBean().getId();
					String msdMd5Ex = info.getMsgBean().getMessage_md5_ex();
					// 进入回复列表
					EnterActivityHelper.startReplyWindow(msdMd5Ex, activity,
							msgId, false);
				}
			});

			// 将图片地址列表取出
			String picPath = info.getMsgBean().getmMessageContent().getMlist_message_pic();

			// A null or empty picture string hides the whole picture area.
			if (picPath != null && picPath.length() > 0) {
				viewHolder.ImageArea.setVisibility(View.VISIBLE);
				// 逗号为分隔符，分割图片
				String[] mlist_pic = picPath.split(",");
				
				// With pictures but no text, the text view is hidden and the count shown instead,
				// e.g. "a.jpg,b.jpg" splits into 2 and displays 共2张.
				if (str != null && !"".equals(str)) {
					viewHolder.mesContext.setVisibility(View.VISIBLE);
					viewHolder.imgNumber.setVisibility(View.GONE);
				} else {
					viewHolder.mesContext.setVisibility(View.GONE);
					viewHolder.imgNumber.setVisibility(View.VISIBLE);
					viewHolder.imgNumber.setText("共"+mlist_pic.length+"张");
				}
				
				// 到底有几个图片，然后通过图片的个数显示放到哪
				// 进行显示图片判断，如果只有一张图片只显示一张
				if (mlist_pic.length == 1) {
					// 使用一张图片显示的控件
					viewHolder.mainOneImage.setVisibility(View.VISIBLE);
					// 列表不显示
					viewHolder.imageListArea.setVisibility(View.GONE);
					// 图片加载
					String path = mlist_pic[0];
					// A single picture uses the large single image view and hides the grid.
					imageLoad(path, viewHolder.mainOneImage);
				} else {
					// 使用一张图片显示的控件隐藏
					viewHolder.mainOneImage.setVisibility(View.GONE);
					// 列表显示 
					viewHolder.imageListArea.setVisibility(View.VISIBLE);
					
					// 如果等于两个图片列表显示两个
					if (mlist_pic.length == 2) {
						// Two pictures fill slots 1 and 2 and hide slots 3 and 4.
						viewHolder.imageListItem1.setVisibility(View.VISIBLE);
						viewHolder.imageListItem2.setVisibility(View.VISIBLE);
						viewHolder.imageListItem3.setVisibility(View.GONE);
						viewHolder.imageListItem4.setVisibility(View.GONE);
						// 图片加载
						String path = mlist_pic[0];
						imageLoad(path, viewHolder.imageListItem1);
						path = mlist_pic[1];
						imageLoad(path, viewHolder.imageListItem2);
					} else if (mlist_pic.length == 3) {// 如果等于三个图片列表显示三个
						// Three pictures fill slots 1, 2 and 4 and leave slot 3 gone, so the third
						// picture is drawn in the fourth slot.
						viewHolder.imageListItem1.setVisibility(View.VISIBLE);
						viewHolder.imageListItem2.setVisibility(View.VISIBLE);
						viewHolder.imageListItem3.setVisibility(View.GONE);
						viewHolder.imageListItem4.setVisibility(View.VISIBLE);
						// 图片加载
						String path = mlist_pic[0];
						imageLoad(path, viewHolder.imageListItem1);
						path = mlist_pic[1];
						imageLoad(path, viewHolder.imageListItem2);
						path = mlist_pic[2];
						imageLoad(path, viewHolder.imageListItem4);
					} else {
						// 显示四个
						viewHolder.imageListItem1.setVisibility(View.VISIBLE);
						// Four or more pictures fill all four slots; anything after the fourth
						// entry of the split array is not displayed.
						viewHolder.imageListItem2.setVisibility(View.VISIBLE);
						viewHolder.imageListItem3.setVisibility(View.VISIBLE);
						viewHolder.imageListItem4.setVisibility(View.VISIBLE);
						// 图片加载
						String path = mlist_pic[0];
						imageLoad(path, viewHolder.imageListItem1);
						path = mlist_pic[1];
						imageLoad(path, viewHolder.imageListItem2);
						path = mlist_pic[2];
						imageLoad(path, viewHolder.imageListItem3);
						path = mlist_pic[3];
						imageLoad(path, viewHolder.imageListItem4);
					}
				}
			} else {
				// 如果没有图片数据隐藏图片显示
				viewHolder.ImageArea.setVisibility(View.GONE);
			}
		}
		
		// 底部分隔线条是否显示
		if (position == groupOrMsgList.size()-1) {
			// The bottom view shows only under the last row, e.g. with 5 entries only position 4
			// shows it.
			viewHolder.bottomView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.bottomView.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	/**
	 * 设置图片
	 * 
	 * @param path
	 * @param imageView
	 */
	private void imageLoad(String path, ImageView imageView) {
		if (path != null && path.contains("http")) {
			iamgeLoader.displayImage(path, imageView, options_image,
					simpleLisener);
		} else {
			iamgeLoader.displayImage("file:///" + path, imageView,
					options_image, simpleLisener);
		}
	}

	/**
	 * Caches a row's child views so the findViewById lookups run only when a row is first
	 * inflated.
	 */
	private class ViewHolders {
		private LinearLayout ImageArea;
		public ImageView mainOneImage;
		public LinearLayout imageListArea;
		public ImageView imageListItem1;
		public ImageView imageListItem2;
		public ImageView imageListItem3;
		public ImageView imageListItem4;

		public TextView mesContext;
		public TextView imgNumber;
		private RelativeLayout itemContent;
		public TextView groupName;
		public TextView topicTime;
		public TextView replyNum;
		public View bottomView;
	}
}
