package com.facebook.share.c;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.internal.m;

/**
 * Stand-in for Facebook's share dialog: shares to the user's timeline on the Facebook share screen
 * (action "com.facebook.SHARE").
 */
public class f extends FacebookDialogBase {
    public f(Activity activity) {
        super(activity, "com.facebook.SHARE", m.b_2.Share);
    }
}
