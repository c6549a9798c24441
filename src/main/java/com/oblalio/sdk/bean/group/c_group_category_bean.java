/*
 * Holds one group category: its id, avatar, name and three extra strings, each behind a plain
 * getter and setter with no defaults. String constants give key names and fixed category ids.
 */
package com.oblalio.sdk.bean.group;

public class c_group_category_bean {

    public static final String CATEGORY_ID = "category_id";
    public static final String CATEGORY_NAME = "category_name";

    /**
     * Fixed ids kept as strings. Match them against getCategoryId with equals, because an id read
     * separately is usually a different String object.
     */
    public static final String CATEGORY_DB_ID_1 = "1";
    public static final String CATEGORY_DB_ID_2 = "2";
    public static final String CATEGORY_DB_ID_3 = "3";
    public static final String CATEGORY_HTTP_ID_530 = "530";
    public static final String CATEGORY_HTTP_ID_543 = "543";

    /**
     * Every field starts null, so a partly filled bean returns null for the rest.
     */
    private String categoryId;

    private String categoryAvatar;

    private String categoryName;

    private String extra1;
    private String extra2;
    private String extra3;


    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryAvatar() {
        return categoryAvatar;
    }

    public void setCategoryAvatar(String categoryAvatar) {
        this.categoryAvatar = categoryAvatar;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }
}
