/*
 * Handles a tap on one background choice in the reader menu. It stores the chosen backId, then
 * applies the background through ReaderThemeHelper; if applying fails, it closes the menu and
 * opens the custom-background dialog instead.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

import cn.velvinor.app.ReadingJoyApp;

class BackIdClickListener implements View.OnClickListener {
	final ReaderBgMenuFragment menu;
	private int index = 0;

	public BackIdClickListener(ReaderBgMenuFragment fragment, int index) {
		menu = fragment;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		if (menu.getHostActivity() != null) {
			boolean isSet = ReadingJoyApp.sysService.getBoolean("isSet", false);
			// Index 9 is stored only once "isSet" is true, but applying it below is still
			// attempted.
			if (isSet || index != 9) {
				ReadingJoyApp.sysService.putInt("backId", index);
				menu.applySelectedBackground();
			}
			if (ReaderThemeHelper.applyBackground(menu.getHostActivity(), index, isSet)) {
				ReaderThemeHelper.refreshTheme(menu.getHostActivity(), true);
			} else {
				menu.getHostActivity().getSupportFragmentManager().popBackStack();
				menu.openCustomBgDialog();
			}
		}
	}
}
