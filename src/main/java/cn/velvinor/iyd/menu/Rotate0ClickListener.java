package cn.velvinor.iyd.menu;

import android.view.View;

class Rotate0ClickListener implements View.OnClickListener {
    final MoreMenuFragment menu;

    Rotate0ClickListener(MoreMenuFragment menufragment) {
        menu = menufragment;
    }

    @Override
    public void onClick(View view) {
        // Orientation -1 keeps the menu open. Button states are recomputed 500 ms later, since
        // they depend on the current configuration orientation.
        if (menu.readerActivity != null) {
            menu.readerActivity.setOrientation(-1);
        }
        menu.updateRotationButtons();
        if (menu.bookView != null) {
            menu.bookView.postDelayed(new Rotate0RefreshTask(this), 500L);
        }
    }
}
