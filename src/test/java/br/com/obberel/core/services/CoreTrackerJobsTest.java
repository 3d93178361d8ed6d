/*
 * Runs the core GpsTrackerService from the RoboGuice injector with the device Geocoder shadowed,
 * the LocationManager shadowed and the IntentServices it starts executed by hand. Each lookup
 * starts a service. runStartedService takes the next started intent, builds that IntentService
 * with Robolectric, handles the intent and idles the main looper, so the shared listener receives
 * its callbacks in order. The first test checks lookups answered from the device geocoder and a
 * change listener that stops after two fixes. The second cancels the tracker first and checks that
 * a change listener and queued lookups still answer their own callers.
 */
package br.com.obberel.core.services;

import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import roboguice.RoboGuice;
import stubs.GeocodingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 6: the core tracker as ObberelCoreModule binds it, with its two IntentServices run as the
 * app starts them. Conscrypt's HMAC can't be cloned, as google-maps-services' URL signing needs.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = CoreTrackerJobsTest.DeviceGeocoder.class)
public class CoreTrackerJobsTest {

    /** The device's Geocoder, answering every lookup with what the test gives it. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so whichever Geocoder instance the code creates sees what answer or the test
         * last set; an empty list means nothing found.
         */
        static List<Address> answers;

        @Implementation
        protected static boolean isPresent() { return true; }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) { return answers; }

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) { return answers; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> got = new ArrayList<>();
    /**
     * Records latitudes, first address lines and the string error, so each test compares the whole
     * callback sequence with one list.
     */
    private final GpsTrackerService.Listener listener = new GpsTrackerService.Listener() {
        public boolean requestAddress() { return true; }
        public void onLocationArrived(Location location) { got.add(location.getLatitude()); }
        public void onLocationAddress(Address address) { got.add(address.getAddressLine(0)); }
        public void onError(Error error) { got.add("error"); }
    };

    @Test
    public void findsLocationsAndAddressesAndFollowsFixesUntilTheListenerQuits() throws Exception {
        GeocodingServer web = GeocodingServer.start(0);
        System.setProperty("geocoding.url", web.url());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "0");
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // fix(1) has latitude -22.9 - 0.0001 = -22.9001, the first value the listener is expected
        // to record.
        gps.simulateLocation(fix(1));
        GpsTrackerService tracker = RoboGuice.getInjector(app).getInstance(GpsTrackerService.class);

        // The recorded location is the device fix at -22.9001, not this answer's -22.9056; only
        // the address line comes from the geocoder here, whereas name lookups record the
        // geocoder's latitude, e.g. -22.9049.
        answer(-22.9056, "Av. Francisco Glicério, 1000");
        tracker.findCurrentLocation(listener);
        shadowOf(Looper.getMainLooper()).idle();
        runStartedService();
        answer(-22.9049, "R. Barão de Jaguara, 1481");
        tracker.findLocation("Barão de Jaguara", listener);
        runStartedService();
        // With an empty answer both the name lookup and the reverse lookup end in error.
        DeviceGeocoder.answers = Collections.emptyList();
        tracker.findLocation("Rua Inexistente", listener);
        runStartedService();
        tracker.findLocationAddress(new LatLng(-22.9, -47.06), listener);
        runStartedService();
        assertEquals(java.util.Arrays.<Object>asList(-22.9001, "Av. Francisco Glicério, 1000",
                -22.9049, "R. Barão de Jaguara, 1481", "error", "error"), got);

        final List<Location> seen = new ArrayList<>();
        // The listener returns true once seen holds two locations; fixes 2 and 3 are recorded (the
        // second at -22.9003) and fix 4 is not, so true removes the listener.
        tracker.addLocationChangesListener(location -> seen.add(location) && seen.size() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 2; i <= 4; i++) {
            gps.simulateLocation(fix(i));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, seen.size());
        assertEquals(-22.9003, seen.get(1).getLatitude(), 1e-9);
        web.stop();
    }

    @Test
    public void lookupsBesideATrackerListenerAnswerTheirOwnCallersWithoutTheWebGeocoder() throws Exception {
        // Started and stopped at once, so geocoding.url points at a closed port and every expected
        // answer must come from the device geocoder.
        GeocodingServer web = GeocodingServer.start(0);
        web.stop();
        System.setProperty("geocoding.url", web.url());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "0");
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.simulateLocation(fix(1));
        GpsTrackerService tracker = RoboGuice.getInjector(app).getInstance(GpsTrackerService.class);
        // cancel runs before the change listener is added; everything below still has to answer.
        tracker.cancel();

        final List<Location> seen = new ArrayList<>();
        // seen.add returns true, so the listener always returns false and stays registered,
        // receiving fixes 2 and 3.
        tracker.addLocationChangesListener(location -> !seen.add(location));
        shadowOf(Looper.getMainLooper()).idle();
        gps.simulateLocation(fix(2));
        shadowOf(Looper.getMainLooper()).idle();
        answer(-22.9056, "Av. Francisco Glicério, 1000");
        tracker.findCurrentLocation(listener);
        runStartedService();
        // The reported current location is fix 2, the latest device fix, not the geocoder's
        // latitude.
        assertEquals(java.util.Arrays.<Object>asList(fix(2).getLatitude(), "Av. Francisco Glicério, 1000"), got);
        gps.simulateLocation(fix(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, seen.size());

        got.clear();
        // Both lookups are queued before any service runs; answer changes between runs, so each
        // started service sees the answer present when it runs, name lookup first, then the
        // reverse lookup.
        tracker.findLocation("Barão de Jaguara", listener);
        tracker.findLocationAddress(new LatLng(-22.9, -47.06), listener);
        answer(-22.9049, "R. Barão de Jaguara, 1481");
        runStartedService();
        answer(-22.9, "Praça Rui Barbosa");
        runStartedService();
        // The reverse lookup adds only its address line, with no location before it.
        assertEquals(java.util.Arrays.<Object>asList(-22.9049, "R. Barão de Jaguara, 1481", "Praça Rui Barbosa"), got);
    }

    /** The i-th device fix, 10 s after the one before. */
    private static Location fix(int i) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // E.g. fix(3) has latitude -22.9003, time 30000 ms and 30 s of elapsed nanoseconds, so
        // consecutive fixes are 10 s apart on both clocks.
        fix.setLatitude(-22.9 - i / 10000.0);
        fix.setLongitude(-47.06);
        fix.setTime(i * 10000L);
        fix.setElapsedRealtimeNanos(i * 10000000000L);
        return fix;
    }

    private static void answer(double latitude, String line) {
        Address address = new Address(Locale.getDefault());
        address.setLatitude(latitude);
        address.setLongitude(-47.06);
        address.setAddressLine(0, line);
        // Replaces any earlier answer; every lookup until the next call gets this single address.
        DeviceGeocoder.answers = Collections.singletonList(address);
    }

    @SuppressWarnings("unchecked")
    private void runStartedService() throws Exception {
        // getNextStartedService yields null when nothing was started, so getComponent below would
        // then throw.
        Intent intent = shadowOf(app).getNextStartedService();
        // The IntentService class is loaded by name from the intent, built, created and made to
        // handle the intent on this thread; the idle after it delivers callbacks posted to the
        // main looper.
        Robolectric.buildIntentService((Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName()),
                intent).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
