/*
 * Carries a group id and an int type code. The constructor always overwrites the field default of
 * 0.
 */
package com.oblalio.sdk.bean.callback;

public class BeanUpdateGroupStatusCallback {

    public BeanUpdateGroupStatusCallback(String group_id, int type) {
        this.group_id = group_id;
        this.type = type;
    }

    public String group_id;
    public int type=0;

    // 0为发送消息时间   1为阅读消息时间
}
