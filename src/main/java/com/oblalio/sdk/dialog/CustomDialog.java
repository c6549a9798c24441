/*
 * Builds and sizes a dialog by filling one inflated layout with a title, an icon, a message or
 * custom view, and up to three buttons. The layout and all its views are looked up by resource
 * name through ResourceUtils. Callers set fields on CustomDialog.Builder in any order, then call
 * create(), which builds the dialog with the named style, fills the layout and hides the parts
 * that have no data. The dialog itself only strips the title bar and window background in its
 * constructor and fixes the window width in onCreate. Button listeners receive the built dialog
 * and decide whether to dismiss it.
 */
package com.oblalio.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.utils.ResourceUtils;

public  class CustomDialog extends Dialog {
	
	/**
	 * 窗口宽度(dp)
	 */
	private static final int WIDTH_DP = 280;
	


    public CustomDialog(Context context) {
        // A theme of 0 lets Dialog fall back to the context's default dialog theme, while create()
        // passes the named style instead.
        this(context, 0);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        // The no-title feature has to be requested before any content is added, which is why it
        // sits in the constructor rather than in onCreate or create().
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout's own background show instead
        // of the platform dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs on the first show(), after create() has set the content, so the width set
		// here replaces whatever width the layout or style gave the window.
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = PhoneHelper.screenDpToPx(getContext(), WIDTH_DP);
		getWindow().setAttributes(layoutParams);
	}
    
    /**
     * Nothing is checked until create(), and one builder can call create() more than once, each
     * call making a separate dialog from the current values.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private String neutralButtonText;
        private View contentView;
        private Drawable icon;
        private int iconId;
        /**
         * The click handlers read these package-private fields when a button is tapped, not when
         * create() runs. Replacing a listener on the builder after create() therefore changes what
         * an already built dialog calls, as long as that button got a handler at create time.
         */
        DialogInterface.OnClickListener positiveButtonClickListener;
        DialogInterface.OnClickListener negativeButtonClickListener;
        DialogInterface.OnClickListener neutralButtonClickListener;


        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置图标
         */
        public Builder setIcon(int resId) {
            // Stores both forms: create() draws iconId when set, while icon decides whether the
            // title area is shown.
            icon = context.getResources().getDrawable(resId);
            iconId = resId;
            return this;
        }
        
        /**
         * 设置图标
         */
        public Builder setIcon(Drawable icon) {
            // iconId is cleared so that create() draws this drawable instead of an earlier
            // resource icon.
            this.icon = icon;
            iconId = 0;
            return this;
        }

        /**
         * Set the Dialog message from String
         *
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         *
         * @param message
         * @return
         */
        public Builder setMessage(int message) {
            // The int overloads look the text up at once through the builder's context and store a
            // String, so create() treats both overloads the same way.
            this.message = (String) context.getText(message);
            return this;
        }


