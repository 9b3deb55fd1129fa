/*
 * Saves the soften percentage only when the user releases the slider, then reapplies the picture
 * background and enables the companion button; changes made while dragging are ignored.
 */
package cn.velvinor.iyd.menu;

import android.widget.Button;
import android.widget.SeekBar;

import cn.velvinor.ui.XSeekBar;

class SoftenSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	
	final CustomBgMenuFragment outer;
	
	private final XSeekBar seekBar;
	private final Button button;
	
	SoftenSeekBarListener(final CustomBgMenuFragment fragment, final XSeekBar bar, final Button b) {
		outer = fragment;	
		seekBar = bar;	
		button = b;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Reads the bar held by this listener rather than the callback argument.
		outer.saveSoftenPercent(this.seekBar.getProgress());
		outer.applyCustomBg();
		button.setEnabled(true);
	}
}
