package com.ixvoza.frt.utility;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.ixvoza.frt.R;
import com.ixvoza.frt.activities.FRTLoginActivity;
import com.ixvoza.frt.events.DataStore;
import com.ixvoza.frt.model.LocationTrackPoint;
import com.ixvoza.frt.preferences.PreferenceStore;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * One per process: the API client for every action RequestTask does not send itself, plus the
 * message, dialog, time and device helpers the screens and services share. The context is the
 * one last passed to setContext/init, so it may be an Activity or the application.
 */
public class MessageHelper {
    private static MessageHelper instance;
    /**
     * The last context set wins. If it is an Activity, this process-wide instance keeps it until
     * replaced.
     */
    private Context context;
    /**
     * Only the dialog from the latest showProgress call.
     */
    private ProgressDialog progressDialog;

    private MessageHelper() {
    }

    public static synchronized MessageHelper getInstance() {
        if (instance == null) {
            instance = new MessageHelper();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void init(Context context) {
        setContext(context);
    }

    public void attachActivity(Activity activity) {
        setContext(activity);
    }

    /**
     * login/loginrefresh only fill params with the payload's fields (RequestTask sends the form)
     * and return the action. Every other action is POSTed here as JSON and the reply body is
     * returned, or null when the call fails. The list actions send the stored records as a JSON
     * array.
     */
    @SuppressWarnings("unchecked")
    public String processRequest(String action, Object payload, List<NameValuePair> params, Object list, String url) {
        // No HTTP call here; RequestTask sends the form built from params.
        if (action.equals("login") || action.equals("loginrefresh")) {
            // Each field must be a plain value, since getAsString throws on a nested object or
            // array. Gson leaves null fields out, so they send no param.
            for (Map.Entry<String, JsonElement> field : new Gson().toJsonTree(payload).getAsJsonObject().entrySet()) {
                params.add(new BasicNameValuePair(field.getKey(), field.getValue().getAsString()));
            }
            // The action comes back instead of a reply body, so the caller must not parse it.
            return action;
        }
        String body;
        // A list replaces the payload. The body is the records' upload JSON joined as an array:
        // {"a":1} and {"b":2} give [{"a":1},{"b":2}], and an empty list gives [].
        if (list != null) {
            StringBuilder records = new StringBuilder("[");
            // The list must hold LocationTrackPoint items; any other type throws
            // ClassCastException while iterating.
            for (LocationTrackPoint record : (List<LocationTrackPoint>) list) {
                // A length above 1 means a record already follows "[", so every record but the
                // first gets a leading comma.
                records.append(records.length() > 1 ? "," : "").append(record.getJsontoupload());
            }
            body = records.append("]").toString();
        } else {
            // A null payload serialises as the text null.
            body = new Gson().toJson(payload);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // The token is read on every call, so a refreshed token applies to the next request.
            // With none stored, the header is "bearer " alone.
            connection.setRequestProperty("Authorization", "bearer "
                    + PreferenceStore.getInstance(context).get(context.getString(R.string.token_key)));
            OutputStream os = connection.getOutputStream();
            // UTF-8, matching the charset named in the header.
            os.write(body.getBytes(StandardCharsets.UTF_8));
            os.close();
            // As in RequestTask, only a 400 reply is read from the error stream.
            InputStream input = connection.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST
                    ? connection.getErrorStream() : connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line ends, so each line gets "\n" back and the reply always ends
                // with one.
                sb.append(line).append("\n");
            }
            reader.close();
            return sb.toString();
        } catch (IOException e) {
            Log.e("MessageHelper", action + ": " + e);
            return null;
        }
    }

    /**
     * Synchronous form used by SyncService; as processRequest, but a failed call gives an empty
     * reply rather than null.
     */
    public String sendRequest(String action, Object payload, List<NameValuePair> params, Object list, String url) {
        String reply = processRequest(action, payload, params, list, url);
        return reply == null ? "" : reply;
    }

    /**
     * Form-encodes each pair in UTF-8; for example ("a","x y") and ("b","1&2") give a=x+y&b=1%262.
     */
    public String buildQuery(List<NameValuePair> params) {
        StringBuilder query = new StringBuilder();
        for (NameValuePair pair : params) {
            if (query.length() > 0) {
                query.append("&");
            }
            query.append(URLEncoder.encode(pair.getName(), StandardCharsets.UTF_8)).append("=")
                    .append(URLEncoder.encode(pair.getValue(), StandardCharsets.UTF_8));
        }
        return query.toString();
    }

    /**
     * Short message shown from the anchor view's context (no Snackbar in this build).
     */
    public void showMessage(String message, View view) {
        Toast.makeText(view.getContext(), message, Toast.LENGTH_LONG).show();
    }

    public void showSnackbar(String message, View view) {
        showMessage(message, view);
    }

    /**
     * REQUEST_DENIED: shows the message, clears the login and opens the login screen. Posted to
     * the main thread, since SyncService calls it from its timer thread.
     */
    public void handleDenied(final String message) {
        // The context is read when the runnable runs, so a setContext in between changes which one
        // is used.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                // Clears before starting the login screen, so that screen opens logged out.
                clear();
                Intent intent = new Intent(context, FRTLoginActivity.class);
                // NEW_TASK lets an application context start the screen. CLEAR_TASK drops the back
                // stack, so Back cannot return to a logged-in screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Same as handleDenied: besides the message, it clears the login and opens the login screen.
     */
    public void showAlert(String message) {
        handleDenied(message);
    }

    /**
     * Also ends the login, as handleDenied does.
     */
    public void showError(String message) {
        handleDenied(message);
    }

    /**
     * Also ends the login, as handleDenied does.
     */
    public void showMessageDialog(String message) {
        handleDenied(message);
    }

    /**
     * Also ends the login, as handleDenied does.
     */
    public void showToast(String message) {
        handleDenied(message);
    }

    /**
     * Ends the stored login: the login flag and both tokens.
     */
    public void clear() {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        // Tokens are set to "" rather than removed; getString reads both the same.
        prefs.put(DataStore.ISLOGIN, false);
        prefs.put(context.getString(R.string.token_key), "");
        prefs.put(context.getString(R.string.refresh_token_key), "");
    }

    public void showProgress(ProgressDialog dialog) {
        progressDialog = dialog;
        dialog.setMessage(dialog.getContext().getString(R.string.pleaseWait));
        // Not cancelable, so it stays until dismiss or one of its aliases runs.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Dismisses the progress dialog last shown through showProgress, if still showing.
     */
    public void dismiss() {
        // A dialog replaced by a later showProgress call is no longer reachable from here.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void hide() {
        dismiss();
    }

    public void reset() {
        dismiss();
    }

    /**
     * Only hides the progress dialog; no message is shown.
     */
    public void handleNoConnection() {
        dismiss();
    }

    public void handleNoInternet() {
        dismiss();
    }

    public void setStatusBarColor(Activity activity, int colorRes) {
        // Context.getColor needs API 23.
        activity.getWindow().setStatusBarColor(activity.getColor(colorRes));
    }

    public void applyThemeColor(Activity activity, int colorRes) {
        setStatusBarColor(activity, colorRes);
    }

    public void setColor(Activity activity, int colorRes) {
        setStatusBarColor(activity, colorRes);
    }

    public void applyTheme(Activity activity, int colorRes) {
        setStatusBarColor(activity, colorRes);
    }

    public void applyColor(Activity activity, int colorRes) {
        setStatusBarColor(activity, colorRes);
    }

    /**
     * Untitled, transparent, full-screen, centred dialog with the given layout, like the FRT
     * screen's own dialogs.
     */
    public void setupDialog(Dialog dialog, int layoutRes) {
        // Must come before setContentView, which Android enforces with an exception.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutRes);
        Window window = dialog.getWindow();
        // Colour 0 is fully transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getAttributes().gravity = Gravity.CENTER;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimation_slideinout;
    }

    /**
     * Starts the map with traffic off, the state the traffic toggle assumes.
     */
    public void applyMapSettings(GoogleMap map) {
        map.setTrafficEnabled(false);
    }

    public void log(Context context, String message, DataStore dataStore) {
        // Logs to logcat only, tagged with the context's class. The data store is not used, and
        // nothing reaches Logger's file.
        Log.i(context.getClass().getSimpleName(), message);
    }

    /**
     * precise: "MM/dd/yyyy HH:mm:ss", the form parseDate reads back; otherwise the display form
     * "MM/dd/yyyy hh:mm a".
     */
    public String formatDate(Date date, boolean precise) {
        // Locale.ENGLISH keeps digits and AM/PM fixed on any device. A time of 14:05:09 gives
        // "14:05:09" in the precise form and "02:05 PM" for display, dropping the seconds.
        return new SimpleDateFormat(precise ? "MM/dd/yyyy HH:mm:ss" : "MM/dd/yyyy hh:mm a", Locale.ENGLISH).format(date);
    }

    public String getMobileTime(boolean precise) {
        return formatDate(new Date(), precise);
    }

    public String getDateTime(boolean precise) {
        return formatDate(new Date(), precise);
    }

    /**
     * Always the precise form, which parseDate can read back.
     */
    public String getCurrentTime() {
        return formatDate(new Date(), true);
    }

    /**
     * Reads a formatDate(date, true) string; null when it does not parse.
     */
    public Date parseDate(String time) {
        try {
            // Lenient by default, so an out-of-range month or day rolls over instead of failing.
            return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    public boolean isEndDateBeforeStart(String start, String end, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        try {
            // Equal times are not "before", so they give false; text that does not parse also
            // gives false.
            return format.parse(end).before(format.parse(start));
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * True unless the end time is after the start time.
     */
    public boolean isInvalidTimeRange(Date start, Date end) {
        // Equal times count as invalid: 10:00 to 10:00 gives true.
        return !end.after(start);
    }

    /**
     * Metres between two points.
     */
    public double distanceBetween(LatLng from, LatLng to) {
        float[] results = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        // A float result widened to double.
        return results[0];
    }

    public double distanceBetween(LocationTrackPoint from, LocationTrackPoint to) {
        return distanceBetween(new LatLng(from.getLatitudeDouble(), from.getLongitudeDouble()),
                new LatLng(to.getLatitudeDouble(), to.getLongitudeDouble()));
    }

    public int getBatteryLevel(Context context) {
        // Charge as a percentage, 0 to 100.
        return ((BatteryManager) context.getSystemService(Context.BATTERY_SERVICE))
                .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    public int getBatteryPercentage(Context context) {
        return getBatteryLevel(context);
    }

    public String getNetworkOperatorName() {
        // Uses the stored context, while the battery and power helpers take one as an argument.
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    public String getNetworkProvider() {
        return getNetworkOperatorName();
    }

    public boolean isBatterySaverOn(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isPowerSaveMode();
    }

    public boolean isPowerSaveMode(Context context) {
        return isBatterySaverOn(context);
    }

    /**
     * Static, so it needs no setContext first.
     */
    public static boolean isGpsEnabled(Context context) {
        return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public Bitmap loadBitmap(String path) {
        // Decodes at full size; null when the file is missing or not an image.
        return BitmapFactory.decodeFile(path);
    }

    public String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 70. NO_WRAP keeps the text on one line for JSON.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Deletes the camera photos written since the given time, once they have been encoded.
     */
    public void cleanupPhoto(Context context, long since) {
        File[] photos = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        // listFiles gives null when the folder is missing or cannot be read.
        if (photos == null) {
            return;
        }
        for (File photo : photos) {
            // Every picture in the app folder changed at or after since is deleted, whoever wrote
            // it. A photo written in the same millisecond counts.
            if (photo.lastModified() >= since) {
                photo.delete();
            }
        }
    }
}
