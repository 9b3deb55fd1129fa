/*
 * Consumes every touch that reaches the scanning page's root view and, unlike the sort page, never
 * closes the page.
 */
package cn.velvinor.fileimport;

import android.view.MotionEvent;
import android.view.View;

class ScanTouchListener implements View.OnTouchListener{
	
	final ScanningDialog owner;

	ScanTouchListener(ScanningDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
