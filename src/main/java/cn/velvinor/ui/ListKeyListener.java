/*
 * Closes the owning ListPopup's window when the back key goes down and consumes that event; every
 * other key or action returns false so normal handling continues.
 */
package cn.velvinor.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

class ListKeyListener implements OnKeyListener {
 final ListPopup popup;

	ListKeyListener(ListPopup popup) {
		this.popup = popup;
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			popup.popupWindow.dismiss();
			return true;
		}
		return false;
	}

}
