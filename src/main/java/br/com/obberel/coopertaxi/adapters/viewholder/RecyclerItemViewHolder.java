/*
 * Caches a row's title, details text and image: newInstance finds them by id once, then
 * setItemText and setItemDetails write the two labels directly, while the image and details views
 * are handed out for the caller to change.
 */
package br.com.obberel.coopertaxi.adapters.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.obberel.coopertaxi.R;

public class RecyclerItemViewHolder extends RecyclerView.ViewHolder {
	
	private final TextView textLabel;
	private final TextView detailsLabel;
	private final ImageView imageView;

	public RecyclerItemViewHolder(View parent, TextView textLabel, TextView detailsLabel, ImageView imageView) {
		super(parent);
		
		this.textLabel = textLabel;
		this.detailsLabel = detailsLabel;
		this.imageView = imageView;
	}
	
	
	/**
	 * Looks the views up in the same order as the constructor's parameters (text, details, image);
	 * a missing id yields a null field and a NullPointerException on the first setter that uses
	 * it.
	 */
	public static RecyclerItemViewHolder newInstance(View parent) {
		TextView textLabel = (TextView)parent.findViewById(R.id.textLabel);
		TextView detailsLabel = (TextView)parent.findViewById(R.id.detailsLabel);
		ImageView imageView = (ImageView)parent.findViewById(R.id.imageView);
		
		return new RecyclerItemViewHolder(parent, textLabel, detailsLabel, imageView);
	}

	public void setItemText(CharSequence text) {
		textLabel.setText(text);
	}

	public void setItemDetails(CharSequence text) {
		detailsLabel.setText(text);
	}

	public ImageView getImageView() {
		return imageView;
	}

	public TextView getDetailsLabel() {
		return detailsLabel;
	}

}
