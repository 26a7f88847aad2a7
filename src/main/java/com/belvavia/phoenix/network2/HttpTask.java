/*
 * Sends one JSON POST on the current thread and, when a callback is given, reports a result object
 * to it. The body is sent as UTF-8 and the status is recorded. The response text is read only for
 * status 200. The connection is closed in the finally block before the callback runs.
 */
package com.belvavia.phoenix.network2;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

final class HttpTask implements Runnable  {

    final String url;
    final String body;
    final HttpHelper.ResponseCallback callback;

    HttpTask(String url, String body, HttpHelper.ResponseCallback callback) {
        this.url = url;
        this.body = body;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        HttpHelper.HttpResponse httpResponse = null;
        try {
            //create connection
            connection = (HttpURLConnection) new URL(url).openConnection();

            // Only connecting is limited to 8000 ms; reading the response uses the connection's
            // default timeout.
            connection.setConnectTimeout(8000);
            connection.setDoOutput(true);
            connection.setUseCaches(false);

            connection.setRequestMethod("POST");
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("Content-Type",
                    "application/json; charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");
            connection.connect();

            DataOutputStream output = new DataOutputStream(connection.getOutputStream());
            // A null body throws NullPointerException here, which the generic catch turns into
            // status -2.
            output.write(body.getBytes(StandardCharsets.UTF_8));
            output.flush();
            output.close();

            httpResponse = new HttpHelper.HttpResponse();
            httpResponse.statusCode = connection.getResponseCode();
            //Get Response
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line;
                StringBuilder response = new StringBuilder();
                // readLine drops line breaks, so a multi-line response arrives with its lines
                // joined and no separators.
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                }
                httpResponse.body = response.toString();
            }

        } catch(IOException e) {
            e.printStackTrace();
            httpResponse = new HttpHelper.HttpResponse();
            httpResponse.statusCode = -1;
        } catch(Exception e) {
            e.printStackTrace();
            httpResponse = new HttpHelper.HttpResponse();
            httpResponse.statusCode = -2;
        } finally {
            if(connection != null) {
                connection.disconnect();
            }
            // Runs on the worker thread after disconnect; an exception thrown by the callback
            // leaves run and ends that thread.
            if(callback != null && httpResponse != null) {
                callback.onResponse(httpResponse);
            }
        }
    }
}
