/*
 * Gesture listener for IydScrollView. It logs each scroll's vertical distance and reports the
 * scroll as handled only while the view's interceptEnabled flag is true.
 */
package cn.velvinor.ui;

import android.util.Log;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;

class ScrollGestureListener extends SimpleOnGestureListener {
	final IydScrollView scrollView;

	ScrollGestureListener(IydScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		Log.i("scrolltrace", "distanceY = " + distanceY);
		return scrollView.interceptEnabled;
	}
}
