/*
 * Touch handler for the new-folder name field. The first press on an unfocused field takes focus,
 * clears the default-name hint and opens the keyboard. Returning true consumes every touch, and
 * with the hint cleared, confirming an empty field gives an empty name.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.os.ResultReceiver;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SortNameTouchListener implements View.OnTouchListener {

	final SortPopupController sortPopupController;

	SortNameTouchListener(SortPopupController sortPopupController) {
		this.sortPopupController = sortPopupController;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!v.isFocused() && event.getAction() == MotionEvent.ACTION_DOWN) {
			v.requestFocus();
			sortPopupController.sortNameEditText.setHint("");
			InputMethodManager imm = (InputMethodManager) sortPopupController.mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(v, 0, new ResultReceiver(null));
		}
		return true;
	}
}
