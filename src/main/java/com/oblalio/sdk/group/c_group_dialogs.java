/*
 * Builds and shows three kinds of styled Android dialogs for group screens: a menu with up to
 * three optional rows, a hint with one or two buttons, and a titled list whose rows come from a
 * caller callback. Each method checks its inputs, shows a tip and returns on bad ones, inflates a
 * layout found by name through ResourceUtils, wires clicks to caller interfaces that receive the
 * dialog so they can close it, then shows it. showReportListDialog builds on showListDialog,
 * turning report reasons parsed from JSON into rows that send a report request when tapped.
 */
package com.oblalio.sdk.group;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.sdk.bean.BeanReportInfo;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.helper.http.HttpSimpleAsyncCallback;
import com.oblalio.sdk.helper.http.group.GroupHttp;
import com.oblalio.sdk.helper.http.group.GroupJsonParse;
import com.oblalio.sdk.utils.LoggUtils;
import com.oblalio.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>用于群组中对话框的显示
 */
public class c_group_dialogs {
    /***
     * @param context  上下文
     * @param tittle   标题
     * @param btname1  按钮1
     * @param onClick1 按钮1的点击事件
     * @param btname2  按钮2
     * @param onClick2 按钮2的点击事件
     * @param btname3  按钮3
     * @param onClick3 按钮3的点击事件
     */
    public static void showMenuDialog(final Context context, String tittle, String btname1, final ShowMenuDialog onClick1,
                                      String btname2, final ShowMenuDialog onClick2, String btname3, final ShowMenuDialog onClick3) {
        // A null context stops here with only a log line, since the tip below needs a context to
        // show.
        if (context == null) {
            LoggUtils.e("Show menu dialog error : Context error");
            return;
        }
        // The title is required and at least one of the three labels must be non-empty; for
        // example labels empty, empty and "Delete" pass and show only the third row.
        if (TextUtils.isEmpty(tittle) || (TextUtils.isEmpty(btname1) && TextUtils.isEmpty(btname2) && TextUtils.isEmpty
                (btname3))) {
            WindowHelper.showTips(context, "显示菜单对话框出错：参数出错");
            return;
        }
        // The dialog is declared final before the rows are wired because every click listener
        // hands this same instance to its callback.
        final Dialog dialog = new Dialog(context, ResourceUtils.getResId(context, "style",
                "weme_MyDialog_alph_Style"));
        View view = LayoutInflater.from(context).inflate(ResourceUtils
                .getResId(context, "layout", "weme_message_user_popwindow"), null);
        TextView textView = (TextView) view.findViewById(ResourceUtils.getResId(context, "id", "weme_id_user_name"));
        textView.setText(tittle);
        // Each of the three rows follows the same rule: an empty label hides its layout with GONE,
        // otherwise the label is set and a click on the whole row, not just its text, forwards to
        // its callback. A click never dismisses the dialog by itself, and a null callback makes
        // the row do nothing.
        if (TextUtils.isEmpty(btname1)) {
            View layout1 = view.findViewById(ResourceUtils.getResId(context, "id", "weme_id_linearLayout_2"));
            layout1.setVisibility(View.GONE);
        } else {
            TextView btn1 = (TextView) view.findViewById(ResourceUtils.getResId(context, "id", "weme_id_text_2"));
            btn1.setText(btname1);
            final View layout1 = view.findViewById(ResourceUtils.getResId(context, "id", "weme_id_linearLayout_2"));
            layout1.setVisibility(View.VISIBLE);
            layout1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClick1 != null){
                        onClick1.onClick(v, dialog);
                    }
                }
            });
        }
        if (TextUtils.isEmpty(btname2)) {
            View layout1 = view.findViewById(ResourceUtils.getResId(context, "id", "weme_id_linearLayout_3"));
            layout1.setVisibility(View.GONE);
        } else {
            TextView btn2 = (TextView) view.findViewById(ResourceUtils.getResId(context, "id", "weme_id_text_3"));
            btn2.setText(btname2);
            final View layout2 = view.findViewById(ResourceUtils.getResId(context, "id", "weme_id_linearLayout_3"));
            layout2.setVisibility(View.VISIBLE);
            layout2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClick2 != null){
                        onClick2.onClick(v, dialog);
                    }
                }
            });
        }
        if (TextUtils.isEmpty(btname3)) {
            View layout1 = view.findViewById(ResourceUtils.getResId(context, "id", "weme_id_linearLayout_4"));
            layout1.setVisibility(View.GONE);
        } else {
            TextView btn3 = (TextView) view.findViewById(ResourceUtils.getResId(context, "id", "weme_id_text_4"));
            btn3.setText(btname3);
            final View layout3 = view.findViewById(ResourceUtils.getResId(context, "id", "weme_id_linearLayout_4"));
            layout3.setVisibility(View.VISIBLE);
            layout3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClick3 != null){
                        onClick3.onClick(v, dialog);
                    }
                }
            });
        }

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // The width is the value from PhoneHelper.getScreenWidth minus 60, for example 1080 gives
        // 1020, which setLayout takes as pixels; the height wraps the content.
        window.setLayout(PhoneHelper.getScreenWidth(context) - 60, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }


    /***
     * @param context      上下文
     * @param hint         提示语
     * @param hintCenter   是否居中
     * @param button1      按钮1
     * @param hintDialog1  按钮1的事件
     * @param button2      按钮2
     * @param hintDialog2  按钮2的事件
     */
    public static void showHintDialog(final Context context, String hint, boolean hintCenter, String button1, final ShowHintDialog hintDialog1,
                                      String button2, final ShowHintDialog hintDialog2) {
        // Only hint and button1 are required; button2 is optional and decides which button layout
        // is used below.
        if (TextUtils.isEmpty(hint) || TextUtils.isEmpty(button1)) {
            WindowHelper.showTips(context, "显示对话框错误：参数错误");
            return;
        }

        final Dialog dialog = new Dialog(context, ResourceUtils.getResId(context, "style",
                "weme_MyDialog_alph_Style"));
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getResId(context, "layout",
                "weme_dialog_group_process"), null);
        TextView title = (TextView) view.findViewById(ResourceUtils.getResId(context, "id", "weme_id_dagc_tv_title"));
        title.setText(hint);
        // Without hintCenter the title keeps the gravity set in the layout.
        if (hintCenter) {
            title.setGravity(Gravity.CENTER);
        }

        // With button2 empty, the single confirm1 button carries button1 and hintDialog1.
        // Otherwise confirm1 is hidden and the two-button row is shown, with button1 and
        // hintDialog1 on the reject button and button2 and hintDialog2 on confirm2, so hintDialog1
        // always follows the button1 label.
        if (TextUtils.isEmpty(button2)) {
            Button comfirm = (Button) view.findViewById(ResourceUtils.getResId(context, "id",
                    "weme_id_dagc_btn_comfirm1"));
            comfirm.setText(button1);
            comfirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hintDialog1 != null) {
                        hintDialog1.onClick(v, dialog);
                    }
                }
            });
        } else {
            view.findViewById(ResourceUtils.getResId(context, "id", "weme_id_dagc_btn_comfirm1")).setVisibility(View.GONE);
            view.findViewById(ResourceUtils.getResId(context, "id", "weme_id_dagc_ll")).setVisibility(View.VISIBLE);
            Button btnReject = (Button) view.findViewById(ResourceUtils.getResId(context, "id",
                    "weme_id_dagc_btn_reject"));
            btnReject.setText(button1);
            btnReject.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hintDialog1 != null) {
                        hintDialog1.onClick(v, dialog);
                    }
                }
            });
            Button btnComfirm = (Button) view.findViewById(ResourceUtils.getResId(context, "id",
                    "weme_id_dagc_btn_comfirm2"));
            btnComfirm.setText(button2);
            btnComfirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hintDialog2 != null) {
                        hintDialog2.onClick(v, dialog);
                    }

                }
            });
        }

        // The content width comes from the dimen weme_dp_313, which getDimension returns in pixels
        // as a float and the cast truncates, for example 469.5 becomes 469; the height wraps the
        // content.
        dialog.setContentView(view, new ViewGroup.LayoutParams((int) (context.getResources().getDimension(
                ResourceUtils.getResId(context, "dimen", "weme_dp_313"))),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    /**
     * 显示群组列表的对话框，供更加高层次的对话框所用
     *
     * @param context      上下文
     * @param title        标题
     * @param objects      需要显示的内容
     * @param getViewPoint 获取列表项View的回调
     */
    public static void showListDialog(Context context, String title, final List<Object> objects, final GetViewCallBack getViewPoint) {
        // A null context only logs, as in showMenuDialog.
        if (context == null) {
            LoggUtils.e("Show group list dialog error : Context is null");
            return;
        }
        // A null or empty list is rejected with a tip, so showReportListDialog shows nothing
        // beyond that tip when no report reasons were parsed.
        if (TextUtils.isEmpty(title) || objects == null || objects.size() == 0 || getViewPoint == null){
            WindowHelper.showTips(context, "显示列表对话框错误：参数错误");
            return;
        }
        final Dialog dialog = new Dialog(context, ResourceUtils.getResId(context, "style", "weme_MyDialog_alph_Style"));
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getResId(context, "layout",
                "weme_group_list_dialog"), null);
        TextView t = (TextView) view.findViewById(ResourceUtils.getResId(context, "id", "cgld_tv_title"));
        t.setText(title);
        ListView lv = (ListView) view.findViewById(ResourceUtils.getResId(context, "id", "cgld_lv_list"));
        // The adapter reads the caller's list directly on every call, so it holds a reference to
        // that list rather than a snapshot.
        lv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return objects.size();
            }

            @Override
            public Object getItem(int position) {
                return objects.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Row creation is delegated entirely: the callback gets the dialog, the whole list
                // and the position, and is responsible for reusing convertView if it wants to.
                return getViewPoint.getView(dialog, objects, position, convertView, parent);
            }
        });
        dialog.setContentView(view, new ViewGroup.LayoutParams((int) (context.getResources().getDimension(
                ResourceUtils.getResId(context, "dimen", "weme_dp_300"))), ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    /**
     * Being static synchronized, calls hold the class lock only while the reasons are parsed and
     * the dialog is built and shown; the report request starts later from a row click, outside the
     * lock.
     */
    public static synchronized void showReportListDialog(final Context context, String beanReportItemJson, final String groupId, final String postId,
                                                         final String desUserId) {
        // The parsed reasons are copied into a List of Object because showListDialog takes that
        // type.
        List<Object> list = new ArrayList<>();
        list.addAll(GroupJsonParse.parseReportItemsContent(beanReportItemJson));
        showListDialog(context, "选择举报原因", list, new c_group_dialogs.GetViewCallBack() {
            @Override
            public View getView(final Dialog dialog, List<Object> objects, int position, View convertView, ViewGroup parent) {
                // Each row is cast back to BeanReportInfo, so the list must hold only parsed
                // report items.
                final BeanReportInfo item = (BeanReportInfo) objects.get(position);
                int resId = ResourceUtils
                        .getResId(context, "layout", "weme_item_group_list_dialog1");
                int resId2 = ResourceUtils
                        .getResId(context, "layout", "weme_item_group_list_dialog");
                // The last row uses weme_item_group_list_dialog1 and every other row uses
                // weme_item_group_list_dialog; with three reasons, positions 0 and 1 use
                // weme_item_group_list_dialog and position 2 uses weme_item_group_list_dialog1.
                // convertView is ignored, so each call inflates a new view, and its root must be a
                // TextView for the cast below.
                View inflate = LayoutInflater.from(dialog.getContext()).inflate(position != objects.size() - 1 ? resId2 : resId, null);
                TextView tex = (TextView) inflate;
                tex.setText(item.getItem());
                inflate.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a reason sends the report with the current user id, the group,
                        // post and target user from the outer call, and the chosen reason's id.
                        GroupHttp.reportPost552(context, UserHelper.getUserid(context), groupId, postId, item.getId(), desUserId, new HttpSimpleAsyncCallback(context, true) {
                            @Override
                            public void onSuccess(Object... results) {
                                super.onSuccess(results);
                                WindowHelper.showTips(context, "举报成功");
                                // Only success closes the dialog; on failure it stays open so
                                // another reason can be picked.
                                if (dialog != null){
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(Object... results) {
                                super.onFailure(results);
                                WindowHelper.showTips(context, "举报失败");
                            }
                        });
                    }
                });
                return inflate;
            }
        });
    }

    /***
     * 获取列表对话框View所使用到的接口
     */
    public interface GetViewCallBack {
        /**
         * Called by the adapter for each row it needs; the returned view is what the list shows at
         * that position.
         */
        public View getView(Dialog dialog, List<Object> objects, int position, View convertView, ViewGroup parent);
    }

    /**
     * 菜单对话框条目的点击事件处理
     */
    public interface ShowMenuDialog {
        /**
         * Gets the clicked row and the menu dialog; dismissing the dialog is left to the
         * implementer.
         */
        public void onClick(View view, Dialog dialog);
    }


    /**
     * Same shape as ShowMenuDialog but for hint dialog buttons; the view is the button that was
     * clicked.
     */
    public interface ShowHintDialog {
        public void onClick(View view, Dialog dialog);
    }


}
