/*
 * Carries one user id for a friend deletion in a public field.
 */
package com.oblalio.sdk.bean.callback;

public class BeanDeleteFriendCallback {

    public BeanDeleteFriendCallback(String userid) {
        this.userid = userid;
    }

    public String userid;
}
