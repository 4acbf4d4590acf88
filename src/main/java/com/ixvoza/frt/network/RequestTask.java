/*
 * Runs one HTTP request on a background thread and reports the response text and action name to a
 * ResponseCallback on the main thread. Callers use create(), setContext, setCallback and
 * optionally setPayload, then execute(url, action), with a third argument for snaptoroadgoogle;
 * each task can execute only once. onPreExecute resolves the app and the MessageHelper from the
 * context. performRequest either opens an HttpURLConnection itself for four actions or hands the
 * rest to MessageHelper.processRequest, and deliverResult passes the text, or null on any failure,
 * to the callback.
 */
package com.ixvoza.frt.network;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixvoza.frt.R;
import com.ixvoza.frt.app.FRTApp;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.utility.MessageHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;

public class RequestTask<T> extends AsyncTask<Object, Void, String> {
    /**
     * Filled by processRequest in the login paths and turned into the form body; a task runs once,
     * so entries never carry over.
     */
    private final List<NameValuePair> params = new ArrayList<>();
    private T payload;
    private FRTApp app;
    private String action;
    private Context context;
    private MessageHelper apiManager;
    private ResponseCallback callback;

    private RequestTask() {
    }

    public static RequestTask create() {
        return new RequestTask<>();
    }

    /**
     * Callers hold the raw type, so their execute(url, action) arguments arrive as an Object[].
     */
    @Override
    protected String doInBackground(Object... strings) {
        // Arrays.copyOf into String[] throws ArrayStoreException if any argument is not a String.
        return performRequest(Arrays.copyOf(strings, strings.length, String[].class));
    }

    @Override
    protected void onPostExecute(String s) {
        deliverResult(s);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Failures here are swallowed and leave apiManager null. The login paths then throw inside
        // their own try and yield null, while the other paths fetch the MessageHelper again
        // themselves.
        try {
            // Needs context set before execute (an Activity, or a service's application context).
            app = (FRTApp) context.getApplicationContext();
            apiManager = MessageHelper.getInstance();
            apiManager.setContext(context);
        } catch (Exception e) {
        }
    }

    protected String performRequest(String... strings) {
        String url = strings[0];
        String output = null;
        // strings[1] is the action; login, loginrefresh, getissuetype and snaptoroadgoogle use a
        // direct POST, and every other action goes through MessageHelper.
        if (strings[1].equals("login") || strings[1].equals("loginrefresh")
                || strings[1].equals("getissuetype") || strings[1].equals("snaptoroadgoogle")) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                if (strings[1].equals("login")) {
                    // Only the headers differ: login sends Accept, loginrefresh a form content
                    // type, getissuetype JSON plus a bearer token from PreferenceStore, and
                    // snaptoroadgoogle none.
                    connection.setRequestProperty("Accept", "application/json");
                } else if (strings[1].equals("loginrefresh")) {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                } else if (strings[1].equals("getissuetype")) {
                    PreferenceStore store = PreferenceStore.getInstance(context);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Authorization", "bearer " + store.getString(context.getString(R.string.token_key)));
                }
                connection.connect();


                if (strings[1].equals("login") || strings[1].equals("loginrefresh")) {
                    try {
                        // processRequest fills params, which buildQuery then turns into the form
                        // body; if it fails, the request ends there with a null result.
                        action = apiManager.processRequest(strings[1], payload, params, null, null).toString();
                        OutputStream os = connection.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                        writer.write(apiManager.buildQuery(params));
                        writer.flush();
                        writer.close();
                        os.close();
                    } catch (Exception e) {
                        // Wrapping in IOException routes the failure to the outer handler, so
                        // output stays null and the connection is still disconnected.
                        throw new IOException(e);
                    }
                } else if (strings[1].equals("snaptoroadgoogle")) {
                    OutputStream os = connection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(strings[2].split("\\?")[1]);
                    Log.d("QUERYGOOGLEROAD", strings[2].split("\\?")[1]);
                    writer.flush();
                    writer.close();
                    os.close();
                } else {
                    // getissuetype writes no body.
                    action = strings[1];
                }

                InputStream input;
                // Only a 400 body is read from the error stream; for other error codes
                // getInputStream throws IOException and the result is null.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    input = connection.getErrorStream();
                } else {
                    input = connection.getInputStream();
                }
                InputStreamReader isr = new InputStreamReader(input);
                BufferedReader reader = new BufferedReader(isr, 8 * 1024);
                StringBuilder sb = new StringBuilder();
                String line;//Using StringBuilder for response "line by line"
                while ((line = reader.readLine()) != null) {
                    // Every line, the last included, gets a newline appended, so a body of "ok"
                    // comes back as "ok" followed by a newline.
                    sb.append(line).append("\n");
                }

                output = sb.toString();
                // Login responses carry tokens and are not logged
                if (!strings[1].equals("login") && !strings[1].equals("loginrefresh")) {
                    Log.d("RESPONSE", sb.toString());
                }
                try {
                    input.close();
                } catch (Exception ignored) {
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Also closes a stream left open when reading failed.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        } else {
            try {
                if (strings[1].equals("saveroutebulk")) {
                    apiManager = MessageHelper.getInstance();
                    apiManager.setContext(context);
                    action = strings[1];
                    // Bulk saves pass the payload in processRequest's fourth slot along with the
                    // URL; the generic path below passes it in the second.
                    output = apiManager.processRequest(action, null, null, payload, url).toString();
                } else if (strings[1].equals("saverouteofflineaction")) {
                    apiManager = MessageHelper.getInstance();
                    apiManager.setContext(context);
                    action = strings[1];
                    // With no payload nothing is sent and the result stays null.
                    if (payload != null) {
                        output = apiManager.processRequest(action, null, null, payload, url).toString();
                    }
                } else {
                    apiManager = MessageHelper.getInstance();
                    apiManager.setContext(context);
                    action = strings[1];
                    output = apiManager.processRequest(action, payload, null, null, url).toString();
                }
                Log.d("RESPONSE", output);

            } catch (Exception e) {
                // Any exception, including calling toString on a null result from processRequest,
                // leaves output null.
                e.printStackTrace();
            }
        }

        return output;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    public void setPayload(T payload) {
        this.payload = payload;
    }

    /**
     * Throws if setCallback was not called. action may be null if the request failed before it was
     * assigned.
     */
    protected void deliverResult(String result) {
        super.onPostExecute(result);
        // Runs on the main thread; response is null when the request failed.
        callback.onResult(result, action);
    }

    public interface ResponseCallback {
        /**
         * @param response Response
         * @param action   Action
         */
        void onResult(String response, String action);
    }
}
