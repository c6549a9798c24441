/*
 * Shows a search screen whose text box filters local friends and, when launched for all results,
 * groups too, listing the matches in an expandable list that stays fully expanded. Each text
 * change goes through searchByKeywrod. It either serves the keyword from a small
 * first-in-first-out cache or builds one SearchBean per category that has matches, using
 * SearchDataHelper. refreshData then copies the result into the data list that SearchAdapter
 * holds. The adapter and its child click handler are created on the first refresh and reused
 * afterwards. Tapping a child opens the friend's space page or the group chat.
 */
package com.oblalio.sdk.home.search;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.oblalio.sdk.activity.BaseFragmentActivity;
import com.oblalio.sdk.bean.BeanFriend;
import com.oblalio.sdk.bean.group.c_group_bean;
import com.oblalio.sdk.db.dao.UserOperationDao;
import com.oblalio.sdk.helper.EnterActivityHelper;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseFragmentActivity {

    public static final int TYPE_ALL = 0; // 搜索所有结果
    public static final int TYPE_FRIENDS = 1; // 只搜索好友结果

    /**
     * Upper bound on cached keywords; it is checked after each insertion, so the map holds at most
     * this many entries between searches.
     */
    private static final int MAX_CACHE = 10;

    /**
     * The activity itself, set in onCreate and used as the Context for resource lookups.
     */
    private Activity context;
    /**
     * From the search_type extra. TYPE_ALL adds group matches after friend matches and
     * TYPE_FRIENDS adds only friends; any other value yields an empty result that is still cached.
     */
    private int searchType;

    private EditText input;
    private TextView noDataTex;
    private ExpandableListView mList;

    private SearchAdapter adapter;

    //缓存10个关键字搜索结果，从start开始淘汰
    private Map<String, List<SearchBean>> searchCache;
    /**
     * Cached keywords in insertion order, where index 0 is the next one evicted. A cache hit does
     * not move its keyword, so eviction follows the age of the first search, not of the last use.
     */
    private List<String> keywords = new ArrayList<String>();

    /**
     * Single list instance shared with the adapter. refreshData replaces its contents rather than
     * the reference, so the adapter sees each change after notifyDataSetChanged.
     */
    private List<SearchBean> data = new ArrayList<SearchBean>();

    private AbsListView.OnScrollListener mListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                // Only a finger-driven scroll hides the keyboard, and only while it is showing;
                // fling and idle states are ignored.
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    if (PhoneHelper.getInputState(getApplicationContext()) && input != null) {
                        PhoneHelper.inputMethodHide(getApplicationContext(), input);
                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // A missing extra defaults to TYPE_ALL.
        searchType = getIntent().getIntExtra("search_type", TYPE_ALL);
        context = this;
        searchCache = new HashMap<String, List<SearchBean>>();
        setContentView(ResourceUtils.getResId(context, "layout", "weme_home_search_activity"));

        // Clicks on either of these two views close the screen.
        findViewById(ResourceUtils.getResId(context, "id", "weme_id_home_search_rel")).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        findViewById(ResourceUtils.getResId(context, "id", "weme_home_search_content_view")).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        init();
    }

    private void init() {
        mList = (ExpandableListView) findViewById(ResourceUtils.getResId(context, "id", "weme_id_home_search_list"));
        noDataTex = (TextView) findViewById(ResourceUtils.getResId(context, "id", "weme_search_no_data_tex"));
        input = (EditText) findViewById(ResourceUtils.getResId(context, "id", "weme_search_layout_edit"));
        input.requestFocus();
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    PhoneHelper.inputMethodHide(SearchActivity.this);

                    UserOperationDao.save2DBEX(SearchActivity.this, 1301);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the keyboard is hidden.
                return false;
            }
        });
        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes "ab " and "ab" share one cache entry. A null result means the
                // trimmed text is empty; the list then keeps its old contents while its container
                // is hidden.
                List<SearchBean> data = searchByKeywrod(s.toString().trim());
                if (data != null) {
                    refreshData(data, s.toString().trim());
                }
            }
        });

        mList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                if (!mList.isGroupExpanded(groupPosition)) {
                    mList.expandGroup(groupPosition);
                }
            }
        });

        mList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                // Re-expanding any group that collapses keeps every category open, so tapping a
                // header cannot hide its matches.
                if (!mList.isGroupExpanded(groupPosition)) {
                    mList.expandGroup(groupPosition);
                }
            }
        });

        mList.setOnScrollListener(mListener);
    }

    public void refreshData(List<SearchBean> data, String keyword) {

        // An empty result shows the no-data text, while the list area stays visible.
        if (data != null && data.size() > 0) {
            noDataTex.setVisibility(View.GONE);
        } else {
            noDataTex.setVisibility(View.VISIBLE);
        }

        this.data.clear();
        this.data.addAll(data);

        // The first call binds the adapter to this.data and installs the child click handler once.
        // Later calls only update the keyword and redraw, because the adapter already holds the
        // same list.
        if (adapter == null) {
            adapter = new SearchAdapter(this, this.data);
            adapter.setKeyword(keyword);
            mList.setAdapter(adapter);
            expandGroup();
            mList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                            int childPosition, long id) {
                    // The group position indexes this.data, and its typeIndex decides the cast for
                    // the child: contacts are BeanFriend, groups are c_group_bean.
                    SearchBean item = SearchActivity.this.data.get(groupPosition);
                    switch (item.typeIndex) {
                        case SearchBean.TYPE_CONTACT:
                            BeanFriend contact = (BeanFriend) item.childData.get(childPosition);
                            EnterActivityHelper.enter_space_info(SearchActivity.this, false,
                                                                 contact.get_userid());
                            break;
                        case SearchBean.TYPE_GROUP:
                            c_group_bean group = (c_group_bean) item.childData.get(childPosition);
                            String groupId = group.getGroup_id();
                            EnterActivityHelper.startChatGroupWindow(SearchActivity.this, false, groupId);
                            break;
                    }
                    // Returning true marks every child click as handled.
                    return true;
                }
            });
        } else {
            adapter.setKeyword(keyword);
            adapter.notifyDataSetChanged();
            expandGroup();
        }
    }

    /**
     * Expands each group by index after the data changes; groups from a new search would otherwise
     * start collapsed.
     */
    public void expandGroup() {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                mList.expandGroup(i);
            }
        }
    }

    private List<SearchBean> searchByKeywrod(String keyword) {
        Log.i("sql", keyword);

        List<SearchBean> data = null;
        // An empty keyword hides the result container and returns null, so the caller skips the
        // refresh.
        if (TextUtils.isEmpty(keyword)) {
            findViewById(ResourceUtils
                                 .getResId(SearchActivity.this, "id", "weme_home_search_content_rel"))
                    .setVisibility(View.GONE);
        } else {
            findViewById(ResourceUtils
                                 .getResId(SearchActivity.this, "id", "weme_home_search_content_rel"))
                    .setVisibility(View.VISIBLE);
            data = new ArrayList<SearchBean>();
            // The cached list is returned as is, so a repeated keyword reuses its first result
            // until evicted, even if local data has changed since.
            if (searchCache.containsKey(keyword)) {
                data = searchCache.get(keyword);
            } else {
                keywords.add(keyword);
                if (searchType == TYPE_ALL) {
                    loadFriends(keyword, data);
                    loadGroups(keyword, data);
                } else if (searchType == TYPE_FRIENDS) {
                    loadFriends(keyword, data);
                }

                // Example: after eleven distinct keywords the map holds 11 entries, so the first
                // keyword is dropped from both keywords and the map, leaving 10.
                searchCache.put(keyword, data);
                if (searchCache.size() > MAX_CACHE) {
                    String key = keywords.remove(0);
                    searchCache.remove(key);
                }
            }
        }
        return data;
    }

    private void loadFriends(String keyword, List<SearchBean> data) {
        List<BeanFriend> contacts = SearchDataHelper.getAllLocalFriendsByKeyword(
                SearchActivity.this, UserHelper.getUserid(SearchActivity.this), keyword);
        // A category is added only when it has matches, so an empty result means no category
        // matched.
        if (contacts != null && contacts.size() > 0) {
            SearchBean bean = new SearchBean();
            bean.typeIndex = SearchBean.TYPE_CONTACT;
            bean.typeName = "好友";
            bean.childData = contacts;
            data.add(bean);
        }
    }

    private void loadGroups(String keyword, List<SearchBean> data) {
        List<c_group_bean> groups = SearchDataHelper.getGroupList(
                SearchActivity.this, UserHelper.getUserid(SearchActivity.this), keyword);
        if (groups != null && groups.size() > 0) {
            SearchBean bean = new SearchBean();
            bean.typeIndex = SearchBean.TYPE_GROUP;
            bean.typeName = "会话";
            bean.childData = groups;
            data.add(bean);
        }
    }
}
