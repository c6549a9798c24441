/*
 * A popup that fills its parent, takes focus and touches, and shows one line of text from a layout
 * looked up by name; callers change that text through settextview while it is shown.
 */
package com.oblalio.sdk.fragment;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblalio.sdk.utils.ResourceUtils;

public class UploadHeadPopwindow extends PopupWindow {

    private TextView progressTex;

    public UploadHeadPopwindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(ResourceUtils.getResId(context, "layout", "weme_upload_head_popwindow_layout"), null);
        progressTex=(TextView)contentView.findViewById(ResourceUtils.getResId(context, "id", "weme_id_upload_head_text"));
        setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        setHeight(ActionBar.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // A BitmapDrawable made with no bitmap draws nothing, so the popup gets a background
        // without any visible image.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);

        setContentView(contentView);
    }

    /**
     * If the layout has no view with this id, progressTex is null and this call throws
     * NullPointerException.
     */
    public void settextview(String value){
        progressTex.setText(value);
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }
}
