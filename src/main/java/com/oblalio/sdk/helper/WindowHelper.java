/*
 * Wraps common Android window chores as static calls: starting or finishing an activity with
 * animations looked up by resource name, toggling the title bar and full-screen flags, showing an
 * OK/Cancel dialog and showing toasts. Each navigation helper starts or finishes first and then
 * calls overridePendingTransition, so the chosen animations replace the default for that same
 * transition. The only shared state is the static toast, which lets each new tip cancel the one
 * still on screen.
 */
package com.oblalio.sdk.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.oblalio.sdk.utils.ResourceUtils;

public class WindowHelper {

	/**
	 * Looks up the open-enter and open-exit animations by name in the anim folder; if
	 * ResourceUtils yields 0 for a name, overridePendingTransition treats 0 as no animation for
	 * that side.
	 */
	public static void enterNextActivity(Activity act, Intent openIntent) {
		int in = ResourceUtils.getResId(act, "anim", "weme_activity_open_enter");
		int out = ResourceUtils.getResId(act, "anim", "weme_activity_open_exit");
		act.startActivity(openIntent);
		
		act.overridePendingTransition(in, out);
	}
	
	/**
	 * Same as enterNextActivity, but the result comes back to act.onActivityResult with
	 * requestCode; it behaves the same as enterNextActivityResult.
	 */
	public static void enterNextActivityForResult(Activity act, Intent openIntent, int requestCode) {
		int in = ResourceUtils.getResId(act, "anim", "weme_activity_open_enter");
		int out = ResourceUtils.getResId(act, "anim", "weme_activity_open_exit");
		act.startActivityForResult(openIntent, requestCode);
		
		act.overridePendingTransition(in, out);
	}

	/* isFinish 是否销毁当前的Activity */
	public static void enterNextActivityBack(Activity act, Intent openIntent, boolean isFinish) {
		int in = ResourceUtils.getResId(act, "anim", "weme_activity_finish_enter");
		int out = ResourceUtils.getResId(act, "anim", "weme_activity_finish_exit");
		act.startActivity(openIntent);
		act.overridePendingTransition(in, out);
		
		if(isFinish) {
			act.finish();
		}
		
	}
	
	/**
	 * The override is set right after finish, so it applies to the close that finish just started.
	 */
	public static void exitActivity(Activity act) {
		int in = ResourceUtils.getResId(act, "anim", "weme_activity_finish_enter");
		int out = ResourceUtils.getResId(act, "anim", "weme_activity_finish_exit");
		
		act.finish();
		act.overridePendingTransition(in, out);
	}
	
	
	public static void enterNextActivityResult(Activity activity, Intent intent, int requestCode) {
		int in = ResourceUtils.getResId(activity, "anim", "weme_activity_open_enter");
		int out = ResourceUtils.getResId(activity, "anim", "weme_activity_open_exit");
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(in, out);
	}
	
	/**
	 * enable and disabled only add or clear FLAG_FULLSCREEN on the current window and leave the
	 * title bar as is; ini only removes the title.
	 */
	public static class FullScreen {
		/*  必须在setContentView() 前执行 , 去掉标题栏 */
		public static void removeWindowTitle(Activity act)
		{
			act.requestWindowFeature(Window.FEATURE_NO_TITLE);	//必须在setContentView() 前执行
		}
	
		public static void enable(Activity act)
		{
			android.view.Window myWindow = act.getWindow();
			myWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
		}
		
		public static void disabled(Activity act)
		{
			android.view.Window myWindow = act.getWindow();
			myWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		public static void ini(Activity act) 
		{
			removeWindowTitle(act);
		}
		
		public static void capture()
		{
		}
	}
	public static class dialogMessage {
		/**
		 * Button labels are fixed English text; a null listener makes that button just dismiss the
		 * dialog.
		 */
		public static void show(Context act, String strTitle, String str_message, DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel) {
			AlertDialog.Builder b = new AlertDialog.Builder(act);
			
			b.setTitle(strTitle);  
		    b.setMessage(str_message); 
		    b.setPositiveButton("Ok", onOk );
		    b.setNegativeButton("Cancel", onCancel);
		    b.show();
	}
	}


