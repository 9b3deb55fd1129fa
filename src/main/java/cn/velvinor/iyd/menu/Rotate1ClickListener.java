package cn.velvinor.iyd.menu;

import android.view.View;

class Rotate1ClickListener implements View.OnClickListener {
    final MoreMenuFragment menu;

    Rotate1ClickListener(MoreMenuFragment menufragment) {
        menu = menufragment;
    }

    @Override
    public void onClick(View view) {
        // Unlike rotate0, this calls prepareDismiss before changing the orientation to 0. It then
        // still updates this menu's buttons.
        menu.closePage();
        if (menu.readerActivity != null) {
            menu.readerActivity.setOrientation(0);
        }
        menu.updateRotationButtons();
        if (menu.bookView != null) {
            menu.bookView.postDelayed(new Rotate1RefreshTask(this), 500L);
        }
    }
}
