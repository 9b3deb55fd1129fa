/*
 * Closes the reader menu on any touch that reaches the root view, and pops the fragment back stack
 * when a fragment manager is attached.
 */
package cn.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class DismissTouchListener implements View.OnTouchListener {
    final ReaderMenuFragment fragment;

    DismissTouchListener(ReaderMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.fragment.closePage();

        if (this.fragment.getFragmentManager() != null) {
            this.fragment.getFragmentManager().popBackStack();
        }

        // Returning true consumes the event, so the first touch-down already dismisses the menu.
        return true;
    }
}
