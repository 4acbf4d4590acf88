/*
 * Logs internet connectivity transitions to the route log. On each delivery it classifies the
 * active network as Wi-Fi, mobile or none and compares that with the stored isInternetConnected
 * flag. A row is written only when the state flips: NW Disabled when a connected state loses its
 * network, NW Enabled when a disconnected state gains one. The new flag is persisted, so repeated
 * broadcasts for the same state add nothing.
 */
package com.ixvoza.frt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import com.ixvoza.frt.R;
import com.ixvoza.frt.database.TrackingDatabaseHelper;
import com.ixvoza.frt.model.RouteCondition;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.utility.AesHelper;
import com.ixvoza.frt.utility.MessageHelper;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkChangeReceiver";
    private PreferenceStore sessionStore;
    private MessageHelper appUtils;
    private TrackingDatabaseHelper trackingDb;
    /**
     * Local codes of this receiver (0 none, 1 Wi-Fi, 2 mobile), not ConnectivityManager constants.
     */
    public int TYPE_WIFI = 1;
    public int TYPE_MOBILE = 2;
    public int TYPE_NONE = 0;

    /**
     * Builds the record the same way as the GPS receiver: the user id comes from the decrypted
     * stored user key. On any exception the partly filled record is returned.
     */
    private RouteCondition buildNetworkEvent(Context context, String message) {
        RouteCondition routeCondition = new RouteCondition();
        try {
            routeCondition.setUser_Id(Integer.parseInt(AesHelper.decrypt("frt_security_key",
                    Base64.decode(sessionStore.getString(context.getString(R.string.userkey)).getBytes("UTF-16LE"), Base64.DEFAULT))));
            routeCondition.setMobile_Time(appUtils.getMobileTime(false));
            routeCondition.setCondition(message);
            routeCondition.setRoute_assigned_id(Integer.parseInt(sessionStore.getString("routeassigmentid")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return routeCondition;
    }

    /**
     * Only the presence and type of the active network are checked, not whether it is actually
     * connected. An active network of any other type also yields TYPE_NONE.
     */
    public int getNetworkType(final Context context) {
        int networkType = TYPE_NONE;

        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connectivityManager
                .getActiveNetworkInfo();

        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = TYPE_WIFI;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                networkType = TYPE_MOBILE;
            }
        }

        return networkType;
    }

    /**
     * getNetworkType returns only the three codes, so each one maps to one of the fixed messages.
     */
    public String getNetworkStatusMessage(final Context context) {
        final int type = getNetworkType(context);
        String status = null;

        if (type == TYPE_WIFI) {
            status = "Wifi enabled";
        } else if (type == TYPE_MOBILE) {
            status = "Mobile data enabled";
        } else if (type == TYPE_NONE) {
            status = "Not connected to Internet";
        }
        return status;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == context) {
            return;
        }

        if (null == appUtils) {
            appUtils = MessageHelper.getInstance();
        }
        if (null == sessionStore) {
            sessionStore = PreferenceStore.getInstance(context);
        }
        if (null == trackingDb) {
            trackingDb = new TrackingDatabaseHelper(context);
        }

        Log.e("NetworkCheckReceiver", "ConnectionChangeReceiver.onReceive()");
        String status = getNetworkStatusMessage(context);

        int type = getNetworkType(context);

        // Connected is logged only when the stored state is disconnected and a network is there.
        if (sessionStore.getBoolean("isInternetConnected")) { // connected
            // Example: stored true and no active network logs NW Disabled and stores false; a
            // stored true with Wi-Fi or mobile changes nothing.
            if (type == TYPE_NONE) {  // Network Disabled condition
                trackingDb.insertRouteLog(buildNetworkEvent(context, "NW Disabled"));
                sessionStore.putBoolean("isInternetConnected", false);
            }
        } else if (type != TYPE_NONE) { // disconnected
            // Example: stored false and mobile data present logs NW Enabled and stores true.
            trackingDb.insertRouteLog(buildNetworkEvent(context, "NW Enabled"));
            sessionStore.putBoolean("isInternetConnected", true);
        }
    }
}
