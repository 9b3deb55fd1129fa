/*
 * Turns image bytes into a Bitmap, or into a Drawable that wraps that same decode.
 */
package net.sylatec.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Decodes the page images that the SDK keeps as byte arrays.
 */
public final class ConversionUtil {
    private ConversionUtil() {
    }

    public static Bitmap bytesToBimap(byte[] data) {
        // Null or empty input gives null without decoding.
        if (data == null || data.length == 0)
            return null;
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static Drawable bytesToDrawable(byte[] data) {
        return new BitmapDrawable(bytesToBimap(data));
    }
}
