/*
 * Returns true from onTouch for every event, so the view it is attached to swallows all touches
 * before views beneath it see them.
 */
package cn.velvinor.comment;

import android.view.MotionEvent;
import android.view.View;

	/*
	 * 点击消耗
	 */
    class ConsumeTouchListener implements View.OnTouchListener {
        final CommentShareFragment fragment;

        ConsumeTouchListener(CommentShareFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    }
