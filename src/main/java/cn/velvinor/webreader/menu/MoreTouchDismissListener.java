/*
 * On any touch action that reaches it, not just release, this closes the more-settings page and
 * pops the back stack if a fragment manager is attached. It consumes the event.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

class MoreTouchDismissListener implements View.OnTouchListener {
    final MoreSettingsFragment fragment;

    MoreTouchDismissListener(MoreSettingsFragment moreFragment) {
        fragment = moreFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.closePage();
        if (fragment.getFragmentManager() != null) {
            fragment.getFragmentManager().popBackStack();
        }
        return true;
    }
}
