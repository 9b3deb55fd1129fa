/*
 * Writes back the settings snapshot CustomBgFragment took when it opened: the saved backId,
 * picture flag, isSet and fontColor. It also copies the backed-up custom image over the current
 * one. It then reapplies the background preview, theme colors, chapter text and page.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;

import java.io.File;

class SaveSettingsClickListener implements View.OnClickListener {
	final CustomBgFragment fragment;

	SaveSettingsClickListener(CustomBgFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (WebColorPickerView.instance != null) {
			// A color picker that is showing is reset first.
			WebColorPickerView.instance.reset();
		}
		ReadingJoyApp.sysService.putInt("backId", fragment.backId);
		ReadingJoyApp.sysService.putBoolean("isPicBg", fragment.isPicBg);
		ReadingJoyApp.sysService.putBoolean("isSet", fragment.isSet);
		ReadingJoyApp.sysService.putInt("fontColor", fragment.fontColor);
		File cachedBg = new File(AppConfig.customBgBackupPath);
		// Copies only when the snapshot had backId 9 and a backup exists; onCreateView deletes the
		// backup in every other case.
		if (fragment.backId == 9 && cachedBg.exists()) {
			fragment.copyFile(AppConfig.customBgBackupPath, AppConfig.customBgPath);
		}
		fragment.applyBackground(true);
		// bgColor gets back the value captured at creation, undoing changes made while the page
		// was open.
		ReaderThemeHelper.bgColor = fragment.originalFontColor;
		ReaderThemeHelper.fontColor = fragment.fontColor;
		ReaderThemeHelper.setFontColor(fragment.webReaderActivity, fragment.fontColor);
		fragment.webReaderActivity.setChapterFontSize(fragment.fontColor);
		if (fragment.webReaderActivity.readerView != null) {
			fragment.webReaderActivity.readerView.refreshPage();
		}
	}
}
