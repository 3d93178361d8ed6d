/*
 * Tests the venue picker against a local FoursquareServer, and also the Foursquare tip shown from
 * Home. The server's URL is set in foursquare.url before each test and cleared after it.
 * startFoursquare builds FoursquareActivity with a fixed location in REQUEST_LOCATION_EXTRA. The
 * tests check the wait dialog, the list filtered to 1000 m and sorted by distance, and the result
 * returned for a tapped row. They also check cancelling through the up button, the error when the
 * server is down, and that the tip appears only on the first locate.
 */
package br.com.obberel.coopertaxi.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import br.com.condesales.models.Venue;
import br.com.obberel.coopertaxi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.FoursquareServer;

import static br.com.obberel.coopertaxi.activities.ScreenTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FoursquareTest {

    private FoursquareServer server;

    @Before
    public void startServer() throws Exception {
        server = FoursquareServer.start(0);
        System.setProperty("foursquare.url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property stops later tests in the same JVM from pointing at this stopped
        // server.
        System.clearProperty("foursquare.url");
    }

    private static FoursquareActivity startFoursquare() {
        Location location = new Location("");
        location.setLatitude(-15.7925);
        location.setLongitude(-47.8870);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FoursquareActivity.class)
                .putExtra(FoursquareActivity.REQUEST_LOCATION_EXTRA, location);
        return Robolectric.buildActivity(FoursquareActivity.class, intent).setup().get();
    }

    @Test
    public void waitsThenListsVenuesWithin1000mNearestFirstAndReturnsTheTappedOne() {
        final FoursquareActivity activity = startFoursquare();
        // The dialog is read right after setup, before the looper idles, so it is the one shown
        // while the venues load.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.message_wait), text(wait.findViewById(R.id.messageText)));
        // The adapter is set only once the venues arrive, as the server-down test confirms, so its
        // presence marks the end of loading. After that the wait dialog must be hidden.
        idleUntil(() -> activity.recyclerView.getAdapter() != null);
        assertFalse(wait.isShowing());

        List<String> names = new ArrayList<>();
        for (Venue venue : activity.foursquareVenues)
            names.add(venue.getName());
        // Museu Nacional (1042 m) and the farther venues are left out.
        assertEquals(Arrays.asList("Conjunto Nacional", "Rodoviária do Plano Piloto", "Torre de TV",
                "Pátio Brasil Shopping", "Teatro Nacional Cláudio Santoro"), names);
        // The adapter holds exactly the filtered list, so its count matches the five names.
        assertEquals(5, activity.recyclerView.getAdapter().getItemCount());

        // Row 1 is tapped, so the returned extras must match the second venue in distance order.
        Venue venue = activity.foursquareVenues.get(1);
        row(activity.recyclerView, 1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        Location location = data.getParcelableExtra(FoursquareActivity.REQUEST_LOCATION_EXTRA);
        // A zero delta requires exactly the venue's coordinates in the returned location.
        assertEquals(venue.getLocation().getLat(), location.getLatitude(), 0);
        assertEquals(venue.getLocation().getLng(), location.getLongitude(), 0);
        assertEquals(venue.getLocation().getAddress(), data.getStringExtra(FoursquareActivity.REQUEST_ADDRESS_EXTRA));
        assertEquals(venue.getName(), data.getStringExtra(FoursquareActivity.REQUEST_REFERENCE_EXTRA));
        assertTrue(activity.isFinishing());

        FoursquareActivity up = startFoursquare();
        // The up button must cancel instead of returning a venue.
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(up).getResultCode());
        assertTrue(up.isFinishing());
    }

    @Test
    public void serverDownShowsErrorSnackbar() {
        server.stop();
        final FoursquareActivity activity = startFoursquare();
        // The snackbar view exists only once the failure is reported, so the test waits for it.
        idleUntil(() -> activity.findViewById(R.id.snackbar_text) != null);

        TextView message = (TextView) activity.findViewById(R.id.snackbar_text);
        // Only a non-empty message is required, since the text comes from the failure.
        assertTrue(message.getText().length() > 0);
        // No adapter means no list was shown.
        assertNull(activity.recyclerView.getAdapter());
    }

    @Test
    public void onlyFirstLocateShowsFoursquareTipBelowButton() {
        // The extra makes Home start without its own GPS attempt, so the locate call below is the
        // first one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("alreadyTriedToLocate", true);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());

        activity.locate(null);
        // Advancing 300 ms of looper time gives posted work time to show the popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        PopupWindow tip = application.getLatestPopupWindow();
        assertTrue(tip.isShowing());
        ArrayList<View> found = new ArrayList<>();
        tip.getContentView().findViewsWithText(found, activity.getString(R.string.foursquare_tip), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        // The tip must sit below the anchor: its window y equals the anchor's top in the window
        // plus the anchor's height.
        assertFalse(tip.isAboveAnchor());
        int[] anchor = new int[2];
        activity.foursquareItemView.getLocationInWindow(anchor);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) tip.getContentView().getRootView().getLayoutParams();
        assertEquals(anchor[1] + activity.foursquareItemView.getHeight(), params.y);

        activity.locate(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Getting the same popup back means the second locate opened no new one.
        assertSame(tip, application.getLatestPopupWindow());
    }
}
