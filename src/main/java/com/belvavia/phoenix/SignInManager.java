/*
 * Lazily created singleton that starts and ends Facebook and Google sign-in through their handlers
 * and sends sign-in results to Unity as JSON. Sign-in calls give the handler a
 * ForwardLoginCallback and sign-out calls a LogoutOkCallback, both bound to this manager.
 */
package com.belvavia.phoenix;

import com.belvavia.phoenix.action.FacebookHandler;
import com.belvavia.phoenix.action.EmailHandler;
import com.belvavia.phoenix.login.LoginProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInManager {
    private static SignInManager inst;
    public static SignInManager getInstance() {
        if (inst == null) {
            inst = new SignInManager();
        }
        return inst;
    }

    /**
     * Sends {"code","id","idToken"} to the Unity function named in the result itself, not to a
     * stored name; JSONObject.put leaves out any key whose value is null.
     */
    public void reportSignIn(LoginProvider.LoginResult result) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("code", result.statusCode);
            obj.put("id", result.userId);
            obj.put("idToken", result.idToken);
            MainActivity.callUnityFunc(result.callbackFunc, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void signInFacebook(String funcName) {
        FacebookHandler.getInstance().execute(funcName, new ForwardLoginCallback(this));
    }

    public void signInGoogle(String funcName) {
        // Google sign-in goes through EmailHandler.
        EmailHandler.getInstance().execute(funcName, new ForwardLoginCallback(this));
    }

    public void signOutFacebook(String funcName) {
        FacebookHandler.getInstance().signOut(funcName, new LogoutOkCallback(this));
    }

    public void signOutGoogle(String funcName) {
        EmailHandler.getInstance().signOut(funcName, new LogoutOkCallback(this));
    }
}
