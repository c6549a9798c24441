/*
 * Bundles an Android Context and the Intent delivered with a broadcast, so both can be passed on
 * as one object.
 */
package com.oblalio.sdk.bean.callback;

import android.content.Context;
import android.content.Intent;

public class BeanBroadcastMessageCallback {

    public BeanBroadcastMessageCallback(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public Context context;
    public Intent intent;
}
