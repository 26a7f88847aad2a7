/*
 * Base for the login providers: begin stores the listener and a fresh result, and a subclass's
 * signIn or signOut fills that result and reports it through the listener. LoginResult.toJson
 * serializes the result for the caller.
 */
package com.belvavia.phoenix.login;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginProvider  {

    protected  LoginListener listener;
    /**
     * Null until begin runs, so begin must be called before signIn or signOut.
     */
    protected  LoginResult result = null;
    public interface LoginListener {
        // 登录结果
        void onSignIn(final LoginResult result);
        // 退出完成
        void onSignOut(final LoginResult result);
    }

    public  interface  LoginCallback{
        // 登录完成
        void onComplete(final LoginResult result);
    }

    public static class LoginResult {
        /**
         * Defaults to 2, the failure code the providers use; FacebookLogin sets 0 for success and
         * 1 for cancel.
         */
        public int statusCode = 2;
        public String userId = "";
        public String idToken = "";
        public String callbackFunc = "";
        public String otherInfo = "";

        // 转换成josn字符串
        public String toJson(){
            JSONObject returnData = new JSONObject();
            try {
                returnData.put("code", statusCode);
                returnData.put("id", userId);
                returnData.put("idToken", idToken);
                returnData.put("otherInfo", otherInfo);
                return  returnData.toString();
            } catch (JSONException e) {

            }
            // Reached only if a put throws, so the caller gets an empty string instead of JSON.
            return "";
        }
    }

    // 由具体平台重写
    public void signIn(){
        // Throws a NullPointerException, so a provider that does not override this fails when it
        // is called.
        throw null;
    }

    public void begin(String callbackFunc, LoginListener listener) {
        this.listener = listener;
        this.result = new LoginResult();
        this.result.callbackFunc = callbackFunc;
    }

    // 由具体平台重写
    public void signOut(){
        throw null;
    }
}
