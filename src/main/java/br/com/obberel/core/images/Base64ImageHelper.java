/*
 * Turns a Base64 string into a Bitmap by decoding the text to bytes with Android's Base64 and
 * handing them to BitmapFactory; bytes that form no image yield null.
 */
package br.com.obberel.core.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class Base64ImageHelper {
    public static Bitmap fromBase64(String base64) {
        byte[] memoryBytes = Base64.decode(base64.getBytes(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(memoryBytes, 0, memoryBytes.length);
    }
}
