/*
 * Models one group's record: string constants name its keys, flag values and SQL ORDER BY
 * suffixes, and private fields sit behind getter and setter pairs. Most accessors store and return
 * a field unchanged. Four getters turn null into "", and the two date getters can reformat through
 * ServerTimeHelper.changeChatTime. getGroup_owner_id and getGroup_ids_flag derive data from the
 * JSON text in groupSuperIds. The map built by getGroup_ids_flag is cached, so setGroup_super_ids
 * should come before its first call.
 */
package com.oblalio.sdk.bean.group;

import android.text.TextUtils;

import com.oblalio.sdk.helper.ServerTimeHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class c_group_bean {
    /**
     * Key names for group data; GROUP_ADATE is the same column name that GROUP_ORDER_BY_ADATE
     * sorts by.
     */
    public static final String GROUP_ID = "group_id";
    public static final String GROUP_ADATE = "group_adate";// 服务器返回的时间戳原始时间
    public static final String GROUP_NAME = "group_name";
    public static final String GROUP_AVATAR_URL = "group_avatar_url";

    public static final String GROUP_MEMBER_NUM = "group_member_num";
    public static final String GROUP_DESCRIPTION = "group_description";// 个人圈的原始描叙
    public static final String GROUP_FLAG = "group_flag";

    /**
     * 群信息未读数为0
     */
    public static final String GROUP_MSG_NEW_FALSE = "0";
    /**
     * 群信息未读数不为0
     */
    public static final String GROUP_MSG_NEW_TRUE = "1";

    /**
     * This pair is inverted compared with the other flags: YES is "0" and NO is "1".
     * getGroup_ids_flag reuses both values, tagging the owner with YES and each admin with NO.
     */
    public static final String GROUP_JOIN_STATUS_YES = "0";
    public static final String GROUP_JOIN_STATUS_NO = "1";

    /**
     * Values of the string stored through setGroup_pro. Compare them with equals, not ==, because
     * a value read from elsewhere may be a different String object.
     */
    public static final String GROUP_PRO_NORMAL = "1";
    public static final String GROUP_PRO_MSG = "2";

    /**
     * For these three pairs "1" means true and "0" means false, the reverse of the join status
     * pair.
     */
    public static final String GROUP_BLACKLIST_TRUE = "1";
    public static final String GROUP_BLACKLIST_FALSE = "0";
    public static final String GROUP_BLOCKER_TRUE = "1";
    public static final String GROUP_BLOCKER_FALSE = "0";
    public static final String GROUP_MSG_BLOCK_TRUE = "1";
    public static final String GROUP_MSG_BLOCK_FALSE = "0";

    /**
     * GROUP_FLAG_ALL adds a third value beside public and private. It is the same string "-1" as
     * GROUP_PRIVATE_DEFAULT_GROUP_ID, so the value alone does not tell a flag from an id.
     */
    public static final String GROUP_FLAG_PUBLIC = "1";
    public static final String GROUP_FLAG_PRIVATE = "0";
    public static final String GROUP_FLAG_ALL = "-1";
    /**
     * 私密群的默认群ID
     */
    public static final String GROUP_PRIVATE_DEFAULT_GROUP_ID = "-1";

    public static final String GROUP_WEME_NEW_FRIEND_ID = "1";

    public static final String GROUP_PRIVATE_GROUP_CATEGORY_ID = "0";

    /**
     * getGroup_special_flag returns "" while no value is set, and "" matches none of these three.
     */
    public static final String GROUP_SPECIAL_FLAG_NORMAL = "2";// 正常帮会
    public static final String GROUP_SPECIAL_FLAG_PUBLIC = "1";// 过期公开帮会
    public static final String GROUP_SPECIAL_FLAG_PRIVATE = "0";// 过期私密帮会

    /**
     * Each suffix starts with a space so it can be appended straight onto a query string. The
     * adate and number orders are descending, while id order is ascending by SQL default.
     */
    public static final String GROUP_ORDER_BY_ID = " order by id";
    public static final String GROUP_ORDER_BY_ADATE = " order by group_adate desc";
    public static final String GROUP_ORDER_BY_NUM = " order by group_current_total_number desc";

    /**
     * Counts such as groupCurrentTotalNumber and groupMaxLimit are kept as strings, so callers
     * parse them before doing arithmetic.
     */
    private String groupId;
    private String groupName;
    private String groupSn;
    private String groupCurrentTotalNumber;
    private String groupMaxLimit;
    private String groupCategoryId;
    /**
     * Holds the raw time string as set; it is reformatted only on read, through
     * getGroup_adate(true), and is never rewritten here.
     */
    private String groupAdate;
    private String groupAdateCreate;
    /**
     * 公告
     */
    private String groupBulletinInfo;

    /**
     * Starts as "" so the getter returns empty rather than null until set, though
     * setGroup_description(null) can still store null.
     */
    private String groupDescription = "";
    /**
     * 帮会背后的图标
     */
    private String groupUrlForCover;
    /**
     * 帮会前面的图标
     */
    private String groupUrlForIcon;
    /**
     * 帮会军队的缩略图
     */
    private String groupUrl;

    /**
     * 帮会的duty:0所有人;1需要问题验证;2需要答案验证;3禁止任何人加入
     */
    private String groupPermission;
    /**
     * 是否正式帮会.
     */
    private String groupFlag;
    private String groupBlockMsg;
    /**
     * 是否为新帮会0无消息1有消息
     */
    private String groupMsgNew;

    /**
     * 是否提示加入帮会成功与否信息
     */
    private String groupJoinStatus;
    /**
     * 邀请人的ID
     */
    private String groupInvitor;
    /**
     * 帮会按某一字段的排序 代表所点击的哪一个按钮
     */
    private String groupPro;

    /**
     * 是否为推荐帮会
     */
    private boolean groupRecommend;
    private String groupBlacklist;
    private String groupBlocker;
    /**
     * 帮会的特殊标识,用于过期帮会和正常帮会的区分
     */
    private String groupSpecialFlag;

    /**
     * JSON text that getGroup_ids_flag and getGroup_owner_id read lazily. They expect an object
     * with an owner_id string and an admin_ids array of objects that each carry an id.
     */
    private String groupSuperIds;
    /**
     * 已经解析过的groupsuperids 以map形式返回
     */
    private Map<String, String> groupIdsFlag;

    /**
     * 额外需要添加的字段
     */
    private String groupExtra;

    /**
     * 帮会创始人
     */
    private String groupOwnerId;

    /**
     * 帮会类型
     */
    private String groupCategoryName;

    /**
     * 帮会状态 1 堆积 2 专注 3 修罗场 0
     */
    private int groupStatus;

    /**
     * 当前帮会票数 (从谁票数进行排序，然后显示到列表中)
     */
    private int groupVoteCurScore;

    /**
     * 帮会允许添加最大人数
     */
    private int groupPassNumberRestrict;

    /**
     * 订阅URL
     */
    private String subscriptUrl;

    /**
     * The mute status and its text are stored exactly as given, with no defaults, so both are null
     * until set.
     */
    private String shutupStatus;

    private String shutupText;

    /**
     * 今日对话次数
     */
    private int toadyConversations;


    public String getGroup_id() {
        return groupId;
    }

    public void setGroup_id(String group_id) {
        this.groupId = group_id;
    }

    /**
     * With change true, the stored raw value goes through ServerTimeHelper.changeChatTime; with
     * false it comes back untouched. The field itself is never modified, so both forms stay
     * available.
     */
    public String getGroup_adate(boolean change) {
        return change ? ServerTimeHelper.changeChatTime(groupAdate) : groupAdate;
    }

    /**
     * Makes the same choice as getGroup_adate, applied to the creation time field.
     */
    public String getGroup_adate_create(boolean change) {
        return change ? ServerTimeHelper.changeChatTime(groupAdateCreate) : groupAdateCreate;
    }

    public void setGroup_adate_create(String group_adate_create) {
        this.groupAdateCreate = group_adate_create;
    }

    public void setGroup_adate(String group_adate) {
        this.groupAdate = group_adate;
    }

    public String getGroup_name() {
        return groupName;
    }

    public void setGroup_name(String group_name) {
        this.groupName = group_name;
    }

    public String getGroup_sn() {
        return groupSn;
    }

    public void setGroup_sn(String group_sn) {
        this.groupSn = group_sn;
    }

    public String getGroup_max_limit() {
        return groupMaxLimit;
    }

    public void setGroup_max_limit(String group_max_limit) {
        this.groupMaxLimit = group_max_limit;
    }

    public String getGroup_bulletin_info() {
        return groupBulletinInfo;
    }

    public void setGroup_bulletin_info(String group_bulletin_info) {
        this.groupBulletinInfo = group_bulletin_info;
    }

    public String getGroup_description() {
        return groupDescription;
    }

    public void setGroup_description(String group_description) {
        this.groupDescription = group_description;
    }

    public String getGroup_url_for_cover() {
        return groupUrlForCover;
    }

    public void setGroup_url_for_cover(String group_url_for_cover) {
        this.groupUrlForCover = group_url_for_cover;
    }

    public String getGroup_permission() {
        return groupPermission;
    }

    public void setGroup_permission(String group_permission) {
        this.groupPermission = group_permission;
    }

    public String getGroup_current_total_number() {
        return groupCurrentTotalNumber;
    }

    public void setGroup_current_total_number(String group_current_total_number) {
        this.groupCurrentTotalNumber = group_current_total_number;
    }

    public String getGroup_url_for_icon() {
        return groupUrlForIcon;
    }

    public void setGroup_url_for_icon(String group_url_for_icon) {
        this.groupUrlForIcon = group_url_for_icon;
    }

    public String getGroup_flag() {
        return groupFlag;
    }

    public void setGroup_flag(String group_flag) {
        this.groupFlag = group_flag;
    }

    public String getGroup_category_id() {
        return groupCategoryId;
    }

    public void setGroup_category_id(String group_category_id) {
        this.groupCategoryId = group_category_id;
    }

    public String getGroup_url() {
        return groupUrl;
    }

    public void setGroup_url(String group_url) {
        this.groupUrl = group_url;
    }

    public String getGroup_block_msg() {
        return groupBlockMsg;
    }

    public void setGroup_block_msg(String group_block_msg) {
        this.groupBlockMsg = group_block_msg;
    }

    /**
     * Returns "" for an unset value, so callers can call equals on the result without a null
     * check. "" matches neither GROUP_JOIN_STATUS_YES nor GROUP_JOIN_STATUS_NO.
     */
    public String getGroup_join_status() {
        return groupJoinStatus == null ? "" : groupJoinStatus;
    }

    public void setGroup_join_status(String group_join_status) {
        this.groupJoinStatus = group_join_status;
    }

    /**
     * Null becomes "", which matches neither GROUP_MSG_NEW_FALSE nor GROUP_MSG_NEW_TRUE, so an
     * unset value reads as neither state.
     */
    public String getGroup_msg_new() {
        return groupMsgNew == null ? "" : groupMsgNew;
    }

    public void setGroup_msg_new(String group_msg_new) {
        this.groupMsgNew = group_msg_new;
    }

    /**
     * Null becomes "", so an unset invitor reads as an empty id.
     */
    public String getGroup_invitor() {
        return groupInvitor == null ? "" : groupInvitor;
    }

    public void setGroup_invitor(String group_invitor) {
        this.groupInvitor = group_invitor;
    }

    public String getGroup_pro() {
        return groupPro;
    }

    public void setGroup_pro(String group_pro) {
        // The value is stored as given, so "1" gives back GROUP_PRO_NORMAL and null stays null.
        this.groupPro = group_pro;
    }

    public boolean isGroup_recommend() {
        return groupRecommend;
    }

    public void setGroup_recommend(boolean group_recommend) {
        this.groupRecommend = group_recommend;
    }

    public String getGroup_blacklist() {
        return groupBlacklist;
    }

    public void setGroup_blacklist(String group_blacklist) {
        this.groupBlacklist = group_blacklist;
    }

    public String getGroup_blocker() {
        return groupBlocker;
    }

    public void setGroup_blocker(String group_blocker) {
        this.groupBlocker = group_blocker;
    }

    public String getGroup_special_flag() {
        return groupSpecialFlag == null ? "" : groupSpecialFlag;
    }

    public void setGroup_special_flag(String group_special_flag) {
        this.groupSpecialFlag = group_special_flag;
    }

    public String getGroup_super_ids() {
        return groupSuperIds;
    }

    public void setGroup_super_ids(String group_super_ids) {
        this.groupSuperIds = group_super_ids;
    }

    /**
     * Builds the map once and caches it. After the first call any non-null map is returned as is,
     * even an empty one, and later changes to groupSuperIds are not seen. For example,
     * {"owner_id":"7","admin_ids":[{"id":"9"},{"id":"7"}]} maps both 7 and 9 to "1": admins are
     * added after the owner, so a duplicate id is overwritten. Null or empty JSON text yields an
     * empty map.
     */
    public Map<String, String> getGroup_ids_flag() {
        if (groupIdsFlag == null) {
            groupIdsFlag = new HashMap<>();
            if (!TextUtils.isEmpty(groupSuperIds)) {
                try {
                    JSONObject object = new JSONObject(groupSuperIds);
                    if (object.has("owner_id")) {
                        groupIdsFlag.put(object.getString("owner_id"), GROUP_JOIN_STATUS_YES);
                    }
                    if (object.has("admin_ids")) {
                        JSONArray array = object.getJSONArray("admin_ids");
                        JSONObject tempObject = null;
                        // Elements without an id are skipped. An element that is not an object
                        // makes getJSONObject throw, which ends the loop but keeps the ids added
                        // so far.
                        for (int i = 0; i < array.length(); i++) {
                            tempObject = array.getJSONObject(i);
                            if (tempObject.has("id")) {
                                groupIdsFlag.put(tempObject.getString("id"), GROUP_JOIN_STATUS_NO);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse failure is only printed; the map keeps the entries added before the
                    // failure and stays cached as is.
                    e.printStackTrace();
                }
            }
        }
        return groupIdsFlag;
    }

    /**
     * Replaces the cache outright; passing null makes the next getGroup_ids_flag call rebuild the
     * map from groupSuperIds.
     */
    public void setGroup_ids_flag(Map<String, String> group_ids_flag) {
        groupIdsFlag = group_ids_flag;
    }

    public String getGroup_extra() {
        return groupExtra;
    }

    public void setGroup_extra(String group_extra) {
        this.groupExtra = group_extra;
    }

    /**
     * Parses groupSuperIds only while the stored owner id is null or empty and the JSON text is
     * not. A found owner_id is kept in groupOwnerId, so later calls skip the parse. If the JSON
     * has no owner_id, the field stays empty and the parse repeats on every call. On a parse
     * error, the current value is returned.
     */
    public String getGroup_owner_id() {
        if (TextUtils.isEmpty(groupOwnerId)
                && !TextUtils.isEmpty(groupSuperIds)) {
            try {
                JSONObject object = new JSONObject(groupSuperIds);
                if (object.has("owner_id")) {
                    groupOwnerId = object.getString("owner_id");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return groupOwnerId;
    }

    /**
     * Setting null or "" lets the next getGroup_owner_id call derive the id from groupSuperIds
     * again.
     */
    public void setGroup_owner_id(String group_owner_id) {
        this.groupOwnerId = group_owner_id;
    }

    public String getGroup_category_name() {
        return groupCategoryName;
    }

    public void setGroup_category_name(String category_name) {
        this.groupCategoryName = category_name;
    }

    /**
     * The field is an int, so it reads 0 before any set call.
     */
    public int getGroup_status() {
        return groupStatus;
    }

    public void setGroup_status(int status) {
        this.groupStatus = status;
    }

    public int getGroup_vote_cur_score() {
        return groupVoteCurScore;
    }

    public void setGroup_vote_cur_score(int vote_cur_score) {
        this.groupVoteCurScore = vote_cur_score;
    }

    /**
     * Like the other int fields, it defaults to 0 until set, whereas groupMaxLimit is a string and
     * stays null.
     */
    public int getGroup_pass_number_restrict() {
        return groupPassNumberRestrict;
    }

    public void setGroup_pass_number_restrict(int groupPassNumberRestrict) {
        this.groupPassNumberRestrict = groupPassNumberRestrict;
    }

    public String getSubscriptUrl() {
        return subscriptUrl;
    }

    public void setSubscriptUrl(String subscriptUrl) {
        this.subscriptUrl = subscriptUrl;
    }

    public String getShutupStatus() {
        return shutupStatus;
    }

    public void setShutupStatus(String shutupStatus) {
        this.shutupStatus = shutupStatus;
    }

    public String getShutupText() {
        return shutupText;
    }

    public void setShutupText(String shutupText) {
        this.shutupText = shutupText;
    }

    public int getToadyConversations() {
        return toadyConversations;
    }

    public void setToadyConversations(int toadyConversations) {
        this.toadyConversations = toadyConversations;
    }
}
