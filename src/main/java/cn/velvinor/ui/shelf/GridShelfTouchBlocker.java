/*
 * Once attached to a view, returning true keeps every event from reaching that view's own
 * onTouchEvent handling.
 */
package cn.velvinor.ui.shelf;

import android.view.MotionEvent;
import android.view.View;

// Consumes every touch event
class GridShelfTouchBlocker implements View.OnTouchListener {
    final GridViewShelf shelf;

    GridShelfTouchBlocker(GridViewShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
