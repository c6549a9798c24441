/*
 * Adapts a list of SearchBean categories to an expandable list, where each SearchBean is a group
 * row showing its typeName and each element of its childData is a child row. Child rows are drawn
 * according to typeIndex: the item is cast to a friend or group bean, its avatar or icon is loaded
 * through ImageLoader, and its text is formatted with the keyword last passed to setKeyword. The
 * constructor keeps the caller's list reference, so the caller changes the list's contents and
 * calls notifyDataSetChanged to redraw.
 */
package com.oblalio.sdk.home.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblalio.sdk.bean.BeanFriend;
import com.oblalio.sdk.bean.group.c_group_bean;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.ImageLoaderHelper;
import com.oblalio.sdk.utils.ResourceUtils;

import java.util.List;

public class SearchAdapter extends BaseExpandableListAdapter {

    private List<SearchBean> data;
    private Context context;
    /**
     * Text of the current search. Set it before notifyDataSetChanged so that rebound rows use the
     * new value.
     */
    private String keyword;

    public SearchAdapter(Context context, List<SearchBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The guard returns 0 for an empty list; otherwise groupPosition must be in range.
        return data.size() > 0 ? data.get(groupPosition).childData.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).childData.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is why hasStableIds reports false: the same id can name a
        // different item after a new search.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Holder pattern: a new row inflates the layout and stores its views in the tag, and a
        // recycled row reads them back, avoiding findViewById on each bind.
        GroupHolder holder = null;
        if (convertView == null) {
            holder = new GroupHolder();

            convertView = LayoutInflater.from(context)
                                        .inflate(ResourceUtils.getResId(context, "layout", "weme_home_search_group_item"), null);
            holder.nameTex = (TextView) convertView.findViewById(ResourceUtils.getResId(context, "id", "weme_id_search_group_tex"));

            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        holder.nameTex.setText(data.get(groupPosition).typeName);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildHolder holder = null;
        if (convertView == null) {
            holder = new ChildHolder();

            convertView = LayoutInflater.from(context)
                                        .inflate(ResourceUtils.getResId(context, "layout",
                                                                        "weme_home_search_child_item"), null);
            holder.nameTex = (TextView) convertView.findViewById(ResourceUtils.getResId(context, "id",
                                                                                        "weme_id_search_child_name_tex"));
            holder.contentTex = (TextView) convertView.findViewById(ResourceUtils.getResId(context, "id",
                                                                                           "weme_id_search_child_info_tex"));
            holder.headImg = (ImageView) convertView.findViewById(ResourceUtils.getResId(context, "id",
                                                                                         "weme_id_search_child_img"));

            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        SearchBean item = data.get(groupPosition);
        switch (item.typeIndex) {
            case SearchBean.TYPE_CONTACT:
                BeanFriend contact = (BeanFriend) item.childData.get(childPosition);
                // Gender "1" selects a different ImageLoaderHelper options preset than every other
                // value. The URL goes through CharHelper.convertUrl with the image view's current
                // height and width.
                if (contact.get_gender().equals("1")) {
                    ImageLoader.getInstance()
                               .displayImage(
                                       CharHelper
                                               .convertUrl(contact.get_pic_for_user_avatar(), holder.headImg.getHeight(),
                                                           holder.headImg.getWidth()), holder.headImg,
                                       ImageLoaderHelper.getInstance().getOptions(2));
                } else {
                    ImageLoader.getInstance()
                               .displayImage(
                                       CharHelper
                                               .convertUrl(contact.get_pic_for_user_avatar(), holder.headImg.getHeight(),
                                                           holder.headImg.getWidth()), holder.headImg,
                                       ImageLoaderHelper.getInstance().getOptions(1));
                }
                holder.nameTex.setText(CharHelper.getKeywordString(context, contact.get_nickname(), keyword));
                // Rows are recycled across both categories, so a contact row must hide the
                // description line a group row may have shown, and a group row must show it again.
                holder.contentTex.setVisibility(View.GONE);
                break;
            case SearchBean.TYPE_GROUP:
                c_group_bean group = (c_group_bean) item.childData.get(childPosition);
                ImageLoader.getInstance()
                           .displayImage(CharHelper
                                                 .convertUrl(group.getGroup_url_for_icon(), holder.headImg.getHeight(),
                                                             holder.headImg.getWidth()), holder.headImg,
                                         ImageLoaderHelper.getInstance().getOptions(0));
                holder.nameTex.setText(CharHelper.getKeywordString(context, group.getGroup_name(), keyword));
                holder.contentTex.setVisibility(View.VISIBLE);
                // The description gets the same keyword formatting as the name, since getGroupList
                // also matches on the description.
                holder.contentTex.setText(CharHelper.getKeywordString(context, group.getGroup_description(),
                                                                      keyword));
                break;
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable so that the activity's child click handler fires.
        return true;
    }

    /**
     * Caches the header row's text view between binds.
     */
    private class GroupHolder {

        TextView nameTex;
    }

    /**
     * Caches the child row's views; contentTex is shown only for groups.
     */
    private class ChildHolder {

        ImageView headImg;

        TextView nameTex;

        TextView contentTex;
    }
}
