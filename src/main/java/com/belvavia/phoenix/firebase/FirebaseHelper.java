/*
 * Keeps one shared helper that obtains a push registration token and stores the latest copy in
 * memory and in a file. requestToken first checks whether Google services are available. When they
 * are, it registers a GetInstanceIdListener whose result comes back through saveToken. When they
 * are not, it shows an alert instead.
 */
package com.belvavia.phoenix.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.belvavia.phoenix.AppUtils;
import com.belvavia.phoenix.MainActivity;

public class FirebaseHelper {

    static FirebaseHelper instance;

    private final String tag = "--- FirebaseHelper";

    private String token = "";

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static FirebaseHelper getInstance() {
        if (instance == null) {
            instance = new FirebaseHelper();
        }
        return instance;
    }

    public void saveToken(String token) {
        Log.d(tag, "--- saveToken1:" + token);
        this.token = token;
        // The in-memory token is replaced even by null or empty input, but the file is written
        // only for a non-empty token, so the file keeps the last real value.
        if(token != null && !token.isEmpty()) {
            AppUtils.writeFile(MainActivity.activity, "firebaseId.txt", token);
        }
    }

    public void requestToken() {
        if(AppUtils.isGoogleServiceAvailable()) {
            FirebaseInstanceId.getInstance().getInstanceId().a(new GetInstanceIdListener(this));
        }else{
            AppUtils.AlertOptions alert = new AppUtils.AlertOptions();
            alert.title = "Tips";
            alert.message = "Device don't support Google Service so that can't receive notification.";
            alert.buttonText = "Ok";
            AppUtils.showAlert(MainActivity.activity,alert,null);
        }
    }
}
