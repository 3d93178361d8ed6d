/*
 * Keeps one map marker in step with one geographical object. The constructor starts an
 * asynchronous Glide load of the object's marker image; when the bitmap arrives it is scaled from
 * dp to pixels and either becomes the icon of a new marker or replaces the icon of the existing
 * one. Later calls to update animate the existing marker to the new position and can reload the
 * icon when the URL changes. The listener gets the marker and object pair after each icon load and
 * each update, and until the first load completes the marker is null and update does nothing.
 */
package br.com.obberel.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import br.com.obberel.core.utils.GeographicalObject;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Automatic manage markers for geographical objects, allowing to add and animate them.
 * Each geographical object must implement the interface {@link GeographicalObject}
 * Each target is responsible for only one object.
 *
 */
public class MarkerTarget {


    private GoogleMap map;
    private GeographicalObject geographicalObject;

    private Marker marker;

    private MarkerTargetListener listener;

    private Context mContext;

    /**
     * The ImageView is the Glide load target; the superclass call also sets each loaded bitmap on
     * it.
     */
    ImageView imageView;

    /**
     * Marker size in dp; -1 means the downloaded image's own pixel size is used as its dp size.
     */
    int fixedWidth;
    int fixedHeight;

    /**
     * URL of the last requested icon, compared in update to decide whether the image must be
     * reloaded.
     */
    String markerUrl;


    public MarkerTarget(Context context, GoogleMap map, GeographicalObject geographicalObject,
                        MarkerTargetListener listener) {

        // Passing -1 for both sizes keeps the image's natural dimensions.
        this(context, map, geographicalObject, listener, -1, -1);
    }


    public MarkerTarget(Context context, GoogleMap map, GeographicalObject geographicalObject,
                        MarkerTargetListener listener, int width, int height) {
        mContext = context;
        this.map = map;
        this.geographicalObject = geographicalObject;
        this.listener = listener;
        this.fixedWidth = width;
        this.fixedHeight = height;
        imageView = new ImageView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(lp);


        // Loading starts right away, so map and geographicalObject are assigned before this call;
        // the marker itself only appears once the load finishes.
        updateMarkerIcon();
    }

    void updateMarkerIcon() {

        if (geographicalObject != null)
            markerUrl = geographicalObject.getMarkerUrl();

        Glide.with(mContext).load(markerUrl).asBitmap().into(new BitmapImageViewTarget(imageView) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);

                // Example: a 40×40 image with no fixed size at density 2.0 becomes 80×80 pixels,
                // while a fixed width of 24 gives 48 pixels whatever the image width.
                float width = resource.getWidth();
                float height = resource.getHeight();
                DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
                float widthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        (fixedWidth != -1 ? fixedWidth : width),
                        metrics);
                float heightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        (fixedHeight != -1 ? fixedHeight : height),
                        metrics);
                // Filtering is off, so scaling uses nearest-neighbour sampling.
                Bitmap bitmap = Bitmap.createScaledBitmap(resource, (int) widthPx, (int) heightPx, false);

                // A reload for an existing marker swaps only the icon, keeping its position; the
                // first load creates the marker at the object's current position.
                if (marker != null) {
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                } else {
                    marker = map.addMarker(new MarkerOptions().position(geographicalObject.getPosition()).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
                }

                if (listener != null) {
                    // Registration is posted to the main looper and checks listener again when it
                    // runs, because setListener may have cleared it in between.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.registerMarker(marker, geographicalObject);
                            }
                        }
                    });
                }
            }
        });
    }


    public void update(GeographicalObject positionableObject) {
        update(positionableObject, false);
    }

    /**
     * Does nothing until the marker exists; the listener is told about the new object before the
     * 500 ms linear move starts.
     */
    public void update(GeographicalObject positionableObject, boolean updateBitmap) {
        if (marker != null) {
            if (this.listener != null) {
                listener.registerMarker(marker, positionableObject);
            }

            MarkerAnimation.animateMarkerToGB(marker, positionableObject.getPosition(), 500f, new LatLngInterpolator.Linear());
            // Hiding and reshowing an open info window makes it rebuild its content for the new
            // data.
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
                marker.showInfoWindow();
            }
            // The icon reloads only when asked, when a URL is stored, and when the new URL differs
            // ignoring case; updateMarkerIcon takes the URL from the geographicalObject field.
            if (updateBitmap && markerUrl != null && !markerUrl.equalsIgnoreCase(positionableObject.getMarkerUrl())) {
                updateMarkerIcon();
            }
        }

    }

    public GoogleMap getMap() {
        return map;
    }

    public void setMap(GoogleMap map) {
        this.map = map;
    }

    public GeographicalObject getGeographicalObject() {
        return geographicalObject;
    }

    /**
     * Changing the object moves nothing by itself; the next updateMarkerIcon call reads it.
     */
    public void setGeographicalObject(GeographicalObject geographicalObject) {
        this.geographicalObject = geographicalObject;
    }

    public Marker getMarker() {
        return marker;
    }

    /**
     * With a null marker the next icon load creates a new marker, and update does nothing until
     * then.
     */
    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public MarkerTargetListener getListener() {
        return listener;
    }

    /**
     * A null listener also stops a registration that was already posted but has not run yet.
     */
    public void setListener(MarkerTargetListener listener) {
        this.listener = listener;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
}
