package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Facebook's callback manager: turns what a Facebook screen returned under a request
 * code into the call on the callback registered for that code. An "error" extra gives onError, any
 * result but RESULT_OK onCancel, else onSuccess with what the registered reader makes of the data.
 */
public class CallbackManager {
    public static class Factory {
        public static CallbackManager a() {
            return new CallbackManager();
        }
    }

    public interface Reader<T> {
        T read(Intent data);
    }

    private interface Delivery {
        void deliver(int resultCode, Intent data);
    }

    private final Map<Integer, Delivery> deliveries = new HashMap<>();

    public <T> void register(int requestCode, FacebookCallback<T> callback, Reader<T> reader) {
        deliveries.put(requestCode, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra("error");
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
            } else {
                callback.onSuccess(reader.read(data));
            }
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Delivery delivery = deliveries.get(requestCode);
        if (delivery == null) {
            return false;
        }
        delivery.deliver(resultCode, data);
        return true;
    }
}
