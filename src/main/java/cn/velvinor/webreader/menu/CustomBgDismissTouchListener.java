/*
 * Any touch on the custom-background page closes it and, when a fragment manager is attached, pops
 * the back stack.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

class CustomBgDismissTouchListener implements View.OnTouchListener {
	final CustomBgFragment fragment;

	CustomBgDismissTouchListener(CustomBgFragment fragment) {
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
