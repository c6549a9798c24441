/*
 * Application object that keeps a static reference to itself, clears the game picture directory
 * when the stored app version differs from the current one, and starts the SDK. It also ends the
 * process on a change to portrait unless the isPick preference is "yes" or "yes_sdk".
 */
package org.oblalio.candy.comm;

import android.app.Application;
import android.content.res.Configuration;

import com.oblalio.library.helper.c_preference;
import com.oblalio.sdk.InitialWemeSdk;

import java.io.File;

import org.oblalio.candy.util.CppCallJava;

public class c_application extends Application {
    private static c_application instance;
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before remove_old_image and the SDK init, because both use it.
        instance = this;
        remove_old_image();
        InitialWemeSdk.getinstance(instance);
    }

    public static c_application getinstance() {
        return instance;
    }



    // 获取是否调用系统相册固定横屏横屏
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!"yes".equals(c_preference.get(instance,"isPick"))){
                if(!"yes_sdk".equals(c_preference.get(instance,"isPick"))){
                    System.exit(0);  //关闭进程强制横屏
                }
            }
        }

        super.onConfigurationChanged(newConfig);
    } // end onConfigurationChanged()

    public void remove_old_image() {
        // A missing, empty or different stored versionName triggers the cleanup; the new version
        // is stored first, so the cleanup runs once per version.
        if (c_preference.get(instance, "versionName") == null ||
                c_preference.get(instance, "versionName").equals("") ||
                !c_preference.get(instance, "versionName").
                        equals(c_app_define.define_app_outer_version)) {
            c_preference.set(instance, "versionName", c_app_define.define_app_outer_version);
            File file = new File(CppCallJava.getCandyPicDir());
            DeleteFile(file);
        }
    }

    /**
     * Deletes depth first, removing children before their directory, because a directory that
     * still has entries cannot be deleted; a null listing is treated as empty.
     */
    public void DeleteFile(File file) {
        if (file.exists()) { // 判断文件是否存在
            if (file.isFile()) { // 判断是否是文件
                file.delete(); // 删除文件
            } else if (file.isDirectory()) { // 否则如果它是一个目录
                File[] childFile = file.listFiles(); // 声明目录下所有的文件 files[];
                if (childFile != null && childFile.length != 0) {
                    for (File f : childFile) { // 遍历目录下所有的文件
                        DeleteFile(f); // 把每个文件用这个方法进行迭代
                    }
                    file.delete(); // 删除文件夹
                } else { // 如果目录为空，直接删掉
                    file.delete();
                }
            }
        }
    }

}
