/*
 * Animates an indeterminate progress line. start() posts a runnable to the main looper every 16
 * ms; each run moves a shared offset by 1% of the width and invalidates, and draw() places each
 * colour's segment from that offset. stop() removes the pending post, so start and stop must be
 * called in pairs, and the running flag keeps repeated start calls from posting twice.
 */
package cn.velvinor.ui.android.smoothprogressbar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Indeterminate progress line: segments in the given colours slide from left to right over an
 * optional background drawable, one stroke high.
 */
public class SmoothProgressDrawable extends Drawable implements Animatable {
	private static final long FRAME_MS = 16;
	private final int[] colors;
	private final float strokeWidth;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Drawable backgroundDrawable;
	private float offset;
	private boolean running;

	/** Frames come from the main thread's clock (a handler), not from the drawable's view. */
	private final android.os.Handler frames = new android.os.Handler(android.os.Looper.getMainLooper());
	private final Runnable updater = new Runnable() {
		@Override
		public void run() {
			// The offset stays in [0, 1): 100 frames of 16 ms, about 1.6 s, carry each segment
			// across the full width once before it wraps.
			offset += 0.01f;
			if (offset >= 1f)
				offset -= 1f;
			if (running)
				frames.postDelayed(updater, FRAME_MS);
			invalidateSelf();
		}
	};

	public SmoothProgressDrawable(int[] colors, float strokeWidth) {
		this.colors = colors;
		this.strokeWidth = strokeWidth;
		paint.setStrokeWidth(strokeWidth);
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public void setBackgroundDrawable(Drawable drawable) {
		backgroundDrawable = drawable;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		float y = bounds.centerY();
		if (backgroundDrawable != null) {
			backgroundDrawable.setBounds(bounds.left, (int) (y - strokeWidth / 2), bounds.right, (int) (y + strokeWidth / 2));
			backgroundDrawable.draw(canvas);
		}
		if (colors == null || colors.length == 0)
			return;
		float width = bounds.width();
		float segment = width / colors.length;
		for (int i = 0; i < colors.length; i++) {
			// Segments are spaced width/colours apart, shifted by offset and wrapped with modulo;
			// each is drawn half a spacing long and cut at the right edge instead of wrapping.
			// With width 400, four colours and offset 0.5, colour 0 runs 200–250 and colour 3 runs
			// 100–150.
			float start = (i * segment + offset * width) % width;
			paint.setColor(colors[i]);
			float end = Math.min(start + segment / 2, width);
			canvas.drawLine(bounds.left + start, y, bounds.left + end, y, paint);
		}
	}

	@Override
	public void start() {
		if (!running) {
			running = true;
			frames.postDelayed(updater, FRAME_MS);
		}
	}

	@Override
	public void stop() {
		running = false;
		frames.removeCallbacks(updater);
	}

	@Override
	public boolean isRunning() {
		return running;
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
}
