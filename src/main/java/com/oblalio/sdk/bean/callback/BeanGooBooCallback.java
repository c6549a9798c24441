/*
 * Carries a message's two identifiers, its goo, boo and reply counts and a type code in public
 * fields. The constructor sets all of them except b_zan and b_cai, which stay false until assigned
 * directly.
 */
package com.oblalio.sdk.bean.callback;

public class BeanGooBooCallback {


    public BeanGooBooCallback(String message_sn, String message_sn_uid, int nums_goo, int nums_boo, int nums_reply,
            int type) {
        this.message_sn = message_sn;
        this.message_sn_uid = message_sn_uid;
        this.nums_goo = nums_goo;
        this.nums_boo = nums_boo;
        this.nums_reply = nums_reply;
        this.type = type;
    }

  public String message_sn;
  public String message_sn_uid;
  public int nums_goo;
  public int nums_boo;
  public int nums_reply;
  public boolean b_zan;
  public boolean b_cai;
  public int type;

}
