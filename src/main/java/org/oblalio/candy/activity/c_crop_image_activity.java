/*
 * Shows a picture chosen elsewhere in a crop view and saves the chosen area as a small rounded PNG
 * for the caller. onCreate reads the path, user id and mode from the intent on a worker thread,
 * decodes the file at a size tied to screen density, and posts message 0. CandyHandler handles
 * that message on the main thread: it applies the EXIF rotation and hands the bitmap to
 * MyCropImageView. The confirm button takes a window screenshot and cuts a square from it. Another
 * thread writes that square and posts message 1, which sets result 9002002 and finishes. Both back
 * paths set 9001001.
 */
package org.oblalio.candy.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.oblalio.library.helper.c_bitmap;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.helper.c_window;
import com.oblalio.sdk.view.MyCropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.oblalio.candy.R;
import org.oblalio.candy.util.CppCallJava;

public class c_crop_image_activity extends Activity {

    public static final String type_crop = "crop";
    public static final String type_rotation = "rotation";
    private MyCropImageView mCropImage;
    private String m_image_path;
    private String m_crop_finish_image_path;
    private Bitmap mBitmap_src;
    private ProgressDialog m_progressdialog;
    /**
     * Starts as crop; the intent value then replaces it, and a null or empty value falls back to
     * crop.
     */
    private String type = type_crop;
    /**
     * The value "1" selects a 300x200 crop frame; any other value, including null, selects
     * 230x230.
     */
    private String img_crop_type = "";
    /**
     * Created on the main thread in onCreate, so both worker threads hand their results back to
     * the UI thread through it.
     */
    CandyHandler candyHandler;
    String userId = "00000000";
    int statusBarHeight = 0;
    int titleBarHeight = 0;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 设置常亮不息屏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_fragment_cropimage);
        candyHandler = new CandyHandler();
        findViewById(R.id.back_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        c_crop_image_activity.this.setResult(9001001); // user cancel image crop
                        finish();
                    }
                });
        findViewById(R.id.crop_ok_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The screenshot is taken here on the UI thread because it reads the
                        // view's drawing cache; only the scaling and the file write go to the
                        // background thread.
                        final Bitmap cropBitmap = getBitmap();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap fianBitmap = cropBitmap;
                                // The name is the user id followed directly by "temporary.png"
                                // inside the game picture directory, so a new crop for the same id
                                // overwrites the old file.
                                File temporaryFile = new File(
                                        CppCallJava.getCandyPicDir() + "/" + userId
                                                + "temporary.png");
                                try {
                                    // extractThumbnail scales and center-crops to 95x95, then the
                                    // corners are rounded with a radius of 10.
                                    fianBitmap = ThumbnailUtils
                                            .extractThumbnail(fianBitmap, 95,
                                                    95);
                                    fianBitmap = c_game_candy
                                            .getRoundedCornerBitmap(
                                                    fianBitmap, 10.0F);
                                    FileOutputStream filename = new FileOutputStream(
                                            temporaryFile);
                                    fianBitmap.compress(
                                            Bitmap.CompressFormat.PNG, 100,
                                            filename);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                // Message 1 is sent after the catch, so it follows both a written
                                // file and a caught FileNotFoundException.
                                fianBitmap.recycle();
                                System.gc();
                                candyHandler.sendEmptyMessage(1);
                            }

                        }).start();
                    }
                });
        mCropImage = (MyCropImageView) findViewById(R.id.cropImg);
        // Decoding runs off the UI thread; the fields set here are read by the handler only after
        // message 0 arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (getIntent() != null) {
                    // user ID string
                    userId = getIntent().getStringExtra("userId");
                }
                // image path passed in on start
                m_crop_finish_image_path = m_image_path = getIntent()
                        .getStringExtra("crop_start_image_path");
                type = getIntent().getStringExtra("type");
                img_crop_type = getIntent().getStringExtra("img_crop_type");

                if (type == null || type.isEmpty()) {
                    type = type_crop; // set default operate as crop
                }
                // Screens above 320 dpi pass 1000 and others pass 800; each null result retries
                // with 500 and then 200, e.g. a failed 1000 load tries 500, then 200, before
                // giving up.
                if (c_helper.c_fun.get_densityDpi(c_crop_image_activity.this) > 320) {
                    // load source image
                    mBitmap_src = c_bitmap
                            .load_and_adjust_size_by_file_name(m_image_path,
                                    1000,
                                    get_densityDpi(c_crop_image_activity.this));
                } else {
                    mBitmap_src = c_bitmap.load_and_adjust_size_by_file_name(
                            m_image_path, 800,
                            get_densityDpi(c_crop_image_activity.this));
                }
                if (mBitmap_src == null) {
                    // try a lower resolution
                    mBitmap_src = c_bitmap
                            .load_and_adjust_size_by_file_name(m_image_path,
                                    500,
                                    get_densityDpi(c_crop_image_activity.this));
                }
                if (mBitmap_src == null) {
                    // try an even lower resolution
                    mBitmap_src = c_bitmap
                            .load_and_adjust_size_by_file_name(m_image_path,
                                    200,
                                    get_densityDpi(c_crop_image_activity.this));
                }
                // Sent even if every attempt failed; the handler then shows a failure tip because
                // mBitmap_src is null.
                candyHandler.sendEmptyMessage(0);
            }
        }).start();
        // Setting isPick to "no" removes the exemption in c_application, so a later switch to
        // portrait ends the process.
        c_preference.set(c_crop_image_activity.this, "isPick", "no");

    }

    // 生成图片
    private Bitmap takeScreenShot() {
        View view = getWindow().getDecorView();
        // 允许当前窗口保存缓存信息
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    // 保存结果图片
    private Bitmap getBitmap() {
        // Must run before the crop, because the offset below adds the bar heights measured there.
        getBarHeight();
        Bitmap bitmap = takeScreenShot();
        int width = mCropImage.getWidth();
        int height = mCropImage.getHeight();
        // Cuts a square of side height/3, centered on the crop view's width, starting one third
        // down its height and shifted by the bar heights into screenshot coordinates; e.g. width
        // 1080 and height 900 give side 300, x 390, and y 300 plus the bars.
        Bitmap finalBitmap = Bitmap.createBitmap(bitmap,
                (width - height / 3) / 2, height / 3 + titleBarHeight
                        + statusBarHeight, height / 3, height / 3);
        return finalBitmap;
    }

    private void getBarHeight() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame's top gives the status bar height; the title bar is the gap from there
        // to the top of the content view.
        statusBarHeight = frame.top;
        int contenttop = getWindow()
                .findViewById(android.R.id.content).getTop();
        titleBarHeight = contenttop - statusBarHeight;
    }

    /**
     * Message 1 finishes with the success code; message 0 shows the loaded image, or a failure tip
     * if loading failed.
     */
    class CandyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                setResult(9002002);
                finish();
            } else if (msg.what == 0) {
                if (mBitmap_src != null) {
                    int angle = c_bitmap.readPictureDegree(m_image_path);
                    // Only positive EXIF angles rotate. The rotated bitmap replaces the old one
                    // only when it is non-null and a different object, and destroy_bitmap recycles
                    // the old one first.
                    if (angle > 0) {
                        Bitmap bm = rotate(mBitmap_src, angle);
                        if (bm != null && !bm.equals(mBitmap_src)) {
                            destroy_bitmap();
                            mBitmap_src = bm;
                        }
                    }
                    mCropImage.setDrawableSrcPath(m_image_path);
                    if ("1".equals(img_crop_type)) {
                        mCropImage.setDrawable(new BitmapDrawable(getResources(),
                                mBitmap_src), 300, 200);
                    } else {
                        mCropImage.setDrawable(new BitmapDrawable(getResources(),
                                mBitmap_src), 230, 230);
                    }
                    // Rotation mode still shows the image but turns off cropping.
                    if (type.equals(type_rotation)) {
                        mCropImage.set_b_can_crop(false);
                    }
                } else {
                    c_window.show_tips(
                            c_crop_image_activity.this.getApplicationContext(),
                            "加载图片失败,请重试!");
                }
            }
        }
    }

    private Bitmap rotate(Bitmap b, int degrees) {
        Bitmap bitmap = c_bitmap.rotaingImageView(degrees, b);
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroy_bitmap();
    }

    /**
     * Recycles and clears each bitmap only if it is present and not already recycled, so repeated
     * calls do nothing more.
     */
    private void destroy_bitmap() {
        if (mBitmap_src != null && !mBitmap_src.isRecycled()) {
            mBitmap_src.recycle();
            mBitmap_src = null;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    private void show_progress() {
        // Dismisses any dialog that is already open, so at most one is tracked.
        hide_progress();
        m_progressdialog = new ProgressDialog(this);
        m_progressdialog.setCanceledOnTouchOutside(false); // no cancel touch
                                                           // out dialog
        m_progressdialog.show();
        m_progressdialog.setContentView(R.layout.comm_progress_dialog);
    }

    private void hide_progress() {
        if (m_progressdialog != null) {
            m_progressdialog.dismiss();
            m_progressdialog = null;
        }
    }

    public static int get_densityDpi(Context c) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        return c.getResources().getDisplayMetrics().densityDpi;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key-down sets the cancel code and finishes; returning true consumes
        // the event so default back handling does not also run, and repeats go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(9001001);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
