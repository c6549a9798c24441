/*
 * Holds one user's profile as a Serializable bean. It is filled either by setters or by parse_data
 * from a JSON text. Both parsing constructors go through parse_data; the JSONObject one first
 * turns the object back into a string. Only the id, gender, nickname, signature, avatar, address,
 * owned-game-count and count keys are read from JSON. Every other field changes only through its
 * setter. BeanFriend extends this class for friend-list entries.
 */
package com.oblalio.sdk.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @Title: BeanUserInfoOneItem.java
 * @Description:实体类,与用户信息有关
 * */
public class BeanUserInfoOneItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private String useridId;// 用户的UID
    private String wemeNo;// 微米号
    private String gender;// 性别 1男 2女 0 不是男也不是女
    private String nickname;// 用户昵称
    private String signature;// 用户签名

    private String picForUserAvatar;// 用户头像网址
    private String picForUserAvatarBig;// 用户头像放大网址
    /**
     * headLocalPath and isNeedUpdate are never read from JSON. They change only through their
     * setters, and isNeedUpdate starts false.
     */
    private String headLocalPath;// 用户头像本地路径
    private boolean isNeedUpdate;// 判断是否需要更新本地头像

    private String wemeId;// 微米ID
    private String addressProvince; // 省
    private String addressCity; // 市

    /**
     * The three recent-game fields start as "", "" and "0" rather than null. parse_data never
     * touches them, so a parsed user keeps these values until a setter changes them.
     */
    private String recentPlayGameName = ""; // 最近玩了的游戏名字
    private String recentPlayGameTime = "";// 最近玩了的游戏时间
    private String recentPlayGameId = "0";// 最近玩了的游戏id
    /**
     * Kept as a string read with getString from owner_game_count, unlike the three int counts
     * below.
     */
    private String ownerGameCount;// 我的游戏数量

    /**
     * fansNumber, friendNumber and followNumber stay 0 when their JSON keys are absent or JSON
     * null.
     */
    private int fansNumber;// 粉丝数量

    private int friendNumber;// 是好友的数量

    private int followNumber;// 关注数量

    /**
     * Stored as the raw joined string; nothing in this class splits it.
     */
    private String ownerGameList;// 玩过的游戏id+游戏名+游戏图标,以;分割

    public BeanUserInfoOneItem() {

    }

    /**
     * On malformed text the stack trace is printed, and the fields keep their initial values.
     */
    public BeanUserInfoOneItem(String data) {
        parse_data(data);
    }

    /**
     * Serializes the object and reparses the text, so both parsing constructors share parse_data.
     */
    public BeanUserInfoOneItem(JSONObject jsondata) {
        String data = jsondata.toString();
        parse_data(data);
    }

    public String get_game_list_info_str() {
        return ownerGameList;

    }

    public void set_game_list_info(String recent_play_game_time) {
        ownerGameList = recent_play_game_time;
    }

    public void set_userid(String userid) {
        useridId = userid;

    }

    public String get_userid() {
        return useridId;

    }

    public void set_weme_no(String weme_no) {
        wemeNo = weme_no;

    }

    public String get_weme_no() {
        return wemeNo;

    }

    public void set_gender(String gender) {
        this.gender = gender;

    }

    public String get_gender() {
        return gender;

    }

    public void set_nickname(String nickname) {
        this.nickname = nickname;

    }

    public String get_nickname() {
        return nickname;

    }

    public void set_signature(String signature) {
        this.signature = signature;

    }

    public String get_signature() {
        return signature;

    }

    public void set_pic_for_user_avatar(String pic_for_user_avatar) {
        this.picForUserAvatar = pic_for_user_avatar;

    }

    public String get_pic_for_user_avatar() {
        return picForUserAvatar;

    }

    public void set_pic_for_user_avatar_big(String pic_for_user_avatar_big) {
        this.picForUserAvatarBig = pic_for_user_avatar_big;

    }

    public String get_pic_for_user_avatar_big() {
        return picForUserAvatarBig;

    }

    public void set_head_local_path(String head_local_path) {
        this.headLocalPath = head_local_path;

    }

    public String get_head_local_path() {
        return headLocalPath;

    }

    public void set_is_need_update(boolean is_need_update) {
        this.isNeedUpdate = is_need_update;

    }

    public boolean get_is_need_update() {
        return isNeedUpdate;

    }

    public void set_weme_id(String weme_id) {
        this.wemeId = weme_id;

    }

    public String get_weme_id() {
        return wemeId;

    }

    public void set_address_province(String address_province) {
        this.addressProvince = address_province;

    }

    public String get_address_province() {
        return addressProvince;

    }

    public void set_address_city(String address_city) {
        this.addressCity = address_city;

    }

    public String get_address_city() {
        return addressCity;

    }

    public String get_recent_play_game_name() {
        return recentPlayGameName;
    }

    public void set_recent_play_game_name(String recent_play_game_name) {
        this.recentPlayGameName = recent_play_game_name;

    }

    public String get_recent_play_game_time() {
        return recentPlayGameTime;

    }

    public void set_recent_play_game_time(String recent_play_game) {
        this.recentPlayGameTime = recent_play_game;

    }

    public String get_recent_play_game_id() {
        return recentPlayGameId;
    }

    public void set_recent_play_game_id(String recent_play_game_id) {
        this.recentPlayGameId = recent_play_game_id;

    }

    public void set_owner_game_count(String count) {
        ownerGameCount = count;

    }

    public String get_owner_game_count() {
        return ownerGameCount;

    }

    public void set_fans_number(int fans_number) {
        this.fansNumber = fans_number;

    }

    public int get_fans_number() {
        return fansNumber;

    }

    public void set_friend_number(int friend_number) {
        this.friendNumber = friend_number;

    }

    public int get_friend_number() {
        return friendNumber;

    }

    public void set_follow_number(int follow_number) {
        this.followNumber = follow_number;

    }

    public int get_follow_number() {
        return followNumber;

    }

    /**
     * Copies each known key only when it is present and not JSON null, so absent keys leave the
     * current value in place. Calling it on an already filled object therefore merges rather than
     * resets. Any exception, such as malformed JSON or a non-numeric value for a getInt key, is
     * caught and printed. Keys handled before the failure keep their new values, and later keys
     * are skipped. Example: {"userid":"7","attention_count":"x","friend_count":2} sets useridId to
     * "7", then fails at attention_count, so friendNumber stays 0.
     */
    public void parse_data(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);

            if (jsonObject.has("userid") && !jsonObject.isNull("userid")) {
                useridId = jsonObject.getString("userid");
            }

            if (jsonObject.has("gender") && !jsonObject.isNull("gender")) {
                gender = jsonObject.getString("gender");
            }

            if (jsonObject.has("nickname") && !jsonObject.isNull("nickname")) {
                nickname = jsonObject.getString("nickname");
                // Only the HTML numeric reference &#039; is turned back into an apostrophe; other
                // entities stay as received.
                nickname = nickname.replaceAll("&#039;", "'");
            }

            if (jsonObject.has("signature")
                    && !jsonObject.isNull("signature")) {
                signature = jsonObject.getString("signature");
            }

            if (jsonObject.has("pic_for_user_avatar")
                    && !jsonObject.isNull("pic_for_user_avatar")) {
                picForUserAvatar = jsonObject.getString("pic_for_user_avatar");
            }

            if (jsonObject.has("pic_for_user_avatar_big")
                    && !jsonObject.isNull("pic_for_user_avatar_big")) {
                picForUserAvatarBig = jsonObject
                        .getString("pic_for_user_avatar_big");
            }

            if (jsonObject.has("weme_no") && !jsonObject.isNull("weme_no")) {
                wemeNo = jsonObject.getString("weme_no");
            }

            if (jsonObject.has("weme_id") && !jsonObject.isNull("weme_id")) {
                wemeId = jsonObject.getString("weme_id");
            }

            if (jsonObject.has("address_province")
                    && !jsonObject.isNull("address_province")) {
                addressProvince = jsonObject.getString("address_province");
            }

            if (jsonObject.has("address_city")
                    && !jsonObject.isNull("address_city")) {
                addressCity = jsonObject.getString("address_city");
            }

            // 与用户相关的游戏
            if (jsonObject.has("owner_game_count")
                    && !jsonObject.isNull("owner_game_count")) {
                ownerGameCount = jsonObject.getString("owner_game_count");
            }

            if (jsonObject.has("attention_count")
                    && !jsonObject.isNull("attention_count")) {
                // The attention_count key feeds followNumber, not a field of that name.
                followNumber = jsonObject.getInt("attention_count");
            }

            // 当前用户是好友的数量
            if (jsonObject.has("friend_count")
                    && !jsonObject.isNull("friend_count")) {
                friendNumber = jsonObject.getInt("friend_count");
            }

            if (jsonObject.has("fans_count")
                    && !jsonObject.isNull("fans_count")) {
                fansNumber = jsonObject.getInt("fans_count");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
