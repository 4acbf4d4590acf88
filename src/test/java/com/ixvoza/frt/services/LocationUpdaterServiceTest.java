/*
 * Drives LocationUpdaterService on Robolectric's main looper and reads its state through shadows.
 * With every provider switched off, one 5 s idle must leave a foreground notification asking for
 * GPS. After GPS is switched on, another 5 s idle must find the service's own listener registered
 * for GPS updates.
 */
package com.ixvoza.frt.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

/** The legacy watchdog: every 5 s it asks for GPS when no provider is on, else listens to the enabled ones. */
@RunWith(RobolectricTestRunner.class)
public class LocationUpdaterServiceTest {

    @Test
    public void asksForGpsWithNoProviderOnAndListensOnceOneIs() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // All three standard providers go off, so the service's first check finds none enabled.
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            locations.setProviderEnabled(provider, false);
        }
        LocationUpdaterService service = Robolectric.buildService(LocationUpdaterService.class).create().startCommand(0, 1).get();
        // Idling the main looper for 5 s runs what the service posted with that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Please enable GPS", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TEXT));

        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // locationListener is read directly, which works because the test is in the service's
        // package.
        assertTrue(locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).contains(service.locationListener));
    }
}
