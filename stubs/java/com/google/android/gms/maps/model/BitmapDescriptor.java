// Stand-in for Google Play services' BitmapDescriptor (play-services-maps), which can't be had here.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * A marker icon: a bitmap, or a drawable resource id (0 when a bitmap is given).
 */
public final class BitmapDescriptor {

    final Bitmap bitmap;

    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
