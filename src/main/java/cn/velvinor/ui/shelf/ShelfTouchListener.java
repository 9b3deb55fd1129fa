/*
 * Reports every touch as handled, so the view it is set on never runs its own touch handling.
 */
package cn.velvinor.ui.shelf;

import android.view.MotionEvent;
import android.view.View;

class ShelfTouchListener implements View.OnTouchListener {

    final ListViewShelf shelf;

    ShelfTouchListener(ListViewShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
