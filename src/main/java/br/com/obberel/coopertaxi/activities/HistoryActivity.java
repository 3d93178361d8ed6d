/*
 * Shows the race history the race service returns, read once when the screen is created. The list
 * goes straight into HistoryAdapter, which binds each race to a shared recycler row. There is no
 * click handling, so the list is read-only, and Up just finishes the screen.
 */
package br.com.obberel.coopertaxi.activities;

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
import br.com.obberel.coopertaxi.model.Race;
import br.com.obberel.coopertaxi.services.IRaceService;
import br.com.obberel.core.utils.DateHelper;
import br.com.obberel.ui.BaseTranslucentActivity;

import com.google.inject.Inject;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Lists the logged user's finished races, newest first, each with its origin and date.
 */
@ContentView(R.layout.activity_list)
public class HistoryActivity extends BaseTranslucentActivity {

    @Inject
    IRaceService raceService;

    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.activity_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // getHistory is called only here, so the list shown does not change while the screen stays
        // open.
        recyclerView.setAdapter(new HistoryAdapter(raceService.getHistory()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

    /**
     * One row a race: the origin as the text and the date as the details.
     */
    class HistoryAdapter extends RecyclerView.Adapter<RecyclerItemViewHolder> {

        /**
         * Kept as passed in; the row count and each row follow whatever this list holds.
         */
        private final List<Race> races;

        HistoryAdapter(List<Race> races) {
            this.races = races;
        }

        @Override
        public RecyclerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item, parent, false);
            return RecyclerItemViewHolder.newInstance(view);
        }

        @Override
        public void onBindViewHolder(RecyclerItemViewHolder holder, int position) {
            Race race = races.get(position);
            holder.setItemText(race.getOrigin());
            // The race date goes through DateHelper with this activity as context instead of being
            // shown raw.
            holder.setItemDetails(DateHelper.formatDateTime(race.getDate(), HistoryActivity.this));
        }

        @Override
        public int getItemCount() {
            return races.size();
        }
    }
}
