/*
 * Adapts a list of venues to the shared recycler row. Each row shows the venue name as its text
 * and the address of the venue's location as its details. The list is kept by reference, and
 * positions index it directly.
 */
package br.com.obberel.coopertaxi.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.condesales.models.Venue;
import br.com.obberel.coopertaxi.R;
import br.com.obberel.coopertaxi.adapters.viewholder.RecyclerItemViewHolder;

import java.util.ArrayList;

/**
 * Shows each venue's name with its address below.
 */
public class FoursquareVenuesAdapter extends RecyclerView.Adapter<RecyclerItemViewHolder> {

    private final Context context;
    private final ArrayList<Venue> venues;

    public FoursquareVenuesAdapter(Context context, ArrayList<Venue> venues) {
        this.context = context;
        this.venues = venues;
    }

    @Override
    public RecyclerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_item, parent, false);
        return RecyclerItemViewHolder.newInstance(view);
    }

    @Override
    public void onBindViewHolder(RecyclerItemViewHolder holder, int position) {
        Venue venue = venues.get(position);
        holder.setItemText(venue.getName());
        // The address is read through the venue's nested location, so every venue in the list
        // needs one.
        holder.setItemDetails(venue.getLocation().getAddress());
    }

    @Override
    public int getItemCount() {
        return venues.size();
    }
}
