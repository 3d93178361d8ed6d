/*
 * Robolectric tests for the maps code: MarkerTarget loading marker icons over HTTP, CameraUtil
 * framing objects in a map that has been laid out, MarkerSizeTransformation scaling by screen
 * density, and MarkerAnimation moving a marker over main-looper time. Some work finishes on other
 * threads, such as the local HTTP server and image loading. idleUntil waits for that work by
 * running main-looper tasks until a condition holds or ten real seconds pass. Timed work is moved
 * forward with idleFor instead. All tests share the application context in context, and Taxi is
 * the GeographicalObject whose position and icon URL the tests change between calls.
 */
package br.com.obberel.maps;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import br.com.obberel.core.utils.GeographicalObject;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 6: the maps library on the Google Play services stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsLibraryTest {

    /**
     * The Robolectric application, given both to MarkerTarget and to Glide, so image loading and
     * markers work in the same context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A taxi on the map. */
    static class Taxi implements GeographicalObject {
        /**
         * Not final, so the marker test can move the taxi and swap its icon before calling update.
         */
        LatLng position;
        String markerUrl;

        Taxi(LatLng position, String markerUrl) {
            this.position = position;
            this.markerUrl = markerUrl;
        }

        public LatLng getPosition() { return position; }

        public String getMarkerUrl() { return markerUrl; }
    }

    @Test
    public void markerTargetAddsMovesAndReloadsTheIcon() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 20 by 20 transparent PNG, encoded once; every request gets these same bytes, whatever
        // the path.
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB), "png", png);
        // Records request paths in arrival order, so the test can check that each icon was fetched
        // once and in sequence.
        final List<String> served = new ArrayList<>();
        // Port 0 lets the system pick a free port, read back on the url line; a backlog of 0
        // leaves the queue length to the system default.
        HttpServer icons = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        icons.createContext("/", exchange -> {
            served.add(exchange.getRequestURI().getPath());
            // The content length is the exact PNG size, so the body is sent at fixed length rather
            // than chunked.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        icons.start();
        String url = "http://127.0.0.1:" + icons.getAddress().getPort();

        final List<Marker> registered = new ArrayList<>();
        Taxi taxi = new Taxi(new LatLng(-22.9, -47.06), url + "/livre.png");
        // The fragment is never attached; getMap still gives a map, built on first call, which is
        // enough for adding markers. The listener only counts registrations and finds no object
        // for a marker.
        final MarkerTarget target = new MarkerTarget(context, new MapFragment().getMap(), taxi, new MarkerTargetListener() {
            public GeographicalObject positionableObjectForMarker(Marker marker) { return null; }
            public void registerMarker(Marker marker, GeographicalObject object) { registered.add(marker); }
        });
        // Registration happens only after work off the main thread, so the main looper is pumped
        // until the first marker arrives.
        idleUntil(() -> registered.size() == 1);
        assertEquals(-22.9, target.getMarker().getPosition().latitude, 0);

        taxi.position = new LatLng(-22.91, -47.07);
        taxi.markerUrl = url + "/ocupado.png";
        target.update(taxi, true);
        // After update(taxi, true) the test expects two more registrations, for a total of three,
        // once the new icon has loaded.
        idleUntil(() -> registered.size() == 3);
        // 600 ms of main-looper time run before the longitude is checked, so any delayed or
        // gradual move has ended by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(-47.07, target.getMarker().getPosition().longitude, 0);
        // Each icon path was requested exactly once: the update fetched only the new icon and did
        // not fetch the old one again.
        assertEquals(Arrays.asList("/livre.png", "/ocupado.png"), served);
        icons.stop(0);
    }

    @Test
    public void cameraUtilFramesTheObjectsWithinThePadding() {
        // The fragment is added and the looper idled so that the map's view exists and has a size;
        // without a view, fitting bounds keeps the old zoom and the zoom assertion would fail.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapFragment fragment = new MapFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        GoogleMap map = fragment.getMap();
        // The bounds run from -22.90 to -22.80 in latitude and from -47.10 to -47.00 in longitude,
        // so the expected centre is (-22.85, -47.05).
        List<Taxi> taxis = Arrays.asList(new Taxi(new LatLng(-22.90, -47.10), null), new Taxi(new LatLng(-22.80, -47.00), null));

        map.moveCamera(CameraUtil.build(taxis, activity, 0));
        float zoom = map.getCameraPosition().zoom;
        // 64 pixels of padding on each side leave 128 fewer pixels across and down to fit the same
        // bounds, so the zoom that fits must be lower than at padding 0.
        map.moveCamera(CameraUtil.build(taxis, activity, 64));
        assertEquals(-22.85, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(-47.05, map.getCameraPosition().target.longitude, 1e-9);
        assertTrue(map.getCameraPosition().zoom < zoom);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void markerSizeTransformationReadsPixelsAsDp() {
        // At xxhdpi the density is 3, so a 40 by 30 source read as dp should become 120 by 90
        // pixels; the 10 by 10 size asked for is not what decides the result.
        Bitmap source = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        Bitmap scaled = new MarkerSizeTransformation(context).transform(Glide.get(context).getBitmapPool(), source, 10, 10);
        assertEquals(120, scaled.getWidth());
        assertEquals(90, scaled.getHeight());
        // The source is expected to be recycled once the scaled copy replaces it.
        assertTrue(source.isRecycled());

        // At mdpi the density is 1, so the 120-pixel bitmap keeps its size and the one given back
        // must not be recycled.
        RuntimeEnvironment.setQualifiers("mdpi");
        Bitmap kept = new MarkerSizeTransformation(context).transform(Glide.get(context).getBitmapPool(), scaled, 10, 10);
        assertEquals(120, kept.getWidth());
        assertFalse(kept.isRecycled());
    }

    @Test
    public void markerAnimationSlidesToTheTarget() {
        // A marker on the map of an unattached fragment, starting at (0, 0).
        Marker marker = new MapFragment().getMap().addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                .position(new LatLng(0, 0)));
        LatLng target = new LatLng(-22.9, -47.06);
        MarkerAnimation.animateMarkerToGB(marker, target, new LatLngInterpolator.Linear());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After 1500 ms the marker should be partway there, strictly between -1 and -21.9 in
        // latitude, so the move is gradual and not yet done.
        assertTrue(marker.getPosition().latitude < -1 && marker.getPosition().latitude > -21.9);
        // After 3100 ms in total the marker must sit exactly on the target, so the animation ends
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(-22.9, marker.getPosition().latitude, 0);
        assertEquals(-47.06, marker.getPosition().longitude, 0);
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) {
        // A real-time limit rather than looper time, because the awaited work runs on other
        // threads that idling the looper cannot speed up.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle();
        // The condition is checked once more, so a condition that turns true at the deadline still
        // passes, and a timeout fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }
}
