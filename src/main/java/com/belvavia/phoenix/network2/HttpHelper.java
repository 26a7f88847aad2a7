/*
 * Starts each POST request on its own new thread, and the callback runs on that worker thread, not
 * on the caller's thread.
 */
package com.belvavia.phoenix.network2;

public class HttpHelper {

    public static void send(String url, String body, ResponseCallback callback) {
        new Thread(new HttpTask(url, body, callback)).start();
    }

    public interface ResponseCallback {
        void onResponse(HttpHelper.HttpResponse response);
    }

    /**
     * statusCode holds the HTTP status or a negative value on failure; body is set only for status
     * 200.
     */
    public static class  HttpResponse {
        public int statusCode;
        public String body;
    }
}
