/*
 * Exercises the GpsTrackerService that the application's RoboGuice injector provides, with its
 * geocoding URL pointed at a local GeocodingServer through the geocoding.url system property. The
 * test asks for the current location before and after a GPS fix is simulated, then geocodes a
 * known and an unknown place name. Each check inspects the sequence of callbacks one call
 * produced. The helper find collects those callbacks in order and drives the main looper until the
 * last one is something other than a Location.
 */
package br.com.obberel.coopertaxi.services;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.maps.model.GeocodingResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import roboguice.RoboGuice;
import stubs.GeocodingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 6: the app's tracker as DigitaxiModule binds it, against the geocoding stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerJobsTest {

    @Test
    public void locatesTheDeviceGeocodesAndReportsWhatItCannotFind() throws Exception {
        GeocodingServer web = GeocodingServer.start(0);
        // The property is set before getInstance, so it is already present when the tracker is
        // built.
        System.setProperty("geocoding.url", web.url());
        final GpsTrackerService tracker = RoboGuice.getInjector(RuntimeEnvironment.getApplication())
                .getInstance(GpsTrackerService.class);

        // No fix has been simulated yet, so the first callback is expected to be an Error.
        assertTrue(find(tracker::findCurrentLocation).get(0) instanceof Error);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-22.9057);
        fix.setLongitude(-47.0592);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        // With a fix in place the listener gets the Location first and the geocoded address
        // second.
        List<Object> got = find(tracker::findCurrentLocation);
        assertEquals(-22.9057, ((Location) got.get(0)).getLatitude(), 0);
        assertEquals("Av. Francisco Glicério, 1000 - Centro, Campinas - SP, 13012-100, Brasil",
                ((GeocodingResult) got.get(1)).formattedAddress);

        got = find(listener -> tracker.findLocation("barão de jaguara", listener));
        assertEquals(-47.0614, ((Location) got.get(0)).getLongitude(), 0);
        assertEquals("R. Barão de Jaguara, 1481 - Centro, Campinas - SP, 13015-002, Brasil",
                ((GeocodingResult) got.get(1)).formattedAddress);

        assertTrue(find(listener -> tracker.findLocation("Rua Inexistente", listener)).get(0) instanceof Error);
        web.stop();
    }

    /** What the listener got, in order, once an address or an error came. */
    private static List<Object> find(Consumer<GpsTrackerService.Listener> call) {
        final List<Object> got = new ArrayList<>();
        call.accept(new GpsTrackerService.Listener() {
            public void onLocationArrived(Location location) { got.add(location); }
            public void onError(Error error) { got.add(error); }
            // Returning true asks for an address after the location, which is why the wait in find
            // goes on past a Location callback.
            public boolean requestAddress() { return true; }
            public void onLocationAddress(GeocodingResult address) { got.add(address); }
        });
        long end = System.currentTimeMillis() + 10000;
        // Stops once something arrived and the last entry is not a Location: an address or an
        // Error ends the wait, while a lone Location keeps it going. After ten seconds it returns
        // whatever was collected, possibly an empty list, on which get(0) throws.
        while (!(got.size() > 0 && !(got.get(got.size() - 1) instanceof Location)) && System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle();
        return got;
    }
}
