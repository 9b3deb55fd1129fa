package cn.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

/**
 * Attached only to the panel, so touches outside it still reach MoreMenuDismissTouchListener and close the
 * menu.
 */
class BackgroundTouchListener implements View.OnTouchListener {
    final MoreMenuFragment menu;

    BackgroundTouchListener(MoreMenuFragment menufragment) {
        menu = menufragment;
    }

    // All this does is prevent the touch event from propagating to anything
    // behind the menu when you touch the menu background.
    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        return true;
    }

}
