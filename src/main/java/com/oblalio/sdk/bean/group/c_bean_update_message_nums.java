/*
 * Carries an updated message count as a string, so callers parse it before doing arithmetic.
 */
package com.oblalio.sdk.bean.group;

public class c_bean_update_message_nums {

    public c_bean_update_message_nums(String nums) {
        this.nums = nums;
    }

    public String nums;
}
