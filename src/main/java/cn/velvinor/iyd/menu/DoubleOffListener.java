package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.FontSizeStore;

/** Turns the double page view off and lays the pages out again. */
class DoubleOffListener implements View.OnClickListener {
    final MoreMenuFragment menu;

    DoubleOffListener(MoreMenuFragment menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        FontSizeStore.setDoublePage(false);
        menu.updateDoubleButtons();
        if (menu.readerActivity != null) {
            menu.readerActivity.updateLayoutMetrics();
        }
    }
}
