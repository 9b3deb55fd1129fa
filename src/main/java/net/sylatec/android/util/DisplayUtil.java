package net.sylatec.android.util;

/**
 * Density conversions of the flow pages.
 */
public final class DisplayUtil {
    private DisplayUtil() {
    }

    public static int dip2px(float density, float dip) {
        return (int) (dip * density + 0.5f);
    }
}
