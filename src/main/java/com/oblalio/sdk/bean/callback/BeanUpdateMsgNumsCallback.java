/*
 * Carries an updated message count as a string, so callers parse it if they need a number.
 */
package com.oblalio.sdk.bean.callback;

public class BeanUpdateMsgNumsCallback {


    public BeanUpdateMsgNumsCallback(String nums) {
        this.nums = nums;
    }

    public String nums;
}
