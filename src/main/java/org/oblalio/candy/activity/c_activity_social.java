/*
 * Wraps ShareSDK's one-key share dialog for the game. init() sets up the SDK and configures the
 * share content. oneKeySocial() copies a game image to a fixed JPEG path, then shows the dialog.
 * The copy runs on a worker thread; a second thread waits for it and sends message 1 to sHandler,
 * whose handler shows the dialog. Cancel and error results are reported to native code through
 * JavaCallCpp.shareFlag(0).
 */
package org.oblalio.candy.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.oblalio.candy.R;
import org.oblalio.candy.util.CppCallJava;
import org.oblalio.candy.util.JavaCallCpp;

public class c_activity_social {
    OnekeyShare oks;
    socialHandler sHandler;
    String imageUrl;
    Context context;
    public c_activity_social(Context context) {
        // Fixed target path for the shared image; each share overwrites the file.
        this.imageUrl = CppCallJava.getCandyPicDir()+"/shareImage.jpeg";
        this.context = context;
    }

    /**
     * Must run before oneKeySocial, which uses sHandler and oks. The handler binds to the calling
     * thread's Looper, so that thread needs one. The SDK timeouts are 3 s to connect and 5 s to
     * read.
     */
    void init(){
        sHandler = new socialHandler();
        oks = new cn.sharesdk.onekeyshare.OnekeyShare();
        ShareSDK.initSDK(context);
        ShareSDK.setConnTimeout(3000);
        ShareSDK.setReadTimeout(5*1000);
        // The share content is filled in on a separate thread, which may still be running when
        // init() returns.
        new Thread(new Runnable(){
            @Override
            public void run() {
                oks.setNotification(R.drawable.push, "干掉糖果"); // 标题
                oks.setTitle("干掉糖果");// 标题
                oks.setTitleUrl("http://apk.91.com/Soft/Android/org.oblalio.candy-2-1.0.1.html");
                oks.setText("我在《干掉糖果》中的成绩，屌丝们快来逆袭吧！下载地址:http://apk.91.com/Soft/Android/org.oblalio.candy-2-1.0.1.html");
                oks.setImagePath(imageUrl);
                oks.setSite("干掉糖果");
                oks.setSiteUrl("http://apk.91.com/Soft/Android/org.oblalio.candy-2-1.0.1.html");
                oks.setUrl("http://apk.91.com/Soft/Android/org.oblalio.candy-2-1.0.1.html");

                oks.setSilent(true);
                oks.setCallback(new PlatformActionListener(){
                    @Override
                    public void onCancel(Platform arg0, int arg1) {
                        JavaCallCpp.shareFlag(0);
                    }

                    // Success sends nothing to native code; only cancel and error report 0.
                    @Override
                    public void onComplete(Platform arg0, int arg1,
                                           HashMap<String, Object> arg2) {
                    }

                    @Override
                    public void onError(Platform arg0, int arg1, Throwable arg2) {
                        JavaCallCpp.shareFlag(0);
                    }
                }
                );
                oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                    @Override
                    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                        // 分享开始执行时，将分享状态设为2
                        c_game_candy.setOneKeySocial_ing(2);
                    }
                });
            }
        }).start();

    }

    public void oneKeySocial(String cocos2d_img_url) {
        // The image copy runs on its own thread. The share dialog is requested by sending
        // message 1 to sHandler once that copy has ended.
        final Thread copy = transferImage(cocos2d_img_url);
        new Thread(new Runnable(){
            public void run() {
                try {
                    // If this wait is interrupted, it ends early and the dialog is still
                    // requested.
                    copy.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                sHandler.sendEmptyMessage(1);
            }
        }).start();
    }
    /**
     * Deletes any old file at imageUrl, decodes the source image and writes it as a JPEG at
     * quality 50. Errors are printed and swallowed, for example a null bitmap from an unreadable
     * source. The waiting thread then still requests the dialog with whatever file is present.
     */
    private Thread transferImage(final String coco_imageUrl){
        Thread copy = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(imageUrl);
                    if(file.exists())
                    {
                        file.delete();
                        file.createNewFile();
                    }
                    Bitmap bitmap=BitmapFactory.decodeFile(coco_imageUrl);
                    FileOutputStream fos=new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        copy.start();
        return copy;
    }

    public class socialHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                // 启动分享GUI
                oks.show(context);
            }
        }
    }
}
