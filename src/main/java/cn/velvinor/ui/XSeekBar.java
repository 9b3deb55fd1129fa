/*
 * Seek bar that stores each thumb drawable set on it in a static field shared by all instances,
 * then applies the thumb as usual. The field therefore holds whichever thumb was set last on any
 * XSeekBar in the process.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class XSeekBar extends SeekBar {

	public static Drawable thumb;

	public XSeekBar(Context context) {
		super(context);
	}

	public XSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public XSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setThumb(Drawable thumb) {
		XSeekBar.thumb = thumb;
		super.setThumb(thumb);
	}

}
