/*
 * Any touch on the report popup's root view closes it and, when a fragment manager is attached,
 * pops the back stack.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

class ReportDismissTouchListener implements View.OnTouchListener {
	final ErrorReportFragment fragment;

	ReportDismissTouchListener(ErrorReportFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		fragment.closePage();
		if (fragment.getFragmentManager() != null) {
			fragment.getFragmentManager().popBackStack();
		}
		// Returning true consumes the touch.
		return true;
	}
}
