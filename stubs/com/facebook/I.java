package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Facebook's graph request, answered from the token it is given: a DELETE (of the
 * user's permissions) ends the session and answers {"success":true}; any other request is about the
 * token's user and answers its "id" and each field named in the "fields" parameter that the token
 * knows. With no token there is no answer (b() null). c() runs it and calls the callback at once.
 */
public class I {
    public interface b_2 {
        void a(M response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, M response);
    }

    private final com.facebook.b_2 accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final N method;
    private final b_2 callback;

    public I(com.facebook.b_2 accessToken, String graphPath, Bundle parameters, N method, b_2 callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.method = method;
        this.callback = callback;
    }

    public static I newMeRequest(com.facebook.b_2 accessToken, GraphJSONObjectCallback callback) {
        return new I(accessToken, "/me", null, N.GET, response -> callback.onCompleted(response.b(), response));
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public String g() {
        return graphPath;
    }

    public M c() {
        M response = new M(accessToken == null ? null : answer());
        if (callback != null) {
            callback.a(response);
        }
        return response;
    }

    private JSONObject answer() {
        JSONObject json = new JSONObject();
        try {
            if (method == N.DELETE) {
                com.facebook.b_2.setCurrentAccessToken(null);
                return json.put("success", true);
            }
            json.put("id", accessToken.m());
            String fields = parameters == null ? "" : parameters.getString("fields", "");
            for (String field : fields.split(",")) {
                String value = accessToken.profile == null ? null : accessToken.profile.getString(field.trim());
                if (value != null) {
                    json.put(field.trim(), value);
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return json;
    }
}
