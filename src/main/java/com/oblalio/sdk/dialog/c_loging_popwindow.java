/*
 * Wraps a small popup holding a progress bar and a text label, both looked up by resource name in
 * an inflated layout. The window sizes itself to its content and takes focus. After construction,
 * callers toggle each widget's visibility and set the label text.
 */
package com.oblalio.sdk.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblalio.sdk.utils.ResourceUtils;

public class c_loging_popwindow extends PopupWindow {

	private View contentView;
	 private ProgressBar progressBar;
	 private TextView textview;

	public c_loging_popwindow(Context context) {
		super(context);
		View view = null;
		int res_id = ResourceUtils.getResId(context, "layout", "weme_login_popwindow_layout");
		view = LayoutInflater.from(context).inflate(res_id, null);
		this.contentView = view;
		res_id = ResourceUtils.getResId(context, "id", "weme_id_login_text");
		textview = (TextView) view.findViewById(res_id);
		res_id =ResourceUtils.getResId(context, "id", "weme_id_login_progress");
		progressBar = (ProgressBar) view.findViewById(res_id);
		// 设置弹出窗体的宽高
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);

		// 设置弹出窗体可获取焦点
		this.setFocusable(true);

		// A background drawable is set so that, with outside touches enabled, touching outside the
		// popup dismisses it.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		this.setTouchable(true);

		this.setContentView(view);

	}

	/***
	 * 方法描述：设置控件可见性
	 * @param visable
	 */
	public void settextviewVisable(int visable) {
		// Takes a View visibility constant such as View.VISIBLE, View.INVISIBLE or View.GONE.
		textview.setVisibility(visable);
	}

	public void settextview(String tx) {
		textview.setText(tx);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
	/**
	 * 方法描述：设置进度条可见性
	 * @param visable
	 */
	public void setProgressVisable(int visable) {
		// Same constants as the label setter; the bar and the label are shown or hidden
		// independently.
		progressBar.setVisibility(visable);
	}

}
