/*
 * Activity that hosts a photo-selection fragment in android.R.id.content. The fragment returns the
 * chosen photo URI strings to the caller under PHOTO_URI_ARRAY with RESULT_OK, or returns
 * RESULT_CANCELED when its back button is used. When its activity is created, the fragment starts
 * loader 0 with its own arguments, backed by PhotoLoader, which produces a list of
 * ImageFolderInfo. An activity that implements OnPhotoSelectFragmentOperate is kept as the
 * fragment's listener while the fragment is attached.
 */
package com.oblalio.sdk.activity.photo_gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.oblalio.sdk.activity.BaseFragmentActivity;
import com.oblalio.sdk.comm.GalleryConstant.ImageFolderInfo;
import com.oblalio.sdk.fragment.BaseFragment;
import com.oblalio.sdk.utils.AsyncTaskLoaderEx;
import com.oblalio.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class Weme_CommPhotoSelectActivity extends BaseFragmentActivity {

	/**
	 * 照片返回路径列表使用的key
	 */
	public static final String PHOTO_URI_ARRAY = "photo_uri_array";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the FragmentManager restores the earlier fragment, so this check keeps
		// a second copy from being added.
		if (fm.findFragmentById(android.R.id.content) == null) {
			Fragment fragment = new PhotoSelectFragment();
			fm.beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}

	public static class PhotoSelectFragment extends BaseFragment implements 
			LoaderManager.LoaderCallbacks<List<ImageFolderInfo>>{
		
		private OnPhotoSelectFragmentOperate listener;
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// The listener is set only when the activity implements the interface and stays null
			// otherwise; onDetach clears it so the detached activity is not kept.
			if (activity instanceof OnPhotoSelectFragmentOperate) {
				listener = (OnPhotoSelectFragmentOperate) activity;
			}
		}
		
		@Override
		public void onDetach() {
			super.onDetach();
			listener = null;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// initLoader reuses an existing loader with id 0 across configuration changes; the
			// fragment arguments reach onCreateLoader as args.
			getLoaderManager().initLoader(0, getArguments(), this);
		}
		
		GridView gridView;
		
		/**
		 * URI strings of the chosen photos, returned as-is to the caller by the confirm button.
		 */
		ArrayList<String> selectedPhotos = new ArrayList<String>();
		
		@Override
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(ResourceUtils.getResId(
					getActivity(), "layout", "weme_main_topic_photo_gallery_list_layout"), 
					container, false);
			//返回按钮事件响应
			view.findViewById(ResourceUtils.getResId(getActivity(),"id","weme_id_photo_gallery_list_back_layout")).
					setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exit();
				}
			});
			
			gridView = (GridView) view.findViewById(ResourceUtils.getResId(
					getActivity(),"id","weme_id_photo_gallery_list_listview_gallery"));
			
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				}
				
			});
			view.findViewById(ResourceUtils.getResId(getActivity(),"id","weme_id_title_right_msg_btn")).
				setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// With an empty list the confirm button does nothing and the activity
						// stays open.
						if (selectedPhotos != null && selectedPhotos.size() > 0) {
							//设置返回对象
							Intent data = new Intent();
							//返回照片uri集合
							data.putStringArrayListExtra(PHOTO_URI_ARRAY, selectedPhotos);
							getActivity().setResult(Activity.RESULT_OK, data);
							getActivity().finish();
						}
					}
				});
			return view;
		}

		protected void exit() {
			// The caller receives RESULT_CANCELED with no data Intent.
			getActivity().setResult(Activity.RESULT_CANCELED);
			getActivity().finish();
		}
		
		@Override
		public Loader<List<ImageFolderInfo>> onCreateLoader(int id, Bundle args) {
			// The loader arguments are handed straight to the PhotoLoader constructor.
			return new PhotoLoader(getActivity(), args);
		}
		@Override
		public void onLoadFinished(Loader<List<ImageFolderInfo>> loader,
				List<ImageFolderInfo> data) {
			
		}

		@Override
		public void onLoaderReset(Loader<List<ImageFolderInfo>> loader) {
			
		}
		
		
		/**
		 * Callback for the host activity, taking the grid item's details together with the chosen
		 * photo's Uri.
		 */
		interface OnPhotoSelectFragmentOperate {
			/**
			 * 照片选择
			 * 
			 * @param parent
			 * @param view
			 * @param position
			 * @param id
			 */
			void onPhotoSelected(AdapterView<?> parent, View view,int position, long id, Uri selectedUri);
		}
		
		/**
		 * Being a static nested class, the loader holds no implicit reference to the fragment and
		 * can outlive it across configuration changes.
		 */
		static class PhotoLoader extends AsyncTaskLoaderEx<List<ImageFolderInfo>>{

			public PhotoLoader(Context context, Bundle extras) {
				super(context, extras);
			}

			@Override
			protected List<ImageFolderInfo> loadDataInBackground(Bundle extras) {
				
				
				return null;
			}
			
		}
	}
}
