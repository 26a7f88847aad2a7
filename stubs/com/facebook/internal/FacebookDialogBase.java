package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * Stand-in for Facebook's dialog base: a(content) starts the dialog's Facebook screen for result,
 * with the content in its extras, and hands what the screen returns to the registered callback
 * through the CallbackManager, once the host forwards the result there. Null content is refused.
 */
public class FacebookDialogBase {
    private final Activity activity;
    private final String action;
    private final int requestCode;

    protected FacebookDialogBase(Activity activity, String action, m.b_2 request) {
        this.activity = activity;
        this.action = action;
        this.requestCode = request.a();
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(requestCode, callback, data -> new Sharer.Result());
    }

    public void a(ShareContent content) {
        if (content == null) {
            throw new FacebookException("no content to share");
        }
        Intent intent = new Intent(action);
        content.putInto(intent);
        activity.startActivityForResult(intent, requestCode);
    }
}
