/*
 * Converts dp to pixels, rounding half up: 3 dp at density 1.5 gives 5.
 */
package cn.velvinor.service.util;

import android.content.Context;

public class DensityUtil {
    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
