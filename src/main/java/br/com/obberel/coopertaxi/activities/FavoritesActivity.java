/*
 * Lists the favorite places the race service holds and hands the tapped one back to the caller.
 * onCreate reads the list once into places, and both the adapter and the click listener index that
 * same list by position, so a tapped row always maps to the place it shows. A tap packs the place
 * into a result intent under the four REQUEST_ keys and finishes the screen; Up finishes with no
 * data.
 */
package br.com.obberel.coopertaxi.activities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import br.com.obberel.coopertaxi.R;
import br.com.obberel.coopertaxi.adapters.viewholder.RecyclerItemViewHolder;
import br.com.obberel.coopertaxi.model.FavoritePlace;
import br.com.obberel.coopertaxi.services.IRaceService;
import br.com.obberel.ui.BaseTranslucentActivity;
import br.com.obberel.ui.ItemClickSupport;

import com.google.inject.Inject;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Lets the user pick one of his favorite places and returns its coordinates, address, name and
 * reference to the caller as result extras, or RESULT_CANCELED on Up.
 */
@ContentView(R.layout.activity_list)
public class FavoritesActivity extends BaseTranslucentActivity {

    /**
     * Keys the caller reads back from the result intent. The location extra holds a Location, and
     * the other three hold strings.
     */
    public static String REQUEST_LOCATION_EXTRA = "location";
    public static String REQUEST_ADDRESS_EXTRA = "address";
    public static String REQUEST_FAVORITE_NAME_EXTRA = "favoriteName";
    public static String REQUEST_REFERENCE_EXTRA = "reference";

    @Inject
    IRaceService raceService;

    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Read once in onCreate and never reloaded while the screen is open; the adapter and the click
     * listener share it.
     */
    List<FavoritePlace> places;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.activity_favorites);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        places = raceService.getFavoritesPlaces();
        recyclerView.setAdapter(new FavoritesAdapter());

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The position comes from the list the adapter binds, so it always indexes a place
                // that is on screen.
                FavoritePlace place = places.get(position);

                Intent data = new Intent();

                // Built only to carry the saved latitude and longitude as one Parcelable extra; it
                // sets no fix time or accuracy.
                Location location = new Location("");
                location.setLatitude(place.getLatitude());
                location.setLongitude(place.getLongitude());

                data.putExtra(REQUEST_LOCATION_EXTRA, location);
                data.putExtra(REQUEST_ADDRESS_EXTRA, place.getAddress());
                data.putExtra(REQUEST_FAVORITE_NAME_EXTRA, place.getName());
                data.putExtra(REQUEST_REFERENCE_EXTRA, place.getReference());

                // RESULT_OK with the data intent is what tells the caller to read the extras.
                setResult(RESULT_OK, data);

                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // No data intent is set, so the caller gets no extras on cancel.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

    /**
     * One row a place: the name as the text and the address as the details.
     */
    class FavoritesAdapter extends RecyclerView.Adapter<RecyclerItemViewHolder> {

        @Override
        public RecyclerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item, parent, false);
            return RecyclerItemViewHolder.newInstance(view);
        }

        @Override
        public void onBindViewHolder(RecyclerItemViewHolder holder, int position) {
            // The adapter keeps no copy of the list; it reads the activity's places on every bind
            // and count.
            FavoritePlace place = places.get(position);
            holder.setItemText(place.getName());
            holder.setItemDetails(place.getAddress());
        }

        @Override
        public int getItemCount() {
            return places.size();
        }
    }
}
