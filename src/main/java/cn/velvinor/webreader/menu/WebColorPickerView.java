package cn.velvinor.webreader.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A text colour picker: a strip of hues; a tap picks the colour under the finger (darkened so
 * text stays readable). reset() goes back to the colour it started with.
 */
public class WebColorPickerView extends View {
	/** Told when a colour is picked. */
	public interface OnColorPickedListener {
		void onColorPicked(int color);
	}

	/** The picker on screen, if any. */
	public static WebColorPickerView instance;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int startColor = ReaderThemeHelper.fontColor;
	private int color = startColor;
	private OnColorPickedListener listener;

	public WebColorPickerView(Context context) {
		this(context, null);
	}

	public WebColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		instance = this;
	}

	public void setOnColorPickedListener(OnColorPickedListener listener) {
		this.listener = listener;
	}

	public int getColor() {
		return color;
	}

	/** Back to the colour the picker started with. */
	public void reset() {
		color = startColor;
		invalidate();
		if (listener != null) {
			listener.onColorPicked(color);
		}
	}

	private int colorAt(float x) {
		float hue = Math.max(0f, Math.min(359f, 360f * x / Math.max(1, getWidth())));
		return Color.HSVToColor(new float[] { hue, 0.8f, 0.45f });
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		for (int x = 0; x < w; x += 4) {
			paint.setColor(colorAt(x));
			canvas.drawRect(x, 0, x + 4, h * 2 / 3f, paint);
		}
		paint.setColor(color);
		canvas.drawRect(0, h * 2 / 3f + 2, w, h, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			color = colorAt(event.getX());
			invalidate();
			if (listener != null) {
				listener.onColorPicked(color);
			}
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (instance == this) {
			instance = null;
		}
	}
}
