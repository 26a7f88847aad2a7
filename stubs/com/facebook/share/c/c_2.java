package com.facebook.share.c;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.internal.m;

/**
 * Stand-in for Facebook's message dialog: sends to a friend on the Facebook message screen (action
 * "com.facebook.MESSAGE").
 */
public class c_2 extends FacebookDialogBase {
    public c_2(Activity activity) {
        super(activity, "com.facebook.MESSAGE", m.b_2.Message);
    }
}
