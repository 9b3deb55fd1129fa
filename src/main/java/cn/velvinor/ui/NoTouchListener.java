/*
 * Swallows every touch on its view by returning true, so the view's own touch handling never runs.
 */
package cn.velvinor.ui;

import android.view.MotionEvent;
import android.view.View;

class NoTouchListener implements View.OnTouchListener {
	final UploadHelpFragment owner;

	NoTouchListener(UploadHelpFragment fragment) {
		this.owner = fragment;
	}

	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
