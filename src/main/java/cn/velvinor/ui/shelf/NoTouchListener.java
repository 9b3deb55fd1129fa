/*
 * Swallows every touch event by returning true, so the view it is set on never handles touches
 * itself.
 */
package cn.velvinor.ui.shelf;

import android.view.MotionEvent;
import android.view.View;

class NoTouchListener implements View.OnTouchListener {
    final CombinedListViewShelf shelf;

    NoTouchListener(CombinedListViewShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
