/*
 * Loads an image from a path passed in the launching intent, shows it in a crop view and returns a
 * saved image path to the caller. onCreate decodes the file at shrinking target sizes until one
 * succeeds, applies the rotation stored with the picture, sets the crop box ratio from
 * "img_crop_type", and wires the back, OK and rotate buttons. OK saves either the cropped area as
 * a JPEG in a new cache file ("crop" mode) or the whole bitmap to the original path (any other
 * mode) on a worker thread. It then returns the path under "crop_finish_image_path". The bitmap
 * fields are shared by the UI and worker threads and are recycled in onDestroy.
 */
package com.oblalio.sdk.activity.photo_gallery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.oblalio.sdk.activity.BaseFragmentActivity;
import com.oblalio.sdk.helper.BitmapHelper;
import com.oblalio.sdk.helper.FileHelper;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.utils.LoggUtils;
import com.oblalio.sdk.utils.ResourceUtils;
import com.oblalio.sdk.view.MyCropImageView;

/**
 * @Description:剪切图片
 *
 */
public class Weme_CutOutPhotoActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		int layoutid = ResourceUtils.getResId(mContext, "layout", "weme_cut_out_photo_layout");
		setContentView(layoutid);

		m_image_path = getIntent().getStringExtra("crop_start_image_path");
		// The result path starts as the source path and is only reassigned in crop mode, so in
		// rotation mode the caller gets the source path back.
		m_crop_finish_image_path = m_image_path;
		Log.v("www", "m_crop_finish_image_path oncreate:" + m_crop_finish_image_path);
		type=getIntent().getStringExtra("type");
		img_crop_type=getIntent().getStringExtra("img_crop_type");
		// A missing or empty type falls back to crop mode; an unknown value keeps cropping
		// enabled, but OK takes the whole-image branch because only type_crop is tested there.
		if (type==null||type.isEmpty())
		{
			type=type_crop;//crop 表剪切 rotation 表示旋转
		}
		mCropImage = (MyCropImageView) findViewById(ResourceUtils.getResId(mContext, "id",
				"weme_id_cutout_photo_cropImg"));

		// Screens above 320 dpi pass 1000 as the size target to BitmapHelper, others pass 800.
		final int desity = PhoneHelper.getDensityDpi(this);
		Log.d("c_crop_image_activity", "desity=" + String.valueOf(desity));
		// 创建1000质量的图
		if (desity > 320) {
			mBitmap_src = BitmapHelper.loadAndAdjustSizeByFileName(m_image_path, 1000,
					PhoneHelper.getDensityDpi(this));
		} else {
			mBitmap_src = BitmapHelper.loadAndAdjustSizeByFileName(m_image_path, 800,
					PhoneHelper.getDensityDpi(this));
		}
		// Each null decode retries with a smaller target, first 500 and then 200; if all three
		// fail, only the back button is wired and the tip at the end is shown.
		if (mBitmap_src == null) {
			Log.e("c_crop_image_activity", "mBitmap_src is null 创建500质量的图");
			// 创建500质量的图
			mBitmap_src = BitmapHelper.loadAndAdjustSizeByFileName(m_image_path, 500,
					PhoneHelper.getDensityDpi(this));
		}
		if (mBitmap_src == null) {
			Log.e("c_crop_image_activity", "mBitmap_src is null 创建200质量的图");
			// 创建200质量的图
			mBitmap_src = BitmapHelper.loadAndAdjustSizeByFileName(m_image_path, 200,
					PhoneHelper.getDensityDpi(this));
		}

		/**
		 * 点击了返回按钮
		 */
		findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_cutout_photo_back_layout")).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						exit();
					}
				});

		if (mBitmap_src != null) {
			// 旋转的角度
			final int degree = BitmapHelper.readPictureDegree(m_image_path);
			if (degree > 0) {
				final Bitmap bp = rotate(mBitmap_src, degree);
				// The old bitmap is recycled only when rotate returned a different object;
				// destroy_bitmap also touches the crop result field, which is still null here.
				if (bp != null && !bp.equals(mBitmap_src)) {
					destroy_bitmap();
					mBitmap_src = bp;
				}
			}

			mCropImage.setDrawableSrcPath(m_image_path);

			// Any value other than "1", including a missing extra, selects the square box.
			if("1".equals(img_crop_type)){
				/**剪切比例 300 : 200*/
				mCropImage.setDrawable(new BitmapDrawable(getResources(),mBitmap_src), 300, 200);
			}
			else{
				/**剪切比例 230 : 230*/
				mCropImage.setDrawable(new BitmapDrawable(getResources(),mBitmap_src), 230, 230);
			}
			if (type.equals(type_rotation))
			{
				mCropImage.set_b_can_crop(false);//表示不能客户剪切
			}

			/**
			 * 点击了OK按钮
			 */
			findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_cutout_photo_crop_ok_layout"))
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							// The type is read at click time, so the mode chosen in onCreate
							// decides the branch.
							if (type.equals(type_crop))
							{
								show_progress();

								// Cropping and JPEG encoding run off the UI thread; the progress
								// dialog shown just before blocks outside touches until the thread
								// posts hide_progress.
								new Thread() {
									public void run() {
										try {
											LoggUtils.d("m_crop_finish_image_path 1:" + m_crop_finish_image_path);
											// A fresh cache path replaces the source path before
											// cropping, so the returned path never points at the
											// original image in crop mode.
											m_crop_finish_image_path = FileHelper.cacheCreateCacheFileByFileNameForPic();
											LoggUtils.v("m_crop_finish_image_path 2:" + m_crop_finish_image_path);
											bitmap = mCropImage.getCropImage();
											if (bitmap != null && !bitmap.isRecycled()) {
												// 把图片保存
												m_crop_finish_image_path = BitmapHelper.saveBitmapToDiskFileByJpeg(bitmap,
														m_crop_finish_image_path, 70);
											} else {
												runOnUiThread(new Runnable() {
													public void run() {
														int id = ResourceUtils.getResId(mContext, "string", "weme_crop_show_save_fail");
														WindowHelper.showTips(Weme_CutOutPhotoActivity.this,
																getResources().getString(id));
													}
												});
											}
											// This runs whether or not the save succeeded, so the
											// activity still finishes with RESULT_OK and the cache
											// path.
											runOnUiThread(new Runnable() {
												public void run() {
													hide_progress();
													exitCrop();
												}
											});
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();
							}
							else
							{
								//直接保存图片
								show_progress();
								new Thread()
								{
									public void run()
									{
										super.run();
										// Saves the current bitmap, including any button
										// rotations, to the path set in onCreate, which is the
										// source path.
										BitmapHelper.saveBitmapToDiskFile(mBitmap_src, m_crop_finish_image_path);
										runOnUiThread(new Runnable() {
											public void run() {
												hide_progress();
												exitCrop();
											}
										});
									};
								}.start();
							}
						}
					});

			/**
			 * 点击了左旋转按钮
			 */
			findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_cutout_photo_crop_rotation_layout_left"))
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							// The rotated result replaces mBitmap_src, and the drawable is reset
							// with the overload that takes no crop ratio.
							mBitmap_src = rotate(mBitmap_src, -90);
							mCropImage.setDrawable(new BitmapDrawable(getResources(), mBitmap_src));
						}
					});

			/**
			 * 点击了右旋转按钮
			 */
			findViewById(ResourceUtils.getResId(mContext, "id", "weme_id_cutout_photo_crop_rotation_layout_right"))
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							mBitmap_src = rotate(mBitmap_src, 90);
							mCropImage.setDrawable(new BitmapDrawable(getResources(), mBitmap_src));
						}
					});

		} else {
			WindowHelper.showTips(getApplicationContext(), "加载图片失败,请重试!");
		}
	}

	/**
	 * Both callers post this through runOnUiThread, because setResult and the finish animation
	 * must run on the UI thread.
	 */
	private void exitCrop() {
		final Intent in = new Intent();
		in.putExtra("crop_finish_image_path", m_crop_finish_image_path);
		setResult(RESULT_OK, in);
		exit();
	}

	/**
	 * @Description:旋转图片
	 */
	private Bitmap rotate(Bitmap bitmap_src, int degree) {
		// May return the same instance it was given, which the load path checks before recycling.
		Bitmap bitmap = BitmapHelper.rotaingImageView(degree, bitmap_src);
		return bitmap;
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity, and exit() then applies the finish animation.
		super.onBackPressed();
		exit();
	}

	/**
	 * @Description:退出Activity. <br/>
	 *            <br/>
	 */
	private void exit() {
		// Animation ids are looked up by name at runtime, like every resource in this class.
		final int enter = ResourceUtils.getResId(mContext, "anim", "weme_activity_finish_enter");
		final int exit = ResourceUtils.getResId(mContext, "anim", "weme_activity_finish_exit");
		WindowHelper.activityFinshAnimation(Weme_CutOutPhotoActivity.this, enter, exit);
	}

	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed before its window goes away, then both bitmaps are recycled.
		hide_progress();
		destroy_bitmap();
	};

	/**
	 * @Description:销毁Bitmap)
	 */
	private void destroy_bitmap() {
		// The isRecycled checks and the nulling let this run more than once without recycling
		// twice.
		if (mBitmap_src != null && !mBitmap_src.isRecycled()) {
			mBitmap_src.recycle();
			mBitmap_src = null;
		}

		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	/**
	 * Holds the crop result written by the worker thread.
	 */
	private Bitmap bitmap;
	private MyCropImageView mCropImage;// 裁切View

	/** 源Bitmap **/
	private Bitmap mBitmap_src;

	private String m_image_path;// 将要被剪切的图片 原本
	private String m_crop_finish_image_path;// 剪切好的图片路径
	private Context mContext;//大环境上下文

	private ProgressDialog m_progressdialog = null;
	private String type = type_crop;//crop 表剪切 rotation 表示旋转
	public static final String type_crop = "crop";
	public static final String type_rotation = "rotation";
	private String img_crop_type="";//1表示300X200的图

	/**
	 * @Description:显示进度条
	 *
	 */
	private void show_progress() {
		// Dismissing first means repeated calls never leave an earlier dialog on screen without a
		// reference.
		hide_progress();
		m_progressdialog = new ProgressDialog(this);
		m_progressdialog.setCanceledOnTouchOutside(false);
		m_progressdialog.show();
		// The default progress content is replaced with a custom layout once the dialog is shown.
		m_progressdialog.setContentView(ResourceUtils.getResId(mContext, "layout", "weme_comm_progress_dialog"));
	}

	/**
	 * @Description:隐藏进度条
	 *
	 */
	private void hide_progress() {
		if (m_progressdialog != null) {
			m_progressdialog.dismiss();
			m_progressdialog = null;
		}
	}
}
