/*
 * Closes the soft keyboard whenever the sort popup is dismissed, using the window token of the
 * popup's content view; HIDE_NOT_ALWAYS leaves a keyboard open that was shown with SHOW_FORCED.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class PopupDismissListener implements DismissListener {
	final SortPopupController sortPopupController;

	PopupDismissListener(SortPopupController sortPopupController) {
		this.sortPopupController = sortPopupController;
	}

	@Override
	public void onDismiss() {
		InputMethodManager imm = (InputMethodManager) sortPopupController.mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(sortPopupController.popupWindow
				.getContentView().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
