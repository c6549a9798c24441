/*
 * Shows one modal prompt dialog whose text is picked by an integer type, through a lazily created
 * shared holder. The holder keeps the current dialog in a field. A call builds a new dialog only
 * when none exists or the last one is no longer on screen. The OK button dismisses the dialog and
 * clears the field, so the next call builds a fresh one.
 */
package com.oblalio.sdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.oblalio.sdk.utils.ResourceUtils;

/**
 * Holds one shared "not found" prompt dialog, reused across calls while it is on screen.
 */
public class c_dialog_show_user_p {

	public static c_dialog_show_user_p c_dialog_show = null;

	public c_my_dialog c_dialog;

	/**
	 * Creates the holder on the first call and returns that same instance on every later call.
	 */
	public static c_dialog_show_user_p get_c_dialog_show() {
		if (c_dialog_show == null) {
			c_dialog_show = new c_dialog_show_user_p();
		}
		return c_dialog_show;
	}

	/**
	 * 展示用户信息界面，查不到的提示对话框
	 */
	public void user_show_dialog(Context con, int show_type) {

		// The context is cast to Activity, so passing any other kind of Context throws
		// ClassCastException; a finishing activity gets no dialog at all.
		if (!((Activity) con).isFinishing()) {

			int res_id = ResourceUtils.getResId(con, "layout", "weme_user_pund_down");

			if (c_dialog == null || !c_dialog.isShowing()) {
				c_dialog = new c_my_dialog(con, res_id);
				c_dialog.set_show_in_middle();
				res_id = ResourceUtils.getResId(con, "id", "dialog_btn_ok");
				c_dialog.getDialogView().findViewById(res_id).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						c_dialog.dismiss();
						c_dialog = null;
					}
				});
			}
			c_dialog.setCanceledOnTouchOutside(false);
			// While a dialog is already showing this block is skipped, so a second call neither
			// reopens it nor changes its text. Types 2 and 3 display the same string, and any type
			// outside 0 to 3 leaves the text empty.
			if (c_dialog != null && !c_dialog.isShowing()) {
				c_dialog.show();
				String content_str = "";
				if (show_type == 0) {
					res_id = ResourceUtils.getResId(con, "string", "weme_user_not_look");
					content_str = con.getResources().getString(res_id);
				} else if (show_type == 1) {
					res_id = ResourceUtils.getResId(con, "string", "weme_user_not_look_group_power");
					content_str = con.getResources().getString(res_id);
				} else if (show_type == 2) {
					res_id = ResourceUtils.getResId(con, "string", "weme_group_not_exist");
					content_str = con.getResources().getString(res_id);
				} else if (show_type == 3) {
					res_id = ResourceUtils.getResId(con, "string", "weme_group_not_exist");
					content_str = con.getResources().getString(res_id);
				}

				res_id = ResourceUtils.getResId(con, "id", "dialog_content");

				TextView tx = (TextView) c_dialog.getDialogView().findViewById(res_id);
				tx.setText(content_str);
			}
		}
	}

}
