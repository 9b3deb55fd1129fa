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
	public boolean onKey(View paramView, int paramInt,
			KeyEvent paramKeyEvent) {
		boolean ret = false;
		// Only the back key's down event is consumed, closing the popup. All other keys pass
		// through.
		if ((paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN)
				&& (paramInt == KeyEvent.KEYCODE_BACK)) {
			 popup.dismiss();
			 ret = true;
		}
		return ret;
	}
}
