/*
 * A ProgressBar that is indeterminate from construction and draws its line with a
 * SmoothProgressDrawable in four preset colours; a background drawable can be handed on to that
 * drawable later.
 */
package cn.velvinor.ui.android.smoothprogressbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** Indeterminate ProgressBar drawn by a SmoothProgressDrawable (4dp line). */
public class SmoothProgressBar extends ProgressBar {
	private static final int[] DEFAULT_COLORS = { Color.parseColor("#2582EB"), Color.parseColor("#E8256A"),
			Color.parseColor("#EB9131"), Color.parseColor("#26B244") };

	public SmoothProgressBar(Context context) {
		this(context, null);
	}

	public SmoothProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
		// The line height is 4dp converted to pixels by the display density, so a density of 2
		// gives an 8 px line.
		setIndeterminateDrawable(new SmoothProgressDrawable(DEFAULT_COLORS,
				4 * context.getResources().getDisplayMetrics().density));
	}

	/** The drawable shown behind the moving segments. */
	public void setSmoothProgressDrawableBackgroundDrawable(Drawable drawable) {
		Drawable d = getIndeterminateDrawable();
		// Does nothing once another indeterminate drawable has replaced the smooth one, so the
		// background is then silently dropped.
		if (d instanceof SmoothProgressDrawable)
			((SmoothProgressDrawable) d).setBackgroundDrawable(drawable);
	}
}
