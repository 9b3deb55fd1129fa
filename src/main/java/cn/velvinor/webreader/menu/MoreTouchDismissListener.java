package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

/**
 * Reacts to every touch action, including down, and always consumes the touch.
 */
class MoreTouchDismissListener implements View.OnTouchListener {
    final MoreSettingsFragment fragment;

    MoreTouchDismissListener(MoreSettingsFragment moreFragment) {
        fragment = moreFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.hideMenu();
        if (fragment.aJ() != null) {
            fragment.aJ().popBackStack();
        }
        return true;
    }
}
