package br.com.obberel.coopertaxi.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;

import br.com.condesales.models.Venue;
import br.com.obberel.coopertaxi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.FoursquareServer;

import static br.com.obberel.coopertaxi.activities.ScreenTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FoursquareActivityTest {

    private FoursquareServer server;

    @Before
    public void startServer() throws Exception {
        server = FoursquareServer.start(0);
        System.setProperty("foursquare.url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void waitsThenReturnsTheTappedVenueAndUpCancels() {
        final FoursquareActivity activity = Robolectric.buildActivity(FoursquareActivity.class).setup().get();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.message_wait), text(wait.findViewById(R.id.messageText)));
        idleUntil(() -> activity.recyclerView.getAdapter() != null);
        assertFalse(wait.isShowing());

        Venue venue = activity.foursquareVenues.get(1);
        row(activity.recyclerView, 1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        Location location = data.getParcelableExtra(FoursquareActivity.REQUEST_LOCATION_EXTRA);
        assertEquals(venue.getLocation().getLat(), location.getLatitude(), 0);
        assertEquals(venue.getLocation().getLng(), location.getLongitude(), 0);
        assertEquals(venue.getLocation().getAddress(), data.getStringExtra(FoursquareActivity.REQUEST_ADDRESS_EXTRA));
        assertEquals(venue.getName(), data.getStringExtra(FoursquareActivity.REQUEST_REFERENCE_EXTRA));
        assertTrue(activity.isFinishing());

        FoursquareActivity up = Robolectric.buildActivity(FoursquareActivity.class).setup().get();
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(up).getResultCode());
        assertTrue(up.isFinishing());
    }
}
