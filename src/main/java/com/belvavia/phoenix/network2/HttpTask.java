package com.belvavia.phoenix.network2;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts the body as UTF-8 JSON on the thread running it, and hands the callback, if set, exactly
 * one HttpResponse.
 */
final class HttpTask implements Runnable  {

    final String url;
    final String body;
    final HttpHelper.ResponseCallback callback;

    HttpTask(String url_, String body_, HttpHelper.ResponseCallback callback_) {
        url = url_;
        body = body_;
        callback = callback_;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        HttpHelper.HttpResponse responseSFX = null;
        try {
            //create connection
            URL url_ = new URL(url);
            connection = (HttpURLConnection) url_.openConnection();

            // Only connecting is bounded here; reading the reply waits as long as the connection's
            // default read timeout allows.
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
            output.write(body.getBytes(StandardCharsets.UTF_8));
            output.flush();
            output.close();

            // The status is recorded for every code, but the body stays null unless the code is
            // 200.
            responseSFX = new HttpHelper.HttpResponse();
            responseSFX.statusCode = connection.getResponseCode();
            //Get Response
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line;
                StringBuilder response = new StringBuilder();
                // readLine drops line breaks, so a multi-line reply arrives joined into one line.
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                }
                responseSFX.body = response.toString();
            }

        } catch(IOException e) {
            e.printStackTrace();
            // -1 marks any IOException, including a malformed URL or a timeout; -2 marks anything
            // else, such as a null body.
            responseSFX = new HttpHelper.HttpResponse();
            responseSFX.statusCode = -1;
        } catch(Exception e) {
            e.printStackTrace();
            responseSFX = new HttpHelper.HttpResponse();
            responseSFX.statusCode = -2;
        } finally {
            if(connection != null) {
                connection.disconnect();
            }
            // The callback runs on this worker thread, after the connection is closed.
            if(callback != null && responseSFX != null) {
                callback.onResponse(responseSFX);
            }
        }
    }
}
