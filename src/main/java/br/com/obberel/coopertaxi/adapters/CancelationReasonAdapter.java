/*
 * Binds a list of reason strings to radio-button rows and keeps a single choice by index rather
 * than by view state. The owner supplies the shared listener and the selected index, and every
 * bind checks only the row whose position matches. Because rows are recycled, their checked state
 * always comes from selectedReasonIndex, never from what the reused view showed before.
 */
package br.com.obberel.coopertaxi.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import br.com.obberel.coopertaxi.R;
import br.com.obberel.coopertaxi.adapters.viewholder.CancelationReasonItemViewHolder;

import java.util.ArrayList;

/**
 * Shows the reasons as radio buttons. Only the row at the selected index is checked; each button
 * carries its row index as tag for the shared listener.
 */
public class CancelationReasonAdapter extends RecyclerView.Adapter<CancelationReasonItemViewHolder> {

    private final Context context;
    private final ArrayList<String> reasons;
    private CompoundButton.OnCheckedChangeListener listener;

    /**
     * -1 means no reason is selected.
     */
    private int selectedReasonIndex = -1;

    public CancelationReasonAdapter(Context context, ArrayList<String> reasons) {
        this.context = context;
        this.reasons = reasons;
    }

    public void setListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void setSelectedReasonIndex(int selectedReasonIndex) {
        // Does not notify the adapter, so rows already on screen keep their checked state until
        // they are bound again.
        this.selectedReasonIndex = selectedReasonIndex;
    }

    @Override
    public CancelationReasonItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cancelation_reason_item, parent, false);
        return CancelationReasonItemViewHolder.newInstance(view);
    }

    @Override
    public void onBindViewHolder(CancelationReasonItemViewHolder holder, int position) {
        holder.setItemText(reasons.get(position));
        // The tag is set before the state, so a listener kept from a recycled row reads this row.
        holder.setItemIndex(position);
        // For example, with index 2 only the third row is checked, and with -1 none is.
        holder.setChecked(position == selectedReasonIndex);
        holder.setRadioButtonListener(listener);
    }

    @Override
    public int getItemCount() {
        return reasons.size();
    }
}
