/*
 * Set on the menu's root view. It acts only on ACTION_UP while the TxtReaderMore fragment is
 * present, calling closePage and then popping the host's back stack. Every event is consumed,
 * whether acted on or not.
 */
package cn.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class MoreMenuDismissTouchListener implements View.OnTouchListener {
    final MoreMenuFragment menu;

    MoreMenuDismissTouchListener(MoreMenuFragment menufragment) {
        menu = menufragment;
    }

    // Unlike the background listener, this listener closes the menu.
    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        if (motionevent.getAction() == MotionEvent.ACTION_UP && menu.isMoreMenuShowing()) {
            menu.closePage();
            if (menu.getHostActivity() != null) {
                menu.getHostActivity().getSupportFragmentManager().popBackStack();
            }
        }
        return true;
    }
}
