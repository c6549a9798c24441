/*
 * Static helpers around PackageManager and the window manager: read an APK archive's package name,
 * check, list, look up and launch installed packages, hand APK files to the system installer
 * (including one first copied from assets into app-private storage), and classify the screen by
 * its diagonal. No state is kept between calls; each method queries the Context passed in, and
 * lookups report failure as null or false rather than throwing.
 */
package com.oblalio.sdk.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 *  类     名: ApkHelper 
 *  功     能: APK帮助类 
 */
@SuppressLint("WorldReadableFiles")
public class ApkHelper {

	/**
	 * 获取Apk文件的包名
	 * @param context
	 * @param ApkFileFullPath Apk文件的全路径
	 * @return 返回null，代表不成功
	 */
	public static final  String getApkFilePackageName(Context context,
			String ApkFileFullPath) { 
		// The archive is parsed without installing it; an unreadable or non-APK file yields null
		// info, so null is returned.
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(ApkFileFullPath,
				PackageManager.GET_ACTIVITIES);
		String packageName = null;
		if (info != null) {
			packageName = info.packageName;
		}
		return packageName;
	}
	
	/**
	 * 检测指定包名的APK文件是否已在系统中安装
	 * @param context
	 * @param apkPackageName 指定包名
	 * @return
	 */
	public static final boolean isApkInstalled(Context context,String apkPackageName){
		// With GET_UNINSTALLED_PACKAGES, packages uninstalled while keeping their data can still
		// be found; only NameNotFoundException flips the result to false.
		boolean hasInstalled = true;
		try{
			context.getPackageManager().getApplicationInfo(apkPackageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
		}catch(PackageManager.NameNotFoundException nameNotFoundException){
			hasInstalled = false;
		}
		return hasInstalled;
	}
	/**
	 * 安装APK文件
	 * @param context
	 * @param ApkFileFullPath  Apk文件的全路径
	 */
	public static final void installApkFile(Context context,
			String ApkFileFullPath) { 
		// NEW_TASK is required because the Context may not be an Activity; the APK MIME type
		// routes the VIEW intent to the installer.
		Intent intent = new Intent(Intent.ACTION_VIEW)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.setDataAndType(
						Uri.fromFile(new File(ApkFileFullPath)),
						"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 检测指定包名的APK是否已经安装到SD卡
	 * @param context
	 * @param packageName APK的包名
	 * @return
	 */
	public static boolean isInstallOnSDCard(Context context,String packageName) {  
		boolean isSDCard = false;
		
        PackageManager pm = context.getPackageManager();
        try {
            // An unknown package throws and leaves the result false, as does one whose
            // FLAG_EXTERNAL_STORAGE bit is clear.
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            if (ai != null) {
                final boolean isExternal = (ai.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
                if (isExternal) {
                	isSDCard = true;                    
                } 
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }     
        return isSDCard;
    }

	/*** 根据包名启动APK ***/
	public static final void runInstalledApk(Context context,
			String apkPackageName) {
		try {
			// When the package has no launcher entry, getLaunchIntentForPackage returns null and
			// the resulting NullPointerException is caught and shown as a long toast.
			context.startActivity(context.getPackageManager()
					.getLaunchIntentForPackage(apkPackageName));
		} catch (NullPointerException e) {
			Toast.makeText(context, "APK isn't installed", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * 获取已安装的APK- String[]{"xxxx","yyyy","ZZZZ"...} ，Key = apk的包名
	 * 
	 * @param context
	 * @param isGetSystemApk true获取非系统APK，false获取系统APK
	 */
	public static String[] getInstalledApks(Context context,
			boolean isGetSystemApk) {
		String[] apkPackageNames = null;
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> list = pm
				.getInstalledPackages(0);
	   // Null, not an empty array, is returned here and also when the chosen group is empty.
	   if (null == list || 0 == list.size()) {
			return apkPackageNames;
		}
		List<PackageInfo> List_custom=new ArrayList<PackageInfo>();
		List<PackageInfo> List_system=new ArrayList<PackageInfo>(); 
		for (PackageInfo packageInfo : list) { 
			// The two conditions are complements, so each package lands in exactly one list; a
			// true flag selects the non-system list, false the system list.
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0
					 ) { 
				List_custom.add(packageInfo);
			} else if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0
					) {
				 
				 List_system.add(packageInfo);
			}
		}

		if(isGetSystemApk){
			if(null!=List_custom&&0!=List_custom.size()){
				apkPackageNames = new String[List_custom.size()];  
				for (int i = 0; i < apkPackageNames.length; i++) { 
					apkPackageNames[i] = List_custom.get(i).packageName;
				} 
			}
		}else{
			 if(null!=List_system&&0!=List_system.size()){
				 apkPackageNames = new String[List_system.size()];  
					for (int i = 0; i < apkPackageNames.length; i++) { 
						apkPackageNames[i] = List_system.get(i).packageName;
					}
			 }
		} 	
		return apkPackageNames;
	}
	/**
	 * 
	 * @param context
	 * @param isGetSystemApk true获取非系统APK，false获取系统APK
	 * @return
	 */
	public static List<PackageInfo> getInstalledApks2(Context context,
			boolean isGetSystemApk) { 
		// The selected working list itself is returned; any exception while listing yields null.
		List<PackageInfo> resList=null;
		try {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> list = pm
				.getInstalledPackages(0);
		if (null == list || 0 == list.size()) {
			return resList;
		}
		List<PackageInfo> List_custom=new ArrayList<PackageInfo>();
		List<PackageInfo> List_system=new ArrayList<PackageInfo>(); 
			for (PackageInfo packageInfo : list) { 
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0
						 ) { 
					List_custom.add(packageInfo);
				} else if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0
						) {
					 
					 List_system.add(packageInfo);
				}
			}
		
			if(isGetSystemApk){
				resList=List_custom;
			}else{
				resList=List_system;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resList;
	}
	
	/***	根据指定包名返回其对应的 详细信息PackageInfo	***/
	public static PackageInfo getSpecifiedPackageInfo(Context context,
			String apkPackageName) {
		PackageInfo target=null;
		if (null == apkPackageName||apkPackageName.length()==0) {
			return target;
		}
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> list = pm
				.getInstalledPackages(0);
		if (null == list || 0 == list.size()) {
			return target;
		}
		// Linear scan; the first package whose name equals the argument wins, so an empty or null
		// name returns null before querying.
		for (PackageInfo packageInfo : list) {
			if (packageInfo.packageName.equals(apkPackageName)) {
				target =  packageInfo; 
				break;
			}
		}

		return target;
	}

	/**
	 * 检测手机上是否安装了蚂蚁中心
	 * 
	 * @return null代表未安装蚂蚁中心， 非空则 是返回蚂蚁中心的包名
	 */
	public static final String isMTInstalled(Context context) {
		String apkPackageName = null;
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> list = pm
				.getInstalledPackages(0);
		// The name is reset to null after each miss, so null is returned unless a package matches
		// both the prefix and the suffix.
		for (PackageInfo packageInfo : list) {
			apkPackageName = packageInfo.packageName;
			if (apkPackageName.startsWith("com.locojoy")
					&& apkPackageName.endsWith("immt_a_chs"))// 蚂蚁中心的包名特征
			{
				return apkPackageName;
			}
			apkPackageName = null;
		}
		return apkPackageName;
	}
	
	/**
	 * 安装assets下的apk
	 * @param ctx
	 * @param apkName  xxx.apk
	 */
    public static void installApk_from_assert(Context ctx,String apkName) {
    	 Intent intent = new Intent();
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);      
         intent.setAction(Intent.ACTION_VIEW);
         String type = "application/vnd.android.package-archive";
         
         InputStream is;
         FileOutputStream fos;
         try 
         {
             is = ctx.getClass().getResourceAsStream("/assets/" + apkName);//从assets读取该apkName
             fos = ctx.openFileOutput(apkName, Context.MODE_WORLD_READABLE); //向android的安装目录下存储一个apk
              
             // Copies in 1024-byte chunks until read returns -1.
             byte[] buffer = new byte[1024];
             int len = 0;                                           
             while((len = is.read(buffer)) != -1) 
             {           
                 fos.write(buffer, 0, len);  //从assets中向android安装目录下存一个apk文件       
             }        
             fos.flush();              
             is.close();
             fos.close();
         }
         catch (Exception e) 
         {         
             e.printStackTrace();
         }
          
         // The path is built regardless of whether the copy above succeeded.
         File f = new File(ctx.getFilesDir().getPath() + "/" +apkName);  
         intent.setDataAndType(Uri.fromFile(f), type);
         ctx.startActivity(intent);
    }
    
    /**
     * 获取包版本
     * @param c
     * @param packageName
     * @return
     */
    public static String get_package_version(Context c,String packageName)
    { 
    	String version = null;
    	PackageManager manager;
		try {
			manager = c.getPackageManager();
			PackageInfo packInfo;
			// An unknown package leaves version null; versionName itself may also be null.
			packInfo = manager.getPackageInfo(packageName, 0);
			version = packInfo.versionName;  
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	return version;
    }
    /**
     * 获取安装包信息
     * @param c
     * @return
     */
    public static PackageInfo getPackageInfo(Context c)
    {   
    	PackageInfo pkg = null;
		try {
			// Looks up the calling app's own package.
			pkg = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);  
		} catch (PackageManager.NameNotFoundException e) {  
			e.printStackTrace(); 
		} 
        return pkg;
    }
    /**
     * 判断设备屏幕尺寸是否不小于6英寸
     * @param mContext
     * @return
     */
    public static String getDeiveType(Context mContext){
	    String str = "phone";
	    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	    DisplayMetrics dm = new DisplayMetrics();
	    display.getMetrics(dm);
	    // Pixels divided by dpi gives inches per side (float division since xdpi is float); e.g.
	    // 1080 x 1920 at 420 dpi gives 2.571 and 4.571 in, a diagonal of sqrt(6.61 + 20.90) ≈
	    // 5.25, so "phone".
	    double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
	    double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
	    double screenInches = Math.sqrt(x + y);// 不小于6英寸则为pad
	    if(screenInches >= 6.0){
	        str = "pad";
	    }
	    return str;
	}
    /**
     * 判断设备屏幕尺寸是否不小于6英寸
     * @param mContext
     * @return
     */
    public static boolean isPad(Context mContext){
	    boolean str =false;
	    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	    DisplayMetrics dm = new DisplayMetrics();
	    display.getMetrics(dm);
	    // Same diagonal calculation as getDeiveType, returning true where that method returns
	    // "pad".
	    double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
	    double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
	    double screenInches = Math.sqrt(x + y);// 不小于6英寸则为pad
	    if(screenInches >= 6.0){
	        str = true;
	    }
	    return str;
	}
	
}
