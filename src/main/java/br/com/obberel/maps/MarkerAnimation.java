/*
 * Moves a Marker over time by posting one Runnable to a main-looper Handler, and the Runnable
 * re-posts itself every 16 ms. Each run turns the elapsed uptime into a fraction of the duration
 * and eases it with AccelerateDecelerateInterpolator. The eased value goes to the given
 * LatLngInterpolator. The three-argument overload fixes the duration at 3000 ms.
 */
package br.com.obberel.maps;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Slides markers to a new position, frame by frame on the main looper (works on every Android
 * version, Gingerbread included).
 */
public class MarkerAnimation {

    /**
     * 3000 ms slide from where the marker is to finalPosition.
     */
    public static void animateMarkerToGB(final Marker marker, final LatLng finalPosition, final LatLngInterpolator latLngInterpolator) {
        animateMarkerToGB(marker, finalPosition, 3000f, latLngInterpolator);
    }

    /**
     * Slides the marker from where it is to finalPosition in durationInMs, easing in and out. The
     * last frame puts it exactly on finalPosition.
     */
    public static void animateMarkerToGB(final Marker marker, final LatLng finalPosition, final float durationInMs, final LatLngInterpolator latLngInterpolator) {
        // The start point is read once, so any other change to the marker's position during the
        // slide is overwritten on the next frame.
        final LatLng startPosition = marker.getPosition();
        // Posting to the main looper keeps every setPosition call on the UI thread, whichever
        // thread calls this method.
        final Handler handler = new Handler(Looper.getMainLooper());
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Example: 1500 ms into a 3000 ms slide gives t = 0.5, and the easing also maps
                // that to 0.5. t reaches 1 at or after the duration.
                float t = (SystemClock.uptimeMillis() - start) / durationInMs;

                if (t < 1) {
                    marker.setPosition(latLngInterpolator.interpolate(interpolator.getInterpolation(t), startPosition, finalPosition));
                    // About 60 frames a second.
                    handler.postDelayed(this, 16);
                } else {
                    // Nothing is posted again here, which ends the loop for this call.
                    marker.setPosition(finalPosition);
                }
            }
        });
    }
}
