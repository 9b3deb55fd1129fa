/*
 * Root-view touch handler of the reading-style panel. Touches that no child consumes close the
 * panel and pop the fragment back stack when a manager exists.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

class DismissTouchListener implements View.OnTouchListener {
    final ReadingStyleFragment fragment;

    DismissTouchListener(ReadingStyleFragment readingStyleFragment) {
        this.fragment = readingStyleFragment;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View v, MotionEvent event) {
        this.fragment.closePage();
        if (this.fragment.getFragmentManager() != null) {
            this.fragment.getFragmentManager().popBackStack();
        }
        // The touch is consumed. This pop has no try block, unlike the jump panel's handler.
        return true;
    }
}
