/*
 * Touch listener that consumes every touch on the view it is attached to, so that nothing beneath
 * the view receives it.
 */
package cn.velvinor.webreader.ui;

import android.view.MotionEvent;
import android.view.View;

class BlockingTouchListener implements View.OnTouchListener {

	final NoteFragment fragment;

	BlockingTouchListener(NoteFragment noteFragment) {
		fragment = noteFragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// touch时无动作的listener接口
		return true;
	}

}
