/*
 * A dialog-styled activity that lets the user take a photo or pick an image, sends it to a
 * cropping screen, uploads the result, and returns the server URLs to its caller. A click handler
 * resets the upload state and calls getPicture. Results come back to onActivityResult under
 * request codes 3000 (picker), 3002 (camera) and 3003 (crop), and the first two resolve a file
 * path and launch the crop screen. After cropping, modify_headImg_srcSmall_new shows a progress
 * popup and starts one of two upload chains, chosen by upload_type. Progress and success travel as
 * messages through mHandler, which drives the popup, while failures retry through shared counters
 * until they give up with a tip and finish.
 */
package com.oblalio.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.sdk.activity.photo_gallery.Weme_CutOutPhotoActivity;
import com.oblalio.sdk.fragment.UploadHeadPopwindow;
import com.oblalio.sdk.helper.BitmapHelper;
import com.oblalio.sdk.helper.FileHelper;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.helper.http.HttpClientEx;
import com.oblalio.sdk.interfaces.IHttpClientUploadingStatus;
import com.oblalio.sdk.utils.JSONUtils;
import com.oblalio.sdk.utils.ResourceUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/***
 * 设置头像dialog框的activity
 */
@SuppressLint({ "NewApi", "SimpleDateFormat" })
public class Weme_UserHeadDialogActivity extends BaseFragmentActivity {

	// The two tap targets, for camera and album; each resets the retry counters, percentage and
	// success flag before starting a new pick.
	private LinearLayout photographLayoutBtn, albumLayoutBtn;

	// Hidden while the progress popup is up and shown again on failure, so only one of the two is
	// visible at a time.
	private RelativeLayout headLayout;
	/**
	 * 上传相关
	 **/
	private String mBeforeSrcImgPath, mSvrSmallImgPath, mAfterSmallImgPath,
			mSvrSrcImgPath;
	// The shown code submits one task per crop result to this pool, computing file sizes off the
	// UI thread; onDestroy shuts it down.
	public ExecutorService m_o_executorService = Executors
			.newFixedThreadPool(5); // 创建线程池，上传下载操作独立出来
	private TextView titleTex;
	private String goto_flag = ""; // 跳转标志
	// Retry counter for the first upload stage: each failure increments it, and a value above 3
	// gives up; the watchdog in the single-file chain is armed only while it is 0.
	private int i_status_flag_small = 0;
	// Retry counter for the second stage of the two-file chain; it is reset to 0 each time that
	// stage is chained in.
	private int i_statu_flag_big = 0;
	// Set true by the single-file chain on a parsed response, which stops
	// upload_crop_small_head_to_svr_single from posting again and disarms the stall check.
	private boolean is_success_small = false;
	private static final int UPLOAD_TIMEOUT = 10 * 1000;
	// Last percentage shown in the popup, written by head_show_popwindow_percentage; progress
	// values below it are dropped, so the bar only moves forward until it is reset to 0.
	private int current_upload_percentage = 0;
	// init overwrites this from the intent extra; "0" runs the two-file chain, "1" the single-file
	// chain, and any other value starts no upload.
	private String upload_type = "1"; // 0 上传双份头像 1 只上传裁剪后的头像
	private String top_title_type = "0"; // 0 显示设置头像 1 显示拍照上传
	// Only written and logged by the single-file progress callback; no decision reads it.
	private int lastime_upload_percentage = 0;
	private String activity_from = ""; // 哪里开启的修改头像Activity

	// Set to null on dismissal and rebuilt on demand by head_show_popwindow_percentage, so every
	// use checks it for null first.
	private UploadHeadPopwindow uploadProgressWidow;

	/** 拍照图片的Uri */
	private Uri imageFileUri;

	@Override
	protected void onResume() {
		super.onResume();
	}

