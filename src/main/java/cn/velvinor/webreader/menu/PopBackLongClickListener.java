/*
 * On long press, closes the background menu and opens the custom-background dialog. Any exception
 * is logged instead of crashing.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

class PopBackLongClickListener implements View.OnLongClickListener {
	final ReaderBgMenuFragment menu;

	public PopBackLongClickListener(ReaderBgMenuFragment fragment, int index) {
		menu = fragment;
	}

	@Override
	public boolean onLongClick(View v) {
		try {
			menu.getHostActivity().getSupportFragmentManager().popBackStack();
			menu.openCustomBgDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
}
