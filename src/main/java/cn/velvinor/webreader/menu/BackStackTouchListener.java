/*
 * Handles touches on the jump-progress panel's background. Any touch closes the panel and, if the
 * fragment still has a fragment manager, pops its back stack.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

class BackStackTouchListener implements View.OnTouchListener {
    final JumpProgressFragment panel;

    BackStackTouchListener(JumpProgressFragment jumpProgressFragment) {
        this.panel = jumpProgressFragment;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View v, MotionEvent event) {
        this.panel.closePage();
        if (this.panel.getFragmentManager() != null) {
            try {
                this.panel.getFragmentManager().popBackStack();
            } catch (Exception e) {
            }
        }
        // Returning true consumes the touch. Any exception from popBackStack above is dropped, so
        // the panel is already closed whether or not the pop succeeds.
        return true;
    }
}
