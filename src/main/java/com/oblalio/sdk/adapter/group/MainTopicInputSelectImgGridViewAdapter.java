/*
 * Feeds a grid on the topic-publishing screen from a list of picked image paths that also holds
 * two marker strings. add_more_flag becomes a tile that opens the photo gallery,
 * has_select_pic_flag becomes a tile showing how many pictures are picked, and every other entry
 * is shown as a local image. The list passed in is changed in place when markers are added or
 * removed. Both click listeners cast the Activity to Weme_MainTopicPublishInputWindowActivity, so
 * the adapter must be given that activity.
 */
package com.oblalio.sdk.adapter.group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.sdk.activity.group.Weme_MainTopicPublishInputWindowActivity;
import com.oblalio.sdk.activity.photo_gallery.Weme_MainTopicPhotoGalleryListActivity;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.listener.ChatHolderImageLoadingListener;
import com.oblalio.sdk.utils.ResourceUtils;

import java.util.ArrayList;

public class MainTopicInputSelectImgGridViewAdapter extends BaseAdapter
{

	// 添加更多
	public static final String add_more_flag = "add_more";
	// 已选张数
	public static final String has_select_pic_flag = "已选张";

	private Activity mContext;
	/** 选中的图片 */
	private ArrayList<String> mlist_picture_select;

	private ImageLoader m_iamgeloader;
	/**
	 * Side length in pixels of each grid cell; new cells are set to item_width by item_width.
	 */
	private int item_width;
	private DisplayImageOptions options;

