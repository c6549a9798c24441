/*
 * Adapts a list of image folder entries to list rows that show each folder's name, its picture
 * count and a thumbnail loaded from the entry's path. The constructor builds one set of Universal
 * Image Loader display options shared by every row, with a default drawable for empty, loading and
 * failed images. getView reuses rows through a holder kept in the view tag. It only asks the
 * loader for files that exist on disk.
 */
package com.oblalio.sdk.adapter.gallery;

import android.content.Context;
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
import com.oblalio.sdk.comm.GalleryConstant;
import com.oblalio.sdk.listener.ChatHolderImageLoadingListener;
import com.oblalio.sdk.utils.ResourceUtils;

import java.io.File;
import java.util.ArrayList;

public class MainTopicPhotoGalleryListListViewAdapter extends BaseAdapter {

    private ArrayList<GalleryConstant.ImageFolderInfo> mlist_gallery;
	private Context mContext;
    private ImageLoader mImageloader;
	private ChatHolderImageLoadingListener mChatHolderImageLoadingListener;

	private int img_default_big;
	
	private DisplayImageOptions options;
	
	public MainTopicPhotoGalleryListListViewAdapter( Context context , ArrayList<GalleryConstant.ImageFolderInfo> arraylist  ) {
		
		mChatHolderImageLoadingListener = new ChatHolderImageLoadingListener();
		
		mContext = context;
		mlist_gallery = arraylist;
		mImageloader = ImageLoader.getInstance();
		
		// The default drawable is resolved by name at runtime; the same id is used by the options
		// and by the missing-file branch in getView.
		img_default_big = ResourceUtils.getResId( mContext , "drawable" , "weme_feed_space_head_img_default_big");
		
		// Images are kept in the disk cache but not in memory, and RGB_565 uses two bytes per
		// pixel instead of the four of ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri( img_default_big )
		.showImageOnFail( img_default_big )
		.showImageOnLoading( img_default_big )
		.cacheInMemory( false )
		.cacheOnDisc(true)
		.bitmapConfig( Bitmap.Config.RGB_565 )
		.imageScaleType( ImageScaleType.EXACTLY_STRETCHED )
		.build();
	}
	
	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw
	 * with the new folders.
	 */
	public void set_list( ArrayList<GalleryConstant.ImageFolderInfo> arraylist ) {
		mlist_gallery = arraylist;
	}

	@Override
	public int getCount() {
		return mlist_gallery != null ? mlist_gallery.size() : 0;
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

		// The entry is read for every call, so new and recycled rows alike are bound to the
		// current position's folder.
		GalleryConstant.ImageFolderInfo folerinfo = mlist_gallery.get(position);
		
        c_view_holer holer = null;
		if (convertView == null) {
			
            holer = new c_view_holer();
            
			int res_id = ResourceUtils.getResId( mContext , "layout" , "weme_main_topic_photo_gallery_list_listview_item");
			convertView = LayoutInflater.from(mContext).inflate( res_id , null );
			
			
			holer.m_file_name = (TextView) convertView.findViewById( ResourceUtils.getResId( mContext , "id" , "weme_id_photo_gallery_list_text_file_name" ) );
			holer.m_file_pic_nums = (TextView) convertView.findViewById( ResourceUtils.getResId( mContext , "id" , "weme_id_photo_gallery_list_text_file_pic_nums" ) );
			holer.m_image_file = (ImageView) convertView.findViewById( ResourceUtils.getResId( mContext , "id" , "weme_id_photo_gallery_list_file_img" ) );
			
			convertView.setTag(holer);
		} else {
			holer = (c_view_holer) convertView.getTag();
		}
		
		// 显示label
		holer.m_file_name.setText( folerinfo.file_name );
		// 显示图片数量
		holer.m_file_pic_nums.setText( String.valueOf( folerinfo.pisNum ) + "" );
		
		
		// 显示图片
		File pic_file = new File( folerinfo.path );
		if(pic_file.exists()) {
			mImageloader.displayImage( "file:///" + folerinfo.path , holer.m_image_file , options , mChatHolderImageLoadingListener );
		} else {
			holer.m_image_file.setImageResource( img_default_big );
		}
		
		return convertView;
	}
	
	
	private class c_view_holer {
		public TextView m_file_name;
		public TextView m_file_pic_nums;
		public ImageView m_image_file;
	}
}
