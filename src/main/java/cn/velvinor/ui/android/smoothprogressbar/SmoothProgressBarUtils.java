/*
 * Builds a static striped line drawable: one bar of equal width per colour, drawn across the
 * bounds and centred vertically, with alpha and colour filter applied through one shared Paint.
 */
package cn.velvinor.ui.android.smoothprogressbar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class SmoothProgressBarUtils {
	/** A line of strokeWidth height split into equal parts, one per colour, left to right. */
	public static Drawable generateDrawableWithColors(final int[] colors, final float strokeWidth) {
		return new Drawable() {
			private final Paint paint = new Paint();

			@Override
			public void draw(Canvas canvas) {
				// Null or empty colours draw nothing.
				if (colors == null || colors.length == 0)
					return;
				Rect b = getBounds();
				// Parts are float widths, so no pixels are lost to integer rounding: bounds 300 px
				// wide with 3 colours give bars over 0–100, 100–200 and 200–300, each strokeWidth
				// high.
				float part = b.width() / (float) colors.length;
				float top = b.centerY() - strokeWidth / 2;
				for (int i = 0; i < colors.length; i++) {
					paint.setColor(colors[i]);
					canvas.drawRect(b.left + i * part, top, b.left + (i + 1) * part, top + strokeWidth, paint);
				}
			}

			@Override
			public void setAlpha(int alpha) {
				paint.setAlpha(alpha);
			}

			@Override
			public void setColorFilter(ColorFilter cf) {
				paint.setColorFilter(cf);
			}

			@Override
			public int getOpacity() {
				return PixelFormat.TRANSLUCENT;
			}
		};
	}
}