	public MainTopicInputSelectImgGridViewAdapter(Activity c, ArrayList<String> list, int width)
	{
		this.mlist_picture_select = list;
		// Puts both markers into the caller's list before the grid ever asks for a count.
		add_ex();
		this.mContext = c;
		m_iamgeloader = ImageLoader.getInstance();
		this.item_width = width;
		item_px = PhoneHelper.screenDpToPx(mContext, 60);
		int defaultBig = ResourceUtils.getResId(mContext, "drawable", "weme_feed_space_head_img_default_big");
		// One option set for every image: the same default drawable stands for an empty, loading
		// or failed image, results are cached in memory and on disk, and RGB_565 uses two bytes
		// per pixel instead of four.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(defaultBig).showImageOnLoading(defaultBig)
				.showImageOnFail(defaultBig).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void set_list_picture_select(ArrayList<String> list)
	{
		this.mlist_picture_select = list;
		// A replacement list also gains both markers, unless it already holds either one.
		add_ex();
	}

	public void remove_add_more_item()
	{
		if (mlist_picture_select != null)
		{
			// Removes the first occurrence of the marker; a list without it is left as is.
			mlist_picture_select.remove(add_more_flag);
		}
	}

	public void add_add_more_item()
	{
		if (mlist_picture_select != null && !mlist_picture_select.contains(add_more_flag))
		{
			int i;
			// With more than one entry the marker goes just before the last entry, so [a, b, 已选张]
			// becomes [a, b, add_more, 已选张]; with zero or one entry it is appended at the end.
			if ((i = mlist_picture_select.size() - 1) > 0)
			{
				mlist_picture_select.add(mlist_picture_select.size() - 1, add_more_flag);
			}
			else
			{
				mlist_picture_select.add(add_more_flag);
			}
		}
	}

	private void add_ex()
	{
		// Both markers must be absent, so a list holding only one of them gets neither; when
		// added, add_more ends up just before the count marker at the tail.
		if (mlist_picture_select != null && !mlist_picture_select.contains(add_more_flag)
				&& !mlist_picture_select.contains(has_select_pic_flag))
		{
			mlist_picture_select.add(add_more_flag);
			mlist_picture_select.add(has_select_pic_flag);
		}
	}

	@Override
	public int getCount()
	{
		return (mlist_picture_select != null ? mlist_picture_select.size() : 0);
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Gives 1 for add_more, 0 for the count marker and 2 for any picture path; getView
		// branches on these same numbers.
		return mlist_picture_select.get(position).equals(add_more_flag) ? 1 : mlist_picture_select.get(position)
				.equals(has_select_pic_flag) ? 0 : 2;
	}

	@Override
	public int getViewTypeCount()
	{
		return 3;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		c_view_holder m_holder;

		if (view != null)
		{
			// A recycled view already carries its holder, whose fields were set only for the type
			// it was inflated as.
			m_holder = (c_view_holder) view.getTag();
		}
		else
		{
			m_holder = new c_view_holder();

			if (getItemViewType(position) == 0)
			{
				final int res = ResourceUtils.getResId(mContext, "layout",
						"weme_main_topic_publish_window_bottom_img_select_number_item");
				view = LayoutInflater.from(mContext).inflate(res, null);
				m_holder.text_has_select = (TextView) view.findViewById(ResourceUtils.getResId(mContext, "id",
						"weme_id_topic_publish_select_img_number_tv"));
				view.setTag(m_holder);
			}
			else if (getItemViewType(position) == 1)
			{
				final int res = ResourceUtils.getResId(mContext, "layout",
						"weme_main_topic_publish_window_bottom_img_add_more_item");
				view = LayoutInflater.from(mContext).inflate(res, null);
				view.setTag(m_holder);
			}
			else
			{
				final int res = ResourceUtils.getResId(mContext, "layout",
						"weme_main_topic_publish_window_bottom_img_show_item");
				view = LayoutInflater.from(mContext).inflate(res, null);
				m_holder.m_iamgeview = (ImageView) view.findViewById(ResourceUtils.getResId(mContext, "id",
						"weme_id_topic_publish_bottom_show_img"));
				view.setTag(m_holder);
			}
			// Cells are made square here, only when a view is first inflated.
			view.setLayoutParams(new AbsListView.LayoutParams(item_width, item_width));
		}

		if (getItemViewType(position) == 0)
		{
			// The count leaves out whichever markers are present, so two paths plus both markers
			// give 4 - 2 = 2.
			int num = mlist_picture_select.size();
			if (mlist_picture_select.contains(add_more_flag))
			{
				num--;
			}
			if (mlist_picture_select.contains(has_select_pic_flag))
			{
				num--;
			}
			m_holder.text_has_select.setText("已选" + String.valueOf(num) + "张");
		}
		else if (getItemViewType(position) == 1)
		{
			view.setOnClickListener(add_more_click_listener);
		}
		else
		{
			// Entries are local paths, so each one is prefixed to form a file URI before loading;
			// m_simple_lisener receives the loading callbacks.
			m_iamgeloader.displayImage("file:///" + mlist_picture_select.get(position), m_holder.m_iamgeview, options,
					m_simple_lisener);
			// The position is stored on the image view so the click listener can tell which entry
			// was tapped.
			m_holder.m_iamgeview.setTag(position);
			m_holder.m_iamgeview.setOnClickListener(pic_long_click_listener);
		}

		return view;
	}

	private class c_view_holder
	{
		public ImageView m_iamgeview;
		public TextView text_has_select;
	}

	int item_px;
	private ChatHolderImageLoadingListener m_simple_lisener = new ChatHolderImageLoadingListener();
	private View.OnClickListener pic_long_click_listener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Passes the tapped path, its index and the list size minus 2, which is the picture
			// count while both markers are in the list.
			final int position = (Integer) v.getTag();
			((Weme_MainTopicPublishInputWindowActivity) mContext).show_long_press_view(
					mlist_picture_select.get(position), position, mlist_picture_select.size() - 2);
		}
	};

	// 添加更多的点击事件
	private View.OnClickListener add_more_click_listener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Saves the fixed value 2403 through UserOperationDao before leaving for the gallery.
			UserOperationDao.save2DBEX(mContext, 2403);
			Intent to_main_photo_gallery = new Intent(mContext, Weme_MainTopicPhotoGalleryListActivity.class);
			// The gallery intent gets every extra of the hosting screen's intent, plus an
			// activity_name extra.
			to_main_photo_gallery.putExtras(mContext.getIntent().getExtras());
			to_main_photo_gallery.putExtra("activity_name", "c_fragment_activity_input");
			((Weme_MainTopicPublishInputWindowActivity) mContext).hideEmotion();
			WindowHelper.enterNextActivity(mContext, to_main_photo_gallery);
		}
	};
}
