/*
 * Adapts the drawer's MenuItem list to menu_item rows. Each row shows the item's icon and title,
 * which are both resource ids. Binding reads only those two values; an item's action is not used
 * here.
 */
package br.com.obberel.coopertaxi.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.obberel.coopertaxi.R;
import br.com.obberel.coopertaxi.adapters.viewholder.MenuRecyclerItemViewHolder;

import java.util.ArrayList;

/**
 * Shows the drawer entries, each with its icon and title.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuRecyclerItemViewHolder> {

    private final Context context;
    private final ArrayList<MenuItem> items;

    public MenuAdapter(Context context, ArrayList<MenuItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MenuRecyclerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.menu_item, parent, false);
        return MenuRecyclerItemViewHolder.newInstance(view);
    }

    @Override
    public void onBindViewHolder(MenuRecyclerItemViewHolder holder, int position) {
        MenuItem item = items.get(position);
        // The icon is a drawable id, so it is resolved through setImageResource rather than set as
        // a bitmap.
        holder.getImageView().setImageResource(item.getIcon());
        holder.getTextLabel().setText(item.getTitle());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
