package cn.velvinor.webreader.ui;

import android.view.MotionEvent;
import android.view.View;

/** Keeps touches on the note page from reaching the views below it. */
class ConsumeTouchListener implements View.OnTouchListener {
	ConsumeTouchListener(NoteDetailFragment fragment) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
