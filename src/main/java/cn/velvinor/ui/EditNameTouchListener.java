/*
 * Touch handler for a folder row's rename field. On the first press of an unfocused field it takes
 * focus and opens the soft keyboard, and on every touch it hides the row's delete button and shows
 * the done button. It returns true, so the field's own touch handling never runs.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.os.ResultReceiver;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

class EditNameTouchListener implements View.OnTouchListener {
	final SortAdapter sortAdapter;
	private final Button deleteButton;
	private final Button doneButton;

	EditNameTouchListener(SortAdapter sortAdapter, Button operateDelButton,
			Button operateDoneButton) {
		this.sortAdapter = sortAdapter;
		this.deleteButton = operateDelButton;
		this.doneButton = operateDoneButton;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!v.isFocused() && event.getAction() == MotionEvent.ACTION_DOWN) {
			v.requestFocus();
			InputMethodManager imm = (InputMethodManager) sortAdapter.sortPopupController.mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(v, 0, new ResultReceiver(null));
		}
		deleteButton.setVisibility(View.GONE);
		doneButton.setVisibility(View.VISIBLE);
		return true;
	}
}
