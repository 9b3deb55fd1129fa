/*
 * On click, restores a CustomBgMenuFragment value to CustomBgMenuFragment.savedSoftenPercent. It
 * saves that value, moves the seek bar to it and reapplies the custom background, then disables
 * the reset button.
 */
package cn.velvinor.iyd.menu;

import android.view.View;
import android.widget.Button;

import cn.velvinor.ui.XSeekBar;

class ResetFontSizeListener implements android.view.View.OnClickListener {

	final CustomBgMenuFragment menu;
	private final XSeekBar seekBar;
	private final Button resetButton;

	ResetFontSizeListener(
			CustomBgMenuFragment customBgMenuFragment,XSeekBar seekBar,
			Button button) {
		super();
		menu = customBgMenuFragment;
		this.seekBar = seekBar;
		resetButton = button;
	}

	@Override
	public void onClick(View view) {
		menu.saveSoftenPercent(CustomBgMenuFragment.savedSoftenPercent);
		seekBar.setProgress(CustomBgMenuFragment.savedSoftenPercent);
		menu.applyCustomBg();
		resetButton.setEnabled(false);
	}
}
