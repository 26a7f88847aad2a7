package com.google.firebase.messaging;

import java.util.Map;

/**
 * Stand-in for Firebase's push message, built from what a push carries: the sender (c()), the
 * notification part if any, and the data map.
 */
public class RemoteMessage {
    private final String from;
    private final Notification notification;
    private final Map<String, String> data;

    public RemoteMessage(String from, Notification notification, Map<String, String> data) {
        this.from = from;
        this.notification = notification;
        this.data = data;
    }

    public String c() {
        return from;
    }

    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** The notification part: c() the title, a() the body, b() the image URL. */
    public static class Notification {
        private final String title, body, imageUrl;

        public Notification(String title, String body, String imageUrl) {
            this.title = title;
            this.body = body;
            this.imageUrl = imageUrl;
        }

        public String c() {
            return title;
        }

        public String a() {
            return body;
        }

        public String b() {
            return imageUrl;
        }
    }
}
