package br.com.obberel.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Simple transformation to convert a server-sent image in pixels to device-independent pixels.
 * Without it
 * the image could have very different sizes depending on the device's DPI
 */
public class MarkerSizeTransformation extends BitmapTransformation {

    Context context;

    public MarkerSizeTransformation(Context context) {
        super(context);

        this.context = context;
    }

    /**
     * Treats the source pixel size as dp, so a 40×40 image at density 3.0 becomes 120×120.
     * outWidth and outHeight are not used.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        float width = toTransform.getWidth();
        float height = toTransform.getHeight();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float widthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                width,
                metrics);
        float heightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                height,
                metrics);
        Bitmap bitmap = Bitmap.createScaledBitmap(toTransform, (int) widthPx, (int) heightPx, false);
        // The source is recycled here, so nothing may use it after this call. At density 1.0 the
        // scaled bitmap is the source itself, which is kept.
        if (bitmap != toTransform) {
            toTransform.recycle();
        }
        return bitmap;
    }

    /**
     * Glide keys its cache on this id.
     */
    @Override public String getId() {
        return "MarkerSizeTransformation";
    }
}
