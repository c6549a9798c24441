/*
 * Shows a full-screen, swipeable pager of images taken from an intent-supplied list of paths or
 * URLs. In "send_picture" mode it instead compresses and rotates one local image on a background
 * thread and returns the new path and size to the caller. onCreate reads the intent extras and
 * picks the mode from the "type" string. The pager's adapter loads each page into a PhotoView
 * through Universal Image Loader. A save button copies the current page's image into a "wemepic"
 * folder, asks the media scanner to index it and shows a popup that the handler dismisses 1.5 s
 * later. The pathes list and photo_index are shared by the adapter, the save action and the
 * avatar-refresh methods.
 */
package com.oblalio.sdk.activity.photoview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.sdk.activity.c_comm_activity_base;
import com.oblalio.sdk.comm.BroadcastDefine;
import com.oblalio.sdk.helper.BitmapHelper;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.FileHelper;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.UserBehaviorMonitorHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.helper.c_comm_helper;
import com.oblalio.sdk.helper.http.HttpClientEx;
import com.oblalio.sdk.helper.http.HttpWrapper;
import com.oblalio.sdk.interfaces.IHttpClientPost;
import com.oblalio.sdk.listener.post_commit_interface;
import com.oblalio.sdk.utils.JSONUtils;
import com.oblalio.sdk.utils.LoggUtils;
import com.oblalio.sdk.utils.PreferencesUtils;
import com.oblalio.sdk.utils.ResourceUtils;
import com.oblalio.sdk.view.RotateImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class Weme_LargeImageActivity extends c_comm_activity_base {

	/**
	 * Starting page, read from "selector_index"; every later setCurrentItem call reuses it rather
	 * than the page the user is on.
	 */
	public int mIndex = 0;
	private Context mContext;
	private ViewPager mViewPager;
	private ArrayList<String> pathes;
	private RelativeLayout switich_realtive_fisish;
	private RotateImageView mRotateImageView;
	
	/**
	 * Total shown after the "/" in the counter, read from "all_picture_count"; it is not derived
	 * from pathes.size(), so the two can differ.
	 */
	private int allcount = 0;
	private TextView textview_count;
	private TextView text_count_now;
	
	private String type = null;
	
	private ProgressBar progress_bar;
	private PopupWindow popwindow_show_save;
	
	/**
	 * Source file passed in for send_picture mode; new_loacal_path receives the compressed copy
	 * written by the background thread.
	 */
	private String upload_pic_local_path = null;
	private String new_loacal_path = null;
	
	private GestureDetector getsturedetector;
	
	private Bitmap mBitmap;
	
	private Bitmap bitmap_send_pic = null;
	
	private RelativeLayout layout_text = null;
	
	/**
	 * Size reported back in the result intent; stays 50x50 when adjustImageViewReturnSize returns
	 * null.
	 */
	private int image_width = 50;
	private int image_hight = 50;
	
	private int screen_x = 0;
	private int screen_y = 0;
	
    /**
     * Pool of five threads used by the save action; onDestroy shuts it down.
     */
    private ExecutorService m_o_executorService = Executors.newFixedThreadPool(5);
	
    private int densityDpi;
    
    /**
     * Index of the page currently selected, kept by onPageSelected; the save action and the
     * loading listener read it, so it must track the pager.
     */
    private int photo_index = 0;
    
    private RelativeLayout photo_page_relat_sure;
	
    /**
     * When true, look_pic_logic always asks the server for the avatar instead of trying the cached
     * one first.
     */
    private boolean b_pic_update;
	
	private View view_titile;
	
	/**
	 * Message 1 dismisses the save popup; runn posts it.
	 */
	private Handler mHandler = new MyHandler(this);
	
    /**
     * Holds the activity only through a weak reference, so a message still queued does not keep a
     * finished activity in memory.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<Activity> mActivity; 
        public MyHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

		@Override
		public void handleMessage(Message msg) {
		    Weme_LargeImageActivity m_Activity = (Weme_LargeImageActivity) mActivity.get();
			if(m_Activity == null && mActivity.get().isFinishing()){
				return;
			}
			switch (msg.what) {
			case 0:

				break;
			case 1:
				m_Activity.dimiss_version_popwindow();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		
		int CONTENT_VIW = ResourceUtils.getResId(mContext, "layout", "weme_topic_large_image_layout");
			
		setContentView (CONTENT_VIW);

		m_iamge_loader = ImageLoader.getInstance();
		
		// No memory cache but disk cache; RGB_565 uses 2 bytes per pixel instead of 4 for
		// ARGB_8888, halving the size of large decoded images.
		options_pic_scan = new DisplayImageOptions.Builder()
		.showImageOnLoading(null)
		.showImageForEmptyUri(null)
		.showImageOnFail(null)
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		screen_x = PhoneHelper.getScreenWidth(this);
		screen_y = PhoneHelper.getScreenHeight(this);
		
		type = null;
		mViewPager = (ViewPager) findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_large_image_hacky_viewpager"));
		// Keeps two pages on each side of the current one alive, so neighbours are already loaded
		// when swiped to.
		mViewPager.setOffscreenPageLimit(2);
		
		//返回
		view_titile = (View) findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_large_image_title_rl"));
		
		text_count_now = (TextView) findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_large_image_text_count_now"));
		layout_text = (RelativeLayout) findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_large_image_text_rl"));
		progress_bar = (ProgressBar) findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_large_image_progressbar"));
		mRotateImageView = (RotateImageView) findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_load_big_image_progress"));
	   
		mViewPager.setVisibility(View.VISIBLE);
		
		//发送icon
		switich_realtive_fisish = (RelativeLayout) findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_large_image_switich_realtive_fisish"));
		photo_page_relat_sure = (RelativeLayout) findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_large_image_photo_page_relat_sure"));
		
		init_top();
		set_listener();
		
		densityDpi = PhoneHelper.getDensityDpi(mContext);
		
		Intent intent = getIntent();
		pathes = intent.getStringArrayListExtra("pathes");
		mIndex = intent.getIntExtra("selector_index", 0);
		photo_index = mIndex;
		allcount = intent.getIntExtra("all_picture_count", 0);
		type = intent.getStringExtra("type");
		userid = intent.getStringExtra("userid");
		upload_pic_local_path = intent.getStringExtra("send_pic_local_path");
		b_pic_update = intent.getBooleanExtra("b_pic_update", false);
		
		// In send_picture mode no adapter is set; the pager is later hidden and a single ImageView
		// shows the compressed picture. Every other type sets the adapter at once.
		if(type != null && type.equals("send_picture") ){
			show_progress_dialog();
			switich_realtive_fisish.setVisibility(View.VISIBLE);
		}else if(type != null && type.equals("detai_info_head_scan_picture")){
			mViewPager.setAdapter(SamplePagerAdapter);
			mViewPager.setCurrentItem(mIndex);
		}else {
			mViewPager.setAdapter(SamplePagerAdapter);
			mViewPager.setCurrentItem(mIndex);
		}
		
		textview_count = (TextView) findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_large_image_text_count"));
		// With selector_index 2 and all_picture_count 5 the counter reads "3" and "/5".
		textview_count.setText("/" + String.valueOf(allcount));
		
		text_count_now.setText(String.valueOf(mIndex + 1));
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageSelected(int position) {
				String allcout = "/" + String.valueOf(allcount);
				textview_count.setText(allcout);
				text_count_now.setText(String.valueOf(position+1));
				// Save and the loading spinner depend on this value matching the visible page.
				photo_index = position;
			}
			@Override
			public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		// The base listener does nothing; only the double-tap listener set below decides whether a
		// touch closes the screen.
		getsturedetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener());
		getsturedetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// The screen stays open only for taps within 50 dp of the top and between screen_x
				// − 50 dp and screen_x − 10 dp horizontally. At 3x density (150 px and 30 px) and
				// screen_x 1080, a tap at (1000, 100) stays, while a tap at (500, 100) exits
				// because 930 > 500. Taps never close the screen in send_picture mode.
				int e_x = (int) e.getX();
				int e_y = (int) e.getY();
				int top_y = PhoneHelper.screenDpToPx(getApplicationContext(), 50);
				int top_10 = PhoneHelper.screenDpToPx(getApplicationContext(), 10);
				if((e_y > top_y || screen_x - top_y > e_x || screen_x - top_10 < e_x) && (type == null || !type.equals("send_picture"))){
					exit();
				}
				return true;
			}
			
			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				int e_x = (int) e.getX();
				int e_y = (int) e.getY();
				int top_y = PhoneHelper.screenDpToPx(getApplicationContext(), 50);
				int top_10 = PhoneHelper.screenDpToPx(getApplicationContext(), 10);
				// Same test as a single tap, but with <=, so a tap exactly at screen_x − 10 dp
				// also exits here.
				if((e_y > top_y || screen_x - top_y > e_x || screen_x - top_10 <= e_x) && (type == null || !type.equals("send_picture"))){
					exit();
				}
				return true;
			}
			
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return false;
			}
		});
		
		
		// Send-picture flow: shows the title bar with back and finish controls, hides the counter
		// and prepares the image off the UI thread.
		if(type != null && type.equals("send_picture") ){
			
			view_titile.setVisibility(View.VISIBLE);
			
			//返回
			findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_large_image_title_back_rl")).setOnClickListener(new View.OnClickListener() {
				@Override	
				public void onClick(View v) {
					exit();
				}
			});
			
			findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_large_image_text_rl")).setVisibility(View.GONE);
			findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_large_image_title_upload_finish_rl")).setVisibility(View.VISIBLE);
			
			new Thread(){
				public void run() {
					// Compression does file I/O, so it runs on this plain thread rather than the
					// UI thread.
					new_loacal_path = FileHelper.compressSrcFileToSdcardFile(upload_pic_local_path,500,densityDpi,true);
					
					//图片旋转
					int degree = BitmapHelper.readPictureDegree(upload_pic_local_path);
					if(degree > 0){
						Bitmap bitmap_src_small = BitmapHelper.loadAndAdjustSizeByFileName(new_loacal_path, 500, densityDpi);
						Bitmap bitmap = BitmapHelper.rotaingImageView(degree, bitmap_src_small);
						// The rotate helper may return the very bitmap it was given; the source is
						// freed only when a new one came back.
						if(!bitmap.equals(bitmap_src_small)){
							BitmapHelper.free(bitmap_src_small);
						}
						BitmapHelper.saveBitmapToDiskFile(bitmap,new_loacal_path);
					}
			
					// View changes and listener setup must happen on the UI thread, after
					// compression has finished.
					runOnUiThread(new Runnable() {
						public void run() {
							pathes.remove(pathes);
							pathes.add(new_loacal_path);
							
							findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_large_image_send_picture_rl")).setVisibility(View.VISIBLE);
							findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_large_image_send_picture_img")).setVisibility(View.VISIBLE);
							
							hide_progress_dialog();
							
							findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_large_image_hacky_viewpager")).setVisibility(View.GONE);
							ImageView img = (ImageView) findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_large_image_send_picture_img"));
							img.setVisibility(View.VISIBLE);
							// Frees any earlier preview bitmap before loading a new one, so only
							// one stays in memory.
							if(bitmap_send_pic != null){
								BitmapHelper.free(bitmap_send_pic);
								bitmap_send_pic = null;
							}
							bitmap_send_pic = BitmapHelper.loadAndAdjustSizeByFileName(new_loacal_path, 600, densityDpi);
							ArrayList<Integer> mlist = BitmapHelper.adjustImageViewReturnSize(getApplicationContext(),new_loacal_path,densityDpi);
							
							if(mlist != null){
								image_width = mlist.get(0);
								image_hight = mlist.get(1);
							}
							
							img.setImageBitmap(bitmap_send_pic);
							
							// The finish handler is attached only after compression, so the result
							// always carries the compressed path.
							findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_large_image_title_upload_finish_rl")).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent in = new Intent(BroadcastDefine.define_activity_broadcast_action_upload_pic_scan_finish);
									in.putExtra(BroadcastDefine.define_broadcast_extra_string, new_loacal_path);
									in.putExtra(BroadcastDefine.define_broadcast_extra_image_width, image_width);
									in.putExtra(BroadcastDefine.define_broadcast_extra_image_hight, image_hight);
									// setResult comes before exit so the caller receives the path,
									// width and height when this screen finishes.
									setResult(Activity.RESULT_OK,in);
									
									exit();
								}
							});
						}
					});
				};
			}.start();
		}else if( (type != null && type.equals("scan_picture")) || (type != null && type.equals("detai_info_head_scan_picture"))){
			layout_text.setVisibility(View.VISIBLE);
			view_titile.setVisibility(View.GONE);
		}
		
		if(type != null  && type.equals("detai_info_head_scan_picture")){
			photo_page_relat_sure.setVisibility(View.GONE);
		}
		
		UserBehaviorMonitorHelper.tracker_active_user(this);
	}
	
    /**
     * Posted 1500 ms after the save popup appears; it triggers message 1, which dismisses the
     * popup.
     */
    Runnable runn = new Runnable() {
 		@Override
 		public void run() {
 			mHandler.sendEmptyMessage(1);
 		}
 	};
 	
	public void set_listener (){
		photo_page_relat_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Takes the text after the last "/": ".../a/b.jpg" gives "b.jpg". If there is no
				// "/", lastIndexOf returns −1 and the whole string is used.
				String photo_name_str = pathes.get(photo_index).toString().substring(pathes.get(photo_index).toString().lastIndexOf("/") + 1, pathes.get(photo_index).toString().length());
				final String file_photo_str = FileHelper.getSdcardRootDir() + "wemepic";
				File file = new File(file_photo_str);
				// Any exception during save is swallowed, so a failed save shows nothing.
				try{
					if(!file.exists() ){
						file.mkdirs();
					}
					final File file_photo = new File(file_photo_str + "/" + photo_name_str );
					final String popu_show_str = "图片已保存至" + file_photo_str + "/ " + "文件夹";
					
					// If a file of that name already exists, it is only rescanned and the popup is
					// shown, with no download or decode.
					if (file_photo != null && file_photo.exists()) {
						//写入数据库
						notifty_photo_change(file_photo.getAbsolutePath());
						show_popwindow_show_save (popu_show_str);
					}else {
						m_o_executorService.execute(new Runnable() {
							@Override
							public void run() {
								Bitmap bitmap_save_photo;
								if(pathes.get(photo_index).toString().startsWith("http://")){
									bitmap_save_photo = BitmapHelper.loadByUrl(pathes.get(photo_index).toString(), PhoneHelper.getDensityDpi(Weme_LargeImageActivity.this));
					            }else{
					            	bitmap_save_photo = BitmapHelper.load(pathes.get(photo_index).toString(), PhoneHelper.getDensityDpi(Weme_LargeImageActivity.this));
					            }
								String file_photo_save_str = BitmapHelper.saveBitmapToDiskFile(bitmap_save_photo, file_photo_str + "/" + photo_name_str );
								// The scanner is notified and the bitmap recycled only when
								// loading produced a bitmap that is still alive.
								if(bitmap_save_photo != null && !bitmap_save_photo.isRecycled()){
									notifty_photo_change(file_photo_save_str);
									bitmap_save_photo.recycle();
								}
								
								// The popup is shown only when the save helper returned a path.
								if(file_photo_save_str != null){
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											show_popwindow_show_save(popu_show_str);
											
											if(bitmap_send_pic != null){
												BitmapHelper.free(bitmap_send_pic);
											}
										}
									});
								}
							}
						});
					}
				} catch (Exception e) {
			    }
			}
		}); 
	} 
	
	private PagerAdapter SamplePagerAdapter = new PagerAdapter() {
		
		@Override
		public int getCount() {
			// An intent without "pathes" yields an empty pager instead of a crash.
			return pathes != null ? pathes.size() : 0;
		}
		
        @Override
        public View instantiateItem(ViewGroup container, int position) {  
        	// Remembers the first container the pager passes in.
        	if(viewGroup == null){
        		viewGroup = container;
        	}
        	
			PhotoView mPhotoView = new PhotoView(container.getContext());
			// The position tag lets the loading listener tell whether this page is the one on
			// screen.
			mPhotoView.setTag(position);
			String jsonObject = pathes.get(position);
	        Log.v("jsonObject", jsonObject);
	        // Avatar mode loads without the listener, so no spinner or layer-type setup happens
	        // for it.
	        if(type != null && type.equals("detai_info_head_scan_picture") ){
		        jsonObject = CharHelper.convertUrl(jsonObject, 0, 0);
		        m_iamge_loader.displayImage(jsonObject, mPhotoView, options_pic_scan);
	        }else{
	        	if(jsonObject.contains("http")){
		        	jsonObject = CharHelper.convertUrl(jsonObject, 0, 0);
			        m_iamge_loader.displayImage(jsonObject, mPhotoView, options_pic_scan, mImageLoadingListener);
			    }else if(jsonObject.contains("file")){
			    	m_iamge_loader.displayImage(Uri.decode(jsonObject), mPhotoView, options_pic_scan,mImageLoadingListener);
			    } else{
			        m_iamge_loader.displayImage(Uri.decode("file:///"+jsonObject), mPhotoView, options_pic_scan,mImageLoadingListener);
			    }
	        }
	        
			container.addView(mPhotoView, ViewPager.LayoutParams.WRAP_CONTENT, ViewPager.LayoutParams.WRAP_CONTENT);
	         
            return mPhotoView;
        }
         
        @Override  
        public void destroyItem(ViewGroup container, int position, Object object) {  
            container.removeView((View) object);  
        }  
         
        @Override  
        public boolean isViewFromObject(View view, Object object) {  
            // Each page's key object is its own view, as returned by instantiateItem.
            return view == (View) object;  
        }  
    };
    
    @SuppressLint("NewApi")
	private ImageLoadingListener mImageLoadingListener = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			// Offscreen pages preload too; the spinner shows only when the page being loaded is
			// the selected one.
			if(photo_index == ((Integer) view.getTag()).intValue()){
				mRotateImageView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			// A failure on any page hides the spinner and shows a load-failed tip.
			mRotateImageView.setVisibility(View.GONE);
			WindowHelper.showTips(Weme_LargeImageActivity.this, "加载图片失败");
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			mRotateImageView.setVisibility(View.GONE);
			
			PhotoView mPhotoView = (PhotoView) view;
			mPhotoView.setMidScale(1.75f);
			mPhotoView.setMinScale(1.0f);
			mPhotoView.setMaxScale(3.0F);
			mPhotoView.setmCanScale(true);
			
			// A bitmap wider or taller than the GPU's maximum texture size cannot be drawn on a
			// hardware layer, so such images fall back to a software layer.
			int MAXTEXTURESIZE = PhoneHelper.getMaxTextureSize();
			
			if(Build.VERSION.SDK_INT > 11){
				if(loadedImage.getWidth() > MAXTEXTURESIZE || loadedImage.getHeight() > MAXTEXTURESIZE){
					mPhotoView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}else{
					mPhotoView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				}
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			mRotateImageView.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onDestroy() {
		// shutdown lets save tasks already queued finish but accepts no new ones.
		m_o_executorService.shutdown();
		super.onDestroy();
		
		if(bitmap_send_pic != null){
			BitmapHelper.free(bitmap_send_pic);
			bitmap_send_pic = null;
		}
		
		recycle();
    	
    	dimiss_version_popwindow();
    	
    	hide_progress_dialog();
	}
	
	/**
	 * Releases mBitmap if it was set; safe to call twice because the field is nulled.
	 */
	private void recycle() {
		if(mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}
  
	//标题
	private void init_top(){
	}
  
	@Override
 	public boolean dispatchTouchEvent(MotionEvent ev) {
	    // Every touch reaches the gesture detector before any child view; a true result consumes
	    // the event.
	    if (getsturedetector != null && getsturedetector.onTouchEvent(ev)) {
	        return true;
	    }
	    return super.dispatchTouchEvent(ev);
 	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
	    // Back is handled on key-up so the screen closes through exit, without the default
	    // transition.
	    if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	        exit();
	        result = true;
	    } else {
	        result = super.onKeyUp(keyCode, event);
	    }
	    return result;
	}
	
	//退出
	private void exit () {
		finish();
		// Zero animation ids make the close instant.
		overridePendingTransition(0, 0);
	}
	
	
	/** 显示进度框 **/
	private void show_progress_dialog(){
		progress_bar.setVisibility(View.VISIBLE);
	}

	/** 隐藏进度框 **/
	private void hide_progress_dialog(){
		progress_bar.setVisibility(View.GONE);
	}
	
	/* 显示图片保存提示 */
	private void show_popwindow_show_save (String save_file_path) {
		// Showing a popup on a finishing activity would fail, so the call is skipped then.
		if(this == null || this.isFinishing())return;
		// The popup and its text are built only when none exists; dismissing it nulls the field,
		// so the next save builds a fresh one.
		if(popwindow_show_save == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View popu_view = inflater.inflate(ResourceUtils.getResId(mContext, "layout", "weme_photo_popuwindow_show"), null);
	
			TextView popu_view_tx = (TextView) popu_view.findViewById(ResourceUtils.getResId(mContext, "id", "photo_popuwidow_tx"));
			popu_view_tx.setText(save_file_path);
			popwindow_show_save = new PopupWindow(popu_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		}
	
		int top_y = PhoneHelper.screenDpToPx(getApplicationContext(), 100);
		// Anchored to the counter bar and moved up by 100 dp so it sits over the image.
		popwindow_show_save.showAsDropDown(findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_topic_large_image_text_rl")),0, -top_y);
		mHandler.postDelayed(runn, 1500);
	}
	
	private void dimiss_version_popwindow() {
		if (popwindow_show_save != null) {
			popwindow_show_save.dismiss();
			popwindow_show_save = null;
		}
	}

	//通知保存
	public void notifty_photo_change(String file_url){
	   Uri mUri = Uri.parse("file://" + file_url);
	   sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mUri));
	}
	
	private String userid;
	private ViewGroup viewGroup;
	
	private ImageLoader m_iamge_loader;
	private DisplayImageOptions options_pic_scan;
	
	/**
	 * Decides whether to show the cached avatar or fetch a new one. The preference holds
	 * "userid|url"; for example "u1|<url>" splits into ["u1", "<url>"]. The cached URL is shown
	 * only when the user id matches and the image is in the loader's disk cache; otherwise the
	 * server is asked.
	 */
	public void look_pic_logic(){
		if(b_pic_update){
			get_look_pic();
		}else{
			//如果大图不一样就去拿新的。
			String head_path_pic = PreferencesUtils.getStringValue(this, "user_look_head_pic_url", "");
			if(!"".equals(head_path_pic)){
				String[] spilt_str = head_path_pic.split("\\|");
				if(userid.equals(spilt_str[0])){
					File file = ImageLoader.getInstance().getDiskCache().get(spilt_str[1]);
					if(file != null && file.exists()){
						pathes.clear();
						pathes.add(spilt_str[1]);
						mViewPager.setAdapter(SamplePagerAdapter);
						mViewPager.setCurrentItem(mIndex);
					}else {
						get_look_pic();
					}
				}else{
					get_look_pic();
				}
			}else {
				load_pic();
			}
		}
	}
	
    public void get_look_pic(){
       HashMap<String, Object> map = new HashMap<String, Object>();
       map.put("userid",userid);
       show_progress_dialog();
       // Request 96 carries the user id; the reply's "pic_for_user_avatar_big" replaces the list
       // and is cached for the next look_pic_logic call.
       c_comm_helper.c_fun.commit_date_server.post_commit(96, map, new post_commit_interface() {
          @Override
          public void success(String str_ok) {
      		try {
      			hide_progress_dialog();
	  			JSONObject json_obj = JSONUtils.getJSONByString(str_ok);
	  			if(json_obj != null) {
	  				String status_str = json_obj.getString("status");
	  				// A status of "0" means success. An empty big-picture URL keeps the current
	  				// first path, and that path is cached instead.
	  				if("0".equals(status_str)) {
	  					JSONObject content_obj = json_obj.getJSONObject("content");
	  					String pic_big = content_obj.getString("pic_for_user_avatar_big");
	  					if(!"".equals(pic_big)){
	  						pathes.clear();
		  					pathes.add(pic_big);
		  					PreferencesUtils.setString(Weme_LargeImageActivity.this, "user_look_head_pic_url", userid+"|"+pic_big);
	  					}else{
	  						PreferencesUtils.setString(Weme_LargeImageActivity.this, "user_look_head_pic_url", userid+"|"+pathes.get(0));
	  					}
		  				load_pic();
	  				}
	  			}
  			} catch (Exception e) {
  				// A malformed reply still shows whatever paths are already in the list.
  				load_pic();
  			}
          }
          @Override
          public void error() {
  			hide_progress_dialog();
  			load_pic();
          }
        });
    }
    
	/**
	 * Setting the adapter again rebuilds every page from the current contents of pathes.
	 */
	public void load_pic(){
		mViewPager.setAdapter(SamplePagerAdapter);
		mViewPager.setCurrentItem(mIndex);
	}

	/**
	 * 从服务器得到大图的URL地址
	 *
	 * @param smallPicUrls
	 */
	private void getBigPicUrl(List<String> smallPicUrls) {
		// Sends the MD5 of each non-empty path in pathes, joined with "|", and replaces matches
		// with the returned big-picture URLs. For three paths the builder gives "m1|m2|m3|", and
		// cutting at the last bar leaves "m1|m2|m3".
		if(smallPicUrls == null || smallPicUrls.size() == 0)
			return;
		final Map<String, String> picMap = new HashMap<String, String>();
		StringBuilder stringBuilder = new StringBuilder();
		for(int i=0;i<pathes.size();i++) {
			String url = pathes.get(i);
			if (TextUtils.isEmpty(url)) {
				continue;
			}

			String md5 = CharHelper.getMd5Str(url);
			picMap.put(md5, url);
			stringBuilder.append(md5 + "|");
		}
		String md5s = stringBuilder.toString();
		md5s = md5s.substring(0, md5s.toString().lastIndexOf("|"));

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("small_pic_md5", md5s);
		HttpClientEx.hcPost(HttpWrapper.getWhUrl(94), map, new IHttpClientPost() {
			@Override
			public void hcpoOk(String str_ok) {
				LoggUtils.e("Get big pic url from server:" + str_ok);
				String s = str_ok.replaceAll("\r\n", "");
				// Only a reply starting with exactly this prefix, including the leading space, is
				// parsed; anything else shows the existing list.
				if(TextUtils.isEmpty(s) || !s.startsWith(" {\"status\":0,\"id\":94,")) {
					LoggUtils.e("Get big pic url from server error Json error");
					mViewPager.setAdapter(SamplePagerAdapter);
					mViewPager.setCurrentItem(mIndex);
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(s);
					JSONArray jsonArray = jsonObject.getJSONArray("content");
					for (int i=0; i<jsonArray.length(); i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						String md5;
						if(json.has("small_pic_md5"))
							md5 = json.getString("small_pic_md5");
						else
							md5 = "";
						String url;
						if(json.has("big_pic"))
							url = json.getString("big_pic");
						else
							url = "";

						//如果任意一项为空则跳过该项
						if(md5.length() == 0 || url.length() == 0) {
							continue;
						}
						// Maps the returned MD5 back to its small URL and replaces only the first
						// list entry equal to it.
						String smallUrl = picMap.get(md5);
						for(int j=0;j<pathes.size();j++) {
							if(smallUrl.equals(pathes.get(j))) {
								pathes.set(j, url);
								break;
							}
						}
					}
					mViewPager.setAdapter(SamplePagerAdapter);
					mViewPager.setCurrentItem(mIndex);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void hcpoError(String errorStr) {
				// On a connection error the pager shows the existing paths unchanged.
				LoggUtils.e("Get big pic url from server error Http connection error");
				mViewPager.setAdapter(SamplePagerAdapter);
				mViewPager.setCurrentItem(mIndex);
			}
		});
	}
	
}