	/**
	 * Last toast shown by showTips, kept across calls so the next tip can cancel it and only one
	 * tip is visible at a time.
	 */
	private static Toast mToast;

	/**
	 * booleanLong picks LENGTH_LONG over LENGTH_SHORT; it is a boxed Boolean, so passing null
	 * throws on unboxing.
	 */
	public static void showTips(Context context, String str, Boolean booleanLong) {
		// 取消之前的
		if (mToast != null) {
			mToast.cancel();
		}

		mToast = Toast
				.makeText(context, str, booleanLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		mToast.show();
	}

	public static void showTips(Context context, String str) {
		showTips(context, str, false);
	}

	/**
	 * Starts class__Context with no extras and the default animation; a null booleanFinish throws
	 * on unboxing.
	 */
	public static void showActivity(Activity activity, Class<?> class__Context, Boolean booleanFinish) {
			Intent i = new Intent(activity, class__Context);
			activity.startActivity(i);
			if (booleanFinish)
				activity.finish();
	}
		
		public static void showActivity(Activity activity, Class<?> class__Context, Boolean booleanFinish, int idAnimFrom, int idAnimOut) {
			Intent intent = new Intent(activity, class__Context);
			showActivity(activity, booleanFinish, intent, idAnimFrom, idAnimOut);
		}
		
		/**
		 * Starts, optionally finishes, then sets the given animation ids, so one override covers
		 * both the start and the finish.
		 */
		public static void showActivity(Activity activity, Boolean booleanFinish, Intent intent, int idAnimFrom, int idAnimOut) {
					activity.startActivity(intent);
					if (booleanFinish)
						activity.finish();

					activity.overridePendingTransition(idAnimFrom, idAnimOut);
		}
		
		public static void showActivityResult(Activity activity, Boolean booleanFinish, Intent intent, int requestCode, int idAnimFrom, int idAnimOut) {
					activity.startActivityForResult(intent, requestCode);
					if (booleanFinish)
						activity.finish();
					activity.overridePendingTransition(idAnimFrom, idAnimOut);
		}
		
		
		/************关闭窗口动画*********************/
		/*residEnter :第一个窗口显示动画
		 * residExit: 第二个窗口消失动画*/
		public static void activityFinshAnimation(Activity activity, int residEnter, int residExit)
		{
			activity.finish();
			activity.overridePendingTransition(residEnter, residExit);
		}
		
		/***********去掉标题栏并全屏***************/
		public static void activityTitleRemoveFullscreen(Activity activity)
		{
			//注意:一定要在setContentView之前，否则会有异常
					activity.requestWindowFeature(Window.FEATURE_NO_TITLE); 
					// Passing FLAG_FULLSCREEN as both value and mask turns that one flag on
					// without touching the window's other flags.
					activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		/*
		 * 显示带左侧图标的标题栏，强制非全屏（保留信号栏）
		 */
		public static void activityTitleShowNoFullscreen(Activity activity)
		{
				//必须在setContentView之前
				activity.requestWindowFeature(Window.FEATURE_LEFT_ICON);
				// FLAG_FORCE_NOT_FULLSCREEN keeps the status bar visible even if the theme asks
				// for full screen.
				activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
			
		/*去掉标题栏，强制非全屏（保留信号栏）
		 * 因为去掉了TitleBar就不能有返回了，必须在屏幕的某个地方提供一个返回键*/
		public static void activityTitileRemoveNoFullscreen(Activity activity)
		{
			/* 必须在setContentView() 前执行 , 去掉标题栏 */
			activity.requestWindowFeature(Window.FEATURE_NO_TITLE); 
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}		
	}
