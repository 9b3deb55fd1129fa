/*
 * Keeps the display's width, height and density in static fields so code without a Context can
 * read them. Until init runs with a non-null context, sizes read 0 and density 1.
 */
package cn.velvinor.iyd;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion; init(ctx) reads the display once.
 */
public class ScreenUtil {

    private static int screenWidth;
    private static int screenHeight;
    private static float density = 1f;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int dipToPx(int dip) {
        // Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 + 0.5 = 5.0, so
        // 5.
        return (int) (dip * density + 0.5f);
    }
}
