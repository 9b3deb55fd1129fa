package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.FontSizeStore;

/** Turns the double page view on and lays the pages out again. */
class DoubleOnListener implements View.OnClickListener {
    final MoreMenuFragment menu;

    DoubleOnListener(MoreMenuFragment menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        FontSizeStore.setDoublePage(true);
        menu.updateDoubleButtons();
        if (menu.readerActivity != null) {
            menu.readerActivity.updateLayoutMetrics();
        }
    }
}
