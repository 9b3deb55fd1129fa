/*
 * Consumes every touch on the font panel and, when the finger lifts, closes the page if a fragment
 * tagged fragment_reader_font is present.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

class FontPanelTouchListener implements View.OnTouchListener {

	final FontMenuFragment menu;

	FontPanelTouchListener(FontMenuFragment f) {
		this.menu = f;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (menu.activity.isFragmentExist("fragment_reader_font")) {
				menu.closePage();
			}
		}
		return true;
	}
}
