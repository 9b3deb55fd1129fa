/*
 * Draws a progress ring: a light grey full circle as the track, a white clockwise arc sized by the
 * progress, and an optional centred label. The setters store state and invalidate, and onDraw
 * sizes everything from the current view size.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress ring drawn over a book cover: a grey track, an arc for the percentage and
 * an optional centred text (e.g. "45%").
 */
public class CircleProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;
	private String text;

	public CircleProgressBar(Context context) {
		super(context);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 0..100; values outside are clamped. */
	public void setProgress(int progress) {
		// Clamping keeps the sweep within 0..360 degrees, e.g. 130 becomes 100.
		this.progress = Math.max(0, Math.min(100, progress));
		// This clears any label, so setProgressWithText must set its text after this call.
		this.text = null;
		invalidate();
	}

	public void setProgressWithText(int progress, String text) {
		setProgress(progress);
		this.text = text;
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke scales with the shorter side, e.g. 96/12 = 8 for a 120x96 view, and is never
		// thinner than 2.
		float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.WHITE);
		// The arc starts at -90 (the top) and sweeps clockwise; progress 45 gives 162 degrees.
		canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
		if (text != null) {
			paint.setStyle(Paint.Style.FILL);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(getHeight() / 4f);
			// Shifting the baseline by half of ascent plus descent centres the glyphs vertically.
			canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}
}
