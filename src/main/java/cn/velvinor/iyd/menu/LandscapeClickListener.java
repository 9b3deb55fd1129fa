/*
 * Handles the landscape button. It calls closePage, passes 1 to setOrientation when the activity
 * exists and updates the rotation row. After 500 ms, LandscapeRefreshTask recomputes the enabled
 * buttons.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

class LandscapeClickListener implements View.OnClickListener {
    final MoreMenuFragment menu;

    LandscapeClickListener(MoreMenuFragment menufragment) {
        menu = menufragment;
    }

    @Override
    public void onClick(View view) {
        menu.closePage();
        if (menu.readerActivity != null) {
            menu.readerActivity.setOrientation(1);
        }
        menu.updateRotationButtons();
        if (menu.bookView != null) {
            menu.bookView.postDelayed(new LandscapeRefreshTask(this), 500L);
        }
    }
}
