/*
 * Handles email requests from Unity. getUserInfo runs the EmailAction sign-in flow through
 * ActionBase and lets EmailSendCallback report its result. sendEmailIntent builds a send intent
 * from JSON and opens a mail app. Replies go through callUnity as {"code","msg"} to the object
 * named by msgId.
 */
package com.belvavia.phoenix.action;

import android.content.Intent;
import android.net.Uri;

import com.belvavia.phoenix.AppUtils;
import com.belvavia.phoenix.MainActivity;
import com.belvavia.phoenix.login.EmailAction;
import com.belvavia.phoenix.login.LoginProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmailHandler extends ActionBase {
    static EmailHandler instance;

    /**
     * Created on first call and reused after that, so its ActionBase callback state is shared by
     * all email requests.
     */
    public static EmailHandler getInstance() {
        if (instance == null) {
            instance = new EmailHandler();
        }
        return instance;
    }

    @Override
    public LoginProvider createActionInstance() {
        return new EmailAction();
    }

    /**
     * Not private, because EmailSendCallback reports through it. A JSON failure is only printed.
     */
    protected void callUnity(int code, String unityObject, String msg) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("code", code);
            obj.put("msg", msg);
            MainActivity.callUnityFunc(unityObject, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getUserInfo(String json, String msgId) {
        // msgId serves both as the callbackFunc given to EmailAction and as the reply target.
        this.execute(msgId, new EmailSendCallback(this, msgId));
    }


    /**
     * Reply codes are 14 when no app takes the intent and 0 once startActivity returns, before any
     * mail is sent. Code 13 means startActivity threw, and 6 covers any earlier failure such as
     * bad JSON.
     */
    public void sendEmailIntent(String json, String msgId) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The mailto selector limits the apps offered to email clients, while the ACTION_SEND
            // intent still carries the extras.
            Intent selector = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.setSelector(selector);
            if(!AppUtils.isIntentAvailable(MainActivity.activity, intent)) {
                callUnity(14, msgId, "Please install email client before send email");
                return;
            }

            // getString and getJSONArray throw when a key is missing. So "title", "content", "to",
            // "copy" and "attachment" must all be present, even if empty, and the outer catch
            // turns a missing key into code 6.
            JSONObject jsonObj = new JSONObject(json);
            String title = jsonObj.getString("title");
            String content = jsonObj.getString("content");

            JSONArray toArray = jsonObj.getJSONArray("to");
            if (toArray != null && toArray.length() > 0) {
                List<String> toList = new ArrayList<>();
                for (int i = 0; i < toArray.length(); i++) {
                    toList.add(toArray.getString(i));
                }
                intent.putExtra(Intent.EXTRA_EMAIL, toList.toArray(new String[toList.size()]));
            }

            JSONArray ccArray = jsonObj.getJSONArray("copy");
            if (ccArray != null && ccArray.length() > 0) {
                List<String> ccList = new ArrayList<>();
                for (int i = 0; i < ccArray.length(); i++) {
                    ccList.add(ccArray.getString(i));
                }
                intent.putExtra(Intent.EXTRA_CC, ccList.toArray(new String[ccList.size()]));
            }

            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, content);

            String attachment= jsonObj.getString("attachment");
            // An empty string means no attachment; any other value is a path that
            // AppUtils.getFileUri turns into the stream Uri.
            if(!attachment.isEmpty()) {
                intent.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileUri(MainActivity.activity, attachment));
            }

            try {
                MainActivity.activity.startActivity(intent);
                this.callUnity(0, msgId, "");
            } catch (Exception e) {
                e.printStackTrace();
                this.callUnity(13, msgId, e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.callUnity(6, msgId, e.getMessage());
        }
    }
}
