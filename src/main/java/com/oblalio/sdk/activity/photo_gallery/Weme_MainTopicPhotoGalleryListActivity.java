/*
 * Lists the device's image folders and lets the user either open one folder in
 * Weme_MainTopicSelectImageActivity or take a new photo, which goes through
 * Weme_CutOutPhotoActivity for cropping before it joins the selection. The chosen pictures are
 * kept in static lists owned by other screens: pic_select_path for group entry and
 * selectedPictures for session entry. The static ENTRY_TYPE, set in initData, decides which list
 * the static insert_select_pic edits. When the user finishes, group entry posts a
 * c_bean_event_select_pic carrying the list over EventBus, and session entry only sets RESULT_OK.
 * The camera target path is kept in instance state so the crop step still finds it after the
 * activity is recreated.
 */
package com.oblalio.sdk.activity.photo_gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.sdk.activity.BaseFragmentActivity;
import com.oblalio.sdk.activity.Weme_SessionChatActivity;
import com.oblalio.sdk.activity.group.Weme_MainTopicPublishInputWindowActivity;
import com.oblalio.sdk.adapter.gallery.MainTopicPhotoGalleryListListViewAdapter;
import com.oblalio.sdk.bean.c_bean_event_select_pic;
import com.oblalio.sdk.comm.GalleryConstant;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.helper.ImageLoader;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.utils.LoggUtils;
import com.oblalio.sdk.utils.ResourceUtils;
import com.oblalio.sdk.utils.c_help_take_photo;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class Weme_MainTopicPhotoGalleryListActivity extends BaseFragmentActivity {
	/**
	 * Extra key read in initData; when its value equals go_take_photo, the camera opens straight
	 * away from onCreate.
	 */
	public static final String GO_WHERE = "go_where";

	public static final String go_take_photo = "go_take_photo";

	public static  final String ENTRY_GROUP = "com.oblalio.sdk.ENTRY_GROUP";
	public static final String ENTRY_SESSION = "com.oblalio.sdk.ENTRY_SESSION";
	/**
	 * Static and mutable, so every instance shares it, and the static insert_select_pic sees
	 * whatever value the last onCreate stored.
	 */
	public static String ENTRY_TYPE = ENTRY_GROUP;
	public static final String KEY_ENTRY = "com.oblalio.sdk.KEY_ENTRY";
	/**
	 * Request code for the folder grid; select_take_photo_recode is used for the camera and the
	 * literal 3003 for cropping, and all three are dispatched in onActivityResult.
	 */
	public static final int reques_select_pic = 0x101;
	public static final int select_take_photo_recode = 0x114;
	/**
	 * Value of the activity_name extra, sent back inside every c_bean_event_select_pic this screen
	 * posts.
	 */
	private String pre_activity_name_value;
	public static final String activity_name = "activity_name";
	public static final String open_photo_gallery = "open_photo_gallery";
	private String go_where;
	private ArrayList<GalleryConstant.ImageFolderInfo> mlist_gallery;
	private MainTopicPhotoGalleryListListViewAdapter mAdapter;
	private ListView mlistview;
	private Context mContext;
	private RelativeLayout sendItem;// 继续按钮
	private TextView imgNumber;// 选中数量标签
	/**
	 * Directory for camera output; goTakePhoto creates it, and after a crop it is reopened as the
	 * folder shown in the grid.
	 */
	private String parent_save_photo_path = Environment
			.getExternalStorageDirectory() + "/weme_camera";
	/**
	 * Full path of the current camera photo, made from parent_save_photo_path plus
	 * take_photo_name; after a crop it is replaced by the cropped file's path.
	 */
	private String take_photo_save_path;
	private String take_photo_name;
	/**
	 * Number of real pictures selected, with marker entries excluded; recomputed by
	 * updataChangeOkView.
	 */
	private int nums_select = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(ResourceUtils.getResId(mContext, "layout",
				"weme_main_topic_photo_gallery_list_layout"));

		// initData must run first because initView builds the adapter from mlist_gallery, and
		// initView must precede initEvent because the listeners attach to views it finds.
		initData();
		initView();
		initEvent();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera may keep this activity in the background long enough for it to be recreated,
		// and without these values the camera and crop results could not be matched to a file.
		outState.putString("take_photo_save_path", take_photo_save_path);
		outState.putString("take_photo_name", take_photo_name);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		take_photo_save_path = savedInstanceState.getString("take_photo_save_path");
		take_photo_name = savedInstanceState.getString("take_photo_name");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		nums_select = 0;
		ImageLoader.getinstance(PhoneHelper.getDensityDpi(getApplicationContext())).release();
	}

	/**
	 * 点击系统返回键、回到上一个页面
	 */
	public void onBackPressed() {
		exit();
	}

	// 刷新数量标签
	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Other screens can change the shared selection lists, so the counter is refreshed every
		// time this screen returns.
		updataChangeOkView();
	}
	/**
	 * 更新按钮状态（数量）
	 */
	private void updataChangeOkView() {
		// Counts the list size minus one for each marker entry, "add_more" or "已选张". For example,
		// [a, b, "add_more"] gives 3 - 1 = 2. If the list is null, nums_select keeps its previous
		// value.
		if (ENTRY_SESSION.equals(getIntent().getStringExtra(KEY_ENTRY))) {
			if (Weme_SessionChatActivity.selectedPictures != null) {
				nums_select = Weme_SessionChatActivity.selectedPictures.size() == 0 ? 0
						: Weme_SessionChatActivity.selectedPictures.size();
				if (Weme_SessionChatActivity.selectedPictures
						.contains("add_more")) {
					nums_select--;
				}

				if (Weme_SessionChatActivity.selectedPictures
						.contains("已选张")) {
					nums_select--;
				}
			}
		} else {

			if (Weme_MainTopicPublishInputWindowActivity.pic_select_path != null) {
				nums_select = Weme_MainTopicPublishInputWindowActivity.pic_select_path
						.size() == 0 ? 0
						: Weme_MainTopicPublishInputWindowActivity.pic_select_path
								.size();
				if (Weme_MainTopicPublishInputWindowActivity.pic_select_path
						.contains("add_more")) {
					nums_select--;
				}
				if (Weme_MainTopicPublishInputWindowActivity.pic_select_path
						.contains("已选张")) {
					nums_select--;
				}
			}
		}
		// The button background switches between the idle and selected drawables, and the label
		// shows the count either way, including 0.
		if (nums_select <= 0) {
			sendItem.setBackgroundResource(ResourceUtils.getResId(mContext,
					"drawable", "weme_actionbar_item_background"));
			imgNumber.setText("" + nums_select);
		} else {
			sendItem.setBackgroundResource(ResourceUtils.getResId(mContext,
					"drawable", "weme_actionbar_item_background_select"));
			imgNumber.setText("" + nums_select);
		}
	}
	/**
	 * 返回
	 */
	private void exit() {
		WindowHelper.exitActivity(this);
	}

	private void initData() {
		// Requires the launching intent to carry extras. A missing or empty KEY_ENTRY falls back
		// to group entry.
		ENTRY_TYPE = getIntent().getExtras().getString(KEY_ENTRY);
		if(TextUtils.isEmpty(ENTRY_TYPE)){
			ENTRY_TYPE =  ENTRY_GROUP;
		}
		// The cast depends on queryGallery returning an ArrayList.
		mlist_gallery = (ArrayList<GalleryConstant.ImageFolderInfo>) c_help_take_photo
				.queryGallery(this);
		pre_activity_name_value = getIntent().getStringExtra(activity_name);
		go_where = getIntent().getStringExtra(GO_WHERE);
		// Can start the camera during onCreate, before any view has been looked up.
		if (go_where != null && go_where.equals(go_take_photo)) {
			goTakePhoto();
		}
	}

	private void initView() {
		mlistview = (ListView) findViewById(ResourceUtils.getResId(mContext,
				"id", "weme_id_photo_gallery_list_listview_gallery"));
		sendItem = (RelativeLayout) findViewById(ResourceUtils.getResId(
				mContext, "id", "weme_id_photo_gallery_list_send_btn"));
		imgNumber = (TextView) findViewById(ResourceUtils.getResId(mContext,
				"id", "weme_tv_photo_gallery_list_right_number"));
		mAdapter = new MainTopicPhotoGalleryListListViewAdapter(this, mlist_gallery);
		mlistview.setAdapter(mAdapter);
	}

	private void initEvent() {
		/**
		 * 立即拍摄按钮.
		 */
		findViewById(
				ResourceUtils.getResId(mContext, "id",
						"weme_id_photo_gallery_list_message_take_photo_layout"))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 群聊入口时最多只能选择9张图片
						String entry_type_take = getIntent().getExtras().getString(KEY_ENTRY);
						// Reads the intent extra rather than ENTRY_TYPE. Group entry blocks a new
						// photo once 9 pictures are selected, not counting the marker entries.
						if(ENTRY_GROUP.equals(entry_type_take)){	
							// Recomputes the count now, because the shared list may have changed
							// since onPostResume. With 9 real pictures the tip is shown and no
							// photo is taken.
							updataChangeOkView();
							if (nums_select>=9) {
								WindowHelper.showTips(mContext, "最多选择9张图片");
								return;
							}
						}
						goTakePhoto();
					}
				});
		/**
		 * 头部返回按钮
		 */
		findViewById(
				ResourceUtils.getResId(mContext, "id",
						"weme_id_photo_gallery_list_back_layout"))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						
						// Stores operation code 2506 through UserOperationDao; the send button and
						// folder clicks store 2501 and 2504.
						UserOperationDao.save2DBEX(mContext, 2506);
						
						// Leaving through this button hands the current group list to the opener,
						// whereas the system back key goes straight to exit without posting.
						if (Weme_MainTopicPublishInputWindowActivity.pic_select_path != null) {
							EventBus.getDefault().post(
									new c_bean_event_select_pic(Weme_MainTopicPublishInputWindowActivity.pic_select_path
											, pre_activity_name_value));
						}
						exit();
					}
				});

		/**
		 * 发送按钮
		 */

		sendItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				UserOperationDao.save2DBEX(mContext, 2501);

				// Unlike the other branches, this one uses the static ENTRY_TYPE. Session entry
				// only reports RESULT_OK, and the chosen pictures stay in selectedPictures.
				if (ENTRY_TYPE.equals(ENTRY_GROUP)) {
					EventBus.getDefault().post(
							new c_bean_event_select_pic(Weme_MainTopicPublishInputWindowActivity.pic_select_path
									, pre_activity_name_value));
				} else {
					setResult(RESULT_OK);
				}
				exit();
			}
		});
		/**
		 * 点击照片相册列表项
		 */
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				
				UserOperationDao.save2DBEX(mContext, 2504);
				
				// Any failure while querying or launching the grid is printed and swallowed, so
				// the tap simply does nothing.
				try {
					ArrayList<String> mlist_picture;
					GalleryConstant.ImageFolderInfo file = mlist_gallery.get(position);
					// The folder to list is the parent directory of the entry's path.
					mlist_picture = c_help_take_photo.queryGallery_picture(
							getApplicationContext(),
							new File(file.path).getParent());
					startGridActivity(mlist_picture,
							new File(file.path).getParent());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 照片列表界面
	 */
	private void startGridActivity(ArrayList<String> mlist_picture,
			String folder_path) {
		// The grid receives all the original extras, including KEY_ENTRY and activity_name,
		// together with the picture list under "data" and the folder under "folder_path".
		Intent in = new Intent(this, Weme_MainTopicSelectImageActivity.class);
		//放入原先的信息
		in.putExtras(getIntent().getExtras());
		Bundle bundle = this.getIntent().getExtras();
		bundle.putStringArrayList("data", mlist_picture);
		bundle.putString("folder_path", folder_path);
		in.putExtras(bundle);
		// The grid's RESULT_OK comes back to onActivityResult under reques_select_pic.
		startActivityForResult(in, reques_select_pic);
		int enter = ResourceUtils.getResId(mContext, "anim", "weme_activity_open_enter");
		int exit = ResourceUtils.getResId(mContext, "anim",	"weme_activity_open_exit");
		overridePendingTransition(enter, exit);
	}

	// *************************增加图片处理均在此代码处理************************//
	/**
	 * 增加图片如下所示
	 *
	 * @param select_path_name
	 *            图片地址
	 * @param b_add
	 *            是否是添加 true ：添加 ，false ：删除
	 */
	public static void insert_select_pic(String select_path_name,
			boolean b_add) {
		// Group entry adds only while the list size is below 11, which leaves room for the two
		// possible marker entries. For example, 9 pictures plus both markers makes 11, so the add
		// is skipped. Session entry adds only while the size, markers included, is below 9.
		int weme_max_pictures = 9;
		if (ENTRY_GROUP.equals(ENTRY_TYPE)) {
			// A null list or a null path makes the call a no-op.
			if (Weme_MainTopicPublishInputWindowActivity.pic_select_path==null||select_path_name==null) {
				return;
			}
			String new_str_name = select_path_name;
			
			/**
			 * 存在逗号
			 */
			if(select_path_name.contains(",")){
				try {
					String[] s = select_path_name.split(",");
					new_str_name = "";
					for (String str : s) {
						new_str_name += str;
					}
					File old = new File(select_path_name);
					old.renameTo(new File(new_str_name));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (b_add) {
				if (Weme_MainTopicPublishInputWindowActivity.pic_select_path
						.size() < (weme_max_pictures + 2)) {
					LoggUtils.i("添加图片路径=" + new_str_name);
					Weme_MainTopicPublishInputWindowActivity.pic_select_path
							.add(new_str_name);
				}
			} else {
				// Removes the first entry equal to the comma-free path, if there is one.
				Weme_MainTopicPublishInputWindowActivity.pic_select_path
						.remove(new_str_name);
			}
		}

		else {
			if(Weme_SessionChatActivity.selectedPictures==null
					||select_path_name==null){
				return;
			}
			String new_str_name = select_path_name;
			/**
			 * 存在逗号
			 */
			if(select_path_name.contains(",")){
				// Same comma stripping and file rename as in the group branch.
				try {
					String[] s = select_path_name.split(",");
					new_str_name = "";
					for (String str : s) {
						new_str_name += str;
					}
					
					File old = new File(select_path_name);
					old.renameTo(new File(new_str_name));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (b_add) {
				if (Weme_SessionChatActivity.selectedPictures.size() < (weme_max_pictures)) {
					LoggUtils.i("添加图片路径=" + new_str_name);
					Weme_SessionChatActivity.selectedPictures.add(new_str_name);
				}
			} else {
				Weme_SessionChatActivity.selectedPictures.remove(new_str_name);
			}
						
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Group entry posts the list and closes only when pic_select_path is non-null; otherwise
		// this screen stays open. Other entries set RESULT_OK and close.
		if (requestCode == reques_select_pic && resultCode == RESULT_OK) {
			/**
			 * 在此处判断ENTRY_TYPE，群聊入口发送事件，其他入口返回结果
			 */
			String entry_type_finish = getIntent().getStringExtra(KEY_ENTRY);
			if(ENTRY_GROUP.equals(entry_type_finish)){	
				if (Weme_MainTopicPublishInputWindowActivity.pic_select_path != null) {
					EventBus.getDefault().post(
							new c_bean_event_select_pic(Weme_MainTopicPublishInputWindowActivity.pic_select_path
									, pre_activity_name_value));
					exit();
				}
			}else{
				Weme_MainTopicPhotoGalleryListActivity.this.setResult(RESULT_OK);
				WindowHelper.exitActivity(this);
			}
		}else if(requestCode == select_take_photo_recode && resultCode == RESULT_OK){
			// The camera has written to take_photo_save_path, which may have been restored from
			// instance state, and that file is now sent for cropping.
			modefy_startPhotoZoom_my_crop(take_photo_save_path,3003);
		}else if(requestCode == 3003 && resultCode == RESULT_OK){//裁剪
			try {
				// If the crop returns a different path, the uncropped photo is deleted and the
				// returned path is adopted. With no data, the original photo path is kept.
				if(data!=null){
					String return_path = data.getStringExtra("crop_finish_image_path");
					if(take_photo_save_path!=null&&!take_photo_save_path.equals(return_path)){
						/**
						 * 删除旧的那一张图片
						 */
						new File(take_photo_save_path).delete();
					}
					take_photo_save_path = return_path;
				}
				// The file is registered through create_sys_folder, the folder list is re-queried
				// and shown again, and the file is added to the selection. This add does not go
				// through insert_select_pic's size check.
				File f = new File(take_photo_save_path);
				if(f!=null&&f.exists()){
					c_help_take_photo.create_sys_folder(getApplicationContext(), take_photo_name, take_photo_save_path);
					
					mlist_gallery = (ArrayList<GalleryConstant.ImageFolderInfo>) c_help_take_photo
							.queryGallery(this);
					mAdapter.set_list(mlist_gallery);
					mAdapter.notifyDataSetChanged();
					// The cropped photo joins the selection of the screen that opened the gallery.
					if (ENTRY_GROUP.equals(ENTRY_TYPE)) {
						Weme_MainTopicPublishInputWindowActivity.pic_select_path.add(take_photo_save_path);
					} else {
						Weme_SessionChatActivity.selectedPictures.add(take_photo_save_path);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even when the block above threw, so the grid always opens on the camera folder
			// after a crop.
			ArrayList<String> mlist_picture = c_help_take_photo
					.queryGallery_picture(getApplicationContext(),
							parent_save_photo_path);
			startGridActivity(mlist_picture,parent_save_photo_path);
			
		}
	}
	
	/**
	 * 裁剪跳转
	 * @param crop_picture_path
	 * @param requestcode
	 */
	private void modefy_startPhotoZoom_my_crop(String crop_picture_path,int requestcode) {
		Intent i_cut = new Intent(this, Weme_CutOutPhotoActivity.class);
		i_cut.putExtra("crop_start_image_path", crop_picture_path);
		// The crop screen is opened with its type extra set to "rotation", and its result returns
		// under the given request code.
		i_cut.putExtra("type", "rotation");
		int enter = ResourceUtils.getResId(mContext, "anim", "weme_activity_open_enter");
		int exit = ResourceUtils.getResId(mContext, "anim", "weme_activity_open_exit");
		WindowHelper.showActivityResult(this, false, i_cut, requestcode, enter, exit);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-queries the folders on every resume, so photos added while this screen was hidden
		// appear in the list.
		update_adapter();
	}

	public void update_adapter() {
		// The adapter always receives the newly queried folder list, so it matches mlist_gallery.
		mlist_gallery = (ArrayList<GalleryConstant.ImageFolderInfo>) c_help_take_photo
				.queryGallery(this);
		// Guards against calls made before initView has built the adapter.
		if (mAdapter != null) {
			mAdapter.set_list(mlist_gallery);
			mAdapter.notifyDataSetChanged();
		}
	}
	private void goTakePhoto() {
		try {
			File f  = new File(parent_save_photo_path);
			if(!f.exists()){
				f.mkdirs();
			}
			// A random name with a leading slash, so that plain concatenation gives a full path
			// such as parent_save_photo_path + "/<uuid>.png".
			take_photo_name = "/"+PhoneHelper.uuidCreate()+".png";
			take_photo_save_path = parent_save_photo_path+take_photo_name;
			// The camera result arrives as select_take_photo_recode, and the original extras are
			// passed along with it.
			c_help_take_photo.start_take_photo(
					Weme_MainTopicPhotoGalleryListActivity.this,
					take_photo_save_path, select_take_photo_recode,
					this.getIntent().getExtras());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private String getEntry(){
		// Like initData, this needs the launching intent to have extras.
		Bundle extras = getIntent().getExtras();
		return extras.getString(KEY_ENTRY);
	}

}
