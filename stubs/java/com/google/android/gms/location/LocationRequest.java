// Stand-in for Google Play services' LocationRequest (play-services-location), which can't be had
// here.
package com.google.android.gms.location;

/**
 * How often location updates are wanted. The stand-in hands on to Android's LocationManager, which
 * it asks for updates no faster than the fastest interval.
 */
public final class LocationRequest {

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    long interval = 3600000;

    long fastestInterval = 600000;

    int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public LocationRequest setInterval(long millis) {
        // Play services throws IllegalArgumentException for a negative interval; there is no such
        // check here.
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
