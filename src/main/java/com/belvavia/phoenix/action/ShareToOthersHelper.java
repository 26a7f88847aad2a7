package com.belvavia.phoenix.action;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares as WhatsAppHandler does, but to any app the user picks.
 */
public class ShareToOthersHelper {
    static String TAG = "--- ShareToOthers";

    static ShareToOthersHelper instance;

    public static ShareToOthersHelper getInstance() {
        if (instance == null) {
            instance = new ShareToOthersHelper();
        }
        return instance;
    }

    /**
     * The JSON needs "title" (the chooser's) and "content" (the text shared).
     */
    public void share(Activity context, String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/*");
            intent.putExtra(Intent.EXTRA_TEXT, jsonObj.getString("content"));
            context.startActivity(Intent.createChooser(intent, jsonObj.getString("title")));
        } catch (JSONException e) {
            Log.e(TAG, "--- share, error:" + e.getMessage());
        }
    }
}
