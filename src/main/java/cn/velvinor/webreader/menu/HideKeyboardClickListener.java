/*
 * Cancel button of the report popup: hides the soft keyboard using the text box's window token,
 * then closes the page.
 */
package cn.velvinor.webreader.menu;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardClickListener implements View.OnClickListener {
	final ErrorReportFragment fragment;

	HideKeyboardClickListener(ErrorReportFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		((InputMethodManager) fragment.editText.getContext().getSystemService("input_method"))
				.hideSoftInputFromWindow(fragment.editText.getWindowToken(), 0);
		fragment.closePage();
	}
}
