/*
 * onTouch ignores the event type and returns true, which Android treats as consumed. Down, move
 * and up events all stop at this view.
 */
package cn.velvinor.ui.shelf;

import android.view.MotionEvent;
import android.view.View;

/**
 * 吞掉触摸事件，不传给下层视图
 */
class ConsumeTouchListener implements View.OnTouchListener{
    final ShelfJumpFragment fragment;

    ConsumeTouchListener(ShelfJumpFragment fragment) {
	    this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
