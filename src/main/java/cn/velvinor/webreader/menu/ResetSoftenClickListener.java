/*
 * Reset button of the soften control. It restores the soften value the page opened with and sets
 * backId to 9. It then saves a new softened image and redraws chapter text with
 * ReaderThemeHelper.fontColor. Finally it disables itself until the next drag.
 */
package cn.velvinor.webreader.menu;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import cn.velvinor.app.ReadingJoyApp;

class ResetSoftenClickListener implements View.OnClickListener {
	final CustomBgFragment fragment;
	private final SeekBar bar;
	private final Button button;

	ResetSoftenClickListener(CustomBgFragment fragment, SeekBar bar, Button button) {
		this.fragment = fragment;
		this.bar = bar;
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		fragment.setSoftenPercent(CustomBgFragment.defaultSoftenPercent);
		bar.setProgress(CustomBgFragment.defaultSoftenPercent);
		ReadingJoyApp.sysService.putInt("backId", 9);
		fragment.saveSoftenedBackground();
		fragment.webReaderActivity.setChapterFontSize(ReaderThemeHelper.fontColor);
		this.button.setEnabled(false);
	}
}
