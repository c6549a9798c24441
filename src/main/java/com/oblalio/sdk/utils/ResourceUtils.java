package com.oblalio.sdk.utils;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

public class ResourceUtils {

	/**
	 * 动态获取资源id
	 * 
	 * @param context
	 *            上下文
	 * @param resId
	 *            当前的资源类型，如R.drawable，R.layout，R.anim，R.layout，R.color等
	 * @param resName
	 *            当前的资源的名称，如R.drawable.elephant，那么这个值就为 “elephant”
	 * @return 当前资源的id值，如果没有找到，则返回0
	 */
	public static int getResId(Context context, String resId, String resName) {

		Resources resources = context.getResources();

		String packageName = context.getPackageName();

		// getIdentifier returns 0 when the name or type does not exist in this package.
		return resources.getIdentifier(resName, resId, packageName);
	}

	/**
	 * 动态获取资源数组
	 * 
	 * @param packagePath
	 *            包名
	 * @param className
	 *            当前的资源类名
	 * @param resName
	 *            资源名称
	 * @return 数组
	 */
	public static int[] getResIds(String packagePath, String className,
			String resName) {
		int[] arrays = null;
		try {
			// Builds the generated class name, e.g. "com.a" and "drawable" become
			// "com.a.R$drawable". Any failure is only printed, and null is returned.
			Class<?> className_run_obj = Class.forName(packagePath + ".R$"
					+ className);
			Field text = className_run_obj.getField(resName);
			arrays = (int[]) (text.get(className_run_obj));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrays;
	}

	/**
	 * 反射获取资源id
	 * @param packagePath
	 *            包名
	 * @param className  资源类名
	 * @param resName  资源名称
	 * @return
	 */
	public static int getResId(String packagePath, String className,
			String resName) {
		int res=0;
		try {
			Class<?> className_run_obj = Class.forName(packagePath + ".R$"
					+ className);
			Field text =className_run_obj.getField(resName);
			    // The field is static, so the argument to getInt is ignored. Any failure leaves 0.
			    res = text.getInt(resName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
