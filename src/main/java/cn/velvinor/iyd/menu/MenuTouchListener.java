/*
 * Closes the menu when a finger lifts anywhere on its root view. It returns true for every touch
 * event, so each one is consumed here.
 */
package cn.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class MenuTouchListener implements View.OnTouchListener {
    final ReaderBottomMenuFragment owner;

    MenuTouchListener(ReaderBottomMenuFragment menuFragment) {
        owner = menuFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (owner.getHostActivity() != null && owner.isMenuShowing()) {
                owner.closePage();
            }
        }
        return true;
    }
}
