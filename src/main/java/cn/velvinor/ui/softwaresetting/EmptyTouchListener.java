package cn.velvinor.ui.softwaresetting;

import android.view.MotionEvent;
import android.view.View;

class EmptyTouchListener implements View.OnTouchListener {
	final SoftWareSetting settingPage;

	EmptyTouchListener(SoftWareSetting context) {
		settingPage = context;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
