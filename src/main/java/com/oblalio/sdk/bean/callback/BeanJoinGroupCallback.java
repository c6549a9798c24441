/*
 * Holds one join result flag string, set by the constructor and read or replaced through a getter
 * and setter. The values are compared as strings, not numbers.
 */
package com.oblalio.sdk.bean.callback;

public class BeanJoinGroupCallback {


    private String join_group_flag;  // 1为已加入公开帮会  0为加入私密帮会

    public BeanJoinGroupCallback(String join_group_flag ) {
        this.join_group_flag = join_group_flag;
    }

    public String getJoin_group_flag() {
        return join_group_flag;
    }

    public void setJoin_group_flag(String join_group_flag) {
        this.join_group_flag = join_group_flag;
    }
}
