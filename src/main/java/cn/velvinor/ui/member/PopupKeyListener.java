/*
 * Closes the update popup on the back key's down event and consumes it. Every other key or action
 * returns false, so normal handling goes on. It receives keys only because the popup is created
 * focusable.
 */
package cn.velvinor.ui.member;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

class PopupKeyListener implements View.OnKeyListener {

	final BookClickHandler owner;
	private final PopupWindow popup;
	PopupKeyListener(BookClickHandler bookClickHandler, PopupWindow popup) {
		super();
		owner = bookClickHandler;
		this.popup = popup;
	}

	@Override
	public boolean onKey(View v, int keyCode,
			KeyEvent event) {
		boolean ret = false;
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (keyCode == KeyEvent.KEYCODE_BACK)) {
			 popup.dismiss();
			 ret = true;
		}
		return ret;
	}
}
