package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import c.b.a.b.h.h;

/**
 * Stand-in for Firebase's instance id: one random id per install, made on first use and kept in
 * the app's shared preferences; getInstanceId() hands it out as the token of a completed task.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public h<InstanceIdResult> getInstanceId() {
        h<InstanceIdResult> task = new h<>();
        try {
            // The application the process runs, as Firebase finds it without being handed one.
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            SharedPreferences prefs = app.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
            String id = prefs.getString("id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("id", id).apply();
            }
            task.setResult(new InstanceIdResult(id));
        } catch (Exception e) {
            task.setException(e);
        }
        return task;
    }
}
