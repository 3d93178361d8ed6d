/*
 * Static helper that asks the system LocationManager whether the GPS provider is enabled. It
 * reports only that setting, not whether a fix or a location permission exists.
 */
package br.com.obberel.core.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * Helpers about the device's sensors.
 */
public final class SensorUtils {

    /**
     * Whether the GPS location provider is switched on.
     */
    public static boolean isGPSEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