        /**
         * Set the Dialog title from resource
         *
         * @param title
         * @return
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         *
         * @param title
         * @return
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置内容
         *
         * @param v
         * @return
         */
        public Builder setView(View v) {
            // Used only when no message text is set; create() ignores the view otherwise.
            contentView = v;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         *
         * @param positiveButtonText
         * @return
         */
        public Builder setPositiveButton(int positiveButtonText,
                DialogInterface.OnClickListener listener) {
            // Text and listener are replaced together; a null listener still shows the button,
            // which then gets no click handler from this builder.
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the positive button text and it's listener
         *
         * @param positiveButtonText
         * @return
         */
        public Builder setPositiveButton(String positiveButtonText,
                DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         *
         * @param negativeButtonText
         * @return
         */
        public Builder setNegativeButton(int negativeButtonText,
                DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button text and it's listener
         *
         * @param negativeButtonText
         * @return
         */
        public Builder setNegativeButton(String negativeButtonText,
                DialogInterface.OnClickListener listener) {

            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }


        /**
         * Set the nertral button resource and it's listener
         *
         * @param positiveButtonText
         * @return
         */
        public Builder setNeutralButton(int positiveButtonText,
                DialogInterface.OnClickListener listener) {
            // The parameter name is shared with the positive overloads, but the value goes to the
            // neutral button.
            this.neutralButtonText = (String) context.getText(positiveButtonText);
            this.neutralButtonClickListener = listener;
            return this;
        }

        /**
         * Set the  nertral button text and it's listener
         *
         * @param positiveButtonText
         * @return
         */
        public Builder setNeutralButton(String positiveButtonText,
                DialogInterface.OnClickListener listener) {
            this.neutralButtonText = positiveButtonText;
            this.neutralButtonClickListener = listener;
            return this;
        }


        /**
         * Builds a new dialog from the current fields each call. Title and icon are always
         * applied: a null title leaves the text empty, and no icon clears the icon background. A
         * button is shown only when its text is non-null, so an empty string still gives a visible
         * button.
         */
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Style, layout and every view id are found by name at runtime, so renaming any of
            // them in the XML requires changing these strings too.
            final CustomDialog dialog = new CustomDialog(context, ResourceUtils.getResId(context, "style", "weme_dialog"));
            View layout = inflater.inflate(ResourceUtils.getResId(context, "layout", "weme_comm_dialog_layout"), null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the title
            ((TextView) layout.findViewById(ResourceUtils.getResId(context, "id", "weme_alert_title"))).setText(title);
            // Both branches set the image as the view background rather than its source, so it is
            // stretched to the view's bounds.
            if (iconId != 0) {
                ((ImageView) layout.findViewById(ResourceUtils.getResId(context, "id", "weme_icon"))).setBackgroundResource(iconId);
            } else {
                ((ImageView) layout.findViewById(ResourceUtils.getResId(context, "id", "weme_icon"))).setBackgroundDrawable(icon);
            }
            // set the  button
            layout.findViewById(ResourceUtils.getResId(context, "id", "weme_button_panel")).setVisibility(View.GONE);
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(ResourceUtils.getResId(context, "id", "weme_button1"))).setText(positiveButtonText);
                // The handler only forwards to the listener with the dialog and BUTTON_POSITIVE;
                // nothing here dismisses the dialog, so the listener must call dismiss if it
                // should close.
                if (positiveButtonClickListener != null) {
                    ((Button) layout.findViewById(ResourceUtils.getResId(context, "id", "weme_button1")))
                            .setOnClickListener(new android.view.View.OnClickListener() {
                                public void onClick(View v) {
                                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
                layout.findViewById(ResourceUtils.getResId(context, "id", "weme_button_panel")).setVisibility(View.VISIBLE);
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(ResourceUtils.getResId(context, "id", "weme_button1")).setVisibility(
                        View.GONE);
                // divider2 goes away together with the positive button; the negative branch has no
                // divider of its own to hide.
                layout.findViewById(ResourceUtils.getResId(context, "id", "weme_divider2")).setVisibility(View.GONE);

            }
            
            //标题分割线
            layout.findViewById(ResourceUtils.getResId(context, "id", "weme_title_divider")).setVisibility(icon == null && TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            // The top panel copies the title divider's visibility, so the header is hidden only
            // when there is no icon and the title is null or empty; an icon alone keeps it.
            layout.findViewById(ResourceUtils.getResId(context, "id", "weme_top_panel")).setVisibility(layout.findViewById(ResourceUtils.getResId(context, "id", "weme_title_divider")).getVisibility());

            if (negativeButtonText != null) {
                layout.findViewById(ResourceUtils.getResId(context, "id", "weme_button_panel")).setVisibility(View.VISIBLE);
                ((Button) layout.findViewById(ResourceUtils.getResId(context, "id", "weme_button2")))
                        .setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((Button) layout.findViewById(ResourceUtils.getResId(context, "id", "weme_button2")))
                            .setOnClickListener(new android.view.View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(ResourceUtils.getResId(context, "id", "weme_button2")).setVisibility(
                        View.GONE);
            }
            if (neutralButtonText != null) {
                ((Button) layout.findViewById(ResourceUtils.getResId(context, "id", "weme_button3")))
                        .setText(neutralButtonText);
                layout.findViewById(ResourceUtils.getResId(context, "id", "weme_button_panel")).setVisibility(View.VISIBLE);
                if (this.neutralButtonClickListener != null) {
                    ((Button) layout.findViewById(ResourceUtils.getResId(context, "id", "weme_button3")))
                            .setOnClickListener(new android.view.View.OnClickListener() {
                                public void onClick(View v) {
                                    neutralButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                                }
                            });
                }
            } else {
                layout.findViewById(ResourceUtils.getResId(context, "id", "weme_button3")).setVisibility(
                        View.GONE);
                // divider1 goes away together with the neutral button.
                layout.findViewById(ResourceUtils.getResId(context, "id", "weme_divider1")).setVisibility(View.GONE);
            }
            // divider3 copies the panel's final visibility, so this line must stay after all three
            // button branches; moved earlier, it would read the panel before a later button makes
            // it visible.
            layout.findViewById(ResourceUtils.getResId(context, "id", "weme_divider3")).setVisibility(layout.findViewById(ResourceUtils.getResId(context, "id", "weme_button_panel")).getVisibility());

            // set the content message
            if (!TextUtils.isEmpty(message)) {
            	((TextView) layout.findViewById(ResourceUtils.getResId(context, "id", "weme_message"))).setText(message);
                layout.findViewById(ResourceUtils.getResId(context, "id", "weme_custom_panel")).setVisibility(View.GONE);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body

                layout.findViewById(ResourceUtils.getResId(context, "id", "weme_content_panel")).setVisibility(View.GONE);

                ((FrameLayout) layout.findViewById(ResourceUtils.getResId(context, "id", "weme_content"))).removeAllViews();
                ((FrameLayout) layout.findViewById(ResourceUtils.getResId(context, "id", "weme_content")))
                        .addView(contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The dialog is returned without being shown; the caller's show() triggers onCreate
            // and the width set there.
            dialog.setContentView(layout);
            return dialog;
        }

    }
}
