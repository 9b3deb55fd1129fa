/*
 * When the rename field gains focus, puts the cursor after the last character, at 3 for "abc".
 * This matters because EditNameTouchListener consumes the touch that would otherwise place it.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.EditText;

class SortNameFocusListener implements View.OnFocusChangeListener {
	final SortAdapter sortAdapter;
	private final EditText sortNameEditText;

	SortNameFocusListener(SortAdapter sortAdapter, EditText sortNameEdittext) {
		this.sortAdapter = sortAdapter;
		this.sortNameEditText = sortNameEdittext;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			int len = sortNameEditText.getText().toString() == null ? 0
					: sortNameEditText.getText().toString().length();
			sortNameEditText.setSelection(len);
		}
	}
}
