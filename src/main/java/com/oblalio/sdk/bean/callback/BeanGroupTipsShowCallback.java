/*
 * Wraps one boolean flag, passed to the constructor, in a public field.
 */
package com.oblalio.sdk.bean.callback;

public class BeanGroupTipsShowCallback {

    public boolean b_flag;

    public BeanGroupTipsShowCallback(boolean b_flag) {
        this.b_flag = b_flag;
    }


}