	// Scratch resource id shared by many methods; each use assigns it right before reading it.
	private int resID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 设置透明样式 */
		resID = ResourceUtils.getResId(this, "style",
				"weme_MyDialog_alph_Style");
		// The theme is set before setContentView so that the inflated layout picks it up.
		setTheme(resID);
		/* 得到xml布局 */
		resID = ResourceUtils.getResId(this, "layout",
				"weme_user_head_dialog");
		setContentView(resID);
		// The window spans the full width and wraps its height, so the activity sits like a sheet
		// rather than full screen.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		if (Build.VERSION.SDK_INT > 9) {
			// Lifts the StrictMode thread checks on this thread, which is the one the uploads are
			// started from.
			StrictMode.ThreadPolicy policy =
					new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// initView must run before init, because init writes to titleTex.
		initView();
		init(); // 初始化变量
		btn_click_listener(); // 点击监听事件
	}

	/** 默认初始化方法 */
	public void init() {
		Intent intent = getIntent();
		// An extra missing from the intent leaves the field null; only top_title_type is
		// null-checked here.
		goto_flag = intent.getStringExtra("goto_flag");
		upload_type = intent.getStringExtra("upload_type");
		top_title_type = intent.getStringExtra("top_title_type");
		activity_from = intent.getStringExtra("activity_from");
		Log.d("c_user_head_dialog", "init upload_type:" + upload_type);
		if (top_title_type != null && "1".equals(top_title_type)) {
			resID = ResourceUtils.getResId(this, "string",
					"weme_comm_take_text_up");
			titleTex.setText(resID);
		}
		// The dismiss listener clears the field, so the next progress update builds a fresh popup.
		uploadProgressWidow = new UploadHeadPopwindow(this);

		uploadProgressWidow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				uploadProgressWidow.dismiss();
				uploadProgressWidow = null;
			}
		});
	}

	/** 初始化按钮 */
	public void initView() {
		resID = ResourceUtils.getResId(this, "id",
				"weme_id_sethead_relative");
		headLayout = (RelativeLayout) findViewById(resID);
		resID = ResourceUtils.getResId(this, "id",
				"weme_id_user_head_linear_01");
		photographLayoutBtn = (LinearLayout) findViewById(resID);
		resID = ResourceUtils.getResId(this, "id",
				"weme_id_user_head_linear_02");
		albumLayoutBtn = (LinearLayout) findViewById(resID);
		resID = ResourceUtils.getResId(this, "id",
				"weme_id_comm_take_text");
		titleTex = (TextView) findViewById(resID);

	}

	/** 按钮监听事件 */
	public void btn_click_listener() {

		photographLayoutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Counters start from zero on every new pick, giving each image a full retry
				// budget.
				i_status_flag_small = 0;
				i_statu_flag_big = 0;
				current_upload_percentage = 0;
				is_success_small = false;
				getPicture(1);
			}// 拍照获取图片
		});
		albumLayoutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				i_status_flag_small = 0;
				i_statu_flag_big = 0;
				current_upload_percentage = 0;
				is_success_small = false;
				getPicture(0);
			}// 相册获取图片
		});
	}

	/** 获取本地资源 0相册，1拍照函数 */
	public void getPicture(int tag) {
		// Tag 0 opens an image picker; any other tag starts the camera.
		if (tag == 0) {
			// 选择图片
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			// From API 19 the document picker is used, whose document URIs are resolved in
			// modifyHeadImgSrcBig.
			if (Build.VERSION.SDK_INT >= 19) {// >=4.4版本
				Log.e("name_url", "names");
				intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
			} else {
				intent.setAction(Intent.ACTION_GET_CONTENT);
			}
			startActivityForResult(intent, 3000);
		}
		// 拍照
		else {
			// Without usable external storage, a tip is shown and no camera intent is sent.
			if (!FileHelper.isSdcardOk()) {
				resID = ResourceUtils.getResId(this, "string",
						"weme_sdcard_no_exist_tips");
				WindowHelper.showTips(getApplicationContext(),
						getResources().getString(resID));
				return;
			}
			Intent getImageByCamera =
					new Intent("android.media.action.IMAGE_CAPTURE");
			try {
				ContentValues values = new ContentValues();
				// Inserts an empty MediaStore image row to get a URI for the camera to write into;
				// photo_camera_data later queries that row for the file path.
				photoUri = getContentResolver()
						.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				// 调用系统相机的intent的Extra数据
				getImageByCamera.putExtra("output", photoUri);
				// "output" is the key of MediaStore.EXTRA_OUTPUT; the result comes back under
				// 3002.
				startActivityForResult(getImageByCamera, 3002);
			} catch (Exception e) {
				// A failed insert or launch shows the same storage tip as a missing card.
				e.printStackTrace();
				resID = ResourceUtils.getResId(this, "string",
						"weme_sdcard_no_exist_tips");
				WindowHelper.showTips(this, getString(resID));
			}
		}
	}

	/** 取消返回退出 */
	@SuppressWarnings("deprecation")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses the popup before finishing so the window is not left attached; other keys
		// keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clear_info();
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/** 启动图片裁剪界面 */
	private void modifyStartPhotoZoom(String crop_picture_path, int requestcode) {
		// Passes the source path and activity_from to the crop screen; its result returns under
		// the given request code, 3003 in the shown calls.
		Intent intent =
				new Intent(Weme_UserHeadDialogActivity.this,
						Weme_CutOutPhotoActivity.class);
		intent.putExtra("crop_start_image_path", crop_picture_path);
		intent.putExtra("img_crop_type", activity_from);
		int O_Enter_res_id = ResourceUtils.getResId(this, "anim",
				"weme_activity_open_enter");
		int O_Exit_res_id = ResourceUtils.getResId(this, "anim",
				"weme_activity_open_exit");
		WindowHelper.showActivityResult(this, false, intent, requestcode,
				O_Enter_res_id, O_Exit_res_id);
	}

	/** 计算上传头像文件的大小（字节） */
	private void caculate_upload_head_size() {

		// Sizes feed the progress math. A missing cropped file keeps the earlier small size, while
		// the total is rebuilt each call.
		Log.e("file_name", mAfterSmallImgPath);
		if (mAfterSmallImgPath != null && !"".equals(mAfterSmallImgPath)) {
			File file_small = new File(mAfterSmallImgPath);
			mUploadHeadTotalSize = 0;
			if ((file_small != null) && file_small.exists()) {
				mUploadHeadSmallSize = file_small.length();
			}
		}

		if (mBeforeSrcImgPath != null && !"".equals(mBeforeSrcImgPath)) {
			File file_src = new File(mBeforeSrcImgPath);
			if ((file_src != null) && file_src.exists()) {
				mUploadHeadBigSize = file_src.length();
			}
		}
		// Total = small + big + 50 bytes; for example 20 000 + 300 000 gives 320 050, the divisor
		// in the two-file chain's progress.
		mUploadHeadTotalSize = mUploadHeadSmallSize + mUploadHeadBigSize + 50;
	}

	/** 启动系统图形工作完成响应函数 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 3000 ignores null data (picker cancelled); 3002 runs even with null data, since the
		// photo may sit at photoUri instead of in the extras.
		if (requestCode == 3000) {
			if (data != null) {
				modifyHeadImgSrcBig(data.getData());
			}
			return;
		} else if (requestCode == 3003) {
			modefy_startPhotoZoom_my_crop_result(data);
		} else if (requestCode == 3002) {
			Log.i("www", "拍照后返回" + data);
			photo_camera_data(data);
		}
	}

	/** 修改启动裁剪图片的结束响应函数 */
	private void modefy_startPhotoZoom_my_crop_result(Intent data) {
		// A null intent, as after a cancelled crop, does nothing and leaves the dialog open.
		if (data != null) {
			String m_crop_finish_image_path =
					data.getStringExtra("crop_finish_image_path");
			Log.d("xxx", "m_crop_finish_image_path:"
					+ m_crop_finish_image_path);
			if (!TextUtils.isEmpty(m_crop_finish_image_path)) {
				modify_headImg_srcSmall_new(m_crop_finish_image_path);
			} else {
				resID = ResourceUtils.getResId(this, "string",
						"weme_upload_small_head_failed");
				head_show_failed_tips(resID);
			}
		}
	}

	/** 拍照获取图片 */
	@SuppressWarnings("unused")
	public void photo_camera_data(Intent data) {

		// The path comes from the first source that gives one: the MediaStore row at photoUri,
		// then an EXTRA_STREAM URI, then a "data" thumbnail bitmap saved to disk.
		String loacal_path = "";
		ContentResolver cr = this.getContentResolver();

		if (photoUri != null) {
			Cursor cursor = cr.query(photoUri, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				loacal_path = cursor.getString(1);
				cursor.close();
			}
		}

		// The extras are consulted only if the MediaStore lookup gave no path.
		if (loacal_path.isEmpty()) {
			Bundle extras = (data != null ? data.getExtras() : null);
			if (extras != null) {
				Uri uri_img =
						(Uri) extras
								.getParcelable(Intent.EXTRA_STREAM);
				if (uri_img != null) {
					loacal_path =
							PhoneHelper
									.getAbsoluteImagePath(
											Weme_UserHeadDialogActivity.this,
											uri_img);
				} else {
					// The camera's "data" extra holds a small Bitmap; it is written to a
					// timestamped file from create_name_photo.
					Bitmap bitmap = (Bitmap) extras.get("data");
					if (bitmap != null) {
						loacal_path =
								BitmapHelper.saveBitmapToDiskFile(bitmap,
										create_name_photo());
					}
				}
			}
		}

		if (!"".equals(loacal_path)) {
			File imageFile = new File(loacal_path);
			// Only an existing, non-empty file goes on to cropping; an empty or missing one is
			// deleted and the flow stops silently.
			if (imageFile.exists() && imageFile.length() > 0) {
				imageFileUri = Uri.fromFile(imageFile);
				modifyHeadImgSrcBig(imageFileUri);
			} else {
				imageFile.delete();
			}
		}
	}

	/** 相册等选择图片后启动裁剪图片的函数 */
	private void modifyHeadImgSrcBig(Uri selectedImage) {
		if (Build.VERSION.SDK_INT >= 19) {// >=4.4版本
			boolean isKitKat =
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
			// A document id of the form "type:id" is split on ':' and its second part is matched
			// against MediaStore _ID; for example "image:42" looks up _ID 42 and reads the DATA
			// column.
			if (isKitKat && DocumentsContract.isDocumentUri(this, selectedImage)
					&& DocumentsContract.getDocumentId(selectedImage).contains(":")) {
				String wholeID =
						DocumentsContract.getDocumentId(selectedImage);
				String id = wholeID.split(":")[1];
				String[] column = {MediaStore.Images.Media.DATA};
				String sel = MediaStore.Images.Media._ID + "=?";
				Cursor cursor =
						getContentResolver()
								.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column,
										sel, new String[] {id}, null);
				int columnIndex = cursor.getColumnIndex(column[0]);

				// With no matching row, mBeforeSrcImgPath keeps whatever it held before.
				if (cursor.moveToFirst()) {
					mBeforeSrcImgPath = cursor.getString(columnIndex);
				}
				cursor.close();
			} else {
				mBeforeSrcImgPath =
						PhoneHelper.getAbsoluteImagePath(
								Weme_UserHeadDialogActivity.this,
								selectedImage);
			}
		} else {
			mBeforeSrcImgPath =
					PhoneHelper.getAbsoluteImagePath(
							Weme_UserHeadDialogActivity.this,
							selectedImage);
		}
		// The resolved source path, possibly null, is handed to the crop screen with request code
		// 3003.
		modifyStartPhotoZoom(mBeforeSrcImgPath, 3003);
	}

	/** 修改头像 --- 只上传新头像路径的方法 */
	private void modify_headImg_srcSmall_new(final String path_str) {
		// 1.显示进度条
		head_show_popwindow_percentage(0);
		// The popup is shown at 0% before the worker starts, so the user sees feedback at once.
		head_show_popwindow();
		// 2.上传小头像
		m_o_executorService.execute(new Runnable() {
			public void run() {
				// 请求服务器
				mAfterSmallImgPath = path_str;
				// An empty cropped path skips the upload and ends with the crop-failed tip, which
				// finishes the activity.
				if (!"".equals(mAfterSmallImgPath)) {
					// Sizes are computed on the pool thread; the upload itself is started back on
					// the UI thread.
					caculate_upload_head_size();

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Sent through update_handler, which finishes the activity with a tip
							// when no network is available.
							update_handler(CMD_DEFINE.cmd_define_update_head_percentage,
									0);
							Log.e("xxx", "type:" + upload_type);
							if ("0".equals(upload_type)) {
								// 上传小头像
								upload_crop_small_head_to_svr();
							} else if ("1".equals(upload_type)) {
								upload_crop_small_head_to_svr_single(); // 使用只传一张的接口
							}
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							resID = ResourceUtils.getResId(
									Weme_UserHeadDialogActivity.this, "string",
									"weme_crop_head_failed");
							head_show_failed_tips(resID);
						}
					});
				}
			}
		});
	}

	/**
	 * 更新头像 3、上传大图
	 * 上传成功，则进度条上显示100%
	 */
	private void upload_crop_src_big_head_to_svr() {
		// Second stage of the two-file chain: posts mBeforeSrcImgPath and stores content.url from
		// the JSON reply as mSvrSrcImgPath.
		HttpClientEx.hc_post_file(mBeforeSrcImgPath,
				new IHttpClientUploadingStatus() {
					public void hcusUploadingError(Object obj) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								upload_crop_src_big_failed();
							}
						});
					}

					public void hcusUploadingCompleted(String StrOk, Object obj) {
						try {
							JSONObject jsonobj = new JSONObject(StrOk);
							JSONObject jsonObject = jsonobj.getJSONObject("content");
							mSvrSrcImgPath = jsonObject.getString("url").toString();

							// Reset before the success message, whose handler sets the popup to
							// 100.
							current_upload_percentage = 0;
							if (goto_flag.equals("1")) {
								if (mSvrSmallImgPath.startsWith("http://")
										&& mSvrSrcImgPath.startsWith("http://")) {
									mHandler.sendEmptyMessage(CMD_DEFINE.cmd_define_success_update_head);
								} else {
									// 更新头像本机图片失败
									resID = ResourceUtils.getResId(
											Weme_UserHeadDialogActivity.this,
											"string",
											"weme_update_show_fail_error");
									head_show_failed_tips(resID);
								}
							} else {
								mHandler.sendEmptyMessage(CMD_DEFINE.cmd_define_success_update_head);
							}
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									upload_crop_src_big_failed();
								}
							});
						}
					}

					public void hcusUploading(Long uploadedBytes,
							Long totalBytes, Object obj) {
						// Counts the first stage as done by adding its size; for example, small 20
						// 000, total 320 050 and 150 000 uploaded gives 170 000 × 100 / 320 050 =
						// 53.
						int pt =
								(int) (((mUploadHeadSmallSize + uploadedBytes) * 100) / mUploadHeadTotalSize);
						Log.d("c_user_head_dialog",
								"upload_crop_src_big_head_to_svr pt:" + pt);
						// Values above 100 or below the shown percentage are dropped, keeping the
						// bar within 0 to 100 and non-decreasing.
						if (pt <= 100 && pt >= current_upload_percentage) {
							update_handler(CMD_DEFINE.cmd_define_update_head_percentage,
									pt);
						}
					}
				}, null);
	}

	/** 只上传一个新头像 */
	private void upload_crop_small_head_to_svr_single() {
		// Once a reply has been parsed, further calls, including retries, post nothing.
		if (!is_success_small) {
			HttpClientEx.hc_post_file(mAfterSmallImgPath,
					new IHttpClientUploadingStatus() {
						public void hcusUploadingError(Object obj) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									upload_crop_small_failed();
								}
							});
						}

						public void hcusUploadingCompleted(String StrOk, Object obj) {
							try {
								// An empty reply body counts as a failure and enters the retry
								// path.
								if (!"".equals(StrOk)) {// 上传成功
									Log.d("c_user_head_dialog",
											"hcus_uploading_completed s_ok :" + StrOk);
									JSONObject json_obj =
											JSONUtils.getJSONByString(StrOk);
									if (json_obj != null) {
										is_success_small = true;
										JSONObject jsonObject =
												json_obj.getJSONObject("content");
										mSvrSmallImgPath =
												jsonObject.getString("url").toString();
										if (mSvrSmallImgPath.startsWith("http://")) {
											mHandler.sendEmptyMessage(CMD_DEFINE.cmd_define_success_update_head);
										} else {
											// 更新头像本机图片失败
											resID = ResourceUtils.getResId(
													Weme_UserHeadDialogActivity.this,
													"string",
													"weme_update_show_fail_error");
											head_show_failed_tips(resID);
										}
									}

								} else {// 上传失败
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											upload_crop_small_failed();
										}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										upload_crop_small_failed();
									}
								});
							}
						}

						public void hcusUploading(Long uploadedBytes,
								Long totalBytes, Object obj) {
							// Progress here is measured against the cropped file alone; for
							// example, 5 000 of 20 000 bytes gives 25.
							final int pt =
									(int) ((uploadedBytes * 100) / mUploadHeadSmallSize);
							lastime_upload_percentage = pt;

							// The stall watchdog is armed only while no retry has happened yet,
							// and again on every progress callback. After UPLOAD_TIMEOUT (10 s),
							// the upload counts as stalled if the percentage computed when the
							// watchdog was armed still equals the shown one and no success
							// arrived. A stall is handled like any other failure.
							if (i_status_flag_small == 0) {
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										Log.d("c_user_head_dialog",
												"upload_crop_small_head_to_svr_single 检查上传进度 lasttime:"
														+ lastime_upload_percentage
														+ ", current: "
														+ current_upload_percentage
														+ ", is_success_small: "
														+ is_success_small);

										if (current_upload_percentage != 100
												&& pt == current_upload_percentage
												&& !is_success_small) {
											// Clears all pending watchdogs and queued progress
											// messages before retrying, so watchdogs armed by
											// earlier callbacks cannot each count one more
											// failure.
											mHandler.removeCallbacksAndMessages(null);
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													upload_crop_small_failed();
												}
											});
										} else {
											mHandler.removeCallbacks(this);
										}
									}
								}, UPLOAD_TIMEOUT);
							}

							Log.d("c_user_head_dialog",
									"upload_crop_small_head_to_svr_single pt:"
											+ pt);
							if (pt <= 100 && pt >= current_upload_percentage) {
								update_handler(
										CMD_DEFINE.cmd_define_update_head_percentage, pt);
							}
						}
					}, null);
		}
	}

	/**
	 * 更新头像 先上传小头像，再上传大图
	 * 上传成功，则下一步上传大图
	 */
	private void upload_crop_small_head_to_svr() {

		if (!is_success_small) {
			// First stage of the two-file chain: posts mBeforeSrcImgPath and keeps the returned
			// content.url as mSvrSmallImgPath.
			HttpClientEx.hc_post_file(mBeforeSrcImgPath,
					new IHttpClientUploadingStatus() {
						public void hcusUploadingError(Object obj) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									upload_crop_small_failed();
								}
							});
						}

						public void hcusUploadingCompleted(String StrOk, Object obj) {
							try {
								if (!"".equals(StrOk)) {
									JSONObject json_obj =
											JSONUtils.getJSONByString(StrOk);
									if (json_obj != null) {
										is_success_small = false;
										JSONObject jsonObject =
												json_obj.getJSONObject("content");
										mSvrSmallImgPath =
												jsonObject.getString("url").toString();
										// The second stage's retry counter is reset before that
										// stage starts, so it gets its own budget.
										i_statu_flag_big = 0;
										upload_crop_src_big_head_to_svr();
									}
								} else {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											upload_crop_small_failed();
										}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										upload_crop_small_failed();
									}
								});
							}
						}

						public void hcusUploading(Long uploadedBytes,
								Long totalBytes, Object obj) {
							int pt =
									(int) ((uploadedBytes * 100) / mUploadHeadTotalSize);
							Log.d("c_user_head_dialog",
									"upload_crop_small_head_to_svr pt:" + pt);
							if (pt <= 100 && pt >= current_upload_percentage) {
								update_handler(
										CMD_DEFINE.cmd_define_update_head_percentage, pt);
							}
						}
					}, null);
		}
	}

	/**
	 * 上传小头像失败处理
	 */
	private void upload_crop_small_failed() {
		// Starting from 0, failures 1 to 3 retry and the fourth gives up, so at most four attempts
		// are made per pick.
		i_status_flag_small++;
		if (i_status_flag_small > 3) {
			i_status_flag_small = 0;
			current_upload_percentage = 0;
			Log.d("c_user_head_dialog", "上传小头像失败 3次 都失败");
			// 更新头像失败
			resID = ResourceUtils.getResId(this, "string",
					"weme_upload_small_head_failed");
			head_show_failed_tips(resID);
		} else {
			Log.d("c_user_head_dialog", "上传小头像失败 地 "
					+ String.valueOf(i_status_flag_small) + "次");
			// The bar goes back to 0 before each retry; this is also where a lost network ends the
			// activity.
			update_handler(CMD_DEFINE.cmd_define_update_head_percentage, 0);
			// 递归上传小头像
			if ("0".equals(upload_type)) {
				upload_crop_small_head_to_svr();
			} else if ("1".equals(upload_type)) {
				upload_crop_small_head_to_svr_single(); // 使用只传一张的接口
			}
		}
	}

	/**
	 * 上传大头像失败处理
	 */
	private void upload_crop_src_big_failed() {
		// Same budget as the first stage, but the bar is not reset between retries.
		i_statu_flag_big++;
		if (i_statu_flag_big > 3) {
			i_statu_flag_big = 0;
			current_upload_percentage = 0;
			Log.e("c_user_head_dialog", "上传大头像失败 3次 都失败");
			// 更新头像失败
			resID = ResourceUtils.getResId(this, "string",
					"weme_upload_small_head_failed");
			head_show_failed_tips(resID);
		} else {
			Log.e("c_user_head_dialog", "上传大头像失败 地 "
					+ String.valueOf(i_statu_flag_big) + "次");
			// 递归上传大头像
			upload_crop_src_big_head_to_svr();
		}
	}

	/**
	 * 上传头像进度展示框进度
	 * 
	 * @param pt
	 *            百分比 0~100
	 */
	private void head_show_popwindow_percentage(int pt) {
		// The popup may have been cleared by a dismissal; it is rebuilt here, and the percentage
		// is recorded even if the popup is not showing.
		if (uploadProgressWidow == null) {
			uploadProgressWidow = new UploadHeadPopwindow(this);
		}
		if (uploadProgressWidow != null) {
			// Text like "42%".
			String tx = String.valueOf(String.valueOf(pt)) + "%";
			current_upload_percentage = pt;
			uploadProgressWidow.settextview(tx);
		}
	}

	/** 弹出上传上传头像进度展示框 */
	private void head_show_popwindow() {
		if (uploadProgressWidow != null) {
			// The sheet's own layout is hidden, and the popup is centered over that same view.
			headLayout.setVisibility(View.INVISIBLE);
			resID = ResourceUtils.getResId(this, "id",  "weme_id_sethead_relative");
			uploadProgressWidow.showAtLocation(
					(View) findViewById(resID),
					Gravity.CENTER, 0,  0);
		}
	}

	/** 隐藏上传头像进度展示框 */
	private void head_hide_popwindow() {
		if (uploadProgressWidow != null) {
			uploadProgressWidow.dismiss();
			uploadProgressWidow = null;
		}
	}

	/** 上传头像失败提醒 */
	private void head_show_failed_tips(final int r_id) {
		// Callers include HTTP callbacks, so the work is posted to the UI thread; every failure
		// path ends by finishing the activity.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				current_upload_percentage = 0;
				headLayout.setVisibility(View.VISIBLE);
				head_hide_popwindow();
				WindowHelper.showTips(getApplicationContext(), getResources()
						.getString(r_id));
				finish();
			}
		});
	}

	/** 上传头像成功处理 */
	private void head_show_success_tips() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				head_hide_popwindow();
				// Status 100 makes finish_live return the URLs to the caller.
				finish_live(100);
			}
		});
	}

	/** 网络判断函数 */
	private void update_handler(int cmd, int id) {
		Message msg = new Message();
		msg.what = cmd;
		msg.arg1 = id;

		// The message is sent only while the network is reachable; otherwise the popup is closed,
		// a tip is shown and the activity finishes.
		if (PhoneHelper.isNetworkOk(getApplicationContext())) {
			mHandler.sendMessage(msg);
		} else {
			head_hide_popwindow();
			resID = ResourceUtils.getResId(this, "string",
					"weme_upload_head_fail_show");
			WindowHelper.showTips(getApplicationContext(), getResources()
					.getString(resID));
			finish();
		}
	}

	/** 生成新照片的存储路径（按时间命名） */
	public String create_name_photo() {

		// Names are unique only to the second; two photos in the same second share a path.
		SimpleDateFormat dateformat1 =
				new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		return (FileHelper.getAppDirForPic()
				+ (dateformat1.format(new Date()) + ".jpg"));
	}

	/** 完成结束相关修改动作 */
	public void finish_live(int status) {
		// Only status 100 sets result code 10 with both URLs; in the single-file chain
		// head_url_big carries whatever mSvrSrcImgPath holds, since that chain never sets it.
		if (status == 100) {
			Intent datas =
					new Intent();
			datas.putExtra("head_url_small", mSvrSmallImgPath);
			datas.putExtra("head_url_big", mSvrSrcImgPath);
			setResult(10, datas);
		}
		// Drops pending watchdogs and progress messages so none of them fire after finishing.
		mHandler.removeCallbacksAndMessages(null);
		finish();
	}

	/** 触摸外边退出 */
	public boolean onTouchEvent(MotionEvent event) {
		int height =
				  ((int) (PhoneHelper
						.getScreenHeight(this)));
		// Taps closer to the top than the screen height minus 141 dp close the dialog; for
		// example, a 1920 px screen at density 3 gives 1920 − 423 = 1497, so an up event with y
		// below 1497 finishes.
		int top_height = PhoneHelper.screenDpToPx(this, 141);
		int height_x = height - top_height;
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (height_x > y) {
				finish();
			}
		}
		// Always returns false, whether or not the tap finished the activity.
		return false;
	}

	@Override
	protected void onDestroy() {
		// Dismisses the popup, deletes the cropped file, then shuts down the pool, which runs
		// already-queued tasks but accepts no new ones.
		clear_info();
		delete_pic_file();
		m_o_executorService.shutdown();
		super.onDestroy();
	}

	/** 资源清理 */
	public void clear_info() {
		if (uploadProgressWidow != null) {
			uploadProgressWidow.dismiss();
			uploadProgressWidow = null;
		}
	}

	/** 清理裁剪后本地图片 */
	public void delete_pic_file() {
		try {
			// 清理裁剪后的本地文件
			if (!"".equals(mAfterSmallImgPath)) {
				File file = new File(mAfterSmallImgPath);
				if ((file != null) && (file.exists())) {
					file.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 相关常量定义 */
	private class CMD_DEFINE {
		/**
		 * The "what" codes that MyHandler dispatches on: one for a progress update and one for
		 * success.
		 */
		public static final int cmd_define_update_head_percentage = 7;
		public static final int cmd_define_success_update_head = 2;
	}

	// =================================================================================
	// 全局静态mHandler消息的控制 - 防止内存泄露
	// =================================================================================
	private Handler mHandler = new MyHandler(this);

	private static class MyHandler extends Handler {
		/**
		 * Held through a weak reference so that queued and delayed messages do not keep a finished
		 * activity alive; once it has been collected, messages are dropped.
		 */
		private final WeakReference<Activity> mActivity;

		public MyHandler(Activity activity) {
			// 弱引用持有
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Weme_UserHeadDialogActivity trueActivity =
					(Weme_UserHeadDialogActivity) mActivity.get();
			if (trueActivity == null) {
				return;
			}

			if (CMD_DEFINE.cmd_define_update_head_percentage == msg.what) {
				trueActivity.head_show_popwindow_percentage(msg.arg1);
			}
			else if (CMD_DEFINE.cmd_define_success_update_head == msg.what) {
				// Success first sets the popup to 100%, then closes it and returns the result.
				trueActivity.head_show_popwindow_percentage(100);
				trueActivity.head_show_success_tips();
			}

		}
	}

	// 上传小头像的文件大小
	private long mUploadHeadSmallSize;

	// 上传大头像的文件大小
	private long mUploadHeadBigSize;

	// 上传头像的总大小
	private long mUploadHeadTotalSize;

	// 拍照输出的Uri
	private Uri photoUri;

	public boolean isExternalStorageDocument(Uri uri) {
		// True only for URIs from the platform's external-storage documents provider; a URI with a
		// null authority yields false.
		return "com.android.externalstorage.documents".equals(uri
				.getAuthority());
	}
}
