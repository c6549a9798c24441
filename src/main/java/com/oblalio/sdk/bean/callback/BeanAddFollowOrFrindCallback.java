/*
 * Carries the user id and relation code of an add follow or friend result in public fields that
 * the constructor sets.
 */
package com.oblalio.sdk.bean.callback;

public class BeanAddFollowOrFrindCallback {

    public BeanAddFollowOrFrindCallback(String user_id, int i_relation) {
        this.user_id = user_id;
        this.i_relation = i_relation;
    }
    public int i_relation;
    public String user_id;
}
