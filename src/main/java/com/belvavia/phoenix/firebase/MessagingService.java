/*
 * Receives push messages and hands each one that has a notification to the Unity side as a JSON
 * string, through MainActivity.callUnityPerFunc under the name FirebasePush. Messages without a
 * notification part are only logged. The b override sends each string it receives to
 * FirebaseHelper.saveToken.
 */
package com.belvavia.phoenix.firebase;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belvavia.phoenix.MainActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagingService extends FirebaseMessagingService {
    private final String tag = "--- MessagingService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(tag, "--- From: "+remoteMessage.c());

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // Data-only messages stop here, even when getData is not empty.
        if(notification != null) {
            JSONObject payload = buildPayload(notification, remoteMessage.getData());
            MainActivity.callUnityPerFunc("FirebasePush", payload.toString());
        }
    }

    /**
     * A JSONException leaves the payload partly filled instead of failing, so the caller always
     * gets an object back. The data map is added as a nested object under the key data only when
     * it is non-null.
     */
    private JSONObject buildPayload(RemoteMessage.Notification notification, Map<String,String> data){
        JSONObject payload = new JSONObject();
        try {
            payload.put("title",notification.c());
            payload.put("body",notification.a());
            payload.put("imageURL",notification.b());
            if(data != null) {
                payload.put("data",new JSONObject(data));
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    @Override
    public void b(String s) {
        super.b(s);

        // Uses the shared helper, so this value and the one from requestToken end up in the same
        // memory field and file.
        FirebaseHelper.getInstance().saveToken(s);
    }
}
