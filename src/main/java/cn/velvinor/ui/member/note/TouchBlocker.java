/*
 * Touch listener that returns true for every event, so each touch on its view counts as consumed.
 */
package cn.velvinor.ui.member.note;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class TouchBlocker implements OnTouchListener {
    final NoteDetailFragment presenter;

    TouchBlocker(NoteDetailFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
