/*
 * Offers stateless static helpers around PackageManager and the system installer. They read the
 * package name inside an APK file, check whether and where a package is installed, and list user
 * or system packages. Other helpers look up one package or its version name and launch an
 * installed app. APK files go to the installer through ACTION_VIEW intents with the
 * package-archive MIME type, including one first copied from the assets into the app's private
 * files directory.
 */
package com.oblalio.library.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("WorldReadableFiles")
public class c_apk {
	/**
	 * 获取Apk文件的完全限定名.
	 * @param context
	 * @param ApkFileFullPath	Apk文件的完整路径.
	 * @return	成功获取到该Apk的完全限定名返回,否则返回null.
	 */
	public static final String getApkFilePackageName(Context context,String ApkFileFullPath){
		// Null is returned when the archive cannot be parsed.
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(ApkFileFullPath,0x001);
		return info != null ? info.packageName : null;
	}
	
	/**
	 * 检查某个APK文件是否已经安装到系统中去了,通过其完全限定名.
	 * @param context
	 * @param PackageName	该APK文件的完全限定名
	 * @return	如果已安装,返回true,否则返回false.
	 */
	public static final boolean isApkInstalled(Context context,String PackageName){
		boolean re = false;
		PackageManager pkgMgr = context.getPackageManager();
        try {
        	// Success of the lookup is the whole test; NameNotFoundException leaves re false.
        	pkgMgr.getApplicationInfo(PackageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
        	re = true;
		} catch (NameNotFoundException e) {}
		return re;
	}
	
	/**
	 * 安装某个APK.
	 * @param context
	 * @param ApkFileFullPath	APK文件的完整路径.
	 */
	public static final void installApkFile(Context context, String ApkFileFullPath){
		Intent intent =
		        new Intent(Intent.ACTION_VIEW)
		        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		        .setDataAndType(
		            Uri.fromFile(new File(ApkFileFullPath)),
		            "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static boolean isInstallOnSDCard(Context context, String packageName) {
		boolean ret = false;
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
			if (ai == null) {
				ret = false;
			}else{
				// True only when the FLAG_EXTERNAL_STORAGE bit is set; a package that is not found
				// yields false.
				ret = ((ai.flags&ApplicationInfo.FLAG_EXTERNAL_STORAGE) !=0);
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 打开某个APK应用程序.
	 * @param context
	 * @param PackageName	要打开的那个应用程序的完全限定名.
	 */
	public static final void runInstalledApk(Context context, String PackageName){
		try{
			// getLaunchIntentForPackage yields null for a package without a launch intent. Only a
			// NullPointerException is caught here, and it leads to the toast.
			context.startActivity(context.getPackageManager().getLaunchIntentForPackage(PackageName));
		}catch (NullPointerException e) {
			e.printStackTrace();
			Toast.makeText(context, "APK isn't installed", Toast.LENGTH_LONG).show();
		}
	}
		
	/**
	 * 获取已安装的Apk应用程序资源.
	 * @param context
	 * @param getCustom	当为true时,获取用户安装的应用程序资源;
	 * 					为false时,获取系统自带的应用程序资源.
	 * @return	返回获取到的Apk应用程序包名,如果没有则返回null.
	 */
	public static String[] getInstalledApks(Context context,boolean getCustom) {
		String[] returnPackages=null;
		List<PackageInfo> packages;
		PackageManager pm = context.getPackageManager();
		// Null, not an empty array, when nothing is installed or the list is missing.
		if((packages=pm.getInstalledPackages(0))==null || packages.size()==0) return null;
		List<PackageInfo> Appmanager = new ArrayList<PackageInfo>();
		List<PackageInfo> Systemapp = new ArrayList<PackageInfo>();
		for (PackageInfo packageInfo : packages) {
			// A clear FLAG_SYSTEM bit marks a user-installed package; the else branch catches
			// every other package.
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				Appmanager.add(packageInfo);
			}else if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
				Systemapp.add(packageInfo);
			}
		}
		if(getCustom){
			// The chosen group being empty also gives null rather than an empty array.
			if(Appmanager==null || Appmanager.size()==0) return null;
			returnPackages=new String[Appmanager.size()];
			for (int i = 0; i < returnPackages.length; i++) {
				returnPackages[i]=Appmanager.get(i).packageName;
			}
		}else{
			if(Systemapp==null || Systemapp.size()==0) return null;
			returnPackages=new String[Systemapp.size()];
			for (int i = 0; i < returnPackages.length; i++) {
				returnPackages[i]=Systemapp.get(i).packageName;
			}
		}
		return returnPackages;
	}
	
	/**
	 * 获取已安装的Apk应用程序资源.
	 * @param context
	 * @param getCustom	当为true时,获取用户安装的应用程序资源;
	 * 					为false时,获取系统自带的应用程序资源.
	 * @return	返回获取到的Apk应用程序包名list,如果没有则返回null.
	 */
	public static List<PackageInfo> getInstalledApks2(Context context, boolean getCustom) {
		List<PackageInfo> returnPackages = null;	
		try {	
			List<PackageInfo> packages;
			PackageManager pm = context.getPackageManager();
			if((packages=pm.getInstalledPackages(0))==null || packages.size()==0) return returnPackages;
			List<PackageInfo> Appmanager = new ArrayList<PackageInfo>();
			List<PackageInfo> Systemapp = new ArrayList<PackageInfo>();
			// The result is bound to the chosen list before the loop fills it, so an empty group
			// gives an empty list, unlike getInstalledApks. After an exception the list may be
			// partial.
			returnPackages = getCustom ? Appmanager : Systemapp;
			for (PackageInfo packageInfo : packages) {
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
					Appmanager.add(packageInfo);
				}else if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
					Systemapp.add(packageInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnPackages;
	}
	
	/**
	 * 获取某个已安装的Apk应用程序资源.
	 * @param context
	 * @param PackageName	apk应用程序完全限定名.
	 * @return	返回获取到的Apk应用程序包名Info,如果没有则返回null.
	 */
	public static PackageInfo getSpecifiedPackageInfo(Context context, String PackageName) {
		PackageInfo returnPackage=null;
		// A null or empty name gives null without querying the PackageManager.
		if(PackageName==null || PackageName.length()==0) return null;
		List<PackageInfo> packages;
		PackageManager pm = context.getPackageManager();
		if((packages=pm.getInstalledPackages(0))==null || packages.size()==0) return null;
		// A linear scan that stops at the first matching package; null if none matches.
		for (PackageInfo packageInfo : packages) {
			if(packageInfo.packageName.equals(PackageName)){
				returnPackage=packageInfo;
				break;
			}
		}
		return returnPackage;
	}
	
	/**
	 * 是否安装了包名以com.locojoy开头、以immt_a_chs结尾的应用.
	 * @param context
	 * @return	是则返回完全限定名,否则返回null.
	 */
	public static final String isMTInstalled(Context context){
		String s=null;
		List<PackageInfo> l=context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo item : l) {
			s=item.packageName;
			// Returns the first package matching both prefix and suffix; s is reset on each miss,
			// so the loop ends with null.
			if(s.startsWith("com.locojoy") && s.endsWith("immt_a_chs")) return s;
			else s=null;
		}
		return s;
	}
	
	/**
	 * 从asset目录下读取apk文件并安装到系统.
	 * @param ctx
	 * @param apkName	apk文件名.
	 */
	public static void installApk_from_assert(Context ctx,String apkName){
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		
		InputStream is;
		FileOutputStream fos;
		try {
			is = ctx.getClass().getResourceAsStream("/assets/" + apkName);
			// World-readable mode lets the installer, running in another process, read this file
			// from the private directory.
			fos = ctx.openFileOutput(apkName, Context.MODE_WORLD_READABLE);
			
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
			is.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Rebuilds the path openFileOutput wrote to: the files directory plus apkName.
		File f = new File(ctx.getFilesDir().getPath() + "/" + apkName);
		intent.setDataAndType(Uri.fromFile(f), type);
		ctx.startActivity(intent);
	}
	
	/**
	 * 获取某个apk包名所对应的版本号.
	 * @param c
	 * @param PackageName
	 * @return
	 */
	public static String get_package_version(Context c,String PackageName){
		try {
			// Returns versionName; a package that is not found gives null.
			PackageInfo pi =c.getPackageManager().getPackageInfo(PackageName, 0);
			return pi.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
