/*
 * Shows a grid of image paths passed in by the caller, with two leading entries for the camera and
 * the album, and keeps a count of selected pictures in the top bar. The count is read from a
 * static list owned by either the group publish window or the session chat, depending on
 * Weme_MainTopicPhotoGalleryListActivity.ENTRY_TYPE. The grid adapter posts selection changes over
 * EventBus to onEvent, and a photo taken through the camera entry comes back through
 * onActivityResult. There it is added to that same static list, and the grid is reloaded from the
 * folder.
 */
package com.oblalio.sdk.activity.photo_gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.oblalio.sdk.activity.BaseFragmentActivity;
import com.oblalio.sdk.activity.Weme_SessionChatActivity;
import com.oblalio.sdk.activity.group.Weme_MainTopicPublishInputWindowActivity;
import com.oblalio.sdk.adapter.gallery.MainTopicSelectImageGridViewAdapter;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.helper.ImageLoader;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.utils.ResourceUtils;
import com.oblalio.sdk.utils.c_help_take_photo;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

/*
 * 跳转到最终的选择图片界面.
 */
public class Weme_MainTopicSelectImageActivity extends BaseFragmentActivity{
	
	private GridView mGridview;
	
	/**
	 * Paths shown in the grid, with the camera entry at index 0 and the album entry at index 1.
	 */
	private ArrayList<String> imagePathes;
	
	private MainTopicSelectImageGridViewAdapter mAdapter;
	
	private Context mContext;
	
	/**
	 * 用于获取图片的.
	 * */
	public static final int select_take_photo_recode	= 0x0114;
	
