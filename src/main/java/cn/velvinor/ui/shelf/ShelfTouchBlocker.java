/*
 * Touch listener that returns true for every event, so the view it is attached to consumes all
 * touches and passes none on.
 */
package cn.velvinor.ui.shelf;

import android.view.MotionEvent;
import android.view.View;

class ShelfTouchBlocker implements View.OnTouchListener {
    final CombinedGridViewShelf shelf;

    ShelfTouchBlocker(CombinedGridViewShelf combinedGridViewShelf) {
        this.shelf = combinedGridViewShelf;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
