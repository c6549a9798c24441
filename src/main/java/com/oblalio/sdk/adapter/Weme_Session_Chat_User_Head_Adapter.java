/*
 * Feeds a grid of chat member avatars for a session: each non-null BeanUserInfoOneItem shows its
 * nickname and a rounded avatar, and a null entry shows an add-contact tile. Tapping a non-null
 * entry that is not the last opens that user's space. Tapping a null entry or the last position
 * opens the group-creation activity with the listed user ids and the chat id. Those ids are
 * rebuilt by user2String at construction and again on that tap, so a list replaced through
 * setDataSet is picked up there. Avatars fade in only the first time each URI is displayed,
 * tracked by a list shared across instances.
 */
package com.oblalio.sdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.sdk.activity.Weme_CreateChatGroup_New;
import com.oblalio.sdk.bean.BeanUserInfoOneItem;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.EnterActivityHelper;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 头像GridView适配器
 * 
 */
public class Weme_Session_Chat_User_Head_Adapter extends BaseAdapter {

	private Activity ctx;
	private List<BeanUserInfoOneItem> mDatas;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	/**
	 * res is reused as scratch for layout, view and drawable ids, while res_loading keeps the
	 * loading placeholder id.
	 */
	private int res, res_loading = 0;
	private BeanUserInfoOneItem data;
	private ArrayList<String> lists = null;
	private String chatID = "";
	private int avatar_width = 0;
	private String url = "";

	/**
	 * 下载中动画，创建后不用修改 When the image loads from the network, display a fade
	 * animation of the picture
	 */
	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public Weme_Session_Chat_User_Head_Adapter(Activity aCtx,
			List<BeanUserInfoOneItem> aDatas, String chatID) {
		super();
		this.ctx = aCtx;
		this.mDatas = aDatas;
		this.imageLoader = ImageLoader.getInstance();
		initImageLoadOptions();

		this.chatID = chatID;
		user2String();
		// The same value is passed as both width and height to convertUrl, so every avatar request
		// asks for a square image of this size.
		avatar_width = PhoneHelper.screenDpToPx(ctx, 64.0F);
	}

	private void user2String() {
		// Rebuilds the id list from scratch and skips null entries such as the add tile, so its
		// size can be smaller than mDatas.
		lists = new ArrayList<String>();
		if (mDatas != null) {
			for (BeanUserInfoOneItem temp : mDatas) {
				if (temp != null) {
					lists.add(temp.get_userid());
				}
			}
		}
	}

	@Override
	public int getCount() {

		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public BeanUserInfoOneItem getItem(int position) {
		// Returns whatever is stored at the position, so an add-tile position returns null.
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Weme_Session_UserViewHolder holder = null;
		if (convertView == null) {
			res = ResourceUtils.getResId(ctx, "layout", "weme_session_chat_user_image_header_item");
			convertView = LayoutInflater.from(ctx).inflate(res, null);

			holder = new Weme_Session_UserViewHolder();
			res = ResourceUtils.getResId(ctx, "id", "weme_id_iv_portrait");
			holder.portrait = (ImageView) convertView.findViewById(res);

			res = ResourceUtils.getResId(ctx, "id", "weme_id_tv_name");
			holder.tv_name = (TextView) convertView.findViewById(res);

			res = ResourceUtils.getResId(ctx, "id", "weme_id_root");
			holder.root = convertView.findViewById(res);

			convertView.setTag(holder);
		} else {
			holder = (Weme_Session_UserViewHolder) convertView.getTag();

		}

		// data and url are fields overwritten on each bind, so they only ever hold the most recent
		// row's values.
		data = mDatas.get(position);
		if (data != null) {
			holder.tv_name.setText(data.get_nickname());

			url = CharHelper.convertUrl(data.get_pic_for_user_avatar(),
					avatar_width, avatar_width);
			imageLoader.displayImage(url, holder.portrait, options,
					animateFirstListener);
		} else {
			// Cancelling stops a pending avatar load started for a recycled view from replacing
			// the add icon when it completes.
			imageLoader.cancelDisplayTask(holder.portrait);
			holder.tv_name.setText("");
			holder.portrait
					.setImageResource(ResourceUtils.getResId(ctx, "drawable", "weme_ic_add_contact"));
			holder.portrait
					.setBackgroundResource(ResourceUtils.getResId(ctx, "drawable", "weme_session_set_add"));

		}
		holder.portrait.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For example, with 4 entries, positions 0 to 2 open a user space when non-null,
				// and position 3 always opens group creation.
				if (mDatas.get(position) != null
						&& position < mDatas.size() - 1) {
					EnterActivityHelper.enter_space_info(ctx, false, 
							mDatas.get(position).get_userid());
				} else {
					Intent intent = new Intent();
					// Rebuilt here so the ids match the current mDatas, which setDataSet may have
					// replaced.
					user2String();
					intent.putStringArrayListExtra("key_user_ids", lists);
					intent.putExtra("session_chat_id", chatID);
					intent.setClass(ctx, Weme_CreateChatGroup_New.class);
					ctx.startActivity(intent);
				}

			}
		});
		return convertView;
	}

	/**
	 * getView fills only tv_name, portrait and root; id and position keep their default values.
	 */
	public class Weme_Session_UserViewHolder {

		public String id;
		public int position;
		public TextView tv_name;
		public ImageView portrait;
		public View root;
	}

	/**
	 * Replaces the list reference only; the grid redraws only when the caller notifies the
	 * adapter, and the id list refreshes on the group-creation tap.
	 */
	public void setDataSet(List<BeanUserInfoOneItem> aDataSet) {
		this.mDatas = aDataSet;
	}

	protected void initImageLoadOptions() {
		// The loading placeholder is a different drawable from the one shown for an empty URI or a
		// failure.
		res_loading = ResourceUtils.getResId(ctx, "drawable", "weme_comm_default_set_head");
		res = ResourceUtils.getResId(ctx, "drawable", "weme_comm_default_set_head_big");
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(res_loading)
				.showImageForEmptyUri(res)
				.showImageOnFail(res)
				.displayer(new RoundedBitmapDisplayer(200))
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.resetViewBeforeLoading(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	protected static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so one record of shown URIs is shared by every listener and
		 * thread for the whole process and only grows.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Fades in over 500 ms only on a URI's first successful display; later displays of
				// the same URI appear without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
