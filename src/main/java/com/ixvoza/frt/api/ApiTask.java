/*
 * Runs one ApiRequest over HttpURLConnection on the AsyncTask background thread. It sets the
 * method, content type and headers, always writes the body, and reads the whole reply as UTF-8
 * text into payload. It then posts the request to its handler as a message with what 0.
 */
package com.ixvoza.frt.api;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends an ApiRequest in the background and hands it, with the reply in its payload, to the
 * request's handler as Message.obj. A failed request is handed back with a null payload.
 */
public class ApiTask extends AsyncTask<ApiRequest, Void, Void> {
    private static final String TAG = ApiTask.class.getSimpleName();

    @Override
    protected Void doInBackground(ApiRequest... requests) {
        // Only the first request passed to execute is sent; any further ones are ignored.
        ApiRequest request = requests[0];
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setRequestMethod(request.method.toUpperCase());
            connection.setRequestProperty("Content-Type", request.contentType);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            connection.setDoOutput(true);
            OutputStream os = connection.getOutputStream();
            os.write(request.body.getBytes("UTF-8"));
            os.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line breaks, so a reply of several lines arrives joined into one
            // line.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            request.payload = sb.toString();
        } catch (Exception e) {
            // Any failure leaves payload null, including an error status that makes getInputStream
            // throw.
            Log.e(TAG, "request failed: " + e);
        }
        // This runs outside the try, so the handler hears of both success and failure, and the
        // message is handled on the handler's own thread.
        request.handler.sendMessage(request.handler.obtainMessage(0, request));
        return null;
    }
}
