/*
 * Shares text to the app with package com.whatsapp from JSON holding "title", "content" and
 * "noInstalled". When that package is installed, a text ACTION_SEND intent bound to it opens in a
 * chooser titled by title. Otherwise noInstalled is shown as a short toast. Nothing is reported
 * back to Unity, and JSON errors are only logged.
 */
package com.belvavia.phoenix.action;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.belvavia.phoenix.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WhatsAppHandler extends ActionBase {
    static String TAG = "--- ActionWhatApp";

    static WhatsAppHandler instance;

    public static WhatsAppHandler getInstance() {
        if (instance == null) {
            instance = new WhatsAppHandler();
        }
        return instance;
    }

    public void shareToWhatsApp(Activity context, String json) {
        Log.d(TAG,"--- shareToWhatApp");
        try {
            JSONObject jsonObj = new JSONObject(json);
            String title = jsonObj.getString("title");
            String content = jsonObj.getString("content");
            // All three keys are read before the install check, so a missing one only logs an
            // error and shows nothing.
            String noInstalled = jsonObj.getString("noInstalled");

            if(AppUtils.isPackageInstalled(context, "com.whatsapp")){
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/*");
                intent.putExtra(Intent.EXTRA_TEXT, content);
                intent.setPackage("com.whatsapp");
                context.startActivity(Intent.createChooser(intent, title));
            }
            else{
                Toast.makeText(context, noInstalled, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG,"--- shareToWhatApp, error:" + e.getMessage());
        }
    }
}
