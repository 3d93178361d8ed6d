/*
 * Caches the icon and two text views of one menu row: newInstance looks each up by id once in the
 * inflated row, and the adapter then reaches them through the getters to fill them in, without
 * repeated findViewById calls while binding.
 */
package br.com.obberel.coopertaxi.adapters.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.obberel.coopertaxi.R;

public class MenuRecyclerItemViewHolder extends RecyclerView.ViewHolder {

	private final ImageView imageView;
	private final TextView textLabel;
	private final TextView detailsLabel;

	public MenuRecyclerItemViewHolder(View parent, ImageView imageView, TextView textLabel, TextView detailsLabel) {
		super(parent);

		this.imageView = imageView;
		this.textLabel = textLabel;
		this.detailsLabel = detailsLabel;
	}

	/**
	 * A view id absent from the layout leaves that field null, so the matching getter returns
	 * null.
	 */
	public static MenuRecyclerItemViewHolder newInstance(View parent) {
		ImageView imageView = (ImageView)parent.findViewById(R.id.imageView);
		TextView textLabel = (TextView)parent.findViewById(R.id.textLabel);
		TextView detailsLabel = (TextView)parent.findViewById(R.id.detailsLabel);
		
		return new MenuRecyclerItemViewHolder(parent, imageView, textLabel, detailsLabel);
	}

	public ImageView getImageView() {
		return imageView;
	}

	public TextView getTextLabel() {
		return textLabel;
	}

	public TextView getDetailsLabel() {
		return detailsLabel;
	}
}
