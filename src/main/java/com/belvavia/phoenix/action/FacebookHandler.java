/*
 * Serves Facebook requests from Unity. Each public method first runs the FacebookLogin flow
 * through ActionBase, and the callback passed there (TimelineShareAction, FriendShareAction or
 * UserInfoAction) does the work once the login result arrives. The lazily created singleton holds
 * one CallbackManager shared by the share dialogs. callUnity sends every reply as {"code","msg"}
 * to msgId.
 */
package com.belvavia.phoenix.action;

import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.belvavia.phoenix.MainActivity;
import com.belvavia.phoenix.login.FacebookLogin;
import com.belvavia.phoenix.login.LoginProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookHandler extends ActionBase {
    /**
     * Package-private so the action and callback classes here report through it. JSON failures are
     * only printed.
     */
    final void callUnity(int code, String msgId, String message)  {
        try {
            JSONObject obj = new JSONObject();
            obj.put("code", code);
            obj.put("msg", message);
            MainActivity.callUnityFunc(msgId, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static FacebookHandler instance;

    public static FacebookHandler getInstance() {
        if (instance == null) {
            instance = new FacebookHandler();
        }
        return instance;
    }

    /**
     * Created once by ensureCallbackManager and reused by every share request.
     */
    CallbackManager callbackManager;
    static String TAG = "--- ActionFacebook";

    /**
     * The content must hold the string keys "url" and "quote". If either is missing, it sends code
     * 6 to msgId and returns null, and the share actions then open no dialog.
     */
    final ShareContent createShareContent(String msgId, String content) {
        try {
            JSONObject jsonObj = new JSONObject(content);
            String targetUrl = jsonObj.getString("url");
            String shareQuote = jsonObj.getString("quote");

            ShareLinkContent.Builder linkBuilder = new ShareLinkContent.Builder();
            linkBuilder.setContentUrl(Uri.parse(targetUrl));
            linkBuilder.d(shareQuote);
            return linkBuilder.a();
        } catch (JSONException e) {
            e.printStackTrace();
            this.callUnity(6, msgId, String.format("--- createShareContent, parse json error\n%s", e.getMessage()));
            Log.d(TAG, "createShareContent return null");
            return null;
        }
    }

    @Override
    public LoginProvider createActionInstance() {
        return new FacebookLogin();
    }

    /**
     * msgId is both the callbackFunc passed to begin and the Unity object that receives the reply.
     */
    public void shareToTimeline(String shareText, String msgId) {
        this.execute(msgId, new TimelineShareAction(this, msgId, shareText));
    }

    public void shareToFriend(String shareText, String msgId) {
        this.execute(msgId, new FriendShareAction(this, msgId, shareText));
    }
    /**
     * Called before dialog callbacks are registered, so they never get a null manager.
     */
    void ensureCallbackManager() {
        if (this.callbackManager == null) {
            this.callbackManager = CallbackManager.Factory.a();
        }

    }

    public void getUserInfo(String userJson, String msgId) {
        this.execute(msgId, new UserInfoAction(this, msgId, userJson));
    }
}