	/**
	 * Folder named by the "folder_path" extra; new photos are saved here and the grid is reloaded
	 * from it.
	 */
	public String parentSavePhotoPath;
	public String takePhotoName;
	/**
	 * Full path of the latest photo, built as parentSavePhotoPath plus takePhotoName;
	 * onActivityResult checks and adds this file.
	 */
	public String takePhotoSavePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Restores the photo name and path saved in onSaveInstanceState, so a result that arrives
		// after the activity was recreated still finds its file.
		if(savedInstanceState != null){
			takePhotoName = savedInstanceState.getString("takePhotoName");
			takePhotoSavePath = savedInstanceState.getString("takePhotoSavePath");
		}
		setContentView(ResourceUtils.getResId(mContext,"layout","weme_main_topic_select_image_layout"));
		initData();
		initView();
		initEvent();
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("takePhotoName", takePhotoName);
		outState.putString("takePhotoSavePath", takePhotoSavePath);
	}
	
	@Override
	protected void onDestroy() {
	    // Releases the ImageLoader cache, then unregisters from EventBus, which initView
	    // registered.
	    ImageLoader.getinstance(PhoneHelper.getDensityDpi(this.getApplicationContext())).release(); // 清除缓存.
		EventBus.getDefault().unregister(this);
	    super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		exit();
	}
	
	/**
	 * 退出Activity
	 * */
	public void exit(){
		WindowHelper.exitActivity(this);
	}
		
	
	private void initData(){
		Intent mIntent = getIntent();
		imagePathes = mIntent.getStringArrayListExtra("data");
		parentSavePhotoPath = mIntent.getStringExtra("folder_path");
		// Inserting at 0 and 1 shifts the passed-in paths to start at index 2; the reload in
		// onActivityResult repeats the same two inserts.
		imagePathes.add(0, "相机");
		imagePathes.add(1, "选择相册");
	}
	/*
	 * 判断选择的list中集合内部的文件是否存在,如果不存在,则移除掉.
	 * */
	private void decide_file_exist_remove(){
		if(imagePathes != null && imagePathes.size() > 0){
			for(int i = 0;i < imagePathes.size();i ++){
				File file = new File(imagePathes.get(i).toString());
				if(!file.exists()){
					imagePathes.remove(i);
				}
			}
		}
	}
	
	private void initView(){
		
		EventBus.getDefault().register(this);
		
		//初始化控件.
		mGridview = (GridView) findViewById(ResourceUtils.getResId(mContext,"id","weme_id_select_img_grid_image"));
		
		//设置宽高.
		int screen_wi = PhoneHelper.getScreenWidth(this);
		// Three columns share the width less 30 pixels, so a 1080 pixel screen gives (1080 - 30) /
		// 3 = 350 per item.
		int pic_item_width = ((screen_wi - 30) / 3);
		
		
		//设置间隔.
		mGridview.setVerticalSpacing(7);
		mAdapter = new MainTopicSelectImageGridViewAdapter(this, imagePathes,pic_item_width);
		mGridview.setAdapter(mAdapter);
		
		//初始化更新选择的个数.
		update_top_nums_select();
		
		
	} 
	
	/**
	 * 更新顶部当前选择的个数.
	 * */
	private void update_top_nums_select(){
		
		int nums_select = 0;
		
		// The group entry counts Weme_MainTopicPublishInputWindowActivity.pic_select_path, and any
		// other entry counts Weme_SessionChatActivity.selectedPictures.
		if(Weme_MainTopicPhotoGalleryListActivity.ENTRY_TYPE.equals("com.oblalio.sdk.ENTRY_GROUP")){
			if(Weme_MainTopicPublishInputWindowActivity.pic_select_path != null){
				if(Weme_MainTopicPublishInputWindowActivity.pic_select_path != null){
					nums_select = Weme_MainTopicPublishInputWindowActivity.pic_select_path.size();
					// The "add_more" and "已选张" entries are not pictures, so each one found takes
					// one off the count; five entries that include "add_more" give 4.
					if(Weme_MainTopicPublishInputWindowActivity.pic_select_path.contains("add_more")){
						nums_select --;
					}
					if(Weme_MainTopicPublishInputWindowActivity.pic_select_path.contains("已选张")){
						nums_select--;
					}
				}
			}
		}else{
			if(Weme_SessionChatActivity.selectedPictures != null){
				nums_select = Weme_SessionChatActivity.selectedPictures.size();
				if(Weme_SessionChatActivity.selectedPictures.contains("add_more")){
					nums_select --;
				}
				if(Weme_SessionChatActivity.selectedPictures.contains("已选张")){
					nums_select--;
				}
			}
		}
		
		((TextView)findViewById(ResourceUtils.getResId(mContext,"id","weme_tv_select_img_right_number"))).setText(String.valueOf(nums_select));
		
		// The send button gets the selected background only when at least one picture is counted.
		if(nums_select <= 0){
			findViewById(ResourceUtils.getResId(mContext,"id","weme_id_select_img_trends_botton_send_btn")).setBackgroundResource(ResourceUtils.getResId(mContext,"drawable","weme_actionbar_item_background"));
		}else{
			findViewById(ResourceUtils.getResId(mContext,"id","weme_id_select_img_trends_botton_send_btn")).setBackgroundResource(ResourceUtils.getResId(mContext,"drawable","weme_actionbar_item_background_select"));
		}
	}
	
	private void initEvent(){
		
		findViewById(ResourceUtils.getResId(mContext,"id","weme_id_select_img_message_take_photo_layout")).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try{
					//判断父文件的路径是否已经生成,如果没有创建.
					File file = new File(parentSavePhotoPath);
					if (!file.exists()) {
						file.mkdirs();
					}
					// 初始化一个新的图片的名称.
					takePhotoName = "/" + PhoneHelper.uuidCreate() + ".png";
					// 拼接图片的路径.
					takePhotoSavePath = parentSavePhotoPath + takePhotoName;
					// The request code select_take_photo_recode is what onActivityResult switches
					// on to handle this photo.
					c_help_take_photo.start_take_photo(Weme_MainTopicSelectImageActivity.this, takePhotoSavePath, select_take_photo_recode);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		findViewById(ResourceUtils.getResId(mContext,"id","weme_id_select_img_back_layout")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserOperationDao.save2DBEX(mContext,2507);
				exit();
			}
		});
		
		findViewById(ResourceUtils.getResId(mContext,"id","weme_id_select_img_trends_botton_send_btn")).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				UserOperationDao.save2DBEX(mContext,2505);
				if("com.oblalio.sdk.ENTRY_SESSION".equals(getIntent().getStringExtra("com.oblalio.sdk.KEY_ENTRY"))){
					
					// Both branches set RESULT_OK and leave; the caller reads the selection from
					// the shared static list, not from a result Intent.
					setResult(RESULT_OK);
					exit();
				}else{
					
					setResult(RESULT_OK);
					exit();
				}
				
			}
		}); 
		
		
		
	}
	
	/**
	 * EventBus handler for the adapter's selection events; it is called while registered, between
	 * initView and onDestroy. It sets the counter and the button background from event.nums, using
	 * the same rule as update_top_nums_select.
	 */
	public void onEvent(MainTopicSelectImageGridViewAdapter.c_pic_select_data event){
		
		if(event != null){
			((TextView)findViewById(ResourceUtils.getResId(mContext,"id","weme_tv_select_img_right_number"))).setText(String.valueOf(event.nums));
			if(event.nums > 0){
				findViewById(ResourceUtils.getResId(mContext,"id","weme_id_select_img_trends_botton_send_btn")).setBackgroundResource(ResourceUtils.getResId(mContext,"drawable","weme_actionbar_item_background_select"));
			}else{
				findViewById(ResourceUtils.getResId(mContext,"id","weme_id_select_img_trends_botton_send_btn")).setBackgroundResource(ResourceUtils.getResId(mContext,"drawable","weme_actionbar_item_background"));
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try{
			switch(requestCode){
			case select_take_photo_recode:
				// A file at takePhotoSavePath is added only if the result is RESULT_OK and the
				// file exists, so a cancelled capture changes nothing.
				if(resultCode == RESULT_OK){
					// 1.拍照返回成功的基础上,再做判断.
					File file = new File(takePhotoSavePath);
					if(file != null && file.exists()){	// 2.文件存在
						// The photo goes into the same static list that update_top_nums_select
						// counts for this entry type.
						if(Weme_MainTopicPhotoGalleryListActivity.ENTRY_TYPE.equals("com.oblalio.sdk.ENTRY_GROUP")){
							Weme_MainTopicPublishInputWindowActivity.pic_select_path.add(takePhotoSavePath);
						}else{
							Weme_SessionChatActivity.selectedPictures.add(takePhotoSavePath);
						}
						//3.保存到系统文件中.
						c_help_take_photo.create_sys_folder(getApplicationContext(),
								takePhotoName, takePhotoSavePath);
						//4.设置adapter更新.
						imagePathes.clear();
						// The grid list is rebuilt by querying the folder, so the new photo
						// appears, and the two leading entries are inserted again before the
						// adapter is given the new list.
						imagePathes = c_help_take_photo.queryGallery_picture(this,parentSavePhotoPath);
						imagePathes.add(0, "相机");
						imagePathes.add(1, "选择相册");
						mAdapter.set_list(imagePathes);
						mAdapter.notifyDataSetChanged();
						//5.设置更新个数
						update_top_nums_select();
					}
				}
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
