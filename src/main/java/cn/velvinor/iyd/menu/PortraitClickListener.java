package cn.velvinor.iyd.menu;

import android.view.View;

class PortraitClickListener implements View.OnClickListener {
    final MoreMenuFragment menu;

    PortraitClickListener(MoreMenuFragment menufragment) {
        menu = menufragment;
    }

    @Override
    public void onClick(View view) {
        // Unlike auto-rotate, this calls prepareDismiss before changing the orientation to 0. It then
        // still updates this menu's buttons.
        menu.closePage();
        if (menu.readerActivity != null) {
            menu.readerActivity.setOrientation(0);
        }
        menu.updateRotationButtons();
        if (menu.bookView != null) {
            menu.bookView.postDelayed(new PortraitRefreshTask(this), 500L);
        }
    }
}
