/*
 * Touch listener that never handles events: returning false lets each touch pass on to the view's
 * other handling.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.MotionEvent;
import android.view.View;

class EmptyTouchListener implements View.OnTouchListener {
	final SoftWareSetting settingPage;

	EmptyTouchListener(SoftWareSetting settingPage) {
		this.settingPage = settingPage;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
