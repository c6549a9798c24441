/*
 * Adds friend-list data to the user profile bean: a relation flag, a source flag, a time string, a
 * sort letter and a selection state. The RELATION_* and FROM_* constants are the values these two
 * flags are compared against. friendFilter uses the relation flag to reduce a fetched list to
 * mutual friends.
 */
package com.oblalio.sdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: BeanFriend.java
 * @Description: 继承BeanUserInfoOneItem类，在好友列表中使用的实体类
 */
public class BeanFriend extends BeanUserInfoOneItem {

    public static final int RELATION_NO = 0;// 无关系

    public static final int RELATION_FANS = 1;// 粉丝

    public static final int RELATION_FOLLOW = 2;// 关注的好友

    public static final int RELATION_FRIEND = 3;// 好友

    public static final int FROM_UNKNOWN = 0;// 来源未知

    public static final int FROM_FANS = 1;// 来自粉丝接口

    public static final int FROM_FOLLOW = 2;// 来自关注的好友接口

    private static final long serialVersionUID = 6213591184839415437L;
    /**
     * Both flags start at 0, which is RELATION_NO and FROM_UNKNOWN.
     */
    private int relationFlag = 0;

    private int fromStatue = 0;

    private String time;

    private String sortLetter;// 显示数据拼音的首字母
    /**
     * Defaults to 0 because nothing here assigns it before setIsSelected is called.
     */
    private int IsSelected;// 初始为显示，1为不显示,2为是自己

    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    public BeanFriend() {
        relationFlag = 0;
        fromStatue = 0;
    }

    public int getRelationFlag() {
        return relationFlag;
    }

    public void setRelationFlag(int relationFlag) {
        this.relationFlag = relationFlag;
    }

    public int getFromStatue() {
        return fromStatue;
    }

    public void setFromStatue(int fromStatue) {
        this.fromStatue = fromStatue;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    // 过滤返回结果，只保留好友
    public static List<BeanFriend> friendFilter(List<BeanFriend> data) {
        // Returns null for a null input and never modifies the input list. Otherwise it builds a
        // new list that keeps the relative order of items whose flag equals RELATION_FRIEND (3).
        // For flags [1, 3, 2, 3] that gives two items, and with no matches the result is an empty
        // list.
        List<BeanFriend> followData = null;
        if (data == null) {
            followData = null;
        } else {
            followData = new ArrayList<BeanFriend>();
            for (BeanFriend item : data) {
                if (item.getRelationFlag() == RELATION_FRIEND) {
                    followData.add(item);
                }
            }
        }

        return followData;
    }

    public int getIsSelected() {
        return IsSelected;
    }

    public void setIsSelected(int IsSelected) {
        this.IsSelected = IsSelected;
    }

}
