/*
 * Searches users by the text typed in the search box and shows the matches as a paged list. A new
 * search comes from the search button or the keyboard's search action and goes through
 * search_user_info, which resets paging and calls init_request(false). Tapping the footer, or the
 * list stopping with the footer as its last visible row, goes through loadMoreData, which raises
 * i_page and calls init_request(true). The response callback fills list_user_info, clearing it for
 * a new search and appending to it for a further page, then calls init_list to bind or refresh the
 * ContactAdapter and changeLoadMoreView to set the footer state. isLoading and isNoData are shared
 * between the scroll listener, loadMoreData and the callback, and decide whether another page may
 * be requested.
 */
package com.oblalio.sdk.activity;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblalio.sdk.bean.BeanFriend;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.helper.EnterActivityHelper;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.helper.c_comm_helper;
import com.oblalio.sdk.home.contact.ContactAdapter;
import com.oblalio.sdk.listener.post_commit_interface;
import com.oblalio.sdk.utils.JSONUtils;
import com.oblalio.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Weme_UserSearchActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private RelativeLayout comm_back_relat;
    private LinearLayout comm_search_bar_linear;
    private TextView comm_search_edt;
    private View comm_sure_search_btn;
    private TextView comm_tops_text;
    private ImageView comm_img_change_view;
    private TextView search_result_no_tx;
    private ListView seach_result_listview;

    /**
     * Reused as a scratch slot for almost every resource id lookup in this class, so its value
     * only means something right after the getResId call that set it.
     */
    private int res; // 控件布局的加载
    private String searh_content = ""; // 老子输入的搜索内容;
    public ProgressDialog progressDialog;
    private Resources rs;
    private ContactAdapter search_adapter;
    /**
     * One-based page number sent with each request: set to 1 by a new search, raised by
     * loadMoreData, and lowered again if that load-more request fails.
     */
    private int i_page = 1;
    /**
     * Page size sent to the server. A page shorter than this ends paging through isNoData, and a
     * first page of exactly this many rows attaches the footer.
     */
    private int i_limit = 24;
    /**
     * Backs search_adapter. List positions match indexes here because the list has no header
     * views, which is why the item click handler can use position directly.
     */
    List<BeanFriend> list_user_info = new ArrayList<BeanFriend>();
    /**
     * Footer row whose click loads the next page; it is only attached to the list in init_list,
     * once a full page has arrived.
     */
    private View mMoreView;
    /**
     * True while a load-more request is pending, so a click and a scroll cannot both request the
     * next page. Cleared when a load-more response or error arrives, or a new search starts.
     */
    private boolean isLoading;
    /**
     * Set when a page returns fewer than i_limit rows and cleared by search_user_info; while set,
     * scrolling no longer asks for more.
     */
    private boolean isNoData; // 没有数据时停止滚动
    /**
     * Position of the last visible row, written by onScroll and read when scrolling stops.
     */
    private int lastVisableIndex;
    private View shadeLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before the other setup calls, because init_data, set_listener and
        // edt_listener all use the views it looks up.
        super.onCreate(savedInstanceState);
        res = ResourceUtils.getResId(this, "layout", "weme_user_search_result");
        setContentView(res);
        rs = getResources();
        findView();
        init_data();
        set_listener();
        edt_listener();
    }

    public void findView() {
        res = ResourceUtils.getResId(this, "id", "weme_id_title_left_show_tv");
        comm_tops_text = (TextView) findViewById(res);
        res = ResourceUtils
                .getResId(this, "id", "weme_id_title_left_change_img");
        comm_img_change_view = (ImageView) findViewById(res);
        res = ResourceUtils.getResId(this, "drawable", "weme_comm_back");
        comm_img_change_view.setImageResource(res);
        res = ResourceUtils
                .getResId(this, "id", "weme_id_comm_title_right_rl");
        findViewById(res).setVisibility(View.GONE);
        res = ResourceUtils
                .getResId(this, "id", "weme_id_title_left_back_rl");
        comm_back_relat = (RelativeLayout) findViewById(res);
        res = ResourceUtils.getResId(this, "id",
                "weme_id_comm_search_bar_linear");
        comm_search_bar_linear = (LinearLayout) findViewById(res);
        res = ResourceUtils.getResId(this, "id", "weme_id_comm_search_edt");
        comm_search_edt = (EditText) findViewById(res);
        res = ResourceUtils.getResId(this, "id", "weme_id_comm_sure_search_btn");
        comm_sure_search_btn = findViewById(res);
        res = ResourceUtils
                .getResId(this, "id", "weme_id_seach_result_listview");
        seach_result_listview = (ListView) findViewById(res);
        res = ResourceUtils.getResId(this, "id", "weme_id_search_result_no_tx");
        search_result_no_tx = (TextView) findViewById(res);
        seach_result_listview.setOnScrollListener(new ListViewSrollListener());
        shadeLine = findViewById(ResourceUtils.getResId(this, "id",
                "weme_search_shade_line"));
        // 添加加载更多
        res = ResourceUtils.getResId(this, "layout", "weme_more_data");
        // Inflated without a parent; it only becomes part of the list when init_list adds it as a
        // footer.
        mMoreView = getLayoutInflater().inflate(res, null);
        mMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMoreData();
            }
        });
        comm_search_edt
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            search_user_info();
                        }
                        // Returning false lets the normal editor action handling continue after
                        // the search starts.
                        return false;
                    }
                });
    }

    public void init_data() {


        res = ResourceUtils
                .getResId(this, "string", "weme_add_friend_top");
        comm_tops_text.setText(rs.getString(res));
        change_edt_bg(0); // 初始化输入框
    }

    public void set_listener() {
        comm_back_relat.setOnClickListener(this);
        comm_sure_search_btn.setOnClickListener(this);
        seach_result_listview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The footer is also a row of the list and has its own click listener, so
                        // taps on it are skipped here to keep position from reading past the end
                        // of list_user_info.
                        if (view != mMoreView) {
                            EnterActivityHelper.enter_space_info(
                                    Weme_UserSearchActivity.this, false,
                                    list_user_info.get(position).get_userid());
                        }
                    }
                });
    }

    /**
     * Swaps the search box background: 0 gives the default drawable, 1 the activated one, and any
     * other value leaves it unchanged.
     */
    public void change_edt_bg(int i_type) {
        if (i_type == 0) { // 默认的
            res = ResourceUtils.getResId(this, "drawable",
                    "weme_textfield_default_holo_light");
            comm_search_edt.setBackgroundResource(res);
        } else if (i_type == 1) {
            res = ResourceUtils.getResId(this, "drawable",
                    "weme_textfield_activated_holo_light");
            comm_search_edt.setBackgroundResource(res);
        }


    }

    public void edt_listener() {
        comm_search_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) { // 键盘事件
                // Empty text shows the default background, and any typed character switches to the
                // activated one.
                if (s.toString().length() <= 0) {
                    change_edt_bg(0);
                } else {
                    change_edt_bg(1);
                }
            }
        });
    }

    public void onClick(View v) {
        // Ids are resolved by name at click time, because resource ids are looked up through
        // ResourceUtils and not through a generated R class.
        if (v.getId() == ResourceUtils.getResId(this, "id",
                "weme_id_title_left_back_rl")) { // 返回键
            PhoneHelper.inputMethodHide(this, comm_search_edt);
            WindowHelper.exitActivity(this);
        } else if (v.getId() == ResourceUtils.getResId(this, "id",
                "weme_id_comm_sure_search_btn")) { // 确定
            search_user_info();
        }
    }

    /**
     * For true, the message is the first string, the search text in curly quotes, then the second
     * string; the list and shade line are hidden while it shows.
     */
    public void init_visiable(boolean b_flag) { // true 无数据时，false有数据时
        if (b_flag == true) {
            res = ResourceUtils.getResId(this, "string", "weme_search_user_text_01");
            int res1 = ResourceUtils.getResId(this, "string", "weme_search_user_text_02");
            search_result_no_tx.setText(rs.getString(res) + "“"
                    + searh_content + "”" + rs.getString(res1));
            seach_result_listview.setVisibility(View.GONE);
            search_result_no_tx.setVisibility(View.VISIBLE);
            shadeLine.setVisibility(View.GONE);
        } else {
            search_result_no_tx.setVisibility(View.GONE);
            seach_result_listview.setVisibility(View.VISIBLE);
            shadeLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With true, a load-more has finished: isLoading is cleared, the footer goes back to its idle
     * state and the adapter refreshes. With false, the first page is bound or the existing adapter
     * refreshed. Either way the search button is enabled again.
     */
    public void init_list(boolean b_updata) { // true添加，false不添加
        if (b_updata == true) {
            isLoading = false;
            changeLoadMoreView(0);

            search_adapter.notifyDataSetChanged();
        } else {
            // The adapter is created only once per activity. Later searches reuse it, because
            // list_user_info is cleared and refilled in place.
            if (search_adapter == null) {
                search_adapter = new ContactAdapter(this, list_user_info);
                if (list_user_info.size() == i_limit) {
                    // The footer is attached when a full first page of i_limit arrives. It goes in
                    // before setAdapter because older platform versions reject addFooterView after
                    // an adapter is set.
                    seach_result_listview.addFooterView(mMoreView);
                }
                seach_result_listview.setAdapter(search_adapter);
            } else {
                if (list_user_info.size() == i_limit && seach_result_listview.getFooterViewsCount() == 0) {
                    // A full page after a short first search: the footer goes in now, and the
                    // adapter is set again so that the list shows it.
                    seach_result_listview.addFooterView(mMoreView);
                    seach_result_listview.setAdapter(search_adapter);
                }
                search_adapter.notifyDataSetChanged();
            }
        }
        // Re-enables the button that loadMoreData disabled.
        comm_sure_search_btn.setEnabled(true);
    }

    public void search_user_info() {
        // The text is trimmed first, so input of only spaces counts as empty and shows the tip.
        String conent_str = comm_search_edt.getText().toString().trim();
        if (conent_str != null && !"".equals(conent_str) && conent_str.length() > 0) { // 不为空时
            i_page = 1;
            searh_content = conent_str;
            // Clearing both flags lets a new search page again even after an earlier search hit
            // its last page or left a load pending.
            isLoading = false;
            isNoData = false;
            init_request(false);
        } else {
            res = ResourceUtils.getResId(this, "string", "weme_search_user_no_show");
            WindowHelper.showTips(getApplicationContext(), rs.getString(res));
        }
        // Runs whether or not the search text was empty.
        UserOperationDao.save2DBEX(this, 4202);
    }

    /*
     * 上啦加载
     */
    private void loadMoreData() {
        // isLoading stops a footer click and an idle scroll that arrive together from asking for
        // the same page twice.
        if (!isLoading) {
            // While the page loads, the button cannot start a new search that would reset i_page;
            // init_list turns it back on.
            comm_sure_search_btn.setEnabled(false);
            isLoading = true;
            changeLoadMoreView(1);
            // The page number goes up before the request is sent, and the error callback brings it
            // back down.
            i_page++;
            init_request(true);
        }
    }

    /*
     * 加载数据时进度条变换
     */
    private void changeLoadMoreView(int state) {
        // 显示状态
        if (state == 1) {
            // State 1 shows the loading text and spinner and hides the bottom bar.
            mMoreView.setVisibility(View.VISIBLE);
            // 点击加载
            res = ResourceUtils.getResId(this, "id", "weme_iggl_vi_bottom_linear");
            mMoreView.findViewById(res).setVisibility(View.GONE);
            // 加载中...
            res = ResourceUtils.getResId(this, "id", "weme_more_data_tv");
            ((TextView) mMoreView.findViewById(res)).setVisibility(View.VISIBLE);
            ((TextView) mMoreView.findViewById(res)).setText("加载中...");
            res = ResourceUtils.getResId(this, "id", "weme_more_data_progress");
            mMoreView.findViewById(res).setVisibility(View.VISIBLE);
            // 结束状态
        } else if (state == 2) {
            // State 2 shows the bottom image on a white bar and hides the text and spinner.
            mMoreView.setVisibility(View.VISIBLE);
            res = ResourceUtils.getResId(this, "id", "weme_iggl_iv_bottom");
            int res1 = ResourceUtils.getResId(this, "drawable", "weme_iggl_iv_bottom");
            ((ImageView) mMoreView.findViewById(res)).setImageResource(res1);
            res = ResourceUtils.getResId(this, "id", "weme_iggl_vi_bottom_linear");
            int res2 = ResourceUtils.getResId(this, "color", "weme_white");
            mMoreView.findViewById(res).setBackgroundColor(getResources().getColor(res2));
            res = ResourceUtils.getResId(this, "id", "weme_more_data_tv");
            ((TextView) mMoreView.findViewById(res)).setVisibility(View.GONE);
            res = ResourceUtils.getResId(this, "id", "weme_more_data_progress");
            mMoreView.findViewById(res).setVisibility(View.GONE);
            // 空闲状态
        } else {
            // Any other state, including the 0 and 3 passed by callers, hides the whole footer.
            res = ResourceUtils.getResId(this, "id", "weme_iggl_vi_bottom_linear");
            mMoreView.findViewById(res).setVisibility(View.GONE);
            mMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Pauses image loading while the list moves, resumes it when the list stops, and uses the stop
     * event to trigger loading the next page.
     */
    private class ListViewSrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                // 当屏幕停止滚动时
                case SCROLL_STATE_IDLE:
                    ImageLoader.getInstance().resume();
                    break;
                // 当屏幕滚动且用户使用的触碰或手指还在屏幕上时。
                case SCROLL_STATE_TOUCH_SCROLL:
                    ImageLoader.getInstance().pause();
                    // A touch scroll also closes the soft keyboard when it is open.
                    if (PhoneHelper.getInputState(getApplicationContext())) {
                        PhoneHelper.inputMethodHide(getApplicationContext(), comm_search_edt); // 隐藏输入法
                    }
                    break;
                // 由于用户的操作，屏幕产生惯性滑动
                case SCROLL_STATE_FLING:
                    ImageLoader.getInstance().pause();
                    break;
                default:
                    break;
            }
            // 加载更过内容
            if (!isNoData && scrollState == SCROLL_STATE_IDLE && lastVisableIndex == search_adapter.getCount()) {
                loadMoreData();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // For example, first 20 and 5 visible gives 24.
            lastVisableIndex = firstVisibleItem + visibleItemCount - 1;
        }

    }

    /**
     * Sends user id, search text, page and page size to the shared post helper with request code
     * 715. flag_update tells the callback whether to append a further page or replace the list
     * with a new search.
     */
    public void init_request(final boolean flag_update) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userid", UserHelper.getUserid(getApplicationContext()));
        map.put("condition", searh_content);
        map.put("page", i_page);
        map.put("liimit", i_limit);
        c_comm_helper.c_fun.commit_date_server.post_commit(715, map,
                new post_commit_interface() {

                    @Override
                    public void success(String str_ok) {
                        try {
                            dimiss_progress_dialog();
                            // For a load-more the pending state is cleared before parsing, so a
                            // page that fails to parse still leaves the list able to request
                            // again.
                            if (flag_update) {
                                init_list(true);
                            }
                            JSONObject json_main = JSONUtils
                                    .getJSONByString(str_ok);
                            if (json_main != null) {
                                String flag_str = json_main.getString("status");
                                // Only status "0" is handled; any other status leaves the list and
                                // views unchanged.
                                if ("0".equals(flag_str)) {
                                    JSONObject json_content = json_main
                                            .getJSONObject("content");
                                    if (json_content != null
                                            && json_content.length() > 0) {
                                        JSONArray friend_info = json_content
                                                .getJSONArray("friend_info");
                                        if (friend_info != null
                                                && friend_info.length() > 0) {
                                            // A new search replaces the old results, and a further
                                            // page is appended after them.
                                            if (!flag_update) {
                                                list_user_info.clear();
                                            }
                                            init_visiable(false);
                                            int length = friend_info.length();
                                            for (int i = 0; i < friend_info
                                                    .length(); i++) {
                                                JSONObject json_obj = friend_info
                                                        .getJSONObject(i);
                                                BeanFriend mem_bean = new BeanFriend();
                                                // getString throws if a field is missing. The catch
                                                // below logs it and ends the parse with the rows
                                                // read so far added but the adapter not refreshed.
                                                mem_bean.set_userid(json_obj
                                                        .getString("userid"));
                                                mem_bean.set_weme_no(json_obj
                                                        .getString("weme_no"));
                                                mem_bean.set_weme_id(json_obj
                                                        .getString("weme_id"));
                                                mem_bean.set_nickname(json_obj
                                                        .getString("nickname"));
                                                mem_bean.set_signature(json_obj
                                                        .getString("signature"));
                                                mem_bean.set_gender(json_obj
                                                        .getString("gender"));
                                                mem_bean.set_pic_for_user_avatar(json_obj
                                                        .getString("pic_for_user_avatar"));
                                                mem_bean.set_pic_for_user_avatar_big(json_obj
                                                        .getString("pic_for_user_avatar_big"));
                                                list_user_info.add(mem_bean);
                                            }
                                            init_list(flag_update);
                                            // With i_limit 24, a page of 10 rows sets isNoData and
                                            // shows the end footer. A full page of 24 passes 3,
                                            // which hides the footer until the next load.
                                            if (length < i_limit) {
                                                isNoData = true;
                                                changeLoadMoreView(2);
                                            } else {
                                                changeLoadMoreView(3);
                                            }
                                        } else {
                                            // An empty page after a load-more leaves the shown
                                            // list as it is, and only a new search shows the
                                            // no-result text.
                                            if (!flag_update) {
                                                init_visiable(true);
                                            }
                                        }
                                    } else {
                                        if (!flag_update) {
                                            init_visiable(true);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void error() {
                        dimiss_progress_dialog();
                        if (flag_update) {
                            // Steps the page back so the next load-more asks for the same page
                            // again.
                            i_page--;
                            init_list(true);
                        }
                    }
                });

    }

    /**
     * Creates the dialog only when none is showing, then replaces its default content with the
     * shared progress layout.
     */
    public void show_progress_dialog(boolean flag_statu) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", "",
                    false, true);
            if (flag_statu) {
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            res = ResourceUtils.getResId(this, "layout", "weme_comm_progress_dialog");
            progressDialog.setContentView(res);
        }
    }

    public void dimiss_progress_dialog() {
        // The field is cleared after dismissing so the next show_progress_dialog builds a new
        // dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // WindowHelper.exitActivity runs first, and then the default back handling.
        WindowHelper.exitActivity(Weme_UserSearchActivity.this);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any dialog still open so it does not outlive the activity's window.
        dimiss_progress_dialog();
        super.onDestroy();
    }
}
