package cn.velvinor.app;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Bitmaps made for the reader screen (softened backgrounds); the reader recycles them all when it
 * closes.
 */
public class BitmapPool {

    private static final List<Bitmap> bitmaps = new ArrayList<Bitmap>();

    public static synchronized void add(Bitmap bitmap) {
        if (bitmap != null) {
            bitmaps.add(bitmap);
        }
    }

    public static synchronized void recycleAll() {
        for (Bitmap b : bitmaps) {
            if (!b.isRecycled()) {
                b.recycle();
            }
        }
        bitmaps.clear();
    }
}
