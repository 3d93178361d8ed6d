/*
 * Lets the user pick a nearby Foursquare venue and hands it back to the launching activity as a
 * result. onCreate takes the search center from the intent's location extra, or a fixed fallback
 * coordinate, and sets up row clicks. onResume shows a progress dialog, asks for check-in venues
 * within the radius and fills the list. A row click returns the venue's coordinates, address and
 * name under the same extra keys with RESULT_OK, while the toolbar home button returns
 * RESULT_CANCELED.
 */
package br.com.obberel.coopertaxi.activities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import br.com.condesales.EasyFoursquareAsync;
import br.com.condesales.criterias.VenuesCriteria;
import br.com.condesales.listeners.FoursquareVenuesRequestListener;
import br.com.condesales.models.Venue;
import br.com.obberel.coopertaxi.R;
import br.com.obberel.coopertaxi.adapters.FoursquareVenuesAdapter;
import br.com.obberel.ui.BaseTranslucentActivity;
import br.com.obberel.ui.ItemClickSupport;
import br.com.obberel.ui.dialogs.FrameDialogFragment;
import br.com.obberel.ui.dialogs.ProgressDialog;
import br.com.obberel.ui.snackbars.SnackBarFactory;

import java.util.ArrayList;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_list)
public class FoursquareActivity extends BaseTranslucentActivity {

    /**
     * These keys serve both directions: the caller may send a Location under the location key, and
     * the result intent reuses all three for the chosen venue.
     */
    public static String REQUEST_LOCATION_EXTRA = "location";
    public static String REQUEST_ADDRESS_EXTRA = "address";
    public static String REQUEST_REFERENCE_EXTRA = "reference";

    /**
     * Passed to VenuesCriteria.setRadius, so with 1000 the search covers venues up to 1 km from
     * the center.
     */
    public static int FOURSQUARE_RADIOUS = 1000; //meters

    @InjectView(R.id.recyclerView) RecyclerView recyclerView;

    private EasyFoursquareAsync foursquareAsync;
    /**
     * Click positions index into this list, so it must stay the same list the adapter shows; both
     * are given the same venues reference.
     */
    ArrayList<Venue> foursquareVenues;
    private Location location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Extras are null when the activity is started without any, so both checks are needed
        // before reading the parcelable.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(REQUEST_LOCATION_EXTRA))
            location = getIntent().getExtras().getParcelable(REQUEST_LOCATION_EXTRA);
        else {
            // Brazil Location
            location = new Location("");
            location.setLatitude(-15.7942287);
            location.setLongitude(-47.8821658);
        }

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Rows exist only after a fetch set the adapter, so the position is in range of
                // this list.
                Venue venue = foursquareVenues.get(position);

                Intent data = new Intent();

                // A new Location is built from the venue's latitude and longitude so the caller
                // gets back the same type it sends under this key.
                Location venueLocation = new Location("");
                venueLocation.setLatitude(venue.getLocation().getLat());
                venueLocation.setLongitude(venue.getLocation().getLng());

                data.putExtra(REQUEST_LOCATION_EXTRA, venueLocation); // location
                data.putExtra(REQUEST_ADDRESS_EXTRA, venue.getLocation().getAddress()); //textAddress
                data.putExtra(REQUEST_REFERENCE_EXTRA, venue.getName()); // reference

                // The result must be set before finish() for the caller to receive the data.
                setResult(RESULT_OK, data);

                finish();
            }
        });

        foursquareAsync = new EasyFoursquareAsync(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Prepare a dialog here to show when doing async searches.
        final FrameDialogFragment dialog = ProgressDialog.create(FoursquareActivity.this, R.string.message_wait);
        // onResume runs on every return to the foreground, so the dialog and the venue search
        // repeat each time, not only on first launch.
        dialog.show(getSupportFragmentManager(), null);

        VenuesCriteria criteria = new VenuesCriteria();
        criteria.setLocation(location);
        criteria.setRadius(FOURSQUARE_RADIOUS);
        criteria.setIntent(VenuesCriteria.VenuesCriteriaIntent.CHECKIN);

        foursquareAsync.getVenuesNearby(new FoursquareVenuesRequestListener() {

            @Override
            public void onVenuesFetched(ArrayList<Venue> venues) {
                // Dismiss dialog here
                dialog.dismiss();

                // Stored before the adapter is set, so any row that can be clicked already has its
                // venue here.
                foursquareVenues = venues;

                // Show retrieved businesses here.
                FoursquareVenuesAdapter recyclerAdapter = new FoursquareVenuesAdapter(FoursquareActivity.this, venues);
                recyclerView.setAdapter(recyclerAdapter);
            }

            @Override
            public void onError(String errorMsg) {

                // Dismiss dialog here
                dialog.dismiss();

                // The error text is shown briefly, and the list keeps whatever adapter it had
                // before.
                Snackbar snackbar = Snackbar.make(recyclerView, errorMsg, Snackbar.LENGTH_SHORT);
                SnackBarFactory.alert(snackbar).show();
            }

        }, criteria);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Home/up returns no data intent, so the caller must not read the extras on
            // RESULT_CANCELED.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
