/*
 * A GradientDrawable filled with one color and given one corner radius, both set once at
 * construction.
 */
package net.sylatec.sdk.flow.view.resource;

import android.graphics.drawable.GradientDrawable;

/**
 * A solid rounded-rectangle background.
 */
public class BackgroundDrawable extends GradientDrawable {
    public BackgroundDrawable(int radius, int color) {
        setCornerRadius(radius);
        setColor(color);
    }
}
