/*
 * Handles the auto-rotate button. It passes -1 to the activity's setOrientation when the activity
 * exists and highlights the matching rotation button. Half a second later it recomputes which menu
 * buttons are enabled.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

class AutoRotateClickListener implements View.OnClickListener {
    final MoreMenuFragment menu;

    AutoRotateClickListener(MoreMenuFragment menufragment) {
        menu = menufragment;
    }

    @Override
    public void onClick(View view) {
        if (menu.readerActivity != null) {
            menu.readerActivity.setOrientation(-1);
        }
        menu.updateRotationButtons();
        if (menu.bookView != null) {
            menu.bookView.postDelayed(new AutoRotateRefreshTask(this), 500L);
        }
    }
}
