/*
 * Builds dialogs from a named style and a layout resource, docked at the bottom with content as
 * wide as the screen. A static factory reuses the same class to make a small centered spinner
 * dialog. The spinner's rotating image starts when that dialog is shown.
 */
package com.oblalio.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.utils.ResourceUtils;
import com.oblalio.sdk.view.RotateImageView;

public class c_my_dialog extends Dialog {

	private View dialogView;

	public c_my_dialog(Context context,int res_id_layout) {
		super(context, ResourceUtils.getResId(context, "style", "weme_MyDialog_alph_Style"));

		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// Bottom gravity is the default placement; set_show_in_middle changes this same attributes
		// object to center.
		lp.gravity = Gravity.BOTTOM;
		w.setAttributes(lp);

		dialogView = LayoutInflater.from(context).inflate(res_id_layout, null);

		// The width is the screen width returned by PhoneHelper, so the content spans the screen
		// while its height wraps.
		setContentView(dialogView, new ViewGroup.LayoutParams(PhoneHelper.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT));
		
	}
	
	/** -----------------------------设置窗口显示在中间-------------------------------- */
	public void set_show_in_middle(){
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
	}

	public View getDialogView(){
		return dialogView;
	}
	
	
	
	public static c_my_dialog getWeakSpinnerDialog(final Context context){
		
		
		c_my_dialog my_dialog =new c_my_dialog(context,ResourceUtils.getResId(context, "layout", "weme_create_chat_progress"));
		
		int res_id = ResourceUtils.getResId(context, "layout", "weme_create_chat_progress");
		
		final View view = LayoutInflater.from(context).inflate(res_id, null);
		
		// Replaces the content with a second inflation of the same layout in a 40 by 40 box, so
		// the findViewById in onShow searches this view.
		my_dialog.setContentView(view, new ViewGroup.LayoutParams(PhoneHelper.screenDpToPx(context, 40), PhoneHelper.screenDpToPx(context, 40)));	
		
		my_dialog.set_show_in_middle();
		
		my_dialog.setCanceledOnTouchOutside(false);
		
		// Clearing the dim flag leaves the screen behind the spinner undimmed.
		my_dialog.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		my_dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				
				// Rotation starts only once the dialog is on screen. The layout must contain a
				// RotateImageView with id weme_progress, or the cast or the call fails.
				int id = ResourceUtils.getResId(context, "id", "weme_progress");
				
				RotateImageView rotateImageView=(RotateImageView) view.findViewById(id);
				
				rotateImageView.startRotation();
			}
		});
		
		
		
		return my_dialog;
		
	}
	

}
