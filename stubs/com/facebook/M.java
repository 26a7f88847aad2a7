package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for Facebook's graph response: b() is the answer's JSON, null when there was none.
 */
public class M {
    private final JSONObject json;

    M(JSONObject json) {
        this.json = json;
    }

    public JSONObject b() {
        return json;
    }
}
