package cn.velvinor.ui;

import android.widget.PopupWindow;

/**
 * Dismissing this popup triggers no further action.
 */
class PopupDismissListener2 implements PopupWindow.OnDismissListener{
	  final BookActionPopup2 owner;
	  PopupDismissListener2(BookActionPopup2 bookActionPopup2) {
		owner = bookActionPopup2;
	}

	@Override
	public void onDismiss() {
	  }
	}
