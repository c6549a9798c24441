/*
 * Backs an image-picker grid whose entries are file paths, except for two marker strings that turn
 * a cell into a camera button or an album button. Picture cells show a selection overlay when
 * their path is in a static selection list. That list lives on the publish window activity for the
 * group entry type and on the session chat activity otherwise, and the click handlers make the
 * same choice. Tapping a picture toggles it through insert_select_pic with a limit of nine and
 * posts the new count on the default EventBus as a c_pic_select_data. Cells are sized to a square
 * of the width given to the constructor.
 */
package com.oblalio.sdk.adapter.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.sdk.activity.Weme_SessionChatActivity;
import com.oblalio.sdk.activity.group.Weme_MainTopicPublishInputWindowActivity;
import com.oblalio.sdk.activity.photo_gallery.Weme_MainTopicPhotoGalleryListActivity;
import com.oblalio.sdk.activity.photo_gallery.Weme_MainTopicSelectImageActivity;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.listener.ChatHolderImageLoadingListener;
import com.oblalio.sdk.utils.ResourceUtils;
import com.oblalio.sdk.utils.c_help_take_photo;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class MainTopicSelectImageGridViewAdapter extends BaseAdapter {

    private ArrayList<String> imagePathes;
	private Context context;
    private ImageLoader mImageloader;
	private ChatHolderImageLoadingListener mSimpleImageleLoading = new ChatHolderImageLoadingListener();
	private int pic_item_width;
	private int img_default_big;
	/**
	 * Set only when the adapter is built from the select-image activity; the camera and album
	 * listeners call through it.
	 */
	private Weme_MainTopicSelectImageActivity mContext;
	private Weme_SessionChatActivity sessionActivity;
	
	private DisplayImageOptions options;
	
	// 拍照
	private static final String camera = "相机";
	// 选择相册
	private static final String selectFolder = "选择相册";
	
	// 拍照
	private View.OnClickListener openCamera = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// 保存用户行为
			UserOperationDao.save2DBEX( mContext , 2502);
			
			// The group entry checks the publish window's list, anything else checks the chat's
			// list. Nine or more pictures already selected, not counting the marker entries, block
			// taking a new photo.
			if(Weme_MainTopicPhotoGalleryListActivity.ENTRY_TYPE.equals("com.oblalio.sdk.ENTRY_GROUP")){
				// 如果帖子图片大于9张，弹出提示
				if(Weme_MainTopicPublishInputWindowActivity.pic_select_path.size()
						- (Weme_MainTopicPublishInputWindowActivity.pic_select_path.contains( "add_more" ) ? 1 : 0)
						- (Weme_MainTopicPublishInputWindowActivity.pic_select_path.contains( "已选张" ) ? 1 : 0) >= 9){
					WindowHelper.showTips(context, "最多选择9张图片");
					return;
				}
			}else{
				if(Weme_SessionChatActivity.selectedPictures.size()
						- (Weme_SessionChatActivity.selectedPictures.contains( "add_more" ) ? 1 : 0)
						- (Weme_SessionChatActivity.selectedPictures.contains( "已选张" ) ? 1 : 0) >= 9){
					WindowHelper.showTips(context, "最多选择9张图片");
					return;
				}
			}
			
			// The save folder is created if missing, then a generated name is stored on the
			// activity together with the full path before that path is passed to start_take_photo.
			// Any exception is printed and the tap otherwise does nothing.
			try {
				File file = new File( mContext.parentSavePhotoPath );
				if(!file.exists()){
					file.mkdirs();
				}
				// The name is a slash, a generated id and .png, appended directly to the parent
				// path, so a parent of /x/photos gives /x/photos/ followed by the id and .png.
				mContext.takePhotoName = "/" + PhoneHelper.uuidCreate() + ".png";
				mContext.takePhotoSavePath = mContext.parentSavePhotoPath +  mContext.takePhotoName;
				c_help_take_photo.start_take_photo( mContext , mContext.takePhotoSavePath , 276 );
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};
	
	/**
	 * Handles the album cell by recording the user action and calling exit on the select-image
	 * activity; no folder is chosen inside this adapter.
	 */
	private View.OnClickListener openSelectFolder = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// 保存用户行为
			UserOperationDao.save2DBEX( mContext , 2503);
			
			mContext.exit();
		}
	};
	
	/**
	 * Event payload carrying the selection count after a tap; item_onclick_listener posts it on
	 * the default EventBus.
	 */
	public static class c_pic_select_data{
		public int nums = 0;
		public c_pic_select_data( int nums_pic ){
			nums = nums_pic;
		}
	}
	
	public MainTopicSelectImageGridViewAdapter( Context context , ArrayList<String> arraylist , int width  ) {
		
		// The context must be the select-image activity or the session chat activity, because any
		// other type fails the cast in the else branch. Only one of mContext and sessionActivity
		// ends up set.
		if(context instanceof Weme_MainTopicSelectImageActivity){
			mContext = (Weme_MainTopicSelectImageActivity) context;
		}else{
			sessionActivity = (Weme_SessionChatActivity) context;
		}
		
		
		this.context = context;
		imagePathes = arraylist;
		pic_item_width = width;
		mImageloader = ImageLoader.getInstance();
		
		img_default_big = ResourceUtils.getResId( context , "drawable" , "weme_feed_space_head_img_default_big");
		// Thumbnails are cached in memory and on disk and EXIF orientation is applied. The view is
		// cleared before each load so a recycled cell doesn't show the previous picture.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri( img_default_big )
		.showImageOnFail( img_default_big )
		.showImageOnLoading( img_default_big )
		.cacheInMemory( true )
		.cacheOnDisk( true )
		.resetViewBeforeLoading(true)
		.considerExifParams(true)
		.bitmapConfig( Bitmap.Config.RGB_565 )
		.imageScaleType( ImageScaleType.EXACTLY )
		.build();
		
	}
	
	/**
	 * Swaps the reference only; call notifyDataSetChanged afterwards to refresh the grid.
	 */
	public void set_list( ArrayList<String> arraylist ) {
		imagePathes = arraylist;
	}

	@Override
	public int getCount() {
		return imagePathes != null ? imagePathes.size() : 0;
	}
	
	/**
	 * Maps the camera marker to 0, the album marker to 1 and any other path to 2; getView branches
	 * on this value.
	 */
	@Override
	public int getItemViewType(int position) {
		String path = imagePathes.get( position );
		return path.equals( camera ) ? 0 : path.equals( selectFolder ) ? 1 : 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		c_view_holoder holer = null;
		if (convertView == null) {
			holer = new c_view_holoder();
			int res_id = ResourceUtils.getResId( context , "layout" , "weme_main_topic_select_image_gridview_item");
			convertView = LayoutInflater.from(context).inflate( res_id , parent , false );
			
			holer.main_view = (View) convertView.findViewById( ResourceUtils.getResId( context , "id" , "weme_id_select_img_gridview_item_main_frame_layout" ) );
			holer.m_iamgeview = (ImageView) convertView.findViewById( ResourceUtils.getResId( context , "id" , "weme_id_select_img_gridview_item_iamgeview" ) );
			holer.m_select_img = (ImageView) convertView.findViewById( ResourceUtils.getResId( context , "id" , "weme_id_select_img_gridview_item_select_img" ));
			holer.m_show_focus_img = (ImageView) convertView.findViewById( ResourceUtils.getResId( context , "id" , "weme_id_select_img_gridview_item_show_focus_img" ) );
			
			holer.m_show_focus_img = (ImageView) convertView.findViewById( ResourceUtils.getResId( context , "id" , "weme_id_select_img_gridview_item_show_focus_img" ) );
			
			holer.otherView = (RelativeLayout) convertView.findViewById( ResourceUtils.getResId( context , "id" , "weme_rl_select_img_gridview_item_other" ) );
			holer.otherImg = (ImageView) convertView.findViewById( ResourceUtils.getResId( context , "id" , "weme_iv_select_img_gridview_item_other_img" ) );
			holer.otherTxt = (TextView) convertView.findViewById( ResourceUtils.getResId( context , "id" , "weme_tv_select_img_gridview_item_other_txt" ) );
			
			convertView.setTag(holer);
			
			// Both the marker cell and the picture are forced to a pic_item_width square, for
			// example 240 by 240 pixels when 240 is passed to the constructor. This runs only when
			// a cell is inflated, and recycled cells keep the size.
			holer.otherView.setLayoutParams( new RelativeLayout.LayoutParams( pic_item_width , pic_item_width ) );
			
			holer.m_iamgeview.setLayoutParams( new RelativeLayout.LayoutParams( pic_item_width , pic_item_width ) );
			
		} else {
			holer = (c_view_holoder) convertView.getTag();
		}
		
		// 根据路径显示图片
		if (getItemViewType(position) == 0) {
			holer.main_view.setVisibility( View.GONE );
			holer.otherView.setVisibility( View.VISIBLE );
			
			holer.otherTxt.setText( "拍照" );
			// 指定图标
			holer.otherView.setOnClickListener( openCamera );
			int imgRes = ResourceUtils.getResId( context, "drawable", "weme_select_img_camera_item" );
			holer.otherImg.setImageResource( imgRes );
		} else if(getItemViewType(position) == 1) {
			holer.main_view.setVisibility( View.GONE );
			holer.otherView.setVisibility( View.VISIBLE );
			
			holer.otherTxt.setText( "选择相册" );
			// 指定图标
			holer.otherView.setOnClickListener( openSelectFolder );
			int imgRes = ResourceUtils.getResId( context, "drawable", "weme_select_img_select_folder_item" );
			holer.otherImg.setImageResource( imgRes );
		}else {
			holer.main_view.setVisibility( View.VISIBLE );
			holer.otherView.setVisibility( View.GONE );
			// For picture cells the entry is a file path; a missing file shows the default
			// drawable instead of calling the loader.
			String pic_url = imagePathes.get( position );
			
			File pic_file = new File( pic_url );
			if( pic_file.exists() ) {
				mImageloader.displayImage( "file:///" + pic_url , holer.m_iamgeview , options , mSimpleImageleLoading );
			} else {
				holer.m_iamgeview.setImageResource( img_default_big );
			}
			
			// The position is stored on main_view so the shared click listener can look up the
			// path when the cell is tapped.
			holer.main_view.setTag( position );
			holer.main_view.setOnClickListener( item_onclick_listener );
			
			
			// The overlay is shown only when the path is in the selection list picked by entry
			// type; a null list counts as not selected.
			if(Weme_MainTopicPhotoGalleryListActivity.ENTRY_TYPE.equals("com.oblalio.sdk.ENTRY_GROUP")){
				if(Weme_MainTopicPublishInputWindowActivity.pic_select_path != null&&
						Weme_MainTopicPublishInputWindowActivity.pic_select_path.contains( pic_url )) {
					holer.m_select_img.setVisibility( View.VISIBLE );
					holer.m_show_focus_img.setVisibility( View.VISIBLE );
				} else {
					holer.m_select_img.setVisibility( View.GONE );
					holer.m_show_focus_img.setVisibility( View.GONE );
				}
			}else{
				if(Weme_SessionChatActivity.selectedPictures != null&&
						Weme_SessionChatActivity.selectedPictures.contains( pic_url )) {
					holer.m_select_img.setVisibility( View.VISIBLE );
					holer.m_show_focus_img.setVisibility( View.VISIBLE );
				} else {
					holer.m_select_img.setVisibility( View.GONE );
					holer.m_show_focus_img.setVisibility( View.GONE );
				}
			}
			
			
		}
		
		return convertView;
	}
	
	
	/**
	 * Caches a cell's views: main_view holds the picture with its overlays, and otherView holds
	 * the camera or album button.
	 */
	private class c_view_holoder {
		public View main_view;
		public ImageView m_iamgeview;
		public ImageView m_select_img;
		public ImageView m_show_focus_img;
		
		// 拍照、选择相册
		public RelativeLayout otherView;
		public ImageView otherImg;
		public TextView otherTxt;
	}
	
	
	
	// item click listener
	private View.OnClickListener item_onclick_listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			
			// The tag set in getView gives the position, and the overlay images are found inside
			// the tapped view rather than through the holder.
			int position = (Integer) view.getTag();
			String pic_url = imagePathes.get( position );
			
			// 指定select_img
			int id = ResourceUtils.getResId( context , "id" , "weme_id_select_img_gridview_item_select_img" );
			ImageView m_select_img = (ImageView) view.findViewById( id );
			id = ResourceUtils.getResId( context , "id" , "weme_id_select_img_gridview_item_show_focus_img" );
			ImageView show_focus_img = (ImageView) view.findViewById( id );
			
			// num counts real pictures, which is the list size minus one for each marker string
			// present. For example, a list holding both markers plus seven paths gives 9 - 2 = 7.
			int num = 0;
			if(Weme_MainTopicPhotoGalleryListActivity.ENTRY_TYPE.equals("com.oblalio.sdk.ENTRY_GROUP")){
				if(Weme_MainTopicPublishInputWindowActivity.pic_select_path != null) {
					num = Weme_MainTopicPublishInputWindowActivity.pic_select_path.size();
					if(Weme_MainTopicPublishInputWindowActivity.pic_select_path.contains( "add_more" )) {
						num = num-1;
					}
					if(Weme_MainTopicPublishInputWindowActivity.pic_select_path.contains( "已选张" )) {
						num = num-1;
					}
				}
				
			}else{
				if(Weme_SessionChatActivity.selectedPictures != null) {
					num = Weme_SessionChatActivity.selectedPictures.size();
					if(Weme_SessionChatActivity.selectedPictures.contains( "add_more" )) {
						num = num-1;
					}
					if(Weme_SessionChatActivity.selectedPictures.contains( "已选张" )) {
						num = num-1;
					}
				}
			}
			
			// A hidden check mark means the picture is being added. With num already at 9 the tap
			// only shows a tip; otherwise the overlay appears, the path is inserted and num goes
			// up by one. A visible mark removes the picture and lowers num.
			if(m_select_img!= null && m_select_img.getVisibility() == View.GONE) {
				if(num>=9){
					WindowHelper.showTips(context, "最多选择9张图片");
					return;
				}
				m_select_img.setVisibility( View.VISIBLE );
				show_focus_img.setVisibility( View.VISIBLE );
				
				// 加入选择列表中
				Weme_MainTopicPhotoGalleryListActivity.insert_select_pic( pic_url , true );
				
				num = num+1;
			} else {
				m_select_img.setVisibility( View.GONE );
				show_focus_img.setVisibility( View.GONE );
				
				// 从选择列表中去除
				Weme_MainTopicPhotoGalleryListActivity.insert_select_pic( pic_url , false );
				
				num = num-1;
			}
			// The updated count is broadcast so subscribers for c_pic_select_data can refresh; for
			// example, adding to 7 selected pictures posts 8.
			EventBus.getDefault().post( new c_pic_select_data( num ) );
		}
	};
}
