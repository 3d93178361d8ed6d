/*
 * The servers start first and their URLs are published before anything launches. Permissions and
 * the location fix are set next, and only then is the launcher activity started through
 * LauncherTest.launch. The test then waits for the address lookup to finish before it renders and
 * reports the screen.
 */
package br.com.obberel.coopertaxi;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubs.DispatchServer;
import stubs.FoursquareServer;
import stubs.GeocodingServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a phone would, with Robolectric as the host: the stand-in servers of
 * stubs/ on loopback, the settings pointing at them, a location fix for the device and its
 * location permissions granted, then the manifest's launcher activity with the main looper
 * running. Writes target/home.png and prints what the screen shows. Not part of the test run:
 * mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets each server bind any free port, so each property holds the URL of the port
        // that was actually bound.
        System.setProperty("digitaxi.url", DispatchServer.start(0).url());
        System.setProperty("geocoding.url", GeocodingServer.start(0).url());
        System.setProperty("foursquare.url", FoursquareServer.start(0).url());

        Application application = RuntimeEnvironment.getApplication();
        // Permissions and the fix are in place before the launch, so the first location request
        // made by the activity can be answered.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-22.9056);
        fix.setLongitude(-47.0593);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        Activity home = LauncherTest.launch(application);
        TextView address = (TextView) home.findViewById(R.id.addressButton);
        String searching = home.getString(R.string.hint_searching_address);
        // Polls at most 50 times, each time sleeping 100 ms of real time and advancing 100 ms of
        // looper time, so about 5 s in all. It stops as soon as the address text differs from the
        // searching hint. The real sleep gives background work time to reply.
        for (int i = 0; i < 50 && searching.contentEquals(address.getText()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // A further 500 ms of looper time lets work posted after the address update run before the
        // screen is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        View screen = home.getWindow().getDecorView();
        // Draws the decor view into an ARGB_8888 bitmap of its laid-out size; native graphics mode
        // is what gives the bitmap real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        // mkdirs creates target when the test runs in a tree that does not have it yet.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Screen:  " + home.getClass().getSimpleName() + " (" + png.getPath() + ")");
        System.out.println("Address: " + address.getText());
        System.out.println("Drawer:  " + ((TextView) home.findViewById(R.id.material_drawer_account_header_email)).getText());
        RecyclerView menu = (RecyclerView) home.findViewById(R.id.recyclerView);
        // Only attached children are printed, so menu entries outside the laid-out area do not
        // appear.
        for (int i = 0; i < menu.getChildCount(); i++) {
            System.out.println("  item:  " + ((TextView) menu.getChildAt(i).findViewById(R.id.textLabel)).getText());
        }
    }
}
