/*
 * Initializes the SDK once per process: the private constructor opens the database, configures the
 * Universal Image Loader, starts native setup with a wake-up alarm, and installs the crash
 * handler, in that order. Native setup waits on a background thread that polls
 * UserHelper.is_login_ok every second and then sends message 0 to c_handler. Its handleMessage
 * passes the context, the notify host and port, and the user id to main.
 */
package com.oblalio.sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.oblalio.sdk.crash.CrashHandler;
import com.oblalio.sdk.db.helper.WemeDbHelper;
import com.oblalio.sdk.helper.FileHelper;
import com.oblalio.sdk.helper.ImageLoaderHelper;
import com.oblalio.sdk.helper.ThreadHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.jni.main;

import java.io.File;
import java.lang.ref.WeakReference;

public class InitialWemeSdk {

    private static InitialWemeSdk wemeSdk;

    /**
     * Read only when message 0 is handled, so values changed before login completes are the ones
     * passed to main.ini.
     */
    public static String NOTIFY_CORE_IP = "core.notify.example";
    public static String NOTIFY_CORE_PORT = "55555";

    private c_handler m_o_handler = null;

    private InitialWemeSdk(Context context) {
        initDB(context);
        initImageLoader(context);
        initJniExtention(context);
        initCrash(context);
    }

    /**
     * Locks on every call; only the first call's context is used.
     */
    public static InitialWemeSdk getinstance(Context context) {
        synchronized (InitialWemeSdk.class) {
            if (wemeSdk == null) {
                wemeSdk = new InitialWemeSdk(context);
            }
            return wemeSdk;
        }
    }

    private void initDB(Context context) {
        // Opening the writable database once and closing it makes the helper's open-time setup run
        // at start-up.
        WemeDbHelper mDBHelper = WemeDbHelper.db_create(context);
        mDBHelper.getWritableDatabase();
        mDBHelper.close();
    }

    private void initImageLoader(Context context) {

        File cacheDir = StorageUtils.getOwnCacheDirectory(context, FileHelper.getAppDirForPic());

        // Three loader threads just below normal priority take tasks in arrival order; the memory
        // cache gets 35% of app memory and keeps one size per image, and the disk cache in
        // cacheDir has no size limit.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSizePercentage(35)
                .diskCache(new UnlimitedDiscCache(cacheDir))
                .build();
        ImageLoader.getInstance().init(config);
        ImageLoaderHelper.getInstance().init(context);
    }

    private void initJniExtention(Context context) {
        // Built on the constructing thread, so the native setup in handleMessage runs on that
        // thread's Looper.
        m_o_handler = new c_handler(context);
        final Context mContext = context;
        // The only way out of this thread's loop is a successful login, checked every 1000 ms.
        new Thread() {

            @Override
            public void run() {

                super.run();
                //等待用户登录成功
                while (!UserHelper.is_login_ok(mContext)) {
                    ThreadHelper.sleepEx(1000);
                }

                //通知UI线程进行JNI初始化
                m_o_handler.sendEmptyMessage(0);
            }

        }.start();

        //每2分钟定时发送唤醒CPU的广播
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent cpu_intent = new Intent("com.oblalio.sdk.define_app_broadcast_wakeup_cpu");
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, cpu_intent, 0);
        // The first broadcast fires immediately, then every 2*60*1000 = 120000 ms, and RTC_WAKEUP
        // wakes the device for each one.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 2 * 60 * 1000, sender);

    }

    private void initCrash(Context mContext) {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(mContext);
    }

    static class c_handler extends Handler {

        /**
         * Held weakly so the handler does not keep the context alive; if it is collected before
         * message 0 arrives, native setup is skipped.
         */
        private final WeakReference<Context> m_o_content;

        public c_handler(Context c) {
            m_o_content = new WeakReference<Context>(c);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (m_o_content.get() != null) {

                        //必须首次设置m_app_context
                        main.setM_app_context(m_o_content.get());

                        //初始化通知服务器的IP与PORT
                        main.ini(InitialWemeSdk.NOTIFY_CORE_IP, InitialWemeSdk.NOTIFY_CORE_PORT, UserHelper.getUserid(m_o_content.get()));
                    }

                    break;
            }
        }
    }

}
